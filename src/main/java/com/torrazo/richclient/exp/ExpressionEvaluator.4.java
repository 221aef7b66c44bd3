package com.torrazo.richclient.exp;

import android.util.Xml;
import com.torrazo.richclient.data.Field;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Misc;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilDateJpn;
import com.torrazo.util.UtilStrByteMode;
import java.io.UnsupportedEncodingException;

/*
 * Expression operator handlers: check digit, soundex, hex and character conversions,
 * string and value conversions, date and time breakdown, and date/time addition.
 */
public class ExpressionEvaluator extends GuiExpressionEvaluator {
	private void eval_op_chkdgt(ExpVal resVal, ExpVal val1, ExpVal val2)
    {
  
      int res = 0;
      int	i;
      char  wgt_vals[] = {};
  
      if( val1.getStrVal() == null || val2.getMgNumVal() == null )
      {
        SetNULL( resVal, StorageAttribute.NUMERIC );
        return;
      }
  
      switch( val2.getMgNumVal().NUM_2_LONG() )
      {
        case 0 :	
        {
          int mul = 2;
          for( i = val1.getStrVal().length(); i >= 1; i-- )
          {
  		 	String c_str = val1.getStrVal().substring(i - 1);
            int digits = a_2_long( c_str, 1 ) * mul;
            res += ( digits > 9 ? 1 : 0 ) + digits;
            mul = 3 - mul;
          }
          res %= 10;
          if( res != 0 ) res = 10 - res;
          break;
        }
        case 1 :
        {
          int mul;
          for( i = val1.getStrVal().length(); i >= 1; i-- )
          {
            mul = wgt_vals[ ( val1.getStrVal().length() - i ) % 10 ];
            int digits = 0;
            char	c = val1.getStrVal().charAt(i - 1);
		    char upperC = Character.toUpperCase(c);
  		  	String c_str = val1.getStrVal().substring(i - 1);
            if( UtilStrByteMode.isDigit( upperC ) )
              digits = a_2_long( c_str, 1 )	* mul;
            else
              if ( Character.isUpperCase(c_str.charAt(0)) )
            	  digits = ( c_str.charAt(0) - 'A' + 1 ) * mul;
            res += digits;
          }
          res %= 11;
          if( res != 0 ) res = 11 - res;
          break;
        }
      }
  
      ConstructMagicNum(resVal, res, StorageAttribute.NUMERIC);
  
      return;
    }

	private int a_2_long(String str, int len) {
		int n = 0;
		int pos;

		for (pos = 0; pos < len; pos++) {
			if (UtilStrByteMode.isDigit(str.charAt(pos))) {
				n *= 10;
				n += str.charAt(pos) - '0';
			}
		}

		return n;
	}

	private void eval_op_soundx(ExpVal resVal, ExpVal val1) {

		char soundx_vals[] = {};
		char v, lastv;
		int inpos = 0;
		int outpos = 0;

		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal("0000");

		lastv = ' ';
		for (inpos = 0; inpos < val1.getStrVal().length(); inpos++) {
			char c = val1.getStrVal().charAt(inpos);
			char lc = Character.toUpperCase(c);
			if (Character.isUpperCase(lc))
				v = soundx_vals[lc - 'A'];
			else
				v = '0';
			if (inpos == 0) {
				resVal.setStrVal(setAt(resVal.getStrVal(), outpos++, lc));
			} else if (v > '0' && v != lastv) {
				resVal.setStrVal(setAt(resVal.getStrVal(), outpos++, v));
				if (outpos > 3) {
					break;
				}
			}
			lastv = v;
		}
		return;
	}
	  
	private static String setAt(String str, int pos, char ch) {
		StringBuilder buffer = new StringBuilder(str);
		try {
			buffer.insert(pos, ch);
		} catch (IndexOutOfBoundsException e) {
			buffer.append(ch);
		}
		return buffer.toString();
	}

	private void eval_op_hstr(ExpVal resVal, ExpVal val1) {
		int pos = 0;
		NUM_TYPE num16 = new NUM_TYPE();
		NUM_TYPE remainder;
		NUM_TYPE orgnum;
		char[] outstr = new char[30]; // maximum possible length of result + sign
		StringBuilder tmpOutStr = new StringBuilder(outstr.length);
		int digit;
		int digits;
		boolean negative = false;

		resVal.setAttr(StorageAttribute.ALPHA);

		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		num16.num_4_a_std("16");
		orgnum = new NUM_TYPE(val1.getMgNumVal());

		if (orgnum.num_is_neg()) {
			negative = true;
			orgnum.num_abs();
		}

		digits = 0;
		do {
			remainder = NUM_TYPE.mod(orgnum, num16);
			orgnum = NUM_TYPE.div(orgnum, num16);
			orgnum.num_trunc(0);
			digit = remainder.NUM_2_LONG();
			digits++;

			int_2_hex(outstr, outstr.length - digits, 1, digit, 0);
		} while (!orgnum.num_is_zero());

		if (negative) {
			digits++;
			outstr[outstr.length - digits] = '-';
		}

		// collect the converted digits from the end of the buffer
		for (pos = outstr.length - digits; pos < outstr.length; pos++)
			tmpOutStr.append(outstr[pos]);

		resVal.setStrVal(tmpOutStr.toString());
	}

	private static void int_2_hex(char str[], int strPos, int len,
			int n, int lead) {
		int pos = len;

		do {
			int digit = (n % 16);

			if (digit < 10) {
				str[--pos + strPos] = (char) ('0' + digit);
			} else {
				str[--pos + strPos] = (char) ('A' + digit - 10);
			}

			n /= 16;
		} while (pos > 0 && n != 0);

		lib_a_fill(str, len, pos + strPos, lead);
	}

	private static void lib_a_fill(char str[], int len, int pos,
			int lead) {
		int l = len - pos;

		if (lead == 0) {
			if (l > 0 && pos > 0) {
				StrUtil.memcpy(str, 0, str, pos, l);
				StrUtil.memset(str, l, ' ', pos);
			}
		} else {
			if (pos > 0)
				StrUtil.memset(str, 0, (char) lead, pos);
		}
	}

	private void eval_op_hval(ExpVal resVal, ExpVal val1) {
		final NUM_TYPE num16 = new NUM_TYPE();
		final NUM_TYPE num = new NUM_TYPE();

		int state = 0;
		int digit;
		int digits;
		boolean negative = false;
		char digitc;

		num16.num_4_a_std("16");

		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}

		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_ZERO();

		for (digits = 0; digits < val1.getStrVal().length(); digits++) {
			digitc = val1.getStrVal().charAt(digits);

			if (digitc == '-' && state == 0)
				negative = true;

			digit = hex_2_long(val1.getStrVal(), digits, 1);

			if (digit != 0 || digitc == '0') {
				state = 1;
				resVal.setMgNumVal(NUM_TYPE.mul(resVal.getMgNumVal(), num16));
				num.NUM_4_LONG(digit);
				resVal.setMgNumVal(NUM_TYPE.add(resVal.getMgNumVal(), num));
			}
		}
		if (negative)
			resVal.getMgNumVal().num_neg();

		resVal.setAttr(StorageAttribute.NUMERIC);
	}

	private int hex_2_long(String str, int strCount, int len) {
		int n = 0;
		char digit;

		for (int pos = strCount; pos < strCount + len; pos++) {
			digit = Character.toUpperCase(str.charAt(pos));

			if (UtilStrByteMode.isDigit(digit)) {
				n *= 16;
				n += digit - '0';
			} else if (digit >= 'A' && digit <= 'F') {
				n *= 16;
				n += (digit - 'A') + 10;
			}
		}
		return n;
	}

	private void eval_op_chr(ExpVal resVal, ExpVal val1) {
		char c;

		resVal.setAttr(StorageAttribute.ALPHA);

		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		c = (char) val1.getMgNumVal().NUM_2_LONG();

		if (UtilStrByteMode.isLocaleDefLangDBCS())
			resVal.setStrVal(UtilStrByteMode.chr(c));
		else
			resVal.setStrVal("" + c);
	}

	private void eval_op_asc(ExpVal resVal, ExpVal val1) {

		int c = 0;

		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}

		String str = val1.getStrVal();

		// an empty string yields 0
		if (str.length() != 0) {
			if (UtilStrByteMode.isLocaleDefLangDBCS())
				c = UtilStrByteMode.asc(str);
			else
				c = str.charAt(0);
		}

		ConstructMagicNum(resVal, c, StorageAttribute.NUMERIC);
	}

	private void eval_op_mstr(ExpVal resVal, ExpVal val1, ExpVal val2) {
		int i;
		int len;
		byte[] tmpArray;

		resVal.setAttr(StorageAttribute.ALPHA);

		if (val1.getMgNumVal() == null || val2.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		NUM_TYPE num = new NUM_TYPE(val1.getMgNumVal());

		if (num.NUM_IS_LONG()) {
			num.num_4_std_long();
		}
		len = Math.max(val2.getMgNumVal().NUM_2_LONG(), 2);

		tmpArray = new byte[len];

		for (i = 0; i < len; i++) {
			tmpArray[i] = num._data[i];
		}

		byte bytes[] = Misc.ToByteArray(tmpArray);
		try {
			resVal.setStrVal(new String(bytes, 0, bytes.length, Xml.Encoding.UTF_8
					.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void eval_op_mval(ExpVal resVal, ExpVal val1) {
		resVal.setAttr(StorageAttribute.NUMERIC);
		if (val1.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.getMgNumVal().NUM_SET_ZERO();
		// 20 bytes at most
		int len = Math.min(val1.getStrVal().length(), 20);

		try {
			byte[] bytes = val1.getStrVal().getBytes(Xml.Encoding.UTF_8.toString());
			resVal.setMgNumVal(new NUM_TYPE(Misc.ToSByteArray(bytes), 0, len));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void eval_op_dstr(ExpVal resVal, ExpVal val1, ExpVal val2,
			DisplayConvertor displayConvertor) {
		resVal.setAttr(StorageAttribute.UNICODE);

		if (val1.getMgNumVal() == null || val2.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
			return;
		}

		resVal.setStrVal(displayConvertor.to_a(resVal.getStrVal(),
				100, val1.getMgNumVal().NUM_2_ULONG(),
				val2.getStrVal(), _expTask.getCompIdx()));
	}

	/*
	 * Like eval_op_dstr, but for time values, optionally with milliseconds
	 */
	private void eval_op_tstr(ExpVal resVal, ExpVal val1, ExpVal val2,
			DisplayConvertor displayConvertor, boolean milliSeconds) {
		resVal.setAttr(StorageAttribute.ALPHA);

		if (val1.getMgNumVal() == null || val2.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		resVal.setStrVal(displayConvertor.time_2_a(resVal.getStrVal(),
				100, val1.getMgNumVal().NUM_2_ULONG(),
				val2.getStrVal(), _expTask.getCompIdx(),milliSeconds));
	}

	private void eval_op_dval(ExpVal resVal, ExpVal val1, ExpVal val2,
			DisplayConvertor displayConvertor) {
		if (val1.getStrVal() == null || val2.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
			return;
		}

		if (val1.getAttr() == StorageAttribute.UNICODE) {
			if ((val1.getStrVal().length() + 2) > 20) {
				char[] tmp = new char[val1.getStrVal().length() + 2];
	        	StrUtil.memcpy(tmp, 0, val1.getStrVal().toCharArray(), 0, val1.getStrVal().length());
			}
		}
		
		int l = displayConvertor.a_2_date(val1.getStrVal(), val2.getStrVal(),
				_expTask.getCompIdx());
		// out-of-range results count as an empty date
		if (l >= 1000000000)
			l = 0;
		ConstructMagicNum(resVal, l, StorageAttribute.DATE);
	}

	private void eval_op_tval(ExpVal resVal, ExpVal val1, ExpVal val2,
			DisplayConvertor displayConvertor,
			boolean milliSeconds) {
		if (val1.getStrVal() == null || val2.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.TIME);
			return;
		}

		PIC pic = new PIC(val2.getStrVal(), StorageAttribute.TIME,
				_expTask.getCompIdx());
		int l = displayConvertor.a_2_time(val1.getStrVal(), pic,milliSeconds);
		if (l >= 1000000000)
			l = 0;
		ConstructMagicNum(resVal, l, StorageAttribute.TIME);
	}

	private void eval_op_day(ExpVal resVal, ExpVal val1) {
		eval_op_date_brk(resVal, val1.getMgNumVal(), 0 /* GAA_DAY */);
	}

	protected void eval_op_month(ExpVal resVal, ExpVal val1) {
		eval_op_date_brk(resVal, val1.getMgNumVal(), 1 /* GAA_MONTH */);
	}

	private void eval_op_year(ExpVal resVal, ExpVal val1) {
		eval_op_date_brk(resVal, val1.getMgNumVal(), 2 /* GAA_YEAR */);
	}

	private void eval_op_dow(ExpVal resVal, ExpVal val1) {
		eval_op_date_brk(resVal, val1.getMgNumVal(), 3 /* GAA_DOW */);
	}

	private void eval_op_second(ExpVal resVal, ExpVal val1) {
		eval_op_time_brk(resVal, val1.getMgNumVal(), 2 /* GAA_SECOND */);
	}

	private void eval_op_minute(ExpVal resVal, ExpVal val1) {
		eval_op_time_brk(resVal, val1.getMgNumVal(), 1 /* GAA_MINUTE */);
	}

	private void eval_op_hour(ExpVal resVal, ExpVal val1) {
		eval_op_time_brk(resVal, val1.getMgNumVal(), 0 /* GAA_HOUR */);
	}

	/*
	 * typ - 0 GAA_DAY, 1 GAA_MONTH, 2 GAA_YEAR, 3 GAA_DOW, 4 GAA_YEAR_OFS
	 */
	protected void eval_op_date_brk(ExpVal resVal, NUM_TYPE val1,
			int typ) {
		int year;
		int month;
		int day;
		int dow;
		int doy;

		int d;

		if (val1 == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}

		d = val1.NUM_2_LONG();

		DisplayConvertor.DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
		DisplayConvertor.getInstance().date_break_datemode(breakParams, d, false,
				_expTask.getCompIdx());
		year = breakParams.year;
		month = breakParams.month;
		day = breakParams.day;
		doy = breakParams.doy;
		dow = breakParams.dow;

		switch (typ) {
		case 0 /* GAA_DAY */:
			d = day;
			break;
		case 1 /* GAA_MONTH */:
			d = month;
			break;
		case 2 /* GAA_YEAR */:
			d = year;
			break;
		case 3 /* GAA_DOW */:
			d = dow;
			break;
		case 4 /* GAA_YEAR_OFS */:
			d = UtilDateJpn.date_jpn_year_ofs(year,doy);
			break;
		default:
			d = 0;
		}

		ConstructMagicNum(resVal, d, StorageAttribute.NUMERIC);
	}

	private void eval_op_time_brk(ExpVal resVal, NUM_TYPE val1, int typ) {
		int hour;
		int minute;
		int second;
		int d;

		if (val1 == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
			return;
		}

		d = (val1.NUM_2_ULONG());
		DisplayConvertor.TimeBreakParams breakParams = DisplayConvertor.getInstance().getNewTimeBreakParams();
		DisplayConvertor.time_break(breakParams, d);

		hour = breakParams.hour;
		minute = breakParams.minute;
		second = breakParams.second;
		switch (typ) {
		case 0 /* GAA_HOUR */:
			d = hour;
			break;
		case 1 /* GAA_MINUTE */:
			d = minute;
			break;
		case 2 /* GAA_SECOND */:
			d = second;
			break;
		default:
			d = 0;
		}

		ConstructMagicNum(resVal, d, StorageAttribute.NUMERIC);
		return;
	}

	private void eval_op_addDateTime(ExpVal resVal, ExpVal dateVal,
			ExpVal timeVal, ExpVal yearsVal, ExpVal monthsVal, ExpVal daysVal,
			ExpVal hoursVal, ExpVal minutesVal, ExpVal secondsVal)
			throws Exception {
		ExpVal tmpVal = new ExpVal();

		if ((dateVal.getMgNumVal() == null) || (timeVal.getMgNumVal() == null)) {
			resVal.setAttr(StorageAttribute.BOOLEAN);
			resVal.setBoolVal(false);
		} else {

			Field fldTime = GetFieldOfContextTask(timeVal.getMgNumVal()
					.NUM_2_LONG());
			// first calculate the time part:
			SetVal(tmpVal, fldTime.getType(), fldTime.getValue(true), null);

			eval_op_addtime(resVal, tmpVal, hoursVal, minutesVal, secondsVal);

			// correct the date:
			int time = resVal.getMgNumVal().NUM_2_LONG();
			int date = time / 86400;
			time %= 86400;

			if (time < 0) {
				date--;
				time = (86400 - (-time));
			}

			Field fldDate = GetFieldOfContextTask(dateVal.getMgNumVal()
					.NUM_2_LONG());

			// update date:
			SetVal(tmpVal, fldDate.getType(), fldDate.getValue(true), null);
			eval_op_adddate(resVal, tmpVal, yearsVal, monthsVal, daysVal);
			date += resVal.getMgNumVal().NUM_2_LONG();

			tmpVal.getMgNumVal().NUM_4_LONG(time);
			fldTime.setValueAndStartRecompute(tmpVal.toMgVal(), false, true,
					false, false);
			fldTime.updateDisplay();

			tmpVal.getMgNumVal().NUM_4_LONG(date);
			fldDate.setValueAndStartRecompute(tmpVal.toMgVal(), false, true,
					false, false);
			fldDate.updateDisplay();

			resVal.setAttr(StorageAttribute.BOOLEAN);
			resVal.setBoolVal(true);
		}
	}
}

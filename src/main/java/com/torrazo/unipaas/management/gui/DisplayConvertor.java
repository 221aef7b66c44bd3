package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.DotNetToJavaDateHelper;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.MgRectangle;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.env.IEnvironment;
import com.torrazo.util.DateUtil;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.PICInterface;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilDateJpn;
import com.torrazo.util.UtilStrByteMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Singleton for converting between managed data values and displayable
 * values.
 * 
 */
public class DisplayConvertor {
	private static volatile DisplayConvertor _instance = null;

	private int DATECHAR;

	private IEnvironment _environment;

	// Reset's the instance
	public static void resetInstance() {
		if (null != _instance) {
			_instance = null;
		}
	}

	public static DisplayConvertor getInstance() {
		if (_instance == null) {
			synchronized (DisplayConvertor.class) {
				if (_instance == null) {
					_instance = new DisplayConvertor();
				}
			}
		}

		return _instance;
	}

	/**
	 * do Singleton - private ctor
	 */
	private DisplayConvertor() {
		_environment = Manager.getEnvironment();
	}

	public final DateBreakParams getNewDateBreakParams() {
		return new DateBreakParams();
	}

	public final TimeBreakParams getNewTimeBreakParams() {
		return new TimeBreakParams();
	}

	/**
	 * Convert mg internal representation of a field to display value, according
	 * to its picture and value
	 * 
	 * @param mgValue   - value to convert
	 * @param rangeStr   - values of the field that represents by a string
	 * @param pic   - picture to use
	 * @param compIdx 
	 * @return String - the display value
	 */
	public final String mg2disp(String mgValue, String rangeStr, PIC pic,
			int compIdx, boolean time_date_pic_Z_edt) {

		return mg2disp(mgValue, rangeStr, pic, false, compIdx, time_date_pic_Z_edt);
	}

	/**
	 * getDisplayValue, + isfillByRange
	 * 
	 * @param alwaysFill  - true -> if alpha field and doesn't meet a range
	 *                    value , then try to fill it
	 * @return
	 */
	public final String mg2disp(String mgValue, String rangeStr, PIC pic,
			boolean alwaysFill, int compIdx, boolean time_date_pic_Z_edt) {

		return mg2disp(mgValue, rangeStr, pic, alwaysFill, compIdx, false, time_date_pic_Z_edt); // no change
																	// of case
	}

	/**
	 * Convert mg internal representation of a field to display value,
	 * according to its picture and value
	 * 
	 * @param mgValue
	 *            - value to convert
	 * @param rangeStr
	 *            - values of the field that represents by a string
	 * @param pic
	 *            - picture to use
	 * @param convertCase
	 *            - Activate upper / lower case conversion according to pic
	 * @param compIdx 
	 * @return String - the display value
	 */
	public final String mg2disp(String mgValue, String rangeStr, PIC pic,
			boolean alwaysFill, int compIdx, boolean convertCase, boolean time_date_num_pic_Z_edt) {
		String str = "";
		String tmpRange;
		// if no range is defined for field set it as empty string
		if (rangeStr == null) {
			tmpRange = "";
		} else {
			tmpRange = rangeStr;
		}
		switch (pic.getAttr()) {
		case UNICODE:
		case ALPHA:
			str = fromAlpha(mgValue, pic, tmpRange, alwaysFill, convertCase);
			break;
		case NUMERIC:
			str = fromNum(mgValue, pic);
			if(pic.getMaskChars() == 0 || !time_date_num_pic_Z_edt)
				str = StrUtil.ltrim(str);
			break;
		case DATE:	
			str = fromDate(mgValue, pic, compIdx, time_date_num_pic_Z_edt);
			break;
		case TIME:	
			str = fromTime(mgValue, pic, time_date_num_pic_Z_edt);
			break;
		case BOOLEAN:
			str = fromLogical(mgValue, pic, tmpRange);
			break;
		case BLOB:
			str = BlobType.getString(mgValue);
			break;
		case BLOB_VECTOR:
			str = mgValue;
			break;
		}
		return str;
	}

	/**
	 * Convert from string to one of legal magic storage types, the type of the
	 * returned value is according to the storage attribute
	 * 
	 * @param dispValue
	 *            - string value to convert
	 * @param rangeStr
	 *            - values of the field that represents by a string
	 * @param pic
	 *            - picture to use
	 * @param compIdx 
	 * @return String - the managed value, or an empty string if the storage
	 *         attribute is not supported
	 */
	public final String disp2mg(String dispValue, String rangeStr, PIC pic,
			int compIdx, char blobContentType) {
		String str = "";
		switch (pic.getAttr()) {
		case UNICODE:
		case ALPHA:
			str = toAlpha(dispValue, pic);
			break;
		case NUMERIC:
			// trim the mask positions and blanks from the right
			int negPos = dispValue.length();
			while (negPos > 0 && (pic.picIsMask(negPos - 1) || dispValue.charAt(negPos - 1) == ' '))
				negPos--;
			if (dispValue.length() > negPos)
				dispValue = dispValue.substring(0, negPos);
			if (pic.isNegative() && dispValue.trim().startsWith("-")) {
				dispValue = StrUtil.ltrim(dispValue);
			}
			str = toNum(dispValue, pic, compIdx);
			break;
		case DATE:
			str = toDate(dispValue, pic, compIdx);
			break;
		case TIME:
			str = toTime(dispValue, pic);
			break;
		case BOOLEAN:
			str = toLogical(dispValue, pic, rangeStr);
			break;
		case BLOB:
			str = BlobType.createFromString(dispValue, blobContentType);
			break;
		}
		return str;
	}

	private String fromNum(String mgValue, PIC pic) {
		NUM_TYPE mgNum = new NUM_TYPE(mgValue);
		String str = mgNum.toDisplayValue(pic);
		return str;
	}

	private String fromAlpha(String dataStr, PIC pic, String rangeStr,
			boolean alwaysFill, boolean convertCase) {
		int len = pic.getMaskSize();
		int min_len;
		String resStr;
		int intDataStrLenB;

		min_len = len;

		String maskStr = pic.getMask();

		// if the mask contains mask characters copy the data through the mask,
		// else use special treatment for a DBCS locale

		if (pic.getMaskChars() > 0) {
			resStr = win_data_cpy(maskStr.toCharArray(), len,
					dataStr.toCharArray(), pic.isAttrAlpha(), convertCase);
		} else if (UtilStrByteMode.isLocaleDefLangDBCS()
				&& pic.isAttrAlpha() == true) {
			intDataStrLenB = UtilStrByteMode.lenB(dataStr);

			if (min_len > intDataStrLenB) {
				min_len = intDataStrLenB;
			}

			resStr = UtilStrByteMode.leftB(dataStr, min_len);

		} else {
			if (min_len > dataStr.length()) {
				min_len = dataStr.length();
			}

			if (convertCase) {
				resStr = win_data_cpy(maskStr.toCharArray(), len,
						dataStr.toCharArray(), pic.isAttrAlpha(), convertCase);
			} else {
				resStr = dataStr.substring(0, min_len);
			}

		}

		if (alwaysFill == true
				|| (rangeStr != null) && rangeStr.length() > 0
				&& resStr.length() < len) {
			ValidationDetails vd = new ValidationDetails(rangeStr);
			ArrayList<String> continuousRangeValues = vd
					.getContinuousRangeValues();
			ArrayList<String> discreteRangeValues = vd.getDiscreteRangeValues();
			if (continuousRangeValues != null || discreteRangeValues != null) {
				resStr = fillAlphaByRange(continuousRangeValues,
						discreteRangeValues, resStr);
			}
		}

		return resStr;
	}

	private char caseConvertedChar(char data, char mask) {
		char ch;
		
		if(mask=='\u0002'){
			ch = Character.toUpperCase(data);
		}else if(mask=='\u0003'){
			ch = Character.toLowerCase(data);
		}else{
			ch = data;
		}
		return ch;		
	}
	
	private String win_data_cpy(char[] maskStr, int maskLen, char[] dataStr,boolean isAttrAlpha) {
		return win_data_cpy(maskStr,maskLen,dataStr,isAttrAlpha,false);
	}
	
	private String win_data_cpy(char[] maskStr, int maskLen, char[] dataStr,
			boolean isAttrAlpha, boolean convertCase) {
		int maskIdx, resIdx;
		resIdx = maskIdx = 0;
		int dataIdx;
		dataIdx = maskIdx;
		char[] resStr;
		resStr = new char[maskLen];

		if (isAttrAlpha == false
				|| UtilStrByteMode.isLocaleDefLangDBCS() == false) {
			for (; maskIdx < maskLen; maskIdx++) {
				if (maskStr[maskIdx] <= 31) {
					if (dataIdx < dataStr.length) {
						resStr[maskIdx] = dataStr[dataIdx];
						
						if(convertCase)
							resStr[maskIdx] = caseConvertedChar(dataStr[dataIdx],maskStr[maskIdx]); //change the case if needed
						else
							resStr[maskIdx] = dataStr[dataIdx];
						
						dataIdx++;
					} else {
						resStr[maskIdx] = ' ';
					}
				} else {
					resStr[maskIdx] = maskStr[maskIdx];
				}
			}
			return new String(resStr);
		} else {
			while (maskIdx < maskLen && resIdx < maskLen) {
				if (maskStr[maskIdx] <= 31) {
					if (dataIdx < dataStr.length) {
						if (UtilStrByteMode.isHalfWidth(dataStr[dataIdx]) == false) {
							// a full width character takes two mask positions
							if (maskIdx + 1 < maskLen) {
								if (maskStr[maskIdx + 1] <= 31) {
									if(convertCase)
										resStr[resIdx++] = caseConvertedChar(dataStr[dataIdx++],maskStr[maskIdx + 1]); //change the case if needed									
									else
										resStr[resIdx++] = dataStr[dataIdx++];
									
									maskIdx++; // need to advance both DNT String
									// and PIC mask
								}

								else
									resStr[resIdx++] = ' ';
							} else
								resStr[resIdx++] = ' ';
						} 
						else
						{
							if(convertCase)
								resStr[resIdx++] = caseConvertedChar(dataStr[dataIdx++],maskStr[maskIdx]); //change the case if needed									
							else
								resStr[resIdx++] = dataStr[dataIdx++];
						}

					} else
						resStr[resIdx++] = ' ';
				} else
					resStr[resIdx++] = maskStr[maskIdx];

				maskIdx++;
			}

			return new String(resStr).substring(0, resIdx);
		}
	}

	/**
	 * Convert a date to display value according to its picture
	 * 
	 * @param dataStr
	 *            - original date.
	 * @param pic
	 *            - picture to use
	 * @return String - the display value
	 */
	public String fromDate(String dataStr, PIC pic, int compIdx, boolean time_date_pic_Z_edt) {
		String maskStr = pic.getMask();
		int maskLen = pic.getMaskSize();
		int date = new NUM_TYPE(dataStr).NUM_2_ULONG();
		return to_a_pic_datemode(maskStr, maskLen, date, pic, time_date_pic_Z_edt, false, compIdx);

	}

	protected final String to_a_pic_datemode(String outStr, int out_len,
			int date, PIC pic, boolean date_pic_Z_edt, boolean ignore_dt_fmt, int compIdx) {
		int day = 0, doy = 0, dow = 0, year = 0, month = 0;
		char[] outVal = outStr.toCharArray();
		int outIdx = 0;
		if (pic.getMaskSize() > out_len) {
			for (int k = 0; k < out_len; k++) {
				outVal[k] = '*';
			}
			return new String(outVal);
		}
		int len = pic.getMaskSize();

		int resultLen = len;

		if (pic.zeroFill() && date == 0 && date_pic_Z_edt == false) {
			for (int k = 0; k < resultLen; k++) {
				outVal[k] = pic.getZeroPad();
			}
			return new String(outVal);
		}

		// set fill of field to 'space' in date mode
		// in case of hebrew calendar: '00000000' and '1000000000' are dates
		// representing an empty/null date
		if (pic.isHebrew() && (date == 0 || date == 1000000000L)) {
			for (int k = 0; k < resultLen; k++) {
				outVal[k] = ' ';
			}
			return new String(outVal);
		}

		DateBreakParams breakParams = new DateBreakParams(year, month, day,
				doy, dow);
		date_break_datemode(breakParams, date, ignore_dt_fmt, compIdx);
		// breakParams holds results
		year = breakParams.year;
		month = breakParams.month;
		day = breakParams.day;
		doy = breakParams.doy;
		dow = breakParams.dow;

		while (len > 0) {
			switch (outVal[outIdx]) {
			case PICInterface.PIC_YY:
				if (pic.zeroFill() && date == 0 && date_pic_Z_edt) {
					char_memset(outVal, outIdx, pic.getZeroPad(), 2);
				} else {
					int_2_a(outVal, outIdx, 2, year, '0');
				}

				outIdx += 2;
				len -= 2;
				break;
			case PICInterface.PIC_YYYY:
				if (pic.zeroFill() && date == 0 && date_pic_Z_edt) {
					char_memset(outVal, outIdx, pic.getZeroPad(), 4);
				} else {
					int_2_a(outVal, outIdx, 4, year, '0');
				}

				outIdx += 4;
				len -= 4;
				break;
			case PICInterface.PIC_MMD: // MM
				if (pic.zeroFill() && date == 0 && date_pic_Z_edt) {
					char_memset(outVal, outIdx, pic.getZeroPad(), 2);
				} else {
					int_2_a(outVal, outIdx, 2, month, '0');
				}

				outIdx += 2;
				len -= 2;
				break;
			case PICInterface.PIC_MMM:
			{
				String[] monthNames = DateUtil
						.getLocalMonths(Events
								.getMessageString(MsgInterface.MONTHS_PTR));
				char[] p = monthNames[month].toCharArray();
				DateNameParams dateNameParams = new DateNameParams(outVal, outIdx, len);
				resultLen -= date_i_2_nm(dateNameParams, p, pic.isTrimed());
				outIdx = dateNameParams.outIdx;
				len = dateNameParams.len;
			}
				break;
			case PICInterface.PIC_DD:
				if (pic.zeroFill() && date == 0 && date_pic_Z_edt) {
					char_memset(outVal, outIdx, pic.getZeroPad(), 2);
				} else {
					int_2_a(outVal, outIdx, 2, day, '0');
				}

				outIdx += 2;
				len -= 2;

				break;
			case PICInterface.PIC_DDD:
				if (pic.zeroFill() && date == 0 && date_pic_Z_edt) {
					char_memset(outVal, outIdx, pic.getZeroPad(), 3);
				} else {
					int_2_a(outVal, outIdx, 3, doy, '0');
				}

				len -= 3;
				outIdx += 3;
				break;
			case PICInterface.PIC_DDDD:
			{
				int dddLen = date_2_DDDD(day, outVal, outIdx, len,
						pic.isTrimed());
				outIdx += dddLen;
				resultLen += dddLen - 4;
				len -= 4;
			}
				break;
			case PICInterface.PIC_W: // D
				if (pic.zeroFill() && date == 0 && date_pic_Z_edt) {
					char_memset(outVal, outIdx, pic.getZeroPad(), 1);
				} else {
					int_2_a(outVal, outIdx, 1, dow, '0');
				}

				len--;
				outIdx++;
				break;
			case PICInterface.PIC_WWW: // DAY
			{
				char[] p = DateUtil
						.getLocalDays(Events
								.getMessageString(MsgInterface.DAYS_PTR))[dow]
						.toCharArray();
				DateNameParams dateNameParams = new DateNameParams(outVal, outIdx, len);
				resultLen -= date_i_2_nm(dateNameParams, p, pic.isTrimed());
				outIdx = dateNameParams.outIdx;
				len = dateNameParams.len;
			}
				break;
			case PICInterface.PIC_JY1: // Japanese era
			case PICInterface.PIC_JY2:
			case PICInterface.PIC_JY4:
			{
				char[] p;

				if (outVal[outIdx] == 23) {
					p = UtilDateJpn.date_jpn_yr_2_a(year, doy, false)
							.toCharArray();
				} else {
					p = UtilDateJpn.date_jpn_yr_2_a(year, doy, true).toCharArray();
				}
				String strOut = null;
				DateNameParams dateNameParams = new DateNameParams(outVal, outIdx, len);
				strOut = date_i_2_nm_bytemode(strOut, dateNameParams, new String(p), resultLen);
				outVal = new char[strOut.length()];
				for (int Index = 0; Index < strOut.length(); Index++) {
					outVal[Index] = strOut.charAt(Index);
				}
				outIdx = dateNameParams.outIdx;
				len = dateNameParams.len;
			}
				break;
			case PICInterface.PIC_YJ: // Japanese year of era
				if (pic.zeroFill() && date == 0 && date_pic_Z_edt) {
					char_memset(outVal, outIdx, pic.getZeroPad(), 2);
				} else {
					int_2_a(outVal, outIdx, 2,
							UtilDateJpn.date_jpn_year_ofs(year, doy), '0');
				}

				outIdx += 2;
				len -= 2;
				break;
			case PICInterface.PIC_BB: // Japanese day of week
			{
				char[] p = UtilDateJpn.getStrDow(dow).toCharArray();
				String strOut = null;
				DateNameParams dateNameParams = new DateNameParams(outVal, outIdx, len);
				strOut = date_i_2_nm_bytemode(strOut, dateNameParams, new String(p), resultLen);
				outVal = new char[strOut.length()];
				for (int Index = 0; Index < strOut.length(); Index++) {
					outVal[Index] = strOut.charAt(Index);
				}
				outIdx = dateNameParams.outIdx;
				len = dateNameParams.len;
			}
				break;
			default: // for Date Format in DBCS
				outIdx++;
				len--;
				break;
			}

		} // while

		if (resultLen < outVal.length) {
			char_memset(outVal, resultLen, ' ',
					outVal.length - resultLen);
		}

		String s = new String(outVal);
		return s;
	}

	/**
	 * Calculate from a date parameters.
	 * 
	 * @param breakParams input&output parameters
	 * @param date
	 * @param ignore_dt_fmt
	 * @param compIdx
	 */
	public final void date_break_datemode(DateBreakParams breakParams,
			int date, boolean ignore_dt_fmt, int compIdx) {
		int year = breakParams.year, month = breakParams.month, day = breakParams.day, 
				doy = breakParams.doy, dow = breakParams.dow;
		int dowValue, yearValue, monthValue, dayValue, doyValue;
		int cent, cent4, year4, dlt, leapyear, tmp;
		if (date <= 0) {
			breakParams.day = 0;
			breakParams.doy = 0;
			breakParams.dow = 0;
			breakParams.year = 0;
			breakParams.month = 0;
		} else {
			dowValue = date % 7 + 1;

			date--;
			cent4 = date / 146097;
			date -= cent4 * 146097;
			cent = date / 36524;
			if (cent > 3) {
				cent = 3;
			}
			date -= cent * 36524;
			year4 = date / 1461;
			date -= year4 * 1461;
			yearValue = date / 365;
			if (yearValue > 3) {
				yearValue = 3;
			}
			dlt = yearValue;
			date -= dlt * 365;
			yearValue = cent4 * 400 + cent * 100 + year4 * 4 + dlt + 1;
			tmp = yearValue;
			leapyear = 0;
			if (tmp % 4 == 0) {
				if (tmp % 100 != 0 || tmp % 400 == 0) {
					leapyear = 1;
				}
			}

			if (!ignore_dt_fmt) {
				if (_environment.GetDateMode(compIdx) == 'B') {
					yearValue = yearValue + 543;
				}
			}

			monthValue = date / 31 + 1;

			dayValue = PICInterface.date_day_tab[monthValue];
			if (leapyear != 0 && monthValue > 1) {
				dayValue = dayValue + 1;
			}
			if (date >= dayValue) {
				monthValue++;
			} else {
				dayValue = PICInterface.date_day_tab[monthValue - 1];
				if (leapyear != 0 && monthValue > 2) {
					dayValue = dayValue + 1;
				}
			}

			dayValue = date - dayValue + 1;

			doyValue = date + 1;

			breakParams.year = yearValue;
			breakParams.month = monthValue;
			breakParams.day = dayValue;
			breakParams.doy = doyValue;
			breakParams.dow = dowValue;
		}
	}

	private int int_2_a(char[] str, int strPos, int len, int n, char lead) {
		int i = 0;
		final boolean neg = n < 0;
		
		if (len > 0) {
			n = Math.abs(n);
			i = len;
			do {
				str[strPos + --i] = (char) (n % 10 + 48);     
				n /= 10;                                    
			}                                               
			while (i > 0 && n != 0);                    
			if (neg && i > 0) {
				str[strPos + --i] = '-';
			}

			return lib_a_fill(str, strPos, len, i, lead);
		}
		return 0;
	}
	
	private int lib_a_fill(char[] str, int strPos, int len, int tempi, int lead) {
		if (lead == 0){
			len -= tempi;
			if (len > 0 && tempi > 0) {
				char_memcpy(str, strPos, str, tempi, len);
				char_memset(str, strPos + len, ' ', tempi);
			}                         
		} else {
			if (tempi > 0) {
				char_memset(str, strPos, (char) lead, tempi);
			}
		}
		return len;
	}
	
	private long date_i_2_nm(DateNameParams dateNameParams, char[] nm,
			boolean trim) {
		int l, n;

		n = date_msk_cnt(dateNameParams.outVal, dateNameParams.outIdx,
				dateNameParams.len);
		if (trim == true) {
			l = mem_trim(nm, 0, n);
		} else {
			l = n;
		}

		l = Math.min(l, dateNameParams.len);

		char_memcpy(dateNameParams.outVal, dateNameParams.outIdx, nm, 0, l);
		dateNameParams.outIdx += l;
		dateNameParams.len -= n;
		n -= l;
		if (n != 0) {
			char_memcpy(dateNameParams.outVal, dateNameParams.outIdx, dateNameParams.outVal, (dateNameParams.outIdx + n),
					dateNameParams.len);
		}

		return (0 + n);
	}

	private String date_i_2_nm_bytemode(String strOut,
			DateNameParams dateNameParams, String strNm, int intOutLen) {
		int intOfs, intMskCnt;
		String strWork, strMskCntAfterDBCS, strMskCntBeforeDBCS;

		intMskCnt = date_msk_cnt(dateNameParams.outVal, dateNameParams.outIdx,
				dateNameParams.len);
		strWork = new String(dateNameParams.outVal);
		intOfs = UtilStrByteMode.lenB(strWork.substring(0, dateNameParams.outIdx));

		strMskCntAfterDBCS = UtilStrByteMode.leftB(strNm, intMskCnt);

		strMskCntBeforeDBCS = UtilStrByteMode.repB(new String(
				dateNameParams.outVal), strMskCntAfterDBCS, intOfs + 1,
				intMskCnt);

		dateNameParams.outIdx += strMskCntAfterDBCS.length();
		dateNameParams.len -= intMskCnt;
		intOutLen -= intMskCnt;

		return strMskCntBeforeDBCS;
	}

	private int date_msk_cnt(char[] msk, int mskPos, long len) {
		char c;
		int i;
		c = msk[mskPos++];
		for (i = 1; i < len && msk[mskPos] == c; i++, mskPos++)
			;
		return i;
	}

	private int date_2_DDDD(int day, char[] outVal, int outIdx, int len,
			boolean trim) {
		char[] ext;
		int ret = 4;
		if (day > 9) {
			int_2_a(outVal, outIdx, 2, day, (char) 0);
			outIdx += 2;
		} else {
			if (trim) {
				char_memcpy(outVal, outIdx, outVal, (outIdx + 1), len - 1);
				ret--;
			} else {
				outVal[outIdx++] = ' ';
			}
			int_2_a(outVal, outIdx, 1, day, (char) 0);
			outIdx++;
		}
		switch (day) {
		case 1:
		case 21:
		case 31:
			ext = "st".toCharArray();
			break;
		case 2:
		case 22:
			ext = "nd".toCharArray();
			break;
		case 3:
		case 23:
			ext = "rd".toCharArray();
			break;
		default:
			ext = "th".toCharArray();
		}
		outVal[outIdx++] = ext[0];
		outVal[outIdx++] = ext[1];
		return ret;
	}

	/**
	 * Convert a time to a display value, according to the picture
	 * 
	 * @param dataStr
	 *            - original time
	 * @param pic
	 *            - picture to use
	 * @return String - the display value
	 */
	public String fromTime(String dataStr, PIC pic, boolean time_date_pic_Z_edt) {
		String maskStr = pic.getMask();
		int maskLen = pic.getMaskSize();
		int time = new NUM_TYPE(dataStr).NUM_2_ULONG();
		return time_2_a_pic(maskStr, maskLen, time, pic,
				time_date_pic_Z_edt, false);
	}

	private String time_2_a_pic(String AsciiStr, int AsciiL, int time,
			PIC pic, boolean time_pic_Z_edt, boolean milliSeconds) {
		int hour = 0, minute = 0, second = 0,millisec = 0;
		char[] Ascii = AsciiStr.toCharArray();
		
		TimeBreakParams breakParams = new TimeBreakParams(hour,minute,second);
		int timeSec;
		if(milliSeconds)
		{
			timeSec = time/1000;
			millisec = time-timeSec*1000;
		}
		else
			timeSec = time;
		time_break(breakParams, timeSec);
		
		hour = breakParams.hour;
		minute = breakParams.minute;
		second = breakParams.second;
		
		
		if (pic.getMaskSize() > AsciiL) {
			char_memset(Ascii, 0, '*', AsciiL);			
		} else {
			if (!pic.zeroFill() || timeSec != 0 || (milliSeconds && millisec != 0))
			{
				
				int I = 0;
				int am = 0;
			
				int len = pic.getMaskSize();
	
				int HourI = -1;
				while(I < len){
					switch (Ascii[I]) {
					case PICInterface.PIC_HH:
						HourI = I;
						I += 2;
						break;
					case PICInterface.PIC_MMT:
						int_2_a(Ascii, I, 2, minute, '0');
						I += 2;
						break;
					case PICInterface.PIC_SS:
						int_2_a(Ascii, I, 2, second, '0');
						I += 2;
						break;
					case PICInterface.PIC_PM: {
						am = 1;
						int tmpHour = hour % 24;
	
						if (tmpHour >= 12 && tmpHour != 0) {
							char_memcpy(Ascii, I,
									new String("pm").toCharArray(), 0, 2);
							
						} else {
							char_memcpy(Ascii, I,
									new String("am").toCharArray(), 0, 2);
						}
						I += 2;
					}
						break;
					case PICInterface.PIC_MS:
						int_2_a(Ascii, I, 3, millisec, '0');
						I += 3;
						break;
					default:
						I += 1;
						break;
					}
				}
				if (HourI >= 0) {
					if (am != 0) {
						hour %= 24;
						if (hour == 0)
							hour = 12;
						else {
							hour %= 12;
							if (hour == 0)
								hour = 12;
						}
					}
					int_2_a(Ascii, HourI, 2, hour,
							((am != 0 && hour < 10) ? ' ' : '0'));
				}
	
				return new String(Ascii);
			}
			//time pic only 
			
			else if (time_pic_Z_edt)
			{
				for(int inx = 0;inx<pic.getMaskSize();inx++)
					if (Ascii[inx] <= 31)
						Ascii[inx] = pic.getZeroPad();

				return new String(Ascii);						
			}
			else 
			{
				char_memset(Ascii, 0, pic.getZeroPad(), pic.getMaskSize());
			}
		}

		return new String(Ascii);
	}

	/**
	 * time_break - converts time to hour, minutes and seconds. @par time Binary
	 * time.
	 * 
	 * @param breakParams hour, minutes, seconds structure.
	 */
	public static void time_break(TimeBreakParams breakParams, int time) {
		if (time <= 0) {
			breakParams.second = 0;
			breakParams.minute = 0;
			breakParams.hour = 0;
		} else {
			breakParams.hour = time / 3600;
			time -= breakParams.hour * 3600;
			breakParams.minute = time / 60;
			breakParams.second = time - breakParams.minute * 60;
		}
	}

	/**
	 * Convert a logical to a display value, according to the picture
	 * 
	 * @param dataStr
	 *            - original logical
	 * @param pic
	 *            - picture to use
	 * @return String - the display value
	 */
	private String fromLogical(String dataStr, PIC pic, String rangeStr) {
		int len;
		char[] data;
		String resStr;
		char[] Str = pic.getMask().toCharArray();

		if (pic.getMaskSize() > Str.length) {
			char_memset(Str, 0, '*', Str.length);
			resStr = new String(Str);
		} else 
		{

			boolean val = false;
			// Get the value of the boolean depending on the first character
			// of the data string.
			data = new char[50];

			val = (dataStr.charAt(0) == '1') ? true : false;

			// Get the true and false value strings from the range into data
			win_rng_bool_sub(data, data.length, val, rangeStr);

			// Calculate a new data string using the given picture.
			 len = pic.getMaskSize();
				resStr = win_data_cpy(Str, len, data, pic
				.isAttrAlpha());
		}

		return resStr;
	}

	private void win_rng_bool_sub(char[] Sub, int SubSiz, boolean BoolVal, String rng)
	{
	    char[] crk = new char[257];
	    char[] gap = new char[257];
	   
	    int i,s,len;
	    
	    win_rng_crk(crk,gap,win_rng_bool(rng));
	    
	    s = 0;
	    
	    // the false value follows the true value
	    if (BoolVal == false)
	    {
	      for (i = 0; crk[i]!=0; i++)
	        ;
	      s = i + 1;
	    } 
	    
	    for (len = s; crk[len]!=0; len++)
	      ;
	    
	    len = len-s;
	    
	    char_memcpy(Sub,0,crk,s,Math.min(len,SubSiz));
	    
	    if (len < SubSiz)
		    for (i = len; i < SubSiz; i++)
		        Sub[i] = ' ';
	    
	}
	
	private String win_rng_bool(String rng)
	{
		
	  return rng==null || rng.length()==0?"True, False":rng;
	}
	
	private void win_rng_crk(char[] crk, char[] gap, String range)
	{
	    int i, j, k, rngLen;
	    rngLen = range.length();
	    char [] rng = range.toCharArray();
	   
	    j = k = 0;
	    for (i = 0; i < rngLen; )
	    {
	      if (rng[i] == ',' || rng[i] == '-')
	      {
	        gap[j++] = rng[i++];
	        crk[k++] = 0;
	        while (rng[i] == ' ')
	          i++;
	      } 
	      else
	      {
	        if (rng[i] == '\\')
	          i++;
	      
	        crk[k++] = rng[i++];
	      }
	    } 
	    
	    gap[j] = 0;
	    crk[k++] = 0;
	    crk[k] = 0;
	}

	/**
	 * Convert display value to a managed NUM value.
	 * 
	 * @param dispValue
	 *            Display value of some field.
	 * @param pic
	 *            Picture of field.
	 * @param compIdx 
	 * @return The display value as a data NUM value.
	 */
	public String toNum(String dispValue, PIC pic, int compIdx) {
		NUM_TYPE mgNum = new NUM_TYPE(dispValue, pic, compIdx);
		String str = mgNum.toXMLrecord();
		return str;
	}

	
	/**
	 * Convert display value to a managed date value.
	 * 
	 * @param dispValue
	 *            Display value of some field.
	 * @param pic
	 *            Picture of field.
	 * @param compIdx 
	 * @return The display value as a data NUM value.
	 */
	public String toDate(String dispValue, PIC pic, int compIdx) {
		NUM_TYPE mgNum = new NUM_TYPE();
		String tmp, maskStr;
		int numVal;
		/* convert the the date to code representation */
		String s;
		if (UtilStrByteMode.isLocaleDefLangJPN())
			s = DotNetToJavaStringHelper.trimEnd(dispValue, (char[]) null);
		else
			s = dispValue.trim();
		tmp = s + "       ";

		maskStr = pic.getMask();
		numVal = a_2_date_pic_datemode(tmp.toCharArray(), s.length(), pic,
				maskStr.toCharArray(), compIdx);
		mgNum.NUM_4_LONG(numVal);
		String str = mgNum.toXMLrecord();
		return str;
	}

	public final int a_2_date_pic_datemode(char[] str, int str_len, PIC pic,
			char[] mask, int compIdx) {
		int pos = 0;
		int year, month, day, doy;
		boolean year_in_pic = false, month_in_pic = false, day_in_pic = false;
		int len;
		boolean inp = false;
		boolean bYearIsZero = false;
		IntRef intRef = new IntRef(0);
		int intPicIdxOfs = 0;
		int i;
		len = pic.getMaskSize();
		year = 0;
		month = 1;
		day = 1;
		doy = 1;
		boolean usedoy = false;

		{
			for (i = 0; i < str_len
					&& (str[i] == '0' || str[i] == ' '); i++)
				;

			if (i == str_len) {
				return 0;
			}
			{
				while (pos < str_len && pos + intPicIdxOfs < len) {
					switch (mask[pos + intPicIdxOfs]) {
					case PICInterface.PIC_YY:
					{
						year_in_pic = true;
						inp = true;
						year = date_a_2_i(str, 2, pos);
						pos += 2;

						if (year == 0)
							bYearIsZero = true;

						int century_year = _environment.GetCentury(compIdx) % 100;
						if (year < century_year)
							year += 100;
						year += _environment.GetCentury(compIdx)
								- century_year;

						if (_environment.GetDateMode(compIdx) == 'B') {
							year -= 543;
						}
					}
						break;
					case PICInterface.PIC_YYYY:
					{
						year_in_pic = true;
						inp = true;

						int YearDigitsNo = 0;

						for (i = 0; pos + i < str_len; i++) {
							if (str[pos + i] == DATECHAR || i >= 4)
								break;
						}
						for (YearDigitsNo = 0; pos + YearDigitsNo < str_len;) {
							if (!UtilStrByteMode
									.isDigit(str[pos + YearDigitsNo]))
								break;
							YearDigitsNo++;
							if (YearDigitsNo >= 4)
								break;
						}
						if (i < 4) {
							move_date(str, pos, 4 - i, len);
							len += 4 - i;
						}

						year = date_a_2_i(str, 4, pos);
						pos += 4;

						if (year == 0)
							bYearIsZero = true;

						if (YearDigitsNo <= 2) {
							int century_year = _environment.GetCentury(compIdx) % 100;
							if (year < century_year)
								year += 100;
							year += _environment.GetCentury(compIdx)
									- century_year;
						}

						if (_environment.GetDateMode(compIdx) == 'B') {
							year -= 543;
						}
					}
						break;
					case PICInterface.PIC_MMD: // MM
						inp = true;
						month_in_pic = true;
						if (str[pos + 1] == DATECHAR && len < mask.length) {
							move_date(str, pos, 1, len);
							len++;
						}

						month = date_a_2_i(str, 2, pos);

						pos += 2;
						break;
					case PICInterface.PIC_MMM:
						inp = true;
						month_in_pic = true;
						intRef.val = pos;

						month = date_MMM_2_m(str, mask, intRef, len);
						pos = intRef.val;

						break;
					case PICInterface.PIC_DD:
						inp = true;
						day_in_pic = true;
						if (str[pos + 1] == DATECHAR && len < mask.length) {
							move_date(str, pos, 1, len);
							len++;
						}
						day = date_a_2_i(str, 2, pos);
						pos += 2;
						break;
					case PICInterface.PIC_DDD:
						inp = true;
						usedoy = true;
						day_in_pic = true;
						doy = date_a_2_i(str, 3, pos);
						pos += 3;
						break;
					case PICInterface.PIC_DDDD:
						inp = true;
						day_in_pic = true;
						day = date_a_2_i(str, 2, pos);
						pos += 4;
						break;
					case PICInterface.PIC_HYYYYY: // ignored
					case PICInterface.PIC_HL:
					case PICInterface.PIC_HDD:
						break;
					case PICInterface.PIC_YJ: // Japanese year of era
					{
						year_in_pic = true;
						inp = true;
						year = date_a_2_i(str, 2, pos);
						pos += 2;
						int era_year = UtilDateJpn.getStartYearOfEra(new String(
								str), pic.getMask());

						if (era_year == 0)
							// Can't accept date on Out of the era
							return 0;

						year += era_year - 1;

						if (year == 0)
							bYearIsZero = true;
					}
						break;

					default:
						if (UtilStrByteMode.isLocaleDefLangDBCS()
								&& (UtilStrByteMode.isHalfWidth(str[pos]) == false)
								&& (UtilStrByteMode
										.isHalfWidth(mask[pos + intPicIdxOfs]) == true)) {
							intPicIdxOfs++;
						}

						pos++;
						break;
					}
				}

				if (UtilStrByteMode.isLocaleDefLangJPN() == true) {
					if (bYearIsZero == true) {
						if (month_in_pic == false)
							month = 0;
						if (day_in_pic == false && month == 0)
							day = 0;
					}
				}

				if (day == 0 && month == 0 && (bYearIsZero || year == 0))
					return 0;
			}
		}
		if (inp == false)
			return 0;

		if (year == 0 && !year_in_pic) {
			DateBreakParams sysDate;
			sysDate = date_sys();
			year = sysDate.year;
		}

		return date_4_calender(year, month, day, doy, usedoy);
	}

	/**
	 * date_a_2_i - converts an ascii date part (like DD, MM or YY) to its
	 * numeric value.
	 * 
	 * @param s
	 * @param len
	 * @param pos
	 * @return value that is converted from the ascii date string
	 */
	private int date_a_2_i(char[] s, int len, int pos) {
		char[] tmp;
		int val;
		NUM_TYPE mgNum = new NUM_TYPE();

		tmp = new char[len];
		for (int i = 0; i < len; i++) {
			tmp[i] = s[pos + i];
		}

		val = mgNum.a_2_long(new String(tmp));
		return val;
	}

	private void move_date(char[] str, int pos, int moveby, int len) {
		char_memmove(str, (pos + moveby), str, pos, (len
				- (pos + moveby) + 1));
		char_memset(str, pos, '0', moveby);
	}

	private int date_MMM_2_m(char[] str, char[] mask, IntRef pos, int len) {
		int l;

		if (UtilStrByteMode.isLocaleDefLangJPN() == true) {
			int maskPos = UtilStrByteMode.convPos(new String(str), new String(
					mask), pos.val, false);
			l = date_msk_cnt(mask, maskPos, len - maskPos);
		} else
			l = date_msk_cnt(mask, pos.val, len - pos.val);

		int strPos = pos.val;
		pos.val += l;

		l = mem_trim(str, strPos, l);
		if (l != 0) {
			final String[] monthsPtrArr = DateUtil.getLocalMonths("");
			String s = new String(str, strPos, l);
			for (int i = 1; i < monthsPtrArr.length; i++) {
				if (monthsPtrArr[i].substring(0, l).compareToIgnoreCase(s) == 0)
					return i;
			}
		}

		return 0;
	}

	/**
	 * date_sys - uses the sys date to fill the date structure.
	 * 
	 * @return Date structure.
	 */
	protected final DateBreakParams date_sys() {
		final DateBreakParams date = new DateBreakParams();
		Date CurrDate = new Date();
		date.year = DotNetToJavaDateHelper.DatePart(1, CurrDate, false);
		date.month = DotNetToJavaDateHelper.DatePart(2, CurrDate, false);
		date.day = DotNetToJavaDateHelper.DatePart(5, CurrDate, false);
		return date;
	}

	/**
	 * date_magic - returns today's date as an internal date value.
	 * 
	 * @return Number of days calculation.
	 */
	public final int date_magic(boolean utcDate) {
		int year;
		int month;
		int day;
		Date CurrDate = new Date();

		year = DotNetToJavaDateHelper.DatePart(1, CurrDate, utcDate);
		month = DotNetToJavaDateHelper.DatePart(2, CurrDate, utcDate);
		day = DotNetToJavaDateHelper.DatePart(5, CurrDate, utcDate);
		return date_4_calender(year, month, day, 1, false);
	}

	/**
	 * time_magic - returns the number of seconds since midnight.
	 * 
	 * @return Number of seconds calculation.
	 */
	public final int time_magic(boolean utcTime) {
		Calendar now = Calendar.getInstance();
		if (utcTime) {
			now.setTimeZone(TimeZone.getTimeZone("UTC")); // get UTC time
		}

		long TotalSec = now.get(Calendar.HOUR_OF_DAY) * 60 * 60;
		TotalSec += now.get(Calendar.MINUTE) * 60;
		TotalSec += now.get(Calendar.SECOND);

		return (int) TotalSec;
	}

	/**
	 * mtime_magic - returns the number of milliseconds since midnight.
	 * 
	 * @return Number of miliseconds calculation.
	 */

	public final int mtime_magic(boolean utcTime) {
		Calendar now = Calendar.getInstance();
		if (utcTime) {
			now.setTimeZone(TimeZone.getTimeZone("UTC")); // get UTC time
		}

		Calendar Midnight = Calendar.getInstance();
		Midnight.set(Calendar.HOUR_OF_DAY, 0);
		Midnight.set(Calendar.MINUTE, 0);
		Midnight.set(Calendar.SECOND, 0);
		Midnight.set(Calendar.MILLISECOND, 0);

		// Return amount of miliseconds since midnight
		long NowMiliSec = now.get(Calendar.HOUR_OF_DAY) * 60 * 60;
		NowMiliSec += now.get(Calendar.MINUTE) * 60;
		NowMiliSec += now.get(Calendar.SECOND);
		NowMiliSec = NowMiliSec * 1000 + now.get(Calendar.MILLISECOND);

		long MidnightMiliSec = Midnight.get(Calendar.HOUR_OF_DAY) * 60 * 60;
		MidnightMiliSec += Midnight.get(Calendar.MINUTE) * 60;
		MidnightMiliSec += Midnight.get(Calendar.SECOND);
		MidnightMiliSec = MidnightMiliSec * 1000
				+ Midnight.get(Calendar.MILLISECOND);

		long TimeFromMidnightMiliSec = NowMiliSec - MidnightMiliSec;

		return (int) (TimeFromMidnightMiliSec);
	}

	/**
	 * date_4_calender - converts year, month and day (or day of year) to an
	 * internal date value.
	 * 
	 * @param usedoy
	 *            true: use the day of year, false: use month and day
	 * @return the date value, 0 for an empty date or 1000000000 for an
	 *         invalid date
	 */

	public final int date_4_calender(int year, int month, int day, int doy,
			boolean usedoy) {
		int result = 0;
		boolean LeapYear;
		int Cent4, Cent, Year4, PrevDays, CurrDays, PrevYear;

		if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0))
			LeapYear = true;
		else
			LeapYear = false;

		if (usedoy) {
			if (doy == 0) {
				return result;
			}
			if (doy > 366 || (!LeapYear && doy > 365)) {
				return 1000000000;
			}
		} else {
			if (day == 0 && month == 0 && year == 0)
				return result;

			if (day == 0 || month == 0 || year == 0 || month > 12) {
				return 1000000000;
			}
		}

		PrevYear = year - 1;
		Cent4 = PrevYear / 400;
		PrevYear -= Cent4 * 400;
		Cent = PrevYear / 100;
		PrevYear -= Cent * 100;
		Year4 = PrevYear / 4;
		PrevYear -= Year4 * 4;

		if (!usedoy) {
			PrevDays = PICInterface.date_day_tab[month - 1];
			CurrDays = PICInterface.date_day_tab[month];

			if (LeapYear && month > 1) {
				CurrDays++; // adjust one day
				if (month > 2) {
					PrevDays++; // adjust one day
				}
			}
			if (day > CurrDays - PrevDays) {
				return 1000000000;
			}
			doy = PrevDays + day;

		}// if
		result = Cent4 * (400 * 365 + 100 - 3) + Cent * (100 * 365 + 25 - 1)
				+ Year4 * (4 * 365 + 1) + PrevYear * 365 + doy;

		return result;
	}

	/**
	 * Convert a time display value to a managed value, according to the picture
	 * 
	 * @param dispValue
	 *            - time display value
	 * @param pic
	 *            - picture to use
	 * @return String - the managed value
	 */
	public String toTime(String dispValue, PIC pic) {
		NUM_TYPE mgNum = new NUM_TYPE();
		int numVal;
		String tmp;

		/* convert the the time to num representation */
		tmp = dispValue.trim();

		numVal = a_2_time(tmp, pic, false);
		mgNum.NUM_4_LONG(numVal);
		String str = mgNum.toXMLrecord();
		return str;
	}

	/**
	 * Convert a time string to a time value, according to the picture
	 * 
	 * @param Ascii
	 *            - time
	 * @param pic
	 *            - picture to use
	 * @param milliSeconds
	 *            - use milliseconds
	 * @return int - the time value
	 */
	public final int a_2_time(String Ascii, PIC pic,boolean milliSeconds) {
		return a_2_time(Ascii.toCharArray(), Ascii.length(),
				pic.getMask().toCharArray(), milliSeconds);
	}
	protected final int a_2_time(char[] Ascii, int AsciiL, char[] mask, boolean milliSeconds) {
		NUM_TYPE mgNum = new NUM_TYPE();
		int maskLength;
		int I = 0, len = mask.length;
		if (len > AsciiL)
			len = AsciiL;
		int ampm = 0, hour = 0, minute = 0, second = 0, i = 1;
		int millisecond = 0;

		for (I = 0; I < len; I += maskLength) {
			int maxMaskLen;
			switch (mask[I]) {
			case PICInterface.PIC_HH:
			case PICInterface.PIC_MMT: // MM
			case PICInterface.PIC_SS:
			case PICInterface.PIC_PM: // AMPM
				maxMaskLen = 2;
				break;
			case PICInterface.PIC_MS: // milliseconds
				maxMaskLen = 3;
				break;
			default:
				maxMaskLen = 1;
				break;
			}
			maskLength = Math.min(maxMaskLen, len - I);
			switch (mask[I]) {
			case PICInterface.PIC_HH:
				hour = mgNum.a_2_long(new String(Ascii, I, maskLength));
				break;
			case PICInterface.PIC_MMT: // MM
				minute = mgNum.a_2_long(new String(Ascii, I, maskLength));
				break;
			case PICInterface.PIC_SS:
				second = mgNum.a_2_long(new String(Ascii, I, maskLength));
				break;
			case PICInterface.PIC_PM: // AMPM - length = 2
				ampm = 0;
				char c0 = Ascii[I];
				c0 = Character.toUpperCase(c0);
				if (I + 1 < len) {
					char c1 = Ascii[I + 1];
					if (Character.toUpperCase(c1) == 'M') {
						if (c0 == 'A') {
							ampm = -1;
						}
						if (c0 == 'P') {
							ampm = 1;
						}
					}
				}
				break;
			case PICInterface.PIC_MS: // milliseconds - length = 3
				millisecond = mgNum.a_2_long(new String(Ascii, I, maskLength));
				break;
			}
		}

		if (second > 59 || minute > 59) {
			i = 0;
		} else {
			if (ampm != 0) {
				if (ampm == -1) {
					if (hour == 12) {
						hour = 0;
					}
				} else {
					if (hour < 12) {
						hour += 12;
					}
				}
			}
			if(milliSeconds) 
				i = time_2_int(hour, minute, second)*1000 + millisecond;
			else
				i = time_2_int(hour, minute, second);
			
		}
		return i;
	}

	/**
	 * time_2_int - Converts Hour , minutes , seconds to time value.
	 * 
	 * @return Time value.
	 */
	public final int time_2_int(int hour, int minute, int second) {
		return hour * 3600 + minute * 60 + second;
	}

	/**
	 * toBoolean - Converts string value to boolean value.
	 * 
	 * @param boolStr
	 *            - string value
	 * @return The equivalent boolean value.
	 */
	public static boolean toBoolean(String boolStr) {
		if (null == boolStr)
			return false;

		if (boolStr.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Converts character value to boolean value.
	 * 
	 * @param boolChar
	 *            - character value
	 * @return The equivalent boolean value.
	 */
	@SuppressWarnings("cast")
	protected static boolean toBoolean(char boolChar) {
		if (boolChar == (char) '1') {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Converts string value to rectangle object.
	 * 
	 * @param val
	 *            - string value
	 * @return The equivalent rectangle object
	 */
	public static MgRectangle toRect(String val) {
		int[] array = new int[4];

		String[] strTok = StrUtil.tokenize(val, ",");

		for (int i = 0; i < strTok.length; i++) {
			assert i < 4;
			array[i] = Integer.parseInt(strTok[i]);
		}

		assert array.length == 4;
		return new MgRectangle(array[0], array[1], array[2], array[3]);

	}

	private void char_memset(char[] charArray, int pos, char charToSet, int len) {
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				charArray[pos + i] = charToSet;
			}
		}
	}

	private void char_memcpy(char[] to, int pos1, char[] from, int pos2, int len) {
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				if (pos2 + i >= from.length) {
					break;
				}

				to[pos1 + i] = from[pos2 + i];
			}
		}
	}

	private static void char_memmove(char[] to, int pos1, char[] from, int pos2,
			int len) {
		if (len > 0) {
			char[] tmp = new char[len];
			for (int i = 0; i < len; i++) {
				tmp[i] = from[pos2 + i];
			}
			for (int i = 0; i < len; i++) {
				to[pos1 + i] = tmp[i];
			}
		}
	}

	private int mem_trim(char[] s, int sPos, int len) {
		int i = sPos + len - 1;
		while (len > 0 && i < s.length) {
			if (s[i] == ' ' || s[i] == 0) {
				i--;
				len--;
			} else {
				break;
			}
		}
		return len;
	}

	public final int a_2_date(String str, String Format, int compIdx) {
		return a_2_date_datemode(str, Format, compIdx);
	}

	public final int a_2_date_pic(String str, PIC pic, String mask, int compIdx) {
		return a_2_date_pic_datemode(str, pic, mask, compIdx);
	}

	public final String to_a(String outVal, int out_len, int date,
			String Format, int compIdx) {
		return to_a_datemode(outVal, out_len, date, Format, false, compIdx);
	}

	private int a_2_date_datemode(String str, String Format, int compIdx) {
		PIC pic = new PIC(Format, StorageAttribute_Class.StorageAttribute.DATE, compIdx );
		return a_2_date_pic_datemode(str, pic, pic.getMask(), compIdx);
	}

	private String to_a_datemode(String outVal, int out_len, int date,
			String Format, boolean ignore_dt_fmt, int compIdx) {
		PIC pic = new PIC(Format, StorageAttribute_Class.StorageAttribute.DATE, compIdx);
		return to_a_pic_datemode((outVal == null) ? pic.getMask() : outVal,
				out_len, date, pic, true, ignore_dt_fmt, compIdx);
	}

	private int a_2_date_pic_datemode(String str, PIC pic, String mask, int compIdx) {
		int pos = 0;
		int year, month, day, doy;
		boolean year_in_pic = false;
		boolean inp = false;
		boolean bYearIsZero = false;
		int len;
		int intPicIdxOfs = 0;
		int i;

		if(str == null)
			str = "";
		if (UtilStrByteMode.isLocaleDefLangJPN() == true) {
			len = pic.getMaskSize();
		} else {
			len = Math.min(str.trim().length(), pic.getMaskSize());
		}

		year = 0;
		month = 1;
		day = 1;
		doy = 1;
		int usedoy = 0;
		{
			for (i = 0; i < str.length()
					&& (str.charAt(i) == '0' || str.charAt(i) == ' '); i++)
				;

			if (i == str.length()) {
				return 0;
			}
			{
				while (pos < str.length() && pos + intPicIdxOfs < len) {
					switch (mask.charAt(pos + intPicIdxOfs)) {
					case PICInterface.PIC_YY:
					{
						year_in_pic = true;
						inp = true;
						year = date_a_2_i(str, 2, pos);
						pos += 2;

						if (year == 0)
							bYearIsZero = true;

						int century_year = _environment.GetCentury(compIdx) % 100;
						if (year < century_year)
							year += 100;
						year += _environment.GetCentury(compIdx)
								- century_year;

						if (_environment.GetDateMode(compIdx) == 'B') {
							year -= 543;
						}
					}
						break;
					case PICInterface.PIC_YYYY:
					{
						year_in_pic = true;
						inp = true;
						int YearDigitsNo = 0;
						if (UtilStrByteMode.isLocaleDefLangJPN() == true) {
							for (YearDigitsNo = 0; YearDigitsNo < 4; YearDigitsNo++) {
								if ((pos + YearDigitsNo < str.length())
										&& (UtilStrByteMode.isDigit(str
												.charAt(pos + YearDigitsNo)))) {
								} else {
									break;
								}
							}
							i = YearDigitsNo;
						} else {
							for (i = 0; pos + i < len; i++) {
								if (i < 4 && str.charAt(pos + i) != DATECHAR) {
								} else {
									break;
								}
							}
							for (YearDigitsNo = 0; YearDigitsNo < 4; YearDigitsNo++) {
								if ((pos + YearDigitsNo < len)
										&& (UtilStrByteMode.isDigit(str
												.charAt(pos + YearDigitsNo)))) {
								} else {
									break;
								}
							}
						}

						if (UtilStrByteMode.isLocaleDefLangJPN() == true) {
							if (i < 4
									&& DotNetToJavaStringHelper.trimEnd(str, (char[]) null).length() < mask
											.length()) {
								str = move_date(str, pos, 4 - i, str.length());
							}
						} else {
							if (i < 4 && len < mask.length()) {
								str = move_date(str, pos, 4 - i, len);
								len += 4 - i;
							}
						}
						year = date_a_2_i(str, 4, pos);
						pos += 4;

						if (year == 0)
							bYearIsZero = true;

						if (YearDigitsNo <= 2) {
							int century_year = _environment.GetCentury(compIdx) % 100;
							if (year < century_year)
								year += 100;
							year += _environment.GetCentury(compIdx)
									- century_year;
						}

						if (_environment.GetDateMode(compIdx) == 'B') {
							year -= 543;
						}
					}
						break;
					case PICInterface.PIC_MMD: // MM
						inp = true;
						if (UtilStrByteMode.isLocaleDefLangJPN() == true) {
							if ((str.length() == pos + 1
									|| str.charAt(pos + 1) == DATECHAR || (UtilStrByteMode
									.isDigit(str.charAt(pos + 1)) == false))
									&& DotNetToJavaStringHelper.trimEnd(str, (char[]) null).length() < mask
											.length()) {
								str = move_date(str, pos, 1, str.length());
							}
						} else {
							if (pos + 1 < str.length() && str.charAt(pos + 1) == DATECHAR && len < mask.length()) {
								str = move_date(str, pos, 1, len);
								len++;
							}
						}
						month = date_a_2_i(str, 2, pos);
						pos += 2;
						break;
					case PICInterface.PIC_MMM:
						inp = true;
						if (pic.isHebrew()) { // user can not enter hebrew month
												// names on Gregorian calendar
						} else {
							IntRef tmpPos = new IntRef(pos);
							month = date_MMM_2_m(str.toCharArray(),
									mask.toCharArray(), tmpPos, len);
							pos = tmpPos.val;
						}
						break;
					case PICInterface.PIC_DD:
						inp = true;
						if (UtilStrByteMode.isLocaleDefLangJPN() == true) {
							if ((str.length() == pos + 1
									|| str.charAt(pos + 1) == DATECHAR || (UtilStrByteMode
									.isDigit(str.charAt(pos + 1)) == false))
									&& DotNetToJavaStringHelper.trimEnd(str, (char[]) null).length() < mask
											.length()) {
								str = move_date(str, pos, 1, str.length());
							}
						} else {
							if (pos + 1 < str.length() && str.charAt(pos + 1) == DATECHAR && len < mask.length()) {
								str = move_date(str, pos, 1, len);
								len++;
							}
						}
						day = date_a_2_i(str, 2, pos);
						pos += 2;
						break;
					case PICInterface.PIC_DDD:
						inp = true;
						usedoy = 1;
						doy = date_a_2_i(str, 3, pos);
						pos += 3;
						break;
					case PICInterface.PIC_DDDD:
						inp = true;
						day = date_a_2_i(str, 2, pos);
						pos += 4;
						break;
					case PICInterface.PIC_HYYYYY: // Japanese era and year of era
					case PICInterface.PIC_HL:
					case PICInterface.PIC_HDD:
					case PICInterface.PIC_YJ:
					{
						year_in_pic = true;
						inp = true;
						if (UtilStrByteMode.isLocaleDefLangJPN() == true) {
							if ((str.length() == pos + 1
									|| str.charAt(pos + 1) == DATECHAR
									|| (UtilStrByteMode.isDigit(str
											.charAt(pos + 1)) == false))
									&& DotNetToJavaStringHelper.trimEnd(str, (char[]) null).length() < mask
											.length()) {
								str = move_date(str, pos, 1, str.length());
							}
						}

						year = date_a_2_i(str, 2, pos);
						pos += 2;
						
						int era_year = UtilDateJpn.getStartYearOfEra(str, mask);
						if (era_year == 0)
							// Can't accept date on Out of the era
							return 0;

						year += era_year - 1;

						if (year == 0)
							bYearIsZero = true;
					}
						break;
					default: // for Date Format in DBCS
						if (UtilStrByteMode.isLocaleDefLangDBCS()
								&& (pos < str.length() && UtilStrByteMode
										.isHalfWidth(str.charAt(pos)) == false)
								&& (UtilStrByteMode
										.isHalfWidth(mask.charAt(pos + intPicIdxOfs)) == true)) {
							intPicIdxOfs++;
						}
						pos++;
						break;
					}
				}

				if (day == 0 && month == 0 && bYearIsZero == true) {
					return 0;
				}
			}
		}

		if (inp == false)
			return 0;

		DateBreakParams sysDate;

		if (year == 0 && !year_in_pic) {
			sysDate = date_sys();
			year = sysDate.year;
		}

		return date_4_calender(year, month, day, doy, (usedoy != 0) ? true
				: false);

	}

	private int date_a_2_i(final String s, int len, int pos) {
		NUM_TYPE mgNum = new NUM_TYPE();
		int i = pos + len;
		String str;
		try {
			str = s.substring(pos, i);
		} catch (Exception e) {
			if (pos < s.length())
				str = s.substring(pos);
			else
				str = "0";

		}

		return mgNum.a_2_long(str);
	}

	private String move_date(String str, int pos, int moveby, int len) {
		return StrUtil.memset(
				StrUtil.memmove(str, (pos + moveby), str, pos, (len - pos)),
				pos, '0', moveby);
	}

	/**
	 * time_2_a - converts a time value to an ascii time string according to
	 * the given format (HH:MM:SS when the format is empty).
	 * 
	 * @return ASCII
	 */

	public final String time_2_a(String Ascii, int AsciiL, int time,
			String Format, int compIdx, boolean milliSeconds) {
		PIC pic;
		String s = StrUtil.rtrim(Format).length() == 0 ? "HH:MM:SS"
				: Format;
		pic = new PIC(s, StorageAttribute_Class.StorageAttribute.TIME, compIdx );
		return time_2_a_pic(Ascii == null ? pic.getMask() : Ascii, AsciiL,
				time, pic, false, milliSeconds);
	}

	/**
	 * Convert a logical display value to a managed value, according to the picture
	 * 
	 * @param dispValue
	 *            - original logical display value
	 * @param pic
	 *            - picture to use
	 * @return String - the managed value
	 */
	public String toLogical(String dispValue, PIC pic, String rangeStr) {
		String s = dispValue.trim();
		String str = disp_2_logical(s == null || s.length() == 0 ? "False"
				: s, pic.getMask(), rangeStr);
		return str;
	}

	private String disp_2_logical(String dispValue, String mask,
			String rangeStr) {
		String trueStr, boolRange, val;
		StringBuilder strippedValue = new StringBuilder(dispValue.length());
		int comma;
		int i;

		// find what is the true value
		boolRange = StrUtil.makePrintableTokens(win_rng_bool(rangeStr), (char) 2);

		comma = boolRange.indexOf(',');
		trueStr = StrUtil.makePrintableTokens(boolRange.substring(0, comma),
				(char) 3);
		// strip mask from unwanted characters
		// ie. if mask contains @@@@@ then get only string values, all other
		// characters are discarded
		for (i = 0; i < dispValue.length() && i < mask.length(); i++) {
			if (mask.charAt(i) == 1)
				strippedValue.append(dispValue.charAt(i));
		}
		val = strippedValue.toString();
		if (trueStr.length() < val.length()) {
			val = val.substring(0, trueStr.length());
		} else if (val.length() < trueStr.length()) {
			trueStr = trueStr.substring(0, val.length());
		}

		return (val.toUpperCase().equals(trueStr.toUpperCase())) ? "1" : "0"/* false */;
	}

	private String toAlpha(String dispValue, PIC pic) {
		String picture = pic.getMask();
		StringBuilder buffer = new StringBuilder(pic.getMaskSize());
		boolean IsAlphaDBCS;
								
		if (UtilStrByteMode.isLocaleDefLangDBCS() && pic.isAttrAlpha())
			IsAlphaDBCS = true;
		else
			IsAlphaDBCS = false;

		for (int i = 0, currPicture = 0; i < dispValue.length()
				&& currPicture < picture.length(); i++, currPicture++) {

			if (FieldValidator.isAlphaPositionalDirective(picture.charAt(currPicture))) {
				buffer.append(dispValue.charAt(i));

				if (IsAlphaDBCS
						&& UtilStrByteMode.isHalfWidth(dispValue.charAt(i)) == false) {
					currPicture++;
				}
			}
		}

		return buffer.toString();
	}

	/**
	 * Fill assign a new value for an alpha field if possible (same as
	 * ValueSetNewValue and ValueFill of the intermediate code)
	 */
	private String fillAlphaByRange(ArrayList<String> ContinuousRangeValues,
			ArrayList<String> discreteRangeValues, String newValue) {

		String tmpBuffer;

		tmpBuffer = fillAlphaByDiscreteRangeValues(discreteRangeValues,
				newValue);

		if (tmpBuffer != null) {
			newValue = tmpBuffer;
		} else {
			tmpBuffer = fillAlphaByContinuousRangeValues(ContinuousRangeValues,
					newValue);

			if (tmpBuffer != null) {
				newValue = tmpBuffer;
			} else if (discreteRangeValues != null) {
				tmpBuffer = completeAlphaByRange(discreteRangeValues, newValue);

				if (tmpBuffer != null) {
					newValue = tmpBuffer;
				}
			}
		}

		return newValue;
	}

	/**
	 * ValueFillByRangeList (same as ValueSetNewValue) try to fill a value of
	 * one of the range items
	 */
	public final String fillAlphaByDiscreteRangeValues(
			ArrayList<String> discreteRangeValues, String newValue) {
		if (discreteRangeValues != null) {
			int size = discreteRangeValues.size();
			for (int i = 0; i < size; i++) {
				String discreteValue = discreteRangeValues.get(i);
				String truncatedValue = discreteValue.substring(0,
						Math.min(newValue.length(), discreteValue.length()));
				if (newValue.toUpperCase().equals(truncatedValue.toUpperCase())) {
					return discreteValue;
				}
			}
		}
		return null;
	}

	/**
	 * ValueFillByMinMax (same as ValueSetNewValue) set new value with maximum
	 * continuous range without truncating the value
	 */
	@SuppressWarnings("null")
	public final String fillAlphaByContinuousRangeValues(
			ArrayList<String> ContinuousRangeValues, String newValue) {
		String newValue1 = StrUtil.rtrim(newValue);
		if (ContinuousRangeValues != null) {
			for (int i = 0; i < ContinuousRangeValues.size(); i++) {
				String from = ContinuousRangeValues.get(i++);
				String to = ContinuousRangeValues.get(i);
				if (DotNetToJavaStringHelper.CompareOrdinal(newValue1, from) >= 0
						&& DotNetToJavaStringHelper.CompareOrdinal(newValue1, to) <= 0) {
					return newValue1;
				}
			}
		}
		return null;
	}

	/**
	 * ValueCompleteByRange (same as ValueCompleteValue) complete the input
	 * value to one of the range item
	 */
	public final String completeAlphaByRange(
			ArrayList<String> discreteRangeValues, String newValue) {
		int maxCoincide[] = new int[2], currCoincide = 0;
		boolean wrongLetter;
		String bestItem[] = new String[2], rangeItem, lowerValue;
		final int CHECK_CASE = 0;
		final int IGNORE_CASE = 1;

		for (int caseLetters = CHECK_CASE; caseLetters == CHECK_CASE
				|| caseLetters == IGNORE_CASE; caseLetters++) {

			// Lower the case of the string in case
			// we should not check the case
			if (caseLetters == CHECK_CASE) {
				lowerValue = newValue;
			} else {
				lowerValue = newValue.toLowerCase();
			}
			lowerValue = StrUtil.rtrim(lowerValue);

			// loop on all items - choose the best matching
			for (int i = 0; i < discreteRangeValues.size(); i++) {
				wrongLetter = false;
				currCoincide = 0;

				if (caseLetters == CHECK_CASE) {
					rangeItem = discreteRangeValues.get(i);
				} else {
					rangeItem = discreteRangeValues.get(i).toLowerCase();
				}
				int lowLength = lowerValue.length();
				int rangeLength = rangeItem.length();
				if (lowLength < rangeLength) {
					for (int j = 0; j < lowLength; j++) {
						if (lowerValue.charAt(j) != rangeItem.charAt(j)) {
							wrongLetter = true;
							break;
						}
						currCoincide++;
					}
				} else {
					wrongLetter = true;
				}

				if (currCoincide > maxCoincide[caseLetters] && !wrongLetter) {
					bestItem[caseLetters] = discreteRangeValues.get(i);
					maxCoincide[caseLetters] = currCoincide;
				}
			}// for
		}

		if (bestItem[CHECK_CASE] != null) {
			return bestItem[CHECK_CASE];
		} else if (bestItem[IGNORE_CASE] != null) {
			return bestItem[IGNORE_CASE];
		} else {
			return null;
		}
	}

	public final void setDateChar(int dateChar) {
		DATECHAR = dateChar;
	}

	public final int getDateChar() {
		return DATECHAR;
	}
	
	public static Object stringValueToMgValue(String value, StorageAttribute_Class.StorageAttribute storageAttribute,
			char filler, int length) {
		Object o;
		switch (storageAttribute) {
		case UNICODE:
		case ALPHA:
			final String rawData = value;
			o = DotNetToJavaStringHelper.padRight(rawData, length, filler);
			break;
		case NUMERIC:
		case DATE:
		case TIME:
			o = new NUM_TYPE(value);
			break;
		default:
			o = value;
			break;
		}
		
		return o;
	}

	public class DateBreakParams {
		public int year;
		public int month;
		public int day;
		public int doy;
		public int dow;

		public DateBreakParams() {

		}

		public DateBreakParams(int year_, int month_, int day_, int doy_,
				int dow_) {
			year = year_;
			month = month_;
			day = day_;
			doy = doy_;
			dow = dow_;
		}
	}

	public class TimeBreakParams {
		public int hour;
		public int minute;
		public int second;

		public TimeBreakParams() {

		}

		public TimeBreakParams(int hour_, int minute_, int second_) {
			hour = hour_;
			minute = minute_;
			second = second_;
		}
	}

	public class IntRef {
		public int val;

		public IntRef(int val_) {
			val = val_;
		}
	}

	private class DateNameParams {
		public char[] outVal;
		public int outIdx;
		public int len;

		public DateNameParams(char[] out_, int outIdx_, int len_) {
			outVal = out_;
			outIdx = outIdx_;
			len = len_;
		}
	}
}

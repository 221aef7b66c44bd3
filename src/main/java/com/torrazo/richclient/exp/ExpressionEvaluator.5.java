/*
 * Implements date, time, string, rounding, delay and variable-inspection operators for client-side
 * expressions, each writing its result into a caller-supplied ExpVal. Most operators first check
 * their inputs for null numeric or string values and return a typed NULL through SetNULL when any
 * is missing. Date operators split a date number into year, month and day with the
 * DisplayConvertor singleton, rebuild a date with date_4_calender and store it with
 * ConstructMagicNum. Operators that address variables resolve a number through
 * GetFieldOfContextTask, and the shared _expTask supplies the component index for locale and
 * date-mode settings.
 */
package com.torrazo.richclient.exp;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.DisplayConvertor.DateBreakParams;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;

/**
 * Extends the GUI evaluator with operators that need the client manager, task fields or controls.
 */
public class ExpressionEvaluator extends GuiExpressionEvaluator {

	/**
	 * Characters stripped from the end of a STRTOK delimiter before it is searched for.
	 */
	private Character[] _charsToTrim;

	/**
	 * Writes the date difference and the time difference between two date/time pairs into two
	 * variables, whose numbers are held in difDateVal and difTimeVal, and returns TRUE; returns
	 * FALSE if either variable number is null.
	 */
	private void eval_op_difdt(ExpVal resVal, ExpVal date1val, ExpVal time1val, ExpVal date2val, ExpVal time2val,
			ExpVal difDateVal, ExpVal difTimeVal) throws Exception {
		// One numeric holder is reused for both stored values; each is built by NUM_4_LONG just
		// before its field is set.
		ExpVal tmpVal = new ExpVal();
		tmpVal.setMgNumVal(new NUM_TYPE());
		tmpVal.setAttr(StorageAttribute.NUMERIC);
		// both result fields must be given
		if (difDateVal.getMgNumVal() != null && difTimeVal.getMgNumVal() != null) {
			int difDate = date1val.getMgNumVal().NUM_2_LONG() - date2val.getMgNumVal().NUM_2_LONG();
			int difTime = time1val.getMgNumVal().NUM_2_LONG() - time2val.getMgNumVal().NUM_2_LONG();

			// Example: a date difference of 2 and a time difference of -3600 become 1 day and
			// 82800 seconds. The borrow happens only when difDate is positive, so a zero day
			// difference keeps a negative time.
			if (difTime < 0 && difTime > -86400) {
				// borrow one day so that the time difference becomes positive
				if (difDate > 0) {
					difDate--;
					difTime = 86400 - -difTime;
				}
			}
			// Fields are looked up by the variable numbers; each is set with recompute and then
			// redisplayed so dependents and the screen see the new value.
			Field fldDate = GetFieldOfContextTask(difDateVal.getMgNumVal().NUM_2_LONG());
			Field fldTime = GetFieldOfContextTask(difTimeVal.getMgNumVal().NUM_2_LONG());
			tmpVal.getMgNumVal().NUM_4_LONG(difDate);
			fldDate.setValueAndStartRecompute(tmpVal.toMgVal(), false, true, false, false);
			fldDate.updateDisplay();

			tmpVal.getMgNumVal().NUM_4_LONG(difTime);
			fldTime.setValueAndStartRecompute(tmpVal.toMgVal(), false, true, false, false);
			fldTime.updateDisplay();
			resVal.setAttr(StorageAttribute.BOOLEAN);
			resVal.setBoolVal(true);
		} else {
			resVal.setAttr(StorageAttribute.BOOLEAN);
			resVal.setBoolVal(false);
		}
	}

	/**
	 * Adds 6 to the number, since mul_add skips a zero multiplier, then formats it as a day name.
	 */
	private void eval_op_ndow(ExpVal resVal, ExpVal val1, DisplayConvertor displayConvertor) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
		} else {
			// The input ExpVal is overwritten with the shifted number.
			val1.setMgNumVal(mul_add(val1.getMgNumVal(), 0, 6));
			eval_op_cdow(resVal, val1.getMgNumVal(), displayConvertor);
		}
	}

	private void eval_op_nmonth(ExpVal resVal, ExpVal val1, DisplayConvertor displayConvertor) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
		} else {
			// convert the month number into a day number that falls in that month
			val1.setMgNumVal(mul_add(val1.getMgNumVal(), 31, -30));
			eval_op_cmonth(resVal, val1.getMgNumVal(), displayConvertor);
		}
	}

	/**
	 * Returns num*mul+add, skipping any step whose operand is zero, so mul 0 leaves the number
	 * unmultiplied rather than zeroing it; a null num gives null. One temporary holds each operand
	 * in turn.
	 */
	protected static NUM_TYPE mul_add(NUM_TYPE num, int mul, int add) {
		NUM_TYPE tmp = new NUM_TYPE();
		if (num == null) {
			num = null;
		} else {
			if (mul != 0) {
				tmp.NUM_4_LONG(mul);
				num = NUM_TYPE.mul(num, tmp);
			}
			if (add != 0) {
				tmp.NUM_4_LONG(add);
				num = NUM_TYPE.add(num, tmp);
			}
		}
		return num;
	}

	/**
	 * Return day of week of date in specified language
	 * 
	 * @param resVal
	 *            operator result value
	 * @param val1
	 *            day
	 * @param displayConvertor
	 *            in caller class (executor task) for localisation parameters
	 */
	public void eval_op_cdow(ExpVal resVal, NUM_TYPE val1, DisplayConvertor displayConvertor) {
		// day of the week
		eval_op_date_str(resVal, val1, "WWWWWWWWWWT", displayConvertor);
	}

	/**
	 * Return month of date in specified language
	 * 
	 * @param resVal
	 *            operator result value
	 * @param val1
	 *            Month
	 * @param displayConvertor
	 *            in caller class (executor task) for localisation parameters
	 * 
	 */
	public void eval_op_cmonth(ExpVal resVal, NUM_TYPE val1, DisplayConvertor displayConvertor) {
		// Shares eval_op_date_str with the day-name operator; only the picture differs.
		eval_op_date_str(resVal, val1, "MMMMMMMMMMT", displayConvertor);
	}

	/**
	 * Common helper for day-names and month-names
	 * 
	 * @param resVal
	 *            operator result value
	 * @param val1
	 *            day or month
	 * @param format
	 *            common picture for both day and month
	 * @param displayConvertor
	 *            in caller class (executor task) for localisation parameters
	 */
	protected void eval_op_date_str(ExpVal resVal, NUM_TYPE val1, String format, DisplayConvertor displayConvertor) {
		// The current string value of resVal is handed to to_a together with length 10 and the
		// picture, and the returned text replaces it.
		resVal.setAttr(StorageAttribute.ALPHA);
		if (val1 == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
		} else {
			int dow = val1.NUM_2_ULONG();
			resVal.setStrVal(displayConvertor.to_a(resVal.getStrVal(), 10, dow, format, _expTask.getCompIdx()));
		}
	}

	/**
	 * Blocks the calling thread for the given number of units, each 100 ms; zero, negative or null
	 * values return at once.
	 */
	private void eval_op_delay(ExpVal val1) {
		if (val1.getMgNumVal() != null) {
			int delay = val1.getMgNumVal().NUM_2_ULONG() * 100;
			if (delay > 0) {
				// Pending GUI commands are dispatched before the thread starts waiting.
				Commands.beginInvoke();
				Object delayObject = Manager.getDelayWait();
				ClientManager.getInstance().setDelayInProgress(true);
				// wait needs the monitor of the delay object, so the wait runs inside its
				// synchronized block; the in-progress flag is set before and cleared after the
				// wait, whether it ends by timeout, notify or an exception.
				synchronized (delayObject) {
					long l = delay;
					try {
						delayObject.wait(l);
					} catch (Exception e) {
						// in case of interrupt or other cause just continue
					}
				}
				ClientManager.getInstance().setDelayInProgress(false);
			}
		}
	}

	/**
	 * Returns the time since the last user action, rounded down to a whole number of idle
	 * intervals, in tenths of a second; returns 0 when no idle time is configured.
	 */
	private void eval_op_idle(ExpVal resVal) {
		int n = 0;
		int idleTime = ClientManager.getInstance().getEnvironment().getIdleTime(_expTask.getCompIdx());
		if (idleTime > 0) {
			long CurrTimeMilli = Misc.getSystemMilliseconds();
			// Example: idle time 5 and 12300 ms elapsed give 12/5 = 2 intervals, so the result is
			// 2*5*10 = 100.
			n = (int) (CurrTimeMilli - ClientManager.getInstance().getLastActionTime()) / 1000 / idleTime;
		}
		resVal.setMgNumVal(new NUM_TYPE());
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.getMgNumVal().NUM_4_LONG(n * idleTime * 10);
	}

	/**
	 * Adds years, months and days to a date; any null argument gives a NULL date.
	 */
	private void eval_op_adddate(ExpVal resVal, ExpVal val1, ExpVal val2, ExpVal val3, ExpVal val4) {
		if (val1.getMgNumVal() != null && val2.getMgNumVal() != null && val3.getMgNumVal() != null && val4.getMgNumVal() != null) {
			// base date : year, month, day
			int date = val1.getMgNumVal().NUM_2_LONG();
			DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
			DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
			int year = breakParams.year;
			int month = breakParams.month;
			int day = breakParams.day;
			// Buddhist date mode: shift the year back by 543
			if (ClientManager.getInstance().getEnvironment().GetDateMode(_expTask.getCompIdx()) == 'B')
				year = Math.max(year - 543, 0);
			// adjust
			year += val2.getMgNumVal().NUM_2_LONG();
			month += val3.getMgNumVal().NUM_2_LONG();
			int day1 = val4.getMgNumVal().NUM_2_LONG();
			// in case of non full date, add day instead of subtraction
			int add_day = (day == 0 && year != 0 && month != 0 && day1 != 0 ? 1 : 0); // converting 00/01/00 to 01/01/01

			// adjust month
			year = (month = month + year * 12 - 1) / 12;
			month = (month % 12) + 1;

			// If the day does not exist in the target month, up to four earlier days are tried, so
			// 31 falls back to 28 in a 28-day February.
			for (int tries = 0; tries < 4; tries++) {
				// convert into date number
				date = DisplayConvertor.getInstance().date_4_calender(year, month, day + add_day, 0, false);
				// if date is in legal range exit
				if (date < 1000000000)
					break;
				day--;
			}
			// if the date could not be built, return 0
			if (date == 1000000000) {
				// A date still not built after four tries becomes 0; otherwise the day offset is
				// added, with add_day undone because it was already built into the date, and the
				// total is clamped at 0.
				date = 0;
			} else {
				// handle day
				date = Math.max((date + (day1 - add_day)), 0);
			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		} else {
			SetNULL(resVal, StorageAttribute.DATE);
		}
	}

	private void eval_op_addtime(ExpVal resVal, ExpVal val1, ExpVal val2, ExpVal val3, ExpVal val4) {
		if (val1.getMgNumVal() != null && val2.getMgNumVal() != null && val3.getMgNumVal() != null && val4.getMgNumVal() != null) {
			// The base time is read unsigned while hours, minutes and seconds are signed. Example:
			// 3600 plus 1, 30, 15 gives 3600+3600+1800+15 = 9015.
			int time = val1.getMgNumVal().NUM_2_ULONG() + val2.getMgNumVal().NUM_2_LONG() * 3600
					+ val3.getMgNumVal().NUM_2_LONG() * 60 + val4.getMgNumVal().NUM_2_LONG();
			ConstructMagicNum(resVal, time, StorageAttribute.TIME);
		} else {
			SetNULL(resVal, StorageAttribute.TIME);
		}
	}

	/**
	 * Beginning of month: steps back day-1 days, so day 15 moves back 14. A zero date stays zero.
	 */
	private void eval_op_bom(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
		} else {
			int date = val1.getMgNumVal().NUM_2_ULONG();
			if (date != 0) {
				DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
				DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
				int day = breakParams.day;
				date -= (day - 1);
			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		}
	}

	/**
	 * Beginning of year: rebuilds the date as January 1 of the same year, applying the same
	 * Buddhist year shift as the other operators.
	 */
	private void eval_op_boy(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
		} else {
			int date = val1.getMgNumVal().NUM_2_ULONG();
			if (date != 0) {
				DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
				DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
				int year = breakParams.year;
				int month = 1, day = 1;
				if (ClientManager.getInstance().getEnvironment().GetDateMode(_expTask.getCompIdx()) == 'B')
					year = Math.max(year - 543, 0);
				date = DisplayConvertor.getInstance().date_4_calender(year, month, day, 0, false);
			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		}
	}

	/**
	 * End of month: tries day 31 and steps down up to four times until date_4_calender gives a
	 * value below the limit, as in eval_op_adddate.
	 */
	private void eval_op_eom(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
		} else {
			int date = val1.getMgNumVal().NUM_2_ULONG();
			if (date != 0) {
				DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
				DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
				int year = breakParams.year;
				int month = breakParams.month;
				int day = 31;

				if (ClientManager.getInstance().getEnvironment().GetDateMode(_expTask.getCompIdx()) == 'B')
					year = Math.max(year - 543, 0);

				// adjust month-day
				for (int tries = 0; tries < 4; tries++) {
					date = DisplayConvertor.getInstance().date_4_calender(year, month, day, 0, false);
					if (date < 1000000000)
						break;
					day--;
				}

			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		}
	}

	/**
	 * End of year: rebuilds the date as December 31 of the same year.
	 */
	private void eval_op_eoy(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.DATE);
		} else {
			int date = val1.getMgNumVal().NUM_2_ULONG();
			if (date != 0) {
				DateBreakParams breakParams = DisplayConvertor.getInstance().getNewDateBreakParams();
				DisplayConvertor.getInstance().date_break_datemode(breakParams, date, false, _expTask.getCompIdx());
				int year = breakParams.year;
				int month = 12, day = 31;
				if (ClientManager.getInstance().getEnvironment().GetDateMode(_expTask.getCompIdx()) == 'B')
					year = Math.max(year - 543, 0);
				date = DisplayConvertor.getInstance().date_4_calender(year, month, day, 0, false);
			}
			ConstructMagicNum(resVal, date, StorageAttribute.DATE);
		}
	}

	/**
	 * STRTOK(SRC,COUNT,DELIMITER): returns the COUNT'th token of SRC split at DELIMITER.
	 * STRTOK('PREFIX-VALUE--SUFFIX',1,'--')==>'PREFIX-VALUE' STRTOK('PREFIX-VALUE--SUFFIX',2,'--')==>'SUFFIX'
	 * STRTOK('PREFIX-VALUE--SUFFIX',0,'-')==>'' STRTOK('PREFIX-VALUE--SUFFIX',1,'')==>'PREFIX-VALUE--SUFFIX'
	 */
	private void eval_op_strtok(ExpVal resVal, ExpVal val1, ExpVal val2, ExpVal val3) {
		// Stays empty for a count of 0 or less, an empty source or an empty delimiter, and becomes
		// null when the source runs out before the count-th token.
		String ret_str = "";
		// if one of the values is null return null
		if (val1.getStrVal() == null || val2.getMgNumVal() == null || val3.getStrVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
			return;
		}
		if (!DotNetToJavaStringHelper.isNullOrEmpty(val1.getStrVal()) && val3.getStrVal().length() > 0) {
			StringBuilder tmp_s = new StringBuilder(val1.getStrVal().length() + 2);
			int idx = val2.getMgNumVal().NUM_2_LONG();
			if (idx <= 0) {
				// return empty string+null(to be space padded)
			} else {
				// Only trailing characters in _charsToTrim are removed; a delimiter that trims to
				// nothing returns the whole source for count 1 only.
				String delim = DotNetToJavaStringHelper.trimEnd(val3.getStrVal(), _charsToTrim);
				// prepare the ret_str for StrTok
				tmp_s.append(val1.getStrVal());
				if (delim.length() != 0) {
					// find the n'th delimiter
					// now find proper substring
					String tmp_str = tmp_s.toString();
					for (int i = 0; i < idx; i++) {
						// strstr gives the rest of the string from the delimiter, so the head is
						// cut by the length difference. Example: 'A--B--C', count 2, '--' yields
						// 'A' then 'B'.
						ret_str = StrUtil.strstr(tmp_str, delim);
						if (ret_str == null) {
							if (i == (idx - 1))
								// this is last loop and we have exhausted string
								// return rest of string
								ret_str = tmp_str;
							// the string was exhausted return empty string (if i<(idx-1)) ret_str stays null
							break;
						}
						// take the head
						ret_str = tmp_str.substring(0, tmp_str.length() - ret_str.length());
						// skip the delimiter to prepare for next loop
						tmp_str = tmp_str.substring(ret_str.length() + delim.length());
					}
				} else { // empty delimiter
					// this works only for COUNT=1 (if COUNT>1 return empty string)
					if (idx == 1)
						ret_str = tmp_s.toString();
				}
			}
		}
		// if non-null value was assigned to ret_val, return it.
		if (ret_str != null) {
			resVal.setAttr(StorageAttribute.UNICODE);
			resVal.setStrVal(ret_str);
		} else {
			resVal.setAttr(StorageAttribute.UNICODE);
			resVal.setStrVal("");
		}
		// handle the corner case: if delimiter is blank but string is non-blank, return the string but only if count is 1
		int idx = val2.getMgNumVal().NUM_2_LONG();
		// An untrimmed empty delimiter skips the token search entirely, so this block alone
		// returns the source for count 1.
		if (!DotNetToJavaStringHelper.isNullOrEmpty(val1.getStrVal()) && val3.getStrVal().length() == 0 && idx == 1) {
			resVal.setAttr(StorageAttribute.UNICODE);
			resVal.setStrVal(val1.getStrVal());
		}
	}

	/**
	 * A negative digit count calls dbRound with its absolute value; zero or positive calls round.
	 */
	private void eval_op_dbround(ExpVal resVal, ExpVal val1, ExpVal val2) {
		if (val1.getMgNumVal() == null || val2.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.NUMERIC);
		} else {
			resVal.setMgNumVal(new NUM_TYPE(val1.getMgNumVal()));
			int whole = val2.getMgNumVal().NUM_2_LONG();
			if (whole < 0) {
				resVal.getMgNumVal().dbRound(-whole);
			} else {
				resVal.getMgNumVal().round(whole);
			}
			resVal.setAttr(StorageAttribute.NUMERIC);
		}
	}

	/**
	 * Function Details: return the picture of the given variable
	 * 
	 * @param resVal
	 * @param val1
	 * @param val2
	 */
	private void eval_op_varpic(ExpVal resVal, ExpVal val1, ExpVal val2) {
		// if one of the values is null then return null
		if (val2.getMgNumVal() == null) {
			// Null mode or null variable number gives a NULL Unicode result.
			SetNULL(resVal, StorageAttribute.UNICODE);
		} else if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.UNICODE);
		} else {
			int mode = val2.getMgNumVal().NUM_2_LONG();
			int itm = val1.getMgNumVal().NUM_2_LONG();
			resVal.setAttr(StorageAttribute.UNICODE);
			Field fld;

			// A lookup exception is logged and handled like a missing variable, returning an empty
			// string.
			try {
				fld = GetFieldOfContextTask(itm);
			} catch (Exception ex) {
				Logger.getInstance().writeExceptionToLog(ex);
				fld = null;
			}
			if (fld == null) {
				Logger.getInstance().writeExceptionToLog("ExpressionEvaluator.eval_op_varpic there is no control number " + itm);
				resVal.setStrVal("");
			} else { // if implicit mode, check if there is a control with current field
				// In any non-zero mode, a variable attached to a control returns the control's
				// picture format instead of the field's own picture.
				if (mode != 0) {
					MgControl ctrl = fld.getCtrl();
					if (ctrl != null) {
						resVal.setStrVal(ctrl.getPIC().getFormat());
						return;
					}
				}
				// return the variable picture
				if (fld.getType() == StorageAttribute.BLOB || fld.getType() == StorageAttribute.BLOB_VECTOR) {
					// BLOB and BLOB vector fields have no picture to return, so the result is
					// empty.
					resVal.setStrVal("");
				} else
					resVal.setStrVal(fld.getPicture());
			}
		}
	}

	/**
	 * Function Details: return the type of the given variable
	 * 
	 * @param resVal
	 * @param val1
	 */
	private void eval_op_varattr(ExpVal resVal, ExpVal val1) {
		// Returns the variable's storage type as a one-character string; a null variable number
		// gives NULL, and a missing or failing lookup is logged and gives an empty string.
		Field fld;
		resVal.setAttr(StorageAttribute.ALPHA);
		if (val1.getMgNumVal() == null) {
			SetNULL(resVal, StorageAttribute.ALPHA);
		} else {
			int itm = val1.getMgNumVal().NUM_2_LONG();
			try {
				fld = GetFieldOfContextTask(itm);
			} catch (Exception ex) {
				Logger.getInstance().writeExceptionToLog(ex);
				fld = null;
			}
			if (fld == null) {
				Logger.getInstance().writeExceptionToLog("ExpressionEvaluator.eval_op_varattr there is no control number " + itm);
				resVal.setStrVal("");
			} else {
				StorageAttribute attr = fld.getType();
				// Concatenation with "" turns the attribute character into a string.
				resVal.setStrVal("" + GetAttributeChar(attr));
			}
		}
	}

}

/*
 * Converts between Date values and fixed-pattern strings, trying a strict US-locale
 * SimpleDateFormat first and falling back to hand-built handling when it fails. Parse falls back
 * to splitting the text on delimiters into day, month, year, hour, minute and second fields.
 * ToString falls back to assembling four known patterns from DotNetToJavaDateHelper.DatePart
 * fields, padded by int2str.
 */
package com.torrazo.util;

import com.prirara.java.elemnts.DotNetToJavaDateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtils {

	public static Date Parse(String strDateTime) {
		// Starts at the epoch so that an empty string, which the formatter rejects, returns 1
		// January 1970 UTC instead of null.
		Date date = new Date();
		date.setTime(0);
		try {
			SimpleDateFormat formate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
			date  = formate.parse(strDateTime);		
		} catch (Exception e) {
			if (strDateTime.length() > 0){
				String[] tmpStrings;
				// split on any of '/', ' ', ':', '-'
				String delims = "[/ :\\-]";
				// The -1 limit keeps trailing empty fields. For "05-03-2021 14:07:09", which the
				// slash pattern rejects, this gives [05, 03, 2021, 14, 07, 09]. Fewer than six
				// fields throws out of the catch.
				tmpStrings = strDateTime.split(delims,-1);
				 // The deprecated constructor wants the year minus 1900 and a zero-based month, so
				 // the example becomes year 121, month 2, day 5, 14:07:09 local time.
				 date = new Date(Integer.parseInt(tmpStrings[2]) - 1900, Integer.parseInt(tmpStrings[1]) - 1, Integer.parseInt(tmpStrings[0]), Integer.parseInt(tmpStrings[3]), Integer.parseInt(tmpStrings[4]) ,Integer.parseInt(tmpStrings[5]));			
			}
		}
		return date;
	}
	
	/**
	 * Pads to two digits: 7 gives "07", and 12 stays "12".
	 */
	private static String int2str(int dateVal) {
		if (dateVal > 9)
			return Integer.valueOf(dateVal).toString();
		else
			return "0"+ dateVal;
	}

	public static String ToString(Date date, String formatStr) {
		String dateTimeString;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat(formatStr, Locale.US);
			dateTimeString = dateformat.format(date);
			}
		
		catch(RuntimeException ex){
			// Only these four patterns are rebuilt by hand. Each field number matches the Calendar
			// constant noted beside it.
			if (formatStr.equals("dd/MM/yyyy HH:mm:ss")) {
				StringBuilder dateTimeTmpString = new StringBuilder();
				
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(5/*Calendar.DAY_OF_MONTH*/, date, false))).append("/");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(2/*Calendar.MONTH*/, date, false))).append("/");
				dateTimeTmpString.append(DotNetToJavaDateHelper.DatePart(1/*Calendar.YEAR*/, date, false)).append(" ");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(11/*Calendar.HOUR_OF_DAY*/, date, false))).append(":");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(12/*Calendar.MINUTE*/, date, false))).append(":");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(13/*Calendar.SECOND*/, date, false)));
				dateTimeString = dateTimeTmpString.toString();
			} else if (formatStr.equals("HH:mm:ss.f")) {
				StringBuilder dateTimeTmpString = new StringBuilder();
				// Adding 49 ms makes truncating the milliseconds to tenths round them. For .730,
				// adding 49 gives .779, which writes 7.
				date = new Date(date.getTime() + 49);
				
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(11/*Calendar.HOUR_OF_DAY*/, date, false))).append(":");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(12/*Calendar.MINUTE*/, date, false))).append(":");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(13/*Calendar.SECOND*/, date, false))).append(".");
				
				dateTimeString = dateTimeTmpString.toString();
				
				if (DotNetToJavaDateHelper.DatePart(14/*Calendar.MILLISECOND*/, date, false) % 100 > 50) {
					dateTimeTmpString = new StringBuilder();
					dateTimeTmpString.append(String.valueOf(dateTimeString)).append((DotNetToJavaDateHelper.DatePart(14/*Calendar.MILLISECOND*/, date, false) / 100));
					dateTimeString = dateTimeTmpString.toString();
				}
				else{
					dateTimeTmpString = new StringBuilder();
					dateTimeTmpString.append(String.valueOf(dateTimeString)).append((DotNetToJavaDateHelper.DatePart(14/*Calendar.MILLISECOND*/, date, false) / 100));
					dateTimeString = dateTimeTmpString.toString();
				}
				
			} else if (formatStr.equals("dd/MM/yyyy")) {
				StringBuilder dateTimeTmpString = new StringBuilder();
				
				
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(5/*Calendar.DAY_OF_MONTH*/, date, false))).append("/");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(2/*Calendar.MONTH*/, date, false))).append("/");
				dateTimeTmpString.append(DotNetToJavaDateHelper.DatePart(1/*Calendar.YEAR*/, date, false));
				dateTimeString = dateTimeTmpString.toString();
			} else if (formatStr.equals("HH:mm:ss")) {
				StringBuilder dateTimeTmpString = new StringBuilder();
				
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(11/*Calendar.HOUR_OF_DAY*/, date, false))).append(":");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(12/*Calendar.MINUTE*/, date, false))).append(":");
				dateTimeTmpString.append(int2str(DotNetToJavaDateHelper.DatePart(13/*Calendar.SECOND*/, date, false))).append(".");
				
				dateTimeString = dateTimeTmpString.toString();
			} else{
				// Any other pattern logs the message and yields an empty string.
				System.out.println(ex.getMessage());
				StringBuilder dateTimeTmpString = new StringBuilder();
				dateTimeString = dateTimeTmpString.toString();
			}
			
		}
		
		return dateTimeString;
	}


}

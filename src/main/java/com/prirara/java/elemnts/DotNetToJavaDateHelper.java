package com.prirara.java.elemnts;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DotNetToJavaDateHelper {

	/**
	 * Returns a part of a date, as .NET DatePart does: the month is 1-based.
	 * @param calendarField a java.util.Calendar field (YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, ...)
	 * @param date
	 * @param utc true to take the part in UTC, false in the default time zone
	 */
	public static int DatePart(int calendarField, Date date, boolean utc) {
		Calendar calendar = utc ? Calendar.getInstance(TimeZone.getTimeZone("UTC")) : Calendar.getInstance();
		calendar.setTime(date);
		int part = calendar.get(calendarField);
		if (calendarField == Calendar.MONTH)
			part++;
		return part;
	}

	/**
	 * @return the current date and time
	 */
	public static Date today() {
		return new Date();
	}
}

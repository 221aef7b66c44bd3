/*
 * Builds cached month and weekday name tables, using either a caller string split into
 * 10-character slots or PICInterface defaults. The first call fills each table, and later calls
 * return the same array whatever they pass.
 */
package com.torrazo.util;

// get months and days from Magic application
public class DateUtil {
	private final static int DATE_MONTH_LEN = 10;
	private final static int DATE_DOW_LEN = 10;
	private static String[] _localMonths = new String[13];
	private static String[] _localDays = new String[8];
	
	public static String[] getLocalMonths(String months)
	{
		
		// An empty slot 0 marks the table as unfilled. Both branches set slot 0, so the table is
		// filled only once.
		if (_localMonths[0] == null) // first time
		{
			if (months != null)
			{
				_localMonths[0] = PICInterface.date_month_str[0];
				for (int i = 1; i < _localMonths.length; i++)
				{
					// The slot that reaches or passes the end of the string takes the rest and
					// pads it with spaces to 10 characters. With a 115-character string, slot 12
					// takes characters 110 to 114 and adds five spaces.
					if (i*DATE_MONTH_LEN >= months.length())
					{
						_localMonths[i] = months.substring((i-1) * DATE_MONTH_LEN);
						while (DATE_MONTH_LEN - _localMonths[i].length() > 0)
							_localMonths[i] += " ";

					}
					else
						_localMonths[i] = months.substring((i-1) * DATE_MONTH_LEN, i*DATE_MONTH_LEN);

				}
			}
			else // use the default names
			{
				for (int i = 0; i < _localMonths.length; i++)
					_localMonths[i] = 	PICInterface.date_month_str[i];
			}
		}

		return _localMonths;
	}
	
	public static String[] getLocalDays(String days)
	{
		if (_localDays[0] == null) // first time
		{
			if (days != null)
			{
				// Slot 0 always comes from the defaults, and days 1 to 7 come from the caller's
				// text.
				_localDays[0] = PICInterface.date_dow_str[0];
				for (int i = 1; i < _localDays.length; i++)
				{
					if (i*DATE_DOW_LEN >= days.length())
					{
						_localDays[i] = days.substring((i-1) * DATE_DOW_LEN);
						while (DATE_DOW_LEN - _localDays[i].length() > 0)
							_localDays[i] += " ";

					}
					else
						_localDays[i] = days.substring((i-1) * DATE_DOW_LEN, i*DATE_DOW_LEN);
							
				}
			}
			else // use the default names
			{
				for (int i = 0; i < _localDays.length; i++)
					_localDays[i] = 	PICInterface.date_dow_str[i];
			}
		}

		return _localDays;
	}
}

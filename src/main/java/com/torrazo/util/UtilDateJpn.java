package com.torrazo.util;

public class UtilDateJpn {
	// index of array
	private static final int IDX_LOWERCASE_ALPHA = 1;
	private static final int IDX_UPPERCASE_ALPHA = 0;
	private static final int IDX_KANJI           = 2;
	private static final int IDX_YEAR = 0; // of StartDayOfGengo
	private static final int IDX_MONTH = 1; // of StartDayOfGengo
	private static final int IDX_DAY = 2; // of StartDayOfGengo
	private static final int IDX_DOY = 3; // of StartDayOfGengo

	private static final int MAX_GENGO = 5;
	private static int MaxGengo = MAX_GENGO;
	
	////////////////////
	// JP

	// day-of-week names, indexed 1 (Sunday) to 7 (Saturday)
	private static String[] JweekStr = { "   ",
		"\u65e5\u66dc\u65e5",
		"\u6708\u66dc\u65e5",
		"\u706b\u66dc\u65e5",
		"\u6c34\u66dc\u65e5",
		"\u6728\u66dc\u65e5",
		"\u91d1\u66dc\u65e5",
		"\u571f\u66dc\u65e5" };

	private static String[] JmonthStr = { "",
		/* 1 */" 1\u6708", " 2\u6708", " 3\u6708", " 4\u6708", " 5\u6708", " 6\u6708",      
		/* 7 */" 7\u6708", " 8\u6708", " 9\u6708", "10\u6708", "11\u6708", "12\u6708" };

	private static String[][] GengoStr = { { "?", "?", "????" },
			{ "M", "m", "\u660e\u6cbb" }, { "T", "t", "\u5927\u6b63" },
			{ "S", "s", "\u662d\u548c" }, { "H", "h", "\u5e73\u6210" },
			{ "?", "?", "\uff1f\uff1f" },
			{ "?", "?", "\uff1f\uff1f" },
			{ "?", "?", "\uff1f\uff1f" } };
			// year, month, day, days offset from 1/1
	private static int[][] StartDayOfGengo = {
		{ 1, 1, 1, 1 },
		{ 1868, 9, 8, 252 },
		{ 1912, 6, 30, 212 },
		{ 1926, 12, 25, 359 },
		{ 1989 , 1 , 8, 8 },
		new int[4], new int[4], new int[4]
	}; 
	
	public static String[] getArrayDow()
	{
		return JweekStr;
	}

	public static String getStrDow(int intIdx)
	{
		int i = ((intIdx < 0) || (7 < intIdx)) ? 0 : intIdx;
		return JweekStr[i];
	}
	
	public static String convertStrMonth(int month)
	{
		int i = ((month < 0) || (12 < month)) ? 0 : month;
		return JmonthStr[i];
	}
	
	public static int date_jpn_year_ofs(int intYear, int intDoy) {
		int i = 0, intIdxNow;
		if ((intYear < 1) || (intDoy < 1))
		{
			return i;
		}

		for (intIdxNow = MaxGengo - 1; intYear < StartDayOfGengo[intIdxNow][IDX_YEAR]; intIdxNow--);
		if ((intYear == StartDayOfGengo[intIdxNow][IDX_YEAR])
				&& (intDoy < StartDayOfGengo[intIdxNow][IDX_DOY])) {
			intIdxNow--;
		}

		return (intYear - StartDayOfGengo[intIdxNow][IDX_YEAR]+1);
	}

	// Convert the year (Gregorian) to a Japanese Gengo (ZZZZ)
	public static String date_jpn_yr_2_a(int intYear, int intDoy, boolean isKanji) {
		int intIdxNow;
		String strRet;

		if ((intYear < 1) || (intDoy < 1))
		{
			intIdxNow = 0;
		} else {
			// Determine index to the Gengo table
			for (intIdxNow = MaxGengo - 1; intYear < StartDayOfGengo[intIdxNow][IDX_YEAR]; intIdxNow--);
			if ((intYear == StartDayOfGengo[intIdxNow][IDX_YEAR])
						&& (intDoy < StartDayOfGengo[intIdxNow][IDX_DOY]))
			{
				intIdxNow--;
			}
		}

		// Get Gengo name
		if (isKanji) {
			strRet = GengoStr[intIdxNow][IDX_KANJI];
		} else {
			strRet = GengoStr[intIdxNow][IDX_UPPERCASE_ALPHA];
		}

		return strRet;
	}

	private static int date_jpn_yr_4_a(String ucp_str, int s_len) {
		// Convert the Japanese Gengo to year (Gregorian)
		int i = 0;
		int s_maxgen = MaxGengo - 1;
		if (s_len > 0)
		{
			if (s_len > 1) {
				ucp_str = UtilStrByteMode.leftB(ucp_str, s_len);
			}
			for (; s_maxgen > 0; s_maxgen--) {
				if (s_len == 1) { // check 1-byte table
					if ((ucp_str.equals(GengoStr[s_maxgen][IDX_UPPERCASE_ALPHA]))
							|| (ucp_str.equals(GengoStr[s_maxgen][IDX_LOWERCASE_ALPHA])))
					{
						break;
					}
				} else if(s_len > 1) {
					String GengoStrWork = UtilStrByteMode.leftB(GengoStr[s_maxgen][IDX_KANJI], s_len);
					if (ucp_str.equals(GengoStrWork)) {
						break; // Found it, always check 2-byte
					}
				}
			}
		}

		if (s_maxgen > 0) {
			i = StartDayOfGengo[s_maxgen][IDX_YEAR];
		} else {
			String GengoStrWork = ucp_str.substring(0, 1);
			if (GengoStrWork.equals(" ") || GengoStrWork.equals("?")) {
				i = 1; // first year of a young generation to fill empty values
				// with
				// underlines
			}
		}
		return i;
	}

	/**
	 * Scan the Date value for Era Name.
	 * Assume that Date value is valid with respect to Picture value.
	 * @param strDate
	 * @param strPicture
	 * @param intStartPos
	 * @return strBuff - Era name in Date value or null
	 */
	private static String getEraNameStrInDate(String strDate, String strPicture, int intStartPos)
	{
		String strBuff = null;
		int intPicIdxOfs = 0;
		int intLetters;
		
		for (int i = intStartPos; (i + intPicIdxOfs) < strPicture.length(); i++) 
		{
			if (strPicture.charAt(i+intPicIdxOfs) == '\u0017')
			{
				intLetters = 1;
			}
			else if (strPicture.charAt(i+intPicIdxOfs) == '\u0018')
			{
				intLetters = 1;
			}
			else if (strPicture.charAt(i+intPicIdxOfs) == '\u0019')
			{
				intLetters = 2;
			}
			else
			{
				if (i < strDate.length() && !UtilStrByteMode.isHalfWidth(strDate.charAt(i)) && UtilStrByteMode.isHalfWidth(strPicture.charAt(i+intPicIdxOfs)))
					intPicIdxOfs++;
				continue;
			}
			strBuff = strDate.substring(i, Math.min(i + intLetters, strDate.length()));
			break;
		}
		return strBuff;
	}

	/**
	 * Scan the Picture for the length of the Era Name in Date.
	 * Assume that Date value is valid with respect to Picture value.
	 * @param strPicture  - pic
	 * @param intStartPos - index to Date value and Picture value
	 * @return intLetters - the length of Era Name in Date
	 */
	private static int getEraNameLenInPicture(String strPicture, int intStartPos)
	{
		int intLetters = 0;

		for (int i = intStartPos; i < strPicture.length(); i++) 
		{
			if (strPicture.charAt(i) == '\u0017')
			{
				intLetters = 1;
			}
			else if (strPicture.charAt(i) == '\u0018')
			{	
				intLetters = 2;
			}
			else if (strPicture.charAt(i) == '\u0019')
			{
				intLetters = 4;
			}

			if (intLetters > 0)
				break;
		}
		return intLetters;
	}

	/**
	 * Get start year of Era
	 * @param strDate	  - value of date field
	 * @param strPicture  - pic
	 * @return start year of Era name or zero if it is invalid to be an Era name
	 */
	public static int getStartYearOfEra(String strDate, String strPicture)
	{
		int intStartYearOfEra = 0;
		
		String strEra = getEraNameStrInDate(strDate, strPicture, 0);
		if (strEra != null)
		{
			int intEraLen = getEraNameLenInPicture(strPicture, 0);
			if(intEraLen != 0)
			{
				intStartYearOfEra	  = date_jpn_yr_4_a(strEra, intEraLen);
			}
		}
		return intStartYearOfEra;
	}
	
	/**
	 * Add Extra Gengo Information to the tables
	 * @param strExtraGengo - Information about the Extra Gengo in a special format.
	 * Each Gengo is in the following format: 
	 * xxxx/mm/dd,nnn,YYY where 
	 * xxxx is the starting year
	 * mm is the month
	 * dd is the day
	 * nnn is the number of days from 1/1 of the year (xxxx)
	 * YYY is the uppercase letter, the lowercase letter and then the kanji name of the Gengo.
	 * Several Gengo entries are separated by semicolon.
	 */
	public static void addExtraGengo(String strExtraGengo)
	{
		// extract the data according to the information above. 
		String[] strGengoInfo = strExtraGengo.split(";");
		
		for(int i=0; i<strGengoInfo.length; i++)
		{
			if(strGengoInfo[i].length() > 0)
			{
				String[] strTok = strGengoInfo[i].split(",");
				if(strTok.length==3 && strTok[0].length()>0 && strTok[1].length()>0 && strTok[2].length()>0)
				{
					String[] strDate = strTok[0].split("/");
					if(strDate.length==3 && strDate[0].length()>0 && strDate[1].length()>0 && strDate[2].length()>0)
					{
						GengoStr[MaxGengo][IDX_UPPERCASE_ALPHA]=strTok[2].substring(0,1);
						GengoStr[MaxGengo][IDX_LOWERCASE_ALPHA]=strTok[2].substring(1,2);
						GengoStr[MaxGengo][IDX_KANJI] = strTok[2].substring(2);/* This is the kanji for the Gengo Name */  
						
						// set the start date fields of the Gengo
		    			StartDayOfGengo[MaxGengo][IDX_YEAR] = Integer.parseInt(strDate[0]);
		    			StartDayOfGengo[MaxGengo][IDX_MONTH] = Integer.parseInt(strDate[1]);
		    			StartDayOfGengo[MaxGengo][IDX_DAY] = Integer.parseInt(strDate[2]);
		    			StartDayOfGengo[MaxGengo][IDX_DOY] = Integer.parseInt(strTok[1]);
		    			
		    			MaxGengo++;
					}
				}
			}
		}
	}
}

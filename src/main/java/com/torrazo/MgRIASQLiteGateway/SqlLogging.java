/*
 * Writes diagnostic lines for the SQLite gateway through the shared Logger singleton, covering
 * range bounds, single result variables, whole descriptor areas and numeric fields. Each static
 * method takes an already-filled structure, switches on its type tag and then on its length, and
 * formats the stored data by turning it into a string and reparsing it as a short, long, float or
 * double. The methods share no state with each other. A caller only has to fill the structure
 * before passing it in, because its fields are read directly.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.util.Logger;

public class SqlLogging 
{
	/*-------------------------------------------------------------------------
	*
	* Function Name: LogRngSlct
	* Description: For debug purposes in dev mode
	* 
	* Arguments
	* range - range to log
	* 
	ReturnType: none
	------------------------------------------*/
	public static void LogRngSlct(RangeData range)
	{

		// The header goes to the dev log first so that the two bound-type lines that follow can be
		// read as one entry.
		Logger.getInstance().writeDevToLog("RangeData");

		// Calls getType on the min bound with no null check, so both bounds of the range must be
		// set. A type outside the three listed cases is still logged, as UNDEFINED.
		switch (range.getMin().getType())
		{
			case RANGE_NO_VAL:
				Logger.getInstance().writeDevToLog("min_typ - DB_RNG_NO_VAL");
				break;
			case RANGE_PARAM:
				Logger.getInstance().writeDevToLog("min_typ - DB_RNG_PARAM");
				break;
			case RANGE_MIN_MAX:
				Logger.getInstance().writeDevToLog("min_typ - DB_RNG_MIN_MAX");
				break;
			default:
				Logger.getInstance().writeDevToLog("min_typ - UNDEFINED");
				break;
		}

		// The max bound is reported the same way as the min bound, with its own prefix.
		switch (range.getMax().getType())
		{
			case RANGE_NO_VAL:
				Logger.getInstance().writeDevToLog("max_typ - DB_RNG_NO_VAL");
				break;
			case RANGE_PARAM:
				Logger.getInstance().writeDevToLog("max_typ - DB_RNG_PARAM");
				break;
			case RANGE_MIN_MAX:
				Logger.getInstance().writeDevToLog("max_typ - DB_RNG_MIN_MAX");
				break;
			default:
				Logger.getInstance().writeDevToLog("max_typ - UNDEFINED");
				break;
		}
	}

    public static void sql3LogSqldataOutput(Sql3SqlVar sqlVar)
    {
		// A null indicator equal to S_False marks the value as NULL, so the type switch is skipped
		// and only the NULL line is written.
		if (sqlVar.nullIndicator == SqliteConstants.S_False)
		{
            Logger.getInstance().writeToLog(true, "\n\tRESULT: NULL");
		}
		else switch (sqlVar.sqlType)
		{
			case SQL3TYPE_I2:
			case SQL3TYPE_I4:
			case SQL3TYPE_UI1:
                // Only lengths 1, 2 and 4 are handled; any other integer length writes nothing.
                switch (sqlVar.sqlLen)
                {
                    case 1:
                        Logger.getInstance().writeToLog(true, " \n\tRESULT: %1$s", sqlVar.sqlData);
                        break;
                    case 2:
                        // The string form is reparsed into the width given by sqlLen. For example,
                        // "300" with length 2 logs 300, but "40000" with length 2 throws
                        // NumberFormatException out of this method.
                        Logger.getInstance().writeToLog(true, " \n\tRESULT: %1$s", Short.parseShort(sqlVar.sqlData.toString()));
                        break;
                    case 4:
                        Logger.getInstance().writeToLog(true, " \n\tRESULT: %1$s", Long.parseLong(sqlVar.sqlData.toString()));
                        break;
                }
				break;

			case SQL3TYPE_R4:
			case SQL3TYPE_R8:
                // A length of 4 is parsed as float and 8 as double; any other length writes
                // nothing.
                switch (sqlVar.sqlLen)
                {
                    case 4:
                        Logger.getInstance().writeToLog(true, " \n\tRESULT: %1$s", Float.parseFloat(sqlVar.sqlData.toString()));
                        break;
                    case 8:
                        Logger.getInstance().writeToLog(true, " \n\tRESULT: %1$s", Double.parseDouble(sqlVar.sqlData.toString()));
                        break;
                }
				break;

			case SQL3TYPE_BSTR:
                // The length only chooses the label: a length of 39 gets the plain RESULT label,
                // while 40 or more gets the TRUNCATED TO 40 label.
                if (sqlVar.sqlLen < 40)
                    Logger.getInstance().writeToLog(true, "\n\tRESULT: %1$s", sqlVar.sqlData);
                else
                    Logger.getInstance().writeToLog(true, "\n\tRESULT TRUNCATED TO 40: %1$s", sqlVar.sqlData);
                break;

			case SQL3TYPE_WSTR:
                if (sqlVar.sqlLen < 40)
                    Logger.getInstance().writeToLog(true, "\n\tRESULT: %1$s", sqlVar.sqlData);
                else
                    Logger.getInstance().writeToLog(true, "\n\tRESULT TRUNCATED TO 40: %1$s", sqlVar.sqlData);
                break;

			// A boolean is logged through its toString form, with no length check.
			case SQL3TYPE_BOOL:
				Logger.getInstance().writeToLog(true, " \n\tRESULT: %1$s", sqlVar.sqlData.toString());
				break;

			// Byte data is passed to the logger as the object itself.
			case SQL3TYPE_BYTES:
                    Logger.getInstance().writeToLog(true, " \n\tRESULT: %1$s", sqlVar.sqlData);
                break;

			case SQL3TYPE_STR:
                if (sqlVar.sqlLen < 40)
                    Logger.getInstance().writeToLog(true, "\n\tRESULT: %1$s", sqlVar.sqlData);
                else
                    Logger.getInstance().writeToLog(true, "\n\tRESULT TRUNCATED TO 40: %1$s", sqlVar.sqlData);
                break;

			case SQL3TYPE_DATE:
                if (sqlVar.sqlLen < 40)
                    Logger.getInstance().writeToLog(true, "\n\tRESULT: %1$s", sqlVar.sqlData);
                else
                    Logger.getInstance().writeToLog(true, "\n\tRESULT TRUNCATED TO 40: %1$s", sqlVar.sqlData);
				break;
		}

    }

	

    /*
   *
   * Function Name: sql3LogSqlda
   * Description:	   Log sqlda
   *
   * Arguments
   * sqlda - the descriptor area to log
   * desc - description
   *
   * Returns: none
   */
    public static void sql3LogSqlda(Sql3Sqlda sqlda, String desc)

    {

        // fullDate lives outside the loop, so each date column's call receives the text and length
        // left by the previous date column.
        String fullDate = "";
        String tmp;

        // The header, name and counts are written first, so each descriptor's variable lines
        // follow their own header in the log.
        Logger.getInstance().writeToLog(true, "SQLDA %1$s", desc);

        Logger.getInstance().writeToLog(true, "name = %1$s", sqlda.name);
        Logger.getInstance().writeToLog(true, "sqln = %1$s", sqlda.sqln);
        Logger.getInstance().writeToLog(true, "sqld = %1$s", sqlda.sqld);

        // The loop is bounded by sqln, not sqld, so sqlVars must hold at least sqln entries or
        // get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < sqlda.sqln; i++)
        {

            Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqlname.data = %2$s ---------------------------", i, sqlda.sqlVars.get(i).sqlName);
            Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqltype = %2$s", i, sqlda.sqlVars.get(i).sqlType);
            Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqllen = %2$s", i, sqlda.sqlVars.get(i).sqlLen);
            // When data is null, "null" is logged and continue skips the toString call below,
            // which would otherwise throw.
            if (sqlda.sqlVars.get(i).sqlData == null)
            {
                Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", i, "null");
                continue;
            }

            // The string form is taken once and reused by every parsing branch below.
            tmp = sqlda.sqlVars.get(i).sqlData.toString();
            switch (sqlda.sqlVars.get(i).sqlType)
            {
                case SQL3TYPE_BSTR:
                case SQL3TYPE_WSTR:

                    // As in the single-result logger, 40 is the threshold at which the label
                    // changes.
                    if (sqlda.sqlVars.get(i).sqlLen < 40)
                    {
                        Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", i, tmp);
                    }
                    else
                    {
                        Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s (TRUNCATED TO 40)", i, tmp);
                    }
                    break;


                // A boolean variable logs nothing beyond its name, type and length lines.
                case SQL3TYPE_BOOL:
                    break;

                case SQL3TYPE_STR:
                    // Both branches write the same format, so for plain strings the length changes
                    // nothing.
                    if (sqlda.sqlVars.get(i).sqlLen < 40)
                    {
                        Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", i, sqlda.sqlVars.get(i).sqlData);
                    }
                    else
                    {
                        Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", i, sqlda.sqlVars.get(i).sqlData);
                    }
                    break;

                case SQL3TYPE_DATE:
                    // Only date types other than the two DATETIME-to-char kinds are cracked and
                    // logged; those two kinds log no data line.
                    if (sqlda.sqlVars.get(i).dateType != SqliteEnums.DateType.DATETIME_TO_CHAR &&
                            sqlda.sqlVars.get(i).dateType != SqliteEnums.DateType.DATETIME4_TO_CHAR)
                    {
                        // The RefObject wrapper lets libDateCrack replace the string, and the
                        // replaced value is read back on the next line.
                        RefObject<String> fullDateRef = new RefObject<String>(fullDate);
                        sqlda.sqliteGateway.sqliteLow.libDateCrack(tmp, fullDateRef, fullDate.length(), sqlda.sqlVars.get(i).sqlLen, null);
                        fullDate = fullDateRef.argvalue;
                        Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", i, fullDate);
                        break;
                    }

                    break;

                case SQL3TYPE_I2:
                case SQL3TYPE_I4:
                case SQL3TYPE_UI1:
                    // The integer widths match those in sql3LogSqldataOutput, but the value is
                    // wrapped in colons and tagged "(integer)".
                    switch (sqlda.sqlVars.get(i).sqlLen)
                    {
                        case 1:
                            Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", i, tmp);
                            break;
                        case 2:
                            Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", i, Short.parseShort(tmp));
                            break;
                        case 4:
                            Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", i, Long.parseLong(tmp));
                            break;
                    }
                    break;

                case SQL3TYPE_R4:
                case SQL3TYPE_R8:
                    // As with integers, a length other than 4 or 8 writes no data line.
                    switch (sqlda.sqlVars.get(i).sqlLen)
                    {
                        case 4:
                            Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (float)", i, Float.parseFloat(tmp));
                            break;
                        case 8:
                            Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (double)", i, Double.parseDouble(tmp));
                            break;
                    }
                    break;
            }
            }

    }
	
	
    /*
   *
   * Function Name: sql3LogNumberFld
   * Description:	   Log number from sqlvar
   *
   * Arguments
   * sqlvar - retrieved data
   *
   * Returns: none
   */
    public static void sql3LogNumberFld(Sql3SqlVar sqlvar)
    {
        short shortData;
        long dbIntData;
        float dbFloatData;
        // The real types share this branch with I2 and I4, so the length and the affinity choose
        // how the value is parsed, not the type tag.
        switch (sqlvar.sqlType)
        {
            case SQL3TYPE_I2:
            case SQL3TYPE_I4:
            case SQL3TYPE_R4:
            case SQL3TYPE_R8:
                // A length of 2 is parsed as short even when the type is R4 or R8.
                if (sqlvar.sqlLen == 2)
                {
                	shortData = Short.parseShort(sqlvar.sqlData.toString());
                    Logger.getInstance().writeToLog(true, "SQL3LogNumberFld(): sqlvar.SqlData = %1$s", shortData);
                }
                else if (sqlvar.sqlLen == 4)
                {
                    // With length 4, a REAL affinity value such as "2.5" is parsed as float and
                    // logs 2.5. The same text under another affinity would reach Long.parseLong
                    // and throw NumberFormatException.
                    if (sqlvar.typeAffinity == SqliteEnums.TypeAffinity.TYPE_AFFINITY_REAL)
                    {
                    	dbFloatData = Float.parseFloat(sqlvar.sqlData.toString());
                        Logger.getInstance().writeToLog(true, "SQL3LogNumberFld():sqlvar.SqlData = %1$s", dbFloatData);
                    }
                    else
                    {
	                    dbIntData = Long.parseLong(sqlvar.sqlData.toString());
	                    Logger.getInstance().writeToLog(true, "SQL3LogNumberFld():sqlvar.SqlData = %1$s", dbIntData);
                    }
                }
                else
                {
                    // Other lengths, such as 8, are logged as the raw object without parsing.
                    Logger.getInstance().writeToLog(true, "SQL3LogNumberFld(): sqlvar.SqlData = %1$s", sqlvar.sqlData);
                }

                break;

            default:
                // This check uses <= where the other methods use <, so a length of exactly 40 is
                // printed here, while the other methods give it the truncated label.
                if (sqlvar.sqlLen <= 40)
                    Logger.getInstance().writeToLog(true, "SQL3LogNumberFld(): sqlvar.SqlData = %1$s", sqlvar.sqlData);
                else
                    Logger.getInstance().writeToLog(true, "SQL3LogNumberFld(): sqlvar->sqllen bigger than 40, db_crsr->buf is not printed");

                break;
        }

    }
    
	public final String sql3PartBinaryToStr2(String pd, String sd, long sm)
    {
        return("");
    }

    private long sql3PartVarbinaryToStr2(String pd, String sd, long sm)
    {
        return 0L;
    }

    public final long sql3VarbinaryToStr(String dest,
                               long s_size_in_bytes,
                               String source,
                               long s_byte_oriented_size)
    {
        return 0L;
    }

    public final String sql3BinaryToStr(String dest,
                                 int  s_size_in_chars,
                                 String source,
                                 long s_byte_oriented_size)
     {
         return("");
     }

    public final String sql3BinaryToStrLogical(String source, String b, long b_size)
    {
        return("");
    }

}

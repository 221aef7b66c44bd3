/*
 * Converts field values and date/time digit strings into the text forms used in SQLite statements,
 * and maps blob fields to SQLite types. sql3AddValSqldata writes one field's value into a
 * caller-supplied holder, shaped by the field's SQL type, and returns a length. The date and time
 * helpers cut fixed-position digit strings into dash- and colon-separated text. The instance keeps
 * two maps, one from data source definitions to Sql3Dbd and one from adapter cursors to
 * GatewayCursor. sql3ReadAllBlobs reads the cursor map, so a cursor must be registered there
 * before its blobs are read.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {
	private static int[] $SWITCH_TABLE$com$torrazo$MgRIASQLiteGateway$SqliteEnums$Sql3Type;
	/**
	 * Keyed by the DataSourceDefinition of a cursor's definition; sql3ReadAllBlobs looks up
	 * entries through dbCrsr.getDefinition().DataSourceDefinition.
	 */
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	/**
	 * sql3ReadAllBlobs reads the output sqlVars and nullIndicator of the GatewayCursor stored
	 * here. The adapter cursor must be registered before that call, because the lookup result is
	 * dereferenced for every blob field.
	 */
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
	
	/*
	 * Add Field Value to SQLDATA
	 * RETURN:
	 *   actual length of the value where it is computed for the datatype, otherwise 0
	 */
	public final int sql3AddValSqldata (RefObject<Object> sqldata, int sqldatasize, SqliteEnums.Sql3Type datatype,
			int datalen, DBField fld,	Object val, int quotes, boolean isMinRange) {
		// Used only in the REAL branch, which builds it up from zero into the largest value the
		// column's precision allows.
		double maxValForDigits = 0;
		int actualLen = 0;
		
		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): >>>>>");
		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): SQL3 type field Name = %1$s, field length = %2$s, datatype - %3$s", fld.getDbName(), datalen, datatype);
		// Starts the holder as an empty string, so any branch that assigns nothing (default, or a
		// date type whose storage is not a string) hands back "".
		sqldata.argvalue = "";
		
		// Branches are picked by the entry found for datatype.ordinal(). Several branches just
		// pass val through unchanged and leave the returned length at 0.
		switch ($SWITCH_TABLE$com$torrazo$MgRIASQLiteGateway$SqliteEnums$Sql3Type()[datatype.ordinal()]) {
			case 4:
			case 5:
			case 6:
			case 28:
				sqldata.argvalue = val;
				break;	
			
			case 7:
				sqldata.argvalue = val;
				break;
				
			case 11:
				sqldata.argvalue = val;
				break;
				
			case 12:
				// val must be a String holding a decimal number; Double.parseDouble throws
				// NumberFormatException for anything else.
				double dVal = Double.parseDouble((String) val);

				// "numeric" field may be retrieved as REAL (E.g. to count SUM).
				// The value in "numeric" field is limited to a precision specified
				// in the definition of that field, so the value is adjusted to that
				// field precision.
				
				String dbType;
				dbType = fld.getDbType();
				
				// A null or empty database type skips the clamp, and the value is stored as
				// parsed.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
					dbType = dbType.toUpperCase();
				
				  if (dbType.contains("NUMERIC") || (dbType.contains("DECIMAL"))){
							// Appends one nine per whole digit and then one nine per decimal
							// place; divider grows after each add. For whole=3, dec=2 the integer
							// loop gives 9, 99, 999, and the fraction loop adds 0.9 and 0.09,
							// giving about 999.99.
							for (int i=0; i < fld.getWhole(); i++) {
					        	maxValForDigits = maxValForDigits * 10 + 9;
					        }
							double divider=10;
					        for (int i=0; i < fld.getDec(); i++, divider *= 10) {
					        	maxValForDigits += (double)9 / divider;
					        }
					        
					        // Only values above the maximum are clamped; negative values are never
					        // checked against a lower bound here.
					        if(dVal > maxValForDigits )
					        	dVal = maxValForDigits;
					  }
				  }
				val = Double.valueOf(dVal);
				// Double.toString gives the stored text, for example 999.99 becomes "999.99",
				// while very large or small magnitudes come out in exponent form such as "1.0E7".
				sqldata.argvalue = val.toString();
				break;
				
			case 15:
				sqldata.argvalue = val;
				break;
				
			case 17:
			case 21:
				datalen--;
				// val must be a String; surrounding blanks are removed before any comparison and
				// before the length is measured.
				String numeric = ((String)val).trim();

				dbType = fld.getDbType();
				
				if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
					dbType = dbType.toUpperCase();
				
				  if (dbType.contains("NUMERIC") || (dbType.contains("DECIMAL"))){
					  // limit the value to the largest value of the column's precision
						String max_numeric = "";
						String.format("%1$-" + fld.getWhole() + fld.getDec() + "1s", max_numeric).replace(' ', '9');
						char[] max_numeric_temp = max_numeric.toCharArray();
						max_numeric_temp[fld.getWhole()] = '.';
						max_numeric = max_numeric_temp.toString();

					    if (numeric.compareTo(max_numeric) > 0  ||
					          (fld.getDec() == 0 && numeric.length() > max_numeric.length()))
					        numeric = max_numeric;
					  	}
					}
				sqldata.argvalue =String.format("%1$s", numeric);
				// The reported length is that of the trimmed text, for example " 12.5 " gives
				// "12.5" and 4.
				actualLen = numeric.length();
				break;
				
			case 18:
				// For NUMERIC_STRING storage outside a NORMAL definition, the value is sent as the
				// bytes of its string form in the platform default charset, and the length stays
				// 0. Otherwise it passes through and the declared datalen is reported.
				if (fld.getStorage() == Enums.FldStorage.NUMERIC_STRING &&
						fld.getDataSourceDefinition() != Enums.DatabaseDefinitionType.NORMAL)
					  {
						sqldata.argvalue = val.toString().getBytes();
					}
					else
					{
						actualLen = datalen;
						sqldata.argvalue = val;
					}
					break;
				
			case 19: {
				String min_numeric;
				String max_numeric;
				double min_dbl;
				double max_dbl;
				// The default reported length is one less than datalen; the quote cases below may
				// replace it with the trimmed length of val.
				int i = datalen - 1;
				
					if (fld.getStorage() != Enums.FldStorage.NUMERIC_FLOAT) 
					{
						// For quotes 1 and 2 the value passes unchanged with length datalen - 1.
						// Quotes 3 and 4 report the trimmed length unless the attribute is
						// UNICODE, for example "AB  " gives 2. Quotes 3 with a NUMERIC attribute
						// in a NORMAL definition trims the value itself. Any other quotes value
						// assigns nothing.
						switch(quotes)
						{
							case 1:
							case 3:
								sqldata.argvalue = val;
								if (quotes == 3) {
									if (fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.NUMERIC.getValue()
											&& fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL) {
										sqldata.argvalue = ((String) sqldata.argvalue).trim();
										// Leaves only the inner switch, so actualLen still becomes
										// datalen - 1 at the assignment after it.
										break;
									}
									if (fld.getAttr() != (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue())
										i = ((String) val).trim().length();
								}
								break;
							
							case 2:
							case 4:
								sqldata.argvalue = val;
								if (quotes == 4 && fld.getAttr() != (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue())
									i = ((String) val).trim().length();
								break;
							
							default:
								break;
						}
						actualLen = i;
						break;
					}	
					else{	// fld.getStorage() == NUMERIC_FLOAT
						if(isMinRange)
						{
							min_numeric = "";
							String.format("%1$" + fld.getWhole() + fld.getDec() + "1s", min_numeric).replace(' ', '9');
							char[] min_numeric_temp = min_numeric.toCharArray();
							min_numeric_temp[0] = '-';
							min_numeric_temp = min_numeric_temp.toString().toCharArray();
							min_numeric_temp[fld.getWhole()+1] = '.';
							
							min_numeric = min_numeric_temp.toString();
							min_dbl = Double.parseDouble(min_numeric);
							// A field length of 8 compares the value as a double; any other length
							// parses it as a float before comparing against the bound.
							if (fld.getLength() == 8)
							  {
							    if (Double.parseDouble((String) val) < min_dbl)
							    {
									sqldata.argvalue =(String.format("%1$s", min_numeric));
									actualLen = sqldata.toString().length();
									break;
							    }
							    sqldata.argvalue=val;
							    break;
							  }
							// numeric field stored as float
							if (Float.parseFloat((String)val) < min_dbl)
							{
									sqldata.argvalue =(String.format("%1$s", min_numeric));
									actualLen = min_numeric.length();
									break;
							}
							sqldata.argvalue=val;
							actualLen = sqldata.toString().length();
							break;
						}
						else{	// ! min_range
							max_numeric = "";
							String.format("%1$" + fld.getWhole() + fld.getDec() + "1s", max_numeric).replace(' ', '9');
							char[] max_numeric_temp = max_numeric.toCharArray();
							max_numeric_temp[fld.getWhole()] = '.';
							max_numeric = max_numeric_temp.toString();
							
							max_dbl = Double.parseDouble(max_numeric);
						  // Same split as the low-bound branch: length 8 compares as a double,
						  // other lengths as a float, and the bound text replaces val only when
						  // val exceeds it.
						  if (fld.getLength() == 8)
						  {
						    if (Double.parseDouble((String) val) > max_dbl)
						    {
								sqldata.argvalue =(String.format("%1$s", max_numeric));
								actualLen = sqldata.toString().length();
								break;
						    }
						    sqldata.argvalue=val;
						    actualLen = sqldata.toString().length();
						    break;
						  }
						  // numeric field stored as float
						  if (Float.parseFloat((String)val) > max_dbl)
						  {
								sqldata.argvalue =(String.format("%1$s", max_numeric));
								actualLen = sqldata.toString().length();
								break;
						  }
						  sqldata.argvalue=val;
						  actualLen = sqldata.toString().length();
						  break;
						}
					}
			}
			
			case 20:
				// Reports two less than datalen, for example 12 gives 10, whatever the quotes
				// value is; quotes outside 1 to 4 leave the holder empty.
				actualLen = datalen - 2;
				switch (quotes) {
					case 1:
					case 3:
						sqldata.argvalue = val;
						break;
					case 2:
					case 4:
						sqldata.argvalue = val;
						break;
					default:
						break;
				}
				break;
				
			case 25:
				// Only DATE_STRING or TIME_STRING storage passes the value on; any other storage
				// leaves the empty string set at entry.
				if (fld.getStorage() != Enums.FldStorage.DATE_STRING && fld.getStorage() != Enums.FldStorage.TIME_STRING)
					break;
				sqldata.argvalue = val;
				break;
				
			case 26:
				// Passed through, reporting the declared datalen as the length.
				sqldata.argvalue = val;
				actualLen = datalen;
				break;
				
			case 27:
				sqldata.argvalue = "";
				sql3Time ((String) val, isMinRange, sqldata.toString(), datalen);
				// The reported length is fixed, independent of datalen and of the value.
				actualLen = 16;
				break;
				
			default:
				break;
		}
		
		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): <<<<<");
		return actualLen;
	}

	public void sql3GetFullName(RefObject<String> fullName, int fullNameSize, DataSourceDefinition dbh, DatabaseDefinition dbDefinition, String fname)
	{
		// The full name is fname alone; the size, data source and database definition arguments
		// are not read. For example, "orders" gives "orders".
		fullName.argvalue = "";
		fullName.argvalue += fname;
	}   

	public int sql3DuplicateApos(String stmt, int stmtSizeInChars, String val,int valLen,
		char dupliChar)
	{
		return 0;
	}

	public void sql3ConvertToFullate(String outDate, int outDateSize, String inDate, int len, boolean until){
	}
	
	public void sql3ConvertToFullDate(String outDate, int outDateSize, String inDate, int len, boolean until){
	}

	public final void sql3DateToInternal(String inDate, RefObject<String> outDate, int len)
	{
	  String year, month, day;
	  short offset = 0;
	  Logger.getInstance().writeDevToLog("Sql3DateToInternal(): >>>>>");
	  
	  // Length 8 means yyyymmdd; any other length is read as yymmdd. Two-digit years below 50 get
	  // century 20 and the rest get 19. For example, "240315" gives "2024-03-15", "991231" gives
	  // "1999-12-31" and "20240315" gives "2024-03-15".
	  if (len == 8) // yyyymmdd
	  {
	    year = inDate.substring(0, 4);
	    offset = 4;
	  }
	  else 
	  {
	    // yymmdd
	    if (Integer.parseInt(inDate.substring(0,2)) < 50){
	    	int century = 20;
	    	// The century number is joined to the two digit characters as text, so a leading zero
	    	// is kept: 20 and "07" give "2007".
	    	year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
	    }
	    else
	    {
	    	int century = 19;
	    	year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
	    }
	    offset = 2;
	  }

	  // inDate must hold at least offset + 4 characters, or substring throws
	  // StringIndexOutOfBoundsException.
	  month = inDate.substring(offset, offset+2);
	  day = inDate.substring(offset+2, offset+2+2);
	  outDate.argvalue = String.format("%1$s-%2$s-%3$s", year, month, day);
	  Logger.getInstance().writeDevToLog("Sql3DateToInternal(): <<<<<< %1$s", outDate.argvalue);
	}
	
	public final void sql3TimeToInternal(String in_time, RefObject<String> outTime)
	{
	  String hour, minute, sec;

	  Logger.getInstance().writeDevToLog("Sql3TimeToInternal(): >>>>>");

	  // Expects hhmmss in the first six characters, for example "083015" gives "08:30:15"; no
	  // range checks are made on the parts.
	  hour = in_time.substring(0, 2);
	  minute = in_time.substring(2, 4);
	  sec = in_time.substring(4, 6);
	  outTime.argvalue = String.format("%1$s:%2$s:%3$s", hour, minute, sec);
	  Logger.getInstance().writeDevToLog("Sql3TimeToInternal(): <<<<<< %1$s", outTime.argvalue);
	}

	public final void sql3TimepartToInternal(String inTime, RefObject<String> outTime, int outTimeLen)
	{
	  Logger.getInstance().writeDevToLog("Sql3TimepartToInternal(): >>>>>");

	  // Same slicing as sql3TimeToInternal: the first six characters hhmmss become hh:mm:ss, and
	  // outTimeLen plays no part in the result.
	  String hour = inTime.substring(0, 2);
	  String min = inTime.substring(2, 4);
	  String sec = inTime.substring(4, 6);
	  outTime.argvalue = String.format("%1$s:%2$s:%3$s", hour, min, sec);
	  Logger.getInstance().writeDevToLog("Sql3TimepartToInternal(): <<<<<< %1$s", outTime.argvalue);
	}

	public final void sql3DateTimeToInternal(String inDate, String inTime, RefObject<String> out_date, int len)
	{
	  String year, month, day, hour, minute, second;
	  short offset;

	  Logger.getInstance().writeDevToLog("Sql3DateTimeToInternal(): >>>>>");
	  // Dates are read as in sql3DateToInternal: 8 characters means yyyymmdd, otherwise yymmdd
	  // with the 50 pivot on the two-digit year.
	  if (len == 8)  // yyyymmdd
	  {
	    year = inDate.substring(0, 4);
	    offset = 4;
	  }
	  else  // yymmdd
	  {
	    // 2digit year
	    if (Integer.parseInt(inDate.substring(0, 2)) < 50)        
	    {
	    	int century = 20;
	    	year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
	    }
	    else
	    {
	    	int century = 19;
	    	year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
	    }
	    Integer.parseInt(inDate.substring(0,2));
	    offset = 2;
	  }
	  month = inDate.substring(offset, offset+2);
	  day = inDate.substring(offset+2, offset+2+2);

	  // A null time yields midnight, so "20240315" with no time gives "2024-03-15T00:00:00".
	  if (inTime == null)
	  {
	    // no time value
	    hour = "00";
	    minute = "00";
	    second = "00";
	  }
	  else
	  {
	    hour = inTime.substring(0, 2);
	    minute = inTime.substring(2, 4);
	    second = inTime.substring(4, 6);
	  }

	  // The date and time are joined with a T, for example "20240315" and "083015" give
	  // "2024-03-15T08:30:15".
	  out_date.argvalue = String.format("%1$s-%2$s-%3$sT%4$s:%5$s:%6$s", year, month, day, hour, minute, second);
	  Logger.getInstance().writeDevToLog("Sql3DateTimeToInternal(): <<<<<< %1$s", out_date.argvalue);
	}


	public final void sql3Time(String inTime, boolean isMinRange, String outTime, long OutTimeLen) 
	{		
		Logger logger = Logger.getInstance();
		logger.writeDevToLog ("Sql3Time (): >>>>>");
		String hour, minute, sec;
		short hh, mm, ss;
		// inTime must start with six digits; parseShort throws NumberFormatException on anything
		// else.
		hour = inTime.substring(0, 2);
		minute = inTime.substring(2, 4);		
		sec = inTime.substring(4, 6);

		hh = Short.parseShort(hour);
		mm = Short.parseShort(minute);
		ss = Short.parseShort(sec);
		// An hour of 99 becomes 23, while minutes and seconds are kept as given.
		if (hh == 99)
			hh = 23;
		if (isMinRange )
			String.format("%2.2d:%2.2d:%2.2d.0000000", hh, mm, ss);
		else
			String.format("%2.2d:%2.2d:%2.2d.9999999", hh, mm, ss);

		logger.writeDevToLog ("Sql3Time (): <<<<<");
	}
		

	public final void sql3DBTime(String inTime, String outTime,int  outTimeLen)
	{
	}

	public final void sql3ConvertToFullDatetime(String outDateTime, int outDateTimeSize, String inDate, int len, String inTime)
	{
	}


	public final void sql3ConvertToFullTime(String inTime, RefObject<String> outTime, int outTimeSize)
	{
	  Logger.getInstance().writeDevToLog("Sql3ConvertToFullTime(): >>>>>");
	  String hour, min, sec;

	  // msec is not supported in full_mgtime. Always send 000
	  hour = inTime.substring(0, 2);
	  min = inTime.substring(2, 4);
	  sec = inTime.substring(4, 6);
	  // The result is wrapped in single quotes with a fixed 000 millisecond part, for example
	  // "083015" gives "'08:30:15:000'".
	  outTime.argvalue = String.format("\'%1$s:%2$s:%3$s:000\'", hour, min, sec);
	  Logger.getInstance().writeDevToLog("Sql3ConvertToFullTime(): <<<<<< %1$s", outTime.argvalue);
	}

	
	public final void sql3ConvertToFullMgTime(String in_date, RefObject<String> outMgtime)
	{
		String hour, minute, seconds;
		String mgtime = "";
	  Logger.getInstance().writeDevToLog("Sql3ConvertToFullMgTime(): >>>>>");

	  // msec is not supported in full_mgtime. Always send 000
	  hour = in_date.substring(0, 2);
	  minute = in_date.substring(2, 4);
	  seconds = in_date.substring(4, 6);


	  mgtime += String.format("{ts \'2000 - 01 - 01 % %2.2s:%%2.2s:%%2.2s.000\'}", hour, minute, seconds);
	  
	  outMgtime.argvalue = mgtime;
	  Logger.getInstance().writeDevToLog("Sql3ConvertToFullMgTime(): <<<<<");
	}

	
	public final void Sql3AddFullDate(RefObject<String> stmt, String fullDate)
	{

	  stmt.argvalue = "";
	}

	
	public final boolean Sql3CheckTableName(String fname)
	{

	  // Names of up to 260 characters are accepted and 261 or more are rejected; a null name
	  // throws NullPointerException.
	  if (fname.length() > 260)
	    return false;

	  return true;
	}
	
	
	public final SqliteEnums.DateType sql3DateType(DataSourceDefinition dbh, DBField fld)
	{
		
		RefObject<String> textType=new RefObject<>(null);
		RefObject<SqliteEnums.TypeAffinity> typeAffinity=new RefObject<>(null);
		RefObject<Integer> sqlvarLen=new RefObject<>(0);
		RefObject<SqliteEnums.Sql3Type> dataType=new RefObject<>(null);
		RefObject<SqliteEnums.DateType> dateType=new RefObject<>(null);
		RefObject<String> dateTypeStr=new RefObject<>(null);
		
		// Fresh holders are filled by sql3GetType with both flags false. Only the date type output
		// is returned; the other outputs are dropped.
		sql3GetType (dbh, fld, textType, sqlvarLen, dataType, dateType, dateTypeStr, false, false, typeAffinity) ;
		
		SqliteEnums.Sql3Type newdataType = dataType.argvalue;
		SqliteEnums.DateType newdateType = dateType.argvalue;
	
	return newdateType;	
}

public final int sql3ReadAllBlobs(GatewayAdapterCursor dbCrsr)
{
  RefObject<GatewayCursor> crsrRef=new RefObject<>(null);
  crsrRef.argvalue = (GatewayCursor)gatewayCursorTbl.get(dbCrsr);
  GatewayCursor cursor = crsrRef.argvalue;
  RefObject<Sql3Dbd> sql3DbdRef = new RefObject<>(null);
  int    fldNum, errorCode = 0, blobIdx = 0;
  Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): >>>>>");
  
  sql3DbdRef.argvalue = (Sql3Dbd)dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

  Sql3Dbd sql3Dbd = sql3DbdRef.argvalue;
   
  // Walks every field of the cursor definition in order, acting only on blob fields.
  for (fldNum = 0; fldNum < (dbCrsr.getDefinition().getFieldsDefinition().size()) && errorCode == 0; fldNum++)
  {
    DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(fldNum);
    if (!fld.isBlob())
      continue;

    // The current record's value at a blob field's index must be a GatewayBlob, or the cast throws
    // ClassCastException.
    GatewayBlob blobType = (GatewayBlob) dbCrsr.getCurrentRecord().getValue(fldNum) ;
    
    if(blobType.BlobSize > 0){
          Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): blob no : %1$s \n",blobIdx);
          // The output sqlVars list is indexed by field number, not by blob count, so it must hold
          // an entry at every blob field's position.
          blobType.Blob =cursor.output.sqlVars.get(fldNum).sqlData;
    	}
	    else
	    {
	      Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): size of blob not bigger then 0, null is return");
	      // A blob of size zero or less gets no data; instead its null indicator at the field
	      // index is set to 1.
	      cursor.nullIndicator.set(fldNum,1);
	    }
    // Counts blob fields only and appears just in the log message.
    blobIdx++;
  }

  Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): <<<<<");
	return errorCode;
	
}


public final void sql3GetBlobType(DBField fld, RefObject<String> textType, RefObject<Integer> sqlVarLen, RefObject<SqliteEnums.Sql3Type> dataType, RefObject<SqliteEnums.DateType> dateType, RefObject<SqliteEnums.TypeAffinity> typeAffinity)
{
  String dbType = fld.getDbType();

  // If the field stores ansi (1 byte per char) then set the type to string,
  // if it stores unicode set the type to wstring, otherwise to bytes.
  if (dbType.equals("CLOB") || fld.getStorage() == Enums.FldStorage.ANSI_BLOB)
  {
    textType.argvalue = dbType;
    dataType.argvalue = (SqliteEnums.Sql3Type.SQL3TYPE_STR);
    typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
  }
  else if (dbType.equals("TEXT") || fld.getStorage() == Enums.FldStorage.UNICODE_BLOB)
  {
    textType.argvalue = dbType;
    dataType.argvalue = (SqliteEnums.Sql3Type.SQL3TYPE_WSTR);
    typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
  }
  else
  {
    // Default text datatype (e.g. BYTE..)
    textType.argvalue = "BLOB";
    dataType.argvalue = (SqliteEnums.Sql3Type.SQL3TYPE_BYTES);
    typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
  }

  sqlVarLen.argvalue = 0;  // actual length is unknown, it's dynamic
  // Blob mappings never carry a date type; every branch sets NORMAL_TYPE.
  dateType.argvalue = (SqliteEnums.DateType.NORMAL_TYPE);
  Logger.getInstance().writeDevToLog("Sql3GetBlobType(): mapping blob to %1$s len %2$s", textType.argvalue, sqlVarLen.argvalue);
  return;
}


public final int Sql3CountExtraPosFlds(GatewayAdapterCursor db_crsr)
{
	return 0;
}

public final void  SQL3SqldaExtraOutput(Sql3Sqlda sqlda, DBJoinCursor dbJoinCrsr)
{
}

public final void sql3StmtBuildJoinCond(DBJoinCursor dbJoinCrsr, String stmt, int stmtSizeInChars)
{
  return;
}

public final void sql3StmtBuildOuterJoin(DBJoinCursor dbJoinCrsr, String stmt, int stmtSizeInChars, boolean opt, boolean with_updlock)
{
}

public final void sql3BuildDbhIdxInCrsr(DBJoinCursor dbJoinCrsr, int fields)
{
}

public final void sql3BuildAllPrefixes(DBJoinCursor dbJoinCrsr)
{
}

public final ArrayList<Integer> sql3MakeDbPosSegArray(GatewayAdapterCursor db_crsr)
{
  return new ArrayList<Integer>();
}

}

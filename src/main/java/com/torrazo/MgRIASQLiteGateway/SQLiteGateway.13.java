/*
 * Builds the text of an SQLite WHERE clause from a cursor's range list. The clause goes into the
 * shared `statement` field, and the method returns how many placeholders it wrote. The per-cursor
 * GatewayCursor is read from gatewayCursorTbl. For join cursors it supplies each field's source
 * and alias, so it must be registered before a join cursor or a specific crsrHdl is used. Each
 * range is turned into a range code by sql3GetFieldRangeType. That code, together with whether the
 * field is a plain field, the time part or the date part of a datetime, selects the SQL fragment.
 * Fragments are joined with " AND ".
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.util.HashMap;

/**
 * Gateway implementation for SQL3
 */
public class SQLiteGateway implements ISQLGateway {

	/**
	 * Cleared at the start of every buildRangesStmt call and then appended to range by range.
	 * Callers read the finished clause from here after the call returns.
	 */
	public String statement; // the current SQL statement in the building process
	/**
	 * Keyed by the adapter cursor. buildRangesStmt reads the entry for its cursor and dereferences
	 * it whenever crsrHdl is not -1 or the cursor is a join.
	 */
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<>();	// table with GatewayCursor objects

	/**
	 * Starting prefix for column names of JOIN cursors. buildRangesStmt appends the source alias
	 * and a dot to it.
	 */
	public String sql3PrefixBuf;

	/**
	 * Build the range (WHERE) conditions of a cursor into 'statement'.
	 * 
	 * @param dbCrsr
	 *            - ptr to DB cursor
	 * @param onlyLinks
	 *            - true to skip the ranges of fields taken from the main data source of a join
	 * @param crsrHdl
	 *            - -1 to use the ranges of all data sources, otherwise only the ranges of fields
	 *            whose source matches this value
	 * @return the number of range values referenced by the built statement
	 */
	public final int buildRangesStmt(GatewayAdapterCursor dbCrsr, boolean onlyLinks, int crsrHdl) {

		GatewayCursor crsr = null;
		// Its min and max types take part in the date/time pairing test inside the loop.
		RangeData slct_time = new RangeData();
		// Placeholder count. Each "?" written into statement adds one; fragments that bind nothing
		// leave it unchanged.
		int cnt = 0;
		boolean dateFl = false;
		boolean slctModified = false;
		
		// sql3Literal holds the placeholder to bind: "?" or, for date and time fields, the placeholder
		// wrapped in SQLite's DATETIME / DATE / TIME functions
		String sql3Literal = "";
		String maxOrg = "";
		
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		String prefix = "";
		// Range codes 1 to 8 come from sql3GetFieldRangeType and are named in the case comments of
		// the final switch. 0xff is only the starting value.
		char slctRangeFl = (char)0xff;
		char prevSlctRangeFl = (char)0xff;

		RefObject<GatewayCursor> crsrRef = new RefObject<>(crsr);
		// Null when the cursor has no entry in gatewayCursorTbl.
		crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = crsrRef.argvalue;
		Logger.getInstance().writeDevToLog("BuildRangesStmt(): >>>>> number = %1$s", dbCrsr.getRanges().size());

		// Starting from empty makes the first condition get no leading " AND ".
		statement = "";
		
		if (dbCrsr.getCursorType() == CursorType.JOIN)
			prefix = sql3PrefixBuf;
		
		// Ranges are visited in list order, so conditions and their placeholders appear in that
		// same order.
		for (int l = 0; l < dbCrsr.getRanges().size(); l++) {
			maxOrg = "";
			RangeData slct = (RangeData)dbCrsr.getRanges().get(l);
			
			// SqlLogging dumps each range only at DEVELOPMENT log level or above.
			if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
				SqlLogging.LogRngSlct(slct);
			
			char datetimeRange = 1;  // 1 - plain field, 2 - time part of a datetime, 3 - date part of a datetime
			// The range's field index selects the field definition, and that field drives every
			// choice below.
			DBField fld = (DBField)dbCrsr.getDefinition().getFieldsDefinition().get(slct.getFieldIndex());

			// A nonzero getPartOfDateTime marks one half of a date/time pair. Its value is
			// compared with the Isn of the partner field. A date-string half is handled as code
			// path 3.
			if (fld.getPartOfDateTime() != 0L) {
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
					datetimeRange = 3;
				} 
				else if (slct.getDatetimeRangeIdx() != 0) {
					if (fld.getStorage() != Enums.FldStorage.TIME_STRING)
						continue;
					boolean found = false;
					for (int n = 0; n < dbCrsr.getRanges().size(); n++) {
						RangeData slct_date = (RangeData)dbCrsr.getRanges().get(n);
						if ((((DBField)dbCrsr.getDefinition().getFieldsDefinition().get(slct_date.getFieldIndex())).getIsn() == fld.getPartOfDateTime()) 
								&& ((slct_date.getMin().getType() == RangeType.RANGE_NO_VAL) && (slct_time.getMin().getType() == RangeType.RANGE_PARAM) 
									||(slct_date.getMax().getType() == RangeType.RANGE_NO_VAL) && (slct_time.getMax().getType() == RangeType.RANGE_PARAM))) {
							datetimeRange = 2;
							found = true;
							break;
						}
					}
					if (!found)
						continue;
				}
				else {
					// A paired field with no datetime range index is treated as the time part (2),
					// and its column is compared through TIME().
					datetimeRange = 2;
				}
			}
			// Position of the field in the cursor. It indexes crsr.sourceDbh to find which data
			// source the field comes from.
			int fldNum = sql3GetDbCrsrIndex(dbCrsr, fld);
			
			// With crsrHdl -1 or no source mapping, every range is used. Otherwise only ranges
			// whose field source equals crsrHdl are used.
			if ((crsrHdl == -1) || (crsr.sourceDbh == null) 
					|| (crsr.sourceDbh.get(fldNum).intValue() == crsrHdl)) {

				if (dbCrsr.getCursorType() == CursorType.JOIN) {
					// Source 0 is the main data source. When only link conditions are wanted, its
					// ranges are skipped without touching statement.
					if ((onlyLinks == true) && (crsr.sourceDbh.get(fldNum).intValue() == 0)) // if building for link dbs
					{
						if (slctModified) {
							slct.getMin().setType(RangeType.RANGE_MIN_MAX);
							slct.getMax().setType(RangeType.RANGE_MIN_MAX);
						}
						continue;
					} else {	
						// The alias is looked up in dbhPrefix by the field's source number.
						prefix += String.format("%1$s.", crsr.dbhPrefix.get(crsr.sourceDbh.get(fldNum).intValue()));
					}	
				}

				// date and time values are bound through SQLite's date functions
				String fldName = fld.getDbName();

				// Date strings are wrapped unless they are stored as SQL char. Time strings are
				// wrapped only when stored as DATE_TO_DATE. A standalone date or time field is
				// reset to datetimeRange 1, so it uses the plain comparison forms below.
				if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)) ||
					((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))){
					dateFl = true;
					if(fld.getPartOfDateTime() != 0L)
						sql3Literal = String.format("%1$s ", "DATETIME(?)");
					else {
						datetimeRange = 1;
						if(fld.getStorage() == Enums.FldStorage.TIME_STRING)
							sql3Literal = String.format("%1$s ", "TIME(?)");
						else
							sql3Literal = String.format("%1$s ", "DATE(?)");
					}	
				} else {
					// Any other field binds a bare placeholder.
					dateFl = false;
					sql3Literal = String.format("%1$s ", "?");
				}

				// numeric strings kept in binary columns are compared as text
				if((fld.getStorage() == Enums.FldStorage.NUMERIC_STRING)
						&& (fld.getDataSourceDefinition() != Enums.DatabaseDefinitionType.NORMAL)
						&& (fld.getDbType().contains("BINARY")))
					fldName = String.format("CAST(%1$s as TEXT)", fldName);
			
				// Added before the fragment is built. Code 8 on a non-date part removes it again
				// at the end of the switch.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
					 statement += " AND ";

				int len = fld.storageFldSize();
				// Applies to alpha fields with a non-null max, when the table lacks the
				// binary-table mask or the field is at cursor index 0. len, the storage size, is
				// passed along with the max string.
				if (((!(dbh.checkMask(DataSourceDefinition.DbhMask.BINARY_TABLE_MASK)) || (dbCrsr.getFieldIndex(fld) == 0))
					&& (fld.getAttr() == (char)StorageAttribute_Class.StorageAttribute.ALPHA.getValue())) && (slct.getMax().getValue().getValue() != null)) {
					// keep the original max value; it is restored once the condition is built
				    maxOrg = (String)slct.getMax().getValue().getValue();
				    sql3ChangeToMaxSortChar(maxOrg, len);
				}
				
				// Handle 99991231 date
				if (dateFl) {
					// For plain date or time fields, a max of 99991231, or a time max of 235959,
					// is flagged as discarded. This happens before the range code is computed.
					// Date parts (3) check only 99991231 and only if not already discarded. Time
					// parts (2) are never flagged here.
					switch (datetimeRange) {
						case 1:
							if(slct.getMax().getValue().getValue() != null && !slct.getMax().getValue().getIsNull() && 
								(slct.getMax().getValue().getValue().toString().equals("99991231") 
										|| (fld.getStorage() == Enums.FldStorage.TIME_STRING && slct.getMax().getValue().getValue().toString().equals("235959")))) {
								slct.getMax().setDiscard(true);
							}
							break;
						case 3:
							if(slct.getMax().getValue().getValue() !=null && !slct.getMax().isDiscard() && !slct.getMax().getValue().getIsNull() 
									&& slct.getMax().getValue().getValue().toString().equals("99991231"))
								slct.getMax().setDiscard(true);
							break;
					}
				}

				// The code depends on the range's min and max together with dateFl and
				// datetimeRange. The cases of the switch below name each code.
				slctRangeFl = sql3GetFieldRangeType(dbCrsr, slct, fld, dateFl, datetimeRange);
				if (slctModified) {
					slct.getMin().setType(RangeType.RANGE_MIN_MAX);
					slct.getMax().setType(RangeType.RANGE_MIN_MAX);
				}
				
				// prevSlctRangeFl keeps this range's code, and the date-part branches below select
				// their fragment from it. In the remap, traced with prev equal to the code, code 4
				// goes to inner case 4 and stays 4. Code 6 matches no inner case and stays 6.
				if(datetimeRange == 3) {
					prevSlctRangeFl = slctRangeFl;
					switch(slctRangeFl) {
						case  1:
							switch(prevSlctRangeFl) {
								case  2:
								case  3:
								case  4:
									slctRangeFl = 3;
									break;
								case  5:
								case  6:
								case  7:
									slctRangeFl = prevSlctRangeFl;
									break;
							}
							break;
						case  2:
							switch(prevSlctRangeFl) {
								case  1:
								case  3:
								case  4:
									slctRangeFl = 3;
									break;
								case  5:
								case  6:
								case  7:
									slctRangeFl = prevSlctRangeFl;
									break;
							}
							break;
						case  3:
							switch(prevSlctRangeFl) {
								case  5:
								case  6:
								case  7:
									slctRangeFl = prevSlctRangeFl;
									break;
							}
							break;
						case  4:
							switch(prevSlctRangeFl) {
								case  1:
								case  2:
								case  3:
								case  8:
									slctRangeFl = 3;
									break;
								case  4:
								case  5:
								case  6:
								case  7:
									slctRangeFl = prevSlctRangeFl;
									break;
							}
							break;
						case  6:
							switch(prevSlctRangeFl) {
								case  5:
								case  7:
									slctRangeFl = 5;
									break;
							}
							break;
						case  7:
							switch(prevSlctRangeFl) {
								case  5:
								case  6:
									slctRangeFl = 5;
									break;
							}
							break;
						
						case  8:
							slctRangeFl = prevSlctRangeFl;
							break;
					}
				}
				switch (slctRangeFl) {
					case 1: // MIN parameter
						cnt++;
						// For the time part of a datetime, only TIME(column) is compared, so the
						// date portion of the stored value is ignored.
						if (datetimeRange == 2) {
							statement += String.format("TIME(%s%s)", prefix, fldName);
							statement += String.format("%1$s %2$s", ">=", sql3Literal);
						}
						else if (datetimeRange == 1) {
								statement += String.format("%1$s%2$s >= %3$s", prefix, fldName, sql3Literal);
						} else {
							// For the date part, the fragment shape is chosen from
							// prevSlctRangeFl.
							switch(prevSlctRangeFl) {
								case  1:
								case  8:
									statement += String.format("%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									break;
								case  2:
								case  3:
								case  4:
									statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, fldName, sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName, sql3Literal);
									// Two placeholders were written here, so the count rises by
									// two in total for this range.
									cnt++;
									break;
								case  5:
								case  6:
								case  7:
									statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, fldName, sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL) ");
									break;
							}
						}
						break;
					case 2: // MAX parameter
						cnt++;
						if (datetimeRange == 2) {
							statement += String.format("TIME(%s%s)", prefix, fldName);
							statement += String.format("%1$s %2$s", "<=", sql3Literal);
						}
						else if (datetimeRange == 1) {
							// For a plain field with max 10 the fragment reads "col <= ? " and
							// binds one value.
							statement += String.format("%1$s%2$s <= %3$s ", prefix, fldName, sql3Literal);
						} else {
							switch(prevSlctRangeFl) {
								// Both the TIME() comparison and the column comparison use the
								// literal. For example, "(TIME(col) >= ?  AND col < ? ) " binds
								// two values, so cnt rises by two.
								case  1:
									statement += "(";
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s AND %2$s%3$s < %4$s) ", sql3Literal, prefix, fldName, sql3Literal);
									cnt++;
									break;
								case  2:
								case  8:
									statement += String.format("%1$s%2$s <= %3$s ", prefix, fldName, sql3Literal);
									break;
								case  3:
								case  4:
									statement += String.format("%1$s", "(");
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s AND %2$s%3$s <= %4$s) ", sql3Literal, prefix, fldName, sql3Literal);
									cnt++;
									break;
								case  5:
								case  6:
								case  7:
									statement += String.format("%1$s", "(");
									statement += String.format(prefix, fldName);
									statement += String.format("IS NULL AND %1$s%2$s < %3$s) ", prefix, fldName, sql3Literal);
									break;
							}
						}
						break;
					case 3: // both min and max are present
						// Min and max each bind one value, in that order.
						cnt++;
						cnt++;
						if (datetimeRange != 3) {
							if (dateFl) {
								if (datetimeRange == 1) {
									// Plain date fields get an explicit >= and <= pair instead of
									// BETWEEN, still with two placeholders.
									statement += String.format("(%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s <= %3$s) ", prefix, fldName, sql3Literal);
								} else
									statement += String.format("%1$s%2$s BETWEEN %3$s AND %4$s ", prefix, fldName, sql3Literal, sql3Literal);
							} else if (datetimeRange == 2) {
								statement += String.format("TIME(%s%s)", prefix, fldName);
								statement += String.format("BETWEEN %1$s AND %2$s ", sql3Literal, sql3Literal);
							} else {
								statement += String.format("%1$s%2$s BETWEEN %3$s AND %4$s ", prefix, fldName, sql3Literal, sql3Literal);
							}
						} else {
							switch(prevSlctRangeFl) {
								case  1:
									statement += String.format("%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s < %3$s) ", prefix, fldName, sql3Literal);
									break;
								case  2:
								case  3:
								case  4:
								case  8:
									statement += String.format("(%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s <= %3$s) ", prefix, fldName, sql3Literal);
									break;
								case  5:
								case  6:
								case  7:
									statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, fldName, sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL) ");
									// Only one placeholder is written in this shape, so one of the
									// two counts is taken back.
									cnt--;
									break;	
							}
						}
						break;
					case 4: // equality
						cnt++;
						if (datetimeRange == 2) { 
							statement += String.format("TIME(%s%s)", prefix, fldName);
							statement += String.format("= %1$s", sql3Literal);
						}
						else if (datetimeRange == 1) {
								statement += String.format("%1$s%2$s = %3$s ", prefix, fldName, sql3Literal);
						} else {
							switch(prevSlctRangeFl) {
								case  1:
									statement += String.format("%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s < %3$s) ", prefix, fldName, sql3Literal);
									// The >= and < pair binds two values, so a second count is
									// added.
									cnt++;
									break;
								case  2:
								case  3:
									statement += String.format("(%1$s%2$s >= %3$s? ", prefix, fldName, sql3Literal);
									statement += String.format("AND %1$s%2$s < %3$s) ", prefix, fldName, sql3Literal);
									cnt++;
									break;
								case  4:
								case  8:
									statement += String.format("%1$s%2$s = %3$s ", prefix, fldName, sql3Literal);
									break;
								case  5:
								case  6:
								case  7:
									statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, fldName, sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL) ");
									break;
							}
						}
						break;
					case 5: // MAX - null value 
						// IS NULL binds no value, so cnt is unchanged.
						statement += String.format("%1$s%2$s IS NULL ", prefix, fldName);
						break;
					case 6: // both min and max are present, max is null value
						// Only the min binds a value. The max is expressed as IS NULL.
						cnt++;
						if (datetimeRange == 2) {
							statement += String.format("TIME(%s%s)", prefix, fldName);
							statement += String.format(" >= %1$s ", sql3Literal);
						} else {
							statement += String.format("%1$s%2$s >= %3$s ", prefix, fldName, sql3Literal);
						}
						statement += String.format("AND %1$s%2$s IS NULL ", prefix, fldName);
						break;
					case 7:  // MAX has a value, MIN is not set or is set but is null 
						// Only the max binds a value. The min side is an IS NULL test.
						cnt++;
						if (dateFl && (datetimeRange == 1)) { 
							statement += String.format("%1$s%2$s IS NULL AND %3$s < %4$s ", prefix, fldName, fldName, sql3Literal);
						} else {
							if (datetimeRange == 2) {
								statement += String.format("%1$s%2$s IS NULL AND ", prefix, fldName);
								statement += String.format("TIME(%s%s)", prefix, fldName);
								statement += String.format("<= %1$s", sql3Literal);
							} else {
								statement += String.format("%1$s%2$s IS NULL AND %3$s <= %4$s ", prefix, fldName, fldName, sql3Literal);
							}
						}
						break;
					case 8: // no condition of its own; for a date part, the time part's condition is used
						// For a date part, code 8 takes its condition from the time-part code in
						// prevSlctRangeFl. The count starts at one, rises to two for code 3, and
						// drops back to zero for code 5, which binds nothing.
						if (datetimeRange == 3) {
							cnt++;
							switch(prevSlctRangeFl) {
								case  1:
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s ", sql3Literal);
									break;
								case  2:
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" <= %1$s ", sql3Literal);
									break;
								case  3:
									statement += String.format("%1$s", "(");
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s AND ", sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" <= %1$s) ", sql3Literal);
									cnt++;
									break;
								case  4:
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" = %1$s ", sql3Literal);
									break;
								case  5:
									statement += String.format("%1$s%2$s IS NULL ", prefix, fldName);
									cnt--;
									break;
								case  6:
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" >= %1$s AND ", sql3Literal);
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL ");
									break;
								case  7:
									statement += String.format("%1$s", "(");
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format("%1$s", " IS NULL AND ");
									statement += String.format("TIME(%s%s)", prefix, fldName);
									statement += String.format(" <= %1$s) ", sql3Literal);
									break;
							}
						} else {
							// drop the dangling "AND " added for this range
							if (statement.endsWith("AND ")) {
								// Removing four characters of " AND " leaves its leading space.
								// For example, "a = ?  AND " becomes "a = ?  ". If statement was
								// empty, no AND was added and nothing is cut.
								statement = statement.substring(0, statement.length() - 4);
							}
						}
						break;
				}
				// Writes the max string saved before sql3ChangeToMaxSortChar back into the range.
				if(!DotNetToJavaStringHelper.isNullOrEmpty(maxOrg))
					slct.getMax().getValue().setValue(maxOrg);
			}
		}
		
		// Logs the finished clause. The caller must bind cnt values in the order the placeholders
		// were written.
		Logger.getInstance().writeDevToLog("BuildRangesStmt(): <<<<< %1$s", statement);
		return cnt;
	}

}

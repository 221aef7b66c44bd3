package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway
{
	private static int[] $SWITCH_TABLE$com$torrazo$MgRIASQLiteGateway$SqliteEnums$Sql3Type;
	public long serverErrCode;
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>(); // the key is the database name
	public SqLiteLow sqliteLow = new SqLiteLow(this);

	public final int sql3InsertValuesAndExec(GatewayAdapterCursor dbCrsr, Sql3Stmt pSQL3Stmt, Sql3Sqlda sqlda,  RefObject<Long> uniqueKey)
	{
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		Sql3Dbd dbd;
		Sql3Connection connect;
		int returnCode;
		short var_cnt = 0;                   // index of the next bound variable
		String fulldate = "";
		GatewayBlob pblob_type;
		boolean is_identity = false;
		boolean dt_min;
		int noOfUpdatedRecords = 0;

		uniqueKey.argvalue = 0L;

		// Store the database descriptor.
		dbd = dbdTbl.get(dbh);

		Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): >>>>>");

		// Store the database connection (used for resolving errors when executing SQL)
		connect = connectionTbl.get(dbd.databaseName);

		// Fill the bound variables of the statement from the current record.
		for (int i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++)
		{
			DBField fld = (DBField)dbCrsr.getDefinition().getFieldsDefinition().get(i);

			// The time part of a combined date/time column is written together with its date part.
			if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0)
			{
				continue;
			}

			// Auto-number fields are not inserted.
			if (sql3CheckDbtype(dbh, fld, "INTEGER PRIMARY KEY"))
			{
				is_identity = true;
				continue;
			}

			// Skip fields that were not updated and timestamp fields.
			if (!(Boolean)dbCrsr.getDefinition().getIsFieldUpdated().get(i) || sql3CheckDbtype(dbh, fld, "TIMESTAMP"))
			{
				continue;
			}

			Sql3SqlVar sqlvar = sqlda.sqlVars.get(var_cnt);
			var_cnt++;

			// Check if the field is a magic key.
			if (sql3FieldInfoFlag(dbh, fld, "MAGICKEY"))
			{
				uniqueKey.argvalue = sql3GetUniqueKey();
				continue;
			}

			if (!dbCrsr.getCurrentRecord().isNull(i))
			{
				// Dates and times are converted to the internal format.
				if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) || (fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))
				{
					if (fld.getPartOfDateTime() != 0)
					{
						// Find the column holding the other part of the date/time.
						int timeIdx;
						for (timeIdx = 0; timeIdx < dbCrsr.getDefinition().getFieldsDefinition().size() && dbh.Fields.get(((DBField)dbCrsr.getDefinition().getFieldsDefinition().get(timeIdx)).getIndexInRecord()).getIsn() != fld.getPartOfDateTime(); timeIdx++)
						{
						}

						// Combine date and time fields
						RefObject<String> tempRef_fulldate = new RefObject<String>(fulldate);
						sql3DateTimeToInternal((String)dbCrsr.getCurrentRecord().getValue(i), (String)dbCrsr.getCurrentRecord().getValue(timeIdx), tempRef_fulldate, fld.getLength());
						fulldate = tempRef_fulldate.argvalue;
					}
					else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) // time
					{
						RefObject<String> tempRef_fulldate2 = new RefObject<String>(fulldate);
						sql3TimeToInternal((String)dbCrsr.getCurrentRecord().getValue(i), tempRef_fulldate2);
						fulldate = tempRef_fulldate2.argvalue;
					}
					else
					{
						RefObject<String> tempRef_fulldate3 = new RefObject<String>(fulldate);
						sql3DateToInternal((String)dbCrsr.getCurrentRecord().getValue(i), tempRef_fulldate3, fld.getLength());
						fulldate = tempRef_fulldate3.argvalue;
					}

					sqlvar.sqlData = fulldate;
					continue;
				}
				else if (fld.isBlob())
				{
					pblob_type = (GatewayBlob)dbCrsr.getCurrentRecord().getValue(i);
					sqlvar.sqlData = pblob_type.Blob;
					continue;
				}

				// Check if insert of min datetime
				dt_min = ((sqlvar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBTIME) ? true : false);

				// Write the value into the existing sqldata
				RefObject<Object> tempRef_Object = new RefObject<Object>(sqlvar.sqlData);
				sql3AddValSqldata(tempRef_Object, sqlvar.sqlLen, sqlvar.sqlType, sqlvar.sqlLen, fld, dbCrsr.getCurrentRecord().getValue(i).toString(), 3, dt_min);
				sqlvar.sqlData = tempRef_Object.argvalue;
			}
		}

		// Execute the statement
		serverErrCode = 0;
		RefObject<Integer> tempRef_noOfUpdatedRecords = new RefObject<Integer>(noOfUpdatedRecords);
		returnCode = sqliteLow.libExecuteWithParamsForInsert(sqlda, pSQL3Stmt ,connectionTbl.get(dbd.databaseName), tempRef_noOfUpdatedRecords, true);
		noOfUpdatedRecords = tempRef_noOfUpdatedRecords.argvalue;

		if ( returnCode != SqliteEnums.SQLiteErrorCode.Ok.getValue())
		{
			Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): sqlite3_step() FAILED");
			sqliteLow.libErrorhandler(connect);
		}
		else
		{
			// With an identity column the inserted record has to be fetched again.
			if (is_identity && returnCode == SqliteEnums.SQLiteErrorCode.Ok.getValue())
			{
				returnCode = GatewayErrorCode.FILTER_AFTER_INSERT.getValue();
			}

			Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): <<<<<");
		}

		return returnCode;
	}

	public final void sql3AddVal(RefObject<String> stmt, DataSourceDefinition dbh, SqliteEnums.Sql3Type datatype, DBField fld, String val, int qoutes, String time_val)
	{
		String str_buffer = null;
		SqliteEnums.DateType date_type;
		int sqlvar_len;
		String str_date = "";
		String tmp_date;
		String str_type;
		double max_val;
		String max_numeric;
		char[] max_numeric_chars;
		String numeric;
		double num_val;
		int val_digits;
		double dFactor;
		String db_type;
		String db_type_upper;
		String typeName;
		SqliteEnums.TypeAffinity type_affinity;
		long fld_len;

		str_type = null;
		sqlvar_len = 0;
		date_type = SqliteEnums.DateType.NORMAL_TYPE;
		max_val = 0.0;
		typeName = null;
		type_affinity = null;

		Logger.getInstance().writeDevToLog("Sql3AddVal(): >>>>>");

		if (fld != null)
		{
			fld_len = fld.storageFldSize();
			if (fld.isUnicode())   // in case of unicode fld
			{
				fld_len = (long)(fld_len / 2);
			}

			// Check if this is zero terminated string (must remove the 0 terminator).
			if ((fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING || fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING))
			{
				fld_len -= 1;
			}

			RefObject<String> tempRef_str_type = new RefObject<String>(str_type);
			RefObject<Integer> tempRef_sqlvar_len = new RefObject<Integer>(sqlvar_len);
			RefObject<SqliteEnums.Sql3Type> tempRef_datatype = new RefObject<SqliteEnums.Sql3Type>(datatype);
			RefObject<SqliteEnums.DateType> tempRef_date_type = new RefObject<SqliteEnums.DateType>(date_type);
			RefObject<String> tempRef_typeName = new RefObject<String>(typeName);
			RefObject<SqliteEnums.TypeAffinity> tempRef_type_affinity = new RefObject<SqliteEnums.TypeAffinity>(type_affinity);
			if (datatype == SqliteEnums.Sql3Type.SQL3TYPE_EMPTY)
			{
				sql3GetType(dbh, fld, tempRef_str_type, tempRef_sqlvar_len, tempRef_datatype, tempRef_date_type, tempRef_typeName, false, false, tempRef_type_affinity);
			}
			str_type = tempRef_str_type.argvalue;
			sqlvar_len = tempRef_sqlvar_len.argvalue;
			datatype = tempRef_datatype.argvalue;
			date_type = tempRef_date_type.argvalue;
			typeName = tempRef_typeName.argvalue;
			type_affinity = tempRef_type_affinity.argvalue;

			Logger.getInstance().writeDevToLog("Sql3AddVal(): SQL3 type field = %1$s, field length = %2$s, datatype - %3$s", fld.getIsn(), fld_len, datatype);
		}

		switch ($SWITCH_TABLE$com$torrazo$MgRIASQLiteGateway$SqliteEnums$Sql3Type()[datatype.ordinal()])
		{
			case 4:
				stmt.argvalue += Short.parseShort(val);
				break;
			case 5:
				stmt.argvalue += Long.parseLong(val);
				break;
			case 7:
				stmt.argvalue += val.charAt(0);
				break;
			case 11:
				stmt.argvalue += Float.parseFloat(val);
				break;
			case 12:
				num_val = Double.parseDouble(val);

				// Check range.
				db_type = fld.getDbType();
				if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type))
				{
					db_type_upper = db_type.toUpperCase();
					if (db_type_upper.contains("NUMERIC") || db_type_upper.contains("DECIMAL"))
					{
						// Calculate max range of value.
						for (val_digits = 0; val_digits < fld.getWhole(); val_digits++)
						{
							max_val = max_val * 10 + 9;
						}

						// Add the decimal places.
						for (val_digits = 0, dFactor = 10.0; val_digits < fld.getDec(); val_digits++, dFactor *= 10.0)
						{
							max_val += 9 / dFactor;
						}

						// If value larger than range then reset.
						if (num_val > max_val)
						{
							num_val = max_val;
						}
					}
				}

				stmt.argvalue = stmt.argvalue + num_val;
				break;
			case 13:
			case 20:
				switch (qoutes)
				{
					case 1: // single quotes
					case 3: // single quotes trim
						if (qoutes == 3) // single quotes trim
						{
							val = val.trim(); // trim

							fld_len = val.length();
						}

						stmt.argvalue = stmt.argvalue +  "'";
						stmt.argvalue =  stmt.argvalue + (val != null ? val.replace("'", "''") : val);
						stmt.argvalue =  stmt.argvalue + "'";
						break;
					case 2: // no quotes
					case 4: // no quotes, trim
						if (qoutes == 4) // trim
						{
							val = val.trim(); // trim

							fld_len = val.length();
						}

						stmt.argvalue =  stmt.argvalue + val;
						stmt.argvalue =  stmt.argvalue + "";
						break;
				}
				break;
			case 15:
				str_buffer = val.equals("1") ? "true" : "false";
				stmt.argvalue += str_buffer;
				break;
			case 17:
			case 21:
				numeric = val.trim();
				fld_len = numeric.length();

				// Check range.
				db_type = fld.getDbType();
				if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type))
				{
					db_type_upper = db_type.toUpperCase();
					if (db_type_upper.contains("NUMERIC") || db_type_upper.contains("DECIMAL"))
					{
						// Largest value allowed by the column, e.g. "999.99"
						max_numeric = "";
						max_numeric_chars = DotNetToJavaStringHelper.padRight(max_numeric, fld.getWhole() + fld.getDec() + 1, '9').toCharArray();
						max_numeric_chars[fld.getWhole()] = '.';
						max_numeric = new String(max_numeric_chars);
						if (numeric.compareTo(max_numeric) > 0 || fld.getDec() == 0 && numeric.length() > max_numeric.length())
						{
							numeric = max_numeric;
						}
					}
				}

				stmt.argvalue =  stmt.argvalue + numeric;
				break;
			case 19:
				switch (qoutes)
				{
					case 1: // single quotes
					case 3: // single quotes trim
						if (qoutes == 3) // single quotes trim
						{
							val = val.trim(); // trim

							fld_len = val.length();
						}

						db_type = fld.getDbType();
						if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type))
						{
							db_type.toUpperCase();
						}

						stmt.argvalue = stmt.argvalue +  "'";
						stmt.argvalue =  stmt.argvalue + (val != null ? val.replace("'", "''") : val);
						stmt.argvalue =  stmt.argvalue + "'";
						break;
					case 2: // no quotes
					case 4: // no quotes, trim
						if (qoutes == 4) // trim
						{
							val = val.trim(); // trim

							fld_len = val.length();
						}

						stmt.argvalue =  stmt.argvalue + val;
						stmt.argvalue =  stmt.argvalue + "";
						break;
				}
				break;
			case 25:
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING)
				{
					RefObject<String> tempRef_str_date = new RefObject<String>(str_date);
					if (fld.getPartOfDateTime() != -1)
					{
						sqliteLow.libDateCrack(val, tempRef_str_date, str_date.length(), 19, time_val);
					}
					else
					{
						sqliteLow.libDateCrack(val, tempRef_str_date, str_date.length(), fld.storageFldSize(), time_val);
					}
					str_date = tempRef_str_date.argvalue;

					// str_date is "YYYY-MM-DD HH:MM:SS"
					if (!(date_type == SqliteEnums.DateType.DATE_TO_SQLCHAR || time_val != null))
					{
						if (fld.getPartOfDateTime() == -1)
						{
							tmp_date = String.format("'%1$s-%2$s-%3$s'", str_date.substring(0, 4), str_date.substring(5, 7), str_date.substring(8, 10));
						}
						else
						{
							tmp_date = String.format("'%1$s-%2$s-%3$s %4$s:%5$s:%6$s'", str_date.substring(0, 4), str_date.substring(5, 7), str_date.substring(8, 10), str_date.substring(11, 13), str_date.substring(14, 16), str_date.substring(17, 19));
						}
						stmt.argvalue =  stmt.argvalue + tmp_date;
					}
					else
					{
						stmt.argvalue = stmt.argvalue + "'";
						stmt.argvalue = stmt.argvalue + str_date;
						stmt.argvalue = stmt.argvalue+ "'";
					}
				}
				else if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
				{
					RefObject<String> tempRef_str_date = new RefObject<String>(str_date);
					sqliteLow.libDateCrack(val, tempRef_str_date, str_date.length(), 19, time_val);
					str_date = tempRef_str_date.argvalue;

					tmp_date = String.format("'2000-01-01 %1$s:%2$s:%3$s'", str_date.substring(11, 13), str_date.substring(14, 16), str_date.substring(17, 19));

					stmt.argvalue += tmp_date;
				}
				else
				{
					stmt.argvalue =  stmt.argvalue + "'";
					stmt.argvalue =  stmt.argvalue + (val != null ? val.replace("'", "''") : val);
					stmt.argvalue = stmt.argvalue+ "'";
				}
				break;
			case 26:
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING)
				{
					RefObject<String> tempRef_str_date2 = new RefObject<String>(str_date);
					sqliteLow.libDateCrack(val, tempRef_str_date2, str_date.length(), 10, time_val);
					// the cracked date is "YYYY-MM-DD"
					tmp_date = String.format("'%1$s-%2$s-%3$s'", tempRef_str_date2.argvalue.substring(0, 4), tempRef_str_date2.argvalue.substring(5, 7), tempRef_str_date2.argvalue.substring(8, 10));

					stmt.argvalue += tmp_date;
				}
				break;
			case 27:
				if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
				{
					str_buffer = String.format("'%1$s'", (val != null ? val.replace("'", "''") : val));

					stmt.argvalue += str_buffer;
				}
				break;
			case 28:
				stmt.argvalue =  stmt.argvalue + Integer.parseInt(val);
				break;
			default:
				break;
		}

		Logger.getInstance().writeDevToLog("Sql3AddVal(): <<<<<");
	}

}

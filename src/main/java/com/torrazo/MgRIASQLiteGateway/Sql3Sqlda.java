package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Sql3Sqlda {

	public String name; /* unique name of sqlda */
	public int sqld;
	public int sqln;
	public ArrayList<Sql3SqlVar> sqlVars;

	public SQLiteGateway sqliteGateway; // pointer to all statics



	public Sql3Sqlda(SQLiteGateway gatewayObj) {
		sqliteGateway = gatewayObj;
	}

	public void sql3SqldaAlloc(int num_elems) {

		Logger.getInstance().writeDevToLog("SQL3SqldaAlloc(): >>>>> number of elements = %1$s", num_elems);

		name = String.format("SQLDA%1$s", sqliteGateway.sqldaNum);
		sqliteGateway.sqldaNum++;

		sqln = num_elems;
		sqld = num_elems;
		sqlVars = new ArrayList<Sql3SqlVar>(num_elems);
		for (int i = 0; i < num_elems; i++) {
			Sql3SqlVar sqlVar = new Sql3SqlVar();
			sqlVars.add(sqlVar);
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaAlloc(): <<<<< name - %1$s", name);
	}

	public int sql3SqldaFree()
	{

		int retcode = 0;

		if ((sqlVars != null) && (sqlVars.size() == 0)) {
			Logger.getInstance().writeDevToLog("SQL3SqldaFree(): >>>>> nothing to free");
		}
		else {
			Logger.getInstance().writeDevToLog("SQL3SqldaFree(): >>>>> sqlda name - %1$s, elements - %2$s", name, sqln);
			if (sqlVars != null) {
				sqlVars.clear(); // destroy element of SQLData array
			}
			Logger.getInstance().writeDevToLog("SQL3SqldaFree(): <<<<< retcode - %1$s", retcode);
		}

		return 0; // always zero, whatever retcode is
	}


	public void sql3SqldaOutput(GatewayAdapterCursor db_crsr) {

		int fldIdx = 0;
		int varIdx = 0;

		GatewayCursor crsr = null; // SQL3 Gateway structure for DB cursor
		Sql3Field sql3Field; // sqlvar added to sqlda, used by sqlvarFill fields are set only once, then used
		DataSourceDefinition dbh = db_crsr.getDefinition().DataSourceDefinition; // sql3 dbd handle
		Sql3Dbd pSQL3_dbd = null; // pointer to Sql3 Dbd structure
		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = sqliteGateway.gatewayCursorTbl.get(db_crsr);
		crsr = crsrRef.argvalue;
		RefObject<Sql3Dbd> pSQL3_dbdRef = new RefObject<Sql3Dbd>(pSQL3_dbd);
		pSQL3_dbdRef.argvalue = sqliteGateway.dbdTbl.get(dbh);
		pSQL3_dbd = pSQL3_dbdRef.argvalue;

		Logger.getInstance().writeDevToLog("SQL3SqldaOutput(): >>>>> # of fields = %1$s, sqlda - %2$s", db_crsr.getDefinition().getFieldsDefinition().size(), name);


		sql3Field = new Sql3Field();
		for (int idx = 0; idx < db_crsr.getDefinition().getFieldsDefinition().size(); idx++) {

			DBField fld = db_crsr.getDefinition().getFieldsDefinition().get(idx);
			String name = fld.getDbName();

			if (name.length() > SqliteConstants.MAX_FIELD_NAME_LEN) {
				sql3Field.name = name.substring(0, SqliteConstants.MAX_FIELD_NAME_LEN); // field names are limited to 255 characters
				Logger.getInstance().writeDevToLog("SQL3SqldaOutput(): field name is too long, name trancated");
			}
			else {
				sql3Field.name = name;
			}

			sql3Field.sqlVar = sqlVars.get(varIdx++);
			sql3Field.fld = fld;
			sql3Field.gatewayAdapterCursor = db_crsr;
			sql3Field.dataSourceDefinition = db_crsr.getDefinition().DataSourceDefinition;
			sql3Field.allowNull = fld.isAllowNull();
			sql3Field.storage = fld.getStorage();
			sql3Field.whole = fld.getWhole();
			sql3Field.dec = fld.getDec();

			if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
				sql3Field.fieldLen = 8; // for convert db date to Magic date
			}
			else {
				if (fld.isBlob() && (!sqliteGateway.sql3CheckDbtype(fld, "BINARY"))) {
					sql3Field.sqlVar.isBlob = true;
				}

				sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
				if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) // Null terminator removed for Alpha z-strings
				{
					sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
				}

				if ((fld.isUnicode()) && (fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING)) {
					sql3Field.fieldLen -= 2; // Null terminator removed for Unicode z-strings
				}
			}

			sql3Field.nullIndicator = crsr.nullIndicator.get(fldIdx++);

			if (fld.getPartOfDateTime() != 0) {
				if (fld.getStorage() != Enums.FldStorage.TIME_STRING) {
					int timeIdx = 0;
					while (timeIdx < db_crsr.getDefinition().getFieldsDefinition().size() &&
							db_crsr.getDefinition().getFieldsDefinition().get(timeIdx).getIsn() !=
									fld.getPartOfDateTime()) {
						timeIdx++;
					}
					sql3Field.partOfDateTime = timeIdx;
				}
				else {
					sql3Field.partOfDateTime = SqliteConstants.TIME_OF_DATETIME;
				}
			}
			else {
				sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
			}

			if (fld.isBlob() && (!sqliteGateway.sql3CheckDbtype(fld, "BINARY"))) {
				sql3Field.sqlVar.isBlob = true;
			}

			Logger.getInstance().writeDevToLog("SQL3SqldaOutput(): using sqlvar[%1$s] for db_crsr field %2$s length %3$s", idx, sql3Field.name, sql3Field.fieldLen);

			RefObject<Sql3Field> sql3FieldRef = new RefObject<Sql3Field>(sql3Field);
			sqliteGateway.sqlvarFill(sql3FieldRef, false, false, false);
			sql3Field = sql3FieldRef.argvalue;
		}

		/* For Views, the fields of the following key-segments which are not in the db_crsr need to be added */
		if ((db_crsr.getDefinition().Key != null) && pSQL3_dbd != null) {
			if (pSQL3_dbd.isView) {
				DBKey key = db_crsr.getDefinition().Key;

				for (int idx = 0; idx < key.Segments.size(); idx++) {
					DBField fld = key.Segments.get(idx).getField();

					if (!sqliteGateway.sql3IsDbCrsrField(db_crsr, fld)) {
						String name = fld.getDbName();
						sql3Field.name = name;
						sql3Field.storage = fld.getStorage();
						sql3Field.whole = fld.getWhole();
						sql3Field.dec = fld.getDec();

						Logger.getInstance().writeDevToLog("SQL3SqldaOutput(): using sqlvar[%d] for extra field", varIdx);

						sql3Field.sqlVar = sqlVars.get(varIdx++);
						sql3Field.fld = fld;
						sql3Field.gatewayAdapterCursor = db_crsr;
						sql3Field.dataSourceDefinition = db_crsr.getDefinition().DataSourceDefinition;
						sql3Field.allowNull = fld.isAllowNull();
						sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
						if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) // Null terminator removed for Alpha z-strings
						{
							sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
						}

						if (fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING) {
							sql3Field.fieldLen -= 2; // Null terminator removed for Unicode z-strings
						}

						if (fld.getPartOfDateTime() != 0) {
							if (fld.getStorage() != Enums.FldStorage.TIME_STRING) {
								int timeIdx = 0;
								while (timeIdx < db_crsr.getDefinition().getFieldsDefinition().size() &&
										db_crsr.getDefinition().getFieldsDefinition().get(timeIdx).getIsn() != fld.getPartOfDateTime()) {
									timeIdx++;
								}
								sql3Field.partOfDateTime = timeIdx;
							}
							else {
								sql3Field.partOfDateTime = SqliteConstants.TIME_OF_DATETIME; // incase of part of datetime the datatype is date only else time
							}
						}
						else {
							sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
						}


						RefObject<Sql3Field> sql3FieldRef2 = new RefObject<Sql3Field>(sql3Field);
						sqliteGateway.sqlvarFill(sql3FieldRef2, false, false, false);
						sql3Field = sql3FieldRef2.argvalue;
					}
				}
			}
		}

		int numOfBlobs = crsr.numOfBlobs;


	    /* Add the fields for the 'where' clause */
		if (pSQL3_dbd != null) {
			if (!pSQL3_dbd.isView) {
				Logger.getInstance().writeDevToLog("SQL3SqldaOutput(): using sqlvar[%1$s] for TID", varIdx);
				sql3Field.sqlVar = sqlVars.get(varIdx++);
				sql3Field.name = "rowid";
				sql3Field.storage = Enums.FldStorage.forValue(0);
				sql3Field.whole = 0;
				sql3Field.dec = 0;
				sql3Field.gatewayAdapterCursor = db_crsr;
				sql3Field.dataSourceDefinition = db_crsr.getDefinition().DataSourceDefinition;
				sql3Field.allowNull = false;
				sql3Field.fieldLen = 4;

				sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
				if (db_crsr.getCursorType() == CursorType.PART_OF_OUTER) {
					sql3Field.nullIndicator = crsr.nullIndicator.get(varIdx - 1);
				}
				else {
					sql3Field.nullIndicator = sqliteGateway.sql3NotNull; // might be NULL but TID not!!!
				}

				sql3Field.sqlVar.sqlType = SqliteEnums.Sql3Type.SQL3TYPE_ROWID;
				sql3Field.sqlVar.isBlob = false;
				sql3Field.sqlVar.dataSourceType = "SQL3TYPE_ROWID";
				sql3Field.sqlVar.typeAffinity = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;

				RefObject<Sql3Field> sql3fieldRef = new RefObject<>(sql3Field);
				sqliteGateway.sqlvarFill(sql3fieldRef, false, false, false);
				sql3Field = sql3fieldRef.argvalue;
			}
			else {
				if (crsr.keyArray == null) {
					sqliteGateway.sql3MakeDbPosSegArray(db_crsr);
				}

				DBKey key = crsr.posKey; // pos_key is the dbpos table for join views or just the normal pk
				for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
					DBSegment seg = key.Segments.get(segIdx);
					if (crsr.keyArray.get(segIdx) >= db_crsr.getDefinition().getFieldsDefinition().size()) {

						DBField fld = seg.getField();
						String name = fld.getDbName();
						sql3Field.name = name;
						Logger.getInstance().writeDevToLog("SQL3SqldaOutput(): using sqlvar[%1$s] for dbpos field", varIdx);
						sql3Field.storage = fld.getStorage();
						sql3Field.whole = fld.getWhole();
						sql3Field.dec = fld.getDec();

						sql3Field.sqlVar = sqlVars.get(varIdx++);
						sql3Field.fld = fld;
						sql3Field.gatewayAdapterCursor = db_crsr;
						sql3Field.dataSourceDefinition = db_crsr.getDefinition().DataSourceDefinition;
						sql3Field.allowNull = fld.isAllowNull();

						sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
						if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) // Null terminator removed for Alpha z-strings
						{
							sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
						}

						if (fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING) {
							sql3Field.fieldLen -= 2; // Null terminator removed for Unicode z-strings
						}

						if (fld.getPartOfDateTime() != 0) {
							if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
								sql3Field.partOfDateTime = SqliteConstants.TIME_OF_DATETIME; // incase of part of datetime the datatype is date only else time
							}
							else {
								sql3Field.partOfDateTime = varIdx;
							}
						}
						else {
							sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
						}

						RefObject<Sql3Field> sql3FieldRef3 = new RefObject<Sql3Field>(sql3Field);
						sqliteGateway.sqlvarFill(sql3FieldRef3, false, false, false);
						sql3Field = sql3FieldRef3.argvalue;

					}
				}
			}
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaOutput(): <<<<< idx = %1$s", varIdx);
	}

	/*	 insert the values from the data buffer to corresponding sqlvars */
	public void sql3SqldaInput(GatewayAdapterCursor dbCrsr, boolean prepared) {
		short varIdx = 0;
		GatewayCursor crsr = null;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		Sql3Dbd pSQL3_dbd = null;

		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = sqliteGateway.gatewayCursorTbl.get(dbCrsr);
		crsr = crsrRef.argvalue;
		RefObject<Sql3Dbd> pSQL3_dbdRef = new RefObject<Sql3Dbd>(pSQL3_dbd);
		pSQL3_dbdRef.argvalue = sqliteGateway.dbdTbl.get(dbh);
		pSQL3_dbd = pSQL3_dbdRef.argvalue;

		Logger.getInstance().writeDevToLog("SQL3SqldaInput(): >>>>> # of fields = %1$s, sqlda - %2$s", dbCrsr.getDefinition().getFieldsDefinition().size(), name);

		Sql3Field sql3Field = new Sql3Field();

		for (short idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {

			DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

			if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0) {
				continue; // the time part of a date/time pair is not transferred on its own
			}

			/* INTEGER PRIMARY KEY and TIMESTAMP columns are not inserted */
			if (sqliteGateway.sql3CheckDbtype(fld, "INTEGER PRIMARY KEY") || sqliteGateway.sql3CheckDbtype(fld, "TIMESTAMP"))
			{ continue;}
			if (!dbCrsr.getDefinition().getIsFieldUpdated().get(idx))
			{ continue;}

			sql3Field.sqlVar = sqlVars.get(varIdx++);

			if (!prepared) {
				String name = fld.getDbName();
				sql3Field.name = name;

				sql3Field.fld = fld;
				sql3Field.gatewayAdapterCursor = dbCrsr;
				sql3Field.dataSourceDefinition = dbCrsr.getDefinition().DataSourceDefinition;
				sql3Field.allowNull = fld.isAllowNull();

				sql3Field.storage = fld.getStorage();
				sql3Field.whole = fld.getWhole();
				sql3Field.dec = fld.getDec();

				if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
					sql3Field.fieldLen = 8; // for convert db date to Magic date
				}
				else {
					sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
					if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) // Null terminator removed for Alpha z-strings
					{
						sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
					}

					if (fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING) {
						sql3Field.fieldLen -= 2; // Null terminator removed for Unicode z-strings
					}

					if (sql3Field.isBlob())
					{ // blob length is the actual size of the blob value
						if (!dbCrsr.getCurrentRecord().isNull(idx)) {
							GatewayBlob blobType = (GatewayBlob) dbCrsr.getCurrentRecord().getValue(idx);
							sql3Field.fieldLen = blobType.BlobSize;
						}
						else
						{
							sql3Field.fieldLen = 0;
						}

					}
				}

				sql3Field.nullIndicator = crsr.nullIndicator.get((int)idx);

				sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME; // used in insert only with insert buffer that doesn't have parts

				Logger.getInstance().writeDevToLog("SQL3SqldaInput(): using sqlvar[%1$s] for db_crsr field %2$s length %3$s", idx, sql3Field.name, sql3Field.fieldLen);

				RefObject<Sql3Field> sql3FieldRef = new RefObject<Sql3Field>(sql3Field);
				sqliteGateway.sqlvarFill(sql3FieldRef, true, true, true);
				sql3Field = sql3FieldRef.argvalue;
			}
			else {
				sql3Field.sqlVar.nullIndicator = crsr.nullIndicator.get((int)idx); // set only the pqp and sql3 same
			}
		}

		if (pSQL3_dbd != null && !pSQL3_dbd.isView) {
			Logger.getInstance().writeDevToLog("SQL3SqldaInput(): using sqlvar[%1$s] for TID", varIdx);
			sqlVars.get(varIdx++).sql3SqlvarTid();
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaInput(): <<<<< idx = %1$s", varIdx);
	}


	/**
	 * insert the values from the data buffer to corresponding sqlvars
	 */
	public final int sql3SqldaUpdate(GatewayAdapterCursor pDB_Crsr, int[] pWhrNullMap, boolean prepared) {
		int errcode;
		GatewayCursor crsr = null;
		Sql3Dbd pSQL3Dbd = null;
		int idx_offset = 0;
		Sql3Field sql3Field = new Sql3Field();
		DataSourceDefinition dbh = pDB_Crsr.getDefinition().DataSourceDefinition;
		errcode = 0;
		boolean overflow = true;
		int timeIdx = 0;
		String fullDate = null;

		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = sqliteGateway.gatewayCursorTbl.get(pDB_Crsr);
		crsr = crsrRef.argvalue;
		RefObject<Sql3Dbd> pSQL3_dbdRef2 = new RefObject<Sql3Dbd>(pSQL3Dbd);
		pSQL3_dbdRef2.argvalue = sqliteGateway.dbdTbl.get(pDB_Crsr.getDefinition().DataSourceDefinition);
		pSQL3Dbd = pSQL3_dbdRef2.argvalue;

		Logger.getInstance().writeDevToLog("SQL3SqldaUpdate(): >>>>>");

		for (int idx = 0; idx < pDB_Crsr.getDefinition().getFieldsDefinition().size(); idx++) {
			boolean dateFl = false;
			DBField fld = pDB_Crsr.getDefinition().getFieldsDefinition().get(idx);

			if (!pDB_Crsr.getDefinition().getIsFieldUpdated().get(idx)) {
				fld.isBlob();
				continue;
			}
			else {
				if ((!fld.isAllowNull()) || (!pDB_Crsr.getCurrentRecord().isNull(idx))) {
					// INTEGER PRIMARY KEY columns are not updated
					if (!sqliteGateway.sql3CheckDbtype(fld, "INTEGER PRIMARY KEY")) {
						;
					}
					else {
						continue;
					}
				}
				else // null values are not sent in the update
				{
					continue;
				}
			}

			if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sqliteGateway.sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
					|| ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sqliteGateway.sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
				dateFl = true; // date value
			}

			sql3Field.sqlVar = sqlVars.get(idx_offset++);

			if (!prepared) {
				String name = fld.getDbName();
				sql3Field.name = name;
				Logger.getInstance().writeDevToLog("SQL3SqldaUpdate(): using sqlvar[%1$s] for %2$s", idx_offset, name);
				sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
				if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) {
					sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
				}

				sql3Field.gatewayAdapterCursor = pDB_Crsr;
				sql3Field.whole = fld.getWhole();
				sql3Field.dec = fld.getDec();
				sql3Field.allowNull = fld.isAllowNull();
				sql3Field.storage = fld.getStorage();
				sql3Field.nullIndicator = crsr.nullIndicator.get(idx);

			}
			else {
				sql3Field.sqlVar.nullIndicator = crsr.nullIndicator.get(idx); // set only the pqp and sql3 same
			}
			sql3Field.dataSourceDefinition = pDB_Crsr.getDefinition().DataSourceDefinition;
			sql3Field.fld = fld;
			sql3Field.buf = pDB_Crsr.getCurrentRecord().getValue(idx);
			sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;

			if (fld.isBlob() && (!pDB_Crsr.getCurrentRecord().isNull(idx))) {
				GatewayBlob blobTypes = (GatewayBlob) pDB_Crsr.getCurrentRecord().getValue(idx);
				sql3Field.fieldLen = blobTypes.BlobSize;
				if (!prepared) {
					RefObject<Sql3Field> sql3FieldRef5 = new RefObject<Sql3Field>(sql3Field);
					sqliteGateway.sqlvarFill(sql3FieldRef5, true, true, true);
					sql3Field = sql3FieldRef5.argvalue;
				}
				sql3Field.sqlVar.sqlData = blobTypes.Blob; // no need to call sqlvarValFill in case of blob
			}
			else {

				if (fld.getPartOfDateTime() != 0) { // need to add time part
					if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
						timeIdx = 0;
						while (timeIdx < pDB_Crsr.getDefinition().getFieldsDefinition().size() && pDB_Crsr.getDefinition().getFieldsDefinition().get(timeIdx).getIsn() != fld.getPartOfDateTime()) {
							timeIdx++;
						}
						sql3Field.partOfDateTime = timeIdx; // mark this field as part of datetime
					}
					else {
						sql3Field.partOfDateTime = SqliteConstants.TIME_OF_DATETIME; // used in insert only with insert buffer that doesn't have parts (we need the date part)
					}
				}

				if (dateFl) { // handle/convert date time and time
					if (!prepared) {
						RefObject<Sql3Field> sql3FieldRef9 = new RefObject<Sql3Field>(sql3Field);
						sqliteGateway.sqlvarFill(sql3FieldRef9, true, true, false);
						sql3Field = sql3FieldRef9.argvalue;
					}

					if (fld.getPartOfDateTime() != 0) { // combine the date with its time field
						RefObject<String> fullDateRef2 = new RefObject<String>(fullDate);
						sqliteGateway.sql3DateTimeToInternal((String)(sql3Field.buf), (String)(pDB_Crsr.getCurrentRecord().getValue(timeIdx)), fullDateRef2, fld.storageFldSize());
						fullDate = fullDateRef2.argvalue;
					}
					else if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
					{
						RefObject<String> fullDateRef3 = new RefObject<String>(fullDate);
						sqliteGateway.sql3TimeToInternal((String)(sql3Field.buf), fullDateRef3);
						fullDate = fullDateRef3.argvalue;
					}
					else {
						RefObject<String> fullDateRef4 = new RefObject<String>(fullDate);
						sqliteGateway.sql3DateToInternal((String)(sql3Field.buf), fullDateRef4, fld.storageFldSize());
						fullDate = fullDateRef4.argvalue;
					}
					sql3Field.sqlVar.sqlData = fullDate;

				}
				else {

					sqliteGateway.SqlvarValFill(sql3Field.sqlVar, sql3Field, idx_offset - 1, prepared, SqliteConstants.QUOTES_TRUNC);

					// on diff update check for Arithmetic OverFlow
					if (pDB_Crsr.getDefinition().getFieldsDefinition().get(idx).getDiffUpdate() == 'Y') {
						if ((sql3Field.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_NUMERIC) || (sql3Field.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DECIMAL)) {
							String temp = (String)sql3Field.buf;
							temp = temp.trim();
							overflow = true;

							for (int i = 0; i < temp.length(); i++) {
								if (temp.charAt(i) != '0') {
									overflow = false;
								}
							}

							if (overflow) {
								sqliteGateway.lastErr = "SQL3 Gateway: An Arithmetic Overflow Occured in UPDATE operation.";
							}

						}
					}
				}

				if (errcode != 0) {
					Logger.getInstance().writeToLog(true, "SQL3SqldaUpdate(): <<<<< idx = %1$s, Arithmetic OverFlow", idx_offset);
					return errcode;
				}
			}
		}
		// Where

		idx_offset += crsr.update.sql3SqldaFromDbpos(pDB_Crsr, idx_offset, pDB_Crsr.getDefinition().getCurrentPosition(), false, prepared);

		Logger.getInstance().writeDevToLog("SQL3SqldaUpdate(): <<<<< sqlvars = %1$s", idx_offset);
		return errcode;
	}

	/**
	 * in update records with view the update must make changes also in the dbpos part that is not belong to the view
	 */
	public final int sql3SqldaFromAllView(GatewayAdapterCursor pDB_Crsr, int sqlvar_idx, int[] pWhrNullMap, boolean withnull, boolean preparedStmt) {
		DataSourceDefinition dbh = pDB_Crsr.getDefinition().DataSourceDefinition;
		GatewayCursor crsr = null;
		Sql3Dbd pSQL3_dbd = null;
		int time_idx = 0;
		String full_date = null;
		Sql3Field sql3Field = new Sql3Field();
		int cnt = 0; // return value

		Logger.getInstance().writeDevToLog("SQL3SqldaFromAllView(): >>>>> sqlvarIdx = %1$s", sqlvar_idx);

		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = sqliteGateway.gatewayCursorTbl.get(pDB_Crsr);
		crsr = crsrRef.argvalue;
		RefObject<Sql3Dbd> pSQL3_dbdRef3 = new RefObject<Sql3Dbd>(pSQL3_dbd);
		pSQL3_dbdRef3.argvalue = sqliteGateway.dbdTbl.get(dbh);
		pSQL3_dbd = pSQL3_dbdRef3.argvalue;

		boolean[] field_in_pos = new boolean[pDB_Crsr.getDefinition().getFieldsDefinition().size()]; // set for each filed if it appear in the dbpos array

		if (pSQL3_dbd.isView) // mark the fields that are in the dbpos array
		{
			if (crsr.keyArray == null) {
				sqliteGateway.sql3MakeDbpoSegArray(pDB_Crsr);
			}
			DBKey key = crsr.posKey;

			for (int seg_idx = 0; seg_idx < key.Segments.size(); seg_idx++) {
				if (crsr.keyArray.get(seg_idx) < pDB_Crsr.getDefinition().getFieldsDefinition().size()) {
					field_in_pos[crsr.keyArray.get(seg_idx)] = true;
				}
			}
		}

		for (int idx = 0; idx < pDB_Crsr.getDefinition().getFieldsDefinition().size(); idx++) {

			// skip fields that are updated with differential update
			if (pDB_Crsr.getDefinition().getIsFieldUpdated().get(idx) && pDB_Crsr.getDefinition().getDifferentialUpdate().get(idx)) {
				continue;
			}

			DBField fld = pDB_Crsr.getDefinition().getFieldsDefinition().get(idx);

			if (fld.isAllowNull() && pDB_Crsr.getOldRecord().getValue(idx) == null)
			{
				pWhrNullMap[idx] = 0;
				continue;
			}

			if (field_in_pos[idx]) {
				continue; // already was put into the array
			}

			boolean dateFl = false;
			if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sqliteGateway.sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
					|| ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sqliteGateway.sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
				dateFl = true; // date value
			}

			sql3Field.sqlVar = sqlVars.get(sqlvar_idx++);

			if (!preparedStmt) {
				sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
				if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) {
					sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
				}

				sql3Field.storage = fld.getStorage();
				sql3Field.whole = fld.getWhole();
				sql3Field.dec = fld.getDec();
				sql3Field.allowNull = fld.isAllowNull();
				sql3Field.gatewayAdapterCursor = pDB_Crsr;

				sql3Field.nullIndicator = pWhrNullMap[idx];

			}
			else {
				sql3Field.sqlVar.nullIndicator = pWhrNullMap[idx]; // set only the pqp and sql3 same
			}

			sql3Field.dataSourceDefinition = pDB_Crsr.getDefinition().DataSourceDefinition;
			sql3Field.fld = fld;
			sql3Field.buf = pDB_Crsr.getOldRecord().getValue(idx);
			if (fld.getPartOfDateTime() > 0) {
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
					time_idx = 0;
					while (time_idx < pDB_Crsr.getDefinition().getFieldsDefinition().size() && pDB_Crsr.getDefinition().getFieldsDefinition().get(time_idx).getIsn() != fld.getPartOfDateTime()) {
						time_idx++;
					}
					sql3Field.partOfDateTime = time_idx; // mark this field as part of datetime
				}
				else {
					sql3Field.partOfDateTime = SqliteConstants.TIME_OF_DATETIME; // used in insert only with insert buffer that doesn't have parts
				}
			}
			else {
				sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
			}

			if (dateFl)
			{
				if (!preparedStmt) {
					RefObject<Sql3Field> sql3FieldRef7 = new RefObject<Sql3Field>(sql3Field);
					sqliteGateway.sqlvarFill(sql3FieldRef7, true, true, false);
					sql3Field = sql3FieldRef7.argvalue;
				}
				if (fld.getPartOfDateTime() != 0) {
					RefObject<String> full_dateRef = new RefObject<String>(full_date);
					sqliteGateway.sql3DateTimeToInternal((String)pDB_Crsr.getOldRecord().getValue(idx), (String)pDB_Crsr.getOldRecord().getValue(time_idx), full_dateRef, fld.storageFldSize());
					full_date = full_dateRef.argvalue;
					sql3Field.sqlVar.sqlData = full_date;
				}
				else
				if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
				{
					RefObject<String> full_dateRef = new RefObject<String>(full_date);
					sqliteGateway.sql3TimeToInternal((String)pDB_Crsr.getOldRecord().getValue(idx), full_dateRef);
					full_date = full_dateRef.argvalue;
					sql3Field.sqlVar.sqlData = full_date;
				}
				else {
					RefObject<String> full_dateRef = new RefObject<String>(full_date);
					sqliteGateway.sql3DateToInternal((String)pDB_Crsr.getOldRecord().getValue(idx), full_dateRef, fld.storageFldSize());
					full_date = full_dateRef.argvalue;
					sql3Field.sqlVar.sqlData = full_date;
				}

			}
			else {
				sqliteGateway.SqlvarValFill(sql3Field.sqlVar, sql3Field, sqlvar_idx - 1, preparedStmt, SqliteConstants.QUOTES_TRUNC);

			}

			cnt++;
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaFromAllView(): <<<<< sqlvar cnt = %1$s", cnt);
		return cnt;
	}

	/**
	 * fill all ranges
	 */
	public final int sql3SqldaAllRanges(GatewayAdapterCursor pDB_Crsr, GatewayCursor crsr, boolean prepared) {
		// only when cursor type is join and the cursor is an outer join
		// we call this method once for each range type
		int cnt = 0;

		if ((pDB_Crsr.getCursorType() == CursorType.JOIN) && crsr.outerJoin) {
			cnt = sql3SqldaRange(pDB_Crsr, 1, prepared);
			cnt += sql3SqldaRange(pDB_Crsr, 2, prepared);
		}
		else {
			cnt = sql3SqldaRange(pDB_Crsr, 0, prepared);
		}

		return cnt;
	}

	/**
	 * insert range values from the data buffer to corresponding sqlvars
	 * 
	 * @param db_crsr
	 * @param crsrRngType
	 *            1 or 2 for the two parts of an outer join, 0 otherwise
	 * @param prepared
	 * @return number of sqlvars used
	 */
	public final int sql3SqldaRange(GatewayAdapterCursor db_crsr, int crsrRngType, boolean prepared) {

		GatewayCursor crsr = null;
		int sqlvar_idx = 0;
		DataSourceDefinition dbh = db_crsr.getDefinition().DataSourceDefinition;

		ArrayList<RangeData> ranges = db_crsr.getRanges();
		RangeData timeRange = null;
		Sql3Field sql3Field = new Sql3Field();
		String MinFullDate = "";
		String MaxFullDate = "";
		String maxOrg = null;
		char timeRangeType = '\u00ff';
		char rangeType;
		short datetimeRange, cnt = 0;
		boolean slctModified = false;
		boolean dateFl;
		boolean isDBTypeDBTime = false;

		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = sqliteGateway.gatewayCursorTbl.get(db_crsr);
		crsr = crsrRef.argvalue;
		
		Logger.getInstance().writeDevToLog("SQL3SqldaRange(): >>>>>");

		for (int idx = 0; idx < db_crsr.getRanges().size(); idx++) {
			RangeData range = ranges.get(idx);
			DBField fld = db_crsr.getDefinition().getFieldsDefinition().get(range.getFieldIndex());

			datetimeRange = 1;
			if (fld.getPartOfDateTime() != 0) {
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
					datetimeRange = 3;
					if (range.getDatetimeRangeIdx() > 0) { // get the range with the time, since it has the same range
						timeRange = db_crsr.getRanges().get(range.getDatetimeRangeIdx() - 1);

						// if datetime range, & time range with no values, skip time range next time
						if (range.getMin().getType() == RangeType.RANGE_MIN_MAX && !range.getMin().isDiscard() && ((timeRange.getMin().getType() == RangeType.RANGE_PARAM) || (timeRange.getMax().getType() == RangeType.RANGE_PARAM)) && !timeRange.getMin().isDiscard() && timeRange.getMax().isDiscard()) {
							range.getMin().setType(RangeType.RANGE_PARAM); // replaced later
							range.getMax().setType(RangeType.RANGE_PARAM);
							slctModified = true;
						}
					}
				}
				else {
					if (range.getDatetimeRangeIdx() != 0) { // we are at the time field part of datetime.
						if (fld.getStorage() != Enums.FldStorage.TIME_STRING) {
							continue;
						}

						// we need to check if we still need to do the time or not
						boolean isTimeRange = false; // initially ignore
						for (int dtIdx = 0; dtIdx < db_crsr.getRanges().size(); dtIdx++) {
							RangeData dateRange = db_crsr.getRanges().get(dtIdx);
							if ((db_crsr.getDefinition().getFieldsDefinition().get(dateRange.getFieldIndex()).getIsn() == fld.getPartOfDateTime()) // find the corresponding datetime field
									&& ((dateRange.getMin().getType() == RangeType.RANGE_NO_VAL || dateRange.getMin().getType() == RangeType.RANGE_PARAM) || (dateRange.getMax().getType() == RangeType.RANGE_NO_VAL || dateRange.getMax().getType() == RangeType.RANGE_PARAM))) {
								datetimeRange = 2;
								isTimeRange = true;
								break;
							}
						}

						if (!isTimeRange)
						{ continue;}
					}
					else {
						datetimeRange = 2;
					}
				}
			}


			if (db_crsr.getCursorType() == CursorType.JOIN) { // handling join type
				int fldNum = sqliteGateway.sql3GetDbCrsrIndex(db_crsr, fld);

				// skip segments that do not belong to the current range type
				if ((crsrRngType == 1) && (crsr.sourceDbh.get(fldNum) == 0) || (crsrRngType == 2)
						&& (crsr.sourceDbh.get(fldNum) != 0)) {
					if (slctModified) {
						range.getMin().setType(RangeType.RANGE_MIN_MAX);
						range.getMax().setType(RangeType.RANGE_MIN_MAX);
					}
					continue;
				}
			}
		
			if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sqliteGateway.sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
					|| ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sqliteGateway.sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)))
			{ // time is similar to date for that case
				dateFl = true; // date value
				if (fld.getPartOfDateTime() == 0) {
					datetimeRange = 1;
				}
			}
			else if ((fld.getPartOfDateTime() > 0) && (fld.getStorage() == Enums.FldStorage.TIME_STRING) && (datetimeRange == 2)) {
				dateFl = true; // this is the time part at the datetime format
			}
			else {
				dateFl = false;
			} // just a value, not a date value

			if (fld.getDbType() != null && fld.getDbType().equals("TIME")) {
				isDBTypeDBTime = true;
			}

			int len = fld.storageFldSize();
			boolean valueSet = false;
			boolean minDate = false;
			boolean maxDate = false;
			String valMin = null;
			String valMax = null;

			if (!prepared) {
				String name = fld.getDbName();

				sql3Field.name = name;
				sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
				if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) {
					sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
				}

				sql3Field.storage = fld.getStorage();
				sql3Field.whole = fld.getWhole();
				sql3Field.dec = fld.getDec();
				sql3Field.allowNull = fld.isAllowNull();
				sql3Field.gatewayAdapterCursor = db_crsr;
				sql3Field.nullIndicator = sqliteGateway.sql3NotNull;
				sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
			}

			sql3Field.dataSourceDefinition = db_crsr.getDefinition().DataSourceDefinition;
			sql3Field.fld = fld;

			if ((dbh.checkMask(DataSourceDefinition.DbhMask.BINARY_TABLE_MASK)) && (fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.ALPHA.getValue()) && range.getMax() != null) {
				maxOrg = (String)range.getMax().getValue().getValue();
				sqliteGateway.sql3ChangeToMaxSortChar((String)(range.getMax().getValue().getValue()), len);
			}

			if (dateFl) {
				switch (datetimeRange) {
					case 1: // date or date plus time
						if ((range.getMin().getValue().getValue() != null) // has min.
								&& !range.getMin().getValue().getIsNull())
						{
							if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
								RefObject<String> MinFullDateRef = new RefObject<String>(MinFullDate);
								sqliteGateway.sql3TimeToInternal((String)(range.getMin().getValue().getValue()), MinFullDateRef);
								MinFullDate = MinFullDateRef.argvalue;
							}
							else {
								RefObject<String> MinFullDateRef2 = new RefObject<String>(MinFullDate);
								sqliteGateway.sql3DateToInternal((String)(range.getMin().getValue().getValue()), MinFullDateRef2, len);
								MinFullDate = MinFullDateRef2.argvalue;
							}
						}

						if ((range.getMax().getValue().getValue() != null) && // has max.
								!range.getMax().getValue().getIsNull()) {
							if ((range.getMax().getValue().getValue().toString().equals("99991231")) || ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (range.getMax().getValue().getValue().toString().equals("235959"))))
							{
								// the max is not needed in the SQL query
								range.getMax().setDiscard(true);
							}
							else {
								if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
									RefObject<String> MaxFullDateRef3 = new RefObject<String>(MaxFullDate);
									sqliteGateway.sql3TimeToInternal((String)(range.getMax().getValue().getValue()), MaxFullDateRef3);
									MaxFullDate = MaxFullDateRef3.argvalue;
								}
								else {
									RefObject<String> MaxFullDateRef4 = new RefObject<String>(MaxFullDate);
									sqliteGateway.sql3DateToInternal((String)(range.getMax().getValue().getValue()), MaxFullDateRef4, len);
									MaxFullDate = MaxFullDateRef4.argvalue;
								}
							}
						}
						break;

					case 2: // time part
						if (fld.getPartOfDateTime() > 0) {
							if ((range.getMin().getValue().getValue() != null) // has min.
									&& !range.getMin().getValue().getIsNull()) {
								RefObject<String> MinFullDateRef5 = new RefObject<String>(MinFullDate);
								sqliteGateway.sql3TimepartToInternal((String)(range.getMin().getValue().getValue()), MinFullDateRef5, 41);
								MinFullDate = MinFullDateRef5.argvalue;
							}

							if ((range.getMax().getValue().getValue() != null) && (!range.getMax().getValue().getIsNull())) {
								RefObject<String> MaxFullDateRef6 = new RefObject<String>(MaxFullDate);
								sqliteGateway.sql3TimepartToInternal((String)(range.getMax().getValue().getValue()), MaxFullDateRef6, 41);
								MaxFullDate = MaxFullDateRef6.argvalue;
							}
						}
						else { // standalone time field (not part of datetime)
							if (range.getMin().getValue().getValue() != null && !range.getMin().getValue().getIsNull()) {
								RefObject<String> MinFullDateRef7 = new RefObject<String>(MinFullDate);
								sqliteGateway.sql3ConvertToFullTime((String)(range.getMin().getValue().getValue()), MinFullDateRef7, 41);
								MinFullDate = MinFullDateRef7.argvalue;
							}
							if ((range.getMax().getValue().getValue() != null) && (!range.getMax().getValue().getIsNull())) {
								RefObject<String> MaxFullDateRef8 = new RefObject<String>(MaxFullDate);
								sqliteGateway.sql3ConvertToFullTime((String)(range.getMax().getValue().getValue()), MaxFullDateRef8, 41);
								MaxFullDate = MaxFullDateRef8.argvalue;
							}
						}
						break;

					case 3: // compare with datetime field
						if ((range.getMin().getValue().getValue() != null) && (!range.getMin().isDiscard())) {
							if (!range.getMin().getValue().getIsNull()) { // not null value
								if (timeRange != null && timeRange.getMin().getValue().getValue() != null && !timeRange.getMin().getValue().getIsNull() && !timeRange.getMin().isDiscard())
								{
									RefObject<String> MinFullDateRef9 = new RefObject<String>(MinFullDate);
									sqliteGateway.sql3DateTimeToInternal((String)(range.getMin().getValue().getValue()), (String)(timeRange.getMin().getValue().getValue()), MinFullDateRef9, len);
									MinFullDate = MinFullDateRef9.argvalue;
								}
								else {
									RefObject<String> MinFullDateRef10 = new RefObject<String>(MinFullDate);
									sqliteGateway.sql3DateTimeToInternal((String)(range.getMin().getValue().getValue()), "000000", MinFullDateRef10, len);
									MinFullDate = MinFullDateRef10.argvalue;
								}
							}
							else if (timeRange != null && timeRange.getMin().getValue().getValue() != null && !timeRange.getMin().getValue().getIsNull()
							&& !timeRange.getMin().isDiscard()) // date is null, but time is not
							{
								RefObject<String> MinFullDateRef11 = new RefObject<String>(MinFullDate);
								sqliteGateway.sql3ConvertToFullTime((String)(timeRange.getMin().getValue().getValue()), MinFullDateRef11, 41);
								MinFullDate = MinFullDateRef11.argvalue;
							}
						}

						if ((range.getMax().getValue().getValue() != null) && (!range.getMax().isDiscard())) {

							if ((!range.getMax().getValue().getIsNull()) && (range.getMax().getValue().getValue().toString().equals("99991231"))) {
								range.getMax().setDiscard(true);
							}
						}

						if ((range.getMax().getValue().getValue() != null) && (!range.getMax().isDiscard())) {
							if (!range.getMax().getValue().getIsNull()) // not null value
							{
								if (timeRange != null && timeRange.getMax() != null && !timeRange.getMax().getValue().getIsNull() && !timeRange.getMax().isDiscard())
								{
									RefObject<String> MaxFullDateRef12 = new RefObject<String>(MaxFullDate);
									sqliteGateway.sql3DateTimeToInternal((String)(range.getMax().getValue().getValue()), (String)(timeRange.getMax().getValue().getValue()), MaxFullDateRef12, len);
									MaxFullDate = MaxFullDateRef12.argvalue;
								}
								else {
									RefObject<String> MaxFullDateRef13 = new RefObject<String>(MaxFullDate);
									sqliteGateway.sql3DateTimeToInternal((String)(range.getMax().getValue().getValue()), "235959", MaxFullDateRef13, len);
									MaxFullDate = MaxFullDateRef13.argvalue;
								}
							}
							else if (timeRange != null && timeRange.getMax().getValue().getValue() != null && !timeRange.getMax().getValue().getIsNull()
							&& !timeRange.getMax().isDiscard()) {
								RefObject<String> MaxFullDateRef14 = new RefObject<String>(MaxFullDate);
								sqliteGateway.sql3ConvertToFullTime((String)(timeRange.getMax().getValue().getValue()), MaxFullDateRef14, 41);
								MaxFullDate = MaxFullDateRef14.argvalue;
							}
						}

						break;

					default:
						break;
				}
			}

			/* Fill a sqlvar: */

			rangeType = sqliteGateway.sql3GetFieldRangeType(db_crsr, range, fld, dateFl, (char)datetimeRange);
			if ((rangeType != '\b') && (rangeType != '\u0005')) {
				sql3Field.sqlVar = sqlVars.get(sqlvar_idx);
			}

			if (slctModified) {
				range.getMin().setType(RangeType.RANGE_MIN_MAX); // restore the modified select
				range.getMax().setType(RangeType.RANGE_MIN_MAX);
			}

			if (datetimeRange == 3) {
				timeRangeType = rangeType;
			}

			switch (rangeType) {
				case '\u0001':
					cnt++; // 1 sqlvar

					if (datetimeRange == 3) {
						switch (timeRangeType) {
							case '\u0001':
							case '\b':
								valueSet = true;
								minDate = true;
								break;

							case '\u0002':
							case '\u0003':
							case '\u0004':
								valueSet = true;
								minDate = true;
								maxDate = true;
								cnt++; // 2 sqlvars
								break;

							case '\u0005':
							case '\u0006':
							case '\u0007':
								valueSet = true;
								minDate = true;
								break;

							default:
								break;
						}
					} else {
						if (dateFl) {
							valueSet = true;
							minDate = true;
						} else {
							valMin = range.getMin().getValue().getValue().toString();
						}
					}
					break;

				case '\u0002':
					cnt++; // 1 sqlvar

					if (datetimeRange == 3) {
						switch (timeRangeType) {
							case '\u0001':
								valueSet = true;
								minDate = true;
								maxDate = true;
								cnt++; // 2 sqlvars
								break;

							case '\u0002':
							case '\b':
								valueSet = true;
								maxDate = true;
								break;

							case '\u0003':
							case '\u0004':
								valueSet = true;
								minDate = true;
								maxDate = true;
								cnt++; // 2 sqlvars
								break;

							case '\u0005':
							case '\u0006':
							case '\u0007':
								valueSet = true;
								maxDate = true;
								break;

							default:
								break;
						}
					} else {
						if (dateFl) {
							valueSet = true;
							maxDate = true;
						} else {
							valMax = range.getMax().getValue().getValue().toString();
						}
					}
					break;

				case '\u0003':
					cnt++; // 2 sqlvars
					cnt++;

					if (datetimeRange == 3) {
						switch (timeRangeType) {
							case '\u0001':
								valueSet = true;
								minDate = true;
								maxDate = true;
								break;

							case '\u0002':
							case '\u0003':
							case '\u0004':
							case '\b':
								valueSet = true;
								minDate = true;
								maxDate = true;
								break;

							case '\u0005':
							case '\u0006':
							case '\u0007':
								valueSet = true;
								minDate = true;
								cnt--;
								break;

							default:
								break;
						}
					} else {
						if (dateFl)
						{
							valueSet = true;
							if (datetimeRange == 1) {
								minDate = true;
								maxDate = true;
							} else {
								minDate = true;
								maxDate = true;
							}
						} else {
							valMin = range.getMin().getValue().getValue().toString();
							valMax = range.getMax().getValue().getValue().toString();
						}
					}
					break;

				case '\u0004':
					cnt++; // 1 sqlvar

					if (datetimeRange == 3) {
						switch (timeRangeType) {
							case '\u0001':
								valueSet = true;
								minDate = true;
								maxDate = true;
								cnt++; // 2 sqlvars
								break;

							case '\u0002':
							case '\u0003':
								valueSet = true;
								minDate = true;
								maxDate = true;
								cnt++; // 2 sqlvars
								break;

							case '\u0004':
							case '\b':
								valueSet = true;
								minDate = true;
								break;

							case '\u0005':
							case '\u0006':
							case '\u0007':
								valueSet = true;
								minDate = true;
								break;

							default:
								break;
						}
					} else {
						if (dateFl) {
							valueSet = true;
							minDate = true;
						} else {
							valMin = range.getMin().getValue().getValue().toString();
						}
					}
					break;

				case '\u0005':
					if (datetimeRange == 3) {
						switch (timeRangeType) {
							case '\u0001':
							case '\u0003':
							case '\u0004':
							case '\u0006':
								valueSet = true;
								minDate = true;
								cnt++;
								break;

							case '\u0002':
							case '\u0007':
								valueSet = true;
								maxDate = true;
								cnt++;
								break;

							default:
								break;
						}
					}
					break;

				case '\u0006':
					cnt++; // 1 sqlvar
					if (dateFl) {
						valueSet = true;
						minDate = true;
					} else {
						valMin = range.getMin().getValue().getValue().toString();
					}
					break;

				case '\u0007':
					cnt++; // 1 sqlvar
					if (dateFl) {
						valueSet = true;
						maxDate = true;
					} else {
						valMax = range.getMax().getValue().getValue().toString();
					}
					break;

				case '\b':
					if (datetimeRange == 3) {
						cnt++;
						switch (timeRangeType) {
							case '\u0001':
								valueSet = true;
								minDate = true;
								break;

							case '\u0002':
								valueSet = true;
								maxDate = true;
								break;

							case '\u0003':
								valueSet = true;
								minDate = true;
								maxDate = true;
								cnt++; // 2 sqlvars
								break;

							case '\u0004':
								valueSet = true;
								minDate = true;
								break;

							case '\u0005':
								cnt--;
								break;

							case '\u0006':
								valueSet = true;
								minDate = true;
								break;

							case '\u0007':
								valueSet = true;
								maxDate = true;
								break;

							default:
								break;
						}
					}
					break;

				default:
					break;
			}

			if (valueSet) {
				if (minDate) {
					sql3SqldaDateTimeRange(sql3Field, prepared, (char)datetimeRange, MinFullDate, 41L);
					sqlvar_idx++;
				}
				if (maxDate) {
					sql3Field.sqlVar = sqlVars.get(sqlvar_idx);
					sql3SqldaDateTimeRange(sql3Field, prepared, (char)datetimeRange, MaxFullDate, 41L);
					sqlvar_idx++;
				}
			} else {
				if (valMin != null) {
					sql3Field.buf = valMin;
					sql3Field.sqlVar.isMinRange = true;
					if (isDBTypeDBTime && sql3Field.storage == Enums.FldStorage.TIME_STRING) {
						sql3SqldaTimeRange(sql3Field, prepared, (String) sql3Field.buf, sql3Field.sqlVar.isMinRange); // required for Sqlite DBTIME on time field
					}
					else {
						sqliteGateway.SqlvarValFill(sql3Field.sqlVar, sql3Field, sqlvar_idx, prepared, SqliteConstants.QUOTES_TRUNC);
					}
					sqlvar_idx++;
				}
				if (valMax != null) {
					sql3Field.sqlVar = sqlVars.get(sqlvar_idx);
					sql3Field.buf = valMax;
					sql3Field.sqlVar.isMinRange = false;
					if (isDBTypeDBTime && sql3Field.storage == Enums.FldStorage.TIME_STRING) {
						sql3SqldaTimeRange(sql3Field, prepared, (String) sql3Field.buf, sql3Field.sqlVar.isMinRange); // required for Sqlite DBTIME on time field
					}
					else {
						sqliteGateway.SqlvarValFill(sql3Field.sqlVar, sql3Field, sqlvar_idx, prepared, SqliteConstants.QUOTES_TRUNC);
					}
					sqlvar_idx++;
				}
			}
			// restore the original max value
			if (maxOrg != null) {
				range.getMax().getValue().setValue(maxOrg);
				maxOrg = null;
			}
		} // ranges.EOFor
		Logger.getInstance().writeDevToLog("SQL3SqldaRange(): <<<<< ");
		return cnt;
	}

	public final void sql3SqldaDateTimeRange(Sql3Field pSQL3Field, boolean prepared, char DTRange, String val, long val_len) {
		if (!prepared) {
			RefObject<Sql3Field> pSQL3FieldRef11 = new RefObject<Sql3Field>(pSQL3Field);
			sqliteGateway.sqlvarFill(pSQL3FieldRef11, true, true, false);
			pSQL3Field = pSQL3FieldRef11.argvalue;
		}

		if (DTRange == '\u0002') {
			pSQL3Field.sqlVar.sqlLen = "HH:MM:SS:000".length() + 1;
			RefObject<Object> sqlDataRef = new RefObject<Object>(pSQL3Field.sqlVar.sqlData);
			sqliteGateway.sql3AddValSqldata(sqlDataRef, pSQL3Field.sqlVar.sqlLen, pSQL3Field.sqlVar.sqlType, pSQL3Field.sqlVar.sqlLen, pSQL3Field.fld, val, SqliteConstants.QUOTES_TRUNC, pSQL3Field.sqlVar.isMinRange);
			pSQL3Field.sqlVar.sqlData = sqlDataRef.argvalue;

		}
		else {
			pSQL3Field.sqlVar.sqlData = val;
		}
	}

	public final void sql3SqldaTimeRange(Sql3Field pSQL3Field, boolean prepared, String val, boolean isMinRange) {
		if (!prepared) {
			RefObject<Sql3Field> pSQL3FieldRef12 = new RefObject<Sql3Field>(pSQL3Field);
			sqliteGateway.sqlvarFill(pSQL3FieldRef12, true, true, false);
			pSQL3Field = pSQL3FieldRef12.argvalue;
		}

		RefObject<Object> sqlDataRef2 = new RefObject<Object>(pSQL3Field.sqlVar.sqlData);
		sqliteGateway.sql3AddValSqldata(sqlDataRef2, pSQL3Field.sqlVar.sqlLen, pSQL3Field.sqlVar.sqlType, pSQL3Field.sqlVar.sqlLen, pSQL3Field.fld, val, SqliteConstants.QUOTES_TRUNC, isMinRange);
		pSQL3Field.sqlVar.sqlData = sqlDataRef2.argvalue;
	}


	public final int sql3SqldaRange(GatewayAdapterCursor db_crsr, Sql3SqlVar sqlvar, boolean prepared) {
		// not implemented, no sqlvars are filled
		return 0;
	}


	public final int sql3SqldaNoNullCopy(ArrayList<Sql3SqlVar> dest, int startIdx) {
		String dataArr;
		int j = startIdx;
		dataArr = "";

		Logger.getInstance().writeDevToLog("SqldaNoNullCopy(): >>>>> ");

		for (int i = 0; i < sqlVars.size(); i++) {
			Sql3SqlVar sqlvar = sqlVars.get(i);

			if (sqlvar.nullIndicator != 1) {
				dest.set(j, sqlvar);

				if ((dest.get(j).dateType == SqliteEnums.DateType.DATETIME_TO_CHAR) || (dest.get(j).dateType == SqliteEnums.DateType.DATETIME4_TO_CHAR)) {
					dest.get(j).dataSourceType = "SQL3TYPE_CHAR";
					dest.get(j).sqlType = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					Object sqldataPtr = dest.get(j).sqlData;
					dest.get(j).sqlData = sqldataPtr;
					dest.get(j).sqlLen++;

				}

				if (dest.get(j).sqlLen > dataArr.length()) {
				}

				Object sqldataPtr = dest.get(j).sqlData;
				RefObject<Object> sqldataPtrRef2 = new RefObject<Object>(sqldataPtr);
				sqliteGateway.sql3AddValSqldata(sqldataPtrRef2, dest.get(j).sqlLen, dest.get(j).sqlType, dest.get(j).sqlLen, dest.get(j).fld, sqldataPtr.toString(), SqliteConstants.QUOTES_TRUNC, false);
				Sql3SqlVar tempVar2 = dest.get(j);
				tempVar2.sqlData = sqldataPtrRef2.argvalue;
				j++;
			}

		} // for

		Logger.getInstance().writeDevToLog("SqldaNoNullCopy(): <<<<< ");
		return j;
	}

	/**
	 * fill the sqlvars of the 'where' clause from the db position
	 * 
	 * @param db_crsr
	 * @param idx_offset
	 * @param dbPos
	 * @param withnull
	 * @param prepared
	 * @return number of sqlvars filled
	 */
	public final int sql3SqldaFromDbpos(GatewayAdapterCursor db_crsr, int idx_offset, DbPos dbPos, boolean withnull, boolean prepared) {
		int offset = 0;
		int cnt = 0;
		DataSourceDefinition dbh = db_crsr.getDefinition().DataSourceDefinition;
		GatewayCursor crsr = null;
		Sql3Dbd pSQL3_dbd = null;
		Sql3Field sql3Field = new Sql3Field();
		String fullDate = "";
		String TimeBuf = "";

		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = sqliteGateway.gatewayCursorTbl.get(db_crsr);
		crsr = crsrRef.argvalue;
		RefObject<Sql3Dbd> pSQL3_dbdRef5 = new RefObject<Sql3Dbd>(pSQL3_dbd);
		pSQL3_dbdRef5.argvalue = sqliteGateway.dbdTbl.get(dbh);
		pSQL3_dbd = pSQL3_dbdRef5.argvalue;

		Logger.getInstance().writeDevToLog("SQL3SqldaFromDbpos(): >>>>> ");

		if (dbPos != null) {

			crsr.dbPosBuf = dbPos.get().clone();
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaFromDbpos(): after DB_POS_GET ");

		if (pSQL3_dbd.isView) {
			DBKey key = crsr.posKey; // pos_key is the dbpos table for join views or just the normal pk

			for (int idx = 0; idx < key.Segments.size(); idx++) {
				DBSegment seg = key.Segments.get(idx);

				String name = seg.getField().getDbName();

				Logger.getInstance().writeDevToLog("SQL3SqldaFromDbpos(): field %1$s", name);

				// each segment in the dbpos buffer is preceded by its 2 byte length
				short plen = ByteBuffer.wrap(sqliteGateway.getBytes(crsr.dbPosBuf, offset, 2)).getShort(0);
				
				offset += 2;
				

				DBField fld = seg.getField();
				
				if (fld.getPartOfDateTime() != 0) {
					if (fld.getStorage()  != Enums.FldStorage.TIME_STRING) {
						int TimeOffset = 0; // offset of the time field value in the dbpos buffer
						int TimeIdx=0;
						for (TimeIdx = 0, TimeOffset = 0; TimeIdx < key.Segments.size(); TimeIdx++){
							DBSegment TimeSeg = key.Segments.get(TimeIdx);
							int TimeLen = ByteBuffer.wrap(sqliteGateway.getBytes(crsr.dbPosBuf, TimeOffset, 2)).getShort(0);
							TimeOffset += 2;
							byte[] bs = new byte[crsr.dbPosBuf.length];
							byte[] buf = sqliteGateway.getBytes(crsr.dbPosBuf, TimeOffset, crsr.dbPosBuf.length - TimeOffset);
							TimeBuf = sqliteGateway.convertFromBytes(buf, StorageAttribute_Class.StorageAttribute.ALPHA).toString();
							TimeOffset = TimeOffset + TimeLen;
							if (TimeSeg.getField().getIsn() == fld.getPartOfDateTime())
							{break;}
						}

						sql3Field.partOfDateTime = TimeIdx; //mark this field as part of datetime
					}
					else // TIME_STRING
					{
						sql3Field.partOfDateTime = SqliteConstants.TIME_OF_DATETIME;
					}
				}
				else {
					sql3Field.partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
				}


				if (plen == 0) // this is a NULL segment
				{if (withnull) {
					sql3Field.sqlVar = sqlVars.get(idx_offset++);

					if (!prepared) {

						sql3Field.name = name;

						sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
						if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) // Null terminator removed for Alpha z-strings
						{
							sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
						}

						sql3Field.gatewayAdapterCursor = db_crsr;
						sql3Field.whole = fld.getWhole();
						sql3Field.dec = fld.getDec();
						sql3Field.allowNull = fld.isAllowNull();
						sql3Field.storage = fld.getStorage();
						sql3Field.nullIndicator = crsr.nullIndicator.get(db_crsr.getFieldIndex(seg.getField()));
					}
					else {
						sql3Field.sqlVar.nullIndicator = crsr.nullIndicator.get(db_crsr.getFieldIndex(seg.getField())); // set only the pqp and sql3 same
					}
					sql3Field.dataSourceDefinition = db_crsr.getDefinition().DataSourceDefinition;
					sql3Field.fld = seg.getField();
					sql3Field.buf = crsr.dbPosBuf;
					sqliteGateway.SqlvarValFill(sql3Field.sqlVar, sql3Field, idx_offset - 1, prepared, SqliteConstants.QUOTES_TRUNC);
					cnt++;
					Logger.getInstance().writeDevToLog("SQL3SqldaFromDbpos(): doing a NULL segment %S", name);
				}
				else {
					Logger.getInstance().writeDevToLog("SQL3SqldaFromDbpos(): doing nothing for a NULL segment %1$s", name);
				}
				}
				else {
					Logger.getInstance().writeDevToLog("SQL3SqldaFromDbpos(): doing a NON NULL segment %1$s", name);

					sql3Field.sqlVar = sqlVars.get(idx_offset++);

					sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
					switch (fld.getStorage()) // Null terminator removed for z-strings
					{
						case ALPHA_ZSTRING:
							sql3Field.fieldLen--; // Magic dysize for Alpha z-string is actually bigger by one for '\0' which SQL3 doesn't use
							break;
						case UNICODE_ZSTRING:
							sql3Field.fieldLen -= 2;  // In Unicode z-strings,Magic includes two null characters
							break;
						default:
							break;
					}

					if (!prepared) {

						sql3Field.name = name;
						sql3Field.gatewayAdapterCursor = db_crsr;
						sql3Field.storage = fld.getStorage();
						sql3Field.whole = fld.getWhole();
						sql3Field.dec = fld.getDec();
						sql3Field.allowNull = fld.isAllowNull();

						sql3Field.nullIndicator = sqliteGateway.sql3NotNull;

					}
					else {
						sql3Field.sqlVar.nullIndicator = sqliteGateway.sql3NotNull; // set only the pqp and sql3 same
					}
					sql3Field.dataSourceDefinition = db_crsr.getDefinition().DataSourceDefinition;
					sql3Field.fld = seg.getField();
					
					byte[] buf = sqliteGateway.getBytes(crsr.dbPosBuf, offset, sql3Field.fieldLen);
					StorageAttribute_Class.StorageAttribute destinationAttribute = StorageAttribute_Class.StorageAttribute.forValue(sql3Field.fld.getAttr());
					if ((sql3Field.fld.getStorage() == Enums.FldStorage.NUMERIC_STRING) || (sql3Field.fld.getStorage() == Enums.FldStorage.TIME_STRING)) // numeric and time strings are read as alpha
					{
						destinationAttribute = StorageAttribute_Class.StorageAttribute.ALPHA;
					}
					sql3Field.buf = sqliteGateway.convertFromBytes(buf, destinationAttribute);

					
					boolean dateFl=false;
					if ((sql3Field.fld.getPartOfDateTime() != 0) && (sql3Field.fld.getStorage() == Enums.FldStorage.DATE_STRING))
					{
						dateFl =true;
					}
						
					if (dateFl){ //handle/convert date time and time
								  if (!prepared)
								  {
								  RefObject<Sql3Field> sql3FieldRef17 = new RefObject<Sql3Field>(sql3Field);
								  sqliteGateway.sqlvarFill(sql3FieldRef17, true, true, false);
								  sql3Field = sql3FieldRef17.argvalue;
								  }
								
								  byte[] buf1 = sqliteGateway.getBytes(crsr.dbPosBuf, offset, crsr.dbPosBuf.length - offset);
								  RefObject<String> fullDateRef2 = new RefObject<String>(fullDate);
								  sqliteGateway.sqliteLow.libDateCrack(sqliteGateway.convertFromBytes(buf1, StorageAttribute_Class.StorageAttribute.ALPHA), fullDateRef2, fullDate.length(), plen, null);
								  fullDate = fullDateRef2.argvalue;
								  String strDate = String.format("%1$s%2$s%3$s", fullDate.substring(0, 4),fullDate.substring(5,7),fullDate.substring(8,10));
								  RefObject<String> fullDateRef = new RefObject<String>(fullDate);
								  sqliteGateway.sql3DateTimeToInternal(strDate, TimeBuf, fullDateRef, 8);
								  fullDate = fullDateRef.argvalue;
								  sql3Field.sqlVar.sqlData = fullDate;
								
								
								  }
								  else // NO DATETIME
								  {
								  sqliteGateway.SqlvarValFill(sql3Field.sqlVar,sql3Field, idx_offset - 1, prepared, SqliteConstants.QUOTES_TRUNC);
								  }

					offset += plen;
					cnt++;
				}
			}
		}
		else // not a view: the TID is used
		{

			sqlVars.get(idx_offset).sql3SqlvarTid();

			byte[] buf = sqliteGateway.getBytes(crsr.dbPosBuf, 4, 4);
			sqlVars.get(idx_offset).sqlData = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
			cnt++;
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaFromDbpos(): <<<<< sqlvar cnt = %1$s", cnt);
		return cnt;
	}

	public final void sql3BuffToSqlda(GatewayAdapterCursor dbCrsr) {

		int fldIdx = 0;
		String yearBuf = "";

		Logger.getInstance().writeDevToLog("SQL3BuffToSqlda(): >>>>>");

		int idx = 0;

		for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
			DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

			int fldLen = fld.storageFldSize();

			if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING) {
				fldLen--; // the null terminator is not included
			}
			if (fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING) {
				fldLen -= 2; // Two characters, including the double-zero terminator
			}

			if (!fld.isBlob() && !dbCrsr.getCurrentRecord().isNull(idx)) {

				String buf = dbCrsr.getCurrentRecord().getValue(idx).toString();

				Logger.getInstance().writeDevToLog("SQL3BuffToSqlda(): Using non varchar for %1$s", fldIdx);


				if( (sqliteGateway.sql3FieldInfoFlag(dbCrsr.getDefinition().DataSourceDefinition,fld,"MAGICKEY")) ) {
					sqlVars.get(idx).sqlData = sqliteGateway.sql3GetUniqueKey();
					Logger.getInstance().writeDevToLog("SQL3BuffToSqlda(): Generated random number %1$s", sqlVars.get(idx).sqlData);
				}
				else
				{

				if (fldLen == 6 && sqlVars.get(idx).sqlLen == 8) { // putiing 6 chars for 8 must pad with 20/19
					yearBuf = buf.substring(0, 2);
					if (Integer.parseInt(yearBuf) < 50)
					{
						sqlVars.get(idx).sqlData = "20";
					}
					else
					{
						sqlVars.get(idx).sqlData = "19";
					}
					sqlVars.get(idx).sqlData = sqlVars.get(idx).sqlData.toString() + buf;
				}
				else
				{
					sqlVars.get(idx).sqlData = buf;
				}
				}
			}
			
		} // for
		
		Logger.getInstance().writeDevToLog("SQL3BuffToSqlda(): <<<<< idx = %1$s", idx);
	} // func

	public final void sql3SqldaToBuff(GatewayAdapterCursor dbCrsr) {
		GatewayCursor crsr = null;

		String dataBuf = "";
		Object value;
		String tempDate = "";
		String fullDate = "";
		Sql3Dbd sql3dbd = null;
		RefObject<Sql3Dbd> sql3dbdRef = new RefObject<Sql3Dbd>(sql3dbd);

		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = sqliteGateway.gatewayCursorTbl.get(dbCrsr);
		crsr = crsrRef.argvalue;


		Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): >>>>> : # of fields = %1$s", dbCrsr.getDefinition().getFieldsDefinition().size());

		int idx = 0;
		for (idx = 0, value = dataBuf; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {

			DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);
			
			int fldLen = fld.getLength();

			Enums.FldStorage storage = fld.getStorage();

			if (storage == Enums.FldStorage.ALPHA_ZSTRING) {
				fldLen--;
			}
			if (storage == Enums.FldStorage.UNICODE_ZSTRING) {
				fldLen -= 2; // Two characters, including the double-zero terminator
			}
			
			sql3dbdRef.argvalue = sqliteGateway.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
			boolean tempVar = sql3dbdRef.argvalue == null;
			sql3dbd = sql3dbdRef.argvalue;
			
			if (tempVar) {// no database definition
				if (sqlVars.get(idx).sqlLen == 8 && fldLen == 6 && fld.getStorage()  != Enums.FldStorage.UNICODE_ZSTRING)
				{
					RefObject<String> fullDateRef = new RefObject<String>(fullDate);
					sqliteGateway.sqliteLow.libDateCrack(sqlVars.get(idx).sqlData, fullDateRef, fullDate.length(), sqlVars.get(idx).sqlLen, null);
					fullDate = fullDateRef.argvalue;
					tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(2, 4), fullDate.substring(5, 7), fullDate.substring(8,10));
					value = tempDate;

					Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -1- converted database date - to magic date - %1$s", value);
				}
				else {
					if (fld.getStorage() == Enums.FldStorage.DATE_STRING || fld.getStorage() == Enums.FldStorage.TIME_STRING)
					{
						RefObject<String> fullDateRef2 = new RefObject<String>(fullDate);
						sqliteGateway.sqliteLow.libDateCrack(sqlVars.get(idx).sqlData, fullDateRef2, fullDate.length(), sqlVars.get(idx).sqlLen,null);
						fullDate = fullDateRef2.argvalue;
						if (fldLen  == 8) {
							tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(0, 4), fullDate.substring(5, 7), fullDate.substring(8, 10));
							value = tempDate;
							Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic date - %1$s", value);
						}
						else {
							if (fldLen == 6) // need to convert Magic date or SQL time.
							{
								if (fld.getStorage() == Enums.FldStorage.TIME_STRING) // In case it is a time field
								{
									tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(0, 2),fullDate.substring(2,4),fullDate.substring(4, 6));
									value = tempDate;
									Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic date - %1$s", value);
								}
								else {
									tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(2, 4),fullDate.substring(5, 7),fullDate.substring(8,10));
									value = tempDate;
									Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic date - %1$s", value);
								}
							}
							else{
								value = fullDate;
								Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic char - %1$s", value);
							}
						}
					}
					else { 
						if (!fld.isBlob()) { // blob values are left unchanged
							if (sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_BOOL)
							{
							    if (fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.NUMERIC.getValue()) {
								    if ((short)(sqlVars.get(idx).sqlData) == -1)
								    {sqlVars.get(idx).sqlData = (short)1;}
								    else {sqlVars.get(idx).sqlData = (short)0;}
								}
								else {
								    if ((short)(sqlVars.get(idx).sqlData) == 1)
								    {sqlVars.get(idx).sqlData = (short)1;}
								    else {sqlVars.get(idx).sqlData = (short)0;}
								}
							}
							value = sqlVars.get(idx).sqlData;
							Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): copying %1$s bytes NON VARCHAR field to BUFF %2$s", fldLen, idx);
						}
						else {
							value = dbCrsr.getCurrentRecord().getValue(idx);
						}
					}
			    }
			}
			else // Magic Database
			if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) || (fld.getStorage() == Enums.FldStorage.TIME_STRING))
					&& ((sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP)
					|| (sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBDATE)
					|| (sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBTIME))) {
		        if (sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP){
					fullDate = (String)(sqlVars.get(idx).sqlData);	
			        if (fldLen == 8){ // need to convert Magic date or SQL time.		
						tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(0, 4),fullDate.substring(5,7),fullDate.substring(8,10));
						value = tempDate;	
						Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic date - %1$s", value);			
		        	}
					else{
						if (fldLen == 6) // need to convert Magic date or SQL time.
						{
							if (fld.getStorage()  == Enums.FldStorage.TIME_STRING) // In case it is a time field
							{
								tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(11, 13), fullDate.substring(14, 16), fullDate.substring(17, 19));	
								value= tempDate;
								Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic time - %1$s", value);
							}
							else {
								tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(2, 4),fullDate.substring(5,7),fullDate.substring(8,10));	
								value= tempDate;
								Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic date - %1$s", value);
							}
						}
						else{
							value= fullDate;
							Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic char - %1$s", value);
						}
					}		        	
		        }
		        else {
		        	if (sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBDATE){
	    		        RefObject<String>  fullDateRef3 = new RefObject<String>( fullDate);
	    		        sqliteGateway.sqliteLow.libDateCrack(sqlVars.get(idx).sqlData, fullDateRef3, fullDate.length(), sqlVars.get(idx).sqlLen,null);
						fullDate = fullDateRef3.argvalue;
			        	if (fldLen == 8){
							String strarr[] = fullDate.split("[-]",-1);
							StringBuilder buildTempDate = new StringBuilder();
							for(int i=0;i<strarr.length;i++){
								buildTempDate.append(strarr[i]);
							}
							tempDate = buildTempDate.toString();//magic date
							value = tempDate;
							Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic date - %1$s", value);
			        	}
					    else{
						    if (fldLen == 6) // convert real date
						    {
						    	if (sqlVars.get(idx).nullIndicator == 1)// null date returns an empty value
						    	{value= "";}
						    	else{
						    		tempDate = String.format("%1$s%2$s%3$s", fullDate.substring(2, 4),fullDate.substring(5,7),fullDate.substring(8,10));
						    		value = tempDate;
						    	}
								Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): -2- converted database date - to magic date - %1$s", value);
						    }
			        	}
			        }
			        else{
			        	if (sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBTIME){
			        	fullDate = (String)(sqlVars.get(idx).sqlData); // hh:mm:ss, as sql3TimeToInternal stored it
			        	if (sqlVars.get(idx).nullIndicator == 1)// null time returns an empty value
			        	{value= "";}
			        	else
			        	{value = String.format("%1$s%2$s%3$s", fullDate.substring(0, 2), fullDate.substring(3, 5), fullDate.substring(6, 8));}
			        	sqliteGateway.sql3DBTime((String)(sqlVars.get(idx).sqlData),(String)value,fldLen);} 
			        }

				}
				
			}
			else {
				if (fld.isBlob()) {
					GatewayBlob blob = new GatewayBlob();
					value = blob;
					blob.Blob = sqlVars.get(idx).sqlData;
					if (sqlVars.get(idx).nullIndicator == 0) {
						if (sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_BYTES) {
							blob.BlobSize = ((byte[]) sqlVars.get(idx).sqlData).length;
						}
						else if (sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_WSTR) {
							blob.BlobSize = ((String) sqlVars.get(idx).sqlData).length() * 2;
						}
						else {
							blob.BlobSize = ((String) sqlVars.get(idx).sqlData).length();
						}
					}
					Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): copying 4 bytes contains the image length");
				}
				else {
					if ((sqlVars.get(idx).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_BOOL) )
					{
						if ((short)(sqlVars.get(idx).sqlData) == 1)
						{sqlVars.get(idx).sqlData = (short)1;}
						else {sqlVars.get(idx).sqlData = (short)0;}

					}
					if (fld.getDbType() != null && fld.getDbType().contains("REAL") && fldLen == 8)
					{
						value = (Double.valueOf((double)(sqlVars.get(idx).sqlData))).toString();
					}
					else{
						value = sqlVars.get(idx).sqlData;
					}

					Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): copying %1$s bytes NON VARCHAR field to BUFF %2$s", fldLen, idx);
				}
			}
			dbCrsr.getCurrentRecord().setValue(idx, value);
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaToBuff(): <<<<< idx = %1$s", idx);
	}

	public final void sql3SqlindToBuff(GatewayAdapterCursor dbCrsr, boolean usingCursor) {

		DBField fld = null;
		Logger.getInstance().writeDevToLog("SQL3SqlindToBuff(): >>>>> # of fields = %1$s", dbCrsr.getDefinition().getFieldsDefinition().size());

		int idx = 0;

		for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
			fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

			if (fld.isAllowNull()) {

				if ( (usingCursor && (sqlVars.get(idx).nullIndicator == 1))  ||
				   (!usingCursor && (sqlVars.get(idx).nullIndicator == -1))
				){
					dbCrsr.getCurrentRecord().setNull(idx, true);
					Logger.getInstance().writeDevToLog("SQL3SqlindToBuff(): crsr_idx %1$s is null", idx);
					if (fld.isBlob()) {
						GatewayBlob blobData = (GatewayBlob)dbCrsr.getCurrentRecord().getValue(idx);
						blobData.BlobSize = 0;
					}
					Logger.getInstance().writeDevToLog("SQL3SqlindToBuff(): blob size set to zero");
				}
				else {
					dbCrsr.getCurrentRecord().setNull(idx, false);
				}
			}
			else {
				dbCrsr.getCurrentRecord().setNull(idx, false);
			}
		}

		Logger.getInstance().writeDevToLog("SQL3SqlindToBuff(): <<<<< fld_idx = %1$s", dbCrsr.getFieldIndex(fld));
	}

	/**
	 * initalize the sqlda output of the current record
	 * 
	 * @param dbCrsr
	 */
	public final void sql3SqldaCurrOutput(GatewayAdapterCursor dbCrsr) {
		GatewayCursor crsr = null;
		int varIdx = 0;

		Sql3Field sql3Field = new Sql3Field(); // sqlvar added to sqlda, used by sqlvarFill fields are set only once, then used
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition; // sql3 dbd handle
		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = sqliteGateway.gatewayCursorTbl.get(dbCrsr);
		crsr = crsrRef.argvalue;

		Logger.getInstance().writeDevToLog("SQL3SqldaCurrOutput(): >>>>>");

		int idx = 0;
		for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {

			short TimeIdx;
			DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

			String name = fld.getDbName();
			sql3Field.name = name;

			sql3Field.sqlVar = sqlVars.get(varIdx++);
			sql3Field.fld = fld;
			sql3Field.gatewayAdapterCursor = dbCrsr;
			sql3Field.dataSourceDefinition = dbh;
			sql3Field.storage = fld.getStorage();
			sql3Field.allowNull = fld.isAllowNull();
			sql3Field.whole = fld.getWhole();
			sql3Field.dec = fld.getDec();
			if (!fld.isBlob()) {
				sql3Field.fieldLen = fld.storageFldSize(); // the actual size of this field
				sql3Field.sqlVar.isBlob = false;				
			}
			sql3Field.nullIndicator = crsr.nullIndicator.get(idx);
		       
			if (fld.getPartOfDateTime() != 0){
	            if (fld.getStorage() == Enums.FldStorage.DATE_STRING){
					for (TimeIdx = 0; TimeIdx < dbCrsr.getDefinition().getFieldsDefinition().size() && dbCrsr.getDefinition().getFieldsDefinition().get(TimeIdx).getIsn() != fld.getPartOfDateTime(); TimeIdx++);
	    		    sql3Field.sqlVar.partOfDateTime = TimeIdx; // mark this field as part of datetime
				}else{
					sql3Field.sqlVar.partOfDateTime = SqliteConstants.TIME_OF_DATETIME;
				}
	        }
			
			
			
			Logger.getInstance().writeDevToLog("SQL3SqldaCurrOutput(): using sqlvar[%1$s] for db_crsr field %2$s length %3$s", idx, sql3Field.name, sql3Field.fieldLen);

			RefObject<Sql3Field> sql3FieldRef = new RefObject<Sql3Field>(sql3Field);
			sqliteGateway.sqlvarFill(sql3FieldRef, false, false, false);
			sql3Field = sql3FieldRef.argvalue;

			if (fld.isBlob()) {
				boolean isBlob = sql3Field.sqlVar.isBlob;
			}
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaCurrOutput(): <<<<< idx = %1$s", idx);
	}
}

/*
 * Updates or deletes the current record of a gateway cursor in an SQLite database. Each operation
 * looks up the cursor's GatewayCursor, the table's Sql3Dbd and the database's Sql3Connection in
 * the shared hash tables, then takes a statement slot from stmtTbl. It builds SQL text into the
 * shared statement field and reuses the prepared statement when that text matches the one cached
 * on the cursor; otherwise it rebinds a new Sql3Sqlda and prepares again. It then executes through
 * sqliteLow and maps serverErrCode to a GatewayErrorCode. dbCrsr must already be registered in
 * gatewayCursorTbl, and its data source in dbdTbl, before either call.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements the ISQLGateway interface
 * with Server specific code for SQLite.
 */
public class SQLiteGateway implements ISQLGateway {

	// kept in a hash table by dataSource (for quick access)
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	// kept in a hash table by database name (for quick access)
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
	// kept in a hash table by cursor object (for quick access)
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

	/**
	 * SQLite error code read by the response switches; crsrUpdate zeroes it before and after its
	 * work, crsrDelete never does.
	 */
	public long serverErrCode;
	/**
	 * SQL text left by buildUpdateStmt or buildDeleteStmt; compared with the text cached on the
	 * cursor to decide whether to prepare again.
	 */
	public String statement;
	// kept in an array since the ID of every statement is its index in this array

	public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();

	/**
	 * Low-level execution helper; it receives this gateway so it can use the gateway's shared
	 * state.
	 */
	public SqLiteLow sqliteLow = new SqLiteLow(this);

	/**
	 * Set to a readable message when the response switch hits the insufficient-memory case.
	 */
	public String lastErr;

	//store tid
	public Object tid_Buf;
	
	/******************** CrsrUpdate ******************************/
	@Override
	public final GatewayErrorCode crsrUpdate(GatewayAdapterCursor dbCrsr) {

		GatewayCursor crsr = null;
		Sql3Dbd databaseDescriptor = null;
		int[] whNullBuf;
		int errcode = 0;
		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
		boolean dbposChanged = false;
		boolean doPrepare = true;
		boolean updateBlob = false;
		Sql3Stmt sql3Stmt;
		int dummyLong = 0;
		int noOfUpdatedRecords = 0;

		// The wrapper's initial null is overwritten at once, so cursor is just the table entry for
		// dbCrsr; an unregistered dbCrsr leaves it null.
		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor cursor = cursorRef.argvalue;

		// get database descriptor
		RefObject<Sql3Dbd> databaseDescriptorRef = new RefObject<Sql3Dbd>(
				databaseDescriptor);
		databaseDescriptorRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		databaseDescriptor = databaseDescriptorRef.argvalue;

		DBKey poskey = cursor.posKey;
		Logger.getInstance().writeSupportToLog(true, "CrsrUpdate(): >>>>>");

		// A definition with no fields skips all database work and returns ANY.
		if (dbCrsr.getDefinition().getFieldsDefinition().size() != 0) {

			Sql3Connection sql3Connection = connectionTbl
					.get(databaseDescriptor.databaseName);

			Logger.getInstance().writeSupportToLog(true,
					"CrsrUpdate(): database = %1$s, table = %2$s",
					sql3Connection.dbName, databaseDescriptor.fullName);

			serverErrCode = 0;

			// handle views
			if (databaseDescriptor.isView) {
				// keyArray maps position-key segments to field indexes and is built lazily on
				// first use.
				if (cursor.keyArray == null)
					sql3MakeDbpoSegArray(dbCrsr);
				// For views, the stored position must be rebuilt if any key segment's field was
				// updated; e.g. keyArray [2,5] with 4 fields and field 2 updated sets
				// dbposChanged, while index 5 is skipped as out of range.
				for (int idx = 0; idx < poskey.Segments.size(); idx++) {
					if ((cursor.keyArray.get(idx)).intValue() < dbCrsr
							.getDefinition().getFieldsDefinition().size()) {
						if (dbCrsr.getDefinition().getIsFieldUpdated()
								.get((cursor.keyArray.get(idx)).intValue())) {
							dbposChanged = true;
							break;
						}
					}
				}
			}

			// Returns the slot index in stmtTbl, passing the cursor's current sUpdate so a later
			// call can reuse that slot.
			cursor.sUpdate = sql3StmtAlloc("sUpdate", cursor.sUpdate,
					databaseDescriptor.databaseName);
			sql3Stmt = stmtTbl.get(cursor.sUpdate);

			// One entry per field, all set to 1, handed to sql3SqldaUpdate with the bind values.
			whNullBuf = new int[dbCrsr.getDefinition().getFieldsDefinition()
					.size()];
			for (int idx = 0; idx < dbCrsr.getDefinition()
					.getFieldsDefinition().size(); idx++)
				whNullBuf[idx] = 1;

			// cnt is the number of parameters to bind; if it is 0 nothing is prepared or executed
			// and errcode stays 0.
			int cnt = buildUpdateStmt(dbCrsr);

			if (cnt > 0) {
				if (!(DotNetToJavaStringHelper
						.isNullOrEmpty(cursor.stmtUpdate))) {
					// The prepared statement is kept only when the text matches and the bound
					// variable count is unchanged; e.g. previous sqld 3 and cnt 3 keeps it, cnt 4
					// forces a new prepare.
					if (cursor.stmtUpdate == statement) {
						if (cursor.update.sqld == cnt)
							doPrepare = false;
						else
							doPrepare = true;

					}
				}

				Logger.getInstance().writeSupportToLog(true,
						"CrsrUpdate(): No of fields to bind = %1$s", cnt);

				// Reuse path: rebinds the record's values into the existing sqlda (last argument
				// true) without preparing.
				if (sql3Stmt.isPrepared && !doPrepare) {
					RefObject<Boolean> updateBlobRef2 = new RefObject<Boolean>(
							updateBlob);
					initializeCrsrNullIndicator(cursor, dbCrsr, false,
							updateBlobRef2);
					updateBlob = updateBlobRef2.argvalue.booleanValue();

					errcode = cursor.update.sql3SqldaUpdate(dbCrsr, whNullBuf,
							true);
				} else {
					// Prepare path: the old parameter sqlda is freed and a new one sized for cnt
					// variables replaces it.
					if (cursor.update != null)
						cursor.update.sql3SqldaFree();

					cursor.update = new Sql3Sqlda(this);
					cursor.update.sql3SqldaAlloc(cnt);
					RefObject<Boolean> updateBlobRef = new RefObject<Boolean>(
							updateBlob);
					initializeCrsrNullIndicator(cursor, dbCrsr, false,
							updateBlobRef);
					updateBlob = updateBlobRef.argvalue.booleanValue();
					
					int rc = cursor.update.sql3SqldaUpdate(dbCrsr, whNullBuf,
							false);
					if (rc == 0) {
						// Caching the text on both cursor and statement lets the next call's
						// comparison find a match.
						if (doPrepare) {
							cursor.stmtUpdate = statement;
							sql3Stmt.buf = statement;
						}

						if (Logger.getInstance().getLogLevel()
								.compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
								&& Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
							SqlLogging.sql3LogSqlda(cursor.update,
									"parameter sqlda for update");
					}
					// errcode is taken from the prepare on this database's connection.
					errcode = sqliteLow.libPrepare(
							connectionTbl
									.get(databaseDescriptor.databaseName),
							sql3Stmt, null);
				}
				// Executes only after a zero from binding or preparing; the row count comes back
				// through the RefObject.
				if (errcode == 0) {
					RefObject<Integer> noOfUpdatedRecordsRef = new RefObject<Integer>(noOfUpdatedRecords);
				errcode = sqliteLow.libExecuteWithParamsForUpdate(cursor.update,
						sql3Stmt, connectionTbl
								.get(databaseDescriptor.databaseName),
						noOfUpdatedRecordsRef, false);
				noOfUpdatedRecords = noOfUpdatedRecordsRef.argvalue;
				}
				
				// At SUPPORT level or above, the statement is logged with its bound values filled
				// in.
				if (Logger.getInstance().getLogLevel()
						.compareTo(Logger.LogLevels.SUPPORT) >= 0) {
					sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr
							.getDefinition().DataSourceDefinition,
							cursor.update, sql3Stmt, false);
					Logger.getInstance().writeSupportToLog(true,
							"\tSTMT: %1$s",
							sql3Stmt.stmtWithValues);
				}
				
				if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue()) {
					// A successful execution that changed no rows becomes errcode 10, which case 1
					// turns into NO_ROWS_AFFECTED.
					if(noOfUpdatedRecords == 0) {
						errcode = 10;
						Logger.getInstance().writeSupportToLog(true,
								"CrsrUpdate() : update fail or Record has changed by another user");
					}
				}
			}
			if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue()) {
				// The current position is rebuilt from the record buffer only after a successful
				// update that changed a key field of a view.
				if (dbposChanged) {
					Logger.getInstance()
							.writeDevToLog(
									"CrsrUpdate(): dbpos changed, building new dbpos");
					sql3DbposBuildFromBuf(
							dbCrsr.getDefinition().getCurrentPosition(),
							dbCrsr, dummyLong, false);
				}
			}

			// determine response code
			// (case labels are the 1-based positions of the server error code in SQLiteErrorCode)
			switch ($SWITCH_TABLE$com$torrazo$MgRIASQLiteGateway$SqliteEnums$SQLiteErrorCode()[SqliteEnums.SQLiteErrorCode
					.forValue((int) serverErrCode).ordinal()]) {
			// serverErrCode selects the case; errcode only refines this one: 1 gives UPDATE_FAIL,
			// 10 gives NO_ROWS_AFFECTED, anything else success.
			case 1:
				if (errcode == 1)
					retcode = GatewayErrorCode.UPDATE_FAIL;
				else if (errcode == 10)
					retcode = GatewayErrorCode.NO_ROWS_AFFECTED;
				else
					retcode = GatewayErrorCode.forValue(0);
				break;
			case 6:
			case 7:
				retcode = GatewayErrorCode.FILE_LOCKED;
				break;
			case 9:
				retcode = GatewayErrorCode.READ_ONLY;
				break;
			case 14:
				retcode = GatewayErrorCode.UPDATE_FAIL;
				lastErr = "SQL3 Gateway: Insufficient Memory Error.";
				break;
			// Takes its return code from sql3GetDbError.
			case 20:
				retcode = sql3GetDbError();
				break;
			default:
				retcode = GatewayErrorCode.UPDATE_FAIL;
				break;
			}
			// Cleared so the next operation does not see this call's server error.
			serverErrCode = 0;

			Logger.getInstance().writeSupportToLog(true,
					"CrsrUpdate(): <<<<< retcode = %1$s\n", retcode);
		} else
			retcode = GatewayErrorCode.ANY;

		return retcode;
	}

	/******************** CrsrDelete ******************************/
	// Deletes the current record from the Cursor
	@Override
	public final GatewayErrorCode crsrDelete(GatewayAdapterCursor dbCrsr) {

		// Unlike crsrUpdate, there is no check for an empty field list, and cursor, descriptor and
		// connection must all resolve.
		GatewayCursor crsr = null;
		Sql3Dbd databaseDescriptor = null;
		int errcode = 0;
		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);

		boolean doPrepare = true;
		int numOfDeleted = 0;

		Logger.getInstance().writeSupportToLog(true, "CrsrDelete() >>>>>");

		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor cursor = cursorRef.argvalue;

		RefObject<Sql3Dbd> databaseDescriptorRef = new RefObject<Sql3Dbd>(
				databaseDescriptor);
		databaseDescriptorRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		databaseDescriptor = databaseDescriptorRef.argvalue;

		Sql3Connection sql3Connection = connectionTbl
				.get(databaseDescriptor.databaseName);

		Logger.getInstance().writeSupportToLog(true,
				"CrsrDelete() : database = %1$s, table = %2$s",
				sql3Connection.dbName, databaseDescriptor.fullName);

		cursor.sDelete = sql3StmtAlloc("sDelete", cursor.sDelete,
				databaseDescriptor.databaseName);
		Sql3Stmt sql3Stmt = stmtTbl.get(cursor.sDelete);

		// One entry per field, all set to 1; this array is not passed to any later call in
		// crsrDelete.
		int[] whNullBuf = new int[dbCrsr.getDefinition().getFieldsDefinition()
				.size()];
		for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition()
				.size(); idx++)
			whNullBuf[idx] = 1;

		int varIdx;
		// cnt sizes the search-key sqlda; reuse here depends only on the statement text, not on
		// cnt.
		int cnt = buildDeleteStmt(dbCrsr);
		if (!DotNetToJavaStringHelper.isNullOrEmpty(cursor.stmtDelete)) {
			if (cursor.stmtDelete == statement)
				doPrepare = false;
			else
				doPrepare = true;
		}
		
		// Reuse path: binds the current position into the existing searchKey from variable 0; the
		// returned varIdx is the next free variable and is logged below.
		if (sql3Stmt.isPrepared && !doPrepare) {
			varIdx = 0;
			varIdx = cursor.searchKey.sql3SqldaFromDbpos(dbCrsr, varIdx,
					dbCrsr.getDefinition().getCurrentPosition(), false, false);
		} else {			
			// If we have a statement and it was already prepared at some point - release it
			if (sql3Stmt.isPrepared)
				sqliteLow.libReleaseStmt(sql3Stmt);

			if (doPrepare) {
				cursor.stmtDelete = statement;
				sql3Stmt.buf = statement;
			}

			// The old search-key sqlda is freed and replaced by one sized for cnt variables,
			// filled from the current position.
			if (cursor.searchKey != null)
				cursor.searchKey.sql3SqldaFree();

			cursor.searchKey = new Sql3Sqlda(this);
			cursor.searchKey.sql3SqldaAlloc(cnt);
			varIdx = 0;
			varIdx = cursor.searchKey.sql3SqldaFromDbpos(dbCrsr, varIdx,
					dbCrsr.getDefinition().getCurrentPosition(), false, false);
			if (Logger.getInstance().getLogLevel()
					.compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
				SqlLogging.sql3LogSqlda(cursor.searchKey,
						"parameter sqlda for delete");

			errcode = sqliteLow.libPrepare(
					connectionTbl.get(databaseDescriptor.databaseName),
					sql3Stmt, null);
		}

		Logger.getInstance().writeDevToLog(
				"CrsrDelete(): sqlvars = %1$s", varIdx);
		// Deletion runs only if preparing succeeded; the deleted-row count comes back through the
		// RefObject.
		if (errcode == 0) {
			RefObject<Integer> numOfDeletedRef = new RefObject<Integer>(numOfDeleted);
			errcode = sqliteLow.libExecuteWithParams(cursor.searchKey, sql3Stmt,
					connectionTbl.get(databaseDescriptor.databaseName),
					numOfDeletedRef, false);
			numOfDeleted = numOfDeletedRef.argvalue;
			if (Logger.getInstance().getLogLevel()
					.compareTo(Logger.LogLevels.SUPPORT) >= 0) {
				sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, 
						cursor.searchKey, sql3Stmt, false);
				Logger.getInstance().writeSupportToLog(
						true, "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
			}
			
			// Zero deleted rows is only logged here; errcode is not set to 10, so the response
			// still follows serverErrCode.
			if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue() && numOfDeleted == 0) {
				Logger.getInstance().writeSupportToLog(true,
						"CrsrDelete() : deleted 0 records, the record has been changed by another user\n");
			} 
		}else {
			// When preparing failed, the current position value is stored in tid_Buf.
			tid_Buf = dbCrsr.getDefinition().getCurrentPosition().get();
			Logger.getInstance().getLogLevel().compareTo(
					Logger.LogLevels.DEVELOPMENT);
		}

		// determine response code
		// (case labels are the 1-based positions of the server error code in SQLiteErrorCode)
		switch ($SWITCH_TABLE$com$torrazo$MgRIASQLiteGateway$SqliteEnums$SQLiteErrorCode()[SqliteEnums.SQLiteErrorCode
				.forValue((int) serverErrCode).ordinal()]) {
		// Same mapping as in crsrUpdate, but serverErrCode is not cleared afterwards, so it keeps
		// its value for later calls.
		case 1:
			if (errcode == 1)
				retcode = GatewayErrorCode.UPDATE_FAIL;
			else if (errcode == 10)
				retcode = GatewayErrorCode.NO_ROWS_AFFECTED;
			else
				retcode = GatewayErrorCode.forValue(0);
			break;
		case 6:
		case 7:
			retcode = GatewayErrorCode.FILE_LOCKED;
			break;
		case 9:
			retcode = GatewayErrorCode.READ_ONLY;
			break;
		case 14:
			retcode = GatewayErrorCode.UPDATE_FAIL;
			lastErr = "SQL3 Gateway: Insufficient Memory Error.";
			break;
		case 20:
			retcode = sql3GetDbError();
			break;
		default:
			retcode = GatewayErrorCode.UPDATE_FAIL;
			break;
		}

		Logger.getInstance().writeSupportToLog(true,
				"CrsrDelete(): <<<<< retcode = %1$s\n", retcode);

		return retcode;
	}

}

/*
 * Implements gateway cursor operations over SQLite. crsrGetCurr re-reads the current row of a
 * cursor. For a table it finds the row by rowid, and for a view by the key values of the current
 * position. It builds a SELECT, prepares it through SqLiteLow when the text or the statement state
 * requires it, binds range and position values, executes, fetches into the gateway cursor's output
 * sqlda and copies the result into the record buffer. State is shared through the gateway's lookup
 * tables, the scratch field statement, and serverErrCode, which crsrGetCurr resets first and reads
 * last to detect lock conflicts.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {
	/**
	 * Looked up by the cursor's data source definition; the dbd's databaseName is then the key
	 * into connectionTbl.
	 */
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>(); // data source -> dbd
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>(); // dbname -> connection
	/**
	 * Indexed by the int handle that sql3CursorAlloc returns; the previous handle stored on the
	 * gateway cursor is passed back in on each call.
	 */
	public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
	/**
	 * Per adapter cursor state kept across calls: cached statement fragments, sqldas and statement
	 * and cursor handles.
	 */
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

	/**
	 * Indexed by the handle from sql3StmtAlloc, like cursorTbl.
	 */
	public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>(); // Sql3Stmt array

	/**
	 * Constructed with this gateway, so the low-level layer receives the gateway it works for.
	 */
	public SqLiteLow sqliteLow = new SqLiteLow(this);
	
	public String sql3PrefixBuf;
	
	/**
	 * Scratch text: buildRangesStmt and buildWhereViewStmt leave their fragment here, and
	 * crsrGetCurr then overwrites it with the full SELECT.
	 */
	public String statement; // the statement which is prepared for execution
	
	// error code of the last server call
	public long serverErrCode;

	
	/**
	 * Returns ANY on success, BAD_SQL_COMMAND when prepare fails, LOST_RECORD when the fetch finds
	 * no row, and FILE_LOCKED when the last server error is busy or locked, which overrides the
	 * others.
	 */
	@Override
	public final GatewayErrorCode crsrGetCurr(GatewayAdapterCursor dbCrsr) {
		int errCode = 0;
		GatewayErrorCode ret = GatewayErrorCode.ANY;
		GatewayCursor crsr = null;
		long origSqln=0;

		boolean outsideTrans = false;
		String prefix = "";
		Sql3Dbd dbd = null;
		boolean mustPrep = true;
		int pos = 0;
		Sql3Connection connection = null;
		int noOfUpdatedRecords = 0;

		// Fetch a gateway cursor
		crsr = gatewayCursorTbl.get(dbCrsr);

		Logger.getInstance().writeSupportToLog(true,"CrsrGetCurr(): >>>>>");

		// Both sqldas are created once per gateway cursor and reused on later calls.
		if (crsr.gcurrOutput == null) {
			crsr.gcurrOutput = new Sql3Sqlda(this);
		}
		if (crsr.gcurrInput == null) {
			crsr.gcurrInput = new Sql3Sqlda(this);
		}

		// Fetch the table definition
		boolean dbdFound = true;
		dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		if(dbd == null)
			dbdFound = false;
		
		if (dbdFound){
			connection = connectionTbl.get(dbd.databaseName);
		}

		Logger.getInstance().writeSupportToLog(true,"CrsrGetCurr(): database = %1$s, table name = %2$s, lock = %3$s", 
				connection.dbName, dbd.fullName, 
				((dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) ? "TRUE" : "FALSE"));
		
		// Cleared here so the lock check at the end reflects only server calls made during this
		// read.
		serverErrCode = 0;

		// allocate the cursor in cursor table
		crsr.cGcurr = sql3CursorAlloc("Gcurr", crsr.cGcurr);
		Sql3Cursor cursor = cursorTbl.get(crsr.cGcurr);

		// Allocate the statements
		Sql3Stmt pSQL3Stmt;
		// Locking and non-locking reads use separate statement slots, so each text can stay
		// prepared independently.
		if (dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) {
			crsr.sGCurrlock = sql3StmtAlloc("sGcurrlock", crsr.sGCurrlock, dbd.databaseName);
			pSQL3Stmt = stmtTbl.get(crsr.sGCurrlock);
		}
		else {
			crsr.sGCurr = sql3StmtAlloc("sGcurr", crsr.sGCurr, dbd.databaseName);
			pSQL3Stmt = stmtTbl.get(crsr.sGCurr);
		}

		// *** Build the Range Condition ***************************************
		crsr.currPos = dbCrsr.getDefinition().getCurrentPosition();
		// Only join cursors with ranges add a range condition; pos becomes the number of range
		// parameters, and stays 0 otherwise.
		if (dbCrsr.getCursorType() == CursorType.JOIN) {
			if (dbCrsr.getRanges().size() > 0){ 
				pos = buildRangesStmt(dbCrsr, true, (crsr.outerJoin || crsr.joinStmtBuiltWithInnerJoin) ? 0 : -1);
	
				if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinRanges)) {
					// Compared with ==, so the cached range text counts as unchanged only when it
					// is the same String instance as statement.
					mustPrep = !(crsr.stmtJoinRanges == statement); 
				}
				if (mustPrep) {
					crsr.stmtJoinRanges = "";
					if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
						crsr.stmtJoinRanges = statement;
				}
			}
		}

		// *** Build the Where (currPos) Condition **********************************
		int currPosLen = (dbd.isView) ? buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), 0) : 1;

		
		// For a view currPosLen is the key parameter count returned by buildWhereViewStmt; for a
		// table it is 1, the rowid parameter.
		if (crsr.stmtWhereKey != null) {
			mustPrep = !(crsr.stmtWhereKey == statement);
		}
		else {
			mustPrep = true;
		}
		if (mustPrep) {
			crsr.stmtWhereKey = statement;
		}


		// *** If the statement/cursor is not loaded (Prepare) ****************
		if (!pSQL3Stmt.isPrepared || mustPrep) /* prepare required */
		{

			// close cursor and release the sqlda
			if (pSQL3Stmt.isOpen) {
				sqliteLow.libClose(connectionTbl.get(dbd.databaseName), pSQL3Stmt);
			}

			// The old sqldas are freed before they are replaced, because the field list or
			// parameter count may have changed.
			if (cursor.outputSqlda != null) {
				cursor.outputSqlda.sql3SqldaFree();
			}
			if (cursor.inputSqlda != null) {
				cursor.inputSqlda.sql3SqldaFree();
			}

			// View: the row is located by the key values of the current position
			if(dbd.isView) {

				crsr.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
				cursor.outputSqlda = crsr.gcurrOutput;
				cursor.outputSqlda.sql3SqldaCurrOutput(dbCrsr);
				// Set only for locking reads.
				crsr.checkForModifiedRow = (dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) ? true
																														: false; 

				// *** Setup the input SQLDA
				if ((currPosLen + pos) > 0) {
					if (crsr.gcurrInput == null) {
						crsr.gcurrInput = new Sql3Sqlda(this);
					}
					// One slot per key value plus one per range value, e.g. 2 keys and 1 range
					// give 3 slots.
					crsr.gcurrInput.sql3SqldaAlloc((currPosLen + pos));
				}

				cursor.inputSqlda = crsr.gcurrInput;

				// *** Setup the statement
				if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtExtraFields)) {
					// Extra fields follow a comma; join cursors select from stmtAllTablesUpdLock
					// instead of stmtAllTables.
					if (dbCrsr.getCursorType() == CursorType.JOIN) {
						statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE",
								crsr.stmtFields, crsr.stmtExtraFields, crsr.stmtAllTablesUpdLock);
					}
					else {
						statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE", crsr.stmtFields, crsr.stmtExtraFields,
								crsr.stmtAllTables);
					}
				}
				else {
					statement = String.format("SELECT %1$s%2$s FROM %3$s WHERE", crsr.stmtFields, crsr.stmtExtraFields,
							crsr.stmtAllTables);
				}

				// Example for a plain view: "SELECT a,b FROM t WHERE (k1 = ? AND k2 = ?)"; a join
				// puts its ranges first and appends the join condition with AND.
				if ((dbCrsr.getCursorType() == CursorType.JOIN) && (crsr.stmtJoinRanges != null)) {
					statement += String.format(" (%1$s) AND (%2$s)", crsr.stmtJoinRanges, crsr.stmtWhereKey);
				}
				else {
					statement += String.format(" (%1$s)", crsr.stmtWhereKey);
				}

				if ((dbCrsr.getCursorType() == CursorType.JOIN) && (crsr.stmtJoinCond != null)) {
						statement += String.format(" AND (%1$s)", crsr.stmtJoinCond);
				}

				
			} // if (dbd.isView)
			else {
				// Table: the row is located by its rowid

				if (dbCrsr.getCursorType() == CursorType.JOIN) {
					crsr.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
				}
				else {
					crsr.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
				}

				cursor.outputSqlda = crsr.gcurrOutput;
				cursor.outputSqlda.sql3SqldaCurrOutput(dbCrsr);		// load the fields

				// Setup the input sqlda: the range values plus one rowid parameter
				crsr.gcurrInput.sql3SqldaAlloc(pos + 1);
				// Example: a join with 2 range values gives pos = 2, three input slots, slot 2
				// marked as the rowid, and "... WHERE (ranges) AND p.rowid = ?" where p is the
				// first dbh prefix.
				cursor.inputSqlda = crsr.gcurrInput;
				
				// Setup the statement
				cursor.inputSqlda.sqlVars.get(pos).sql3SqlvarTid();
				if (dbCrsr.getCursorType() == CursorType.JOIN) {
					prefix = sql3PrefixBuf;
					prefix = String.format("%1$s.", crsr.dbhPrefix.get(0));
				}
				
				
				if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtExtraFields)) {
					if (dbCrsr.getCursorType() == CursorType.JOIN) {
						statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE",
								crsr.stmtFields, crsr.stmtExtraFields, crsr.stmtAllTablesUpdLock);
					}
					else {
						statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE", crsr.stmtFields, crsr.stmtExtraFields,
								crsr.stmtAllTables);
					}
				}
				else {
					statement = String.format("SELECT %1$s FROM %2$s WHERE", 
							crsr.stmtFields, crsr.stmtAllTables, prefix); 
				}


				if ((dbCrsr.getCursorType() == CursorType.JOIN) && (crsr.stmtJoinRanges != null)) {
					statement += String.format(" (%1$s) AND %2$srowid = ?", crsr.stmtJoinRanges, prefix);
				}
				else {
					statement += String.format(" %1$srowid = ?", prefix);
				}

				if ((dbCrsr.getCursorType() == CursorType.JOIN) && (crsr.stmtJoinCond != null)) {
					statement += String.format(" AND (%1$s)", crsr.stmtJoinCond);
				}
				
				
			} // if (dbd.isView) else

			if (!pSQL3Stmt.isPrepared || mustPrep) {
				pSQL3Stmt.buf = statement;
			}
			// The cursor is tied to the statement slot chosen above.
			cursor.stmtIdx = pSQL3Stmt.idx;
			cursor.inputSqlda = crsr.gcurrInput;

			// Range values are bound first; the position values are loaded with pos so they follow
			// the ranges.
			if (pos > 0)
				cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);

			// *** Load the SQLDA with values ******************************
			cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, pos, dbCrsr.getDefinition().getCurrentPosition(), false, false);

			// ****prepare

			errCode = sqliteLow.libPrepare(connectionTbl.get(dbd.databaseName), pSQL3Stmt, cursor);
		}
		else {
			// the statement is already prepared: only bind the new values, prepare again if it was closed
			if (pos > 0)
				cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, true);


			// *** Load the SQLDA with values ******************************
			cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, pos, dbCrsr.getDefinition().getCurrentPosition(), false, true);

			// A statement closed after an earlier failure must be prepared again before it can be
			// executed.
			if (!pSQL3Stmt.isOpen) {
				errCode = sqliteLow.libPrepare(connectionTbl.get(dbd.databaseName), pSQL3Stmt, cursor);
			}
		}

		// Repeats the lock-based choice so the cursor refers to the statement that will execute.
		if (errCode == 0)
		{
			if(dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK))
				cursor.stmtIdx = crsr.sGCurrlock;
			else
				cursor.stmtIdx = crsr.sGCurr;
			
			// *** Execute the statement ***********************************
			RefObject<Integer> ref_noOfUpdatedRecords = new RefObject<Integer>(noOfUpdatedRecords); 

			// The RefObject carries the affected-row count back from the low-level call.
			errCode = sqliteLow.libExecuteWithParams(cursor.inputSqlda, pSQL3Stmt, connectionTbl.get(dbd.databaseName),ref_noOfUpdatedRecords,false);
			
			noOfUpdatedRecords = ref_noOfUpdatedRecords.argvalue;
			
			// The statement text with its bound values is built only when the log level is SUPPORT
			// or higher.
			if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0)	{
			
				sql3StmtBuildWithValues (pSQL3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, cursor.inputSqlda, pSQL3Stmt, false);
				Logger.getInstance().writeSupportToLog(true,"\tSTMT: %s", pSQL3Stmt.stmtWithValues);   
				
			}
			
		}
		else {
			// A failed prepare skips execution and fetch.
			ret = GatewayErrorCode.BAD_SQL_COMMAND;
		}

		if (errCode == 0) {
			// *** Fetch the row ***************************************

			if (!dbd.isView) {
				// For tables the shared output sqlda temporarily takes the variable count of this
				// read's output sqlda, and its own count is restored after the fetch.
				origSqln = crsr.output.sqln;
				crsr.output.sqln = cursor.outputSqlda.sqln;
			}

			errCode = sqliteLow.libFetch(cursor, crsr.output);

			if (!dbd.isView) {
				crsr.output.sqln = (int) origSqln;
			}


			// A failed fetch means the row at the current position is gone; the statement is
			// closed so the next call prepares it again.
			if (errCode != 0) {
				// *** Close the cursor ***************************************
				sqliteLow.libClose(connectionTbl.get(dbd.databaseName), pSQL3Stmt);
				ret = GatewayErrorCode.LOST_RECORD;
			}
			
			// update the buff from sqlda

			if (errCode == 0) {
				// Values are copied first, then the null indicators.
				crsr.output.sql3SqldaToBuff(dbCrsr);
				crsr.output.sql3SqlindToBuff(dbCrsr, true);
			}


			// *** Close the cursor when working outside a transaction *******************
			if (outsideTrans)	{
				if (pSQL3Stmt.isOpen) {
					errCode = sqliteLow.libClose(connectionTbl.get(dbd.databaseName), pSQL3Stmt);
				}
			}
		}
		else { // errCode != 0
			// Closing here ensures the next call takes the prepare path through the isOpen check.
			if (pSQL3Stmt.isOpen) {
				errCode = sqliteLow.libClose(connectionTbl.get(dbd.databaseName), pSQL3Stmt);
			}
		}

		// a busy or locked database means the record is locked
		switch (SqliteEnums.SQLiteErrorCode.forValue((int) serverErrCode))	{
			// Busy or locked overrides any earlier result, including LOST_RECORD and
			// BAD_SQL_COMMAND.
			case SQLITE_BUSY:
			case SQLITE_LOCKED:
				ret = GatewayErrorCode.FILE_LOCKED;
			break;
			
			default:
			break;
		}
		
		/* print the sqlda for output */
		if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
				&& Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
			// The output sqlda is dumped only when this read succeeded.
			if (errCode == 0) {
				SqlLogging.sql3LogSqlda(crsr.output, " output sqlda for get current");
			}
		}

		Logger.getInstance().writeSupportToLog(true,"CrsrGetCurr(): <<<<< returnCode = %d\n", ret.getValue());

		return ret;
	}

	/**
	 * Performs no check; the result is always ANY.
	 */
	@Override
	public GatewayErrorCode crsrKeyChk(GatewayAdapterCursor db_crsr)
	{
		GatewayErrorCode ret = GatewayErrorCode.ANY;
		return ret;
	}

}

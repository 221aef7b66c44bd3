/*
 * Implements the SQLite side of ISQLGateway: inserting a record through a per-cursor prepared
 * statement, fetching BLOBs, disconnecting a database and reporting the last error, while the join
 * methods just return ANY. All shared state lives in public tables on the instance. dbdTbl and
 * gatewayCursorTbl resolve an adapter cursor to its table descriptor and gateway cursor,
 * connectionTbl holds one connection per database name, and cursorTbl and stmtTbl are lists
 * indexed by int handles kept on the GatewayCursor. Insert and disconnect set lastErr and return
 * codes, and lastError hands that text to the caller and optionally clears the error state.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Logger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class contains the Java implementation for the SQLite engine of an ISQLGateway.
 * 
 */
public class SQLiteGateway implements ISQLGateway {
	// Members
	public  long sql3InsRowid; 
	
	/**
	 * Descriptor per data source; crsrInsert and crsrFetchBLOBs look entries up here, and
	 * dbDisconnect scans every value to see whether any table still uses a database.
	 */
	public  HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	/**
	 * Keyed by database name; dbDisconnect matches on Sql3Connection.dbName but removes by the
	 * databaseLocation key, so the two must agree for the entry to go.
	 */
	public  HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
	/**
	 * Indexed by the int handles gwCursor.cRange and gwCursor.cRead that sql3CursorAlloc returns.
	 */
	public  ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
	/**
	 * Must hold an entry for every adapter cursor passed to crsrInsert, whose gateway cursor is
	 * dereferenced without a null check.
	 */
	public  HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
	/**
	 * Indexed by gwCursor.sInsert, so one Sql3Stmt per cursor carries the prepared flag and SQL
	 * text across inserts.
	 */
	public  ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();
	/**
	 * Low-level SQLite calls (prepare, last insert rowid, disconnect) go through this object,
	 * built with a back reference to the gateway.
	 */
	public SqLiteLow sqliteLow = new SqLiteLow(this);
	/**
	 * Copied into the caller's dbms code by lastError and reset to 0 when lastError is asked to
	 * clear.
	 */
	public int lastErrCode;
	/**
	 * crsrInsert reads this after execution to choose its return code, then resets it to 0.
	 */
	public long serverErrCode;
	public boolean saveError;
	/**
	 * Human-readable text of the last failure, returned through lastError's buf.
	 */
	public String lastErr;

	/**
	 * Scratch output of buildInsertStmt; crsrInsert copies it into the cursor and statement right
	 * after the call, before anything else can overwrite it.
	 */
	public String statement;
	
	// ---------------------------------------------------------------------
	// crsrInsert
	//
	// per DB Cursor, DB insert methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrInsert(GatewayAdapterCursor dbCrsr) {
		// Inserts the adapter cursor's current record: checks that every key segment is in the
		// view, prepares the INSERT once per cursor, binds and executes, then writes the new row
		// position back into the cursor definition.
		GatewayCursor gwCursor = null;
		Sql3Connection sql3Connection;
			
        int numOfUpdatedRecords;
        int errorCode = 0;
        GatewayErrorCode returnCode = GatewayErrorCode.ANY;
        boolean updateBlob = false;
		int inputFlds;
		long uniqueKey = 0;
		RefObject<Boolean> updateBlobRef;
		RefObject<Long> uniqueKeyRef;
		
        // No null check on the descriptor, so the data source must already be registered in dbdTbl
        // before an insert.
        RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(null);
	    dbdRef.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
	    Sql3Dbd sql3Dbd = dbdRef.argvalue;
	    
	    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(null);
	    crsrRef.argvalue = this.gatewayCursorTbl.get(dbCrsr);
	    gwCursor = crsrRef.argvalue;
		  
		Logger.getInstance().writeSupportToLog (true,  "CrsrInsert(): >>>>>"); 
				
		//-----------------------------------------------------------
		// Get database connection and supply
		//-----------------------------------------------------------
		sql3Connection = this.connectionTbl.get(sql3Dbd.databaseName);
		Logger.getInstance().writeSupportToLog (true,  "CrsrInsert(): database = %1$s, table name = %2$s", sql3Connection.dbName,
				sql3Dbd.fullName);
		
		// A view with no fields returns ANY at once, with nothing inserted and no statement
		// allocated.
		if (dbCrsr.getDefinition().getFieldsDefinition().size() == 0) {
			//no bufs in the ViewDef structure
			return returnCode;
		}
		//-----------------------------------------------------------
		// Check if every key segment exist in the view
		//-----------------------------------------------------------
		if (sql3AllKeySegmentsInView(dbCrsr) == false) {
			// Insert is refused when a position key segment is missing from the view, because the
			// new row's position could not be rebuilt from the record.
			Logger.getInstance().writeSupportToLog (true,  "CrsrInsert(): Not all position key segments in data view, "
				+ "insert not allowed !!!");
			gwCursor.insertAllowed = false;
		}
		else {
			gwCursor.insertAllowed = true;
		}
		
	    if (gwCursor.insertAllowed == false) {
            lastErr = "";
            lastErr = "SQLite: Insert failed, not all position key segments in magic data view";
	        Logger.getInstance().writeSupportToLog (true,  "CrsrInsert(): <<<<< Not all position key segments in magic data view, insert failed\n"); 
   			returnCode = GatewayErrorCode.UPDATE_FAIL;
   		}
		else {
		   //-----------------------------------------------------------
		   // Insert
		   //-----------------------------------------------------------
		   gwCursor.sInsert = this.sql3StmtAlloc("sInsert", gwCursor.sInsert,sql3Dbd.databaseName);
		   // sql3StmtAlloc gets the previous handle, so repeated inserts on a cursor get back the
		   // same stmtTbl slot and its isPrepared state.
		   Sql3Stmt sql3Stmt = this.stmtTbl.get(gwCursor.sInsert);
		
		   // First insert on this statement builds the SQL text, rebuilds the input sqlda and
		   // prepares; later inserts skip straight to rebinding values.
		   if (!sql3Stmt.isPrepared) {
		   		inputFlds = this.buildInsertStmt(dbCrsr);
		   		gwCursor.stmtInsert = this.statement;
		   	
		   		sql3Stmt.buf = "";	
		   		sql3Stmt.buf = this.statement;
		   	
		   		// Frees the old input sqlda before a new one replaces it.
		   		if (gwCursor.input != null) {
		   			gwCursor.input.sql3SqldaFree();
		   		}
		   	
		   		gwCursor.input = new Sql3Sqlda(this);
		   		if (sql3Dbd.isView) {
		   			gwCursor.input.sql3SqldaAlloc(inputFlds);
		   		}
		   		else { //allocate 1 more than needed, for the rowid
		   			// A table needs one more slot than the bound fields; after execution the last
		   			// slot (sqld - 1) receives the rowid of the inserted row.
		   			gwCursor.input.sql3SqldaAlloc(inputFlds + 1);
		   		}
		   		
		   		updateBlobRef = new RefObject<Boolean>(updateBlob);
		   		// The RefObject carries the BLOB-update flag back out of
		   		// initializeCrsrNullIndicator into the local updateBlob.
		   		this.initializeCrsrNullIndicator(gwCursor, dbCrsr, true, updateBlobRef);
		   		updateBlob = updateBlobRef.argvalue.booleanValue();
		   		
		   		gwCursor.input.sql3SqldaInput(dbCrsr, sql3Stmt.isPrepared);
		   	
		   		// Only this path can set a nonzero errorCode before execution; on the
		   		// already-prepared path errorCode stays 0, so execution always runs there.
		   		errorCode = this.sqliteLow.libPrepare(this.connectionTbl.get(sql3Dbd.databaseName), sql3Stmt,null);
		   	}
			else {
			   	dbCrsr.getDefinition().getBlobs();
			   	
			   	updateBlobRef = new RefObject<Boolean>(updateBlob);
			   	this.initializeCrsrNullIndicator(gwCursor, dbCrsr, true, updateBlobRef);
		   		updateBlob = updateBlobRef.argvalue.booleanValue();
	
			   	gwCursor.input.sql3SqldaInput(dbCrsr, sql3Stmt.isPrepared);
		   	}
		   	
			if (errorCode == 0) {
				uniqueKeyRef = new RefObject<Long>(uniqueKey);
				// Executes with the bound values; uniqueKey comes back through the RefObject and
				// is used when building a view's position.
				errorCode = this.sql3InsertValuesAndExec(dbCrsr, sql3Stmt, gwCursor.input, uniqueKeyRef);	
				uniqueKey = uniqueKeyRef.argvalue.longValue();
				// The sqlda dump is written only at DEVELOPMENT level or above, and never at
				// BASIC.
				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
					SqlLogging.sql3LogSqlda(gwCursor.input, "parameter sqlda for Insert");
				}
				
				// The statement with values filled in is rebuilt and logged at SUPPORT level and
				// above.
				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) { //support & development
					this.sql3StmtBuildWithValues(gwCursor.stmtInsert, dbCrsr.getDefinition().DataSourceDefinition, gwCursor.input, sql3Stmt, true);
					Logger.getInstance().writeSupportToLog(true,  "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
				}
	   		}
			
			//----------------------------------
			// check for RETCODE_FILTER_AFTER_INSERT
			//----------------------------------
			
			if (errorCode == SqliteEnums.SQLiteErrorCode.Ok.getValue() || errorCode == GatewayErrorCode.FILTER_AFTER_INSERT.getValue()) {
				// Position is written back only when execution succeeded or filtered and the
				// server reported no error.
				if (serverErrCode == 0) {
					// numOfUpdatedRecords is always 1 here, so the branch below turns only on
					// whether the descriptor is a view.
					numOfUpdatedRecords = 1;
					if (numOfUpdatedRecords > 0 && sql3Dbd.isView == false) {
						// The rowid of the new row is stored in the extra sqlda slot reserved when
						// the sqlda was allocated.
						this.sql3InsRowid = this.sqliteLow.libGetLastInsertRowId(this.connectionTbl.get(sql3Dbd.databaseName));
						gwCursor.input.sqlVars.get(gwCursor.input.sqld-1).sqlData = this.sql3InsRowid;
						
						// dbPosBuf is built as a 4-byte little-endian length (always 4) followed
						// by the 4-byte little-endian rowid; rowid 258 gives bytes 04 00 00 00 02
						// 01 00 00.
						int rowIdLen = 4;
						ByteBuffer bufRowIdLen = ByteBuffer.allocate(4);
						bufRowIdLen.order(ByteOrder.LITTLE_ENDIAN);
						// The rowid bytes are written at the offset that copyBytes returns after
						// the length prefix.
						int pos = this.copyBytes(bufRowIdLen.putInt(rowIdLen).array(), gwCursor.dbPosBuf, 0);

						// The rowid goes through toString and Integer.parseInt, so a rowid above
						// Integer.MAX_VALUE throws NumberFormatException here.
						int data = Integer.parseInt(gwCursor.input.sqlVars.get(gwCursor.input.sqld-1).sqlData.toString());
						ByteBuffer bufData = ByteBuffer.allocate(4);
						bufData.order(ByteOrder.LITTLE_ENDIAN);
						this.copyBytes(bufData.putInt(data).array(), gwCursor.dbPosBuf, pos);
						// Stores the new position in the cursor definition so later operations can
						// locate the inserted row.
						dbCrsr.getDefinition().getCurrentPosition().set(gwCursor.dbPosBuf);
						if (sql3Dbd.identityFld != null) {
							// Tables with an identity field also get the newly generated identity
							// value pushed back.
							this.sql3SetNewIdentity(dbCrsr);
						}
					}
					else {
						// A view has no rowid, so its position is built from the record buffer and
						// the uniqueKey returned by execution.
						this.sql3DbposBuildFromBuf(dbCrsr.getDefinition().getCurrentPosition(), dbCrsr , uniqueKey, true);
					}
				}
			}
			
			// case values are ordinals of SqliteEnums.SQLiteErrorCode
			switch (SqliteEnums.SQLiteErrorCode.forValue((int)this.serverErrCode).ordinal()) {
				// For a zero server code, errorCode 1 still maps to UPDATE_FAIL; every other
				// errorCode maps to GatewayErrorCode.forValue(0).
				case 0:	
					if (errorCode == 1) {
						returnCode = GatewayErrorCode.UPDATE_FAIL;
					}
					else {
						returnCode = GatewayErrorCode.forValue(0);
					}
					break;
				case 5:
				case 6:
					returnCode = GatewayErrorCode.FILE_LOCKED;
					break;
				case 8:
					returnCode = GatewayErrorCode.READ_ONLY;
					break;
				case 13:
					returnCode = GatewayErrorCode.UPDATE_FAIL;
					lastErr = "";
					lastErr = "SQL3 Gateway: Insufficient Memory Error.";
					break;
				case 19:
					// This server code takes its gateway code from sql3GetDbError rather than a
					// fixed mapping.
					returnCode = this.sql3GetDbError();
					break;
				default:
					returnCode = GatewayErrorCode.UPDATE_FAIL;
					break;
			}
			// Reset so the next operation does not read this insert's server error.
			this.serverErrCode = 0;
	
			// FILTER_AFTER_INSERT is reported only when the switch left returnCode at ANY.
			if (returnCode == GatewayErrorCode.ANY && errorCode == GatewayErrorCode.FILTER_AFTER_INSERT.getValue()) {
				returnCode = GatewayErrorCode.FILTER_AFTER_INSERT;
			}			
			Logger.getInstance().writeSupportToLog(true, "CrsrInsert(): <<<<< retcode = %1$s\n", returnCode);
		}
		return returnCode;
	}
	
	
	// ---------------------------------------------------------------------
	// crsrUnlock
	//
	// per DB Cursor, DB unlock methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrUnlock(GatewayAdapterCursor db_crsr) {
		// Returns ANY without touching any cursor or connection.
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------------
	// lastError
	// ---------------------------------------------------------------------------
	@Override
	public final GatewayErrorCode lastError(DatabaseDefinition dbDefinition, boolean clear, RefObject<Integer> dbms_Code, RefObject<String> buf) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		// The code is copied before any clearing, so the caller gets the value from before this
		// call.
		dbms_Code.argvalue = this.lastErrCode;
				
		Logger.getInstance().writeSupportToLog(true, "lastError(): >>>>> database = %1$s", dbDefinition.getName());
		
		// With no database location a fixed message is returned and the error state is kept, even
		// when clear is true.
		if (DotNetToJavaStringHelper.isNullOrEmpty(dbDefinition.getLocation())) { //no database name given
	        buf.argvalue = "SQLite: Connection to database failed - No database name given"; 
	        Logger.getInstance().writeSupportToLog(true, "lastError(): <<<<<  %1$s\n", buf.argvalue); 
	        returnCode = GatewayErrorCode.ANY;
		}
		else {
			buf.argvalue = this.lastErr;

			// Clearing resets both error codes and the text and sets saveError.
			if (clear) {
				this.lastErrCode = 0;
				this.serverErrCode = 0;
				this.saveError = true;
				this.lastErr = "";
			}
			Logger.getInstance().writeSupportToLog(true, "lastError(): <<<<< %1$s\n", buf.argvalue); 
			returnCode = GatewayErrorCode.ANY;
		}
		return returnCode;
	}	
		
	// ---------------------------------------------------------------------
	// crsrFetchBLOBs
	//
	// per DB Cursor DB read methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrFetchBLOBs(GatewayAdapterCursor dbCrsr) {
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;
		Sql3Cursor 		 sql3Cursor;
		boolean          hasRange;
		
	    RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(null);
	    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(null);

	    // Either adapter ranges or an SQL range send the fetch through the Range cursor; otherwise
	    // the Read cursor is used.
	    if (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null) {
			hasRange = true;
		}
		else {
			hasRange = false;
		}
	    	
	    crsrRef.argvalue = this.gatewayCursorTbl.get(dbCrsr);
	    GatewayCursor gwCursor = crsrRef.argvalue;
	    
		Logger.getInstance().writeSupportToLog(true, "CrsrFetchBLOBs(): >>>>>>");
		
		dbdRef.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		if (dbdRef.argvalue == null) {
			//no description for the wanted file
		}
		Sql3Dbd sql3Dbd = dbdRef.argvalue;
		// With no descriptor, cursor selection and the dummy-fetch check are skipped and BLOBs are
		// read directly.
		if (sql3Dbd != null) {
			if (hasRange) {
				gwCursor.cRange = this.sql3CursorAlloc("Range", gwCursor.cRange);
				sql3Cursor = this.cursorTbl.get(gwCursor.cRange);
			}
			else {
				gwCursor.cRead = this.sql3CursorAlloc("Read", gwCursor.cRead);
				sql3Cursor = this.cursorTbl.get(gwCursor.cRead);
			}
			// When the cursor is flagged for a dummy fetch, no BLOBs are read; doDummyFetchBlob is
			// cleared and forValue(0) is returned.
			if (sql3Cursor.doDummyFetch) {
	      		//this is a dummy fetch, the engine will not fetch the record.
	    		//we turn off the flag
	    		sql3Cursor.doDummyFetchBlob = false;
				Logger.getInstance().writeSupportToLog(true, "CrsrFetchBLOBs(): <<<<< done dummy fetch blob\n");
				returnCode = GatewayErrorCode.forValue(0);
				return returnCode;
			}
		}
		
		this.sql3ReadAllBlobs(dbCrsr);	
		
		// returnCode is still ANY here; the result of sql3ReadAllBlobs is not checked.
		Logger.getInstance().writeSupportToLog (true,  "CrsrFetchBLOBs(): <<<<<< returnCode = %d\n", returnCode);
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// dbDisconnect
	//
	// per DB connection methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode dbDisconnect(String databaseLocation, RefObject<String> tableName) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		int 		        idx = 0;
		Sql3Connection      sql3Connection;
		boolean connectionInUse = false;
		boolean connectionExist = false;
        Sql3Dbd sql3dbd;

		// Cleared first so it is empty unless a table still using the database is found.
		tableName.argvalue = "";
		
		Logger.getInstance().writeDevToLog ("DbDisconnect(): >>>>> database = {0} SQL3 connection cnt = {1}",databaseLocation, this.connectionTbl.size()); 
		if (!DotNetToJavaStringHelper.isNullOrEmpty(databaseLocation)) { 
		   	Iterator<Map.Entry<String, Sql3Connection>> entries = this.connectionTbl.entrySet().iterator();
		   	while (entries.hasNext()) {
			    Map.Entry<String, Sql3Connection> entry = entries.next();
			    sql3Connection = entry.getValue();
				
				// Connections are matched by stored dbName, not by map key.
				if (sql3Connection.dbName.equals(databaseLocation)) {
					connectionExist = true;
					//Check if connection is in use by Sql3Dbd
					Iterator<Map.Entry<DataSourceDefinition, Sql3Dbd>> itr = this.dbdTbl.entrySet().iterator();
					while(itr.hasNext()) {
					    Map.Entry<DataSourceDefinition, Sql3Dbd> dbEntry = itr.next();
					    sql3dbd = dbEntry.getValue();
						// If the connection is in use, do not disconnect.
						if (sql3Connection.dbName.equals(sql3dbd.databaseName)) { //database in use
							connectionInUse = true;
							tableName.argvalue = sql3dbd.tableName;
							returnCode = GatewayErrorCode.DATASOURCE_OPEN;
							break;
						}	
					}
					
					if (!connectionInUse) {
						// libDisconnect returning 0 means success; the handle and name are cleared
						// and the entry removed.
						if (this.sqliteLow.libDisconnect(sql3Connection) == 0) {
							sql3Connection.dbName = null;
							sql3Connection.connectionHdl = null;
							this.connectionTbl.remove (databaseLocation);
							// The break right after removal matters: the entry iterator would
							// throw ConcurrentModificationException on its next step after
							// connectionTbl.remove.
							break;
						}
						else {
							// A failed disconnect leaves the connection in the table and returns
							// UNMAPPED.
							returnCode = GatewayErrorCode.UNMAPPED;
							break;
						}
					}
				}
			}
			if (!connectionExist) {
				// No connection with this name also yields UNMAPPED.
				returnCode = GatewayErrorCode.UNMAPPED;
			}
		}
		else {
			// idx is only written to the closing log line.
			idx = 9998;
		}
					
		Logger.getInstance().writeDevToLog ("DbDisconnect(): <<<<< connection = {0}", idx);
		return returnCode;
	}
	
	/*******************  
	* All the DB Join methods are currently not implemented for SQL3. 
	********************/
	
	// ---------------------------------------------------------------------
	// crsrPrepareJoin
	//
	// per DB methods, DB JoinCursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrPrepareJoin (DBJoinCursor dbJoinCrsr, DatabaseDefinition dbDefinition) {
		// Like the other join methods that follow, returns ANY without reading the join cursor or
		// definition.
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrBeginJoin
	//
	// per DB methods, DB JoinCursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrBeginJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrOpenJoin
	//
	// per DB methods, DB JoinCursor methods
	//---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrOpenJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrCloseJoin
	//
	// per Agg Cursor DB Join Cursor read methods
	//---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrCloseJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrEndJoin
	//
	// per Agg methods, DB Join Cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrEndJoin (DBJoinCursor dbJoinCrsr) {	
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrReleaseJoin
	//
	// per Agg methods, DB Join cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrReleaseJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrFetchJoin
	//
	// per Agg methods, DB join cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrFetchJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	// ---------------------------------------------------------------------
	// crsrGetCurrJoin
	//
	// per Agg methods, DB join cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrGetCurrJoin (DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}

	// ---------------------------------------------------------------------
	// crsrFetchBLOBsJoin
	//
	// per Agg methods, DB join cursor methods
	// ---------------------------------------------------------------------
	@Override
	public final GatewayErrorCode crsrFetchBLOBsJoin(DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode	returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}
	
	/**
	 * Empty body: the statement and its stmtTbl slot are left as they are.
	 */
	public final void sql3StmtFree(Sql3Stmt sql3Stmt) {
		
	}

	
	/**
	 * Returns 0 without reading any argument.
	 */
	public final int addForKeys(Sql3Dbd sql3Dbd,  List<DataSourceDefinition> referencedDbhVec, DatabaseDefinition dbDefinition) {
		return 0;
	}

	/**
	 * Returns 0 without reading any argument, fkeyidx included.
	 */
	public final int addForKey(Sql3Dbd sql3Dbd, int fkeyidx,  ArrayList<DataSourceDefinition> referencedDbhVec, DatabaseDefinition dbDefinition) {
		return 0;
	}
	
}

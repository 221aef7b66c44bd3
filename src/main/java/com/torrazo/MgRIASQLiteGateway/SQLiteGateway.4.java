/*
 * Closes and fetches rows for a SQLite-backed data gateway. Each gateway adapter cursor maps to
 * its GatewayCursor state, which holds indexes into the Sql3Cursor list; each Sql3Cursor holds an
 * index into the Sql3Stmt list. A data source definition resolves to a Sql3Dbd, whose database
 * name selects the connection. A fetch picks the range or read cursor, reopens the statement when
 * it is closed, and reads a row through SqLiteLow. It then copies the row into the adapter
 * cursor's buffers, records the row's position and maps the SQLite result onto a GatewayErrorCode.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {
	/**
	 * Keyed by data source definition; a missing entry makes close skip its work, and leaves fetch
	 * without a connection.
	 */
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>(); 
	/**
	 * Keyed by database name and looked up with Sql3Dbd.databaseName.
	 */
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
	/**
	 * Indexed by the values sql3CursorAlloc returns, which are stored in GatewayCursor.cRange and
	 * cRead.
	 */
	public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
	/**
	 * Indexed by Sql3Cursor.stmtIdx.
	 */
	public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();
	public SqLiteLow sqliteLow = new SqLiteLow(this);
	/**
	 * Set to a message when a fetch ends with SQLITE_FULL.
	 */
	public String lastErr;
	/**
	 * Reset to 0 at the start of every fetch.
	 */
	public long serverErrCode;

	// *******************************************
	// * CrsrClose()
	// *******************************************
	@Override
	public final GatewayErrorCode crsrClose(GatewayAdapterCursor dbCsr)
	{
		// This is the only value returned, so close never reports a failure.
		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
		GatewayCursor crsr = null;
		boolean strtPos = ((dbCsr.getDefinition().getStartPosition().isZero()) ? false : true);
		boolean hasRange = (dbCsr.getRanges().size() > 0) ? true : false;
		// The range cursor is used only when ranges exist and the start position is zero; for
		// example, two ranges with a zero start position select cRange.
		boolean range = (hasRange && !strtPos) ? true :  false;
		
		Logger.getInstance().writeSupportToLog(true, "CrsrClose(): >>>>>"); 
		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCsr);
		crsr = cursorRef.argvalue;
		
		RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(null);
		dbdRef.argvalue = dbdTbl.get(dbCsr.getDefinition().DataSourceDefinition);
		boolean dbdFound = ((dbdRef.argvalue == null) ? false : true);
		Sql3Dbd dbd = dbdRef.argvalue;
			
		Sql3Cursor sql3Cursor;
		
		// close API-cursor for limit_to = 1
		if ((dbdFound) && (dbCsr.getDefinition().getLimitTo() == 1))
		{
			if (range)
			{
				crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
				sql3Cursor = cursorTbl.get(crsr.cRange);
			}
			else
			{
				crsr.cRead = sql3CursorAlloc("Range", crsr.cRead);
				sql3Cursor= cursorTbl.get(crsr.cRead);
			}
			
			// A statement index of 0 skips the close, and only a statement still marked open is
			// passed to libClose.
			if (sql3Cursor.stmtIdx > 0)
			{
				Sql3Stmt sql3Stmt = stmtTbl.get(sql3Cursor.stmtIdx);
				if (sql3Stmt.isOpen)
				{
					Sql3Connection sql3Conn = connectionTbl.get(dbd.databaseName);
					sqliteLow.libClose(sql3Conn, sql3Stmt);
				}
			}
		}
		
		Logger.getInstance().writeSupportToLog(true, "CrsrClose(): <<<<< retcode = RET_OK\n"); 
		return retcode;
	}
	

	// *******************************************
	// * CrsrFetch()
	// *******************************************
	@Override
	public final GatewayErrorCode crsrFetch(GatewayAdapterCursor dbCrsr)
	{
		GatewayCursor crsr = null;
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;
		int err = 0;
		// Unlike close, a range exists here also when SqlRng is set, and the start position does
		// not affect the choice.
		boolean hasRange = ((dbCrsr.getRanges().size() > 0) || (dbCrsr.SqlRng != null)) ? true : false;
		boolean startPos = (dbCrsr.getDefinition().getStartPosition().isZero()) ? false : true;
		boolean dirOrig = true;
		Sql3Connection sql3Connection = null;
		DbPos pos = new DbPos(true);
		
		Logger.getInstance().writeSupportToLog(true, "CrsrFetch(): >>>>> lock = %1$s", 
				(dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) ? "TRUE" : "FALSE"); 

		RefObject<GatewayCursor> cursorRef = new RefObject<GatewayCursor>(crsr);
		cursorRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = cursorRef.argvalue;;
		RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(null);
		dbdRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		boolean dbdFound = ((dbdRef.argvalue != null) ? true : false);
		Sql3Dbd dbd = dbdRef.argvalue;
		
		if (dbdFound) // prevent null pointer exception for sql3Connection
			sql3Connection = connectionTbl.get(dbd.databaseName);
		
		serverErrCode = 0;
		
		// Both flags are cleared on every fetch, so they describe only the latest call.
		crsr.dummyFetchWasDone = false;
		crsr.checkForModifiedRow = false;
		Sql3Cursor sql3Cursor;
		
		if (hasRange)
		{
			// sql3CursorAlloc receives the current index and returns the one to store back, so the
			// GatewayCursor always holds the allocated slot.
			crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
			sql3Cursor = cursorTbl.get(crsr.cRange);
		}
		else
		{
			crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
			sql3Cursor = cursorTbl.get(crsr.cRead);
		}
		
		Sql3Stmt sql3Stmt = stmtTbl.get(sql3Cursor.stmtIdx);
		
		// A pending dummy fetch reads no row. It reports the last position with the DUMMY_FETCH
		// flag and clears the request, so it happens once.
		if (sql3Cursor.doDummyFetch)
		{ 
			dbCrsr.getDefinition().getCurrentPosition().set(crsr.lastPos.get());
			sql3Cursor.doDummyFetch = false;
			crsr.dummyFetchWasDone = true;
			dbCrsr.getDefinition().setFlag(CursorProperties.DUMMY_FETCH);
			returnCode = GatewayErrorCode.forValue(0);
			Logger.getInstance().writeSupportToLog(true, "CrsrFetch(): <<<<< done dummy fetch\n"); 
			return returnCode;
		}
		
		// determine Direction of straight cursors
		if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING)
			dirOrig = (dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED)) ? false : true;
		
		if (dbCrsr.getDefinition().Direction == Enums.Order.DESCENDING)
			dirOrig = (dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED)) ? true : false;

		if (sql3Stmt.isOpen == false)
		{
			// Re-opened cursors should not use the cursor's Key for positioning, since it may indicate
			// the wrong first record. The copy in cursor->posKey is used instead while reopening.
			DBKey originalKey = dbCrsr.getDefinition().Key;
			if (originalKey == null && crsr.posKey != null)
			{
				dbCrsr.getDefinition().Key = crsr.posKey;
			}
			
			err = startPosOpen(dbCrsr, true, dirOrig);
			// The cursor's own Key is restored, so the posKey substitution affects only the open.
			dbCrsr.getDefinition().Key = originalKey;
			
			// The cursor entry is read again from cursorTbl after opening, so the fetch uses what
			// the open left at the stored index.
			if (hasRange)
				sql3Cursor = cursorTbl.get(crsr.cRange);
			else
				sql3Cursor = cursorTbl.get(crsr.cRead);

			err = sqliteLow.libFetch(sql3Cursor, crsr.output);
		}
		if (err == 0)
		{
			// normal fetch
			err = sqliteLow.libFetch(sql3Cursor, crsr.output);
			
			// Without start position, skip a fetched record that equals the last fetched position.
			if (!startPos && (err == 0) && (dbCrsr.getCursorType() != CursorType.JOIN) )
			{
				// The first fetch after an open only sets the flag. Later fetches compare the
				// row's position with lastPos and fetch once more on a match.
				if (!crsr.firstFetchAfterOpen)
				{
					crsr.firstFetchAfterOpen = true;
				}
				else 
				{
					buildDbPos(pos, dbCrsr, crsr.output);
				
					if (pos.equals(crsr.lastPos))
					{
						// same record fetched again, perform another fetch
						err = sqliteLow.libFetch(sql3Cursor, crsr.output);
					}
				}
			}
			
			// reopen from the last position and fetch again
			if (err == -2)
			{
				// The start position becomes the last fetched position, so the reopened statement
				// continues from that row.
				dbCrsr.getDefinition().getStartPosition().set(crsr.lastPos.get());
				err = startPosOpen(dbCrsr, true, dirOrig);
				
				if (hasRange)
					sql3Cursor = cursorTbl.get(crsr.cRange);
				else
					sql3Cursor = cursorTbl.get(crsr.cRead);


				err = sqliteLow.libFetch(sql3Cursor, crsr.output);
			}

			if (err == 0)
			{
				// The output descriptor is logged only at DEVELOPMENT level or above, excluding
				// BASIC.
				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && 
						Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
				{		
					SqlLogging.sql3LogSqlda(crsr.output, "crsr->output - output of fetch");
				}

				// Values are copied first, then the null indicators.
				crsr.output.sql3SqldaToBuff(dbCrsr);

				crsr.output.sql3SqlindToBuff(dbCrsr, true);
				
				// prepare position
				buildDbPos(dbCrsr.getDefinition().getCurrentPosition(), dbCrsr, crsr.output);
				// lastPos feeds the dummy fetch, the duplicate-row check and the reopen after err
				// -2.
				crsr.lastPos.set(dbCrsr.getDefinition().getCurrentPosition().get());				

				// API Cursor, close it
				if (dbCrsr.getDefinition().getLimitTo() == 1)
				{
					if (err == 0)
					{
						err = sqliteLow.libClose(connectionTbl.get(dbd.databaseName), sql3Stmt);
					}
					else
					{
						sqliteLow.libClose(connectionTbl.get(dbd.databaseName), sql3Stmt);
					}
				}
			}
			else
			{
				// On a failed fetch the current position is zeroed, so no stale position is
				// reported.
				dbCrsr.getDefinition().getCurrentPosition().setZero();
			}
		}

		Logger.getInstance().writeDevToLog("CrsrFetch(): Sql3Cursor.isStartPos = %1$s", sql3Cursor.isStartPos);

		SqliteEnums.SQLiteErrorCode errorCode = SqliteEnums.SQLiteErrorCode.forValue(err);
		
		// SQLITE_ERROR and SQLITE_BUSY both become FILE_LOCKED. SQLITE_OPEN passes sql3Connection
		// to the error handler, and that connection is null when no Sql3Dbd was found.
		switch(errorCode)
		{
			case SQLITE_OK: // no errors
				returnCode = GatewayErrorCode.ANY;

				break;
			case SQLITE_OPEN:
				sqliteLow.libErrorhandler(sql3Connection);
				returnCode = GatewayErrorCode.BAD_OPEN;
				break;
			case SQLITE_ERROR:
				returnCode = GatewayErrorCode.FILE_LOCKED;
				break;
			case SQLITE_BUSY:
				returnCode = GatewayErrorCode.FILE_LOCKED;
				break;
			case SQLITE_FULL:
				returnCode = GatewayErrorCode.UPDATE_FAIL;
				lastErr = "SQL3 Gateway: Insufficient Memory Error.";
				break;
			default:
				if (err == 101) // SQLITE_DONE, means sqlite_step() for query stmts gets no more output-records
				{
					// doOpen marks the statement as exhausted.
					sql3Cursor.doOpen = true;
					
					Logger.getInstance().writeDevToLog("CrsrFetch(): no more records, do_open = TRUE, results pending = FALSE");
					
					// Handle multiple KEY search
					if (sql3Cursor.isStartPos)
					{
						Logger.getInstance().writeDevToLog("CrsrFetch(): sql3Cursor.StartPosLevel = %1$s,  crsr.StrtposCnt = %2$s", sql3Cursor.startPosLevel, crsr.strtposCnt);
						// Each exhausted level moves to the next start-position level until
						// strtposCnt is reached. For example, with strtposCnt 3, levels 1 and 2
						// reopen and fetch again, and reaching 3 returns NO_RECORD.
						sql3Cursor.startPosLevel++;
						if (sql3Cursor.startPosLevel < crsr.strtposCnt)
						{
							DBKey originalKey = dbCrsr.getDefinition().Key;
							if (originalKey == null && crsr.posKey != null)
							{
								dbCrsr.getDefinition().Key = crsr.posKey;
							}

							err = startPosReopen(dbCrsr, dirOrig);
							dbCrsr.getDefinition().Key = originalKey;

							if (err == 0)
							{
								sql3Cursor.doOpen = false;
								// The recursive fetch reads from the reopened statement, and its
								// result becomes this call's result.
								returnCode = crsrFetch(dbCrsr);
								break;
							}
							else if (err == 101)
							{
								returnCode = GatewayErrorCode.NO_RECORD;
								break;
							}
							else
							{
								returnCode = GatewayErrorCode.FATAL;
								break;
							}
						}
						else
						{
							returnCode = GatewayErrorCode.NO_RECORD;
							break;
						}
					}
					else
					{
						returnCode = GatewayErrorCode.NO_RECORD;
						break;
					}
				}
				else // other SQLite ERROR
				{
					// Any other SQLite code not handled above is reported as BAD_OPEN.
					returnCode = GatewayErrorCode.BAD_OPEN;
					break;
				}
		}
		
		Logger.getInstance().writeSupportToLog(true, "CrsrFetch(): <<<<< returnCode = %1$s\n", returnCode); 
		return returnCode;
	}
}

/*
 * Implements the SQLite side of the gateway interface on top of a set of shared tables. Tables
 * hold table descriptors keyed by data source definition, connections keyed by database name,
 * gateway cursors keyed by adapter cursor, and SQLite cursors and statements addressed by integer
 * index. crsrPrepare builds a gateway cursor for an adapter cursor, sizing its output descriptor
 * and position buffers from the table and caching field-list and table-name SQL fragments.
 * crsrOpen then builds ORDER BY clauses once, picks a range or read SQLite cursor, reuses it when
 * it already stands on the requested position, and otherwise closes and reopens it. crsrRelease
 * frees everything the cursor owns and drops its entry, while fileClose drops the table entry; the
 * prepare and open paths dereference the table's dbdTbl entry, so it must be present before they
 * run.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {
    /**
     * Looked up by every cursor call through the cursor definition's DataSourceDefinition and
     * removed by fileClose.
     */
    public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();  /* A table of Sql3Dbds     */
    /**
     * Keyed by the descriptor's databaseName; crsrOpen finds the connection this way both for
     * logging and for closing a statement.
     */
    public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();  /* A table of connections  */
    /**
     * Addressed by the integer handles that a gateway cursor keeps in cRange, cRead and its other
     * cursor fields.
     */
    public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();                /* A table of cursors      */
    /**
     * Filled by cursor preparation and emptied per cursor by crsrRelease, so later lookups for a
     * released adapter cursor yield null.
     */
    public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();  /* A table of gateway cursors                           */
    /**
     * Addressed by statement handles held in gateway cursor fields and in Sql3Cursor.stmtIdx, with
     * 9999 meaning that no statement is assigned.
     */
    public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();                    /* Table of statements     */
    /**
     * Reset to 0 at the start of crsrOpen; an unrecognised open failure is reported as BAD_OPEN
     * only when this value has become positive.
     */
    public long serverErrCode;
    public SqLiteLow sqliteLow = new SqLiteLow(this);
    /**
     * Scratch buffer shared by the statement builders; callers reset it to an empty string before
     * each build and copy the result out straight afterwards.
     */
    public String statement;

    /**
     * Looks up the table descriptor and, when the table was opened for reindexing, rebuilds its
     * indexes in close mode before removing the entry; the returned code is never changed from 0.
     */
    @Override
    public final GatewayErrorCode fileClose(
            DataSourceDefinition dbh)                           /* in - table handle    */
    {
        Sql3Dbd dbd = null;
        GatewayErrorCode retcode = GatewayErrorCode.forValue(0);

        // The wrapper only carries the map lookup, whose value is copied straight back into dbd.
        RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
        tempRef_dbd.argvalue = this.dbdTbl.get(dbh);
        dbd = tempRef_dbd.argvalue;
        Logger.getInstance().writeSupportToLog(true, "FileClose(): >>>>> file : %1$s", dbd.fullName);
        // Only REINDEX-mode opens trigger index rebuilding on close; every other mode just drops
        // the entry.
        if (dbd.mode == Enums.DbOpen.REINDEX) {
            com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = dbh;
            addIndexes(dbd, SqliteEnums.IndexingMode.REINDEX_CLOSE_MODE, false);
        }

        /* Remove table */
        this.dbdTbl.remove(dbh);
        Logger.getInstance().writeSupportToLog(true, "FileClose(): <<<<< retcode = %1$s\n", retcode);
        return retcode;
    }

    /**
     * Builds the gateway cursor state for an adapter cursor, allocating output and position
     * storage and caching SQL fragments; retCode stays ANY on every path.
     */
    @Override
    public final GatewayErrorCode crsrPrepare(GatewayAdapterCursor dbCrsr,
                                              DatabaseDefinition dbDefinition) {

        boolean ret;
        GatewayErrorCode retCode = GatewayErrorCode.ANY;
        GatewayCursor crsr;

        Sql3Dbd dbd = null;

        int xtra;

        Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): >>>>> database = %1$s, key Name = %2$s",
                dbDefinition.getLocation(),
                dbCrsr.getDefinition().Key == null ? "No key" : dbCrsr.getDefinition().Key.getKeyDBName());

        RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
        // ret is true only when the table is registered, and only then is the table name logged.
        ret = ((tempRef_dbd.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition)) != null);
        dbd = tempRef_dbd.argvalue;
        if (ret)
            Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): table = %1$s", dbd.tableName);

        crsr = initGatewayCursor(dbCrsr);

        crsr.numOfBlobs = dbCrsr.getDefinition().getBlobs();
        Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): number of blobs = %1$s", crsr.numOfBlobs);

        RefObject<Sql3Dbd> tempRef_dbd2 = new RefObject<Sql3Dbd>(dbd);
        ret = ((tempRef_dbd2.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition)) == null);
        dbd = tempRef_dbd2.argvalue;
        if (ret)
            Logger.getInstance().writeDevToLog("CrsrPrepare(): table = %1$s", dbd.tableName);

        // The output descriptor needs room for the data view fields plus the extra fields, e.g. 5
        // view fields and 2 extra give 7 entries.
        xtra = countExtraFlds(dbCrsr);

        crsr.output = new Sql3Sqlda(this);
        crsr.output.sql3SqldaAlloc((dbCrsr.getDefinition().getFieldsDefinition().size() + xtra));

        // The current, last and raw position buffers are all sized by the table's posLen, so dbd
        // must be non-null by this point.
        crsr.currPos.alloc(dbd.posLen);
        crsr.lastPos.alloc(dbd.posLen);
        crsr.dbPosBuf = new byte[dbd.posLen];

        Logger.getInstance().writeDevToLog("CrsrPrepare(): crsr.PosKey.Name = %1$s",
                (crsr.posKey == null) ? "NoKey" : crsr.posKey.getKeyDBName());
        // The wrapper lets the builder replace the string, and the result is copied back and
        // cached as the cursor's field list.
        statement = "";
        RefObject<String> tempRef_statement = new RefObject<String>(statement);
        buildFieldListStmt(dbCrsr, tempRef_statement, false);
        statement = tempRef_statement.argvalue;
        crsr.stmtFields = statement;

        // buildExtraFieldsStmt receives null instead of a wrapper, so stmtExtraFields takes
        // whatever statement holds once that call returns.
        statement = "";
        buildExtraFieldsStmt(dbCrsr, null);
        crsr.stmtExtraFields = statement;

        // Both table-list fragments start as the bare table name.
        crsr.stmtAllTables = dbd.tableName;
        crsr.stmtAllTablesWithOtimizer = dbd.tableName;

        // Builds one flag per key of the data source, in the same order as Keys. Unique keys start
        // true and turn false at the first segment whose field is not a cursor field, but only
        // when the table is a view; non-unique keys are false. For example, a unique key on A,B
        // where B is outside the view on a view table gets false.
        if (dbCrsr.getDefinition().isFlagSet(CursorProperties.KEY_CHECK)) {
            Logger.getInstance().writeDevToLog("CrsrPrepare(): db_crsr has key check");

            boolean inDataView = true;

            // The argument is only a capacity; the list starts empty, and one add per key keeps
            // each index equal to keyIdx, so set(keyIdx) stays in range.
            crsr.allChkKeySegsInDataView = new ArrayList<Boolean>(dbCrsr.getDefinition().DataSourceDefinition.Keys.size());
            for (int keyIdx = 0; keyIdx < dbCrsr.getDefinition().DataSourceDefinition.Keys.size(); keyIdx++) {
                DBKey key = dbCrsr.getDefinition().DataSourceDefinition.Keys.get(keyIdx);

                if (key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK)) {
                    crsr.allChkKeySegsInDataView.add(true);
                    for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
                        DBSegment seg = key.Segments.get(segIdx);
                        DBField fld = seg.getField();

                        inDataView = sql3IsDbCrsrField(dbCrsr, fld);
                        if (!inDataView) {
                            if ((dbd != null) && (dbd.isView)) {
                                crsr.allChkKeySegsInDataView.set(keyIdx, false);
                                break;
                            }
                        }
                    }
                } else
                    crsr.allChkKeySegsInDataView.add(false);
            }
        }

        // Fills the output descriptor from the cursor definition once it has been sized above.
        crsr.output.sql3SqldaOutput(dbCrsr);

        Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): <<<<< retcode = %1$s\n", retCode);
        return retCode;
    }

    /**
     * Releases a gateway cursor by freeing its statements, descriptors and SQLite cursors,
     * blanking its cached SQL and removing it from gatewayCursorTbl.
     */
    @Override
    public final GatewayErrorCode crsrRelease(GatewayAdapterCursor dbCrsr) {

        // Marks a cursor handle slot that was never allocated.
        final int CURSOR_NA = 9999;

        GatewayCursor crsr = null;
        int i;

        Sql3Dbd dbd = null;

        GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
        int numOfStmtSegments;

        Logger.getInstance().writeSupportToLog(true, "CrsrRelease(): >>>>> ");

        RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
        tempRef_crsr.argvalue = this.gatewayCursorTbl.get(dbCrsr);
        crsr = tempRef_crsr.argvalue;
        RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
        tempRef_dbd.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
        dbd = tempRef_dbd.argvalue;
        /* Close open cursors */

        crsr.inUse = false;

        // Releases the cursor's prepared statements before the descriptors they may refer to are
        // freed.
        freeStatements(crsr);

        /* Free all allocations   */
        if (crsr.output != null)
            crsr.output.sql3SqldaFree();
        if (crsr.input != null)
            crsr.input.sql3SqldaFree();
        if (crsr.ranges != null)
            crsr.ranges.sql3SqldaFree();
        if (crsr.key != null)
            crsr.key.sql3SqldaFree();
        if (crsr.startPos != null)
            crsr.startPos.sql3SqldaFree();
        if (crsr.searchKey != null)
            crsr.searchKey.sql3SqldaFree();
        if (crsr.gcurrInput != null)
            crsr.gcurrInput.sql3SqldaFree();
        if (crsr.gcurrOutput != null)
            crsr.gcurrOutput.sql3SqldaFree();
        if (crsr.update != null)
            crsr.update.sql3SqldaFree();
        // Only allocated cursor handles are released; slots still holding 9999 are skipped.
        if (crsr.cGcurr != CURSOR_NA)
            Sql3CursorRelease(crsr.cGcurr);
        if (crsr.cGkey != CURSOR_NA)
            Sql3CursorRelease(crsr.cGkey);
        if (crsr.cInsert != CURSOR_NA)
            Sql3CursorRelease(crsr.cInsert);
        if (crsr.cRead != CURSOR_NA)
            Sql3CursorRelease(crsr.cRead);
        if (crsr.cRange != CURSOR_NA)
            Sql3CursorRelease(crsr.cRange);

        Logger.getInstance().writeDevToLog("CrsrRelease(): freeing gateway cursor statements");
        Logger.getInstance().writeDevToLog("CrsrRelease(): keyDbName - %1$s",
                (dbCrsr.getDefinition().Key == null) ? "No key" : dbCrsr.getDefinition().Key.getKeyDBName());

        // Free what's needed from the startpos table

        if (dbCrsr.getDefinition().Key != null) {
            // The number of start-position entries to clear is the key's segment count plus one,
            // the position key's segment count when there is no cursor key, or 1 with neither;
            // e.g. a 3-segment key clears 4 entries.
            if (dbd.isView)
                numOfStmtSegments = dbCrsr.getDefinition().Key.Segments.size() + 1;
            else
                numOfStmtSegments = dbCrsr.getDefinition().Key.Segments.size() + 1;
        } else if (crsr.posKey != null) {
            numOfStmtSegments = crsr.posKey.Segments.size();
        } else
            numOfStmtSegments = 1;

        Logger.getInstance().writeDevToLog("CrsrRelease(): freeing startpos for %1$s segments", numOfStmtSegments);
        // Each entry is blanked before the list is dropped, so stmtStartpos must hold at least
        // numOfStmtSegments entries.
        if (numOfStmtSegments > 0) {


            for (i = 0; i < numOfStmtSegments; i++)
                crsr.stmtStartpos.set(i, "");

        }

        // Cached SQL fragments become empty strings and the owned arrays become null.
        crsr.stmtStartpos = null;
        crsr.stmtOrderBy = "";
        crsr.stmtOrderByRev = "";
        crsr.stmtInsert = "";
        crsr.stmtDelete = "";
        crsr.stmtUpdate = "";
        crsr.stmtWhereKey = "";
        crsr.stmtFields = "";
        crsr.stmtExtraFields = "";
        crsr.stmtKeyFields = "";
        crsr.stmtAllTables = "";
        crsr.stmtAllTablesWithOtimizer = "";
        crsr.stmtAllTablesUpdLock = "";
        crsr.nullIndicator = null;
        crsr.keyArray = null;

        // Removing the entry last means every lookup above still found the cursor.
        this.gatewayCursorTbl.remove(dbCrsr);
        Logger.getInstance().writeSupportToLog(true, "CrsrRelease(): <<<<< retcode = %1$s\n", retcode);
        return retcode;
    }

    /**
     * Passes each of the cursor's eleven statement handles to freeStatement, which skips
     * unassigned ones.
     */
    private void freeStatements(GatewayCursor crsr) {
        freeStatement(crsr.sDelete);
        freeStatement(crsr.sGCurr);
        freeStatement(crsr.sGCurrlock);
        freeStatement(crsr.sGKey);
        freeStatement(crsr.sInsert);
        freeStatement(crsr.sReadA);
        freeStatement(crsr.sReadD);
        freeStatement(crsr.sRngA);
        freeStatement(crsr.sRngD);
        freeStatement(crsr.sStrt);
        freeStatement(crsr.sUpdate);
    }

    /**
     * 9999 means no statement is assigned to this handle.
     */
    private void freeStatement(int i) {
        final int STMT_NA = 9999;

        if (i != STMT_NA) {
            Sql3Stmt sql3Stmt = this.stmtTbl.get(i);
            // Only in-use statements are released; clearing inUse and isPrepared lets the slot be
            // prepared again, and makes a second release of the same handle do nothing.
            if (sql3Stmt.inUse) {
                this.sqliteLow.libReleaseStmt(sql3Stmt);
                sql3Stmt.inUse = false;
                sql3Stmt.isPrepared = false;
            }
        }
    }

    /**
     * Opens or reuses the SQLite cursor behind an adapter cursor, translating the low-level result
     * into a gateway code.
     */
    @Override
    public final GatewayErrorCode crsrOpen(GatewayAdapterCursor dbCrsr) {

        final int STMT_NA = 9999;

        GatewayCursor crsr = null;
        GatewayErrorCode retCode = GatewayErrorCode.ANY;
        Sql3Dbd dbd = null;
        int errhandle = 0;
        Sql3Stmt ss = null;
        boolean startPos, range, dirOrig = true;
        Sql3Cursor sc;

        serverErrCode = 0;

        // Get gateway specific cursor for this IO request.

        RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
        tempRef_crsr.argvalue = this.gatewayCursorTbl.get(dbCrsr);
        crsr = tempRef_crsr.argvalue;
        statement = "";

        RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
        tempRef_dbd.argvalue = this.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
        dbd = tempRef_dbd.argvalue;
        Sql3Connection con = this.connectionTbl.get(dbd.databaseName);
        // A nonzero start position selects the start-position open; any range list entry or an SQL
        // range marks the cursor as ranged.
        startPos = !(dbCrsr.getDefinition().getStartPosition().isZero());
        range = (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null);

        Logger.getInstance().writeSupportToLog(true,
                "CrsrOpen(): >>>>> db = %1$s, table = %2$s, dir = %3$s, dirRev = %4$s , rngs = %5$s, Range:%6$s, Start Pos:%7$s",
                con.dbName, dbd.fullName, dbCrsr.getDefinition().Direction,
                dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED),
                dbCrsr.getRanges().size(), (range) ? "TRUE" : "FALSE", (startPos) ? "TRUE" : "FALSE");

        // Determine if this cursor is proceding forward or backward through
        // the file.
        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING
                && dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED))
            dirOrig = false;

        // dirOrig is false when direction and the reversed flag disagree: ascending with reversal,
        // or descending without it; ascending without reversal keeps it true.
        if (dbCrsr.getDefinition().Direction == Enums.Order.DESCENDING
                && !dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED))
            dirOrig = false;

        // The ORDER BY pair is built only while stmtOrderBy is null. The builder output is the
        // forward clause for ascending keys and the reverse clause for descending ones, with the
        // other derived by sql3StmtReverseOrder. An empty result leaves both unset, so the next
        // open tries again.
        if (crsr.stmtOrderBy == null) {
            DBKey sortKey;

            if (dbCrsr.getDefinition().Key == null)
                sortKey = null;
            else
                sortKey = dbCrsr.getDefinition().Key;

            RefObject<String> tempRef_statement = new RefObject<String>(statement);
            buildOrderByStmt(dbCrsr, tempRef_statement, sortKey);
            statement = tempRef_statement.argvalue;

            if (!DotNetToJavaStringHelper.isNullOrEmpty(statement)) {
                if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
                    crsr.stmtOrderBy = statement;
                    crsr.stmtOrderByRev = sql3StmtReverseOrder(statement);
                } else {
                    crsr.stmtOrderByRev = statement;
                    crsr.stmtOrderBy = sql3StmtReverseOrder(statement);
                }
            }
        }

        // Ranged and unranged reads use separate cursor slots; sql3CursorAlloc receives the
        // current handle and returns the handle to keep.
        if (range) {
            crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
            sc = this.cursorTbl.get(crsr.cRange);
        } else {
            crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
            sc = this.cursorTbl.get(crsr.cRead);
        }

        // Check if we can reuse the open cursor
        //
        // Criteria:
        //
        // range to range move
        // same direction
        // start position is standing on last record

        if (range == sc.isRange) {
            Logger.getInstance().writeDevToLog("CrsrOpen(): ranges are the same");
            if (sc.doOpen == false) {
                Logger.getInstance().writeDevToLog("CrsrOpen(): no need to open cursor");
                if (dirOrig == crsr.dirOrig) {
                    Logger.getInstance().writeDevToLog("CrsrOpen(): same direction");
                    if (!dbCrsr.getDefinition().getStartPosition().isZero()) {
                        Logger.getInstance().writeDevToLog("CrsrOpen(): start position exist");
                        // Reuse needs the requested start position to equal the last position the
                        // cursor reached. On reuse only the dummy-fetch flags are set, and success
                        // returns without touching the statement.
                        if (crsr.lastPos.equals(dbCrsr.getDefinition().getStartPosition())) {
                            Logger.getInstance().writeSupportToLog(true, "CrsrOpen(): <<<<< reusing cursor %1$s\n",
                                    sc.name);
                            sc.doDummyFetch = true;
                            sc.doDummyFetchBlob = true;
                            retCode = GatewayErrorCode.forValue(0);
                            return retCode;
                        }
                    }
                }

            }
        }

        // A statement is fetched only when the SQLite cursor has one assigned.
        if (sc.stmtIdx != STMT_NA)
            ss = this.stmtTbl.get(sc.stmtIdx);

        // An open statement is closed first; a nonzero close result skips the reopen below and
        // goes straight to result mapping.
        if (ss != null && ss.isOpen)
            errhandle = this.sqliteLow.libClose(this.connectionTbl.get(dbd.databaseName), ss);

        // Reset the cursor state.
        crsr.rngs = 0;
        // Range count and start-position state are cleared so the reopen starts from a fresh
        // cursor.
        sc.isStartPos = false;
        sc.startPosLevel = 0;
        Logger.getInstance().writeDevToLog("CrsrOpen(): is_open - %1$s",
                (ss != null && ss.isOpen) ? "TRUE" : "FALSE");

        sc.doOpen = false;
        sc.doDummyFetch = false;
        sc.doDummyFetchBlob = false;

        // Save direction.
        crsr.dirOrig = dirOrig;

        if (errhandle == 0) {
            crsr.firstFetchAfterOpen = false;

            // Opens with a range, with no start position, or from a start position, in that order
            // of precedence when no start position is given.
            if (!startPos) {
                if (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null)
                    errhandle = rangeOpen(dbCrsr, dirOrig);
                else {
                    errhandle = noStartPosOpen(dbCrsr, dirOrig);
                }
            } else {
                // When the cursor has no key, the position key stands in for it during
                // startPosOpen, and the original key, even null, is restored straight afterwards.
                DBKey originalKey = dbCrsr.getDefinition().Key;
                if (originalKey == null && crsr.posKey != null)
                    dbCrsr.getDefinition().Key = crsr.posKey;

                errhandle = startPosOpen(dbCrsr, false, dirOrig);
                dbCrsr.getDefinition().Key = originalKey;
            }
        }

        // 0 maps to ANY and 101 to LOST_RECORD. Any other code becomes BAD_OPEN only if
        // serverErrCode is positive; otherwise retCode keeps its ANY value, e.g. error 5 with
        // serverErrCode 0 returns ANY.
        switch (errhandle) {
            case 0:
                retCode = GatewayErrorCode.ANY;
                break;
            case 101:
                retCode = GatewayErrorCode.LOST_RECORD;
                break;
            default:

                if (serverErrCode > 0)
                    retCode = GatewayErrorCode.BAD_OPEN;
                break;
        }

        Logger.getInstance().writeSupportToLog(true, "CrsrOpen(): <<<<< retcode = %1$s\n", retCode);
        return retCode;
    }
}

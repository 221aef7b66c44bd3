/*
 * Opens and reopens a start-position read on a SQLite cursor. startPosOpen allocates the cursor
 * slot and builds the join-range, range, SQL-range and start-position pieces into the
 * GatewayCursor. It then fills the input parameter descriptor and hands off to startPosReopen.
 * startPosReopen picks the first non-empty start-position level, assembles SELECT, FROM, WHERE and
 * ORDER BY from the stored pieces, and executes the statement with those parameters. Each builder
 * leaves its text in the shared statement field, so every result must be copied into the cursor
 * before the next builder runs.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {
    public String sql3PrefixBuf;
    /**
     * Scratch output shared by the statement builders; callers copy it into GatewayCursor fields
     * right after each build, since the next build overwrites it.
     */
    public String statement;
    public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>(); // database descriptors
    /**
     * Keyed by the database name taken from the data source's Sql3Dbd, as the reopen lookup shows.
     */
    public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>(); // active connections
    /**
     * Indexed by the handles that sql3CursorAlloc returns and that are stored in
     * GatewayCursor.cRange or cRead.
     */
    public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>(); // cursor descriptors
    public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>(); // gateway cursors
    /**
     * Indexed by the handles that sql3StmtAlloc returns, such as GatewayCursor.sStrt.
     */
    public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>(); // SQL statements
    public SqLiteLow sqliteLow = new SqLiteLow(this);

    /**
     * Returns 0 on success, 101 when the key lookup yields no start row (nothing further is
     * built), or else the error from startPosReopen. lastPos selects the cursor's saved last
     * position over the definition's start position; dirOrig selects the forward ORDER BY.
     */
    public final int startPosOpen(GatewayAdapterCursor dbCrsr, boolean lastPos, boolean dirOrig) {

        int errcode = 0;
        int cnt = 0;

        GatewayCursor gwCursor = null;
        Sql3Cursor sql3Cursor;
        Sql3Dbd dbd = null;
        // A cursor counts as ranged when it has ordinary ranges or an SQL range expression.
        boolean hasRange = (dbCrsr.getRanges().size() > 0) || dbCrsr.SqlRng != null;
        boolean hasKey = dbCrsr.getDefinition().Key != null;

        // Both lookups assume the cursor and its data source were registered earlier; a missing
        // GatewayCursor makes the log line below throw NullPointerException.
        gwCursor = gatewayCursorTbl.get(dbCrsr);
        dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

        Logger.getInstance().writeDevToLog("StartPosOpen(): >>>>> crsr.StrtposCnt = %1$s, lastPos = %2$s", gwCursor.strtposCnt, lastPos);

        // Range and Read cursors use separate slots; the returned handle is stored back so that
        // later cursorTbl lookups find the slot.
        if (hasRange) {
            gwCursor.cRange = sql3CursorAlloc("Range", gwCursor.cRange);
        } else {
            gwCursor.cRead = sql3CursorAlloc("Read", gwCursor.cRead);
        }

        int crsrHdl;
        // The handle passed to buildRangesStmt is 0 for outer joins and -1 otherwise.
        if (gwCursor.outerJoin)
            crsrHdl = 0;
        else
            crsrHdl = -1;
        // For joins, the join ranges are built first with the join flag. Their count is kept only
        // for inner joins, and the text is saved before statement is reused.
        if (hasRange && (dbCrsr.getCursorType() == CursorType.JOIN)) {
            cnt = buildRangesStmt(dbCrsr, true, crsrHdl);
            if (!gwCursor.outerJoin)
                gwCursor.joinRngs = cnt;
            gwCursor.stmtJoinRanges = "";
            if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
                gwCursor.stmtJoinRanges = statement;
        }


        // The key lookup runs only for keyed tables or views; otherwise errcode stays 0.
        if (hasKey || dbd.isView)
            errcode = Sql3GetKeyForStartPos(dbCrsr, lastPos);
        // On 101 the method skips statement building and the reopen, and returns 101 unchanged.
        if (errcode != 101) {
            if (hasRange)
                sql3Cursor = cursorTbl.get(gwCursor.cRange);
            else
                sql3Cursor = cursorTbl.get(gwCursor.cRead);
            sql3Cursor.isStartPos = true;

            // keySqlvars is the number of key parameters the start-position statement needs; the
            // builder's flag is passed as the opposite of dirOrig.
            int keySqlvars;
            if (dirOrig)
                keySqlvars = buildStartPosStmt(dbCrsr, false);
            else
                keySqlvars = buildStartPosStmt(dbCrsr, true);

            if (dbCrsr.SqlRng == null)
                gwCursor.sqlRngs = 0;
            else {
                // The where-clause buffer is resized before the SQL range is built into statement;
                // the returned count becomes the number of SQL-range parameters.
                sql3ResizeBufferForWhereClause(dbCrsr);
                gwCursor.sqlRngs = sql3StmtBuildSqlRngs(dbCrsr, statement);
                if (DotNetToJavaStringHelper.isNullOrEmpty(gwCursor.stmtSqlRng) || (gwCursor.stmtSqlRng != statement)) {
                    gwCursor.stmtSqlRng = "";
                    gwCursor.stmtSqlRng = statement;
                }
            }

            if (hasRange) {
                // On -1 the error is only logged, and stmtRanges keeps whatever text it already
                // held.
                gwCursor.rngs = buildRangesStmt(dbCrsr, false, crsrHdl);
                if (gwCursor.rngs == -1)
                    Logger.getInstance().writeDevToLog("StartPosOpen(): <<<<< range statement error");
                else {
                    gwCursor.stmtRanges = "";
                    if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
                        gwCursor.stmtRanges = statement;
                }

                // Build parameters
                if (gwCursor.startPos != null) {
                    // The parameter descriptor is created once per cursor and freed, not replaced,
                    // on later opens.
                    gwCursor.startPos.sql3SqldaFree();
                } else
                    gwCursor.startPos = new Sql3Sqlda(this);

                // Without a key or view, the row is located by its position, so one extra slot
                // follows the ranges. With rngs 2 and sqlRngs 1 the descriptor gets 4 slots:
                // ranges in 0–1, the SQL range at index rngs (2), and the position at offset cnt.
                if (!hasKey && !dbd.isView) {
                    // allocate for ranges, sql ranges and startPos
                    gwCursor.startPos.sql3SqldaAlloc((gwCursor.rngs + gwCursor.sqlRngs + 1));
                    if (gwCursor.rngs > 0)
                        cnt = gwCursor.startPos.sql3SqldaAllRanges(dbCrsr, gwCursor, false);
                    if (gwCursor.sqlRngs > 0)
                        cnt += gwCursor.startPos.sql3SqldaRange(dbCrsr, gwCursor.startPos.sqlVars.get(gwCursor.rngs), false);
                    if (errcode == 0) {
                        if (lastPos)
                            cnt += gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, cnt, gwCursor.lastPos, false, false);
                        else
                            cnt += gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, cnt, dbCrsr.getDefinition().getStartPosition(), false,
                                    false);
                    }
                } else {
                    // allocate for ranges, sql ranges and key values
                    gwCursor.startPos.sql3SqldaAlloc((gwCursor.rngs + gwCursor.sqlRngs + keySqlvars));
                    // Keyed case: the key values are copied after the range and SQL-range
                    // parameters, starting at offset cnt, into rngs + sqlRngs + keySqlvars slots.
                    if (gwCursor.rngs > 0)
                        cnt = gwCursor.startPos.sql3SqldaAllRanges(dbCrsr, gwCursor, false);
                    if (gwCursor.sqlRngs > 0)
                        cnt += gwCursor.startPos.sql3SqldaRange(dbCrsr, gwCursor.startPos.sqlVars.get(gwCursor.rngs),
                                false);
                    if (keySqlvars > 0 && errcode == 0)
                        cnt += gwCursor.key.sql3SqldaNoNullCopy(gwCursor.startPos.sqlVars, cnt);
                }
            } else {
                // Without ranges, the descriptor is rebuilt only when the start-position statement
                // needs parameters; otherwise the previous one is left as it is.
                if (keySqlvars > 0) {
                    if (gwCursor.startPos != null) {
                        gwCursor.startPos.sql3SqldaFree();
                    } else
                        gwCursor.startPos = new Sql3Sqlda(this);
                    if (!hasKey && !dbd.isView) {
                        // A single slot holds the position, taken either from the saved last
                        // position or from the definition's start position.
                        gwCursor.startPos.sql3SqldaAlloc(1);
                        if (lastPos)
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, 0, gwCursor.lastPos, false, false);
                        else
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), false, false);
                    } else {
                        gwCursor.startPos.sql3SqldaAlloc(keySqlvars);
                        gwCursor.key.sql3SqldaNoNullCopy(gwCursor.startPos.sqlVars, 0);
                    }
                }
            }

            // Resets the level so that startPosReopen scans the start-position phrases from the
            // first one.
            sql3Cursor.startPosLevel = 0;
            if (errcode == 0)
                errcode = startPosReopen(dbCrsr, dirOrig);
            Logger.getInstance().writeDevToLog("StartPosOpen(): <<<<< errcode = %1$s", errcode);
        }
        return errcode;
    }

    /**
     * Returns 101 when every level from the current startPosLevel up to strtposCnt has empty text,
     * else 0 or the execution error. startPosLevel lives on the Sql3Cursor, so repeated calls
     * resume from where the last one stopped.
     */
    public final int startPosReopen(GatewayAdapterCursor dbCrsr, boolean dirOrig) {

        int errcode;
        GatewayCursor gwCursor = null;
        Sql3Cursor sql3Cursor;
        Sql3Sqlvar keySqlvar;
        int noOfRecordsUpdated;
        short i;
        boolean hasRange = (dbCrsr.getRanges().size() > 0) || (dbCrsr.SqlRng != null);
        // A non-zero start position in the definition means parameters come from it; otherwise
        // they come from the cursor's saved last position.
        boolean strt_pos = !dbCrsr.getDefinition().getStartPosition().isZero();
        String rowid;
        rowid = "";

        boolean hasKey = (dbCrsr.getDefinition().Key != null);
        String order;
        String noPrefix = "";
        String prefix;
        // 101 stays the result when the level scan below finds no usable phrase.
        errcode = 101;

        gwCursor = gatewayCursorTbl.get(dbCrsr);
        order = gwCursor.stmtOrderBy;

        Sql3Dbd dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

        Logger.getInstance().writeDevToLog("StartPosReopen(): >>>>> crsr.StrtposCnt = %1$s", gwCursor.strtposCnt);

        // Join cursors take the first table's prefix followed by a dot.
        if (dbCrsr.getCursorType() == CursorType.JOIN)
            prefix = String.format("%1$s.", gwCursor.dbhPrefix.get(0));
        else
            prefix = noPrefix;

        if (hasRange) {
            gwCursor.cRange = sql3CursorAlloc("Range", gwCursor.cRange);
            sql3Cursor = cursorTbl.get(gwCursor.cRange);
        } else {
            gwCursor.cRead = sql3CursorAlloc("Read", gwCursor.cRead);
            sql3Cursor = cursorTbl.get(gwCursor.cRead);
        }
        // The log reads the phrase at the current level before the scan, so stmtStartpos must have
        // an entry at that index.
        Logger.getInstance().writeDevToLog("StartPosReopen(): Sql3Cursor.startPosLevel = %1$s, stmt = %2$s:", sql3Cursor.startPosLevel,
                gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel));

        if (dbd.isView)
            rowid = "";
        // Skips empty phrases. Example: with strtposCnt 3 and phrases "", "", "a > ?", the level
        // ends at 2; if all are empty it ends at 3 and nothing executes.
        while (sql3Cursor.startPosLevel < gwCursor.strtposCnt) {
            Logger.getInstance().writeDevToLog("StartPosReopen(): looping level %1$s", sql3Cursor.startPosLevel);
            if ((gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel).length() == 0))
                sql3Cursor.startPosLevel++;
            else
                break;
        }
        if (sql3Cursor.startPosLevel < gwCursor.strtposCnt) {
            errcode = 0;
            Logger.getInstance().writeDevToLog("StartPosReopen(): using phrase level %1$s = %2$s", sql3Cursor.startPosLevel,
                    gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel));
            if (dirOrig)
                order = gwCursor.stmtOrderBy;
            else
                order = gwCursor.stmtOrderByRev;

            // Build the start position statement itself

            if (!dbd.isView) {
                // rowid is selected only for single-table, non-view cursors, with a leading comma
                // when a field list or extra fields come before it, as in ", rowid".
                if (dbCrsr.getCursorType() == CursorType.JOIN)
                    rowid = "";
                else {
                    String rowidStmt = String.format("%1$s%2$s", prefix, "rowid");
                    if ((dbCrsr.getDefinition().getFieldsDefinition().size() != 0) || (gwCursor.stmtExtraFields.length() != 0))
                        rowid = String.format(", %1$s", rowidStmt);
                    else
                        rowid = String.format(" %1$s", rowidStmt);
                }
            }

            // Prepare the statement structure
            gwCursor.sStrt = sql3StmtAlloc("sStrt", gwCursor.sStrt, dbd.databaseName);
            // Each execution reuses the sStrt slot, so an open statement is closed first before
            // its buffer is replaced.
            Sql3Stmt sql3Stmt = stmtTbl.get(gwCursor.sStrt);
            sql3Cursor.stmtIdx = sql3Stmt.idx;

            if (sql3Stmt.isOpen)
                sqliteLow.libClose(this.connectionTbl.get(dbd.databaseName), sql3Stmt);

            statement = String.format("SELECT %1$s ", gwCursor.stmtFields);
            // The comma before the extra fields is added only when regular fields were already
            // listed.
            if (gwCursor.stmtExtraFields.length() != 0) {
                if (dbCrsr.getDefinition().getFieldsDefinition().size() == 0)
                    statement += String.format("%s", gwCursor.stmtExtraFields);
                else
                    statement += String.format(",%1$s", gwCursor.stmtExtraFields);
            }

            // Complete the full statement.
            // The rowid is not used for multiple tables (every table has its own rowid,
            // so it doesn't make sense to mention rowid in our statement).
            statement += String.format("%1$s FROM %2$s", rowid, gwCursor.stmtAllTablesWithOtimizer);

            boolean whereExist = false;
            if (gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel).equals("NULLWHERE")) {
                // this level has no start position condition, so no WHERE is added for it
            } else {
                // Ranges and the level's phrase are ANDed in one WHERE clause; whereExist tells
                // the later clauses whether to start with WHERE or with AND.
                if (hasRange && !DotNetToJavaStringHelper.isNullOrEmpty(gwCursor.stmtRanges))
                    statement += String.format(" WHERE (%1$s) AND (%2$s)", gwCursor.stmtRanges,
                            gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel));
                else
                    statement += String.format(" WHERE (%1$s)", gwCursor.stmtStartpos.get(sql3Cursor.startPosLevel));
                whereExist = true;
            }

            // An SQL range that is only whitespace is ignored.
            if (!DotNetToJavaStringHelper.isNullOrEmpty(gwCursor.stmtSqlRng) && gwCursor.stmtSqlRng.trim().length() != 0) {
                if (whereExist)
                    statement += String.format(" AND (%1$s)", gwCursor.stmtSqlRng);
                else
                    statement += String.format(" WHERE (%1$s)", gwCursor.stmtSqlRng);
                whereExist = true;
            }

            // Append join conditions to the WHERE clause for join cursors
            if ((dbCrsr.getCursorType() == CursorType.JOIN) && !DotNetToJavaStringHelper.isNullOrEmpty(gwCursor.stmtJoinCond)) {
                if (whereExist)
                    statement += String.format(" AND (%1$s)", gwCursor.stmtJoinCond);
                else
                    statement += String.format(" WHERE (%1$s)", gwCursor.stmtJoinCond);
            }

            if (!DotNetToJavaStringHelper.isNullOrEmpty(order))
                statement += String.format(" ORDER BY %1$s", order);
            // The buffer stored here is both what is executed and what the support log expands
            // with values.
            sql3Stmt.buf = statement;
            // Build the input sqlda

            {
                int keySqlvars;
                if (hasKey)
                    keySqlvars = gwCursor.key.sqld;
                else
                    keySqlvars = 0;
                if (hasRange) {
                    if ((keySqlvars > 0) || dbd.isView) {
                        // Parameter count = key vars − level − vars marked partOfDateTime -2.
                        // Example: 3 key vars, level 1 and one marked var give 1;
                        // sql3StartposCountParams turns this into startPos.sqld.
                        int paramsCnt = keySqlvars - sql3Cursor.startPosLevel;
                        for (i = 0; i < keySqlvars; i++) {
                            keySqlvar = gwCursor.key.sqlVars.get(i);
                            if (keySqlvar.partOfDateTime == -2) {
                                paramsCnt--;
                            }
                        }
                        gwCursor.startPos.sqld = sql3StartposCountParams(dbCrsr, paramsCnt);
                    } else {
                        // Without a key, the position value is written at offset rngs, right after
                        // the range parameters.
                        if (strt_pos)
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, gwCursor.rngs, dbCrsr.getDefinition().getStartPosition(), false,
                                    false);
                        else
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, gwCursor.rngs, gwCursor.lastPos, false, false);
                    }
                } else {
                    // Same counting as in the ranged branch; only the phrase text differs between
                    // the two paths.
                    if ((keySqlvars > 0) || dbd.isView) {
                        int paramsCnt = keySqlvars - sql3Cursor.startPosLevel;
                        for (i = 0; i < keySqlvars; i++) {
                            keySqlvar = gwCursor.key.sqlVars.get(i);
                            if (keySqlvar.partOfDateTime == -2) {
                                paramsCnt--;
                            }
                        }
                        gwCursor.startPos.sqld = sql3StartposCountParams(dbCrsr, paramsCnt);
                    } else {
                        if (strt_pos)
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, gwCursor.rngs, dbCrsr.getDefinition().getStartPosition(), false,
                                    false);
                        else
                            gwCursor.startPos.sql3SqldaFromDbpos(dbCrsr, gwCursor.rngs, gwCursor.lastPos, false, false);
                    }
                }
            }

            if (errcode == 0) {
                sql3Cursor.outputSqlda = gwCursor.output;
                // The input descriptor is attached only for this execution and detached
                // afterwards; the output descriptor stays on the cursor for the fetches that
                // follow.
                sql3Cursor.inputSqlda = gwCursor.startPos;
                noOfRecordsUpdated = 0;
                // The row-count out parameter is required by libExecuteWithParams; its value is
                // not used afterwards.
                RefObject<Integer> ref = new RefObject<Integer>(noOfRecordsUpdated);
                errcode = sqliteLow.libExecuteWithParams(sql3Cursor.inputSqlda, sql3Stmt, this.connectionTbl.get(dbd.databaseName), ref,
                        false);
                noOfRecordsUpdated = ref.argvalue;
                // Expanding the statement with its values is costly, so it runs only at SUPPORT
                // log level or above.
                if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) {
                    sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, sql3Cursor.inputSqlda, sql3Stmt,
                            false);
                    Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
                }
                sql3Cursor.inputSqlda = null;
            }
        }

        // The final level is logged so that a later reopen can be traced from the same
        // startPosLevel.
        Logger.getInstance().writeDevToLog("StartPosReopen(): <<<<< errcode = %1$s, level = %2$s", errcode, sql3Cursor.startPosLevel);
        return errcode;
    }

}

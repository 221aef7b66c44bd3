/*
 * Builds SQLite WHERE-clause fragments that let a gateway cursor resume a scan from a stored
 * record position, and turns a statement around for backward scans. buildStartPosStmt looks up the
 * GatewayCursor and Sql3Dbd registered for the adapter cursor in gatewayCursorTbl and dbdTbl. It
 * walks the key's SQL variables and writes one condition string per level into the cursor's
 * stmtStartpos, each level comparing one variable fewer than the one before. The shared statement
 * field holds the level being built, and sql3PrefixBuf supplies the table prefix for join cursors,
 * so both maps and the prefix must be filled before the call. sql3StmtReverseOrder swaps
 * comparison operators and ASC/DESC in an existing statement.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLiteGateway implements ISQLGateway {

    // Mapping of Dbd-Definitions to Sql3-Definitions
    public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
    // Mapping of Cursor->DataView to Sql3-Cursor->DataView
    public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

    // Sql3Statement buffer
    public String statement;
    /**
     * Placed before field names only when the cursor is a JOIN; the rowid and per-field branches
     * then replace it with an entry of the cursor's dbhPrefix.
     */
    public String sql3PrefixBuf;


    /**
     * Build the start position conditions of the cursor, one for every level. In example statement = f1 = ? AND f2 > ?
     * @param dbCrsr
     * @param reverse
     * @return the number of sql variables
     */
    public final int buildStartPosStmt(GatewayAdapterCursor dbCrsr, boolean reverse) {
        GatewayCursor crsr = null;
        Sql3Dbd sql3Dbd = null;
        DBKey posKey = null;
        boolean keyUnique = false;
        boolean segAsc = false;
        boolean keyNullable = false;
        DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;


        ArrayList<Sql3SqlVar> sqlvar = null;
        int sqlvars = 0,
        field,
        timeCnt,
        level = 0;
        int realSegs,
        last,
        first,
        realLevel,
        realfield;
        boolean fld_null;
        boolean fld_nullable;
        String fld_name,
        fld_name_u,
        and,
        sql3_literal,
        prefix="",
        oldStatement = "";
        DBField fld;
        boolean addPrefix;

        int idx = 255;

        DBKey key;
        int segs;

        timeCnt = 0;
        statement = "";

        // Both lookups need the cursor and its data source registered beforehand; a missing entry
        // leaves crsr or sql3Dbd null and the dereferences below throw.
        crsr = gatewayCursorTbl.get(dbCrsr);

        Logger.getInstance().writeDevToLog("BuildStartPosStmt(): >>>>> %1$s", (reverse ? "REVERSE" : "ORIGINAL"));

        sql3Dbd = dbdTbl.get(dbh);

        if (dbCrsr.getCursorType() == CursorType.JOIN){
            prefix=sql3PrefixBuf;
            addPrefix = true;
        }
        else
            addPrefix = false;

        // With no key on a table the scan follows rowid, so a single level with one placeholder is
        // stored; views always take the key path below.
        if ((dbCrsr.getDefinition().Key == null) && (!sql3Dbd.isView)) {
            // no ORDER BY clause: position by rowid
            if (reverse) {
                // backward scan
                crsr.stmtStartpos.set(level, "rowid <= ? ");
            } else {
                // forward scan
                crsr.stmtStartpos.set(level, "rowid >= ? ");
            }

            Logger.getInstance().writeDevToLog("BuildStartPosStmt(): level: %1$s = %2$s", level, crsr.stmtStartpos.get(level));

            // Setting level to 1 makes strtposCnt come out as 1 at the end.
            level = 1;
            sqlvars++;
        } else {
            // ORDER BY clause: build WHERE clause
            if (dbCrsr.getDefinition().Key != null) {
                key = dbCrsr.getDefinition().Key;
                keyUnique = key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
                // keyUnique and keyNullable decide below whether the key's own segments are enough
                // to order rows, or whether more variables follow them.
                keyNullable = checkKeyNullable(dbCrsr, true);
            } else {
                posKey = crsr.posKey;
                key = posKey;
            }

            // get the key statements and variables
            if (dbCrsr.getDefinition().Key != null) {
                sqlvar = crsr.key.sqlVars;
                if (sql3Dbd.isView) {
                    // For views the position key's segments are appended after the key's, unless
                    // the key is unique and the position key is the same object as the key.
                    if (keyUnique && !keyNullable) {
                        segs = dbCrsr.getDefinition().Key.Segments.size();
                    } else {
                        posKey = crsr.posKey;
                        if (!keyUnique)
                            segs = dbCrsr.getDefinition().Key.Segments.size() + crsr.posKey.Segments.size();
                        else {
                            if(dbCrsr.getDefinition().Key==crsr.posKey)
                                segs=dbCrsr.getDefinition().Key.Segments.size();
                            else
                                segs = dbCrsr.getDefinition().Key.Segments.size() + crsr.posKey.Segments.size();
                        }
                    }

                } else {
                    // A unique key with no nullable segment is used alone; otherwise one more SQL
                    // variable beyond the key's segments is expected in sqlVars.
                    if (keyUnique && !keyNullable)
                        segs = dbCrsr.getDefinition().Key.Segments.size();
                    else
                        segs = dbCrsr.getDefinition().Key.Segments.size() + 1;

                }

            } else
                segs = posKey.Segments.size();

            Logger.getInstance().writeDevToLog("BuildStartPosStmt(): segs = %1$s", segs);

            // table of the indexes of the segments whose partOfDateTime is not -2
            List<Integer> mjrIdxTbl = new ArrayList<Integer>(segs);

            // Time parts (partOfDateTime == -2) get no level of their own: they are counted in
            // timeCnt, and mjrIdxTbl keeps the other indexes in order, so mjrIdxTbl.get(i) is the
            // i-th real variable.
            for (level = 0; level < segs; level++) {

                if (sqlvar.get(level).partOfDateTime == -2)
                    timeCnt++;
                else
                    mjrIdxTbl.add(level); // major index

            }

            // realSegs is the number of levels that will actually be stored.
            realSegs = segs - timeCnt;

            first = 0;
            last = realSegs - 1;

            // go backwards through key elements and build the Sql3Statement

            for (level = first, realLevel = first; level < segs; level++) {
                // Level L compares the first segs - L variables, all but the last for equality and
                // the last for order. Example, forward scan, unique non-nullable key (A asc, B
                // asc), no nulls or time parts: segs = 2, level 0 gives "A = ? AND B >= ?", level
                // 1 gives "A > ?", and the method returns 2.
                statement = "";
                // A level whose trailing variable is a time part stores nothing and does not
                // advance realLevel, but still adds one to the returned count.
                if (sqlvar.get(segs - level - 1).partOfDateTime == -2) {
                    sqlvars++;
                    continue;
                }

                // mjrIdx is the last real variable this level compares; with three real variables
                // it is 2, 1 and 0 for realLevel 0, 1 and 2.
                int mjrIdx = mjrIdxTbl.get(realSegs - realLevel - 1); // major index
                // The direction comes from the key segment, or for views from the position-key
                // segment that follows the key's; when this branch is skipped, segAsc keeps the
                // value the previous level left.
                if ((sql3Dbd.isView)||(mjrIdx < key.Segments.size())) {
                    DBSegment segment;
                    if(mjrIdx<key.Segments.size())
                        segment = key.Segments.get(mjrIdx);
                    else
                        segment=posKey.Segments.get(mjrIdx-key.Segments.size());
                    segAsc = segment.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK);

                    if (reverse) {
                        // backward scan

                        if (segAsc)
                            segAsc = false;
                        else
                            segAsc = true;
                    }

                }
                // SQLite sorts NULL below every other value, so a descending scan past a null
                // major value has nothing further on this level, which is stored as an empty
                // string; level 0 is exempt because it holds the inclusive start row.
                if ((sqlvar.get(mjrIdx).nullIndicator == 1) && (level != 0) && (segAsc == false)) {
                    // the major field of this level is null: the level gets an empty condition
                    statement = "";
                    Logger.getInstance().writeDevToLog("BuildStartPosStmt(): zeros SQL3_stmt");
                } else {
                    boolean currLvlFinished = false;
                    // realfield counts only the fields whose partOfDateTime is not -2, field counts them all
                    for (realfield = first, field = first; field < segs - level; field++) {
                        // Time parts are not compared on their own and do not advance realfield.
                        if (sqlvar.get(field).partOfDateTime == -2)
                            continue;
                        // currLvlFinished is set once realfield has reached the number of real
                        // variables this level compares.
                        if (realfield == (realSegs - realLevel)) {
                            currLvlFinished = true;
                        }

                        // the last field of a finished level is skipped, unless its partOfDateTime is -1
                        if ((level != 0) && (field != first) && (field == (segs - level - 1))) {
                            if (sqlvar.get(field).partOfDateTime != -1 && currLvlFinished)
                                continue;
                        }

                        fld_name = sqlvar.get(field).sqlName;
                        fld_null = (sqlvar.get(field).nullIndicator == 1);
                        fld = sqlvar.get(field).fld;

                        // The placeholder is bound to the stored position value; date and time
                        // strings replace it below with a DATE, TIME or DATETIME wrapper.
                        sql3_literal = String.format("%1$s", "?");
                        // The first field opens the fragment and later ones are joined with AND;
                        // the last-level branches mostly omit it because only variable 0 is
                        // compared there.
                        and = (field == first) ? "" : " AND";

                        boolean tsField = false;

                        // rowid field
                        if (sqlvar.get(field).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_ROWID) {
                            // rowid is taken as ascending before the reverse flip, and for joins
                            // it is qualified with the first table's prefix.
                            segAsc = true;
                            if (dbCrsr.getCursorType() == CursorType.JOIN)
                                prefix=String.format("%1$s.",crsr.dbhPrefix.get(0));
                            fld_name_u = String.format("%1$s%2$s",prefix,fld_name);
                        } else {
                            if (dbCrsr.getDefinition().Key != null) {
                                // For variables past the key's own segments, the direction and
                                // field come from the position key, offset by the key's segment
                                // count.
                                if (field < key.Segments.size()) {
                                    segAsc = (key.Segments.get(field).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK));
                                    fld = key.Segments.get(field).getField();
                                } else {
                                    segAsc = (posKey.Segments.get(field-key.Segments.size()).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK));
                                    fld = posKey.Segments.get(field-key.Segments.size()).getField();
                                }
                            } else {
                                segAsc = (posKey.Segments.get(field).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK));
                                fld = posKey.Segments.get(field).getField();
                            }

                            if (addPrefix){
                                // sql3GetDbCrsrIndex returns 9999 when the field is in none of the
                                // joined tables; otherwise sourceDbh maps that index to the table
                                // whose prefix qualifies the name.
                                if (!tsField)
                                    idx =sql3GetDbCrsrIndex(dbCrsr, fld);
                                if ((tsField || idx == 9999))  // If the field is not found in the used tables, default will be the first one
                                    prefix = String.format("%1$s.",crsr.dbhPrefix.get(0));
                               else
                                        prefix = String.format("%1$s.",crsr.dbhPrefix.get(crsr.sourceDbh.get(idx).intValue()));
                             }
                             fld_name_u = String.format("%1$s%2$s",prefix,fld_name);

                            // Date strings not stored as plain SQL text, and time strings under
                            // DATE_TO_DATE, are wrapped on both sides with the same SQLite
                            // function so they compare as dates and times; partOfDateTime != 0
                            // selects DATETIME.
                            if (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != (SqliteEnums.DateType.DATE_TO_SQLCHAR)
                                    || (fld.getStorage() == Enums.FldStorage.TIME_STRING) && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE) {
                                // compare through the SQLite date and time functions
                                if (fld.getPartOfDateTime() != 0) {

                                    sql3_literal = "DATETIME(?) ";
                                    fld_name_u = String.format("DATETIME(%1$s%2$s)", prefix, fld_name);
                                } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
                                    sql3_literal = "TIME(?) ";
                                    fld_name_u = String.format("TIME(%1$s%2$s)", prefix, fld_name);
                                } else {
                                    sql3_literal = "DATE(?) ";
                                    fld_name_u = String.format("DATE(%1$s%2$s)", prefix, fld_name);
                                }
                            }
                        }

                        // This flip follows the per-field direction read above, so it overrides
                        // the one made for the major segment before the null check.
                        if (reverse) {
                            // backwards: sort direction of segments is changed

                            if (segAsc)
                                segAsc = false;
                            else
                                segAsc = true;
                        }

                        // A field counts as nullable if it allows NULL or the cursor is an outer
                        // join, where joined columns can come back NULL; rowid never does.
                        fld_nullable = ("rowid".equals(fld_name)) ? false
                                : ((tsField) ? false : ((fld.isAllowNull() || crsr.outerJoin) ? true : false));

                        Logger.getInstance().writeDevToLog(
                                "BuildStartPosStmt(): fld_name = %1$s, nullable = %2$s, fld_null = %3$s, seg_asc = %4$s",
                                fld_name, fld_nullable ? "TRUE" : "FALSE", fld_null ? "TRUE" : "FALSE",
                                segAsc ? "TRUE" : "FALSE");
                        // last level, when there is more than one
                        if (((realLevel == last) && (realLevel != first))) {
                            // The last level compares only variable 0 with a strict operator;
                            // descending past a null writes 1 = 2 so no row matches, since nothing
                            // sorts below NULL.
                            if (!segAsc) {
                                if (fld_nullable) {
                                    // for: var(null) < ?
                                    if (fld_null)
                                        statement += "1 = 2 ";
                                    else {
                                        // Descending past a value also takes NULL rows, which come
                                        // after every value in descending order.
                                        statement += String.format("(%1$s < %2$s", fld_name_u, sql3_literal);
                                        statement += String.format(" OR %1$s IS NULL)", fld_name_u);
                                    }
                                } else {
                                    // for: var < ?
                                    statement += String.format("%1$s < %2$s", fld_name_u, sql3_literal);
                                }
                            } else {
                                // Ascending past a null takes every non-null value.
                                if (fld_nullable) {
                                    if (fld_null)
                                        statement += String.format("%1$s IS NOT NULL ", fld_name_u);
                                    else
                                        statement += String.format("%1$s %2$s > %3$s", and, fld_name_u, sql3_literal);
                                } else {
                                    statement += String.format("%1$s > %2$s", fld_name_u, sql3_literal);
                                }
                            }
                        } else if (realfield < (realSegs - realLevel - 1)) {
                            // fields before the last field of the level are compared for equality
                            if (fld_nullable && fld_null)
                                // for: AND var(null) IS NULL
                                statement += String.format("%1$s %2$s IS NULL ", and, fld_name_u);

                            else
                                // for: AND var = ?
                                statement += String.format("%1$s %2$s = %3$s", and, fld_name_u, sql3_literal);

                        } else if (realLevel == first) {
                            // Level 0's last field uses an inclusive operator, so the start row
                            // itself is returned.
                            if (!segAsc) {
                                if (fld_nullable) {
                                    // for: ... OR var(null) <= ?
                                    if (fld_null) {
                                        // With several levels a null descending value adds no term
                                        // and also skips the count and realfield; with a single
                                        // level the NULLWHERE marker is written in place of a
                                        // condition.
                                        if (first != last)
                                            continue;

                                        else
                                            statement += "NULLWHERE";

                                    } else {
                                        statement += String.format("%1$s (%2$s <= %3$s ", and, fld_name_u, sql3_literal);
                                        statement += String.format(" OR %1$s IS NULL)", fld_name_u);
                                    }

                                } else {
                                    // for: ... OR var <= ?
                                    statement += String.format("%1$s %2$s <= %3$s", and, fld_name_u, sql3_literal);
                                }
                            } else {
                                if (fld_nullable) {
                                    // for: ... OR var(null) >= ?
                                    if (fld_null)
                                        statement += String.format("%1$s %2$s IS NULL", and, fld_name_u);

                                    else
                                        statement += String.format("%1$s %2$s >= %3$s", and, fld_name_u, sql3_literal);
                                } else
                                    statement += String.format("%1$s %2$s >= %3$s", and, fld_name_u, sql3_literal);
                            }

                        } else if (!segAsc) {
                            // Levels after 0 end with a strict comparison on their last field, so
                            // rows equal to the start key at that depth are not matched again by
                            // this level.
                            if (fld_nullable) {
                                if (fld_null)
                                    // for: ... OR var(null) Is NOT NULL ...
                                    statement += String.format("%1$s %2$s IS NOT NULL ", and, fld_name_u);
                                else {
                                    // for: ... OR var(null) < ? OR vr(null) IS NULL...
                                    statement += String.format("%1$s (%2$s < %3$s", and, fld_name_u, sql3_literal);
                                    statement += String.format(" OR %1$s IS NULL)", fld_name_u);

                                }
                            } else {
                                // for: ... OR var < ? ...
                                statement += String.format("%1$s %2$s < %3$s", and, fld_name_u, sql3_literal);
                            }
                        } else if (fld_nullable) {
                            // Ascending past a null on a later level adds no term, leaving the
                            // level with only its equality fields, and does not advance realfield.
                            if (fld_null)
                                continue;

                            else
                                statement += String.format("%1$s %2$s > %3$s", and, fld_name_u, sql3_literal);

                        } else
                            statement += String.format("%1$s %2$s > %3$s", and, fld_name_u, sql3_literal);

                        // Only level 0 adds to the count, once for each field that appended a
                        // fragment; together with the time-part skips and the rowid path this
                        // gives the returned total.
                        if(!statement.equals(oldStatement)){
                            if (realLevel==first) sqlvars++; // not the same sentence we have had before
                        }

                        oldStatement=statement;
                        realfield++;

                    }
                }

                // Stored under realLevel, so levels skipped for time parts leave no gap in
                // stmtStartpos.
                crsr.stmtStartpos.set(realLevel, statement); // one complete level on each item of the list

                Logger.getInstance().writeDevToLog("BuildStartPosStmt(): level: %1$s = %2$s", realLevel,
                        crsr.stmtStartpos.get(realLevel));
                realLevel++;
            }
        }

        // After the loop level equals segs, so strtposCnt is realSegs, the number of stored
        // levels; the rowid path gives 1.
        crsr.strtposCnt = level - timeCnt;

        Logger.getInstance().writeDevToLog("BuildStartPosStmt(): <<<<< sqlvars = %1$s", sqlvars);

        return sqlvars;
    }


    /**
     * Produces the backward form of a statement by swapping comparison operators and sort
     * directions, each string in tmpfr being paired with the one at the same index in tmpto.
     */
    public String sql3StmtReverseOrder(String sql3Stmt) {

        Logger.getInstance().writeDevToLog("SQL3StmtReverseOrder(): >>>>>");
        String[] tmpfr = { ">", "<" };
        String[] tmpto = { "<", ">" };

        // replace <> with ><
        String tmpStmt = StrUtil.searchAndReplace(sql3Stmt, tmpfr, tmpto);

        // and replace sort direction: ASC <-> DESC
        tmpfr = new String[3];
        tmpfr[0] = " ASC";
        tmpfr[1] = " DESC";
        // " DESC," has its own entry, mapped to " ASC, " with a trailing space after the comma.
        tmpfr[2] = " DESC,";

        tmpto = new String[3];
        tmpto[0] = " DESC";
        tmpto[1] = " ASC";
        tmpto[2] = " ASC, ";

        tmpStmt = StrUtil.searchAndReplace(tmpStmt, tmpfr, tmpto);

        Logger.getInstance().writeDevToLog("SQL3StmtReverseOrder(): <<<<< \n\tSQL: %1$s", tmpStmt);

        return tmpStmt;
    }


}

/*
 * Builds SQL text pieces for SQLite data access: SELECT column lists, key column lists, ORDER BY
 * clauses and DELETE statements. Each builder looks up per-cursor state in gatewayCursorTbl and
 * per-data-source state in dbdTbl, keyed by the adapter cursor and its data source definition, so
 * both entries must be registered before a builder runs. Most builders append to a caller-owned
 * RefObject string, while the delete builder writes the shared statement field. When a key alone
 * may not give a unique order, the builders add rowid (tables) or posKey columns (views) as a
 * tie-breaker. For join cursors, column names are qualified with prefixes taken from the cursor's
 * dbhPrefix list, indexed through sourceDbh.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorMode;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {
    /**
     * Per-cursor state (dbhPrefix, sourceDbh, posKey, stmtWhereKey) read by the builders; get
     * returns null for an unregistered cursor, so any later member access on it fails.
     */
    public HashMap<GatewayAdapterCursor,GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor,GatewayCursor>();
    /**
     * Per-data-source definition; only isView and tableName are read here.
     */
    public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
    /**
     * Base prefix for join cursors; the builders start from it and append "prefix." pieces taken
     * from dbhPrefix.
     */
    public String sql3PrefixBuf;

    /**
     * Shared buffer for buildDeleteStmt; after that call it holds the full DELETE text, and the
     * next build overwrites it.
     */
    public String statement;

    /**
     * Returns false on every call; the definition is not read.
     */
    public boolean IsSql3DateToDate( DatabaseDefinition dbDefinition){
        boolean retValue;
        retValue = false;
        return retValue;
    }

    /**
     * Leaves fieldlist untouched and returns 0.
     */
    public int buildAllDBHFieldListStmt(GatewayAdapterCursor dbCrsr , String fieldlist) {
        return 0;
    }

    /**
     * Appends ORDER BY terms to stmt.argvalue, one per key segment plus a tie-breaker when needed;
     * with a null key it orders by posKey for views or rowid for tables, except for BATCH cursors,
     * which get nothing. pos starts at 0 and is only replaced by the result of a recursive call,
     * so every path returns 0.
     */
    public final int buildOrderByStmt( GatewayAdapterCursor dbCrsr ,RefObject<String> stmt , DBKey key) {
        DBField fld;
        DBSegment seg;
        DataSourceDefinition dbh = ((DataSourceDefinition)dbCrsr.getDefinition().DataSourceDefinition);
        String fldName;
        Boolean addPrefix = false;
        int pos = 0;
        Boolean firstSeg = true;
        Boolean keyNullable;
        String  prefix="";
        String myPrefix ;
        int dbCrsrIndex;

        GatewayCursor gwCursor = gatewayCursorTbl.get(dbCrsr);
        Sql3Dbd dbdDef = dbdTbl.get(dbh);
        
        Logger.getInstance().writeDevToLog("BuildOrderByStmt(): >>>>>");

        // Join cursors qualify each column with a table prefix built on sql3PrefixBuf.
        if ((dbCrsr.getCursorType() == CursorType.JOIN)) {
            prefix = sql3PrefixBuf;
            addPrefix = true;
        }
        if (key != null) {
            Logger.getInstance().writeDevToLog("BuildOrderByStmt(): key is not NULL PTR");
            keyNullable = (Boolean)checkKeyNullable( dbCrsr, true);
            for (int segNum = 0; segNum < key.Segments.size(); segNum++) {
                seg = (DBSegment)key.Segments.get(segNum);
                fld = ((DBField)seg.getField());
                // Time-string fields that are part of a date-time pair are left out of the
                // ordering.
                if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0))
                    continue;
                fldName = fld.getDbName();
                if (addPrefix) {
                    // A cursor index of 9999 selects the first dbhPrefix entry; any other index is
                    // mapped through sourceDbh to its dbhPrefix entry.
                    dbCrsrIndex = (int)sql3GetDbCrsrIndex(dbCrsr, fld);
                    if (dbCrsrIndex == 9999) {
                        prefix=prefix+ (String.format("%1$s.", (String)gwCursor.dbhPrefix.get((int)0)));
                    }
                    else {
                        prefix=prefix+ (String.format("%1$s.", (String)gwCursor.dbhPrefix.get((int)gwCursor.sourceDbh.get((int)dbCrsrIndex))));
                    }
                }
                // skip fields that are already part of the ORDER BY list
                if ( ((String)stmt.argvalue).contains( (prefix + fldName + " ") ) == false) {
                    // firstSeg flips only after a term is written, so skipped segments never cause
                    // a leading comma.
                    if (!firstSeg) {
                        // An ASCENDING cursor keeps each segment's own direction and any other
                        // cursor direction inverts it, e.g. an ascending segment "name" on a
                        // descending cursor appends ",name DESC".
                        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {

                            if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$s%2$s ASC ", prefix, fldName));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$s%2$s DESC", prefix, fldName));
                            }
                        }
                        else {
                            if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$s%2$s DESC", prefix, fldName));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$s%2$s ASC ", prefix, fldName));
                            }
                        }
                    }
                    else {
                        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {

                            if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$s%2$s ASC ", prefix, fldName));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$s%2$s DESC", prefix, fldName));
                            }
                        }
                        else {
                            if (seg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$s%2$s DESC", prefix, fldName));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$s%2$s ASC ", prefix, fldName));
                            }
                        }
                        firstSeg = false;
                    }
                }
            }
            // a non-unique or nullable key needs an extra column to make the order unique
            if (key.checkMask(DBKey.KeyMasks.DUPLICATE_KEY_MODE_MASK) || ((keyNullable && (key !=gwCursor.posKey)))) {

                    // Views get posKey's columns as the tie-breaker through a recursive call; for
                    // a nullable key this branch is not taken when key is already posKey.
                    if (dbdDef.isView) {
                        pos =    buildOrderByStmt( dbCrsr, stmt,gwCursor.posKey);
                    }
                    else {
                        // Tables use rowid, qualified for join cursors with the first dbhPrefix
                        // entry, and its direction follows only the cursor direction, not a
                        // segment mask.
                        if ((dbCrsr.getCursorType() == CursorType.JOIN)) {
                            prefix=prefix+ ( String.format("%1$s.", (String)gwCursor.dbhPrefix.get((int)0)));
                        }
                        if (!firstSeg) {
                            if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$srowid ASC ", prefix));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format(",%1$srowid DESC", prefix));
                            }
                        }
                        else {
                            if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$srowid ASC ", prefix));
                            }
                            else {

                                stmt.argvalue=stmt.argvalue+ ( String.format("%1$srowid DESC", prefix));
                            }
                        }
                    }

            }
        }
        else {

                // With no key, BATCH cursors get no ORDER BY terms; other cursors order by posKey
                // for views or by rowid for tables.
                if (dbdDef.isView) {
                    if (dbCrsr.getDefinition().getCursorMode() != CursorMode.BATCH) {
                        pos =   buildOrderByStmt( dbCrsr, stmt,gwCursor.posKey);
                    }
                }
                else {
                    if (dbCrsr.getDefinition().getCursorMode() != CursorMode.BATCH) {
                        myPrefix = "";
                        if ((dbCrsr.getCursorType() == CursorType.JOIN)) {
                            prefix = sql3PrefixBuf;
                            myPrefix=myPrefix+ ( String.format("%1$s.", (String)gwCursor.dbhPrefix.get((int)0)));
                        }
                        // E.g. a join cursor whose first dbhPrefix entry is "a" and that runs
                        // ascending appends "a.rowid  ASC"; a non-join descending cursor appends
                        // "rowid DESC".
                        String tempStr = (String.format("%1$s%2$s", myPrefix, "rowid"));
                        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
                            stmt.argvalue =stmt.argvalue+ ( String.format("%1$s  ASC", tempStr));
                        }
                        else {
                            stmt.argvalue =stmt.argvalue+ ( String.format("%1$s DESC", tempStr));
                        }
                    }
                }

        }

        Logger.getInstance().writeDevToLog("BuildOrderByStmt(): <<<<<\n\tSQL: %1$s", stmt);
        return pos;
    }

    /**
     * Appends the select column list for every field of the cursor definition to
     * refStatement.argvalue, comma separated with each column followed by a space, and returns 0.
     */
    public int buildFieldListStmt( GatewayAdapterCursor dbCrsr , RefObject<String> refStatement , boolean addPrefix) {

        DBField fld;
        DataSourceDefinition dbh =   ((DataSourceDefinition)dbCrsr.getDefinition().DataSourceDefinition);
        String fldName;
        int pos = 0;
        int i;
        String tempPrefex = "";
        boolean firstFld = true;

        GatewayCursor gwCursor = gatewayCursorTbl.get(dbCrsr);

        Logger.getInstance().writeDevToLog("BuildFieldListStmt(): >>>>>");
        
        // With addPrefix, sql3PrefixBuf is only the starting value; each field replaces it with
        // its own "prefix." from dbhPrefix via sourceDbh[i], so sourceDbh needs an entry for every
        // field index.
        if (addPrefix) {
            tempPrefex = sql3PrefixBuf;
        }
        for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++) {
            fld = ((DBField)dbCrsr.getDefinition().getFieldsDefinition().get(i));
            // Time halves of date-time pairs produce no column, and firstFld stays true until a
            // column is written, so no stray comma appears.
            if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0))
                continue;
            fldName = fld.getDbName();
            if (addPrefix) {
                tempPrefex = (String.format("%1$s.", (String)gwCursor.dbhPrefix.get((int)gwCursor.sourceDbh.get((int)i))));
            }
            if (!firstFld) {
                refStatement.argvalue= refStatement.argvalue+( ",");
            }
            else {
                firstFld = false;
            }
            // date and time columns are read through SQLite date/time functions
            if ((fld.getStorage() == Enums.FldStorage.DATE_STRING) && ( sql3DateType( dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) || (fld.getStorage() == Enums.FldStorage.TIME_STRING) && (   (sql3DateType( dbh,  fld) ==SqliteEnums.DateType.DATE_TO_DATE))) {
                
                // && binds before ||, so wrapping applies to date strings whose date type is not
                // DATE_TO_SQLCHAR, or to time strings whose type is DATE_TO_DATE. Time strings
                // with a nonzero partOfDateTime never get here, so DATETIME is used only for date
                // fields paired with a time, e.g. field d gives "DATETIME(d) ".
                if ((fld.getPartOfDateTime() != 0) ){
                    refStatement.argvalue= refStatement.argvalue+( String.format("DATETIME(%1$s%2$s) ", tempPrefex, fldName));
                }else if ((fld.getStorage() == Enums.FldStorage.TIME_STRING)) {
                    refStatement.argvalue= refStatement.argvalue+( String.format("TIME(%1$s%2$s) ", tempPrefex, fldName));
                }else {
                    refStatement.argvalue= refStatement.argvalue+( String.format("DATE(%1$s%2$s) ", tempPrefex, fldName));
                }
            }   else  {
                
                // Other columns are written unchanged with their prefix, e.g. "a.name ".
                refStatement.argvalue= refStatement.argvalue+( String.format("%1$s%2$s ", tempPrefex, fldName));
            }
        }

        Logger.getInstance().writeDevToLog("BuildFieldListStmt(): <<<<<\n\tSQL: %1$s", refStatement);
        return pos;
    }

    /**
     * Replaces fieldlist with the comma-separated key columns, plus a trailing rowid for tables
     * when the key is non-unique or nullable. Nothing is written when the cursor definition's Key
     * is null, though the columns themselves come from the key argument. Returns 0.
     */
    public final int buildKeyFieldListStmt( GatewayAdapterCursor dbCrsr ,RefObject<String> fieldlist , DBKey key , boolean hasPrefix) {
        DBSegment seg;
        DataSourceDefinition dbh = ((DataSourceDefinition)dbCrsr.getDefinition().DataSourceDefinition);
        int segNum;
        int dbCrsrIndex;
        int pos = 0;
        String fldName;
        boolean addPrefix = false,keyUnique,keyNullable;
        // The prefix starts as a single space, so a non-join cursor with segments a and b gives "
        // a, b".
        String  prefix=" ";
        boolean isNotTimePart;
        Sql3Dbd dbdDef;
        fieldlist.argvalue = "";

        GatewayCursor gwCursor = gatewayCursorTbl.get(dbCrsr);
        dbdDef = dbdTbl.get(dbh);

        Logger.getInstance().writeDevToLog("BuildKeyFieldListStmt(): >>>>> hasPrefix = %1$s", hasPrefix);
        if (dbCrsr.getDefinition().Key != null) {
            keyUnique = (boolean)key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
            keyNullable = (boolean)checkKeyNullable(dbCrsr, true);
            if (dbCrsr.getCursorType() == CursorType.JOIN) {
                prefix = sql3PrefixBuf;
                addPrefix = true;
            }
            for (segNum = 0; segNum < key.Segments.size(); segNum++) {
                seg = (DBSegment)key.Segments.get(segNum);
                // Time halves of date-time pairs are left out, as in the ORDER BY builder.
                isNotTimePart = ((seg.getField().getStorage() != Enums.FldStorage.TIME_STRING) || (seg.getField().getPartOfDateTime() == 0));
                if (isNotTimePart) {
                    if (segNum>0) {
                        fieldlist.argvalue= fieldlist.argvalue+( ",");
                    }
                    fldName =  seg.getField().getDbName();
                    if (addPrefix) {
                        dbCrsrIndex = (int)sql3GetDbCrsrIndex( dbCrsr, seg.getField());
                        if (dbCrsrIndex == 9999) {
                            prefix+=( String.format("%1$s.", (String)gwCursor.dbhPrefix.get((int)0)));
                        }
                        else {
                            //prefix sql3PrefixBuf is already prepared.
                            prefix+=( String.format("%1$s.", (String)gwCursor.dbhPrefix.get((int)gwCursor.sourceDbh.get((int)dbCrsrIndex))));
                        }
                    }

                    fieldlist.argvalue= fieldlist.argvalue+(( String.format("%1$s%2$s", prefix, fldName)));
                }
            }
            // The test equals !keyUnique || keyNullable; e.g. a nullable unique key with segments
            // a and b on a table gives " a, b, rowid", while views never get rowid.
            if ((!keyUnique) || (keyUnique && keyNullable)) {
                if (!dbdDef.isView) {
                    if (dbCrsr.getCursorType() == CursorType.JOIN) {
                        prefix+=( String.format("%1$s.", (String)gwCursor.dbhPrefix.get((int)0)));
                    }
                    fieldlist.argvalue= fieldlist.argvalue+(( String.format(",%1$s%2$s", prefix, "rowid")));
                }
            }
        }

        Logger.getInstance().writeDevToLog("BuildKeyFieldListStmt(): <<<<<\n\tSQL: %1$s",fieldlist.argvalue);
        return pos;
    }

/**
 * Builds "DELETE FROM table WHERE ..." into statement, stores the WHERE part in
 * gwCursor.stmtWhereKey, and returns the number of WHERE parameters.
 */
public final int buildDeleteStmt(GatewayAdapterCursor dbCrsr) {
    Sql3Dbd dbdDef;
    GatewayCursor gwCursor;
    int cnt = 0;

    gwCursor = (GatewayCursor)gatewayCursorTbl.get(dbCrsr);
    dbdDef = (Sql3Dbd)dbdTbl.get((DataSourceDefinition)dbCrsr.getDefinition().DataSourceDefinition);
    // statement is cleared first because the WHERE text is read back from it after the branch.
    statement="";
    Logger.getInstance().writeDevToLog("BuildDeleteStmt(): >>>>>");
 
        if (dbdDef.isView) {
            // For views the condition is built from the current position, and its count becomes
            // the return value.
            cnt =   buildWhereViewStmt( dbCrsr, dbCrsr.getDefinition().getCurrentPosition() ,0);
        }
        else {
            // Tables delete by rowid with one bound parameter; for table T the final text is
            // "DELETE FROM T WHERE  rowid = ?" and cnt is 1.
            statement=statement+( String.format(" %1$s = ?", "rowid"));
            ++cnt;
        } 
    gwCursor.stmtWhereKey = statement;
    // The WHERE text is now saved in stmtWhereKey, so statement can be overwritten with the full
    // command.
    statement =String.format("DELETE FROM %1$s WHERE %2$s", dbdDef.tableName, gwCursor.stmtWhereKey);

    Logger.getInstance().writeDevToLog("SQL3StmtBuildDelete(): <<<<<\n\tSQL: %1$s", statement);
    return cnt;
}

 
}

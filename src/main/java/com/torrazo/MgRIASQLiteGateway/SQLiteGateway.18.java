/*
 * Looks up the SQLite state kept for each data source, connection, cursor and statement, and uses
 * it to read the sort-key values of a cursor's start or last position. Sql3GetKeyForStartPos finds
 * the GatewayCursor and Sql3Dbd for an adapter cursor, builds a SELECT into a pooled statement
 * slot, and binds input and output sqldas to a pooled cursor slot. It then runs the query and
 * fetches through sqliteLow, so the key sqlda is filled for the search that follows. Smaller
 * helpers read a Y/N flag from a field's database info, count start-position parameters, make a
 * time-based key and drop a table.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaDateHelper;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SQLiteGateway implements ISQLGateway {
  /**
   * Keyed by data source definition; Sql3GetKeyForStartPos reaches the connection through the
   * entry's databaseName, so a definition must be registered here before a cursor on it is
   * positioned.
   */
  public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
  /**
   * Keyed by database name, the same string held in Sql3Dbd.databaseName.
   */
  public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
  /**
   * Indexed by the integer slot that sql3CursorAlloc returns and that is stored in
   * GatewayCursor.cGkey.
   */
  public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
  /**
   * Per-cursor gateway state (key sqlda, SQL fragments, ranges, last position); every lookup here
   * assumes the adapter cursor was already registered, since the result is dereferenced without a
   * null check.
   */
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
  /**
   * Indexed by the slot number that sql3StmtAlloc returns, kept in GatewayCursor.sGKey.
   */
  public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();
  /**
   * Shared scratch text: the build helpers write into it through a RefObject, and its contents are
   * then copied into cursor fields or statement buffers, so it is overwritten on every key lookup.
   */
  public String statement;
  public SqLiteLow sqliteLow = new SqLiteLow(this);

  /**
   * Returns true if the Database Info of the field contains the parameter param set to "Y" or "y"
   * 
   * @param DataSourceDefinition dbh
   * @param {@link DBField} fld - which is field in target sql table
   * @param String param
   * @return true if param is set to "Y" or "y" in the Database Info, false otherwise.
   */
  public final boolean sql3FieldInfoFlag(DataSourceDefinition dbh, DBField fld, String param) {
    // Result is true only when the flag value is exactly "Y" or "y"; empty database info, a
    // missing flag or any other value such as "N" or "yes" gives false.
    boolean returnValue = false;
    String paramValue = null;

    if (!DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbInfo())) {
      String infoVal = fld.getDbInfo();
      RefObject<String> paramValueRef = new RefObject<String>(paramValue);
      // RefObject stands in for an out parameter; the flag's value comes back in
      // paramValueRef.argvalue.
      checkDatabaseInfoFlag(infoVal, param, paramValueRef);
      paramValue = paramValueRef.argvalue;
      if (!DotNetToJavaStringHelper.isNullOrEmpty(paramValue)) {
        if (paramValue.equals("Y") || paramValue.equals("y")) {
          returnValue = true;
        } else {
          returnValue = false;
        }
      }
    }
    return returnValue;
  }

  /**
   * Fetches the key values for the start position (or the last position) of the cursor
   * 
   * @param {@link GatewayAdapterCursor} dbCrsr - the cursor in target sql table.
   * @param boolean lastPos if true use the gateway cursor's lastPos else use the start position from the definition
   * @return error code
   * 
   */
  public final int Sql3GetKeyForStartPos(GatewayAdapterCursor dbCrsr, boolean lastPos) {
    GatewayCursor crsr = null;
    Sql3Dbd sql3Dbd = null;
    int errCode = 0, retCode = 0, cnt = 0;
    int poskeySegs = 0;
    DBKey sortKey = null, posKey = null;
    String prefix = "", noPrefix = "";
    int addPos = 0;

    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
    crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
    GatewayCursor gatewayCrsr = crsrRef.argvalue;

    RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(sql3Dbd);
    dbdRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    Sql3Dbd dbd = dbdRef.argvalue;
    Sql3Connection connection = connectionTbl.get(dbd.databaseName);

    Logger.getInstance()
        .writeDevToLog("Sql3GetKeyForStartPos(): >>>>> " + "database = %1$s, table name = %2$s, last_pos = %3$s", connection.dbName, dbd.fullName, lastPos);

    // Reuses or allocates the "Gkey" cursor slot and stores the returned index back on the gateway
    // cursor, so repeated calls keep using the same cursorTbl entry.
    gatewayCrsr.cGkey = sql3CursorAlloc("Gkey", gatewayCrsr.cGkey);
    Sql3Cursor cursor = cursorTbl.get(gatewayCrsr.cGkey);
    if (gatewayCrsr.posKey != null) {
      posKey = gatewayCrsr.posKey;
    }

    // For a join, columns are qualified by the first table's prefix, so the rowid column becomes,
    // for example, "a.rowid"; a single table uses no prefix.
    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      prefix += String.format("%1$s.", gatewayCrsr.dbhPrefix.get(0));
    } else {
      prefix += String.format("%1$s", noPrefix);
    }

    // The key sqlda belongs to the gateway cursor and lives across calls, so it is freed and
    // resized here rather than replaced.
    if (gatewayCrsr.key != null) {
      gatewayCrsr.key.sql3SqldaFree();
    } else {
      gatewayCrsr.key = new Sql3Sqlda(this);
    }

    // Sizes the output sqlda. Example: a real table with a unique, non-nullable two-segment sort
    // key gets 2 slots, otherwise 3 (one extra for ROWID). A view with a non-unique two-segment
    // sort key and a one-segment position key gets 3 slots with addPos = 1.
    if (dbCrsr.getDefinition().Key != null) {
      sortKey = dbCrsr.getDefinition().Key; // use sort key fields as key for table
      boolean iskeyUnique = sortKey.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
      boolean isKeyNullable = checkKeyNullable(dbCrsr, true);

      if (!dbd.isView) { // real table
        if (iskeyUnique && !isKeyNullable) { // unique, not nullable key
          gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
        } else // add ROWID to key
        {
          gatewayCrsr.key.sql3SqldaAlloc(1 + sortKey.Segments.size());
        }
      } else { // view.
        if (iskeyUnique && !isKeyNullable) { // unique sortkey
          gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
        } else { // not unique or nullable sortkey
          if (!iskeyUnique) { // add poskey segments
            gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size() + posKey.Segments.size());
            addPos = posKey.Segments.size();
          } else {
            // Reference comparison: the extra position-key slots are skipped only when both keys
            // are the same DBKey object.
            if (sortKey == posKey) { // sortkey==poskey
              gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
            } else { // add poskey segments
              gatewayCrsr.key.sql3SqldaAlloc(sortKey.Segments.size() + posKey.Segments.size());
              addPos = posKey.Segments.size();
            }
          }
        }
      }
    } else { // no sort key: use the poskey segments
      // Without a sort key the whole position key is the key, and all of its segments count in
      // addPos.
      gatewayCrsr.key.sql3SqldaAlloc(posKey.Segments.size());
      addPos = posKey.Segments.size();
    }

    Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): view = %1$s, poskey = %2$s, sortkey = %3$s",
        dbd.isView ? "TRUE" : "FALSE", (posKey != null) ? posKey.getKeyDBName() : "null", sortKey.getKeyDBName());

    // In this branch the key is copied straight from the position values and no query is run, so
    // retCode stays 0.
    if (dbd.isView && posKey == sortKey && dbCrsr.getDefinition().Key == null) {
      // Dbpos (which is starpos), include all the fields in the starpos (with NULL included)
      Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): view with poskey == sortkey");
      if (lastPos) {
        gatewayCrsr.key.sqld = gatewayCrsr.key.sql3SqldaFromDbpos(dbCrsr, 0, gatewayCrsr.lastPos, true, false);
      } else {
        gatewayCrsr.key.sqld = gatewayCrsr.key.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), true, false);
      }
    } else {
      // Set the key segments of the sort key
      sql3SqldaGetKey(dbCrsr, sortKey, gatewayCrsr.key.sqlVars, false); // don't read the value from dbaccess.

      RefObject<String> statementRef = new RefObject<String>(statement);
      // The generated column list is saved in stmtKeyFields so the SELECT below can reuse it.
      buildKeyFieldListStmt(dbCrsr, statementRef, sortKey, false);
      statement = statementRef.argvalue;
      gatewayCrsr.stmtKeyFields = "";
      gatewayCrsr.stmtKeyFields = statement;

      // Reuses or allocates the "sGkey" statement slot on the same database as the table.
      gatewayCrsr.sGKey = sql3StmtAlloc("sGkey", gatewayCrsr.sGKey, dbd.databaseName);
      Sql3Stmt sql3Stmt = stmtTbl.get(gatewayCrsr.sGKey);

      if (dbd.isView) { // view
        gatewayCrsr.stmtWhereKey = ""; // 'view' with WHERE clause.
        if (lastPos) {
          // The returned count is the number of WHERE placeholders, which decides below whether an
          // input sqlda is needed.
          cnt = buildWhereViewStmt(dbCrsr, gatewayCrsr.lastPos, 0);
        } else {
          cnt = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getStartPosition(), 0);
        }
        gatewayCrsr.stmtWhereKey = statement;

        statement += String.format("SELECT %1$s FROM %2$s WHERE", gatewayCrsr.stmtKeyFields, gatewayCrsr.stmtAllTables);

        if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinRanges)) {
          statement += String.format(" %1$s AND (%2$s)", gatewayCrsr.stmtJoinRanges, gatewayCrsr.stmtWhereKey);
        } else {
          statement += String.format(" (%1$s)", gatewayCrsr.stmtWhereKey);
        }

        if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinCond)) {
          statement += String.format(" AND (%1$s)", gatewayCrsr.stmtJoinCond);
        }
      } else { // real table
        // A real table row is located by rowid with exactly one placeholder, which the cnt++ below
        // accounts for. The result reads like "SELECT <key fields> FROM <tables> WHERE a.rowid = ?
        // AND <join cond> AND (<join ranges>)".
        String rowidStmt = String.format("%1$s%2$s", prefix, "rowid");
        if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinCond)) {
          statement = String.format("SELECT %1$s FROM %2$s WHERE %3$s = ? AND %4$s", gatewayCrsr.stmtKeyFields,
              gatewayCrsr.stmtAllTables, rowidStmt, gatewayCrsr.stmtJoinCond);
        } else {
          statement = String.format("SELECT %1$s FROM %2$s WHERE %3$s = ?", gatewayCrsr.stmtKeyFields, gatewayCrsr.stmtAllTables, rowidStmt);
        }

        if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinRanges)) {
          statement += String.format(" AND (%1$s)", gatewayCrsr.stmtJoinRanges);
        }

        cnt++;
      }

      // set the statement text
      sql3Stmt.buf = statement;

      // bind the statement and the output sqlda to the cursor
      cursor.stmtIdx = sql3Stmt.idx;
      // Binding the statement index and the key sqlda to the cursor is what lets libFetch write
      // the fetched row into gatewayCrsr.key.
      cursor.outputSqlda = gatewayCrsr.key;

      // Range values are bound from slot 1 and the position values start at offset rngsCnt, so
      // ranges fill the first input slots on the paths that bind them first.
      int rngsCnt = gatewayCrsr.joinRngs;

      // alloc and fill the sqlda for parameters
      if (cursor.inputSqlda != null) {
        cursor.inputSqlda.sql3SqldaFree();
      } else {
        cursor.inputSqlda = new Sql3Sqlda(this);
      }

      // The input sqlda is filled only when the statement has placeholders; with none, it is left
      // freed and empty.
      if (cnt + rngsCnt > 0) {
        if (dbd.isView) { // view
          int nullSegs = sql3NullSegsCountInDbpos(dbCrsr, gatewayCrsr.lastPos);
          if (lastPos)
          {
            poskeySegs -= nullSegs;
          } else {
            poskeySegs -= nullSegs;
          }
          cursor.inputSqlda.sql3SqldaAlloc(poskeySegs + rngsCnt);
          if (rngsCnt != 0) {
            cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
          }
          if (lastPos) {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, gatewayCrsr.lastPos, false, false);
          } else {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, dbCrsr.getDefinition().getStartPosition(), false, false);
          }
        } else if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gatewayCrsr.stmtJoinRanges)) {
          // One slot for the rowid, bound first at offset 0, then the join ranges, matching the
          // placeholder order "rowid = ? ... AND (ranges)".
          cursor.inputSqlda.sql3SqldaAlloc(1 + gatewayCrsr.joinRngs);
          if (lastPos) {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, 0, gatewayCrsr.lastPos, false, false);
          } else {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), false, false);
          }
          if (gatewayCrsr.joinRngs > 0) {
            cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
          }
        } else { // real table
          cursor.inputSqlda.sql3SqldaAlloc(rngsCnt + 1);
          if (rngsCnt > 0) {
            cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
          }
          if (lastPos) {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, gatewayCrsr.lastPos, false, false);
          } else {
            cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, dbCrsr.getDefinition().getStartPosition(), false, false);
          }
        }
      }

      // remove the poskey segments from the output sqlda.
      if (addPos > 0) {
        // The output sqlda is shrunk to the selected columns during the fetch. Example: 3 slots
        // with addPos = 1 become 2, and after the fetch the position value is written into slot 2
        // and the counts go back to 3.
        gatewayCrsr.key.sqld = gatewayCrsr.key.sqld - addPos;
        gatewayCrsr.key.sqln = gatewayCrsr.key.sqln - addPos;
      }

      int noOfRecordsUpdated = 0;
      RefObject<Integer> noOfRecordsUpdatedRef = new RefObject<Integer>(noOfRecordsUpdated);
      // Runs the statement with the input parameters; the updated-record count is read back but
      // not used by this method.
      errCode = sqliteLow.libExecuteWithParams(cursor.inputSqlda, sql3Stmt, connectionTbl.get(dbd.databaseName), noOfRecordsUpdatedRef, false);
      noOfRecordsUpdated = noOfRecordsUpdatedRef.argvalue;
      // At support log level the statement is rebuilt with its bound values substituted so the
      // exact query can be logged.
      if (errCode == 0 && Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) // support logging
      {
        sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, cursor.inputSqlda, sql3Stmt, false);
        Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
      }

      if (errCode == 0) {
        errCode = sqliteLow.libFetch(cursor, gatewayCrsr.key);

        // add back the poskey segments to the output sqlda for starting position for the search.
        if (addPos > 0) {
          if (lastPos) {
            gatewayCrsr.key.sql3SqldaFromDbpos(dbCrsr, gatewayCrsr.key.sqld, gatewayCrsr.lastPos, true, false);
          } else {
            gatewayCrsr.key.sql3SqldaFromDbpos(dbCrsr, gatewayCrsr.key.sqld, dbCrsr.getDefinition().getStartPosition(), true, false);
          }
        }
        gatewayCrsr.key.sqld += addPos;
        gatewayCrsr.key.sqln += addPos;

        if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC
            && errCode == 0) {
          SqlLogging.sql3LogSqlda(gatewayCrsr.key, "output sqlda for the sortkey");
        }

        // Closes the statement after the single fetch, so the next call can execute the same slot
        // again.
        if (sql3Stmt.isOpen) {
          sqliteLow.libClose(connectionTbl.get(dbd.databaseName), sql3Stmt);
        }
      }
      // free the sqlda for parameters
      if (cursor.inputSqlda != null) {
        // Parameters are rebuilt on every call, so the input sqlda is released here rather than
        // kept with the cursor.
        cursor.inputSqlda.sql3SqldaFree();
      }
      retCode = errCode;
    }

    if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC
        && errCode == 0) {
      SqlLogging.sql3LogSqlda(gatewayCrsr.key, "output sqlda for the sortkey");
    }

    Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): <<<<< retcode = %1$s", retCode);

    return (retCode);
  }

  /*
   * Counts the parameters needed for the start position, up to endvar key segments.
   */
  public int sql3StartposCountParams(GatewayAdapterCursor dbCrsr, int endvar) {
    GatewayCursor crsr = null;
    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
    crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
    GatewayCursor gatewayCrsr = crsrRef.argvalue;

    // Starts from the cursor's range and SQL-range parameter counts, then adds one parameter per
    // key variable whose nullIndicator is not 1.
    int cnt = gatewayCrsr.rngs + gatewayCrsr.sqlRngs;
    int i, n;

    Logger.getInstance().writeDevToLog("SQL3StartposCountParams(): >>>>> endvar = %1$s", endvar);

    n = 0;
    // Entries with partOfDateTime -2 do not advance the segment count n but still add a parameter.
    // Example: rngs=1, sqlRngs=0, endvar=2 and vars (0, not null), (0, not null), (-2, not null)
    // give cnt 2, then 3, and the check below adds the trailing -2 entry for 4.
    for (i = 0; n < endvar; i++) {
      if (gatewayCrsr.key.sqlVars.get(i).partOfDateTime != -2) {
        n++;
      }

      if (gatewayCrsr.key.sqlVars.get(i).nullIndicator != 1) {
        cnt++;
      }
    }

    // A -2 entry right after the last counted segment is still included, as long as it lies within
    // sqld.
    if (endvar > 0 && i < gatewayCrsr.key.sqld && gatewayCrsr.key.sqlVars.get(i).partOfDateTime == -2) {
      if (gatewayCrsr.key.sqlVars.get(i).nullIndicator != 1) {
        cnt++;
      }
    }

    Logger.getInstance().writeDevToLog("SQL3StartposCountParams(): <<<<< cnt = %1$s", cnt);

    return cnt;
  }

  /**
   * Creates a key from the time of day and a random number.
   * 
   * @return long value of the key
   * 
   */

  public long sql3GetUniqueKey() {
    int sec;
    long uni_key;

    Logger.getInstance().writeDevToLog("Sql3GetUniqueKey(): >>>>> ");

    // Seconds since midnight minus twelve hours, so the value runs from -43200 to 43199; at
    // 13:00:00 it is 46800 - 43200 = 3600.
    sec = (DotNetToJavaDateHelper.today().getHours() * 3600) + (DotNetToJavaDateHelper.today().getMinutes() * 60)
        + DotNetToJavaDateHelper.today().getSeconds() - 12 * 3600;

    // Shifting by 32768 leaves room for a sub-second part: 3600 * 32768 = 117,964,800, and then a
    // random signed int is added, which may push the result below zero.
    uni_key = sec * 32768L;
    uni_key += (new Random()).nextInt();

    Logger.getInstance().writeDevToLog("Sql3GetUniqueKey(): <<<<< Unique key - %1$s", uni_key);

    return uni_key;
  }

  /**
   * Drops the object if it exists and is a table.
   * 
   * @param Sql3Connection connection
   * @param String objectName
   * @return error code
   */
  public final int sql3DropObject(Sql3Connection connection, String objectName) {
    String tableName = "";
    Enums.TableType objectType = Enums.TableType.Undefined;

    Logger.getInstance().writeDevToLog("Sql3DropObject(): >>>>> object name is %1$s ", objectName);

    RefObject<String> tableNameRef = new RefObject<String>(tableName);
    // The object name passes through unchanged as the table name.
    sql3SeperateTable(objectName, tableNameRef);
    tableName = tableNameRef.argvalue;

    RefObject<Enums.TableType> objectTypeRef = new RefObject<Enums.TableType>(objectType);
    int errorCode = sqliteLow.libTableType(connection, tableName, objectTypeRef);
    objectType = objectTypeRef.argvalue;

    // A non-zero code from the type lookup is returned as is and logged as a missing object.
    if (errorCode == 0) {
      Logger.getInstance().writeDevToLog("Sql3DropObject(): object type is %1$s ", objectType);
      // Only objects reported as tables are dropped; any other type returns 0 without dropping
      // anything.
      if (objectType == Enums.TableType.Table) {
        errorCode = sqliteLow.LibDrop(connection, tableName, SqliteEnums.DropObject.SQL3_DROP_TABLE);
      }
    } else {
      Logger.getInstance().writeDevToLog("Sql3DropObject(): object does not exist");
    }

    Logger.getInstance().writeDevToLog("Sql3DropObject(): <<<<< errorCode = %1$s", errorCode);

    return errorCode;
  }

  /**
   * Scans the data source definition's fields for the first one whose database type check matches
   * "INTEGER PRIMARY KEY" and records it as the identity field. The result is true whenever
   * identityFld is non-null, including when it was set before this call and no field matched.
   */
  public final boolean sql3CheckIdentityField(Sql3Dbd sql3Dbd) {
    boolean n;
    int i;
    for (i = 0; i < com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition.Fields.size(); i++) {
      if (sql3CheckDbtype(com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition.Fields.get(i), "INTEGER PRIMARY KEY")) {
        sql3Dbd.identityFld = com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition.Fields.get(i);
        break;
      }
    }

    n = (sql3Dbd.identityFld == null) ? false : true;
    return n;
  }

  /**
   * Returns the table name; the full table name is used as is.
   * 
   * @param String fullTableName
   * @param RefObject<String> tableName
   */
  public final void sql3SeperateTable(String fullTableName, RefObject<String> tableName) {
    tableName.argvalue = fullTableName;
  }

  public final void sql3GetDbInfoStrValue(ArrayList<String> info, int infoLen, String keyword) {
  }
}

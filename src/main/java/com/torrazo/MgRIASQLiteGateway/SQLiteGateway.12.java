/*
 * Builds SQLite statement text for a gateway cursor: an extra-column list, an INSERT, and WHERE
 * clauses that find a row by its position key or by its whole old record. Every builder writes
 * into the shared statement field. The extra-column and INSERT builders reset it first; the WHERE
 * builders only append to it. Each method looks up the table's Sql3Dbd in dbdTbl and the cursor's
 * GatewayCursor state in gatewayCursorTbl. buildWhereAllViewStmt calls buildWhereViewStmt first
 * and then appends further conditions after the key conditions.
 */
package com.torrazo.MgRIASQLiteGateway;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {
  /**
   * Keyed by data source definition; the Sql3Dbd entry supplies the table name and whether the
   * source is a view, and a missing entry yields null from get.
   */
  public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
  /**
   * Per-cursor state read by the builders: posKey, the lazily built keyArray, dbhPrefix for joins,
   * and dbPosBuf for the last position parsed.
   */
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();


  /**
   * Shared output of every builder, so callers must read it before the next build call overwrites
   * or extends it.
   */
  public String statement;
  /**
   * Prepended to the first dbhPrefix entry to qualify column names when the cursor is a JOIN.
   */
  public String sql3PrefixBuf;

  /**
   * Produces a comma-separated list of columns to select besides the cursor's own fields. For
   * views it adds key segments the cursor lacks and position-key segments outside its field
   * definitions. For other sources it adds rowid for join cursor types. With charPrefix "t" and
   * missing key fields a and b, statement becomes "t.a,t.b".
   */
  public final void buildExtraFieldsStmt(GatewayAdapterCursor db_crsr, String charPrefix) {
    boolean first = true;
    String no_prefix = "";
    String prefix;
    int seg_idx;

    GatewayCursor _crsr = gatewayCursorTbl.get(db_crsr);

    Sql3Dbd _dbd = dbdTbl.get(((DataSourceDefinition) db_crsr.getDefinition().DataSourceDefinition));

    Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): >>>>> ");
    // Reset here, so anything a caller built into statement before this call is discarded.
    statement = no_prefix;

    if (charPrefix != null) {
      prefix = String.format("%1$s.", charPrefix);
    } else {
      prefix = no_prefix;
    }

    // add fields that are on the key that are not part of the select but are in the definition
    if (((GatewayAdapterCursor) db_crsr).getDefinition().Key != null && _dbd != null) {
      if (_dbd.isView == true) {
        DBKey key = ((GatewayAdapterCursor) db_crsr).getDefinition().Key;
        String Name;

        for (seg_idx = 0; seg_idx < key.Segments.size(); seg_idx++) {
          DBSegment seg = key.Segments.get(seg_idx);

          // Only segments for which sql3IsDbCrsrField returns false are added, so columns already
          // selected are not repeated.
          if (sql3IsDbCrsrField(db_crsr, seg.getField()) == false) {
            // optimize it not to return time part which can't be part of the key
            if (!(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)) {
              Name = seg.getField().getDbName();
              Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): adding extra field %1$s", Name);

              // The first flag is shared by both passes, so the comma logic stays correct when the
              // position-key pass adds columns after the key pass.
              if (first == true) {
                statement += String.format("%1$s%2$s", prefix, Name);
                first = false;
              } else {
                statement += String.format(",%1$s%2$s", prefix, Name);
              }
            }
          }
        }
      }
    }

    // we need to make sure we have the fields that are in the posKey if we need to
    if (_dbd.isView == true) {

      if (_crsr.posKey != null) {

        // keyArray is built on first use and then reused; it maps each posKey segment to an index
        // into the field definitions.
        if (_crsr.keyArray == null) {
          sql3MakeDbpoSegArray(db_crsr);
        }

        DBKey key = _crsr.posKey;
        String Name;

        for (seg_idx = 0; seg_idx < key.Segments.size(); seg_idx++) {
          DBSegment seg = key.Segments.get(seg_idx);

          // An index at or beyond the field count marks a segment that is not a cursor field. For
          // example, with 5 fields a keyArray value of 5 adds that column.
          if (_crsr.keyArray.get(seg_idx) >= db_crsr.getDefinition().getFieldsDefinition().size()) {
            // optimize it not to return time part which can't be part of the key
            if (!(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)) {
              Name = seg.getField().getDbName();
              Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): adding extra field %1$s", Name);

              if (first == true) {
                statement += String.format("%1$s%2$s", prefix, Name);
                first = false;
              } else {
                statement += String.format(",%1$s%2$s", prefix, Name);
              }
            }
          }
        }
      }
    } else {
      // Non-view join cursors fetch rowid so each joined row can later be identified.
      if ((((GatewayAdapterCursor) db_crsr).getCursorType() == CursorType.PART_OF_JOIN)
          || (((GatewayAdapterCursor) db_crsr).getCursorType() == CursorType.MAIN_PART_OF_JOIN)
          || (((GatewayAdapterCursor) db_crsr).getCursorType() == CursorType.JOIN)
          || (((GatewayAdapterCursor) db_crsr).getCursorType() == CursorType.PART_OF_OUTER)) {
        if (first == true) {
          statement += String.format("%1$s%2$s", prefix, "rowid");
        } else {
          statement += String.format(",%1$s%2$s", prefix, "rowid");
        }
      }
    }

    Logger.getInstance().writeDevToLog("StmtAddExtraFields(): <<<<<");
  }

  /**
   * Builds "INSERT INTO table (cols) VALUES (params)". The two loops apply identical skip rules so
   * each column lines up with its placeholder. For updated fields a and c (c a date stored as a
   * date) with b not updated, the result is "INSERT INTO t (a , c ) VALUES (?,DATE (?))" and the
   * method returns 2.
   */
  public final int buildInsertStmt(GatewayAdapterCursor dbCrsr) {

    DataSourceDefinition dbh = null;
    Sql3Dbd _dbd = null;

    boolean first = true;
    int idx;

    short cnt = 0;
    String Name;

    _dbd = dbdTbl.get((DataSourceDefinition) dbCrsr.getDefinition().DataSourceDefinition);

    Logger.getInstance().writeDevToLog("BuildInsertStmt(): >>>>> dbCrsr.getDefinition().FieldsDefinition.Count = %1$s", dbCrsr.getDefinition().getFieldsDefinition().size());

    statement = "";
    statement += String.format("INSERT INTO %1$s (", _dbd.tableName);

    for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
      DBField fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(idx);

      // The time half of a split date-time field is not written as its own column.
      if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0) {
        continue;
      }

      // Columns whose type sql3CheckDbtype matches to INTEGER PRIMARY KEY are left for SQLite to
      // assign.
      if (sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
        continue;

      // Only fields flagged as updated are inserted; the flag list is indexed in step with the
      // field definitions.
      if (((Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(idx)) == false) {
        continue;
      }

      if (sql3CheckDbtype(fld, "TIMESTAMP"))
        continue;

      Name = fld.getDbName();

      if (first == true) {
        first = false;
      } else {
        statement += ", ";
      }

      statement += String.format("%1$s ", Name);
      // cnt equals the number of placeholders, so it tells the caller how many values to bind.
      cnt++;
    }

    statement += ") VALUES (";
    first = true;

    // Any skip rule changed above must be changed here too, or placeholders and columns drift
    // apart.
    for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
      DBField fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(idx);

      if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0) {
        continue;
      }

      if (sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
        continue;

      if (((Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(idx)) == false) {
        continue;
      }

      if (sql3CheckDbtype(fld, "TIMESTAMP"))
        continue;

      if (first == false) {
        statement += ",";
      }

      // Dates not stored as plain character data, and times stored as dates, get their placeholder
      // wrapped in the matching SQLite date function: DATETIME when the field is part of a
      // date-time, otherwise TIME or DATE.
      if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
          || (fld.getStorage() == Enums.FldStorage.TIME_STRING && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
        if (fld.getPartOfDateTime() != 0) {
          statement += "DATETIME (?)";
        } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
          statement += "TIME (?)";
        } else {
          statement += "DATE (?)";
        }
      } else {
        statement += "?";
      }
      first = false;
    }

    statement += ")";
    Logger.getInstance().writeDevToLog("BuildInsertStmt(): <<<<< Stmt = %1$s", statement);

    return cnt;
  }

  /**
   * Appends "column = ?" conditions joined by AND for each posKey segment, reading segment lengths
   * from the position buffer. It returns how many conditions need a bound value. A non-join prefix
   * is a single space, so columns are preceded by a blank.
   */
  public final int buildWhereViewStmt(GatewayAdapterCursor dbCrsr, DbPos dbPos, int stmtOrigPos) {
    int segs = 0;
    int offset = 0;
    DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

    GatewayCursor crsr = null;
    String prefix;
    String no_prefix = " ";
    boolean first = true;
    DBKey key;
    String Name;
    short plen;

    crsr = gatewayCursorTbl.get(dbCrsr);

    Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): >>>>> ");

    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      prefix = sql3PrefixBuf;
      prefix += String.format("%1$s.", crsr.dbhPrefix.get(0));
    } else {
      prefix = no_prefix;
    }

    // The raw position bytes are kept on the cursor, since each segment's length and data are read
    // from them in key order.
    crsr.dbPosBuf = dbPos.get();

    key = crsr.posKey;

    Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): Regular file, segs = %1$s", key.Segments.size());

    for (short idx = 0; idx < key.Segments.size(); idx++) {
      // each segment in the position buffer is preceded by its 2-byte length
      plen = ByteBuffer.wrap(getBytes(crsr.dbPosBuf, offset, 2)).getShort(0);
      // Offset now points at the segment data. For bytes 0,3,x,y,z,0,0 the first segment is 3
      // bytes long, and the next length, read at offset 5, is 0.
      offset += 2;

      DBSegment seg = (DBSegment)key.Segments.get(idx);
      DBField fld = seg.getField();
      
      // time part should not be part of the View's key (pseudo key)
      if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0) ) {
        offset += plen;
        
        if(plen > 0) { 
          segs++;
        }
        
        continue;
      }

      if (first == false) {
        statement += String.format("%1$s", " AND ");
      } else {
        first = false;
      }

      Name = fld.getDbName();

      Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): field %1$s", Name);

      // A zero length marks a null segment; IS NULL binds nothing, so segs is not incremented.
      if (plen == 0) {
        statement += String.format("%1$s%2$s IS NULL", prefix, Name);
        Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): doing a NULL segment %1$s", Name);
      } else {

        Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): doing a NON NULL segment %1$s", Name);
        if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
            || (fld.getStorage() == Enums.FldStorage.TIME_STRING && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
          if (fld.getPartOfDateTime() != 0) {
            statement += String.format("DATETIME(%1$s%2$s) = DATETIME(?)", prefix, Name);
          } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
            statement += String.format("TIME(%1$s%2$s) = TIME(?)", prefix, Name);
          } else {
            statement += String.format("DATE(%1$s%2$s) = DATE(?)", prefix, Name);
          }
        } else {
          statement += String.format("%1$s%2$s = ?", prefix, Name);
        }
        // Advancing by plen places offset on the next segment's 2-byte length.
        offset += plen;
        segs++;
      }
    }
    Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): <<<<< ");

    return segs;
  }

  /**
   * Locates a row by its old record. For views it first appends the position-key conditions
   * through buildWhereViewStmt, then adds an AND condition for every other field using its old
   * value. It returns the total count of values to bind; pos is only logged.
   */
  public final int buildWhereAllViewStmt(GatewayAdapterCursor dbCrsr, int stmtOrigPos) {
    int segs = 0, pos = 0;
    DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

    GatewayCursor crsr = null;
    Sql3Dbd _dbd = null;
    DBField fld;
    String Name;
    boolean dateFl;
    boolean[] fieldInPos;
    String prefix, no_prefix = "";

    crsr = gatewayCursorTbl.get(dbCrsr);
    _dbd = dbdTbl.get(dbh);

    Logger.getInstance().writeDevToLog("BuildWhereAllViewStmt(): >>>>> ");

    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      prefix = sql3PrefixBuf;
      prefix += String.format("%1$s.", crsr.dbhPrefix.get(0));
    } else {
      prefix = no_prefix;
    }

    // Flags which field definitions the position key already covers, so their conditions are not
    // added twice.
    fieldInPos = new boolean[dbCrsr.getDefinition().getFieldsDefinition().size()];

    if (_dbd.isView == true) {
      if (crsr.keyArray == null) {
        sql3MakeDbpoSegArray(dbCrsr);
      }

      DBKey key = crsr.posKey;
      for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
        // Only keyArray entries below the field count are real field indexes; larger ones are
        // extra columns and would overflow the array.
        if (crsr.keyArray.get(segIdx) < dbCrsr.getDefinition().getFieldsDefinition().size()) {
          fieldInPos[crsr.keyArray.get(segIdx)] = true;
        }
      }
      // The position comes from the cursor's current position, so conditions match the row the
      // cursor stands on.
      segs = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), stmtOrigPos);
      pos = statement.length();
    }

    for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
      fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(idx);

      // if field is a field updated we don't check with old record
      if ((((Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(idx)) == true) && (fld.getDiffUpdate() == 'Y'))
        continue;

      // if the position is already known do not add it to the where statement
      if (fieldInPos[idx] == true)
        continue;

      // A time half adds no text but still counts one value unless its old value is null.
      if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0)) {
        if (fld.isAllowNull() && dbCrsr.getOldRecord().isNull(idx))
          continue;

        segs++;
        continue;
      }

      if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
          || (fld.getStorage() == Enums.FldStorage.TIME_STRING && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
        dateFl = true;
      } else {
        dateFl = false;
      }

      Name = fld.getDbName();

      // Each condition starts with AND so it chains onto the key conditions already in statement.
      statement += String.format("%1$s", " AND ");
      // A null old value on a nullable field becomes IS NULL and is not counted, because no value
      // is bound for it.
      if (fld.isAllowNull() && dbCrsr.getOldRecord().isNull(idx)) {
        statement += String.format("%1$s%2$s IS NULL", prefix, Name);

        continue;
      }

      if (dateFl == true) {
        if (fld.getPartOfDateTime() != 0) {
          statement += String.format("DATETIME(%1$s%2$s) = DATETIME(?)", prefix, Name);
        } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
          statement += String.format("(TIME(%1$s%2$s) = TIME(?))", prefix, Name);
        } else {
          statement += String.format("(DATE(%1$s%2$s) == DATE(?))", prefix, Name);
        }
      } else {
        statement += String.format("%1$s%2$s = ?", prefix, Name);
      }
      // segs counts only conditions that contain a placeholder, matching the values the caller
      // binds in order.
      segs++;
    }

    Logger.getInstance().writeDevToLog("SQL3StmtBuildWhereAllView(): <<<<< pos = %1$s", pos);

    return segs;
  }

}

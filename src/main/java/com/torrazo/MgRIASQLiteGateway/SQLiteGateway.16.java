/*
 * Builds SQLite UPDATE text and manages shared tables of table descriptors, cursors and statements
 * for a gateway. Each data-source definition gets a Sql3Dbd in dbdTbl, and buildUpdateStmt reads
 * it along with the cursor's field definitions and current record. It writes the SQL into the
 * shared statement field and returns how many bind values the caller must supply. Cursor and
 * statement slots are handed out by index, and 9999 means "allocate a new one". Several lookup and
 * WHERE-building methods are stubs that return 0.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {

  /**
   * Keyed by the definition object, so sql3DbdAlloc must run for a definition before
   * buildUpdateStmt or sql3AllKeySegmentsInView reads its descriptor.
   */
  public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl    = new HashMap<DataSourceDefinition, Sql3Dbd>();
  /**
   * Callers hold indexes into this list, so released entries are set to null rather than removed,
   * which keeps every other index valid.
   */
  public ArrayList<Sql3Cursor> cursorTbl                 = new ArrayList<Sql3Cursor>();
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
  public ArrayList<Sql3Stmt> stmtTbl                   = new ArrayList<Sql3Stmt>();

  /**
   * Rebuilt from an empty string on every buildUpdateStmt call, so the caller must use the text
   * before the next build replaces it.
   */
  public String               statement;


  /**
   * make an update-record statement for the current record of the cursor.
   * 
   * @param dbCrsr
   * @return number of bind variables in the statement
   */
  public final int buildUpdateStmt(GatewayAdapterCursor dbCrsr) {
    // Counts bind values: one per non-null field written, plus those from the WHERE clause.
    int ret = 0;
    DBField fld;
    int fldIdx;
    String name;
    String bindParam;
    boolean coma = true;
    boolean nullFlds = false;
    GatewayCursor crsr = null;
    Sql3Dbd sql3Dbd = null;
    DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

    Logger.getInstance().writeDevToLog("BuildUpdateStmt(): >>>>>");

    crsr = gatewayCursorTbl.get(dbCrsr);

    // The descriptor must already exist; a missing entry would make the tableName access throw a
    // NullPointerException.
    sql3Dbd = dbdTbl.get(dbh);

    statement = "";
    statement += String.format("UPDATE %1$s SET ", sql3Dbd.tableName);

    for (fldIdx = 0; fldIdx < dbCrsr.getDefinition().getFieldsDefinition().size(); fldIdx++) {
      fld = dbCrsr.getDefinition().getFieldsDefinition().get(fldIdx);

      // Only fields marked as updated go into the SET list, and a field whose db type checks as
      // INTEGER PRIMARY KEY (a rowid alias in SQLite) is never written.
      if (!dbCrsr.getDefinition().getIsFieldUpdated().get(fldIdx))
        continue;
      if (sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
        continue;

      name = fld.getDbName();
      // A time field that is part of a datetime adds no SET text of its own. When it holds a value
      // it still adds one to ret, so the returned count can exceed the number of "?" in the SET
      // list.
      if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0) {
        if (!fld.isAllowNull() || !dbCrsr.getCurrentRecord().isNull(fldIdx))
          ret++;
        continue;
      }

      //
      // set field coma
      //
      if (coma)
        coma = false;
      else
        statement += ", ";

      // A null value is written as the literal NULL with no bind. nullFlds records that the SET
      // list is still non-empty even when ret stays 0.
      if (fld.isAllowNull() && dbCrsr.getCurrentRecord().isNull(fldIdx)) {
        bindParam = String.format("%1$s", "NULL");
        nullFlds = true;
      }
      else {
        // Depending on the date type, the placeholder is wrapped as DATETIME(?), TIME(?) or
        // DATE(?), so SQLite converts the bound value.
        if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) || (fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)) {
          if (fld.getPartOfDateTime() != 0)
            bindParam = String.format("%1$s", "DATETIME(?)");
          else if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
            bindParam = String.format("%1$s", " TIME(?)");
          else
            bindParam = String.format("%1$s", " DATE(?)");
        }
        else
          bindParam = String.format("%1$s", "?");
        ret++;
      }

      // A differential update adds the bound value to the stored one, treating a stored NULL as 0;
      // for column QTY this gives "QTY = IFNULL(QTY, 0) + ?".
      if (fld.getDiffUpdate() == 'Y') {
        statement += String.format("%1$s = IFNULL(%2$s, 0) + %3$s", name, name, bindParam);
      }
      else
        statement += String.format("%1$s = %2$s", name, bindParam);
    }

    // add the WHERE clause only when there is something to update
    if (ret > 0 || nullFlds) {
      // A view has no usable rowid, so the row is matched through buildWhereViewStmt, whose bind
      // count is added to ret.
      if (sql3Dbd.isView) {
        statement += " WHERE ";
        ret += buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), 0);
      }
      else {
        // Example: with updated fields A and B on table T the result is "UPDATE T SET A = ?, B = ?
        // WHERE rowid = ?" and the method returns 3.
        statement += String.format(" WHERE %1$s = ?", "rowid");
        ret++;
      }
    }

    Logger.getInstance().writeDevToLog("BuildUpdateStmt(): <<<<<\n\tSQL: %1$s", statement);
    return ret;
  }

  /**
   * build where key statement; not implemented, always returns 0.
   * 
   * @param db_crsr
   * @param stmt
   * @param stmtSizeInChars
   * @param key
   * @param hasPrefix
   * @return 0
   */

  public int buildWhereKeyStmt(GatewayAdapterCursor db_crsr, String stmt, int stmtSizeInChars, DBKey key, boolean hasPrefix) {

    int where_variables_count = 0;
    return where_variables_count;
  }

  /**
   * build where key full statement with values; not implemented.
   * 
   * @param db_crsr
   * @param stmt
   * @param stmtSizeInChars
   */

  public void sql3BuildWhereFullWithValues(GatewayAdapterCursor db_crsr, String stmt, int stmtSizeInChars) {
  }

  /**
   * build where statement for cursor start position; not implemented, always returns 0.
   * 
   * @param db_crsr
   * @param stmt
   * @param stmtSizeInChars
   * @param key
   * @param hasPrefix
   * @return 0
   */

  public int buildDbposToWhereKeyStmt(GatewayAdapterCursor db_crsr, String stmt, int stmtSizeInChars, DBKey key, boolean hasPrefix) {

    int where_variables_count = 0;
    return where_variables_count;
  }

  // allocate a cursor entry (reusing a free one) when cursorIdx is 9999,
  // otherwise keep the existing cursor; returns the cursor index
  public int sql3CursorAlloc(String name, int cursorIdx) {
    Sql3Cursor cursor = null;
    int i;

    Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): >>>>> cursor name - %1$s", name);

    // 9999 means the caller has no cursor yet; any other value is returned unchanged without
    // touching the table.
    if (cursorIdx == 9999) {
      // if not reusing existing cursor, allocate new cursor
      // find first disused cursor index in which we can store the new cursor
      Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): cursor does not exist, allocating new");
      // Released slots are null and are skipped, so only allocated cursors that are not in use are
      // reused. If none is found, i ends equal to the size and a new entry is appended at that
      // index.
      for (i = 0; i < cursorTbl.size(); i++) {
        cursor = cursorTbl.get(i);
        if (cursor != null && !cursor.inUse)
          break;
      }

      // no free cursors available, allocate new array cell in cursors array
      if (i == cursorTbl.size()) {
        cursor = new Sql3Cursor();
        cursorTbl.add(cursor);
      }
      // The slot index is appended to the name, so name "crsr" in slot 3 becomes "crsr3".
      cursor.name = String.format("%s%d", name, i);
      cursor.inUse = true;
      cursor.inputSqlda = null;
      cursor.outputSqlda = null;
      // 9999 again marks "not yet assigned" for the start position level and the statement index.
      cursor.startPosLevel = 9999;
      cursor.doOpen = true;
      cursor.stmtIdx = 9999;
      cursor.isRange = false;
    }
    // if reusing existing cursor
    else {
      i = cursorIdx;

      Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): cursor exist, doing nothing");
    }

    Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): <<<<< cursor index = %1$s", i);

    return i;
  }

  /**
   * Frees both descriptor areas when present, then nulls the slot. The index must hold a live
   * cursor, since a null slot is dereferenced before any check.
   */
  public void Sql3CursorRelease(int cursorIdx) {

    if (cursorTbl.get(cursorIdx).inputSqlda != null)
      cursorTbl.get(cursorIdx).inputSqlda.sql3SqldaFree();
    if (cursorTbl.get(cursorIdx).outputSqlda != null)
      cursorTbl.get(cursorIdx).outputSqlda.sql3SqldaFree();
    cursorTbl.set(cursorIdx, null);
  }

  //
  // allocation of Sql3Dbd structure
  //
  public final int sql3DbdAlloc(DataSourceDefinition dbh) {
    // Always returns 0. Putting a second descriptor for the same definition replaces the first
    // one.
    int i = 0;
    Sql3Dbd dbd;

    Logger.getInstance().writeDevToLog("Sql3DbdAlloc(): >>>>>");

    dbd = new Sql3Dbd();

    dbdTbl.put(dbh, dbd);

    dbd.arrayBufferSize = -1;
    dbd.isView = false;

    dbd.isPhysicalLock = false;

    dbd.tableName = "";
    dbd.databaseName = "";
    dbd.fullName = "";

    Logger.getInstance().writeDevToLog("Sql3DbdAlloc(): <<<<< Sql3Dbd index = %1$s", i);
    return i;
  }

  //
  // allocate a statement entry (reusing a free one) when stmtIdx is 9999,
  // otherwise keep the existing statement; returns the statement index
  //
  public final int sql3StmtAlloc(String stmtName, int stmtIdx, String databaseLocation) {
    int i;
    Sql3Stmt stmt = null;

    Logger.getInstance().writeDevToLog("Sql3StmtAlloc: >>>>> stmt name - %1$s", stmtName);

    // find first available free statement
    if (stmtIdx == 9999) {
      Logger.getInstance().writeDevToLog("Sql3StmtAlloc: stmt does not exist, allocating new");
      // Unlike cursors, statement slots are never nulled here, so the search reuses the first
      // entry with inUse false.
      for (i = 0; i < stmtTbl.size(); i++) {
        stmt = stmtTbl.get(i);
        if (!stmt.inUse)
          break;
      }

      // no available free statemnts found, allocate a new one
      if (i == stmtTbl.size()) {
        stmt = new Sql3Stmt();
        stmtTbl.add(stmt);
      }

      // The entry stores its own index so it can be located from the statement object.
      stmt.idx = i;
      stmt.name = String.format("%s%d", stmtName, i);
      stmt.inUse = true;
      stmt.isPrepared = false;
      stmt.isOpen = false;
    }
    else {
      i = stmtIdx;
      Logger.getInstance().writeDevToLog("Sql3StmtAlloc: stmt already exist, doing nothing");
    }

    Logger.getInstance().writeDevToLog("Sql3StmtAlloc: <<<<< statement index = %1$s", i);
    return i;
  }

  //
  // set the cursor's null indicator per field: 1 if the field is null, else 0.
  // updateBlob is set when a handled field is a blob.
  //
  public final void initializeCrsrNullIndicator(GatewayCursor crsr, GatewayAdapterCursor dbCrsr, boolean ForInsert,
      RefObject<Boolean> updateBlob) {
    int i;
    DBField fld;
    // Cleared first, so it ends true only if a handled field is a blob. On insert, fields that are
    // not updated are skipped and cannot set it.
    updateBlob.argvalue = false;

    Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): >>>>> # of fields = %1$s", dbCrsr.getDefinition().getFieldsDefinition().size());

    for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++) {
      fld = dbCrsr.getDefinition().getFieldsDefinition().get(i);

      // on insert only updated fields are handled
      if (ForInsert && !dbCrsr.getDefinition().getIsFieldUpdated().get(i))
        continue;

      // A field that does not allow null always gets indicator 0, even if the record marks it
      // null.
      if (fld.isAllowNull()) {
        if (dbCrsr.getCurrentRecord().isNull(i)) {
          crsr.nullIndicator.set(i, 1);
          Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): field index  %d is null", i);
        }
        else
          crsr.nullIndicator.set(i, 0);

      }
      else
        crsr.nullIndicator.set(i, 0);

      if (fld.isBlob())
        updateBlob.argvalue = true;

    }

    Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): <<<<< fldIdx = %1$s", i);
  }

  //
  // select using key; not implemented, always returns 0.
  //
  public final int sql3SelectUsingKey(GatewayAdapterCursor db_crsr, DBKey key) {
    return 0;
  }

  //
  // new timestamp; not implemented, clears the indicator and returns 0.
  //
  public final int sql3GetNewTs(GatewayAdapterCursor db_crsr, String tsFldName, String tsSqldata, RefObject<Integer> tsSqlind) {
    tsSqlind.argvalue = 0;
    return 0;
  }

  //
  // return true field is a field of the current records definition
  //
  public final boolean sql3IsDbCrsrField(GatewayAdapterCursor dbCrsr, DBField fld) {
    int i;

    // Compares by reference, so an equal but distinct DBField object gives false.
    for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++)
      if (fld == dbCrsr.getDefinition().getFieldsDefinition().get(i))
        return true;
    return false;
  }

  //
  // check the position key segments against the cursor's fields: a segment outside
  // the fields (other than the magic or identity field) or a segment field in the
  // view that is not updated gives false
  //
  public final boolean sql3AllKeySegmentsInView(GatewayAdapterCursor dbCrsr) {
    GatewayCursor crsr = null;
    Sql3Dbd sql3Dbd = null;
    boolean allSegsInView = true;
    DBKey posKey;
    DBSegment seg;
    int segIdx;
    int i;

    crsr = gatewayCursorTbl.get(dbCrsr);
    sql3Dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

    posKey = crsr.posKey;
    // With no position key there is nothing to check, and the result is true.
    if (posKey == null)
      return allSegsInView;

    // keyArray is built lazily and holds one value per key segment; a value at or beyond the field
    // count means the segment lies outside the cursor's fields.
    if (crsr.keyArray == null)
      sql3MakeDbpoSegArray(dbCrsr);

    for (segIdx = 0; segIdx < posKey.Segments.size(); segIdx++) {
      seg = posKey.Segments.get(segIdx);
      // An out-of-range segment fails at once unless its field is the magic or identity field.
      if (crsr.keyArray.get(segIdx) >= dbCrsr.getDefinition().getFieldsDefinition().size()) {
        if (seg.getField() == sql3Dbd.magicFld || seg.getField() == sql3Dbd.identityFld)
          continue;
        else
          return false;
      }
      if (seg.getField() == sql3Dbd.magicFld || seg.getField() == sql3Dbd.identityFld)
        continue;

      // a segment field that is in the view must be updated
      for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++)
        if (dbCrsr.getDefinition().getFieldsDefinition().get(i) == seg.getField()
            && !dbCrsr.getDefinition().getIsFieldUpdated().get(i)) {
          allSegsInView = false;
          break;
        }

      if (!allSegsInView)
        break;
    }

    return allSegsInView;
  }
}

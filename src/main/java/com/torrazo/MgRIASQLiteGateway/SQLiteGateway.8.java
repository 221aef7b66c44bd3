package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {

  public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<>();
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<>();
  public int sql3NotNull = 0;

  public final char sql3GetFieldRangeType(GatewayAdapterCursor gatewayAdapterCrsr,
                                          RangeData rangeData,
                                          DBField dbField,
                                          boolean isDateUsed,
                                          char dateTimePart) {
    char rangeType = '\b';
    boolean minDiscardSave = false, maxDiscardSave = false, rangeDiscardModified = false, rangeTypeModified = false;
    boolean maxEqMin = false;

    if (rangeData.getMin().getValue().getValue() != null && rangeData.getMax().getValue().getValue() != null &&
        rangeData.getMin().getValue().getValue().equals(rangeData.getMax().getValue().getValue()) &&
        (rangeData.getMin().getValue().getIsNull() == rangeData.getMin().getValue().getIsNull()) &&
        (!isDateUsed || dateTimePart != '\u0001' || dbField.getStorage() != Enums.FldStorage.DATE_STRING)) {
      maxEqMin = true;
    }

    if (dbField.getPartOfDateTime() > 0) { // fld is a part of date/time/datetime
      if (dbField.getStorage() == Enums.FldStorage.DATE_STRING && maxEqMin) {
        /* for 1-part DateTime we want to treat minVal == maxVal as a range with  min != max */
        maxEqMin = false;
        if (rangeData.getMin().getType() == RangeType.RANGE_MIN_MAX) {
          rangeData.getMin().setType(RangeType.RANGE_PARAM);
          rangeData.getMax().setType(RangeType.RANGE_PARAM);
          rangeTypeModified = true;
        }
      }
      if (dbField.getStorage() == Enums.FldStorage.TIME_STRING) {
        // time field is a part of date+time: discard its range while the matching date field has one
        ArrayList<RangeData> dateTimeRangeData = gatewayAdapterCrsr.getRanges();
        int dt_idx;
        for (dt_idx = 0; dt_idx < gatewayAdapterCrsr.getRanges().size(); dt_idx++) {
          RangeData dateRange = dateTimeRangeData.get(dt_idx);
          if (((DBField) gatewayAdapterCrsr.getDefinition().getFieldsDefinition().get(dateRange.getFieldIndex())).getIsn() ==
              dbField.getPartOfDateTime()) { // range of the date field this time field belongs to
            minDiscardSave = rangeData.getMin().isDiscard();
            maxDiscardSave = rangeData.getMax().isDiscard();

            rangeDiscardModified = true;

            if ((dateRange.getMin().getType() != RangeType.RANGE_NO_VAL) &&
                (rangeData.getMin().getType() != RangeType.RANGE_NO_VAL))
              rangeData.getMin().setDiscard(true);
            if ((dateRange.getMax().getType() != RangeType.RANGE_NO_VAL) &&
                (rangeData.getMax().getType() != RangeType.RANGE_NO_VAL))
              rangeData.getMax().setDiscard(true);
            break;
          }
        }
      }
    }

    if (rangeData.getMin().getType() == RangeType.RANGE_MIN_MAX && (!isDateUsed || dateTimePart != '\u0001') &&
        !rangeData.getMin().isDiscard()) {
      if (rangeData.getMin().getValue().getIsNull()) {
        rangeType = '\u0005';
      } else // regular option
      {
        rangeType = '\u0004';
      }
    } else if (((rangeData.getMin().getType() == RangeType.RANGE_PARAM && rangeData.getMax().getType() == RangeType.RANGE_PARAM) ||
                (rangeData.getMin().getType() == RangeType.RANGE_MIN_MAX && isDateUsed && dateTimePart == '\u0001')) &&
               !rangeData.getMin().isDiscard() && !rangeData.getMax().isDiscard()) {
      // Either parameters or date range
      if (!rangeData.getMin().getValue().getIsNull() && !rangeData.getMax().getValue().getIsNull()) {
        if (maxEqMin) {
          rangeType = '\u0004';  // "<field> == 'XXX'"
        } else if (dbField.isString() &&
            !DotNetToJavaStringHelper.isNullOrEmpty(rangeData.getMin().getValue().getValue().toString()) &&
            DotNetToJavaStringHelper.isNullOrEmpty(rangeData.getMax().getValue().getValue().toString())) {
          rangeType = '\u0001';
        } else if (dbField.isString() &&
            DotNetToJavaStringHelper.isNullOrEmpty(rangeData.getMin().getValue().getValue().toString()) &&
            !DotNetToJavaStringHelper.isNullOrEmpty(rangeData.getMax().getValue().getValue().toString())) {
          rangeType = '\u0002';
        } else {
          rangeType = '\u0003';
        }
      } else if (rangeData.getMin().getValue().getIsNull() && !rangeData.getMax().getValue().getIsNull()) {
        rangeType = '\u0007';
      } else if (!rangeData.getMin().getValue().getIsNull() && rangeData.getMax().getValue().getIsNull()) {
        rangeType = '\u0006';
      } else {
        rangeType = '\u0005';
      }
    } else if ((rangeData.getMin().getType() == RangeType.RANGE_PARAM) && !rangeData.getMin().isDiscard() &&
               (rangeData.getMax().getType() != RangeType.RANGE_PARAM ||
                (rangeData.getMax().getType() == RangeType.RANGE_PARAM && rangeData.getMax().isDiscard()))) {
      if (rangeData.getMin().getValue().getIsNull()) {
        rangeType = '\u0005';
      } else {
        rangeType = '\u0001';
      }
    } else if ((rangeData.getMax().getType() == RangeType.RANGE_PARAM) && !rangeData.getMax().isDiscard() &&
               (rangeData.getMin().getType() != RangeType.RANGE_PARAM ||
                (rangeData.getMin().getType() == RangeType.RANGE_PARAM && rangeData.getMin().isDiscard()))) {
      if (rangeData.getMax().getValue().getIsNull()) {
        rangeType = '\u0005';
      } else {
        rangeType = '\u0002';
      }
    }

    // Restore minDiscardSave & maxDiscardSave on time_string field
    if (rangeDiscardModified) {
      rangeData.getMin().setDiscard(minDiscardSave);
      rangeData.getMax().setDiscard(maxDiscardSave);
    }

    if (rangeTypeModified) {
      rangeData.getMin().setType(RangeType.RANGE_MIN_MAX);
    }

    return rangeType;
  }

  public final long sql3UpdateWhereFromDbpos(GatewayAdapterCursor db_crsr, DbPos dbPos,
                                             String stmt, int stmtSizeInChars, long pos) {
    long retPos = 0;

    return retPos;
  }

  public final void sql3SqldaGetKey(GatewayAdapterCursor gatewayAdapterCrsr, DBKey key, ArrayList<Sql3SqlVar> sqlvar, boolean value) {
    GatewayCursor crsr = null;
    boolean dateLengthFl;
    DataSourceDefinition dbHandle = gatewayAdapterCrsr.getDefinition().DataSourceDefinition;
    Sql3Field sql3Field = new Sql3Field();
    Sql3Dbd sql3Dbd = null;
    String fullDate = null;
    boolean updateBlob = false;

    crsr = gatewayCursorTbl.get(gatewayAdapterCrsr);
    sql3Dbd = dbdTbl.get(dbHandle);

    Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): >>>>> ");

    int fldIdx = 0;
    boolean isEntry = key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
    int sqldaIdx;
    boolean isDecNullChk = checkKeyNullable(gatewayAdapterCrsr, true);

    if (value)
      initializeCrsrNullIndicator(crsr, gatewayAdapterCrsr, false, new RefObject<>(updateBlob));

    for (sqldaIdx = 0; sqldaIdx < key.Segments.size(); sqldaIdx++) // go through the key
    {
      DBSegment segment = key.Segments.get(sqldaIdx); // get segment from key
      sql3Field.name = segment.getField().getDbName(); // get segment field name

      DBField fld = segment.getField(); // segment field

      Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): fld_idx = %1$s, name = %2$s",
                                         gatewayAdapterCrsr.getFieldIndex(segment.getField()), sql3Field.name);

      sql3Field.fieldLen = fld.getLength();
      if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING)
        sql3Field.fieldLen--;
      if (fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING)
        sql3Field.fieldLen -= 2;
      sql3Field.sqlVar = sqlvar.get(fldIdx++);

      sql3Field.fld = segment.getField();

      sql3Field.gatewayAdapterCursor = gatewayAdapterCrsr;

      sql3Field.dataSourceDefinition = gatewayAdapterCrsr.getDefinition().DataSourceDefinition;


      sql3Field.storage = fld.getStorage(); // set field format
      sql3Field.whole = fld.getWhole(); // set field's number of digits in the integer part
      sql3Field.dec = fld.getDec(); // set field decimal
      sql3Field.allowNull = fld.isAllowNull(); // mark if field allows null
      if (fld.getPartOfDateTime() != 0) {
        if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
          sql3Field.partOfDateTime = -2;
        else {
          // look for field index in key that matches date field
          int indirectIdx;
          for (indirectIdx = 0; indirectIdx < key.Segments.size(); indirectIdx++) {
            if (key.Segments.get(indirectIdx).getField().getIsn() == fld.getPartOfDateTime()) {
              sql3Field.partOfDateTime = indirectIdx;
              break;
            }
          }

          if (indirectIdx < key.Segments.size())
            sql3Field.partOfDateTime = indirectIdx;
          else
            sql3Field.partOfDateTime = -1;
        }
      } else
        sql3Field.partOfDateTime = -1;
      if (value) {
        dateLengthFl = false;
        if (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbHandle, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR ||
            fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbHandle, fld) == SqliteEnums.DateType.DATE_TO_DATE)
          dateLengthFl = true;

        sql3GetDbCrsrIndex(gatewayAdapterCrsr, segment.getField());
        sql3Field.nullIndicator = crsr.nullIndicator.get(gatewayAdapterCrsr.getFieldIndex(segment.getField()));


        sql3Field.buf = gatewayAdapterCrsr.getCurrentRecord().getValue(gatewayAdapterCrsr.getFieldIndex(fld));

        if (dateLengthFl) {
          RefObject<Sql3Field> tempRef_sql3Field = new RefObject<>(sql3Field);
          sqlvarFill(tempRef_sql3Field, true, true, false);
          sql3Field = tempRef_sql3Field.argvalue;

          if (fld.getPartOfDateTime() != 0) {
            RefObject<String> tempRef_fullDate = new RefObject<>(fullDate);
            sql3DateToInternal((String) sql3Field.buf, tempRef_fullDate, fld.storageFldSize());
            fullDate = tempRef_fullDate.argvalue;
          } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
            RefObject<String> tempRef_fullDate2 = new RefObject<>(fullDate);
            sql3TimeToInternal((String) sql3Field.buf, tempRef_fullDate2);
            fullDate = tempRef_fullDate2.argvalue;
          } else {
            RefObject<String> tempRef_fullDate3 = new RefObject<>(fullDate);
            sql3DateToInternal((String) sql3Field.buf, tempRef_fullDate3, fld.storageFldSize());
            fullDate = tempRef_fullDate3.argvalue;
          }

          sql3Field.sqlVar.sqlData = fullDate;
        } else
          SqlvarValFill(sql3Field.sqlVar, sql3Field, fldIdx - 1, false, 3);
      } else {
        RefObject<Sql3Field> tempRef_sql3Field2 = new RefObject<>(sql3Field);
        sqlvarFill(tempRef_sql3Field2, false, false, false);
        sql3Field = tempRef_sql3Field2.argvalue;
      }
    } // for loop on key length

    // add rowid, if uniq+nulls or non_uniq
    if (!isEntry || isEntry && isDecNullChk)
      if (sql3Dbd.isView == false) {
        Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): using sqlvar[%1$s] for TID", fldIdx);
        sql3Field.sqlVar = sqlvar.get(fldIdx++);
        sql3Field.name = "rowid";
        sql3Field.storage = Enums.FldStorage.forValue(0);
        sql3Field.whole = 0;
        sql3Field.dec = 0;

        sql3Field.gatewayAdapterCursor = gatewayAdapterCrsr;

        sql3Field.dataSourceDefinition = gatewayAdapterCrsr.getDefinition().DataSourceDefinition;

        sql3Field.allowNull = false;
        sql3Field.fieldLen = 4;
        sql3Field.partOfDateTime = -1;

        if (gatewayAdapterCrsr.getCursorType() == CursorType.PART_OF_OUTER)
          sql3Field.nullIndicator = crsr.nullIndicator.get(fldIdx - 1);
        else
          sql3Field.nullIndicator = sql3NotNull;

        sql3Field.sqlVar.sqlType = SqliteEnums.Sql3Type.SQL3TYPE_ROWID;
        sql3Field.sqlVar.isBlob = false;
        sql3Field.sqlVar.dataSourceType = "SQL3TYPE_ROWID";
        sql3Field.sqlVar.typeAffinity = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;

        RefObject<Sql3Field> tempRef_sql3Field3 = new RefObject<>(sql3Field);
        sqlvarFill(tempRef_sql3Field3, false, false, false);
        sql3Field = tempRef_sql3Field3.argvalue;

        Logger.getInstance().writeDevToLog("SQL3SqldaGetKey():  table with non unique sort key - using TID as unique rowid");
      }

    Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): <<<<< ");
  }

  public final void sqlvarFill(RefObject<Sql3Field> sql3Field, boolean setValue, boolean dateLengthFl, boolean forInsert) {
    GatewayCursor crsr = null;
    String type = null;
    int sqlvarLen = sql3Field.argvalue.fieldLen;
    String dataSourceType = "";
    crsr = gatewayCursorTbl.get(sql3Field.argvalue.gatewayAdapterCursor);

    Logger.getInstance().writeDevToLog("SqlvarFill(): >>>>> sql3Field.Name = %1$s, sql3Field.getStorage() = %2$s, sql3Field.FieldLen = %3$s",
                                       sql3Field.argvalue.name, sql3Field.argvalue.storage, sql3Field.argvalue.fieldLen);

    sql3Field.argvalue.sqlVar.sqlName = sql3Field.argvalue.name; // set sqlvar name to be field name
    if (forInsert && sql3Field.argvalue.isBlob()) {
      RefObject<String> tempRef_type = new RefObject<>(type);
      RefObject<Integer> tempRef_sqlvarLen = new RefObject<>(sqlvarLen);
      RefObject<SqliteEnums.Sql3Type> tempRef_sqlType = new RefObject<>(sql3Field.argvalue.sqlVar.sqlType);
      RefObject<SqliteEnums.DateType> tempRef_dateType = new RefObject<>(sql3Field.argvalue.sqlVar.dateType);
      RefObject<SqliteEnums.TypeAffinity> tempRef_getTypeAffinity = new RefObject<>(sql3Field.argvalue.sqlVar.typeAffinity);
      sql3GetBlobType(sql3Field.argvalue.fld, tempRef_type, tempRef_sqlvarLen, tempRef_sqlType, tempRef_dateType,
                      tempRef_getTypeAffinity);
      type = tempRef_type.argvalue;
      sqlvarLen = tempRef_sqlvarLen.argvalue;
      sql3Field.argvalue.sqlVar.sqlType = tempRef_sqlType.argvalue;
      sql3Field.argvalue.sqlVar.dateType = tempRef_dateType.argvalue;
      sql3Field.argvalue.sqlVar.typeAffinity = tempRef_getTypeAffinity.argvalue;
      sql3Field.argvalue.sqlVar.isBlob = true;
      if (forInsert)
        sqlvarLen = sql3Field.argvalue.fieldLen;
    } else if (sql3Field.argvalue.sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_ROWID) {
      RefObject<String> tempRef_type2 = new RefObject<>(type);
      RefObject<Integer> tempRef_sqlvarLen2 = new RefObject<>(sqlvarLen);
      RefObject<String> tempRef_dataSourceType = new RefObject<>(dataSourceType);
      RefObject<SqliteEnums.Sql3Type> tempRef_sqlType2 = new RefObject<>(sql3Field.argvalue.sqlVar.sqlType);
      RefObject<SqliteEnums.DateType> tempRef_dateType2 = new RefObject<>(sql3Field.argvalue.sqlVar.dateType);
      RefObject<SqliteEnums.TypeAffinity> tempRef_getTypeAffinity2 = new RefObject<>(sql3Field.argvalue.sqlVar.typeAffinity);
      sql3GetType(sql3Field.argvalue.dataSourceDefinition, sql3Field.argvalue.fld, tempRef_type2, tempRef_sqlvarLen2,
                  tempRef_sqlType2, tempRef_dateType2, tempRef_dataSourceType, dateLengthFl, setValue, tempRef_getTypeAffinity2);
      type = tempRef_type2.argvalue;
      sqlvarLen = tempRef_sqlvarLen2.argvalue; // set the sqlvar size according to the field type
      dataSourceType = tempRef_dataSourceType.argvalue;
      sql3Field.argvalue.sqlVar.sqlType = tempRef_sqlType2.argvalue;
      sql3Field.argvalue.sqlVar.dateType = tempRef_dateType2.argvalue;
      sql3Field.argvalue.sqlVar.typeAffinity = tempRef_getTypeAffinity2.argvalue;
    }

    if (sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DECIMAL || sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_NUMERIC)
      sqlvarLen++;

    if (sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_STR)
      sqlvarLen++;

    if (sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_WSTR)
      sqlvarLen += 2;

    if (sql3Field.argvalue.sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_ROWID
        && sql3Field.argvalue.fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.NUMERIC.getValue()) {
      sql3Field.argvalue.sqlVar.dataPrecision = sql3Field.argvalue.whole + sql3Field.argvalue.dec;
      sql3Field.argvalue.sqlVar.dataScale = sql3Field.argvalue.dec;
    }

    sql3Field.argvalue.sqlVar.sqlData = sql3Field.argvalue.buf;


    if (sql3Field.argvalue.storage == Enums.FldStorage.NUMERIC_STRING && sql3Field.argvalue.fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL) {
      sql3Field.argvalue.sqlVar.sqlType = SqliteEnums.Sql3Type.SQL3TYPE_STR;
      sql3Field.argvalue.sqlVar.sqlLen++;
    }

    // time part of a date+time pair is bound as blanks
    if (sql3Field.argvalue.storage == Enums.FldStorage.TIME_STRING && sql3Field.argvalue.partOfDateTime == -2) {
      char[] charArray = new char[sqlvarLen];
      for (int i = 0; i < sqlvarLen; i++) charArray[i] = ' ';
      sql3Field.argvalue.sqlVar.sqlData = new String(charArray);
    }

    sql3Field.argvalue.sqlVar.sqlLen = sqlvarLen;
    sql3Field.argvalue.sqlVar.nullIndicator = sql3Field.argvalue.nullIndicator;
    sql3Field.argvalue.sqlVar.dataSourceType = dataSourceType;
    sql3Field.argvalue.sqlVar.fld = sql3Field.argvalue.fld;
    sql3Field.argvalue.sqlVar.partOfDateTime = sql3Field.argvalue.partOfDateTime;
    Logger.getInstance().writeDevToLog("SqlvarFill(): <<<<<");
  }

}

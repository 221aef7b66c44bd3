/*
 * Defines a view that only reads, over a data source bound to a single control. The constructor
 * takes the key at keyIndex and builds the field list with the display field at position 0 and the
 * value field at position 1. findOrAddField can append further fields and returns their positions.
 * Records always come in ascending order, insert and delete are always refused, and the range data
 * builder starts as null until a caller sets it.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IRangeDataBuilder;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.util.Enums;

import java.util.ArrayList;

public class DataControlSourceViewDefinition implements IDataSourceViewDefinition {

  private DataSourceReference taskDataSource;
  private DBKey               dbKey;
  private ArrayList<DBField>  dbFields;
  private int                 boundControlId;
  private IRangeDataBuilder   rangeDataBuilder;

  @Override
  public final DataSourceReference getTaskDataSource() {
    return taskDataSource;
  }

  @Override
  public final ArrayList<DBField> getDbFields() {
    return dbFields;
  }

  @Override
  public final DBKey getDbKey() {
    return dbKey;
  }

  @Override
  public final Enums.Order getRecordsOrder() {
    return Enums.Order.ASCENDING;
  }

  @Override
  public final boolean getCanInsert() {
    return false;
  }

  @Override
  public final boolean getCanDelete() {
    return false;
  }

  public final int getBoundControlId() {
    return this.boundControlId;
  }

  public final IRangeDataBuilder getRangeDataBuilder() {
    return this.rangeDataBuilder;
  }

  public final void setRangeDataBuilder(IRangeDataBuilder value) {
    this.rangeDataBuilder = value;
  }

  public DataControlSourceViewDefinition(DataSourceReference dataSourceReference, int keyIndex, int valueFieldIndex, int displayFieldIndex, int boundControlId) {

    int valueIndex;
    taskDataSource = dataSourceReference;

    dbKey = dataSourceReference.getDataSourceDefinition().tryGetKey(keyIndex);
    dbFields = new ArrayList<DBField>();

    DBField displayField = dataSourceReference.getDataSourceDefinition().Fields.get(displayFieldIndex);
    this.getDbFields().add(displayField);

    // A valueFieldIndex of -1 means "use the display field", so the same DBField is added twice;
    // e.g. display 3 and value -1 put field 3 at both positions 0 and 1.
    valueIndex = (valueFieldIndex == -1) ? displayFieldIndex : valueFieldIndex;
    DBField valueField = dataSourceReference.getDataSourceDefinition().Fields.get(valueIndex);
    this.getDbFields().add(valueField);

    this.boundControlId = boundControlId;
    setRangeDataBuilder(null);
  }

  /**
   * Uses List.indexOf, so matching relies on DBField.equals. An existing field returns its first
   * position, and a new field is appended and returns the old size, e.g. 2 when only the display
   * and value fields are present.
   */
  public final int findOrAddField(DBField dBField) {
    int fieldIndex = this.getDbFields().indexOf(dBField);
    if (fieldIndex == -1) {
      fieldIndex = this.getDbFields().size();
      this.getDbFields().add(dBField);
    }
    return fieldIndex;
  }

}

/*
 * A dataview header bound to one of the task's data source references, chosen by the table index.
 * Its non-virtual fields are mapped lazily to DBField definitions. It caches the DBKey it selects:
 * an explicit sort key wins over a key index derived from the key expression. Insert and delete
 * permission follows the link mode. getLinkedRecord asks the task's dataview manager to run a
 * recompute-unit command for a record and reports whether it succeeded.
 */
package com.torrazo.richclient.rt;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.RecomputeIdFactory;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.util.Enums;

import java.util.ArrayList;
import java.util.List;

public class LocalDataviewHeader extends DataviewHeaderBase implements IDataviewHeader {
  //-----------------------------------------------------------------------------------
  private int tableIndex;
  private DBKey sortKey;

  /**
   * Built on the first getDbFields call and then reused, so later changes to the fields or to
   * tableIndex are not reflected in it.
   */
  List<DBField> dbFields;
  DBKey dbKey;
  /**
   * Key index that dbKey was fetched for, letting getDbKey refetch from the definition only when
   * the computed index changes.
   */
  private long dbKeyIdx;

  //-----------------------------------------------------------------------------------
  /**
   * Constructor
   */
  LocalDataviewHeader(Task task, int tableIndex) {
    super(task);
    this.tableIndex = tableIndex;
  } //ctor

  public int getTableIndex() {
    return tableIndex;
  }

  public void setTableIndex(int index) {
    this.tableIndex = index;
  }

  /**
   * returns the task's data source reference at the table index
   */
  @Override
  public DataSourceReference getTaskDataSource() {
    // tableIndex must be a valid position in the task's data source reference list; setTableIndex
    // changes which reference every later lookup here returns.
    return _task.getDataSourceReferences().get(tableIndex);
  }

  DataSourceDefinition getDataSourceDefinition() {
    return getTaskDataSource().getDataSourceDefinition();
  }

  //-----------------------------------------------------------------------------------

  /**
   * set the attribute to the given value
   */
  @Override
  protected void setAttribute(String attribute, String value) {
    super.setAttribute(attribute, value);
  } //setAttribute

  //-----------------------------------------------------------------------------------

  @Override
  public List<DBField> getDbFields() {
    if (dbFields == null) {
      dbFields = new ArrayList<>();

      // Virtual fields are skipped, so dbFields can hold fewer entries than getFields; each kept
      // field's getIndexInTable selects its DBField in the definition's field list.
      for (Field field : getFields()) {
        if (!field.IsVirtual()) {
          DBField dbField = getDataSourceDefinition().Fields.get(field.getIndexInTable());
          dbFields.add(dbField);
        }
      }
    }
    return dbFields;
  }

  @Override
  public DBKey getDbKey() throws Exception {
    DBKey returnKey;

    if (getSortKey() != null) {
      returnKey = getSortKey();
    } else {

      // Default key index, used as is when there is no key expression.
      long idx = _keyIdx;

      if (keyExpression > 0) {
        RefObject<Long> tempRef_Long = new RefObject<>(idx);
        // When the evaluation call returns false, the evaluated value minus one becomes the index
        // (an evaluated 3 gives index 2); when it returns true, _keyIdx is kept.
        if (!_task.evaluateExpressionAsLong(keyExpression, tempRef_Long)) {
          idx = tempRef_Long.argvalue - 1;
        } else {
          idx = _keyIdx;
        }
      }

      // Example: two calls that both resolve to index 1 fetch the key once; if a later call
      // resolves to 2, tryGetKey runs again and dbKeyIdx becomes 2.
      if (dbKey == null || idx != dbKeyIdx) {
        dbKey = getDataSourceDefinition().tryGetKey((int)idx);
        dbKeyIdx = idx;
      }
      returnKey = dbKey;
    }
    return returnKey;
  } //getDbKey

  //-----------------------------------------------------------------------------------
  public DBKey getSortKey() {
    return sortKey;
  }

  //-----------------------------------------------------------------------------------
  public void setSortKey(DBKey value) {
    sortKey = value;
  }

  //-----------------------------------------------------------------------------------
  @Override
  public Enums.Order getRecordsOrder() {
    return Enums.Order.forValue(_dir);
  }

  //-----------------------------------------------------------------------------------
  @Override
  public boolean getCanInsert() {
    // Inserting is allowed only in CREATE or WRITE link mode; getCanDelete applies the same test.
    return mode == Enums.LnkMode.CREATE || mode == Enums.LnkMode.WRITE;
  }

  //-----------------------------------------------------------------------------------
  @Override
  public boolean getCanDelete() {
    return mode == Enums.LnkMode.CREATE || mode == Enums.LnkMode.WRITE;
  }

  @Override
  public boolean getLinkedRecord(Record curRec) throws Exception {
    // The command carries the task tag, this header's recompute id and the record id; the result's
    // success flag is what Recompute.execute gets back.
    IClientCommand dataViewCommand = CommandFactory.createRecomputeUnitDataViewCommand(_task.getTaskTag(), RecomputeIdFactory.getRecomputeId(this), curRec.getId());

    ReturnResult result = _task.getDataviewManager().execute(dataViewCommand);

    return result.getSuccess();
  }
}

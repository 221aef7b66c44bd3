package com.torrazo.richclient.local.data.view;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.IRecordsTable;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.local.data.DataControlRangeDataCollection;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.richclient.rt.LocalDataviewHeader;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.util.MsgInterface;

import junit.framework.Assert;

public class DataviewSynchronizer {
  private LocalDataviewManager dataviewManager;

  public final LocalDataviewManager getDataviewManager() {
    return this.dataviewManager;
  }

  public final void setDataviewManager(LocalDataviewManager value) {
    this.dataviewManager = value;
  }

  protected final Task getTask() {
    return getDataviewManager().getTask();
  }

  protected final TaskViewsCollection getTaskViews() {
    return getDataviewManager().getTaskViews();
  }

  protected final PositionCache getPositionCache() {
    return getDataviewManager().getPositionCache();
  }

  private DataView getDataview() {
    return (DataView) getTask().DataView();
  }

  private MgForm getForm() {
    return (MgForm) getTask().getForm();
  }

  public final IRecord getRecord(boolean useFirstRecord) throws Exception {
    IRecord record;
    if (useFirstRecord) {
      record = getDataview().getRecByIdx(0);
      getDataviewManager().getClientIdGenerator().GenerateId();
    } else {
      record = createRecord();
      insertRecord(record);
    }

    return record;
  }

  public final void removeRecord(IRecord record) throws Exception {
    // Try to get the previous record, otherwise the next one
    // deleting a record may cause empty dataview
    Record currRec = ((Record) record).getPrevRec();
    if (currRec == null) {
      currRec = ((Record) record).getNextRec();
    }

    if (currRec != null) {
      setCurrentRecord(currRec.getId());
    } else {
      // we know the dataview is empty and we need to set the corresponding flags
      getDataview().reset();
    }

    getDataview().removeRecord((Record) record);
    // remove rec from the task view collection
    getTaskViews().clearRecord(record);

    // updates the array of the table child controls
    updateTableChildrenArraysSize();
  }

  private void updateTableChildrenArraysSize() throws Exception {
    if (getForm() != null) {
      getForm().updateTableChildrenArraysSize(getDataview().getSize());
    }
  }

  public final IRecord createRecord() throws Exception {
    int id = getDataviewManager().getClientIdGenerator().GenerateId();
    Record record = new Record(id, getDataview(), true);
    record.setId(id);
    return record;
  }

  public final void setupDataview(boolean reverse) {
    getDataview().setInsertAt((char) (reverse ? InsertMode.BEFORE.getValue() : InsertMode.AFTER.getValue()));
    getDataview().setEmptyDataview(false);
  }

  public final void insertRecord(IRecord record) throws Exception {
    getDataview().insertSingleRecord((Record) record);
    // updates the array of the table child controls
    updateTableChildrenArraysSize();
  }

  /**
   * updates the dataview after a fetch
   * 
   * @param curRecId
   * @throws Exception
   */
  public ReturnResultBase updateAfterFetch(int curRecId) throws Exception {
    updateIncludes();

    // make sure a dataview with one record exists, in order to
    // correctly display a new record in create mode
    if (getDataview().getSize() == 0) {
      if (getTask().getMode() == 'C') {
        getDataview().addRecord(false, false);
      } else {
        getDataview().addFirstRecord();
      }
    }

    // tell the RT table control item count
    if (getForm() != null) {
      getForm().SetTableItemsCount(false);
    }

    setCurrentRecord(curRecId);

    ReturnResultBase result = updateEmptyDataview();

    // compute the current record
    computeRecord();

    // mark task for Restore
    getTask().setRefreshType('T');

    return result;
  }

  public void updateFormTopIndex() {
    if (getForm() != null) {
      getForm().SetTableTopIndex();
    }
  }

  private void computeRecord() throws Exception {
    Record record = getDataview().getCurrRec();
    if ((record != null) && (record.getMode() == DataModificationTypes.INSERT)) {
      record.setComputed(false);
      getDataview().currRecCompute(false);
    } else {
      // if has local data
      if (getTask().getDataviewManager().getHasLocalData()) {
        getDataview().currRecCompute(false);
      }
    }
  }

  public final void updateIncludes() throws Exception {
    getDataview().setIncludesFirst(getPositionCache().getIncludesFirst());
    getDataview().setIncludesLast(getPositionCache().getIncludesLast());
  }

  public final void resetFirstDv() {
    getDataview().resetFirstDv();
  }

  /**
   * update recMode of the current record and its dataview ctrls to insert
   * 
   * @throws Exception
   */
  public final void setInsertModeToCurrentRecord() throws Exception {
    Assert.assertTrue(getTask().getMode() == 'C');
    Record record = getDataview().getCurrRec();
    record.setMode(DataModificationTypes.INSERT);
    getDataview().currRecCompute(false); // compute the mode of each dataview control
  }

  /**
   * Check if there are records in the dataview, if not enable the adding of records
   * if auto fill allowed
   * 
   * @throws Exception
   */
  public ReturnResultBase updateEmptyDataview() throws Exception {
    // if the dataview doesn't have any records and it has a main table
    ReturnResultBase result = new ReturnResult();

    if ((getPositionCache().getCount() == 0) && ((DataView) getTask().DataView()).HasMainTable()) {
      getDataview().moveToEmptyDataviewIfAllowed();
      if (!getDataview().isEmptyDataview()) {
        if (getTask().checkProp(PropInterface.PROP_TYPE_ALLOW_CREATE, true)) {
          if (getTask().getMode() != 'C') {
            getTask().setOriginalTaskMode('C');
            getTask().setMode('C');
            getDataview().getCurrRec().setMode(DataModificationTypes.INSERT);
            getDataview().getCurrRec().setNewRec();
          }
          getTask().enableCreateActs(true);
        } else {
          result = new ReturnResult(MsgInterface.RT_STR_NO_RECS_IN_RNG);
        }
      }
    } else {
      getDataview().setEmptyDataview(false);
    }
    return result;
  }

  public final void updateTopIndex(int topIndex) {
    getDataview().setTopRecIdx(topIndex);
  }

  public final void invalidate() throws Exception {
    getDataview().clear();
    getDataviewManager().reset();
  }

  public final void invalidateView() throws Exception {
    if (getForm() != null) {
      // zero the table space
      getForm().SetTableItemsCount(0, true);
    }
  }

  public final void setCurrentRecord(int id) throws Exception {
    int idx = getDataview().getRecIdx(id);
    if (idx != -1) {
      setCurrentRecordByIdx(idx);
    } else if (getDataview().getSize() > 0) {
      setCurrentRecordByIdx(0);
    }
  }

  public final IRecord getCurrentRecord() throws Exception {
    return getDataview().getCurrRec();
  }

  public final void setCurrentRecordByIdx(int idx) throws Exception {
    if (idx >= 0) {
      getDataview().setCurrRecByIdx(idx, false, true, false, Integer.MIN_VALUE);
    }
  }

  public final void setLinkReturnValue(IDataviewHeader dataviewHeader, IRecord record, boolean linkSuccess, boolean recompute) throws Exception {

    ((LocalDataviewHeader) dataviewHeader).setReturnValue(record, linkSuccess, recompute);
  }

  public final void initLinkFields(IDataviewHeader dataviewHeader, IRecord record) throws Exception {

    ((LocalDataviewHeader) dataviewHeader).initLinkFields(record);
  }

  /**
   * @param record - the IRecord to set as computed.
   */
  public final void setComputed(IRecord record) {
    ((Record) record).setComputed(true);
  }

  /**
   * 
   * @return - the record modified due to write operation.
   */
  public final Record getModifiedRecord() {
    return getDataview().GetModifiedRecord();
  }

  /**
   * update the task's dataview after updating (write operation) the opv with modified records
   * 
   * @param success - result of the write log operation
   * @throws Exception
   */
  public final void updateDataviewAfterModification(boolean success) throws Exception {
    IRecordsTable modRecordTbl = getDataview().getModifiedRecordsTab();
    Record record = getModifiedRecord();
    if (success) {
      // clear record's modes after a successful update
      record.clearMode();
      record.clearFlagsHistory();
      record.clearFlagsForRealOnly(Record.FLAG_MODIFIED_ATLEAST_ONCE);
      getTask().setTransactionFailed(false);
    }
    // remove all modified records from modifiedRecordsTbl,
    // after update or failed rollback
    modRecordTbl.IRemoveAll();

    if (!success) {
      getDataview().handleLocalDataError();
    }
  }

  /**
   * prepare for one or more transactions (under the same txn log)
   * 
   * @throws Exception
   */
  public final void prepareForModification() throws Exception {
    // reset the stop execution flag before the first transaction
    ClientManager.getInstance().EventsManager().setStopExecution(false);
    getTask().setTransactionFailed(false);
  }

  /**
   * fetch the first record
   * 
   * @return the first record
   */
  public final IRecord getFirstRecord() {
    return getDataview().getRecByIdx(0);
  }

  public final boolean getInLocalDataviewCommand() {
    return getDataview().getInLocalDataviewCommand();
  }

  public final void setInLocalDataviewCommand(boolean value) {
    getDataview().setInLocalDataviewCommand(value);
  }

  public final void updateDBViewSize() {
    getDataview().setDBViewsize(getDataview().getSize());
  }

  /**
   * Adds dcValues to dcValuesCollection and a mapping between the DcValues object to its range.
   * 
   * @param dcValues the {@link DcValues} to add.
   * @param dcValuesRange the range
   */
  public void addDcValues(DcValues dcValues, DataControlRangeDataCollection dcValuesRange) {
    this.getDataview().addDcValues(dcValues);
    this.getDataviewManager().mapDcValues(dcValuesRange, dcValues.getId());
  }

  /**
   * @param dcValuesRange The range of the DcValues we are looking for.
   * @return DcValues object that was created when the associated control was read.
   */
  public DcValues getDcValues(DataControlRangeDataCollection dcValuesRange) {
    DcValues dcValues;
    RefObject<Integer> refId = new RefObject<Integer>(0);
    if (this.getDataviewManager().tryGetDcValuesIsByRange(dcValuesRange, refId)) {
      int id = refId.argvalue;
      dcValues = this.getDataview().getDcValues(id);
    } else {
      dcValues = null;
    }
    return dcValues;
  }

  /**
   * Updates DcValues's id in the DC values collection of IRecord.
   * 
   * @param dcValues the {@link DcValues} to apply to the current record.
   * @param controlId the control id to which to bind the {@link DcValues}
   * @param record The IRecord object.
   */
  public void applyDcValues(DcValues dcValues, IRecord record, int controlId) {
    record.addDcValuesReference(controlId, dcValues.getId());
    getTask().setDataControlValuesReference(controlId, dcValues.getId());
  }

}

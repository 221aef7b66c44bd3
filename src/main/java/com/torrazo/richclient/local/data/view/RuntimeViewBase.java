package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValues;
import com.torrazo.richclient.local.data.view.boundaries.ViewBoundaries;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.Hashtable;

/**
 * Base runtime data view
 * 
 * 
 */
public class RuntimeViewBase {
    /**
     * Constant for flag mainView
     */
    public static final int MAIN_VIEW_ID = -1;

    /**
     * reference to local dataview manager
     */
    private LocalDataviewManager localDataviewManager;

    /**
     * runtime current values
     */
    private FieldValues currentValues = new FieldValues();
    /**
     * runtime old values
     */
    private FieldValues oldValues = new FieldValues();

    /**
     * maps index of db fields to index of record fields. key - index in data view, value - index in record
     */
    protected Hashtable<Integer, Integer> fieldIndexInRecordByIndexInView = new Hashtable<Integer, Integer>();
    /**
     * maps index of record fields to index of db fields. key - index in record, value - index in data view
     */
    protected Hashtable<Integer, Integer> fieldIndexInViewByIndexInRecord = new Hashtable<Integer, Integer>();

    /**
     * boundaries manager
     */
    private ViewBoundaries viewBoundaries = new ViewBoundaries();

    public RuntimeViewBase() {
        viewBoundaries.setRuntimeViewBase(this);
    }

    /*
     * @return data synchronizer of current context
     */
    public final DataviewSynchronizer getDataviewSynchronizer() {
        return getLocalDataviewManager().getDataviewSynchronizer();
    }

    /**
     * get local data view
     * 
     * @return
     */
    public LocalDataviewManager getLocalDataviewManager() {
        return localDataviewManager;
    }

    /**
     * set local data view
     */
    public final void setLocalDataviewManager(LocalDataviewManager value) {
        localDataviewManager = value;
    }

    public FieldValues getCurrentValues() {
        return currentValues;
    }

    public FieldValues getOldValues() {
        return oldValues;
    }

    /**
     * returns the index in record for an index in current view
     * 
     * @param indexInView
     * @return
     */
    public final int GetFieldIndexInRecordByIndexInView(int indexInView) {
        return fieldIndexInRecordByIndexInView.get(indexInView);
    }

    /**
     * returns the index in current view for an index in record
     * 
     * @param indexInRecord
     * @return
     */
    public int getFieldIndexInViewByIndexInRecord(int indexInRecord) {
        return fieldIndexInViewByIndexInRecord.get(indexInRecord);
    }

    /**
     * @return the viewBoundaries
     */
    public final ViewBoundaries getViewBoundaries() {
        return viewBoundaries;
    }

    /**
     * indicates if current task or new created view have a locate
     * 
     * @return
     */
    public boolean getHasLocate() {
        return getViewBoundaries().getHasLocate() || getLocalDataviewManager().getHasUserLocates();
    }

    /**
     * map record field to data view field
     * 
     * @param field
     * @param indexInRecordView
     */
    public void mapFieldDefinition(final IFieldView field, final int indexInRecordView) {

        // add field to data view
        int indexInView = currentValues.add(new FieldValue());

        // create map between index in record view (RecordDefinition) and data view (DataViewDefinition)
        fieldIndexInRecordByIndexInView.put(indexInView, indexInRecordView);

        // create map between index in data view(DataViewDefinition) and record view (RecordDefinition)
        fieldIndexInViewByIndexInRecord.put(indexInRecordView, indexInView);
    }

    /**
     * copy current values to record
     * 
     * @param record
     * @throws Exception
     */
    public final void copyValues(final IRecord record) throws Exception {

        for (int i = 0; i < getCurrentValues().getCount(); i++) {

            // get the corresponding field index in the new record
            int indexInRecord = fieldIndexInRecordByIndexInView.get(i);

            record.setFieldValue(indexInRecord, getCurrentValues().isNull(i), (String) getCurrentValues().getValue(i));
        }
    }

    /*
     * keep the record's old values and make it the current record of the dataview synchronizer
     */
    public GatewayResult fetch(final IRecord record) throws Exception {
        record.setOldRec();
        // set the current record in the dataview synchronizer
        getDataviewSynchronizer().setCurrentRecord(record.getId());

        return new GatewayResult();
    }

    /*
     * default implementation returns an empty result
     */
    public GatewayResult fetchCurrent(final IRecord record) throws Exception {
        return new GatewayResult();
    }

}

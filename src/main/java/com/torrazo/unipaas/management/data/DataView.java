package com.torrazo.unipaas.management.data;

import android.util.SparseArray;

import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.unipaas.management.tasks.Task;

public abstract class DataView
{
   protected FieldsTable _fieldsTab; 
   protected MgTreeBase _mgTree;
   protected Task _task;
   public static final int SET_DISPLAYLINE_BY_DV = 0x80000000;
   private boolean _emptyDataview;
	
	public abstract int getSize();
	public abstract boolean isEmpty();
	public abstract IRecord getRecByIdx(int idx);
	public abstract IRecord getCurrRec() throws Exception;
	
	protected boolean _includesFirst;
	protected boolean _includesLast;


	protected SparseArray<DcValues> _dcValsCollection;
	private DcValues _emptyChoice; // returned for the empty dcRef
	private DcValues _emptyChoiceForVectors;

	// ///////////////////////////////////////////////////////////////////////////
	public DataView() {
		_dcValsCollection = new SparseArray<DcValues>();
		_emptyChoice = new DcValues(true, false);
		_emptyChoiceForVectors = new DcValues(true, true);
	}


	// ////////////////////////////////////////////////////////////////////////////
	public abstract void setCurrRecByIdx(int idx, boolean isSorting, boolean bRefresh, boolean saveChanges, int topRecIdx) throws RecordOutOfDataViewException,Exception;
	public abstract int getCurrRecIdx() throws Exception;

	// ////////////////////////////////////////////////////////////////////////////
	// adds a record to the data view and to the data source (Task)
	//
	// param addAtEnd - indicates if to add the record at the end
	// (sorted/non-sorted)
	// param addUnderParent - indicates if to add the record under parent
	// - in case of subform
	// in relative mode
	//
	// return the index of the created record
	public abstract int addRecord(boolean addAtEnd, boolean addUnderParent) throws Exception;

	// ////////////////////////////////////////////////////////////////////////////
	public void fillHeaderData() throws Exception {
		_fieldsTab.fillData(this);
	}

	// ////////////////////////////////////////////////////////////////////////////
	public FieldDef getField(int fieldId) {
		if (_fieldsTab != null)
			return _fieldsTab.getField(fieldId);
		else {
			Events.writeExceptionToLog("in DataView.getField(int): There is no fieldsTab object");
			return null;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setMgTree(MgTreeBase mgTree) {
		_mgTree = mgTree;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public boolean isEmptyDataview() {
		return _emptyDataview;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void setEmptyDataview(boolean isEmptyDataview) {
		this._emptyDataview = isEmptyDataview;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public boolean IncludesFirst() {
		return this._includesFirst;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public boolean IncludesLast() {
		return this._includesLast;
	}
	
	// ////////////////////////////////////////////////////////////////////////////
    // the base data view keeps no top record index
	public void setTopRecIdx(int topRecIdx){}
	
	public int getTopRecIdx()
    {
        return 0;
    }

	// ////////////////////////////////////////////////////////////////////////////
	public ITask getTask() {
		return _task;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// return the dcValues object that has the supplied id.
	// param dcId -- the id
	public DcValues getDcValues(int dcId) {
		return (dcId == DcValues.EMPTY_DCREF) ? getEmptyChoice() : _dcValsCollection.get(dcId);
	}

	// ////////////////////////////////////////////////////////////////////////////
	public DcValues getEmptyChoice() {
		return this._emptyChoice;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public DcValues getEmptyChoiceForVectors() {
		return this._emptyChoiceForVectors;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public FieldsTable getFieldsTab() {
		return _fieldsTab;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public boolean dataviewBoundriesAreChanged(boolean orgIncludesFirst, boolean orgIncludesLast) {
		boolean includesFirstChanged = orgIncludesFirst != IncludesFirst();
		boolean includesLastChanged = orgIncludesLast != IncludesLast();

		return includesFirstChanged || includesLastChanged;
	}

	/**
	 * @param requestedRecordIndex
	 *            The index of the requested record
	 * @return returns the real index in the record collection
	 */
	public abstract int getRecIdx(int requestedRecordIndex);
}

package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.ObjectReferencesCollection;
import com.torrazo.util.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

public class RecordsTable implements IRecordsTable {
	public static final int REC_NOT_FOUND = -1;

	private Record _serverCurrRec; // holds the current record as came from the
									// server
	private int _initialCurrRecId = Integer.MIN_VALUE; // id of the record
														// marked as current,

	// if it exists in the server's response

	private ArrayList<Record> _records = new ArrayList<Record>(); // an ArrayList 
																  //which holds the records
	private Hashtable _hashTab = new Hashtable(100, 0.7f);
	private boolean _useLinkedList; // indicates if we need to use a linked list
									// implementation for the records table

	// the number of created records via insert operations
	private int _insertedRecordsCount;

	/**
	 * constructor of class RecordsTable
	 */
	protected RecordsTable(boolean useLinkedList) {
		_useLinkedList = useLinkedList;
		_insertedRecordsCount = Integer.MIN_VALUE; // initial value
	}

	protected char fillData(DataView dataview, char insertAt) throws Exception {
		char taskRefreshType = 'N'; // 'N' - none, 'C' - one-record current
									// 'F' - full-task refresh, 'T' - one-record
									// top

		Record LastRecord = null;
		boolean ServerSentRecs = false;

		_insertedRecordsCount = 0;
		_initialCurrRecId = Integer.MIN_VALUE;

		String foundTagName = ClientManager.getInstance().getParser().getNextTag();
		while (foundTagName != null && foundTagName.equals("rec")) {
			Record record = new Record(dataview);
			// fill data + security
			boolean isCurrRec = record.fillData();

			if (isCurrRec && !dataview.HasMainTable()) {
				ObjectReferencesCollection firstDcRefs = record.getDcRefs();
				try {
					for (int i = 0; i < getSize(); i++) // reference
						// normalization: all
						// references are
						// same
						getRecByIdx(i).setDcRefs(firstDcRefs);
				} finally {
					firstDcRefs.dispose();
				}
			}

			// set records mode to NOMOD
			if (isCurrRec) {
				// do not set change mode for rec inputted by server in NEW mode
				if (dataview.getTask().getMode() != 'C'){
					// every record that comes from server must set old
					record.setOldRec();
				}
				_initialCurrRecId = record.getId(); // initialize the initial
													// current record Id
				_serverCurrRec = record.replicate();

				if (taskRefreshType == 'N')
					taskRefreshType = 'C';
				else
					taskRefreshType = 'F';
			} else {
				record.setOldRec();
				taskRefreshType = 'T';
			}

			Record foundRec = getRecord(record.getId()); // get rec by id
			if (foundRec != null) // record is found by this id
			{
				boolean updated = foundRec.getUpdated();
				boolean modified = foundRec.getModified();
				boolean computed = foundRec.isComputed();
				Record prevRec = foundRec.getPrevRec();
				Record nextRec = foundRec.getNextRec();

				foundRec.setSameAs(record, false);		
				foundRec.setPrevRec(prevRec);
				foundRec.setNextRec(nextRec);
				foundRec.setComputed(computed);
				
				if (modified)
					foundRec.setModified();
				if (updated)
					foundRec.setUpdated();
			} else {
				insertRecord(insertAt, record);
				if (isCurrRec && dataview.getTask().getMode() == 'C')
					// in new mode the current record is marked as inserted
					record.setMode(DataModificationTypes.INSERT);
				
				record.setComputed(true);
			}

			foundTagName = ClientManager.getInstance().getParser().getNextTag();
			if (!isCurrRec)
				LastRecord = record;

			ServerSentRecs = true;
		}
		// create replicas of the last sent record to fill up the chunk
		for (int i = 0; !dataview.HasMainTable() && LastRecord != null && i < (dataview.getChunkSize() - 1); i++) {
			Record RecordN = new Record(dataview);
			// set not only values but security and references also 
			RecordN.setSameAs(LastRecord, false, LastRecord.getId() + i + 1);
			RecordN.setOldRec();
			addRec(RecordN);
		}

		// if none of the records were flagged as current, it is possible that
		// there were no records
		// from the server or it is Task with main table
		if (_initialCurrRecId == Integer.MIN_VALUE) {
			if (ServerSentRecs)
				_serverCurrRec = null;
			else if (dataview.getCurrRec() != null)// no records on server
				// replicate last one
				_serverCurrRec = dataview.getCurrRec().replicate();
			else
				_serverCurrRec = null;

		}

		return taskRefreshType;

	}

	void insertRecord(char insertAt, Record record) {
		if (insertAt == 'B') {
			_insertedRecordsCount++;
			insertRecord(record, 0);
		} else
			addRec(record);
	}

	protected void buildXML(FieldsTable fieldsTab, StringBuilder message, boolean skipCurrRec, int currRecId) throws Exception {
		for (int i = 0; i < _records.size(); i++) {
			Record rec = _records.get(i);
			
			// handle only records that should be sent to the server
			if (!rec.getSendToServer())
				continue;

			// skip the current record when requested
			if (skipCurrRec && rec.getId() == currRecId)
				continue;
			
			// for an inserted record, temporarily link it to a previous record
			// that is not NEW and is sent to the server
			Record orgPrevRec = rec.getPrevRec();
			Record prevRec = orgPrevRec;
			while (prevRec != null && (prevRec.getMode() == DataModificationTypes.INSERT || !prevRec.getSendToServer()) 
					&& rec.getMode() == DataModificationTypes.INSERT)  {
				int recIdx = getRecIdx(prevRec.getId());
				if (recIdx <= i && recIdx != -1 && prevRec.getSendToServer())
					break;
				prevRec = prevRec.getPrevRec();
				rec.setPrevRec(prevRec);
			}
				
			rec.buildXML(message, false);

			if (prevRec != orgPrevRec)
				rec.setPrevRec(orgPrevRec);
		}
	}

	
	protected Record getRecord(int id) {
		Integer hashKey = id;
		Record rec = (Record) _hashTab.get(hashKey);
		return rec;
	}

	/**
	 * return the record index of a given data record
	 * 
	 * @return -1 on error, otherwise the record index
	 */
	public int getRecIdx(int id) {
		int i = -1;
		Record rec = getRecord(id);
		if (rec != null)
			i = _records.indexOf(rec);

		return i;
	}

	protected Record getRecByIdx(int idx) {
		Record record;

		if (idx >= 0 && idx < _records.size())
			record = _records.get(idx);
		else {
			Logger.getInstance().writeDevToLog("in RecordsTable.getRecByIdx() index out of bounds: " + idx);
			record = null;
		}

		return record;
	}

	protected void removeAll() {
		_records.clear();
		_hashTab.clear();
	}

	protected int getSize() {
		return _records.size();
	}

	int getInsertedRecordsCount() {
		return _insertedRecordsCount;
	}

	protected void setInsertedRecordsCount(int insertRecordsCount) {
		_insertedRecordsCount = insertRecordsCount;
	}

	protected int getInitialCurrRecId() {
		return _initialCurrRecId;
	}

	protected void addRecord(Record rec) {
		if (_records.indexOf(rec) < 0)
			addRec(rec);
	}

	private void addRec(Record rec) {
		if (_useLinkedList && _records.size() > 0) {
			// set the previous record as the last record and link the new
			// record to the last record
			Record last = _records.get(_records.size() - 1);
			last.setNextRec(rec);
			rec.setPrevRec(last);
		}

		_records.add(rec);
		_hashTab.put(rec.getHashKey(), rec);
	}

	protected void insertRecord(Record rec, int idx) {
		if (_useLinkedList) {
			// link the previous record to the new record
			if (idx > 0) {
				Record prev = _records.get(idx - 1);
				rec.setPrevRec(prev);
				prev.setNextRec(rec);
			}

			// link the following rec to the new record
			if (idx != _records.size()) {
				Record next = _records.get(idx);
				rec.setNextRec(next);
				next.setPrevRec(rec);
			}
		}

		_records.add(idx, rec);

		_hashTab.put(rec.getHashKey(), rec);
	}

	protected void removeRecord(int recIdx) throws Exception {
		if (recIdx < 0 || recIdx >= _records.size())
			throw new Exception("in RecordsTable.removeRecord(): invalid index: " + recIdx);

		Record rec = _records.get(recIdx);

		// delete the record
		if (_useLinkedList) {
			// link the neighbors records to ignore the deleted record
			if (recIdx > 0) {
				Record neighborRec = _records.get(recIdx - 1);
				neighborRec.setNextRec(rec.getNextRec());
			}

			if (recIdx + 1 < _records.size()) {
				Record neighborRec = _records.get(recIdx + 1);
				neighborRec.setPrevRec(rec.getPrevRec());
			}
		}

		_hashTab.remove(rec.getHashKey());
		_records.remove(recIdx);
	}

	protected void removeRecord(Record rec) throws Exception {
		int recIdx = _records.indexOf(rec);
		if (recIdx >= 0)
			removeRecord(recIdx);
	}

	private void MemberwiseClone(RecordsTable rep) {
		rep._insertedRecordsCount = _insertedRecordsCount;
		rep._initialCurrRecId = _initialCurrRecId;
		rep._useLinkedList = _useLinkedList;
		rep._hashTab = _hashTab;
		rep._records = _records;
	}
	
	protected RecordsTable replicate() throws Exception {
		RecordsTable rep;
		try {
			rep = (RecordsTable) clone();
		} catch (CloneNotSupportedException e) {
			rep = new RecordsTable(_useLinkedList);
			MemberwiseClone(rep);
		}

		rep._records = new ArrayList();
		rep._hashTab = new Hashtable(100, 0.7f);

		for (int i = 0; i < _records.size(); i++) {
			Record current = _records.get(i).replicate();
			rep._records.add(current);
			rep._hashTab.put(current.getHashKey(), current);
		}
		
		return rep;
	}

	protected Record getServerCurrRec() {
		return _serverCurrRec;
	}

	protected void zeroServerCurrRec() {
		_serverCurrRec = null;
	}			
	@Override
	public int IGetSize() {
		return getSize();
	}
	@Override
	public Record IGetRecByIdx(int idx) {
		return getRecByIdx(idx);
	}
	@Override
	public  void IRemoveAll() {
		removeAll();
		
	}
	
}

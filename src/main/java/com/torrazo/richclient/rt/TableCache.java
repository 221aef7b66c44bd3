/*
 * Keeps a client-side copy of a cached table: field definitions, keys and records, all read from
 * the shared XML parser by fillData. Loading is lazy. SortTable calls Load, which asks
 * TableCacheManager.loadTable to fetch the content and parse it into this table, and then marks
 * the table loaded. Fetch finds nothing until then. _currSortKey and _currSortDir remember the
 * last sort, so repeated lookups with the same key and direction skip the sorting.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.data.Key;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.util.HeapSort;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class TableCache {
	private FieldsTable _fldTab;
	private String _tableUId;
	private String _tableIdent;
	private ArrayList<Key> _keys; // keys of cached table
	private ArrayList<Record> _records; // all records of cached table
	private int _currSortKey;
	private char _currSortDir;
	private boolean _isLoaded; // is the table data loaded

	protected TableCache(String tableId) {
		_tableUId = tableId;
		_keys = new ArrayList<Key>();
		_records = new ArrayList<Record>();
		_isLoaded = false;
	}

	public FieldsTable getFieldsTab() {
		return _fldTab;
	}

	private void setFieldsTab(FieldsTable table) {
		_fldTab = table;
	}

	protected void setTableIdent(String ident) {
		// The first value sets the identifier for good. A later, different value is only logged
		// and not applied.
		if (_tableIdent == null)
			_tableIdent = ident;
		else if (!_tableIdent.equals(ident))
			Logger.getInstance()
					.writeExceptionToLog(
							"in TableCache.setTableIdent() already set and table identifier  does not match");
	}

	// unserialize table data
	protected void fillData() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();

		fillAttributes(parser);
		while (initInnerObjects(parser, parser.getNextTag()))
			;
	}

	// copy table attributes - their values to the TableInfo object
	private void fillAttributes(XmlParser parser) throws Exception {
		String currAttrName = "";
		String currAttrValue = "";
		ArrayList<String> tokensVector;
		int i;
		int index; // index in parsed string

		index = parser.getXMLdata().indexOf(">", parser.getCurrIndex());

		// -1 means the start tag has no closing '>', and then no attribute is read.
		if ((index == -1) || (index >= parser.getXMLdata().length())) {
			Logger.getInstance().writeExceptionToLog("in TableCache.fillAttributes() out of string bounds");
			return;
		}

		parser.add2CurrIndex(parser.getXMLsubstring(index).indexOf("cachedTable")
				+ "cachedTable".length());
		// The tokens come out as names and values in turn, which is why the loop steps by two.
		tokensVector = XmlParser.getTokens(parser.getXMLsubstring(index), "\"");
		for (i = 0; i < tokensVector.size(); i = i + 2) {
			currAttrName = tokensVector.get(i);
			currAttrValue = tokensVector.get(i + 1);

			if (currAttrName.equals("id")) {
				// The incoming id is kept if it is contained in the current id; otherwise it
				// replaces _tableUId and the mismatch is logged.
				if (_tableUId.indexOf(currAttrValue) == -1) // set table id
				{
					_tableUId = currAttrValue;
					Logger.getInstance().writeExceptionToLog(
							"in TableCache.fillAttributes() table unique id does not match");
				}
			} else if (!currAttrName.equals("name")) {
				if (currAttrName.equals("tid")) {
					// This expects _tableIdent to be already set through setTableIdent.
					if (!_tableIdent.equals(currAttrValue)) {
						_tableIdent = currAttrValue;
						Logger.getInstance().writeExceptionToLog(
								"in TableCache.fillAttributes() table identifier id does not match");
					}
				} else
					Logger.getInstance().writeExceptionToLog(
							"in TableCache.fillAttributes() unrecognized attribute: " + currAttrName);
			}
		}

		index++;// assumed to be ">"
		// index pointed at the tag's '>', so the cursor now sits just after the start tag.
		parser.setCurrIndex(index);
	}

	// copy table inner object fields and linked records - their values to the TableInfo object
	private boolean initInnerObjects(XmlParser parser, String foundTagName) throws Exception {
		// Any non-null tag, closing and unknown ones included, returns true. So the fillData loop
		// ends only when getNextTag returns null.
		boolean result = false;
		Key current;
		if (foundTagName != null) // data on this level
		{
			if (foundTagName.equals("fldh")) {
				// Each fldh element replaces the fields table with a freshly parsed one.
				setFieldsTab(new FieldsTable());
				getFieldsTab().fillData();
			} else if (foundTagName.equals("key")) // keys of the table
			{
				// Key and Record are built with this table and read their own element from the
				// shared parser.
				current = new Key(this);
				current.FillData();
				_keys.add(current);
			} else if (foundTagName.equals("records")) {
				parser.setCurrIndex(parser.getXMLdata().indexOf(">",
						ClientManager.getInstance().getParser().getCurrIndex()) + 1); // jump to end of
																		// start tag of <records>
			} else if (foundTagName.equals("/records")) {
				parser.setCurrIndex2EndOfTag(); // jump to index after end tag of </records>
			} else if (foundTagName.equals("/cachedTable")) {
				parser.setCurrIndex2EndOfTag(); // jump to index after end tag of </cachedTable>
			} else if (foundTagName.equals("rec")) {
				Record current1 = new Record(this);
				current1.fillData();
				_records.add(current1);
			}
			result = true;
		}
		return result;
	}

	protected String GetTableUniqueId() {
		return _tableUId;
	}

	protected String GetTableCommonIdentifier() {
		return _tableIdent;
	}

	public int GetCurrSortKey() {
		return _currSortKey;
	}

	/**
	 * Linear search that returns the first key with the given id, or null when none matches.
	 */
	public Key GetKeyById(int keyId) {
		Key retVal = null;
		for (int i = 0; i < _keys.size(); i++)
			if (_keys.get(i).GetKeyId() == keyId) {
				retVal = _keys.get(i);
				return retVal;
			}
		return retVal;
	}

	private void Load() throws Exception {
		if (!_isLoaded) {
			// If loadTable throws, _isLoaded stays false and the next call tries again.
			ClientManager.getInstance().getTableCacheManager().loadTable(_tableUId);
			_isLoaded = true;
		}
	}

	// sort the table records
	protected void SortTable(int sortKeyId, char dir) throws Exception {
		int i;
		Record[] recordsArr; 
		if (!_isLoaded)
			Load();
		// Sorting happens only when the key or direction differs from the last sort.
		if ((sortKeyId != _currSortKey) || (dir != _currSortDir)) {
			_currSortDir = dir;
			_currSortKey = sortKeyId;
			recordsArr = new Record[_records.size()];
			for (i = 0; i < _records.size(); i++)
				recordsArr[i] = _records.get(i);

			// The records are sorted through a copied array. 'D' reverses whatever order HeapSort
			// gave, and then the list is refilled in that order.
			HeapSort.sort(recordsArr);
			if (_currSortDir == 'D')
				ReverseVector(recordsArr);

			for (i = 0; i < _records.size(); i++)
				_records.set(i, recordsArr[i]);
		}
	}

	// returns record if exists, else null
	protected Record Fetch(ArrayList<Boundary> loc) throws Exception {
		// With no boundaries, the first record in the current order is the answer, or null when
		// the table is empty.
		boolean checkLoc = (loc.size() != 0);

		if (_isLoaded) {
			if (!checkLoc) {
				Record currRec = ((_records.size() != 0) ? _records.get(0) : null);
				return currRec;
			}

			for (int i = 0; i < _records.size(); i++) {
				Record currRec = _records.get(i);
				// Returns the first record, in the current sort order, that passes every boundary.
				if (validateRec(currRec, loc))
					return currRec;
			}
		}
		return null;
	}

	private static boolean validateRec(Record currRec, ArrayList<Boundary> rangeCond)
			throws Exception {
		boolean res = true;
		for (int i = 0; i < rangeCond.size(); i++) {
			Boundary currCnd = rangeCond.get(i);
			// Each boundary checks its cache column's value and null flag, and the first failure
			// stops the scan.
			if (!currCnd.checkRange(currRec.getFieldValue(currCnd.getCacheTableFldId()),
					currRec.isNull(currCnd.getCacheTableFldId()))) {
				res = false;
				break;
			}
		}

		return res;
	}

	// reverse vector elements
	protected void ReverseVector(Object[] array) {
		// Swaps from both ends toward the middle. For a length of 5 it swaps 0 with 4 and 1 with
		// 3, and index 2 stays put.
		int right = array.length - 1;
		int left = 0;

		while (left < right) {
			final Object tmp = array[left];
			array[left] = array[right];
			array[right] = tmp;
			left++;
			right--;
		}
	}
}

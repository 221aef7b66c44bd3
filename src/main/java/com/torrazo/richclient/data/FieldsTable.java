package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class FieldsTable extends com.torrazo.unipaas.management.data.FieldsTable {

	/** record main index in the fields table */
	private int _rmIdx;
		
	/** indicates if recompute was done on the server */
	private boolean _serverRcmpDone;
	
	/** record main size in the fields table */
	private int _rmSize = -1;
	
	public FieldsTable() {
		super();
	}
	
	/**
	 * read from the xml the fields data to the table 
	 */
	public void fillData() throws Exception {

		XmlParser parser = ClientManager.getInstance().getParser();
		while (initFields(parser.getNextTag())) {
			//no actions needed inside this loop
		}
	}
	
	/**
	 * read one field from xml to the fields table
	 * @param foundTagName
	 * @return true if a field was read
	 * @throws Exception
	 */
	private boolean initFields(String foundTagName) throws Exception {
		
		boolean result = false;
		if (foundTagName != null) {
			if (foundTagName.equals("fldh")) {
				FieldDef field = initField();
				_fields.add(field);
				result = true;
			}
		}
		return result;
	}
	/**
	 * create a Field object and fill it with data
	 */
	@Override
	protected FieldDef initField(com.torrazo.unipaas.management.data.DataView dataview) throws Exception {
		Field field = new Field((DataView)dataview, _fields.size());
		field.fillData();
		return field;
	}


	protected FieldDef initField() throws Exception {
		FieldDef field = new FieldDef(_fields.size());
		field.fillData();
		return field;
	}

	public int getRMSize() {
		return (_rmSize == -1) ? _fields.size() : _rmSize;
	}

	public int getRMIdx() {
		return _rmIdx;
	}

	public void setRMPos(int rms, int idx) {
		
		if ( rms < 0 && _rmSize != -1){
			Logger.getInstance().writeExceptionToLog("in FieldsTable.setRMSize(): illegal record main size: " + rms);
		}
		else if (_rmSize >= 0){
			Logger.getInstance().writeExceptionToLog("in FieldsTable.setRMSize(): record main size already set !");
		}
		else {
			_rmSize = rms;
			_rmIdx = idx;
		}
	}

	/**
	 * get length of a field 
	 */
	protected int getSizeOfField(int id) {

		int size;
		FieldDef fld = getField(id);

		if (fld != null) {
			size = fld.getSize();
		}
		else {
			Logger.getInstance().writeExceptionToLog("FieldTable.GetSizeOfField() field id: " + id);
			size = 0;
		}
		return size;
	}

	/**
	 * get a field type
	 */
	protected StorageAttribute_Class.StorageAttribute getType(int id) {
		return getField(id).getType();
	}

	/**
	 * This method invalidate all the fields in the table.
	 * 
	 * @param forceInvalidate: if false, field will be invalidated only if it's "real+assigned" or "assigned";
	 *                         otherwise will always be invalidated (assuming flags were cleaned)
	 * @param clearFlags: if true will clean the invalid flags from fields that were invalidated
	 * @throws Exception 
	 */
	public void invalidate(boolean forceInvalidate, boolean clearFlags) throws Exception{
		for (FieldDef tmpfield : _fields)
		{
			Field field = (Field)tmpfield; 			
			field.invalidate(forceInvalidate, clearFlags);					 
		}			
	}


	public void takeValsFromRec() throws Exception{
		for (FieldDef tmpfield : _fields)
		{
			Field field = (Field)tmpfield; 				
			field.takeValFromRec();
		}
	}
	
	
	/**
	 * Returns true if recompute was done on the server.
	 * 
	 * @return
	 */
	public boolean serverRcmpDone(){
		return _serverRcmpDone;
	}
	
	/**
	 * Set the flag if recompute was done on the server.
	 * 
	 * @param val
	 */
	public void setServerRcmp(boolean val){
		_serverRcmpDone = val;
	}


	public ArrayList<Field> getLinkFields(int lnkId){
		
		ArrayList<Field> linkedFields = new ArrayList<Field>();		
		
		for (FieldDef tmpfield : _fields)
		{
			Field field  = (Field)tmpfield;
			if (field.getDataviewHeaderId() ==  lnkId)
				linkedFields.add(field);							
		}
		return linkedFields;
	}
			
	
	/**
	 * Resets all fields recompute.
	 */
	public void resetRecomp() {
		for (FieldDef tmpfield : _fields)
			((Field) tmpfield).setRecompute(null);
	}

}

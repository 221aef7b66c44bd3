package com.torrazo.richclient.data;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;

/**
 * 
 * Extends Record object: sets its fields either from the parsed history data or from the current record
 * of the dataview. The values passed in the history are deserialized according to the given list of
 * destination db fields.
 */
public class RecordForDataViewToDataSource extends Record {

	// field values, indexed like the record's fields
	private Object[] _fieldsData;
	private ArrayList<DBField> destinationColumnList;	// db fields matching the field values passed in the history, in order
	
	
	/**
	 * 	
	 * @param dvOrTableCache either a dataview or a tablecache object
	 * @param destinationColumnList dbfields for history
	 * @throws Exception 
	 */
	public RecordForDataViewToDataSource(Object dvOrTableCache, ArrayList<DBField> destinationColumnList) throws Exception {
		super(dvOrTableCache);
		_fieldsData = new Object[this.getFieldsTab().getSize()]; //contains as many entries as the record has (based on the dataview\tablecache object)   			
		this.destinationColumnList = destinationColumnList;		
	}				
	
	/**
	 * get a fields value according to a given index
     * @param fldIdx
	 * @return objects value, or null if the index is out of range
	 */
	final public Object getFieldVal(int fldIdx)	{
		
		Object val = null;	
		
		if(fldIdx >= 0 && fldIdx < _fieldsData.length)
			val = _fieldsData[fldIdx];
	
		return val;
	}


	/**
	 * Fills the fields data and flags: a field whose value was passed is deserialized from the input
	 * according to the next destination db field; otherwise its default value or the value from the
	 * dataview's current record is used.
	 *  
	 * @param fldValInBytes
	 * @param recFlags
	 */
	@Override
	protected void fillFieldsData(byte [] fldValInBytes, String recFlags) throws Exception {
		int from, size, parsedLen = 0, i, j;
		boolean valueNotPassed;
		int fromToConnectIndex = 0;
			
		from = getFromFldIdx(false);
		size = getSizeFld(false);

		i = from;
		for (j = 0; j < size; j++, i++) {
			FieldDef fld = getFieldsTab().getField(i);

			// get field flags
			if ((byte)recFlags.charAt(j) == '.') 	_flags[i] = 0;
			else if ((byte)recFlags.charAt(j) == '/')  _flags[i] = FLAG_NULL;
			else
			{
				String tmp= recFlags.substring(j*2, (j*2)+2) ;
				_flags[i] = (byte)DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmp, 16);
			}
			
			// mark that value of the field was not passed
			if (FLAG_VALUE_NOT_PASSED == (byte) (_flags[i] & FLAG_VALUE_NOT_PASSED)) valueNotPassed = true;
			else valueNotPassed = false;
									
			_flags[i] = (byte)(_flags[i] & (byte)(~FLAG_VALUE_NOT_PASSED)); // switch off 6-th bit
			_flagsHistory[i] = _flags[i];

			Object value = null;
			 
			if (valueNotPassed)
			{
				/* if field has a default value then we have to assign it to the field */
				if (FLAG_NULL == (byte) (_flags[i] & FLAG_NULL))
					value =  fld.getDefaultValue();				
		    	else value =  _dataview.getCurrRec().getFieldValue(i);			
			}
			else {
				DBField dbField = destinationColumnList.get(fromToConnectIndex++);

				RefObject<Integer> tempRef_parsedLen = new RefObject<Integer>(parsedLen);
				value =  com.torrazo.unipaas.management.data.Record.deSerializeItemVal(fldValInBytes, StorageAttribute_Class.StorageAttribute.forValue(dbField.getAttr()), dbField.getLength(), dbField.getStorage(),
											tempRef_parsedLen);
				parsedLen = tempRef_parsedLen.argvalue;						
			}
			_fieldsData[i] = value;						
		}
			
		try {
			setInitialFldVals(false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}	

}

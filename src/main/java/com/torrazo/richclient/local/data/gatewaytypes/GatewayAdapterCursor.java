package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

import java.util.ArrayList;

public class GatewayAdapterCursor
{
	/**
	 * table of ranges
	 */
	private ArrayList<RangeData>			ranges;
	public DbSqlRange	SqlRng;
	
	//previous record values - used to support best fetch
	private FieldValues oldRecord;

	/**
	 * if set - this is a joined cursor
	 */
	public ArrayList<JoinTbl>				JoinTbl;

	
	private CursorType cursorType;
	
	public char JoinType;

	private CursorDefinition definition;
	
	private FieldValues currentRecord;


	/**
	 * @return the definition
	 */
	public CursorDefinition getDefinition() {
		return definition;
	}

	/**
	 * @param definition
	 *            the definition to set
	 */
	public void setDefinition(CursorDefinition definition) {
		this.definition = definition;
	}
	
	/**
	 * @return the cursorType
	 */
	public CursorType getCursorType()
	{
		return cursorType;
	}

	/**
	 * @param cursorType
	 *            the cursorType to set
	 */
	public void setCursorType(CursorType cursorType)
	{
		this.cursorType = cursorType;
	}

	public ArrayList<RangeData> getRanges()
	{
		return this.ranges;
	}

	public void setRanges(ArrayList<RangeData> ranges)
	{
		this.ranges = ranges;
	}

	/**
	 * values of current record fields
	 */
	public FieldValues getCurrentRecord()
	{
		return currentRecord;
	}

	public void setCurrentRecord(FieldValues currentRecord)
	{
		this.currentRecord = currentRecord;
	}

	//used to support best fetch
	public FieldValues getOldRecord() {
		return oldRecord;
	}

	//used to support best fetch
	public void setOldRecord(FieldValues oldRecord) {
		this.oldRecord = oldRecord;
	}

	
	public GatewayAdapterCursor(CursorDefinition _definition) 
	{
		definition = _definition;
		currentRecord = new FieldValues();

		ranges = new ArrayList<RangeData>();
		JoinTbl = new ArrayList<JoinTbl>();
		oldRecord = new FieldValues();
		
		//init each field for current and old record
		for (DBField field : definition.getFieldsDefinition() )
		{
			currentRecord.add(new FieldValue());
			oldRecord.add(new FieldValue());			
		}	
	}

	// takes DBField and returns its index
	// if not exist, returns -1
	public int getFieldIndex(DBField field)
	{
		for (int index=0; index < definition.getFieldsDefinition().size(); index++) 
			if (field == definition.getFieldsDefinition().get(index))
				return index;
		return -1;
	}

}

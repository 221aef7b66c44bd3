package com.torrazo.unipaas.management.data;

import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds a collection of field definitions that belongs to the same record.
 */
public abstract class FieldsTable
{
	protected ArrayList<FieldDef> _fields;

	/**
	 * Get the field by given index.
	 * 
	 * @param idx
	 * @return null if not found
	 */
	public FieldDef getField(int idx)
	{
		FieldDef fld = null;

		if (idx >= 0 && idx < _fields.size())
			fld = _fields.get(idx);

		return fld;
	}

	// get the number of fields
	public int getSize()
	{
		return _fields.size();
	}

	public FieldsTable()
	{
		_fields = new ArrayList<FieldDef>();
	}

	/**
	 * Create and fill all the field and from xml tag the descriptions of this collection.
	 */
	public void fillData(DataView dataview) throws Exception
	{
		while (initInnerObjects(Manager.getParser().getNextTag(), dataview));
	}
	
	/**
	 * Initialize the inner objects. Initialize and pushes inner fields info.
	 */
	public boolean initInnerObjects(String foundTagName, DataView dataview) throws Exception
	{
		boolean result = false;
		 
		if (foundTagName != null)
		{		
			if (foundTagName.equals("fldh"))
			{
				FieldDef field = initField(dataview);
				_fields.add(field);
			} 
			else if (foundTagName.equals("dvheader")) {
				Manager.getParser().setCurrIndex(
						Manager.getParser()
								.getXMLdata()
								.indexOf(
										">",
										Manager.getParser().getCurrIndex())
								+ 1);
			}
			else if (foundTagName.equals("/dvheader"))
			{
				Manager.getParser().setCurrIndex2EndOfTag();
				return false;
			}
			else
			{
				Events.writeExceptionToLog("There is no such tag in FieldsTable. Insert else if to FieldsTable.initInnerObjects for " + foundTagName);
				return false;
			}
			
			result = true;
		}

		return result;
	}

	/**
	 * Get the field by given name.
	 * 
	 * @param fldName
	 * @return null if not found
	 */
	public FieldDef getField(String fldName)
	{
		FieldDef fld;

		for (Iterator<FieldDef> iter = _fields.iterator(); iter.hasNext();)
		{
			fld = iter.next();
			String currName = fld.getVarName();
			if (currName.equals(fldName))
			{
				return fld;
			}
		}

		return null;
	}

	/**
	 * Create a new field and fill it from xml.
	 */
	protected abstract FieldDef initField(DataView dataview) throws Exception;
	
}

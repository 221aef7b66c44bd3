/*
 * Keeps a record's field values in a list ordered by position. Each indexed accessor reads or
 * changes the FieldValue in that slot, and an index outside the list throws
 * IndexOutOfBoundsException.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import java.util.ArrayList;
import java.util.List;

public class FieldValues
{
	ArrayList<FieldValue> fields = new ArrayList<FieldValue> ();

	
	//stores fields data
	public List<FieldValue> getFields()
	{
		return fields;
	}


	public FieldValue get(int index)
	{
		return fields.get(index);
	}

	public int add(FieldValue value)
	{
		fields.add(value);
		// Returns the new element's position; for example, the first add gives 0 and the third
		// gives 2.
		return fields.size() - 1;
	}

	public void setValue(int index, Object value)
	{
		fields.get(index).setValue(value);
	}

	public Object getValue(int index)
	{
		return fields.get(index).getValue();
	}

	public void setNull(int index, boolean isNull)
	{
		fields.get(index).setIsNull(isNull);
	}

	public boolean isNull(int index)
	{
		return fields.get(index).getIsNull();
	}

	public int getCount()
	{
		return fields.size();
	}
}

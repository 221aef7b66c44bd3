/*
 * Lists the kinds of data view command, each with a fixed integer code, and maps codes back to
 * constants. Each constant's constructor registers itself in a SparseArray, so forValue(5) returns
 * EXECUTE_LOCAL_UPDATES and a code with no constant returns null.
 */
package com.torrazo.richclient.local.data;

import android.util.SparseArray;

public enum DataViewCommandType
{
	INIT(0),
	CLEAR(1),
	PREPARE(2),
	FIRST_CHUNK(3),
	RECOMPUTE_UNIT(4),
	EXECUTE_LOCAL_UPDATES(5),
	INIT_DATA_CONTROL_VIEWS(6),
	FETCH_ALL(7),
	OPEN_TRANSACTION(8),
	CLOSE_TRANSACTION(9),
	SET_TRANSACTION_STATE(10),
	ADD_USER_RANGE(11),
	RESET_USER_RANGE(12),
	DB_DISCONNECT(13),
	ADD_USER_LOCATE(14),
	RESET_USER_LOCATE(15),
	ADD_USER_SORT(16),
	RESET_USER_SORT(17),
	DATAVIEW_TO_DATASOURCE(18),
	DB_DELETE(19);
	
	private int intValue;
	private static SparseArray<DataViewCommandType> mappings;
	private static SparseArray<DataViewCommandType> getMappings()
	{
		// The map is created on first use because the enum constants are built before any static
		// field initializer would run. A field initializer would therefore come too late for the
		// constructors' put calls and would replace the filled map.
		if (mappings == null)
		{
			synchronized (DataViewCommandType.class)
			{
				if (mappings == null)
				{
					mappings = new SparseArray<DataViewCommandType>();
				}
			}
		}
		return mappings;
	}

	private DataViewCommandType(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	public static DataViewCommandType forValue(int value)
	{
		return getMappings().get(value);
	}
}

/*
 * Three sync modes, each tied to an int code and found from that code through a shared SparseArray
 * table.
 */
package com.torrazo.util.Logging;

import android.util.SparseArray;

public enum LogSyncMode
{
	SESSION(1),
	FLUSH(2),
	MESSAGE(3);

	private static SparseArray<LogSyncMode> mappings;
	/**
	 * Created on demand because enum constants are built before other static fields are
	 * initialised, and each constant registers itself from its constructor.
	 */
	private static SparseArray<LogSyncMode> getMappings() 
	{ 
		if (mappings == null) 
		{
			synchronized (LogSyncMode.class) 
			{
				if (mappings == null) 
				{
					mappings = new SparseArray<LogSyncMode>();
				}
			}
		}
		return mappings;
	}

	private int intValue;
	LogSyncMode(int value) 
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue() {
		return intValue;
	}

	public static LogSyncMode forValue(int value) 
	{
		// Returns null for a code that no constant has, for example 4.
		return getMappings().get(value);
	}   
}

/*
 * Lists cursor modes with fixed integer codes and maps a code back to its constant through a
 * lookup table that each constant fills as it is built.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum CursorMode
{
	ONLINE(1), BATCH(2), UNKNOWN(3);

	private int intValue;
	private static SparseArray<CursorMode> mappings;

	private static SparseArray<CursorMode> getMappings()
	{
		if (mappings == null)
		{
			synchronized (CursorMode.class)
			{
				if (mappings == null)
				{
					mappings = new SparseArray<CursorMode>();
				}
			}
		}
		return mappings;
	}

	private CursorMode(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for a code that has no constant; for example, forValue(4) gives null.
	 */
	public static CursorMode forValue(int value)
	{
		return getMappings().get(value);
	}
}

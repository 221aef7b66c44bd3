/*
 * Lists cursor property flags as power-of-two codes, plus one combined code, and finds a constant
 * again from its integer code.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum CursorProperties
{
	/**
	 * CURSOR_LOCK's code 7 is the sum of UPDATE, DELETE and INSERT (1+2+4). forValue(7) therefore
	 * returns CURSOR_LOCK, but another combination such as 3 returns null.
	 */
	UPDATE(1), DELETE(2), INSERT(4), CURSOR_LOCK(7), KEY_CHECK(8), START_POS(16), READ_BLOBS(32), DIR_REVERSED(64), CURSOR_LINK(128), LOCATE_CURSOR(256), DUMMY_FETCH(
			512), SYNC_DATA(1024), PRE_LOAD_VIEW_ARR_FETCH(2048), CLIENT_LINK_GET_CURR(4096);

	private int intValue;
	private static SparseArray<CursorProperties> mappings;

	private static SparseArray<CursorProperties> getMappings()
	{
		if (mappings == null)
		{
			synchronized (CursorProperties.class)
			{
				if (mappings == null)
				{
					mappings = new SparseArray<CursorProperties>();
				}
			}
		}
		return mappings;
	}

	private CursorProperties(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	public static CursorProperties forValue(int value)
	{
		return getMappings().get(value);
	}
}

/*
 * Names the cursor kinds, one regular and several that take part in a join, each with an integer
 * code and a reverse lookup by code.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum CursorType
{
    REGULAR(1), JOIN(2), PART_OF_JOIN(3), MAIN_PART_OF_JOIN(4), PART_OF_OUTER(5);

    private int intValue;
    private static SparseArray<CursorType> mappings;

    /**
     * The table is created on first use because each constant registers itself from its
     * constructor, and those constructors run before any static initializer. The field has no
     * initializer, so the entries are not wiped afterwards.
     */
    private static SparseArray<CursorType> getMappings()
    {
        if (mappings == null)
        {
            synchronized (CursorType.class)
            {
                if (mappings == null)
                {
                    mappings = new SparseArray<CursorType>();
                }
            }
        }
        return mappings;
    }

    private CursorType(int value)
    {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue()
    {
        return intValue;
    }

    public static CursorType forValue(int value)
    {
        return getMappings().get(value);
    }
}

/*
 * Maps each range kind to an int code and back: each constructor records its constant in a
 * SparseArray keyed by that code, so forValue(2) yields RANGE_MIN_MAX and an unknown code yields
 * null.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum RangeType
{
    RANGE_NO_VAL (0),        // no range
    RANGE_PARAM (1),         // parameter range
    RANGE_MIN_MAX (2);        // min max range

    private int intValue;
    private static SparseArray<RangeType> mappings;
    
    /**
     * The map is created lazily here because enum constants are built before the enum's other
     * static initializers run.
     */
    private static SparseArray<RangeType> getMappings()
    {
        if (mappings == null)
        {
        	synchronized(RangeType.class)
        	{
        		if(mappings == null)
        			mappings = new SparseArray<RangeType>();
        	}
        }
        return mappings;
    }
    
    private RangeType(int value)
    {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue()
    {
        return intValue;
    }
    
    public static RangeType forValue(int value)
    {
        return getMappings().get(value);
    }
}

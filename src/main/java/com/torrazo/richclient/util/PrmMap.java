/*
 * Wraps a string-keyed HashMap; get returns null for a missing key, and subclasses work on the map
 * directly through the protected values field.
 */
package com.torrazo.richclient.util;

import java.util.HashMap;

public class PrmMap<TValue>
{
    protected HashMap<String, TValue> values;
    
    public PrmMap()
    {
        values = new HashMap<String, TValue>();
    }

    public TValue get(String key)
    {
        return values.containsKey(key) ? values.get(key) : null;
    }
    
    public void set(String key, TValue value)
    {
        values.put(key, value);
    }
    
    public void remove(String key)
    {
        values.remove(key);
    }
}

package com.torrazo.richclient.util;

import java.util.HashMap;

public class PrmMap<TValue>
{
    protected HashMap<String, TValue> values;
    
    public PrmMap()
    {
        values = new HashMap<String, TValue>();
    }

    public TValue get(String s)
    {
        return values.containsKey(s) ? values.get(s) : null;
    }
    
    public void set(String s, TValue v)
    {
        values.put(s, v);
    }
    
    public void remove(String s)
    {
        values.remove(s);
    }
}

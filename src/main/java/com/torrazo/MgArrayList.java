/*
 * Raw ArrayList whose setSize pads with null entries or truncates to the requested size;
 * ensureCapacity is overridden with an empty body.
 */
package com.torrazo;

import java.util.ArrayList;

public class MgArrayList extends ArrayList
{

    @Override
    public final void ensureCapacity(int Size)
    {}

    public final void setSize(int Size)
    {
        while (size() < Size)
        {
            add(null); // pad the list with nulls
        }

        if (size() > Size)
        {
            removeRange(Size, size());
        }
    }
}

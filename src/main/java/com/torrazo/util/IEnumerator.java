/*
 * Declares a cursor over objects: advance, read the current one, restart.
 */
package com.torrazo.util;

public interface IEnumerator
{
    Object getCurrentObject ();
    boolean moveNext();
    void reset();
}

/*
 * Mutable holder that lets a method hand a value back to its caller by assigning argvalue.
 */
package com.prirara.java.elemnts;

public final class RefObject<T> {		
	public RefObject(T refarg)
    {
        argvalue = refarg;
    }
	public T argvalue;
}

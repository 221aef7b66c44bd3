/*
 * Widens an int to a long read as unsigned: -1 becomes 4294967295.
 */
package com.prirara.java.elemnts;

public class MathHelper {
	   public static long unsignedIntToSignedLong(int x)
	    {
	        return x&0xffffffffL;
	    }
}

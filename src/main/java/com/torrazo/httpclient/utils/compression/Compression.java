/*
 * Declares an empty class holding only a no-argument constructor.
 */
package com.torrazo.httpclient.utils.compression;

public class Compression {
	
	public Compression() {
		
	}
	
}

/*
 * Checked exception thrown by the local commands processor when a required file is missing from
 * the cache.
 */
package com.torrazo.richclient.local;

public class LocalSourceNotFoundException extends Exception {
	
	public LocalSourceNotFoundException(String msg) {
		super(msg);
	}

}

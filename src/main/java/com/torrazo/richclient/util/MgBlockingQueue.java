/*
 * Contract for adding elements and blocking until one is available.
 */
package com.torrazo.richclient.util;

public interface MgBlockingQueue {
	
	boolean offer(Object o) throws Exception;
	void put(Object o) throws Exception;
	void waitForElement(); 

}

package com.torrazo.util;

/** 
 * A predicate that tests an object and returns true or false. 
 */
public interface Predicate<T> {

	  /** 
	   * Tests the input object and returns true or false. 
	   */
	  boolean invoke(T t) throws Exception;

	}

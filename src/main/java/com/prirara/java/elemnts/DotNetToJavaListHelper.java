/*
 * Filters a list by a predicate, keeping matching elements in their original order.
 */
package com.prirara.java.elemnts;

import com.torrazo.util.Predicate;

public class DotNetToJavaListHelper {
	/**
	 * Builds a new ArrayList. An exception from the predicate stops the scan and propagates.
	 */
	public static<T> java.util.List<T> findAll(Predicate<T> pr,java.util.List<T> current_list) throws Exception{
		  java.util.List<T> return_List=new java.util.ArrayList<T>();

		 for (T temp : current_list) {
		  if(pr.invoke(temp)) {
		     return_List.add(temp);
		  }
		}
		 
		return return_List;
	}
}

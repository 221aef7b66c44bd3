/*
 * Casts to a type when possible, and otherwise returns null, including for a null object.
 */
package com.prirara.java.elemnts;

public class DotNetToJavaOperandHelper {


	 
	  public static <T> T as(Class<T> classType, Object obj) { 
	    return classType.isInstance(obj) 
	      ? classType.cast(obj) 
	      :        null;    
	  }

}

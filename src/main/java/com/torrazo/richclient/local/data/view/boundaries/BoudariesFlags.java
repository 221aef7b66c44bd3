/*
 * Maps each flag to a fixed integer and back: each constant adds itself to a shared SparseArray as
 * it is built, so forValue can look it up.
 */
package com.torrazo.richclient.local.data.view.boundaries;

import android.util.SparseArray;

public enum BoudariesFlags
{
    NONE(0), RANGE(1), LOCATE(2);

 private static SparseArray<BoudariesFlags> mappings;
 
 private static SparseArray<BoudariesFlags> getMappings()
 {
	if(mappings == null)
	{
	    synchronized(BoudariesFlags.class)
	       {
	        if(mappings == null)
	        {
	         mappings = new SparseArray<BoudariesFlags>();
	        }
	       } 
	}
	
     return mappings; 
 }

 private int intValue;
 
 BoudariesFlags(int value) 
 {
     intValue = value;
     getMappings().put(value, this); 
 }

 public int getValue() 
 { 
	     return intValue; 
 } 

 public static BoudariesFlags forValue(int value) 
 { 
     // Returns null for an integer with no constant, such as 3.
     return getMappings().get(value); 
 }
}

package com.torrazo.util;

import android.net.Uri;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.NameValueCollection;
import com.prirara.java.elemnts.RefObject;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class Misc {
	
  /**
   * Writes the exception description to the given print stream.
   * @param throwable 
   */
  public static void WriteStackTrace(Exception throwable, PrintStream printStream){
	  try {
		printStream.write(throwable.toString().getBytes());
	} catch (IOException e) {
		e.printStackTrace();
	}
	  
	  printStream.flush();
  }

	/**
	 * Returns a string representing a Collection.
	 * The string representation consists of a list of the collection's elements in the order they are returned by its iterator,
	 * enclosed in [] brackets.
	 * Indices are omitted for collections implementing elements by index access (such as lists) and the list is shown as "[ e1, e2, ... , em]".
	 * Indices are included for collections implementing elements by key access (such as dictionaries, etc.), 
	 * for such collections the list is is shown as "{ c1=d1, c2=d2, ... , cm=dm}".
	 *
	 * @param c The collection to be converted.
	 */
	public static String CollectionToString(Collection c) {

		StringBuilder s = new StringBuilder();

		if (c != null)
		{
			ArrayList l = new ArrayList(c);
			int index;
			boolean isDictionary = ((c instanceof BitSet) || (c instanceof Hashtable) || (c instanceof Map) || (c instanceof NameValueCollection));

			for (index = 0; index < l.size(); index++)
			{
				if (l.get(index) == null)
				{
					s.append("null");
				}
				else
				{
					// Get index and / or key and append '=' sign
					if (isDictionary)
					{
						isDictionary = true;
						if (c instanceof NameValueCollection)
							s.append(((NameValueCollection)c).GetKey(index));
								
						s.append("=");
					}
					
					// Get element value
					if (isDictionary)
					{
						if (c instanceof NameValueCollection)
							s.append(((NameValueCollection)c).GetValue(index,0));	
					}
					else
						s.append(l.get(index));
				}

				// Separate elements with ','
				if (index < l.size() - 1)
					s.append(", ");
			}

			// Enclose list in appropriate brackets
			if (isDictionary && !(c instanceof ArrayList))
			{
				s.insert(0, '{');
				s.append('}');
			}
			else
			{
				s.insert(0, '[');
				s.append(']');
			}
		}
		else // (c == null)
		{
			s.insert(0, "null");
		}

		return s.toString();
	}

	/**
	 * This method converts a byte array to sbyte array and vice-versa
	 */
	public static short[] ToSByteArray(byte[] bytearray){
		short[] sbytearray = null;
		if (bytearray != null){
			sbytearray = new short[bytearray.length];
			for (int index = 0; index < bytearray.length; index++){
				sbytearray[index] = (short)bytearray[index];
			}
			return sbytearray;
		}
		return sbytearray;
	}

	/**
	 * This method converts a byte array to sbyte array and vice-versa
	 */
	public static byte[] ToByteArray(byte[] sbytearray){
		byte[] bytearray = null;
		if (sbytearray != null){
			bytearray = new byte[sbytearray.length];
			for (int index = 0; index < sbytearray.length; index++){
				bytearray[index] = sbytearray[index];
			}
			return bytearray;
		}
		return bytearray;
	}

	/**
	 * This method compares two Byte arrays.
	 */
	public static boolean CompareByteArray(byte[] sourcearray, byte[] destinationarray, int numberofbytes){
		boolean compare = false;
		if (sourcearray.length >= numberofbytes && destinationarray.length >= numberofbytes){
			for (int index = 0; index < numberofbytes; index++){
				if (sourcearray[index] != destinationarray[index])
					return compare;
			}
			compare = true;
		}
		return compare;
	}

	/**
	 * Unsigned right shift.
	 * x >> y  Shifts x right by y bits maintaining the sign bit (arithmetic shift).
	 * For negative numbers the high-order bits filled with the sign bit are compensated
	 * by adding (2 << ~y), which gives the same result as x >>> y.
	 */
	public static int URShift(int number, int bits) 
	{
		if (number >= 0)
			return number >> bits;
		else
			return (number >> bits) + (2 << ~bits);
	}
	
	public static boolean isWebURL(String sAssemblyName, String forwardSlash) {
		// The URL should start with HTTP(S) or with '?'
		return ((DotNetToJavaStringHelper.StartWithIgnoreCase(sAssemblyName, "http")|| (sAssemblyName.startsWith("?"))));
	}
	
	public static Uri createURI(String s) {
		assert(!DotNetToJavaStringHelper.isNullOrEmpty(s));
		Uri u = null;
		
		try {
			u = Uri.parse(s);
		} catch (RuntimeException e) {
			if (s.indexOf(':') == -1 && !s.startsWith("\\"))
				s = "http://" + s;
			
			try {
				u = Uri.parse(s);
			} catch (RuntimeException e1) {
				throw e1;
			}
		}
		return u;
	}
	
	/**
	 * Returns the current system time in milliseconds, shifted by a fixed offset.
	 */
	
	public static long getSystemMilliseconds(){
		
		return System.currentTimeMillis() - 621355968l;
		
	}
	
	public static void arrayResize(RefObject<Byte[]> var, int newSize) { 
		int i;
		Byte[] newArray = new Byte[newSize];
		for (i = 0; (i < var.argvalue.length) && (i < newSize); i++) {
			newArray[i] = var.argvalue[i];
		}
		var.argvalue = newArray;
	}
	
	public static boolean CompareIntArrays(int[] arr1, int[] arr2)
	{ 
	    boolean result =true;
	    if (arr1 == arr2)
	        result = true;
	    else if (arr1 == null || arr2 == null || arr1.length != arr2.length)
	        result = false;
	    else
	    {
	        for (int iCtr = 0; iCtr < arr1.length; iCtr++) { 
	          if (arr1[iCtr] == arr2[iCtr]) 
                result = true;
	          else { 
	            result = false;
	            break;
	          } 
	        }
	    } 

	    return result;
	}

	
	/**
	 * This functions creates a comma sepaerated string out of an array of integers
	 */
	public static String GetCommaSeperatedString(final int[] intArray)
	{
		String temp = "";
		for (final int val: intArray) {
		    temp += Integer.toString(val) + ",";
		}
		char sep = ',';
		temp =  DotNetToJavaStringHelper.trimEnd(temp, sep);
		return temp;
	}
	
	/**
	 * This functions converts a comma separated string into an Array of integers
	 * Each item in the string must represent a number
	 */
	public static int[] GetIntArray(String s)
	{
	    int[] intArray = null;
		if (!DotNetToJavaStringHelper.isNullOrEmpty(s))
		{
		  String []sArray = s.split("[,]", -1);
		  intArray = new int[sArray.length];
		  for (int iCtr = 0; iCtr < sArray.length; iCtr++)
		  {
			assert(!DotNetToJavaStringHelper.isNullOrEmpty(sArray[iCtr]));
		    intArray[iCtr] = Integer.parseInt(sArray[iCtr]);
		  }
		}
		return intArray;
	}
	
	public static void markGuiThread()
	{		
		Thread.currentThread().setName("MG_GUI_THREAD");
	}
	
	public static boolean isGuiThread()
	{		
		return (Thread.currentThread().getName() != null && Thread.currentThread().getName().equals("MG_GUI_THREAD"));
	}
	
	public static void markWorkThread()
	{		
		Thread.currentThread().setName("MG_WORK_THREAD");
	}
	
	public static boolean isWorkThread()
	{
		return (Thread.currentThread().getName() != null && Thread.currentThread().getName().equals("MG_WORK_THREAD"));
	}
	
	public static void markTimerThread()
	{		
		Thread.currentThread().setName("MG_TIMER_THREAD");
	}
	
	public static boolean isTimerThread()
	{
		return (Thread.currentThread().getName() != null && Thread.currentThread().getName().equals("MG_TIMER_THREAD"));
	}
	
}

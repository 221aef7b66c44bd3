package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
* holds information for cursor current location
*/
public class DbPos
{
 boolean isZero;
 byte []pos;
 public byte[] getPos() 
 {
		return pos;
 }
 public void setPos(byte[] pos) 
 {
		this.pos = pos;
 }
 
 public DbPos(boolean isZero)
 {
	 if (isZero)
		 setZero();
 }
 public DbPos() {}
 
 public DbPos Clone()
 {
	 DbPos copy = new DbPos(isZero);
	 
	 if (!isZero()) // no data to copy if isZero is true
		 copy.set(pos);

	 return copy;
 }
 
 public byte[] get()
 {
	 return pos;
 }
 
 public boolean isZero()
 {
	 return isZero;
 }
 
 public void setZero()
 {
	 isZero = true;			
 }
 
 public void set(byte [] byteArray)
 {
	 pos = new byte[byteArray.length];
	 
	 for (int i=0; i<byteArray.length; i++)
		 pos[i] = byteArray[i];
	 
	 isZero = false;
 }
 
 public void alloc(int length)
 {
	 pos = new byte[length];
	 isZero = true; 
 }	
 
 @Override
 public boolean equals(Object obj) 
 {
	 if (!(obj instanceof DbPos))
		 return false;

	 boolean result = true;
	 DbPos objPos = (DbPos)obj;
	 
	 // same instance is always equal
	 if (super.equals(obj) == false)
	 {
		 if (isZero != objPos.isZero) // both should be zero
			 result = false;
		 else
		 {
			 if (isZero == false) // both are not zero
			 {
				 if (pos.length == objPos.pos.length) // total elements in both are equal
				 {
					 // check if all the element data is equal
					 for (int i=0;i<pos.length;i++)
					 {
						 if (pos[i] != objPos.pos[i]) // if the element data is not equal
						 {
							 result = false; // return false;
							 break;
						 }
					 }
				 }
				 else  // both are not zero but the size is not equal
					 result = false;
			 }
			 else // both are zero
				 result = true;
		 }
	 }
	 
	 return result;
 }
 
 @Override
 public int hashCode() {
	 if (isZero)
		 return 0; // all zero positions are equal
	 return Arrays.hashCode(pos);
 }
 
 /**	 
  * converting byte array to String
  */
 @Override
 public String toString() {
	
	 String str=null;
	 try {
		if(isZero)
			str="Zero"; 
		else	
		str = new String(pos,0,pos.length,Xml.Encoding.US_ASCII.toString());
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	 return str;
 }
}

/*
 * Holds one key with an ordered list of string values; get_Value joins them with commas, set_Value
 * replaces them all with one value, and add appends another.
 */
package com.prirara.java.elemnts;

import java.util.ArrayList;

public class NameValue {
	String _Key;
	ArrayList<String> _Value=new ArrayList<String>();
	public String get_Value() {
		StringBuilder ReturnValue=new StringBuilder("");
		for( String Item:_Value){
			if (ReturnValue.length()>0)
			{
				ReturnValue.append(",");
				
			}
			ReturnValue.append(Item);
		}
		return ReturnValue.toString();
	}
	public String get(int index){
		// An index past the end gives an empty string instead of throwing, but a negative index
		// still reaches ArrayList.get and throws.
		return index<_Value.size()?_Value.get(index):"";
	}
	public void set_Value(String value) {
		_Value.clear();
		this._Value.add(value);
	}
	public void add(String value) {		
		this._Value.add(value);
	}
	public String get_Key() {
		return _Key;
	}
	public void set_Key(String key) {
		this._Key = key;
	}
	
}

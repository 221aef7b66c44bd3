/*
 * Keeps NameValue entries in insertion order and finds them by key with a linear scan using equals
 * on each stored key, so an entry whose key is null makes any key lookup throw. set replaces an
 * entry's values and add appends to them, and both create the entry when the key is missing.
 * Lookups that miss return null from get(String) but an empty string from GetValue(String,int).
 */
package com.prirara.java.elemnts;

import java.util.ArrayList;

public class NameValueCollection extends ArrayList<NameValue> {
	
	/**
	 * Copies references only, so both collections share the same NameValue objects and a change
	 * through one shows in the other.
	 */
	public NameValueCollection(NameValueCollection ListToCopy){
		for(NameValue Item:ListToCopy){
			add(Item);
		}
	}

	public NameValueCollection() {
		
	}

	public String[] AllKeys(){
		String[] ReturnValue=new String[size()];
		for(int Index=0;Index<size();Index++)
			ReturnValue[Index]=GetKey(Index);
		return ReturnValue;
		
	}
	public String GetKey(int index)
	{
		return get(index).get_Key();
	}
	public String get(String Key) {
		for(NameValue CurValue:this){
			if (CurValue.get_Key().equals(Key)){
				return CurValue.get_Value();
			}
		}
		return null;
	}
	public String GetValue(int index,int Valueindex) {
		return get(index).get(Valueindex);
	}
	
	public void  set(String Key,String Value) {
		for(NameValue CurValue:this){
			if (CurValue.get_Key().equals(Key)){
				CurValue.set_Value(Value);
				return;
			}
		}
		NameValue NewItem=new NameValue();
		NewItem.set_Key(Key);
		NewItem.set_Value(Value);
		add(NewItem);
	}
	public void remove(String Key) {
		for(NameValue CurValue:this){
			if (CurValue.get_Key().equals(Key)){
				// Breaks right after removing, because continuing the for-each over the changed
				// list would throw ConcurrentModificationException; only the first matching entry
				// goes.
				remove(CurValue);
				break;
			}
		}
	}
	public ArrayList<NameValue> KeySet() {
		// Returns this collection itself, so changes made through the result change the
		// collection.
		return this;
	}
	public void add(String key,String value) {
		for( NameValue CurValue:this){
			if (CurValue.get_Key().equals(key)){
				CurValue.add(value);
				return;
			}
		}
		NameValue NewItem=new NameValue();
		NewItem.set_Key(key);
		NewItem.set_Value(value);
		add(NewItem);

	}
	public String GetValue(String Key, int valueindex) {
		for( NameValue CurValue:this){
			if (CurValue.get_Key().equals(Key)){
				return CurValue.get(valueindex);
			}
		}
		return "";
	}

}

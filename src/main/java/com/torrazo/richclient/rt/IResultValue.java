package com.torrazo.richclient.rt;

import com.torrazo.util.StorageAttribute_Class;

/**
 * Objects which store evaluated return value, implements this
 * interface.
 */
public interface IResultValue {
	
	public void setResultValue(String value, StorageAttribute_Class.StorageAttribute type);
}

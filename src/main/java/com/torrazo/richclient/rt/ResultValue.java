/*
 * Holds a result string together with its storage type. setResultValue, the IResultValue entry
 * point, sets both in one call, and both stay null until it or the setters run.
 */
package com.torrazo.richclient.rt;

import com.torrazo.util.StorageAttribute_Class;

public class ResultValue implements IResultValue {
	private String value;
	private StorageAttribute_Class.StorageAttribute type;

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		value = newValue;
	}

	public StorageAttribute_Class.StorageAttribute getType() {
		return type;
	}

	public void setType(final StorageAttribute_Class.StorageAttribute value) {
		type = value;
	}

	@Override
	public void setResultValue(String result, StorageAttribute_Class.StorageAttribute type) {
		setValue(result);
		setType(type);
	}

}

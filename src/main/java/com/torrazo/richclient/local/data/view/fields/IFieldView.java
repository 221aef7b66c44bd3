/*
 * Exposes the Field members that the optimized dataview needs, so that code can work on fields
 * without depending on Field directly. FieldAdaptor implements it by delegation, and FieldsBuilder
 * produces lists of it.
 */
package com.torrazo.richclient.local.data.view.fields;

import com.torrazo.richclient.rt.Boundary;
import com.torrazo.util.StorageAttribute_Class;

/** 
 * Interface that exposes all methods from the required field that should be used in the optimized dataview implementation.
 * 
 */
public interface IFieldView {
	
	public boolean getIsVirtual();
	public boolean getIsLink();
	public int getDataviewHeaderId();
	public int getId();
	public int getIndexInTable();
	public int getLength();
	public boolean getIsEventHandlerField();	
	public Boundary getRange();
	public Boundary getLocate();
	public StorageAttribute_Class.StorageAttribute getStorageAttribute();
	public String getPicture();
	/**
	 * Implementations may throw checked exceptions from compute and from the current-record reads.
	 */
	public void compute(boolean recompute) throws Exception;
	public String getValueFromCurrentRecord() throws Exception;
	public boolean getIsNullFromCurrentRecord() throws Exception;
	
	public boolean getShouldCheckRangeInCompute();
	public boolean getAsReal();
	/**
	 * Declares no checked exception, so implementations must wrap any failure in an unchecked one.
	 */
	public void takeValFromRec();
	public boolean getHasInitExpression();
}

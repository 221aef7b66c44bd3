/*
 * Wraps a single Field so that callers can use it through IFieldView. Each interface method
 * forwards to the wrapped Field, sometimes under a different name: the length comes from getSize,
 * the storage attribute from getType, and the locate boundary from the public Locate member.
 * setField must be called before any other method, because every getter goes through getField().
 */
package com.torrazo.richclient.local.data.view.fields;

import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.rt.Boundary;
import com.torrazo.util.StorageAttribute_Class;

/**
 * class that implements IFieldView interface on top of a Field
 * 
 */
public class FieldAdaptor implements IFieldView {
	/**
	 * Stays null until setField is called, and any delegating method called before then throws
	 * NullPointerException.
	 */
	private Field field; 
	
	public final Field getField() {
		return field;
	}
	public final void setField(Field value) {
		this.field = value;
	}
	
	@Override
	public final boolean getIsVirtual() {
		return getField().IsVirtual();
	}
	@Override
	public final boolean getIsLink() {
		return getField().isLinkField();
	}
	@Override
	public final int getDataviewHeaderId() {
		return getField().getDataviewHeaderId();
	}
	@Override
	public final int getId() {
		return getField().getId();
	}
	@Override
	public final Boundary getRange() {
		return getField().getRange();
	}
	@Override
	public final Boundary getLocate() {
		// Reads the Field's public Locate member directly, because no getter is called for it.
		return getField().Locate;
	}
	@Override
	public final StorageAttribute_Class.StorageAttribute getStorageAttribute() {
		return getField().getType();
	}
	@Override
	public String getPicture() {
		return getField().getPicture();
	}
	@Override
	public final void compute(boolean recompute) throws Exception {
		getField().compute(recompute);
	}	
	@Override
	public final String getValueFromCurrentRecord() throws Exception { 
		// Passes false to Field.getValue and returns whatever String it gives back.
		return getField().getValue(false);
	}
	@Override
	public boolean getIsNullFromCurrentRecord() throws Exception {
		return getField().isNull();
	}
	@Override
	public final boolean getShouldCheckRangeInCompute() {
		return getField().getShouldCheckRangeInCompute();		
	}
	@Override
	public final boolean getAsReal() {
		// True for every non-virtual field, and for a virtual field only when VirAsReal() is true;
		// for example, virtual with VirAsReal false gives false.
		return getField().VirAsReal() || !getIsVirtual();
	}
	@Override
	public boolean getIsEventHandlerField() {
		return getField().getIsEventHandlerField();
	}	
	@Override
	public int getLength() {
		// The interface's length is the Field's size.
		return getField().getSize();
	}
	@Override
	public int getIndexInTable() {
		return getField().getIndexInTable();
	}
	@Override
	public void takeValFromRec() {
		// IFieldView.takeValFromRec declares no checked exception, so any exception from the Field
		// is rethrown wrapped in a RuntimeException.
		try {
			getField().takeValFromRec();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public boolean getHasInitExpression() {
		return getField().hasInitExp();
	}
}

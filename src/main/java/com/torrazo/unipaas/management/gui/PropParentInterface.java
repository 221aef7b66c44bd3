package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.gui.Property;
import com.torrazo.util.StorageAttribute_Class;

public interface PropParentInterface {
	public int getCompIdx();	
	public MgFormBase getForm();  				
	// returns true if the properties are being refreshed for the first time
	public abstract boolean IsFirstRefreshOfProps() throws Exception;
	// checks if the component currently has a property with the given type
	public boolean checkIfExistProp(int propType);	
	public Property getProp(int propertyType) throws Exception;
	public String EvaluateExpression(int compId, StorageAttribute_Class.StorageAttribute resultType, int followingAttrSize, boolean dotnetQuotes,
			StorageAttribute_Class.StorageAttribute resultCellType, boolean returnIntValue, RefObject<Boolean> isUnknown) throws Exception;
}

package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.util.Enums;

/**
 * convert Boolean between the database and the runtime
 * 
 * 
 */
public class StorageBooleanInteger extends StorageBase implements IConvertMgValueToGateway {

	public StorageBooleanInteger(){
		FieldStorage = Enums.FldStorage.BOOLEAN_INTEGER;
	}
	
	@Override  
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		String runtimeValue;

		runtimeValue = new Short(((Short) gatewayValue).shortValue()).toString();

		return runtimeValue;
	}
	
	/**
	 * converts the runtime value to a short: 1 for "1", otherwise 0
	 * 
	 * @param dbField
	 * @param runtimeValue
	 */
	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField, String runtimeValue) {
		Short value = 0; 

		Boolean x = runtimeValue.equals("1");
		if (x)
			value = 1;
		else
			value = 0;
		
		
		return (short)value;
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField,
			Object runtimeValue) {
		return runtimeValue;
	}
}

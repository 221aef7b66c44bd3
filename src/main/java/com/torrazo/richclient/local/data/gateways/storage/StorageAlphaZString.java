package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.util.Enums;

/**
 * convert alpha zstring between the database and the runtime
 * 
 */
public class StorageAlphaZString extends StorageBase implements
		IConvertMgValueToGateway {

	public StorageAlphaZString(){
		FieldStorage = Enums.FldStorage.ALPHA_ZSTRING;
	}

	@Override
	public final Object convertMgValueToGateway(DBField field,
			Object runtimeValue) {
		return runtimeValue;
	}

	/**
	 * converts the gateway value to the runtime representation by padding it
	 * to the field length
	 */
	@Override
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		Object runtimeValue = padValue(gatewayValue,dbField);
		return runtimeValue;
	}
}

/*
 * Converts signed integer database numbers to and from runtime NUM_TYPE values. The field length
 * chooses the width: a length of 2 or less is handled as a Short, and anything longer as an
 * Integer. The gateway side must supply the matching boxed type, or the casts throw.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.Enums;

/**
 * convert Number between the database and the runtime
 * 
 * 
 */
public class StorageNumericSigned extends StorageBase implements IConvertMgValueToGateway {

	public StorageNumericSigned() {
		FieldStorage = Enums.FldStorage.NUMERIC_SIGNED;
	}

	@Override  
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {

		NUM_TYPE value = new NUM_TYPE();
		if (dbField.getLength() <= 2){
			value.NUM_4_LONG(((Short) gatewayValue).shortValue());
		}else{
			value.NUM_4_LONG(((Integer) gatewayValue).intValue());
		}  
		return value.toXMLrecord();
	}

	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField,
			String runtimeValue) {

		NUM_TYPE numType = new NUM_TYPE(runtimeValue);
		return convertMgValueToGateway(dbField, numType);
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField,
			Object runtimeValue) {
		int value = ((NUM_TYPE) runtimeValue).NUM_2_LONG(); 

		// Short fields are clamped rather than wrapped, so 40000 becomes 32767 and -40000 becomes
		// -32768.
		if (dbField.getLength() <= 2)
			return value > Short.MAX_VALUE? Short.MAX_VALUE : (value < Short.MIN_VALUE ? Short.MIN_VALUE : (short) value);

		return value;
	}
}

/*
 * Converts times stored as integers to and from the runtime time value, using six-character HHMMSS
 * text in both directions. Reading renders the integer as text and parses it with a time picture.
 * Writing formats the runtime value as HHMMSS and reads it back as an int. The runtime string path
 * wraps the value in NUM_TYPE first, so both write entry points agree.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

/**
 * convert Integer Time between the database and the runtime
 * 
 * 
 */
public class StorageTimeInteger extends StorageBase implements IConvertMgValueToGateway {

	public StorageTimeInteger(){
		FieldStorage = Enums.FldStorage.TIME_INTEGER;
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField,
			Object gatewayValue) {
		
		// get the time 
		Integer timeInt = (Integer) gatewayValue;
		// The width TIME_LENGTH (6) matches the six characters of TIME_FORMAT.
		String time = DisplayConvertor.getInstance().time_2_a(null, TIME_LENGTH, timeInt,TIME_FORMAT, 0, false);
		
		// convert to internal time format
		String num = DisplayConvertor.getInstance().toTime(time, new PIC(TIME_FORMAT, StorageAttribute_Class.StorageAttribute.TIME, 0));
		return num;
	}

	/**
	 * converts the runtime time value to the gateway integer time
	 * 
	 * @param dbField
	 * @param runtimeValue
	 */
	@Override  
	public  Object convertRuntimeFieldToGateway(DBField dbField, String runtimeValue) {
		
		NUM_TYPE numType = new NUM_TYPE(runtimeValue);
		return convertMgValueToGateway(dbField, numType);
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField,
			Object runtimeValue) {
		String time = DisplayConvertor.getInstance().fromTime(
				((NUM_TYPE) runtimeValue).toXMLrecord(),new PIC(TIME_FORMAT, StorageAttribute_Class.StorageAttribute.TIME, 0), false);
		// The same TIME_FORMAT picture is used to format and to read back, so the int follows the
		// same layout used when reading from the gateway.
		int num = DisplayConvertor.getInstance().a_2_time(time, new PIC(TIME_FORMAT, StorageAttribute_Class.StorageAttribute.TIME, 0), false);
		
		return num;
	}
}

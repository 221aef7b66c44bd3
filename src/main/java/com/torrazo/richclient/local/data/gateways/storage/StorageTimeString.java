package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

/**
 * convert String Time between the database and the runtime
 * 
 * 
 */

	public class StorageTimeString extends StorageBase implements IConvertMgValueToGateway{
	
	public StorageTimeString(){
		FieldStorage = Enums.FldStorage.TIME_STRING;
	}
	
	@Override
	public Object convertGatewayToRuntimeField(DBField dbField,
											   Object gatewayValue) {
		// get the time
		String time = (String) gatewayValue;
		// convert to internal time format
		String num = DisplayConvertor.getInstance().toTime(time, new PIC(TIME_FORMAT, StorageAttribute_Class.StorageAttribute.TIME, 0));
		
		return num;
	}

	/**
	 * converts the runtime time value to the gateway time string
	 * 
	 * @param dbField
	 * @param runtimeValue
	 */
	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField, String runtimeValue) {
		NUM_TYPE numType = new NUM_TYPE(runtimeValue);
		return convertMgValueToGateway(dbField, numType);
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField,
												Object runtimeValue) {
		
		String xml = ((NUM_TYPE) runtimeValue).toXMLrecord();
		String time = DisplayConvertor.getInstance().fromTime(
				xml ,	new PIC(TIME_FORMAT, StorageAttribute_Class.StorageAttribute.TIME, 0), false);

		return time;
	}
}

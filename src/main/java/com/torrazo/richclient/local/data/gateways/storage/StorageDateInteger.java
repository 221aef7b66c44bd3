/*
 * Converts dates stored as integers to and from the runtime date value, passing through
 * eight-character YYYYMMDD text in both directions via DisplayConvertor. The runtime string path
 * wraps the value in NUM_TYPE and delegates to convertMgValueToGateway, so both write entry points
 * return the same int.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

/**
 * convert Integer Date between the database and the runtime
 * 
 * 
 */
public class StorageDateInteger extends StorageBase implements IConvertMgValueToGateway {

	public StorageDateInteger() {
		FieldStorage = Enums.FldStorage.DATE_INTEGER;
	}
	
	@Override
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		Integer dateLong = (Integer) gatewayValue;
		// Renders the integer as text in DATE_LONG_FORMAT with width DATE_LONG_LENGTH (8), and the
		// next step parses that text with a date picture to reach the runtime form.
		String dateText = DisplayConvertor.getInstance().to_a(null, DATE_LONG_LENGTH, dateLong, DATE_LONG_FORMAT, 0);

		String num = DisplayConvertor.getInstance().toDate(dateText, new PIC(DATE_LONG_FORMAT, StorageAttribute_Class.StorageAttribute.DATE, 0), 0);
		
		return num;
	}

	@Override
	public  Object convertRuntimeFieldToGateway(DBField dbField, String runtimeValue) {
		NUM_TYPE numType = new NUM_TYPE(runtimeValue);
		return convertMgValueToGateway(dbField, numType);
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField,
			Object runtimeValue) {

		String str = DisplayConvertor.getInstance().fromDate(
				((NUM_TYPE) runtimeValue).toXMLrecord(),
				new PIC(DATE_LONG_FORMAT, StorageAttribute_Class.StorageAttribute.DATE, 0), 0, false);

		// Reads the formatted text back with the same YYYYMMDD layout, so reading and writing
		// share one format.
		int num = DisplayConvertor.getInstance().a_2_date(str, DATE_LONG_FORMAT, 0);

		return num;
	}
}

/*
 * Converts dates stored as text to and from the runtime date value. Reading chooses the layout
 * from the stored length, and writing always builds the full YYYYMMDD text first and then cuts it
 * to the field's declared length.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

/**
 * convert String Date between the database and the runtime
 * 
 * 
 */
	public class StorageDateString extends StorageBase implements IConvertMgValueToGateway{

	public StorageDateString() {
		
		FieldStorage = Enums.FldStorage.DATE_STRING;
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField,
											   Object gatewayValue) {
		Object runtimeValue;

		// get the date
		String date = (String) gatewayValue;
		String format;

		// A length of 8 selects DATE_LONG_FORMAT, and a length of 6 or any other length falls back
		// to DATE_SHORT_FORMAT.
		if (date.length() == DATE_LONG_LENGTH)
			format = DATE_LONG_FORMAT;
		else
			format = DATE_SHORT_FORMAT;

		String num = DisplayConvertor.getInstance().toDate(date, new PIC(format, StorageAttribute_Class.StorageAttribute.DATE, 0), 0);

		runtimeValue = num;

		return runtimeValue;
	}
	
	/**
	 * converts the runtime date value to the gateway date string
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
												Object runtimeMgValue) {

		String xml = ((NUM_TYPE) runtimeMgValue).toXMLrecord();

		String fullDate = DisplayConvertor.getInstance().fromDate(xml,
				new PIC(DATE_LONG_FORMAT, StorageAttribute_Class.StorageAttribute.DATE, 0), 0, false);

		// For a field length of 6, characters 2 to 8 of the eight-character text are kept,
		// dropping the two century digits. A length of 8 keeps the whole text, and any other
		// length returns the empty string.
		String date = "";
		
		if (dbField.getLength() == DATE_SHORT_FORMAT.length())
			date = String.format("%1$s", fullDate.substring(2, 8));
		else if (dbField.getLength() == DATE_LONG_LENGTH)
			date = fullDate;
		
		return date;
	}
}

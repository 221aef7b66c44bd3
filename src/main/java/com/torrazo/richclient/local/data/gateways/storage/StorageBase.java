package com.torrazo.richclient.local.data.gateways.storage;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.util.Enums;

public class StorageBase {
	public Enums.FldStorage FieldStorage;

	protected static final String DATE_SHORT_FORMAT = "YYMMDD";
	protected static final String DATE_LONG_FORMAT = "YYYYMMDD";
	protected static final int DATE_LONG_LENGTH = 8;
	protected static final String TIME_FORMAT = "HHMMSS";
	protected static final int TIME_LENGTH = 6;
	
	/**
	 * converts a runtime field string value to the database type
	 * 
	 * @param field
	 * @param fieldValue
	 * @return
	 */
	public Object convertRuntimeFieldToGateway(DBField field, String fieldValue) throws Exception{
		return fieldValue;
	}

	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		return gatewayValue;
	}
	
	/**
	 * pads the string form of the value with blanks to the field length
	 * 
	 * @param fieldValue
	 *            value to pad
	 * @param field
	 *            field definition
	 * @return padded value, or null if the value is null
	 */
	protected String padValue(Object fieldValue, DBField field) {
		String paddedValue = null;

		if (fieldValue != null) {
			String value = fieldValue.toString();
			paddedValue = DotNetToJavaStringHelper.padRight(value,field.getLength(), ' ');

		}

		return paddedValue;
	}
}

/*
 * Marks fields with the UNICODE_ZSTRING storage kind. Values sent to the gateway pass through
 * unchanged, and values read back are padded against the field definition by the inherited
 * padValue.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.util.Enums;

/**
 * Hold field of type UNICODE_ZSTRING
 */
public class StorageUnicodeZString extends StorageBase implements IConvertMgValueToGateway
{
	public StorageUnicodeZString()
	{
		FieldStorage = Enums.FldStorage.UNICODE_ZSTRING;
	}

	public final Object convertMgValueToGateway(DBField dbValue, Object mgValue)
	{
		return mgValue;
	}

	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue)
	{
		return padValue(gatewayValue, dbField);
	}
}

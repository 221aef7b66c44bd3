package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

/**
 * implemented by gateway converters which receive a magic value from the
 * gateway, or convert a magic value to the gateway format
 * 
 */
public interface IConvertMgValueToGateway {

	public Object convertMgValueToGateway(DBField dbField, Object runtimeValue);
}

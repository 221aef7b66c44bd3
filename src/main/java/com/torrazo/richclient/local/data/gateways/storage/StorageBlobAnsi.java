package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.Enums;

import junit.framework.Assert;

/**
 * convert blob ascii between the database and the runtime
 * 
 * 
 */

public class StorageBlobAnsi extends StorageBase {
	
	public StorageBlobAnsi() {
		FieldStorage = Enums.FldStorage.ANSI_BLOB;
	}

	/**
	 * converts a runtime blob non unicode to gateway format
	 * 
	 * @param dbField
	 * @param runtimeValue
	 * @return
	 * @throws Exception 
	 */
	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField,
			String runtimeValue) throws Exception {

		// assert that we got an ansi blob
		Assert.assertTrue(BlobType.getContentType(runtimeValue) == BlobType.CONTENT_TYPE_ANSI);
		
		GatewayBlob value = new GatewayBlob();

		value.Blob = BlobType.getString(runtimeValue);
		value.blobContent = Enums.BlobContent.ANSI;
		value.BlobSize = BlobType.getBlobSize(runtimeValue);
		return value;
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField,
			Object gatewayValue) {
		String runtimeValue;
		GatewayBlob gatewayValnoe = (GatewayBlob) gatewayValue;

		runtimeValue = BlobType.createFromString((String) gatewayValnoe.Blob,
				BlobType.CONTENT_TYPE_ANSI);

		return runtimeValue;
	}

}

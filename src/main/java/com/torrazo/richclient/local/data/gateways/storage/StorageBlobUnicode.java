package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.Enums;

import junit.framework.Assert;

/**
 * convert unicode blob between the database and the runtime
 * 
 * 
 */

public class StorageBlobUnicode extends StorageBase {
	
	public StorageBlobUnicode() {
		FieldStorage = Enums.FldStorage.UNICODE_BLOB;
	}

	/**
	 * converts a runtime unicode blob to gateway format
	 * 
	 * @param dbField
	 * @param runtimeValue
	 * @return the gateway blob
	 * @throws Exception 
	 */
	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField,
			String runtimeValue) throws Exception {

		// assert that we got a unicode blob
		Assert.assertTrue(BlobType.getContentType(runtimeValue) == BlobType.CONTENT_TYPE_UNICODE);

		GatewayBlob value = new GatewayBlob();

		value.Blob = BlobType.getString(runtimeValue);
		value.blobContent = Enums.BlobContent.UNICODE;
		value.BlobSize = BlobType.getBlobSize(runtimeValue);
		
		return value;
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField,
			Object gatewayValue) {
		String runtimeValue;

		GatewayBlob gatewayValnoe = (GatewayBlob) gatewayValue;

		runtimeValue = BlobType.createFromString((String) gatewayValnoe.Blob,
				BlobType.CONTENT_TYPE_UNICODE);
		return runtimeValue;
	}

}

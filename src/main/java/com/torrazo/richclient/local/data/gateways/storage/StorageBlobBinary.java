package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.Enums;

/**
 * convert binary and blob between the database and the runtime
 * 
 * 
 */

public class StorageBlobBinary extends StorageBase {

	public StorageBlobBinary() {
		FieldStorage = Enums.FldStorage.BLOB;
	}

	/**
	 * converts a runtime blob to gateway format
	 * 
	 * @param dbField
	 * @param fieldValue
	 * @return the gateway blob
	 * @throws Exception 
	 */
	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField,
			String fieldValue) throws Exception {
		GatewayBlob value = new GatewayBlob();

		value.Blob = BlobType.getBytes(fieldValue);
		value.blobContent = Enums.BlobContent.BINARY;
		value.BlobSize = BlobType.getBlobSize(fieldValue);

		return value;
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField,
			Object gatewayValue) {
		byte[] blob = null;

		GatewayBlob gatewayValnoe = (GatewayBlob) gatewayValue;
		if (gatewayValnoe.BlobSize > 0)
			blob = (byte[]) gatewayValnoe.Blob;

		String runtimeValue = BlobType.createFromBytes(
				blob,
				(char) dbField.getBlobContent().getValue());
		
		return runtimeValue;
	}
}

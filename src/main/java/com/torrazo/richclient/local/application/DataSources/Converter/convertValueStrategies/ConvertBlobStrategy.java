/*
 * Copies blob content into a destination blob field. First an empty blob is created with the
 * content type that matches the destination storage. Then BlobType.copyBlob copies the source blob
 * into it.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.BlobType;

public class ConvertBlobStrategy implements IConvertValueStrategy {

	@Override
	public final void convert(DBField oldDBField, DBField newDBField, FieldValue oldFieldVal,
			FieldValue newFieldVal){
		switch (newDBField.getStorage()) {
		case BLOB:
			newFieldVal.setValue(BlobType.createFromString("", BlobType.CONTENT_TYPE_BINARY));
			break;
		case ANSI_BLOB:
			newFieldVal.setValue(BlobType.createFromString("", BlobType.CONTENT_TYPE_ANSI));
			break;
		case UNICODE_BLOB:
			newFieldVal.setValue(BlobType.createFromString("", BlobType.CONTENT_TYPE_UNICODE));
			break;
		default:
			break;
		}
		// This runs after the switch because copyBlob uses the freshly typed empty blob as its
		// target.
		newFieldVal.setValue(BlobType.copyBlob(newFieldVal.getValue().toString(), oldFieldVal.getValue().toString()));
	}

}

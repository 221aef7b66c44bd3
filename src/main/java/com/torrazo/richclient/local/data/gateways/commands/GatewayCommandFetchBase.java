/*
 * Shared base for fetch commands. It copies the gateway cursor's current record into the runtime
 * cursor's current values, one field at a time, through the adapter's storage convertor.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValues;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

public abstract class GatewayCommandFetchBase extends GatewayCommandBase {

	protected void convertToRuntime(GatewayAdapterCursor gatewayAdapterCursor) {
		FieldValues currentRecord = gatewayAdapterCursor.getCurrentRecord();
		FieldValues runtimeRecord = getRuntimeCursor().getRuntimeCursorData().getCurrentValues();

		// The loop is bounded by the gateway record's count, and the runtime record is read at the
		// same index, so it must hold at least that many fields.
		for (int i = 0; i < currentRecord.getCount(); ++i) {
			FieldValue fieldValue = runtimeRecord.get(i);
			fieldValue.setIsNull(currentRecord.isNull(i));
			// For a null field only the null flag is set, so the field keeps its previous value;
			// for example, if field 2 is null, setIsNull(true) runs and no conversion is done.
			if (!fieldValue.getIsNull())
				fieldValue.setValue(getGatewayAdapter().getStorageConvertor().convertGatewayToRuntimeField(
                                        gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(i),currentRecord.get(i).getValue()));
		}
	}
}

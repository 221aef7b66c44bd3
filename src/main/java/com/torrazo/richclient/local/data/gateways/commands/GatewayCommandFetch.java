/*
 * Fetches the next row of a cursor that GatewayCommandPrepare has already registered with the
 * gateway adapter, and copies it into the runtime cursor. The flow is: record the call, look up
 * the adapter cursor, clear DUMMY_FETCH, call crsrFetch, then on success convert the row and
 * record the data.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;

import junit.framework.Assert;

public class GatewayCommandFetch extends GatewayCommandFetchBase {

	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
		// Fails when no adapter cursor is registered for this runtime cursor, which happens if
		// prepare did not succeed first.
		Assert.assertTrue(gatewayAdapterCursor != null);
		// Cleared on every call before crsrFetch, so this fetch never runs with DUMMY_FETCH set.
		gatewayAdapterCursor.getDefinition().clearFlag(CursorProperties.DUMMY_FETCH);
		result.setErrorCode(getGatewayAdapter().getGateway().crsrFetch(gatewayAdapterCursor));

		// NO_RECORD is treated as the normal end of rows, so no error details are set for it.
		if (result.getSuccess()) {
			convertToRuntime(gatewayAdapterCursor);
			recordData();
		} else if (result.getErrorCode() != GatewayErrorCode.NO_RECORD)
			setErrorDetails(result);
		return result;
	}
}

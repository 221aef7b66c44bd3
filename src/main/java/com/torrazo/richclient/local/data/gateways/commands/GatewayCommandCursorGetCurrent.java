/*
 * Re-reads the gateway cursor's current record and copies it into the runtime cursor through
 * convertToRuntime, which comes from GatewayCommandFetchBase. The copy runs whatever code
 * crsrGetCurr returned.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

public class GatewayCommandCursorGetCurrent extends GatewayCommandFetchBase
{
	@Override
	public GatewayResult execute()
	{
		record();

		GatewayResult result = new GatewayResult();

		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
			Assert.assertTrue( gatewayAdapterCursor != null);

		result.setErrorCode(getGatewayAdapter().getGateway().crsrGetCurr(gatewayAdapterCursor));
		convertToRuntime(gatewayAdapterCursor);
		recordData();
		setErrorDetails(result);

		return result;
	}
}

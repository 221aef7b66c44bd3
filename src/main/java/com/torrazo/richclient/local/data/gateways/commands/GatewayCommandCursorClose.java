/*
 * Closes the gateway cursor that the adapter maps to this command's runtime cursor and returns the
 * gateway's code. The runtime cursor must be set first and already known to the adapter.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

public class GatewayCommandCursorClose extends GatewayCommandBase
{
	
	@Override
	public GatewayResult execute()
	{
		record();

		GatewayResult result = new GatewayResult();

		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
		Assert.assertTrue(gatewayAdapterCursor != null);

		result.setErrorCode(getGatewayAdapter().getGateway().crsrClose(gatewayAdapterCursor));
		setErrorDetails(result);
		return result;
	}
}

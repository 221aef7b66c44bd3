/*
 * Deletes the gateway cursor's current record only when the cursor definition carries the DELETE
 * flag. Otherwise the READ_ONLY result naming the data source is returned and the gateway is not
 * called.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

public class GatewayCommandCursorDeleteRecord extends GatewayCommandBase
{
	/// <summary>
	/// Handle the deletion of the current record
	/// 
	/// </summary>
	@Override 
	public GatewayResult execute()
	{		
		GatewayResult result = new GatewayResult();

		record();

		// This replaces the result created above, so the initial one is never returned.
		result = checkIsFlagSet(CursorProperties.DELETE);

		if (result.getSuccess())
		{
			GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
			Assert.assertTrue( gatewayAdapterCursor != null);

			result.setErrorCode(getGatewayAdapter().getGateway().crsrDelete(gatewayAdapterCursor));
			setErrorDetails(result);
		}
		return result;
	}
}

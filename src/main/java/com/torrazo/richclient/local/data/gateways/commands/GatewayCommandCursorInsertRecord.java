/*
 * Inserts a record built from the runtime cursor's current values when the cursor definition has
 * the INSERT flag. Without the flag, the READ_ONLY result is returned.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

public class GatewayCommandCursorInsertRecord extends GatewayCommandBase
{
	/// <summary>
	/// Handle the insertion of a new record
	/// 
	/// </summary>
	@Override
	public GatewayResult execute() throws Exception
	{
		GatewayResult result = new GatewayResult();

		record();

		result = checkIsFlagSet(CursorProperties.INSERT);

		if (result.getSuccess())
		{
			GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
			Assert.assertTrue( gatewayAdapterCursor != null);

			// This must run before crsrInsert, because it fills the gateway cursor's current
			// record with the nulls and converted values that the gateway then writes.
			convertToGateway(gatewayAdapterCursor);

			result.setErrorCode(getGatewayAdapter().getGateway().crsrInsert(gatewayAdapterCursor));
			setErrorDetails(result);			
		}
		return result;
	}
}

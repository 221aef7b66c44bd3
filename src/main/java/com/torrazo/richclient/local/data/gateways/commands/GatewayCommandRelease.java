/*
 * Releases the gateway cursor tied to a runtime cursor and removes it from the adapter's registry.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

public class GatewayCommandRelease extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
        record();
        GatewayResult result = new GatewayResult();
		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());

        // An unknown runtime cursor leads to no gateway call, and the result is left as
        // constructed.
        if (gatewayAdapterCursor != null){
				result.setErrorCode(getGatewayAdapter().getGateway().crsrRelease(gatewayAdapterCursor));
				// The cursor is removed from the adapter whatever crsrRelease returns.
				getGatewayAdapter().removeCursor(getRuntimeCursor());
            }
            setErrorDetails(result);
        return result;
	}
}

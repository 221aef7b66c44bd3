/*
 * Closes a data source file through the gateway and marks the runtime data source closed; if no
 * runtime data source is registered, nothing is done.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.RTDataSource;

public class GatewayCommandFileClose extends GatewayCommandBase {

	@Override
	public GatewayResult execute() {
		record();
		RTDataSource rtDataSource = getGatewayAdapter().getDataSource(getDataSourceDefinition());
		GatewayResult result = new GatewayResult();

		if (rtDataSource != null) {

            // If the data source is being referenced only by one file, close the file.
            if (rtDataSource.getIsLast()) {
                // When other files still reference the data source, no gateway call is made and
                // the result stays as newly constructed.
                result.setErrorCode(getGatewayAdapter().getGateway().fileClose(getDataSourceDefinition()));
            }
                if (result.getSuccess()) {
                    // The runtime data source is closed whenever the result reports success, even
                    // if no gateway close was issued.
                    rtDataSource.close();
                }

                setErrorDetails(result);
            }
		return result;
	}
}

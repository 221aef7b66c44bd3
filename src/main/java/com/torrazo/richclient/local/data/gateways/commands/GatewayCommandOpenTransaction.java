/*
 * Opens a write transaction on the local gateway, but only when the adapter knows at least one
 * data source definition. Without one, a fresh result is returned and no gateway call is made.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.GatewaysManager;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;

public class GatewayCommandOpenTransaction extends GatewayCommandBase {
        @Override
        public GatewayResult execute() {
        	GatewayResult gatewayResult = new GatewayResult();
            // The database type is set to local before any other step.
            setDatabaseType(GatewaysManager.DATA_SOURCE_DATATYPE_LOCAL);
            boolean hasDataSourceDefinition = getGatewayAdapter().hasDataSourceDefinition();
            if (hasDataSourceDefinition) {
                // The first data source definition becomes this command's own, so record() and
                // setErrorDetails use it.
                setDataSourceDefinition(getGatewayAdapter().getFirstDataSourceDefinition());
                record();
                // Always passes true here, because this branch only runs when
                // hasDataSourceDefinition is true.
                getGatewayAdapter().setTransactionWasOpned(hasDataSourceDefinition);
                gatewayResult.setErrorCode(getGatewayAdapter().getGateway().trans(TransactionModes.OPEN_WRITE.getValue()));
                setErrorDetails(gatewayResult);
            }
            return gatewayResult;
        }
    }

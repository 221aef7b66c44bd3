/*
 * Builds a REGULAR gateway cursor from the runtime cursor's definition and prepares it against a
 * copy of the database definition. The copy has its location updated first. On success the cursor
 * is registered with the adapter, and later fetch and release commands find it there.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;

/**
 * Implement prepare cursor in the data source. This would create a cursor
 * based on the runtime cursor's definition.
 */
public class GatewayCommandPrepare extends GatewayCommandBase {

    @Override
    public GatewayResult execute() throws Exception {
        record();
        GatewayAdapterCursor gatewayAdapterCursor = new GatewayAdapterCursor(getRuntimeCursor().getCursorDefinition());
        gatewayAdapterCursor.setCursorType(CursorType.REGULAR);
        GatewayResult result = new GatewayResult();
        // Cloned so that updateDataBaseLocation changes a copy instead of the definition object
        // returned by getDbDefinition.
        final DatabaseDefinition databaseDefinition = (DatabaseDefinition)getDbDefinition().clone();
        updateDataBaseLocation(databaseDefinition);
        result.setErrorCode(getGatewayAdapter().getGateway().crsrPrepare(gatewayAdapterCursor,databaseDefinition));

        if (result.getSuccess()) {
            // The cursor is registered only on success. GatewayCommandFetch and
            // GatewayCommandRelease look it up through getCursor.
            getGatewayAdapter().addCursor(getRuntimeCursor(), gatewayAdapterCursor);
        }

        setErrorDetails(result);
        return result;
    }
}

/*
 * Opens the gateway cursor for a runtime cursor after rebuilding its range list from the runtime
 * ranges. Each range becomes a new RangeData whose min and max are converted for the gateway
 * before crsrOpen receives the cursor. The values are either passed through unchanged when
 * valueInGatewayFormat is set, or run through the adapter's storage convertor.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

import junit.framework.Assert;

public class GatewayCommandCursorOpen extends GatewayCommandBase
{
    @Override
    public GatewayResult execute()
    {
        record();
        GatewayResult result = new GatewayResult();       
        GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
        Assert.assertTrue(gatewayAdapterCursor != null);
        // Clearing first stops ranges from an earlier open of the same cursor from piling up with
        // the new ones. When the runtime cursor has no range list, the cursor opens with no ranges
        // at all.
        gatewayAdapterCursor.getRanges().clear();
        // convert and fill in all ranges
        if (getRuntimeCursor().getRuntimeCursorData().getRanges() != null)
        {
            for (RangeData range : getRuntimeCursor().getRuntimeCursorData().getRanges())
            {
                // The range that is added is a new RangeData built from the runtime one.
                // rangeConvert writes into its boundaries and reads the runtime range's values.
                RangeData rangeData = new RangeData (range);
                rangeConvert(rangeData, range, gatewayAdapterCursor);
                gatewayAdapterCursor.getRanges().add(rangeData);
            }
        }
        result.setErrorCode(getGatewayAdapter().getGateway().crsrOpen(gatewayAdapterCursor));
        setErrorDetails(result);
        return result;
    }

    private void rangeConvert(RangeData gatewayRangeData, RangeData runtimeRangeData, GatewayAdapterCursor gwac)
    {
        // The range's field index picks the field definition whose storage rules drive both
        // boundary conversions.
        DBField dbField = gwac.getDefinition().getFieldsDefinition().get(gatewayRangeData.getFieldIndex());
        //convert the values from the runtime format to storage format
        convertBoundaryToGateway(gatewayRangeData.getMin(), runtimeRangeData.getMin(), dbField);
        convertBoundaryToGateway(gatewayRangeData.getMax(), runtimeRangeData.getMax(), dbField);
    }
    
    private void convertBoundaryToGateway(BoundaryValue gatewayBoundaryValue, BoundaryValue runtimeBoundaryValue, DBField dbField)
    {
        // Boundaries typed RANGE_NO_VAL or marked discard are skipped and keep the value the new
        // RangeData was built with. The test is made on the gateway-side boundary.
        if ((gatewayBoundaryValue.getType() != RangeType.RANGE_NO_VAL) && !gatewayBoundaryValue.isDiscard())
        {
            if (valueInGatewayFormat)
            {					
                gatewayBoundaryValue.getValue().setValue(runtimeBoundaryValue.getValue().getValue());
            }
            else
            {
                // value in client representation will be stored in the runtime boundary value.
                // convert it to storage gateway.
                gatewayBoundaryValue.getValue().setValue(getGatewayAdapter().getStorageConvertor().convertMgValueToGateway(dbField, runtimeBoundaryValue.getValue().getValue()));
            }
        }
    }
}

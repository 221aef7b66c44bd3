/*
 * Updates the current record from the runtime cursor's values when the UPDATE flag is set. After
 * the values are converted, any date field paired with an updated time field is marked as updated
 * too, so crsrUpdate sees both parts of a date-time as changed.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.util.Enums;

import junit.framework.Assert;

public class GatewayCommandCursorUpdateRecord extends GatewayCommandBase
{
	/// <summary>
	/// Handle the update of the current record
	/// 
	/// </summary>
	@Override
	public GatewayResult execute() throws Exception
	{
		GatewayResult result = new GatewayResult();

		record();

		result = checkIsFlagSet(CursorProperties.UPDATE);

		if (result.getSuccess())
		{
			GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
			Assert.assertTrue( gatewayAdapterCursor != null);

			convertToGateway(gatewayAdapterCursor);

			for (int idx = 0; idx < gatewayAdapterCursor.getDefinition().getFieldsDefinition().size(); idx++)
			{
				DBField fld = gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(idx);

				// A TIME_STRING field with a nonzero getPartOfDateTime is the time half of a pair.
				// That number is matched against the Isn of the data source field at each
				// candidate's getIndexInRecord.
				if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0)
				{
					if (gatewayAdapterCursor.getDefinition().getIsFieldUpdated().get(idx))
					{
						// find the date related to this time.
						int dateIdx;
						// The search stops at the first match. For example, if the time field's
						// getPartOfDateTime is 7 and the field at index 2 maps to a data source
						// field with Isn 7, then dateIdx is 2 and that field is flagged.
						for (dateIdx = 0; dateIdx < gatewayAdapterCursor.getDefinition().getFieldsDefinition().size(); dateIdx++)
						{
							DBField datefield = gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(dateIdx);
							if (getDataSourceDefinition().Fields.get(datefield.getIndexInRecord()).getIsn() == fld.getPartOfDateTime())
							{
								break;
							}
						}
						gatewayAdapterCursor.getDefinition().getIsFieldUpdated().set(dateIdx, true);
					}
				}
			}

			result.setErrorCode(getGatewayAdapter().getGateway().crsrUpdate(gatewayAdapterCursor));
			setErrorDetails(result);
		}
		return result;
	}
}

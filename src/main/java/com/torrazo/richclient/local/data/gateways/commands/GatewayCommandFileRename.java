package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;

/**
 * Implement rename of file in the data source.
 */
public class GatewayCommandFileRename extends GatewayCommandBase {
	private DataSourceDefinition destinationDataSourceDefinition;

	/**
	 * Get data source definition of destination.
	 *
	 * @return data source definition of destination
	 */
	public final DataSourceDefinition getDestinationDataSourceDefinition() {
		return destinationDataSourceDefinition;
	}

	/**
	 * Set data source definition of destination.
	 *
	 * @param value
	 *            data source definition of destination
	 */
	public final void setDestinationDataSourceDefinition(DataSourceDefinition value) {
		destinationDataSourceDefinition = value;
	}

	@Override
	public GatewayResult execute() throws Exception {
		GatewayResult result = new GatewayResult();

        final DatabaseDefinition databaseDefinition = (DatabaseDefinition)getDbDefinition().clone();
		updateDataBaseLocation(databaseDefinition);

		result.setErrorCode(getGatewayAdapter().getGateway().fileRename(getDataSourceDefinition(), getDestinationDataSourceDefinition(),
                databaseDefinition));
			setErrorDetails(result);
			return result;
		}
	}

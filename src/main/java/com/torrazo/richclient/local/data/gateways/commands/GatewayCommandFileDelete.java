package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;

/**
 * Implement delete file in the data source.
 */
public class GatewayCommandFileDelete extends GatewayCommandBase {
	private String fileName;

	/**
	 * Get name of file to be deleted.
	 *
	 * @return name of file to be deleted
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * Set name of file to be deleted.
	 *
	 * @param value
	 *            name of file to be deleted
	 */
	public final void setFileName(String value) {
		fileName = value;
	}

	@Override
	public GatewayResult execute() throws Exception {
		GatewayResult result = new GatewayResult();

        DatabaseDefinition dbDefinition = (DatabaseDefinition)getDbDefinition().clone();
		updateDataBaseLocation(dbDefinition);

		result.setErrorCode(getGatewayAdapter().getGateway().fileDelete(getDataSourceDefinition(), dbDefinition, getFileName()));
		setErrorDetails(result);
		return result;
	}
}

package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;

/**
 * Implement existence of file in the data source
 */
public class GatewayCommandFileExist extends GatewayCommandBase {
	private String fileName;

	/**
	 * Get name of file to be checked for existence.
	 *
	 * @return name of file to be checked for existence
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * Set name of file to be checked for existence.
	 *
	 * @param value
	 *            name of file to be checked for existence
	 */
	public final void setFileName(String value) {
		fileName = value;
	}

	@Override
	public GatewayResult execute() throws Exception {
		GatewayResult result = new GatewayResult();

        DatabaseDefinition dbDefinition = (DatabaseDefinition)getDbDefinition().clone();
		updateDataBaseLocation(dbDefinition);

		result.setErrorCode(getGatewayAdapter().getGateway().filExist(getDataSourceDefinition(), dbDefinition, getFileName()));
		setErrorDetails(result);
		return result;
	}

	@Override
	protected void setErrorDetails(GatewayResult result) {
		super.setErrorDetails(result);
		if (!result.getSuccess()) // Report the file name as the first error parameter.
			result.getErrorParams()[0] = getFileName();
	}
}

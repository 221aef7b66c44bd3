package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.RTDataSource;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;

import java.io.FileNotFoundException;

/**
 * Implement open file in the data source.
 */

public class GatewayCommandFileOpen extends GatewayCommandBase {
	private String fileName;
	private Enums.Access access;

	/**
	 * Get name of file to be opened.
	 *
	 * @return name of file to be opened
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * Set name of file to be opened.
	 *
	 * @param value
	 *            name of file to be opened
	 */
	public final void setFileName(String value) {
		fileName = value;
	}

	/**
	 * Get access mode of the file to be opened.
	 *
	 * @return access mode of the file to be opened
	 */
	public final Enums.Access getAccess() {
		return access;
	}

	/**
	 * Set access mode of the file to be opened.
	 *
	 * @param value
	 *            access mode of the file to be opened
	 */
	public final void setAccess(Enums.Access value) {
		access = value;
	}

	@Override
	public GatewayResult execute() throws Exception {
		record();
		GatewayResult result = new GatewayResult();

		RTDataSource rtDataSource = getGatewayAdapter().getDataSource(getDataSourceDefinition());
		if (rtDataSource == null) {
			rtDataSource = new RTDataSource(getDataSourceDefinition());
			rtDataSource.setGatewayAdapter(getGatewayAdapter());
		}

		if (!rtDataSource.getIsOpened()) {
			try {
                DatabaseDefinition dbDefinition = (DatabaseDefinition)getDbDefinition().clone();
				updateDataBaseLocation(dbDefinition);
				result.setErrorCode(getGatewayAdapter().getGateway().fileOpen(getDataSourceDefinition(), dbDefinition, getFileName(), getAccess(),
						Enums.DbShare.WRITE, Enums.DbOpen.NORMAL, null));
			} catch (FileNotFoundException ex) {
				throw new RuntimeException("The SQLite database couldn't be opened.", ex);
			}
		}
		if (result.getSuccess()) {
            rtDataSource.open();
        }
		setErrorDetails(result);

		return result;
	}
}

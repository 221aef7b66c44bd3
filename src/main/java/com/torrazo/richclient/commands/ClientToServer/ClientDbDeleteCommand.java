/*
 * A dataview command typed DB_DELETE that carries a data source number and name; these default to
 * 0 and null until their setters are called.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;

public class ClientDbDeleteCommand extends DataviewCommand {
	private int dataSourceNumber;
	private String dataSourceName;

	public int getDataSourceNumber() {
		return dataSourceNumber;
	}

	public void setDataSourceNumber(int value) {
		dataSourceNumber = value;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String value) {
		dataSourceName = value;
	}

	public ClientDbDeleteCommand() {
		setCommandType(DataViewCommandType.DB_DELETE);
	}
}

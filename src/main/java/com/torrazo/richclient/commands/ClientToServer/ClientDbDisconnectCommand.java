/*
 * Dataview command of type DB_DISCONNECT carrying the name of the database to disconnect, fixed
 * when the command is built.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;

public class ClientDbDisconnectCommand extends DataviewCommand {
	private String dataBaseName;

	public String getDataBaseName() {
		return dataBaseName;
	}

	public ClientDbDisconnectCommand(String dataBaseName) {
		setCommandType(DataViewCommandType.DB_DISCONNECT);
		this.dataBaseName = dataBaseName;
	}
}

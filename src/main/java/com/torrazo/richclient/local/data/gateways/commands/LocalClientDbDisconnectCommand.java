/*
 * Runs a client database disconnect request locally. It keeps the database name taken from the
 * client command and, when executed, builds a gateway disconnect command through
 * GatewayCommandsFactory. The result of that command is returned.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.commands.ClientToServer.ClientDbDisconnectCommand;
import com.torrazo.richclient.local.data.commands.LocalDataViewCommandBase;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class LocalClientDbDisconnectCommand extends LocalDataViewCommandBase {

    private String dataBaseName;
    private ClientDbDisconnectCommand clientDbDisconnectCommand; 
	public LocalClientDbDisconnectCommand(ClientDbDisconnectCommand command) {
		super(command);
		// The name is captured once at construction, so later changes to the client command are
		// not seen.
		this.dataBaseName = command.getDataBaseName();
		clientDbDisconnectCommand = command;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		new GatewayResult();
		// The factory upper-cases the name before placing it in a new data source definition.
		GatewayCommandDbDisconnect dbDisconnectCommand = GatewayCommandsFactory.createGatewayCommandDbDisconnect(getLocalDataviewManager().getLocalManager(), dataBaseName);
		return dbDisconnectCommand.execute();
	}

}

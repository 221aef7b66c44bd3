package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

// Placeholder command that does nothing and returns an empty gateway result
public class DummyDataViewCommand extends RemoteDataViewCommandBase {
	public DummyDataViewCommand(ClientOriginatedCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() {
		return new GatewayResult();
	}
}

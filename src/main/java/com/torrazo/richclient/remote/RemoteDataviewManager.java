/*
 * Data view manager for tasks served remotely. Execute first runs the base class handling, then
 * has the factory turn the command into a remote data view command, executes that command, and
 * wraps its result in a new ReturnResult.
 */
package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.DataviewManagerBase;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class RemoteDataviewManager extends DataviewManagerBase {

	private RemoteDataViewCommandFactory _remoteDataViewCommandFactory = new RemoteDataViewCommandFactory();

	public RemoteDataviewManager(Task task) {
		super(task);
	}

	@Override
	public ReturnResult execute(IClientCommand command) throws Exception {
		super.execute(command);
	
		// The cast requires every command reaching this manager to be client-originated; any other
		// IClientCommand throws ClassCastException here.
		RemoteDataViewCommandBase remoteDataViewCommandBase = _remoteDataViewCommandFactory.createDataViewCommand((ClientOriginatedCommand)command);
		ReturnResultBase gatewayResult = remoteDataViewCommandBase.execute();

		return new ReturnResult(gatewayResult);
	}

}

/*
 * Picks a commands processor once, in the constructor, from a caller-supplied offline flag, and
 * returns that same processor on every later call.
 */
package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;

public class CommonCommandProcessorStrategy implements ICommandsProcessorStrategy {

	CommandsProcessorBase taskService;
	
	public CommonCommandProcessorStrategy(boolean isOfflineTask)
	{
		// True takes the local processor's getInstance and false the remote one's; nothing else is
		// consulted.
		if (isOfflineTask)
			taskService = LocalCommandsProcessor.getInstance();
		else
			taskService = RemoteCommandsProcessor.getInstance();
	}
	
	@Override
	public CommandsProcessorBase getCommandProcessor() {
		return taskService;
	}

}

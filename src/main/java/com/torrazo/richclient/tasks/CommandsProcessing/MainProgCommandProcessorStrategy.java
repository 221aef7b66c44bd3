package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;

/**
 * Main Program Tasks use the CommandsProcessorManager (that initializes
 * according to the session status - Local or Remote) to choose the right one
 */
public class MainProgCommandProcessorStrategy implements
		ICommandsProcessorStrategy {

	@Override
	public CommandsProcessorBase getCommandProcessor() {
		return CommandsProcessorManager.getCommandsProcessor();
	}
}

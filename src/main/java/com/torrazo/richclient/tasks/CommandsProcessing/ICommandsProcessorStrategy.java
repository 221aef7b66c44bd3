/*
 * Contract for anything that supplies the commands processor a task should use.
 */
package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.CommandsProcessorBase;

public interface ICommandsProcessorStrategy {
	
	
	CommandsProcessorBase getCommandProcessor();

}

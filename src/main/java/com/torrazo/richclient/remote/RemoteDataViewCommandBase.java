/*
 * Base for data view commands handled by the remote manager. It keeps the client command and, when
 * that command carries a task tag, the task found by that tag in the global data collection. Its
 * default execute adds the command to that task's outgoing command table and asks the remote
 * commands processor to send tasks and commands. Subclasses replace execute to act on the task
 * locally instead.
 */
package com.torrazo.richclient.remote;

import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsTable;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.ClientToServer.ICommandTaskTag;
import com.torrazo.richclient.local.data.commands.DataViewCommandBase;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class RemoteDataViewCommandBase extends DataViewCommandBase {

	private ClientOriginatedCommand command; 
	private Task task;
	
	public ClientOriginatedCommand getCommand() {
		return command;
	}

	private void setCommand(ClientOriginatedCommand command) {
		this.command = command;
	}

	protected Task getTask() {
		return task;
	}

	protected void setTask(Task task) {
		this.task = task;
	}

	public RemoteDataViewCommandBase(ClientOriginatedCommand command) {
		setCommand(command);

		// Only tagged commands get a task; for any other command getTask returns null.
		if (command instanceof ICommandTaskTag) {
			setTask((Task)MGDataCollection.getInstance().GetTaskByID(((ICommandTaskTag)command).getTaskTag()));
		}
		
	}
	
	@Override
	public ReturnResultBase execute() throws Exception {
	
		CommandsTable cmdsToServer = getTask().getMGData().getCmdsToServer();
		
		cmdsToServer.add(getCommand());		   
		
		RemoteCommandsProcessor.getInstance().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
		
		return  new ReturnResult();
	}
}

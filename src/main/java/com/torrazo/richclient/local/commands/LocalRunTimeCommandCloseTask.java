package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

public class LocalRunTimeCommandCloseTask extends LocalRunTimeCommandBase {
	
	String taskId;

	public LocalRunTimeCommandCloseTask(String taskId){
		this.taskId = taskId;		
	}
	@Override
	public void execute() throws Exception
	{		
		Task task = (Task)MGDataCollection.getInstance().GetTaskByID(taskId);
		
		// if the main task is being closed, we close all Main programs belonging to the application
		// this is done after MGDataCollection.getInstance().GetTaskByID(tagId), cause the main programs are deleted from MGDataTable
		if(task == MGDataCollection.getInstance().StartupMgData().getFirstTask())
			ClientManager.getInstance().closeMainProgramsForOfflineApplication();
	
		// execute an abort command for the task
		IClientCommand command = CommandFactory.createAbortCommand(taskId);
		super.execute(command);
		
	}
}

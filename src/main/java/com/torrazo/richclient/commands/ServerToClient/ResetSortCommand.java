/*
 * Clears the user sort on one task: finds the task by this command's tag, then runs a reset-sort
 * data view command through that task's data view manager.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

public class ResetSortCommand extends ClientTargetedCommandBase {

	@Override
	public void execute(IResultValue res) throws Exception {
		MGDataCollection mgDataTab = MGDataCollection.getInstance();
		// The tag must name a task known to the collection, since the lookup result is used
		// without a null check.
		Task task = (Task)mgDataTab.GetTaskByID(getTaskTag());

		IClientCommand command = CommandFactory.createDataViewCommand(getTaskTag(), DataViewCommandType.RESET_USER_SORT);
		task.getDataviewManager().execute(command);
	}

}

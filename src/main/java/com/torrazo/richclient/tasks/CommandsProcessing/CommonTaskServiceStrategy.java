/*
 * Builds a new local or remote task service in the constructor, chosen by the offline flag, and
 * then returns that one service on every call.
 */
package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.tasks.LocalTaskService;
import com.torrazo.richclient.tasks.RemoteTaskService;
import com.torrazo.richclient.tasks.TaskServiceBase;

public class CommonTaskServiceStrategy implements ITaskServiceStrategy {
	
	TaskServiceBase _taskService;

	public CommonTaskServiceStrategy(boolean isOfflineTask) {
		// Each strategy instance gets its own new service object.
		if (isOfflineTask)
			_taskService = new LocalTaskService();
		else
			_taskService = new RemoteTaskService();
	}

	@Override
	public TaskServiceBase getTaskService() {
		return _taskService;
	}

}

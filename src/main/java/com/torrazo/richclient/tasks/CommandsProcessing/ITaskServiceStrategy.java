package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.tasks.TaskServiceBase;

public interface ITaskServiceStrategy {

	/**
	 * returns the Task service to be used 
	 */
 TaskServiceBase getTaskService();
}

/*
 * Holds one local and one remote task service for its whole lifetime and, on each call, returns
 * whichever one matches CommandsProcessorManager's current session status, so the choice can
 * change between calls.
 */
package com.torrazo.richclient.tasks.CommandsProcessing;

import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.tasks.LocalTaskService;
import com.torrazo.richclient.tasks.RemoteTaskService;
import com.torrazo.richclient.tasks.TaskServiceBase;

import junit.framework.Assert;

/**
 * determines which Task service to use - local or remote one - according to the
 * session status. Choosing the right one
 */
public class MainProgTaskServiceStrategy implements ITaskServiceStrategy {

	private TaskServiceBase _localTaskService;
	private TaskServiceBase _remoteTaskService;

	public MainProgTaskServiceStrategy() {
		_localTaskService = new LocalTaskService();
		_remoteTaskService = new RemoteTaskService();
	}

	@Override
	public TaskServiceBase getTaskService() {
		// Fails through junit's Assert while the status is UNINITIALIZED; any status other than
		// REMOTE falls back to the local service.
		Assert.assertTrue(CommandsProcessorManager.getSessionStatus() != CommandsProcessorManager.SessionStatusEnum.UNINITIALIZED);

		return (CommandsProcessorManager.getSessionStatus() == CommandsProcessorManager.SessionStatusEnum.REMOTE) ? _remoteTaskService
				: _localTaskService;
	}

}

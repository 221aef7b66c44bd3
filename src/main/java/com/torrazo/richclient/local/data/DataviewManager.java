/*
 * Sends data view commands for one task to a remote, a local or a virtual data view manager. The
 * constructor creates a remote and a local manager for the task and links the local one to the
 * client's local manager. execute forwards each command to the manager that
 * getCurrentDataviewManager picks from the hasRemoteData and hasLocalData flags, which callers
 * set.
 */
package com.torrazo.richclient.local.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.remote.RemoteDataviewManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskServiceBase;
import com.torrazo.richclient.util.ReturnResult;

public class DataviewManager extends DataviewManagerBase {

	private boolean hasLocalData;
	private boolean hasLocalLinks;
	private boolean hasRemoteData;

	public RemoteDataviewManager getRemoteDataviewManager() {
		return remoteDataviewManager;
	}

	public LocalDataviewManager getLocalDataviewManager() {
		return localDataviewManager;
	}

	public boolean getHasLocalData() {
		return hasLocalData;
	}

	public void setHasLocalData(boolean newHasLocalData) {
		hasLocalData = newHasLocalData;
	}

	public boolean getHasRemoteData() {
		return hasRemoteData;
	}

	public void setHasRemoteData(boolean newHasRemoteData) {
		hasRemoteData = newHasRemoteData;
	}

	public boolean getHasLocalLinks() {
		return hasLocalLinks;
	}

	public void setHasLocalLinks(boolean newHasLocalLinks) {
		hasLocalLinks = newHasLocalLinks;
	}

	private RemoteDataviewManager remoteDataviewManager;
	private LocalDataviewManager localDataviewManager;

	private TaskServiceBase getTaskService() {
		return task.getTaskService();
	}

	public DataviewManager(Task task) {
		super(task);
		
		remoteDataviewManager = new RemoteDataviewManager(task);
		localDataviewManager = new LocalDataviewManager(task);
		localDataviewManager.setLocalManager(ClientManager.getInstance()
				.getLocalManager());
	}

	public DataviewManagerBase getCurrentDataviewManager() {
		// Remote data takes priority when both flags are set, and the task service supplies a
		// virtual manager when neither is set. Example: hasRemoteData false and hasLocalData true
		// send the command to the local manager.
		return hasRemoteData ? remoteDataviewManager
				: hasLocalData ? localDataviewManager
						: getVirtualDataviewManager();
	}

	DataviewManagerBase getVirtualDataviewManager() {
		// The virtual manager is not stored here and is asked of the task service on every call.
		return getTaskService().getDataviewManagerForVirtuals(task);
	}

	@Override
	public ReturnResult execute(IClientCommand command) throws Exception {
		return getCurrentDataviewManager().execute(command);
	}
	
}

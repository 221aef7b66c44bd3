/*
 * Base for local dataview commands. Every accessor reaches the task, task views, position cache
 * and synchronizer through the dataview manager cast to LocalDataviewManager, so the manager must
 * be set, and be of that type, before execute runs. The constructor keeps nothing from the client
 * command, and the local manager is set separately.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.view.DataviewSynchronizer;
import com.torrazo.richclient.local.data.view.PositionCache;
import com.torrazo.richclient.local.data.view.TaskViewsCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResultBase;

public abstract class LocalDataViewCommandBase extends DataViewCommandBase {

	private LocalManager localManager;
	
	protected Task getTask() {
		return getDataviewManager().getTask();
	}
	
	public final LocalDataviewManager getLocalDataviewManager() {
		return (LocalDataviewManager)getDataviewManager();
	}
	
	public final LocalManager getLocalManager() {
		return localManager;
	}

	public final void setLocalManager(LocalManager value) {
		this.localManager = value;
	}
	
	protected final TaskViewsCollection getTaskViews() {
		return getLocalDataviewManager().getTaskViews();
	}
	
	protected final PositionCache getPositionCache() {
		return getLocalDataviewManager().getPositionCache();
	}
	
	protected final DataviewSynchronizer getDataviewSynchronizer() {
		return getLocalDataviewManager().getDataviewSynchronizer();
	}
	
	public LocalDataViewCommandBase(IClientCommand command) {
	}
	
	/**
	 * Puts the task into create mode: the cache is marked as holding both ends, the view is
	 * invalidated, original and current mode are set to 'C', and then the synchronizer is updated.
	 */
	public ReturnResultBase setViewForCreateMode() throws Exception {
		getPositionCache().setIncludesFirst(true);
		getPositionCache().setIncludesLast(true);
		
		getDataviewSynchronizer().invalidateView();
			
		getTask().setOriginalTaskMode('C');   
		getTask().setMode('C');
		
		return getDataviewSynchronizer().updateAfterFetch(Integer.MIN_VALUE);
	}
}

/*
 * Applies a single-column sort in local mode and then refreshes the view so the rows appear in the
 * new order. The constructor turns the column-sort event into one Sort entry. It also prepares a
 * view-refresh command in advance, built from a refresh-view event for the same task and client
 * record, which refreshes at the current location and keeps the user sort. execute applies the
 * sort to the task views and runs the prepared refresh, with this command's managers, only when
 * the task is not aborting and the sort was applied.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.ColumnSortEventCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.RefreshEventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.Enums;

// ---------------------------------------------------------------------------------
/**
 * implements the sort command execution at local mode
 */
// ---------------------------------------------------------------------------------
public class LocalDataViewCommandSort extends LocalDataViewCommandBase {
	// -----------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------
	SortCollection Sorts = new SortCollection();
	/**
	 * Created once in the constructor; its managers are attached only in execute.
	 */
	LocalDataViewCommandViewRefresh localDataViewCommandViewRefresh;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	public LocalDataViewCommandSort(ColumnSortEventCommand command) throws Exception {
		super(command);
		Sort sort = new Sort();
		sort.setFldIdx(command.getFldId());
		// A direction of 0 maps to true, and any other value maps to false.
		sort.setDir((command.getDirection() == 0) ? true : false);
		Sorts.add(sort);
		RefreshEventCommand refreshCommand = CommandFactory.createRealRefreshCommand(command.getTaskTag(),
				InternalInterface.MG_ACT_RT_REFRESH_VIEW, 0, null, command.getClientRecId()); // refresh command to view refresh
		localDataViewCommandViewRefresh = new LocalDataViewCommandViewRefresh(refreshCommand);
		localDataViewCommandViewRefresh.setRefreshMode(Enums.ViewRefreshMode.CURRENT_LOCATION);
		localDataViewCommandViewRefresh.setKeepUserSort(true);
	}

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult result = new GatewayResult();
		// Returns an empty GatewayResult in every case, so a rejected sort is not reported as an
		// error.
		if (getTaskViews().getTask().isAborting() || !(getTaskViews().applySort(Sorts))) // skip if application is terminating.
			return result;
		// The refresh shares this command's dataview and local managers.
		localDataViewCommandViewRefresh.setDataviewManager(getDataviewManager());
		localDataViewCommandViewRefresh.setLocalManager(getLocalManager());
		localDataViewCommandViewRefresh.execute();
		return result;
	}

}

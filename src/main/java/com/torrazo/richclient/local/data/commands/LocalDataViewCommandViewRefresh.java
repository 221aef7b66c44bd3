/*
 * Refreshes a task's local data view, either reloading it from the first chunk or rebuilding it
 * around the record the client was on. execute first applies sorts, user ranges and locates and
 * turns create mode into modify, then branches on refreshMode. For CURRENT_LOCATION it resolves
 * the current record's position from the position cache, fetches backward from it, then fetches
 * forward from just after it and reselects the record. The reverse and startingPositionType fields
 * are read by the inherited fetch through getReverse and getStartingPositionType, so they must be
 * set before each inherited execute call.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.RefreshEventCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.Enums;

public class LocalDataViewCommandViewRefresh extends LocalDataViewCommandFetchFirstChunk {

	Enums.ViewRefreshMode refreshMode;
	/**
	 * One-based row of the current record on the client; it bounds the backward fetch and is the
	 * fallback row when the record can no longer be found.
	 */
	int currentRecordRow;
	/**
	 * When true and no user sorts are pending, execute applies no sort at all rather than the
	 * task's runtime sorts.
	 */
	boolean keepUserSort;
	
	private boolean reverse = false;
	/**
	 * fetchBackward switches this to AFTER_STARTING_RECORD once the start position is cached, so
	 * the forward pass skips the record already read backward.
	 */
	private StartingPositionType startingPositionType = StartingPositionType.ON_STARTING_RECORD;
	
	public Enums.ViewRefreshMode getRefreshMode()
	{
		return refreshMode;
	}
	
	public void setRefreshMode(Enums.ViewRefreshMode newRefreshMode)
	{
		refreshMode = newRefreshMode;
	}
	
	public int getCurrentRecordRow()
	{
		return currentRecordRow;
	}
	
	public void setCurrentRecordRow(int newCurrentRecordRow)
	{
		currentRecordRow = newCurrentRecordRow;
	}
	
	public boolean getKeepUserSort()
	{
		return keepUserSort;
	}
	
	public void setKeepUserSort(boolean keepUserSort)
	{
		this.keepUserSort = keepUserSort;
	}
	
	public LocalDataViewCommandViewRefresh(RefreshEventCommand command) {
		super(command);
		
		// initCurrentPosition resolves this id to a DbPos through the position cache.
		this.clientRecId = command.getClientRecId();
		this.setUseFirstRecord(false);
		
		this.refreshMode = command.getRefreshMode();
		this.currentRecordRow = command.getCurrentRecordRow();
		
		this.setKeepUserSort(command.getKeepUserSort());
	}	
	
	@Override
	protected DbPos getStartPosition() throws Exception  {
		DbPos pos;

		switch (refreshMode)
		{
			case CURRENT_LOCATION:
				// Works on a clone, keeping startPosition as the value that findCurrentRecordRow
				// and fetchBackward later look up in the cache; with no resolved position the
				// fetch starts from a fresh DbPos(true).
				pos = (startPosition == null ? new DbPos(true) :startPosition.Clone());
				break;
			case USE_TASK_LOCATE:
				pos = super.getStartPosition();
				break;
			case FIRST_RECORD:
				// The inherited start position is used only when the manager holds user locates.
				pos = (getLocalDataviewManager().getHasUserLocates() ? super.getStartPosition() : new DbPos(true));
				break;
			default:
				pos =  new DbPos(true);
				break;
		}
		
		return pos;
	}

	@Override
	protected boolean getReverse()
	{
		return reverse;
	}

	@Override
	protected StartingPositionType getStartingPositionType()
	{
		return startingPositionType;
	}
	
	@Override
	protected boolean stopFetches(int recordNum)
	{
		// In the backward pass of a current-location refresh, stop after currentRecordRow records
		// or at the view's first record; e.g. with the record on row 3, three records are read
		// backward.
		return refreshMode == Enums.ViewRefreshMode.CURRENT_LOCATION && reverse ? 
			(recordNum == currentRecordRow || getIsEndOfView()) :
			super.stopFetches(recordNum);
	}
		
	@Override
	public com.torrazo.richclient.util.ReturnResultBase execute() throws Exception {
		com.torrazo.richclient.util.ReturnResultBase result;

		// apply sorts
		if (getLocalDataviewManager().getUserSorts() != null) {
			// Pending user sorts win; the task's runtime sorts are reapplied only when the user
			// sort is not to be kept.
			getTaskViews().applySort(getLocalDataviewManager().getUserSorts());
		}
		else if (!getKeepUserSort()) {
			getTaskViews().applySort(getTask().getRuntimeSorts());
		}
		
		// add user ranges and locates
		getTaskViews().applyUserRangesAndLocates();

		// if mode is in create mode, change to modify
		setTaskMode();
		
		if(refreshMode == Enums.ViewRefreshMode.CURRENT_LOCATION)
		{
			// Must run first, since executeRefreshAndKeepCurrentLocation fetches around the
			// startPosition it resolves.
			initCurrentPosition();
			result = executeRefreshAndKeepCurrentLocation();
			
			if (result.getSuccess())
			{
				// User locates and sorts are one-shot: they are cleared only after a successful
				// refresh.
				getLocalDataviewManager().getUserGatewayLocates().clear();
				getLocalDataviewManager().getUserLocates().clear();
				getLocalDataviewManager().setUserSorts(null);
			}
		}
		else
		{			
			// Other modes rebuild the view from scratch before fetching the first chunk.
			getLocalDataviewManager().reset();
			
			if (getTaskViews().getViewMain() != null) {
				getTaskViews().getViewMain().releaseCursor();
				// do this to invalidate the existing MAIN Record buffer
				getTaskViews().getViewMain().prepare();
			}

			result = super.execute();
			
			if (result.getSuccess())
			{
				// set the current record to first
				getDataviewSynchronizer().setCurrentRecordByIdx(0);
				
				getLocalDataviewManager().getUserGatewayLocates().clear();
				getLocalDataviewManager().getUserLocates().clear();
				getLocalDataviewManager().setUserSorts(null);
			}

			getTask().RefreshDisplay();
		}
		
		return result;
	}
	
	
	protected void setTaskMode() throws Exception{
		// Only create mode ('C') changes, to modify ('M').
		if (getTask().getMode() == 'C')
			getTask().setMode('M');
	}
	
	private ReturnResultBase executeRefreshAndKeepCurrentLocation()
			throws Exception {
		ReturnResultBase result = new GatewayResult();
		
		getLocalDataviewManager().reset();

		// in case there are user locates we cannot use the clientRecId as the
		// start position, because
		// the locates are applied after the startPosition, once the
		// startPosition is not null
		// anymore it will only start from there.
		if(getLocalDataviewManager().getHasUserLocates())
			startPosition = null;

		if (getTaskViews().getViewMain() != null) 
		{
			getTaskViews().getViewMain().releaseCursor();
			
			// do this to invalidate the existing MAIN Record buffer
			getTaskViews().getViewMain().prepare();
		}

		// With this flag off, the base fetch runs updateAfterFetch only when it fetched at least
		// one record; it is restored before the current record is selected.
		setPerformUpdateAfterFetch(false);
		if(getRefreshMode() == Enums.ViewRefreshMode.CURRENT_LOCATION)
			result = fetchBackward();
		
		// The forward pass runs only if the backward one succeeded.
		if (result.getSuccess())
			result = super.execute();
		
		setPerformUpdateAfterFetch(true);
		
		int currentRecordId = findCurrentRecordRow();
		
		// A zero id counts as not found.
		if (currentRecordId != 0)
			getDataviewSynchronizer().setCurrentRecord(currentRecordId);
		else if (((DataView)getTask().DataView()).getSize() == 0)
		{
			// An empty view leaves nothing to stay near, so the command reruns in FIRST_RECORD
			// mode, which takes execute's other branch and does not come back here.
			setRefreshMode(Enums.ViewRefreshMode.FIRST_RECORD);
			result = execute();
		}
		else
		{
			// trying to keep the current row in case the current record was deleted
			setCurrentRecordRow(getCurrentRecordRow() > ((DataView)getTask().DataView()).getSize() ? ((DataView)getTask().DataView()).getSize() : getCurrentRecordRow());
			getDataviewSynchronizer().setCurrentRecordByIdx(currentRecordRow - 1);
		}

		getTask().RefreshDisplay();
		
		return result;
	}

	private int findCurrentRecordRow()
	{
		return getPositionCache().getKeyOfValue(startPosition, -1).getClientRecordId();
	}

	private ReturnResultBase fetchBackward() throws Exception
	{
		// Must be true while the inherited execute runs, because getReverse, stopFetches and
		// getIsEndOfView read it.
		reverse = true;
		
		ReturnResultBase result = super.execute();
		
		// we do not keep the backward records
		setInvalidateView(false);
		reverse = false;
		
		if(getPositionCache().containsValue(startPosition))
			startingPositionType =StartingPositionType.AFTER_STARTING_RECORD;
		
		return result;
	}
	
	private void initCurrentPosition()
	{
		RefObject<DbPos> refStartPosition = new RefObject<DbPos>(startPosition);
		// RefObject acts as an out parameter: tryGetValue writes the position cached for
		// clientRecId into it.
		getPositionCache().tryGetValue(new PositionId(clientRecId), refStartPosition);
		startPosition = refStartPosition.argvalue;
	}
}

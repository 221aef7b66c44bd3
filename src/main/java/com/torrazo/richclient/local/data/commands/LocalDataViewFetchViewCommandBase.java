/*
 * Shared fetch loop for local data view commands: subclasses supply direction, start position and
 * starting position type, and execute opens the main cursor there, fetches and computes records
 * until stopFetches says to stop, then closes the cursor. The position cache's includesFirst and
 * includesLast flags drive end detection: updateViewBoundaries sets them when fetching starts from
 * a zero position, updateViewEnd when a fetch reports NO_RECORD, and getIsEndOfView reads the one
 * for the current direction. After a successful fetch, updateAfterFetch syncs the client records
 * and then calls updateTopIndex, which is empty here.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.ArrayList;

public abstract class LocalDataViewFetchViewCommandBase extends LocalDataViewCommandBase {

	/**
	 * When false, execute still calls updateAfterFetch if at least one record was fetched.
	 */
	private boolean performUpdateAfterFetch;
	protected DbPos startPosition;
	private boolean useFirstRecord;
	protected int clientRecId = 0;
	
	private ArrayList<Integer> clientIdsToCompute;
	
	protected RecordComputer getRecordComputer() {
		return getTaskViews().getRecordComputer();
	}
	
	protected boolean getPerformUpdateAfterFetch() {
		return performUpdateAfterFetch;
	}
	
	protected void setPerformUpdateAfterFetch(boolean performUpdateAfterFetch) {
		this.performUpdateAfterFetch = performUpdateAfterFetch;
	}

	public LocalDataViewFetchViewCommandBase(IClientCommand command) {
		super(command);
		setPerformUpdateAfterFetch(true);
	
		setClientIdsToCompute(new ArrayList<Integer>());
	}

	// returns true when reached max records in the View or reached end or beginning of the View
	protected final boolean endOfChunk(int currentRecordNum) {
		// e.g. with a maximum of 50, fetching stops at 50 records even if the view holds more.
		return (currentRecordNum >= getLocalDataviewManager().getMaxRecordsInView()) || getIsEndOfView();
	}
	
	protected abstract boolean getReverse();
	
	protected boolean getUseFirstRecord() {
		return useFirstRecord;
	}
	
	protected void setUseFirstRecord(boolean value) {
		useFirstRecord = value;
	}
	
	protected abstract DbPos getStartPosition() throws Exception ;
	
	protected abstract StartingPositionType getStartingPositionType();
	
	protected final ArrayList<Integer> getClientIdsToCompute() {
		return clientIdsToCompute;
	}
	
	protected final void setClientIdsToCompute(ArrayList<Integer> value) {
		clientIdsToCompute = value;
	}
	
	protected boolean stopFetches(int recordNum) {
		return endOfChunk(recordNum);   
	}
	
	@Override
	public ReturnResultBase execute() throws Exception {
	    int fetchedRecordNumber = 0; 
		
		getDataviewSynchronizer().setupDataview(getReverse());
		
		GatewayResult gatewayResult = setupMainCursor();

		try {
		if (gatewayResult.getSuccess()) {
			// Only records that fetched and computed successfully count toward the limit; a record
			// whose fetch fails is removed and not counted.
			while (!stopFetches(fetchedRecordNumber)) 
			{
				IRecord record = getBasicRecord();
				
				if (record != null && getRecordComputer().compute(record, true, false, false).getSuccess()) {
					fetchedRecordNumber++;
				}
			}
		} else {
			// A failed cursor open with NO_RECORD still marks the view end in this direction.
			updateViewEnd(gatewayResult);
		}
		} finally {
		// The cursor is closed even when fetching or computing throws.
		getTaskViews().closeMainCursor();
		}
		
		// Update client records (currentRecord, rangeRecord, group info, etc)
		ReturnResultBase result;
		// On a failed open the gateway result is returned as is and no client records are updated.
		if (gatewayResult.getSuccess() && (getPerformUpdateAfterFetch() || fetchedRecordNumber > 0)) {
			result = updateAfterFetch();
		}
		else
			result = gatewayResult;
		
		return result;
	}
	
	protected ReturnResultBase updateAfterFetch() throws Exception{
		
		ReturnResultBase result = getDataviewSynchronizer().updateAfterFetch(clientRecId);
		if(result.getSuccess()) {
			updateTopIndex();			
		}
		
		return result;
	}
	
	protected void updateTopIndex(){
		
	}
	
	// Fetches a single record
	protected IRecord getBasicRecord() throws Exception {
		
		// Create the client record
		IRecord record = getDataviewSynchronizer().getRecord(getUseFirstRecord());
		// The first-record choice covers only the next record requested.
		setUseFirstRecord(false);

		GatewayResult result = getTaskViews().getPrimaryView().fetch(record);
		// Runs before the success check so that a NO_RECORD fetch sets the end flag that ends the
		// fetch loop.
		updateViewEnd(result);
		
		if(!result.getSuccess()) {
			getDataviewSynchronizer().removeRecord(record);
			
			record = null;
		}

		return record;		
	}
	
	private GatewayResult setupMainCursor() throws Exception {
		updateViewBoundaries(getStartPosition());
		GatewayResult gatewayResult = getTaskViews().openCursors(getReverse(), getStartPosition());

		if (gatewayResult.getSuccess()) {
			// skip the starting record by fetching it into a dummy record
			if (getStartingPositionType()== StartingPositionType.AFTER_STARTING_RECORD && getPositionCache().containsValue(startPosition)) {
				IRecord dummyRecord = getDataviewSynchronizer().createRecord();
				gatewayResult = getTaskViews().fetchMain(dummyRecord);
			}
		}
		return gatewayResult;
	}
	
	private void updateViewBoundaries(DbPos startPosition) {
		// A zero start position means fetching begins at an edge, forward from the first record or
		// backward from the last, so the cache includes that edge and not yet the other.
		if (startPosition.isZero()) {
			if (getReverse()) {
				getPositionCache().setIncludesLast(true);
				getPositionCache().setIncludesFirst(false);
			} else {
				getPositionCache().setIncludesFirst(true);
				getPositionCache().setIncludesLast(false);
			}
		}
	}
	
	private void updateViewEnd(GatewayResult result) {
		if (result.getErrorCode() == GatewayErrorCode.NO_RECORD &&
			!getTaskViews().getViewMain().getIgnorePositionCache()) {
			getPositionCache().updateEnd(getReverse());
		}
	}
	

	protected final boolean getIsEndOfView() {
		// Backward fetches end at the first record, forward ones at the last.
		return (getReverse()? getPositionCache().getIncludesFirst() : getPositionCache().getIncludesLast());	
	}
	
}

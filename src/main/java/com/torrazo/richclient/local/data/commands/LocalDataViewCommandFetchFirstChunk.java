package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * fetches the first chunk of records from the data source.
 * flow:	 1) in create mode, set the view for create mode
 * 			 2) if there are no fields, nothing to do
 *           3) call LocateExpression command to set the start position
 * 			 4) fetch from gateway
 * 
 */
public class LocalDataViewCommandFetchFirstChunk extends LocalDataViewCommandFetchTopChunk {

	private boolean isPreloadView;
	IClientCommand command;
	
	
	// true - if current view running in preload mode
	private boolean getIsPreloadView()
	{
		return isPreloadView;
	}
	private void setIsPreloadView(boolean value) 
	{
		isPreloadView = value;
	}
	
	public IClientCommand getCommand() {
		return command;
	}
	public void setCommand(IClientCommand newCommand) {
		command = newCommand;
	}
	
	/**
	 * Constructor
	 */
	public LocalDataViewCommandFetchFirstChunk(IClientCommand command) {
		super(command);
		this.setUseFirstRecord(true);
		this.command = command;
	}

	
	// Returns the already calculated start position, or the default one
		@Override
		protected DbPos getStartPosition() throws Exception {
			
			if (startPosition == null) {
				startPosition = super.getStartPosition();
		}
		return startPosition;
	}
	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResultBase returnResult = new GatewayResult();
		
		if (getTask().getMode() == 'C')
			returnResult = setViewForCreateMode();
		else if (getTask().hasFields()) {
			if (startPosition == null)
				calculateStartPositionFromLocateExpression();			
			this.setIsPreloadView(getTask().isPreloadView());
			returnResult = super.execute();
		}
		getDataviewSynchronizer().resetFirstDv();
		return returnResult;
	}
	
	/**
	  *sets the start position by updating the filter, running the LocalDataViewCommandLocate
	 * 
	 * @throws Exception
	 */
	private void calculateStartPositionFromLocateExpression() throws Exception {
		LocalDataViewCommandLocate localDataViewCommandLocate = new LocalDataViewCommandLocate(this.getCommand());
		localDataViewCommandLocate.setDataviewManager(this.getDataviewManager());
		localDataViewCommandLocate.setLocalManager(this.getLocalManager());
		this.getLocalDataviewManager().getLocalErrorHandlerManager().handleResult(localDataViewCommandLocate.execute());
		
		startPosition = localDataViewCommandLocate.getResultStartPosition();
		//we need this otherwise we will filter twice
		this.getDataviewSynchronizer().getDataviewManager().getTaskViews().setUseUserLocates(false);
	}

	@Override
	protected boolean stopFetches(int recordNum) {
		return this.getIsPreloadView() ? allRecordsFetched(recordNum) : super.stopFetches(recordNum);
	}
	
	
	/* check if we fetched all records in preload view */
	private boolean allRecordsFetched(int currentRecordNum)
	{
		return this.getIsEndOfView();
	}
	
	/**
	 * Update DataViewCacheSynchronizer information after fetch
	 * if this is the first command in the task (first view)
	 * 
	 * @throws Exception 
	 */
	@Override
	protected ReturnResultBase updateAfterFetch() throws Exception 
	{
		ReturnResultBase returnResult = super.updateAfterFetch();
		if (returnResult.getSuccess())
		{
			this.getDataviewSynchronizer().updateFormTopIndex();
		}
		return returnResult;
	}
}

package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * local fetch of the last chunk of records from the data source.
 * flow:	 1) invalidate the dataview
 * 			 2) fetch from gateway in reverse order
 */
public class LocalDataViewCommandFetchBottomChunk extends LocalDataViewFetchViewCommandBase {

	public LocalDataViewCommandFetchBottomChunk(IClientCommand command) {
		super(command);
	}
	
	
	@Override
	protected boolean getReverse()
	{
		return true;
	}
	
	@Override
	protected DbPos getStartPosition() {
		DbPos startPosition = new DbPos(true);
		return startPosition;
	}
	
	@Override
	protected void updateTopIndex()
	{
		getDataviewSynchronizer().updateTopIndex(0);
	}
	
	@Override
	protected StartingPositionType getStartingPositionType()
	{
		return StartingPositionType.ON_STARTING_RECORD;
	}
		
	@Override
	public ReturnResultBase execute() throws Exception
	{
		getDataviewSynchronizer().invalidate();
		return super.execute();
	}
}

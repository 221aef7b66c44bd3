package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * local fetch of the top chunk of records from the data source.
 * flow:	 1) invalidate the dataview, unless the first record is used
 * 			 2) fetch from gateway starting at the top
 */
public class LocalDataViewCommandFetchTopChunk extends LocalDataViewFetchViewCommandBase {

	private boolean invalidateView;
	
	protected final boolean getInvalidateView()
	{
		return invalidateView;
	}
	
	protected final void setInvalidateView(boolean value)
	{
		invalidateView = value;
	}
	
	public LocalDataViewCommandFetchTopChunk(IClientCommand command) {
		super(command);
		this.setInvalidateView(true);
	}
	
	
	@Override
	protected boolean getReverse()
	{
		return false;
	}
	
	
	@Override
	protected DbPos getStartPosition() throws Exception {
		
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
	
	
	/**
	 *Execute the command:

	 * @return the result of the fetch.
	 */
	@Override
	public ReturnResultBase execute() throws Exception
	{
		if (this.getInvalidateView() && !this.getUseFirstRecord())
			getDataviewSynchronizer().invalidate();
		return super.execute();
	}
	
}

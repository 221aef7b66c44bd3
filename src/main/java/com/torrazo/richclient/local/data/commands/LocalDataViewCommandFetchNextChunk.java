package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;

/**
 * local fetch of the next chunk of records from the data source.
 * flow:     1) position after the current record
 *			 2) fetch from gateway
 * 
 *				
 */
public class LocalDataViewCommandFetchNextChunk extends LocalDataViewFetchViewCommandBase {
	
	/**
	 * Constructor
	 * 
	 */
	public LocalDataViewCommandFetchNextChunk(EventCommand command) {
		super(command);
		clientRecId = command.getClientRecId();
	}
	
	
	@Override
	protected boolean getReverse()
	{
		return false;
	}
	
	@Override
	protected DbPos getStartPosition() {
		
		if (startPosition == null)
		{
			RefObject<DbPos> refStartPosition = new RefObject<DbPos>(startPosition);
			boolean dontUse = !(this.getPositionCache().tryGetValue(new PositionId(this.clientRecId), refStartPosition));
			startPosition = refStartPosition.argvalue;
			if (dontUse)
				startPosition = new DbPos(true); //default top index
		}
		return startPosition;
	}
	
	@Override
	protected StartingPositionType getStartingPositionType()
	{
		return StartingPositionType.AFTER_STARTING_RECORD;
	}
}

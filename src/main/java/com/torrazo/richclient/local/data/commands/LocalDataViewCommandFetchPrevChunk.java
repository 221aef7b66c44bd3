package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * local fetch of the previous chunk of records from the data source.
 * flow:     1)  invalidate the dataview
 * 			 2)	 position before the current record
 *			 3)  fetch from gateway in reverse order
 * 
 */
public class LocalDataViewCommandFetchPrevChunk extends LocalDataViewFetchViewCommandBase {

	public LocalDataViewCommandFetchPrevChunk(EventCommand command) {
		super(command);
		clientRecId = command.getClientRecId();
	}
	
	@Override
	protected boolean getReverse()
	{
		return true;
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


	/**
	 * execute the command:
	 */	
	@Override
	public ReturnResultBase execute()  throws Exception {
		this.getDataviewSynchronizer().invalidateView();
		return super.execute();
	}

}

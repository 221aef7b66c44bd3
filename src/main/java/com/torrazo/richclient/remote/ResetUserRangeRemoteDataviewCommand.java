/*
 * Resets the task's user range by dropping its stored user ranges and setting the range-reset
 * flag, then returns an empty result.
 */
package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class ResetUserRangeRemoteDataviewCommand extends RemoteDataViewCommandBase {
	
	  public ResetUserRangeRemoteDataviewCommand(ClientOriginatedCommand command) {
		super(command);
	}

	// calculate command
	  public ReturnResultBase execute() {
			// Unlike the locate and sort resets, the list is dropped without being cleared first.
			getTask().UserRngs(null);
			getTask().ResetRange(true);
			
			return new ReturnResult();
	  }
}

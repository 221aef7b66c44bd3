package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class ResetUserSortRemoteDataviewCommand extends RemoteDataViewCommandBase {
	
	  public ResetUserSortRemoteDataviewCommand(ClientOriginatedCommand command) {
		super(command);
	}

	// calculate command
	  public ReturnResultBase execute() {
		//clear the preceding command params , as this is an indication to the runtime to clear the user sorts
		if (getTask().UserSorts() != null) {
			getTask().UserSorts().clear();
			getTask().UserSorts(null);
		}
		getTask().ResetSort(true);
		
		return new ReturnResult();
	  }
}

package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class ResetUserLocateRemoteDataviewCommand extends RemoteDataViewCommandBase {

	  public ResetUserLocateRemoteDataviewCommand(ClientOriginatedCommand command) {
		super(command);
	}

	// calculate command
	  public ReturnResultBase execute() {
			//clear the preceding command params , as this is an indication to the runtime to clear the locate prefix
			if (getTask().UserLocs() != null) {
				getTask().UserLocs().clear();
				getTask().UserLocs(null);
			}
			getTask().ResetLocate(true);

			return new ReturnResult();
	  }
}

/*
 * Records a user locate range on the owning task rather than sending anything to the server. The
 * constructor copies the range out of the client command, and execute appends it to the task's
 * locate list, creating that list on first use.
 */
package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

import java.util.ArrayList;

public class AddUserLocateRemoteDataViewCommand extends RemoteDataViewCommandBase {
	
	Task.UserRange userRange;

	public AddUserLocateRemoteDataViewCommand(AddUserLocateDataViewCommand command) {
		super(command); //ADD USER LOCATE

		userRange = command.getRange();
	}
	
	@Override
	public ReturnResultBase execute() {		
		
		if (getTask().UserLocs() == null)
			getTask().UserLocs(new ArrayList<Task.UserRange>());
		
		getTask().UserLocs().add(userRange);
		
			return new ReturnResult();
	}

}

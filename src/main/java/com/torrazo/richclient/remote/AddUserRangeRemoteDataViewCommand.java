/*
 * Stores a user range on the owning task locally. The constructor takes the range from the client
 * command, and execute appends it to the task's range list, creating an empty list first when the
 * task has none yet.
 */
package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

import java.util.ArrayList;

public class AddUserRangeRemoteDataViewCommand extends RemoteDataViewCommandBase {
	
	Task.UserRange userRange;

	public AddUserRangeRemoteDataViewCommand(AddUserRangeDataviewCommand command) {
		super(command);

		userRange = command.getRange();
	}
	
	@Override
	public ReturnResultBase execute() {		
		
		if (getTask().UserRngs() == null)
			getTask().UserRngs(new ArrayList<Task.UserRange>());
		
		getTask().UserRngs().add(userRange);
		
		
			return new ReturnResult();
	}

}

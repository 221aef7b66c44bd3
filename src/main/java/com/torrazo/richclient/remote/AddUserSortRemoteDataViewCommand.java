/*
 * Queues a user sort on the owning task. The sort is read from the command at construction, and
 * execute adds it to the task's sort list, creating that list when it is null; no server call is
 * made.
 */
package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

import java.util.ArrayList;

public class AddUserSortRemoteDataViewCommand extends RemoteDataViewCommandBase {
	
	Sort sort;
	
	public AddUserSortRemoteDataViewCommand(AddUserSortDataViewCommand command) {
		super(command);		

		sort = command.getSort();
	}
	
	@Override
	public ReturnResultBase execute() {		
		
		if (getTask().UserSorts() == null)
			getTask().UserSorts(new ArrayList<Sort>());
		
		getTask().UserSorts().add(sort);
		
		return new ReturnResult();
	}

}

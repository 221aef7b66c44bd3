/*
 * Adds one user sort to the local dataview manager, creating the sort collection the first time a
 * sort is added so that repeated commands accumulate into the same collection.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class AddUserSortLocalDataCommand extends LocalDataViewCommandBase {

	Sort sort;
	
	public AddUserSortLocalDataCommand(AddUserSortDataViewCommand command ) 
	{
		super(command);
		this.sort = command.getSort();
	}
	
	@Override
	public ReturnResultBase execute() 
	{
		if (getLocalDataviewManager().getUserSorts() == null)
			getLocalDataviewManager().setUserSorts(new SortCollection());
		
		getLocalDataviewManager().getUserSorts().add(sort);
		return new ReturnResult();
	}

}

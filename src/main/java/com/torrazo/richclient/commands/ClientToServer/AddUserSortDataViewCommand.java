/*
 * A dataview command typed ADD_USER_SORT that holds a Sort, which stays null until setSort is
 * called.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.tasks.sort.Sort;

public class AddUserSortDataViewCommand extends DataviewCommand {
	private Sort sort;

	public Sort getSort() {
		return sort;
	}

	public void setSort(Sort value) {
		sort = value;
	}

	public AddUserSortDataViewCommand() {
		setCommandType(DataViewCommandType.ADD_USER_SORT);
	}
}

/*
 * A dataview command typed ADD_USER_RANGE that holds a Task.UserRange; the range stays null until
 * setRange is called.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.tasks.Task;

public class AddUserRangeDataviewCommand extends DataviewCommand {
	private Task.UserRange range;

	public Task.UserRange getRange() {
		return range;
	}

	public void setRange(Task.UserRange value) {
		range = value;
	}

	public AddUserRangeDataviewCommand() {
		setCommandType(DataViewCommandType.ADD_USER_RANGE);
	}
}

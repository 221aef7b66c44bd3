/*
 * A range dataview command whose constructor switches the command type to ADD_USER_LOCATE.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;

public class AddUserLocateDataViewCommand extends AddUserRangeDataviewCommand {

	public AddUserLocateDataViewCommand() {
		setCommandType(DataViewCommandType.ADD_USER_LOCATE);
	}
}

/*
 * Handles a dataview command locally by clearing the user locate settings held by the local
 * dataview manager, then returns a plain ReturnResult.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class ResetUserLocateDataviewCommand extends LocalDataViewCommandBase {

	public ResetUserLocateDataviewCommand(DataviewCommand command) {
		super(command);
	}

	public ReturnResultBase execute() {
		getLocalDataviewManager().resetUserLocates();
		return new ReturnResult();
	}

}

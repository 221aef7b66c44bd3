/*
 * Clears user sorting for the local dataview by setting the manager's user sorts to null, then
 * returns a plain ReturnResult.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class ResetUserSortLocalDataviewCommand extends LocalDataViewCommandBase {

	public ResetUserSortLocalDataviewCommand(DataviewCommand command) {
		super(command);
	}

	public ReturnResultBase execute() {
		// When the sorts are already null the setter is not called at all.
		if (getLocalDataviewManager().getUserSorts() != null)
			getLocalDataviewManager().setUserSorts(null);

		return new ReturnResult();
	}

}

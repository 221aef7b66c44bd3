/*
 * Applies a server-side transaction state on the client. Execute copies the command's open flag
 * onto the transaction held by the remote dataview manager of the command's task.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.SetTransactionStateDataviewCommand;
import com.torrazo.richclient.remote.RemoteDataViewCommandBase;
import com.torrazo.richclient.rt.Transaction;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class SetTransactionStateRemoteDataViewCommand extends RemoteDataViewCommandBase {
	//Command object
	public SetTransactionStateDataviewCommand getDataviewCommand() {
		return (SetTransactionStateDataviewCommand)getCommand();
	}

	public SetTransactionStateRemoteDataViewCommand(SetTransactionStateDataviewCommand command) {
		super(command);

	}

	public ReturnResultBase execute() {
		Transaction transaction = getTask().getDataviewManager().getRemoteDataviewManager().getTransaction();
		// When the remote manager holds no transaction the flag is dropped, and a plain
		// ReturnResult is still returned.
		if (transaction != null) {
			transaction.setOpened(getDataviewCommand().getTransactionIsOpen());
		}

		return new ReturnResult();




	}

}

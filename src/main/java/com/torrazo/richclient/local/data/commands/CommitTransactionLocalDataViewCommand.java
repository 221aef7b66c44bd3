/*
 * Closes the task's local transaction as a commit: the base constructor sets ABORT, and this
 * constructor then replaces it with COMMIT.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.TransactionCommand;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;

	public class CommitTransactionLocalDataViewCommand extends
			CloseTransactionLocalDataViewCommandBase {

		public CommitTransactionLocalDataViewCommand(TransactionCommand command) {
			super(command);
			this.setTransactionModes(TransactionModes.COMMIT);
		}

}

/*
 * Opens the transaction of the owner task's local dataview manager when it is not already marked
 * opened. A gateway transaction is started only when the local opened-transactions counter is
 * zero. Otherwise the default result is what decides the outcome. On success the transaction is
 * marked opened and the shared counter incremented, so later calls skip the gateway step while the
 * counter stays above zero.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.rt.Transaction;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * local implementation for OpenTransactionCommand
 * 
 */
public class OpenTransactionLocalDataCommand extends LocalDataViewCommandBase {

	public OpenTransactionLocalDataCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResultBase gatewayResult = new GatewayResult();
		// The transaction is reached through the owner task's own dataview manager, not this
		// command's manager.
		Transaction isRequired = getDataviewManager().getTransaction().getOwnerTask().getDataviewManager().getLocalDataviewManager().getTransaction();
		if (isRequired.isOpened() == false) { // no transaction is open, so open
			// one
			if (TaskTransactionManager.LocalOpenedTransactionsCount == 0) {
				gatewayResult = GatewayCommandsFactory.createGatewayCommandOpenTransaction(getLocalManager()).execute();
			}
			if(gatewayResult.getSuccess())
				{
				isRequired.setOpened(true);
				TaskTransactionManager.LocalOpenedTransactionsCount++;
                }
		}
		return gatewayResult;
	}
}

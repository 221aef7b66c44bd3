package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandBase;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCloseTransaction;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.rt.Transaction;
import com.torrazo.richclient.util.ReturnResultBase;

public class CloseTransactionLocalDataViewCommandBase extends
    LocalDataViewCommandBase {

  public TransactionModes transactionModes;

  /**
   * @return the transactionModes
   */
  public TransactionModes getTransactionModes() {
    return transactionModes;
  }

  /**
   * @param transactionModes the transactionModes to set
   */
  public void setTransactionModes(TransactionModes transactionModes) {
    this.transactionModes = transactionModes;
  }

  public CloseTransactionLocalDataViewCommandBase(IClientCommand command) {
    super(command);

    // By default set to TransactionModes.ABORT; subclasses may overwrite it
    this.setTransactionModes(TransactionModes.ABORT);
  }

  @Override
  public ReturnResultBase execute() throws Exception {

    // The default result is success. If the operation fails
    // in the gateway the result will be returned accordingly
    GatewayResult result = new GatewayResult();

    Transaction transaction = getDataviewManager().getTransaction()
        .getOwnerTask().getDataviewManager().getLocalDataviewManager()
        .getTransaction();

    // close only if the task's own local transaction is open
    if (transaction != null && transaction.isOpened() && TaskTransactionManager.LocalOpenedTransactionsCount > 0) {
      // Close the transaction in the gateway
      result = CloseTransactionInGateway();

      if (result.getSuccess()) {
        // Remove flag

        transaction.setOpened(false);
        // Decrement Transaction Local Count
        TaskTransactionManager.LocalOpenedTransactionsCount--;

        // reopen the gateway transaction while other local transactions
        // are still counted as open
        if (TaskTransactionManager.LocalOpenedTransactionsCount > 0) {
          result = GatewayCommandsFactory.createGatewayCommandOpenTransaction(
              this.getLocalManager()).execute();
        }
      }

      else {
        // error closing transaction in the gateway
        result.setErrorCode(GatewayErrorCode.TRANSACTION_COMMIT);
      }
    }
    return result;
  }

  private GatewayResult CloseTransactionInGateway() throws Exception {

    GatewayCommandBase transactionCommand = new GatewayCommandCloseTransaction(
        this.getTransactionModes());

    transactionCommand.setLocalManager(this.getDataviewManager()
        .getTransaction().getOwnerTask().getDataviewManager()
        .getLocalDataviewManager().getLocalManager());

    GatewayResult result = transactionCommand.execute();

    return result;

  }

}

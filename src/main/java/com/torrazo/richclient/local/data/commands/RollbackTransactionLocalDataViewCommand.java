/*
 * Rolls back the open local transaction by aborting it through a gateway close command and then
 * opening a fresh transaction. It then walks the tasks through MGDataCollection to cancel and
 * refresh their current records and views. The command's rollback kind picks the walk: CANCEL
 * skips the transaction's owner task, while ROLLBACK visits all tasks and then aborts the owner's
 * direct subtasks. The ROLLBACK path saves the events manager's stop-execution flag and writes it
 * back only if a view refresh changed it.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandBase;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCloseTransaction;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResultBase;

public class RollbackTransactionLocalDataViewCommand extends LocalDataViewCommandBase {

	public RollbackEventCommand getCommand() {
		return command;
	}

	public void setCommand(RollbackEventCommand command) {
		this.command = command;
	}

	private RollbackEventCommand command;

	public Task getOwnerTransactionTask() {
		return ownerTransactionTask;
	}

	public void setOwnerTransactionTask(Task ownerTransactionTask) {
		this.ownerTransactionTask = ownerTransactionTask;
	}

	// store the owner task of the transaction, skipped when refreshing the other tasks
	private Task ownerTransactionTask;
	/**
	 * Set false before the ROLLBACK walks and set true by viewRefreshAfterRollback whenever it
	 * writes the stop-execution flag, so execute knows whether to restore the saved value.
	 */
	private boolean stopExecWasUpdated;

	public boolean getStopExecWasUpdated()
	{
		return stopExecWasUpdated;
	}
	public void setStopExecWasUpdated(boolean value)
	{
		stopExecWasUpdated = value;
	}

	public RollbackTransactionLocalDataViewCommand(RollbackEventCommand command) {
		super(command);
		setCommand(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {

		// With no local opened transaction nothing else runs and this default result is returned
		// unchanged.
		GatewayResult gatewayResult = new GatewayResult();

		// rollback only if there is a local opened transaction
		if (TaskTransactionManager.LocalOpenedTransactionsCount > 0) {
			// 1. initiate Rollback Transaction in gateway
			gatewayResult = rollbaclTransactionInGateway();

			if (gatewayResult.getSuccess()) { // transaction rollbacked
				                              // successfully

				if (getDataviewManager().getTransaction()!= null)
				{
					ownerTransactionTask = getDataviewManager().getTransaction().getOwnerTask();
					ownerTransactionTask.cancelAndRefreshCurrentRecordAfterRollback();
				}

				// 1.1 create new Transaction after Rollback
				GatewayCommandBase transactionCommand;
				transactionCommand = GatewayCommandsFactory.createGatewayCommandOpenTransaction(getLocalManager());
				// From here the returned result is that of opening the new transaction, not that
				// of the rollback.
				gatewayResult = transactionCommand.execute();

				switch (getCommand().getRollback()) {
				case CANCEL:
					// The owner task is passed as extra data, so both walks skip it; when a
					// transaction existed it was already cancelled and refreshed above.
					MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate() {

						@Override
						public void invoke(Task task,Object extraData) {
							cancelAndRefreshCurrentRecordAfterRollback(task,extraData);
						}

					},ownerTransactionTask);
					
					MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate() {

						@Override
						public void invoke(Task task,Object extraData) {
							viewRefreshAfterRollback(task,extraData);
						}

					},ownerTransactionTask);
					break;

				case ROLLBACK:

				// keep value of property StopExecution, since viewRefreshAfterRollback changes it
				boolean saveStopExec = ClientManager.getInstance().EventsManager().getStopExecutionFlag();
				// Cleared here so that only a refresh in the walks below triggers the restore.
				// Both walks pass null extra data, so no task is skipped and every refreshed task
				// writes the stop-execution flag.
				setStopExecWasUpdated(false);

				// here we should also cancel subforms of any task that was
				// rollbacked

				MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate() {

					@Override
					public void invoke(Task task,Object extraData) {
						cancelAndRefreshCurrentRecordAfterRollback(task,extraData);

					}

				},null);


				MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate() {

					@Override
					public void invoke(Task task,Object extraData) {
						viewRefreshAfterRollback(task,extraData);
					}

				},null);

				// abort all direct sub tasks at owner transaction 
				if (ownerTransactionTask != null)
					getOwnerTransactionTask().abortDirectTasks();
				
				// restore previous value of StopExecution property
				if (getStopExecWasUpdated()) 
				{
					ClientManager.getInstance().EventsManager().setStopExecution(saveStopExec);
				}
				break;

				default:
					break;
				}
			}

			else { // transaction not rollbacked successfully
				// A failed rollback is reported as TRANSACTION_ABORT on the gateway's own result.
				gatewayResult.setErrorCode(GatewayErrorCode.TRANSACTION_ABORT);
			}
		}
		return gatewayResult;
	}


	/**
	 * Refreshes the view of a task that is not a subform, not ending, not aborting and not the
	 * ignored task. If nothing is ignored, or the task descends from the ignored task, it also
	 * sets the stop-execution flag. The flag becomes true only for an interactive task whose mode
	 * isn't 'D'; an interactive 'D' task or any non-interactive task gives false. Exceptions are
	 * printed and swallowed so the walk goes on.
	 */
	void viewRefreshAfterRollback(Task  task,Object IgnoredTaskParm)
	{
 		boolean stopExec = true;
		try
		{	
			Task ignoredTask = (Task)IgnoredTaskParm;
			if (!task.IsSubForm() && !task.getInEndTask() && !task.isAborting() && task != ignoredTask )
			{
				task.viewRefreshAfterRollback(true);

				if (ignoredTask == null || task.isDescendentOf(ignoredTask))
				{

					stopExec = !(task.getMode() == 'D'|| !task.isInteractive()); // don't stop in a D task or a non-interactive task
					ClientManager.getInstance().EventsManager().setStopExecution(stopExec);
					setStopExecWasUpdated(true);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Cancels and refreshes the current record of a task that is not ending, not aborting and not
	 * the ignored task; unlike the view refresh, subforms are included. Failures are printed and
	 * swallowed so one task cannot stop the walk.
	 */
	void cancelAndRefreshCurrentRecordAfterRollback(Task task,Object IgnoredTaskParm)
	{
			try
			{
			Task ignoredTask = (Task)IgnoredTaskParm;
			
			if (!task.getInEndTask() && !task.isAborting() && task != ignoredTask) 
			{
				task.cancelAndRefreshCurrentRecordAfterRollback();
			}
			}
			catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the transaction in ABORT mode through the gateway, using this command's local
	 * manager, and returns the gateway's result.
	 */
	private GatewayResult rollbaclTransactionInGateway() throws Exception {
		GatewayCommandBase TransactionCommand = new GatewayCommandCloseTransaction(TransactionModes.ABORT);
		TransactionCommand.setLocalManager(getLocalManager());
		GatewayResult gatewayResult = TransactionCommand.execute();
		return gatewayResult;
	}
}

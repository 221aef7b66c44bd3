package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.rt.Transaction;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.management.gui.PropInterface;

public class TaskTransactionManager {

	private Task task;
	
	/**
	 * @return the task
	 */
	public Task getTask() {
		return task;
	}

	/**
	 * @param task the task to set
	 */
	public void setTask(Task task) {
		this.task = task;
	}
	
	public TaskTransactionManager(Task val) {
		task = val;
	}
		
    public static int LocalOpenedTransactionsCount;
    public static int LastOpendLocalTransactionId;
  	public static boolean getIsLocalTransactionOpned() {
		return LocalOpenedTransactionsCount > 0;
	}
	
	// Walks up the task - parents hierarchy & returns the local transaction of the topmost ancestor that has one
  	private Transaction findTheLocalDeferredTransactionInBranch() {
		// Default is the closest task transaction
		Transaction localDeferredTransaction = task.getDataviewManager().getLocalDataviewManager().getTransaction();
		
		Task currentTask = task;
		Transaction currentLocalTransaction = null;
		
		while (currentTask != null) {
			currentLocalTransaction = currentTask.getDataviewManager().getLocalDataviewManager().getTransaction();
			
			if (currentLocalTransaction != null)
				localDeferredTransaction = currentLocalTransaction;
			
			currentTask = currentTask.parentTask();
		}
		
		return localDeferredTransaction;
	}
	
    public void setLocalTransaction() throws Exception {
		
		if (task.getDataviewManager().getLocalDataviewManager().getTransaction() == null) { 
		
			Transaction localDeferredTransaction = findTheLocalDeferredTransactionInBranch();
	
			if (localDeferredTransaction == null) {
				char transBegin = getTransactionBeginValue(true);

				if (allowTransaction(transBegin,true)) {
					localDeferredTransaction = new Transaction(task, task.getTaskTag(), true);
					
					prepareTransactionProperties(localDeferredTransaction, true);
				}
			}
			
			task.getDataviewManager().getLocalDataviewManager().setTransaction(localDeferredTransaction);
		}
	}
    
       
    public boolean allowTransaction(char transBegin,boolean forLocal) {
		boolean IsAllowedTransaction = false;
		
		if (forLocal) {
			if ((transBegin == 'T') || (transBegin == 'P')) {
				IsAllowedTransaction = true;
			}
		} else {
			if ((transBegin == 'T') || (transBegin == 'P') || (transBegin == 'O')) {
				IsAllowedTransaction = true;
			}
		}
		
		return IsAllowedTransaction; 
	}
	
	public void prepareTransactionProperties(Transaction transaction,boolean forLocal) throws Exception {
		// we are setting the begin transaction value.
		char transBegin = getTransactionBeginValue(forLocal);
		
		if (transaction != null && allowTransaction(transBegin, forLocal))
		{
			transaction.setTransBegin(transBegin); // explicitly will be open transaction 
		}
	}
    
	public char getTransactionBeginValue(boolean forLocal) throws Exception{
        char transBegin = 'O';
        
		Property prop = task.getProp(PropInterface.PROP_TYPE_TRASACTION_BEGIN);
		if (prop != null)
		{
			String s;
			if (forLocal)
			{
				s = prop.StudioValue;
			}
			else
			{
				s = prop.getValue();
			}
			if (s != null)
			{
				transBegin = s.charAt(0);
			}
		}
		
        return transBegin;
    }
	
    public ReturnResult checkAndAbortLocalTransaction(Task checkIsOwnerTask) throws Exception
	{
		ReturnResult returnResult = new ReturnResult();

		Transaction currentTransaction = task.getDataviewManager().getLocalDataviewManager().getTransaction();

		if (currentTransaction != null && currentTransaction.isOwner(checkIsOwnerTask))
		{
			returnResult = checkIsOwnerTask.getTaskTransactionManager().createAndExecuteRollbackLocalTransaction(RollbackEventCommand.RollbackType.CANCEL);
		}

		return returnResult;
	}
    
	// opens a local transaction when this task has local data
	public ReturnResult checkAndOpenLocalTransaction(char openIfTransLevel) throws Exception {
		ReturnResult returnResult = new ReturnResult();

		// we must have local data for the transaction to open
		if (task.getDataviewManager().getHasLocalData()) {
			setLocalTransaction();
			
			Transaction transaction = task.getDataviewManager().getLocalDataviewManager().getTransaction();
			if (transaction != null) {
				// If transaction level was supplied, make sure it equals to the transaction current level
				if (transaction.isOwner(getTask())) {
					if ((openIfTransLevel == 'F') || (transaction.getLevel() == openIfTransLevel)) { 
						IClientCommand cmq = CommandFactory.createDataViewCommand(task.getTaskTag(), DataViewCommandType.OPEN_TRANSACTION);
						returnResult = task.getDataviewManager().getLocalDataviewManager().execute(cmq);
					}
				}
			}
		}
		return returnResult;
	}
	
	// Creates a cmd  and executes the user  commit event - IF we have transaction to commit
	public boolean checkAndCommit(boolean  reversibleExit,char level,boolean abortTran) throws Exception {		
		
		char oper;
		if (abortTran) {
			oper = 'A';	
		} else {
			oper = 'C';	
		}
		
		// Execute the local updates and then the remote and local commits
		ReturnResult result = executeLocalUpdatesCommand();
		
		if (!result.getSuccess()) {
			// If not interactive, simply abort
			if (!getTask().isInteractive())
				getTask().abort();
			
		} else {			
			RefObject<ReturnResult> resultRef = new RefObject<ReturnResult>(result);
			boolean ret = checkAndCommitPerDataview(task.getDataviewManager().getRemoteDataviewManager(), reversibleExit, level, oper,resultRef);
			
			if (resultRef.argvalue.getSuccess()) {
				checkAndCommitPerDataview(task.getDataviewManager().getLocalDataviewManager(), reversibleExit, level, oper,resultRef);
			}
			
			// In case commit was performed, but with no transaction opened, and there are updates,
			// flush the updates to the server
			if (!ret && level == 'P' && ((DataView)task.DataView()).modifiedRecordsNumber() > 0) {
				if (((DataView)task.DataView()).FlushUpdates()) {
					try {
						task.setTryingToCommit(true);
						task.getCommandsProcessor().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
					} finally {
						task.setTryingToCommit(false);
					}
				}
			}				
		}	
		return false ;
	}
	
    public ReturnResult executeLocalUpdatesCommand() throws Exception {
		// Create and execute the local updates command
	    IClientCommand cmd = CommandFactory.createDataViewCommand(task.getTaskTag(), DataViewCommandType.EXECUTE_LOCAL_UPDATES);
		ReturnResult result = task.getDataviewManager().execute(cmd);
		return result;
	}
    
    /**
	 * If an open transaction owned by this task exists for the given Data view manager at the given level,
	 * executes the transaction command on the related data view manager unless the task is aborting.
	 * 
	 * @param oper - the transaction operation, 'A' for abort, 'C' for commit
	 *  @throws Exception 
	 */
	public boolean checkAndCommitPerDataview(DataviewManagerBase dataviewmanager, boolean reversibleExit, char level, char oper,RefObject<ReturnResult> result) 
							throws ServerError, Exception {
		RefObject<ReturnResult> result1 = new RefObject<ReturnResult>(null);
		boolean returnValue = false;
		Transaction currentTransaction = dataviewmanager.getTransaction();
		
		if (currentTransaction != null) {
			if (!task.isAborting()) {
				// Commit/Rollback the opened transaction									
				if (currentTransaction.isOpened() && currentTransaction.isOwner(task)) {
					if (currentTransaction.getLevel() == level) {
											
						IClientCommand cmd = CommandFactory.createTransactionCommand(oper, task.getTaskTag(), reversibleExit, level);
						 try {
							 task.setTryingToCommit(true);
							 result.argvalue =  dataviewmanager.execute(cmd);
						 }  finally {
							 task.setTryingToCommit(false);
					    }
						returnValue = true;

					}
				}
			}
		}
		
		return returnValue;
	}
    
    public ReturnResult createAndExecuteRollbackLocalTransaction(RollbackEventCommand.RollbackType rollbackType) throws Exception 
	{
		ReturnResult ReturnResult1 = new ReturnResult();

		String s = null;
		if (task.getDataviewManager().getLocalDataviewManager().getTransaction() != null)
		{
			s = task.getDataviewManager().getLocalDataviewManager().getTransaction().getOwnerTask().getTaskTag();
		}
		else
		{
			s = task.getTaskTag();
		}
		
		if (LocalOpenedTransactionsCount > 0)
		{
			IClientCommand command = CommandFactory.createRollbackEventCommand(s, rollbackType);
			ReturnResult1 = task.getDataviewManager().getLocalDataviewManager().execute(command);
		}
	
		return ReturnResult1;
	}
    	
	public void handleTransactionErrorHandlingsRetry(RefObject<Character> transBegin) {
		// if there is no defined transaction and we are using off $O$, set "transactionErrorHandlingsRetry" to transaction on deferred
		// $P$. this is used by server to know whether to open transaction on deferred and commit in case error is fixed or to ignore the error
		Task task = this.task;
		if (task.Transaction() == null && transBegin.argvalue.equals('O')) {
			task.setTransactionErrorHandlingsRetry(new Transaction(task, task.getTaskTag(), false));
			task.getTransactionErrorHandlingsRetry().setTransBegin('P');
			transBegin.argvalue = 'P';
		}
	}
}

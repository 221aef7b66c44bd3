/*
 * Rolls back a task's local transaction. The constructor copies the task tag and rollback type
 * from a RollbackEventCommand. execute then finds the task by that tag and has its transaction
 * manager create and run a local rollback transaction of that type.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

/**
 * Used on client side. Represent rollback command
 *
 *
 */
public class LocalRunTimeCommandRollback extends LocalRunTimeCommandBase {
  private  RollbackEventCommand.RollbackType rollBackType;
  String taskId;

  public RollbackEventCommand.RollbackType getRollbackType(){
    return rollBackType;
  }

  public void setRollbackType(RollbackEventCommand.RollbackType type){
    rollBackType = type;
  }

  public LocalRunTimeCommandRollback(RollbackEventCommand command){
    taskId = command.getTaskTag();
    setRollbackType(command.getRollback());
  }

  @Override
  public void execute() throws Exception {
    MGDataCollection mgDataTab = MGDataCollection.getInstance();
    // The tag copied at construction must still name a task in the collection when execute runs.
    Task task = (Task) mgDataTab.GetTaskByID(taskId);
    task.getTaskTransactionManager().createAndExecuteRollbackLocalTransaction(getRollbackType());

  }


}

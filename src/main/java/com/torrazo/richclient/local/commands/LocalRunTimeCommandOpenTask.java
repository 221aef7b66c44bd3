/*
 * Builds a request to open a task that runs on the client. The constructor stores the task
 * definition id, and callers fill in the arguments, return field, calling and path-parent task
 * tags and subform details through the accessors. execute first asks the task definition ids
 * manager whether the task may run. If it may, execute puts the definition's xml id and default
 * tag list into a taskURL element and passes a command built from all stored values to the base
 * class. If it may not, execute writes an error message to the message pane of the calling task's
 * context task.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.local.application.TaskDefinitionIdsManager;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.util.MsgInterface;

/**
 * Used on client side. Represent command to open new task to be run on the
 * client side.
 * 
 */
public class LocalRunTimeCommandOpenTask extends LocalRunTimeCommandBase {

  private ArgumentsList    argList;
  private Field            returnValueField;
  // the calling task that issued the open task
  private String           callingTaskTag;
  private String           pathParentTaskTag;
  /**
   * Passed as is into the open-task command; false unless a subclass or caller sets it.
   */
  private boolean          forceModal;
  private TaskDefinitionId taskDefinitionId;
  private String           subformCtrlName;
  private int              subformDitIdx;

  public TaskDefinitionId getTaskDefinitionId() {
    return taskDefinitionId;
  }

  public void setTaskDefinitionId(TaskDefinitionId taskDefinitionId) {
    this.taskDefinitionId = taskDefinitionId;
  }

  // Accessors
  public ArgumentsList ArgList() {
    return argList;
  }

  public void ArgList(ArgumentsList value) {
    argList = value;
  }

  public Field ReturnValueField() {
    return returnValueField;
  }

  public void ReturnValueField(Field value) {
    returnValueField = value;
  }

  protected boolean ForceModal() {
    return forceModal;
  }

  protected void ForceModal(boolean value) {
    forceModal = value;
  }

  protected String CallingTaskTag() {
    return callingTaskTag;
  }

  protected void CallingTaskTag(String value) {
    callingTaskTag = value;
  }

  public String PathParentTaskTag() {
    return pathParentTaskTag;
  }

  public void PathParentTaskTag(String value) {
    pathParentTaskTag = value;
  }

  public String getSubformCtrlName() {
    return subformCtrlName;
  }

  public void setSubformCtrlName(String value) {
    subformCtrlName = value;
  }

  public int getSubformDitIdx() {
    return subformDitIdx;
  }

  public void setSubformDitIdx(int value) {
    subformDitIdx = value;
  }

  public LocalRunTimeCommandOpenTask(TaskDefinitionId taskDefinitionId) {
    setTaskDefinitionId(taskDefinitionId);
    ForceModal(false);
    // Integer.MIN_VALUE means that no subform dit index was set; it is passed through to the
    // command unchanged.
    subformDitIdx = Integer.MIN_VALUE;
  }

  /**
   * Execute the command.
   */
  @Override
  public void execute() throws Exception {
    IClientCommand cmd = null;
    // This answer alone decides whether the task is opened or an error message is written.
    boolean canExecute = ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getTaskDefinitionIdsManager().canExecuteTask(taskDefinitionId);

    if (canExecute) {
      String taskUrl = getXmlTaskURL(ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getTaskDefinitionIdsManager(), getTaskDefinitionId());
      // When the definition has no xml id, cmd stays null and super.execute below receives null.
      if (taskUrl != null)
        cmd = CommandFactory.createOpenTaskCommand(taskUrl, ArgList(), ReturnValueField(), ForceModal(), CallingTaskTag(), PathParentTaskTag(), getSubformDitIdx(), getSubformCtrlName());
      super.execute(cmd);
    }
    else {
      // callingTaskTag must name a task known to MGDataCollection at this point, because its
      // context task receives the error message.
      Task task = (Task)MGDataCollection.getInstance().GetTaskByID(callingTaskTag);
      Manager.writeToMessagePanebyMsgId((Task)task.GetContextTask(), MsgInterface.CSTIO_STR_ERR2, ClientManager.getStartedFromStudio());
    }

  }

  /**
   * Returns xml open task url
   *
   * @param taskIdsManager
   * @param taskDefinitionId
   * @return the url, or null if the task has no xml id
   */
  public static String getXmlTaskURL(TaskDefinitionIdsManager taskIdsManager, TaskDefinitionId taskDefinitionId) {
    String url;
    String taskFileName = taskIdsManager.getXmlId(taskDefinitionId);
    if (taskFileName == null) {
      url = null;
    }
    else {
      String defaultTagList = taskIdsManager.getDefaultTagList(taskDefinitionId);
      // Example: xml id T1 and tag list a,b give <taskURL xmlId="T1" tagList="a,b"></taskURL>;
      // both values are joined in without escaping.
      url = "<taskURL xmlId=\"" + taskFileName + "\" tagList=\"" + defaultTagList + "\"></taskURL>";
    }
    return url;
  }
}

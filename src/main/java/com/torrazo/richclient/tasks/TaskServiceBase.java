/*
 * Defines the service strategy a task delegates to while it is prepared, runs its prefix, exits
 * and rolls back. Abstract hooks must be supplied by each subclass, such as RemoteTaskService. The
 * other hooks have defaults here, often empty or returning success, so a subclass overrides only
 * what differs. prepareTask and the two static preparePropOpenTaskWindow and
 * preparePropMainDisplay helpers set up form and window properties from the task's own data.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.DataviewManagerBase;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.management.gui.IPropertyRefreshRule;
import com.torrazo.util.MsgInterface;
import com.torrazo.unipaas.management.gui.PropInterface;

public abstract class TaskServiceBase {

  public abstract void removeRecomputes(Task parentTask, Task subformTask);

  public abstract String getEventTaskId(Task task, String originalTaskId, Event evt);

  public abstract DataviewManagerBase getDataviewManagerForVirtuals(Task task);

  public abstract void copyArguments(Task task, ArgumentsList args) throws Exception;

  public abstract void setToolkitParentTask(Task task);

  public void exit(Task task, boolean reversibleExit, boolean subformDestination) throws Exception {
    // Exit is delegated unchanged to the task, so a subclass can add work before or after it.
    task.exit(reversibleExit, subformDestination);
  }

  /**
   * Marks the task as being after the first record prefix.
   * 
   * @throws Exception
   */
  public void createFirstRecord(Task task) throws Exception {
    task.setAfterFirstRecordPrefix(true);
  }

  public ReturnResult executeTaskPrefix(Task task) throws Exception {
    // The prefix step checks for and opens a local transaction, passing 'T', and returns that
    // call's result to the caller.
    return task.getTaskTransactionManager().checkAndOpenLocalTransaction('T');
  }

  public void updateArguments(Task task, ArgumentsList args) throws Exception {
    return;
  }

  public ReturnResult prepareTask(Task task) throws Exception {
    // When the subform task or its parent holds local data, the subform control's is-cached
    // property is forced to "0" before chunk sizing.
    if (task.IsSubForm() &&
        (task.getDataviewManager().getHasLocalData() || task.parentTask().getDataviewManager().getHasLocalData())) {
      task.getForm().getSubFormCtrl().GetComputedProperty(PropInterface.PROP_TYPE_IS_CACHED).setValue("0");
    }

    // Chunk size is always applied, and the base result is always success unless an exception is
    // thrown.
    setChunkSize(task);
    return ReturnResult.SuccessfulResult;
  }

  protected void setPropertyRefreshRule(Task task, int property, IPropertyRefreshRule rule) {
    // With no form the refresh rule is silently skipped.
    if (task.getForm() != null)
      task.getForm().setPropertyRefreshRule(property, rule);
  }

  public abstract void initTaskPrefixExecutedFlag(Task task);

  public abstract String getTaskTag(String defaultValue);

  public void setPathParentTask(Task task) throws Exception {
    // Do nothing.
  }

  public ReturnResult setTaskMode(Task task) throws Exception {
    return ReturnResult.SuccessfulResult;
  }

  public void setChunkSize(Task task) throws Exception {
    // The local dataview manager limits the records it keeps in view to the dataview's chunk size.
    task.getDataviewManager().getLocalDataviewManager()
        .setMaxRecordsInView(((DataView) task.DataView()).getChunkSize());
  }

  public void updateReturnValue(Task task, Field returnValField) throws Exception {
    // do nothing, only overriden by the services which require update the return value
  }

  public abstract boolean shouldEvaluatePropertyLocally(int propId);

  public void openForm(Task task, boolean callByDestSubForm) throws Exception {
    // do nothing
  }

  public static void preparePropOpenTaskWindow(Task task) throws Exception {
    boolean propOpenTaskWindowValue = false;
    Property propOpenTaskWindow = task.getProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_OPEN_TASK_WINDOW);
    // a main program opens a window only when it runs on controller index 0
    if (!task.isMainProg() || task.getCtlIdx() == 0)
      propOpenTaskWindowValue = propOpenTaskWindow.getValueBoolean();
    task.setOpenWin(propOpenTaskWindowValue);
  }

  public static ReturnResult preparePropMainDisplay(Task task) throws Exception {
    // First computed MainDisplay property
    task.computeMainDisplay();
    // MainDisplay must be computed before formIsLegal checks it; an illegal form gives a
    // BRKTAB_STR_ERR_FORM result.
    boolean mainDisplayIsLegal = task.formIsLegal();
    ReturnResult result;

    if (mainDisplayIsLegal)
      result = ReturnResult.SuccessfulResult;
    else
      result = new ReturnResult(MsgInterface.BRKTAB_STR_ERR_FORM);

    // a frame set form is an error where frames are not allowed
    if (result.getSuccess() && !task.getTaskService().isFrameAllowed(task)) {
      MgForm form = (MgForm) task.getForm();
      if (form != null && form.IsFrameSet()) {
        result = new ReturnResult(MsgInterface.CHK_ERR_OFFLINE_NOT_SUPPORT_FRAME_INTERFACE);
      }
    }
    return result;
  }

  public boolean isFrameAllowed(Task task) {
    return true;
  }

  public void doFirstRefreshTable(Task task) throws Exception {
    // do nothing
  }

  // creates the first record in subform/taskDA environment
  public void enterFirstRecord(Task task) throws Exception {
    // do nothing
  }

  public void prepareForSubform(Task parentTask, MgControl subformControl) throws Exception {
    // do nothing
  }

  public void addSubformRecomputes(Task task) {
    // do nothing
  }

  /**
   * By default no event may run while the task is closing.
   */
  public boolean allowEventExecutionDuringTaskClose(RunTimeEvent evt) {
    return false;
  }

  public void beforeRollback(Task task) throws Exception {
    // do nothing
  }

  public void handleRollbackLocalTransactionForCancelAction(Task task) throws Exception {
    // do nothing, overridden in remote
  }

  /**
   * The base result is null; RemoteTaskService returns the task itself or the owner of its remote
   * transaction.
   */
  public Task getOwnerTransactionTask(Task task) {
    // overridden in remote
    return null;
  }
}

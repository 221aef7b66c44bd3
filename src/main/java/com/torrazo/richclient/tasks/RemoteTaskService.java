/*
 * Supplies the task-service hooks for tasks that use the remote dataview manager, overriding the
 * defaults of TaskServiceBase. The task tag and the event task id pass through unchanged, virtual
 * fields go to the remote dataview manager, and properties are never evaluated locally.
 * prepareTask wraps the base preparation: it first sets the retrieved flag, then runs the base
 * steps, then adds a display-list refresh rule and a modal window type.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.local.data.DataviewManagerBase;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.RefreshOnlyAfterFormIsRefreshedRule;
import com.torrazo.unipaas.management.gui.PropInterface;

public class RemoteTaskService extends TaskServiceBase {

  @Override
  public String getTaskTag(String defaultValue) {
    return defaultValue;
  }

  @Override
  public DataviewManagerBase getDataviewManagerForVirtuals(Task task) {
    return task.getDataviewManager().getRemoteDataviewManager();
  }

  @Override
  public ReturnResult prepareTask(Task task) throws Exception {
    ReturnResult result;

    // Only a task without local data is marked as already having its dataview retrieved; a task
    // with local data keeps its flag as it was.
    if (!task.getDataviewManager().getHasLocalData())
      task.setDataViewWasRetrieved(true);

    result = super.prepareTask(task);

    // The display list refreshes only after the form has been refreshed; if the task has no form,
    // the base helper drops the rule.
    setPropertyRefreshRule(task, PropInterface.PROP_TYPE_DISPLAY_LIST, new RefreshOnlyAfterFormIsRefreshedRule(task.getForm()));

    // a task with a form on a modal MGData gets a modal window
    if (task.getMGData().getIsModal() && task.getForm() != null) {
      task.getForm().setConcreteWindowType(GuiEnums.WindowType.MODAL);
    }

    return result;
  }

  @Override
  public String getEventTaskId(Task task, String originalTaskId, Event evt) {
    return originalTaskId;
  }

  @Override
  public boolean shouldEvaluatePropertyLocally(int propId) {
    return false;
  }

  @Override
  public void initTaskPrefixExecutedFlag(Task task) {
    // For every task handled by this service the prefix counts as already executed.
    task.setTaskPrefixExecuted(true);
  }

  @Override
  public void setToolkitParentTask(Task task) {
    // do nothing
  }

  /**
   * Recompute state is reset on the parent's whole fields table, not per subform field.
   */
  @Override
  public void removeRecomputes(Task parentTask, Task subformTask) {
    ((FieldsTable) parentTask.DataView().getFieldsTab()).resetRecomp();
  }

  /**
   * The subform control's argument list is copied into the task only when the subform or its
   * parent holds local data.
   */
  @Override
  public void copyArguments(Task task, ArgumentsList args) throws Exception {
    // For subforms, we keep a copy of their arguments in the subform control
    if (task.IsSubForm() &&
        (task.parentTask().getDataviewManager().getHasLocalData() || task.getDataviewManager().getHasLocalData())) {
      task.copyArguments(((MgControl) task.getForm().getSubFormCtrl()).getArgList());
    }
  }

  @Override
  public void handleRollbackLocalTransactionForCancelAction(Task task) throws Exception {
    task.getTaskTransactionManager().createAndExecuteRollbackLocalTransaction(RollbackEventCommand.RollbackType.CANCEL);
  }
  
  @Override
  public Task getOwnerTransactionTask(Task task) {
    // When the remote dataview manager has no open transaction, the task itself is treated as the
    // transaction owner.
    Task OwnerTransactionTask = task;
    if (task.getDataviewManager().getRemoteDataviewManager().getTransaction() != null) {
      OwnerTransactionTask = task.getDataviewManager().getRemoteDataviewManager().getTransaction().getOwnerTask();
    }
    return OwnerTransactionTask;
  }
}

/*
 * Opens a program from a control's current value. The constructor finds the control from the
 * ExecOperCommand's task tag and dit index, makes that task both the calling and the path-parent
 * task, and forces modal opening. execute writes the control's displayed value into its field,
 * passes that field as the only argument, then opens the task through the parent class.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.Argument;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;

import junit.framework.Assert;

public class LocalRunTimeCommandSelectProgram extends LocalRunTimeCommandOpenTask {

  MgControl mgControl;

  public LocalRunTimeCommandSelectProgram(TaskDefinitionId taskDefinitionId,IClientCommand command) {
    super(taskDefinitionId);
    ExecOperCommand cmd = (ExecOperCommand)command;
    Assert.assertTrue(cmd != null);
    // The command's task tag also becomes the calling task tag, so the task it names is the one an
    // error message goes to when the open is refused.
    Task task = (Task)(Manager.getMGDataTable().GetTaskByID(cmd.getTaskTag()));

    MgForm form = (MgForm) task.getForm();
    mgControl = (MgControl)form.CtrlTab().getCtrl(cmd.getDitIdx());

    CallingTaskTag(cmd.getTaskTag());
    PathParentTaskTag(CallingTaskTag());
    ForceModal(true);
  }


  @Override
  public void execute() throws Exception
  {

    Field field = (Field)mgControl.getField();

    String value = Manager.getCtrlVal(mgControl);
    value = mgControl.getMgValue(value);
    // A null from getMgValue is stored as a null field value, not as an empty one.
    boolean isNull  = (value == null);
    try {
			field.setValueAndStartRecompute(value, isNull, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing after printing skips the argument list and super.execute, so no task is
			// opened after a failed field update.
			throw e;
		}

    Argument argument = new Argument(field);
    ArgList(new ArgumentsList(argument));

    super.execute();
  }




}

/*
 * Opens a task into a named subform control on the calling task's form. If the control is absent,
 * or its task is already past the first record prefix, the ordinary open-task path runs. Otherwise
 * the task currently in the subform is stopped, and the control's task-definition, subform-type
 * and argument properties are rewritten to describe the new task.
 */
package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;

public class LocalRunTimeCommandCallWithDestination extends
		LocalRunTimeCommandOpenTask {

	public LocalRunTimeCommandCallWithDestination(
			TaskDefinitionId taskDefinitionId) {
		super(taskDefinitionId);
	}

	@Override
	public void execute() throws Exception {
		Task parentTask = (Task) Manager.getMGDataTable()
				.GetTaskByID(CallingTaskTag());
		MgForm parentForm = (MgForm) parentTask.getForm();
		MgControl destSubformCtrl = parentForm
				.getSubFormCtrlByName(getSubformCtrlName());
		// Either condition sends the call through the inherited open-task execution instead of
		// reassigning the control.
		if (destSubformCtrl == null
				|| ((Task) destSubformCtrl.getForm().getTask())
						.getAfterFirstRecordPrefix()) {
			super.execute();
		} else {
			// Any task still running in the subform is stopped before the control is pointed at a
			// different definition.
			Task subformTaskToRemove = destSubformCtrl.getSubformTask();
			if (subformTaskToRemove != null) {
				subformTaskToRemove.stop();
			}
			setCalledTaskDefinitionId(destSubformCtrl);
			setCalledSubformType(destSubformCtrl);
			destSubformCtrl.setArgList(ArgList());
		}
	}

	private void setCalledSubformType(MgControl destSubformCtrl)
			throws Exception {

		// Program definitions get the program subform type, and all others get the subtask type.
		GuiEnums.SubformType type = getTaskDefinitionId().getIsProgram() ? GuiEnums.SubformType.CTRL_SUBFORM_PROGRAM
				: GuiEnums.SubformType.CTRL_SUBFORM_SUBTASK;
		// The enum's integer value is converted by toNum into the numeric string form that is then
		// stored as the property value.
		String mgNumString = DisplayConvertor.getInstance().toNum(
				Integer.toString(type.getValue()), null, 0);

		// subform type property
		destSubformCtrl.setProp(PropInterface.PROP_TYPE_SUBFORM_TYPE,
				mgNumString);
	}

	private void setCalledTaskDefinitionId(MgControl destSubformCtrl)
			throws Exception {
		// subform task settings property
		if (!destSubformCtrl.checkIfExistProp(PropInterface.PROP_TYPE_PRGTSK_NUM)) {
			destSubformCtrl.setProp(PropInterface.PROP_TYPE_PRGTSK_NUM, null);
		}

		Property prop = destSubformCtrl.getProp(PropInterface.PROP_TYPE_PRGTSK_NUM);
		
		prop.setTaskDefinitionId(getTaskDefinitionId());
	}
}

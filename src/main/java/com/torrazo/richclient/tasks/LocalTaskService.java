/*
 * Provides the task service for tasks run locally on the client. It issues task tags from a static
 * counter and prepares a task before it starts: form, window type, modality, task mode and
 * transaction mode. It copies argument and return values between tasks' fields. It drives the
 * first-record cycle for non-main tasks with a form, sending a subform-open command for each
 * qualifying subform control that has no task yet. It also keeps refresh-on recompute links
 * between a parent's fields and its subform tasks. prepareTask runs the base preparation only
 * after the form is prepared and the window type passes validation.
 */
package com.torrazo.richclient.tasks;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.exp.ExpressionEvaluator;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.DataviewManagerBase;
import com.torrazo.richclient.rt.Argument;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.gui.AlwaysRefreshRule;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.Enums;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.Predicate;
import com.torrazo.util.StorageAttribute_Class;

import java.util.HashSet;
import java.util.List;

import junit.framework.Assert;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.richclient.util.InternalInterface;

public class LocalTaskService extends TaskServiceBase {

	// TODO: replace _lastedTaskTag at client with a not neccessarily numeric
	// hash. Or remove this class, provided the server generates the next
	// available tag.
	protected static long _lastedTaskTag = 1000000000;

	public LocalTaskService() {

	}

	/**
	 * The default value is not used; every call returns a new number from the shared counter.
	 */
	public String getTaskTag(String defaultValue) {
		return Long.toString(++_lastedTaskTag);
	}

	public void setToolkitParentTask(Task task) {
		// Only subtasks get a studio parent; for other tasks nothing changes.
		if (task.getIsSubtask())
			// set source parent task
			task.setStudioParentTaskByToolkit(task.getPathParentTask());
	}

	public void createFirstRecord(Task task) throws Exception {
		// A task without fields gets no initial record.
		if (task.hasFields()) {
			((DataView) task.DataView()).addFirstRecord();
		}
	}

	public ReturnResult executeTaskPrefix(Task task) throws Exception {
		// The task-prefix internal event runs, and the executed flag is set, only if the base
		// prefix succeeded; the base result is returned as is.
		ReturnResult returnResult = super.executeTaskPrefix(task);
		if (returnResult.getSuccess()) {
			ClientManager.getInstance().EventsManager().handleInternalEvent(task, InternalInterface.MG_ACT_TASK_PREFIX);
			task.setTaskPrefixExecuted(true);
		}

		return returnResult;
	}

	public DataviewManagerBase getDataviewManagerForVirtuals(Task task) {
		// Virtual fields always go through the task's local dataview manager.
		return task.getDataviewManager().getLocalDataviewManager();
	}

	public void copyArguments(Task task, ArgumentsList args) throws Exception {
		task.copyArguments(args);
	}

	/**
	 * Copies the values of the task's argument fields back to the fields of
	 * the arguments.
	 * 
	 * @param task
	 *            the task whose fields hold the values
	 * @param args
	 *            the arguments list
	 */
	@Override
	public void updateArguments(Task task, ArgumentsList args) throws Exception {
		// Subform tasks write nothing back to their arguments.
		if (!task.IsSubForm()) {
			FieldsTable fieldsTable = (FieldsTable) task.DataView().getFieldsTab();

			int numberOfArguments = 0;
			if (args != null)
				numberOfArguments = args.getSize();

			int currentArgIndex = 0;
			// Whether parameters exist decides which fields count as argument fields in
			// isForArgument.
			boolean taskHasParameters = ((DataView) task.DataView()).parametersExist();

			if (numberOfArguments > 0) {

				// Only the main record range is scanned, and the loop stops once every argument is
				// used. Example: with three arguments and argument fields at positions 2, 5 and 7,
				// argument 0 pairs with field 2, argument 1 with field 5 and argument 2 with field
				// 7.
				int dvPos = ((DataView) task.DataView()).getRecordMainIdx();
				int dvSize = ((DataView) task.DataView()).getRecordMainSize();

				// for each field in the dataview, get the next argument and set
				// the field
				for (int i = dvPos; i < dvSize && currentArgIndex < numberOfArguments; ++i) {
					Field field = (Field) fieldsTable.getField(i);

					if (field.isForArgument(taskHasParameters)) {
						// The argument index advances even when the argument is skipped or has no
						// field, so pairing stays strictly by order.
						Argument arg = args.getArg(currentArgIndex++);
						// check if we can skip this argument

						if (!(arg.skipArg())) {
							Field argField = arg.getField();

							if (argField != null)
								setArgumentToField(field, argField);

						}
					}
				}
			}
		}
	}

	/**
	 * Here sourceField is the task's own field and targetField is the caller's argument field. The
	 * value is converted from the source type to the target type and is copied only if the source
	 * was modified at least once and the converted value differs from the target.
	 */
	void setArgumentToField(Field sourceField, Field targetField) throws Exception {
		String value = Argument.convertArgs(sourceField.getValue(false), sourceField.getType(), targetField.getType());

		if (sourceField.isModifiedAtLeastOnce()) {
			boolean valsEqual = ExpressionEvaluator.mgValsEqual(value, sourceField.isNull(), sourceField.getType(), targetField.getValue(false), targetField.isNull(),
					targetField.getType());
			if (!valsEqual) // set value after the check as it affects original
							// value
			{
				targetField.setValueAndStartRecompute(value, false, true, true, false);
				targetField.updateDisplay();
			}
		}
	}

	/**
	 * Undoes addRecomputes. Each refresh-on index of the subform is looked up in the parent's
	 * fields table, and that field drops the subform from its recomputes. A null subform or one
	 * with no refresh-on variables changes nothing.
	 */
	public void removeRecomputes(Task parentTask, Task subformTask) {
		FieldsTable fieldsTable = (FieldsTable) parentTask.DataView().getFieldsTab();
		if (subformTask != null && subformTask.getRefreshOnVars() != null) {

			// remove the subform from the recompute of the refresh-on variables
			for (int fieldIdx : subformTask.getRefreshOnVars()) {
				Field field = (Field) fieldsTable.getField(fieldIdx);
				field.removeSubformFromRecompute(subformTask);
			}
		}
	}

	public void addSubformRecomputes(Task task) {
		// Nothing happens when the task has no arguments list or its refresh-on string is null or
		// empty.
		if (task.getArgumentsList() != null && !(DotNetToJavaStringHelper.isNullOrEmpty(task.getArgumentsList().getRefreshOnString()))) {
			task.setRefreshOnVars(task.getArgumentsList().getRefreshOnString());
			addRecomputes(task);
		}
	}

	/**
	 * The refresh-on indexes refer to fields of the parent task. A task without a parent gets no
	 * recompute links.
	 */
	private void addRecomputes(Task task) {
		if (task.parentTask() != null) {
			FieldsTable fieldsTable = (FieldsTable) task.parentTask().DataView().getFieldsTab();
			// set recompute on desired variables
			for (int fieldIdx : task.getRefreshOnVars()) {
				Field field = (Field) fieldsTable.getField(fieldIdx);
				field.addSubformRecompute(task);
			}
		}
	}

	void setIsModal(Task task) throws Exception {
		MGData mgdata = task.getMGData();

		// A forced-modal task is marked modal and, if it has a form, its window type is switched
		// to MODAL.
		if (mgdata.getForceModal()) {
			mgdata.setIsModal(true);
			// force the form to a modal window
			if (task.getForm() != null)
				task.getForm().setConcreteWindowType(GuiEnums.WindowType.MODAL);
		}

		// For top task which already has the form, get the isModal value from
		// its form
		else if (!(task.IsSubForm()) && (task.getForm() != null)) {
			// Otherwise only a non-subform task with a form takes its modality from its window
			// type. A subform or formless task keeps its current modality.
			mgdata.setIsModal(task.getForm().ConcreteWindowType() == GuiEnums.WindowType.MODAL);
		}
	}

	/**
	 * Builds a new set of the eight accepted window types on each call.
	 */
	private static HashSet<GuiEnums.WindowType> getValidTypesArrayList() {
		HashSet<GuiEnums.WindowType> validTypes = new HashSet<GuiEnums.WindowType>();
		validTypes.add(GuiEnums.WindowType.SDI);
		validTypes.add(GuiEnums.WindowType.CHILD_WINDOW);
		validTypes.add(GuiEnums.WindowType.FLOATING);
		validTypes.add(GuiEnums.WindowType.MODAL);
		validTypes.add(GuiEnums.WindowType.TOOL);
		validTypes.add(GuiEnums.WindowType.FIT_TO_MDI);
		validTypes.add(GuiEnums.WindowType.MDI_CHILD);
		validTypes.add(GuiEnums.WindowType.MDI_FRAME);
		return validTypes;
	}

	/**
	 * Any window type outside the eight listed ones fails.
	 */
	static boolean isValidWindowType(GuiEnums.WindowType windowType) {
		HashSet<GuiEnums.WindowType> validTypes = getValidTypesArrayList();
		return validTypes.contains(windowType);
	}

	/**
	 * A task without a form always passes. An unlisted window type returns the window-type error.
	 * FIT_TO_MDI and MDI_CHILD also need the main program at control index 0 to exist with its
	 * window open, or the MDI-frame error is returned.
	 */
	private ReturnResult checkIsValidWindowType(Task task) throws Exception {
		boolean isValidWindowType;
		GuiEnums.WindowType windowType;
		ReturnResult result = ReturnResult.SuccessfulResult;
		if (task.getForm() != null) {
			windowType = task.getForm().ConcreteWindowType();
			isValidWindowType = isValidWindowType(windowType);
			Task mainPrgTask = MGDataCollection.getInstance().GetMainProgByCtlIdx(0);
			if (isValidWindowType) {

				/*
				 * check if the MDI FRAME is opened in case the window type of
				 * the task is FIT_TO_MDI or MDI_CHILD
				 */
				if ((windowType == GuiEnums.WindowType.FIT_TO_MDI || windowType == GuiEnums.WindowType.MDI_CHILD)
						&& (mainPrgTask == null || !(mainPrgTask.isOpenWin()))) {
					result = new ReturnResult(MsgInterface.DN_ERR_MDI_FRAME_ISNOT_OPENED);
				}
			} else {
				result = new ReturnResult(MsgInterface.DITDEF_STR_ERR_WINDOW_TYPE);

			}
		}
		return result;
	}

	public ReturnResult setTaskMode(Task task) throws Exception {
		// The old mode is read before prepareTaskMode, which may replace it, for example with the
		// parent's mode.
		char orgTaskMode = task.getMode();
		// reset the task mode property so that its new value is computed
		task.getProp(PropInterface.PROP_TYPE_TASK_MODE).resetComputedOnceFlag();
		ReturnResult result = prepareTaskMode(task);
		Record rec = ((DataView) task.DataView()).getCurrRec();
		// The record is adjusted only if the mode changed and a current record exists. Example:
		// moving into 'C' marks the record new with INSERT, while moving from 'C' to any other
		// mode marks it old with NONE.
		if (orgTaskMode != task.getMode() && rec != null) {
			if (task.getMode() == 'C') { // Create mode
				rec.setNewRec();
				rec.setMode(DataModificationTypes.INSERT);
			} else { // Update and Delete mode
				rec.setOldRec();
				rec.setMode(DataModificationTypes.NONE);
			}
		}
		return result;
	}

	public ReturnResult prepareTask(Task task) throws Exception {
		Property.updateValByStudioValue(task, PropInterface.PROP_TYPE_TRASACTION_BEGIN);
		Property.updateValByStudioValue(task, PropInterface.PROP_TYPE_TASK_PROPERTIES_OPEN_TASK_WINDOW);

		// The form must be prepared first, since the window-type check and setIsModal read its
		// concrete window type.
		ReturnResult result = task.prepareTaskForm();
		if (result.getSuccess()) {

			// The display list property gets a rule that refreshes it every time.
			this.setPropertyRefreshRule(task, PropInterface.PROP_TYPE_DISPLAY_LIST, new AlwaysRefreshRule());

			if (task.getSubformControl() != null) {
				((MgForm) task.getForm()).setSubFormCtrl(task.getSubformControl());
			}
			result = checkIsValidWindowType(task);
			if (result.getSuccess()) {
				result = super.prepareTask(task);
				if (result.getSuccess()) {

					setIsModal(task);

					task.handleTriggerTask();

					task.handlePreviouslyActiveTaskId();
					task.HandlersTab().calculateControlFormControlName();
					task.initCtrlVerifyHandlerBits();
					Property propTransMode = task.getProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_TRANSACTION_MODE);
					// reset the transaction mode to NONE or PHYSICAL according
					// to its studio value
					if (propTransMode != null) {
						// Only the first character of the studio value is read. Any mode other
						// than NONE is stored as PHYSICAL, written as its numeric value in text.
						Enums.TransMode orgStudioValueTrasnMode = Enums.TransMode.forValue(propTransMode.StudioValue.charAt(0));
						task.setProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_TRANSACTION_MODE,
								Integer.toString((orgStudioValueTrasnMode == Enums.TransMode.NONE ? Enums.TransMode.NONE : Enums.TransMode.PHYSICAL).getValue()));
					}
					Property.updateValByStudioValue(task, PropInterface.PROP_TYPE_TASK_PROPERTIES_ALLOW_EVENTS);
					Property.updateValByStudioValue(task, PropInterface.PROP_TYPE_PRELOAD_VIEW);
					Property.updateValByStudioValue(task, PropInterface.PROP_TYPE_TABBING_CYCLE);
				}
			}
		}
		return result;
	}

	ReturnResult prepareTaskMode(Task task) throws Exception {
		ReturnResult result = ReturnResult.SuccessfulResult;
		boolean modeIsAllowed;
		char propTaskModeValue;

		// task mode property
		Property.updateValByStudioValue(task, PropInterface.PROP_TYPE_TASK_MODE);

		if (task.IsSubForm()) {
			Property taskMode = task.getProp(PropInterface.PROP_TYPE_TASK_MODE);
			// A subform whose studio mode is 'P' is flagged as taking its mode from its parent.
			if (taskMode.StudioValue.charAt(0) == 'P') { // as parent
				task.setModeAsParent(true);
			}
		}

		propTaskModeValue = task.getMode();
		// A 'P' mode is replaced by the path parent's mode, so the permission check and the saved
		// original mode both use the concrete mode.
		if (propTaskModeValue == 'P') {
			// take the mode of the parent task
			char parenTaskMode = task.getPathParentTask().getMode();
			task.setMode(parenTaskMode);
			propTaskModeValue = parenTaskMode;
		}

		// check if we have the right to process the task in this mode
		modeIsAllowed = task.checkAllowTaskMode(propTaskModeValue);

		// A mode that is not allowed returns the not-allowed error and records neither the
		// original mode nor the force-suffix property.
		if (!(modeIsAllowed))
			result = new ReturnResult(MsgInterface.RT_STR_MODE_NOTALLOWED);

		else {
			/// save task origin task mode
			task.setOriginalTaskMode(propTaskModeValue);

			// for a non-interactive task set the subform program mode ("0" for
			// delete mode)
			if (!task.isInteractive())
				task.setProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, propTaskModeValue == 'D' ? "0" : "1");
		}
		return result;
	}

	Task getParentTask(Task task) throws Exception {
		// The main program has no parent. Other tasks use their own parent, or else the main
		// program at control index 0.
		return task.isMainProg() ? null : (task.getParent() != null ? task.getParent() : MGDataCollection.getInstance().GetMainProgByCtlIdx(0));
	}

	public void updateReturnValue(Task task, Field returnValField) throws Exception {
		// if we don't have the return val expression - type zero and therefore
		// we don't need to calculate
		if ((task.getReturnValueExp() != 0) && (returnValField != null)) {
			StorageAttribute_Class.StorageAttribute vecCellAttribute = StorageAttribute_Class.StorageAttribute.NONE;
			// For a vector field the cell type is passed to the evaluation; for other types it
			// stays NONE.
			if (returnValField.getType() == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {
				vecCellAttribute = returnValField.getCellsType();
			}

			boolean wasEvaluated = false;

			// The evaluation reports through the RefObject, so its argvalue is read afterwards;
			// the local wasEvaluated itself never changes.
			RefObject<Boolean> refWasEvaluated = new RefObject<Boolean>(wasEvaluated);
			String retVal = task.EvaluateExpression(task.getReturnValueExp(), returnValField.getType(), returnValField.getSize(), false, vecCellAttribute, true, refWasEvaluated);
			if (refWasEvaluated.argvalue) {
				// When the expression was evaluated its result is set directly. Otherwise the
				// field is invalidated and recomputed from its own definition.
				returnValField.setValueAndStartRecompute(retVal, false, true, true, false);
			} else {
				// Invalidate the field if it is dependent on parameters or
				// links
				returnValField.invalidate(true, true);
				returnValField.compute(false); // False, because we've already
												// called EvaluateExpression
											// above
			}
			// The display is refreshed in both branches.
			returnValField.updateDisplay();
		}
	}

	@Override
	public void setChunkSize(Task task) throws Exception {
		((DataView) task.DataView()).calculateChunkSizeExp();
		super.setChunkSize(task);
	}

	@Override
	public String getEventTaskId(Task task, String originalTaskId, Event evt) {
		// Returns the tag of the ancestor task whose definition owns the event; the original task
		// id is not used.
		Task eventTask = task.getAncestorTaskByTaskDefinitionId(evt.getOwnerTaskDefinitionId());
		return eventTask.getTaskTag();
	}

	@Override
	public boolean shouldEvaluatePropertyLocally(int propId) {
		// Every property is evaluated locally, whatever its id.
		return true;
	}

	@Override
	public void initTaskPrefixExecutedFlag(Task task) {
		task.setTaskPrefixExecuted(false);
	}

	@Override
	public void openForm(Task task, boolean callByDestSubForm) throws Exception {
		MgForm form = (MgForm) task.getForm();

		if (form != null) {
			// The form is taken out of the created-forms list, the other pending forms are opened,
			// and then this form is opened by itself.
			Manager.CreatedForms().remove(form);

			Manager.openForms(callByDestSubForm);

			Manager.openForm(form);
		}
	}

	@Override
	public boolean isFrameAllowed(Task task) {
		// Frames are never allowed for local tasks.
		return false;
	}

	@Override
	public void doFirstRefreshTable(Task task) throws Exception {
		MgForm form = (MgForm) task.getForm();
		if (form != null) {
			Manager.doFirstRefreshTable(form);
		}
	}

	@Override
	public void enterFirstRecord(Task task) throws Exception {
		// The main program and tasks without a form use the base behaviour. For the others, the
		// record-prefix event runs in FIRST_TIME subform mode inside a fresh execution stack. The
		// mode is set back to SET_FOCUS and the stack popped whether or not execution was stopped.
		if (task.getForm() != null && !task.isMainProg()) {
			((MgForm) task.getForm()).setIgnoreFirstRecordCycle(true);
			task.setSubformExecMode(TaskEnums.SubformExecModeEnum.FIRST_TIME);
			ClientManager.getInstance().EventsManager().pushNewExecStacks();

			// The last argument passes whether the task is itself a subform.
			ClientManager.getInstance().EventsManager().handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX, task.IsSubForm());
			// If the record prefix stopped execution, subforms are not opened and the layout and
			// record suffix are skipped.
			if (!ClientManager.getInstance().EventsManager().getStopExecutionFlag()) {
				task.setAfterFirstRecordPrefix(true);
				callsubforms(task);
				// lay out the subform form
				if (task.IsSubForm()) {
					task.getForm().executeLayout();

					// A subform task runs its record suffix right after its layout.
					ClientManager.getInstance().EventsManager().handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
				}

			}
			task.setSubformExecMode(TaskEnums.SubformExecModeEnum.SET_FOCUS);
			ClientManager.getInstance().EventsManager().popNewExecStacks();
		} else {
			super.enterFirstRecord(task);
		}
	}

	/**
	 * Controls are picked by isSubformWithTask. For each one without a task, an open command is
	 * queued and sent at once, so each subform opens in its own round of sending.
	 */
	private void callsubforms(Task task) throws Exception {
		Predicate<MgControlBase> predicateEvent = new Predicate<MgControlBase>() {

			@Override
			public boolean invoke(MgControlBase control) throws Exception {
				return isSubformWithTask(control);
			}
		};
		List<MgControlBase> list = task.getForm().CtrlTab().getControls(predicateEvent);

		for (MgControlBase ctrlBase : list) {
			MgControl ctrl = (MgControl) ctrlBase;
			// Check if there is aleady a task associated with this control
			if (ctrl.getSubformTask() == null) {
				IClientCommand cmd = CommandFactory.createSubformOpenCommand(task.getTaskTag(), ctrl.getDitIdx());
				task.getMGData().getCmdsToServer().add(cmd);
				task.getCommandsProcessor().execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
			}
		}
	}

	/**
	 * A hidden subform control that is not refreshed when hidden is dropped if it sits in a
	 * container, has a linked parent, or has visibility given by an expression.
	 */
	private boolean isSubformWithTask(MgControlBase ctrl) throws Exception {
		// subform control whose subform type (property 156) is not NONE
		boolean isSubform = (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_SUBFORM
				&& GuiEnums.SubformType.forValue(ctrl.getProp(PropInterface.PROP_TYPE_SUBFORM_TYPE).getValueInt()) != GuiEnums.SubformType.CTRL_SUBFORM_NONE) ? true
				: false;

		if (isSubform && !ctrl.isVisible() && !ctrl.checkProp(PropInterface.PROP_TYPE_REFRESH_WHEN_HIDDEN, false)) {
			Property visibleProperty = ctrl.getProp(PropInterface.PROP_TYPE_VISIBLE);

			if ((ctrl.hasContainer() || (ctrl.getLinkedParent(false) != null)) || (visibleProperty.isExpression())) {
				isSubform = false;
			}
		}
		return isSubform;
	}

	@Override
	public void prepareForSubform(Task parentTask, MgControl subformControl) throws Exception {
		Predicate<Task> predicateEvent = new Predicate<Task>() {
			@Override
			public boolean invoke(Task candidateTask) {
				return selectNonStartedAndNonMainProgramTaskPredicate(candidateTask);
			}
		};
		List<Task> subformTaskList = MGDataCollection.getInstance().getTasks(predicateEvent);
		Assert.assertTrue("Only 1 subform can be opened each time", subformTaskList.size() == 1);
		Task subformTask = subformTaskList.get(0);
		subformControl.setSubformTaskId(subformTask.getTaskTag());
		subformTask.setSubformControl(subformControl);
	}

	private boolean selectNonStartedAndNonMainProgramTaskPredicate(Task task) {
		return (!(task.isStarted()) && !(task.isMainProg()));
	}

	public void exit(Task task, boolean reversibleExit, boolean subformDestination) throws Exception {
		// Subform tasks skip the base exit.
		if (!task.IsSubForm())
			super.exit(task, reversibleExit, subformDestination);
	}

	@Override
	public boolean allowEventExecutionDuringTaskClose(RunTimeEvent evt) {
		// Only internal ('I') events with the variable action code may run while the task is
		// closing.
		return (evt.getType() == 'I' && evt.getInternalCode() == InternalInterface.MG_ACT_VARIABLE);
	}

	@Override
	public void beforeRollback(Task task) throws Exception {
		// Before a rollback, a cancel event is raised with the no-rollback subtype.
		ClientManager.getInstance().EventsManager().handleInternalEvent(task, InternalInterface.MG_ACT_CANCEL, Enums.EventSubType.CANCEL_WITH_NO_ROLLBACK);
	}
	
	@Override
	public Task getOwnerTransactionTask(Task task) {
		Task OwnerTransactionTask = task;
		if (task.getDataviewManager().getLocalDataviewManager().getTransaction() != null) {
			OwnerTransactionTask = task.getDataviewManager().getLocalDataviewManager().getTransaction().getOwnerTask();
		}
		return  OwnerTransactionTask;
	}
}

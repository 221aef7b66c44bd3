/*
 * EventsManager turns internal event codes into RunTimeEvent objects and dispatches them, sending
 * built-in codes to handleEvent and all others to commonHandler. commonHandlerAfter then applies
 * the follow-up work for each internal code: record cycle work, parking on and leaving controls,
 * transaction-mode changes, moving in the view, deleting a line, and starting a drag. All of these
 * share the stop-execution flag and control, the pending events queue and the next parked control.
 * Many handlers call handleInternalEvent recursively, so a flag raised deep in a chain is seen by
 * each caller once the nested call returns. The subform helpers walk from the last focused control
 * to a destination control. Along the way they run record prefixes (code 1003) and verify
 * handlers, and they stop as soon as the stop-execution flag is raised.
 */
package com.torrazo.richclient.events;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.MgPriorityBlockingQueue;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.util.Enums;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;

/**
 * Every method reads the same instance state, so any handler that raises the stop flag affects all
 * later steps of the chain that called it.
 */
public class EventsManager implements IEventsManager {
	private MgControl _currCtrl;
	private Field _currField;
	/**
	 * Raised only while handleNonReversibleEvent dispatches the exit codes 13 or 14. It is lowered
	 * in that method's finally block.
	 */
	private boolean _isNonReversibleExit;
	/**
	 * While true, commonHandlerAfter skips every internal event except 1004 and 1006. The subform
	 * verify helpers also end their walks when they see it.
	 */
	private boolean _stopExecution;
	/**
	 * Keeps the first control that stopped execution. See setStopExecutionCtrl for the
	 * first-one-wins rule.
	 */
	private MgControl _stopExecutionCtrl;
	/**
	 * Pending events. setStopExecution(true, ...) either empties it or keeps only the events
	 * flagged as coming from the server.
	 */
	private MgPriorityBlockingQueue _eventsQueue = new MgPriorityBlockingQueue();
	/**
	 * Read by case 1006 to choose whether to restore the keyboard language, and cleared there once
	 * that case finishes with stop-execution off.
	 */
	private MgControl _nextParkedCtrl;

	/**
	 * Applies the follow-up work of an internal event after its handlers have run. rcBefore tells
	 * whether the earlier stage succeeded, and several cases do nothing when it is false.
	 * propagate only matters for code 409.
	 */
	private void commonHandlerAfter(RunTimeEvent evt, boolean rcBefore, boolean propagate) throws Exception {

		Task task = (Task)evt.getTask();
		DataView dv;
		Record rec;
		MgControl ctrl;

		// Only internal ('I') events are handled here. While execution is stopped, only 1004 and
		// 1006 still go through, so a record or a control can still be left after a stop.
		if ((!_stopExecution || (evt.getInternalCode() == 1004 || evt.getInternalCode() == 1006)) &&
				evt.getType() == 'I') {
			dv = (DataView)task.DataView();
			rec = dv.getCurrRec();
			ctrl = evt.getControl();

			switch ((int)evt.getInternalCode()) {
			case 409:
				// Drag data is set before the drag starts, and only when propagate is true.
				if (propagate)
					Manager.DragSetData(ctrl, evt.getDisplayLine());

				Manager.BeginDrag(ctrl, evt.getDisplayLine());

				break;
			case 1001: // task goes into Transaction-Mode
				task.setLevel('T');
				break;
			case 1002: // task goes out of Transaction-Mode
				task.setLevel(' ');
				break;
			case 1003:
				// Refreshes subform prefix/suffix only when checkRefreshSubTasks asks for it, then
				// passes 1003 on to slave tasks before enabling the modes.
				if (rcBefore) {
					if (task.checkRefreshSubTasks())
						task.doSubformRecPrefixSuffix();
					task.handleEventOnSlaveTasks(1003);

					task.enableModes();
				}
				break;
			case 1004:
				// The prevent flag is used up once: it is cleared and this suffix is skipped, so
				// the next 1004 runs normally.
				task.isFirstRecordCycle(false);
				// the record suffix may have been prevented for the current task
				if (task.getPreventRecordSuffix()) {
					task.setPreventRecordSuffix(false);
					break;
				}
				
				task.DoSubformPrefixSuffix(false);

				// Stopped path: a record left in DELETE mode is reset, and focus goes back to a
				// control instead of going on with the suffix.
				if (_stopExecution) {
					if (rec.getMode() == DataModificationTypes.DELETE)
						rec.clearMode();

					// re-enter the control that stopped the execution (or the last parked one)
					if (task.getLevel() != 'C') {
						MgControl last = (MgControl)getStopExecutionCtrl();
						if (last == null)
							last = (MgControl)task.getLastParkedCtrl();

						// The stop flag and control are cleared first, because otherwise the check
						// at the top of this method would block the nested 1005. The flag is
						// raised again afterwards so the outer chain still counts as stopped.
						setStopExecution(false);
						setStopExecutionCtrl(null);
						if (last != null) {
							task.setLevel('R');
							handleInternalEvent(last, 1005);
						}
						setStopExecution(true);
					}
					break;
				}

				if (rec != null) {
					boolean recModified = rec.getModified();
					// The table is invalidated only when execution was not stopped, and the
					// record's flag is cleared so this happens once.
					if (!_stopExecution && rec.isCauseInvalidation()) {
						((MgForm)task.getForm()).invalidateTable();
						rec.setCauseInvalidation(false);
					}
					boolean recModeIsDelete = rec.getMode() == DataModificationTypes.DELETE ? true : false;
					// force update
					boolean forceSuffix = task.checkProp(206, false);
					// The record goes to UPDATE when it is in DELETE mode inside a task in mode
					// 'D', or when it is not being deleted and is modified or property 206 forces
					// it. Example: an unmodified record with 206 false is left as it is.
					if ((recModeIsDelete && task.getMode() == 'D') ||
							!recModeIsDelete && !rec.inDeleteProcess() && (recModified || forceSuffix)) {
						rec.setMode(DataModificationTypes.UPDATE);
						dv.addCurrToModified();
						dv.setChanged(true);
						// no update in query mode
						if (recModified && task.getMode() == 'E' && rec.realModified())
							if (!ClientManager.getInstance().getEnvironment()
									.allowUpdateInQueryMode(task.getCompIdx())) {
								// Edits of a really modified record in task mode 'E' are rolled
								// back when the environment forbids updates in that mode for this
								// component. A message is shown and the form is redrawn.
								dv.cancelEdit(true, false);
								Manager.writeToMessagePanebyMsgId(task, MsgInterface.RT_STR_UPDATE_IN_QUERY, false);
								((MgForm)task.getForm()).RefreshDisplay('C');
							}
					}
					// commit record updates
					if (!isForceExitPreRecordUpdate(task)) {
						// a record in delete mode outside of delete task mode only propagates the local updates
						if ((!recModeIsDelete || task.getMode() == 'D')) {
							commitRecord(task, evt.reversibleExit());
						} else {
							task.getTaskTransactionManager().executeLocalUpdatesCommand();
						}
					}
					// if no transaction failed and task is not aborting and
					// recDelline is not ignored
					if (!task.transactionFailed('P') && !task.isAborting() &&
							((rec.getMode() == DataModificationTypes.DELETE && task.getMode() == 'D') ||
									rec.getMode() != DataModificationTypes.DELETE))
						if (task.evalEndCond("A"))
							task.endTask(true, false, false); // true == closeProgram.
				}
				break;
			case 1005:
				if (rcBefore) {
					// if the control can't be parked on, move to the nearest parkable control
					if (!ctrl.IsParkable(ClientManager.getInstance().getMoveByTab()) &&
							ctrl != GUIManager.getLastFocusedControl() ||
							(!ctrl.IgnoreDirectionWhileParking() && !ctrl.allowedParkRelatedToDirection())) {
						task.InCtrlPrefix(false);
						moveToParkableCtrl(ctrl, true);

						break;
					}

					// The steps below run in order: mark the control as entered, refresh the
					// display, record it as last parked, focus it, and then prompt for a select
					// program.
					ctrl.setInControl(true);

					// refresh the control so field conversion will be done
					// according to the datatype
					if (ctrl.shouldRefreshOnControlEnter())
						((Field)ctrl.getField()).updateDisplay();

					task.setLastParkedCtrl(ctrl);

					Manager.CurrentClickedCtrl(null);
					ctrl.SetFocus(ctrl, ctrl.getDisplayLine(false), true);
					setStopExecutionCtrl(null);
					Manager.setSelect(ctrl);
					ClientManager.getInstance().ReturnToCtrl(ctrl);

					task.InCtrlPrefix(false);

					task.setFlowMode(TaskEnums.Flow.NONE);
					// With prompt true, selectProg only raises code 34 when the select mode is
					// 'P'.
					selectProg(ctrl, true);
				}
				break;
			case 1006:
				// The action disabling below runs whenever execution is not stopped, even when
				// rcBefore is false.
				if (!getStopExecutionFlag()) {
					ctrl.enableTextAction(false); // disable all text controls
					// actions
					if (ctrl.isTextControl() || ctrl.isRichEditControl() || ctrl.isChoiceControl()) {
						MgControl nextControl = _nextParkedCtrl;
						// The keyboard language is restored unless the next control to be parked
						// on is a .NET control.
						if (nextControl == null || !nextControl.isDotNetControl())
							// not done when the next parked control is a .NET control
							ctrl.SetKeyboardLanguage(true);
					}
					ctrl.enableTreeEditingAction(false); // disable Tree
					// editing actions
					if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON) {
						task.ActionManager().enable(18, false);
					}
					if (task.getEnableZoomHandler() || ctrl.useZoomHandler()) {
						task.ActionManager().enable(34, false);
					}
					task.ActionManager().enable(77, false);
					task.ActionManager().enable(209, false);
					if (ctrl.isChoiceControl()) {
						task.ActionManager().enable(461, false);
					}

					if (ctrl.isTreeControl()) {
						task.setKeyboardMappingState(4096, false);
						task.ActionManager().enable(382, false);
					}
				}
				if (rcBefore) {

					// When execution is stopped, the control is marked as still entered, so focus
					// stays on it.
					if (getStopExecutionFlag()) {
						ctrl.setInControl(true);
						break;
					}

					// Cleared only here, on a successful leave with no stop.
					_nextParkedCtrl = null; // reset at the end of control move
					// handling

					Field fld = (Field)ctrl.getField();

					// refresh the displayed value of text and tree controls
					if (fld != null && (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_TEXT ||
							ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_TREE))
						fld.updateDisplay();
					GUIManager.Instance().setUnselect(ctrl);
					task.setLevel('R');
					ctrl.setInControlSuffix(false);

					// The end condition "I" is checked after the control has been fully left, and
					// it can end the task.
					if (task.evalEndCond("I")) {
						task.endTask(true, false, false);
					}
				}
				break;
			case 1017: {
				// move to the next row (line mode) or page in the view
				MgForm form = (MgForm)task.getForm();
				if (!task.isMainProg() && form != null) {
					// Moves by row in line mode and by page otherwise, always in direction 'N'.
					// The main program is never moved.
					form.moveInView(form.isLineMode() ? 'R' : 'P', 'N');
					if (task.getExecEndTask()) {
						task.endTask(true, false, false);
					}
				}
				break;
			}
			case 1018:
				// On an empty data view nothing is deleted. Only the end-task flag is set, so the
				// task ends below.
				if (task.DataView().isEmptyDataview()) {
					// set execEndTask, so it does not continue
					task.setExecEndTask();
				} else {
					handleActionDelline(evt, task, dv, rec, true);
				}
				if (task.getExecEndTask()) {
					// true == closeProgram.
					task.endTask(true, false, false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles an event as a non reversible one: the event is dispatched with
	 * the non-reversible-exit flag set, using the task's last parked control.
	 * For exit commands the non-reversible exit state is kept while the
	 * event is handled.
	 */
	public final void handleNonReversibleEvent(Task task, int eventCode) throws Exception {

		// The two codes for which the manager-wide non-reversible exit state is held.
		boolean exitCommand = eventCode == 14 ||
				eventCode == 13;

		RunTimeEvent rtEvt = new RunTimeEvent(task);
		rtEvt.setInternal(eventCode);

		if (exitCommand)
			_isNonReversibleExit = true;

		// The finally block lowers _isNonReversibleExit even if handling throws.
		try {
			rtEvt.setNonReversibleExit();
			rtEvt.setCtrl((MgControl)task.getLastParkedCtrl());
			rtEvt.setArgList(null);
			handleEvent(rtEvt, false);
		} finally {
			if (exitCommand) {
				_isNonReversibleExit = false;
			}
		}
	}

	/**
	 * When the task has a parked control, the event is sent through it. Codes 575 and above skip
	 * the ActionManager enabled check; lower codes are dropped if their action is disabled.
	 */
	public final void handleInternalEvent(Task task, int eventCode, Enums.EventSubType
			eventSubType) throws Exception {
		MgControl lastParkedCtrl = (MgControl)task.getLastParkedCtrl();
		if ((eventCode >= 575) || (task == null) || task.ActionManager().isEnabled(eventCode)) {
			if (lastParkedCtrl != null) {
				handleInternalEvent(lastParkedCtrl, eventCode, eventSubType);
			} else {
				// Without a parked control, CANCEL (393) goes back into this method as code 33
				// with subtype CANCEL_IS_QUIT.
				if (eventCode == 393) {
					// without a parked control, CANCEL is handled as a QUIT marked as originated from CANCEL
					handleInternalEvent(task, 33, Enums.EventSubType.CANCEL_IS_QUIT);
				} else {
					RunTimeEvent rtEvt = new RunTimeEvent(task);
					rtEvt.setInternal(eventCode);
					rtEvt.setEventSubType(eventSubType);
					if (InternalInterface.BuiltinEvent(eventCode)) {
						handleEvent(rtEvt, false);
					} else {
						commonHandler(rtEvt);
					}
				}
			}
		}
	}

	/**
	 * Builds the event on the control and sends it either to handleEvent or to commonHandler,
	 * based on InternalInterface.BuiltinEvent.
	 */
	public final void handleInternalEvent(MgControl ctrl, int eventCode, Enums.EventSubType
			eventSubType) throws Exception {
		if (eventCode == 393) {
			handleInternalEvent(ctrl, 33, Enums.EventSubType.CANCEL_IS_QUIT);
		} else {
			RunTimeEvent rtEvt = new RunTimeEvent(ctrl);
			rtEvt.setInternal(eventCode);
			rtEvt.setEventSubType(eventSubType);

			// Code 295 is always sent with the real-refresh flag off.
			if (eventCode == 295) {
				rtEvt.setIsRealRefresh(false);
			}

			if (InternalInterface.BuiltinEvent(eventCode)) {
				handleEvent(rtEvt, false);
			} else {
				commonHandler(rtEvt);
			}
		}
	}

	public final Field getCurrField() {
		return _currField;
	}

	protected final MgControl getCurrCtrl() {
		return _currCtrl;
	}

	public final Task getCurrTask() {
		// The task comes from the current field, so with no current field the result is null.
		return _currField == null ? null : (Task)_currField.getTask();
	}

	public final void setStopExecution(boolean bStop) throws Exception {
		setStopExecution(bStop, true);
	}

	public final void setStopExecution(boolean bStop, boolean clearSrvrEvents) throws Exception {

		if (bStop) {
			// Keeps only the server-originated events and resets their from-server mark, so a
			// later stop can remove them.
			if (!clearSrvrEvents) {
				// keep only the events that came from the server
				ArrayList<RunTimeEvent> tmpVec = new ArrayList<RunTimeEvent>();
				RunTimeEvent rtEvt;
				while (!_eventsQueue.isEmpty()) {
					rtEvt = (RunTimeEvent)_eventsQueue.poll();
					if (rtEvt.isFromServer()) {
						rtEvt.resetFromServer();
						tmpVec.add(rtEvt);
					}
				}
				// The kept events go back into the priority queue, so their order there follows
				// the queue's priority rather than the order they were taken out.
				for (int i = 0; i < tmpVec.size(); i++)
					_eventsQueue.put(tmpVec.get(i));
			} else {
				_eventsQueue.clear(); // remove all events from Queue
			}
		}
		_stopExecution = bStop;

	}

	public final void setStopExecutionCtrl(MgControl ctrl) {
		// The first control wins: after setting A and then B, A is kept. Passing null always
		// clears it.
		if (_stopExecutionCtrl == null || ctrl == null)
			_stopExecutionCtrl = ctrl;
	}

	private void delCurrRec(Task task, boolean inForceDel) throws Exception {
		DataView dv = (DataView)task.DataView();
		// Task mode 'M' is set before the form deletes the record.
		task.setMode('M');
		((MgForm)task.getForm()).delCurrRec();
		if (!task.DataView().isEmptyDataview()) {
			if (dv.getCurrRecIdx() >= 0) {
				// When another non-deleted record takes the deleted one's place, and the delete
				// was not forced, the record prefix is run again and focus goes back to the last
				// parked control, or to the first control if there was none.
				if (dv.getCurrRec().getMode() != DataModificationTypes.DELETE && !inForceDel) {
					MgControl ctrl = (MgControl)task.getLastParkedCtrl();
					// the deleted record was replaced with another one
					handleInternalEvent(task, 1003);
					if (!getStopExecutionFlag()) {
						if (ctrl == null) {
							task.moveToFirstCtrl(true);

						} else {
							handleInternalEvent(ctrl, 1005);
						}
					}
				}
			} else if (!task.getInCreateLine()) {
				// No current record and no line being created: the task gets non-reversible code
				// 14.
				handleNonReversibleEvent(task, 14);
			}
		} else {
			// With an empty data view, non-parkable controls are handled before the record prefix
			// runs.
			handleNonParkableControls(task);
			handleInternalEvent(task, 1003);
		}
	}

	/**
	 * Returns true when a select program was prompted for or run. Nothing happens unless the
	 * control has a select program and is parkable with move-by-tab false.
	 */
	protected final boolean selectProg(MgControl ctrl, boolean prompt) throws Exception {
		boolean progExecuted = false;

		Task task = (Task)ctrl.getTask();

		if (ctrl.HasSelectProgram() && ctrl.IsParkable(false)) {
			char selectMode = ctrl.GetSelectMode();
			if (prompt) {
				if (selectMode == 'P') {
					handleInternalEvent(ctrl, 34); // ON prompt
					progExecuted = true;
					Manager.setSelect(ctrl); // Set _selectCtrl as current
					// select
				}
			} else {
				String value = Manager.getCtrlVal(ctrl);

				// An invalid typed value raises stop-execution and stops the rest of the flow, and
				// the result stays false.
				if (!ctrl.validateAndSetValue(value, false)) {
					// prevent further processing when the value is invalid
					setStopExecution(true);
				} else {
					String mgVal = ctrl.getMgValue(value);

					Record rec = (Record)task.DataView().getCurrRec();
					String encodedVal = rec.getXMLForValue(ctrl.getField().getId(), mgVal);

					// The value is encoded for the field and sent to the server with an exec-oper
					// command whose operation index is Integer.MIN_VALUE. The queued commands go
					// to the processor chosen by property 58's task definition id.
					IClientCommand cmd = CommandFactory.createExecOperCommand(task.getTaskTag(), null,
							Integer.MIN_VALUE, ctrl.getDitIdx(), encodedVal);
					task.getMGData().getCmdsToServer().add(cmd);

					Property prop = ctrl.getProp(58);
					TaskDefinitionId taskDefinitionId = prop.getTaskDefinitionId();
					CommandsProcessorBase commandsProcessorServer = CommandsProcessorManager
							.getCommandsProcessor(taskDefinitionId);
					commandsProcessorServer.execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);

					// Select mode 'A' also raises code 63 on the control after the program has
					// run.
					if (selectMode == 'A') {
						handleInternalEvent(ctrl, 63);
					}
					progExecuted = true;
				}
			}
		}
		return progExecuted;
	}

	/**
	 * Execute verify handlers of subforms between the last focused control
	 * and the destination control
	 * 
	 * @param destCtrl :
	 *            The destination control
	 * @return true - no stop-execution
	 */
	private boolean executeVerifyHandlerSubforms(Task task, MgControl destCtrl) throws Exception {

		Task pSubformCtrlTask = null;
		Task pTask;
		MgControl pSubformCtrl;
		MgControl pSubformCommonParent;
		MgControl srcCtrl;

		ArrayList<MgControlBase> subformPathList;
		boolean bRc = true;
		MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();

		// Only runs when the last focused control and the destination are on different forms, and
		// only when the destination form is a subform.
		if ((lastParkedCtrl != null) && destCtrl.onDiffForm(lastParkedCtrl)) {

			task.setCurrVerifyCtrl(null); // We force another iteration of verify
			// handlers between them
			if (destCtrl.getForm().isSubForm()) {

				pTask = (Task)lastParkedCtrl.getTask();
				MgForm pForm = ((MgForm)pTask.getForm());

				// The source task's flow and direction are reset, then copied from the current
				// task, and reset again at the end.
				pTask.setFlowMode(TaskEnums.Flow.NONE);
				pTask.setDirection(TaskEnums.Direction.NONE);

				pTask.setFlowMode(task.getFlowMode()); // RUN, TAB, NULL etc.
				pTask.setDirection(task.getDirection());

				srcCtrl = (MgControl)pTask.getCurrVerifyCtrl();

				// Fetch subform list between lastParkedCtrl, destCtrl
				subformPathList = new ArrayList<MgControlBase>();
				pSubformCommonParent = (MgControl)buildSubformPath(subformPathList, lastParkedCtrl, destCtrl);

				// call verify only for the controls after the source control
				// when lastParkedCtrl is on the common parent's form
				if ((srcCtrl != pForm.getLastNonSubformCtrl()) && (pSubformCommonParent != null) &&
						(!lastParkedCtrl.onDiffForm(pSubformCommonParent))) {
					MgControl frmCtrl = ((MgForm)pTask.getForm()).getNextCtrlIgnoreSubforms(srcCtrl,
							TaskEnums.Direction.FORE);
					if (frmCtrl != null) {
						// If the destination comes before the next control in tab order, frmCtrl
						// is set to null, so executeVerifyHandlerSubform returns at once.
						if (pForm.ctrlTabOrderIdx(destCtrl) < pForm.ctrlTabOrderIdx(frmCtrl)) {
							frmCtrl = null;
						}
					}

					bRc = executeVerifyHandlerSubform(pTask, frmCtrl, destCtrl);

				}

				// Iterate the list and call exec-verify from the first
				// non subform control of each subform task
				MgControl frmCtrl;
				// Walks the path from the end of the list back to index 0. The update clause runs
				// executeVerifyHandlerSubform after each body pass with the frmCtrl just set. A
				// break skips that call.
				for (int index = subformPathList.size() - 1; index >= 0 && bRc; index--, bRc = executeVerifyHandlerSubform(
						pSubformCtrlTask, frmCtrl, destCtrl)) {
					pSubformCtrl = (MgControl)subformPathList.get(index);
					pSubformCtrlTask = (Task)pSubformCtrl.getTask();

					// exec rec-prefix of the subform
					execSubformRecPrefix(pSubformCtrl, destCtrl);

					if (getStopExecutionFlag()) {
						bRc = false;
						break;
					}

					frmCtrl = ((MgForm)pSubformCtrlTask.getForm()).getFirstNonSubformCtrl();
				}

				// Execute record prefix for all hierarchy between last
				// common parent (task) and active task
				if (bRc) {
					// The last subform task visited becomes the top of the record-prefix walk, or
					// the source task if the path was empty.
					Task parentTask = pSubformCtrlTask == null ? pTask : pSubformCtrlTask;
					executeAllRecordPrefix(parentTask, task, destCtrl, true);

					if (getStopExecutionFlag()) { // stop
						bRc = false;
					}
				}

				pTask.setFlowMode(TaskEnums.Flow.NONE);
				pTask.setDirection(TaskEnums.Direction.NONE);
			} // if dest is subform
		} // if from an to can be on same form

		return bRc;
	}

	/**
	 * Executes the record prefix of the subform control's task, after the
	 * record prefixes of its parent hierarchy
	 * 
	 * @param subformCtrl
	 * @param destCtrl
	 * @throws Exception
	 */
	private void execSubformRecPrefix(MgControl subformCtrl, MgControl destCtrl) throws Exception {
		Task subformCtrlTask = (Task)subformCtrl.getTask();
		Task parentTask;

		// Parent-level prefixes run before this subform's own 1003, and a stop on the way skips
		// the subform's prefix.
		MgControl parentSubform = (MgControl)subformCtrl.getForm().getSubFormCtrl();
		if (parentSubform != null) {
			parentTask = (Task)parentSubform.getTask();
			executeAllRecordPrefix(parentTask, subformCtrlTask, destCtrl, true);
			if (getStopExecutionFlag())
				return;
		}

		handleInternalEvent(subformCtrlTask, 1003);
	} // execSubformRecPrefix

	/**
	 * Execute record prefix for all hierarchy between last common parent (task)
	 * and active task
	 * 
	 * @param parentTask
	 *            - the topmost parent task of the childTask
	 * @param childTask
	 *            - the task for which the rec-prefix executions should go
	 *            higher in subform hierarchy life
	 * @param destCtrl
	 *            - control to which the cursor should go. because rec-prefixes
	 *            can change focus on a screen, a further exec-verify should
	 *            happen and cursor should go to destCtrl again
	 * @param syncParent
	 *            - should task and task.getParent() be synchronized
	 * @throws Exception
	 */
	private void executeAllRecordPrefix(Task parentTask, Task childTask, MgControl destCtrl, boolean syncParent)
			throws Exception {
		Task task = childTask.getParent();
		ArrayList<Task> taskPathList = new ArrayList<Task>();

		// Collects the ancestors of childTask, starting at its parent and stopping before
		// parentTask. childTask itself is never included.
		if (task != parentTask) {
			while ((task != null) && (task != parentTask)) {
				taskPathList.add(task);
				task = task.getParent();
			}
		} else // no subform hierarchy - nothing to do
			return;

		// Reaching null means parentTask is not an ancestor, so no prefix runs.
		if (task == null) // parentTask isn't in childTask's hierarchy
			return;

		boolean bRc = true;
		MgControl firstCtrl;
		// full hierarchy parent -> task was found, execute record prefixes
		// now

		for (int index = taskPathList.size() - 1; (index >= 0) && bRc; index--) {
			task = (Task)taskPathList.get(index);

			if (syncParent)
				doSyncForSubformParent(task);

			handleInternalEvent(task, 1003);
			if (getStopExecutionFlag())
				return;

			if (destCtrl != null) {
				firstCtrl = ((MgForm)task.getForm()).getFirstNonSubformCtrl();
				// Verify handlers run on a level only when its first non-subform control comes
				// before destCtrl in tab order.
				if ((firstCtrl != null) && (MgControl.CompareTabOrder(firstCtrl, destCtrl) < 0)) {
					bRc = executeVerifyHandlersTillLastCtrl(task, null);
				}// if
			}// if
		} // for each level in subform hierarchy
	}

	/**
	 * Execute implicit Verify handlers between 2 controls ( frmCtrl, destCtrl)
	 * within the same task
	 * 
	 * @param destCtrl:
	 *            The destination control
	 * @return : true - no stop-execution
	 */
	private boolean executeVerifyHandlerSubform(Task task, MgControl frmCtrl, MgControl destCtrl) throws Exception {
		MgControl curCtrl;
		MgControl toCtrl;
		MgForm pForm = (MgForm)task.getForm();
		boolean bRc = true;

		// frmCtrl may belong to another task by now; its verify handlers
		// are not executed here in that case
		if ((frmCtrl == null) || (frmCtrl.getTask() != task))
			return bRc;

		// I. Scan for last ctrl or first MISSING control and use last ctrl
		curCtrl = toCtrl = frmCtrl;
		// Walks forward from frmCtrl until the chain ends or reaches destCtrl, keeping the last
		// control seen on frmCtrl's form. If the chain ended instead, the form's last non-subform
		// control is used.
		do {
			curCtrl = curCtrl.getNextCtrl();
			if ((curCtrl == null) || (curCtrl == destCtrl))
				break;
			if (!frmCtrl.onDiffForm(curCtrl))
				toCtrl = curCtrl;
		} while (true);

		// II. use the last non subform control when the end was reached
		if ((curCtrl == null) || (toCtrl == null))
			toCtrl = pForm.getLastNonSubformCtrl();

		// III. execute the verify handlers
		if ((frmCtrl != null) && (toCtrl != null) && pForm.ctrlTabOrderIdx(frmCtrl) <= pForm.ctrlTabOrderIdx(toCtrl))
			bRc = executeVerifyHandlers(task, null, frmCtrl, toCtrl);

		// False only when the verify handlers reported a stop.
		return bRc;
	}
}

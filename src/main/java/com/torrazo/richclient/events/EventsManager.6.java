/*
 * Dispatches one runtime event. A user-action event is first replaced by its underlying event, and
 * a key press is turned into the action bound to that key. The event then branches on its type:
 * internal actions go through a large switch on the internal code, OS commands start an external
 * process, and menu events either send a menu command to the server or start a parallel program.
 * Several cases run nested events through handleInternalEvent, then check the shared stop flag
 * before going on. The event is pushed on the runtime-event stack before any work and popped in a
 * finally block.
 */
package com.torrazo.richclient.events;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.CommandsTable;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.TextMaskEditor;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.gui.Helps;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.util.ProcessLauncher;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;

/**
 * EventsManager handles the event queue.
 * 
 */
public class EventsManager implements IEventsManager {

	/**
	 * Read by internal code 209, which resets this field to its default value and redisplays it
	 * when the field allows null; a null field makes that case do nothing.
	 */
	private Field _currField;

	// Execution control:
	// After exit of task there may be task's parent events in the queue.
	// _stopExecution is set to true. This is used to finish the execution of
	// the event in process,
	// so that those parent's events are ignored.
	// Possible values: true/false
	// Type: boolean
	private boolean _stopExecution;
	/**
	 * Set to true by case 268 only while it refreshes the sorted view; while true, cases 68 and 69
	 * move to the first or last row without forcing FAST flow, so the flow and direction of the
	 * sort path are kept.
	 */
	private boolean _isSorting;

	/**
	 * When true, no internal ('I') event is dispatched by commonHandler; the event is still pushed
	 * and popped.
	 */
	private boolean _processingTopMostEndTask = false;

	/**
	 * Handles a single event to completion and returns nothing. Follow-up work is either queued
	 * with addToTail, which runs after the events already queued, or run at once as a nested
	 * event.
	 */
	private void commonHandler(RunTimeEvent evt) throws Exception {

		// Starts true and is cleared in the add-record path when the record is in mode 'C',
		// unmodified, and property 206 is set; it then passes through doTaskLevelRecordSuffix and
		// finally reaches form.addRec.
		boolean doSuffix = true;

		// Task, form, control and commands processor are taken from the event as received, before
		// any 'U' or 'S' replacement below. The control may be null; cases 18, 213-216, 255-258,
		// 268, 301 and 572 use it directly, so they need an event that carries a control.
		Task task = evt.getTask();
		MGData mgData = task.getMGData();
		MgForm form = (MgForm) task.getForm();
		MgControl ctrl = evt.getControl();
		CommandsProcessorBase server = task.getCommandsProcessor();

		// Checked before the try, so a stopped execution returns without pushing, and the pop in
		// finally is never reached without a matching push.
		if (_stopExecution)
			return;

		if (evt.getType() == 'U') // User Action
			evt = new RunTimeEvent(evt.getUserEvent(), evt);

		try {
			// Pushed inside the try, so every early return below (cases 36 and the add-record
			// path) and every exception still pops exactly once.
			pushRtEvent(evt);

			// User defined OnKey event handling (with an action)
			if (evt.getType() == 'S') // KeyPress ?
			{
				// A result of 0 means no action is bound to the key; the event then keeps its
				// key-press type, which none of the branches below handles. Otherwise a copy
				// becomes internal event actId with its argument list cleared, so the key event's
				// arguments don't reach the action.
				int actId = getMatchingAction(task, evt.getKbdItm(), true);
				if (actId != 0) {
					evt = new RunTimeEvent(evt, evt);
					evt.setInternal(actId);
					evt.setArgList(null);
				}
			}

			// Handle the event according to type:
			if (evt.getType() == 'I' && !evt.isImmediate()
					&& ActAllowed(evt.getInternalCode())
					&& !_processingTopMostEndTask) {

				// Internal action
				CommandsTable cmdsToServer = mgData.getCmdsToServer();

				// The current record is read once here, before the switch; the add-record path
				// after the switch tests this record even if a case has moved the view.
				DataView dv = (DataView) task.DataView();
				Record rec = dv.getCurrRec();
				int intEvtCode = evt.getInternalCode();
				// only a few actions go on to add a new record after the switch
				boolean addRecord = false;

				// Most cases do nothing when the form is null. After each nested
				// handleInternalEvent the code checks getStopExecutionFlag, because the nested
				// event may stop execution.
				switch (intEvtCode) {
				case 1:
				case 9:
				case 10:
				case 11:
				case 43:
				case 44:
				case 49:
				case 50:
				case 51:
				case 52:
				case 57:
				case 58:
				case 59:
				case 60:
				case 61:
				case 239:
				case 240:
				case 286:
				case 410:
					// With a form and a parked control: codes 1 and 60 in mode 'E' on a
					// non-modifiable alpha, unicode or numeric control, with property 486 set and
					// no IME parameter, become locate input. All other cases go to the text mask
					// editor. Without a form or parked control, only the wide-mode check below
					// runs.
					if (form != null
							&& task.getLastParkedCtrl() != null)
						if ((intEvtCode == 1 || intEvtCode == 60)
								&& task.getMode() == 'E'
								&& !ctrl.isModifiable()
								&& task.checkProp(486, false)
								&& (ctrl.getDataType() == StorageAttribute_Class.StorageAttribute.ALPHA
										|| ctrl.getDataType() == StorageAttribute_Class.StorageAttribute.UNICODE || ctrl
										.getDataType() == StorageAttribute_Class.StorageAttribute.NUMERIC)
								&& evt.getImeParam() == null) {

							// This break leaves the whole switch, so the AutoWideModeCheck below
							// is skipped for locate input.
							addLocateCharacter(evt);
							break;
						} else {
							MgControlBase mgControl = null;
							// In a case of "Compose", the control the should
							// receive the value is the one parked upon (ctrl)
							// and not the last parked control.
							if (intEvtCode == 410) {
								mgControl = ctrl;
							} else {
								mgControl = task.getLastParkedCtrl();
							}

							// handleCtrlModify always runs after the editor, whatever it returns.
							// EDIT_AUTOSKIP then runs nested event 63, the same code case 63
							// handles. EDIT_RESTART restores the control's previous display value.
							TextMaskEditor.EditReturnCode ret = Manager.TextMaskEditor
									.ProcessAction(mgControl, intEvtCode,
											evt.getValue(), evt.getImeParam());
							handleCtrlModify(ctrl, intEvtCode);
							if (ret == TextMaskEditor.EditReturnCode.EDIT_AUTOSKIP) {
								handleInternalEvent(task, 63);
							} else if (ret == TextMaskEditor.EditReturnCode.EDIT_RESTART
									&& ctrl != null) {
								ctrl.resetDisplayToPrevVal();
							}
						}

					if (ctrl != null)
						ctrl.AutoWideModeCheck(intEvtCode);
					break;

				// These codes only run the control's wide-mode check.
				case 4:
				case 5:
				case 6:
				case 7:
				case 54:
					if (ctrl != null)
						ctrl.AutoWideModeCheck(intEvtCode);
					break;

				// Code 13 doesn't end the task itself; it queues a copy retyped to 14, so events
				// already in the queue run first and case 14 then ends the task.
				case 13: {
					RunTimeEvent rtEvt = new RunTimeEvent(evt, evt);
					rtEvt.setInternal(14);
					addToTail(rtEvt);
					break;
				}

				// Both exit flags are taken from the event; case 28 below always passes false for
				// the error flag.
				case 14:
					// the main program ends through the first task of the startup MGData
					(task.isMainProg() ? MGDataCollection.getInstance()
							.StartupMgData().getFirstTask() : task).endTask(
							evt.reversibleExit(), false, evt.exitDueToError());
					break;

				// A button raises its own event, built from the control and aimed at the control's
				// event task when it has one. Type 'N' means nothing is queued. For a tab the code
				// queues internal event 34, for a radio it only moves focus, and other control
				// types do nothing.
				case 18:
				case 242:
					if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON) {
						RunTimeEvent aRtEvt = new RunTimeEvent(ctrl);
						if (ctrl.getRtEvtTask() != null)
							aRtEvt.setTask(ctrl.getRtEvtTask());
						if ('N' != aRtEvt.getType()) {
							if (ctrl.useZoomHandler()) {
								Task taskToEnable = aRtEvt.getTask();
								if (taskToEnable != null)
									taskToEnable.ActionManager().enable(34, true);
							}
							aRtEvt.setArgList(ctrl.getArgList());
							aRtEvt.setPublicName();
							addToTail(aRtEvt);
						}
					} else if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_TAB) {
						addInternalEvent(ctrl, 34);
					} else if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO) {
						ctrl.setControlToFocus();
					}
					break;

				// The command is tagged with the first task of the startup MGData, not the event's
				// task, and is executed at once together with pending tasks and commands.
				case 24: {
					IClientCommand cmd = CommandFactory.createEventCommand(
							MGDataCollection.getInstance().StartupMgData()
									.getFirstTask().getTaskTag(), 340);
					cmdsToServer.add(cmd);
					server.execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
					break;
				}

				// Unlike case 14, this ends the first task of the startup MGData whichever task
				// got the event, and never as an error exit.
				case 28:
					MGDataCollection.getInstance().StartupMgData().getFirstTask()
							.endTask(evt.reversibleExit(), false, false);
					break;

				// Proceeds only when the task is already in mode 'M' or property 475 is true.
				// Nested event 1004 runs first, and the mode changes only if it did not stop
				// execution. Example: original mode 'C' with an empty dataview ends in mode 'C',
				// while the original mode is still recorded as 'M'.
				case 30: {
					if (task.getMode() != 'M'
							&& !task.getProp(475).getValueBoolean())
						break;
					task.enableModes();
					char oldMode = task.getOriginalTaskMode();
					handleInternalEvent(task, 1004);
					if (!getStopExecutionFlag()) {
						task.setMode('M');
						if (oldMode != 'C') {
							dv.currRecCompute(true);
							handleInternalEvent(task, 1003);
							if (ctrl != null)
								ctrl.invoke();
						} else {
							// Record suffix and control change are suppressed while nested event
							// 295 runs, then re-enabled before the mode is chosen from the current
							// record.
							task.setPreventRecordSuffix(true);
							task.setPreventControlChange(true);
							handleInternalEvent(task, 295);
							if (ctrl != null)
								ctrl.invoke();
							task.setPreventRecordSuffix(false);
							task.setPreventControlChange(false);
							if (!dv.isEmpty()
									&& dv.getCurrRec().getMode() != DataModificationTypes.INSERT)
								task.setMode('M');
							else
								task.setMode('C');
							form.RefreshDisplay('C');
						}
						task.setOriginalTaskMode('M');
						task.setCreateDeleteActsEnableState();
					}
					break;
				}

				case 31:
					if (task.getMode() != 'C'
							&& !task.getProp(475).getValueBoolean())
						break;
					gotoCreateMode(task, cmdsToServer);
					break;

				// Mirrors case 30 for mode 'E', with two differences: by Java precedence it is
				// also skipped whenever the task has an MDI frame, and the non-'C' path also
				// refreshes the form display.
				case 32: {
					if (task.getMode() != 'E'
							&& !task.getProp(475).getValueBoolean()
							|| task.getHasMDIFrame())
						break;
					task.enableModes();
					char oldMode = task.getOriginalTaskMode();
					handleInternalEvent(task, 1004);
					if (!getStopExecutionFlag()) {
						task.setMode('E');
						if (oldMode != 'C') {
							dv.currRecCompute(true);
							handleInternalEvent(task, 1003);
							if (ctrl != null)
								ctrl.invoke();
							form.RefreshDisplay('C');
						} else {
							task.setPreventRecordSuffix(true);
							task.setPreventControlChange(true);
							handleInternalEvent(task, 295);
							if (ctrl != null)
								ctrl.invoke();
							task.setPreventRecordSuffix(false);
							task.setPreventControlChange(false);
							if (!dv.isEmpty()
									&& dv.getCurrRec().getMode() != DataModificationTypes.INSERT)
								task.setMode('E');
							else
								task.setMode('C');
							form.RefreshDisplay('C');
						}
						task.setOriginalTaskMode('E');
						task.setCreateDeleteActsEnableState();
					}
					break;
				}

				case 33:
					handleActCancel(evt, task, form, ctrl, rec, true);
					break;

				case 34:
					selectProg(ctrl, false);
					break;

				// The event's control is replaced by the last focused control of the task's
				// MGData, so the wide action applies where focus actually is.
				case 35:
					ctrl = GUIManager.getLastFocusedControl(task.getMGData().GetId());
					if (ctrl != null)
						ctrl.onWide();
					break;

				case 36:
					// A true result returns at once; the finally block still pops the event.
					if (handleActionDelline(evt, task, dv, rec, false)) {
						return; // Ignore the event
					}
					break;

				case 37:
					// Only sets the flag; the record is added after the switch.
					addRecord = true;
					break;

				case 42:
					// The in-select flag is cleared in finally even if nested event 1004 throws.
					// The task then ends through event 14 unless execution was stopped.
					if (task.checkProp(200, false)) {
						try {
							task.setInSelect(true);
							handleInternalEvent(task, 1004);
						} finally {
							task.setInSelect(false);
						}
						if (!_stopExecution)
							handleInternalEvent(task, 14);
					}
					break;

				// Cases 62 and 63 step through the row with STEP flow, then reset flow and
				// direction to NONE, not to their earlier values.
				case 62:
					if (form != null) {
						task.setFlowMode(TaskEnums.Flow.STEP);
						task.setDirection(TaskEnums.Direction.BACK);
						form.moveInRow(null, 'P');
						task.setFlowMode(TaskEnums.Flow.NONE);
						task.setDirection(TaskEnums.Direction.NONE);
					}
					break;

				case 63:
					if (form != null) {
						task.setFlowMode(TaskEnums.Flow.STEP);
						task.setDirection(TaskEnums.Direction.FORE);
						form.moveInRow(null, 'N');
						task.setFlowMode(TaskEnums.Flow.NONE);
						task.setDirection(TaskEnums.Direction.NONE);
					}
					break;

				case 64:
					if (form != null) {
						form.moveInView('R', 'P');
					}
					break;

				case 65:
					if (form != null) {
						form.moveInView('R', 'N');
					}
					break;

				case 66:
					if (form != null)
						form.moveInView('P', 'P');
					break;

				case 67:
					if (form != null)
						form.moveInView('P', 'N');
					break;

				// Unlike 62 and 63, cases 68 and 69 save and restore the task's own flow and
				// direction around the move.
				case 68:
					if (form != null) {
						TaskEnums.Flow orgFlow = task.getFlowMode();
						TaskEnums.Direction orgDir = task.getDirection();
						if (!_isSorting) {
							task.setFlowMode(TaskEnums.Flow.FAST);
							task.setDirection(TaskEnums.Direction.BACK);
						}
						form.moveInRow(null, 'B');
						if (!_isSorting) {
							task.setFlowMode(orgFlow);
							task.setDirection(orgDir);
						}
					}
					break;

				case 69:
					if (form != null) {
						TaskEnums.Flow orgFlow = task.getFlowMode();
						TaskEnums.Direction orgDir = task.getDirection();
						if (!_isSorting) {
							task.setFlowMode(TaskEnums.Flow.FAST);
							task.setDirection(TaskEnums.Direction.FORE);
						}
						form.moveInRow(null, 'E');
						if (!_isSorting) {
							task.setFlowMode(orgFlow);
							task.setDirection(orgDir);
						}
					}
					break;

				case 70:
					if (form != null)
						form.moveInView('P', 'B');
					break;

				case 71:
					if (form != null)
						form.moveInView('P', 'E');
					break;

				case 72:
					if (form != null)
						form.moveInView('T', 'B');
					break;

				case 73:
					if (form != null)
						form.moveInView('T', 'E');
					break;

				case 75:
					if (form != null)
						form.changeTabSelection(ctrl, 'N');
					break;

				// Nested event 63 runs even when the form is null.
				case 77:
					if (form != null) {
						form.ditto();
						MgControl table = (MgControl) form.getTableCtrl();
						if (table != null)
							Commands.addAsync(GuiEnums.CommandType.REFRESH_TABLE,
									table, 0, false);
					}
					handleInternalEvent(task, 63);
					break;

				// The help value is parsed as an integer index into the task's help items, so a
				// non-numeric value throws NumberFormatException. Only URL helps are shown: the
				// text is translated through the environment parameters table and opened
				// application-modal when the top-most form's window is modal.
				case 156: {
					String helpUrl;
					if (ctrl != null)
						helpUrl = getHelpUrl(ctrl);
					else
						helpUrl = form.getHelpUrl();
					if (helpUrl != null) {
						GuiEnums.WindowType parentWindowType = form.getTopMostForm()
								.ConcreteWindowType();
						boolean openAsApplicationModal = false;
						if (parentWindowType == GuiEnums.WindowType.MODAL)
							openAsApplicationModal = true;
						Helps.MagicHelp hlpObject = task.getHelpItem(Integer.parseInt(helpUrl));
						switch (hlpObject.GetHelpType()) {
						case URL: {
							String helpUrl1 = ((Helps.URLHelp) hlpObject).urlHelpText;
							helpUrl1 = ClientManager.getInstance().getEnvParamsTable()
									.translate(helpUrl1).toString();
							GUIManager.Instance().showContentFromURL(helpUrl1,
									openAsApplicationModal);
							break;
						}
						default:
							break;
						}
					}
					break;
				}

				// After nested event 1004, an event command with this same code is run through the
				// dataview manager with the task cache cleared. A line-mode form then resets its
				// top record to 0 and its table display line, and nested event 1003 and the
				// control's invoke follow.
				case 165:
					handleInternalEvent(task, 1004);
					if (!getStopExecutionFlag()) {
						IClientCommand cmd = CommandFactory.createEventCommand(
								task.getTaskTag(), intEvtCode);
						task.getTaskCache().clearCache();
						task.getDataviewManager().execute(cmd);
						if (!form.isScreenMode()) {
							dv.setTopRecIdx(0);
							if (form.HasTable()) {
								form.restoreOldDisplayLine(form
										.recordIdx2DisplayLine(dv.getCurrRecIdx()));
								Commands.addAsync(
										GuiEnums.CommandType.UPDATE_TMP_EDITOR_INDEX,
										form.getTableCtrl());
							}
						}
						handleInternalEvent(task, 1003);
						if (ctrl != null)
							ctrl.invoke();
					}
					break;

				// Redisplays and selects the parked control's field when there is one;
				// handleCtrlModify runs in every case.
				case 180:
					if (task.getLastParkedCtrl() != null) {
						Field fld = (Field) task.getLastParkedCtrl().getField();
						if (fld != null) {
							fld.updateDisplay();
							Manager.setSelect(task.getLastParkedCtrl());
						}
					}
					handleCtrlModify(ctrl, intEvtCode);
					break;

				case 189:
				case 413:
					TreeControlExitEditing(task, ctrl);
					break;

				case 209:
					if (_currField != null && _currField.NullAllowed()) {
						_currField.setValueAndStartRecompute(
								_currField.getMagicDefaultValue(), true, true, true, false);
						_currField.updateDisplay();
						MgControl table = (MgControl) form.getTableCtrl();
						if (table != null)
							Commands.addAsync(GuiEnums.CommandType.REFRESH_TABLE, table, 0, false);
						handleInternalEvent(task, 63);
					}
					break;

				case 213:
					ctrl.changeFont();
					break;

				case 214:
					ctrl.changeColor();
					break;

				case 215:
					ctrl.setIndent();
					break;

				case 216:
					ctrl.setBullet();
					break;

				// The same close-children step also starts case 555.
				case 245:
					if (ClientManager.getInstance().getEnvironment()
							.CloseTasksOnParentActivate())
						CloseAllChildProgs((Task) task.getTopMostForm().getTask(),
								null, false);
					break;

				case 255:
					ctrl.setUnindent();
					break;

				case 256:
					ctrl.setAlignment(GuiEnums.AlignmentTypeHori.LEFT);
					break;

				case 257:
					ctrl.setAlignment(GuiEnums.AlignmentTypeHori.RIGHT);
					break;

				case 258:
					ctrl.setAlignment(GuiEnums.AlignmentTypeHori.CENTER);
					break;

				// The last focused task and control are captured before the exit event, since
				// nested events may change focus. Order: exit the focused control, run the nested
				// record suffix, then event 1004 unless level is 'T'. The sort command then sends
				// direction, dit index, field id and current record id. The top record and display
				// line are reset to 0.
				case 268:
					if (ctrl.getField() != null) {
						Task lastFocusedTask = ClientManager.getInstance()
								.getLastFocusedTask();
						MgControl focusedCtrl = GUIManager
								.getLastFocusedControl(GUIManager.LastFocusMgdID());
						if (focusedCtrl != null)
							handleInternalEvent(focusedCtrl, 1006);
						if (!getStopExecutionFlag())
							task.executeNestedRS(lastFocusedTask);
						if (!getStopExecutionFlag() && task.getLevel() != 'T')
							handleInternalEvent(task, 1004);
						if (!getStopExecutionFlag()) {
							Commands.addAsync(
									GuiEnums.CommandType.CHANGE_COLUMN_SORT_MARK,
									evt.getControl(), evt.getDirection(), false);
							task.getTaskCache().clearCache();
							IClientCommand cmd = CommandFactory.createColumnSortCommand(
									task.getTaskTag(), evt.getDirection(),
									ctrl.getDitIdx(), ctrl.getField().getId(),
									((DataView) task.DataView()).getCurrentRecId());
							task.getDataviewManager().execute(cmd);
							dv.setTopRecIdx(0);
							form.restoreOldDisplayLine(0);
							_isSorting = true;
							// When focus was in a descendant task, that path is re-entered through
							// 1003 and the nested record prefix and the control is invoked again;
							// otherwise nested event 68 moves to the first row with _isSorting
							// keeping the flow.
							if (task != ClientManager.getInstance().getLastFocusedTask()
									&& task.pathContains(ClientManager.getInstance()
											.getLastFocusedTask())) {
								handleInternalEvent(task, 1003);
								if (!getStopExecutionFlag()
										&& !task.getPreventControlChange())
									lastFocusedTask.executeNestedRS(task);
								if (!getStopExecutionFlag() && focusedCtrl != null)
									focusedCtrl.invoke();
							} else {
								handleInternalEvent(task, 68);
							}
							_isSorting = false;
						}
					}
					break;

				case 275:
					if (form != null)
						form.changeTabSelection(ctrl, 'P');
					break;

				case 293:
				case 294:
				case 295:
					handleRefreshEvents(evt);
					break;

				// Table, label, image and tree controls are skipped. Others queue internal event
				// 42 if it is enabled, else 34 if that is enabled, else nothing.
				case 301: {
					GuiEnums.ControlType ctrlType = ctrl.getType();
					int putAction = 0;
					if (ctrlType != GuiEnums.ControlType.CTRL_TYPE_TABLE
							&& ctrlType != GuiEnums.ControlType.CTRL_TYPE_LABEL
							&& ctrlType != GuiEnums.ControlType.CTRL_TYPE_IMAGE
							&& ctrlType != GuiEnums.ControlType.CTRL_TYPE_TREE) {
						if (ctrl.getTask().ActionManager().isEnabled(42))
							putAction = 42;
						else if (ctrl.getTask().ActionManager().isEnabled(34))
							putAction = 34;
						if (putAction != 0)
							addInternalEvent(ctrl, putAction);
					}
					break;
				}

				// Code 378 expands and 379 collapses; a GUI-triggered event gives its own display
				// line, otherwise the form's current line is used.
				case 378:
				case 379:
					if (form != null && form.getMgTree() != null) {
						boolean isGuiTriggeredEvent = evt.isGuiTriggeredEvent();
						boolean expand;
						if (evt.getInternalCode() == 378)
							expand = true;
						else
							expand = false;
						doExpandCollapse(task, expand,
								isGuiTriggeredEvent ? evt.getDisplayLine() : form
										.getDisplayLine());
					}
					break;

				// On a tree this adds a record as a child of the current line (see parentId
				// below); without a tree it does nothing.
				case 380:
					if (form != null && form.getMgTree() != null)
						addRecord = true;
					break;

				// Acts as a toggle: if the tree's temporary editor is shown, editing ends;
				// otherwise a modifiable tree shows the editor on the current display line. The
				// form is used without a null check.
				case 382: {
					MgControl treeControl = (MgControl) form.getTreeCtrl();
					if (treeControl != null && treeControl.getTmpEditorIsShow()) {
						TreeControlExitEditing(task, ctrl);
						break;
					}
					if (treeControl != null && treeControl.isModifiable()) {
						treeControl.setTmpEditorIsShow(true);
						treeControl.enableTreeEditingAction(true);
						Commands.addAsync(GuiEnums.CommandType.SHOW_TMP_EDITOR,
								treeControl, form.getDisplayLine(), 0);
						Manager.setSelect(treeControl);
					}
					break;
				}

				case 383:
					if (form != null)
						form.moveInView('E', 'A');
					break;

				case 384:
					if (form != null) {
						doExpandCollapse(task, true, form.getDisplayLine());
						form.moveInView('E', 'F');
					}
					break;

				case 385:
					if (form != null)
						form.moveInView('E', 'V');
					break;

				case 386:
					if (form != null)
						form.moveInView('E', 'X');
					break;

				case 387:
					task.getTaskService().beforeRollback(task);
					handleRollbackAction(task, cmdsToServer,
							RollbackEventCommand.RollbackType.ROLLBACK);
					break;

				case 393:
					handleInternalEvent(task, 393);
					break;

				// Sent through the commands processor looked up for the task, not the local server
				// variable.
				case 420: {
					IClientCommand cmd = CommandFactory.createEventCommand(
							task.getTaskTag(), intEvtCode);
					cmdsToServer.add(cmd);
					CommandsProcessorManager.getCommandsProcessor(task).execute(
							CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
					break;
				}

				// With one argument, the name is searched in the task and its parents that have a
				// form and share its MGData id. The first subform control found is opened if it
				// has no task yet and its type is not NONE, or refreshed otherwise. With two
				// arguments, the second is a task tag matched up the subform chain. Any other size
				// does nothing.
				case 432:
					if (evt.getArgList() != null && evt.getArgList().getSize() == 1) {
						// refresh the subform given by its control name
						String RefreshedSubformName = evt.getArgList().getArgValue(0,
								StorageAttribute_Class.StorageAttribute.ALPHA, 0);
						if (RefreshedSubformName != null) {
							for (Task parentTask = task; parentTask.getForm() != null
									&& parentTask.getMgdID() == task.getMgdID(); parentTask = parentTask
									.getParent()) {
								MgControl subformCtrl = (MgControl) parentTask.getForm()
										.getCtrlByName(RefreshedSubformName,
												GuiEnums.ControlType.CTRL_TYPE_SUBFORM);
								if (subformCtrl != null) {
									Task subformTask = subformCtrl.getSubformTask();
									if (subformTask == null) {
										if (GuiEnums.SubformType.forValue(subformCtrl
												.getProp(156).getValueInt()) != GuiEnums.SubformType.CTRL_SUBFORM_NONE)
											openSubform(parentTask, subformCtrl);
										// These breaks leave the for loop only; the switch is left
										// by the break after the if.
										break;
									}
									parentTask.subformRefresh(subformTask, true);
									break;
								}
							}
						}
					} else if (evt.getArgList() != null
							&& evt.getArgList().getSize() == 2) {
						// refresh the subform task given by its task tag
						String taskTag = evt.getArgList().getArgValue(1,
								StorageAttribute_Class.StorageAttribute.NUMERIC, 0);
						Task parentTask;
						for (Task subformTask = task; subformTask.IsSubForm(); subformTask = parentTask) {
							parentTask = subformTask.getParent();
							if (taskTag.equals(subformTask.getTaskTag())) {
								parentTask.subformRefresh(subformTask, true);
								break;
							}
						}
					}
					break;

				case 459:
					onActDefaultButton(form, evt);
					break;

				case 545:
					openSubform(task, evt.getControl());
					break;

				case 555:
					if (ClientManager.getInstance().getEnvironment()
							.CloseTasksOnParentActivate())
						CloseAllChildProgs((Task) task.getTopMostForm().getTask(),
								null, false);
					if (!getStopExecutionFlag() && evt.isGuiTriggeredEvent()
							&& ctrl.isColumnSortable()) {
						MgControl columnChildControl = (MgControl) ctrl
								.getColumnChildControl();
						if (columnChildControl != null) {
							RunTimeEvent aRtEvt = new RunTimeEvent(columnChildControl,
									evt.getDirection(), 0);
							aRtEvt.setInternal(268);
							ClientManager.getInstance().EventsManager().addToTail(aRtEvt);
						}
					}
					break;

				case 564:
					if (ctrl != null)
						Commands.addAsync(GuiEnums.CommandType.PROCESS_PRESS_EVENT,
								ctrl, evt.getDisplayLine(), 0);
					else
						Commands.addAsync(GuiEnums.CommandType.PROCESS_PRESS_EVENT,
								form, 0, 0);
					break;

				// Example: if action 42 was disabled, it is enabled just for the synchronous
				// handleEvent call and disabled again afterwards. The call is wrapped in exit 1006
				// and entry 1005 on the control.
				case 572: {
					handleInternalEvent(ctrl, 1006);
					boolean isSelectEnabled = task.ActionManager().isEnabled(42);
					// the select action is enabled only for the time of this event
					if (!isSelectEnabled)
						task.ActionManager().enable(42, true);
					RunTimeEvent rtEvent = new RunTimeEvent(ctrl, 0);
					rtEvent.setInternal(42);
					handleEvent(rtEvent, false);
					if (!isSelectEnabled)
						task.ActionManager().enable(42, false);
					handleInternalEvent(ctrl, 1005);
					break;
				}

				case 2011:
					Manager.toggleInsertMode();
					break;

				default:
					break;
				}

				// An empty dataview goes to create mode, or exits with an error when the form has
				// a tree. Otherwise the in-create-line flag keeps a nested event that reaches here
				// from adding a second record. finally clears the flag on every return.
				if (addRecord) {
					if (task.DataView().isEmptyDataview()) {
						if (form.getMgTree() != null) {
							exitWithError(task, MsgInterface.RT_STR_NO_CREATE_ON_TREE);
						} else
							gotoCreateMode(task, cmdsToServer);
					} else if (!task.getInCreateLine()) {
						task.setInCreateLine(true);
						try {

							// If the current control is preparable, call its
							// exit handler
							if (task.getLevel() == 'C') {
								// At level 'C' the parked control's exit handler runs with
								// direction FORE; if that stops execution, no record is added.
								task.setDirection(TaskEnums.Direction.FORE); // Return the direction back to
															// forward
								handleInternalEvent(task.getLastParkedCtrl(), 1006);
								task.setDirection(TaskEnums.Direction.NONE); // reset direction
								if (getStopExecutionFlag()) {
									return;
								}
							}

							// If we are in create mode of current record (there was
							// no update) and the current record is created but not
							// modified (no changes to fields) there must be no
							// suffix execution
							if (task.getMode() == 'C' && rec != null
									&& !rec.getModified()) {
								// task does not have auto persist
								if (!task.checkProp(206, false)) {
									// Set task level to top, since the task is
									// leaving Create mode
									task.setLevel('T');
									// Without property 206 no record is added: the task goes to
									// level 'T', runs 1003 and returns to the first control in the
									// row. With it, doSuffix is cleared and 1004 runs instead.
									handleInternalEvent(task, 1003);
									if (getStopExecutionFlag())
										return;

									// return to first line control
									if (form != null) {
										task.setCurrVerifyCtrl(null);
										form.moveInRow(null, 'B');
									}
									return;
								}
								doSuffix = false;

								handleInternalEvent(task, 1004);
								if (getStopExecutionFlag())
									return;

								if (task.isAborting())
									return;
							}

							// The RefObject lets doTaskLevelRecordSuffix change doSuffix; a true
							// result ends handling.
							RefObject<Boolean> refDoSuffix = new RefObject<Boolean>(
									doSuffix);
							if (doTaskLevelRecordSuffix(task, refDoSuffix))
								return;
							doSuffix = refDoSuffix.argvalue;

							/**
							 * Check e/a the task has a parkalbe control.
							 */
							if (((MgForm) task.getForm()).getFirstParkableCtrl(false) != null
									|| !task.isInteractive()) {

								// If we are not at the last line (the line before
								// the top line) add next line and go down on it
								if (form != null) {
									int parentId = 0;
									int prevLine = 0;
									// If in a tree, the parent id is set according
									// to
									// the line's parent
									if (form.getMgTree() != null) {
										if (intEvtCode == 380) {
											parentId = form.getDisplayLine();
											prevLine = 0;
										} else {
											parentId = form.getMgTree()
													.getParent(
															form.getDisplayLine());
											prevLine = form.getDisplayLine();
										}
									}

									{
										// In mode 'C' the record is added only when
										// ConfirmUpdateNo returns false.
										if (task.getMode() != 'C'
												|| !task.ConfirmUpdateNo())
											form.addRec(doSuffix, parentId,
													prevLine);
									}
								}

								// The record prefix runs even without a form, the non-interactive
								// case of the check above.
								doTaskLevelRecordPrefix(task, form, true);
							}

							// If we don't have a parkable control it is a runtime
							// error,
							// Unless the task is automatic, which means it doesnt
							// have any UI
							if (task.getLastParkedCtrl() == null
									&& task.isInteractive()) {

								// Reached when, after the prefix, an interactive task still has no
								// parked control.
								exitWithError(task, MsgInterface.RT_STR_CRSR_CANT_PARK);
							}

						} finally {
							task.setInCreateLine(false);
						}
					}
				}
			} else if (evt.getType() == 'O') { // OS Command
				// The RefObject brings any launch error back; it is written to the flow monitor
				// and the log instead of being thrown.
				String errMsg = null;
				RefObject<String> tempRef_errMsg = new RefObject<String>(
						errMsg);
				ProcessLauncher.InvokeOS(evt.getOsCommandText(),
						evt.getOsCommandWait(), evt.getOsCommandShow(),
						tempRef_errMsg);
				errMsg = tempRef_errMsg.argvalue;
				if (errMsg != null) {
					FlowMonitorQueue.getInstance().addFlowInvokeOsInfo(
							errMsg);
					Logger.getInstance().writeExceptionToLog(errMsg);
				}

			} else if (evt.getType() == 'M') // Menu
			{
				// The creator task is the MDI frame form's task when the menu was activated from
				// the frame, otherwise the event's task. The command carries its tag, and the
				// server is the commands processor of the task the menu calls.
				MGData StartUpMgd;
				MGData topMostFrameMgd;
				boolean startupMgDataClosed = false;
				String programinternalName = evt.PublicName;
				MgForm topMostFramForm = (MgForm) Manager.getMDIFrameForm();
				Task creatorTask;
				if (evt.getActivatedFromMDIFrame()) {
					creatorTask = (Task) topMostFramForm.getTask();
				} else {
					creatorTask = evt.getTask();
				}
				IClientCommand cmd = CommandFactory.createMenuCommand(creatorTask.getTaskTag(), evt.getMenuUid(), evt.getMenuComp());
				server = CommandsProcessorManager.getCommandsProcessor(Manager.MenuManager().taskCalledByMenu(evt.getMenuUid(),MGDataCollection.getInstance().GetMainProgByCtlIdx(evt.getMenuComp())));

				// When all these hold, the program is called in parallel with the main program's
				// variables, and no menu command is sent.
				if (programinternalName != null && evt.getPrgFlow() == 'C'
						&& !ClientManager.IsMobile && server.allowParallel()) {
					ArgumentsList argList = new ArgumentsList();
					argList.fillListByMainProgVars(evt.getMainProgVars(), evt
							.getTask().getCtlIdx());
					Operation.callParallel(evt.getTask(), evt.PublicName,
							argList, evt.getCopyGlobalParams(),
							evt.PrgDescription);
				} else {
					// Check if app main menu is activated while our mdi is
					// opened -
					// and if so - if we need to close all tasks in all open mdi
					// applications.
					if (evt.getActivatedFromMDIFrame()) {
						StartUpMgd = MGDataCollection.getInstance()
								.StartupMgData();

						// With property 496, the frame's MGData is made the startup one while
						// child programs are closed. The previous startup MGData is restored
						// unless it was aborted by the close.
						if (topMostFramForm.getTask().checkProp(496, false)) {
							topMostFrameMgd = ((Task) topMostFramForm.getTask())
									.getMGData();

							if (topMostFrameMgd != StartUpMgd)
								MGDataCollection.getInstance().StartupMgData(
										topMostFrameMgd);

							CloseAllChildProgs(creatorTask, StartUpMgd, true);
							startupMgDataClosed = StartUpMgd.getIsAborting();
							if (!startupMgDataClosed)
								MGDataCollection.getInstance().StartupMgData(
										StartUpMgd);
						}
					}

					if (!getStopExecutionFlag()) {
						// The startup id is read before sending. If the startup MGData was closed
						// and the server's response switched the current MGData, that MGData
						// becomes the new startup one; if execution was stopped instead, the
						// creator task ends through event 14.
						int CurrStartUpMgdId = MGDataCollection.getInstance()
								.StartupMgData().GetId();

						if (startupMgDataClosed)
							MGDataCollection.getInstance().setcurrMgdID(
									CurrStartUpMgdId);

						creatorTask.getMGData().getCmdsToServer().add(cmd);

						server.execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);

						// If we closed current startup mgd - wait for response
						// and try to create another startup mgd
						if (startupMgDataClosed) {
							// wait for response
							if (!getStopExecutionFlag()) {
								// Close current startup mgd since there is an
								// open mdi
								// application..
								if (MGDataCollection.getInstance().getcurrMgdID() != CurrStartUpMgdId) {
									MGDataCollection.getInstance()
											.StartupMgData(
													MGDataCollection
															.getInstance()
															.getCurrMGData());
								}
							} else {
								handleInternalEvent(creatorTask, 14);
							}
						}
					}
				}
			}

		} finally {
			popRtEvent(); // Once we handle the event it is eliminated from
							// the runtime events table
		}
	}
}

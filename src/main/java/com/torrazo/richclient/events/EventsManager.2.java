/*
 * Queues runtime events built from GUI actions or internal requests, then drains them in event
 * loops that dispatch each one to its task. The add methods wrap a control or task in a
 * RunTimeEvent, set its internal code and append it to the shared priority queue. EventsLoop
 * blocks until an element arrives, and handleEvents polls it, resolves the current MGData and
 * target task, dispatches, flushes queued GUI commands and refreshes open tables. The
 * stop-execution flag and control are shared state: handleEvents clears the flag before each
 * batch, and handleStopExecution reacts to it per event code, possibly ending the task.
 */
package com.torrazo.richclient.events;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.MgPriorityBlockingQueue;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.Enums;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;

public class EventsManager implements IEventsManager {
	/**
	 * Saved and restored around both event loops; EventsLoop holds it true while it runs.
	 */
	private boolean AllowFormsLock;
	private MgControl _currCtrl;
	private Field _currField;
	private KeyboardItem _currKbdItem;
	private boolean _initialized;
	private boolean _isHandlingForceExit;

	/**
	 * Kind of forced exit, set together with the task it applies to; init resets both, and
	 * isForceExitPreRecordUpdate reads them.
	 */
	private EventsManagerEnums.ForceExit _forceExit = EventsManagerEnums.ForceExit.NONE;
	private Task _forceExitTask = null;

	// events queue
	private MgPriorityBlockingQueue _eventsQueue = new MgPriorityBlockingQueue();

	/**
	 * Cleared at the start of handleEvents and tested in its loop condition, so setting it during
	 * dispatch stops draining the remaining queued events.
	 */
	private boolean _stopExecution;
	private MgControl _stopExecutionCtrl;

	public final void handleInternalEvent(ITask itask, int eventCode)
			throws Exception {
		handleInternalEvent(itask, eventCode, false);
	}

	public final void handleInternalEvent(ITask itask, int eventCode,
			boolean subformRefresh) throws Exception {
		Task task = (Task) itask;
		// Only a subform task past its first execution changes mode on code 1003: REFRESH when
		// refreshing, SET_FOCUS otherwise; FIRST_TIME is left as is.
		if (eventCode == 1003
				&& task.IsSubForm()
				&& task.getSubformExecMode() != TaskEnums.SubformExecModeEnum.FIRST_TIME)
			task.setSubformExecMode(subformRefresh ? TaskEnums.SubformExecModeEnum.REFRESH
					: TaskEnums.SubformExecModeEnum.SET_FOCUS);

		// The nested call uses the two-argument overload, so subformRefresh is false there and the
		// recursion stops after one level.
		if (subformRefresh)
			handleInternalEvent(itask, 559);

		// With an empty dataview only codes 1003 and 1004 are special: they open or close the
		// empty dataview and redisplay the form instead of being dispatched; every other code
		// takes the normal path.
		if (task.DataView().isEmptyDataview()) {
			if (eventCode != 1003
					&& eventCode != 1004) {
				handleInternalEvent(task, eventCode, Enums.EventSubType.NORMAL);
				return;
			}

			if (eventCode == 1003)
				task.emptyDataviewOpen(subformRefresh);
			else
				task.emptyDataviewClose();
			if (task.getForm() != null) {
				if (eventCode == 1003)
					((MgForm) task.getForm()).RefreshDisplay('C');
				task.getForm().SelectRow(true);
			}
		} else
			handleInternalEvent(task, eventCode,
					Enums.EventSubType.NORMAL);
	}

	public final void handleInternalEvent(MgControlBase ctrl, int eventCode)
			throws Exception {
		handleInternalEvent((MgControl) ctrl, eventCode,
				Enums.EventSubType.NORMAL);
	}

	@Override
	public final boolean getStopExecutionFlag() {
		return _stopExecution;
	}

	public final MgControlBase getStopExecutionCtrl() {
		return _stopExecutionCtrl;
	}

	/**
	 * Fills pathArray with the subform controls between the two controls and returns their common
	 * parent subform control, or null with an empty path when no route exists or both are on the
	 * same form.
	 */
	public final MgControlBase buildSubformPath(
			ArrayList<MgControlBase> pathArray, MgControlBase frmCtrl,
			MgControlBase toCtrl) {
		pathArray.clear();

		// from main task to subform or to sub-sub form
		MgControl parentSubformCtrl;
		MgForm pForm;
		// Walks up from toCtrl's form, collecting each enclosing subform control until one lies on
		// frmCtrl's form; reaching the top leaves parentSubformCtrl null.
		for (parentSubformCtrl = (MgControl) toCtrl.getForm()
				.getSubFormCtrl(); parentSubformCtrl != null
				&& ((MgControl) frmCtrl).onDiffForm(parentSubformCtrl); parentSubformCtrl = (MgControl) pForm
				.getSubFormCtrl()) {
			pathArray.add(parentSubformCtrl);
			pForm = (MgForm) parentSubformCtrl.getForm();
		}

		if (parentSubformCtrl == null) {
			boolean foundCommonParent = false;

			// check from subform to main
			MgForm pForm1;
			// Second pass walks up from frmCtrl's side, looking for a subform whose task matches
			// one already collected.
			for (parentSubformCtrl = (MgControl) frmCtrl
					.getForm().getSubFormCtrl(); parentSubformCtrl != null
					&& ((MgControl) toCtrl).onDiffForm(parentSubformCtrl); parentSubformCtrl = (MgControl) pForm1
					.getSubFormCtrl()) {
				for (int index = 0; index < pathArray.size(); index++) {
					if (pathArray.get(index).getTask() == parentSubformCtrl
							.getTask()) { // task = subform task
						foundCommonParent = true;
						// OK - reached to common parent
						while (pathArray.size() != 0
								&& pathArray.size() > index)
							pathArray.remove(index);
						break;
					}
				}
				if (foundCommonParent)
					break; // sub form

				pForm1 = (MgForm) parentSubformCtrl.getForm();
			}
			if (!foundCommonParent)
				parentSubformCtrl = null; // no route OR same form
		}

		if (parentSubformCtrl == null)
			pathArray.clear();

		return parentSubformCtrl;
	}

	/**
	 * Runs verify handlers from the control after srcCtrl, or from the first non-subform control
	 * when srcCtrl is null, through the last non-subform control. Returns true without running
	 * anything when either end is missing, not in tab order, or out of order.
	 */
	public final boolean executeVerifyHandlersTillLastCtrl(ITask itask,
			MgControlBase srcCtrl) throws Exception {
		Task task = (Task) itask;
		boolean bRc = true;

		MgForm form = (MgForm) task.getForm();

		// check validity of first and last controls
		MgControl frmCtrl;
		TaskEnums.Direction orgDirection = task.getDirection();

		if (srcCtrl == null) {
			frmCtrl = form.getFirstNonSubformCtrl();
            frmCtrl = (MgControl) frmCtrl;
		} else {
			frmCtrl = form.getNextCtrlIgnoreSubforms((MgControl) srcCtrl, TaskEnums.Direction.FORE);
		}

		if (frmCtrl != null) {
			MgControl toCtrl = form.getLastNonSubformCtrl();
			if (toCtrl != null && form.ctrlTabOrderIdx(frmCtrl) > -1
					&& form.ctrlTabOrderIdx(toCtrl) > -1
					&& form.ctrlTabOrderIdx(frmCtrl) <= form.ctrlTabOrderIdx(toCtrl)) {
				bRc = executeVerifyHandlers(task, null, frmCtrl, toCtrl);
			}
		}
		// Direction goes through NONE before any new value, the same sequence used in
		// handleStopExecution whenever direction changes.
		task.setDirection(TaskEnums.Direction.NONE);
		task.setDirection(orgDirection);
		return bRc;
	}

	@Override
	public final void exitWithError(ITask itask, String msgId)
			throws Exception {
		Task task = (Task) itask;

		// The text is looked up by message id and shown in a box with flag 16 over the topmost
		// form; internal event 14 is then raised on the task.
		String message = ClientManager.getInstance().getMessageString(msgId);
		Commands.messageBox(task.getTopMostForm(), "Error",
				message, 16);
		handleInternalEvent(task, 14);
	}

	public final void init() {
		// The first call only marks the manager initialized; later calls also reset forced-exit
		// state and the current field, and call setEndOfWork(true).
		if (_initialized) {
			_isHandlingForceExit = false;
			_forceExit = EventsManagerEnums.ForceExit.NONE;
			_forceExitTask = null;
			_currField = null;
			setEndOfWork(true);
		}
		_initialized = true;
	}

	/**
	 * Every add method builds a RunTimeEvent, sets the internal code and appends it with
	 * addToTail; they differ only in which constructor is used and in extra settings such as
	 * priority or produce-click.
	 */
	public final void addInternalEvent(ITask itask, int code) throws Exception {
		Task task = (Task) itask;

		RunTimeEvent rtEvt = new RunTimeEvent(task);
		rtEvt.setInternal(code);
		addToTail(rtEvt);
	}

	public final void addInternalEvent(MgControlBase ctrl, int code)
			throws Exception {
		RunTimeEvent rtEvt = new RunTimeEvent((MgControl) ctrl);
		rtEvt.setInternal(code);
		addToTail(rtEvt);
	}

	@Override
	public final void addInternalEvent(MgControlBase ctrl, int DisplayLine,
			int code) throws Exception {
		RunTimeEvent rtEvt = new RunTimeEvent((MgControl) ctrl, DisplayLine,
				false);
		rtEvt.setInternal(code);
		addToTail(rtEvt);
	}

	@Override
	public final void addInternalEvent(MgControlBase ctrl, int code,
			Enums.Priority priority) throws Exception {
		RunTimeEvent rtEvt = new RunTimeEvent((MgControl) ctrl);
		rtEvt.setInternal(code);
		rtEvt.setPriority(priority);
		addToTail(rtEvt);
	}

	@Override
	public final void AddColumnClickEvent(MgControlBase columnCtrl, int direction, String columnHeader) throws Exception {
		// Column clicks become internal event 555 carrying a single UNICODE argument, the header
		// text, and are appended through the EventsManager that ClientManager returns.
		RunTimeEvent rtEvt = new RunTimeEvent((MgControl) columnCtrl, direction, 0);
		rtEvt.setInternal(555);

		GuiExpressionEvaluator.ExpVal[] argsList = { new GuiExpressionEvaluator.ExpVal(
				StorageAttribute_Class.StorageAttribute.UNICODE, false, columnHeader) };
		ArgumentsList args = new ArgumentsList(argsList);
		rtEvt.setArgList(args);

		ClientManager.getInstance().EventsManager().addToTail(rtEvt);
	}

	@Override
	public final void addGuiTriggeredEvent(MgControlBase ctrl, int code,
			int line) throws Exception {
		// The true constructor argument marks the event as GUI-triggered, which handleEvents uses
		// for modal-window blocking and for switching the current MGData.
		RunTimeEvent rtEvt = new RunTimeEvent((MgControl) ctrl, line, true);
		rtEvt.setInternal(code);
		addToTail(rtEvt);
	}

	public final void addGuiTriggeredEvent(MgControlBase ctrl, int line,
			int code, boolean isProduceClick) throws Exception {
		RunTimeEvent rtEvt = new RunTimeEvent((MgControl) ctrl, line, true);
		rtEvt.setInternal(code);
		rtEvt.setProduceClick(isProduceClick);
		addToTail(rtEvt);
	}

	public final void addGuiTriggeredEvent(MgControlBase ctrl, int code,
			ArrayList<MgControlBase> list) throws Exception {
		RunTimeEvent rtEvt = new RunTimeEvent((MgControl) ctrl, list, true);
		rtEvt.setInternal(code);
		addToTail(rtEvt);
	}

	@Override
	public final void addGuiTriggeredEvent(MgControlBase ctrl, int code,
			int line, Object[] dotNetArgs) throws Exception {
		RunTimeEvent rtEvt = new RunTimeEvent((MgControl) ctrl, true);
		rtEvt.setInternal(code);
		addToTail(rtEvt);
	}

	@Override
	public final void addGuiTriggeredEvent(ITask task, int code)
			throws Exception {
		RunTimeEvent rtEvt = new RunTimeEvent((Task) task, true);
		rtEvt.setInternal(code);
		addToTail(rtEvt);
	}

	@Override
	public final void addGuiTriggeredEvent(ITask task, int code, GuiEnums.RaisedBy raisedBy)
			throws Exception {
		addGuiTriggeredEvent(task, code);
	}

	private RunTimeEvent getEvent() {
		// Retrieve first element (if one exists)
		RunTimeEvent evt = (RunTimeEvent) _eventsQueue.poll();

		return evt;
	}

	private EventsManagerEnums.ForceExit getForceExit() {
		return _forceExit;
	}

	private void setForceExit(EventsManagerEnums.ForceExit forceExit, Task task) {
		_forceExit = forceExit;
		setForceExitTask(task);
	}

	private Task getForceExitTask() {
		return _forceExitTask;
	}

	private void setForceExitTask(Task task) {
		_forceExitTask = task;
	}

	public final boolean isForceExitPreRecordUpdate(Task task) {
		// True only while a forced exit of kind RECORD_PRE_UPDATE is being handled and its task is
		// exactly the given one.
		return _isHandlingForceExit
				&& getForceExit() == EventsManagerEnums.ForceExit.RECORD_PRE_UPDATE
				&& task == getForceExitTask();
	}

	private void moveToParkableCtrl(MgControl current, boolean checkDir)
			throws Exception {
		// Acts when the control is not parkable, or, with checkDir set, its direction disallows
		// parking there; it first tries the next control in the row.
		if (current != null
				&& (!current.IsParkable(ClientManager.getInstance().getMoveByTab()) || (checkDir
				&& !current.allowedParkRelatedToDirection()))) {
			MgForm form = (MgForm) current
					.getForm();

			boolean cursorMoved = form
					.moveInRow(current, 'N');
			if (!cursorMoved) {
				// When stop-execution is set, the flag is cleared and the task level set to 'R',
				// then the previous and again the next control are tried before non-parkable
				// handling.
				if (getStopExecutionFlag()) {
					setStopExecution(false);

					Task currTask = (Task) current
							.getTask();
				     currTask.setLevel('R');

					boolean cursorMovedPrev = form.moveInRow(
							current, 'P');

					if (!cursorMovedPrev) {
						if (!form.moveInRow(current, 'N'))
							handleNonParkableControls(current.getTask());
					}
				} else
					handleNonParkableControls(current.getTask());
			}
		}

		else if (current == null) {
			// With no current control, the last focused task is sent to its first control at level
			// 'R'.
			Task task = ClientManager.getInstance().getLastFocusedTask();
			if (task != null) {
				task.setLevel('R');
				task.moveToFirstCtrl(false);

				if (GUIManager.getLastFocusedControl() != null) {

				}
			}
		}

	}

	public final void EventsLoop(MGData mgData) throws Exception {
		// Allow-events and forms-lock are saved here and restored after the loop, so nested loops
		// leave the outer loop's settings intact.
		EventsManagerEnums.EventsAllowedType AllowEventsSave = getAllowEvents();
		boolean allowFormsLockSave = AllowFormsLock;
		setAllowEvents(EventsManagerEnums.EventsAllowedType.ALL);
		AllowFormsLock = true;

		pushNewExecStacks();
		while (!mgData.getIsAborting()) {

			_eventsQueue.waitForElement();
			// A count of 0 drains the queue until it is empty or stop-execution is set.
			handleEvents(mgData, 0);

			// if we are not aborting, check parkability
			if (!mgData.getIsAborting()) {
				checkParkability();
			}

			// Runs after every batch, even when the MGData has just started aborting.
			removeTempDNObjectCollectionKeys();
		}
		popNewExecStacks();

		setAllowEvents(AllowEventsSave);
		AllowFormsLock = allowFormsLockSave;
	}

	public final void NonInteractiveEventsLoop(MGData mgData, Task task) throws Exception {
		EventsManagerEnums.EventsAllowedType AllowEventsSave = getAllowEvents();
		boolean allowFormsLockSave = AllowFormsLock;

		setNonInteractiveAllowEvents(task.isAllowEvents(), task);

		pushNewExecStacks();

		while (!mgData.getIsAborting()) {

			// Each pass raises 1018 when the task mode is 'D' and 1017 otherwise, then, if the
			// task allows events, handles at most one counted event.
			if (task.getMode() == 'D')
				handleInternalEvent(task, 1018);
			else
				handleInternalEvent(task, 1017);

			// If allowed to handle Events, handle at least 1 Event
			if (!mgData.getIsAborting() && task.isAllowEvents()) {
				handleEvents(mgData, 1);
			}
		}
		popNewExecStacks();

		setAllowEvents(AllowEventsSave);
		AllowFormsLock = allowFormsLockSave;
	}

	/**
	 * EventsToHandleCnt of 0 means unlimited; a positive count only counts internal events with
	 * codes below 575, e.g. with a count of 1 an internal 600 is handled and the loop goes on to
	 * the next event.
	 */
	public final void handleEvents(MGData baseMgData, long EventsToHandleCnt) throws Exception {

		long delta = 0L;
		long EventsPolled = 0;

		setStopExecution(false);

		while (!_eventsQueue.isEmpty() && !_stopExecution
				&& (EventsToHandleCnt == 0 || EventsPolled < EventsToHandleCnt)) {
			RunTimeEvent rtEvt = getEvent();

			if (rtEvt != null && rtEvt.isGuiTriggeredEvent()) {
				delta = Misc.getSystemMilliseconds();
				_currKbdItem = null;

				boolean blockedByModalWindow = rtEvt.isBlockedByModalWindow(baseMgData);
				// GUI events blocked by a modal window are dropped, except codes 2004 and 249,
				// which still go through.
				if (blockedByModalWindow 
				        && rtEvt.getInternalCode() != 2004
				        && rtEvt.getInternalCode() != 249) {
					continue;
				}

				// Other GUI events make their task's MGData current, unless they are idle timers,
				// codes 2009 or 2010, lack a task, or their MGData is aborting.
				if (!rtEvt.isIdleTimer() && !blockedByModalWindow
				        && rtEvt.getInternalCode() != 2009
						    && rtEvt.getInternalCode() != 2010
						    && rtEvt.getTask() != null
						    && !rtEvt.getTask().getMGData().getIsAborting())
					MGDataCollection.getInstance().setcurrMgdID(
							rtEvt.getTask().getMGData().GetId());
			}
			MGData currMgd = MGDataCollection.getInstance().getCurrMGData();
			Task task;

			if (currMgd != null) {
				// An aborting current MGData is replaced by its first non-aborting ancestor, which
				// also becomes the current id.
				while (currMgd != null && currMgd.getIsAborting()) {
					currMgd = currMgd.getParentMGdata();
					if (currMgd != null)
						MGDataCollection.getInstance().setcurrMgdID(
								MGDataCollection.getInstance().getMgDataIdx(currMgd));
				}
			}
			else {
				task = rtEvt.getTask();
				// With no current MGData, the event task's ancestors are searched for a
				// non-aborting MGData; aborting ones count as not found.
				while (currMgd == null && task != null && task.getParent() != null) {
					task = task.getParent();
					currMgd = task.getMGData();

					// if the mgd is aborting, the event must be ignored!
					if (currMgd.getIsAborting())
						currMgd = null;

					if (currMgd != null) {
						MGDataCollection.getInstance().setcurrMgdID(
								MGDataCollection.getInstance().getMgDataIdx(currMgd));
					}
				}
			}

			// Leaving the loop keeps any remaining events queued for the next wait.
			if (currMgd == null) {
				// The aborted MGData, break and continue the wait loop
				break;
			}

			if (rtEvt.getTask() == null) {
				// An event without a task adopts the last focused task that is neither aborting
				// nor ending, climbing to parents as needed, together with its last parked
				// control.
				task = (Task) ClientManager.getInstance().getLastFocusedTask();

				while (task != null && (task.isAborting() || task.getInEndTask()))
					task = task.getParent();

				if (task != null) {
					rtEvt.setCtrl((MgControl) task.getLastParkedCtrl());
					rtEvt.setTask(task);
				}
			}
			else
				task = rtEvt.getTask();

			if (task != null) {
				// Dispatch event to the appropriate Task (sub-task or driver)
				handleEvent(rtEvt, false);

				// refresh tables that needed it
				refreshTables();
			}

			// handle the pending proxy functions
			GUIManager.Instance().execGuiCommandQueue();
			_currCtrl = null;

			// The monitor is sent through the task's commands processor, or through the main
			// program at index 0 when no task was resolved.
			if (task != null) {
				task.getCommandsProcessor().sendMonitorOnly();
			} else {
				// in case of error and the was not task associated to the
				// rtEvt!
				Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(0);
				mainProg.getCommandsProcessor().sendMonitorOnly();
			}

			if (rtEvt != null && rtEvt.isGuiTriggeredEvent() && delta > 0) {
				delta = Misc.getSystemMilliseconds() - delta;
			}

			if (EventsToHandleCnt > 0 && rtEvt != null && rtEvt.getType() == 'I'
					&& (rtEvt.InternalEvent < 575)) {
				EventsPolled++;
			}
		}
	}
	
	/**
	 * Queues an asynchronous REFRESH_TABLE for the table of every opened form in the current
	 * MGData; it does nothing when that MGData is missing or aborting.
	 */
	public final void refreshTables() throws Exception {
		MGData mgd = MGDataCollection.getInstance().getCurrMGData();
		if (mgd == null || mgd.getIsAborting())
			return;
			for (int i = 0; i < mgd.getTasksCount(); i++) {
				if (mgd.getIsAborting())
					continue;
				Task currTask = mgd.getTask(i);
				MgForm form = (MgForm) currTask.getForm();
				if (form != null && form.getOpened()) {
					MgControl table = (MgControl) form.getTableCtrl();
					if (table != null) {
						Commands.addAsync(GuiEnums.CommandType.REFRESH_TABLE, table, 0,
								false);
					}
				}
			}
	}
	
	
	/**
	 * Returns false at once when stop-execution is clear; otherwise it reacts by internal code and
	 * returns true only when it ended the task.
	 */
	private boolean handleStopExecution(RunTimeEvent rtEvt) throws Exception {
		boolean bStop = false;

		if (!getStopExecutionFlag())
			return false;

		Task task = rtEvt.getTask();
		MgControl currCtrl = rtEvt.getControl();

		MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();
		boolean endTaskDueToVerifyError = false;

		if (rtEvt.getType() == 'I') {
			switch (rtEvt.getInternalCode()) {
				// Codes 1001 and 1003 end the task below, with the arguments true, false, true.
				case 1001:
					endTaskDueToVerifyError = true;
					break;

				case 1003:
					endTaskDueToVerifyError = true;
					break;

				case 1004:
					// Stores the task's last parked control as the stop-execution control.
					setStopExecutionCtrl(null);
					setStopExecutionCtrl((MgControl) task.getLastParkedCtrl());
					break;

				case 1005: {
					// The flag is cleared so the nested 1005 raised below can run, then set again
					// at the end of this case.
					setStopExecution(false);

					// Indicate that not in prefix flow
					task.InCtrlPrefix(false);

					// With no focused control the user is asked to confirm cancel; if declined,
					// flow goes back to the previous control, or the clicked one when none exists.
					// The task is then ended whatever the answer was.
					if (lastParkedCtrl == null) {
						task.setCurrField(null);
						if (!GUIManager.Instance().confirm((MgForm) task.getForm(), MsgInterface.CONFIRM_STR_CANCEL)) {
							MgControl prevCtrl = (MgControl) currCtrl.getPrevCtrl();
							if (prevCtrl == null)
								prevCtrl = currCtrl;

							// Save the current clicked IO
							task.setCurrVerifyCtrl(currCtrl);
							setStopExecutionCtrl(null); // reset the stop execution
														// ctrl
							setStopExecutionCtrl(currCtrl);

							// Force flow to latest Io
							task.setDirection(TaskEnums.Direction.NONE);
							task.setDirection(TaskEnums.Direction.BACK);
							handleInternalEvent(prevCtrl, 1005);
						}
						endTaskDueToVerifyError = true;
					} else {
						final TaskEnums.Direction orgDir = task.getDirection();

						boolean isDirFrwrd = false;

						task.setCurrField(((MgControl) lastParkedCtrl).getField());

						// The focus control is different than the clicked control
						if (currCtrl.getField().getId() > lastParkedCtrl.getField().getId()
								|| currCtrl.onDiffForm(lastParkedCtrl)
								|| ((MgForm) task.getForm()).getPrevDisplayLine() != currCtrl.getForm()
										.getDisplayLine()) {
							isDirFrwrd = true;
						}

						task.setDirection(TaskEnums.Direction.NONE);
						task.setDirection(isDirFrwrd ? TaskEnums.Direction.BACK : TaskEnums.Direction.FORE);

						MgControl nextCtrl = (MgControl) (currCtrl
								.getNextCtrlOnDirection(task.getDirection()));

						// The next control in that direction receives 1005; with none, focus
						// returns to the last parked control.
						if (nextCtrl != null) {
							Manager.CurrentClickedCtrl(null);

							// Save the current clicked IO
							task.setCurrVerifyCtrl(currCtrl);

							setStopExecutionCtrl(null); // reset the stop execution
														// ctrl
							setStopExecutionCtrl(currCtrl);
							
							// Force flow to latest Io
							handleInternalEvent(nextCtrl, 1005);
						} else {
							Manager.setFocus(lastParkedCtrl, -1);
						}
						// The original direction is restored, again passing through NONE first.
						task.setDirection(TaskEnums.Direction.NONE);
						task.setDirection(orgDir);
					}
					setStopExecution(true);
					break;
				}

				case 1006: {
					currCtrl.setInControlSuffix(false);
					break;
				}

				case 1007: {

					// Runs only when the clicked control is neither focused nor the current verify
					// control. With move-by-tab on, property 269 false and a parked control
					// present, 1005 goes to that control; otherwise to the clicked one.
					if (currCtrl != GUIManager.getLastFocusedControl() && task.getCurrVerifyCtrl() != currCtrl) {
						setStopExecution(false);
						setStopExecutionCtrl(currCtrl);
						// Save the current clicked IO
						task.setCurrVerifyCtrl(currCtrl);
						Manager.CurrentClickedCtrl(null);

						// Indicate that not in prefix flow
						task.InCtrlPrefix(false);

						if (ClientManager.getInstance().getMoveByTab() && !currCtrl.checkProp(269, true)
								&& (lastParkedCtrl != null)) {
							handleInternalEvent(lastParkedCtrl, 1005);
						}

						else {
							handleInternalEvent(currCtrl, 1005);
						}

						setStopExecution(true);
					}
					break;
				}

				default:
					break;
			}

			// if the task has reached her end as a result of the rtEvt,
			// conclude flow
			if (endTaskDueToVerifyError) {
				task.endTask(true, false, true);
				bStop = true;
			}
		}

		return bStop;
	}

}

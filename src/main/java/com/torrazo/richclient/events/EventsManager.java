/*
 * Receives runtime events from the GUI layer and runs them through the tasks' event handlers.
 * Keyboard input becomes a RunTimeEvent that is appended to a priority blocking queue. handleEvent
 * runs one event: it filters it, pushes it on the runtime event stack, then calls
 * commonHandlerBefore, each matching EventHandler in turn, commonHandler and commonHandlerAfter.
 * Throughout, it saves and restores shared state such as the current control, current field,
 * force-exit settings and the task's flow and direction. simulateSelection replays a control
 * selection through focus, an internal control event, selection and mouse-up handling, checking
 * the stop-execution flag between steps; the server methods queue one command on the task and send
 * it at once.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.CompMainPrgTable;
import com.torrazo.richclient.rt.ExecutionStack;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.MgPriorityBlockingQueue;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.Enums;
import com.torrazo.util.ImeParam;
import com.torrazo.util.MsgInterface;
import java.util.Stack;

public class EventsManager implements IEventsManager {
	/**
	 * Passed as the boolean argument to RunTimeEvent constructors, currRecCompute, endTask and
	 * getBrkLevel, so every call here uses the same fixed value.
	 */
	private static final boolean REAL_ONLY = true;
	private MgControl _stopExecutionCtrl;
	/**
	 * Read directly by simulateSelection after each step that can raise events, so that the
	 * remaining steps are abandoned once it becomes true.
	 */
	private boolean _stopExecution;
	private EventsManagerEnums.EventsAllowedType _allowEvents; // determines what type of events are allowed
	private static final int MAX_OPER = 9999;

	/**
	 * Maps each constant's int value back to the constant; forValue returns null for any value
	 * that no constant registered.
	 */
	private enum EventScope {
		NONE(32), TRANS(84);

		private int intValue;
		private static SparseArray<EventScope> mappings;

		/**
		 * Enum constants are built before any static initializer of the enum runs, so the map is
		 * created lazily here on the first constructor call rather than in a field initializer.
		 */
		private static SparseArray<EventScope> getMappings() {
			if (mappings == null) {
				synchronized (EventScope.class) {
					if (mappings == null) {
						mappings = new SparseArray<EventScope>();
					}
				}
			}
			return mappings;
		}

		private EventScope(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static EventScope forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Starts as NONE in the constructor.
	 */
	private EventScope _eventScope;

	private boolean AllowFormsLock;

	private CompMainPrgTable _compMainPrgTab;
	/**
	 * handleEvent replaces this with the task's last parked control for the duration of one event
	 * and restores the previous value in its finally block, so nested handleEvent calls each see
	 * their own control.
	 */
	private MgControl _currCtrl;
	/**
	 * Set by handleEvent to the task's current field once commonHandlerBefore has run, and
	 * restored in the finally block the same way as _currCtrl.
	 */
	private Field _currField;
	private KeyboardItem _currKbdItem;
	private int _ver, _subver;
	private boolean _initialized;

	/**
	 * Flags describing what the events manager is doing at the moment; of these, only
	 * _isHandlingForceExit is read or changed in handleEvent.
	 */
	private boolean _processingTopMostEndTask;
	private boolean _isSorting;
	private boolean _isHandlingForceExit; // are we currently handling a FORCE_EXIT
	private boolean _isNonReversibleExit;
	private boolean _ignoreUnknownAbort;

	public final boolean AllowFormsLock() {
		return AllowFormsLock;
	}

	public final void AllowFormsLock(boolean value) {
		AllowFormsLock = value;
	}

	private EventsManagerEnums.ForceExit _forceExit = EventsManagerEnums.ForceExit.NONE;
	/**
	 * Saved by handleEvent at its start and written back after its handlers finish, so a
	 * force-exit setting made by one event's handler does not leak into the caller.
	 */
	private Task _forceExitTask = null; // the task to which we return after FORCE_EXIT event

	private boolean _endOfWork;
	private Stack _rtEvents;
	private MgPriorityBlockingQueue _eventsQueue;
	private Stack _execStack;
	private Stack _serverExecStack;

	private MgControl _nextParkedCtrl;

	/**
	 * The execution stack stack starts with one empty ExecutionStack and the server stack with one
	 * null entry, so both already hold a top element before any event is handled.
	 */
	public EventsManager() {
		_allowEvents = EventsManagerEnums.EventsAllowedType.ALL;
		_eventScope = EventScope.NONE;
		_forceExit = EventsManagerEnums.ForceExit.NONE;
		_forceExitTask = null;
		_rtEvents = new Stack();
		_eventsQueue = new MgPriorityBlockingQueue();
		_execStack = new Stack();
		_execStack.push(new ExecutionStack());
		_serverExecStack = new Stack();
		_serverExecStack.push(null);
		_nextParkedCtrl = null;

		// Register delegates to the events in Events.
		Events.AllowFormsLockSetEvent = new Events.AllowFormsLockSetDelegate() {
			public void invoke(boolean val) {
				setAllowFormsLock(val);
			}
		};

		Events.AllowFormsLockGetEvent = new Events.AllowFormsLockGetDelegate() {
			public boolean invoke() {
				return getAllowFormsLock();
			}
		};

		Events.GetEventTimeEvent = new Events.GetEventTimeDelegate() {
			public long invoke() {
				return GetEventTime();
			}
		};
	}

	/**
	 * An exception thrown by put is only printed here; the caller is never told, and the event
	 * cannot be assumed to be queued.
	 */
	public final void addToTail(RunTimeEvent rtEvt) {
		try
		{
			_eventsQueue.put(rtEvt);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void AddKeyboardEvent(MgFormBase mgForm, MgControlBase mgControl, GuiEnums.Modifiers modifier, int keyCode, int start, int end,
			String text, ImeParam im, boolean isActChar, String suggestedValue, int code) throws Exception {

		// When mgControl is null the event is bound to the form's task, so mgForm must not be null
		// in that case.
		RunTimeEvent rtEvt;

		if (mgControl != null) // control event
			rtEvt = new RunTimeEvent((MgControl) mgControl, REAL_ONLY);
		else
			// task event
			rtEvt = new RunTimeEvent((Task) mgForm.getTask(), REAL_ONLY);

		rtEvt.setInternal(code);

		KeyboardItem newKbItem = new KeyboardItem(keyCode, modifier);

		// We should only send action for controls of text type.
		if (isActChar && mgControl != null && (mgControl.isTextControl() || mgControl.isRichEditControl())) {
			newKbItem.setAction(1);
		}
		rtEvt.setKeyboardItem(newKbItem);
		if (code == 2003) {
			rtEvt.setEditParms(start, end, text);
			rtEvt.setImeParam(im);
		} else { // for other codes only the suggested value is kept, no edit parameters are set
			rtEvt.setValue(suggestedValue);
		}
		// Queues through the EventsManager held by ClientManager, not necessarily this instance;
		// the event is processed later by whoever consumes the queue.
		ClientManager.getInstance().EventsManager().addToTail(rtEvt); // add event to the tail of the queue
	}

	/**
	 * get the content of the task's data view from the server
	 */
	public String getDataViewContent(com.torrazo.unipaas.management.tasks.Task taskBase, int generation, String varList,
			Enums.DataViewOutputType outputType, int destinationDataSourceNumber, String listIndexesOfDestinationSelectedFields) throws Exception {
		// The command is queued on the task's MGData and sent synchronously by execute; the result
		// is read back from the task only after execute returns.
		Task task = (Task) taskBase;
		IClientCommand cmd = CommandFactory.createGetDataViewContentCommand(task.getTaskTag(), String.valueOf(generation), varList, outputType
				, destinationDataSourceNumber, listIndexesOfDestinationSelectedFields);
		task.getMGData().getCmdsToServer().add(cmd);

		task.getCommandsProcessor().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);

		String retString = task.getDataViewContent();

		// clear data to avoid reusing
		task.setDataViewContent(null);

		return retString;
	}

	// move to a parkable control if the last focused control belongs to a task of level 'C'
	public final void checkParkability() throws Exception {
		// Does nothing when there is no last focused control or its task is at any other level.
		MgControl current = GUIManager.getLastFocusedControl();
		if (current != null && current.getTask().getLevel() == 'C')
			moveToParkableCtrl(current, false);

	}

	/**
	 * Sends the error message to the server log and clears the pending error message.
	 */
	public void writeErrorMessageesToServerLog(com.torrazo.unipaas.management.tasks.Task taskBase, String errorMessage) throws Exception {

		Task task = (Task) taskBase;
		// The pending server-log message is cleared only after execute returns, so if sending
		// throws, the message stays set.
		IClientCommand cmd = CommandFactory.createWriteMessageToServerLogCommand(task.getTaskTag(), errorMessage);
		task.getMGData().getCmdsToServer().add(cmd);

		// send the command to the server.
		task.getCommandsProcessor().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);

		// Finally clear errorMessage.
		ClientManager.getInstance().setErrorToBeWrittenInServerLog("");
	}

	/**
	 * Synchronic version of MoveToParkableCtrl(), just move immediately to RT-ignored control (button, "readonly" and such)
	 *
	 * @param itask
	 */
	public void handleNonParkableControls(ITask itask) throws Exception {
		// A task in mode 'C' that is interactive first re-enables its modes and raises internal
		// event 1004; unless execution was stopped or the original mode is also 'C', it switches
		// back to the original mode, recomputes the current record, raises 1003, refreshes the
		// form and returns.
		Task task = (Task) itask;
		// in create mode, leave create mode and return to the original mode
		if (task.getMode() == 'C' && task.isInteractive()) {
			task.enableModes(); // enable all tasks control modes
			char oldMode = task.getOriginalTaskMode(); // task mode to return to

			handleInternalEvent(task, 1004);
			if (!getStopExecutionFlag() && oldMode != 'C') {
				task.setMode(oldMode); // return to original task mode
				((DataView) task.DataView()).currRecCompute(REAL_ONLY);
				handleInternalEvent(task, 1003);

				((MgForm) task.getForm()).RefreshDisplay('C');
				task.setLastParkedCtrl(null); // nullify last parked control so that subsequent calls to Manager.setFocus() will succeed
				Manager.setFocus(task, null, -1); // set focus so that Manager.Windows is reset
				return;
			}
			// unable to move to a field control
			exitWithError(task, MsgInterface.RT_STR_CRSR_CANT_PARK);
		}

		// Reached when the task was not in interactive 'C' mode, or when the return above was not
		// taken; an interactive task without an MDI frame exits with the can't-park error if
		// execution is stopped.
		if (getStopExecutionFlag() && task.isInteractive() && !task.getHasMDIFrame()) {
			exitWithError(task, MsgInterface.RT_STR_CRSR_CANT_PARK);
		}
		task.setLastParkedCtrl(null); // nullify last parked control so that subsequent calls to Manager.setFocus() will succeed
		ClientManager.getInstance().ReturnToCtrl(null);
		Manager.setFocus(task, null, -1); // set focus so that Manager.Windows is reset
	}

	/**
	 * Handles all events, regardless of their type.
	 *
	 * @param rtEvt
	 * @throws Exception
	 */
	public final void handleEvent(RunTimeEvent rtEvt, boolean returnedFromServer) throws Exception {

		// Everything saved in the locals below is put back either after the handler loop or in the
		// finally block, so a nested call leaves this call's state as it was.
		EventHandlerPosition pos = new EventHandlerPosition(); // holds the object which controls the
															// position inside the event handlers

		Task task = rtEvt.getTask(); // set the current task to this of the run time event

		// save the last parked control for the case that during the handling the real data view will be
		// switched and we no longer be able to get it
		MgControl ctrl = (MgControl) task.getLastParkedCtrl();

		boolean forceExitDone = false; // handle FORCE_EXIT only if one is done

		boolean error = false;
		RunTimeEvent oldRtEvt = null; // active event was changed, we will need to
										// restore it

		boolean oldMoveByTab = false;
		boolean tabMovement = rtEvt.isTabMovement(); // save tabMovement

		TaskEnums.Flow oldFlowMode = task.getFlowMode();
		TaskEnums.Direction oldDirection = task.getDirection();

		EventsManagerEnums.ForceExit oldForceExit = getForceExit();
		Task oldForceExitTask = getForceExitTask();
		boolean oldIsHandlingForceExit = _isHandlingForceExit;
		boolean restoreIsForceExit = false;

		Field restoreCurrField = null;

		// internal events below 575 (except 240) are handled only if their action is enabled,
		// and every event needs events to be allowed unless it is immediate
		if (rtEvt.getType() == 'I') {
			if (rtEvt.InternalEvent != 240 && rtEvt.InternalEvent < 575
					&& (!task.ActionManager().isEnabled(rtEvt.InternalEvent) || (!rtEvt.isImmediate() && NoEventsAllowed()))) {
				return;
			}
		} else if (!rtEvt.isImmediate() && NoEventsAllowed()) {
			return;
		}

		MgControl restoreCurrCtrl = _currCtrl;
		_currCtrl = ctrl;
		boolean bRcBefore;
		// Stays at this initial value when commonHandlerBefore fails, and is then passed as-is to
		// commonHandlerAfter.
		boolean propagate = rtEvt.getType() != 'I' || rtEvt.getInternalCode() < 1000;

		// If request is from a Tab Movement (TAB, SHIFT-TAB on keyboard, etc.), set flag
		if (tabMovement) {
			oldMoveByTab = ClientManager.getInstance().setMoveByTab(true);
		}

		try {
			// For these three codes the flow is STEP when the task has neither a last parked
			// control nor a clicked control, otherwise FAST; the previous flow and direction are
			// restored in the finally block.
			if (rtEvt.getInternalCode() == 1005 || rtEvt.getInternalCode() == 1006 || rtEvt.getInternalCode() == 1007) {
				if (task.getLastParkedCtrl() == null && task.getClickedControl() == null)
					task.setFlowMode(TaskEnums.Flow.STEP);
				else {
					task.setFlowMode(TaskEnums.Flow.FAST);

				}
				handleDirection(rtEvt);
			}

			// Matched by the popRtEvent in the finally block, so the runtime event stack stays
			// balanced even when a handler throws.
			pushRtEvent(rtEvt);

			bRcBefore = commonHandlerBefore(rtEvt);

			// set task's Current Field
			restoreCurrField = _currField;
			_currField = (Field) task.getCurrField(); // save old current field and set a new one

			if (bRcBefore) { // the call to commonHandlerBefore() was successful
				// execute the event for all registered handlers of its type

				pos.init(rtEvt); // initialize pos by the rtEvt (from rtEvt it will take the type)

				// Only the first handler's user event sets the force-exit mode for this run.
				EventHandler handler = pos.getNext(); // get first handler
				if(handler != null && handler.getEvent() != null && handler.getEvent().UserEvt != null)
				{
					setForceExit(handler.getEvent().UserEvt.GetForceExit(), task);
				}

				while (handler != null) {
					boolean enabledCndCheckedAndTrue = false;
					boolean rtEvtChanged = false;

					Task handlerContextTask = null;
					try {
						// The handler's task context is switched only while the handler runs;
						// internal events with code 1000 or above, except 1008, run in the
						// handler's own task, all others in the event's task, and the finally
						// block restores the previous context.
						handlerContextTask = (Task) handler.getTask().GetContextTask();

						if (rtEvt.getType() == 'I' && rtEvt.getInternalCode() >= 1000
								&& rtEvt.getInternalCode() != 1008) {
							handler.getTask().SetContextTask(handler.getTask());
						} else {
							handler.getTask().SetContextTask(rtEvt.getTask());
						}

						// For an enabled user-event handler the force-exit flag is cleared so
						// handleForceExitBefore starts fresh, and restoreIsForceExit makes sure
						// the caller's flag is put back afterwards.
						if (handler.getEvent().getType() == 'U') {
							if (handler.isEnabled()) {
								enabledCndCheckedAndTrue = true;
								_isHandlingForceExit = false;
								restoreIsForceExit = true;
								if (handleForceExitBefore(handler.getEvent(), rtEvt)) {
									forceExitDone = true;
								}
							}
						}

						// the current event could have been changed during the previous iteration of the loop
						if (!rtEvt.equals(handler.getEvent())) {
							oldRtEvt = rtEvt;
							rtEvt = new RunTimeEvent(handler.getEvent(), rtEvt);
							rtEvtChanged = true;

							popRtEvent(); // since it was changed, first pop existing event
							pushRtEvent(rtEvt); // then push new event
						}

						// The task is flagged through setInRecordSuffix only around the handler
						// execution of internal event 1004.
						if (rtEvt.getType() == 'I' && rtEvt.getInternalCode() == 1004) {
							rtEvt.getTask().setInRecordSuffix(true);
						}
						createEventArguments(rtEvt); // create internal parameters for the event

						EventHandler.RetVals handlerRetVals = handler.execute(rtEvt, returnedFromServer, enabledCndCheckedAndTrue);

						removeEventArguments(rtEvt); // remove internal parameters
						if (rtEvt.getType() == 'I' && rtEvt.getInternalCode() == 1004) {
							rtEvt.getTask().setInRecordSuffix(false);
						}

						propagate = handlerRetVals.getPropagate();

						// the handler was not enabled, restore the previous event
						if (!handlerRetVals.getEnabled() && rtEvtChanged) {
							rtEvt = oldRtEvt;
							oldRtEvt = null;
							rtEvtChanged = false;
							popRtEvent();
							pushRtEvent(rtEvt);
						}

						// if the task should end, end it and stop handling other event handlers
						if (rtEvt.getInternalCode() != 1001) {
							if (task.isStarted()) {
								if (task.getExecEndTask()) {
									error = task.endTask(REAL_ONLY, false, false);
									if (error)
										break;
								}
							}
						}
						if (getStopExecutionFlag()) {
							if (handleStopExecution(rtEvt)) {
								break;
							}
						}
					} finally {
						handler.getTask().SetContextTask(handlerContextTask);
					}

					if (!propagate)
						break;

					// After a substitution the next handler is looked up for the substituted event
					// rather than for the original one.
					if (rtEvtChanged) {
						handler = pos.getNext(rtEvt);
					} else {
						handler = pos.getNext();
					}
					if (handler != null) {
						FlowMonitorQueue.getInstance().addTaskEvent(rtEvt.getBrkLevel(REAL_ONLY), 2);
					}
				}
				if (propagate) {// end execution of the event handlers
					if (!error)
						commonHandler(rtEvt);
				}
			}

			if (!error)
				commonHandlerAfter(rtEvt, bRcBefore, propagate);

			// Cleanup runs only if a force exit started in this call and the flag is still set
			// after the handlers, then the flag is cleared.
			if (forceExitDone && _isHandlingForceExit) {
				// a FORCE_EXIT was started in this run: do the cleanup
				handleForceExitAfter(rtEvt);
				_isHandlingForceExit = false; // and mark that we are no longer handling FORCE_EXIT
			}

			setForceExit(oldForceExit, oldForceExitTask);
			if (restoreIsForceExit)
				_isHandlingForceExit = oldIsHandlingForceExit;

		} finally {
			_currCtrl = restoreCurrCtrl; // restore current control
			_currField = restoreCurrField; // restore current field

			// Restore Task's MoveByTab
			if (tabMovement) {
				ClientManager.getInstance().setMoveByTab(oldMoveByTab);
			}

			popRtEvent();
			// The flow and direction are first set to NONE and then to the values saved before the
			// handlers ran.
			if (rtEvt.getInternalCode() == 1005 || rtEvt.getInternalCode() == 1006 || rtEvt.getInternalCode() == 1007) {
				// restore the old flow and direction mode after possible changes
				task.setFlowMode(TaskEnums.Flow.NONE);
				task.setFlowMode(oldFlowMode);
				task.setDirection(TaskEnums.Direction.NONE);
				task.setDirection(oldDirection);
			}
		}

		// The queued GUI commands are executed only for interactive tasks or tasks with an open
		// window.
		if (task.isInteractive() || task.isOpenWin()) {
			GUIManager.Instance().execGuiCommandQueue();
		}
	} // handleEvent


	/**
	 * Simulate selection of given control so that all related Magic events will be raised.
	 *
	 * @param ctrl
	 * @param val
	 *            selected element or null
	 * @param line
	 * @param produceClick
	 *            - exec CLICK event and other settings even if value not changed (ex. expand TAB)
	 * @throws Exception
	 */
	public final void simulateSelection(MgControlBase ctrl, String val, int line, boolean produceClick) throws Exception {

		RunTimeEvent rtEvt;

		MgControl mgControl = (MgControl) ctrl;
		Task currTask = (Task) mgControl.getTask();
		boolean orgCancelWasRaised = false;

		// Saved so the task's cancel flag can be restored once focus handling has raised its
		// events.
		orgCancelWasRaised = currTask.cancelWasRaised();

		// A tab control that is not modifiable or not parkable gets its old value back and the
		// focus returns to the last focused control, with no events raised.
		if (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_TAB &&
				(!mgControl.isModifiable() || !mgControl.IsParkable(false)))
		{
			// the tab can't be selected: restore its value and return the focus to the last focused control
			mgControl.restoreOldValue();
			MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();
			if (lastParkedCtrl != null)
			{
				Manager.setFocus(lastParkedCtrl, -1);
			}
			return;
		}

		if (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON) {
			RunTimeEvent aRtEvt = new RunTimeEvent(mgControl);
			/* In case the selected event is CANCEL, mark cancel as raised on the task (the last focused task if 'RaiseAt' is 'task in focus') */
			Enums.RaiseAt raiseAt = Enums.RaiseAt.forValue(mgControl.getProp(395).getValueInt());

			// For internal events 33 and 393 the cancel flag is set on the task that will receive
			// the event, which is the last focused task when RaiseAt is TASK_IN_FOCUS; the
			// previous value is saved first from that same task.
			if (aRtEvt.getType() == 'I'
					&& (aRtEvt.InternalEvent == 33 || aRtEvt.InternalEvent == 393)) {

				if (raiseAt == Enums.RaiseAt.TASK_IN_FOCUS) {
					currTask = ClientManager.getInstance().getLastFocusedTask();
				} // if RaiseAt
				orgCancelWasRaised = currTask.cancelWasRaised();
				currTask.setCancelWasRaised(true);
			}

			// if 'RaiseAt' is set to 'Task in focus' then the event should be raised in
			// the task in focus and not in the task that the button's form belongs to
			if (raiseAt == Enums.RaiseAt.TASK_IN_FOCUS) {
				mgControl.setRtEvtTask(ClientManager.getInstance().getLastFocusedTask());
			}

		} // CtrlType.BUTTON

		// handle RT Focus
		handleFocus(mgControl, line, produceClick);

		// Restores the flag on currTask, which at this point is the last focused task whenever the
		// branch above replaced it.
		currTask.setCancelWasRaised(orgCancelWasRaised); // restore canceled variable

		if (_stopExecution)
			return;

		// Computed after handleFocus, which may have changed the state the parkability check
		// depends on.
		boolean controlIsParkable = mgControl.IsParkable(false);

		// button with a field and a hyperlink that is not parkable
		if (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON &&
			(mgControl.getField() != null && mgControl.checkProp(433, false, line) && !controlIsParkable))
		{
			if (mgControl.IsHyperTextButton() && !controlIsParkable)
			{
				// Add a message to visit this link
				Commands.addAsync(GuiEnums.CommandType.SET_TAG_DATA_LINK_VISITED, mgControl, line, false);
			}
		}
		else // any other control
		{
			//if control is a non parkable button on a subform and the focus is in another task
			//of the subform's path, move to the subform's first control
			if (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON && !controlIsParkable)
			{
				Task subformTask = (Task) mgControl.getForm().getTask();
				if (subformTask.IsSubForm())
				{
					currTask = ClientManager.getInstance().getLastFocusedTask();
					if (
							(subformTask != currTask) && subformTask.pathContains(currTask))
					{
						subformTask.moveToFirstCtrl(false);
					}
				}
			}
			if (mgControl.IsHyperTextButton())
			{
				// Add a message to visit this link
				Commands.addAsync(GuiEnums.CommandType.SET_TAG_DATA_LINK_VISITED, mgControl, line, true);
			}

			// Internal event 242 is raised through handleEvent on the selected control, and the
			// control is first recorded as the currently clicked control.
			rtEvt = new RunTimeEvent(mgControl);
			Manager.CurrentClickedCtrl(mgControl);

			rtEvt.setInternal(242);
			handleEvent(rtEvt, false); // execute event using simulated
										// real time
			if (_stopExecution)
			{
				return; // do nothing since error was issued
			}
		}

		// Buttons skip selection handling, since their selection is carried by the event raised
		// above.
		if (mgControl.getType() != GuiEnums.ControlType.CTRL_TYPE_BUTTON)
			handleSelection(mgControl, line, val);

		if (_stopExecution)
			return; // handleSelection may have changed _stopExecution to true

		// Mouse-up handling comes last and receives produceClick, so it runs even when the value
		// did not change.
		handleMouseUp(mgControl, line, produceClick);

	}

} // EventsManager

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
import android.view.View;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.controls.MgTextBox;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.CommandsTable;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.MenuManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.ServerToClient.ClientRefreshCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.MgTree;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.CompMainPrgTable;
import com.torrazo.richclient.rt.ExecutionStack;
import com.torrazo.richclient.rt.ExecutionStackEntry;
import com.torrazo.richclient.rt.HandlersTable;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.tasks.TaskEnums.Direction;
import com.torrazo.richclient.tasks.TaskEnums.Flow;
import com.torrazo.richclient.tasks.TasksTable;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.MgPriorityBlockingQueue;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.gui.LastFocusedVal;
import com.torrazo.unipaas.gui.TextMaskEditor;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.LgText;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.Helps;
import com.torrazo.unipaas.management.gui.MenuEntry;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.gui.ValidationDetails;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.unipaas.util.ProcessLauncher;
import com.torrazo.util.Enums;
import com.torrazo.util.ImeParam;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Stack;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.gui.low.Styles;
import com.torrazo.unipaas.GuiConstants;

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
			newKbItem.setAction(InternalInterface.MG_ACT_CHAR);
		}
		rtEvt.setKeyboardItem(newKbItem);
		if (code == InternalInterface.MG_ACT_CTRL_KEYDOWN) {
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

			handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
			if (!getStopExecutionFlag() && oldMode != 'C') {
				task.setMode(oldMode); // return to original task mode
				((DataView) task.DataView()).currRecCompute(REAL_ONLY);
				handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);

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
			if (rtEvt.InternalEvent != InternalInterface.MG_ACT_CLIP_PASTE && rtEvt.InternalEvent < InternalInterface.MG_ACT_TOT_CNT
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
			if (rtEvt.getInternalCode() == InternalInterface.MG_ACT_CTRL_PREFIX || rtEvt.getInternalCode() == InternalInterface.MG_ACT_CTRL_SUFFIX || rtEvt.getInternalCode() == InternalInterface.MG_ACT_CTRL_VERIFICATION) {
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
								&& rtEvt.getInternalCode() != InternalInterface.MG_ACT_VARIABLE) {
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
						if (rtEvt.getType() == 'I' && rtEvt.getInternalCode() == InternalInterface.MG_ACT_REC_SUFFIX) {
							rtEvt.getTask().setInRecordSuffix(true);
						}
						createEventArguments(rtEvt); // create internal parameters for the event

						EventHandler.RetVals handlerRetVals = handler.execute(rtEvt, returnedFromServer, enabledCndCheckedAndTrue);

						removeEventArguments(rtEvt); // remove internal parameters
						if (rtEvt.getType() == 'I' && rtEvt.getInternalCode() == InternalInterface.MG_ACT_REC_SUFFIX) {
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
						if (rtEvt.getInternalCode() != InternalInterface.MG_ACT_TASK_PREFIX) {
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
			if (rtEvt.getInternalCode() == InternalInterface.MG_ACT_CTRL_PREFIX || rtEvt.getInternalCode() == InternalInterface.MG_ACT_CTRL_SUFFIX || rtEvt.getInternalCode() == InternalInterface.MG_ACT_CTRL_VERIFICATION) {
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
			Enums.RaiseAt raiseAt = Enums.RaiseAt.forValue(mgControl.getProp(PropInterface.PROP_TYPE_RAISE_AT).getValueInt());

			// For internal events 33 and 393 the cancel flag is set on the task that will receive
			// the event, which is the last focused task when RaiseAt is TASK_IN_FOCUS; the
			// previous value is saved first from that same task.
			if (aRtEvt.getType() == 'I'
					&& (aRtEvt.InternalEvent == InternalInterface.MG_ACT_CANCEL || aRtEvt.InternalEvent == InternalInterface.MG_ACT_RT_QUIT)) {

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
			(mgControl.getField() != null && mgControl.checkProp(PropInterface.PROP_TYPE_PARK_ON_CLICK, false, line) && !controlIsParkable))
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

			rtEvt.setInternal(InternalInterface.MG_ACT_CTRL_HIT);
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

	public final void handleInternalEvent(ITask itask, int eventCode)
			throws Exception {
		handleInternalEvent(itask, eventCode, false);
	}

	public final void handleInternalEvent(ITask itask, int eventCode,
			boolean subformRefresh) throws Exception {
		Task task = (Task) itask;
		// Only a subform task past its first execution changes mode on code 1003: REFRESH when
		// refreshing, SET_FOCUS otherwise; FIRST_TIME is left as is.
		if (eventCode == InternalInterface.MG_ACT_REC_PREFIX
				&& task.IsSubForm()
				&& task.getSubformExecMode() != TaskEnums.SubformExecModeEnum.FIRST_TIME)
			task.setSubformExecMode(subformRefresh ? TaskEnums.SubformExecModeEnum.REFRESH
					: TaskEnums.SubformExecModeEnum.SET_FOCUS);

		// The nested call uses the two-argument overload, so subformRefresh is false there and the
		// recursion stops after one level.
		if (subformRefresh)
			handleInternalEvent(itask, InternalInterface.MG_ACT_POST_REFRESH_BY_PARENT);

		// With an empty dataview only codes 1003 and 1004 are special: they open or close the
		// empty dataview and redisplay the form instead of being dispatched; every other code
		// takes the normal path.
		if (task.DataView().isEmptyDataview()) {
			if (eventCode != InternalInterface.MG_ACT_REC_PREFIX
					&& eventCode != InternalInterface.MG_ACT_REC_SUFFIX) {
				handleInternalEvent(task, eventCode, Enums.EventSubType.NORMAL);
				return;
			}

			if (eventCode == InternalInterface.MG_ACT_REC_PREFIX)
				task.emptyDataviewOpen(subformRefresh);
			else
				task.emptyDataviewClose();
			if (task.getForm() != null) {
				if (eventCode == InternalInterface.MG_ACT_REC_PREFIX)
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
				message, Styles.MSGBOX_ICON_ERROR);
		handleInternalEvent(task, InternalInterface.MG_ACT_EXIT);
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
		rtEvt.setInternal(InternalInterface.MG_ACT_COL_CLICK);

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
				handleInternalEvent(task, InternalInterface.MG_ACT_CYCLE_NEXT_DELETE_REC);
			else
				handleInternalEvent(task, InternalInterface.MG_ACT_CYCLE_NEXT_REC);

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
				        && rtEvt.getInternalCode() != InternalInterface.MG_ACT_TIMER
				        && rtEvt.getInternalCode() != InternalInterface.MG_ACT_WINSIZE) {
					continue;
				}

				// Other GUI events make their task's MGData current, unless they are idle timers,
				// codes 2009 or 2010, lack a task, or their MGData is aborting.
				if (!rtEvt.isIdleTimer() && !blockedByModalWindow
				        && rtEvt.getInternalCode() != InternalInterface.MG_ACT_ENABLE_EVENTS
						    && rtEvt.getInternalCode() != InternalInterface.MG_ACT_DISABLE_EVENTS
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
				task = ClientManager.getInstance().getLastFocusedTask();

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
					&& (rtEvt.InternalEvent < InternalInterface.MG_ACT_TOT_CNT)) {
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
				case InternalInterface.MG_ACT_TASK_PREFIX:
					endTaskDueToVerifyError = true;
					break;

				case InternalInterface.MG_ACT_REC_PREFIX:
					endTaskDueToVerifyError = true;
					break;

				case InternalInterface.MG_ACT_REC_SUFFIX:
					// Stores the task's last parked control as the stop-execution control.
					setStopExecutionCtrl(null);
					setStopExecutionCtrl((MgControl) task.getLastParkedCtrl());
					break;

				case InternalInterface.MG_ACT_CTRL_PREFIX: {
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
							MgControl prevCtrl = currCtrl.getPrevCtrl();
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
							handleInternalEvent(prevCtrl, InternalInterface.MG_ACT_CTRL_PREFIX);
						}
						endTaskDueToVerifyError = true;
					} else {
						final TaskEnums.Direction orgDir = task.getDirection();

						boolean isDirFrwrd = false;

						task.setCurrField(lastParkedCtrl.getField());

						// The focus control is different than the clicked control
						if (currCtrl.getField().getId() > lastParkedCtrl.getField().getId()
								|| currCtrl.onDiffForm(lastParkedCtrl)
								|| ((MgForm) task.getForm()).getPrevDisplayLine() != currCtrl.getForm()
										.getDisplayLine()) {
							isDirFrwrd = true;
						}

						task.setDirection(TaskEnums.Direction.NONE);
						task.setDirection(isDirFrwrd ? TaskEnums.Direction.BACK : TaskEnums.Direction.FORE);

						MgControl nextCtrl = (currCtrl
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
							handleInternalEvent(nextCtrl, InternalInterface.MG_ACT_CTRL_PREFIX);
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

				case InternalInterface.MG_ACT_CTRL_SUFFIX: {
					currCtrl.setInControlSuffix(false);
					break;
				}

				case InternalInterface.MG_ACT_CTRL_VERIFICATION: {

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

						if (ClientManager.getInstance().getMoveByTab() && !currCtrl.checkProp(PropInterface.PROP_TYPE_TAB_IN, true)
								&& (lastParkedCtrl != null)) {
							handleInternalEvent(lastParkedCtrl, InternalInterface.MG_ACT_CTRL_PREFIX);
						}

						else {
							handleInternalEvent(currCtrl, InternalInterface.MG_ACT_CTRL_PREFIX);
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

	/**
	 * perform the required fix(if one is required) after force exit was response for event the client in response to on User_Event() <br>
	 * this method called before handling the event itself
	 */
	private boolean handleForceExitBefore(Event evt, RunTimeEvent rtEvt) throws Exception
	{
		EventsManagerEnums.ForceExit forceExit = evt.UserEvt.GetForceExit();
		
		// Id of the current record at entry, kept only if that record is new and in INSERT mode,
		// so a failed update can later be matched to the same record.
		int oldIdx = 0;
		boolean isNewRec = false;
		// handle only if a force exit was requested and the event is not immediate
		if (forceExit != EventsManagerEnums.ForceExit.forValue(0) && forceExit != EventsManagerEnums.ForceExit.NONE && !rtEvt.isImmediate())
		{
			_isHandlingForceExit = true;
			Task task = rtEvt.getTask();
			Record oldRec = (Record)task.DataView().getCurrRec();
			if (oldRec != null && oldRec.getMode() == DataModificationTypes.INSERT && oldRec.isNewRec())
			{
				isNewRec = true;
				oldIdx = oldRec.getId();
			}
			// For task level 'C', the last parked control gets internal event 1006; EDITING is
			// excluded because it deals only with the event's own control.
			if (forceExit != EventsManagerEnums.ForceExit.NONE && forceExit != EventsManagerEnums.ForceExit.EDITING && task.getLevel() == 'C')
			{
				MgControl ctrl = (MgControl)task.getLastParkedCtrl();
				if (ctrl != null)
					handleInternalEvent(ctrl, InternalInterface.MG_ACT_CTRL_SUFFIX);
			}
			if (forceExit == EventsManagerEnums.ForceExit.RECORD_PRE_UPDATE || forceExit == EventsManagerEnums.ForceExit.RECORD_POST_UPDATE)
			{
				if (task.getLevel() == 'R')
				{
					// in order to apply the task modes edit rec
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
					// if no stop execution and mode=CREATE it means that it was updated confirmed - yet
					// we need to modify mode so if no more process occured
					if (task.getMode() == 'C' && _stopExecution == false)
						task.setMode('M');

					// The current record is read again because handling 1004 can change it; oldRec
					// may no longer be current.
					Record currRec = (Record)task.DataView().getCurrRec();

					// if new rec updating failed but it is still new rec, fix it so
					// that if user will insert more data, data(other than the data that failed validation)
					// will not be lost
					if (currRec != null && (_stopExecution && isNewRec && oldIdx == currRec.getId()))
					{
						// Only in mode 'C' is the record reset: clearMode, then restart as INSERT,
						// so it stays a new record for further input.
						if (task.getMode() == 'C')
						{
							currRec.clearMode();
							currRec.restart(DataModificationTypes.INSERT);
						}
					}
				}
			}

			// Internal event 1003 is raised here for RECORD_POST_UPDATE at level 'T' only if
			// nothing stopped execution; handleForceExitAfter skips 1003 for this kind, so it is
			// raised once.
			if (forceExit == EventsManagerEnums.ForceExit.RECORD_POST_UPDATE)
			{
				if (_stopExecution == false && task.getLevel() == 'T')
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
			}

			// EDITING moves the pending edit of the event's control into its field before the
			// event runs, but only when the user modified the control or it is multiline.
			if (forceExit == EventsManagerEnums.ForceExit.EDITING)
			{
				MgControl evtCtrl = rtEvt.getControl();
				if (evtCtrl != null && evtCtrl.getField() != null )
				{
					if (evtCtrl.getModifiedByUser() || evtCtrl.isMultiline())
					{
						// ctrlVal is read from the GUI; evtCtrlval is the control's own value, RTF
						// for rich edit controls. Both are passed to buildPicture.
						String ctrlVal = Manager.getCtrlVal(evtCtrl);	
						String evtCtrlval;
						if(evtCtrl.isRichEditControl())
							evtCtrlval = evtCtrl.getRtfVal();
						else
							evtCtrlval = evtCtrl.getValue();
						// The field is updated only when validateAndSetValue accepts the GUI
						// value; on rejection the field is left unchanged.
						if (evtCtrl.validateAndSetValue(ctrlVal, true))
						{
							//always need to check the validation and return the correct EE value
							ValidationDetails vd = evtCtrl.buildPicture(evtCtrlval, ctrlVal);
							vd.evaluate();
							String dispVal = vd.getDispValue(); 									
							((Field)evtCtrl.getField()).setValueAndStartRecompute(evtCtrl.getMgValue(dispVal), vd.getIsNull(),true,false,false);
						}
								
					}
			}
		}}
		else
			return false;

		// True only when a force exit applied and the event was not immediate; false otherwise,
		// with no state changed.
		return true;
	}

	/**
	 * perform the required fix(if one is required) after force exit was response for event the client in response to on User_Event() <br>
	 * this method called after handling the event itself
	 */
	private void handleForceExitAfter(RunTimeEvent rtEvt) throws Exception
	{
		// Reads the force-exit kind from rtEvt.UserEvt, whereas the before step reads it from
		// evt.UserEvt.
		EventsManagerEnums.ForceExit forceExit = rtEvt.UserEvt.GetForceExit();
		Task task = rtEvt.getTask();

		// if force exit pre-record update than we need to perform a commit record
		if (forceExit == EventsManagerEnums.ForceExit.RECORD_PRE_UPDATE)
		{
			// commit record
			commitRecord(task, true);
			// if record request to shutdown the task perform it
			if (!task.transactionFailed('P') && !task.isAborting() && task.evalEndCond("A"))
			{
				// Runs only when the commit left no failed transaction at 'P', the task is not
				// already aborting, and the end condition "A" evaluates true.
				task.endTask(true, false, false);
			}
		}

		// execute handlers of task
		if (forceExit != EventsManagerEnums.ForceExit.RECORD_POST_UPDATE)
		{
			task = rtEvt.getTask();
			// Re-reads the task after a possible endTask; 1003 is raised for level 'T' for every
			// kind except RECORD_POST_UPDATE, which the before step already handled.
			if (task.getLevel() == 'T')
				handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
		}
		// execute parkable control
		MgControl ctrl = GUIManager.getLastFocusedControl();
		// The last focused control gets 1005, except for EDITING, which instead refreshes the
		// field display below.
		if (ctrl != null && forceExit != EventsManagerEnums.ForceExit.EDITING)
			handleInternalEvent(ctrl, InternalInterface.MG_ACT_CTRL_PREFIX);
	
		// Refreshes the display of the field whose value the before step stored, so the screen
		// shows the validated value.
		if(forceExit == EventsManagerEnums.ForceExit.EDITING){
			MgControl evtCtrl = rtEvt.getControl();
			if (evtCtrl!=null && evtCtrl.getField() != null)
				((Field)evtCtrl.getField()).updateDisplay();
		}
	}
	
	/**
	 * Executes the handlers of the table that match the event. Only handlers of kinds
	 * 'specific' , 'non specific' , 'global' are executed, unless the event is of type 'E'.
	 * */
	public final void handleEvents(HandlersTable handlersTab, RunTimeEvent rtEvt) throws Exception
	{
		try
		{
			// Pushed before the loop and popped in finally, so the event stack stays balanced even
			// when a handler throws.
			pushRtEvent(rtEvt);
			// Every matching handler runs, in table order; the loop does not stop at the first
			// match.
			for (int i = 0; i < handlersTab.getSize(); i++)
			{
				EventHandler handler = handlersTab.getHandler(i);
				// for Else the type of the event isn't checked
				if (rtEvt.getType() == 'E' || handler.isSpecificHandlerOf(rtEvt) || handler.isNonSpecificHandlerOf(rtEvt) || handler.isGlobalHandlerOf(rtEvt))
				{
					handler.execute(rtEvt, false, false);
				}
			}
		}
		finally
		{
			popRtEvent();
		}
	}
	
	/**
	 * Handles a KeyDown event
	 * */
	public final void handleKeyDown(Task task, MgControl ctrl, RunTimeEvent evt) throws Exception
	{
		KeyboardItem kbdItem = evt.getKbdItmAlways();
		int keyCode = kbdItem.getKeyCode();
		GuiEnums.Modifiers modifier = kbdItem.getModifier();
		_currKbdItem = kbdItem;

		
		Logger.getInstance().writeDevToLog("Start handling KEYDOWN event. Key code: " + keyCode);
		try
		{
			// If tab (with or without shift) was pressed, set mode to Move By Tab - this helps to know what caused the Leave event - tab\key or mouse
			if (keyCode == GuiConstants.KEY_TAB && (modifier == GuiEnums.Modifiers.MODIFIER_NONE || modifier == GuiEnums.Modifiers.MODIFIER_SHIFT))
				ClientManager.getInstance().setMoveByTab(true);

			// refresh the prompt of the control
			if (ctrl != null)
				ctrl.refreshPrompt();

			// Down and Up keys also set moveByTab, but not for List and Radio controls, as they have their own control events to handle.
			if (_currKbdItem.equals(ClientManager.getInstance().KBI_DOWN) || _currKbdItem.equals(ClientManager.getInstance().KBI_UP))
			{
				// For list and radio controls Up/Down returns before any event is created; the
				// outer finally still clears move-by-tab.
				if (ctrl != null && (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_LIST || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO))
					return; // not going to generate Leave

				ClientManager.getInstance().setMoveByTab(true);
			}

			// A new event is built for the task and control, copying the key, the selection
			// start/end, the value and the IME parameter from the incoming event.
			RunTimeEvent rtEvt = new RunTimeEvent(task, ctrl);
			rtEvt.setSystem(_currKbdItem);
			rtEvt.setEditParms(evt.getStartSelection(), evt.getEndSelection(), evt.getValue());
			rtEvt.setImeParam(evt.getImeParam());
			try
			{
				// The inner catch prints and rethrows, so the outer catch prints the same
				// exception a second time.
				handleEvent(rtEvt, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				// in stop execution mode, make the return-to control the last parked control of its task
				if (_stopExecution)
				{
					MgControl returnToCtrl = ClientManager.getInstance().ReturnToCtrl();

					if (returnToCtrl != null && ClientManager.getInstance().validReturnToCtrl())
						returnToCtrl.getTask().setLastParkedCtrl(returnToCtrl);
				}
			}
			// Expression handlers run only when a current MGData exists and is not aborting.
			MGData mgd = MGDataCollection.getInstance().getCurrMGData();
			if (mgd != null && !mgd.getIsAborting())
				handleExpressionHandlers();
			Logger.getInstance().writeDevToLog("End handling KEYDOWN event. Key code: " + keyCode);
			
			if(ctrl != null && ctrl.getIsRepeatable()) {
				// if we are in return to repeatable control, make sure its record is shown
				if(ctrl == ClientManager.getInstance().ReturnToCtrl() ) {
					((MgForm)ctrl.getForm()).bringRecordToPage();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Back to false after KeyDown was handled
			ClientManager.getInstance().setMoveByTab(false);
		}
	}

	/**
	 * Moves a radio selection to the next/previous sibling on arrow keys and simulates the selection
	 */
	private void selectionControlHandleArrowKeyAction(MgControl ctrl, RunTimeEvent evt) throws Exception
	{
		// Arrow keys move between radio siblings only when the radio's current value equals the
		// suggested value.
		String suggestedValue= evt.getValue();
		KeyboardItem kbdItem = evt.getKbdItmAlways();
		int keyCode = kbdItem.getKeyCode();
		if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO && ctrl.getValue().equals(suggestedValue))
		{
			// 40 - down arrow, 38 - up arrow
			if ((keyCode == GuiConstants.KEY_DOWN || keyCode == GuiConstants.KEY_UP) && ctrl.isPartOfDataGroup())
			{
				MgControl nextSibling;
				if(keyCode == GuiConstants.KEY_DOWN)
					nextSibling = ctrl.getNextSiblingControl();
				else
					nextSibling = ctrl.getPrevSiblingControl();
				if (nextSibling != null)
				{
					ctrl = nextSibling;
					ctrl.setControlToFocus();
					// Moving up selects the sibling's last option, for example 3 display values
					// give suggested value "2"; moving down selects "0".
					if(keyCode == GuiConstants.KEY_UP){
						String[] displayVals = ctrl.getDispVals(0, true);
						suggestedValue = displayVals.length-1 + ""; 
					}else
						suggestedValue = ""+0;
				}
			}
		}
		if (ctrl != null)
		{
			// Selection is simulated on the form's display line for ctrl, which may now be the
			// sibling, and focus is then set to it.
			int lineToBeDisplay = ctrl.getForm().getDisplayLine();
			simulateSelection(ctrl, suggestedValue, lineToBeDisplay, false);
			Manager.setFocus(ctrl, -1);
		}
	}

	/**
	 * Applies a selected value to a tab, checkbox, radio, combo, list or date-picker control when
	 * allowed; otherwise it restores the control's old value.
	 */
	private void handleSelection(MgControl ctrl, int line, String val) throws Exception
	{
		if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_TAB || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_COMBO
				|| ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_LIST || ctrl.shouldUseDatePicker())
		{
			// perform a validation to ensure its ok to change the values
			boolean allowSelection;
			boolean performCheckFocus;
			// Tab and checkbox controls skip the focus check; the others accept the selection only
			// if they are their task's last parked control.
			if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_TAB || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON)
				performCheckFocus = false;
			else
				performCheckFocus = true;
			if (performCheckFocus)
				allowSelection = ctrl.getForm().getTask().getLastParkedCtrl() == ctrl;
			else
				allowSelection = true;
			// Besides passing the focus check, the control must be modifiable and parkable, or its
			// old value is restored.
			if (allowSelection && ctrl.isModifiable() && ctrl.IsParkable(false))
			{
				// Suggested-value mode is turned on for choice controls around the modify check
				// and turned off after it; the line is 0 for non-repeatable controls.
				if(ctrl.isChoiceControl())
					Commands.setGetSuggestedValueOfChoiceControlOnTagData(ctrl,ctrl.getIsRepeatable()?line:0, true);
				// Modify event 2005 is raised only when the value differs, but validateAndSetValue
				// runs in both cases.
				if (ctrl.isDifferentValue(val, ctrl.getisNull(),true))
				{
					ctrl.setModifiedByUser(true);
					handleCtrlModify(ctrl, InternalInterface.MG_ACT_SELECTION);
				}
				if(ctrl.isChoiceControl())
					Commands.setGetSuggestedValueOfChoiceControlOnTagData(ctrl,ctrl.getIsRepeatable()?line:0, false);
				ctrl.validateAndSetValue(val, true);
				
			}
			else
			{
				ctrl.restoreOldValue();
			}
		}
	}

	private void handleMouseUp(MgControl ctrl, int line, boolean produceClick) throws Exception
	{
		if (ctrl != null)
		{
			// The radio is registered as the clicked radio while handling runs; the finally clears
			// it, also after early returns.
			if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO)
				Manager.setCurrentClickedRadio(ctrl);
			try
			{
				// if the control is a table, there is no need to attempt to change focus
				if (ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_TABLE)
				{
					// If property 62 is false for this line, nothing else happens apart from the
					// finally.
					if (!ctrl.checkProp(PropInterface.PROP_TYPE_ENABLED, true, line))
						return;
					// If there was a return to parkable ctrl we should go to them instead of the click ctrl
					boolean canGotoCtrl = canGoToControl(ctrl, line, true);
					boolean StopFocus = ctrl.isFocusedStopExecution();
					MgControl returnToCtrl = ClientManager.getInstance().ReturnToCtrl();
					// Focus goes back to the return-to control when ctrl cannot be entered, or
					// when execution stopped, globally or during this control's focus, and the
					// return-to control is a different one.
					if (!canGotoCtrl || ((_stopExecution || StopFocus) && (returnToCtrl != ctrl)))
					{
						if (returnToCtrl != null)
						{
							// The current MGData is switched to the return-to control's task
							// before focus is set, and a repeatable control's record is brought
							// onto the page first.
							MGDataCollection.getInstance().setcurrMgdID(((Task)returnToCtrl.getTask()).getMgdID());
							if(returnToCtrl.getIsRepeatable())
								((MgForm)returnToCtrl.getForm()).bringRecordToPage();
							Manager.setFocus(returnToCtrl, -1);
							returnToCtrl.getTask().setLastParkedCtrl(returnToCtrl);
						}
					}
					// If stop execution is on, no need to fire other Events like ButtonModify, because we wouldn't be able to return to the correct
					// control
					if (_stopExecution || StopFocus)
						return;
				}
				// Tables skip the focus checks and come straight here; clicks are queued at the
				// tail as internal 302 and are not handled at once.
				if (produceClick && (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_LIST))
				{
					RunTimeEvent rtEvt = new RunTimeEvent(ctrl);
					rtEvt.setInternal(InternalInterface.MG_ACT_WEB_CLICK);
					addToTail(rtEvt);
				}
			}
			finally
			{
				Manager.setCurrentClickedRadio(null);
			}
		}
	}

	/**
	 * handleFocus event
	 * 
	 * @param ctrl
	 * @param line
	 * @param isClick
	 * @throws Exception
	 */
	private void handleFocus(MgControl ctrl, int line, boolean isClick) throws Exception{
		MgControl returnToCtrl = null;
		//in wide mode we do not handle focus event
		if (ctrl.isWideControl())
			return;

		try{
			//close non-static children tasks of the task of the control that received focus
			if (ClientManager.getInstance().getEnvironment().CloseTasksOnParentActivate())
			{
				CloseAllChildProgs((Task)ctrl.getTopMostForm().getTask(), null, false);
				// After the child tasks close, handling stops if execution was stopped or the
				// control is static.
				if(_stopExecution || ctrl.isStatic()){
					return;
				}
			}
			
			if(isClick){
				Manager.CurrentClickedCtrl(ctrl);
			}
			
			MgControl prevCtrl = GUIManager.getLastFocusedControl();
			// Focusing the same control again is ignored unless it is repeatable or a tree.
			if (ctrl == prevCtrl && !ctrl.isRepeatableOrTree())
				return;
			// if the focused control is in TV and no line was selected, take its display line
			if (ctrl.isTreeControl() && line == 0)
				line = ctrl.getDisplayLine(true);
			_nextParkedCtrl = ctrl;
			// For a table, the task's non-parkable controls are handled only when no control had
			// focus before.
			if (ctrl == null || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_TABLE){
				if(prevCtrl == null){
					handleNonParkableControls(ctrl.getTask());
				}
				return;
			}	
			
			//save the last task that received focus
			Task prevTask = ClientManager.getInstance().getLastFocusedTask();
			
			// a push button raised at the task in focus uses the last focused task
			Task currTask;
			// A button whose property 395 is TASK_IN_FOCUS uses the previously focused task rather
			// than its own.
			if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON && Enums.RaiseAt.forValue(ctrl.getProp(PropInterface.PROP_TYPE_RAISE_AT).getValueInt()) == Enums.RaiseAt.TASK_IN_FOCUS)
				currTask = prevTask;
			else
				currTask = (Task) ctrl.getTask();
			// Perform checks on the control, its form and task that received focus. In addition check if we can move to current control
			boolean canGotoCtrl = canGoToControl(ctrl, line, isClick);	
			if (canGotoCtrl)
			{
				// pass the line only for repeatable, tree and radio controls
				if (!ctrl.isRepeatableOrTree() && !ctrl.isRadio())  
					line = Integer.MIN_VALUE;

				RunTimeEvent rtEvt = new RunTimeEvent(ctrl, line);
				rtEvt.setInternal(InternalInterface.MG_ACT_CTRL_PREFIX);
				handleEvent(rtEvt, false);
			}else {
				// When focus is refused, the previous control keeps a consistent value (restored,
				// or validated and set) and becomes the return-to control.
				if (prevCtrl != null){
					if (!prevCtrl.isModifiable()){
						if (prevCtrl.isChoiceControl())
							prevCtrl.restoreOldValue();	// make sure that the dq was not changed
					}
					else{
						if (!currTask.cancelWasRaised()){  // CCancel event does not change the value in MG
							// validate and set the current value of the previous control
							String newVal = Manager.getCtrlVal(prevCtrl);
							prevCtrl.validateAndSetValue(newVal, true);
						}
					}
					ClientManager.getInstance().ReturnToCtrl(prevCtrl);
				}else {
					handleNonParkableControls(ctrl.getTask());
				}
			}
					
			// The control is recorded as last focused only when nothing stopped execution and it
			// is the current return-to control.
			if (!_stopExecution && ClientManager.getInstance().ReturnToCtrl() == ctrl)
				ClientManager.getInstance().setLastFocusedCtrl(ctrl);
		}
		finally
		{
			// The finally also runs after early returns, so the control's focused-stop flag always
			// equals _stopExecution at exit.
			ctrl.setFocusedStopExecution(_stopExecution);
			if (_stopExecution)
			{
				// A tree control has its form row selected again instead of focus being moved
				// elsewhere.
				if (ctrl.isTreeControl())
				{
					ctrl.getForm().SelectRow(true);
				}
				else
				{
					returnToCtrl = ClientManager.getInstance().ReturnToCtrl();
					// wait briefly before returning focus to another control
					if (ctrl != returnToCtrl)
					{
						try
						{
							Thread.sleep(50);
						}
						catch (InterruptedException e1)
						{
							e1.printStackTrace();
						}
					}
					if (returnToCtrl != null)
					{
						MGDataCollection.getInstance().setcurrMgdID(((Task)returnToCtrl.getTask()).getMgdID());
						Manager.setFocus(returnToCtrl, -1);
						returnToCtrl.getTask().setLastParkedCtrl(returnToCtrl);
					}
				}
			}
		}
	}

  // this function tells if the control can be parked on.
  private boolean canGoToControl(MgControl ctrl, int dspLine, boolean byClickOnCtrl)
      throws Exception {
    // Starts false, so a static control, or a subform or browser reached by a click, is refused
    // without any task checks.
    boolean canGoTo = false;

    // subforms and browsers are never called by pressing them.
    if ( !ctrl.isStatic() && !(byClickOnCtrl && ( (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_SUBFORM) || (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BROWSER))))
    {
      // The last focused task is compared with the control's task, so the no-field rule below
      // applies only within the same task, or when nothing has had focus yet.
      Task prevTask = ClientManager.getInstance().getLastFocusedTask();
      Task currTask = (Task) ctrl.getTask();

      // we cannot jump to non-interactive task
      if (! currTask.isInteractive())
        return false;

      // with no special exit control, a non-repeatable control without a field on the same task
      // can be parked on only if it is not a button or an image.
      // otherwise a button pressed by a click needs another line or to be enabled with a field.
      if ( !(ClientManager.getInstance().getEnvironment().getSpecialExitCtrl()) &&
               ctrl.getField() == null && !ctrl.getIsRepeatable() &&
               ((prevTask == null) || (prevTask == currTask)))
        canGoTo = ((ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_BUTTON) && (ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_IMAGE));
      else if (byClickOnCtrl && (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON)) // condition for button
        canGoTo = ((dspLine != ctrl.getDisplayLine(false)) || (ctrl.checkProp(PropInterface.PROP_TYPE_PARK_ON_CLICK, true, dspLine) && (ctrl.getField() != null)));
      else
        canGoTo = true;
    }

    return canGoTo;
  }

  /**
   * handle timer
   * 
   * @param evt
   * @throws Exception
   */
  private void handleTimer(RunTimeEvent evt) throws Exception {
    // update event type
    evt.setType('T');

    // The type is set to 'T' before either branch, so idle and ordinary timers reach their
    // handlers marked the same way.
    if (evt.isIdleTimer())
      handleExpressionHandlers();
    else {
      // Only the timer handlers of the MGData named by the event's id run, not those of every open
      // MGData.
      MGData mgd = MGDataCollection.getInstance().getMGData(evt.getMgdID());
      handleEvents(mgd.getTimerHandlers(), evt);
    }
  }

  /**
   * in a case when no event is raised fire expression handlers
   * 
   * @throws Exception
   */
  public final void handleExpressionHandlers() throws Exception {
    // in this function we check for Expression events in all the open data
    // views (even of those which are not parked on)

    RunTimeEvent rtEvt;
    // One event is built from the last focused task and control and reused for every MGData in the
    // loop below.
    rtEvt = new RunTimeEvent(ClientManager.getInstance().getLastFocusedTask(), GUIManager.getLastFocusedControl());
    rtEvt.setExpression(null); // no expression info
    rtEvt.setMainPrgCreator(rtEvt.getTask());

    // Walks every index up to getSize(); empty slots and MGData entries that are aborting are
    // skipped, so their expression handlers do not run.
    for (int i = 0; i < MGDataCollection.getInstance().getSize(); i++) {
      MGData mgd = MGDataCollection.getInstance().getMGData(i);

      if ((mgd != null) && !mgd.getIsAborting()) {
        handleEvents(mgd.getExpHandlers(), rtEvt);
      }
    }
  }

  /**
   * Handle user resizing the form: set the rows in page of the form
   * 
   * @param ctrl
   * @param rowsInPage
   */
  private void handleResize(MgControl ctrl, int rowsInPage) {
    // The form's rows-per-page count is overwritten with the value reported by the resize.
    MgForm form = (MgForm) ctrl.getForm();
    form.setRowsInPage(rowsInPage);
  }

  /**
   * when form is shown first time show it as visible
   * 
   * @param task
   */
  private void handleFormVisible(Task task) {
    // The visibility command is queued through addAsync rather than run directly.
    Commands.addAsync(GuiEnums.CommandType.SET_FORM_VISIBLE, task.getForm());
  }

  /**
   * used for loading data to table
   * 
   * @param table
   * @param desiredTopIndex
   * @param sendAll
   * @param lastFocusedVal
   * @throws Exception
   */
  private void handleRowDataCurPage(MgControl table, int desiredTopIndex,
      boolean sendAll, LastFocusedVal lastFocusedVal) throws Exception {
    // Loading starts at desiredTopIndex; sendAll and lastFocusedVal are passed to the form
    // unchanged.
    MgForm form = (MgForm) table.getForm();
    form.setRowData(desiredTopIndex, sendAll, lastFocusedVal);
  }

  /**
   * transfer the data of the form to the GUI
   * 
   * @param ctrl
   * @throws Exception
   */
  private void handleTransferDataToGui(MgControl ctrl) throws Exception {
    MgForm form = (MgForm) ctrl.getForm();
    // Copies the form's current data to its GUI controls.
    form.transferDataToGui();
  }


  /**
   * when user drops down the combo list, fire it automatically
   * 
   * @param ctrl
   * @param line
   * @throws Exception
   */
  private void handleComboDropDown(MgControl ctrl, int line) throws Exception {
    // when ctrl is destroyed or not parked on
    if (!ctrl.isParkable(true, false) || (ctrl.getDisplayLine(true) != line))
      return;

    // act on combo only if it is modifiable
    if (ctrl.isModifiable())
      ctrl.processComboDroppingdown(line);
  }

  /**
   * when user click on DatePicker open, fire it automatically
   * 
   * @param ctrl
   * @param line
   * @throws Exception
   */
  private void handleDatePickerOpen(MgControl ctrl, int line) throws Exception {
    // when ctrl is destroyed or not parked on
    if (!ctrl.isParkable(true, false) || (ctrl.getDisplayLine(true) != line))
      return;

    // act on DatePicker only if it is modifiable
    if (ctrl.isModifiable()) {
      ctrl.processDatePickerOpen(line);
    }
  }

  /**
   * when user click on edit dialog active control, fire it automatically
   * 
   * @param ctrl
   * @param line
   * @throws Exception
   */
  private void handleEditDialogOpen(MgControl ctrl, int line) throws Exception {
    // when ctrl is destroyed or not parked on
    if (!ctrl.isParkable(false, false, false) || (ctrl.getDisplayLine(true) != line)) {
      // clear the edit dialog opened flag of the widget
      final Object obj = ControlsMap.getInstance().object2Widget(ctrl, line);
      // The widget may be a MgTextBox itself, or an LgText whose editor view is a MgTextBox; the
      // opened flag is cleared in both cases.
      if (obj instanceof MgTextBox) {
        ((MgTextBox) obj).setEditDialogOpened(false);
      } else if (obj instanceof LgText) {
        final View view = ((LogicalControl) obj).getEditorControl();
        if ((view != null) && (view instanceof MgTextBox)) {
          ((MgTextBox) view).setEditDialogOpened(false);
        }
      }
      // No dialog is processed when the control cannot be parked or is on another line.
      return;
    }

    // act on the edit dialog only if the control is modifiable
    if (ctrl.isModifiable()) {
      ctrl.processEditDialogOpen(line);
    }
  }

  /**
   * Enable all events in the list given by the client
   * 
   * @param evt is the event which contains the list and values
   * @throws Exception
   */
  private void handleEnableEvents(RunTimeEvent evt, boolean enableValue) throws Exception {
    Task task = evt.getTask();
    // Enables or disables, by enableValue, every action in the event's list on the event's task,
    // passing true as the third argument.
    task.ActionManager().enableList(evt.getActEnableList(), enableValue, true);

  }

  /**
   * Sets the task's direction from where the target control lies relative to the last focused
   * control in the prev/next control chain.
   */
  private void handleDirection(RunTimeEvent rtEvt) throws Exception {
    Task task = rtEvt.getTask();
    MgControl ctrl = rtEvt.getControl();
    MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();

    if (task.getLastParkedCtrl() == null) {
      // handle the case where this task is parked for the first time
      task.setDirection(TaskEnums.Direction.FORE);
    } else if ((lastParkedCtrl != null) && (!(task.getInRecordSuffix() || task.getInCreateLine()) ||
        ((Record)task.DataView().getCurrRec()).getModified()) &&
        (lastParkedCtrl.getField() != null) && (ctrl != null)) {
      // set the direction according to the last parked control and the current control
      if (lastParkedCtrl != ctrl) {
        // Backward search first. Example: with chain A to B to C, last parked C and target A, the
        // walk visits B and then A and sets BACK.
        MgControl tmpCtrl = lastParkedCtrl.getPrevCtrl();
        while (tmpCtrl != null) {
          if (tmpCtrl == ctrl) {
            task.setDirection(TaskEnums.Direction.BACK);
            break;
          }

          tmpCtrl = tmpCtrl.getPrevCtrl();
        }

        // The forward walk runs only if the backward walk left the direction at NONE.
        if (task.getDirection() == TaskEnums.Direction.NONE) {
          tmpCtrl = lastParkedCtrl.getNextCtrl();
          while (tmpCtrl != null) {
            if (tmpCtrl == ctrl) {
              task.setDirection(TaskEnums.Direction.FORE);
              break;
            }

            tmpCtrl = tmpCtrl.getNextCtrl();
          }
        }
      } else
        task.setDirection(TaskEnums.Direction.FORE);

      // A backward move can be turned forward again, in the two cases below.
      if (task.getDirection() == TaskEnums.Direction.BACK) {
        boolean turnOnFore = false;

        // if we go back to a control on a different display line we should turn on the direction
        // because the form will later change its display line
        if ((ctrl.getForm() == lastParkedCtrl.getForm()) &&
            (((Task)ctrl.getForm().getTask()).getFlowMode() == TaskEnums.Flow.FAST) &&
            (rtEvt.getDisplayLine() >= 0) &&
            (ctrl.getForm().getDisplayLine() != rtEvt.getDisplayLine())) {
          turnOnFore = true;
        } 
        // A STEP-mode previous task whose last move in the row was 'B' also forces forward.
        if (((Task)lastParkedCtrl.getTask()).getFlowMode() == TaskEnums.Flow.STEP &&
            (ctrl.getTask().getLastMoveInRowDirection() == 'B' )) 
          turnOnFore = true;

        if (turnOnFore) {
          // Cleared to NONE before FORE is set, the same reset-then-set order used throughout this
          // class when a direction is replaced.
          task.setDirection(TaskEnums.Direction.NONE);
          task.setDirection(TaskEnums.Direction.FORE);
        }
      }
    }
  }

  /**
   * handle the control prefix: check that the control can be parked on and prepare the task for it
   * 
   * @param evt
   * @return true if the control can be parked on
   * @throws Exception
   */
  private boolean handleCtrlPrefix(RunTimeEvent evt) throws Exception {
    // Stays true; every refusal returns false directly, so reaching the end means the control is
    // now parked.
    boolean result = true;
    Task task = evt.getTask();
    MgControl currClickedCtrl = (MgControl) Manager.CurrentClickedCtrl();
    MgForm form = (MgForm)task.getForm();
    int dspLine = evt.getDisplayLine();
    MgControl ctrl = evt.getControl();

    // In line mode, a missing line (Integer.MIN_VALUE) or a radio control uses the form's current
    // display line; outside line mode, Integer.MIN_VALUE marks that no line applies.
    if (form.isLineMode()) {
      if (dspLine == Integer.MIN_VALUE || ctrl.isRadio())
        dspLine = form.getDisplayLine();
    } else
      dspLine = Integer.MIN_VALUE;

    // From here on, ctrl is the control returned by exitWide, not the one carried by the event.
    ctrl = exitWide(evt);
    MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();

    // The locate query is initialised for the target control before any handler runs.
    task.locateQuery.Init(ctrl);

    if ((lastParkedCtrl != null) &&
        (((Task)lastParkedCtrl.getTask()).getMGData().GetId() == ((Task)ctrl.getTask()).getMGData().GetId())
        && (lastParkedCtrl.getTask().getLevel() == 'C')) {
      // Leaving means a different control, or the same repeatable control on another display line;
      // if the previous control is already in its suffix, parking stops.
      if (((ctrl != lastParkedCtrl) || (ctrl.getIsRepeatable() && (dspLine != ctrl.getDisplayLine(true)))) &&
          !(lastParkedCtrl.isInControlSuffix())) {
        // Internal event 1006 runs on the previous control; if it sets the stop flag, list, radio,
        // checkbox and tab controls get their previous value and refreshed display back.
        handleInternalEvent(lastParkedCtrl, InternalInterface.MG_ACT_CTRL_SUFFIX);
        if (_stopExecution) {
          // restore the displayed value of the control
          if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_LIST ||
              ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO ||
              ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX ||
              ctrl.isTabControl()) {
            ctrl.resetPrevVal();
            ctrl.RefreshDisplay();
          }

          return false;
        }
      } else // either ctrl or lastParkedCtrl are in control suffix, we should not continue to
             // the parking process (the current control should not be parked).
      {
        // Parking is refused here without touching InCtrlPrefix, which has not been set yet.
        return false;
      }
    }

    if (task.InCtrlPrefix())
      return false;
    task.InCtrlPrefix(true);

    // The full prefix runs when the last move in the row was ' ' or while sorting; otherwise only
    // the flow copy in the else branch happens.
    if ((task.getLastMoveInRowDirection() == ' ') || _isSorting) {
      MgControl tmpLastParkedCtrl = lastParkedCtrl;

      // when the clicked control is on another form of the same MGData, start from it
      if ((currClickedCtrl != null) && (((Task)currClickedCtrl.getTask()).getMgdID() == ((Task)ctrl.getTask()).getMgdID()) &&
          (ctrl.onDiffForm(currClickedCtrl))) {
        // A clicked control from the same MGData but on another form replaces the last focused
        // control as the move's origin.
        tmpLastParkedCtrl = currClickedCtrl;
      }

      // move destination is on another form
      if ((tmpLastParkedCtrl != null) && (ctrl.onDiffForm(tmpLastParkedCtrl))) {
        Task tmpLastParkedCtrlTask = (Task)tmpLastParkedCtrl.getTask();
        // Crossing forms runs the origin task's subform record suffix toward the target task
        // first; a stop undoes the move as above.
        tmpLastParkedCtrlTask.execSubformRecSuffix((Task)ctrl.getTask());

        if (_stopExecution) {
          if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_LIST ||
              ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO ||
              ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX ||
              ctrl.isTabControl()) {
            ctrl.resetPrevVal();
            ctrl.RefreshDisplay();
          }

          task.InCtrlPrefix(false);
          return false;
        }

        // take over the flow direction and flow mode of the previous task for step mode
        if (tmpLastParkedCtrlTask.getFlowMode() == TaskEnums.Flow.STEP) {
          // In STEP mode the target task takes the origin's direction and flow, cleared to NONE
          // first so the copied values replace the old ones.
          task.setDirection(TaskEnums.Direction.NONE);
          task.setFlowMode(TaskEnums.Flow.NONE);

          task.setDirection(tmpLastParkedCtrlTask.getDirection());
          task.setFlowMode(tmpLastParkedCtrlTask.getFlowMode());
        }

        // The subform verify handlers can still refuse the move.
        if (!executeVerifyHandlerSubforms(task, ctrl)) {
          task.InCtrlPrefix(false);
          return false;
        }

        // reset the flow & direction modes
        tmpLastParkedCtrlTask.setDirection(TaskEnums.Direction.NONE);
        // The origin task's direction and flow are reset only after they have been copied and
        // verified.
        tmpLastParkedCtrlTask.setFlowMode(TaskEnums.Flow.NONE);

        if (ctrl.getTask().isAborting()) {
          task.InCtrlPrefix(false);
          return false;
        }

        // Runs only when the target task is not aborting.
        doSyncForSubformParent(task);
      }

      // With an empty data view, internal event 1003 goes to the task; otherwise it goes to the
      // control on the chosen display line.
      if (task.DataView().isEmptyDataview()) {
        handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
      } else {
        RunTimeEvent rtEvt = new RunTimeEvent(ctrl, dspLine);
        rtEvt.setInternal(InternalInterface.MG_ACT_REC_PREFIX);
        handleEvent(rtEvt, false);
      }

      // A stop raised by the 1003 event abandons parking.
      if (getStopExecutionFlag()) {
        task.InCtrlPrefix(false);
        return false;
      }
    }
    else    {
      // In create-line mode across forms, the STEP flow and direction move from the last parked
      // task to this one, and the last parked task is then cleared.
      if ((task.getInCreateLine()) && (lastParkedCtrl != null) && ctrl.onDiffForm(lastParkedCtrl)) {
        Task lastParkedTask;

        lastParkedTask = (Task)lastParkedCtrl.getTask();
        // set the direction once more, according to the flow mode of the last parked task
        if (lastParkedTask.getFlowMode() == TaskEnums.Flow.STEP) {
          task.setDirection(TaskEnums.Direction.NONE);
          task.setFlowMode(TaskEnums.Flow.NONE);

          task.setDirection(lastParkedTask.getDirection());
          task.setFlowMode(lastParkedTask.getFlowMode());

          lastParkedTask.setDirection(TaskEnums.Direction.NONE);
          lastParkedTask.setFlowMode(TaskEnums.Flow.NONE);
        }
      }
    }

    // Saved so the direction-relative redirect below can put them back after moveInRow changes
    // them.
    TaskEnums.Flow orgFlow = task.getFlowMode();
    TaskEnums.Direction orgDirection = task.getDirection();

    // restore the flow mode and direction after calling the events,
    // if we are doing direction-relative parking
    if (((ctrl.IsParkable(false) || ctrl == lastParkedCtrl) && (ctrl.IgnoreDirectionWhileParking() ||
        ctrl.allowedParkRelatedToDirection()))) {
      // Verify runs from the stop-execution control if there is one, else from the task's current
      // verify control.
      MgControl tmpCtrl;

      // get the control that verify has to be executed from
      if (getStopExecutionCtrl() != null)
        tmpCtrl = (MgControl) getStopExecutionCtrl();
      else
        tmpCtrl = (MgControl) ctrl.getTask().getCurrVerifyCtrl();

      // execute the verify handlers only when moving to another control or display line
      if ((tmpCtrl != ctrl) || task.isMoveInRow() || ((lastParkedCtrl == null) && (getStopExecutionCtrl() != null)) ||
          (form.getPrevDisplayLine() != ctrl.getForm().getDisplayLine())) {
        // The verify range runs from frmCtrl to toCtrl, both worked out from the source control
        // and the target control.
        MgControl frmCtrl = getCtrlExecCvFrom(task, tmpCtrl, ctrl);
        MgControl toCtrl = getCtrlExecCvTo(task, frmCtrl, ctrl);

        // execute VERIFY SUFFIX, VERIFY PREFIX, current, leave on and non-parked controls manipulation
        executeVerifyHandlers((Task)ctrl.getTask(), ctrl, frmCtrl, toCtrl);

        // A stop from the verify handlers restores list-like controls and refuses the park.
        if (_stopExecution) {
          if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_LIST ||
              ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO ||
              ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX ||
              ctrl.isTabControl()) {
            ctrl.resetPrevVal();
            ctrl.RefreshDisplay();
          }

          task.InCtrlPrefix(false);
          return false;
        }
      }
    } else {
      // The target cannot be parked for this direction, so focus is redirected with moveInRow and
      // this call returns false.
      task.InCtrlPrefix(false);

      // With nothing focused yet, a stopped move steps back with 'P'; otherwise focus goes to the
      // task's first control.
      if (lastParkedCtrl == null) {
        if (getStopExecutionCtrl() != null) {
          task.setCurrVerifyCtrl(_currCtrl);
          task.setDirection(TaskEnums.Direction.NONE);
          task.setDirection(TaskEnums.Direction.BACK);
          form.moveInRow(ctrl, 'P');
        } else
          task.moveToFirstCtrl(true);
      } else {
        boolean isDirFrwrd = false;
        // For a target without a field, a previous control whose invoke() returns false triggers
        // moveInRow(null, 'N'); flow and direction are then restored.
        if (ctrl.getField() == null) { // in a case we are parking on a control without a field
          if (!lastParkedCtrl.invoke()) {
            form.moveInRow(null, 'N');
          }

          task.setDirection(TaskEnums.Direction.NONE);
          task.setFlowMode(TaskEnums.Flow.NONE);

          task.setDirection(orgDirection);
          task.setFlowMode(orgFlow);

          return false;
        }

        // Moving to another form always counts as forward.
        if (ctrl.onDiffForm(lastParkedCtrl)) // handle forward parking between
          isDirFrwrd = true; // forms on the client
        else {
          // handle only parking between ctrls on the same form
          int orgIdx = form.ctrlTabOrderIdx(ctrl);
          int lastParkedIdx = form.ctrlTabOrderIdx(lastParkedCtrl);

          // Example: target tab index 5 and last index 3 gives forward; index 2 on the same
          // display line gives backward; a changed display line gives forward whatever the
          // indexes.
          if ((orgIdx > lastParkedIdx) || (form.getPrevDisplayLine() != ctrl.getForm().getDisplayLine()))
            isDirFrwrd = true;
          else
            isDirFrwrd = false;
        }

        // if we have a "stop" invoke verify, then we should make the opposite action of
        // moving, because we actually did not go forward / backward
        if (getStopExecutionCtrl() != null) {
          // A stop-execution control means the move did not happen, so the direction is inverted.
          if (isDirFrwrd)
            isDirFrwrd = false;
          else
            isDirFrwrd = true;
        }

        // Forward moves with 'N', backward with 'P', each after the NONE reset.
        if (isDirFrwrd) {
          task.setDirection(TaskEnums.Direction.NONE);
          task.setDirection(TaskEnums.Direction.FORE);
          form.moveInRow(ctrl, 'N');
        } else {
          task.setDirection(TaskEnums.Direction.NONE);
          task.setDirection(TaskEnums.Direction.BACK);
          form.moveInRow(ctrl, 'P');
        }

        task.setDirection(TaskEnums.Direction.NONE);
        task.setFlowMode(TaskEnums.Flow.NONE);

        task.setDirection(orgDirection);
        task.setFlowMode(orgFlow);
      }

      // This branch never parks on the control itself.
      return false;
    }

    task.setLevel('C');

    // Keystroke and user-modification state start cleared for the newly parked control.
    ctrl.setKeyStrokeOn(false);

    ctrl.setModifiedByUser(false);

    // The task's current field follows the control and may become null for controls without a
    // field.
    task.setCurrField(ctrl.getField());

    // Repeatable controls bring their record into the visible page.
    if (ctrl.getIsRepeatable())
      form.bringRecordToPage();

    // when moving from or to a subform, update the actions enabled in the tasks on the way
    if ((lastParkedCtrl != ctrl) && ((lastParkedCtrl == null && ctrl.getForm().isSubForm()) || 
    		(lastParkedCtrl != null && (ctrl.getForm().isSubForm()  || lastParkedCtrl.getForm().isSubForm())))) {

      // Runs only when focus changes task and a subform is involved at either end.
      Task tmpLastTask = null;

      if (lastParkedCtrl != null)
        tmpLastTask = (Task)lastParkedCtrl.getTask();

      if (tmpLastTask != task) {
        Task tmpTask;
        boolean firstLoop = true;
        boolean isSubForm;

        if (tmpLastTask != null) {
          isSubForm = tmpLastTask.IsSubForm(); // we want to disable task & 
                                // parent subform tasks only if the task is subform
          tmpTask = tmpLastTask;
          // Walks up from the previous task while the chain is still subforms; the first pass
          // skips that task itself, so only its ancestors lose actions 34 and 36 and their create
          // actions.
          while (tmpTask != null && isSubForm) {
            if (!firstLoop) {
              isSubForm = tmpTask.IsSubForm();
              tmpTask.ActionManager().enable(InternalInterface.MG_ACT_ZOOM, false);
              tmpTask.ActionManager().enable(InternalInterface.MG_ACT_DELLINE, false);
              tmpTask.enableCreateActs(false);

            } else
              firstLoop = false;

            tmpTask = tmpTask.getParent();
          }
        }

        // Enables actions on the new task's ancestors while its chain is subforms; action 34 is
        // enabled only where the zoom handler is on.
        isSubForm = task.IsSubForm(); // we want enable the current task & 
                              // parent subform tasks only if the task is subform
        tmpTask = task.getParent();
        while (tmpTask != null && isSubForm)
        {
          isSubForm = tmpTask.IsSubForm();

          if (tmpTask.getEnableZoomHandler())
            tmpTask.ActionManager().enable(InternalInterface.MG_ACT_ZOOM, true);
          
          tmpTask.setCreateDeleteActsEnableState();
          

          tmpTask = tmpTask.getParent();
        }

         // The new task's own modes are enabled after its ancestors have been updated.
         task.enableModes();
      }
    }

    // enable the actions fitting the type of the parked control
    if (ctrl.isChoiceControl())
      task.ActionManager().enable(InternalInterface.MG_ACT_ARROW_KEY, true);

    if (ctrl.isComboBox())
      task.ActionManager().enable(InternalInterface.MG_ACT_COMBO_DROP_DOWN, true);

    // Action 34 is enabled if either the task's zoom handler or the control's is on.
    if (task.getEnableZoomHandler() || ctrl.useZoomHandler())
      task.ActionManager().enable(InternalInterface.MG_ACT_ZOOM, true);

    ctrl.enableTextAction(true);

    // set the keyboard language for text, rich edit and choice controls
    if (ctrl.isTextControl() || ctrl.isRichEditControl() || ctrl.isChoiceControl()) {
      // Only text, rich edit and choice controls set the keyboard language.
      ctrl.SetKeyboardLanguage(false);
    }

    ctrl.refreshDefaultButton();
    
    // Button controls also enable action 18.
    if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON) {
      task.ActionManager().enable(InternalInterface.MG_ACT_BUTTON, true);
    }
    // enable/disable the create and delete actions
    task.setCreateDeleteActsEnableState();
    
    // only on modifiable controls while the task is in mode 'C'
    if (ctrl.isModifiable() && (task.getMode() == 'C'))
    	task.ActionManager().enable(InternalInterface.MG_ACT_RT_COPYFLD, true);

    // enabled if the control has a field that allows null, is modifiable and is not a button
    Field field = (Field) ctrl.getField();
    // Action 209 requires a field that allows null and a modifiable control, and is never enabled
    // for buttons or dotnet controls.
    if ((field != null) && field.NullAllowed() &&
        (ctrl.isModifiable()) && (ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_BUTTON)
        && (ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_DOTNET)) {
      task.ActionManager().enable(InternalInterface.MG_ACT_RT_EDT_NULL, true);
    }
    // tree controls enable their keyboard mapping state and action
    if(ctrl.isTreeControl()){
      // Tree controls turn on keyboard mapping state 4096 and enable action 382.
      task.setKeyboardMappingState(4096, true);
      task.ActionManager().enable(InternalInterface.MG_ACT_TREE_RENAME_RT, true);
    }
    
    // Check the menu actions which should be enabled / disabled at the task / control level.
    Manager.MenuManager().refreshMenuActionForTask(ctrl.getTask());
    
    // Menu actions are refreshed last, after all the enable changes above.
    return result;
  }

    /**
     * Returns true when the event's own handlers should still run, and false when the event is
     * blocked or was fully handled here. Exceptions for an invalid line or a missing current
     * record propagate to the caller.
     */
    private boolean commonHandlerBefore(RunTimeEvent evt) throws Exception {

        // The caller holds evtSave, so it receives the control returned by exitWide even though
        // the work below continues on a copy.
        final RunTimeEvent evtSave = evt; // save the original event (its control may change if a matching action is found)
        boolean rc = true, arrowPressed = false;
        MgControl mgControl;
        final Task task = evt.getTask();
        MgForm form;

        // Integer.MIN_VALUE means no display line was recorded; only the record prefix path
        // overwrites it before the catch block reads it.
        int oldDisplayLine = Integer.MIN_VALUE;

        // A raised stop flag returns false at once, before any locate query or internal-code
        // handling.
        if (_stopExecution) {
            rc = false;
        } else if (task.isAborting() && !task.getTaskService().allowEventExecutionDuringTaskClose(evt)) {
            // may want to allow certain actions during closing a task
            rc = false;
        } else {
            // if this keyboard event matches an action, then exit to end the current control, and
            // prepare to handle the matching action as an internal event
            if (evt.getType() == 'S') {
                // With no keyboard item, arrowPressed stays false and getMatchingAction receives
                // null.
                if (evt.getKbdItm() != null) {
                    int keyCode = evt.getKbdItm().getKeyCode();
                    // arrowPressed outlives the replacement of evt, so the tree expand and
                    // condense cases can tell an arrow-key move from an expand or condense raised
                    // in another way.
                    if (keyCode == GuiConstants.KEY_RIGHT || keyCode == GuiConstants.KEY_LEFT) {
                        arrowPressed = true;
                    }
                }
                // Zero means no matching action, and a match is applied only when the event has a
                // control.
                int externalizedEvent = getMatchingAction(task, evt.getKbdItm(), false);
                if (externalizedEvent != 0 && evt.getControl() != null) {
                    // construct a new event based on evt, instead of using evt itself
                    evt = new RunTimeEvent(evt, evt);
                    // Clearing the argument list leaves it null, which is the condition
                    // createEventArguments checks before it builds tree arguments.
                    evt.setInternal(externalizedEvent);
                    evt.setArgList(null);
                    // A null control from exitWide ends the whole method with false, after the
                    // null is recorded in evtSave.
                    mgControl = exitWide(evt);
                    evtSave.setCtrl(mgControl); // even if mgControl is null we want to set it in evtSave
                    if (mgControl == null) {
                        return false;
                    }
                }
            }

            // Both an original internal event and the copy made from a matched key reach the
            // switch; other event types only flush a non-empty locate buffer.
            if (evt.getType() == 'I') {
                form = (MgForm) task.getForm();
                int displayLine = evt.getDisplayLine();
                DataView dv = (DataView) task.DataView();

                // we use a local variable instead of the form's current record in order to handle cases in which the
                // form has no current record
                Record rec = dv.getCurrRec();

                // Called for every internal event, and its result is the ctrl that the cases below
                // act on.
                MgControl ctrl = exitWide(evt);

                MgTreeBase tree = null;
                if (form != null) {
                    tree = form.getMgTree();
                }

                // Captured before any case runs. Record suffix uses it to decide how far verify
                // handlers run, and the tree no-record recovery replaces it.
                MgControl lastFocusedCtrl = GUIManager.getLastFocusedControl();

                // Codes below 1000 other than 1 and 60 reset the locate query and run a locate
                // before the switch. For example, 459 triggers this and 1003 does not, so record
                // and control prefix and suffix and the 2000-range codes never touch the locate
                // query here.
                if (evt.getInternalCode() < 1000 && evt.getInternalCode() != InternalInterface.MG_ACT_CHAR && evt.getInternalCode() != InternalInterface.MG_ACT_EDT_DELPRVCH) {
                    task.locateQuery.InitServerReset(true);
                    locateInQuery(task);
                }

                // rc stays true unless a case clears it; cases that fully handle the event here
                // set it false so no further handlers run.
                switch (evt.getInternalCode()) {

                // Only clears the message pane and leaves rc true.
                case InternalInterface.MG_ACT_CANCEL:
                    Manager.cleanMessagePane(task);
                    break;

                case InternalInterface.MG_ACT_TREE_EXPAND:
                    if (tree != null) {
                        // A line of zero or less, including Integer.MIN_VALUE, names no node. The
                        // event is taken over only when an arrow key raised it on an already
                        // expanded line. It is then consumed even when calculateLine returns -1
                        // and nothing moves.
                        if (displayLine <= 0) {
                            if (arrowPressed && tree.isExpanded(form.getDisplayLine())) {
                                displayLine = tree.calculateLine('F', 'E', 0);
                                if (displayLine != -1) {
                                    moveToLine(form, displayLine, ctrl);
                                }
                                rc = false;
                            }
                        }
                    }
                    break;

                case InternalInterface.MG_ACT_TREE_COLLAPSE:
                    if (tree != null) {
                        // With an explicit line, the cursor moves there only if that line is an
                        // ancestor of the current line; rc stays true either way.
                        if (displayLine > 0) {
                            if (tree.isAncestor(displayLine, form.getDisplayLine())) {
                                moveToLine(form, displayLine, ctrl);
                            }
                        } else if (arrowPressed && !tree.isExpanded(form.getDisplayLine())) {
                            displayLine = tree.calculateLine('A', 'E', 0);
                            if (displayLine != -1) {
                                moveToLine(form, displayLine, ctrl);
                            }
                            rc = false;
                        }
                    }
                    break;

                case InternalInterface.MG_ACT_DEFAULT_BUTTON:
                    // Selects the form's default button, if it has one, through
                    // onActDefaultButton, and the event is always consumed.
                    onActDefaultButton(form, evt);
                    rc = false;
                    break;

                case InternalInterface.MG_ACT_ARROW_KEY:
                    selectionControlHandleArrowKeyAction(ctrl, evt);
                    break;

                case InternalInterface.MG_ACT_TBL_REORDER:
                    // Tab order is reapplied from the event's control list only when the form uses
                    // automatic tabbing order.
                    if (form.isAutomaticTabbingOrder())
                        form.applyTabOrderChangeAfterTableReorder(evt.getControlsList());
                    break;

                case InternalInterface.MG_ACT_COMBO_DROP_DOWN:
                    handleComboDropDown(ctrl, displayLine);
                    rc = false;
                    break;

                case InternalInterface.MG_ACT_TASK_PREFIX:
                    // Both codes only put the task at level 'T' and let the handlers run.
                    task.setLevel('T');
                    break;

                case InternalInterface.MG_ACT_TASK_SUFFIX:
                    task.setLevel('T');
                    break;

                case InternalInterface.MG_ACT_REC_PREFIX:
                    // The parent sets its in-record-prefix flag around computeSubForms below, so a
                    // subform's own record prefix raised during that call is refused here.
                    if (task.IsSubForm()) {
                        if (task.getParent().getInCommonHandlerBeforeRP()) {
                            // called from parent task during slave record prefix
                            rc = false; // don't allow subtask to handle the evt
                            break;
                        }
                    }

                    // The retry and synced state are reset even for a task that is not started,
                    // before that check returns false.
                    task.setAfterRetry('\0');
                    task.DataSynced(false);

                    if (!task.isStarted()) {
                        rc = false;
                        break;
                    }

                    // Integer.MIN_VALUE rows or line means no row to position on, so positioning
                    // is skipped and the current record is used as is.
                    if (form.getRowsInPage() > Integer.MIN_VALUE && displayLine > Integer.MIN_VALUE) {
                        // if this is not a tree than the line needs to exist on the record list
                        if (!form.hasTree()) {
                            // step back over lines which no longer exist
                            while (!dv.recExists(displayLine) && displayLine > 0) {
                                displayLine--;
                            }
                        }
                        // Reachable only when the requested line was already negative, because the
                        // loop never goes below 0.
                        if (displayLine < 0) {
                            throw new Exception("in EventsManager.commonHandlerBefore(): invalid line number: "
                                    + displayLine);
                        }
                        // Mode, record id and display line are captured before the move so the
                        // catch block can restore the old position.
                        Record prevRec = dv.getCurrRec();
                        char oldTaskMode = task.getMode();
                        int oldRecId = prevRec.getId();
                        try {
                            oldDisplayLine = form.getDisplayLine();

                            form.setPrevDisplayLine(oldDisplayLine);
                            // May throw RecordOutOfDataViewException, which sends control to the
                            // recovery paths below.
                            form.setCurrRowByDisplayLine(displayLine, true, false);

                            // the previous record no longer exists, so refresh the task and its controls
                            if (prevRec != null && !dv.recExistsById(prevRec.getId())) {
                                // Refreshes with 'T' first and then with 'C'.
                                form.RefreshDisplay('T');
                                form.RefreshDisplay('C');
                            }
                            rec = dv.getCurrRec(); // obtain the current rec (which may have changed)
                        } catch (RecordOutOfDataViewException e) {
                            // A stop flag raised by the failed move means the line is restored and
                            // the event stops; otherwise a tree handles a missing record itself;
                            // anything else is only logged.
                            MgTreeBase mgTree = form.getMgTree();

                            // just need to restore the old display line
                            if (_stopExecution) {
                                // if the task was in modify mode and the old record is no longer in the data view,
                                // restore to the line preceding the old line
                                if (mgTree == null && oldTaskMode == 'C' && oldDisplayLine > 0
                                        && !dv.recExistsById(oldRecId)) {
                                    int prevLine = form.getPrevLine(oldDisplayLine);
                                    form.restoreOldDisplayLine(prevLine);
                                } else {
                                    form.restoreOldDisplayLine(oldDisplayLine);
                                }

                                form.RefreshDisplay('F');

                                // restoreOldDisplayLine() does not set the current control, so park on the last
                                // parked control of the task
                                setStopExecution(false);
                                // The flag is lowered only around this invoke and raised again, so
                                // the caller still sees the event as stopped.
                                ctrl = (MgControl) task.getLastParkedCtrl();

                                if (ctrl != null) {
                                    ctrl.invoke();
                                }
                                setStopExecution(true);
                                return false;
                            }

                            // A missing record in a tree lets the tree handle that line, restores
                            // the old line, refocuses the last parked control and stops
                            // processing.
                            if (e.noRecord() && mgTree != null) {
                                ((MgTree) mgTree).handleNoRecordException(displayLine);

                                // the restoration of the previous line is done here.
                                form.restoreOldDisplayLine(oldDisplayLine);
                                form.RefreshDisplay('F');

                                // invoke the last parked control of the task, so that focus will not stay on the
                                // previous row
                                lastFocusedCtrl = (MgControl) task.getLastParkedCtrl();

                                if (lastFocusedCtrl != null) {
                                    lastFocusedCtrl.invoke();
                                }
                                setStopExecution(true);
                                return false;
                            }
                            // Any other failure is only logged, and prefix continues with rec as
                            // it was read before the move.
                            Logger.getInstance().writeExceptionToLog(e);
                        }
                    }

                    if (rec == null) // a table task must have a current record
                    {
                        // Propagates to the caller instead of returning false.
                        throw new Exception("in EventsManager.commonHandlerBefore(): no current record available !");
                    }

                    // we are going to perform prefix, so open trn if necessary
                    ReturnResult retResult = task.getTaskTransactionManager().checkAndOpenLocalTransaction('P');

                    // A transaction that cannot be opened blocks the record prefix.
                    if (!retResult.getSuccess()) {
                        rc = false;
                        break;
                    }

                    // The counter is raised before the end condition with "B" is checked, so the
                    // check sees the new count.
                    if (!task.isInteractive() && task.getLevel() == 'T') {
                        task.increaseCounter();
                    }
                    // A true end condition ends the task and consumes the event, so the record
                    // never reaches level 'R'.
                    if (task.evalEndCond("B")) {
                        task.endTask(true, false, false);
                        rc = false;
                        break;
                    }
                    // first bring the new rec to the page, then refresh
                    if (form.HasTable())
                        form.bringRecordToPage();
                    // The row is brought into the page before this refresh so that the refresh
                    // shows it.
                    form.RefreshDisplay('C');

                    // A task no longer at level 'T' stops here after the refresh, and the prefix
                    // handlers do not run.
                    if (task.getLevel() != 'T') {
                        rc = false;
                        break;
                    }
                    Logger.getInstance().writeDevToLog("RECORD PREFIX: " + task.queryTaskPath());

                    // new line was just built - verify record suffix is not needed
                    dv.getCurrRec().setForceSaveOrg(false);
                    dv.getCurrRec().setSynced(false);

                    // The original values are saved only after the force-save and synced flags are
                    // cleared.
                    dv.saveOriginal();

                    // perform the record prefix of the parent subform tasks which are still in task level
                    if (task.IsSubForm() && task.getPerformParentRecordPrefix()) {
                        // Walks up through subform parents that are still at level 'T' and runs
                        // each one's record prefix. It stops at the first parent that is not a
                        // subform or is at another level, or when a parent's prefix raises the
                        // stop flag.
                        Task parentTask = task.getParent();
                        do {
                            if (!parentTask.IsSubForm() || parentTask.getLevel() != 'T')
                                break; // we reached the top of the nesting levels hierarchy

                            handleInternalEvent(parentTask, InternalInterface.MG_ACT_REC_PREFIX);
                            parentTask = parentTask.getParent();
                        } while (!getStopExecutionFlag());

                    }

                    // While this flag is set, record prefix events of subform children raised by
                    // computeSubForms are refused by the check near the start of this case.
                    task.setInCommonHandlerBeforeRP(true);
                    // recompute subforms
                    if (task.checkRefreshSubTasks()) {
                        dv.computeSubForms();
                    }
                    task.setInCommonHandlerBeforeRP(false);
                    // Level 'R' marks that record prefix is done, which record suffix and
                    // doTaskLevelRecordSuffix both require.
                    task.setLevel('R');
                    task.enableRecordActions();
                    break;

                case InternalInterface.MG_ACT_REC_SUFFIX:
                    task.ConfirmUpdateNo(false);

                    if (rec == null) {
                        rc = false;
                        break;
                    }

                    // tells if suffix should be executed, no matter if rec is modified
                    boolean forceSuffix = task.checkProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, false);

                    // A record marked for deletion in mode 'D' lets the handlers run at once when
                    // it is modified or suffix is forced, skipping every step below.
                    if ((rec.getModified() || forceSuffix) && rec.getMode() == DataModificationTypes.DELETE
                            && task.getMode() == 'D') {
                        rc = true;
                        break;
                    }

                    // At level 'T' no record prefix has run, so there is no suffix to perform.
                    if (task.getLevel() == 'T') {
                        rc = false;
                        break;
                    }

                    if (task.getLevel() == 'C') {
                        // Direction is set to FORE only while the last parked control's suffix
                        // runs, and both settings are reset before the stop flag is checked.
                        task.setInRecordSuffix(true);
                        task.setDirection(TaskEnums.Direction.FORE);

                        // execute the control suffix of the last parked control
                        handleInternalEvent(task.getLastParkedCtrl(), InternalInterface.MG_ACT_CTRL_SUFFIX);
                        task.setDirection(TaskEnums.Direction.NONE);
                        task.setInRecordSuffix(false);
                        if (_stopExecution) {
                            rc = false;
                            break;
                        }
                    }

                    // Slave tasks get their record suffix before this task's verify handlers, and
                    // a stop raised by them ends this suffix.
                    task.handleEventOnSlaveTasks(InternalInterface.MG_ACT_REC_SUFFIX);

                    if (_stopExecution) {
                        rc = false;
                        break;
                    }
                    Logger.getInstance().writeDevToLog("RECORD SUFFIX: " + task.queryTaskPath());

                    if ((rec.getModified() || forceSuffix) && ctrl != null) {
                        // Verify handlers run only for a modified or forced record, from ctrl up
                        // to frmCtrl.
                        MgControl frmCtrl = ctrl;

                        // if the last focused control is on another form, decide whether to verify up to it
                        if (lastFocusedCtrl != null && frmCtrl.onDiffForm(lastFocusedCtrl)) {

                            // For a last focused control on another form, verification stops short
                            // of it only when it is outside this form's tab order and the form's
                            // first non-subform control comes after it. Otherwise verification
                            // runs up to it.
                            MgControl firstCtrl = ((MgForm) task.getForm()).getFirstNonSubformCtrl();

                            // if lastFocusedCtrl is not a sibling control and its tab order is earlier than the first
                            // control's tab order, don't verify up to it
                            if (firstCtrl != null && ((MgForm) task.getForm()).ctrlTabOrderIdx(lastFocusedCtrl) == -1
                                    && MgControl.CompareTabOrder(firstCtrl, lastFocusedCtrl) > 0)
                                frmCtrl = null;
                            else
                                frmCtrl = lastFocusedCtrl;
                        }

                        // execute its verify logic and continue only if it 'passes'
                        executeVerifyHandlersTillLastCtrl(task, frmCtrl);
                        if (_stopExecution) {
                            rc = false;
                            break;
                        }
                    }
                    task.setCurrVerifyCtrl(null); // no temporary verify control anymore

                    // The task is back at level 'T' before the checks below, so even a false
                    // result leaves the record level.
                    task.setLevel('T');

                    char taskMode = task.getMode();

                    // Enable Select
                    boolean isSelectionTable = task.checkProp(PropInterface.PROP_TYPE_SELECTION, false);

                    // In mode 'E', an unmodified record that is neither forced nor a selection
                    // table ends the suffix without running handlers.
                    if (taskMode == 'E' && !forceSuffix && !rec.getModified() && !isSelectionTable) {
                        rc = false;
                        break;
                    }

                    // With nothing changed, handlers still run only for a record marked for
                    // deletion.
                    if (!rec.getModified() && !forceSuffix && (!isSelectionTable || !task.getInSelect())) {
                        // nothing was changed in the rec
                        if (rec.getMode() != DataModificationTypes.DELETE) {
                            rc = false;
                        }
                        break;
                    }
                    // A modified record outside mode 'D' runs its handlers only when
                    // updateConfirmed agrees.
                    if (taskMode != 'D' && rec.getModified()) {
                        if (!updateConfirmed(task)) {
                            rc = false;
                            break;
                        }
                    }
                    break;

                case InternalInterface.MG_ACT_CTRL_PREFIX:
                    if (handleCtrlPrefix(evt)) // all prefixes are done
                        rc = true;
                    else {
                        // When handleCtrlPrefix does not complete, the control is marked as not
                        // entered and the event is consumed.
                        evt.getControl().setInControl(false);
                        rc = false;
                    }
                    break;

                case InternalInterface.MG_ACT_CTRL_SUFFIX:
                    // Runs only with a control and no stop-execution control; otherwise the event
                    // is consumed.
                    if (ctrl != null && getStopExecutionCtrl() == null) {
                        if (task.getLevel() != 'C') // must not stay on the control
                        {
                            rc = false;
                            break;
                        }
                        if (!ctrl.isSubform()) {

                            // The GUI value is validated unless cancel was raised, the control is
                            // a browser, or the value is null. A failed validation raises the stop
                            // flag.
                            String val = Manager.getCtrlVal(ctrl);
                            // Check if the focus is shifted to the cancel control.
                            boolean invoke = !task.cancelWasRaised();

                            if (invoke && ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_BROWSER && val != null)
                                if (!ctrl.validateAndSetValue(val, true)) {
                                    setStopExecution(true);
                                    rc = false;
                                    break;
                                }
                        }
                        if (!_stopExecution)
                            Manager.cleanMessagePane(task); // must be before Verify that may set its own msg

                        ctrl.setInControl(false);

                        boolean forceRecSuffix = task.checkProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, false);

                        // The verify handler runs when the task is not ending and the form is not
                        // moving in view in mode 'C', or when the record is modified or the suffix
                        // is forced. A failing handler puts the control back into the in-control
                        // state.
                        if (ctrl.HasVerifyHandler()
                                && ((!task.getInEndTask() && ((task.getMode() != 'C') || !(((MgForm) task.getForm()).getIsMovingInView()))) || rec
                                        .getModified() || forceRecSuffix)) {
                            if (!executeVerifyHandler(ctrl)) {
                                ctrl.setInControl(true);
                                rc = false;
                                break;
                            }
                        }

                        // Kept as the temporary verify control until record suffix clears it.
                        task.setCurrVerifyCtrl(ctrl);

                        ctrl.setInControlSuffix(true);

                    } else {
                        rc = false;
                        break;
                    }
                    break;

                case InternalInterface.MG_ACT_CTRL_FOCUS:
                    // Each 2000-range GUI code from here to 2010 hands off to its helper and
                    // always consumes the event.
                    handleFocus(ctrl, displayLine, evt.isProduceClick());
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_CTRL_MOUSEUP:
                    handleMouseUp(ctrl, displayLine, evt.isProduceClick());
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_CTRL_KEYDOWN:
                    handleKeyDown(task, ctrl, evt);
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_TIMER:
                    handleTimer(evt);
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_SELECTION:
                    onActSelection(ctrl, form, evt);
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_RESIZE:
                    handleResize(ctrl, displayLine);
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_ROW_DATA_CURR_PAGE:
                    handleRowDataCurPage(ctrl, displayLine, evt.isSendAll(), evt.getLastFocusedVal());
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_DV_TO_GUI:
                    handleTransferDataToGui(ctrl);
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_ENABLE_EVENTS:
                    handleEnableEvents(evt, true);
                    rc = false;
                    break;
                case InternalInterface.MG_ACT_DISABLE_EVENTS:
                    handleEnableEvents(evt, false);
                    rc = false;
                    break;

                case InternalInterface.MG_ACT_INCREMENTAL_LOCATE:
                    // Only locates, and the handlers still run.
                    locateInQuery(evt.getTask());
                    break;

                case InternalInterface.MG_ACT_MOVE_TO_FIRST_CTRL:
                    // Moves to the first control, and the handlers still run.
                    form.moveToFirstCtrl(false, evt.getIsFormFocus());
                    break;

                case InternalInterface.MG_ACT_FORM_VISIBLE:
                    handleFormVisible(task);
                    rc = false;
                    break;

                case InternalInterface.MG_ACT_DATE_PICKER_OPEN:
                    handleDatePickerOpen(ctrl, displayLine);
                    rc = false;
                    break;

                case InternalInterface.MG_ACT_EDIT_DIALOG_OPEN:
                    handleEditDialogOpen(ctrl, displayLine);
                    rc = false;
                    break;

                default:
                    break;
                }
            } else {
                if (task.locateQuery.Buffer.length() != 0)
                    locateInQuery(task);
            }
        }

        return rc;
    }

    /**
     * Takes the line from the event, or the form's current line when the event carries
     * Integer.MIN_VALUE. Checkbox, list, radio and button controls, tabs without a produced click,
     * and date-picker controls go to simulateSelection; all others go to handleSelection.
     */
    private void onActSelection(MgControl ctrl, MgForm form, RunTimeEvent evt) throws Exception {
        int displayLine;
        boolean simulate;
        displayLine = evt.getDisplayLine();
        if (displayLine == Integer.MIN_VALUE)
            displayLine = form.getDisplayLine();

        if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX
                || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_LIST
                || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO
                || ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON
                || (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_TAB && !evt.isProduceClick())
                || ctrl.shouldUseDatePicker()) {
            simulate = true;
        } else {
            simulate = false;
        }
        if (simulate) {
            simulateSelection(ctrl, evt.getValue(), displayLine, evt.isProduceClick());
        } else {
            handleSelection(ctrl, displayLine, evt.getValue());
        }
    }

    /**
     * Simulate the selection of the default button (if one exists on the form); if none exists this method does nothing
     *
     * @param form
     * @param evt
     */
    private void onActDefaultButton(MgForm form, RunTimeEvent evt) throws Exception {
        // Delegates to onActSelection with the event of the caller, so the default button takes
        // that event's line and value.
        MgControl ctrl;

        ctrl = form.getDefaultButton(true);

        if (ctrl != null) {
            onActSelection(ctrl, form, evt);
        }
    }

    /**
     * move cursor to specified line on a tree
     *
     * @param form
     * @param displayLine
     * @param ctrl
     * @throws Exception
     */
    private void moveToLine(MgForm form, int displayLine, MgControl ctrl) throws Exception {
        // Raises record prefix 1003 for the line through handleEvent, then focuses ctrl when there
        // is one, then selects the row. Tree expand and condense use it to change lines.
        RunTimeEvent rtEvt;
        rtEvt = new RunTimeEvent(ctrl, displayLine);
        rtEvt.setInternal(InternalInterface.MG_ACT_REC_PREFIX);
        handleEvent(rtEvt, false);
        if (ctrl != null) {
            ctrl.invoke();
        }
        form.SelectRow(true);
    }

    /**
     * Builds arguments only when the event has none, and only for internal codes 378 and 379 on a
     * form with a tree. Every other case leaves the list null.
     */
    private void createEventArguments(RunTimeEvent evt) throws Exception {
        if (evt.getArgList() == null) {
            if (evt.getType() == 'I') {
                switch (evt.getInternalCode()) {
                case InternalInterface.MG_ACT_TREE_EXPAND:
                case InternalInterface.MG_ACT_TREE_COLLAPSE:
                    Task task = evt.getTask();
                    MgForm form = (MgForm) task.getForm();
                    if (form.getMgTree() != null) {
                        int line = evt.getDisplayLine();
                        ArgumentsList argsList = new ArgumentsList();
                        if (line == Integer.MIN_VALUE)
                            line = form.getDisplayLine();
                        // A line of Integer.MIN_VALUE falls back to the form's current line before
                        // the tree level is read.
                        int treeLevel = form.getMgTree().getLevel(line);
                        // The level goes through a numeric picture of "3" and then disp2mg, so an
                        // integer such as 2 is passed on in the stored numeric form and not as
                        // display text.
                        PIC picture = new PIC(
                                "3",
                                StorageAttribute_Class.StorageAttribute.NUMERIC,
                                task.getCompIdx());
                        String level = DisplayConvertor.getInstance().disp2mg("" + treeLevel, null, picture,
                                task.getCompIdx(), BlobType.CONTENT_TYPE_UNKNOWN);

                        String treeValue = ((MgControl) form.getTreeCtrl()).getTreeValue(line);
                        boolean isNull = ((MgControl) form.getTreeCtrl()).isTreeNull(line);
                        // Holds a character code, so the null flag of the second argument is '1'
                        // for a null tree value and '0' otherwise.
                        int i = '0';
                        if (isNull) {
                            i = '1';
                        }
                        String attribs = "" + StorageAttribute_Class.StorageAttribute.NUMERIC
                                + StorageAttribute_Class.StorageAttribute.ALPHA;
                        String[] vals = new String[] { level, treeValue };
                        String nulls = "0" + (char) i;
                        // Two parameters: the numeric level, whose null flag is always '0', and
                        // the alphanumeric tree value.
                        argsList.buildListFromParams(2, attribs, vals, nulls);
                        evt.setArgList(argsList);
                    }
                    break;
                default:
                    break;
                }
            } else {
                // For types other than 'I' the type is read and discarded, and no arguments are
                // built.
                evt.getType();
            }
        }
    }

    /**
     * Reads the type only when there are no arguments and discards it, so the event is never
     * changed.
     */
    private void removeEventArguments(RunTimeEvent evt) {
        if (evt.getArgList() == null) {
            evt.getType();
        }
    }

    /*
     * Executes the record suffix of the task if it is in record level. Returns true if the execution was stopped.
     */
    public boolean doTaskLevelRecordSuffix(Task task, RefObject<Boolean> doSuffix) throws Exception {
        // Acts only at level 'R'. It clears doSuffix so the caller does not suffix again, runs
        // record suffix 1004, and returns true when that raised the stop flag. At any other level,
        // doSuffix is left as it was and false is returned.
        boolean shouldReturn = false;

        if (task.getLevel() == 'R') {
            doSuffix.argvalue = false;
            // Execute the suffix for the current tasks record
            handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
            if (getStopExecutionFlag()) {
                shouldReturn = true;
            }
        }

        return shouldReturn;
    }

    /**
     * Does nothing if the stop flag is already set. After record prefix 1003, it moves into the
     * row with 'B' only if the prefix did not stop and a form was given.
     */
    public void doTaskLevelRecordPrefix(Task task, MgForm form, boolean moveInRow) throws Exception {
        if (!getStopExecutionFlag()) {

            handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);

            // If the prefix succeeded, move into the row.
            if (moveInRow && !getStopExecutionFlag() && form != null)
                form.moveInRow(null, 'B');
        }
    }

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
				if (actId != InternalInterface.MG_ACT_NONE) {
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
				case InternalInterface.MG_ACT_CHAR:
				case InternalInterface.MG_ACT_EDT_BEGFLD:
				case InternalInterface.MG_ACT_EDT_ENDFLD:
				case InternalInterface.MG_ACT_CUT:
				case InternalInterface.MG_ACT_EDT_PRVCHAR:
				case InternalInterface.MG_ACT_EDT_NXTCHAR:
				case InternalInterface.MG_ACT_EDT_PRVLINE:
				case InternalInterface.MG_ACT_EDT_NXTLINE:
				case InternalInterface.MG_ACT_EDT_PRVPAGE:
				case InternalInterface.MG_ACT_EDT_NXTPAGE:
				case InternalInterface.MG_ACT_EDT_BEGFORM:
				case InternalInterface.MG_ACT_EDT_ENDFORM:
				case InternalInterface.MG_ACT_EDT_DELCURCH:
				case InternalInterface.MG_ACT_EDT_DELPRVCH:
				case InternalInterface.MG_ACT_EDT_BEGNXTLINE:
				case InternalInterface.MG_ACT_CLIP_COPY:
				case InternalInterface.MG_ACT_CLIP_PASTE:
				case InternalInterface.MG_ACT_EDT_MARKALL:
				case InternalInterface.MG_ACT_BEGIN_DROP:
					// With a form and a parked control: codes 1 and 60 in mode 'E' on a
					// non-modifiable alpha, unicode or numeric control, with property 486 set and
					// no IME parameter, become locate input. All other cases go to the text mask
					// editor. Without a form or parked control, only the wide-mode check below
					// runs.
					if (form != null
							&& task.getLastParkedCtrl() != null)
						if ((intEvtCode == InternalInterface.MG_ACT_CHAR || intEvtCode == InternalInterface.MG_ACT_EDT_DELPRVCH)
								&& task.getMode() == 'E'
								&& !ctrl.isModifiable()
								&& task.checkProp(PropInterface.PROP_TYPE_ALLOW_LOCATE_IN_QUERY, false)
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
							if (intEvtCode == InternalInterface.MG_ACT_BEGIN_DROP) {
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
								handleInternalEvent(task, InternalInterface.MG_ACT_TBL_NXTFLD);
							} else if (ret == TextMaskEditor.EditReturnCode.EDIT_RESTART
									&& ctrl != null) {
								ctrl.resetDisplayToPrevVal();
							}
						}

					if (ctrl != null)
						ctrl.AutoWideModeCheck(intEvtCode);
					break;

				// These codes only run the control's wide-mode check.
				case InternalInterface.MG_ACT_EDT_MARKPRVCH:
				case InternalInterface.MG_ACT_EDT_MARKNXTCH:
				case InternalInterface.MG_ACT_EDT_MARKTOBEG:
				case InternalInterface.MG_ACT_EDT_MARKTOEND:
				case InternalInterface.MG_ACT_EDT_ENDLINE:
					if (ctrl != null)
						ctrl.AutoWideModeCheck(intEvtCode);
					break;

				// Code 13 doesn't end the task itself; it queues a copy retyped to 14, so events
				// already in the queue run first and case 14 then ends the task.
				case InternalInterface.MG_ACT_CLOSE: {
					RunTimeEvent rtEvt = new RunTimeEvent(evt, evt);
					rtEvt.setInternal(InternalInterface.MG_ACT_EXIT);
					addToTail(rtEvt);
					break;
				}

				// Both exit flags are taken from the event; case 28 below always passes false for
				// the error flag.
				case InternalInterface.MG_ACT_EXIT:
					// the main program ends through the first task of the startup MGData
					(task.isMainProg() ? MGDataCollection.getInstance()
							.StartupMgData().getFirstTask() : task).endTask(
							evt.reversibleExit(), false, evt.exitDueToError());
					break;

				// A button raises its own event, built from the control and aimed at the control's
				// event task when it has one. Type 'N' means nothing is queued. For a tab the code
				// queues internal event 34, for a radio it only moves focus, and other control
				// types do nothing.
				case InternalInterface.MG_ACT_BUTTON:
				case InternalInterface.MG_ACT_CTRL_HIT:
					if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON) {
						RunTimeEvent aRtEvt = new RunTimeEvent(ctrl);
						if (ctrl.getRtEvtTask() != null)
							aRtEvt.setTask(ctrl.getRtEvtTask());
						if ('N' != aRtEvt.getType()) {
							if (ctrl.useZoomHandler()) {
								Task taskToEnable = aRtEvt.getTask();
								if (taskToEnable != null)
									taskToEnable.ActionManager().enable(InternalInterface.MG_ACT_ZOOM, true);
							}
							aRtEvt.setArgList(ctrl.getArgList());
							aRtEvt.setPublicName();
							addToTail(aRtEvt);
						}
					} else if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_TAB) {
						addInternalEvent(ctrl, InternalInterface.MG_ACT_ZOOM);
					} else if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO) {
						ctrl.setControlToFocus();
					}
					break;

				// The command is tagged with the first task of the startup MGData, not the event's
				// task, and is executed at once together with pending tasks and commands.
				case InternalInterface.MG_ACT_ACT_CLOSE_APPL: {
					IClientCommand cmd = CommandFactory.createEventCommand(
							MGDataCollection.getInstance().StartupMgData()
									.getFirstTask().getTaskTag(), InternalInterface.MG_ACT_BROWSER_ESC);
					cmdsToServer.add(cmd);
					server.execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
					break;
				}

				// Unlike case 14, this ends the first task of the startup MGData whichever task
				// got the event, and never as an error exit.
				case InternalInterface.MG_ACT_EXIT_SYSTEM:
					MGDataCollection.getInstance().StartupMgData().getFirstTask()
							.endTask(evt.reversibleExit(), false, false);
					break;

				// Proceeds only when the task is already in mode 'M' or property 475 is true.
				// Nested event 1004 runs first, and the mode changes only if it did not stop
				// execution. Example: original mode 'C' with an empty dataview ends in mode 'C',
				// while the original mode is still recorded as 'M'.
				case InternalInterface.MG_ACT_RTO_MODIFY: {
					if (task.getMode() != 'M'
							&& !task.getProp(PropInterface.PROP_TYPE_ALLOW_OPTION).getValueBoolean())
						break;
					task.enableModes();
					char oldMode = task.getOriginalTaskMode();
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
					if (!getStopExecutionFlag()) {
						task.setMode('M');
						if (oldMode != 'C') {
							dv.currRecCompute(true);
							handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
							if (ctrl != null)
								ctrl.invoke();
						} else {
							// Record suffix and control change are suppressed while nested event
							// 295 runs, then re-enabled before the mode is chosen from the current
							// record.
							task.setPreventRecordSuffix(true);
							task.setPreventControlChange(true);
							handleInternalEvent(task, InternalInterface.MG_ACT_RT_REFRESH_VIEW);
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

				case InternalInterface.MG_ACT_RTO_CREATE:
					if (task.getMode() != 'C'
							&& !task.getProp(PropInterface.PROP_TYPE_ALLOW_OPTION).getValueBoolean())
						break;
					gotoCreateMode(task, cmdsToServer);
					break;

				// Mirrors case 30 for mode 'E', with two differences: by Java precedence it is
				// also skipped whenever the task has an MDI frame, and the non-'C' path also
				// refreshes the form display.
				case InternalInterface.MG_ACT_RTO_QUERY: {
					if (task.getMode() != 'E'
							&& !task.getProp(PropInterface.PROP_TYPE_ALLOW_OPTION).getValueBoolean()
							|| task.getHasMDIFrame())
						break;
					task.enableModes();
					char oldMode = task.getOriginalTaskMode();
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
					if (!getStopExecutionFlag()) {
						task.setMode('E');
						if (oldMode != 'C') {
							dv.currRecCompute(true);
							handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
							if (ctrl != null)
								ctrl.invoke();
							form.RefreshDisplay('C');
						} else {
							task.setPreventRecordSuffix(true);
							task.setPreventControlChange(true);
							handleInternalEvent(task, InternalInterface.MG_ACT_RT_REFRESH_VIEW);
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

				case InternalInterface.MG_ACT_CANCEL:
					handleActCancel(evt, task, form, ctrl, rec, true);
					break;

				case InternalInterface.MG_ACT_ZOOM:
					selectProg(ctrl, false);
					break;

				// The event's control is replaced by the last focused control of the task's
				// MGData, so the wide action applies where focus actually is.
				case InternalInterface.MG_ACT_WIDE:
					ctrl = GUIManager.getLastFocusedControl(task.getMGData().GetId());
					if (ctrl != null)
						ctrl.onWide();
					break;

				case InternalInterface.MG_ACT_DELLINE:
					// A true result returns at once; the finally block still pops the event.
					if (handleActionDelline(evt, task, dv, rec, false)) {
						return; // Ignore the event
					}
					break;

				case InternalInterface.MG_ACT_CRELINE:
					// Only sets the flag; the record is added after the switch.
					addRecord = true;
					break;

				case InternalInterface.MG_ACT_SELECT:
					// The in-select flag is cleared in finally even if nested event 1004 throws.
					// The task then ends through event 14 unless execution was stopped.
					if (task.checkProp(PropInterface.PROP_TYPE_SELECTION, false)) {
						try {
							task.setInSelect(true);
							handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
						} finally {
							task.setInSelect(false);
						}
						if (!_stopExecution)
							handleInternalEvent(task, InternalInterface.MG_ACT_EXIT);
					}
					break;

				// Cases 62 and 63 step through the row with STEP flow, then reset flow and
				// direction to NONE, not to their earlier values.
				case InternalInterface.MG_ACT_TBL_PRVFLD:
					if (form != null) {
						task.setFlowMode(TaskEnums.Flow.STEP);
						task.setDirection(TaskEnums.Direction.BACK);
						form.moveInRow(null, 'P');
						task.setFlowMode(TaskEnums.Flow.NONE);
						task.setDirection(TaskEnums.Direction.NONE);
					}
					break;

				case InternalInterface.MG_ACT_TBL_NXTFLD:
					if (form != null) {
						task.setFlowMode(TaskEnums.Flow.STEP);
						task.setDirection(TaskEnums.Direction.FORE);
						form.moveInRow(null, 'N');
						task.setFlowMode(TaskEnums.Flow.NONE);
						task.setDirection(TaskEnums.Direction.NONE);
					}
					break;

				case InternalInterface.MG_ACT_TBL_PRVLINE:
					if (form != null) {
						form.moveInView('R', 'P');
					}
					break;

				case InternalInterface.MG_ACT_TBL_NXTLINE:
					if (form != null) {
						form.moveInView('R', 'N');
					}
					break;

				case InternalInterface.MG_ACT_TBL_PRVPAGE:
					if (form != null)
						form.moveInView('P', 'P');
					break;

				case InternalInterface.MG_ACT_TBL_NXTPAGE:
					if (form != null)
						form.moveInView('P', 'N');
					break;

				// Unlike 62 and 63, cases 68 and 69 save and restore the task's own flow and
				// direction around the move.
				case InternalInterface.MG_ACT_TBL_BEGLINE:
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

				case InternalInterface.MG_ACT_TBL_ENDLINE:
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

				case InternalInterface.MG_ACT_TBL_BEGPAGE:
					if (form != null)
						form.moveInView('P', 'B');
					break;

				case InternalInterface.MG_ACT_TBL_ENDPAGE:
					if (form != null)
						form.moveInView('P', 'E');
					break;

				case InternalInterface.MG_ACT_TBL_BEGTBL:
					if (form != null)
						form.moveInView('T', 'B');
					break;

				case InternalInterface.MG_ACT_TBL_ENDTBL:
					if (form != null)
						form.moveInView('T', 'E');
					break;

				case InternalInterface.MG_ACT_TAB_NEXT:
					if (form != null)
						form.changeTabSelection(ctrl, 'N');
					break;

				// Nested event 63 runs even when the form is null.
				case InternalInterface.MG_ACT_RT_COPYFLD:
					if (form != null) {
						form.ditto();
						MgControl table = (MgControl) form.getTableCtrl();
						if (table != null)
							Commands.addAsync(GuiEnums.CommandType.REFRESH_TABLE,
									table, 0, false);
					}
					handleInternalEvent(task, InternalInterface.MG_ACT_TBL_NXTFLD);
					break;

				// The help value is parsed as an integer index into the task's help items, so a
				// non-numeric value throws NumberFormatException. Only URL helps are shown: the
				// text is translated through the environment parameters table and opened
				// application-modal when the top-most form's window is modal.
				case InternalInterface.MG_ACT_HELP: {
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
						case HLP_TYP_URL: {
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
				case InternalInterface.MG_ACT_RTO_SEARCH:
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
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
						handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
						if (ctrl != null)
							ctrl.invoke();
					}
					break;

				// Redisplays and selects the parked control's field when there is one;
				// handleCtrlModify runs in every case.
				case InternalInterface.MG_ACT_EDT_UNDO:
					if (task.getLastParkedCtrl() != null) {
						Field fld = (Field) task.getLastParkedCtrl().getField();
						if (fld != null) {
							fld.updateDisplay();
							Manager.setSelect(task.getLastParkedCtrl());
						}
					}
					handleCtrlModify(ctrl, intEvtCode);
					break;

				case InternalInterface.MG_ACT_OK:
				case InternalInterface.MG_ACT_TREE_RENAME_RT_EXIT:
					TreeControlExitEditing(task, ctrl);
					break;

				case InternalInterface.MG_ACT_RT_EDT_NULL:
					if (_currField != null && _currField.NullAllowed()) {
						_currField.setValueAndStartRecompute(
								_currField.getMagicDefaultValue(), true, true, true, false);
						_currField.updateDisplay();
						MgControl table = (MgControl) form.getTableCtrl();
						if (table != null)
							Commands.addAsync(GuiEnums.CommandType.REFRESH_TABLE, table, 0, false);
						handleInternalEvent(task, InternalInterface.MG_ACT_TBL_NXTFLD);
					}
					break;

				case InternalInterface.MG_ACT_CHANGE_FONT:
					ctrl.changeFont();
					break;

				case InternalInterface.MG_ACT_CHANGE_COLOR:
					ctrl.changeColor();
					break;

				case InternalInterface.MG_ACT_INDENT:
					ctrl.setIndent();
					break;

				case InternalInterface.MG_ACT_BULLET:
					ctrl.setBullet();
					break;

				// The same close-children step also starts case 555.
				case InternalInterface.MG_ACT_HIT:
					if (ClientManager.getInstance().getEnvironment()
							.CloseTasksOnParentActivate())
						CloseAllChildProgs((Task) task.getTopMostForm().getTask(),
								null, false);
					break;

				case InternalInterface.MG_ACT_UNINDENT:
					ctrl.setUnindent();
					break;

				case InternalInterface.MG_ACT_ALIGN_LEFT:
					ctrl.setAlignment(GuiEnums.AlignmentTypeHori.LEFT);
					break;

				case InternalInterface.MG_ACT_ALIGN_RIGHT:
					ctrl.setAlignment(GuiEnums.AlignmentTypeHori.RIGHT);
					break;

				case InternalInterface.MG_ACT_CENTER:
					ctrl.setAlignment(GuiEnums.AlignmentTypeHori.CENTER);
					break;

				// The last focused task and control are captured before the exit event, since
				// nested events may change focus. Order: exit the focused control, run the nested
				// record suffix, then event 1004 unless level is 'T'. The sort command then sends
				// direction, dit index, field id and current record id. The top record and display
				// line are reset to 0.
				case InternalInterface.MG_ACT_COL_SORT:
					if (ctrl.getField() != null) {
						Task lastFocusedTask = ClientManager.getInstance()
								.getLastFocusedTask();
						MgControl focusedCtrl = GUIManager
								.getLastFocusedControl(GUIManager.LastFocusMgdID());
						if (focusedCtrl != null)
							handleInternalEvent(focusedCtrl, InternalInterface.MG_ACT_CTRL_SUFFIX);
						if (!getStopExecutionFlag())
							task.executeNestedRS(lastFocusedTask);
						if (!getStopExecutionFlag() && task.getLevel() != 'T')
							handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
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
								handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
								if (!getStopExecutionFlag()
										&& !task.getPreventControlChange())
									lastFocusedTask.executeNestedRS(task);
								if (!getStopExecutionFlag() && focusedCtrl != null)
									focusedCtrl.invoke();
							} else {
								handleInternalEvent(task, InternalInterface.MG_ACT_TBL_BEGLINE);
							}
							_isSorting = false;
						}
					}
					break;

				case InternalInterface.MG_ACT_TAB_PREV:
					if (form != null)
						form.changeTabSelection(ctrl, 'P');
					break;

				case InternalInterface.MG_ACT_RT_REFRESH_RECORD:
				case InternalInterface.MG_ACT_RT_REFRESH_SCREEN:
				case InternalInterface.MG_ACT_RT_REFRESH_VIEW:
					handleRefreshEvents(evt);
					break;

				// Table, label, image and tree controls are skipped. Others queue internal event
				// 42 if it is enabled, else 34 if that is enabled, else nothing.
				case InternalInterface.MG_ACT_WEB_ON_DBLICK: {
					GuiEnums.ControlType ctrlType = ctrl.getType();
					int putAction = InternalInterface.MG_ACT_NONE;
					if (ctrlType != GuiEnums.ControlType.CTRL_TYPE_TABLE
							&& ctrlType != GuiEnums.ControlType.CTRL_TYPE_LABEL
							&& ctrlType != GuiEnums.ControlType.CTRL_TYPE_IMAGE
							&& ctrlType != GuiEnums.ControlType.CTRL_TYPE_TREE) {
						if (ctrl.getTask().ActionManager().isEnabled(InternalInterface.MG_ACT_SELECT))
							putAction = InternalInterface.MG_ACT_SELECT;
						else if (ctrl.getTask().ActionManager().isEnabled(InternalInterface.MG_ACT_ZOOM))
							putAction = InternalInterface.MG_ACT_ZOOM;
						if (putAction != InternalInterface.MG_ACT_NONE)
							addInternalEvent(ctrl, putAction);
					}
					break;
				}

				// Code 378 expands and 379 collapses; a GUI-triggered event gives its own display
				// line, otherwise the form's current line is used.
				case InternalInterface.MG_ACT_TREE_EXPAND:
				case InternalInterface.MG_ACT_TREE_COLLAPSE:
					if (form != null && form.getMgTree() != null) {
						boolean isGuiTriggeredEvent = evt.isGuiTriggeredEvent();
						boolean expand;
						if (evt.getInternalCode() == InternalInterface.MG_ACT_TREE_EXPAND)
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
				case InternalInterface.MG_ACT_TREE_CRE_SON:
					if (form != null && form.getMgTree() != null)
						addRecord = true;
					break;

				// Acts as a toggle: if the tree's temporary editor is shown, editing ends;
				// otherwise a modifiable tree shows the editor on the current display line. The
				// form is used without a null check.
				case InternalInterface.MG_ACT_TREE_RENAME_RT: {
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

				case InternalInterface.MG_ACT_TREE_MOVETO_PARENT:
					if (form != null)
						form.moveInView('E', 'A');
					break;

				case InternalInterface.MG_ACT_TREE_MOVETO_FIRSTCHILD:
					if (form != null) {
						doExpandCollapse(task, true, form.getDisplayLine());
						form.moveInView('E', 'F');
					}
					break;

				case InternalInterface.MG_ACT_TREE_MOVETO_PREVSIBLING:
					if (form != null)
						form.moveInView('E', 'V');
					break;

				case InternalInterface.MG_ACT_TREE_MOVETO_NEXTSIBLING:
					if (form != null)
						form.moveInView('E', 'X');
					break;

				case InternalInterface.MG_ACT_ROLLBACK:
					task.getTaskService().beforeRollback(task);
					handleRollbackAction(task, cmdsToServer,
							RollbackEventCommand.RollbackType.ROLLBACK);
					break;

				case InternalInterface.MG_ACT_RT_QUIT:
					handleInternalEvent(task, InternalInterface.MG_ACT_RT_QUIT);
					break;

				// Sent through the commands processor looked up for the task, not the local server
				// variable.
				case InternalInterface.MG_ACT_SERVER_TERMINATION: {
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
				case InternalInterface.MG_ACT_SUBFORM_REFRESH:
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
												.getProp(PropInterface.PROP_TYPE_SUBFORM_TYPE).getValueInt()) != GuiEnums.SubformType.CTRL_SUBFORM_NONE)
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

				case InternalInterface.MG_ACT_DEFAULT_BUTTON:
					onActDefaultButton(form, evt);
					break;

				case InternalInterface.MG_ACT_SUBFORM_OPEN:
					openSubform(task, evt.getControl());
					break;

				case InternalInterface.MG_ACT_COL_CLICK:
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
							aRtEvt.setInternal(InternalInterface.MG_ACT_COL_SORT);
							ClientManager.getInstance().EventsManager().addToTail(aRtEvt);
						}
					}
					break;

				case InternalInterface.MG_ACT_PRESS:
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
				case InternalInterface.MG_ACT_HANDLE_RETURN_KEY_PRESSED: {
					handleInternalEvent(ctrl, InternalInterface.MG_ACT_CTRL_SUFFIX);
					boolean isSelectEnabled = task.ActionManager().isEnabled(InternalInterface.MG_ACT_SELECT);
					// the select action is enabled only for the time of this event
					if (!isSelectEnabled)
						task.ActionManager().enable(InternalInterface.MG_ACT_SELECT, true);
					RunTimeEvent rtEvent = new RunTimeEvent(ctrl, 0);
					rtEvent.setInternal(InternalInterface.MG_ACT_SELECT);
					handleEvent(rtEvent, false);
					if (!isSelectEnabled)
						task.ActionManager().enable(InternalInterface.MG_ACT_SELECT, false);
					handleInternalEvent(ctrl, InternalInterface.MG_ACT_CTRL_PREFIX);
					break;
				}

				case InternalInterface.MG_ACT_TOGGLE_INSERT:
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
								handleInternalEvent(task.getLastParkedCtrl(), InternalInterface.MG_ACT_CTRL_SUFFIX);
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
								if (!task.checkProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, false)) {
									// Set task level to top, since the task is
									// leaving Create mode
									task.setLevel('T');
									// Without property 206 no record is added: the task goes to
									// level 'T', runs 1003 and returns to the first control in the
									// row. With it, doSuffix is cleared and 1004 runs instead.
									handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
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

								handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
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
										if (intEvtCode == InternalInterface.MG_ACT_TREE_CRE_SON) {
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
						if (topMostFramForm.getTask().checkProp(PropInterface.PROP_TYPE_CLOSE_TASKS_BY_MDI_MENU, false)) {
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
								handleInternalEvent(creatorTask, InternalInterface.MG_ACT_EXIT);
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

	// ******************************************************************************
	// Open a subform by sending a subform-open command to the server.
	// ******************************************************************************
	private void openSubform(Task task, MgControl subformControl) throws Exception {
		task.getTaskService().removeRecomputes(task, null);

		// The subform is identified to the server by its control's dit index, together with the
		// owning task's tag.
		IClientCommand cmd = CommandFactory.createSubformOpenCommand(task.getTaskTag(), subformControl.getDitIdx());
		task.getMGData().getCmdsToServer().add(cmd);
		// TASKS_AND_COMMANDS sends the queued command table, including the command just added, in
		// one round trip.
		task.getCommandsProcessor().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
	}

	private static void handleRollbackAction(Task task, CommandsTable cmdsToServer, RollbackEventCommand.RollbackType rollbackType) throws Exception {
		CommandsProcessorBase server = task.getCommandsProcessor();
		// The static rollback indicator is true only while the rollback command travels to the
		// server. It is cleared right after execute returns.
		ClientRefreshCommand.clientIsInRollbackCommand = true;
		// The rollback targets the owner transaction task's tag, which can differ from the task
		// that raised the cancel.
		IClientCommand cmd = CommandFactory.createRollbackEventCommand(task.getTaskService().getOwnerTransactionTask(task).getTaskTag(), rollbackType);
		cmdsToServer.add(cmd);
		server.execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
		ClientRefreshCommand.clientIsInRollbackCommand = false;
	}

	private void handleActCancel(RunTimeEvent evt, Task task, MgForm form, MgControl ctrl, Record rec, boolean isMG_ACT_CANCEL) throws Exception {
		// The in-cancel flag stops re-entry, so a nested cancel raised while this one runs returns
		// at once without doing anything.
		if (!task.getInHandleActCancel()) {
			task.setInHandleActCancel(true);

			// In mode 'E', or when the record is already updated, no edit is cancelled. The task
			// drops to level 'T' and, unless quitting, fires 1003 and moves backward in the row to
			// stay put.
			if (task.getMode() == 'E' || rec.getUpdated()) {
				task.setLevel('T');

				// get the focused control which is parked.

				MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();
				// The parked control may belong to another task's form, so that task's level is
				// reset as well.
				if (lastParkedCtrl != null)
					lastParkedCtrl.getForm().getTask().setLevel('T');

				if (!evt.isQuit()) {
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
					task.setCurrVerifyCtrl(null);

					// stay on the same control/line
					((MgForm) task.getForm()).moveInRow(null, 'B'); // BACKWARD
				}
			} else {
				// Confirmation is asked only for the cancel action, only when the record or the
				// parked control was modified, and only when property 205 is true (default false).
				// If declined, the in-cancel flag is cleared before the early return so later
				// cancels are not blocked.
				if (isMG_ACT_CANCEL && (rec.getModified() || (task.getLastParkedCtrl() != null && task.getLastParkedCtrl().getModifiedByUser())) && task.checkProp(PropInterface.PROP_TYPE_CONFIRM_CANCEL, false)) {
					if (!GUIManager.Instance().confirm((MgForm) task.getForm(), MsgInterface.CONFIRM_STR_CANCEL)) {
						task.setInHandleActCancel(false);
						return;
					}
				}

				// The mode is captured before any rollback, because handleCancelEdit needs it to
				// restore a synced inserted record.
				DataModificationTypes oldRecMode = rec.getMode();

				// Rollback happens only for the cancel action, with a transaction on level 'P',
				// and only when the event requests rollback on cancel. The server rollback runs
				// first, then the local one.
				if (isMG_ACT_CANCEL && task.isTransactionOnLevel('P') && evt.RollbackInCancel()) {
					handleRollbackAction(task, task.getMGData().getCmdsToServer(), RollbackEventCommand.RollbackType.CANCEL);
					task.getTaskService().handleRollbackLocalTransactionForCancelAction(task);
				}

				handleCancelEdit(evt, task, form, rec, oldRecMode);
			}

			// Both branches end by firing 14 on the control when the event is a quit.
			if (evt.isQuit()) {
				handleInternalEvent(ctrl, InternalInterface.MG_ACT_EXIT);
			}

			task.setInHandleActCancel(false);
		}
	}

	private static void handleCancelEdit(RunTimeEvent evt, Task task, MgForm form, Record rec, DataModificationTypes oldRecMode) throws Exception {
		// A record that is synced and was in INSERT mode gets that mode back. Any other record
		// keeps whatever mode it has now.
		if (rec.getSynced() && oldRecMode == DataModificationTypes.INSERT) { // a synced record that was inserted keeps its
																				// insert mode
			rec.setMode(oldRecMode);
		}

		// With no form there is no parked control to reset and no edit to cancel, so only the
		// record mode is handled.
		if (form != null) {
			if (task.getLastParkedCtrl() != null)
				task.getLastParkedCtrl().resetPrevVal();
			form.cancelEdit(true, evt.isQuit());
		}
	}

	// Handles the delete-line action on the given record. Returns true when the delete was cancelled or stopped.
	private boolean handleActionDelline(RunTimeEvent evt, Task task, DataView dv, Record rec, boolean nonInteractiveDelete) throws Exception {
		// Property 203 defaults to true. When it is false, nothing happens and false is returned.
		if (task.checkProp(PropInterface.PROP_TYPE_ALLOW_DELETE, true)) {
			// before the record is deleted, the exit event of the parked control is handled.
			MgControl lastParkedCtrl = (MgControl) task.getLastParkedCtrl();
			if (lastParkedCtrl != null) {
				// The parked control's 1006 runs before anything else. If it raises the stop flag,
				// the delete is skipped and false is returned.
				handleInternalEvent(lastParkedCtrl, InternalInterface.MG_ACT_CTRL_SUFFIX);
			}

			// continue only if the execution was not stopped.
			if (!getStopExecutionFlag()) {
				boolean skipConfirmDialog = nonInteractiveDelete;

				// check if property of confirm for delete exist and approve it.
				if (!skipConfirmDialog) {
					// A dialog appears when the task demands delete confirmation or property 204
					// is true. Declining fires 1005 on the parked control and reports the delete
					// as cancelled.
					if (task.mustConfirmInDeleteMode() || task.checkProp(PropInterface.PROP_TYPE_CONFIRM_UPDATE, false)) {
						boolean confirmed = GUIManager.Instance().confirm((MgForm) task.getForm(), MsgInterface.CONFIRM_STR_DELETE);
						if (!confirmed) {
							if (lastParkedCtrl != null) {
								handleInternalEvent(lastParkedCtrl, InternalInterface.MG_ACT_CTRL_PREFIX);
							}
							return true;
						}
					}
				}

				// The old mode is kept so the record can be restored if a handler stops the
				// delete.
				DataModificationTypes oldRecMode = rec.getMode();
				rec.clearMode();
				rec.setMode(DataModificationTypes.DELETE);

				// remove insert record from new records
				if (oldRecMode == DataModificationTypes.INSERT) {
					// An inserted record that is being deleted has nothing to send to the server.
					rec.setSendToServer(false);
				}

				// if the modify handling stops the execution, the delete is cancelled.
				if (rec.getModified() || task.checkProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, false)) {
					task.setMode('M');

					handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);

					if (_stopExecution) {
						// add record to modified list, so it can be restored
						if (!rec.getSendToServer()) {
							// The current record is put back on the modified list and marked for
							// sending, so the restored state is sent again. The stop flag is
							// lowered so 1003 runs, then raised again for the caller.
							dv.addCurrToModified();
							rec.setSendToServer(true);
						}

						rec.clearMode();
						rec.setMode(oldRecMode);
						setStopExecution(false);
						handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
						setStopExecution(true);

						return true;
					}
				}

				// before deleting the current row,set the mode for Delete event handling and execute the delete event
				rec.setInDeleteProcess(true);
				task.setMode('D');

				handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);

				rec.setInDeleteProcess(false);

				// if the delete event stop the execution we should restore the record. (as in CancelEdit)
				if (_stopExecution) {
					// add record to modified list, so it can be restored
					if (!rec.getSendToServer()) {
						dv.addCurrToModified();
						rec.setSendToServer(true);
					}

					rec.clearMode();
					rec.setMode(oldRecMode);
					setStopExecution(false);
					// Return the task to its original mode
					task.setMode('M');
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
					setStopExecution(true);

					return true;
				}

				// if and insert to delete so first clear mode
				if (oldRecMode == DataModificationTypes.INSERT) {
					rec.clearMode();
					rec.setMode(oldRecMode);
				}

				// delCurrRec works on the current record. The target record is made current for
				// the deletion, and the finally block restores the earlier current record even if
				// deletion throws.
				Record newCurrRec = dv.getCurrRec();

				try {
					// if the record is not the current record then make it the current.
					if (rec != newCurrRec) {
						dv.setCurrRec(rec.getId(), false);
					}

					// if the task is aborting, then dont call the delete record.
					if (!task.isAborting()) {
						delCurrRec(task, false);
					}
				} finally // make the previous record current.
				{
					if (rec != newCurrRec) {
						dv.setCurrRec(newCurrRec.getId(), false);

						// Once only one record remains after the delete, the task is put into mode
						// 'C'.
						if (dv.getSize() == 1) {
							task.setMode('C');
						}
					}

					// A non-interactive delete always leaves the task in mode 'D'.
					if (nonInteractiveDelete) {
						task.setMode('D');
					}
				}
			}
		}

		// False means the delete went ahead, or was skipped because property 203 was false or 1006
		// raised the stop flag.
		return false;
	}

	/****************************************************************************************************/
	/**
	 * Exit editing on Tree Control
	 * 
	 * @param task
	 * @param ctrl
	 * @throws Exception
	 */
	private void TreeControlExitEditing(Task task, MgControl ctrl) throws Exception {
		// Only tree controls are handled. The value shown in the GUI is validated and written back
		// before editing is disabled.
		if (ctrl != null && ctrl.isTreeControl()) {
			Logger.getInstance().writeDevToLog("MG_ACT_TREE_RENAME_RT_EXIT");
			// Set control value
			String val = Manager.getCtrlVal(ctrl);
			// Set control field value or name by attr
			ctrl.validateAndSetValue(val, true);

			// Disable Editing action of editor
			ctrl.enableTreeEditingAction(false);

			// Set focus on control
			if (ctrl == task.getLastParkedCtrl()) {
				// Focus returns only when this control is the task's last parked control.
				Manager.setFocus(ctrl, 0);
			}
			// Reset tmp editor state
			ctrl.setTmpEditorIsShow(false);
		}
	}

	private void locateInQuery(Task task) throws Exception {
		MgForm form = (MgForm) task.getForm();
		DataView dv = (DataView) task.DataView();
		task.getCommandsProcessor();
		IClientCommand cmd;

		// get the control used for incremental locate from the task (it was set when the incremental locate string was
		// created)
		MgControl ctrl = task.locateQuery.Ctrl;

		// If there is a locate query for the task...
		if (!ClientManager.getInstance().InIncrementalLocate() && task.locateQuery.Buffer.length() != 0) {
			// turn on indicator that make sure there is only one incremental locate operation in progress
			ClientManager.getInstance().SetInIncrementalLocate(true);

			handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
			if (!task.isAborting()) {
				if (!getStopExecutionFlag()) {
					// Send locate query to the server.
					cmd = CommandFactory.createLocateQueryCommand(task.getTaskTag(), ctrl.getDitIdx(), task.locateQuery.Buffer.toString(), task.locateQuery.ServerReset(),
							ctrl.getField().getId());

					// The cache is cleared before execute so the records come from the new locate
					// result.
					task.getTaskCache().clearCache(); // clear client cache and the one that maintained by the server
					task.getDataviewManager().execute(cmd);

					// Move to top in grid
					dv.setTopRecIdx(0);
					// The view returns to the top, and the display line is set from the current
					// record index returned by the server.
					form.restoreOldDisplayLine(form.recordIdx2DisplayLine(dv.getCurrRecIdx()));

					if (!form.isScreenMode() && form.HasTable()) {
						Commands.addAsync(GuiEnums.CommandType.UPDATE_TMP_EDITOR_INDEX, form.getTableCtrl());
					}

					// The reset flags and the locate string are cleared only after the query is
					// sent, so the next keystroke starts a new buffer.
					task.locateQuery.ServerReset(false);
					task.locateQuery.InitServerReset(false);

					task.locateQuery.ClearIncLocateString();

					handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);

					// if control is current then set its value, select next
					if (ctrl.invoke()) {
						PIC pic = ctrl.getPIC();
						// select the next character after the one specified in the incremental locate
						int newPos = task.locateQuery.Offset();
						// calculate the position in the pic, skipping mask characters
						for (int i = 0; i < newPos; i++) {
							if (pic.picIsMask(i)) {
								newPos++;
							}
						}
						Manager.setSelection(ctrl, newPos, newPos, newPos);

					} else // the control cannot be entered
					{
						// move to next control
						if (!form.moveInRow(ctrl, 'N')) // FORWARD
						{
							// When no control ahead in the row can take focus, the non-parkable
							// case is handled.
							handleNonParkableControls(task);
						}
					}
				}
			}

			// turn off indicator that make sure there is only one incremental locate operation in progress
			ClientManager.getInstance().SetInIncrementalLocate(false);
		}
	}

	private void addLocateCharacter(RunTimeEvent evt) throws Exception {
		Task task = evt.getTask();

		// Internal code 1 appends a character. Any other code records a backspace.
		if (evt.getInternalCode() == InternalInterface.MG_ACT_CHAR) {
			PIC pic = evt.getControl().getPIC();

			// Example: offset 2 and buffer "ab" give pos 4. That position must be below the mask
			// size for a character to be added.
			int pos = task.locateQuery.Offset() + task.locateQuery.Buffer.length();

			// we add a character only if the pos is smaller than the length of the pic mask
			if (pos < pic.getMaskSize()) {
				char locateChar = evt.getValue().charAt(0);
				locateChar = pic.validateChar(locateChar, pos);

				// validateChar returns 0 for a character the picture rejects, and such a character
				// is dropped.
				if (locateChar != 0) {
					task.locateQuery.Buffer.append(locateChar);
				}
			}
		} else {
			task.locateQuery.IncLocateStringAddBackspace();
		}
	}

	private void handleRefreshEvents(RunTimeEvent evt) throws Exception {
		Task task = evt.getTask();
		MgForm form = (MgForm) task.getForm();
		DataView dv = (DataView) task.DataView();
		int intEvtCode = evt.getInternalCode();
		IClientCommand cmd;

		// For a form with a tree, 294 is always handled as 295.
		if (form.hasTree() && intEvtCode == InternalInterface.MG_ACT_RT_REFRESH_SCREEN)
			intEvtCode = InternalInterface.MG_ACT_RT_REFRESH_VIEW;

		// Client Refresh (295) of a task in Create mode is meaningless, so we use it for the scroll of a task in
		// Create mode
		if ((intEvtCode == InternalInterface.MG_ACT_RT_REFRESH_VIEW) && (task.getMode() == 'C') && !task.checkProp(PropInterface.PROP_TYPE_ALLOW_MODIFY, true)) {
			// A 295 refresh in mode 'C' with property 201 false fires 14 instead of contacting the
			// server.
			handleInternalEvent(task, InternalInterface.MG_ACT_EXIT);
		} else {
			task.executeNestedRS(ClientManager.getInstance().getLastFocusedTask());

			// perform the before update event in case of refresh
			if (!getStopExecutionFlag())
				handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);

			if (!getStopExecutionFlag() && !task.getInEndTask() && !task.isAborting()) {
				// Three commands are possible. The internal refresh sends the row only when asked.
				// The real refresh carries the event's argument list. The 294 case becomes a
				// screen refresh keyed by a record id.
				if (intEvtCode != InternalInterface.MG_ACT_RT_REFRESH_SCREEN) { // Generate command for all refresh events, except
										 // this one which is sent as a screen refresh
					int currentRow = 0;

					if (!evt.getRefreshType()) {
						if (evt.rtViewRefreshUseCurrentRow() && task.isInteractive()) {
							currentRow = form.getCurrRecPosInForm();
						}
						cmd = CommandFactory.createInternalRefreshCommand(task.getTaskTag(), intEvtCode, dv.getCurrentRecId(), currentRow);
					} else {
						// create the command to the server with the new arguments to send.
						if (task.isInteractive()) {
							currentRow = form.getCurrRecPosInForm();
						}

						cmd = CommandFactory.createRealRefreshCommand(task.getTaskTag(), intEvtCode, currentRow, evt.getArgList(), dv.getCurrentRecId());
					}
				} else {
					int id;

					// With no form the id is 0. In screen mode it is the current record's id,
					// otherwise the id of the top displayed record.
					if (task.getForm() == null) {
						id = 0;
					} else {
						if (task.getForm().isScreenMode()) {
							id = ((Record) task.DataView().getCurrRec()).getId();
						} else {
							id = ((Record) task.DataView().getRecByIdx(task.DataView().getTopRecIdx())).getId();
						}
					}
					cmd = CommandFactory.createScreenRefreshCommand(task.getTaskTag(), id, dv.getCurrentRecId());
				}

				// The 294 screen refresh keeps the cache. Every other refresh clears it before
				// execute.
				if (intEvtCode != InternalInterface.MG_ACT_RT_REFRESH_SCREEN) // Clear cache for every refresh except this
									   // refresh
					task.getTaskCache().clearCache(); // clear client cache and the one maintained by the server

				task.getDataviewManager().execute(cmd);

				// The checks are repeated because executing the command can stop execution, end
				// the task or abort it.
				if (!getStopExecutionFlag() && !task.getInEndTask() && !task.isAborting()) {
					// set the dataview top record
					if (intEvtCode == InternalInterface.MG_ACT_RT_REFRESH_VIEW &&
						!form.isScreenMode()) {
						dv.setTopRecIdx(0);
						if (form.HasTable()) // either line mode or grid mode
						{
							form.restoreOldDisplayLine(form.recordIdx2DisplayLine(dv.getCurrRecIdx()));
						}
					}

					// calculate expressions after the client has refreshed
					if (intEvtCode == InternalInterface.MG_ACT_RT_REFRESH_RECORD && task.getMode() != 'E' && !task.getAfterRetry()) {
						if (task.getMode() == 'C') {
							task.setMode('M');
							// When we are in create, we need to take care that the current record will have an old value.
							((Record) task.DataView().getCurrRec()).setOldRec();
						}

						dv.currRecCompute(true);
					} else if (intEvtCode == InternalInterface.MG_ACT_RT_REFRESH_SCREEN && task.getMode() != 'E' && !task.getAfterRetry()) {
						dv.currRecCompute(true);
					}

					// the after update is needed even after a recursive refresh, since expressions are computed
					// right after this point.
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);

					if (!getStopExecutionFlag() && !task.getPreventControlChange()) {
						 /*if the operation was performed on a task which is not the last focused one but is in its path,
						 the last focused task should not get the focus here, since it would change the focused task.
						 */
						if (task != ClientManager.getInstance().getLastFocusedTask() && task.pathContains(ClientManager.getInstance().getLastFocusedTask())) {
							handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);
						} else {
							handleInternalEvent(task, InternalInterface.MG_ACT_TBL_BEGLINE);
						}
					}
				}
			}
		}
	}

	private void gotoCreateMode(Task task, CommandsTable cmds) throws Exception {
		task.enableModes();

		task.executeNestedRS(ClientManager.getInstance().getLastFocusedTask());

		// perform the before update event in case of go mode.
		if (!getStopExecutionFlag())
			handleInternalEvent(task, InternalInterface.MG_ACT_REC_SUFFIX);

		// The event command is sent only when neither the nested run nor 1004 raised the stop
		// flag. Otherwise the task stays in its current mode.
		if (!getStopExecutionFlag()) {
			// Send command to the server
			IClientCommand cmd = CommandFactory.createEventCommand(task.getTaskTag(), InternalInterface.MG_ACT_RTO_CREATE);
			task.getDataviewManager().execute(cmd);

			// the after update is executed here without checking if the server needs to execute it
			if (task.getLevel() == 'T')
				handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);

			task.moveToFirstCtrl(true);

			task.setCreateDeleteActsEnableState();

			task.setOriginalTaskMode('C');
		}
	}


	/****************************************************************************************************/
	/**
	 * Expand or collapse a node in the tree
	 * 
	 * @param task
	 * @param expand
	 * @param line
	 * @throws Exception
	 */
	private void doExpandCollapse(Task task, boolean expand, int line) throws Exception {
		MgTreeBase mgTree = task.getForm().getMgTree();
		if (mgTree != null) {
			// if the node expand it is necessary to retrieve children from server except in case it was already retrieved
			// if the node collapse then we do not expect to retrieve anything so only set its attribute
			if (expand && !mgTree.isChildrenRetrieved(line)) {
				mgTree.setChildrenRetrieved(line, true);
				mgTree.setNodeInExpand(line);
				mgTree.deleteChildren(line);

				String path = ((MgTree) mgTree).getPath(line);
				String values = ((MgTree) mgTree).getParentsValues(line);
				String treeIsNulls = ((MgTree) mgTree).getNulls(line);

				// retrieve the children from the server
				IClientCommand cmd = CommandFactory.createExpandCommand(task.getTaskTag(), path, values, treeIsNulls);
				task.getDataviewManager().execute(cmd);

				((MgTree) mgTree).updateAfterExpand(line);
			} else if ((expand && mgTree.hasChildren(line)) || !expand) {
				mgTree.setExpanded(line, expand, true);
			}
		}
	}

	/**
	 * Applies the follow-up work of an internal event after its handlers have run. rcBefore tells
	 * whether the earlier stage succeeded, and several cases do nothing when it is false.
	 * propagate only matters for code 409.
	 */
	private void commonHandlerAfter(RunTimeEvent evt, boolean rcBefore, boolean propagate) throws Exception {

		Task task = evt.getTask();
		DataView dv;
		Record rec;
		MgControl ctrl;

		// Only internal ('I') events are handled here. While execution is stopped, only 1004 and
		// 1006 still go through, so a record or a control can still be left after a stop.
		if ((!_stopExecution || (evt.getInternalCode() == InternalInterface.MG_ACT_REC_SUFFIX || evt.getInternalCode() == InternalInterface.MG_ACT_CTRL_SUFFIX)) &&
				evt.getType() == 'I') {
			dv = (DataView)task.DataView();
			rec = dv.getCurrRec();
			ctrl = evt.getControl();

			switch (evt.getInternalCode()) {
			case InternalInterface.MG_ACT_BEGIN_DRAG:
				// Drag data is set before the drag starts, and only when propagate is true.
				if (propagate)
					Manager.DragSetData(ctrl, evt.getDisplayLine());

				Manager.BeginDrag(ctrl, evt.getDisplayLine());

				break;
			case InternalInterface.MG_ACT_TASK_PREFIX: // task goes into Transaction-Mode
				task.setLevel('T');
				break;
			case InternalInterface.MG_ACT_TASK_SUFFIX: // task goes out of Transaction-Mode
				task.setLevel(' ');
				break;
			case InternalInterface.MG_ACT_REC_PREFIX:
				// Refreshes subform prefix/suffix only when checkRefreshSubTasks asks for it, then
				// passes 1003 on to slave tasks before enabling the modes.
				if (rcBefore) {
					if (task.checkRefreshSubTasks())
						task.doSubformRecPrefixSuffix();
					task.handleEventOnSlaveTasks(InternalInterface.MG_ACT_REC_PREFIX);

					task.enableModes();
				}
				break;
			case InternalInterface.MG_ACT_REC_SUFFIX:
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
							handleInternalEvent(last, InternalInterface.MG_ACT_CTRL_PREFIX);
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
					boolean forceSuffix = task.checkProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, false);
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
			case InternalInterface.MG_ACT_CTRL_PREFIX:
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
			case InternalInterface.MG_ACT_CTRL_SUFFIX:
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
						task.ActionManager().enable(InternalInterface.MG_ACT_BUTTON, false);
					}
					if (task.getEnableZoomHandler() || ctrl.useZoomHandler()) {
						task.ActionManager().enable(InternalInterface.MG_ACT_ZOOM, false);
					}
					task.ActionManager().enable(InternalInterface.MG_ACT_RT_COPYFLD, false);
					task.ActionManager().enable(InternalInterface.MG_ACT_RT_EDT_NULL, false);
					if (ctrl.isChoiceControl()) {
						task.ActionManager().enable(InternalInterface.MG_ACT_ARROW_KEY, false);
					}

					if (ctrl.isTreeControl()) {
						task.setKeyboardMappingState(4096, false);
						task.ActionManager().enable(InternalInterface.MG_ACT_TREE_RENAME_RT, false);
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
			case InternalInterface.MG_ACT_CYCLE_NEXT_REC: {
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
			case InternalInterface.MG_ACT_CYCLE_NEXT_DELETE_REC:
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
		boolean exitCommand = eventCode == InternalInterface.MG_ACT_EXIT ||
				eventCode == InternalInterface.MG_ACT_CLOSE;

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
		if ((eventCode >= InternalInterface.MG_ACT_TOT_CNT) || (task == null) || task.ActionManager().isEnabled(eventCode)) {
			if (lastParkedCtrl != null) {
				handleInternalEvent(lastParkedCtrl, eventCode, eventSubType);
			} else {
				// Without a parked control, CANCEL (393) goes back into this method as code 33
				// with subtype CANCEL_IS_QUIT.
				if (eventCode == InternalInterface.MG_ACT_RT_QUIT) {
					// without a parked control, CANCEL is handled as a QUIT marked as originated from CANCEL
					handleInternalEvent(task, InternalInterface.MG_ACT_CANCEL, Enums.EventSubType.CANCEL_IS_QUIT);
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
		if (eventCode == InternalInterface.MG_ACT_RT_QUIT) {
			handleInternalEvent(ctrl, InternalInterface.MG_ACT_CANCEL, Enums.EventSubType.CANCEL_IS_QUIT);
		} else {
			RunTimeEvent rtEvt = new RunTimeEvent(ctrl);
			rtEvt.setInternal(eventCode);
			rtEvt.setEventSubType(eventSubType);

			// Code 295 is always sent with the real-refresh flag off.
			if (eventCode == InternalInterface.MG_ACT_RT_REFRESH_VIEW) {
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
					handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
					if (!getStopExecutionFlag()) {
						if (ctrl == null) {
							task.moveToFirstCtrl(true);

						} else {
							handleInternalEvent(ctrl, InternalInterface.MG_ACT_CTRL_PREFIX);
						}
					}
				}
			} else if (!task.getInCreateLine()) {
				// No current record and no line being created: the task gets non-reversible code
				// 14.
				handleNonReversibleEvent(task, InternalInterface.MG_ACT_EXIT);
			}
		} else {
			// With an empty data view, non-parkable controls are handled before the record prefix
			// runs.
			handleNonParkableControls(task);
			handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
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
					handleInternalEvent(ctrl, InternalInterface.MG_ACT_ZOOM); // ON prompt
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

					Property prop = ctrl.getProp(PropInterface.PROP_TYPE_SELECT_PROGRAM);
					TaskDefinitionId taskDefinitionId = prop.getTaskDefinitionId();
					CommandsProcessorBase commandsProcessorServer = CommandsProcessorManager
							.getCommandsProcessor(taskDefinitionId);
					commandsProcessorServer.execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);

					// Select mode 'A' also raises code 63 on the control after the program has
					// run.
					if (selectMode == 'A') {
						handleInternalEvent(ctrl, InternalInterface.MG_ACT_TBL_NXTFLD);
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

		handleInternalEvent(subformCtrlTask, InternalInterface.MG_ACT_REC_PREFIX);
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
			task = taskPathList.get(index);

			if (syncParent)
				doSyncForSubformParent(task);

			handleInternalEvent(task, InternalInterface.MG_ACT_REC_PREFIX);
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

	/**
	 * Test if we are processing a transaction.
	 * 
	 * @return true if a transaction is being processed.
	 */
	public final boolean isEventScopeTrans() {
		return _eventScope == EventScope.TRANS;
	}

	/**
	 * Set trans scope.
	 */
	public final void setEventScopeTrans() {
		_eventScope = EventScope.TRANS;
	}

	public final void clearEventScope() {
		_eventScope = EventScope.NONE;
	}

	/**
	 * Time of the event to be currently run.
	 * 
	 */
	public final long GetEventTime() {
		// The value is whatever the queue's GetTime reports for the event it is currently handing
		// out.
		return _eventsQueue.GetTime();
	}

	public final void setVer(int ver) {
		_ver = ver;
	}

	public final void setSubVer(int subver) {
		_subver = subver;
	}

	public final void setCompMainPrgTab(CompMainPrgTable compMainPrgTable) {
		this._compMainPrgTab = compMainPrgTable;
	}

	public final void setEndOfWork(boolean endOfWork_) {
		_endOfWork = endOfWork_;
	}

	public final boolean getEndOfWork() {
		return _endOfWork;
	}

	public final CompMainPrgTable getCompMainPrgTab() {
		return _compMainPrgTab;
	}

	public final int getSubVer() {
		return _subver;
	}

	public final int getVer() {
		return _ver;
	}

	public final boolean inNonReversibleExit() {
		return _isNonReversibleExit;
	}

	public final void pushRtEvent(RunTimeEvent rtEvt) {
		_rtEvents.push(rtEvt);
	}

	public final RunTimeEvent popRtEvent() {
		// An empty stack yields null instead of an EmptyStackException, so callers must test the
		// result before using it.
		return (_rtEvents.size() == 0 ? null : (RunTimeEvent) (_rtEvents.pop()));
	}

	public final RunTimeEvent getLastRtEvent() {
		// Like popRtEvent, but leaves the event on the stack; null when the stack is empty.
		return (_rtEvents.size() == 0 ? null : (RunTimeEvent) (_rtEvents
				.peek()));
	}

	/**
	 * failTaskOverlay raises this only around its single server round trip and lowers it again in
	 * a finally block.
	 */
	public final void setIgnoreUnknownAbort(boolean val) {
		_ignoreUnknownAbort = val;
	}

	public final boolean ignoreUnknownAbort() {
		return _ignoreUnknownAbort;
	}

	/**
	 * Return help file/URL attached to control
	 */
	protected final String getHelpUrl(MgControl ctrl) throws Exception {
		// Lookup order is the control's own help, then the help of the form's container control
		// when the control lies inside it, then the form's help; the result is null for a null
		// control or when none of these has help.
		String helpIdx = null;

		if (ctrl != null) {
			// first check for control help
			helpIdx = ctrl.getHelpUrl();

			// next check for the control's container
			if (helpIdx == null && ctrl.getForm().getContainerCtrl() != null) {

				// check if we're the descendent of this container
				MgControl containerCtrl = (MgControl) ctrl.getForm()
						.getContainerCtrl();
				// A control on the form that is not inside the container does not inherit the
				// container's help.
				if (ctrl.isDescendentOfControl(containerCtrl)) {
					helpIdx = containerCtrl.getHelpUrl();
				}
			}

			// if no help is attached to the control, get form help
			if (helpIdx == null) {
				MgForm form = (MgForm) ctrl.getForm();

				if (form != null)
					helpIdx = form.getHelpUrl();
			}
		}

		return helpIdx;
	}

	public final void failTaskOverlay(String taskId, MGData mgd)
			throws Exception {
		// A null task id does nothing, so callers may pass an absent overlay id through unchecked.
		if (taskId != null) {
			setIgnoreUnknownAbort(true);
			try {
				// Queues a non-reversible exit command for the task on the MGData's server command
				// list and sends tasks and commands at once, so the exit is not left waiting for a
				// later send.
				IClientCommand cmd = CommandFactory
						.createNonReversibleExitCommand(taskId, false);
				mgd.getCmdsToServer().add(cmd);
				RemoteCommandsProcessor.getInstance().execute(
						CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
			} finally {
				// The finally block clears the flag even when creating or sending the command
				// throws, so later unrelated aborts are not ignored.
				setIgnoreUnknownAbort(false);
			}
		}

	}

	public final boolean abortMgd(MGData mgd, String newId) throws Exception {
		// The caller's stop-execution state is saved and cleared so that a stop raised while
		// ending the task can be told apart from one that was already set.
		boolean orgStopExecution = getStopExecutionFlag();

		setStopExecution(false);

		mgd.getFirstTask().endTask(true, false, false);

		// Handle the stop execution flag for the next executions.
		// If stop execution was not performed at this point, it is restored to
		// its original value.
		if (getStopExecutionFlag()) {
			// Failed end task, fail the overlay task.
			if (newId != null) {
				// Ending failed: the overlay task is failed on the server and the stop flag is
				// left raised, so callers see both the false result and the stop.
				failTaskOverlay(newId, mgd);
			}
			return false;
		}

		// Ending succeeded, so the stop state the caller had before this call is put back.
		setStopExecution(orgStopExecution);

		return true;
	}
	
	/**
	 * Get the starting control of the controls range.
	 * 
	 * @param task
	 * @param srcCtrl
	 * @param destCtrl
	 * @return
	 * @throws Exception
	 */
	private MgControl getCtrlExecCvFrom(Task task, MgControl srcCtrl,
			MgControl destCtrl) throws Exception {
		// Start of the range to verify. With no source control, it is the control after the last
		// focused one, if that control qualifies, otherwise the first non-subform control. Going
		// forward, it is the source's next control, wrapping to the first non-subform control.
		// Going back, it is the source's previous control, or none when the source is the first
		// control.
		MgControl execCvFromCtrl = null;

		MgForm form = (MgForm) task.getForm();
		MgControl firstNonSubFormCtrl = form.getFirstNonSubformCtrl();

		if (srcCtrl == null) {
			// get the last parked ctrl
			MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();

			// The last focused control is used only when it is on another form than the
			// destination, has a tab position on this form and the display line has not changed
			// since the previous one.
			if (
			(lastParkedCtrl != null) && (destCtrl != null)
					&&
					// use the 'lastParkedCtrl' control only in case the
					// destination control is in another form.
					lastParkedCtrl.onDiffForm(destCtrl)
					&&
					// the last parked control must have a tab index on this
					// form and the display line must not have changed
					(form.ctrlTabOrderIdx(lastParkedCtrl) > -1)
					&& (form.getPrevDisplayLine() == task.getForm()
							.getDisplayLine())) {
				execCvFromCtrl = form.getNextCtrlIgnoreSubforms(lastParkedCtrl,
						task.getDirection());
			}
			if (execCvFromCtrl == null) { // for all other cases
				execCvFromCtrl = firstNonSubFormCtrl;
			}
		} else if (task.getDirection() == Direction.FORE) {
			execCvFromCtrl = srcCtrl.getNextCtrl();
			if (execCvFromCtrl == null) {
				execCvFromCtrl = firstNonSubFormCtrl;
			}
		} else {
			// Moving back from the first control leaves nothing to verify before it.
			if (srcCtrl == firstNonSubFormCtrl) {
				// ignore the first control when going back
				execCvFromCtrl = null;
			} else {
				execCvFromCtrl = srcCtrl.getPrevCtrl();
			}
		}
		// final validation
		if (execCvFromCtrl != null) {
			// In step mode a parkable start control is dropped; in other modes only a clicked
			// control that is parkable is dropped, since the user is moving to it rather than past
			// it.
			if (task.getFlowMode() == Flow.STEP) {
				if (execCvFromCtrl.IsParkable(true)) {
					execCvFromCtrl = null;
				}
			} else {
				MgControl clickedCtrl = (MgControl) task.getClickedControl();

				// the clicked control is not a starting point if it is parkable
				if (clickedCtrl != null && clickedCtrl == execCvFromCtrl) {
					if (execCvFromCtrl.IsParkable(false)) {
						execCvFromCtrl = null;
					}
				}
			}
		}
		return execCvFromCtrl;
	}
	
	/**
	 * Get the ending control of the controls range.
	 * <p>
	 * The returned control may be null.
	 * 
	 * @param destCtrl
	 * @return
	 * @throws Exception
	 */
	private MgControl getCtrlExecCvTo(Task task, MgControl fromCtrl,
			MgControl destCtrl) throws Exception {
		// End of the range to verify, or null when there is no start or the range would be empty.
		// The bound depends on flow mode (FAST or step), direction, the clicked control and the
		// destination.
		MgControl execCvToCtrl;
		MgForm form = (MgForm) task.getForm();
		MgControl firstNonSubFormCtrl = form.getFirstParkNonSubformCtrl();
		MgControl lastNonSubFormCtrl = form.getLastParkNonSubformCtrl();

		if (fromCtrl == null) {
			execCvToCtrl = null;
		} else {
			if (task.getFlowMode() == Flow.FAST) {
				MgControl clickedCtrl = (MgControl) task.getClickedControl();

				/*
				 * Reset the task's direction to FORE when the flow reached the
				 * first control.
				 */
				if (fromCtrl == firstNonSubFormCtrl) {
					// Reaching the first parkable non-subform control turns the flow forward
					// again, so the rest of this method reads FORE.
					task.setDirection(Direction.NONE);
					task.setDirection(Direction.FORE);
				}

				// When moving inside the row with a clicked control and a last move direction
				// other than 'B' or 'E', the range is bounded by the clicked control instead of
				// the destination.
				if (task.isMoveInRow() &&
				((task.getLastMoveInRowDirection() != 'B' && task
						.getLastMoveInRowDirection() != 'E')) &&

						(clickedCtrl != null)) {

					MgControl nextCtrl;
					MgControl prevCtrl;

					// A non-parkable clicked control is bounded by its nearest parkable
					// neighbours; a next neighbour on another form is ignored, so the range then
					// ends at the clicked control itself.
					if (!clickedCtrl.IsParkable(false)) {
						nextCtrl = form.getNextParkableCtrl(clickedCtrl);
						prevCtrl = form.getPrevParkableCtrl(clickedCtrl);

						/*
						 * the next control cannot be from a different form
						 */
						if ((nextCtrl != null) && nextCtrl.onDiffForm(clickedCtrl)) {
							nextCtrl = null;
						}

					} else {
						nextCtrl = clickedCtrl;
						prevCtrl = clickedCtrl;
					}

					// Forward ends just before the next parkable neighbour, backward just after
					// the previous one.
					if (task.getDirection() == Direction.FORE) {
						execCvToCtrl = ((nextCtrl != null) ? nextCtrl
								.getPrevCtrl() : clickedCtrl);
					} else {
						execCvToCtrl = ((prevCtrl != null) ? prevCtrl
								.getNextCtrl() : clickedCtrl);
					}

				} else {
					// the range ends one control before the destination
					if (task.getDirection() == Direction.FORE) {
						execCvToCtrl = destCtrl.getPrevCtrl();
					} else {
						execCvToCtrl = destCtrl.getNextCtrl();
					}

					// With the start at tab position 5 and the destination at 3 going forward, the
					// end would be position 2, behind the start, so it is cleared; a positive
					// comparison clears it going forward, a negative one going back.
					if (fromCtrl != null && execCvToCtrl != null) {
						// if the end position lies behind the starting position
						// by the direction, then there is no end control
						int compareResult = MgControl.CompareTabOrder(fromCtrl,
								execCvToCtrl);

						if (task.getDirection() == Direction.FORE) {
							if (compareResult > 0) {
								execCvToCtrl = null;
							}
						} else {
							if (compareResult < 0) {
								execCvToCtrl = null;
							}
						}
					}

				}
			} else { // BY STEP
				// Step mode verifies only up to the next parkable control: forward ends just
				// before it, or at the last parkable non-subform control when there is none.
				if (task.getDirection() == Direction.FORE) {
					MgControl nextParkableCtrl = form
							.getNextParkableCtrl(fromCtrl);
					if (nextParkableCtrl != null) {
						execCvToCtrl = nextParkableCtrl.getPrevCtrl();
					} else {
						execCvToCtrl = lastNonSubFormCtrl;
					}
				} else { // direction back
					MgControl prevParkableCtrl = form
							.getPrevParkableCtrl(fromCtrl);
					// Backward ends just after the previous parkable control, or at the first
					// parkable non-subform control when there is none or it lies on another form.
					if (prevParkableCtrl == null
							|| prevParkableCtrl.onDiffForm(fromCtrl)) {
						execCvToCtrl = firstNonSubFormCtrl;
					} else {
						execCvToCtrl = prevParkableCtrl.getNextCtrl();
					}
				}
			}

			// when start, end and destination are the same control, there is
			// no end control
			if (fromCtrl == execCvToCtrl && destCtrl == fromCtrl) {
				// A range whose start, end and destination are all the same control has nothing to
				// verify.
				execCvToCtrl = null;
			}
		}

		return execCvToCtrl;

	}
		

	/**
	 * Execute verify handlers for all controls between frmCtrl and toCtrl.
	 * 
	 * @param aDstCtrl
	 *            (destination control / NULL)
	 * @param frmCtrl
	 *            (START OF EXECUTION RANGE / NULL)
	 * @param toCtrl
	 *            (END OF EXECUTION RANGE / NULL)
	 * @return false if the execution was stopped by a verify handler, true
	 *         otherwise.
	 * @throws Exception
	 */
	private boolean executeVerifyHandlers(Task task, final MgControl aDstCtrl,
			MgControl frmCtrl, MgControl toCtrl) throws Exception {
		// Returns true, without running anything, whenever the range is missing or empty. The flow
		// mode is saved here and restored at the end, so the walk leaves the task's flow mode as
		// it found it.
		boolean bRc = true;
		Direction direction = Direction.FORE; // default is forward
		MgForm form = (MgForm) task.getForm();

		Flow.forValue(0);
		MgControl currCtrl = null;

		// return if either source or destination is missing
		if (frmCtrl == null || toCtrl == null) {
			return bRc;
		}

		Flow origFlowMode = task.getFlowMode();

		// if source and destination are the same field
		if (frmCtrl == toCtrl) {
			// A one-control range takes the task's direction, with NONE treated as FORE; otherwise
			// the direction comes from tab order, BACK when the start lies after the end.
			direction = task.getDirection();
			if (direction == Direction.NONE) {
				direction = Direction.FORE;
			}
		} else { // different fields
			if (form.ctrlTabOrderIdx(frmCtrl) > form.ctrlTabOrderIdx(toCtrl))
				direction = Direction.BACK;
		}

		// if source (destination) is not of given task, find corresp. control
		if (task != frmCtrl.getTask()) {
			// Ends owned by another task are replaced by this form's nearest control: the start
			// moves along the direction, the end against it, so both lie in this form's own order.
			frmCtrl = form.getNextCtrlIgnoreSubforms(frmCtrl, direction);
		}

		if (task != toCtrl.getTask()) {
			toCtrl = form.getNextCtrlIgnoreSubforms(toCtrl,
					(direction == Direction.FORE ? Direction.BACK
							: Direction.FORE));
		}

		// return if either source or destination is missing
		if (frmCtrl == null || toCtrl == null) {
			return bRc;
		}

		// return if the source control lies behind the end control by the
		// direction
		if (frmCtrl != toCtrl) {
			if (form.ctrlTabOrderIdx(frmCtrl) > form.ctrlTabOrderIdx(toCtrl)) {
				if (direction == Direction.FORE)
					return bRc;
			} else {
				if (direction == Direction.BACK)
					return bRc;
			}
		}

		// execute verify handlers until reaching toCtrl(not included)
		currCtrl = frmCtrl;
		MgControl dstCtrl = toCtrl;

		if (currCtrl != null && dstCtrl != null)
			if (form.ctrlTabOrderIdx(currCtrl) > form.ctrlTabOrderIdx(dstCtrl))
				direction = Direction.BACK;

		if (dstCtrl == null)
			dstCtrl = form.getLastTabbedCtrl();

		// execute verify handlers by current direction
		task.setDirection(Direction.NONE);
		// The task's direction is set before any handler runs, so handlers see the direction of
		// this walk.
		task.setDirection(direction);

		// loop until the destination is reached
		while (bRc && currCtrl != null && currCtrl != toCtrl) {
			Field currFld = (Field) currCtrl.getField();

			// controls without a field are skipped
			if (currFld == null) {
				currCtrl = form.getNextCtrlIgnoreSubforms(currCtrl, direction);
				continue;
			}

			// skip foreign controls
			if (currCtrl != null && currCtrl.getTask() != task) {
				currCtrl = form.getNextCtrlIgnoreSubforms(currCtrl, direction);
				continue;
			}

			// execute verify, if set
			if (currCtrl != null && bRc && currCtrl.HasVerifyHandler()) {
				bRc = executeVerifyHandler(currCtrl);
			}

			currCtrl = form.getNextCtrlIgnoreSubforms(currCtrl, direction);
		}

		if (bRc && toCtrl.HasVerifyHandler()) {
			bRc = executeVerifyHandler(toCtrl);
		}

		// check whether the aDstCtrl is reached, and if not - continue
		// processing the rest of the fields.
		currCtrl = form.getNextCtrlIgnoreSubforms(currCtrl, direction);
		// If the walk did not arrive at the destination, a second pass covers the controls between
		// the range end and the destination. With tab order A B C D E, range end E and destination
		// B going forward, it verifies D and then C walking back.
		if (bRc && aDstCtrl != null && toCtrl != null && currCtrl != aDstCtrl) {

			Direction tmpDir = task.getDirection();

			// execute verify handlers from the other starting point towards
			// the aDstCtrl, in the opposite direction
			MgControl fCtrl = null;
			MgControl tCtrl = null;

			// check if record cycle is set on main form
			boolean cycleRecMain = form.isRecordCycle();

             // In step mode going forward on a record-cycling form, the second range is recomputed
             // from scratch: from the last focused control or first control, toward the
             // destination.
             if (task.getFlowMode() == Flow.STEP && direction == Direction.FORE && cycleRecMain) {

				// in case of 'step' processing, new starting/ending controls
				// have to be calculated
				fCtrl = getCtrlExecCvFrom(task, null, null);
				tCtrl = getCtrlExecCvTo(task, fCtrl, aDstCtrl);
			} else {
				if (direction == Direction.FORE) {
					// When the control just before the range end is the destination itself,
					// nothing lies between them and no second range is built.
					if (toCtrl.getPrevCtrl() != aDstCtrl) {
						fCtrl = toCtrl.getPrevCtrl();
						tCtrl = aDstCtrl.getNextCtrl();
					}

					direction = Direction.BACK;
				} else {
					if (toCtrl.getNextCtrl() != aDstCtrl) {
						fCtrl = toCtrl.getNextCtrl();
						tCtrl = aDstCtrl.getPrevCtrl();
					}

					direction = Direction.FORE;
				}
			}

			task.setDirection(Direction.NONE);
			task.setDirection(direction);
			if (fCtrl != null && tCtrl != null) {
				// The nested call gets no destination, so the recursion never goes deeper than one
				// level.
				bRc = executeVerifyHandlers(task, null, fCtrl, tCtrl);
			}

			// restore the original direction
			task.setDirection(Direction.NONE);
			// The direction saved before the second pass is put back whether or not the pass ran.
			task.setDirection(tmpDir);
		}

		// Restore the original flow mode.
		task.setFlowMode(Flow.NONE);
		task.setFlowMode(origFlowMode);

		return bRc;
	}

	/**
	 * Handle the verify event of the control.
	 * 
	 * @param ctrl
	 * @return false if the execution was stopped, true otherwise
	 * @throws Exception
	 */
	private boolean executeVerifyHandler(MgControl ctrl) throws Exception {
		// Raises internal event 1007 on the control; the result is false when the stop-execution
		// flag is set afterwards, which is how a verify handler vetoes the move.
		boolean bRc = true;
		// Handle the verify event
		handleInternalEvent(ctrl, InternalInterface.MG_ACT_CTRL_VERIFICATION);
		// check for stop execution
		if (getStopExecutionFlag()) {
			bRc = false;
		}
		return bRc;
	}
	
	/**
	 * Ask the user to confirm update if the update should be confirmed.
	 * 
	 * @return TRUE if update should be performed
	 */
	private boolean updateConfirmed(Task task) throws Exception {
		char answer;

		// if task is null, return false (do nothing)
		if (task == null) {
			// A null task means no update, and the user is not asked.
			return false;
		}

		// ask the user if he wants to update the data
		boolean confirm = task.checkProp(PropInterface.PROP_TYPE_CONFIRM_UPDATE, false);

		// The user is asked only when task property 204 is set and the data is not yet synced;
		// otherwise the answer defaults to yes.
		if (confirm && !task.DataSynced()) {
			int ans = GUIManager.Instance().confirm((MgForm) task.getForm(), MsgInterface.CRF_STR_CONF_UPD,
					35);

			// parse answer for 3 buttons dialog box in the required format
			if (ans == Styles.MSGBOX_RESULT_YES) {
				answer = 'Y'; // YES update
			} else if (ans == Styles.MSGBOX_RESULT_NO) {
				answer = 'N'; // NO don't update
			} else {
				answer = 'C'; // CANCEL, don't do anything
			}
		} else {
			answer = 'Y'; // by default, it's YES update
		}

		// update (or not) according to the user's selection
		switch (answer) {
		case 'Y': // Yes, do update
			return true;
			
		// No: the edit is cancelled, the form redisplayed and the task marked as having declined,
		// then false is returned so the update is skipped.
		case 'N': // No, cancel update
			((MgForm) task.getForm()).cancelEdit(false, false);
			((MgForm) task.getForm()).RefreshDisplay('C');
			task.ConfirmUpdateNo(true);
			return false;

		// Cancel: execution is stopped at the last focused control and focus is returned to it, so
		// the user stays where they were and no update is done.
		case 'C': // Cancel, do nothing
			setStopExecution(true);
			setStopExecutionCtrl(GUIManager.getLastFocusedControl());
			Manager.setFocus(GUIManager.getLastFocusedControl(),
					-1);
			return false;

		default: // illegal user answer	
			Logger.getInstance().writeExceptionToLog(
					"in ClientManager.Instance.updateConfirmed() illegal confirmation code: "
							+ confirm);
			return true;
		}
	}

	/**
	 * Returns the action id for a keyboard item, or 0 when none matches or a program or OS-command
	 * menu entry has already been dispatched for it.
	 */
	public final int getMatchingAction(Task task, KeyboardItem kbItm, boolean checkAccessKeyInMenus) throws Exception {
		MenuEntry menuEntry = null;
		int act = InternalInterface.MG_ACT_NONE;

		MgForm concreteForm;
		Task currTask = task;

		if ((kbItm != null)) {
			// Menu access keys are tried first, unless the key already carries action 1.
			if (checkAccessKeyInMenus && (kbItm.getAction() != InternalInterface.MG_ACT_CHAR)) {

				// Try to work out an MgForm object on which we can
				// determine accelerators.
				concreteForm = (MgForm) task.getTopMostForm();
	
				// A top-most form that is not modal is replaced by its top-most frame form before
				// looking for a pulldown access key.
				if (concreteForm != null
						&& concreteForm.ConcreteWindowType() != GuiEnums.WindowType.MODAL) {
					concreteForm = (MgForm) concreteForm.getTopMostFrameForm();
				}
				if (concreteForm != null) {
					menuEntry = concreteForm.getMenuEntrybyAccessKey(kbItm,
							GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);

					// task of the form, to start the event on it below.
					currTask = (Task) concreteForm.getTask();

				}

				// Check for context menu
				if (menuEntry == null) {
					// Without a pulldown match, the context menu of the last focused control in
					// this task's MGData is tried.
					MgControl lastFocusedCtrl = GUIManager.getLastFocusedControl(task.getMGData().GetId());

					if (lastFocusedCtrl != null) {
						menuEntry = lastFocusedCtrl
								.getContextMenuEntrybyAccessKeyToControl(kbItm);
					}
				}

				if (menuEntry != null) {
					if (menuEntry.menuType() == GuiMenuEntry.MenuType.PROGRAM) {
						MenuManager.onProgramMenuSelection(task.ContextID(),
								(MenuEntryProgram) menuEntry,
								(MgForm) currTask.getForm(),
								(concreteForm != null && concreteForm
										.IsMDIFrame()));
					} else if (menuEntry.menuType() == GuiMenuEntry.MenuType.OSCOMMAND) {

						MenuManager.onOSMenuSelection(task.ContextID(),
								(MenuEntryOSCommand) menuEntry,
								(MgForm) task.getForm());
					} else if (menuEntry.menuType() == GuiMenuEntry.MenuType.SYSTEM_EVENT
							|| menuEntry.menuType() == GuiMenuEntry.MenuType.USER_EVENT) {

						MenuManager.onEventMenuSelection(
								(MenuEntryEvent) menuEntry,
								(MgForm) task.getForm(), currTask.getCtlIdx());
					}

					// a menu entry that is not an event entry is already
					// dispatched
					if (!(menuEntry instanceof MenuEntryEvent)) {
						return act;
					}
				}
			}

			if (kbItm.getAction() == InternalInterface.MG_ACT_CHAR) {
				// action 1 of the keyboard item is taken as is
				act = InternalInterface.MG_ACT_CHAR;

			} else {
	            ArrayList<KeyboardItem> kbItemArray;
	            KeyboardItem kbdItem;
	            int i = 0;
	            // Holds the task's current keyboard mapping state bits, which each mapped item's
	            // required states are matched against.
	            int kbdStates = task.getKeyboardMappingState();
	            int maxActCount = 0;
	            int actCount;
	            int actId;

	            kbItemArray = ClientManager
	                    .getInstance()
	                    .getKbdMap()
	                    .getActionArrayByKeyboard(kbItm.getKeyCode(),
	                            kbItm.getModifier());
	            if (kbItemArray != null) {
	                // Among the items mapped to this key code and modifier, the enabled action
	                // whose states match and whose count is highest wins. Ties keep the earlier
	                // item, and an action whose count is 0 is never chosen.
	                for (i = 0; i < kbItemArray.size(); i++) {
	                    kbdItem = kbItemArray.get(i);
	                    actId = kbdItem.getAction();

	                    // To see if the action is enabled in the task
	                    if (!task.ActionManager().isEnabled(actId)) {
	                        continue;
	                    }

	                    // Matches when every state bit of the item is already set in the task:
	                    // task 0b0110 with item 0b0100 gives 0b0110 and matches; item 0b1000 gives
	                    // 0b1110 and does not.
	                    if (kbdStates == (kbdItem.getStates() | kbdStates)) {
	                        actCount = task.ActionManager().getActCount(actId);
	                        if (actCount > maxActCount) {
	                            if (actId == InternalInterface.MG_ACT_EXIT
	                                    && kbItm.getKeyCode() == GuiConstants.KEY_ESC) {
	                                MgForm form = (MgForm) task.getForm();
	                                if ((form != null)
	                                        && (!form.wideIsOpen() && form
	                                                .getTopMostForm()
	                                                .IsMDIOrSDIFrame()))
	                                    // skip action 14 on key code 27 when the
	                                    // wide is not open and the top most form
	                                    // is an MDI or SDI frame
	                                    continue;
	                            }
	                            act = actId;
	                            maxActCount = actCount;
	                        }
	                    }
	                }
	            }
	        }
			// if action could not be fetched, use the menu entry or the
			// action of the keyboard item
			if (act == InternalInterface.MG_ACT_NONE) {
				// Fallback order: an internal-event menu entry is dispatched and the result stays
				// 0, otherwise the keyboard item's own action is used, otherwise key code 45 with
				// no modifier and no states gives 2011.
				if (checkAccessKeyInMenus && menuEntry != null
						&& menuEntry.menuType() == GuiMenuEntry.MenuType.INTERNAL_EVENT) {
					MenuManager.onEventMenuSelection((MenuEntryEvent) menuEntry,
							(MgForm) task.getForm(), task.getCtlIdx());
				} else if (kbItm.getAction() != InternalInterface.MG_ACT_NONE) {
					act = kbItm.getAction();
				} else {
					// key code 45 without modifier and states gives action 2011
					if (kbItm.getKeyCode() == GuiConstants.KEY_INSERT
							&& kbItm.getModifier() == GuiEnums.Modifiers.MODIFIER_NONE
							&& kbItm.getStates() == 0) {
						act = InternalInterface.MG_ACT_TOGGLE_INSERT;
					}
				}
			}
		}
		return act;
	}

    /**
     * Returns the client stack of the current level; java.util.Stack.peek throws
     * EmptyStackException if no level was pushed by pushNewExecStacks.
     */
    public final ExecutionStack getExecStack() {
        return (ExecutionStack) _execStack.peek();
    }

    public final void pushExecStack(String taskId, String handlerId, int operIdx) {
        // The id is translated through MGDataCollection before it is stored, so client entries
        // hold the looked-up id.
        taskId = MGDataCollection.getInstance().getTaskIdById(taskId);
        ((ExecutionStack) _execStack.peek()).push(taskId, handlerId, operIdx);
    }

    /**
     * Pops from the current level only; outer levels are untouched.
     */
    public final ExecutionStackEntry popExecStack() {
        return ((ExecutionStack) _execStack.peek()).pop();
    }

    /**
     * Opens a new level on both stacks; pair it with popNewExecStacks so both stacks keep the same
     * depth, because methods here peek both tops as one level.
     */
    public final void pushNewExecStacks() {
        // a null entry stands for a server stack that was not received yet
        _serverExecStack.push(null);
        _execStack.push(new ExecutionStack());
    }

    public final void popNewExecStacks() {
        _serverExecStack.pop();
        _execStack.pop();
    }

    /**
     * Server entries are stored with taskId as given, without the translation pushExecStack
     * applies.
     */
    public final void pushServerExecStack(String taskId, String handlerId, int operIdx) {
        // replace the null placeholder with a real stack
        if (_serverExecStack.peek() == null) {
            _serverExecStack.pop();
            _serverExecStack.push(new ExecutionStack());
        }
        ((ExecutionStack) _serverExecStack.peek()).push(taskId, handlerId, operIdx);
    }

    /**
     * Like reverseServerExecStack, this does nothing on a null placeholder, so no server stack is
     * created just to be cleared or reversed.
     */
    public final void clearServerExecStack() {
        if (_serverExecStack.peek() != null) {
            ((ExecutionStack) _serverExecStack.peek()).clear();
        }
    }

    public final void reverseServerExecStack() {
        if (_serverExecStack.peek() != null) {
            ((ExecutionStack) _serverExecStack.peek()).reverse();
        }
    }

    /**
     * Returns -1 when this level has no server entries, 9999 when the server stack is not deeper
     * than the client one or does not lead to oper, and otherwise the operation index of the
     * server entry one level above the client depth.
     */
    public final int getNextOperIdx(Operation oper, boolean clearWhenFound) {
        int nextOperIdx = -1;
        ExecutionStackEntry tmpServerExecStackEntry = null;

        // without a server execution stack there is nothing to match
        if (_serverExecStack.size() == 0 || _serverExecStack.peek() == null || ((ExecutionStack) _serverExecStack.peek()).empty() == true) {
            return nextOperIdx;
        }

        // proceed only if the server stack is deeper than the client stack
        if (((ExecutionStack) _serverExecStack.peek()).size() > ((ExecutionStack) _execStack.peek()).size()) {
            // work on a copy of the server stack, cut down to the depth of the client stack
            ExecutionStack tmpServerExecStack = new ExecutionStack((ExecutionStack) _serverExecStack.peek());

            // Each pop keeps the last removed entry, so after the loop tmpServerExecStackEntry
            // holds the entry at client depth plus one. For client size 2 and server size 4, two
            // pops run and the second returns the third entry from the bottom. The outer size
            // check guarantees at least one pop, so the entry is never null below.
            while (tmpServerExecStack.size() > ((ExecutionStack) _execStack.peek()).size()) {
                tmpServerExecStackEntry = tmpServerExecStack.pop();
            }

            // the stacks must match and the entry must point at this operation or one after it
            if (!_execStack.peek().equals(tmpServerExecStack) || !tmpServerExecStackEntry.getTaskId().equals(oper.getTaskTag()) || !tmpServerExecStackEntry.getHandlerId().equals(oper.getHandlerId()) || tmpServerExecStackEntry.getOperIdx() < oper.getServerId()) {
                return 9999;
            }

            // return the nextOperIdx and clear when needed
            nextOperIdx = tmpServerExecStackEntry.getOperIdx();

            // clear serverExecStack
            if (clearWhenFound == true) {
                // The real server stack is cleared only when the matched entry was its top,
                // meaning its size is exactly client size plus one; otherwise it is left intact.
                if (((ExecutionStack) _serverExecStack.peek()).size() == (((ExecutionStack) _execStack.peek()).size() + 1)) {
                    ((ExecutionStack) _serverExecStack.peek()).clear();
                }
            }
        } else {
            // No server entry lies above the client depth, so there is nothing to match.
            nextOperIdx = 9999;
        }
        return nextOperIdx;
    }

    /**
     * Returns the control the event should go on with. That is the event's own control, the wide
     * parent when the event targets the wide control, or null when the event has no control or
     * internal code 14 was dropped. Codes outside the case list close an open wide form first.
     */
    private MgControl exitWide(RunTimeEvent evt) throws Exception {
        int intEvtCode = evt.getInternalCode();

        boolean exitWide;
        MgControl myCtrl = evt.getControl();
        MgControl parentWideCtrl = null;

        if (myCtrl != null) {
            // events that leave an open wide as it is
            switch (intEvtCode) {
                case InternalInterface.MG_ACT_NONE:
                case InternalInterface.MG_ACT_CHAR:
                case InternalInterface.MG_ACT_EDT_MARKPRVCH:
                case InternalInterface.MG_ACT_EDT_MARKNXTCH:
                case InternalInterface.MG_ACT_EDT_MARKTOBEG:
                case InternalInterface.MG_ACT_EDT_MARKTOEND:
                case InternalInterface.MG_ACT_EDT_BEGFLD:
                case InternalInterface.MG_ACT_EDT_ENDFLD:
                case InternalInterface.MG_ACT_CUT:
                case InternalInterface.MG_ACT_WIDE:
                case InternalInterface.MG_ACT_EDT_PRVCHAR:
                case InternalInterface.MG_ACT_EDT_NXTCHAR:
                case InternalInterface.MG_ACT_EDT_PRVWORD:
                case InternalInterface.MG_ACT_EDT_NXTWORD:
                case InternalInterface.MG_ACT_EDT_PRVLINE:
                case InternalInterface.MG_ACT_EDT_NXTLINE:
                case InternalInterface.MG_ACT_EDT_PRVPAGE:
                case InternalInterface.MG_ACT_EDT_NXTPAGE:
                case InternalInterface.MG_ACT_EDT_BEGLINE:
                case InternalInterface.MG_ACT_EDT_ENDLINE:
                case InternalInterface.MG_ACT_EDT_BEGPAGE:
                case InternalInterface.MG_ACT_EDT_ENDPAGE:
                case InternalInterface.MG_ACT_EDT_BEGFORM:
                case InternalInterface.MG_ACT_EDT_ENDFORM:
                case InternalInterface.MG_ACT_EDT_DELCURCH:
                case InternalInterface.MG_ACT_EDT_DELPRVCH:
                case InternalInterface.MG_ACT_EDT_BEGNXTLINE:
                case InternalInterface.MG_ACT_TBL_PRVLINE:
                case InternalInterface.MG_ACT_TBL_NXTLINE:
                case InternalInterface.MG_ACT_TBL_BEGLINE:
                case InternalInterface.MG_ACT_TBL_ENDLINE:
                case InternalInterface.MG_ACT_EDT_MARKPRVLINE:
                case InternalInterface.MG_ACT_MARK_NEXT_LINE:
                case InternalInterface.MG_ACT_HELP:
                case InternalInterface.MG_ACT_EDT_UNDO:
                case InternalInterface.MG_ACT_OK:
                case InternalInterface.MG_ACT_CLIP_COPY:
                case InternalInterface.MG_ACT_CLIP_PASTE:
                case InternalInterface.MG_ACT_CTRL_HIT:
                case InternalInterface.MG_ACT_HIT:
                case InternalInterface.MG_ACT_WINSIZE:
                case InternalInterface.MG_ACT_WINMOVE:
                case InternalInterface.MG_ACT_EDT_MARKALL:
                case InternalInterface.MG_ACT_WEB_ON_DBLICK:
                case InternalInterface.MG_ACT_WEB_CLICK:
                case InternalInterface.MG_ACT_WEB_MOUSE_OUT:
                case InternalInterface.MG_ACT_WEB_MOUSE_OVER:
                case InternalInterface.MG_ACT_BEGIN_DROP:
                case InternalInterface.MG_ACT_CTRL_MODIFY:
                case InternalInterface.MG_ACT_CTRL_FOCUS:
                case InternalInterface.MG_ACT_CTRL_MOUSEUP:
                case InternalInterface.MG_ACT_CTRL_KEYDOWN:
                case InternalInterface.MG_ACT_TIMER:
                case InternalInterface.MG_ACT_RESIZE:
                case InternalInterface.MG_ACT_ENABLE_EVENTS:
                case InternalInterface.MG_ACT_DISABLE_EVENTS: {
                    exitWide = false;
                    break;
                }

                default: {
                    exitWide = true;
                    break;
                }
            }

            // The wide parent is read before onWide runs, so it is still at hand to redirect the
            // event after the wide form closes.
            MgForm myFrm = (MgForm) myCtrl.getTopMostForm();
            parentWideCtrl = (MgControl) myFrm.getWideParentControl(); // the control that activated the topmost wide form

            if (myFrm.wideIsOpen()) {
                if (exitWide) {
                    // close the zoomed control
                    myFrm.getWideControl().onWide();

                    // With the wide form closed, an event aimed at the wide control moves to the
                    // control that opened it, both on the event and in the returned value.
                    if (evt.getControl().isWideControl()) {
                        evt.setCtrl(parentWideCtrl);
                        myCtrl = parentWideCtrl;
                    }

                    // event 14 is dropped once the wide is closed
                    if (intEvtCode == InternalInterface.MG_ACT_EXIT) {
                        // Setting the internal code to 0 and returning null leaves the caller no
                        // control to act on.
                        evt.setInternal(InternalInterface.MG_ACT_NONE);
                        myCtrl = null;
                    }
                }
            } else {
                // Even with no wide open, the event is redirected away from a wide control; only
                // the closing step is skipped.
                if (evt.getControl().isWideControl()) {
                    evt.setCtrl(parentWideCtrl);
                    myCtrl = parentWideCtrl;
                }
            }
        }

        return myCtrl;
    }

    public final ClientManager getClientManager() {
        return ClientManager.getInstance();
    }

    /**
     * @param inProcessingTopMostEndTask the processingTopMostEndTask to set
     */
    public final void setProcessingTopMostEndTask(boolean inProcessingTopMostEndTask) {
        _processingTopMostEndTask = inProcessingTopMostEndTask;
    }

    /**
     * @return the processingTopMostEndTask
     */
    public boolean getProcessingTopMostEndTask() {
        return _processingTopMostEndTask;
    }

    public final void setAllowEvents(EventsManagerEnums.EventsAllowedType AllowEvents) {
        _allowEvents = AllowEvents;
    }

    /**
     * When enabling, forms lock is allowed only for a task without an open window; when disabling,
     * all events are blocked and forms lock is always allowed.
     */
    public final void setNonInteractiveAllowEvents(boolean AllowEvents, Task task) {
        if (AllowEvents == true) {
            _allowEvents = EventsManagerEnums.EventsAllowedType.NON_INTERACTIVE;
            if (task.isOpenWin())
                AllowFormsLock = false;
            else
                AllowFormsLock = true;
        } else {
            _allowEvents = EventsManagerEnums.EventsAllowedType.NONE;
            AllowFormsLock = true;
        }
    }

    public final EventsManagerEnums.EventsAllowedType getAllowEvents() {
        return _allowEvents;
    }

    public final boolean NoEventsAllowed() {
        return (_allowEvents == EventsManagerEnums.EventsAllowedType.NONE);
    }

    /**
     * Acts only on a non-null, modifiable control. For the listed action codes it builds a new
     * event with internal code 544 for the same control and passes it to handleEvent; other codes
     * do nothing.
     */
    private void handleCtrlModify(MgControl ctrl, int act) throws Exception {
        if (ctrl != null && ctrl.isModifiable()) {
            switch (act) {
                case InternalInterface.MG_ACT_CHAR:
                case InternalInterface.MG_ACT_EDT_DELCURCH:
                case InternalInterface.MG_ACT_EDT_DELPRVCH:
                case InternalInterface.MG_ACT_EDT_BEGNXTLINE:
                case InternalInterface.MG_ACT_RT_COPYFLD:
                case InternalInterface.MG_ACT_EDT_UNDO:
                case InternalInterface.MG_ACT_RT_EDT_NULL:
                case InternalInterface.MG_ACT_CLIP_PASTE:
                case InternalInterface.MG_ACT_BEGIN_DROP:
                case InternalInterface.MG_ACT_ARROW_KEY:
                case InternalInterface.MG_ACT_CTRL_MODIFY:
                case InternalInterface.MG_ACT_SELECTION: {
                    RunTimeEvent rtEvt = new RunTimeEvent(ctrl);
                    rtEvt.setInternal(InternalInterface.MG_ACT_CTRL_MODIFY);
                    handleEvent(rtEvt, false);
                    break;
                }
                default:
                    break;
            }
        }
    }

    // return TRUE, if the action is allowed as per the current mode, otherwise FALSE
    private boolean ActAllowed(int act) {
        boolean allowed = true;

        // Under NONE only action 37 passes; under NON_INTERACTIVE only 13, 14, 37 and 387 pass. A
        // mode with no case falls through with allowed left true.
        switch (getAllowEvents()) {
            case NONE: {
                if (act == InternalInterface.MG_ACT_CRELINE)
                    allowed = true;
                else
                    allowed = false;
                break;
            }
            case NON_INTERACTIVE: {
                switch (act) {
                    case InternalInterface.MG_ACT_CLOSE:
                    case InternalInterface.MG_ACT_EXIT:
                    case InternalInterface.MG_ACT_CRELINE:
                    case InternalInterface.MG_ACT_ROLLBACK:
                        allowed = true;
                        break;
                    default:
                        allowed = false;
                        break;
                }
                break;
            }
            case ALL: {
                allowed = true;
                break;
            }
            default:
                break;
        }

        return allowed;
    }

    /**
     * Reads the record flags before checkAndCommit, so the later branches see the record as it was
     * before committing. In every outcome setPrevCurrRec runs exactly once.
     */
    private void commitRecord(Task task, boolean reversibleExit) throws Exception {
        DataView dv = (DataView) task.DataView();
        Record rec = dv.getCurrRec();
        boolean forceSuffix = task.checkProp(PropInterface.PROP_TYPE_FORCE_SUFFIX, false);
        boolean isSelectionTable = task.checkProp(PropInterface.PROP_TYPE_SELECTION, false);
        boolean isNewRec = rec.isNewRec();
        boolean skipPrevCurrRec = false;
        boolean recModified = rec.getModified();

        if (!dv.recInModifiedTab(rec.getId()))
            rec.clearFlagsHistory();

        task.getTaskTransactionManager().checkAndCommit(reversibleExit, 'P', task.ConfirmUpdateNo());

        if (task.transactionFailed('P')) {
            try {
                task.setDataSynced(true);
                setStopExecution(false);
                // The stop flag is cleared only while slave tasks handle event 1003. The finally
                // block sets it back to true even if that handling throws, so a failed commit
                // always ends with execution stopped.
                task.handleEventOnSlaveTasks(InternalInterface.MG_ACT_REC_PREFIX);
            } finally {
                setStopExecution(true);
            }

        } else if (task.isAborting()) {
            setStopExecution(true);

        } else {

            if (recModified) {
                // control values may have changed, so compute the record late
                rec.setLateCompute(true);
            }

            // The task level becomes 'T' only when execution was not already stopped.
            if (!_stopExecution) {
                task.setLevel('T');
            }

            rec.resetUpdated();
            rec.resetModified();

            // Original values are saved when the record changed, when property 206 forces it, or
            // for a selection table while the task is selecting. Otherwise the edit is cancelled,
            // or, for a record with getForceSaveOrg, saved anyway.
            if (recModified || forceSuffix || (isSelectionTable && task.getInSelect())) {
                dv.saveOriginal();
            } else {
                if (isNewRec) {
                    // setPrevCurrRec runs here before the form edit is cancelled, and
                    // skipPrevCurrRec keeps the final call from repeating it.
                    dv.setPrevCurrRec();
                    skipPrevCurrRec = true;

                    // keep the record marked as new
                    rec.setNewRec();
                    MgForm form = (MgForm) task.getForm();
                    form.cancelEdit(false, false);

                } else {
                    if (!rec.getForceSaveOrg())
                        dv.cancelEdit(true, true);
                    else
                        dv.saveOriginal();
                }
            }
        }

        if (!skipPrevCurrRec) {
            dv.setPrevCurrRec();
        }
    }

    /**
     * Recursion into subform children passes null as startup MGData, so the exiting-by-menu flag
     * is set only on direct children. The loop ends early once getStopExecutionFlag reports a
     * stop.
     */
    private void CloseAllChildProgs(Task task, MGData StartUpMgd, boolean ExitByMenu) throws Exception {
        Task childTsk;

        if (!task.hasSubTasks())
            return;

        TasksTable childTaskTable = task.getSubTasks();
        if (childTaskTable.getSize() <= 0)
            return;

        // close all the child tasks; a closed task leaves the table, so the index moves on only for skipped ones
        int taskIdx = 0;
        do {
            childTsk = childTaskTable.getTask(taskIdx);
            if (childTsk != null && !childTsk.isAborting()) {
                if (childTsk.IsSubForm()) {
                    CloseAllChildProgs(childTsk, null, ExitByMenu);
                    taskIdx++;
                } else {
                    // mark the first task of the startup MGData as closed by menu while it is being closed
                    if (StartUpMgd != null && StartUpMgd.getFirstTask() == childTsk)
                        childTsk.setExitingByMenu(ExitByMenu);

                    handleInternalEvent(childTsk, InternalInterface.MG_ACT_EXIT);
                    // Resetting right after the event keeps the flag in effect only while this
                    // child closes.
                    childTsk.setExitingByMenu(false);
                }
            } else {
                taskIdx++;
            }
        } while (taskIdx < childTaskTable.getSize() && !getStopExecutionFlag());
    }

    /**
     * Takes the task as Object, so a non-Task argument fails with ClassCastException. The event
     * with internal code 2017 is queued through addToTail rather than handled at once.
     */
    public final void incLocateTimerCB(Object TaskObj) throws Exception {
        Task task = (Task) TaskObj;
        RunTimeEvent rtEvt = new RunTimeEvent(task, true);
        rtEvt.setInternal(InternalInterface.MG_ACT_INCREMENTAL_LOCATE);
        rtEvt.setMainPrgCreator(task);
        // the event keeps the last parked control of the calling task
        rtEvt.setCtrl((MgControl) task.getLastParkedCtrl());
        addToTail(rtEvt);
    }

    private void removeTempDNObjectCollectionKeys() {
        if (ClientManager.getInstance().getTempDNObjectCollectionKeys().size() > 0) {
            ClientManager.getInstance().getTempDNObjectCollectionKeys().clear();
        }
    }

    // syncs the modified current record of the subform's parent task
    private static void doSyncForSubformParent(Task task) throws Exception {
        // Precondition: the task has a parent task, since the parent's dataview is read with no
        // check.
        Task parentTask = task.getParent();

        DataView parentDv = (DataView) parentTask.DataView();
        Record parentRec = parentDv.getCurrRec();

        // only if the parent record was modified and the parent dataview isn't empty
        if (parentRec != null && parentRec.getModified() == true && parentDv.isEmptyDataview() == false) {
            // The record is marked as an update, added to the modified list, flagged synced and
            // the dataview marked changed before the local-updates command runs, so the command
            // runs with the record already in the modified list.
            parentRec.setMode(DataModificationTypes.UPDATE);
            parentDv.addCurrToModified(false);

            parentDv.getCurrRec().setSynced(true);
            parentDv.setChanged(true);

            IClientCommand dataViewExecuteLocalUpdatesCommand = CommandFactory.createDataViewCommand(parentTask.getTaskTag(), DataViewCommandType.EXECUTE_LOCAL_UPDATES);

            parentTask.getDataviewManager().execute(dataViewExecuteLocalUpdatesCommand);
        }
    }

    public final void setAllowFormsLock(boolean val) {
        AllowFormsLock = val;
    }

    public final boolean getAllowFormsLock() {
        return AllowFormsLock;
    }

    private CommandsProcessorBase getServerForSelectCommand(MgControl control) {

        // The control must carry property 58; its task definition id selects the commands
        // processor returned.
        Property prop = control.getProp(PropInterface.PROP_TYPE_SELECT_PROGRAM);

        TaskDefinitionId taskDefinitionId = prop.getTaskDefinitionId();

        return CommandsProcessorManager.getCommandsProcessor(taskDefinitionId);

    }

    // copies the client stack entries, from the first task with a tag above 1000000000 on, to the server stack
    public void copyOfflineTasksToServerExecStack() {
        ExecutionStack clientStack = (ExecutionStack) _execStack.peek();
        ExecutionStack serverStack = (ExecutionStack) _serverExecStack.peek();

        // A null placeholder is replaced by a new stack so the copied entries have somewhere to
        // go.
        if (serverStack == null) {
            serverStack = new ExecutionStack();
            _serverExecStack.pop();
            _serverExecStack.push(serverStack);
        }

        // Entries are visited in the order elements() yields them. Once one tag exceeds
        // 1000000000, that entry and every later one are pushed, even if later tags are smaller.
        // For ids 5, 1000000003 and 7, the server stack gets 1000000003 and then 7 on top of what
        // it already holds.
        Enumeration enumerator = clientStack.getStack().elements();
        boolean pushIntoServerStack = false;
        while (enumerator.hasMoreElements()) {
            ExecutionStackEntry current = (ExecutionStackEntry) enumerator.nextElement();
            // Task ids must be numeric strings here; Long.parseLong throws NumberFormatException
            // otherwise.
            long taskTag = Long.parseLong(current.getTaskId());
            if (!pushIntoServerStack && taskTag > 1000000000L) {
                pushIntoServerStack = true;
            }
            if (pushIntoServerStack) {
                serverStack.push(current);
            }
        }
    }

} // EventsManager

/*
 * Holds the event-handling state for the client's business logic. This state covers end-of-work
 * and abort flags, version numbers, the main-program component table, a transaction event scope, a
 * stack of run-time events and a priority queue of pending events. Apart from these accessors, it
 * decides which verify handlers run when focus moves between controls. getCtrlExecCvFrom and
 * getCtrlExecCvTo bound a range of controls from the task's flow mode and direction, and
 * executeVerifyHandlers walks that range in tab order, stopping once the stop-execution flag is
 * raised. It also resolves a keyboard item to an action id, asks for update confirmation and ends
 * a task tree, failing an overlay task when ending is stopped.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.MenuManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.rt.CompMainPrgTable;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums.Direction;
import com.torrazo.richclient.tasks.TaskEnums.Flow;
import com.torrazo.richclient.util.MgPriorityBlockingQueue;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.gui.MenuEntry;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;
import java.util.Stack;

/* 
 * This class implements the IEventsManager and is responsible for events handling of the business logic.
 */
public class EventsManager implements IEventsManager {

	/*
	 * Indication for need to terminate everything that is being processed
	 */
	private boolean _endOfWork;
	/*
	 * Indication that a non reversible exit is running now
	 */
	private boolean _isNonReversibleExit;
	/*
	 * Program version
	 */
	private int _ver;
	/*
	 * Sub version
	 */
	private int _subver;

	/*
	 * Component table entry for the main program
	 */
	private CompMainPrgTable _compMainPrgTab;

	/*
	 * Indication for the need to ignore abort that is not related to the tasks
	 * object
	 */
	private boolean _ignoreUnknownAbort;

	/**
	 * Starts as NONE; only setEventScopeTrans and clearEventScope change it, so the scope is a
	 * two-state switch rather than a nesting count.
	 */
	private EventScope _eventScope = EventScope.NONE;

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

	/*
	 * Stack of the run time events
	 */
	private Stack _rtEvents = new Stack();

	/**
	 * Queue of the events
	 */
	private MgPriorityBlockingQueue _eventsQueue = new MgPriorityBlockingQueue();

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
	 * Each constant carries an int code and registers itself in a lookup so forValue can map a
	 * code back to its constant.
	 */
	private enum EventScope {
	    /**
	     * No event scope
	     */
	    NONE(0x20), 
	    /**
	     * Transaction
	     */
	    TRANS(0x54);

	    private int intValue;
	    private static SparseArray<EventScope> mappings;

	    private static SparseArray<EventScope> getMappings() {
	        // The map is created on first use inside the constructor rather than by a field
	        // initializer, because enum constants are built before the other static fields are
	        // initialized; an initializer would run afterwards and replace the filled map.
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

	    /**
	     * Any code other than the two registered ones gives null.
	     */
	    public static EventScope forValue(int value) {
	        return getMappings().get(value);
	    }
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
		handleInternalEvent(ctrl, 1007);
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
		boolean confirm = task.checkProp(204, false);

		// The user is asked only when task property 204 is set and the data is not yet synced;
		// otherwise the answer defaults to yes.
		if (confirm && !task.DataSynced()) {
			int ans = GUIManager.Instance().confirm((MgForm) task.getForm(), MsgInterface.CRF_STR_CONF_UPD,
					35);

			// parse answer for 3 buttons dialog box in the required format
			if (ans == 6) {
				answer = 'Y'; // YES update
			} else if (ans == 7) {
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
		int act = 0;

		MgForm concreteForm;
		Task currTask = task;

		if ((kbItm != null)) {
			// Menu access keys are tried first, unless the key already carries action 1.
			if (checkAccessKeyInMenus && (kbItm.getAction() != 1)) {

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

			if (kbItm.getAction() == 1) {
				// action 1 of the keyboard item is taken as is
				act = 1;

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
	                            if (actId == 14
	                                    && kbItm.getKeyCode() == 27) {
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
			if (act == 0) {
				// Fallback order: an internal-event menu entry is dispatched and the result stays
				// 0, otherwise the keyboard item's own action is used, otherwise key code 45 with
				// no modifier and no states gives 2011.
				if (checkAccessKeyInMenus && menuEntry != null
						&& menuEntry.menuType() == GuiMenuEntry.MenuType.INTERNAL_EVENT) {
					MenuManager.onEventMenuSelection((MenuEntryEvent) menuEntry,
							(MgForm) task.getForm(), task.getCtlIdx());
				} else if (kbItm.getAction() != 0) {
					act = kbItm.getAction();
				} else {
					// key code 45 without modifier and states gives action 2011
					if (kbItm.getKeyCode() == 45
							&& kbItm.getModifier() == GuiEnums.Modifiers.MODIFIER_NONE
							&& kbItm.getStates() == 0) {
						act = 2011;
					}
				}
			}
		}
		return act;
	}
}

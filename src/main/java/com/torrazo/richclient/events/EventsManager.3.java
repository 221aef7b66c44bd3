/*
 * Turns keyboard, mouse, focus and selection input into runtime events and runs them, keeping a
 * little state that later steps read. handleKeyDown wraps a key into a new RunTimeEvent,
 * dispatches it through handleEvent, then runs the expression handlers. handleFocus and
 * handleMouseUp decide whether the target control may be entered; when it may not, they send focus
 * back to the client's return-to control. The _stopExecution flag is read after each dispatch to
 * choose between going on and restoring focus. handleForceExitBefore and handleForceExitAfter
 * bracket a user event that carries a force-exit setting.
 */
package com.torrazo.richclient.events;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.HandlersTable;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.gui.ValidationDetails;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

/**
 * Generates Magic runtime events and adds them to handling queue
 * 
 * */
public class EventsManager implements IEventsManager
{
	/**
	 * Keyboard item of the key-down being handled; set at the start of handleKeyDown and compared
	 * with the client's up and down items.
	 */
	private KeyboardItem				_currKbdItem;
	/**
	 * Set to true by handleForceExitBefore once a force exit is applied; the shown code never sets
	 * it back to false.
	 */
	private boolean								_isHandlingForceExit;
	// indicates that the execution of logic should be stopped,(i.e. something failed)
	private boolean								_stopExecution;
	// handled parkable control
	private MgControl							_nextParkedCtrl;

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
					handleInternalEvent(ctrl, 1006);
			}
			if (forceExit == EventsManagerEnums.ForceExit.RECORD_PRE_UPDATE || forceExit == EventsManagerEnums.ForceExit.RECORD_POST_UPDATE)
			{
				if (task.getLevel() == 'R')
				{
					// in order to apply the task modes edit rec
					handleInternalEvent(task, 1004);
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
					handleInternalEvent(task, 1003);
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
				handleInternalEvent(task, 1003);
		}
		// execute parkable control
		MgControl ctrl = GUIManager.getLastFocusedControl();
		// The last focused control gets 1005, except for EDITING, which instead refreshes the
		// field display below.
		if (ctrl != null && forceExit != EventsManagerEnums.ForceExit.EDITING)
			handleInternalEvent(ctrl, 1005);
	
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
			if (keyCode == 9 && (modifier == GuiEnums.Modifiers.MODIFIER_NONE || modifier == GuiEnums.Modifiers.MODIFIER_SHIFT))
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
			if ((keyCode == 40 || keyCode == 38) && ctrl.isPartOfDataGroup())
			{
				MgControl nextSibling;
				if(keyCode == 40)
					nextSibling = ctrl.getNextSiblingControl();
				else
					nextSibling = ctrl.getPrevSiblingControl();
				if (nextSibling != null)
				{
					ctrl = nextSibling;
					ctrl.setControlToFocus();
					// Moving up selects the sibling's last option, for example 3 display values
					// give suggested value "2"; moving down selects "0".
					if(keyCode == 38){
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
					handleCtrlModify(ctrl, 2005);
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
					if (!ctrl.checkProp(62, true, line))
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
					rtEvt.setInternal(302);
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
			if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON && Enums.RaiseAt.forValue(ctrl.getProp(395).getValueInt()) == Enums.RaiseAt.TASK_IN_FOCUS)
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
				rtEvt.setInternal(1005);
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
}

/*
 * Decides whether, and in which direction, input focus may move to a control, and runs the handler
 * steps that come with that move. canGoToControl screens a target control by type, task and
 * display line. handleTimer and handleExpressionHandlers send timer and expression events to the
 * handler lists of the open MGData entries. Several small wrappers pass resize, row data and
 * dialog requests on to the form or control. handleDirection sets the task's direction by walking
 * the control chain, and handleCtrlPrefix runs the full parking sequence. _stopExecution is read
 * after each handler call to abandon the move, and the task's InCtrlPrefix flag blocks re-entry
 * while parking is in progress.
 */
package com.torrazo.richclient.events;
import android.view.View;
import com.torrazo.controls.MgTextBox;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.LastFocusedVal;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.LgText;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.management.events.IEventsManager;

public class EventsManager implements IEventsManager {
  private MgControl _currCtrl;

  /**
   * Checked after each internal event or handler run in handleCtrlPrefix; when set, the parking
   * attempt is abandoned and list-like controls get their previous value back.
   */
  private boolean _stopExecution;

  /**
   * When set, handleCtrlPrefix takes the full prefix branch even if the last move in the row was
   * not ' '.
   */
  private boolean _isSorting;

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
        canGoTo = ((dspLine != ctrl.getDisplayLine(false)) || (ctrl.checkProp(433, true, dspLine) && (ctrl.getField() != null)));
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
        handleInternalEvent(lastParkedCtrl, 1006);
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
        handleInternalEvent(task, 1003);
      } else {
        RunTimeEvent rtEvt = new RunTimeEvent(ctrl, dspLine);
        rtEvt.setInternal(1003);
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
              tmpTask.ActionManager().enable(34, false);
              tmpTask.ActionManager().enable(36, false);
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
            tmpTask.ActionManager().enable(34, true);
          
          tmpTask.setCreateDeleteActsEnableState();
          

          tmpTask = tmpTask.getParent();
        }

         // The new task's own modes are enabled after its ancestors have been updated.
         task.enableModes();
      }
    }

    // enable the actions fitting the type of the parked control
    if (ctrl.isChoiceControl())
      task.ActionManager().enable(461, true);

    if (ctrl.isComboBox())
      task.ActionManager().enable(560, true);

    // Action 34 is enabled if either the task's zoom handler or the control's is on.
    if (task.getEnableZoomHandler() || ctrl.useZoomHandler())
      task.ActionManager().enable(34, true);

    ctrl.enableTextAction(true);

    // set the keyboard language for text, rich edit and choice controls
    if (ctrl.isTextControl() || ctrl.isRichEditControl() || ctrl.isChoiceControl()) {
      // Only text, rich edit and choice controls set the keyboard language.
      ctrl.SetKeyboardLanguage(false);
    }

    ctrl.refreshDefaultButton();
    
    // Button controls also enable action 18.
    if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON) {
      task.ActionManager().enable(18, true);
    }
    // enable/disable the create and delete actions
    task.setCreateDeleteActsEnableState();
    
    // only on modifiable controls while the task is in mode 'C'
    if (ctrl.isModifiable() && (task.getMode() == 'C'))
    	task.ActionManager().enable(77, true);

    // enabled if the control has a field that allows null, is modifiable and is not a button
    Field field = (Field) ctrl.getField();
    // Action 209 requires a field that allows null and a modifiable control, and is never enabled
    // for buttons or dotnet controls.
    if ((field != null) && field.NullAllowed() &&
        (ctrl.isModifiable()) && (ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_BUTTON)
        && (ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_DOTNET)) {
      task.ActionManager().enable(209, true);
    }
    // tree controls enable their keyboard mapping state and action
    if(ctrl.isTreeControl()){
      // Tree controls turn on keyboard mapping state 4096 and enable action 382.
      task.setKeyboardMappingState(4096, true);
      task.ActionManager().enable(382, true);
    }
    
    // Check the menu actions which should be enabled / disabled at the task / control level.
    Manager.MenuManager().refreshMenuActionForTask(ctrl.getTask());
    
    // Menu actions are refreshed last, after all the enable changes above.
    return result;
  }
}

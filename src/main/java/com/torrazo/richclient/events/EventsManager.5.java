/*
 * Runs the shared pre-processing that decides whether a runtime event may go on to its own
 * handlers. commonHandlerBefore first blocks events while the stop flag is set or the task is
 * aborting. It then turns a keyboard event that matches an action into an internal event, and
 * switches on the internal code to run record prefix and suffix, control prefix and suffix, tree
 * moves and GUI-originated work. Record prefix moves the task from level 'T' to 'R' and record
 * suffix moves it back to 'T', so the two must alternate. Every step reads or raises the one
 * shared _stopExecution flag. The public record prefix and suffix wrappers send codes 1003 and
 * 1004 through handleInternalEvent and report that flag.
 */
package com.torrazo.richclient.events;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.MgTree;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;

/**
 * The stop flag is the only state shown here, so raising it while one task's event is handled also
 * blocks events of every task that passes through commonHandlerBefore until something clears it.
 */
public class EventsManager implements IEventsManager {

    /**
     * Read directly in commonHandlerBefore and through getStopExecutionFlag in the wrappers. The
     * record-out-of-view recovery clears it only around invoking a control and sets it again
     * before returning false.
     */
    private boolean _stopExecution; // if true stop processing events in the command queue and wait for the next event.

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
                    if (keyCode == 39 || keyCode == 37) { // right / left arrow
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
                if (evt.getInternalCode() < 1000 && evt.getInternalCode() != 1 && evt.getInternalCode() != 60) {
                    task.locateQuery.InitServerReset(true);
                    locateInQuery(task);
                }

                // rc stays true unless a case clears it; cases that fully handle the event here
                // set it false so no further handlers run.
                switch (evt.getInternalCode()) {

                // Only clears the message pane and leaves rc true.
                case 33:
                    Manager.cleanMessagePane(task);
                    break;

                case 378: // tree expand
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

                case 379: // tree condense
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

                case 459:
                    // Selects the form's default button, if it has one, through
                    // onActDefaultButton, and the event is always consumed.
                    onActDefaultButton(form, evt);
                    rc = false;
                    break;

                case 461:
                    selectionControlHandleArrowKeyAction(ctrl, evt);
                    break;

                case 539:
                    // Tab order is reapplied from the event's control list only when the form uses
                    // automatic tabbing order.
                    if (form.isAutomaticTabbingOrder())
                        form.applyTabOrderChangeAfterTableReorder(evt.getControlsList());
                    break;

                case 560:
                    handleComboDropDown(ctrl, displayLine);
                    rc = false;
                    break;

                case 1001:
                    // Both codes only put the task at level 'T' and let the handlers run.
                    task.setLevel('T');
                    break;

                case 1002:
                    task.setLevel('T');
                    break;

                case 1003: // record prefix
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
                            Logger.getInstance().writeExceptionToLog(e.getStackTrace().toString());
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

                            handleInternalEvent(parentTask, 1003);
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

                case 1004: // record suffix
                    task.ConfirmUpdateNo(false);

                    if (rec == null) {
                        rc = false;
                        break;
                    }

                    // tells if suffix should be executed, no matter if rec is modified
                    boolean forceSuffix = task.checkProp(206, false);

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
                        handleInternalEvent(task.getLastParkedCtrl(), 1006);
                        task.setDirection(TaskEnums.Direction.NONE);
                        task.setInRecordSuffix(false);
                        if (_stopExecution) {
                            rc = false;
                            break;
                        }
                    }

                    // Slave tasks get their record suffix before this task's verify handlers, and
                    // a stop raised by them ends this suffix.
                    task.handleEventOnSlaveTasks(1004);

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
                    boolean isSelectionTable = task.checkProp(200, false);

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

                case 1005: // control prefix
                    if (handleCtrlPrefix(evt)) // all prefixes are done
                        rc = true;
                    else {
                        // When handleCtrlPrefix does not complete, the control is marked as not
                        // entered and the event is consumed.
                        evt.getControl().setInControl(false);
                        rc = false;
                    }
                    break;

                case 1006: // control suffix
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

                        boolean forceRecSuffix = task.checkProp(206, false);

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

                case 2001:
                    // Each 2000-range GUI code from here to 2010 hands off to its helper and
                    // always consumes the event.
                    handleFocus(ctrl, displayLine, evt.isProduceClick());
                    rc = false;
                    break;
                case 2002:
                    handleMouseUp(ctrl, displayLine, evt.isProduceClick());
                    rc = false;
                    break;
                case 2003:
                    handleKeyDown(task, ctrl, evt);
                    rc = false;
                    break;
                case 2004:
                    handleTimer(evt);
                    rc = false;
                    break;
                case 2005:
                    onActSelection(ctrl, form, evt);
                    rc = false;
                    break;
                case 2006:
                    handleResize(ctrl, displayLine);
                    rc = false;
                    break;
                case 2007:
                    handleRowDataCurPage(ctrl, displayLine, evt.isSendAll(), evt.getLastFocusedVal());
                    rc = false;
                    break;
                case 2008:
                    handleTransferDataToGui(ctrl);
                    rc = false;
                    break;
                case 2009:
                    handleEnableEvents(evt, true);
                    rc = false;
                    break;
                case 2010:
                    handleEnableEvents(evt, false);
                    rc = false;
                    break;

                case 2017:
                    // Only locates, and the handlers still run.
                    locateInQuery(evt.getTask());
                    break;

                case 2018:
                    // Moves to the first control, and the handlers still run.
                    form.moveToFirstCtrl(false, evt.getIsFormFocus());
                    break;

                case 2019:
                    handleFormVisible(task);
                    rc = false;
                    break;

                case 2020:
                    handleDatePickerOpen(ctrl, displayLine);
                    rc = false;
                    break;

                case 2021:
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
        rtEvt.setInternal(1003);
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
                case 378:
                case 379:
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
            handleInternalEvent(task, 1004);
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

            handleInternalEvent(task, 1003);

            // If the prefix succeeded, move into the row.
            if (moveInRow && !getStopExecutionFlag() && form != null)
                form.moveInRow(null, 'B');
        }
    }
}

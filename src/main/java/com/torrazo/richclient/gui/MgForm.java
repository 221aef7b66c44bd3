package com.torrazo.richclient.gui;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.LastFocusedVal;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.unipaas.management.gui.ControlTable;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.Assert;

public class MgForm extends MgFormBase {
    private int PrevDisplayLine; // previous display line

    private boolean IsMovingInView; // indicates that moveInView is running
    private boolean IgnoreFirstRecordCycle;

    public final boolean getIsMovingInView() {
        return IsMovingInView;
    }

    private void setIsMovingInView(boolean value) {
        IsMovingInView = value;
    }

    public final int getPrevDisplayLine() {
        return PrevDisplayLine;
    }

    public final void setPrevDisplayLine(int value) {
        PrevDisplayLine = value;
    }

    public final boolean getIgnoreFirstRecordCycle() {
        return IgnoreFirstRecordCycle;
    }

    public final void setIgnoreFirstRecordCycle(boolean value) {
        IgnoreFirstRecordCycle = value;
    }

    private boolean MovedToFirstControl;

    public final boolean getMovedToFirstControl() {
        return MovedToFirstControl;
    }

    public final void setMovedToFirstControl(boolean value) {
        MovedToFirstControl = value;
    }

    private MgControl _ctrlOrderHead;
    private MgControl _ctrlOrderTail;
    private boolean _suffixDone;
    private final int TIME_LIMIT = 50; // (ms) time limit for transferring data to the gui
    private char _recomputeTabOrder = '\0'; // tab order is recomputed and combined only when needed.
                                            // 0 - static or not yet recomputed.
                                            // N - no need to recompute: no static and no dynamic tab order.
                                            // Y - recompute is needed(has dynamic tab order).
    private boolean _wideActBegNxtLineWasEnabled; // whether the begin-next-line action was enabled before opening the wide

    public final boolean getInRestore() { return _inRestore; }

    /**
     * move in the view by record, page or table
     * 
     * @param mvType
     * @param mvDirection
     * @throws Exception
     */
    public void moveInView(char mvType, char mvDirection) throws Exception {
        moveInView(mvType, mvDirection, true);
    }

    private void moveInView(char mvType, char mvDirection, boolean returnToCtrl) throws Exception {
        int oldRecId = Integer.MIN_VALUE;
        Record currRec = ((Record)GetDataview().getCurrRec());
        boolean oldMoveByTab;
        char oldTaskMode = ' ';

        oldMoveByTab = ClientManager.getInstance().setMoveByTab(false);
        boolean returnToVisibleLine = false;
        boolean recordOutOfView = false;
        int visibleLine = 0;
        try {
            setIsMovingInView(true);
            int oldDisplayLine = getDisplayLine();

            if (_mgTree != null)
            {
                // Tree Control
                if (!moveInTree(mvType, mvDirection))
                    return;
            }
            else if (mvType == 'T') // move to the first or last record
            {
                try {
                    if (mvDirection == 'B') {
                        GetDataview().setCurrRecByIdx(Integer.MIN_VALUE, true, false, true, Integer.MIN_VALUE);
                        // line mode
                        if (isLineMode())
                        // do manually, because not calling comp
                        {
                            GetDataview().setTopRecIdx(0);
                            setCurrRowByDisplayLine(0, false, false);
                        }
                    } else {
                        GetDataview().setCurrRecByIdx(Integer.MAX_VALUE, true, false, true, Integer.MIN_VALUE);
                        // line mode
                        if (isLineMode())
                        // do manually, because not calling comp
                        {
                            GetDataview().setTopRecIdx(GetDataview().getCurrRecIdx() - _rowsInPage + 1);
                            if (GetDataview().getTopRecIdx() >= 0) {
                                setCurrRowByDisplayLine(GetDataview().getCurrRecIdx(), false, false);
                            } else // not enough records to fill the table.
                            {
                                GetDataview().setTopRecIdx(0);
                                setCurrRowByDisplayLine(GetDataview().getCurrRecIdx(), false, false);
                            }
                        }
                    }

                    updateDisplayLineByDV();

                    // only in order to paint the current line with the new background
                    RefreshDisplay('F');
                } catch (RecordOutOfDataViewException e) {
                    Logger.getInstance().writeExceptionToLog(e);
                }
            }
            else
            {
                int inc = 0;
                getTopIndexFromGUI();

                // gets the size of move
                if (mvType == 'P' && isLineMode()) {
                    switch (mvDirection) {
                    case 'B':
                        // amount determined by current position.
                        // example: rows= 22, rec= 0, top= 0 visible line= 0 - returning one line down first valid line
                        // is 0 as well. so jump is of 0 lines.
                        // row= 4 means there are 4 records before it in the screen. so the call for
                        // comp should be with -4. "in view" includes the current.
                        inc = GetDataview().getCurrRecIdx() - GetDataview().getTopRecIdx();
                        break;
                    case 'E':
                        // amount determined by page length
                        int last = GetDataview().getTopRecIdx() + _rowsInPage - 1;
                        last = Math.min(last, GetDataview().getSize() - 1);
                        inc = last - GetDataview().getCurrRecIdx();
                        break;
                    default:
                        returnToVisibleLine = true;
                        inc = _rowsInPage;
                        break;
                    }
                } else
                    inc = 1;

                if (mvDirection == 'P' || mvDirection == 'B')
                    inc = -inc;

                if (isLineMode()) {
                    visibleLine = getVisibleLine();
                    if (visibleLine < 0) // move before begin.
                    {
                        visibleLine = 0;
                        recordOutOfView = true;
                    }
                    if (visibleLine > _rowsInPage + 1) // move after end.
                    {
                        visibleLine = _rowsInPage;
                        recordOutOfView = true;
                    }

                    if (mvType == 'P' && (mvDirection == 'N' || mvDirection == 'P') ||
                        mvType == 'R' && (mvDirection == 'N' && visibleLine == _rowsInPage - 1 ||
                                        mvDirection == 'P' && visibleLine == 0)) {
                        // no more records to display (this is only TOP/BOTTOM issues)
                        // no need to continue trying to set top index
                        if (mvDirection == 'P' && (mvType == 'R' || mvType == 'P') && visibleLine == 0 &&
                            GetDataview().getCurrRecIdx() == 0 && GetDataview().IncludesFirst()) {
                            return;
                        }
                        if (mvDirection == 'N' && mvType == 'P' && visibleLine == getLastValidRow() &&
                            GetDataview().getCurrRecIdx() == GetDataview().getSize() - 1 && GetDataview().IncludesLast()) {
                            return;
                        }
                        oldRecId = GetDataview().getCurrRec().getId(); // save current record id
                        GetDataview().setTopRecIdx(GetDataview().getTopRecIdx() + inc);
                        ((DataView) GetDataview()).setTopRecIdxModified(true); // to keep the old value of Top on fail
                        try {
                            _suffixDone = false;
                            setCurrRowByDisplayLine(GetDataview().getCurrRecIdx() + inc, true, false);
                            ((DataView) GetDataview()).setTopRecIdxModified(false);
                            RefreshDisplay('F'); // to paint the current
                        }
                        catch (Exception e) {
                            if (e instanceof RecordOutOfDataViewException) {
                                RecordOutOfDataViewException ex = (RecordOutOfDataViewException) e;
                                ((DataView) GetDataview()).setTopRecIdxModified(false);
                                if (Manager.getEventsManager().getStopExecutionFlag()) // stop exec called.
                                {
                                    ((DataView) GetDataview()).restoreTopRecIdx();
                                    restoreOldDisplayLine(oldDisplayLine);
                                    return ;
                                }
                                if (GetDataview().getTopRecIdx() < 0) // there are not enough records to display
                                // (avoid negative top idx, while at PgUp Fast).
                                {
                                    // rows= 22, rec= 0, top= 0 visible line= 0 - returning one line down first valid
                                    // line is 0 as well.
                                    GetDataview().setTopRecIdx(0);
                                    try {
                                        setCurrRowByDisplayLine(0, true, false); // do comp. so that last focus control
                                        // will move to first table line.
                                    }
                                    catch (Exception exc1) {
                                        if (Manager.getEventsManager().getStopExecutionFlag()){
                                            ((DataView) GetDataview()).restoreTopRecIdx();
                                            restoreOldDisplayLine(oldDisplayLine);
                                            return;
                                        }
                                    }
                                    RefreshDisplay('F');
                                }
                                else
                                {
                                    if (mvType == 'R' || !((DataView) GetDataview()).recExists(GetDataview().getTopRecIdx())) {
                                        ((DataView) GetDataview()).restoreTopRecIdx();
                                        restoreOldDisplayLine(oldDisplayLine);
                                        // for use case: move in view record down check record suffix from any control
                                        if (mvType == 'R' && mvDirection == 'N') {
                                            // the task is not interactive and not in create mode - exit task
                                            if (!_task.isInteractive() && _task.getMode() != 'C')
                                            {
                                                ((Task)_task).setExecEndTask();
                                            }
                                            else
                                            {
                                                ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_CRELINE);
                                            }
                                        }
                                        return;
                                    }
                                    int newRecId = GetDataview().getCurrRec().getId();
                                    if ((newRecId == oldRecId) && !_suffixDone) {
                                        // there are not enough records to display ==> place first display in last row
                                        ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_REC_SUFFIX);
                                        if (Manager.getEventsManager().getStopExecutionFlag()){
                                            ((DataView) GetDataview()).restoreTopRecIdx();
                                            restoreOldDisplayLine(oldDisplayLine);
                                            return;
                                        }
                                        try {
                                            RefreshDisplay('F'); // not computed...
                                            setCurrRowByDisplayLine(GetDataview().getTopRecIdx() + getLastValidRow(),
                                                                    false, true);
                                        }
                                        catch (Exception e1) {
                                            // setting the currRec byRow did not succeed
                                        }
                                    }
                                }
                                Logger.getInstance().writeExceptionToLog(ex);
                            }
                        }
                    }
                    else {
                        try {
                            oldTaskMode = _task.getMode();
                            oldRecId = GetDataview().getCurrRec().getId();
                            setCurrRowByDisplayLine(oldDisplayLine + inc, true, false);
                            if (!((DataView) GetDataview()).recExistsById(oldRecId)) {
                                if (inc > 0 || oldTaskMode != 'C') {
                                    // if the old displayLine is still exists then set it
                                    if( inc==-1 && !((DataView)GetDataview()).recExists(oldDisplayLine) )
                                    {
                                        Logger.getInstance().writeDevToLog("skipped setcurrRow for row {%d}", oldDisplayLine);
                                    }
                                    else
                                    {
                                        setCurrRowByDisplayLine(oldDisplayLine, false, false);
                                    }
                                }
                                RefreshDisplay('F'); // to paint the current
                            }
                            else if (Manager.getEventsManager().getStopExecutionFlag()){
                                RefreshDisplay('C'); // to refresh the controls
                            }
                        }
                        catch (Exception e) {
                            if (e instanceof RecordOutOfDataViewException) {
                                RecordOutOfDataViewException ex = (RecordOutOfDataViewException) e;
                                if (((DataView) GetDataview()).recExistsById(oldRecId)) {
                                    restoreOldDisplayLine(oldDisplayLine);

                                    if (!currRec.getSynced() && oldTaskMode == 'C') {
                                        _task.setMode('C');
                                        currRec.clearMode();
                                        currRec.setMode(DataModificationTypes.INSERT);
                                        currRec.setNewRec();
                                    }

                                    RefreshDisplay('C'); // to paint current
                                    if (_task.getLastParkedCtrl() != null)
                                    {
                                        Manager.setSelect(_task.getLastParkedCtrl());
                                    }
                                }
                                else {
                                    // if trying to move up since cannot move down
                                    // and new record was created, set line to last line in table
                                    // and not to line of new record
                                    if (oldTaskMode == 'C')
                                        if (oldDisplayLine > 0)
                                            restoreOldDisplayLine(oldDisplayLine - 1);

                                    RefreshDisplay('F'); // to paint the current
                                }

                                // for use case: move in view record down check record suffix from any control
                                if (inc > 0 && !Manager.getEventsManager().getStopExecutionFlag()) {
                                    // the task is not interactive and not in create mode - exit task
                                    if (!_task.isInteractive() && _task.getMode() != 'C') {
                                        ((Task)_task).setExecEndTask();
                                        return;
                                    }
                                    else {
                                        if (_task.ActionManager().isEnabled(InternalInterface.MG_ACT_CRELINE))
                                            ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_CRELINE);
                                        else {
                                            // We can't wait for task to get forwarded or backwarded to root to execute
                                            // the record suffix,
                                            // lets handle it here!!
                                            boolean doRecordSuffix = true;
                                            RefObject<Boolean> refDoRecordSuffix= new RefObject<Boolean>(doRecordSuffix);
                                            if (!ClientManager.getInstance().EventsManager().doTaskLevelRecordSuffix((Task)_task, refDoRecordSuffix))
                                                ClientManager.getInstance().EventsManager()
                                                        .doTaskLevelRecordPrefix((Task)_task, this, false);
                                        }
                                    }
                                }
                                else
                                    Logger.getInstance().writeExceptionToLog(ex);

                                if (_task.getLastParkedCtrl() != null)
                                {
                                    Manager.setSelect(_task.getLastParkedCtrl());
                                }
                                return;
                            }
                        }
                    }
                }
                else {
                    try {
                        GetDataview().setCurrRecByIdx(GetDataview().getCurrRecIdx() + inc, true, false, true, Integer.MIN_VALUE);
                        RefreshDisplay('F'); // fix indicator position.
                    }
                    catch (RecordOutOfDataViewException ex) { // no more records
                        if (inc > 0) {
                            // the task is not interactive and not in create mode - exit task
                            if (!_task.isInteractive() && _task.getMode() != 'C')
                                ((Task)_task).setExecEndTask();
                            else
                                ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_CRELINE);
                            return;
                        }

                        Logger.getInstance().writeExceptionToLog(ex);
                        return;
                    }
                    catch (ServerError e) {
                        // stop and abort the task processing
                        ((Task) _task).stop();
                        ((Task) _task).abort();
                        ClientManager.getInstance().processAbortingError(e);
                    }
                    catch (Exception ex) {
                        Logger.getInstance().writeExceptionToLog(ex.getMessage() + ":" + ex.toString());
                        return;
                    }
                }
            }

            // restore line to visible one
            if (returnToVisibleLine) {
                if (recordOutOfView) { // move to top or bottom of page
                    if (visibleLine == 0) // line 0 is valid
                        GetDataview().setTopRecIdx(GetDataview().getCurrRecIdx());
                    else
                        GetDataview().setTopRecIdx(GetDataview().getCurrRecIdx() - _rowsInPage);
                    SetTableTopIndex(); // to update GUI state
                }
                else {
                    SetTableTopIndex(); // to update GUI state
                    setCurrRowByDisplayLine(GetDataview().getTopRecIdx() + visibleLine, false, true);
                }
            }
            else
            // not table, record and page: update table
            SetTableTopIndex(); // update gui state

            ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_REC_PREFIX);

            // return to last parked control.
            if (returnToCtrl) {
                MgControl lastParkedCtrl = (MgControl)_task.getLastParkedCtrl();
                if (lastParkedCtrl != null) {
                    boolean cursorMoved = lastParkedCtrl.invoke();
                    // did not succeed to park on the last parked control
                    if (!cursorMoved) {

                        // move in row in forward direction
                        if (!moveInRow(null, 'N')) {
                            // we have to move to a control that is parkable
                            ClientManager.getInstance().EventsManager().handleNonParkableControls(_task);
                        }
                    }
                }
            }
        }
        catch (RecordOutOfDataViewException e) {
            // aborted, no record available for current task
            Misc.WriteStackTrace(e, System.err);
        }
        finally {
            ClientManager.getInstance().setMoveByTab(oldMoveByTab);
            SelectRow();
            setIsMovingInView(false);
        }

    }


    private boolean moveInTree(char mvType, char mvDirection) throws Exception
    {
        boolean retCode = true;
        int newLine = _mgTree.calculateLine(mvDirection, mvType, 0);
        try
        {
            setCurrRowByDisplayLine(newLine, true, false);

            // only in order to paint the current line with the new background
            RefreshDisplay('F');
        }
        catch (RecordOutOfDataViewException ex)
        {
            if(ex instanceof RecordOutOfDataViewException)
            {
                RecordOutOfDataViewException e = ex;
                if (e.noRecord())
                {
                    return ((MgTree) _mgTree).handleNoRecordException(newLine);
                }
            }
            else
            {
                Logger.getInstance().writeExceptionToLog(ex);
            }
            retCode = false;
        }
        return retCode;
    }
 
    /**
     * Move to next or previous control according to the tabbing cycle
     * 
     * @param ctrl
     * @param moveDirection
     * @return whether the cursor moved
     * @throws Exception
     */
    public boolean moveInRow(MgControl ctrl, char moveDirection) throws Exception {
        boolean cursorMoved = false;
        _task.setLastMoveInRowDirection(moveDirection);

        MgControl lastParkedControl = (MgControl)_task.getLastParkedCtrl();
        MgControl clickedControl = (MgControl)_task.getClickedControl();

        if (lastParkedControl != null) {
            // notify task that not currently changing fields.
            ClientManager.getInstance().EventsManager().handleInternalEvent(lastParkedControl, InternalInterface.MG_ACT_CTRL_SUFFIX);

            if (Manager.getEventsManager().getStopExecutionFlag())
                return cursorMoved;
        }
        else {
            // if we dont move we are losing the control that caused the Abort.
            lastParkedControl = (MgControl)ClientManager.getInstance().EventsManager().getStopExecutionCtrl();
        }

        switch (moveDirection) {
        case 'B':
            cursorMoved = moveToFirstParkableCtrl(ClientManager.getInstance().getMoveByTab());
            break;
        case 'P':

            // If current control is available and its been clicked off and not parkable then goto previous valid
            // control

            if (ctrl != null && ctrl == clickedControl && (!ctrl.IsParkable(false) || !ctrl.allowedParkRelatedToDirection())) {
                MgControl prevCtrl = getPrevControlToParkAccordingToTabbingCycle(ctrl);
                if (prevCtrl == null) {
                    ctrl = getNextControlToParkAccordingToTabbingCycle(ctrl);
                }
                else {
                    ctrl = prevCtrl;
                }

                if (ctrl != null)
                    cursorMoved = ctrl.invoke(ClientManager.getInstance().getMoveByTab(), true);
                break;
            }

            // if current control is empty then use last parked (for example return from subform)
            if (ctrl == null) {
                ctrl = lastParkedControl;
            }

            if (ctrl != null) {
                cursorMoved = moveToNextControlAccordingToTabbingCycle(ctrl, lastParkedControl, cursorMoved, 'P');
            }
            break;

        case 'N':

            // Is this situation where the clicking off this control made it go non-parkable
            if (ctrl != null && ctrl == clickedControl && (!ctrl.IsParkable(false) || !ctrl.allowedParkRelatedToDirection())) {
                //unparkable on click off

                MgControl nextCtrl = getNextControlToParkAccordingToTabbingCycle(ctrl);
                if (nextCtrl == null) {
                    ctrl = getPrevControlToParkAccordingToTabbingCycle(ctrl);
                }
                else {
                    ctrl = nextCtrl;
                }

                if (ctrl != null)
                    cursorMoved = ctrl.invoke(ClientManager.getInstance().getMoveByTab(), true);
                break;
            }

            // if current control is empty then use last parked (for example return from subform)
            if (ctrl == null) {
                ctrl = lastParkedControl;
            }

            if (ctrl != null) {
                cursorMoved = moveToNextControlAccordingToTabbingCycle(ctrl, lastParkedControl, cursorMoved, 'N');
            }
            break;

        case 'E':
            cursorMoved = moveToLastParkbleCtrl(lastParkedControl);
            break;
        default:
            Logger.getInstance().writeErrorToLog(String.format("in Form.moveInRow() illigal move direction: {%c}", moveDirection));
            _task.setLastMoveInRowDirection(' ');
            return cursorMoved;
        }
        // did not succeed to move to next/prev control, try the last parked one.
        // can also happen if all table controls are not parkable.
        if (!cursorMoved && lastParkedControl != null)
        {
            lastParkedControl.IgnoreDirectionWhileParking(true);
            cursorMoved = lastParkedControl.invoke();
            lastParkedControl.IgnoreDirectionWhileParking(false);
        }

        _task.setLastMoveInRowDirection(' ');
        return cursorMoved;
    }

    /**
     * move to the next/previous control according to the tabbing cycle.
     * true is returned in case that the focus was moved to other control 
     * @param currentCtrl
     * @param lastParkedControl
     * @param cursorMoved
     * @param moveDirection
     * @return
     * @throws Exception
     */
    private boolean moveToNextControlAccordingToTabbingCycle(MgControl currentCtrl, MgControl lastParkedControl, boolean cursorMoved, char moveDirection) throws Exception {
        boolean checkSubFormTabIntoProperty;
        boolean forceMoveToParent = checkForceMoveToParent(lastParkedControl);

        boolean moveToParentTask = isTabbingCycleMoveToParentTask();
        boolean remainInCurrentRecord = isTabbingCycleRemainInCurrentRecord();

        if (moveDirection == 'N')
            currentCtrl = getNextControlToParkAccordingToTabbingCycle(currentCtrl);
        else if (moveDirection == 'P')
            currentCtrl = getPrevControlToParkAccordingToTabbingCycle(currentCtrl);
        else
            assert(false); // should not be here !!!

        while (currentCtrl != lastParkedControl) {
            if (currentCtrl == null)  // reach the end of controls inside the task
            {
                if (moveToParentTask == false && forceMoveToParent == false && remainInCurrentRecord == false) {
                    ClientManager.getInstance().EventsManager().handleInternalEvent(lastParkedControl.getTask(), InternalInterface.MG_ACT_CTRL_SUFFIX);
                    if (!Manager.getEventsManager().getStopExecutionFlag()) {

                        if (moveDirection == 'N') {
                            ClientManager.getInstance().EventsManager().executeVerifyHandlersTillLastCtrl(lastParkedControl.getTask(), lastParkedControl);
                            if (!Manager.getEventsManager().getStopExecutionFlag()) {

                                moveInView('R', 'N', false);

                                if (Manager.getEventsManager().getStopExecutionFlag()) {
                                    return cursorMoved;
                                }
                                else if (_task.getMode() == 'C') // don't move in row
                                {
                                    // same record
                                    cursorMoved = true;
                                }
                                else // in modify mode, move in row from first control
                                     // in the next record.
                                {
                                    cursorMoved = moveInRow(currentCtrl, 'B');
                                }
                            }
                        }
                        else // Previous
                        {
                            getFirstParkableCtrl();
                        }

                        if (Manager.getEventsManager().getStopExecutionFlag()) {
                            return cursorMoved;
                        }
                    }
                    break; // dont move to first control
                }

                currentCtrl = getFirstParkableCtrl();
                if ((moveToParentTask || forceMoveToParent) && isSubForm()) {
                    cursorMoved = ((MgForm)getSubFormCtrl().getForm()).moveToNextControlAccordingToTabbingCycle((MgControl)getSubFormCtrl(), lastParkedControl, cursorMoved, moveDirection);
                    if(cursorMoved) 
                       break;
                }
                if(currentCtrl != null)
                   currentCtrl = currentCtrl.getControlToFocus();
            }
            if (lastParkedControl != null && !lastParkedControl.onTheSameSubFormControl(currentCtrl))
                checkSubFormTabIntoProperty = true;
            else
                checkSubFormTabIntoProperty = false;

            if (currentCtrl != null)
                cursorMoved = currentCtrl.invoke(ClientManager.getInstance().getMoveByTab(), checkSubFormTabIntoProperty);

            if (cursorMoved) // the control was moved to
                break;

            if (currentCtrl == null) {
                cursorMoved = false;
                break;
            }
            if (moveDirection == 'N') {
                if (currentCtrl != lastParkedControl) {

                    currentCtrl = currentCtrl.getNextCtrl();

                    if (currentCtrl != null)
                        continue; // make the current control to be the next
                                  // control
                }
            }
            else { // assume previous is requested
                if (currentCtrl != lastParkedControl) {

                    currentCtrl = currentCtrl.getPrevCtrl();

                    if (currentCtrl != null)
                        continue; // make the current control to be the next
                                  // control
                }
            }

            break; // getting here happens only when finished the cycle
        }
        return cursorMoved;
    }

    private boolean checkForceMoveToParent(MgControl lastParkedControl) throws Exception {
        boolean goodWithoutLast;
        boolean forceMoveToParent = false;
        goodWithoutLast = (lastParkedControl == null || !isSubForm() || lastParkedControl.IsParkable(true));

        // When we are at last control of the last record of sub-form and carriage return mode is immediate
        // then we should skip sub-form
        // when record cycle is defined and only the currentForm has an active ctrl.
        if (!goodWithoutLast) {
            boolean remainInCurrentRecord = isTabbingCycleRemainInCurrentRecord();
            boolean moveToNextRecord = isTabbingCycleMoveToNextRecord();

            if (remainInCurrentRecord || moveToNextRecord) {
                MgControl prevMgControl = getFirstParkableCtrl();
                if (prevMgControl == null) {
                    forceMoveToParent = true;
                }
            }
        }
        return forceMoveToParent;
    }

    /**
     * sets the current control to the ditto value
     * 
     * @throws Exception
     */
    public void ditto() throws Exception {

        Field currFld = (Field)_task.getCurrField();
        if (currFld != null) {
            String[] val = ((DataView) GetDataview()).getDitto(currFld);
            if (val != null) {
                currFld.setValueAndStartRecompute(val[1], val[0].equals("1"), true, true, false);
                currFld.updateDisplay();
            }
        }
    }

    /**
     * add a record to the data view
     * 
     * @param doSuffix
     * @param parentLine
     * @param prevLine
     * @throws Exception
     */
    public void addRec(boolean doSuffix, int parentLine, int prevLine) throws Exception
    {
        /*
         * remove previous records below current record (only applies for Line mode) If there is no Table (or the
         * current line is the last row in the view) then the previous records should be removed, the current record
         * should be moved to the next line and be displayed in the visible area. - else the view should be scrolled
         * down one row - it doesn't matter whether we are in record mode or not
         */
        int newRecIdx;
        int currLine = 1;
        boolean activeTree;

        if (_mgTree != null && !_task.DataView().isEmptyDataview())
            activeTree = true; // so that record will be added at current line
        else
            activeTree = false;

        if (!_task.DataView().isEmptyDataview()) {
            currLine = getVisibleLine();
        }
        else
            currLine = -1;

        if (activeTree)
            ((MgTree) _mgTree).setNodeInCreation(parentLine, prevLine);

        newRecIdx = ((DataView) GetDataview()).addRecord(doSuffix, false);

        if (activeTree)
            ((MgTree) _mgTree).removeNodeInCreation();

        // add initial record
        if (newRecIdx > -1 && isLineMode()) {
            int newCurrRow;
            if (GetDataview().getSize() == 0 || GetDataview().getTopRecIdx() == Integer.MIN_VALUE) {
                GetDataview().setTopRecIdx(0);
                newCurrRow = 0;
            }
            else {
                if (currLine == _rowsInPage - 1) { // the current row is the last one in the view
                    GetDataview().setTopRecIdx(GetDataview().getTopRecIdx() + 1);
                    newCurrRow = getVisibleLine();
                }
                else {
                    newCurrRow = currLine + 1;
                }
            }

            int newLine = 1;
            if (_mgTree != null)
            {
                if (!_task.DataView().isEmptyDataview())
                {
                    newLine = getDisplayLine();
                }
                else
                    _treeMgControl.updateArrays(2);
            }
            else
            {
                newLine = GetDataview().getTopRecIdx() + newCurrRow;
                removeRecordsAfterIdx(GetDataview().getTopRecIdx() + newCurrRow);
            }

            try {
                if (!_task.DataView().isEmptyDataview())
                    _task.setMode('C');
                setCurrRowByDisplayLine(newLine, false, false); // this will update the display line and the table top
                                                                // index
            }
            catch (Exception ex) {
                Logger.getInstance().writeExceptionToLog(String.format("in Form.addRec() %s", ex.toString()));
            }

            if (activeTree)
            {
                RefreshDisplay('C');
                // add a new internal event for the tree
                Manager.getEventsManager().addInternalEvent(_treeMgControl, getDisplayLine(), InternalInterface.MG_ACT_TREE_RENAME_RT);
            }
            else
            {
                RefreshDisplay('T');
            }
        }
    }

    /**
     * delete the current record from the data view
     * 
     * (update the DataView and the ControlTab)
     * 
     * @throws Exception
     */
    public void delCurrRec() throws Exception {

        boolean topTableRow;

        if (isLineMode() && GetDataview().getTopRecIdx() == GetDataview().getCurrRecIdx())
            topTableRow = true;
        else
            topTableRow = false;

        ((DataView) GetDataview()).removeCurrRec();

        if (GetDataview().isEmpty() && !((Task)_task).IsTryingToStop()) // not when trying to end task
        {
            if (_task.DataView().isEmptyDataview())
            {
                // when the record is deleted and the dataview is empty
                // create a new record and set the task in mode create
                addRec(false, 0, 0);
            }
            else if (_task.checkProp(PropInterface.PROP_TYPE_ALLOW_CREATE, true) && (!hasTree()))
            {
                if (_task.getMode() != 'C') {
                    _task.setMode('C');
                }
                ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_CRELINE);
            }
            else {
                // if the dataview is empty, we must exit the task
                ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_EXIT);
            }
        }

        if (!GetDataview().isEmpty()) {
            if (topTableRow) // deleting the first row in the table
                GetDataview().setTopRecIdx(GetDataview().getCurrRecIdx());

            if (isLineMode()) { // line or page mode
                if (HasTable()) { // not gridless
                    removeRecordsAfterIdx(GetDataview().getCurrRecIdx());
                    RefreshDisplay('F');
                }
                else
                    RefreshDisplay('C');
            }
            else {
                try {
                    GetDataview().setCurrRecByIdx(GetDataview().getCurrRecIdx(), true, true, true, Integer.MIN_VALUE);
                }
                catch (Exception ex) {
                    // setting the currRec byRow did not succeed
                }
                RefreshDisplay('C');
            }
        }
    }

    /**
     * cancel actual RecordEdit and restore origin data
     * 
     * (update the DataView and the ControlTab)
     * 
     * @param isActCancel
     * @param isQuitEvent
     * @throws Exception
     */
    public void cancelEdit(boolean isActCancel, boolean isQuitEvent) throws Exception {
        int row = 0;
        boolean execRecPrefix = false;

        char mode = _task.getMode();
        char newMode;
        if (GetDataview().getSize() == 1 && mode == 'C')
            newMode = 'C';
        else
            newMode = 'M';
        boolean recRemoved = ((DataView) GetDataview()).cancelEdit(false, false);

        ((DataView) GetDataview()).setPrevCurrRec(null); // don't restore null prevCurrRec
        if (!GetDataview().isEmpty() && (!isActCancel || !recRemoved || _task.getOriginalTaskMode() != 'C') || (((Task)_task).IsTryingToStop()))
        {
            if (isActCancel)
                execRecPrefix = true;
        }
        else {
            // if in create mode and it is the only rec in buffer - cancel create event
            ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_CRELINE);
        }

        if (!GetDataview().isEmpty()) {

            // mode line or record
            if (isLineMode()) {
                try {
                    if (HasTable()) {
                        row = getVisibleLine(); // get the Current visible row

                        if (row < 0 || row >= _rowsInPage) {
                            row = 0;

                            int topRecIdx = GetDataview().getTopRecIdx();
                            int currRecIdx = GetDataview().getCurrRecIdx();
                            if (topRecIdx > currRecIdx)
                                GetDataview().setTopRecIdx(currRecIdx);
                        }

                        setCurrRowByDisplayLine(GetDataview().getTopRecIdx() + row, false, true); // set the current
                                                                                                  // record row, no comps
                    }
                }
                catch (Exception ex) {
                    if (row != 0)
                        Logger.getInstance().writeExceptionToLog(String.format("in Form.cancelEdit() %s", ex.toString()));
                }

                // in case current is the last row in the table remove it (only Line Mode)
                if (HasTable())
                {
                    removeRecordsAfterIdx(GetDataview().getCurrRecIdx());
                }
            }
            else {
                try {
                    GetDataview()
                            .setCurrRecByIdx(GetDataview().getCurrRecIdx(), false, true, true, Integer.MIN_VALUE); // Screen mode for CurrentRecord
                }
                catch (Exception ex) { // setting the currRec byRow did not succeed
                    Logger.getInstance().writeExceptionToLog("in Form.cancelEdit() error in Screen mode for Current Record");
                }
            }

            _task.setMode(newMode);
            if (!((Task)_task).getInEndTask())
            {
                RefreshDisplay('F'); // update all properties
            }

            if (!((Task)_task).getInEndTask())
                RefreshDisplay('C'); // refreshing all the values in task
        }
        if (execRecPrefix) {
            // need all the forms to be in T level to keep all level changes as the one here.

            _task.setLevel('T');
            MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();
            if (lastParkedCtrl != null) {
                if (((Task)lastParkedCtrl.getTask()).pathContains(((Task)_task))) {
                    for (Task parent = (Task)lastParkedCtrl.getTask(); (parent != null && parent != _task); parent = parent.getParent())
                        parent.setLevel('T');
                }
                else
                    lastParkedCtrl.getTask().setLevel('T');
            }

            // When quiting the task we skip this because it brings verifies that might abort and than the engine will
            // get stuck waiting for an explicit abort.
            if (!isQuitEvent) {
                ClientManager.getInstance().EventsManager().handleInternalEvent(_task, InternalInterface.MG_ACT_REC_PREFIX);
                _task.setCurrVerifyCtrl(null); // get ready for move in row
                ((MgForm) _task.getForm()).moveInRow(null, 'B');

            }
        }
    }



    /**
     * get the help URL property of the form; a subform takes it from its parent form if it has none
     */
    public Property getHelpUrlProp() {
        Property helpProp;
        if (_propTab == null)
            helpProp = null;
        else {
            helpProp = _propTab.getPropById(PropInterface.PROP_TYPE_HELP_SCR);
           if(helpProp == null && isSubForm())
            {
                Task parentTask = ((Task)getTask()).getParent();
                if(parentTask != null && parentTask.getForm() != null)
                    helpProp = ((MgForm) parentTask.getForm()).getHelpUrlProp();
            }
        }
        
        return helpProp;
    }

    public String getHelpUrl() throws Exception {
        String s = null;
        if (_propTab != null) {
            Property helpProp;
            if ((helpProp = getHelpUrlProp()) != null)
                s = helpProp.getValue();
        }
        return s;
    }

    /**
     * Update all the controls in the form in which their properties value is defined by In/Out expression
     * 
     * @throws Exception
     */
    public void refreshOnExpressions() throws Exception {
        for (int i = 0; i < CtrlTab.getSize(); i++)
        {
            MgControlBase tmpObj = CtrlTab.getCtrl(i);
            MgControl mgControl = (MgControl) (tmpObj instanceof MgControl ? tmpObj : null);
            if (mgControl != null)
            {
                mgControl.refreshOnExpression();
            }
        }

        refreshPropsOnExpression();
    }

    public MgControl getFirstParkableCtrl() throws Exception {
        return getFirstParkableCtrl(true);
    }

    /**
     * get the first parkable control in the form/task when moving to control in a row of controls, first should be
     * defined as the task/subform tree is traversed.
     * 
     * traversing in forward way: starting at _ctrlOrderHead and going next.
     * 
     * @return
     * @throws Exception
     */
    public MgControl getFirstParkableCtrl(boolean IncludingSubForm) throws Exception {
        MgControl currCtrl;
        for (currCtrl = _ctrlOrderHead;
             currCtrl != null && (currCtrl.isSubform() || !currCtrl.IsParkable(false)); 
             currCtrl = currCtrl.getNextCtrl())
        {
            // find first parkable in subform. If found return.
            if (IncludingSubForm && currCtrl.isSubform() && currCtrl.getSubformTask() != null)
            {
                currCtrl = ((MgForm)currCtrl.getSubformTask().getForm()).getFirstParkableCtrl();
                break;
            }
        }

        return currCtrl;
    }

    /**
     * Get the next/prev control that could be parked on (depending on Direction parameter) starting from this control
     * 
     * @param currCtrl
     *            - current control (the one to be get the next control according it)
     * @param Next
     *            - whether calc the next control or previous one
     * @return - the next control , null if there aint no more controls
     * @throws Exception
     */
    private MgControl getNextCtrlByDirection(MgControl currCtrl, boolean Next) throws Exception {
        MgControl ctrl;
        boolean skippCtrl;
        Object o = null;

        ctrl = currCtrl;
        if (currCtrl != null)
            o = currCtrl.getParent();

        do {
            skippCtrl = false;
            if (Next)
                currCtrl = currCtrl.getNextCtrl();
            else
                currCtrl = currCtrl.getPrevCtrl();
            // Skip multiple controls associated to the same field
            if (currCtrl != null && (o == currCtrl.getParent())) {
                if (ctrl.getField() == currCtrl.getField()) {
                    skippCtrl = true;
                }
            }
        } while (skippCtrl || (currCtrl != null && (!currCtrl.IsParkable(ClientManager.getInstance().getMoveByTab()) || !currCtrl.allowedParkRelatedToDirection() || currCtrl.isParkableControlType())));
        return currCtrl != null ? currCtrl.getControlToFocus() : currCtrl;
    }

    /**
     * Get the next parkable control starting from this control.
     * 
     * @param currCtrl
     *            - current control
     * @return - the next parkable control, null if there aint such control
     * @throws Exception
     */
    public MgControl getNextParkableCtrl(MgControl currCtrl) throws Exception {
        return getNextCtrlByDirection(currCtrl, true);
    }

    /**
     * Get the previous parkable control starting from this control in reversed order
     * 
     * @param currCtrl
     *            - current control
     * @return - the previous parkable control, null if there aint such control
     * @throws Exception
     */
    public MgControl getPrevParkableCtrl(MgControl currCtrl) throws Exception {
        return getNextCtrlByDirection(currCtrl, false);
    }

    /**
     * Get the next parkable control starting from this control. Ignoring subform controls.
     * 
     * @param currCtrl
     *            - current control
     * @return - the next parkable control, null if there aint such control
     * @throws Exception
     */
    public MgControl getNextParkableNonSubformCtrl(MgControl currCtrl, TaskEnums.Direction direction) throws Exception {
        do {
            currCtrl = getNextCtrlIgnoreSubforms(currCtrl, direction);
        } while (currCtrl != null && !currCtrl.IsParkable(false));

        return currCtrl;
    }

    /**
     * check what is the window type of this form ( also consider parent form )
     * 
     * @param windowType
     *            - the original window type
     * @return - the window type of this form ( also consider parent form )
     * @throws Exception
     */
    public GuiEnums.WindowType getInhertitedWindowType(GuiEnums.WindowType windowType) throws Exception {
        if (windowType != GuiEnums.WindowType.MODAL) {
            Task parentTask;
            if (getTask() != null)
                parentTask = ((Task)getTask()).getParent();
            else
                parentTask = null;
            if (parentTask != null && parentTask.getForm() != null) {
                GuiEnums.WindowType parentWindowType;
                Object subFormCtrl;
                MgForm parentTopMostForm;

                if (parentTask.IsSubForm() && parentTask.getForm() != null)
                    subFormCtrl = parentTask.getForm().getSubFormCtrl();
                else
                    subFormCtrl = parentTask.getForm();

                if (subFormCtrl instanceof MgControl)
                    parentTopMostForm = (MgForm)((MgControl)subFormCtrl).getForm(); // the subform control's form
                else
                    parentTopMostForm = (MgForm)subFormCtrl;

                parentWindowType = parentTopMostForm.ConcreteWindowType();

                if (parentWindowType == GuiEnums.WindowType.MODAL)
                    windowType = parentWindowType;
            }
        }

        return windowType;
    }

    /**
     * This method should be called in order to remove this form from the tabbing order and combine the tabbing order
     * list of this form with the tab order list of its sub-forms
     * @param parentSubformCtrl 
     * 
     */
    public void combineTabbingOrder(MgControl parentSubformCtrl) throws Exception {
        boolean dynamicRecompute = false;
        if (_recomputeTabOrder == 'N') // this is a static form
            return;

        if (_ctrlOrderHead == null)
        {
            buildTabbingOrder();
        }               

        // remove the form from the tabbing list and incorporate sub forms in this tabbing order
        // need to update the previous and next parameters for the _ctrlOrderHead and _ctrlOrderTail
        if (_task.IsSubForm()) {
            // If tabOrderList is still null then subform was invisible
            if (_ctrlOrderHead == null && _ctrlOrderTail == null)
            {
                removeSubformFromTabbingOrder(parentSubformCtrl);
            }
            else {
                MgControl prevCtrl = parentSubformCtrl.getPrevCtrl();
                MgControl nextCtrl = parentSubformCtrl.getNextCtrl();

                if (_ctrlOrderHead != null)
                    _ctrlOrderHead.setPrevCtrl(prevCtrl);

                if (_ctrlOrderTail != null)
                    _ctrlOrderTail.setNextCtrl(nextCtrl);                

                if (prevCtrl != null)
                    prevCtrl.setNextCtrl(_ctrlOrderHead);

                if (nextCtrl != null)
                    nextCtrl.setPrevCtrl(_ctrlOrderTail);                
            }
        }

        for (int i = 0; i < CtrlTab.getSize(); i++) {
            MgControlBase ctrl = CtrlTab.getCtrl(i);
            if (ctrl.isSubform()) {
                if (ctrl.GetSubformMgForm() != null)
                {
                    MgForm subform = (MgForm)ctrl.GetSubformMgForm();
                    subform.combineTabbingOrder(((MgControl)ctrl));
                }
                else
                    removeSubformFromTabbingOrder(((MgControl)ctrl));
            }
        }  
        if(parentSubformCtrl == null && _recomputeTabOrder == '\0' )
        {
            MgControlBase ctrl = _ctrlOrderHead;

            if(ctrl != null)
            {
                if(ctrl.isSubform() && ctrl.GetSubformMgForm() != null)
                    ctrl = ((MgForm)ctrl.GetSubformMgForm())._ctrlOrderHead;

                // go over all order controls, until see _ctrlOrderTail 
                while (ctrl != null && !dynamicRecompute)
                {
                    Property prop = ctrl.getProp(PropInterface.PROP_TYPE_TAB_ORDER);
                    if (prop != null && prop.isExpression())
                        dynamicRecompute = true;

                    if (ctrl == _ctrlOrderTail)
                        break;
                    ctrl = ((MgControl)ctrl).getNextCtrl();
                }
                ctrl=_ctrlOrderHead;
                // switch all the form to Y or N 
                if(ctrl.isSubform() && ctrl.checkProp(PropInterface.PROP_TYPE_TAB_IN,true) && ctrl.GetSubformMgForm()!=null)
                    ctrl=((MgForm)ctrl.GetSubformMgForm())._ctrlOrderHead;

                while (ctrl != null)
                {
                    ((MgForm)ctrl.getForm())._recomputeTabOrder = dynamicRecompute ?'Y':'N';

                    if (ctrl == _ctrlOrderTail)
                        break;
                    ctrl = ((MgControl)ctrl).getNextCtrl();
                } 
            }
       }
    }

    /**
     * remove subform from the tabbing order
     * 
     * @param subformCtrl
     */
    private static void removeSubformFromTabbingOrder(MgControl subformCtrl)
    {
        Assert.assertTrue(subformCtrl.isSubform());
        MgControl prevCtrl = subformCtrl.getPrevCtrl();
        MgControl nextCtrl = subformCtrl.getNextCtrl();

        if (prevCtrl != null)
            prevCtrl.setNextCtrl(nextCtrl);

        if (nextCtrl != null)
            nextCtrl.setPrevCtrl(prevCtrl);
    }

    public void removeFromParentsTabbingOrder()
    {
        if (_task.IsSubForm())
        {
            if (_ctrlOrderHead != null && _ctrlOrderHead.getPrevCtrl() != null)
            {
                MgControl control = _ctrlOrderTail != null ? _ctrlOrderTail.getNextCtrl() : null;
                _ctrlOrderHead.getPrevCtrl().setNextCtrl(control);
                _ctrlOrderHead.setPrevCtrl(null);
            }

            if (_ctrlOrderTail != null && _ctrlOrderTail.getNextCtrl() != null)
            {
                MgControl control =  _ctrlOrderHead != null ? _ctrlOrderHead.getPrevCtrl() : null;
                _ctrlOrderTail.getNextCtrl().setPrevCtrl(control);
                _ctrlOrderTail.setNextCtrl(null);
            }
        }
    }

    public void RecomputeTabbingOrder(boolean first) throws Exception {
        MgForm form = (MgForm)getTask().getForm();
                
        if (!(getTask().isStarted() && !((Task)getTask()).getInStartProcess()))
            return;

            if (getTask().IsSubForm())
            form = (MgForm)getTask().getTopMostForm();

        form.RecomputeTabbingOrderThisFormAndDown(first);
        
        if (_ctrlOrderHead != null)
        {
            // Update the ctrl Display Line tab order
            updateTabOrderInGui();   
        }
    }

    protected void updateTabOrderInGui() throws Exception {
        ArrayList<MgControl> ctrlOrderArray = new ArrayList<MgControl>();
        MgControl control;
        
        control = _ctrlOrderHead;
        int line = control.getDisplayLine(false);
        while (control != null) {
            if(control.getType() == GuiEnums.ControlType.CTRL_TYPE_SUBFORM && control.GetSubformMgForm() != null)
            {
                control = ((MgForm)control.GetSubformMgForm()).getFirstParkableCtrl();
                if(control == null)
                    break;
            }
            if (control.isTextControl() && control.GetComputedBooleanProperty(PropInterface.PROP_TYPE_VISIBLE, true) && control.GetComputedBooleanProperty(PropInterface.PROP_TYPE_ENABLED,true) && control.IsParkable(false)) {
                ctrlOrderArray.add(control);
            }
            control = control.getNextCtrl();
        }        
               
        if (ctrlOrderArray.size() > 0)
        {
            Commands.addAsync(GuiEnums.CommandType.SET_GUI_TAB_ORDER, ctrlOrderArray, line, 0);
        }
    }    
    
    private void RecomputeTabbingOrderThisFormAndDown(boolean first) throws Exception {
        
        if (!(getTask().isStarted()))
            return;

        MgControl tmpCtrl;
        // prepare a temp MgControl that is not changed by combine(), and would hold the tabbing order of the static
        // controls
        if(first && getTask().IsSubForm())
        {
            tmpCtrl=new MgControl();
            tmpCtrl.setPrevCtrl(_ctrlOrderHead.getPrevCtrl());
            tmpCtrl.setNextCtrl(_ctrlOrderTail.getNextCtrl());
        }
        else
            tmpCtrl=null;
            
        buildTabbingOrder();

        for (int i = 0; i < CtrlTab.getSize(); i++) {
            MgControlBase ctrl = CtrlTab.getCtrl(i);
            if (ctrl.isSubform() && ctrl.GetSubformMgForm()!=null) {

                // It is possible for GetSubformMgForm to be null, if the task is pending (opening).
                ((MgForm)ctrl.GetSubformMgForm()).RecomputeTabbingOrderThisFormAndDown(false);
            }
        }
        if (first)      
            combineTabbingOrder(tmpCtrl);
    }

    public boolean moveToFirstCtrl(boolean moveByTab, boolean formFocus) throws Exception {
        boolean cursorMoved;
        // move to first parkable control
        cursorMoved = moveToFirstParkableCtrl(moveByTab);

        // no parkable control was found
        if (!cursorMoved && formFocus)
        {
            ClientManager.getInstance().EventsManager().handleNonParkableControls(_task);
        }
        return cursorMoved;
    }

    /**
     * Get the first control (Not including the SubformControl It self, if exist)
     * 
     * @return
     */
    public MgControl getFirstNonSubformCtrl() {
        MgControl ctrl;
        // find first non Sub-form control
        for (ctrl = _ctrlOrderHead; (ctrl != null && ctrl.isSubform()); ctrl = ctrl.getNextCtrl()) {
        }
        return ctrl;
    }

    public MgControl getFirstParkNonSubformCtrl() throws Exception {
        MgControl ctrl;
        // find first non Sub-form control
        for (ctrl = _ctrlOrderHead; (ctrl != null && (ctrl.isSubform() && (!ctrl.IsParkable(true)))); ctrl = ctrl.getNextCtrl()) {
        }
        return ctrl;
    }
    
    public MgControl getLastParkNonSubformCtrl() throws Exception {
        MgControl ctrl;
        // find last non Sub-form control
        for (ctrl = _ctrlOrderTail; (ctrl != null && (ctrl.isSubform() && (!ctrl.IsParkable(true)))); ctrl = ctrl.getPrevCtrl()) {
        }
        return ctrl;
    }
    
    /**
     * This feature supports movements to first parkable on a form The order of upward and downward parking for
     * subForms is determined by the order within the root form
     * 
     * @return whether the cursor moved
     * @throws Exception
     */
    private boolean moveToFirstParkableCtrl(boolean moveByTab) throws Exception {
        boolean cursorMoved = false;
        MgControl leastFailedCtrl = null; // holds the last parkable control that failed to park due to direction

        ParkableControlInfo parkableInfo = new ParkableControlInfo(this,'B');

        // parkableControl is set to the first parkable control
        MgControl ctrl = getParkableControlInSubTree(parkableInfo, ClientManager.getInstance().getMoveByTab());

        for (; ctrl != null; ctrl = ctrl.getNextCtrl()) {
            MgControl parkCtrl = ctrl.getControlToFocus();
            cursorMoved = parkCtrl.invoke(moveByTab, true);
            if (cursorMoved)
                break;
            if (ctrl.IsParkable(moveByTab) && !ctrl.allowedParkRelatedToDirection())
                leastFailedCtrl = ctrl;
        }

        // we did not move to first control using invoke, lets try it again ignoring the direction.
        if (!cursorMoved && leastFailedCtrl != null) {
            leastFailedCtrl.IgnoreDirectionWhileParking(true);
            cursorMoved = leastFailedCtrl.invoke(moveByTab, true);
            leastFailedCtrl.IgnoreDirectionWhileParking(false);
        }
        return cursorMoved;
    }

    /**
     * Move to last parkable control in the form according to tab order
     * 
     * @param lastParkedControl
     * @return whether the cursor moved
     * @throws Exception
     */
    private boolean moveToLastParkbleCtrl(MgControl lastParkedControl) throws Exception {
        boolean cursorMoved = false;

        ParkableControlInfo parkableInfo = new ParkableControlInfo(this,'E');
        for (MgControl ctrl = getParkableControlInSubTree(parkableInfo, ClientManager.getInstance().getMoveByTab()); ctrl != null; ctrl = ctrl.getPrevCtrl()) {
            
            boolean z = (lastParkedControl != null && !lastParkedControl.onTheSameSubFormControl(ctrl));
            cursorMoved = ctrl.invoke(ClientManager.getInstance().getMoveByTab(), z);
            if (cursorMoved)
                break;
        }

        return cursorMoved;
    }

    /**
     * set the field pointer to null in all the controls, in this form Should be called before the form is de-allocated
     */
    public void removeRefsToCtrls() {

        MgControl lastFocusedCtrl;

        lastFocusedCtrl = GUIManager.getLastFocusedControl();
        if (lastFocusedCtrl != null &&
             lastFocusedCtrl.getForm() == this)
        {
            GUIManager.setLastFocusedControl( (Task)_task, null);
        }

        for (int i = 0; i < CtrlTab.getSize(); i++) {
            CtrlTab.getCtrl(i).removeRefFromField();
        }

    }

    /**
     * Get the control with the specified name
     * 
     * @param ctrlName
     * @return
     */
    public MgControl getCtrl(String ctrlName) {
        return (MgControl)CtrlTab.getCtrl(ctrlName);
    }

    /**
     * go up the task tree and find the sub-form with the specified name
     * 
     * @param ctrlName
     * @return
     */
    public MgControl getSubFormCtrlByName(String ctrlName) {
        MgControl destSubForm = null;
        Task guiParentTask = (Task)_task;

        while (destSubForm == null && guiParentTask != null && guiParentTask.getForm() != null) {
            destSubForm = (MgControl)guiParentTask.getForm().getCtrlByName(ctrlName, GuiEnums.ControlType.CTRL_TYPE_SUBFORM);
            // if reached the top of the sub-form and the sub-form control was not found
            // exit as there is no such subform ctrl in this form tree.
            if (destSubForm == null && (!guiParentTask.IsSubForm() || guiParentTask.getForm().getSubFormCtrl().getName().equalsIgnoreCase(ctrlName)))
                break;

            guiParentTask = guiParentTask.getParent();
        }
        return destSubForm;
    }

    public void setSuffixDone() {
        _suffixDone = true;
    }

    public int getDestinationRow() {
        return _destTblRow;
    }

    // get the next/previous control in the tab order; at the end of the cycle return to the head when
    // the record cycle is active, otherwise return null
    public MgControl getNextTabCtrl(MgControl curr, boolean forward) throws Exception {
        MgControl realTail;
        MgControl realHead;
        boolean cycleRecMain = isRecordCycle();

        realTail = _ctrlOrderTail;
        realHead = _ctrlOrderHead;

        // Go to last and first controls which are not subforms
        while ((realTail != null) && realTail.isSubform()) {
            realTail = realTail.getPrevCtrl();
        }

        while ((realHead != null) && realHead.isSubform()) {
            realHead = realHead.getNextCtrl();
        }

        if (curr == null) {
            if (forward)
                curr = _ctrlOrderHead;
        }
        else if (curr == realTail && forward) { // reached last control
            if (cycleRecMain)
                curr = realHead;
            else
                curr = null; // end cycle
        }
        else if (curr == realHead && !forward) { // end of cycle in backward walk
            curr = null;
        }
        else {
            if (forward)
                curr = curr.getNextCtrl();
            else
                curr = curr.getPrevCtrl();
        }

        return curr;
    }

    public MgControl getLastTabbedCtrl() {
        MgControl ctrl;
        for (ctrl = _ctrlOrderTail; ctrl.isSubform(); ctrl = ctrl.getPrevCtrl()) {
        }
        return ctrl;
    }

    /**
     * get the position of a control in the tab order list
     * 
     * @param dst
     * @return the position, -1 if not found
     */
    public int ctrlTabOrderIdx(MgControl dst) {
        int idx = -1;
        if (dst != null) {
            // get the position of the current control in the tab order
            MgControl curr;
            // Find first control that is not a SubForm. It will be the first in the tabIndies order.
            for (curr = _ctrlOrderHead; curr != null && curr.isSubform() && curr.getSubformTask() != null; curr = ((MgForm)curr.getSubformTask().getForm())._ctrlOrderHead);

            MgControl lastSubFormCtrl = null;
            // Advance to destination control
            for (idx = 0; (curr != null && curr != _ctrlOrderTail && curr != dst); curr = curr.getNextCtrl()) {
                MgControl subFormCtrl = (MgControl)curr.getForm().getSubFormCtrl();
                if (subFormCtrl != null && lastSubFormCtrl != subFormCtrl && subFormCtrl.getTask() == _task) {
                    idx++;
                    lastSubFormCtrl = subFormCtrl;
                }
                else if (curr.getTask() == _task) {
                    idx++;
                }
            }
            if (curr == dst) {
                // if destination control is on same Form then field is good
                if (dst.getTask() == _task) {
                    idx++; // Counted items start at 0
                }
                else {
                    MgControl subFormCtrl = (MgControl)curr.getForm().getSubFormCtrl();
                    if ((subFormCtrl != null) && (((MgForm)curr.getForm())._ctrlOrderHead == curr)) {
                        if (curr.getPrevCtrl() != null && curr.getPrevCtrl().getTask() != curr.getTask())
                            idx++;
                    }
                }
            }
            // Return not visible field if stuck at tail or if field is equal to the tail.
            idx = ((curr == null) || ((curr == _ctrlOrderTail) && (curr != dst))) ? -1 : idx;
        }
        return idx;
    }

    public void setSubFormCtrl(MgControl subFormCtrl) {
        Assert.assertTrue(_subFormCtrl == null && subFormCtrl != null);
        _subFormCtrl = subFormCtrl;
    }

    public MgControl getSubFormCtrl(String taskId)
    {
        MgControl destSubForm = null;

        for (MgFormBase guiParentForm = this; (guiParentForm != null); guiParentForm = guiParentForm.getParentForm())
        {
            ControlTable parentCtrlTab = guiParentForm.CtrlTab();
            for (int i = 0; i < parentCtrlTab.getSize(); i++)
            {
                MgControl curr = (MgControl) parentCtrlTab.getCtrl(i);
                if (curr != null && curr.isSubform() && curr.getSubformTaskId() != null && curr.getSubformTaskId().equals(taskId))
                {
                    // found the subform
                    destSubForm = curr;
                    break;
                }
            }
            if (destSubForm != null)
            {
                break;
            }
        }

        return destSubForm;
    }

    /**
     * set the same tab order for the reordered table controls
     * 
     * @param list
     * @throws Exception
     *             (error on xml write)
     */
    public void applyTabOrderChangeAfterTableReorder(ArrayList<MgControlBase> list) throws Exception {
        NUM_TYPE num = new NUM_TYPE();

        for (int i = 0; i < list.size(); i++) {
            num.NUM_4_LONG(_firstTableTabOrder + i);
            list.get(i).setProp(PropInterface.PROP_TYPE_TAB_ORDER, num.toXMLrecord());
        }
        resetRcmpTabOrder();
        // set the new tab order on the gui
        RecomputeTabbingOrder(true);
    }

    /**
     * remove the records from one index till the end (used when line mode)
     * 
     * @param idx
     * @throws Exception
     */
    public void removeRecordsAfterIdx(int idx) throws Exception {
        boolean removeAll = false;

        if (idx <= _rowsInPage+1 && GetDataview().getSize() > _rowsInPage)
            idx = 0;
        if (idx == 0)
            removeAll = true;
        SetTableItemsCount(idx, removeAll);
        SetTableItemsCount(false);
    }

    /**
     * checked whether the row in the specific index is validated
     * 
     * @param idx
     * @return whether the row in the specific index is validated
     */
    public boolean isRowValidated(int idx)
    {
        boolean z = false;

        if (Rows().size() > idx && idx >= 0)
        {
            MgFormBase.Row row = (MgFormBase.Row) Rows().get(idx);
            if (row != null && row.getCreated() && row.getValidated())
                z = true;
        }

        return z;
    }

    /**
     * transferring the data of the displayed records to gui metaprops
     */
    public void transferDataToGui() throws Exception
    {
        boolean updated;
        int saveRowIdx;
        Assert.assertTrue(!Misc.isGuiThread()); // should not occur on GUI thread

        saveRowIdx = GetDataview().getCurrRecIdx(); // save the position

        long maxTime = Misc.getSystemMilliseconds() + TIME_LIMIT;
        Record bkpRecord = null;
        try
        {
            updated = false;
            bkpRecord = ((DataView) GetDataview()).backupCurrent();
            while (Misc.getSystemMilliseconds() < maxTime && isRefreshRepeatableAllowed() && (_lastRowSent + 1 < GetDataview().getSize()))
            {
                _lastRowSent++;
                SetAllowedSubformRecompute(false);
                if (!isRowValidated(_lastRowSent))
                {
                    checkAndCreateRow(_lastRowSent);
                    if (_lastRowSent != saveRowIdx)
                    {
                        setCurrRowByDisplayLine(_lastRowSent, false, true);
                        refreshControls(true); // update all properties
                        updated = true;
                    }
                }
                SetAllowedSubformRecompute(true);
            }

            if (updated)
            {
                restoreBackup(saveRowIdx, bkpRecord);
                refreshControls(true); // update all properties
            }
        }
        catch (Exception ex)
        {
            // If transferDataToGUI failed ignore
            // and continue to following checkAndCreateRowEvent
            Logger.getInstance().writeWarningToLog(ex.toString());
            SetAllowedSubformRecompute(true);
            if (bkpRecord != null)
            {
                try
                {
                    restoreBackup(saveRowIdx, bkpRecord);
                }
                catch (Exception ex2)
                {
                    Logger.getInstance().writeExceptionToLog(ex2);
                }
            }
        }

        _transferingData = false;

        checkAndCreateRowsEvent(); // again in case has failed
    }

    public void setRowData(int desiredTopIndex, boolean sendAll, LastFocusedVal lastFocusedVal) throws Exception {
        AtomicReference<Integer> tmpdiff;
        int index;
        boolean getPrevChunk = false;
        boolean getNextChunk = false;
        int saveRowIdx = GetDataview().getCurrRecIdx();
        AtomicReference<Integer> diff = new AtomicReference<Integer>(0);

        if (desiredTopIndex != Integer.MIN_VALUE) {
            if(desiredTopIndex < 0){
                getPrevChunk = true;
                GetDataview().setTopRecIdx(0); 
            } 
            else if (_rowsInPage +desiredTopIndex + 1 >= GetDataview().getSize()) 
                getNextChunk = true;
        }
        else
            // In case of currRec setrow,(i.e. desiredTopIndex == Integer.MIN_VALUE) refresh from the current top index
            desiredTopIndex = GetDataview().getTopRecIdx();

        Record bkpRecord = ((DataView)GetDataview()).backupCurrent();
        SetAllowedSubformRecompute(false);

        boolean updated = refreshRows(desiredTopIndex, sendAll, saveRowIdx, diff);

        if (getPrevChunk && diff.get() != 0 || getNextChunk) {
            GetDataview().setTopRecIdx(diff.get() + desiredTopIndex);
            if (SetTableTopIndex()) {
                index = GetDataview().getTopRecIdx();
                tmpdiff = new AtomicReference<Integer>(0);
                refreshRows(index, sendAll, saveRowIdx, tmpdiff);
            }
            if (_topIndexUpdated) {
                _topIndexUpdated = false;
            }
        }

        SetAllowedSubformRecompute(true);
        if (updated) {
            restoreBackup(diff.get() + saveRowIdx, bkpRecord);
            refreshControls(true); // update all properties
        }
        SelectRow();
        if (getPrevChunk) {
            MgControl lastFocusedControl = GUIManager.getLastFocusedControl();
            if (lastFocusedControl != null && lastFocusedControl.getParentTable() == _tableMgControl) {
                if (lastFocusedVal != null && lastFocusedControl == lastFocusedVal.getguiMgControl()
                        && saveRowIdx == lastFocusedVal.getLine())
                    // if current control is the one edited restore it's edited content
                    Commands.addAsync(GuiEnums.CommandType.PROP_SET_TEXT, lastFocusedControl, diff.get() + saveRowIdx, lastFocusedVal.Val, 0);

                Manager.setFocus(lastFocusedControl, getDisplayLine());
            }
            else {
                Commands.addAsync(GuiEnums.CommandType.UPDATE_TMP_EDITOR_INDEX, _tableMgControl);
                Commands.addAsync(GuiEnums.CommandType.REFRESH_TABLE, _tableMgControl, 0, true);
            }
        }
        else if (updated)
            Commands.addAsync(GuiEnums.CommandType.REFRESH_TABLE, _tableMgControl, 0, true);

    }

    /**
     * send rows data to the gui
     * 
     * @param desiredTopIndex
     * @param sendAll
     * @param saveRowIdx
     * @param diff
     * @return
     */
    private boolean refreshRows(int desiredTopIndex, boolean sendAll, int saveRowIdx, AtomicReference<Integer> diff) {
        int index;
        boolean orgIncludesFirst = GetDataview().IncludesFirst();
        boolean orgIncludesLast = GetDataview().IncludesLast();
        boolean updated = false;
        diff.set(0);
        for (int i = 0; i < _rowsInPage + 2; i++)
        {
            int idx = desiredTopIndex + i;
            int prevTopIdx= GetDataview().getTopRecIdx();
            index = idx;
            try {
                if (!isRowValidated(idx) || sendAll) {
                    if (index >= 0) {
                        checkAndCreateRow(index);
                    }
                    if (diff.get() + saveRowIdx != index) {
                        setCurrRowByDisplayLine(index, false, true);
                        refreshControls(true); // update all properties
                    }
                    updated = true;
                }
            }
            catch (Exception e) {
                if (isRowCreated(index)) {
                    markRowNOTCreated(index);
                }
                // we reached the end
                break;
            }
            finally
            {
                // add the difference between the last top index and the calculated one:
                diff.set(diff.get() + (GetDataview().getTopRecIdx() - prevTopIdx));
                if(!updated && GetDataview().dataviewBoundriesAreChanged(orgIncludesFirst, orgIncludesLast))
                    updated = true;
            }
        }
	return updated;
    }

    /**
     * Returns the actual line (Row) of the corresponding current record
     * 
     * @return
     * @throws Exception
     */
    public int getVisibleLine() throws Exception {
        int currRecIdx = 0;
        if (GetDataview().getCurrRecIdx() != Integer.MIN_VALUE){
            currRecIdx = GetDataview().getCurrRecIdx();
        }
        return currRecIdx - Math.max(GetDataview().getTopRecIdx(), 0);
    }

    /**
     * force current record to be in the page.
     */
    public void bringRecordToPage()
    {
        try {
        if ((_tableMgControl != null) &&
             !_task.DataView().isEmptyDataview())
        {
            int topIndex = Commands.getTopIndex(_tableMgControl);
            int currIdx = GetDataview().getCurrRecIdx();
            _prevTopIndex = topIndex;

            int newTopIndex = topIndex;
            if (topIndex > currIdx)
            {
                _topIndexUpdated = true;
                newTopIndex = currIdx;
            }
            else if ((topIndex + _rowsInPage - 1) < currIdx)
            {
                _topIndexUpdated = true;
                if (_rowsInPage > 0)
                {
                    newTopIndex = (currIdx - _rowsInPage + 1);
                }
                else
                {
                    newTopIndex = currIdx;
                }
            }

            if (GetDataview().getTopRecIdx() != newTopIndex || _topIndexUpdated)
            {
                GetDataview().setTopRecIdx(newTopIndex);
                SetTableTopIndex();
                setRowData(Integer.MIN_VALUE, false, null);

                _topIndexUpdated = false;

            }
        }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * reset server tab validations.
     */
    public void invalidateTable()
    {
        for (int i = 0; i < Rows().size(); i++)
        {
            MgFormBase.Row row = (MgFormBase.Row) Rows().get(i);
            if (row != null)
                row.setValidated(false);
        }

        if(_tableMgControl != null)
        {
	       Commands.addAsync(GuiEnums.CommandType.INVALIDATE_TABLE, _tableMgControl);
        }
            	
        _lastRowSent = -1;

        checkAndCreateRowsEvent();
    }

    /**
     * return the wide window form (MgControl.getForm() is not necessarily a form)
     * 
     * @return wide window form
     */
    public MgForm getWideForm() {
        MgForm wideForm = null;
        if (wideIsOpen())
            wideForm = (MgForm)_wideControl.getForm();
        return wideForm;
    }

    /**
     * Set the recompute flag for tab order to '0' , it will be changed 
     * to 'N' or 'Y' on the next recompute tab order
     */
    public void resetRcmpTabOrder(){
        _recomputeTabOrder = '\0';
    }
    
    /**
     * perform enable/ disabled internal event of the MgMenu
     * 
     * @param internalId
     * @param enable
     */
    public void enableActionMenu(int internalId, boolean enable)
    {
        Object[] key = _instatiatedMenus.keySet().toArray();
        if (key.length > 0)
        {
            for (Object object : key)
            {
                if (object instanceof GuiEnums.MenuStyle)
                {
                    MgMenu menu = (MgMenu) _instatiatedMenus.get(object);
                    menu.enableInternalEvent(this, internalId, enable, null);
                }
            }

        }
    }

    public void changeTabSelection(MgControl ctrl, char direction)
    {
    }
 
    
    /**
     * Get the next control to be parked on according to the tabbing cycle
     * @param currentCtrl
     * @return the next control to be parked on according to the tabbing cycle
     * @throws Exception
     */
   private MgControl getNextControlToParkAccordingToTabbingCycle (MgControl currentCtrl) throws Exception {
       MgControl nextCtrl =null;
       
       MgControl lastParkbleControlByTab = null;
       MgControl lastParkbleControlByClick = null;
       nextCtrl = getNextParkableCtrl(currentCtrl);
       ParkableControlInfo parkableInfo = new ParkableControlInfo((MgForm)currentCtrl.getForm(),'E');

       lastParkbleControlByTab = getParkableControlInSubTree(parkableInfo, true);
       parkableInfo.ParkableControlWasFound = false;
       lastParkbleControlByClick = getParkableControlInSubTree(parkableInfo, false);
       if ((currentCtrl == lastParkbleControlByTab || currentCtrl == lastParkbleControlByClick)&&
            ((isTabbingCycleRemainInCurrentRecord() || isTabbingCycleMoveToNextRecord())))
       nextCtrl = null;
       return nextCtrl;
   }

    
    /**
     * Get the first/last parkable control in the sub tree according to sort order, activated on the inner sub forms
     * @param parkableInfo
     * @return the parkable control in the sub tree according to sort order
     * @throws Exception
     */
   private MgControl getParkableControlInSubTree (ParkableControlInfo parkableInfo) throws Exception {
       return getParkableControlInSubTree(parkableInfo, ClientManager.getInstance().getMoveByTab());
   }

    /***
     * Get the first/last parkable control in the sub tree according to sort order, activated on the inner sub forms
     * @param parkableInfo
     * @param moveByTab
     * @return the parkable control in the sub tree according to sort order
     * @throws Exception
     */
  private MgControl getParkableControlInSubTree (ParkableControlInfo parkableInfo,boolean moveByTab) throws Exception {

      MgControl checkParkableControl = null;
      MgControl subformParkableControl = null;
      if (parkableInfo.Direction == 'E')
          checkParkableControl =  this._ctrlOrderTail;
      else if (parkableInfo.Direction == 'B')
          checkParkableControl =  this._ctrlOrderHead;
      else
          Assert.assertTrue(false);
      
      if (checkParkableControl == null)
          return null;
       
      while (checkParkableControl != null && parkableInfo.ParkableControlWasFound == false && checkParkableControl.isDescendent(parkableInfo.BaseForm))
      {
         if (checkParkableControl.IsParkable(moveByTab))
         {
            if (checkParkableControl.isSubform() && checkParkableControl.getSubformTask() != null)
            {
               subformParkableControl = ((MgForm)checkParkableControl.getSubformTask().getForm()).getParkableControlInSubTree(parkableInfo, moveByTab);
               if (subformParkableControl != null)
               {
                  checkParkableControl = subformParkableControl;
                  parkableInfo.ParkableControlWasFound = true;
               }
            }
            else
            {
               parkableInfo.ParkableControlWasFound = true;

            }
         }
         
         if (parkableInfo.ParkableControlWasFound == false)
         {
            if (parkableInfo.Direction == 'E')
               checkParkableControl =  checkParkableControl.getPrevCtrl();
            else if (parkableInfo.Direction == 'B')
                checkParkableControl =  checkParkableControl.getNextCtrl();
         }
         
      }
      
      return checkParkableControl;
   }

 
  /**
  * Get the prev control to be parked on according to the tabbing cycle
  * @param currentCtrl
  * @return the prev control to be parked on according to the tabbing cycle
  * @throws Exception
  */
 private MgControl getPrevControlToParkAccordingToTabbingCycle (MgControl currentCtrl) throws Exception {
     MgControl retPrevControl =null;
     
     MgControl FirstParkbleControlByTab = null;
     MgControl FirstParkbleControlByClick = null;
     retPrevControl = getPrevParkableCtrl(currentCtrl);
     ParkableControlInfo parkableInfo = new ParkableControlInfo((MgForm)currentCtrl.getForm(),'B');
     

     FirstParkbleControlByTab = getParkableControlInSubTree(parkableInfo, true);
     parkableInfo.ParkableControlWasFound = false;
     FirstParkbleControlByClick = getParkableControlInSubTree(parkableInfo, false);
     if ((currentCtrl == FirstParkbleControlByTab || currentCtrl == FirstParkbleControlByClick)&&
          ((isTabbingCycleRemainInCurrentRecord() || isTabbingCycleMoveToNextRecord())))
     retPrevControl = null;
     return retPrevControl;
 }
 
 
 /**
 * Get the previous control to focus, skipping the previous controls connected to the same field as the given control.
 *   
 * @param control - the control whose previous control is wanted
 * @return
 */
public MgControl getPrevControlToFocus(MgControl control)
{
    MgControl retPrevControl;
    retPrevControl = control.getPrevCtrl();
    while (retPrevControl != null && retPrevControl.getField() == control.getField())
    {
        retPrevControl = retPrevControl.getPrevCtrl();
    }
    
    return retPrevControl == null ? null : retPrevControl.getControlToFocus();

}

 /**
 * Returns the previous row line: the previous tree node for trees, line - 1 otherwise
 * 
 * @param line
 * @return
 */
   public int getPrevLine(int line) {
       return (_mgTree != null) ?  ((MgTree)_mgTree).getPrev(line) : (line - 1);
   }
   
   /***
    * Get the default button according to latest enable/visible states change.
    * @return the default button according to the properties, or null if not found
 * @throws Exception 
    */
  public MgControl getDefaultButton(boolean checkVisibleEnable) throws Exception {
	   MgControl defaultButton = null;
	   Property prop = getProp(PropInterface.PROP_TYPE_DEFAULT_BUTTON);
	   if (prop != null)
	   {
		   // found default button 
		   defaultButton = (MgControl) getCtrlByName(prop.getValue(), GuiEnums.ControlType.CTRL_TYPE_BUTTON);
		   if (checkVisibleEnable && defaultButton!= null && (!defaultButton.isVisible() || !defaultButton.isEnabled()))
			   defaultButton = null; 
	   }
	   return  defaultButton;
   }

  /**
   * whether either remain in current record either move to parent both are controlled by this property
   * @return
   * @throws Exception
   */
 public boolean isRecordCycle()
  throws Exception
 {
	 return isTabbingCycleRemainInCurrentRecord() || isTabbingCycleMoveToParentTask();
 }
 
 /**
  *  Get current activated tab ordering mechanism on the form and fetch whether it is move to parent task
  * @return
  * @throws Exception
  */
 private boolean isTabbingCycleMoveToParentTask() throws Exception
 {
	 boolean moveToParentTask = false;
	 Property prop = _task.getProp(PropInterface.PROP_TYPE_TABBING_CYCLE);
	 
	 if ( prop == null ||  prop.getValue().charAt(0) != 'P')
		moveToParentTask = false;
     else
    	moveToParentTask = true;
	 return moveToParentTask;
 }
 
 /**
  *  Get current activated tab ordering mechanism on the form and fetch whether it is remain in current record
  * @return
  * @throws Exception
  */
 private boolean isTabbingCycleRemainInCurrentRecord() throws Exception
 {
	 boolean isRecordCycle = false;
	 Property prop = _task.getProp(PropInterface.PROP_TYPE_TABBING_CYCLE);
	 
	 if ( prop != null &&  prop.getValue().charAt(0) == 'R')
		 isRecordCycle = true;
	 return isRecordCycle;
 }
 
 /**
  *  Get current activated tab ordering mechanism on the form and fetch whether it is move to next record
  * @return
  * @throws Exception
  */
 private boolean isTabbingCycleMoveToNextRecord() throws Exception
 {
	 boolean moveToNextRecord = false;
	 Property prop = _task.getProp(PropInterface.PROP_TYPE_TABBING_CYCLE);
	 
	 if ( prop != null &&  prop.getValue().charAt(0) == 'N')
	 moveToNextRecord = true;
	 return moveToNextRecord;
 }

 
    /**
     * get the last non subform control location in the control array
     * 
     * @return
     */
    public MgControl getLastNonSubformCtrl() {
        MgControl lastCtrl;
        MgControl firstCtrl;
        MgControl subFormCtrl=null;
        MgControl currCtrl=null;
        
        
        // find first non Sub-form control
        firstCtrl=getFirstNonSubformCtrl();
        lastCtrl=null;
        
        if (firstCtrl != null) {
            lastCtrl=firstCtrl;
            currCtrl=firstCtrl.getNextCtrl();
            
            if (currCtrl != null) {
                subFormCtrl = (MgControl)currCtrl.getForm().getSubFormCtrl();
            }
                
        }

        while (currCtrl != null) {

            // skip the controls which are on a different form than firstCtrl
            while ((currCtrl != null) && (subFormCtrl != null && firstCtrl.onDiffForm(currCtrl))) {
                subFormCtrl = (MgControl)currCtrl.getForm().getSubFormCtrl();
                if (subFormCtrl != null)
                    currCtrl = subFormCtrl.getNextCtrl();
            }

            // lastCtrl should be the last non subform ctrl, and sub form
            // was taken at the above loop.
            if (currCtrl != null) {
                if (!currCtrl.isSubform() && lastCtrl.getTask() == currCtrl.getTask()) {
                    lastCtrl = currCtrl;
                }
                currCtrl = currCtrl.getNextCtrl();
                if (currCtrl != null) {
                    subFormCtrl = (MgControl)currCtrl.getForm().getSubFormCtrl(); // need to refresh the subform also
                }
            }
            else
                break;

        }
        return lastCtrl;
    }
    
  /**
   * Get the next/prev control that could be parked on when the subform control is skipped
   * 
   * @param ctrl
   *            - current control (the one to be get the next control according it)
   * @param direction
   *            - whether calc the next control or previous one
   * @return - the next control , null if there aint no more controls
   * @throws Exception
   */
  public MgControl getNextCtrlIgnoreSubforms(MgControl ctrl, TaskEnums.Direction direction) throws Exception
  {
	 
	 MgControl nextNonSubformCtrl = null;
     MgControl nextCtrl;
     MgControl firstCtrl;

     firstCtrl = getFirstNonSubformCtrl();
     if (ctrl != null) {
         if (direction == TaskEnums.Direction.FORE)
             nextCtrl = ctrl.getNextCtrl();
         else
             nextCtrl = ctrl.getPrevCtrl();
         if (nextCtrl != null) {
             nextNonSubformCtrl = nextCtrl;
             // the next ctrl is on a different form: move to the subform control of that form
             if (firstCtrl.onDiffForm(nextNonSubformCtrl)) {
                 MgControl subformCtrl = (MgControl)nextNonSubformCtrl.getForm().getSubFormCtrl();
                 if (subformCtrl != null) {
                     nextNonSubformCtrl = subformCtrl;
                     
                     // Try to jump back into outer task ( if there is such...)
                     while (nextNonSubformCtrl != null && nextNonSubformCtrl.isSubform()) {
                         MgControl tmpCtrl;
                         boolean tmpForward;
                         tmpForward = (direction == TaskEnums.Direction.FORE);
                         tmpCtrl = ((MgForm)nextNonSubformCtrl.getForm()).getNextTabCtrl(nextNonSubformCtrl, tmpForward);
                         nextCtrl = tmpCtrl;
                         // if the next ctrl in tab order of nextNonSubformCtrl is not null and not
                         // on the same Form as firstCtrl - go up its subform controls
                         if (tmpCtrl != null && firstCtrl.onDiffForm(tmpCtrl)) {
                             MgControl prevSubFormCtrl = tmpCtrl;
                             while (prevSubFormCtrl != null && firstCtrl.onDiffForm(prevSubFormCtrl)) {
                                 subformCtrl = (MgControl)prevSubFormCtrl.getForm().getSubFormCtrl();
                                 if (subformCtrl != null)
                                     prevSubFormCtrl = subformCtrl;
                                 else
                                     prevSubFormCtrl = null;
                             }
                             if (prevSubFormCtrl != null)
                                 nextCtrl = prevSubFormCtrl;
                             else
                                 nextCtrl = null;
                         }
                         nextNonSubformCtrl = nextCtrl;
                     }                    
                 }
             }
             else if (nextNonSubformCtrl.isSubform()) {
                 // skip the subform controls in the given direction
                 do {
                     nextNonSubformCtrl = nextNonSubformCtrl.getNextCtrlOnDirection(direction);
                 } while (nextNonSubformCtrl != null && nextNonSubformCtrl.isSubform());                  
             }
         }
     }
     return nextNonSubformCtrl;

  }
  
  public void clearTableColumnSortMark(boolean clearSortMark)
  {
    if(clearSortMark){
      MgControl table = (MgControl) getTableCtrl();
      Commands.addAsync(GuiEnums.CommandType.CLEAR_TABLE_COLUMNS_SORT_MARK, table);
    }
  }
  
    /**
     * update the controls in the form as well as their properties
     * 
     * @param refreshType
     *            -'F' - full refresh. 'T' -table refresh. 'C' -controls refresh only 'R' -refresh by task refresh type
     * @return - false when the display was not refreshed
     * @throws Exception
     */
    public boolean RefreshDisplay(char refreshType) throws Exception
    {
        if (_task.isAborting() || !(_task.isInteractive() || _task.isOpenWin()))
            return false; // don't allow screen to change when aborting

        IRecord currRec = GetDataview().getCurrRec();

        // if comp in process and not add record, don't do refresh display.
        if (currRec != null && ((Record)currRec).getInCompute() && !currRec.isNewRec())
            return false;

        // don't refresh at all when inside refresh display
        if (_inRefreshDisp)
            return false; // couldn't refresh

        _inRefreshDisp = true;

        if (_task.getRefreshType() == 'R')
            refreshType = _task.getRefreshType();

        try {
            if ((refreshType == 'F' || refreshType == 'T') && HasTable() && getOpened())
            {
                refreshTable();
            }

            if (refreshType == 'R' && _mgTree != null)
            {
                GetDataview().setTopRecIdx(0);
                updateDisplayLineByDV();
                ((MgTree) _mgTree).createGUINodes(1);
                if(getOpened())
                {
                    _mgTree.updateExpandStates(1);
                }
                SelectRow(true);
            }

            // After the Table refresh is performed, perform the common operation of C & F.
            if (refreshType == 'F' || refreshType == 'C' || refreshType == 'R')
            {
                if (refreshType == 'C' && (hasTableOrTree()))
                {
                    SetTableTopIndex(); // update gui state
                    SelectRow();
                }
                refreshProps();
                refreshControls(false);
            }
        }
        catch (Exception ex)
        {
            Logger.getInstance().writeExceptionToLog(String.format("%s : %s in task %s", ex.getCause(), ex.toString(), ((Task)getTask()).PreviouslyActiveTaskId()));
        }
        finally {
            _inRefreshDisp = false;
        }

        if (_task.getRefreshType() == 'R')
        {
            // 'R' was not to stay
            _task.resetRefreshType();
        }

        if (refreshType == 'C')
        {
			if(!isLineMode() || _tableRefreshed)
				setFormRefreshed(true); // after the Table refresh is performed.
		}
        return true;
    }

    /**
     * refresh the rows of the table
     * 
     * @throws Exception
     */
    private void refreshTable() throws Exception {
        Logger.getInstance().writeGuiToLog("Start form.refreshTable()");

        updateDisplayLineByDV();
        int oldCurrRow = getDisplayLine();
        
        int currRecIdx = GetDataview().getCurrRecIdx();
        if (_tableRefreshed == false && currRecIdx >= 0)
        {
            // table is not considered to be refreshed yet
            oldCurrRow = GetDataview().getCurrRecIdx();

            // the updateTag for this control is irrelevant. always need to refresh the table
            _tableMgControl.getProp(PropInterface.PROP_TYPE_HEIGHT).RefreshDisplay(false); //to avoid comp
            if (oldCurrRow + 1 > _rowsInPage)
            {
                GetDataview().setTopRecIdx(oldCurrRow - (_rowsInPage / 2) + 1);
            }
            else
            {
	                GetDataview().setTopRecIdx(0);
            }
        }
        else
        {
            if (oldCurrRow == Integer.MIN_VALUE)
            {
                oldCurrRow = 0;
            }
            if (GetDataview().getTopRecIdx() == Integer.MIN_VALUE)
            {
                GetDataview().setTopRecIdx(currRecIdx);
            }
        }
        
        if(GetDataview().getTopRecIdx() >= 0){
            oldCurrRow -= GetDataview().getTopRecIdx();
    
            Record bkpRecord = ((DataView)GetDataview()).backupCurrent();
    
            _tableRefreshed = true;
            SetAllowedSubformRecompute(false);
            for (int i = 0; i < _rowsInPage + 2; i++) //  go over "RowsInPage"
            {
                int topIndex = GetDataview().getTopRecIdx();
                if (topIndex < 0)
                {
                    GetDataview().setTopRecIdx(0);
                    topIndex = 0;
                }
    
                int idx = topIndex + i;
                try {
                    checkAndCreateRow(idx);
                    if (i != oldCurrRow) {
                        setCurrRowByDisplayLine(idx, false, true);
                        refreshControls(true); // update all properties
                    }

                }
                catch (Exception e) {
                    // in case there are not enough records
                    if (isRowCreated(idx)) {
                        markRowNOTCreated(idx);
                    }
                    break;
                }
            }
            SetAllowedSubformRecompute(true);
            restoreBackup(GetDataview().getTopRecIdx()+ oldCurrRow, bkpRecord);

            refreshControls(true); // update all properties
            Logger.getInstance().writeGuiToLog("End form.refreshTable()");
        }
    }
    
    /**
     * Sets the display line as calculated by DV
     * For line display is like the record index
     * In Tree mode, depending on the current tree nodes that holds the current record. 
     * @throws Exception
     */
    public void updateDisplayLineByDV() throws Exception
    {
        setDisplayLine(recordIdx2DisplayLine(GetDataview().getCurrRecIdx()));
    }
    
    
    /**
     * set the current record and line according to the row(Line) parameter
     * 
     * @param displayLine
     * @throws Exception
     */
    public void setCurrRowByDisplayLine(int displayLine, boolean doSuffix, boolean ignoreCurrRec) throws Exception
    {
        int recIdx = displayLine2RecordIdx(displayLine);
        
        setCurrRowByRecIdx(recIdx,  doSuffix,  ignoreCurrRec, displayLine);

        if (HasTable())
        {
            updateDisplayLineByDV();
        }
        else
        {
            setDisplayLine(displayLine);
        }
    }    
    
    /**
     * Translate a record index to a display line
     * @param recIdx
     * @return
     */
    public int recordIdx2DisplayLine(int recIdx)
    {
        // without a tree display lines are the same as records index, otherwise depends on the tree
        return (_mgTree != null) ? ((MgTree) _mgTree).getFirstNodeIdByRecIdx(recIdx) : recIdx;
    }
    
    /**
     * translate displayLine into record index
     * @param displayLine
     * @return
     */
    public int displayLine2RecordIdx (int displayLine)
    {
        // without a tree display lines are the same as records index, otherwise depends on the tree
        return (_mgTree != null) ? ((MgTree) _mgTree).getRecIdx(displayLine) : displayLine;
    }
    
    /**
     * return to the given display line, ignoring failures
     * 
     * @param displayLine
     */
    public void restoreOldDisplayLine(int displayLine)
    {
        try
        {
            _inRestore = true;
            setCurrRowByDisplayLine(displayLine, false, true);
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            _inRestore = false;
        }
    }

    /**
     * get the top index from the gui and update the top record index of the dataview.
     * 
     * @return the top display line
     */
    @Override
    public int getTopIndexFromGUI() {
        int topDisplayLine = super.getTopIndexFromGUI();

        if (hasTableOrTree())
        {
            GetDataview().setTopRecIdx(displayLine2RecordIdx(topDisplayLine));
        }

        return topDisplayLine;
    }

    /*
     * the position of the current record in the visible part of the form, starting at 1
     */
    public int getCurrRecPosInForm() {
        int topDisplayLine = super.getTopIndexFromGUI();
        int currRecPosInForm = getDisplayLine() - topDisplayLine + 1;
        return currRecPosInForm;
    }

    /*
     * restore the backup record if possible, otherwise restore the old display line
     */
    public void restoreBackup(int oldDisplayLine, Record bkpRecord) throws Exception
    {
        // restore old rec is done only if record id is still exist and the
        // oldDisplayLine currently exist in DV.
        if (bkpRecord.getId() >= 0 &&
        	GetDataview().getRecIdx(bkpRecord.getId()) >= 0 &&
            (oldDisplayLine >= 0 && oldDisplayLine < GetDataview().getSize()) &&
            (GetDataview().getCurrRecIdx() >= 0) &&
            // don't restore a modified record
            bkpRecord.getMode() == DataModificationTypes.NONE)
        {
            
        	((DataView) GetDataview()).restoreCurrent(bkpRecord);
            updateDisplayLineByDV();
        }
        else
        {
            restoreOldDisplayLine(oldDisplayLine);
        }
    }

    @Override
    protected void buildTabbingOrder() throws Exception {
        MgControl ctrl;

        if (_recomputeTabOrder == 'N') // didn't combine - static form!
            return;

        _ctrlOrderHead = null;
        _ctrlOrderTail = null;
        // create a list of the controls that are on the form
        ArrayList<MgControlBase> ctrlArray = new ArrayList<MgControlBase>();
        getSortedControls(ctrlArray); // fetch all the controls and sort them according to their property
        if (isSubForm()) {
            MgFormBase parentForm = getTopMostForm();
            ((MgForm)parentForm)._recomputeTabOrder = 'Y'; //the outer most form will also needs to be recomputed
        }
        // create a doubly linked list and insert the controls according to
        // positions in the sorted list
        for (int i = 0; i < ctrlArray.size(); i++) {
            ctrl = (MgControl)ctrlArray.get(i);
            if (ctrl.isStatic() || ctrl.isFrameSet())
                continue;
            if (_ctrlOrderHead == null) {
                _ctrlOrderTail = ctrl;
                _ctrlOrderHead = ctrl;
                _ctrlOrderHead.setNextCtrl(null);
                _ctrlOrderTail.setPrevCtrl(null);
            }
            else {
                _ctrlOrderTail.setNextCtrl(ctrl);
                ctrl.setPrevCtrl(_ctrlOrderTail);
                _ctrlOrderTail = ctrl;
                _ctrlOrderTail.setNextCtrl(null);
            }
        }
    }

    /**
     * create a list of the controls that are on the form and sort them according to their property
     * 
     * @param ctrlArray
     * @throws Exception
     */
    private void getSortedControls(ArrayList<MgControlBase> ctrlArray) throws Exception {
        for (int ctrlIdx = 0; ctrlIdx < CtrlTab.getSize(); ctrlIdx++) {
            MgControlBase ctrlToSort = CtrlTab.getCtrl(ctrlIdx);
            if (ctrlToSort == null)
                continue;

            Property ctrlToSortProp = ctrlToSort.getProp(PropInterface.PROP_TYPE_TAB_ORDER);

            // if there is no tab prop then do not enter into the list
            if (ctrlToSortProp == null)
                continue;

            int ctrlToSortPropVal = ctrlToSortProp.getValueInt();

            int insertPos = 0;

            // find the position in the list where the control should be added
            // a control whose equal tab order is an expression goes before the ones with a fixed value
            for (int sortArrayIdx = 0; sortArrayIdx < ctrlArray.size(); sortArrayIdx++) {
                MgControlBase sortedCtrl = ctrlArray.get(sortArrayIdx);
                Property sortedCtrlProp = sortedCtrl.getProp(PropInterface.PROP_TYPE_TAB_ORDER);
                int sortedCtrlPropVal = sortedCtrlProp.getValueInt();
                if (ctrlToSortPropVal == sortedCtrlPropVal)
                {
                    if (ctrlToSortProp.isExpression() && !sortedCtrlProp.isExpression())
                        insertPos = sortArrayIdx;
                    else
                        insertPos = sortArrayIdx + 1;
                }
                else if (ctrlToSortPropVal > sortedCtrlPropVal)
                    insertPos = sortArrayIdx + 1;
            }

            // add the control to the list
            ctrlArray.add(null);
            // shift the controls in the list and insert the new control at the correct location
            for (int shiftIdx = ctrlArray.size() - 1; shiftIdx > insertPos; shiftIdx--) {
                ctrlArray.set(shiftIdx, ctrlArray.get(shiftIdx - 1));
            }
            // insert the control to its location
            ctrlArray.set(insertPos, ctrlToSort);
        }
    }

    /**
     * construct and return the right kind of MgControl
     * 
     * @return
     */
    @Override
    public MgControlBase ConstructMgControl()
    {
        return new MgControl();
    }

    @Override
    public MgControlBase ConstructMgControl(GuiEnums.ControlType ctrlType, com.torrazo.unipaas.management.tasks.Task task, int id) throws Exception
    {
        return new MgControl(ctrlType, (Task)task, id);
    }

    @Override
    public MgControlBase ConstructMgControl(GuiEnums.ControlType ctrlType, MgFormBase form, int id) throws Exception
    {
        return new MgControl(ctrlType, form, id);
    }    

    @Override
    protected void openWide(MgControlBase parentControl) throws Exception{
    	_wideActBegNxtLineWasEnabled=_task.ActionManager().isEnabled(InternalInterface.MG_ACT_EDT_BEGNXTLINE); 
    	_task.ActionManager().enableMLEActions(true); 
    	_task.ActionManager().enable(InternalInterface.MG_ACT_EDT_BEGNXTLINE, false);
    	super.openWide(parentControl);
    }
    
    @Override
    public void closeWide() throws Exception{
    	_task.ActionManager().enableMLEActions(false); 
    	_task.ActionManager().enable(InternalInterface.MG_ACT_EDT_BEGNXTLINE, _wideActBegNxtLineWasEnabled); 
    	super.closeWide();
    }
    
    /**
     * 
     * @return whether the task's MGData already moved to the first control
     * @throws Exception
     */
    public boolean alreadyMovedToFirstControl() throws Exception
    {
        return ((Task)_task).getMGData().AlreadyMovedToFirstControl();
    }



    /**
     * update and redraw table only when needed.
     */
    @Override
    public void firstTableRefresh() throws Exception
    {
	    if(_tableMgControl!=null)
	    {
	        super.firstTableRefresh();
	        SetTableItemsCount(false);

	        refreshTable(); // set and display data
	        SelectRow(); // mark select.
	        
	    	MgControl table = (MgControl) getTableCtrl();
	        if(table != null)
	           Commands.addAsync(GuiEnums.CommandType.REFRESH_TABLE, table, 0, true);
	    }    
    }

    /**
     * Indicate the GUI of how many rows are in the dataview
     */
    public void SetTableItemsCount(boolean removeAll) throws Exception
    {
        SetTableItemsCount(GetDataview().getSize(), removeAll);
    }

    @Override
    public void InitTableControl() throws Exception
    {
        super.InitTableControl();
    
        SetTableTopIndex(); // sync with gui
    }

    // set GUI state to the given one
    @Override
    public void InitTableControl(int size, boolean removeAll) throws Exception
    {
        if (_tableMgControl != null)
        {
            if (removeAll)
            {
                Commands.addAsync(GuiEnums.CommandType.SET_TABLE_INCLUDES_FIRST, _tableMgControl, 0, true);
                Commands.addAsync(GuiEnums.CommandType.SET_TABLE_INCLUDES_LAST, _tableMgControl, 0, true);
            }
            else
            {
				Commands.addAsync(GuiEnums.CommandType.SET_TABLE_INCLUDES_FIRST, _tableMgControl, 0,
									GetDataview().IncludesFirst() || (((DataView) GetDataview()).IsOneWayKey));
                Commands.addAsync(GuiEnums.CommandType.SET_TABLE_INCLUDES_LAST, _tableMgControl, 0, GetDataview().IncludesLast());
            }
            super.InitTableControl(size, removeAll);
            checkAndCreateRowsEvent();
        }
    }
    
	/**
	 * set top index of the table
	 * 
	 * @return
	 */
    public boolean SetTableTopIndex() {
    	boolean topIndexChanged = false;
        if (_tableMgControl != null) {
	    	int index = GetDataview().getTopRecIdx();
    		
    		// in case it is first access to table, set index 0 on gui
	    	if(index == Integer.MIN_VALUE)
			{
	    		index = 0;
			}
	    	
			if (index != _prevTopIndex) {// notify gui only if top index has changed
	            Commands.addAsync(GuiEnums.CommandType.SET_TABLE_TOP_INDEX, _tableMgControl, 0, index);
				_prevTopIndex = index;
				topIndexChanged = true;
	        }
	    }
        return topIndexChanged;
    }

    /**
     * perform initializations to the form and its controls which are needed for opening the form.
     * In offline tasks the form and control properties are updated by their studio values.
     * @throws Exception 
     */
    @Override
    public void initFormBeforeRefreshDisplay() throws Exception {
        Task task = (Task)getTask();
        if (task.getIsOffline()) {
            if (checkIfExistProp(PropInterface.PROP_TYPE_WALLPAPER)) {
                Property.updateValByStudioValue(this, PropInterface.PROP_TYPE_WALLPAPER);
            }

            for (int i = 0; i < CtrlTab.getSize(); i++) {
                MgControlBase ctrl = CtrlTab.getCtrl(i);
                if (ctrl.checkIfExistProp(PropInterface.PROP_TYPE_IMAGE_FILENAME)) {
                    Property.updateValByStudioValue(ctrl, PropInterface.PROP_TYPE_IMAGE_FILENAME);
                }
                if (ctrl.checkIfExistProp(PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME)) {
                    Property.updateValByStudioValue(ctrl, PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME);
                }
            }
        }
    }

    @Override
    public void InitStatusBar() {
        super.InitStatusBar();
    }

    /**
     * init objects that are created at runtime and are in the tree of the file (subforms) override the forms
     * implementation so we can call recompute for refreshing the form
     * @throws Exception 
     */
    @Override
    public boolean initInnerObjects(String foundTagName) throws Exception {
        boolean found = false;

        if (foundTagName != null) {
            if (foundTagName.equals("recompute")) {
                Logger.getInstance().writeDevToLog("goes to recompute form");
                ((Task)_task).recomputeFillData();
                found = true; // found the recompute
            }
            else {
                found = super.initInnerObjects(foundTagName); // to handle the subforms
            }
        }

        return found;
    }
   
    private class ParkableControlInfo
    {
    	
    	public boolean ParkableControlWasFound;
    	public boolean ParkableControlWasFound(){ return ParkableControlWasFound;}
    	 public void ParkableControlWasFound(boolean value){ ParkableControlWasFound = value;}
    	public MgForm BaseForm;
    	public MgForm BaseForm(){ return BaseForm;}
   	 	public void BaseForm(MgForm value){ BaseForm = value;}
   	 	public char Direction;
   	 	public char Direction(){ return Direction;}
   	 	public void Direction(char value){ Direction = value;}
   	 	
   	 	public ParkableControlInfo(MgForm baseForm, char direction)
   		{
   			super();
	   			BaseForm = baseForm;
	   			Direction = direction;
    		}
    }
    
  
	 @Override
	 public String toString() {
	        return "{" + getClass() + ": task=" + _task + ", Id=" + UserStateId() + "}";
	    }
    
}

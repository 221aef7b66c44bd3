/*
 * Keeps the per-level execution stacks that record which task, handler and operation is running,
 * and it filters, redirects and commits work around runtime events. Each nesting level pushes a
 * client ExecutionStack on _execStack and a matching entry on _serverExecStack. The server entry
 * stays null until a server stack is first needed, so the two stacks must be pushed and popped
 * together. getNextOperIdx compares the two top stacks to find the operation index the server
 * stack gives for an operation, and copyOfflineTasksToServerExecStack moves client entries into
 * the server top. The other helpers gate actions by the allowed-events mode, close a zoomed wide
 * form before an event, commit a task's current record, close child tasks and sync a subform
 * parent's record through its dataview manager.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.rt.ExecutionStack;
import com.torrazo.richclient.rt.ExecutionStackEntry;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TasksTable;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import java.util.Enumeration;
import java.util.Stack;

public class EventsManager implements IEventsManager {
    /**
     * One ExecutionStack per nesting level, with the top being the current level.
     */
    private Stack _execStack = new Stack<>();
    /**
     * Runs parallel to _execStack with one entry per level; an entry is null until
     * pushServerExecStack or copyOfflineTasksToServerExecStack first needs it.
     */
    private Stack _serverExecStack;

    private boolean _processingTopMostEndTask = false;
    /**
     * Starts at ALL, so every action passes ActAllowed until a setter narrows it.
     */
    private EventsManagerEnums.EventsAllowedType _allowEvents = EventsManagerEnums.EventsAllowedType.ALL;
    private boolean AllowFormsLock;

    /**
     * commitRecord reads this to decide whether the task level is set to 'T', and it forces the
     * flag to true after a failed or aborting commit.
     */
    private boolean _stopExecution;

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
     * Maps each constant to an int code and back through a SparseArray filled by the constructor.
     */
    private enum EventScope {
        NONE(32),
        TRANS(84);

        private int intValue;
        private static SparseArray<EventScope> mappings;

        /**
         * Created lazily because enum constants are constructed before the class's other static
         * initializers run, so the constructor's registration has to create the map itself; the
         * double check under the class lock creates it once.
         */
        private static SparseArray<EventScope> getMappings() {
            if (mappings == null) {
                synchronized (EventScope.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<>();
                    }
                }
            }
            return mappings;
        }

        private EventScope(int value) {
            intValue = value;
            EventScope.getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null for a code with no constant, as SparseArray.get does for a missing key.
         */
        public static EventScope forValue(int value) {
            return getMappings().get(value);
        }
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
                case 0:
                case 1:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                case 35:
                case 43:
                case 44:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 64:
                case 65:
                case 68:
                case 69:
                case 113:
                case 121:
                case 156:
                case 180:
                case 189:
                case 239:
                case 240:
                case 242:
                case 245:
                case 249:
                case 250:
                case 286:
                case 301:
                case 302:
                case 303:
                case 304:
                case 410:
                case 544:
                case 2001:
                case 2002:
                case 2003:
                case 2004:
                case 2006:
                case 2009:
                case 2010: {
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
                    if (intEvtCode == 14) {
                        // Setting the internal code to 0 and returning null leaves the caller no
                        // control to act on.
                        evt.setInternal(0);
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
                case 1:
                case 59:
                case 60:
                case 61:
                case 77:
                case 180:
                case 209:
                case 240:
                case 410:
                case 461:
                case 544:
                case 2005: {
                    RunTimeEvent rtEvt = new RunTimeEvent(ctrl);
                    rtEvt.setInternal(544);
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
                if (act == 37)
                    allowed = true;
                else
                    allowed = false;
                break;
            }
            case NON_INTERACTIVE: {
                switch (act) {
                    case 13:
                    case 14:
                    case 37:
                    case 387:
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
        boolean forceSuffix = task.checkProp(206, false);
        boolean isSelectionTable = task.checkProp(200, false);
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
                task.handleEventOnSlaveTasks(1003);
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

                    handleInternalEvent(childTsk, 14);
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
        rtEvt.setInternal(2017);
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
        Property prop = control.getProp(58);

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


}

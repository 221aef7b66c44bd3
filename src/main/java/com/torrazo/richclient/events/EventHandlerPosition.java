package com.torrazo.richclient.events;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.rt.HandlersTable;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.richclient.util.InternalInterface;

public class EventHandlerPosition {

  private static final int PHASE_CONTROL_SPECIFIC = 1; // check event handlers of specific control
  private static final int PHASE_CONTROL_NON_SPECIFIC = 2; // check the event to be a type of an "Any Event", and check event
  // handlers of this event
  private static final int PHASE_GLOBAL = 3; // check event handlers of ancestors of the program in which the event occurs, or in
  // any one of its sub-programs. Only event handlers, whose events which are generic, or control-specific (and the event
  // occurs in one of the control's ancestors).
  private static final int PHASE_GLOBAL_SPECIFIC = 4; //this is like PHASE_GLOBAL but doesn't make separation between specific and non-specific events.

  private int _phase, _handlerIdx;
  private HandlersTable _handlersTab;
  private Task _task, _prevTask, _orgTask, _orgPrevTask;
  private RunTimeEvent _rtEvt;

  public void init(RunTimeEvent rtEvent) throws Exception {
    _rtEvt = rtEvent;
    _task = _rtEvt.getTask();

    if (_task.isMainProg()) { // true for a path's child program
      _prevTask = _rtEvt.getMainPrgCreator();

      // a creator which is itself a main program is not kept as the previous task
      if (_prevTask != null && _prevTask.isMainProg())
        _prevTask = null;
    }

    // events of type 'F' start at the non-specific phase
    if (rtEvent.getType() == 'F')
      _phase = PHASE_CONTROL_NON_SPECIFIC;
    else if (rtEvent.getType() == 'F')
      _phase = PHASE_CONTROL_NON_SPECIFIC;
    else
      _phase = PHASE_CONTROL_SPECIFIC;

    _orgTask = _task;
    _orgPrevTask = _prevTask;

    _handlersTab = _task.HandlersTab();

    if (_handlersTab == null) // if handlersTab is empty
      goUpTaskChain(); // go up to the task which contains the first handler

    _handlerIdx = -1;
  }

  protected EventHandler getNext(RunTimeEvent evt) throws Exception {
    _rtEvt = evt; // retrieve the storage of the just created EventListElem
    return getNext();
  }

  public EventHandler getNext() throws Exception {
    EventHandler handler;
    if (_handlersTab != null) {
      if (_rtEvt.getType() == 'I' && _rtEvt.getInternalCode() != InternalInterface.MG_ACT_VARIABLE) {
        switch (_rtEvt.getInternalCode()) {
          case InternalInterface.MG_ACT_TASK_PREFIX:
          case InternalInterface.MG_ACT_TASK_SUFFIX:
          case InternalInterface.MG_ACT_REC_PREFIX:
          case InternalInterface.MG_ACT_REC_SUFFIX:
          case InternalInterface.MG_ACT_CTRL_PREFIX:
          case InternalInterface.MG_ACT_CTRL_SUFFIX:
          case InternalInterface.MG_ACT_CTRL_VERIFICATION: // for these internal events only the handlers of the current task are checked, and only once
            if (_handlerIdx == -1) { // in the first time of handling certain Internal Event which has already been handled ealier in
                                     // another ITC (so, it's already been handled in the
              // PHASE_CONTROL_SPECIFIC phase) we should only handle the specific event handlers on the control's level (e.g. if a field
              // previously got the focus - that's irrelevant, but now it's value was
              // changed by an ITC - so only the lines in the program whose Event field are this Internal Event should be run).
              _handlerIdx = _handlersTab.getSize() - 1; // start from the last handler
              for (; _handlerIdx >= 0; --_handlerIdx) {
                handler = _handlersTab.getHandler(_handlerIdx);
                if (handler.isNonSpecificHandlerOf(_rtEvt) || handler.isSpecificHandlerOf(_rtEvt))
                  return handler; // if the specific handler is found return it
              }
            }
            return null;
          default:
            // do nothing - it will be handled like any other event
        }
      }

      while (setNextHandlerIdx()) {
        handler = _handlersTab.getHandler(_handlerIdx);
        switch (_phase) {
          case PHASE_CONTROL_SPECIFIC:
            if (handler.isSpecificHandlerOf(_rtEvt))
              return handler;
            break;
          case PHASE_CONTROL_NON_SPECIFIC:
            if (handler.isNonSpecificHandlerOf(_rtEvt))
              return handler;
            break;
          case PHASE_GLOBAL:
            if (handler.isGlobalHandlerOf(_rtEvt))
              return handler;
            break;
          case PHASE_GLOBAL_SPECIFIC:
            if (handler.isGlobalSpecificHandlerOf(_rtEvt))
              return handler;
            break;
          default:
            Logger.getInstance().writeExceptionToLog("in EventHandlerPosition.getNext() invalid phase: " + _phase);
            break;
        }
      }
    }

    return null;
  }

  private boolean setNextHandlerIdx() {
    if (_handlerIdx < 0) // the next _hadlerIdx will be taken from the last item in _listenerTab
      _handlerIdx = _handlersTab.getSize() - 1;
    else
      --_handlerIdx;

    if (_handlerIdx < 0) {
      if (goUpTaskChain())
        return setNextHandlerIdx();
      else
        return false;
    } else
      return true;
  }

  // the algorithm for scans on events :
  // 1. locate a specific event (a control) and search for on among all the listeners , if not found check the following 2 :
  // 2. locate this event in the same program and search for onAnyFocusEvent.
  // 3. if not found go up the tasks. for each one check if any of the listeners is Any Listener.
  // 4. If not found, scan this tab again for a generic listener.
  private boolean goUpTaskChain() {
    boolean result = false;
    MGData mgd = _task.getMGData();
    int ctlIdx = _task.getCtlIdx();

    switch (_phase) {
      case PHASE_CONTROL_SPECIFIC: // 1

      case PHASE_CONTROL_NON_SPECIFIC: // 2

        if (!_task.isMainProg()) // true for non-main programs - normally these are sub-programs (from the same source as the main
                                 // program), but it can also be a child of a path
          getParentOrCompMainPrg();
        else if ((_rtEvt.getType() == 'P' || _rtEvt.getType() == 'I' || _rtEvt.getType() == 'S'
            || _rtEvt.getType() == 'U') && ctlIdx != 0) { // (3) these event types, when not occurring in the Main
          // program (ctlIdx=0), continue to the next main program
          if (_prevTask == null) {
            _task = mgd.getNextMainProg(ctlIdx);
            // mdiForm has events, while it's not created by a compound and therefore is not included in the
            // _compMainPrgTab.
            // so if you didn't find a creator compound main program and the current program doesn't created by a compound
            // then look for a main program that created by a compound
            if (_task == null && ctlIdx != 0) {
              _task = MGDataCollection.getInstance().GetMainProgByCtlIdx(
                  ClientManager.getInstance().EventsManager().getCompMainPrgTab().getCtlIdx(0));
            }
          } else
            // the main program was called as a sub program of a path
            // we have to get the creator - the parent task
            // the task that created the main program (e.g. a sub task or suspended task)
            _task = _prevTask.getPathParentTask();

          _prevTask = null;
          _rtEvt.setMainPrgCreator(null);
        } else { // (4) other event types, or the event occurred in the Main program (ctlIdx=0)
          if (_phase == PHASE_CONTROL_SPECIFIC) // check if it's already phase number 2
            _phase = PHASE_GLOBAL_SPECIFIC; // up to now we checked for specific events, following should be excluded
          else
            _phase = PHASE_GLOBAL;

          // restart the process of looking for listeners from the main compound
          _task = MGDataCollection.getInstance().GetMainProgByCtlIdx(
                                          ClientManager.getInstance().EventsManager().getCompMainPrgTab().getCtlIdx(0));
          _rtEvt.setMainPrgCreator(_task);
          if (_task == null)
            return result;

        }
        break;
      case PHASE_GLOBAL:

      case PHASE_GLOBAL_SPECIFIC:
        _task = mgd.getNextMainProg(ctlIdx);

        if (_task == null) { // we reached the end of the chain
          if (_phase != PHASE_GLOBAL) { // next phase (5)
            _phase = PHASE_CONTROL_NON_SPECIFIC; // return to phase 2
            _task = _orgTask;
            _prevTask = _orgPrevTask;
          } else
            return result;
        }
        break;
      default:
        Logger.getInstance().writeExceptionToLog("in EventHandlerPosition.goUpTaskChain() invalid phase: " + _phase);
        break;
    }

    if (_task != null) {
      _handlersTab = _task.HandlersTab();
      if (_handlersTab == null) // no listeners in this task - go up to the containing task
        result = goUpTaskChain();
      else {
        result = true;
        _handlerIdx = -1;
      }
    }
    return result;
  }

  private void getParentOrCompMainPrg() {
    int ctlIdx = _task.getCtlIdx();
    _prevTask = _task;
    _task = _task.getPathParentTask(); // its parent task
    if (_task == null)
      return;

    if (ctlIdx != _task.getCtlIdx()) { // the ctlIdx of _task is not the same as the object's - this means that _task is either a
                                       // compound Main Program or a non Main Program
      _rtEvt.setMainPrgCreator(_prevTask);
      _task = MGDataCollection.getInstance().GetMainProgByCtlIdx(ctlIdx); // the main program of the previous task's ctlIdx
    } else
      _rtEvt.setMainPrgCreator(null);
  }

}

package com.torrazo.richclient.events;

import android.util.SparseArray;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.exp.YesNoExp;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.local.LocalSourceNotFoundException;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.rt.Argument;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.rt.OperationTable;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.ConstInterface;

public class EventHandler {

  private enum Scope
  {
    TASK       (84),
    GLOBAL     (71);

    private int intValue;
    private static SparseArray<Scope> mappings;

    private static SparseArray<Scope> getMappings()
    {
      if (mappings == null)
      {
        synchronized (Scope.class)
        {
          if (mappings == null)
          {
            mappings = new SparseArray<Scope>();
          }
        }
      }
      return mappings;
    }

    private Scope(int value)
    {
      intValue = value;
      Scope.getMappings().put(value, this);
    }

    public int getValue()
    {
      return intValue;
    }

    public static Scope forValue(int value)
    {
      return getMappings().get(value);
    }
  }

  private Event               _evt;       // event data
  private boolean             _isHandlerOnForm;

  private MgControl           _ctrl; // event handler's control object
  private Field               _handlerFld; // for level 'F'
  private Task                _task;
  private boolean             _handledByClient;
  private String              _ctrlName;
  private int                 _dvPos, _dvLen;
  private final YesNoExp      _enabledExp    = new YesNoExp (true);
  private boolean             _hasParameters; // is there a 'param' among the data entries for
  // this handler

  private final YesNoExp      _propagateExp  = new YesNoExp (true);

  private int                 _id;        // This handler's id (from server)
  private char                _level;     // Handler's level
  private Scope               _scope         = Scope.values()[0];           // Handler's scope
  private int                 _taskMgdID     = -1;                           // The mgdID
  // of the handler's task

  // the handler's operations, accessible by serial number
  private OperationTable      _operationTab  = new OperationTable ();

  public final void fillData(Task taskRef) throws Exception {
    XmlParser parser = ClientManager.getInstance().getParser();

    if (_task == null) {
      _task = taskRef;
      _taskMgdID = _task.getMgdID();
      _task.getMGData().getCmdsToServer();
    }

    do {
    }
    while (initInnerObjects(parser, parser.getNextTag()));

    DataView dv = (DataView) _task.DataView();
    _hasParameters = dv.parametersExist(_dvPos, _dvLen);
  }

  private boolean initInnerObjects(XmlParser parser, String foundTagName) throws Exception {
    boolean fContinueTagSearch = false;

    if (foundTagName != null) {
      // tag handler
      if (foundTagName.equals("handler")) {
        initInnerElements(parser, _task);
      }
      // operations
      else if (foundTagName.equals("oper")) {
        _operationTab.fillData(_task, this);
      }
      // an inner "event" tag; an already read event is not overwritten
      else if (foundTagName.equals("event") && _evt == null) {
        _evt = new Event();
        try {
          _evt.fillData(parser, _task);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        // timer handlers are registered at the MGData
        if (_evt.getType() == 'T' || _evt.getType() == 'U' && _evt.getUserEventType() == 'T') {
          _task.getMGData().addTimerHandler(this);
        }

        // save a flag that zoom's handler exist
        if ((_evt.getType() == 'I' && _evt.getInternalCode() == InternalInterface.MG_ACT_ZOOM) ||
                (_evt.getType() == 'U' && _evt.getUserEvent() != null &&
                        _evt.getUserEventType() == 'I' && _evt.getUserEvent().getInternalCode() == InternalInterface.MG_ACT_ZOOM)) {
          if (_task.getEnableZoomHandler() == false) {
            if (_handlerFld != null)// Tell field that need to get ZOOM Event
              _handlerFld.setHasZoomHandler();
            else if (_ctrl != null)// Tell control that need to get ZOOM Event
              _ctrl.setHasZoomHandler(true);
            else
              // Tell Task that need to get ZOOM Event
              _task.setEnableZoomHandler();
          }
        }

      }
      else if (foundTagName.equals("/handler")) {
        parser.setCurrIndex2EndOfTag();
        return false;
      }
      else {
        Logger.getInstance().writeExceptionToLog("there is no such tag in EventHandler.initInnerObjects() " + foundTagName);
        return false;
      }

      fContinueTagSearch = true;
    }
    return fContinueTagSearch;
  }

  private void initInnerElements(XmlParser parser, Task taskRef) {
    // get position of the end of the tag
    int endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());
    if (endContext != -1 && endContext < parser.getXMLdata().length()) {
      parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("handler") + "handler".length());
      try {
        ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");

        initElements(tokensVector, taskRef);
        parser.setCurrIndex(endContext + 1);
        return;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    Logger.getInstance().writeExceptionToLog("in Handler.FillData() out of string bounds");
  }

  private void initElements(ArrayList<String> tokensVector, Task taskRef) {
    String str, valueStr;
    for (int j = 0; j < tokensVector.size(); j += 2) {
      valueStr = tokensVector.get(j + 1);
      str = tokensVector.get(j);
      if (str.equals("handledby"))
        _handledByClient = valueStr.toUpperCase().equals((new String("C")).toUpperCase());
      else if (str.equals("id"))
        _id = XmlParser.getInt(valueStr);
      else if (str.equals("level"))
        _level = valueStr.charAt(0);
      else if (str.equals("object")) {// control
        String valueStringCtrlName = XmlParser.unescape(valueStr);

        _ctrlName = valueStringCtrlName.toUpperCase();
        calculateCtrlFromControlName(taskRef);
      }
      else if (str.equals("variable")) { // field
        _handlerFld = ((Field) _task.DataView().getField(XmlParser.getInt(valueStr)));
        _handlerFld.setHasChangeEvent(); // save a flag that change's handler exist
      }
      else if (str.equals("scope"))
        _scope = Scope.forValue(valueStr.charAt(0));
      else if (str.equals("propagate"))// event
      // parameter
        _propagateExp.setVal(taskRef, valueStr);
      else if (str.equals("enabled")) // event parameter
        _enabledExp.setVal(taskRef, valueStr);
      else if (str.equals("dvpos")) // event parameter
      {
        int i2 = valueStr.indexOf(",");
        if (i2 > -1) {
          _dvLen = XmlParser.getInt(valueStr.substring(0, i2));
          _dvPos = XmlParser.getInt(valueStr.substring(i2 + 1));
          for (int fldIdx = _dvPos; fldIdx < _dvPos + _dvLen; fldIdx++)
            // mark every field in the handler's 'dvpos' range as an event handler field
            ((Field) _task.DataView().getField(fldIdx)).setEventHandlerField(true);
        }
      }
      else if (str.equals("HandlerOnForm"))
        _isHandlerOnForm = XmlParser.getBoolean(valueStr);
      else
        Logger.getInstance().writeExceptionToLog("There is no such tag in EventHandler class. Insert case to EventHandler.initElements for " + str);
    }
  }

  /**
   * Resolves the control object from the control name - keeps the name as well
   */
  public void calculateCtrlFromControlName(Task taskRef) {
    if (! DotNetToJavaStringHelper.isNullOrEmpty(_ctrlName))
      _ctrl = taskRef.getForm() != null ? ((MgForm) taskRef.getForm()).getCtrl(_ctrlName) : null;
  }

  protected final boolean isSpecificHandlerOf(RunTimeEvent rtEvt) throws Exception
  {
    return (_ctrl != null || _ctrlName != null || _handlerFld != null || _isHandlerOnForm) && // ctrl-media
                                                                                     // handler
    (_scope != Scope.TASK || _task.equals(rtEvt.getTask())) &&
            _evt.equals(rtEvt) &&    // corresponding event
            (_handlerFld != null ? _handlerFld == rtEvt.getFld() :    // field handler corresponds to field of event
                    rtEvt.getControl() != null && rtEvt.getControl().getName() != null &&
            !_isHandlerOnForm ? _ctrlName.equalsIgnoreCase(rtEvt.getControl().getName()) : rtEvt.getControl() == null && _isHandlerOnForm);  // or
                                                                                               // ctrl
                                                                                            // handler
                                                                                          // corresponds
                                                                    // to ctrl of event
  }

  protected final boolean isNonSpecificHandlerOf(RunTimeEvent rtEvt) throws Exception
  {
    boolean isHandler = false;
    if (_ctrl == null && _ctrlName == null && _handlerFld == null && !_isHandlerOnForm && // is
                                                                                  // not for
                                                                                  // specific
                                                                                  // ctrl
    (_scope != Scope.TASK || _task.equals(rtEvt.getTask()) || rtEvt.getType() == 'T') && // task
                                                                               // scope
                                                                  // and...
    (_scope != Scope.GLOBAL || _task.equals(rtEvt.getTask()))) { // or global scope
                                                                 // holds the handler's task
                                                   // instance
      // a user event that was not resolved yet is looked up before comparing
      if (_evt.getType() == 'U' && _evt.getUserEventType() == 'X') {
        try {
          _evt.findUserEvent();
        }
        catch (Exception e) {
        }
      }
      isHandler = _evt.equals(rtEvt); // corresponding event
    }
    return isHandler;
  }

  protected final boolean isGlobalHandlerOf(RunTimeEvent rtEvt) throws Exception
  {
    return ( _scope == Scope.GLOBAL && _ctrl == null && _ctrlName == null && _handlerFld == null && !_isHandlerOnForm    // not a
                                                                                 // ctrl-media
                                                                                 // handler
            ? _evt.equals(rtEvt)
            : false);
  }

  protected final boolean isGlobalSpecificHandlerOf(RunTimeEvent rtEvt) throws Exception
  {
    return _scope == Scope.GLOBAL && (_ctrl != null || _ctrlName != null || _handlerFld != null) &&  // ctrl-media
                                                                                   // handler
                                                                                   // whose ctrl
                                                                                   // is same as
                                                                                   // specified
           _evt.equals(rtEvt) && _ctrlName != null && rtEvt.getControl() != null &&
           _ctrlName.equalsIgnoreCase(rtEvt.getControl().getName());
  }

  public final RetVals execute(RunTimeEvent rtEvt, boolean returnedFromServer, boolean enabledCndCheckedAndTrue) throws Exception {
    MgControl         ctrl     = null;
    int               depth    = 0;
    ArgumentsList     args;
    int               nextOperIdx;
    RetVals           retVals;
    boolean           propagate = false;
    boolean taskEnd = false;
    // save old brkLevel and brkLevelIndex that will be restored in finally
    String  orgLevel      = _task.getBrkLevel ();
    int     orgLevelIndex = _task.getBrkLevelIndex ();
    int     initialLoopStackSize = 0;

    if(rtEvt == null || _evt.getType() == 'E' || _evt.getType() == 'D' || _evt.getType() == 'U' && (_evt.getUserEvent().getType() == 'E' || _evt.getUserEvent().getType()=='T'))
      _task.setBrkLevel (_evt.getBrkLevel(), _id);
    else if(_evt.getType() != 'F')//set brk level
      _task.setBrkLevel (rtEvt.getBrkLevel(), _id);

    args                       = rtEvt.getArgList();

    try {
      FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();

      nextOperIdx                  = -1;
      if (returnedFromServer) {
        nextOperIdx = ClientManager.getInstance().EventsManager().getNextOperIdx(_operationTab.getOperation(0), false); // for conditions
      }

      if ((nextOperIdx != -1) || enabledCndCheckedAndTrue || isEnabled()) {
        if (_scope == Scope.TASK && (rtEvt.getType() == 'T' || rtEvt.getType() == 'E')) {
          Task currTask = ClientManager.getInstance().getLastFocusedTask();

          if (_task != currTask) {
            retVals = new RetVals(true, true);
            return retVals;
          }
        }
        // handlers that are not handled by the client do not execute their operations here
        if (!_handledByClient) {
          retVals = new RetVals(false, true);
          return retVals;
        }
        if (rtEvt.getType() == 'U' || _evt.dataEventIsTrue()) {
          if (rtEvt.getType() == 'I' && rtEvt.getInternalCode() == InternalInterface.MG_ACT_TASK_SUFFIX)
            taskEnd = true;

          // record the entry to the handler in the flow monitor
          if (rtEvt.getType() == 'I') {
            switch (rtEvt.getInternalCode()) {
              case InternalInterface.MG_ACT_TASK_PREFIX:
                flowMonitor.addTaskFlowRec(1001, 0);
                break;

              case InternalInterface.MG_ACT_TASK_SUFFIX:
                flowMonitor.addTaskFlowRec(1002, 0);
                break;

              case InternalInterface.MG_ACT_REC_PREFIX:
                flowMonitor.addTaskFlowRec(1003, 0);
                break;

              case InternalInterface.MG_ACT_REC_SUFFIX:
                flowMonitor.addTaskFlowRec(1004, 0);
                break;

              case InternalInterface.MG_ACT_CTRL_PREFIX:
                flowMonitor.addTaskFlowCtrl(1005, rtEvt.getControl().getName(), 0);
                break;

              case InternalInterface.MG_ACT_CTRL_SUFFIX:
                flowMonitor.addTaskFlowCtrl(1006, rtEvt.getControl().getName(), 0);
                break;

              case InternalInterface.MG_ACT_CTRL_VERIFICATION:
                flowMonitor.addTaskFlowCtrl(1007, rtEvt.getControl().getName(), 0);
                break;

              case InternalInterface.MG_ACT_VARIABLE:
                flowMonitor.addTaskFlowFld(1008, rtEvt.getFld().getName(), 0);
                break;

              default:
                flowMonitor.addTaskFlowHandler(_evt.getBrkLevel(true), 0);
                break;
            }
          }
          else
            flowMonitor.addTaskFlowHandler(_evt.getBrkLevel(true), 0);

          try {
            TaskEnums.Direction oldFlowDirection = _task.getDirection(); // save direction

            if (rtEvt != null)
              ctrl = rtEvt.getControl();

            int mgdID = MGDataCollection.getInstance().getcurrMgdID();
            BoolRef isChangedCurrWnd = new BoolRef(false);
            if (_evt.getType() == 'T' && mgdID != rtEvt.getMgdID()) {
              // need to set currMgdId for OPERs that get executed
              MGDataCollection.getInstance().setcurrMgdID(rtEvt.getMgdID());
              isChangedCurrWnd = new BoolRef(true);
            }
            resetLocalVariables(args);
            initialLoopStackSize = _task.getLoopStackSize();
            retVals = null;
            if (_operationTab.getSize() > 0) {// Run all operations in the operations container
              retVals = executeOperations(0, _operationTab.getSize() - 1, taskEnd, mgdID, depth, isChangedCurrWnd, false, false, -1);
            }
            // reset the revert state and restore the original flow direction
            _task.setRevertFrom(-1);
            _task.setRevertDirection (TaskEnums.Direction.FORE);
            _task.setDirection (TaskEnums.Direction.NONE);
            _task.setDirection (oldFlowDirection);
            if (retVals != null)
              return retVals;

            if (!taskEnd)
              _task.evalEndCond ("I");

            // if window is changed in operations we need to restore the current MgData
            if (isChangedCurrWnd.getVal()) {
              MGData oldMgd = MGDataCollection.getInstance().getMGData(mgdID);
              if (oldMgd != null && !oldMgd.getIsAborting()) {
                MGDataCollection.getInstance().setcurrMgdID(mgdID);
              }
            }

          }
          catch (ServerError ex) {
            if (Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
              Logger.getInstance().writeExceptionToLog(ex);
            throw ex;
          }
          catch (LocalSourceNotFoundException e) {
            throw (e);
          }
          catch (Exception ex) {
            Logger.getInstance().writeExceptionToLog(ex);
            retVals = new RetVals(false, true);
            return retVals;
          }
          finally {
            // Restore the loop stack to its state at the beginning of the handler
            propagate = _propagateExp.getVal(); // must be before popLoopCounter
                                           // calls !
            // remove all LoopCounters that were created during the execution of the current handler
            for (int currLoopStackSize = _task.getLoopStackSize(); currLoopStackSize > initialLoopStackSize; currLoopStackSize--)
              _task.popLoopCounter();
          }
        }
        else {
          retVals = new RetVals(false, true);
          return retVals;
        }

        // copy the handler's local values back into the invoke arguments
        if (args != null)
          getArgValsFromFlds(args);
        if (rtEvt.getType() == 'I') {
          switch (rtEvt.getInternalCode()) {
            case InternalInterface.MG_ACT_TASK_PREFIX:
              flowMonitor.addTaskFlowRec(1001, 1);
              break;

            case InternalInterface.MG_ACT_TASK_SUFFIX:
              flowMonitor.addTaskFlowRec(1002, 1);
              break;

            case InternalInterface.MG_ACT_REC_PREFIX:
              flowMonitor.addTaskFlowRec(1003, 1);
              break;

            case InternalInterface.MG_ACT_REC_SUFFIX:
              flowMonitor.addTaskFlowRec(1004, 1);
              break;

            case InternalInterface.MG_ACT_CTRL_PREFIX:
              flowMonitor.addTaskFlowCtrl(1005, ctrl.getName(), 1);
              break;

            case InternalInterface.MG_ACT_CTRL_SUFFIX:
              flowMonitor.addTaskFlowCtrl(1006, ctrl.getName(), 1);
              break;

            case InternalInterface.MG_ACT_CTRL_VERIFICATION:
              flowMonitor.addTaskFlowCtrl(1007, ctrl.getName(), 1);
              break;

            case InternalInterface.MG_ACT_VARIABLE:
              flowMonitor.addTaskFlowFld(1008, rtEvt.getFld().getName(), 1);
              break;

            default:
              flowMonitor.addTaskFlowHandler(_evt.getBrkLevel(true), 1);
              break;
          }
        }
        else
          flowMonitor.addTaskFlowHandler(_evt.getBrkLevel(true), 1);

      }
      else {
        retVals = new RetVals(true, false);
        return retVals;
      }
    }
    finally {
      _task.setBrkLevel (orgLevel, orgLevelIndex);
    }
    return new RetVals(propagate, true);
  }

  /**
   * executes the operations described by fromIdx and toIdx indexes
   * 
   * @param fromIdx
   * @param toIdx
   * @param taskEnd
   * @param mgdID
   * @param depth
   *          - depth should be zero if received from outside
   * @param isChangedCurrWnd
   * @param inBlockIf
   *          - for initialization should be set to false
   * @param inReturnedFromServer
   *          - for initialization should be set to false
   * @param inNextOperIdx
   *          - for initialization should be set to -1
   * @return
   * @throws Exception
   */
  private RetVals executeOperations(int fromIdx, int toIdx, boolean taskEnd, int mgdID, int depth, BoolRef isChangedCurrWnd, boolean inBlockIf, boolean inReturnedFromServer, int inNextOperIdx) throws Exception {
    boolean returnedFromServer;
    boolean blockIfReturnedFromServer = false;
    int operType, execFlowIdx = 0, startBlockIdx, nextOperIdx;
    MGData mgd = _task.getMGData();

    if (_task.getRevertDirection() == TaskEnums.Direction.BACK)
      execFlowIdx = toIdx;
    else
      execFlowIdx = fromIdx;

    Operation oper;
    RetVals retvalsFromInnerVoker;
    RetVals retvals;
    FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();
    // While the regular flow is handled, the operations that returned from server
    // should not be handled
    if (!inReturnedFromServer) {
      oper = _operationTab.getOperation(execFlowIdx);
      nextOperIdx = ClientManager.getInstance().EventsManager().getNextOperIdx(oper, true); // true
                                                                       // ->
                                                                       // is
                                                                       // blok
      if (nextOperIdx > -1) {
        returnedFromServer = true;
        if (inBlockIf)
          blockIfReturnedFromServer = true;
      }// got block that started running on the server
      else
        returnedFromServer = false;
    }
    else {// the process of returning to regular flow was started while
          // executing returned operations of blocks
      returnedFromServer = inReturnedFromServer;
      nextOperIdx = inNextOperIdx;
    }

    for (; ((_task.getRevertDirection() == TaskEnums.Direction.BACK) ? (execFlowIdx >= fromIdx) : (execFlowIdx <= toIdx)) && (!ClientManager.getInstance().EventsManager().getStopExecutionFlag() ||
            _task.getRevertFrom() > -1) && !mgd.getIsAborting() &&
            (!(inBlockIf && blockIfReturnedFromServer) || _operationTab.getOperation(toIdx).getServerId() >= nextOperIdx);
         execFlowIdx += (_task.getRevertDirection() == TaskEnums.Direction.BACK) ? -1 : 1) {
      oper = _operationTab.getOperation(execFlowIdx);
      operType = oper.getType();

      blockIfReturnedFromServer = false;
      // Skipping the operations that already ran on server
      if (returnedFromServer && (oper.getServerId() < nextOperIdx)) {
        if (operType != ConstInterface.MG_OPER_BLOCK)
          continue;
        else if (_operationTab.getOperation(oper.getBlockEnd()).getServerId() < nextOperIdx)
          continue;
      }

      if (!taskEnd)
        _task.evalEndCond ("I");

      if (_taskMgdID != mgdID)
        isChangedCurrWnd.setVal(true);

      if (_task.taskHasOpenWindow())
        MGDataCollection.getInstance().setcurrMgdID(_taskMgdID);

      switch (operType) {

        case ConstInterface.MG_OPER_VERIFY: // stops the execution when the operation returns true
          if (oper.execute(returnedFromServer)) {
            if (!_task.getBrkLevel().equals("TS")) {
              ClientManager.getInstance().EventsManager().setStopExecution(true);
              MgControl control = (_ctrl != null) ? _ctrl : ClientManager.getInstance().EventsManager().getCurrCtrl();
              if (control != null)
                Manager.setSelection(control, 0, -1, -1);
            }
            if (_task.getInRecordSuffix() && _task.getLevel() == 'T')
              _task.setLevel('R');
            if (_task.getRevertFrom() == -1)
              return new RetVals(false, true);
          }
          break;

        case ConstInterface.MG_OPER_ENDBLOCK:
          if (_task.getRevertDirection() == TaskEnums.Direction.BACK)
            execFlowIdx = getStartBlockIdxByEnd(execFlowIdx) + 1;
          else
            flowMonitor.addFlowFieldOperation(oper, TaskEnums.Flow.NONE, TaskEnums.Direction.NONE, true);
          break;

        case ConstInterface.MG_OPER_BLOCK:
          startBlockIdx = execFlowIdx;
          if (oper.getExecOnServer() && (!returnedFromServer || (oper.getServerId() >= nextOperIdx))) {// to
                                                                                       // avoid
                                                                                       // case
                                                                                       // of
                                                                                       // returned
                                                                                       // from
                                                                                       // server
            _task.setUseLoopStack (depth > 0);
            oper.operServer(null);
            nextOperIdx = ClientManager.getInstance().EventsManager().getNextOperIdx(oper, true); // true
                                                                              // ->
                                                                              // is
                                                                              // blok
            if (nextOperIdx > -1) { // got block that started running on
              // the server
              returnedFromServer = true;
              if (inBlockIf)
                blockIfReturnedFromServer = true;

              // if server id of next operation starts inside the block, jump
              // inside the block's operations
              if (nextOperIdx < _operationTab.getOperation(oper.getBlockEnd()).getServerId()) {
                while (_operationTab.getOperation(oper.getBlockClose()).getServerId() < nextOperIdx) {
                  execFlowIdx = oper.getBlockClose();
                  oper = _operationTab.getOperation(execFlowIdx);
                }
              }
            }
            else {
              returnedFromServer = false;
              execFlowIdx = -1;
            }
          }
          else {
            _task.setUseLoopStack (true);
            if (returnedFromServer && (oper.getServerId() < nextOperIdx))
              // go back to find the correct if block
              execFlowIdx = getStartBlockIfIdxByOper(execFlowIdx, nextOperIdx);
            else
              execFlowIdx = getSignificantBlock(execFlowIdx, oper.getBlockEnd());
          }

          if (execFlowIdx != -1) {
            boolean executeBlock = true;
            oper = _operationTab.getOperation(execFlowIdx);
            if (returnedFromServer &&
                    _operationTab.getOperation(oper.getBlockClose()).getServerId() <= nextOperIdx) {
              executeBlock = false;
              blockIfReturnedFromServer = true;
            }

            if (executeBlock) { // if this is block that did not run on the server
              // execute the block
              retvalsFromInnerVoker = executeOperations(execFlowIdx + 1, oper.getBlockClose() - 1, taskEnd, mgdID, depth + 1, isChangedCurrWnd, true, returnedFromServer, nextOperIdx);
              if (retvalsFromInnerVoker != null) {// got this retval if stop execution flag is set
                // inside the called Execute method
                if (!retvalsFromInnerVoker.getReturnedFromServer())
                  return retvalsFromInnerVoker;

                // This retval was got for "return from server"
                returnedFromServer = retvalsFromInnerVoker.getReturnedFromServer();
                nextOperIdx = retvalsFromInnerVoker.getNextOperIdx();
                blockIfReturnedFromServer = retvalsFromInnerVoker.getBlockIfReturnedFromServer();
                // if moving back, then move to the next operation before the block
                if (_task.getRevertDirection() == TaskEnums.Direction.BACK)
                  execFlowIdx = startBlockIdx;
                else// if moving forward, move to next operation below the block
                  execFlowIdx = oper.getBlockEnd() - 1;

                continue;
              }
            }
          }

          // if moving back then move to the next operation before the block
          if (_task.getRevertDirection() == TaskEnums.Direction.BACK)
            execFlowIdx = startBlockIdx;
          else// if moving forward, move to next operation below the block
            execFlowIdx = oper.getBlockEnd() - 1;

          break;

        case ConstInterface.MG_OPER_LOOP :
          _task.enterLoop();
          _task.increaseLoopCounter (); 
          _task.setUseLoopStack (true);
          flowMonitor.addFlowFieldOperation(oper, TaskEnums.Flow.NONE, TaskEnums.Direction.NONE, true);
        
          boolean blockLoopExeconServer = false;
          if (!oper.getExecOnServer()) {
            while (oper.execute(false)) {
              retvals = executeOperations(execFlowIdx + 1, oper.getBlockClose() - 1, taskEnd, mgdID, depth + 1, isChangedCurrWnd, false, false, -1);
              if (retvals != null) {// got this retval if stop execution flag is set inside the
                // called Execute method
                return retvals;
              }
              if ((_task.getRevertFrom() > -1 && _task.getRevertFrom() >= execFlowIdx + 1 &&
                      _task.getRevertFrom() <= oper.getBlockEnd() - 1) || mgd.getIsAborting() ||
                      (ClientManager.getInstance().EventsManager().getStopExecutionFlag() && _task.getRevertFrom() == -1))
                break;

              _task.increaseLoopCounter (); // prepare loopCounter for the next iteration
              _task.setUseLoopStack (true);
            }
          }
          else {
            if (oper.execute(false))//should return true if entered block of Loop
              blockLoopExeconServer = true;

          }
          // if does not end forward, jump to next operation after loop block
          if (_task.getRevertDirection() == TaskEnums.Direction.FORE && !blockLoopExeconServer)
            execFlowIdx = oper.getBlockEnd() - 1;

          _task.leaveLoop ();
        break;

        default:  // any other operType
          _task.setUseLoopStack (depth > 0);
          oper.execute(returnedFromServer);
        break;
      }// end of switch

      if (blockIfReturnedFromServer)
        continue;

      nextOperIdx = ClientManager.getInstance().EventsManager().getNextOperIdx(oper, true); // true -> is
                                                                        // blok
      if (nextOperIdx > -1) // got block that started running on the server
      {
        returnedFromServer = true;
        if (inBlockIf)
          blockIfReturnedFromServer = true;
      }
      else
        returnedFromServer = false;
    }// end of for

    if (blockIfReturnedFromServer) {
      // This retval is received for operations running internal as part of if block - return the
      // last operIdx
      retvals = new RetVals(nextOperIdx, returnedFromServer, blockIfReturnedFromServer);
      return retvals;
    }
    return null;
  }

  /**
   * get the start block idx of the block that will be executed (condition=true) among the
   * block operations of types 5, 98 and 99
   * 
   * @param startBlockIdx
   * @param endIdx
   * @return
   */

  private int getSignificantBlock(int startBlockIdx, int endIdx) throws Exception {
    int operType, retIdx;
    retIdx = -1;
    Operation oper;
    // look for a block that executes
    while (startBlockIdx < endIdx) {

      oper = _operationTab.getOperation(startBlockIdx);
      operType = oper.getType();
      if (operType == ConstInterface.MG_OPER_BLOCK || operType == ConstInterface.MG_OPER_ELSE || operType == ConstInterface.MG_OPER_SERVER) { // beginning of a block
        if (oper.execute(false)) {// is the correct block to execute
          retIdx = startBlockIdx;
          break;
        }
        else
          startBlockIdx = oper.getBlockClose();// continue searching for the correct block after
        // the current block
      }
      else {
        break;
      }
    }
    return retIdx;
  }

  // Returns the idx of the block start that holds this "End"
  private int getStartBlockIdxByEnd(int endIdx) throws Exception {
    boolean found;
    int operType, retIdx;
    Operation oper;
    retIdx = -1;
    found = false;
    // search backwards from the end location
    for (int j = endIdx - 1; j >= 0 && !found; j--) {
      oper = _operationTab.getOperation(j);
      operType = oper.getType();
      if ((operType == ConstInterface.MG_OPER_BLOCK || operType == ConstInterface.MG_OPER_LOOP) && oper.getBlockEnd() == endIdx) {
        retIdx = j;
        found = true;
        break;
      }

    }
    return retIdx;
  }

  // Returns the idx of "if" of the block position that has this "else"
  private int getStartBlockIdxByElse(int elseIdx) throws Exception {
    boolean found;
    int retIdx;
    Operation oper;
    retIdx = -1;
    found = false;

    int elseBlockEnd = _operationTab.getOperation(elseIdx).getBlockEnd(); 

    // search backwards from the else location
    for (int j = elseIdx - 1; j >= 0 && !found; j--) {
      oper = _operationTab.getOperation(j);

      if ((oper.getType() == ConstInterface.MG_OPER_BLOCK) && oper.getBlockEnd() == elseBlockEnd) {
        retIdx = j;
        found = true;
        break;
      }

    }
    return retIdx;
  }

  /*
   * Returns the idx of the block that the operation that returned from server belongs to
   */
  private int getStartBlockIfIdxByOper(int blockOperIdx, int srvrOperIdx) throws Exception {
    boolean found;
    int operType, retIdx, blockStrt, j;
    Operation oper;
    retIdx = -1;
    found = false;
    j = _operationTab.serverId2operIdx(srvrOperIdx, blockOperIdx) - 1; // need to search backwards
    if (j == -2) // if not found locate the following operation
      j = _operationTab.serverId2FollowingOperIdx(srvrOperIdx, blockOperIdx) - 1;

    while ((j >= 0) && (!found)) {
      oper = _operationTab.getOperation(j);
      operType = oper.getType();
      if (operType == ConstInterface.MG_OPER_BLOCK) {
        if (j == blockOperIdx) {
          retIdx = j;
          found = true;
        }
        else
          j--;
      }
      else if (operType == ConstInterface.MG_OPER_ELSE)
      {// Found the index of the "if" holding this "else" block
        blockStrt = getStartBlockIdxByElse(j);
        if (blockStrt == blockOperIdx) {
          retIdx = j;
          found = true;
        }
        else
          j = blockStrt - 1; // for skipping on the block
      }
      else if (operType == ConstInterface.MG_OPER_ENDBLOCK)
      {// skip the whole block
        blockStrt     = getStartBlockIdxByEnd(j);
        j             = blockStrt - 1;
      }
      else
        j--;
    }
    return retIdx;
  }

  protected final char getLevel() {
    return _level;
  }

  public final Event getEvent() {
    return _evt;
  }

  public final int getId() {
    return _id;
  }

  public final MgControl getStaticCtrl() {

    return _ctrl;
  }

  public final MgControl getRunTimeCtrl() {
    return (ClientManager.getInstance().EventsManager().getLastRtEvent().getControl());
  }

  public final boolean isEnabled() throws Exception {
    return _enabledExp.getVal();
  }

  private class BoolRef {
    private boolean _b;

    public BoolRef(boolean val) {
      setVal(val);
    }

    public final void setVal (boolean val) {
      _b = val;
    }
    
    public final boolean getVal() {
      return _b;
    }
  }

  /**
   * Initializes the handler's local variables, from the invoke arguments where given
   * 
   * @param args
   * @throws Exception
   */

  private void resetLocalVariables(ArgumentsList args) throws Exception {
    DataView dv = (DataView) _task.DataView();
    boolean varIsParm;
    int argIdx = 0;

    try {
      for (int fieldIdx = _dvPos; fieldIdx < _dvPos + _dvLen; fieldIdx++) {
        Field aField = (Field) dv.getField(fieldIdx);
        varIsParm = true;

        // "Param" attribute is only relevant in the context of a userEvent
        if (_hasParameters && aField.isParam() == false)
          varIsParm = false;

        // if the variable has a value that was passed as an argument, use that value.
        // Otherwise, issue an Invalidate.
        if ((args != null) && (argIdx < args.getSize()) && varIsParm) {
          if (!args.getArg(argIdx).skipArg())
            args.getArg(argIdx).setValueToField(aField);
          else {
            aField.invalidate(true, true);
            aField.compute(false);
          }
          argIdx++;
        }
        else {// extra fields on the handler
          aField.invalidate(true, true);
          aField.compute(false);
        }
        aField.updateDisplay();
      }

    } catch(RuntimeException e) {
      throw e;
    }
  }

  /**
   * Transfer values from the handler's local variables into the invoke arguments
   * 
   * @param args
   * @throws Exception
   */
  private void getArgValsFromFlds(ArgumentsList args) throws Exception {
    DataView dv = (DataView) _task.DataView();
    int k = 0;

    for (int j = _dvPos; j < _dvPos + _dvLen && k < args.getSize(); j++) {
      Field aField = (Field) dv.getField(j);

      if (_hasParameters && aField.isParam() == false)
        continue;

      Argument arg = args.getArg(k);

      if (arg.getType() == 'F') { // only field arguments get values back
        Field argFld = arg.getField();
        if (argFld.getTask() != null && !((Task) argFld.getTask()).isAborting()) {
          String val = aField.getValue(false);
          argFld.setValueAndStartRecompute(val, aField.isNull(), true, aField.isModified(), false);
          argFld.updateDisplay();
        }
      }
      k++;
    }
  }
  
   // Returns the handler's task
   public final Task getTask() {
     return _task;
   }
  
  //Check whether invoke args and handler params table are of the same number and value types.
  public final boolean argsMatch(GuiExpressionEvaluator.ExpVal[] Exp_params)
  {
    boolean argsMatched = true;
    Field field;
    DataView dv = (DataView) _task.DataView();
    int j = 0;
    int paramCount = 0;
        StorageAttribute_Class.StorageAttribute fieldAttr;
    StorageAttribute_Class.StorageAttribute argAttr;

    for (int i = _dvPos; i < _dvPos + _dvLen; i++) {
      field = (Field) dv.getField(i);
      if (!field.isParam()) continue;
      paramCount++;

      if (j < Exp_params.length)
      {
        fieldAttr = field.getType();
        argAttr = Exp_params[j].getAttr();
        if (!StorageAttribute_Class.StorageAttributeCheck.isTheSameType(fieldAttr,argAttr) &&
                !StorageAttribute_Class.StorageAttributeCheck.StorageFldAlphaUnicodeOrBlob(fieldAttr, argAttr))
        {
          argsMatched = false;
          break;
        }
        j++;
      }
    }
    // the number of parameters must match as well
    if (paramCount != Exp_params.length)
      argsMatched = false;
    return argsMatched;
  }
   
  public final OperationTable getOperationTab() {
    return _operationTab;
  }
  
  public final boolean checkTaskScope(boolean isSameTask)
  {
    return ((_scope != Scope.TASK || isSameTask) ? true : false);
  }
  
  public class RetVals {
    private boolean _blockIfReturnedFromServer;

    public final boolean getBlockIfReturnedFromServer() {
      return _blockIfReturnedFromServer;
    }
    public final void setBlockIfReturnedFromServer(boolean value) {
      _blockIfReturnedFromServer = value;
    }
    private boolean _enabled;
    
    public final boolean getEnabled() {
      return _enabled;
    }
    
    public final void setEnabled(boolean value) {
      _enabled = value;
    }
    private int _nextOperIdx;
    
    public final int getNextOperIdx() {
      return _nextOperIdx;
    }
    
    public final void setNextOperIdx(int value) {
      _nextOperIdx = value;
    }
    private boolean _propagate;
    
    public final boolean getPropagate() {
      return _propagate;
    }
    
    public final void setPropagate(boolean value) {
      _propagate = value;
    }
    private boolean _returnedFromServer;
    
    public final boolean getReturnedFromServer() {
      return _returnedFromServer;
    }
    
    public final void setReturnedFromServer(boolean value) {
      _returnedFromServer = value;
    }
    
    /**
     * This class wraps the returned values of execute methods
     * 
     * @param propagate
     * @param enabled
     */
    public RetVals(boolean propagate, boolean enabled) {
      setPropagate(propagate);
      setEnabled(enabled);
      setNextOperIdx(0);
      setReturnedFromServer(false);
      setBlockIfReturnedFromServer(false);
    }

    /**
     * This class wraps the returned values of execute methods
     * 
     * @param operIdx
     * @param inReturnedFromServer
     * @param inBlockIfReturnedFromServer
     */
    public RetVals(int operIdx, boolean inReturnedFromServer, boolean inBlockIfReturnedFromServer) {
      setPropagate(false);
      setEnabled(true);
      setNextOperIdx(operIdx);
      setReturnedFromServer(inReturnedFromServer);
      setBlockIfReturnedFromServer(inBlockIfReturnedFromServer);
    }
  }

  public String toString()
  {
    return String.format("(Hanlder for %s on task %s, scope %s)", _evt, _task, _scope);
  }
}

/*
 * Turns notifications raised by the GUI layer into client run-time events and answers the GUI's
 * data requests. RegisterSubclassHandlers assigns each static delegate field of Events an
 * anonymous object that forwards to a method of this processor. Most of those methods cast the
 * GUI-side control or form to its client type, build a RunTimeEvent with an internal action code,
 * and queue it through the EventsManager of the ClientManager singleton, using either addToTail or
 * addGuiTriggeredEvent. Other delegates return data at once, such as translations, remote content,
 * message strings or the main program. Because the Events fields are static, the handlers apply to
 * every caller only after RegisterSubclassHandlers has run, and a later assignment to the same
 * field replaces the earlier one.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.RCTimer;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.EventsProcessor;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.LastFocusedVal;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.unipaas.management.tasks.MgTimer;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;

import org.apache.http.HttpException;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.richclient.util.InternalInterface;

/**
 * This class has the functionality of generating/handling specific events (retrieved from GUI thread) in the client.
 * It will be initialized with the relevant registered methods that will handle the events and will set all
 * relevant properties that should be passed from the given GUI events to the common events processor logics. 
 *
 */
public class GuiEventsProcessor extends EventsProcessor{

  /**
   * Wires the GUI-facing hooks to this processor. Delegates declared with throws Exception pass
   * failures back to the GUI-side caller. The others catch exceptions, print the stack trace, and
   * then return null, false or nothing, so the caller never sees the exception.
   */
  protected void RegisterSubclassHandlers() {
    // Focus, tree-edit, collapse and expand notifications each become one queued GUI-triggered
    // event with a fixed internal action code.
    Events.FocusEvent = new Events.FocusDelegate() {
      public void invoke(GuiMgControl ctrl, int line, boolean isProduceClick) throws Exception { processFocus(ctrl,line, isProduceClick); }
    };

    Events.EditNodeEvent = new Events.EditNodeDelegate() {
      public void invoke(GuiMgControl ctrl, int line) throws Exception { processEditNode(ctrl, line); }
    };

    Events.EditNodeExitEvent = new Events.EditNodeExitDelegate() {
      public void invoke(GuiMgControl ctrl, int line) throws Exception { processEditNodeExit(ctrl, line); }
    };

    Events.CollapseEvent = new Events.CollapseDelegate() {
      public void invoke(GuiMgControl ctrl, int line) throws Exception { processCollapse(ctrl, line); }
    };

    Events.ExpandEvent = new Events.ExpandDelegate() {
      public void invoke(GuiMgControl ctrl, int line) throws Exception { processExpand(ctrl, line); }
    };

    Events.TableReorderEvent = new Events.TableReorderDelegate() {
      @Override
      public void invoke(GuiMgControl ctrl, ArrayList<GuiMgControl> tabOrderList) throws Exception { processTableReorder(ctrl, tabOrderList); }
    };

    Events.MouseUpEvent = new Events.MouseUpDelegate() {
      @Override
      public void invoke(GuiMgControl ctrl, int line) throws Exception { processMouseUp(ctrl, line); }
    };

    Events.BrowserStatusTxtChangeEvent = new Events.BrowserStatusTxtChangeDelegate() {
      public void invoke(GuiMgControl browserCtrl, String text) throws Exception { processBrowserStatusTxtChangeEvent(browserCtrl, text);}
    };

    Events.BrowserExternalEvent = new Events.BrowserExternalEventDelegate() {
      public void invoke(GuiMgControl browserCtrl, String text) throws Exception { processBrowserExternalEvent(browserCtrl, text);}
    };

    // Any failure while translating through the language data is printed and the delegate returns
    // null, so callers must cope with a missing translation.
    Events.TranslateEvent = new Events.TranslateDelegate() {
      public String invoke(String fromString) {
        try {
          return ClientManager.getInstance().getLanguageData().translate(fromString);
        } catch(HttpException e) {
          e.printStackTrace();
        } catch(Exception e) {
          e.printStackTrace();
        }
        return null;
      }
    };

    // s stays null when the environment-parameter lookup throws, so a failed logical-name
    // translation yields null rather than the input string.
    Events.TranslateLogicalNameEvent = new Events.TranslateDelegate() {
      public String invoke(String fromString) {
        String s = null;
        try {
          s = ClientManager.getInstance().getEnvParamsTable().translate(fromString);
        } catch(Exception e) {
          e.printStackTrace();
        }
        return s;
      }
    };

    // Fetches the bytes behind the URL, passing decryptResponse through unchanged; after any
    // exception the result is null.
    Events.GetContentEvent = new Events.GetContentDelegate() {
      public byte[] invoke(String requestedUrl, boolean decryptResponse) {
        try {
          return ClientManager.getInstance().getRemoteContent(requestedUrl, decryptResponse);
        } catch(HttpException e) {
          e.printStackTrace();
        } catch(Exception e) {
          e.printStackTrace();
        }
        return null;
      }
    };

    // Exceptions from processSelection, including a ClassCastException for a control that is not
    // an MgControl, are printed and dropped here.
    Events.SelectionEvent = new Events.SelectionDelegate() {
      public void invoke(String val, GuiMgControl ctrl, int line, boolean produceClick) { 
        try {
          processSelection(val,ctrl, line, produceClick);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    Events.EnablePasteEvent = new Events.EnablePasteDelegate() {
      public void invoke(GuiMgControl ctrl, boolean enable) { processEnablePaste(ctrl, enable); }
    };

    Events.TimerEvent = new Events.TimerDelegate() {
      public void invoke(MgTimer mgTimer) { 
        try {
          ProcessTimer(mgTimer);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    Events.TableResizeEvent = new Events.TableResizeDelegate() {
      public void invoke(GuiMgControl ctrl, int newRowsInPage) {
        try {
          processTableResize(ctrl, newRowsInPage);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    // The desired top index, the send-all flag and the last focused value are passed on untouched;
    // processGetRowsData ignores controls that are not tables.
    Events.GetRowsDataEvent = new Events.GetRowsDataDelegate() {
      public void invoke(GuiMgControl ctrl, int desiredTopIndex, boolean sendAll, LastFocusedVal lastFocusedVal) { 
        try {
          processGetRowsData(ctrl, desiredTopIndex, sendAll, lastFocusedVal);
        } catch (Exception e) {
          e.printStackTrace();      
        }
      }
    };

    // messageString stays null when the lookup throws.
    Events.GetMessageStringEvent = new Events.GetMessageStringDelegate() {
      public String invoke(String msgId) {
        String messageString = null;
        try {
          messageString = ClientManager.getInstance().getMessageString(msgId);
        } catch(Exception e) {
          e.printStackTrace();
        }
        return messageString;
      }
    };

    Events.WriteWarningToLogEvent = new Events.WriteToLogDelegate() {
      public void invoke(String msg) { Logger.getInstance().writeWarningToLog(msg); }
    };

    // Looks up the main program by context id and control index in the MGData collection.
    Events.GetMainProgramEvent = new Events.GetMainProgramDelegate() {
      public Task invoke(long contextID, int ctlIdx) { return getMainProgram(contextID, ctlIdx); }
    };

    Events.MenuProgramSelectionEvent = new Events.MenuProgramSelectionDelegate() {
      public void invoke(long contextID, MenuEntryProgram menuEntryProgram, GuiMgForm activeForm, boolean activatedFromMdiFrame) { 
        OnMenuProgramSelection(contextID, menuEntryProgram, activeForm, activatedFromMdiFrame); 
      }
    };

    Events.MenuEventSelectionEvent = new Events.MenuEventSelectionDelegate() {
      public void invoke(long contextID, MenuEntryEvent menuEntryEvent, GuiMgForm activeForm, int ctlIdx) {
        OnMenuEventSelection(contextID, menuEntryEvent, activeForm, ctlIdx);
      } 
    };

    // Exceptions from disposing, such as a form whose task is not a client Task, are printed and
    // not rethrown.
    Events.DisposeEvent = new Events.DisposeDelegate() {
      public void invoke(GuiMgForm form) { 
        try {
          processDispose(form);
        } catch (Exception e) {
          e.printStackTrace();
        } 
      }
    };

    Events.TimerEvent = new Events.TimerDelegate() {
      public void invoke(MgTimer mgTimer) { 
        try {
          ProcessTimer(mgTimer);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    Events.TableResizeEvent = new Events.TableResizeDelegate() {
      public void invoke(GuiMgControl ctrl, int newRowsInPage) {
        try {
          processTableResize(ctrl, newRowsInPage);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    Events.FormVisibleEvent = new Events.FormVisibleDelegate() {
      public void invoke(GuiMgForm mgForm) {
        try {
          processFormVisible(mgForm);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    Events.GetRowsDataEvent = new Events.GetRowsDataDelegate() {
      public void invoke(GuiMgControl ctrl, int desiredTopIndex, boolean sendAll, LastFocusedVal lastFocusedVal) { 
        try {
          processGetRowsData(ctrl, desiredTopIndex, sendAll, lastFocusedVal);
        } catch (Exception e) {
          e.printStackTrace();      
        }
      }
    };

    Events.EnableCutCopyEvent = new Events.EnableCutCopyDelegate() {
      public void invoke(GuiMgControl ctrl, boolean enable) { 
        try {
          processEnableCutCopy(ctrl, enable);
        } catch (Exception e) {
          e.printStackTrace();
        } 
      }
    };

    Events.EnablePasteEvent = new Events.EnablePasteDelegate() {
      public void invoke(GuiMgControl ctrl, boolean enable) { processEnablePaste(ctrl, enable); }
    };

    Events.DisplaySessionStatisticsEvent = new Events.DisplaySessionStatisticsDelegate() {
      public void invoke() { junit.framework.Assert.assertTrue("DisplaySessionStatistics not exsit",false); }
    };

    Events.MenuProgramSelectionEvent = new Events.MenuProgramSelectionDelegate() {
      public void invoke(long contextID, MenuEntryProgram menuEntryProgram, GuiMgForm activeForm, boolean activatedFromMdiFrame) { 
        OnMenuProgramSelection(contextID, menuEntryProgram, activeForm, activatedFromMdiFrame); 
      }
    };

    Events.MenuEventSelectionEvent = new Events.MenuEventSelectionDelegate() {
      public void invoke(long contextID, MenuEntryEvent menuEntryEvent, GuiMgForm activeForm, int ctlIdx) {
        OnMenuEventSelection(contextID, menuEntryEvent, activeForm, ctlIdx);
      } 
    };  

    Events.MenuOSCommandSelectionEvent = new Events.MenuOSCommandSelectionDelegate() {
      @Override
      public void invoke(long contextID, MenuEntryOSCommand osCommandMenuEntry, GuiMgForm activeForm) {
        OnMenuOSCommandSelection(contextID, osCommandMenuEntry, activeForm);
      }
    };

    // A failure while preparing the context menu is reported as "focus not changed" by returning
    // false.
    Events.BeforeContextMenuEvent = new Events.BeforeContextMenuDelegate() {
      public boolean invoke(GuiMgControl guiMgCtrl, int line) {
        try {
          return OnBeforeContextMenu(guiMgCtrl, line);
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        }
      }
    };

    // Relative-URL detection is handled entirely by the static HttpManager check.
    Events.IsRelativeCacheRequestURLEvent = new Events.IsRelativeCacheRequestURLDelegate() {
      public boolean invoke(String urlString){
        return HttpManager.IsRelativeRequestURL(urlString);
      }
    };

    Events.PressEvent = new Events.PressDelegate(){
      public void invoke(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, int line) {
        ProcessPress(guiMgForm, guiMgCtrl, line);
      }
    };

    Events.OnIsLogonRTLEvent = new Events.OnIsLogonRTL() {
      public boolean invoke() {
        return isLogonRTL();
      }
    };

    // The generic Task is cast to the client Task twice, once to reach its commands processor and
    // once as an argument; a task of another type throws ClassCastException out of this delegate.
    Events.GetLocalFileNameEvent = new Events.GetLocalFileNameDelegate() {
      public String invoke(String url, Task task) throws Exception {
        return ((com.torrazo.richclient.tasks.Task)task).getCommandsProcessor().getLocalFileName(url, ((com.torrazo.richclient.tasks.Task)task), false);
      }
    };  

    Events.OnUpdateEditCtrlOnReturnKeyPressEvent = new Events.OnUpdateEditCtrlOnReturnKeyPressDelegate() {
      public void invoke(GuiMgControl ctrl) throws Exception {
        processUpdateEditControlOnReturnKeyPress(ctrl);
      }
    };  
    
    Events.OnPreviousFieldEvent = new Events.OnPreviousFieldDelegate() {
      @Override
      public void invoke(GuiMgControl ctrl) throws Exception {
        processPreviousField(ctrl);
      }
    };
    
    Events.OnNextFieldEvent = new Events.OnNextFieldDelegate() {
      @Override
      public void invoke(GuiMgControl ctrl) throws Exception {
        processNextField(ctrl);
      }
    };

    // Table refresh failures are printed; nothing reaches the GUI caller.
    Events.RefreshTablesEvent = new Events.RefreshTablesDelegate() {
      public void invoke() { try { ClientManager.getInstance().EventsManager().refreshTables(); } catch (Exception e) { e.printStackTrace(); } }
    };

    // Keeps the client's record of the last focused control in step with focus changes reported by
    // the GUI.
    Events.CtrlFocusEvent = new Events.CtrlFocusDelegate() {
      public void invoke(ITask iTask, MgControlBase ctrl) { processCtrlFocus(iTask, ctrl); }
    };

    // Returns the client's current task, so GUI code can reach it without depending on
    // ClientManager.
    Events.getCurrTaskEvent = new Events.getCurrTaskDelegate() {
      public ITask invoke() { return ClientManager.getInstance().getCurrTask(); }
    };
  }
  
  // Records the control as the last focused control of the given task
  private void processCtrlFocus(ITask iTask, MgControlBase mgControl) {
    // The task must be a client Task, because the cast fails for any other ITask.
    GUIManager.setLastFocusedControl((com.torrazo.richclient.tasks.Task)iTask, mgControl);
  }

  /**
   * For text and tree controls, a focus event is queued before the base class handles the drop.
   * Its produce-click flag is false. A null control skips the focus step, but the drop still
   * reaches the superclass.
   */
  protected void processBeginDrop(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, int line) throws Exception{
    MgControl mgControl = ((MgControl)guiMgCtrl);
    if (mgControl != null) {
      if (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_TEXT || mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_TREE) {
        ClientManager.getInstance().EventsManager().addGuiTriggeredEvent(mgControl, line, InternalInterface.MG_ACT_CTRL_FOCUS, false);
      }
    }   
    super.processBeginDrop(guiMgForm, guiMgCtrl, line);
  }

  /**
   * No null check is made; the control, its line and the produce-click flag go straight into a
   * MG_ACT_CTRL_FOCUS event.
   */
  public final void processFocus(GuiMgControl guiMgCtrl, int line, boolean isProduceClick) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent(mgControl, line, InternalInterface.MG_ACT_CTRL_FOCUS, isProduceClick);
  }

  /**
   * Tree rename start and end, collapse and expand each map to one action code, queued with the
   * click flag off.
   */
  public final void processEditNode(GuiMgControl guiMgCtrl, int line) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent(mgControl, line, InternalInterface.MG_ACT_TREE_RENAME_RT, false);
  }

  public final void processEditNodeExit(GuiMgControl guiMgCtrl, int line) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent(mgControl, line, InternalInterface.MG_ACT_TREE_RENAME_RT_EXIT, false);
  }

  public final void processCollapse(GuiMgControl guiMgCtrl, int line) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent(mgControl, line, InternalInterface.MG_ACT_TREE_COLLAPSE, false);
  }

  public final void processExpand(GuiMgControl guiMgCtrl, int line) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent(mgControl, line, InternalInterface.MG_ACT_TREE_EXPAND, false);
  }

  /**
   * Casts every control of the new tab order to MgControl, keeping the list order. An empty list
   * produces an empty list, and a control of another type throws ClassCastException. The converted
   * list travels with a MG_ACT_TBL_REORDER event.
   */
  public final void processTableReorder(GuiMgControl guiMgCtrl, ArrayList<GuiMgControl> guiTabOrderList) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    ArrayList<MgControlBase> tabOrderList = new ArrayList<MgControlBase>();
    for (GuiMgControl guiCtrl : guiTabOrderList) {
      tabOrderList.add((MgControl)guiCtrl);
    }
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent(mgControl, InternalInterface.MG_ACT_TBL_REORDER, tabOrderList);
  }

  /**
   * The event is built directly instead of through addGuiTriggeredEvent, so its produce-click flag
   * can be set per control.
   */
  public final void processMouseUp(GuiMgControl guiMgCtrl, int line) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    RunTimeEvent rtEvt = new RunTimeEvent(mgControl, line, true);
    boolean produceClick = true;
      
    mgControl.getProp(PropInterface.PROP_TYPE_BUTTON_STYLE).getValueInt();
    // hypertext buttons do not produce a click on mouse up
    if (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON && GuiEnums.MgButtonStyle.forValue(mgControl.getProp(PropInterface.PROP_TYPE_BUTTON_STYLE).getValueInt()) == GuiEnums.MgButtonStyle.CTRL_BUTTON_HYPERTEXT ) {
      produceClick = false;
    }
    rtEvt.setProduceClick(produceClick);
    rtEvt.setInternal(InternalInterface.MG_ACT_CTRL_MOUSEUP);
    ClientManager.getInstance().EventsManager().addToTail(rtEvt);   
  }

  /**
   * Shared by both browser notifications. With a null control, the event is created without a
   * control; otherwise it carries the control and its display line. The text becomes the event's
   * single argument.
   */
  public final void processBrowserEvent(GuiMgControl guiMgCtrl, int evt, String text) throws Exception{
    MgControl browserCtrl = (MgControl)guiMgCtrl;
    RunTimeEvent rtEvt;
    if (guiMgCtrl == null) {
      rtEvt = new RunTimeEvent(true);
    }
    else {
      rtEvt = new RunTimeEvent(browserCtrl, browserCtrl.getDisplayLine(false), true);
    }
    rtEvt.setInternal(evt);

    // The raw text is wrapped as a Unicode BLOB value, so the handler receives it as one
    // BLOB-typed argument.
    GuiExpressionEvaluator.ExpVal[] argsList = new GuiExpressionEvaluator.ExpVal[1];
    String blobString = BlobType.createFromString(text, BlobType.CONTENT_TYPE_UNICODE);
    argsList[0] = new GuiExpressionEvaluator.ExpVal(StorageAttribute_Class.StorageAttribute.BLOB, false, blobString);
    ArgumentsList args = new ArgumentsList(argsList);
    rtEvt.setArgList(args);
    ClientManager.getInstance().EventsManager().addToTail(rtEvt);   
  }

  /**
   * The status-text change is queued as MG_ACT_BROWSER_STS_TEXT_CHANGE with the new text as its
   * argument.
   */
  public final void processBrowserStatusTxtChangeEvent(GuiMgControl guiMgCtrl, String text) throws Exception{
    processBrowserEvent(guiMgCtrl, InternalInterface.MG_ACT_BROWSER_STS_TEXT_CHANGE, text);
  }

  /**
   * External browser events use the same path, under the MG_ACT_EXT_EVENT action.
   */
  public final void processBrowserExternalEvent(GuiMgControl guiMgCtrl, String text) throws Exception{
    processBrowserEvent(guiMgCtrl, InternalInterface.MG_ACT_EXT_EVENT, text);
  }

  /**
   * Finds the MGData of the form's task and stops all of its timers, whether or not it is
   * aborting.
   */
  public final void processDispose(GuiMgForm guiMgForm) throws Exception {
    MgForm form = ((MgForm)guiMgForm);
    com.torrazo.richclient.tasks.Task task = (com.torrazo.richclient.tasks.Task)form.getTask();
    MGData mgd = task.getMGData();

    RCTimer.StopAll(mgd); 

    // Only an aborting MGData has its whole tree removed from the collection, looked up by its id.
    if (mgd.getIsAborting()) {
      MGDataCollection.getInstance().deleteMGDataTree(mgd.GetId());
    }
  }

  /**
   * Queues one timer event for the first task of the timer's MGData. No event is queued while that
   * MGData is aborting.
   */
  public final void ProcessTimer(MgTimer mgTimer) throws Exception {
    MGData mgd = ((RCTimer)mgTimer).GetMgdata();
    com.torrazo.richclient.tasks.Task task = mgd.getFirstTask();
    // The interval is converted to whole seconds by integer division, so 2500 ms gives 2 and
    // anything under 1000 ms gives 0.
    int seconds = ((RCTimer)mgTimer).TimerIntervalMiliSeconds()/1000;
    boolean isIdle = ((RCTimer)mgTimer).IsIdleTimer();

    if (!mgd.getIsAborting() ) { 
      RunTimeEvent rtEvt = new RunTimeEvent(task, true);
      rtEvt.setTimer(seconds, mgd.GetId(), isIdle);
      // The task the event was just built for is also recorded as its main-program creator.
      rtEvt.setMainPrgCreator(rtEvt.getTask());
      // Idle timers carry no control; other timers are tied to the task's last parked control.
      if (!isIdle) {
        rtEvt.setCtrl((MgControl)task.getLastParkedCtrl());
      }
      rtEvt.setInternal(InternalInterface.MG_ACT_TIMER);
      ClientManager.getInstance().EventsManager().addToTail(rtEvt);
    }   
  } 

  /**
   * newRowsInPage goes in the constructor slot other handlers use for a line, and the resize
   * handler reads it from there. A null control queues nothing.
   */
  public final void processTableResize(GuiMgControl guiMgCtrl, int newRowsInPage) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    if (mgControl != null) {
      RunTimeEvent rtEvt = new RunTimeEvent(mgControl, newRowsInPage, true);
      rtEvt.setInternal(InternalInterface.MG_ACT_RESIZE);
      ClientManager.getInstance().EventsManager().addToTail(rtEvt);
    }
  }

  /**
   * A null form is ignored; otherwise the event targets the form's task and carries no control.
   */
  public final void processFormVisible(GuiMgForm guiMgForm) throws Exception {
    MgForm mgForm = ((MgForm)guiMgForm);
    if (mgForm != null) {
      RunTimeEvent rtEvt = new RunTimeEvent((com.torrazo.richclient.tasks.Task)mgForm.getTask(), true);
      rtEvt.setInternal(InternalInterface.MG_ACT_FORM_VISIBLE);
      ClientManager.getInstance().EventsManager().addToTail(rtEvt);
    }
  }

  /**
   * Only table controls request row data; desiredTopIndex takes the line slot of the event.
   */
  public final void processGetRowsData(GuiMgControl guiMgCtrl, int desiredTopIndex, boolean sendAll, LastFocusedVal lastFocusedVal) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    if (mgControl != null && mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_TABLE) {
      RunTimeEvent rtEvt = new RunTimeEvent(mgControl, desiredTopIndex, true);
      rtEvt.setInternal(InternalInterface.MG_ACT_ROW_DATA_CURR_PAGE);
      rtEvt.setSendAll(sendAll);
      rtEvt.setLastFocusedVal(lastFocusedVal);
      ClientManager.getInstance().EventsManager().addToTail(rtEvt);
    }
  }

  /**
   * Builds one event carrying the whole action list. The enable flag picks MG_ACT_ENABLE_EVENTS or
   * MG_ACT_DISABLE_EVENTS, so every listed action switches the same way.
   */
  public final void processEnableActs(GuiMgControl guiMgCtrl, int[] actList, boolean enable) throws Exception{
    MgControl mgControl = ((MgControl)guiMgCtrl);
    RunTimeEvent rtEvt = new RunTimeEvent(mgControl, true);
    rtEvt.setInternal(enable ? InternalInterface.MG_ACT_ENABLE_EVENTS : InternalInterface.MG_ACT_DISABLE_EVENTS);
    rtEvt.setActEnableList(actList);
    ClientManager.getInstance().EventsManager().addToTail(rtEvt);
  }

  /**
   * Cut and copy are switched together, then the task's menu actions are refreshed. The refresh
   * dereferences the control, so a null control raises NullPointerException, which the delegate
   * prints.
   */
  public final void processEnableCutCopy(GuiMgControl guiMgCtrl, boolean enable) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    int[] actList = new int[] { InternalInterface.MG_ACT_CUT, InternalInterface.MG_ACT_CLIP_COPY };
    processEnableActs(guiMgCtrl, actList, enable);
    Manager.MenuManager().refreshMenuActionForTask(mgControl.getTask());
  }

  /**
   * Never throws. A null control, or one that is not a modifiable text or tree-edit control,
   * changes nothing.
   */
  public final void processEnablePaste(GuiMgControl guiMgCtrl, boolean enable) { 
    MgControl mgControl = ((MgControl)guiMgCtrl);
    if (mgControl != null) {
      try {
        if (mgControl.isTextOrTreeEdit() && mgControl.isModifiable()) {
          int[] actPaste = new int[] { InternalInterface.MG_ACT_CLIP_PASTE };
          // The inner catch covers queueing and menu refresh; the outer one covers the
          // isTextOrTreeEdit and isModifiable checks.
          try {
            processEnableActs(guiMgCtrl, actPaste, enable);
            Manager.MenuManager().refreshMenuActionForTask(mgControl.getTask());
          } catch(Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * process selection Event
   * @param val
   * @param guiMgCtrl
   * @param line
   * @param produceClick
   * @throws Exception
   */
   
  public final void processSelection(String val, GuiMgControl guiMgCtrl ,int line, boolean produceClick) throws Exception {
    // A button that is not the task's last parked control always produces a click; otherwise the
    // caller's flag is kept. Example: selecting button B while control A is parked gives true even
    // when produceClick was false.
    MgControl mgControl = ((MgControl)guiMgCtrl);
    boolean z = (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON && mgControl.getTask().getLastParkedCtrl() != mgControl);
    produceClick = z || produceClick;
  
    RunTimeEvent rtEvt = new RunTimeEvent(mgControl, line, true);
    rtEvt.setInternal(InternalInterface.MG_ACT_SELECTION);
    rtEvt.setValue(val);
    rtEvt.setProduceClick(produceClick);
    ClientManager.getInstance().EventsManager().addToTail(rtEvt);
  }
  
  /**
   * Queues a wide event only for a non-null control that is not itself a wide control and whose
   * form has no wide open.
   */
  public final void processWide(GuiMgControl guiMgCtrl) throws Exception {
    MgControl mgControl = ((MgControl)guiMgCtrl);
    if (mgControl != null && !mgControl.isWideControl() && !mgControl.getForm().wideIsOpen()) {
      // mgControl is typed MgControl, so Java picks the more specific overload below rather than
      // recursing into this one.
      processWide(mgControl);
    }
  }

  // process wide control event
  public final void processWide(MgControl ctrl) throws Exception {
    // The wide action is queued with 0 as its line.
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent(ctrl, InternalInterface.MG_ACT_WIDE, 0);
  }
  
  private boolean isFormLockAllowed() {
    // Form locking is refused while a delay is in progress; otherwise the events manager decides.
    return ClientManager.getInstance().isDelayInProgress() ? false : ClientManager.getInstance().EventsManager().AllowFormsLock();
  }
  
  /**
   * The long context id from the delegate is boxed to Long here and passed on with the form cast
   * to MgForm.
   */
  private void OnMenuProgramSelection(Long contextID, MenuEntryProgram menuEntryProgram, GuiMgForm activeForm, boolean activatedFromMdiFrame) {
    MenuManager.onProgramMenuSelection(contextID, menuEntryProgram, (MgForm)activeForm, activatedFromMdiFrame);
  }
  
  private void OnMenuOSCommandSelection(Long contextID, MenuEntryOSCommand osCommandMenuEntry, GuiMgForm activeForm) {
    try {
      // Failures running the OS command entry are printed, so the menu click ends quietly.
      MenuManager.onOSMenuSelection(contextID, osCommandMenuEntry, (MgForm)activeForm);
    } catch (Exception e) {
      e.printStackTrace();
    }    
  }

  private void OnMenuEventSelection(Long contextID, MenuEntryEvent menuEntryEvent, GuiMgForm activeForm, int ctlIdx) {
    try {
      // contextID is not forwarded; the event entry is resolved from the active form and the
      // control index.
      MenuManager.onEventMenuSelection(menuEntryEvent, (MgForm)activeForm, ctlIdx);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  // return true if the control focus has been set
  private boolean OnBeforeContextMenu(GuiMgControl guiMgControl, int line) throws Exception {
    // Non-MgControl targets never change focus and return false.
    boolean focusChanged = false;
    if (guiMgControl instanceof MgControl) {
      MgControl mgControl = ((MgControl)guiMgControl);
        // if it's the first click on a control or the control is a text/combo trigger FOCUS change
      if (ClientManager.getInstance().getLastFocusedTask() != mgControl.getTask() || mgControl.isTextControl() || mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_COMBO) {
        // re-define mgControl as CurrentClickedCtrl !!! 
        Manager.CurrentClickedCtrl(mgControl); 
        // Focus is requested without a click, and the GUI caller learns through the return value
        // that focus moved.
        processFocus(guiMgControl, line, false);
        focusChanged = true;
      }
    }
    return focusChanged;
  }
  
  private boolean peekEndOfWork() {
    // Reports whether the events manager has reached end of work.
    return ClientManager.getInstance().EventsManager().getEndOfWork();
  }
  
  // get the main program by context and control index
  private com.torrazo.richclient.tasks.Task getMainProgram(long contextID, int ctlIdx) {
    // The collection returns a general task, which is cast to the client Task.
    return (com.torrazo.richclient.tasks.Task) MGDataCollection.getInstance().GetMainProgByCtlIdx(contextID, ctlIdx);
  }
  
  /**
   * A press on the form background, with no control, queues a task-level hit, a subform handles
   * its own click, and any other control queues a control hit. In all three cases MG_ACT_PRESS is
   * queued afterwards, even with a null control.
   */
  private void ProcessPress(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, int line){
    MgControlBase mgControl = ((MgControlBase)guiMgCtrl);
    
    try {
      if(mgControl == null){
        Manager.getEventsManager().addGuiTriggeredEvent(((MgFormBase)guiMgForm).getTask(),
            InternalInterface.MG_ACT_HIT);
      } 
      else if (mgControl.isSubform()) {
        mgControl.OnSubformClick();
      }
      else {
        Manager.getEventsManager().addGuiTriggeredEvent(mgControl, InternalInterface.MG_ACT_CTRL_HIT, line);
      }
      Manager.getEventsManager().addGuiTriggeredEvent(mgControl, InternalInterface.MG_ACT_PRESS,line);
    } catch(Exception e){
      e.printStackTrace();
      
    }
  }
  
  private boolean isLogonRTL() {
    // Passes the client manager's RTL logon setting back to the GUI.
    return ClientManager.getInstance().IsLogonRTL();
  }
  
  /**
   * The control must be an MgControl; its current display line is recorded with the return-key
   * action.
   */
  private void processUpdateEditControlOnReturnKeyPress(GuiMgControl ctrl) throws Exception {
    // add the event
    RunTimeEvent rtEvt = new RunTimeEvent((MgControl)ctrl, ((MgControl)ctrl).getDisplayLine(false), true);
    rtEvt.setInternal(InternalInterface.MG_ACT_HANDLE_RETURN_KEY_PRESSED);
    ClientManager.getInstance().EventsManager().addToTail(rtEvt);
  }
  
  private void processPreviousField(GuiMgControl ctrl) throws Exception {
    // Previous-field moves are queued at the control's display line, so the table row the GUI is
    // on is kept.
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent((MgControlBase)ctrl, InternalInterface.MG_ACT_TBL_PRVFLD, ((MgControl)ctrl).getDisplayLine(false));
  }
  
  private void processNextField(GuiMgControl ctrl) throws Exception {
    // Next-field moves use the same path, with MG_ACT_TBL_NXTFLD as the action.
    ClientManager.getInstance().EventsManager().addGuiTriggeredEvent((MgControlBase)ctrl, InternalInterface.MG_ACT_TBL_NXTFLD, ((MgControl)ctrl).getDisplayLine(false));
  }
  
}

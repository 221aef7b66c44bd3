package com.torrazo.unipaas;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.events.UserEventsTable;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.gui.LastFocusedVal;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.unipaas.management.tasks.MgTimer;
import com.torrazo.util.Enums;
import com.torrazo.util.ImeParam;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;

import junit.framework.Assert;

public final class Events {

  // --------------------------------------------------------------------------------
  // Method : OnFocus
  // Description : Will be called when an event ON-FOCUS is raised on a control
  // --------------------------------------------------------------------------------
  public final static void OnFocus(GuiMgControl ctrl, int line, boolean isProduceClick) throws Exception {

    assert (Events.FocusEvent != null);
    Events.FocusEvent.invoke(ctrl, line, isProduceClick);
  }

  // -----------------------------------------------------------------------------------------------
  // Method : OnMouseDown
  // Description : Will be called when a mouse button is pressed on a form or a control
  // -----------------------------------------------------------------------------------------------
  public final static void OnMouseDown(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, Object[] dotNetArgs, boolean leftClickWasPressed, int line) {
    assert (Events.MouseDownEvent != null);
    Events.MouseDownEvent.invoke(guiMgForm, guiMgCtrl, dotNetArgs, leftClickWasPressed, line);
  }

  // --------------------------------------------------------------------------------
  // Method : OnEditNode
  // Description : Will be called when an event ON-NODE-EDIT is raised on a control
  // Validity : Would be called only control of type TreeView
  // --------------------------------------------------------------------------------
  public final static void OnEditNode(GuiMgControl ctrl, int line) throws Exception {

    if (Events.EditNodeEvent != null) {
      Events.EditNodeEvent.invoke(ctrl, line);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnEditNodeExit
  // Description : Will be called when an event ON-NODE-EDIT-EXT is raised on a control
  //
  // --------------------------------------------------------------------------------
  public final static void OnEditNodeExit(GuiMgControl ctrl, int line) throws Exception {

    if (Events.EditNodeExitEvent != null) {
      Events.EditNodeExitEvent.invoke(ctrl, line);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnCollapse
  // Description : Will be called when an event ON-COLLAPSE is raised on a control
  // Validity : Would be called only control of type TreeView
  // --------------------------------------------------------------------------------
  public final static void OnCollapse(GuiMgControl ctrl, int line) throws Exception {

    if (Events.CollapseEvent != null) {
      Events.CollapseEvent.invoke(ctrl, line);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnExpand
  // Description : Will be called when an event ON-EXPAND is raised on a control
  // Validity : Would be called only control of type TreeView
  // --------------------------------------------------------------------------------
  public final static void OnExpand(GuiMgControl ctrl, int line) throws Exception {

    if (Events.ExpandEvent != null) {
      Events.ExpandEvent.invoke(ctrl, line);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnTableReorder
  // --------------------------------------------------------------------------------
  public final static void OnTableReorder(GuiMgControl ctrl, ArrayList<GuiMgControl> tabOrderList) throws Exception {

    if (Events.TableReorderEvent != null) {
      Events.TableReorderEvent.invoke(ctrl, tabOrderList);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnMouseOut
  // Description : Will be called when an event ON-MOUSE-OUT is raised on a control
  // --------------------------------------------------------------------------------
  public final static void OnMouseOut(GuiMgControl ctrl) {

    assert (Misc.isGuiThread());
    assert (Events.MouseOutEvent != null);
    Events.MouseOutEvent.invoke(ctrl);
  }

  // --------------------------------------------------------------------------------
  // Method : OnMouseUp
  // Description : Will be called when an event ON-MOUSE-UP is raised on a control
  // --------------------------------------------------------------------------------
  public final static void OnMouseUp(GuiMgControl ctrl, int line) throws Exception {

    assert (Misc.isGuiThread());

    if (Events.MouseUpEvent != null) {
      Events.MouseUpEvent.invoke(ctrl, line);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnBrowserStatusTxtChange
  // Description : Will be called when an event ON-BROWSER-STATUSTEXT-CHANGE is raised on a browser
  // control
  // --------------------------------------------------------------------------------
  public final static void OnBrowserStatusTxtChange(GuiMgControl browserCtrl, String text) throws Exception {

    assert (Misc.isGuiThread());

    if (Events.BrowserStatusTxtChangeEvent != null) {
      Events.BrowserStatusTxtChangeEvent.invoke(browserCtrl, text);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnBrowserExternalEvent
  // Description : Will be called when an event ON-BROWSER-EXTERNAL-EVENT is raised on a browser
  // control
  // --------------------------------------------------------------------------------
  public final static void OnBrowserExternalEvent(GuiMgControl browserCtrl, String text) throws Exception {

    assert (Misc.isGuiThread());

    if (Events.BrowserExternalEvent != null) {
      Events.BrowserExternalEvent.invoke(browserCtrl, text);
    }
  }

  public static void onUserEvent(String eventDescription, String[] params) {
    Event event = null;
    com.torrazo.unipaas.management.tasks.Task parentTask = null;
    Task task = ClientManager.getInstance().getLastFocusedTask();
    long contextId = task.ContextID();
    // We look for the lastFocusedTask and its parents to see if it has the event.
    for (; event == null && task != null; task = task.getParent()) {
      event = findEventInUserEventsTable(task, eventDescription);
    }
    int ctlIdx = 0;
    // We look for the main programs to see if one of them has the event.
    for (parentTask = (com.torrazo.unipaas.management.tasks.Task) Manager.getMGDataTable().GetMainProgByCtlIdx(contextId, ctlIdx); event == null && parentTask != null; parentTask = (com.torrazo.unipaas.management.tasks.Task) Manager.getMGDataTable().GetMainProgByCtlIdx(contextId,
        ctlIdx)) {
      event = findEventInUserEventsTable(parentTask, eventDescription);
      ctlIdx++;
    }
    if (event != null) {
      try {
        GuiExpressionEvaluator.ExpVal[] argsList = new GuiExpressionEvaluator.ExpVal[params.length];
        for (int i = 0; i < params.length; i++) {
          argsList[i] = new GuiExpressionEvaluator.ExpVal(StorageAttribute_Class.StorageAttribute.UNICODE, false, params[i]);
        }
        ArgumentsList args = new ArgumentsList(argsList);
        RunTimeEvent rtEvent = new RunTimeEvent();
        rtEvent.setArgList(args);
        rtEvent.SetUserEvt(event);
        rtEvent.setType('U');
        ClientManager.getInstance().EventsManager().addToTail(rtEvent);
      } catch (Exception exception) {
        Events.writeExceptionToLog(exception);
      }
    }
  }

  private static Event findEventInUserEventsTable(final com.torrazo.unipaas.management.tasks.Task task, String eventDescription) {
    Event event = null;
    UserEventsTable userEventsTable = ((Task) task).getUserEvtTab();
    if (userEventsTable != null) {
      for (int i = 0; i < userEventsTable.getSize(); i++) {
        if (userEventsTable.getEvent(i).getUsrEvntDesc().equals(eventDescription)) {
          event = userEventsTable.getEvent(i);
          break;
        }
      }
    }
    return event;
  }

  // --------------------------------------------------------------------------------
  // Method : OnDotNetEvent
  // Description : Will be called when an Windows Forms Control Standard Event
  // --------------------------------------------------------------------------------
  public final static void OnDotNetEvent(Object sender, GuiMgControl mgControl, String eventName, Object[] parameters) {

    assert (Misc.isGuiThread());
    assert (Events.DotNetEvent != null);
    Events.DotNetEvent.invoke(sender, mgControl, eventName, parameters);
  }

  public final static void OnDVControlRowChangedEvent(Object dataTable, int rowIdx, int posIsn) {

    Assert.assertTrue(Misc.isGuiThread());
    Assert.assertTrue(Events.DVControlRowChangedEvent != null);
    Events.DVControlRowChangedEvent.invoke(dataTable, rowIdx, posIsn);
  }

  public final static void OnDVControlColumnValueChangedEvent(Object dataTable, int columnId, int dnKey) {

    Assert.assertTrue(Misc.isGuiThread());
    Assert.assertTrue(Events.DVControlColumnValueChangedEvent != null);
    Events.DVControlColumnValueChangedEvent.invoke(dataTable, columnId, dnKey);
  }

  // --------------------------------------------------------------------------------
  // Method : OnComboDroppingDown
  // Description : Will be called when an event ON-DROPPING-DOWN is raised on EntryType Control
  // --------------------------------------------------------------------------------
  public final static void OnComboDroppingDown(GuiMgControl ctrl, int line) {

    assert (Misc.isGuiThread());
    assert (Events.ComboDroppingDownEvent != null);
    Events.ComboDroppingDownEvent.invoke(ctrl, line);
  }

  // --------------------------------------------------------------------------------
  // Method : OnDatePickerOpen
  // Description : Will be called when a date picker is opened on a control
  // --------------------------------------------------------------------------------
  public final static void OnDatePickerOpen(GuiMgControl ctrl, int line) {

    assert (Misc.isGuiThread());
    assert (Events.DatePickerOpenEvent != null);
    Events.DatePickerOpenEvent.invoke(ctrl, line);
  }

  // --------------------------------------------------------------------------------
  // Method : OnEditDialogOpen
  // Description : Will be called when an edit dialog is opened on a control
  // --------------------------------------------------------------------------------
  public final static void OnEditDialogOpen(GuiMgControl ctrl, int line) {

    assert (Misc.isGuiThread());
    assert (Events.EditDialogOpenEvent != null);
    Events.EditDialogOpenEvent.invoke(ctrl, line);
  }

  // --------------------------------------------------------------------------------
  // Method : OnSelection
  // Description : Will be called when an event ON-SELECTION is raised on EntryType Control
  // --------------------------------------------------------------------------------
  public final static void OnSelection(String val, GuiMgControl ctrl, int line, boolean produceClick) {

    assert (Misc.isGuiThread());
    assert (Events.SelectionEvent != null);
    Events.SelectionEvent.invoke(val, ctrl, line, produceClick);
  }

  // --------------------------------------------------------------------------------
  // Method : OnDblClick
  // Description : Will be called when an event DBLCLICK is raised on a control
  // --------------------------------------------------------------------------------
  public final static void OnDblClick(GuiMgControl ctrl, int line) {

    assert (Misc.isGuiThread());
    assert (Events.DblClickEvent != null);
    Events.DblClickEvent.invoke(ctrl, line);
  }

  // --------------------------------------------------------------------------------
  // Method : OnKeyDown
  // Description : Will be called when a KeyDown with a Parameter im is raised
  // --------------------------------------------------------------------------------
  public final static void OnKeyDown(GuiMgForm form, GuiMgControl guiMgCtrl, GuiEnums.Modifiers modifier, int keyCode, int start, int end, String text, ImeParam im,
      boolean isActChar, String suggestedValue, boolean ComboIsDropDown) {
    assert (Misc.isGuiThread());
    assert (Events.KeyDownEvent != null);
    Events.KeyDownEvent.invoke(form, guiMgCtrl, modifier, keyCode, start, end, text, im, isActChar, suggestedValue, ComboIsDropDown);
  }

  // --------------------------------------------------------------------------------
  // Method : OnKeyDown
  // Description : Will be called when an event KEYDOWN is raised on a control
  // --------------------------------------------------------------------------------
  public final static boolean OnKeyDown(GuiMgForm form, GuiMgControl ctrl, GuiEnums.Modifiers modifier, int keyCode, int start, int end, String text, boolean isActChar,
      String suggestedValue) {

    assert (Misc.isGuiThread());
    assert (Events.KeyDownEvent != null);
    return Events.KeyDownEvent.invoke(form, ctrl, modifier, keyCode, start, end, text, null, isActChar, suggestedValue, false);
  }

  public final static boolean OnKeyDown(GuiMgForm form, GuiMgControl ctrl, GuiEnums.Modifiers modifier, int keyCode, String suggestedValue, boolean ComboIsDropDown) {

    assert (Misc.isGuiThread());
    assert (Events.KeyDownEvent != null);
    return Events.KeyDownEvent.invoke(form, ctrl, modifier, keyCode, 0, 0, null, null, false, suggestedValue, ComboIsDropDown);
  }

  // --------------------------------------------------------------------------------
  // Method : CtrlModify
  // Description : Will be called when control's content change
  // --------------------------------------------------------------------------------
  public final static void OnCtrlModify(GuiMgControl ctrl) {

    assert (Misc.isGuiThread());
    assert (Events.CtrlModifyEvent != null);
    Events.CtrlModifyEvent.invoke(ctrl);
  }

  // --------------------------------------------------------------------------------
  // Method : OnWide
  // Description : Will be called when an event ON-WIDE-WHEEL is raised on a control
  // --------------------------------------------------------------------------------
  public final static void OnWide(GuiMgControl ctrl) {

    assert (Misc.isGuiThread());
    assert (Events.WideEvent != null);
    Events.WideEvent.invoke(ctrl);
  }

  // --------------------------------------------------------------------------------
  // Method : FormClose
  // Description : GUI relation Method - Will be called when form performs close
  // --------------------------------------------------------------------------------
  public final static boolean OnFormClose(GuiMgForm form) {

    assert (Misc.isGuiThread());
    assert (Events.CloseFormEvent != null);
    return Events.CloseFormEvent.invoke(form);
  }

  // --------------------------------------------------------------------------------
  // Method : FormDispose
  // Description : GUI relation Method - Will be called when form performs dispose
  // --------------------------------------------------------------------------------
  public final static void OnDispose(GuiMgForm form) {

    assert (Misc.isGuiThread());
    assert (Events.DisposeEvent != null);
    Events.DisposeEvent.invoke(form);
  }

  // --------------------------------------------------------------------------------
  // Method : OnTimer
  //
  // --------------------------------------------------------------------------------
  public final static void OnTimer(MgTimer mgTimer) {

    assert (Misc.isTimerThread());
    assert (Events.TimerEvent != null);
    Events.TimerEvent.invoke(mgTimer);
  }

  // --------------------------------------------------------------------------------
  // Method : OnWindowResize
  // Description : Will be called when window change its Size
  // --------------------------------------------------------------------------------
  public final static void OnWindowResize(GuiMgForm form) {

    assert (Misc.isGuiThread());
    assert (Events.WindowResizeEvent != null);
    Events.WindowResizeEvent.invoke(form);
  }

  // --------------------------------------------------------------------------------
  // Method : OnWindowMove
  // Description : Will be called when window changes its position (location)
  // --------------------------------------------------------------------------------
  public final static void OnWindowMove(GuiMgForm form) {

    assert (Misc.isGuiThread());
    assert (Events.WindowMoveEvent != null);
    Events.WindowMoveEvent.invoke(form);
  }

  // --------------------------------------------------------------------------------
  // Method : OnTableResize
  // Description : Will be called when the table was resized
  // --------------------------------------------------------------------------------
  public final static void OnTableResize(GuiMgControl ctrl, int newRowsInPage) {

    if (Events.TableResizeEvent != null) {
      Events.TableResizeEvent.invoke(ctrl, newRowsInPage);
    }
  }

  // --------- on form visible ---------------------//
  public final static void onFormVisible(GuiMgForm mgForm) {
    if (Events.FormVisibleEvent != null) {
      Events.FormVisibleEvent.invoke(mgForm);
    }
  }

  // ----------------------------------------------------------------------------------------------
  // Method : OnGetRowsData
  // Description : gets rows data, should be used only after all rows used this ctrl were deleted
  // ----------------------------------------------------------------------------------------------
  public final static void OnGetRowsData(GuiMgControl ctrl, int desiredTopIndex, boolean sendAll, LastFocusedVal lastFocusedVal) {

    if (Events.GetRowsDataEvent != null) {
      Events.GetRowsDataEvent.invoke(ctrl, desiredTopIndex, sendAll, lastFocusedVal);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnEnableCutCopy
  // Description : Called when a change is made to the clipBoard
  // --------------------------------------------------------------------------------
  public final static void OnEnableCutCopy(GuiMgControl ctrl, boolean enable) {

    assert (Events.EnableCutCopyEvent != null);
    Events.EnableCutCopyEvent.invoke(ctrl, enable);
  }

  // --------------------------------------------------------------------------------
  // Method : OnEnablePaste
  // Description : Called when a change is made to the clipBoard
  // --------------------------------------------------------------------------------
  public final static void OnEnablePaste(GuiMgControl ctrl, boolean enable) {

    assert (Events.EnablePasteEvent != null);
    Events.EnablePasteEvent.invoke(ctrl, enable);
  }

  // --------------------------------------------------------------------------------
  // Method : OnBeginDrag
  // Description : Called when a drag operation begins on a control
  // --------------------------------------------------------------------------------
  public final static void OnBeginDrag(GuiMgControl control, int line) {

    assert (Events.BeginDragEvent != null);
    Events.BeginDragEvent.invoke(control, line);
  }

  // --------------------------------------------------------------------------------
  // Method : OnBeginDrop
  // Description : Called when a drop action been done by a client code
  // --------------------------------------------------------------------------------
  public final static void OnBeginDrop(GuiMgForm guiMgForm, GuiMgControl control, int line) {

    assert (Events.BeginDropEvent != null);
    Events.BeginDropEvent.invoke(guiMgForm, control, line);
  }

  // --------------------------------------------------------------------------------
  // Method : OnColumnClick
  // Description : Will be called by the GUI to notify the runtime that the user clicked on the
  // header of a column in a AutoResream DataView table
  // --------------------------------------------------------------------------------
  public final static void OnColumnClick(GuiMgControl columnCtrl, int direction, String columnHeader) {

    assert (Misc.isGuiThread());
    assert (Events.ColumnClickEvent != null);
    Events.ColumnClickEvent.invoke(columnCtrl, direction, columnHeader);
  }

  // --------------------------------------------------------------------------------
  // Method : AllowFormsLock
  // Description : Will be called by the IdleManager to control if allowing forms to lock controls
  // Disabling allows to avoid locking controls at points of queing many GuiTaks from commposite task
  // data view
  // --------------------------------------------------------------------------------
  public final static void allowFormsLock(boolean val) {

    if (Events.AllowFormsLockSetEvent != null) {
      Events.AllowFormsLockSetEvent.invoke(val);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : allowFormsLock
  // Description : returns whether forms are allowed to lock controls
  // --------------------------------------------------------------------------------
  public final static boolean allowFormsLock() {

    return Events.AllowFormsLockGetEvent != null ? Events.AllowFormsLockGetEvent.invoke() : false;
  }

  // --------------------------------------------------------------------------------
  // Method : isFormLockAllowed
  // Description : returns whether form lock is allowed
  // --------------------------------------------------------------------------------
  public final static boolean isFormLockAllowed() {

    return Events.IsFormLockAllowedEvent != null ? Events.IsFormLockAllowedEvent.invoke() : false;
  }

  // --------------------------------------------------------------------------------
  // Method : refreshTables
  // Description : requests a refresh of the tables
  // --------------------------------------------------------------------------------
  public final static void refreshTables() {

    if (Events.RefreshTablesEvent != null) {
      Events.RefreshTablesEvent.invoke();
    }
  }

  // -----------------------------------------------------------------------------------------------
  // Method : GetContent
  // Description : retrieves data content from the given address
  // -----------------------------------------------------------------------------------------------
  public final static byte[] GetContent(String requestedUrl, boolean decryptResponse) {

    return (Events.GetContentEvent != null ? Events.GetContentEvent.invoke(requestedUrl, decryptResponse) : null);
  }

  // -----------------------------------------------------------------------------------------------
  // Method : OnMenuSelection
  // Description : Will be called when menu entry of user menu is clicked
  // -----------------------------------------------------------------------------------------------
  public final static void OnMenuSelection(GuiMenuEntry menuEntry, GuiMgForm activeForm, boolean activatedFromMDIFrame) {
    assert (Events.MenuSelectionEvent != null);
    Events.MenuSelectionEvent.invoke(menuEntry, activeForm, activatedFromMDIFrame);
  }

  public final static void OnMenuProgramSelection(long contextID, MenuEntryProgram menuEntryProgram, GuiMgForm activeForm, boolean activatedFromMdiFrame) {
    assert (Events.MenuProgramSelectionEvent != null);
    Events.MenuProgramSelectionEvent.invoke(contextID, menuEntryProgram, activeForm, activatedFromMdiFrame);
  }

  public final static void OnMenuEventSelection(long contextID, MenuEntryEvent menuEntryEvent, GuiMgForm activeForm, int ctlIdx) {
    assert (Events.MenuEventSelectionEvent != null);
    Events.MenuEventSelectionEvent.invoke(contextID, menuEntryEvent, activeForm, ctlIdx);
  }

  // -----------------------------------------------------------------------------------------------
  // Method : OnMenuOSCommandSelection
  // Description : Will be called when menu entry of user menu is clicked and its our OS Command
  // -----------------------------------------------------------------------------------------------
  public final static void OnMenuOSCommandSelection(long contextID, MenuEntryOSCommand osCommandMenuEntry, GuiMgForm activeForm) {

    assert (Events.MenuOSCommandSelectionEvent != null);
    Events.MenuOSCommandSelectionEvent.invoke(contextID, osCommandMenuEntry, activeForm);
  }

  // -----------------------------------------------------------------------------------------------
  // Method : OnRefreshMenuActions
  // Description : Will be called when a new menu is being attached to a form
  // -----------------------------------------------------------------------------------------------
  public final static void OnRefreshMenuActions(GuiMgMenu guiMgMenu, GuiMgForm guiMgForm) {
    assert (Events.RefreshMenuActionsEvent != null);
    Events.RefreshMenuActionsEvent.invoke(guiMgMenu, guiMgForm);
  }

  // -----------------------------------------------------------------------------------------------
  // Method : GetContextMenu
  // Description : Will be called only by the main menu, for a form, to return the current context
  // menu.
  // GUI menu will receive back a GuiMgMenu menu.
  // -----------------------------------------------------------------------------------------------
  public final static GuiMgMenu OnGetContextMenu(Object obj) {

    assert (Events.GetContextMenuEvent != null && (obj instanceof GuiMgForm || obj instanceof GuiMgControl));
    return Events.GetContextMenuEvent.invoke(obj);
  }

  // GUI relation Method - Will be called when menu is entered its prompt - therefor its helptext
  // should be sended to GUI
  public final static void OnMenuPrompt(GuiMgForm guiMgForm, GuiMenuEntry guiMenuEntry) {

    assert (Events.OnMenuPromptEvent != null);
    Events.OnMenuPromptEvent.invoke(guiMgForm, guiMenuEntry);

  }

  // GUI relation Method - Will be called when a control's context menu is about to be shown
  // GUI should perform update before displaying the context menu
  public final static boolean OnBeforeContextMenu(GuiMgControl guiMgCtrl, int line) {

    boolean focusChanged = false;
    if (Events.BeforeContextMenuEvent != null) {
      focusChanged = Events.BeforeContextMenuEvent.invoke(guiMgCtrl, line);
    }
    return focusChanged;

  }

  // Translate - passes non-empty strings to the translate handler, others are returned as they are
  public static String Translate(String fromString) {

    assert (Events.TranslateEvent != null);
    return (fromString != null && fromString.length() > 0 ? Events.TranslateEvent.invoke(fromString) : fromString);
  }

  public static void OnUpdateEditCtrlOnReturnKeyPress(GuiMgControl ctrl) throws Exception {

    assert (Events.OnUpdateEditCtrlOnReturnKeyPressEvent != null);
    Events.OnUpdateEditCtrlOnReturnKeyPressEvent.invoke(ctrl);
  }

  public static void OnPreviousField(GuiMgControl ctrl) throws Exception {

    assert (Events.OnPreviousFieldEvent != null);
    Events.OnPreviousFieldEvent.invoke(ctrl);
  }

  public static void OnNextField(GuiMgControl ctrl) throws Exception {

    assert (Events.OnNextFieldEvent != null);
    Events.OnNextFieldEvent.invoke(ctrl);
  }

  public static void OnPrintPreviewStart(long contextID, Integer ioPtr, int copies, boolean enablePDlg, Integer hWnd) {
    if (Events.PrintPreviewStartEvent != null) {
      Events.PrintPreviewStartEvent.invoke(contextID, ioPtr, copies, enablePDlg, hWnd);
    }
  }

  public static void OnPrintPreviewUpdate(Integer prnPrevData) {
    if (Events.PrintPreviewUpdateEvent != null) {
      Events.PrintPreviewUpdateEvent.invoke(prnPrevData);
    }
  }

  public static void OnCreateRichWindow(long contextID, Integer ctrlPtr, Integer prmPtr, int style, int dwExStyle) {
    if (Events.CreateRichWindowEvent != null) {
      Events.CreateRichWindowEvent.invoke(contextID, ctrlPtr, prmPtr, style, dwExStyle);
    }
  }

  public static Integer OnCreateGuiWindow(int exStyle, int style, Integer lParam) {
    Integer retValue = 0;
    if (Events.CreateGuiWindowEvent != null) {
      retValue = Events.CreateGuiWindowEvent.invoke(exStyle, style, lParam);
    }
    return retValue;
  }

  public static int OnShowPrintDialog(Integer gpd) {
    int retValue = 0;
    if (Events.ShowPrintDialogEvent != null) {
      retValue = Events.ShowPrintDialogEvent.invoke(gpd);
    }
    return retValue;
  }

  // gets whether tasks should be closed when their parent is activated
  public static boolean CloseTasksOnParentActivate() {
    return Events.CloseTasksOnParentActivateEvent != null ? Events.CloseTasksOnParentActivateEvent.invoke() : false;
  }

  // displays session statistics
  public static void DisplaySessionStatistics() {
    if (Events.DisplaySessionStatisticsEvent != null) {
      Events.DisplaySessionStatisticsEvent.invoke();
    }
  }

  // get InIncrementalLocate status
  public static boolean InIncrementalLocate() {
    return Events.InIncrementalLocateEvent != null ? Events.InIncrementalLocateEvent.invoke() : false;
  }

  // should block mouse events
  public static boolean ShouldBlockMouseEvents(GuiMgControl ctrl) {
    return Events.ShouldBlockMouseEventsEvent != null ? Events.ShouldBlockMouseEventsEvent.invoke(ctrl) : false;
  }

  // peek end of work
  public static boolean PeekEndOfWork() {
    return Events.PeekEndOfWorkEvent != null ? Events.PeekEndOfWorkEvent.invoke() : false;
  }

  // get event time
  public static long GetEventTime() {
    return Events.GetEventTimeEvent != null ? Events.GetEventTimeEvent.invoke() : 0;
  }

  public static boolean IsRelativeRequestURL(String urlString) {
    return Events.IsRelativeCacheRequestURLEvent != null ? Events.IsRelativeCacheRequestURLEvent.invoke(urlString) : false;
  }

  public static void OnPress(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, int line) {
    if (Events.PressEvent != null) {
      Events.PressEvent.invoke(guiMgForm, guiMgCtrl, line);
    }
  }

  // --------------------------------------------------------------------------------
  // Method : OnScrollTable
  // Description : Will be called when an scroll step or page event is raised on a table
  // --------------------------------------------------------------------------------
  public final static void OnScrollTable(GuiMgControl ctrl, int rowsToScroll, boolean isPageScroll) {

    assert (Events.ScrollTableEvent != null);
    Events.ScrollTableEvent.invoke(ctrl, rowsToScroll, isPageScroll);
  }

  public static boolean isLogonRTL() {

    boolean isRTL = false;
    if (Events.OnIsLogonRTLEvent != null) {
      isRTL = Events.OnIsLogonRTLEvent.invoke();
    }
    return isRTL;
  }

  public static boolean isSpecialEngLogon() {

    boolean isEngLogon = false;
    if (Events.onIsSpecialEngLogonEvent != null) {
      isEngLogon = Events.onIsSpecialEngLogonEvent.invoke();
    }
    return isEngLogon;
  }

  public static String GetLocalFileName(String url, com.torrazo.unipaas.management.tasks.Task inputParam) throws Exception {
    return (Events.GetLocalFileNameEvent != null ? Events.GetLocalFileNameEvent.invoke(url, inputParam) : url);
  }

  // -----------------------------------------------------------------------------------------------
  // Method : getMainProgram
  // Description : returns main program by control index
  // -----------------------------------------------------------------------------------------------
  public final static com.torrazo.unipaas.management.tasks.Task getMainProgram(long contextId, int ctlIdx) {
    assert (Events.GetMainProgramEvent != null);
    return Events.GetMainProgramEvent.invoke(contextId, ctlIdx);
  }

  // translate logical name
  public final static String translateLogicalName(String fromString) {

    assert (Events.TranslateLogicalNameEvent != null);
    return Events.TranslateLogicalNameEvent.invoke(fromString);
  }

  // -----------------------------------------------------------------------------------------------
  // Method : getMessageString
  // Description : returns a message string according to the given message id
  // -----------------------------------------------------------------------------------------------
  public final static String getMessageString(String msgId) {

    assert (Events.GetMessageStringEvent != null);
    String transString = Events.GetMessageStringEvent.invoke(msgId);

    if (transString != null && transString.endsWith(":"))
      transString = transString + " ";

    return transString;
  }

  // -----------------------------------------------------------------------------------------------
  // Method : onCtrlFocus
  // Description : called when an input control receives focus (OnSetFocus)
  // -----------------------------------------------------------------------------------------------
  public final static void onCtrlFocus(ITask iTask, MgControlBase ctrl) {
    if (Events.CtrlFocusEvent != null) {
      Events.CtrlFocusEvent.invoke(iTask, ctrl);
    }
  }

  // -----------------------------------------------------------------------------------------------
  // Method : getCurrTask
  // Description : returns the current task
  // -----------------------------------------------------------------------------------------------
  public final static ITask getCurrTask() {
    return Events.getCurrTaskEvent != null ? Events.getCurrTaskEvent.invoke() : null;
  }

  // log methods
  public final static void writeErrorToLog(String msg) {
    assert (Events.WriteErrorToLogEvent != null);
    Events.WriteErrorToLogEvent.invoke(msg);
  }

  public final static void writeExceptionToLog(String msg) {
    assert (Events.WriteExceptionToLogEvent != null);
    Events.WriteExceptionToLogEvent.invoke(msg);
  }

  public final static void writeExceptionToLog(Exception ex) {
    final String ExceptionStringFormat = "%1$s : %2$s%3$s%4$s%5$s";

    writeExceptionToLog(String.format(ExceptionStringFormat, ex.getClass(), OSEnvironment.EolSeq, CoreApplication.StackTraceToString(ex.getStackTrace()), OSEnvironment.EolSeq, ex.getMessage()));
  }

  // ---------------------------------------------------------------------------------------------------------
  // Method : GetDataViewContent
  // Description : gets data view content in the Mgdata format
  // ---------------------------------------------------------------------------------------------------------
  public final static String GetDataViewContent(com.torrazo.unipaas.management.tasks.Task task, int generation, String taskVarList) {

    // EvDataViewContent: register to this event to gets MGData content
    Assert.assertTrue(Events.GetDataViewContentEvent != null);
    return (Events.GetDataViewContentEvent.invoke(task, generation, taskVarList, Enums.DataViewOutputType.XML, 0, ""/* fileName */));
  }

  public final static void writeWarningToLog(String msg) {
    assert (Events.WriteWarningToLogEvent != null);
    Events.WriteWarningToLogEvent.invoke(msg);
  }

  public final static void writeWarningToLog(RuntimeException ex) {
    writeWarningToLog(ex.getClass() + " : " + OSEnvironment.EolSeq + ex.toString() + OSEnvironment.EolSeq + ex.getMessage());
  }

  // Events
  public static AllowFormsLockGetDelegate AllowFormsLockGetEvent;

  public static AllowFormsLockSetDelegate AllowFormsLockSetEvent;

  public static BeforeContextMenuDelegate BeforeContextMenuEvent;

  public static BeginDragDelegate BeginDragEvent;

  public static BeginDropDelegate BeginDropEvent;

  public static BrowserExternalEventDelegate BrowserExternalEvent;

  public static BrowserStatusTxtChangeDelegate BrowserStatusTxtChangeEvent;

  public static CloseFormDelegate CloseFormEvent;

  public static CloseTasksOnParentActivateDelegate CloseTasksOnParentActivateEvent;

  // a node in the tree is collapsed
  public static CollapseDelegate CollapseEvent;

  public static ColumnClickDelegate ColumnClickEvent;

  // on-drop list of combo entry
  public static ComboDroppingDownDelegate ComboDroppingDownEvent;

  public static CreateGuiWindowDelegate CreateGuiWindowEvent;

  public static CreateRichWindowDelegate CreateRichWindowEvent;

  // when a control gets focus
  public static CtrlFocusDelegate CtrlFocusEvent;

  public static CtrlModifyHandler CtrlModifyEvent;

  public static DblClickDelegate DblClickEvent;

  public static DisplaySessionStatisticsDelegate DisplaySessionStatisticsEvent;

  public static DatePickerOpenDelegate DatePickerOpenEvent;

  public static EditDialogOpenDelegate EditDialogOpenEvent;

  public static DisposeDelegate DisposeEvent;

  public static DotNetEventDelegate DotNetEvent;

  public static DVControlRowChangedEventDelegate DVControlRowChangedEvent;

  public static DVControlColumnValueChangedEventDelegate DVControlColumnValueChangedEvent;

  // when a node in the tree is entered editing mode
  public static EditNodeDelegate EditNodeEvent;

  public static EditNodeExitDelegate EditNodeExitEvent;

  public static EnableCutCopyDelegate EnableCutCopyEvent;

  public static EnablePasteDelegate EnablePasteEvent;

  // a node in the tree is expanded
  public static ExpandDelegate ExpandEvent;

  // on getting focus
  public static FocusDelegate FocusEvent;

  // on form visible
  public static FormVisibleDelegate FormVisibleEvent;

  public static GetContentDelegate GetContentEvent;

  public static GetContextMenuDelegate GetContextMenuEvent;

  public static GetEventTimeDelegate GetEventTimeEvent;

  // GetLocalFileName
  public static GetLocalFileNameDelegate GetLocalFileNameEvent;

  // get main program
  public static GetMainProgramDelegate GetMainProgramEvent;

  // get message string
  public static GetMessageStringDelegate GetMessageStringEvent;

  public static GetRowsDataDelegate GetRowsDataEvent;

  // GetDataViewContentEvent
  public static GetDataViewContentDelegate GetDataViewContentEvent;

  // InIncrementalLocate
  public static InIncrementalLocateDelegate InIncrementalLocateEvent;

  // Logging
  public static WriteToLogDelegate WriteErrorToLogEvent = new WriteToLogDelegate() {
    @Override
    public void invoke(String msg) {
      Logger.getInstance().writeErrorToLog(msg);
    }
  };

  // Logging
  public static WriteToLogDelegate WriteExceptionToLogEvent = new WriteToLogDelegate() {
    @Override
    public void invoke(String msg) {
      Logger.getInstance().writeExceptionToLog(msg);
    }
  };

  public static IsFormLockAllowedDelegate IsFormLockAllowedEvent;

  public static IsRelativeCacheRequestURLDelegate IsRelativeCacheRequestURLEvent;

  public static KeyDownHandler KeyDownEvent;

  public static MenuOSCommandSelectionDelegate MenuOSCommandSelectionEvent;

  public static MenuProgramSelectionDelegate MenuProgramSelectionEvent;

  public static MenuEventSelectionDelegate MenuEventSelectionEvent;

  // on clicking on a menu item
  public static MenuSelectionDelegate MenuSelectionEvent;

  // when mouse button is pressed
  public static MouseDownDelegate MouseDownEvent;

  // when the mouse leaves a control
  public static MouseOutDelegate MouseOutEvent;

  // when a mouse button is released over a control
  public static MouseUpDelegate MouseUpEvent;

  // OnIsLogonRTL()
  public static OnIsLogonRTL OnIsLogonRTLEvent;

  // on menu prompt
  public static OnMenuPromptDelegate OnMenuPromptEvent;

  // OnNextField
  public static OnNextFieldDelegate OnNextFieldEvent;

  // OnPreviousField
  public static OnPreviousFieldDelegate OnPreviousFieldEvent;

  // OnUpdateEditCtrlOnReturnKeyPress
  public static OnUpdateEditCtrlOnReturnKeyPressDelegate OnUpdateEditCtrlOnReturnKeyPressEvent;

  // on peek end of work
  public static PeekEndOfWorkDelegate PeekEndOfWorkEvent;

  // press an 'accept' button
  public static PressDelegate PressEvent;

  // Invoked when Print Preview is started.
  static public PrintPreviewStartDelegate PrintPreviewStartEvent;

  // Invoked when Print Preview is progressing.
  static public PrintPreviewUpdateDelegate PrintPreviewUpdateEvent;

  public static RefreshMenuActionsDelegate RefreshMenuActionsEvent;

  public static RefreshTablesDelegate RefreshTablesEvent;

  // Scrolling table
  public static ScrollTableDelegate ScrollTableEvent;

  // when a list of combo entry is selected
  public static SelectionDelegate SelectionEvent;

  public static ShouldBlockMouseEventsDelegate ShouldBlockMouseEventsEvent;

  public static ShowPrintDialogDelegate ShowPrintDialogEvent;

  // when the tab order of a table is changed
  public static TableReorderDelegate TableReorderEvent;

  // on resizing form, so we will resize table also
  public static TableResizeDelegate TableResizeEvent;

  public static TimerDelegate TimerEvent;

  public static TranslateDelegate TranslateEvent;

  // translate logical name
  public static TranslateDelegate TranslateLogicalNameEvent;

  // on wide of a control
  public static WideDelegate WideEvent;

  // when form position changes
  public static WindowMoveDelegate WindowMoveEvent;

  // when form size changes
  public static WindowResizeDelegate WindowResizeEvent;

  public static WriteToLogDelegate WriteGuiToLogEvent;

  public static WriteToLogDelegate WriteWarningToLogEvent;

  public static OnIsSpecialEngLogon onIsSpecialEngLogonEvent;

  // log DevToLog
  public static WriteToLogDelegate WriteDevToLogEvent = new WriteToLogDelegate() {
    @Override
    public void invoke(String msg) {
      Logger.getInstance().writeToLog(true, msg);
    }
  };

  // in order to get current application task
  public static getCurrTaskDelegate getCurrTaskEvent;

  private final String FILE_NAME = "Event";

  public interface AllowFormsLockGetDelegate {
    public boolean invoke();
  }

  public interface AllowFormsLockSetDelegate {
    public void invoke(boolean val);
  }

  public interface BeforeContextMenuDelegate {
    public boolean invoke(GuiMgControl ctrl, int line);
  }

  public interface BeginDragDelegate {
    public void invoke(GuiMgControl control, int line);
  }

  public interface BeginDropDelegate {
    public void invoke(GuiMgForm guiMgForm, GuiMgControl control, int line);
  }

  public interface BrowserExternalEventDelegate {
    public void invoke(GuiMgControl browserCtrl, String text) throws Exception;
  }

  public interface BrowserStatusTxtChangeDelegate {
    public void invoke(GuiMgControl browserCtrl, String text) throws Exception;
  }

  public interface CloseFormDelegate {
    public boolean invoke(GuiMgForm form);
  }

  public interface CloseTasksOnParentActivateDelegate {
    public boolean invoke();
  }

  public interface CollapseDelegate {
    public void invoke(GuiMgControl ctrl, int line) throws Exception;
  }

  public interface ColumnClickDelegate {
    public void invoke(GuiMgControl columnCtrl, int direction, String columnHeader);
  }

  // on drop list of combo entry
  public interface ComboDroppingDownDelegate {
    public void invoke(GuiMgControl ctrl, int line);
  }

  public interface CreateGuiWindowDelegate {
    public Integer invoke(int exStyle, int style, Integer lParam);
  }

  public interface CreateRichWindowDelegate {
    public void invoke(long contextID, Integer ctrlPtr, Integer prmPtr, int style, int dwExStyle);
  }

  // when a control gets focus
  public interface CtrlFocusDelegate {
    public void invoke(ITask iTask, MgControlBase ctrl);
  }

  public interface CtrlModifyHandler {
    public void invoke(GuiMgControl ctrl);
  }

  public interface DblClickDelegate {
    public void invoke(GuiMgControl ctrl, int line);
  }

  public interface DisplaySessionStatisticsDelegate {
    public void invoke();
  }

  // on opening a date picker
  public interface DatePickerOpenDelegate {
    public void invoke(GuiMgControl ctrl, int line);
  }

  // on opening an edit dialog
  public interface EditDialogOpenDelegate {
    public void invoke(GuiMgControl ctrl, int line);
  }

  public interface DisposeDelegate {
    public void invoke(GuiMgForm form);
  }

  public interface DotNetEventDelegate {
    public void invoke(Object sender, GuiMgControl mgControl, String eventName, Object[] parameters);
  }

  public interface DVControlRowChangedEventDelegate {
    public void invoke(Object dataTable, int rowIdx, int posIsn);
  }

  public interface DVControlColumnValueChangedEventDelegate {
    public void invoke(Object dataTable, int columnId, int dnKey);
  }

  public interface EditNodeDelegate {
    public void invoke(GuiMgControl ctrl, int line) throws Exception;
  }

  public interface EditNodeExitDelegate {
    public void invoke(GuiMgControl ctrl, int line) throws Exception;
  }

  public interface EnableCutCopyDelegate {
    public void invoke(GuiMgControl ctrl, boolean enable);
  }

  public interface EnablePasteDelegate {
    public void invoke(GuiMgControl ctrl, boolean enable);
  }

  // when a node in the tree is expanded
  public interface ExpandDelegate {
    public void invoke(GuiMgControl ctrl, int line) throws Exception;
  }

  // when a control gets focus
  public interface FocusDelegate {
    public void invoke(GuiMgControl ctrl, int line, boolean isProduceClick) throws Exception;
  }

  // on visible, after form is refreshed and only the 1st time when form is
  // shown
  public interface FormVisibleDelegate {
    public void invoke(GuiMgForm mgForm);
  }

  // Retrieve content by url
  public interface GetContentDelegate {
    public byte[] invoke(String requestedUrl, boolean decryptResponse);
  }

  public interface GetContextMenuDelegate {
    public GuiMgMenu invoke(Object obj);
  }

  public interface GetEventTimeDelegate {
    public long invoke();
  }

  public interface GetLocalFileNameDelegate {
    public String invoke(String url, com.torrazo.unipaas.management.tasks.Task inputParam) throws Exception;
  }

  // when requesting for a Main program by control index
  public interface GetMainProgramDelegate {
    public com.torrazo.unipaas.management.tasks.Task invoke(long contextID, int ctlIdx);
  }

  // when requesting for message string by message id
  public interface GetMessageStringDelegate {
    public String invoke(String msgId);
  }

  public interface GetRowsDataDelegate {
    public void invoke(GuiMgControl ctrl, int desiredTopIndex, boolean sendAll, LastFocusedVal lastFocusedVal);
  }

  // gets DataView content in the MGData format
  public interface GetDataViewContentDelegate {
    public String invoke(com.torrazo.unipaas.management.tasks.Task task, int generation, String taskVarTable, Enums.DataViewOutputType outputFormart, int viewReferenceId, String outputFileName);
  }

  public interface InIncrementalLocateDelegate {
    public boolean invoke();
  }

  public interface IsFormLockAllowedDelegate {
    public boolean invoke();
  }

  public interface IsRelativeCacheRequestURLDelegate {
    public boolean invoke(String urlString);
  }

  public interface KeyDownHandler {
    public boolean invoke(GuiMgForm form, GuiMgControl ctrl, GuiEnums.Modifiers modifier, int keyCode, int start, int end, String text, ImeParam im, boolean isActChar,
        String suggestedValue, boolean comboIsDropDown);
  }

  public interface MenuProgramSelectionDelegate {
    public void invoke(long contextID, MenuEntryProgram menuEntryProgram, GuiMgForm activeForm, boolean activatedFromMdiFrame);
  }

  public interface MenuEventSelectionDelegate {
    public void invoke(long contextID, MenuEntryEvent menuEntryEvent, GuiMgForm activeForm, int ctlIdx);
  }

  public interface MenuOSCommandSelectionDelegate {
    public void invoke(long contextID, MenuEntryOSCommand osCommandMenuEntry, GuiMgForm activeForm);
  }

  // on click on a menu item
  public interface MenuSelectionDelegate {
    public void invoke(GuiMenuEntry guiMenuEntry, GuiMgForm guiMgForm, boolean activatedFromMDIFrame);
  }

  public interface MouseDownDelegate {
    public void invoke(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, Object[] dotNetArgs, boolean leftClickWasPressed, int line);
  }

  // when the mouse leaves a control
  public interface MouseOutDelegate {
    public void invoke(GuiMgControl ctrl);
  }

  // when a mouse button is released over a control
  public interface MouseUpDelegate {
    public void invoke(GuiMgControl ctrl, int line) throws Exception;
  }

  // IsLogonRTL()
  public interface OnIsLogonRTL {
    public boolean invoke();
  }

  public interface OnIsSpecialEngLogon {
    public boolean invoke();
  }

  public interface OnMenuPromptDelegate {
    public void invoke(GuiMgForm guiMgForm, GuiMenuEntry guiMenuEntry);
  }

  // OnNextField
  public interface OnNextFieldDelegate {
    public void invoke(GuiMgControl ctrl) throws Exception;
  }

  // OnPreviousField
  public interface OnPreviousFieldDelegate {
    public void invoke(GuiMgControl ctrl) throws Exception;
  }

  // OnUpdateEditCtrlOnReturnKeyPress
  public interface OnUpdateEditCtrlOnReturnKeyPressDelegate {
    public void invoke(GuiMgControl ctrl) throws Exception;
  }

  public interface PeekEndOfWorkDelegate {
    public boolean invoke();
  }

  public interface PressDelegate {
    public void invoke(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, int line);
  }

  public interface PrintPreviewStartDelegate {
    public void invoke(long contextID, Integer ioPtr, int copies, boolean enablePDlg, Integer hWnd);
  }

  public interface PrintPreviewUpdateDelegate {
    public void invoke(Integer prnPrevData);
  }

  public interface RefreshMenuActionsDelegate {
    public void invoke(GuiMgMenu guiMgMenu, GuiMgForm guiMgForm);
  }

  public interface RefreshTablesDelegate {
    public void invoke();
  }

  public interface ScrollTableDelegate {
    public void invoke(GuiMgControl ctrl, int rowsToScroll, boolean isPageScroll);
  }

  // on selection of a list of combo entry
  public interface SelectionDelegate {
    public void invoke(String val, GuiMgControl ctrl, int line, boolean produceClick);
  }

  public interface ShouldBlockMouseEventsDelegate {
    public boolean invoke(GuiMgControl ctrl);
  }

  public interface ShowPrintDialogDelegate {
    public int invoke(Integer gpd);
  }

  // when the tab order of a table is changed
  public interface TableReorderDelegate {
    public void invoke(GuiMgControl ctrl, ArrayList<GuiMgControl> tabOrderList) throws Exception;
  }

  // Handle table resize
  public interface TableResizeDelegate {
    public void invoke(GuiMgControl ctrl, int newRowsInPage);
  }

  public interface TimerDelegate {
    public void invoke(MgTimer mgTimer);
  }

  // Translate fromString
  public interface TranslateDelegate {
    public String invoke(String fromString);
  }

  // on wide of a control
  public interface WideDelegate {
    public void invoke(GuiMgControl ctrl);
  }

  // when form is moved
  public interface WindowMoveDelegate {
    public void invoke(GuiMgForm form);
  }

  // when form size changes
  public interface WindowResizeDelegate {
    public void invoke(GuiMgForm form);
  }

  // logging
  public interface WriteToLogDelegate {
    public void invoke(String msg);
  }

  // in order to get current application task
  public interface getCurrTaskDelegate {
    public ITask invoke();
  }

  public static void writeGuiToLog(String msg) {
    if (Events.WriteGuiToLogEvent != null) {
      Events.WriteGuiToLogEvent.invoke(msg);
    }
  }

  public static void writeDevToLog(String msg) {
    assert (Events.WriteDevToLogEvent != null);

    // Now call the delegate which uses the relevant Logger.
    if (Events.WriteDevToLogEvent != null)
      Events.WriteDevToLogEvent.invoke(msg);
  }
}

/*
 * Keeps one task's enabled or disabled state for each action code, together with a running number
 * that records when each action was last enabled. Each enable call updates both arrays and tells
 * the owning task's menu only when the action's state actually flips. The group helpers and
 * checkPasteEnable pass one static list of codes to enableList, which calls enable for each code.
 * Both arrays are indexed directly by action code, so every code passed in must be below
 * InternalInterface.MG_ACT_TOT_CNT.
 */
package com.torrazo.richclient.events;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.events.IActionManager;
import com.torrazo.unipaas.management.gui.MgControlBase;

public class ActionManager implements IActionManager {

  // the lists below hold action codes
  public static int[] actEnabled = new int[] {
      InternalInterface.MG_ACT_CLOSE, InternalInterface.MG_ACT_EXIT, InternalInterface.MG_ACT_RTO_MODIFY, InternalInterface.MG_ACT_RTO_CREATE, InternalInterface.MG_ACT_RTO_QUERY, InternalInterface.MG_ACT_OK, InternalInterface.MG_ACT_CANCEL, InternalInterface.MG_ACT_TBL_PRVFLD, InternalInterface.MG_ACT_TBL_NXTFLD, InternalInterface.MG_ACT_TBL_BEGLINE, InternalInterface.MG_ACT_TBL_ENDLINE, InternalInterface.MG_ACT_TBL_BEGPAGE, InternalInterface.MG_ACT_TAB_NEXT, InternalInterface.MG_ACT_TAB_PREV, InternalInterface.MG_ACT_TBL_ENDPAGE, InternalInterface.MG_ACT_USING_HELP, InternalInterface.MG_ACT_HELP, InternalInterface.MG_ACT_ABOUT, InternalInterface.MG_ACT_CTRL_HIT,
      InternalInterface.MG_ACT_HIT, InternalInterface.MG_ACT_WINSIZE, InternalInterface.MG_ACT_WINMOVE, InternalInterface.MG_ACT_WEB_ON_DBLICK, InternalInterface.MG_ACT_WEB_CLICK, InternalInterface.MG_ACT_WEB_MOUSE_OUT, InternalInterface.MG_ACT_WEB_MOUSE_OVER, InternalInterface.MG_ACT_RT_REFRESH_RECORD, InternalInterface.MG_ACT_RT_REFRESH_SCREEN, InternalInterface.MG_ACT_RT_REFRESH_VIEW, InternalInterface.MG_ACT_RT_QUIT, InternalInterface.MG_ACT_BEGIN_DRAG, InternalInterface.MG_ACT_BEGIN_DROP, InternalInterface.MG_ACT_SERVER_TERMINATION, InternalInterface.MG_ACT_SUBFORM_REFRESH, InternalInterface.MG_ACT_TBL_REORDER, InternalInterface.MG_ACT_EXIT_SYSTEM, InternalInterface.MG_ACT_SUBFORM_OPEN, InternalInterface.MG_ACT_COL_SORT, InternalInterface.MG_ACT_CTRL_MODIFY, InternalInterface.MG_ACT_ROLLBACK, InternalInterface.MG_ACT_BROWSER_STS_TEXT_CHANGE,
      InternalInterface.MG_ACT_EXT_EVENT, InternalInterface.MG_ACT_COL_CLICK, InternalInterface.MG_ACT_PRESS, InternalInterface.MG_ACT_SWITCH_TO_OFFLINE, InternalInterface.MG_ACT_UNAVAILABLE_SERVER, InternalInterface.MG_ACT_HANDLE_RETURN_KEY_PRESSED
  };

  /**
   * Every code listed here also appears in actEnabled.
   */
  public static int[] actMDIFrameEnabled = new int[] { InternalInterface.MG_ACT_CLOSE, InternalInterface.MG_ACT_EXIT, InternalInterface.MG_ACT_HELP, InternalInterface.MG_ACT_WINSIZE, InternalInterface.MG_ACT_WINMOVE, InternalInterface.MG_ACT_EXIT_SYSTEM, InternalInterface.MG_ACT_UNAVAILABLE_SERVER };

  /**
   * The private groups below are each passed whole to enableList by the matching enable…Actions
   * method.
   */
  private static int[] actEditing = new int[] { InternalInterface.MG_ACT_CHAR, InternalInterface.MG_ACT_EDT_MARKPRVCH, InternalInterface.MG_ACT_EDT_MARKNXTCH, InternalInterface.MG_ACT_EDT_MARKTOBEG, InternalInterface.MG_ACT_EDT_MARKTOEND, InternalInterface.MG_ACT_EDT_BEGFLD, InternalInterface.MG_ACT_EDT_ENDFLD, InternalInterface.MG_ACT_EDT_PRVCHAR, InternalInterface.MG_ACT_EDT_NXTCHAR, InternalInterface.MG_ACT_EDT_PRVWORD, InternalInterface.MG_ACT_EDT_NXTWORD, InternalInterface.MG_ACT_EDT_DELCURCH, InternalInterface.MG_ACT_EDT_DELPRVCH, InternalInterface.MG_ACT_EDT_UNDO, InternalInterface.MG_ACT_EDT_MARKALL };
  private static int[] actMLE = new int[] { InternalInterface.MG_ACT_EDT_PRVLINE, InternalInterface.MG_ACT_EDT_NXTLINE, InternalInterface.MG_ACT_EDT_PRVPAGE, InternalInterface.MG_ACT_EDT_NXTPAGE, InternalInterface.MG_ACT_EDT_BEGLINE, InternalInterface.MG_ACT_EDT_ENDLINE, InternalInterface.MG_ACT_EDT_BEGPAGE, InternalInterface.MG_ACT_EDT_ENDPAGE, InternalInterface.MG_ACT_EDT_BEGFORM, InternalInterface.MG_ACT_EDT_ENDFORM, InternalInterface.MG_ACT_EDT_BEGNXTLINE, InternalInterface.MG_ACT_EDT_MARKPRVLINE };

  
  private static int[] actRichEdit = new int[] { InternalInterface.MG_ACT_ALIGN_LEFT, InternalInterface.MG_ACT_ALIGN_RIGHT, InternalInterface.MG_ACT_CENTER, InternalInterface.MG_ACT_BULLET, InternalInterface.MG_ACT_INDENT, InternalInterface.MG_ACT_UNINDENT, InternalInterface.MG_ACT_CHANGE_COLOR, InternalInterface.MG_ACT_CHANGE_FONT };

  private static int[] actTree = new int[] { InternalInterface.MG_ACT_TREE_EXPAND, InternalInterface.MG_ACT_TREE_COLLAPSE, InternalInterface.MG_ACT_TREE_MOVETO_PARENT, InternalInterface.MG_ACT_TREE_MOVETO_FIRSTCHILD, InternalInterface.MG_ACT_TREE_MOVETO_PREVSIBLING, InternalInterface.MG_ACT_TREE_MOVETO_NEXTSIBLING };

  private static int[] actNavigation = new int[] { InternalInterface.MG_ACT_TBL_PRVLINE, InternalInterface.MG_ACT_TBL_PRVPAGE, InternalInterface.MG_ACT_TBL_BEGTBL, InternalInterface.MG_ACT_TBL_NXTLINE, InternalInterface.MG_ACT_TBL_NXTPAGE, InternalInterface.MG_ACT_TBL_ENDTBL };

  /**
   * Paste is wrapped in a one-element array so that checkPasteEnable can reuse enableList with its
   * onlyIfChanged check.
   */
  private static int[] _actPaste = new int[] { InternalInterface.MG_ACT_CLIP_PASTE };

  /**
   * This task is told about state changes through enableActionMenu.
   */
  private Task _parentTask;
  /**
   * The counter is raised on every enable(act, true) call, even when the action was already
   * enabled, and it is never reset.
   */
  private int _numerator; // numerator enable of Enable (indicates global order
  // in _actCount);
  private boolean[] _actState; // true - enabled
  /**
   * The stored value is 0 for an action that has never been enabled.
   */
  private int[] _actCount; // number of the latest enabled

  public ActionManager(Task parent) {
    _parentTask = parent;
    _numerator = 0;
    // New arrays start all false and all zero, so every action begins disabled with a count of 0.
    _actState = new boolean[InternalInterface.MG_ACT_TOT_CNT];
    _actCount = new int[InternalInterface.MG_ACT_TOT_CNT];
  }

  /**
   * Enable one action
   *
   * @param act - specific action to enable/disable
   * @param enable - whether to enable or disable
   */
  @Override
  public void enable(int act, boolean enable) {
    // XOR is true only when the state differs. For example, stored false with enable true gives
    // true, while stored true with enable true gives false, so the menu is not called again.
    final boolean valueChanged = _actState[act] ^ enable; //ACTION state changes if the changed value is different than the existing one.
    _actState[act] = enable;
    if (enable) {
      // Renumbering happens even when the action is already enabled. For example, enabling A and
      // then B gives counts 1 and 2, and enabling A again gives it 3, which makes A the most
      // recently enabled.
      _numerator++;
      _actCount[act] = _numerator;
    }

    // This call comes after the state and count updates, so the task sees the new values.
    if(valueChanged)
      _parentTask.enableActionMenu(act, enable); // enable action in side menu
  }

  @Override
  public boolean isEnabled(int act){
    // A code outside 0..MG_ACT_TOT_CNT-1 throws ArrayIndexOutOfBoundsException.
    return _actState[act];
  }
  
  @Override
  public int getActCount(int act){
    // Disabling an action leaves its count unchanged, so the count still shows its last enabling.
    return _actCount[act];
  }
  
  
  /**
   * Enable list of actions
   *
   * @param act - list of actions
   * @param enable - whether to enable or disable
   * @param onlyIfChanged - whether to enable or disable (don't enable or disable if a required state
   *          has not changed, i.e. Don't enable if already enabled)
   */
  @Override
  public void enableList(int[] act, boolean enable, boolean onlyIfChanged) {
    // Codes are processed in array order, so within one call later codes get higher counts.
    for (int i = 0; i < act.length; i++) {
      int iAct = act[i];
      // When the stored state already equals the requested one, the code is skipped and keeps its
      // count. Without this check, enable would still renumber an action that is already enabled.
      if (onlyIfChanged && _actState[iAct] == enable)
        continue;
      enable(iAct, enable);
    }
  }

  @Override
  public void enableEditingActions(boolean enable) {
    // Because onlyIfChanged is false, every editing action is renumbered, even ones that were
    // already enabled.
    enableList(actEditing, enable, false);
  }

  @Override
  public void enableMLEActions(boolean enable) {
    enableList(actMLE, enable, false);
  }
  
  @Override
  public void enableRichEditActions(boolean enable) {
	    enableList(actRichEdit, enable, false);
  }

  @Override
  public void enableTreeActions(boolean enable) {
    enableList(actTree, enable, false);
  }

  @Override
  public void enableNavigationActions(boolean enable) {
    enableList(actNavigation, enable, false);
  }

  @Override
  public void checkPasteEnable(MgControlBase ctrl) throws Exception {

    boolean enable = false;
    // Paste stays disabled for a null control and for a control that is not a modifiable text or
    // tree edit, and the clipboard is not read in those cases.
    if (ctrl != null && ctrl.isTextOrTreeEdit() && ctrl.isModifiable()) {
      String data = Manager.clipboardRead();
      // Any non-null clipboard text enables paste.
      if (data != null)
        enable = true;
    }

    // Passing true here means a repeated check while paste is already enabled neither bumps its
    // count nor touches the menu.
    enableList(_actPaste, enable, true);
  }
}

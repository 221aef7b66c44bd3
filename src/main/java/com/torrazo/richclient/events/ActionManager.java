package com.torrazo.richclient.events;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.events.IActionManager;
import com.torrazo.unipaas.management.gui.MgControlBase;

public class ActionManager implements IActionManager {

  // the lists below hold action codes
  public static int[] actEnabled = new int[] {
      13, 14, 30, 31, 32, 189, 33, 62, 63, 68, 69, 70, 75, 275, 71, 155, 156, 157, 242,
      245, 249, 250, 301, 302, 303, 304, 293, 294, 295, 393, 409, 410, 420, 432, 539, 28, 545, 268, 544, 387, 529,
      377, 555, 564, 568, 569, 572
  };

  public static int[] actMDIFrameEnabled = new int[] { 13, 14, 156, 249, 250, 28, 569 };

  private static int[] actEditing = new int[] { 1, 4, 5, 6, 7, 9, 10, 43, 44, 47, 48, 59, 60, 180, 286 };
  private static int[] actMLE = new int[] { 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 61, 113 };

  
  private static int[] actRichEdit = new int[] { 256, 257, 258, 216, 215, 255, 214, 213 };

  private static int[] actTree = new int[] { 378, 379, 383, 384, 385, 386 };

  private static int[] actNavigation = new int[] { 64, 66, 72, 65, 67, 73 };

  private static int[] _actPaste = new int[] { 240 };

  private Task _parentTask;
  private int _numerator; // numerator enable of Enable (indicates global order
  // in _actCount);
  private boolean[] _actState; // true - enabled
  private int[] _actCount; // number of the latest enabled

  public ActionManager(Task parent) {
    _parentTask = parent;
    _numerator = 0;
    _actState = new boolean[575];
    _actCount = new int[575];
  }

  /**
   * Enable one action
   *
   * @param act - specific action to enable/disable
   * @param enable - whether to enable or disable
   */
  @Override
  public void enable(int act, boolean enable) {
    final boolean valueChanged = _actState[act] ^ enable; //ACTION state changes if the changed value is different than the existing one.
    _actState[act] = enable;
    if (enable) {
      _numerator++;
      _actCount[act] = _numerator;
    }

    if(valueChanged)
      _parentTask.enableActionMenu(act, enable); // enable action in side menu
  }

  @Override
  public boolean isEnabled(int act){
    return _actState[act];
  }
  
  @Override
  public int getActCount(int act){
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
    for (int i = 0; i < act.length; i++) {
      int iAct = act[i];
      if (onlyIfChanged && _actState[iAct] == enable)
        continue;
      enable(iAct, enable);
    }
  }

  @Override
  public void enableEditingActions(boolean enable) {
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
    if (ctrl != null && ctrl.isTextOrTreeEdit() && ctrl.isModifiable()) {
      String data = Manager.clipboardRead();
      if (data != null)
        enable = true;
    }

    enableList(_actPaste, enable, true);
  }
}

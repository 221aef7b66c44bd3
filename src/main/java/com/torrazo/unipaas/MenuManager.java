package com.torrazo.unipaas;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.management.gui.ApplicationMenus;
import com.torrazo.unipaas.management.gui.MenuEntry;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryMenu;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;
import com.torrazo.unipaas.management.gui.MenuValue;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class MenuManager {
  private int _menuUid;

  private Hashtable _applicationMenusMap = new Hashtable();

  public MenuManager() {
  }

  public void removeApplicationMenus() {
    _applicationMenusMap.clear();
  }

  /**
   * Program menu / OS command menu / event menu selection
   * 
   * @param menuEntry
   * @param activeForm
   * @param activatedFromMDIFrame
   */
  public void onMenuSelection(GuiMenuEntry menuEntry, GuiMgForm activeForm, boolean activatedFromMDIFrame) {
    try {
      Task task = ((MgFormBase) activeForm).getTask();
      MgFormBase topMostForm = task.getTopMostForm();
      topMostForm.LastClickedMenuUid = menuEntry.menuUid();
      this.setMenuUid(menuEntry.menuUid());

      if (menuEntry instanceof MenuEntryProgram) {
        // execute program command via Jump
        Events.OnMenuProgramSelection(task.ContextID(), (MenuEntryProgram) menuEntry, activeForm,
            activatedFromMDIFrame);

      } else if (menuEntry instanceof MenuEntryOSCommand) {
        Events.OnMenuOSCommandSelection(task.ContextID(), (MenuEntryOSCommand) menuEntry, activeForm);
      } else if (menuEntry instanceof MenuEntryEvent) {
        // User Control
        int ctlIdx = ((MenuEntryEvent) menuEntry).getParentMgMenu().CtlIdx(); // The user control instance that
                                                                              // handles the menu
        MenuEntryEvent menuEntryEvent = (MenuEntryEvent) menuEntry;
        if (menuEntryEvent.UserEvtCompIndex > 0) // The user control component that was clicked
          ctlIdx = menuEntryEvent.UserEvtCompIndex;

        Events.OnMenuEventSelection(task.ContextID(), (MenuEntryEvent) menuEntry, activeForm, ctlIdx);
      }
    } catch (Exception ex) {
      Events.writeExceptionToLog(ex.getMessage() + ":" + ex.toString());
    }
  }

  public ApplicationMenus getApplicationMenus(Task mainProg) {
    ApplicationMenus appMenus = null;
    if (mainProg == null)
      return null;
    String menusKey = mainProg.getMenusFileURL();
    if (menusKey != null) {
      appMenus = (ApplicationMenus) _applicationMenusMap.get(menusKey);
      if (appMenus == null) {
        try {
          byte[] menusFileContent = mainProg.getMenusContent();
          appMenus = new ApplicationMenus(menusFileContent);
          int ctlIdx = mainProg.getCtlIdx();
          Iterator<MgMenu> iMgMenu = appMenus.iterator();
          while (iMgMenu.hasNext()) {
            MgMenu mgmenu = iMgMenu.next();
            mgmenu.setIndexes(true);
            mgmenu.CtlIdx(ctlIdx);
          }
          _applicationMenusMap.put(menusKey, appMenus);
        } catch (Exception e) {
          Events.writeExceptionToLog(e.getMessage() + ":" + e.toString());
        }
      }
    }
    return appMenus;
  }

  public MgMenu getMenu(Task mainProg, int menuIndex, GuiEnums.MenuStyle menuStyle, MgFormBase form,
      boolean createIfNotExist) throws Exception {
    MgMenu retMenu = null;
    if (mainProg.menusAttached()) {
      ApplicationMenus appMenus = getApplicationMenus(mainProg);
      if (appMenus != null) {
        retMenu = appMenus.getMgMenu(menuIndex);
        if (createIfNotExist && retMenu != null && !retMenu.menuIsInstantiated(form, menuStyle)) {
          if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_CONTEXT) {
            // context menu cannot be empty
            if (retMenu.isAnyMenuEntryVisible())
              retMenu.createMenu(form, menuStyle); // the menu with this index should be created
            else
              retMenu = null;
          } else {
            retMenu.createMenu(form, menuStyle); // the menu with this index should be created
          }
        }
      }
    }
    return retMenu;
  }

  // Refresh the action that is bound to each menu entry
  public void refreshMenuActionForTask(Task currentTask) throws Exception {
    MgFormBase currentForm = currentTask.getForm();
    if (currentForm == null) {
      return;
    }
    MgFormBase menusContainerForm;
    if (currentForm.isSubForm()) {
      menusContainerForm = currentForm.getSubFormCtrl().getTopMostForm();
      if (menusContainerForm.getIsMDIChild()) {
        menusContainerForm = menusContainerForm.getTopMostFrameForm();
      }
    } else {
      menusContainerForm = currentForm.getTopMostFrameForm();
    }
    if (menusContainerForm == null) {
      menusContainerForm = currentForm.getTopMostForm();
    }
    if (menusContainerForm == null) {
      return;
    }
    // loop on each menu style to refresh it's items actions
    MgMenu mgMenu;
    GuiEnums.MenuStyle[] stylesToRefresh = {GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN,
        GuiEnums.MenuStyle.MENU_STYLE_CONTEXT, GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR};
    for (GuiEnums.MenuStyle style : stylesToRefresh) {
      mgMenu = menusContainerForm.getMgMenu(style);
      if (mgMenu != null) {
        mgMenu.refreshMenuAction(currentTask.getForm(), style);
      }
    }
  }

  public void setMenuUid(int MenuUid) {
    _menuUid = MenuUid;
  }

  public int getMenuUid() {
    return _menuUid;
  }

  public void destroyAndRebuild() throws Exception {
  }

  public boolean MenuCheckByName(Task task, String entryName, boolean check) throws Exception {
    MgMenu pulldownMenu = GetPulldownMenu(task);
    boolean refresh;
    ArrayList menuEntryList = GetMatchingMenuValues(task.ContextID(), entryName, pulldownMenu);

    if (menuEntryList != null) {
      // Iterate over all mn_entry nodes, and try to check/un-check them based on given menu path.
      Iterator iMatchingEnt = menuEntryList.iterator();
      while (iMatchingEnt.hasNext()) {

        MenuValue menuValue = (MenuValue) iMatchingEnt.next();
        // do the actual check/un-check
        MenuEntry mnuEnt = menuValue.InnerMenuEntry;
        if (menuValue.IsPulldown)
          refresh = true;
        else
          refresh = false;
        mnuEnt.setChecked(check, refresh);
      }
    }

    if (pulldownMenu != null && IsTopLevelMenu(pulldownMenu, entryName))
      Manager.writeToMessagePane(task, "Check/UnCheck of top level menu item is not allowed", false);

    return true;
  }

  public boolean MenuShowByName(Task task, String entryName, boolean show) throws Exception {
    boolean pulldownMenuModified = false;

    MgMenu pulldownMenu = GetPulldownMenu(task);
    ArrayList menuEntryList = GetMatchingMenuValues(task.ContextID(), entryName, pulldownMenu);

    if (menuEntryList != null) {
      // Iterate over all mn_entry nodes, and try to show/hide them based on given menu path.
      Iterator iMatchingEnt = menuEntryList.iterator();
      while (iMatchingEnt.hasNext()) {
        MenuValue menuValue = (MenuValue) iMatchingEnt.next();
        // do the actual show/hide
        MenuEntry mnuEnt = menuValue.InnerMenuEntry;

        if (menuValue.IsPulldown)
          pulldownMenuModified = true;
        mnuEnt.setVisible(show, false, menuValue.IsPulldown, task, null);
      }
    }

    if (show && pulldownMenuModified) {
      int ctlIdx = 0;
      Task mainProg = (Task) Manager.getMGDataTable().GetMainProgByCtlIdx(task.ContextID(), ctlIdx);
      ApplicationMenus menus = getApplicationMenus(mainProg);

      // find the form in which the pulldown is activated
      MgFormBase formOrg = task.getTopMostForm();
      MgFormBase form = formOrg.getTopMostFrameForm();
      if (form == null) // it is a main window
        form = formOrg;

      menus.refreshInternalEventMenus(form);
    }

    return true;
  }

  public boolean MenuEnableByName(Task task, String entryName, boolean enable) throws Exception {
    boolean refresh, internalEventMenuEnabled = false;

    MgMenu pulldownMenu = GetPulldownMenu(task);
    ArrayList menuEntryList = GetMatchingMenuValues(task.ContextID(), entryName, pulldownMenu);

    if (menuEntryList != null) {
      // Iterate over all mn_entry nodes, and try to enable/disable them based on given menu path.
      Iterator iMatchingEnt = menuEntryList.iterator();
      while (iMatchingEnt.hasNext()) {
        MenuValue menuValue = (MenuValue) iMatchingEnt.next();
        // do the actual enable/disable
        MenuEntry mnuEnt = menuValue.InnerMenuEntry;

        if (mnuEnt.menuType() == GuiMenuEntry.MenuType.INTERNAL_EVENT)
          internalEventMenuEnabled = true;

        if (menuValue.IsPulldown)
          refresh = true;
        else
          refresh = false;

        mnuEnt.setEnabled(enable, true, true, entryName, refresh);
      }
      if (internalEventMenuEnabled)
        Manager.writeToMessagePanebyMsgId(task, MsgInterface.MENU_STR_ERROR_ENABLE, false);

      return true;
    }

    return true;
  }

  public boolean SetMenuName(Task task, String entryName, String entryText) throws Exception {
    boolean isNameSet = false, refresh;

    MgMenu pulldownMenu = GetPulldownMenu(task);

    ArrayList menuEntryList = GetMatchingMenuValues(task.ContextID(), entryName, pulldownMenu);

    if (menuEntryList != null) {
      // Iterate over all mn_entry nodes, and try to set their text based on given menu path.
      Iterator iMatchingEnt = menuEntryList.iterator();
      while (iMatchingEnt.hasNext()) {
        Object item = iMatchingEnt.next();
        MenuValue menuValue = null;

        if (item instanceof MenuValue) {
          menuValue = (MenuValue) item;
        } else if (item instanceof ArrayList) {
          Iterator nestedIterator = ((ArrayList) item).iterator();
          if (nestedIterator != null) {
            while (nestedIterator.hasNext()) {
              Object nestedItem = nestedIterator.next();
              if (nestedItem instanceof MenuValue) {
                // set the previous match here; the last one is set below
                if (menuValue != null)
                  menuValue.InnerMenuEntry.setText(entryText, menuValue.IsPulldown);
                menuValue = (MenuValue) nestedItem;
              }
            }
          }
        } else {
          return false;
        }

        if (menuValue == null) {
          Logger.getInstance().writeDevToLog("This is an Error no menu value MenuManager:466");
        }

        // do the actual set into MenuEntry
        MenuEntry mnuEnt = menuValue.InnerMenuEntry;

        if (menuValue.IsPulldown)
          refresh = true;
        else
          refresh = false;
        mnuEnt.setText(entryText, refresh);
        isNameSet = true;
      }
      return isNameSet;
    }

    return isNameSet;
  }

  public int GetMenuIdx(Task mainProg, String entryName, boolean isPublic) {
    int index = 0;
    ApplicationMenus menus = getApplicationMenus(mainProg);
    if (menus != null)
      index = menus.menuIdxByName(entryName, isPublic);
    return index;
  }

  /**
   * Add a menu to the menu system, into a specific position (menuPath) in the given top-level menu (menuIdx) from the
   * given program (mainProg).
   * 
   * @param mainProg
   * @param task
   * @param menuIdx
   * @param menuPath
   * @return true if menu added successfully
   * @throws Exception
   */
  public boolean MenuAdd(Task mainProg, Task task, int menuIdx, String menuPath) throws Exception {
    Boolean success = false;
    ApplicationMenus menus = getApplicationMenus(mainProg);
    int i, index = menuIdx;
    MgMenu addMenu = (menus != null) ? menus.getMgMenu(index) : null;
    MgMenu pulldownMenu = GetPulldownMenu(task);
    MgFormBase topMostFrameForm;
    if (task.getForm() == null) {
      topMostFrameForm = null;
    } else {
      topMostFrameForm = task.getForm().getTopMostFrameForm();
    }
    if (addMenu == null) {
      return false;
    }

    if (pulldownMenu != null && topMostFrameForm != null && topMostFrameForm.getPulldownMenuNumber() > 0
        && index != topMostFrameForm.getPulldownMenuNumber()) {

      MgMenu clonedMenu = (MgMenu) addMenu.Clone();
      MgMenu root = topMostFrameForm.getPulldownMenu();

      boolean includeInMenu = topMostFrameForm.isUsedAsPulldownMenu(root);

      if (DotNetToJavaStringHelper.isNullOrEmpty(menuPath)) {
        // Easy case - no menu path was given. we need to check if PD menu is empty
        if (pulldownMenu.getInstantiatedMenu(topMostFrameForm, GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN) == null) {
          // Pulldown menu is empty, so we can use the top level call to show the menu.
          // We do not need to care about visible/invisible in this case, since we're replacing the top level menu.

          topMostFrameForm.setPulldownMenuNumber(index, true);
          success = true;
        } else {
          // Pulldown menu is not empty. So we will copy the cloned menu item by item to the end of the pulldown menu.
          if (!DotNetToJavaStringHelper.isNullOrEmpty(clonedMenu.getName())) {
            Iterator<MenuEntry> iAddMenu = clonedMenu.iterator();

            // Iterate over all sub menus, and add them to the pulldown menu.
            while (iAddMenu.hasNext()) {
              MenuEntry newMenuEntry = iAddMenu.next();

              root.addSubMenu(newMenuEntry);
              newMenuEntry.setParentRootMgMenu(root);
              newMenuEntry.setOrgIndex(-1);
              SetAddedMenuVisible(newMenuEntry, includeInMenu, task);
            }
            success = true;
          }
        }
      } else {
        // Locate the position given by the menu path.
        Integer idx = 0;

        if (menuPath.indexOf("\\\\") >= 0) {
          return false;
        }
        if (!DotNetToJavaStringHelper.isNullOrEmpty(clonedMenu.getName())) {
          Object menuPos = null;
          String s = DotNetToJavaStringHelper.trimEnd(menuPath, ' ');

          RefObject<Object> menuPosRef = new RefObject<Object>(menuPos);
          RefObject<Integer> idxRef = new RefObject<Integer>(idx);
          success = FindMenuPath(root, s, menuPosRef, idxRef);
          menuPos = menuPosRef.argvalue;
          idx = idxRef.argvalue;

          if (success) {
            i = 0;
            Iterator<MenuEntry> iAddMenu = clonedMenu.iterator();
            if (menuPos.getClass() != MgMenu.class) {
              while (iAddMenu.hasNext()) {
                MenuEntry newMenuEntry = iAddMenu.next();

                newMenuEntry.setParentRootMgMenu(((MenuEntry) menuPos).getParentMgMenu());
                newMenuEntry.ParentMenuEntry(((MenuEntry) menuPos).ParentMenuEntry());
                newMenuEntry.setOrgIndex(-1);
                ((MenuEntryMenu) menuPos).addSubMenu(newMenuEntry, idx + i);
                SetAddedMenuVisible(newMenuEntry, includeInMenu, task);
                i++;
              }
            } else {

              // Iterate over all sub menus, and add them to the pulldown menu.
              while (iAddMenu.hasNext()) {
                MenuEntry newMenuEntry = iAddMenu.next();

                root.addMenu(newMenuEntry, idx + i);
                newMenuEntry.setParentRootMgMenu(root);
                newMenuEntry.setOrgIndex(-1);
                SetAddedMenuVisible(newMenuEntry, includeInMenu, task);
                i++;
              }
            }
          }
        }
      }
    } else if (topMostFrameForm != null && topMostFrameForm.getPulldownMenuNumber() == 0) {
      topMostFrameForm.setPulldownMenuNumber(menuIdx, true);
      success = true;
    }
    if (success && menus != null) { // if null - it means there are no menus at all
      menus.refreshInternalEventMenus(topMostFrameForm);
    }
    return success;
  }

  private static void SetAddedMenuVisible(MenuEntry newMenuEntry, boolean includeInMenu, Task task) throws Exception {
    if (newMenuEntry.getVisible()) {
      // when setting, we need to make sure it was changed, so first unset
      newMenuEntry.setVisible(false, true, false, null);
      newMenuEntry.setVisible(true, false, includeInMenu, task, null);
    }
  }

  /*
   * This method scans the given root for the menu path given.
   */
  private static Boolean FindMenuPath(Object root, String menuPath, RefObject<Object> menuPos, RefObject<Integer> idx) {

    Boolean ret = false;
    String[] tokens;
    Boolean subMenu = false; // had the addition of sub item menus ".....\\"

    Boolean found = false;
    Object father = null;
    MenuEntry menuEntry = null;
    int mnuPos = 0;

    if (menuPath.endsWith("\\")) // in our delimiter we need to use double backslash
    {
      subMenu = true;
    }

    tokens = menuPath.split("\\\\"); // delimiter should be regular expression

    int length = tokens.length;
    /* if we done find any item we just want to return fault */
    for (int i = 0; i < length; i++) {
      String token = tokens[i];
      if (DotNetToJavaStringHelper.isNullOrEmpty(token)) {
        break;
      }

      mnuPos = 0;
      found = false;
      Iterator iMenuEntry; // Iterator for MenuEntries
      if (root.getClass() == MgMenu.class) {
        // root is a mgMenu object
        iMenuEntry = ((MgMenu) root).iterator();
      } else if (root.getClass() == MenuEntryMenu.class) {
        // root is a MenuEntryMenu object
        iMenuEntry = ((MenuEntryMenu) root).iterator();
      } else {
        break;
      }

      while (iMenuEntry.hasNext()) {
        menuEntry = (MenuEntry) iMenuEntry.next();
        if (menuEntry.getName() == null) {
          found = false;
          mnuPos++;
          continue;
        }
        if (!menuEntry.getName().equals(token)) {
          mnuPos++;
          continue;
        }

        found = true;
        father = root; // assign to be a Pointer
        root = menuEntry;
        break; // We Found the Menu entry We're looking for..
      }
      if (found == false) {
        root = father; // assign to be a Pointer
        break;
      }
    }

    if (found) // If we have found the item. "the item could be a menu or PROGRAM/OSC item"
    {
      if (menuEntry.menuType() == GuiMenuEntry.MenuType.MENU) {
        if (subMenu) {
          idx.argvalue = 0;
          menuPos.argvalue = root;
        } else {
          idx.argvalue = mnuPos + 1;
          menuPos.argvalue = father;
        }
        ret = true;
      } else {
        if (!subMenu) {
          idx.argvalue = mnuPos + 1;
          menuPos.argvalue = father;
          ret = true;
        }
      }
    }
    return ret;
  }

  public String GetMenuPath(Task mainProg, Task task) throws Exception {
    String tmpMenuPath = "";
    String MenuPath = "";
    ApplicationMenus menus = getApplicationMenus(mainProg);
    int menuUid = task.getMenuUid();
    if (menuUid == 0 && task.getForm() != null && task.getForm().getTopMostFrameForm() != null) { // fall back to the last menu clicked in the frame form
      menuUid = task.getForm().getTopMostFrameForm().LastClickedMenuUid;
    }
    if (menus != null && menuUid != 0) {

      MenuEntry menuEntry = menus.menuByUid(menuUid);
      if (menuEntry != null) {
        tmpMenuPath = BuildProgramMenuPath(menuEntry);
        // Exclude the last ";" char
        MenuPath = tmpMenuPath.substring(0, tmpMenuPath.length() - 1);
      }
    }
    return MenuPath;
  }

  // Builds the path of the entry from its ancestors' texts, each followed by ";"
  private static String BuildProgramMenuPath(Object menuEntry) {
    String menuPath = "";
    if (menuEntry != null) {
      MenuEntry mnuEntry = (MenuEntry) menuEntry;
      MenuEntry parent = (MenuEntry) mnuEntry.ParentMenuEntry();
      if (parent != null) {
        menuPath = BuildProgramMenuPath(parent);
      }
      menuPath = menuPath + mnuEntry.TextMLS();
      menuPath = menuPath + ";";
    }

    return menuPath;
  }

  public boolean MenuRemove(Task mainProg, Task task, int menuIdx, String menuPath) throws Exception {
    boolean success;
    ApplicationMenus menus = getApplicationMenus(mainProg);
    int index = menuIdx;
    MgMenu delMenu = (menus != null) ? menus.getMgMenu(index) : null;
    MgFormBase topMostFrameForm;
    if (task.getForm() == null) {
      topMostFrameForm = null;
    } else {
      topMostFrameForm = task.getForm().getTopMostFrameForm();
    }
    Integer idx;
    MgMenu pulldownMenu = GetPulldownMenu(task);

    if (delMenu == null || pulldownMenu == null)
      return false;

    if (DotNetToJavaStringHelper.isNullOrEmpty(menuPath)) {
      success = true;
      // The removed menu is the pulldown menu itself: clear it, then restore its number without refreshing.
      if (delMenu == pulldownMenu) {
        if (topMostFrameForm != null) {
          int saveMenuIdx = topMostFrameForm.getPulldownMenuNumber();
          topMostFrameForm.setPulldownMenuNumber(0, true);
          topMostFrameForm.setPulldownMenuNumber(saveMenuIdx, false);
        }
      } else {
        SearchAndRemoveMenuEntries(0, delMenu, pulldownMenu, topMostFrameForm);
      }
    } else {
      if (menuPath.indexOf("\\\\") >= 0) {
        return false;
      }
      idx = 0;
      Object menuPos = null;
      String s = DotNetToJavaStringHelper.trimEnd(menuPath, ' ');

      RefObject<Object> menuPosRef = new RefObject<Object>(menuPos);
      RefObject<Integer> idxRef = new RefObject<Integer>(idx);
      success = FindMenuPath(pulldownMenu, s, menuPosRef, idxRef);
      menuPos = menuPosRef.argvalue;
      idx = idxRef.argvalue;

      if (success) {
        SearchAndRemoveMenuEntries(idx, delMenu, menuPos, topMostFrameForm);
      }
    }

    // refresh internal events menus (event id previous/next)
    if (success && pulldownMenu != null) {
      pulldownMenu.refreshInternalEventMenus(topMostFrameForm);
    }

    return success;
  }

  public boolean MenuReset(Task mainProg) {
    return false;
  }

  private ArrayList GetMatchingMenuValues(long contextID, String entryName, MgMenu currentPulldownMenu) {
    entryName = entryName.trim();

    ArrayList menuEntryList = new ArrayList();

    int ctlIdx = 0;
    Task mainProg = (Task) Manager.getMGDataTable().GetMainProgByCtlIdx(contextID, ctlIdx);

    while (mainProg != null) {
      ApplicationMenus menus = getApplicationMenus(mainProg);
      if (menus != null) {
        ArrayList tempMenuEntryList = menus.GetMatchingMenuValues(entryName, currentPulldownMenu);
        if (tempMenuEntryList != null)
          menuEntryList.addAll(tempMenuEntryList);
      }
      ctlIdx++;
      mainProg = (Task) Manager.getMGDataTable().GetMainProgByCtlIdx(contextID, ctlIdx);
    }

    return menuEntryList;
  }

  private boolean IsTopLevelMenu(MgMenu mgMenu, String entryName) {
    boolean found = false;

    Iterator<MenuEntry> iMenuEntry = mgMenu.iterator();
    while (!found && iMenuEntry.hasNext()) {
      MenuEntry menuEntry = iMenuEntry.next();
      String menuName = menuEntry.getName();
      if ((menuName != null) && (DotNetToJavaStringHelper.CompareOrdinal(menuName, entryName) == 0))
        found = true;
    }

    return found;
  }

  private MgMenu GetPulldownMenu(Task task) throws Exception {
    MgMenu pulldownMenu = null;

    // find the form holding the pulldown menu
    MgFormBase formOrg = task.getTopMostForm();
    MgFormBase form;
    if (formOrg != null)
      form = formOrg.getTopMostFrameForm();
    else
      form = null;
    if (form == null) // it is a main window
      form = formOrg;

    if (form != null)
      pulldownMenu = form.getPulldownMenu();

    return pulldownMenu;
  }

  private void RemoveAt(int idx, Object mgMenu, MgFormBase form) {
    if (mgMenu.getClass() == MgMenu.class) {
      // mgMenu is MgMenu object
      ((MgMenu) mgMenu).removeAt(idx, form);
    } else {
      // mgMenu is MenuEntryMenu object
      ((MenuEntryMenu) mgMenu).removeAt(idx, form);
    }

  }

  private void SearchAndRemoveMenuEntries(int idx, MgMenu delMenu, Object menuPos, MgFormBase form) {

    Iterator iDelMenuEntry = delMenu.iterator();
    while (iDelMenuEntry.hasNext()) {
      MenuEntry delMenuEntry = (MenuEntry) iDelMenuEntry.next();
      String delMenuName = delMenuEntry.TextMLS();
      Iterator iMenuEntry;
      if (menuPos instanceof MgMenu) {
        // menuPos is MgMenu object - so get iterator from it
        iMenuEntry = ((MgMenu) menuPos).iterator();
      } else {
        // menuPos is MenuEntryMenu object - so get iterator from it
        iMenuEntry = ((MenuEntryMenu) menuPos).iterator();
      }
      SearchAndRemoveMenuEntry(idx, iMenuEntry, delMenuName, menuPos, form);
    }
  }

  private boolean SearchAndRemoveMenuEntry(int idx, Iterator iMenuEntry, String delMenuName, Object menuPos,
      MgFormBase form) {
    boolean removed = false;
    // skip indexes in arr
    for (int i = 0; i < idx; i++)
      iMenuEntry.next();

    int menuEntryIdx = idx;
    // try remove item with the same text from the seperated sub items list
    while (!removed && iMenuEntry.hasNext()) {
      MenuEntry menuEntry = (MenuEntry) iMenuEntry.next();
      String menuName = menuEntry.TextMLS();
      if ((menuName != null) && (DotNetToJavaStringHelper.CompareOrdinal(menuName, delMenuName) == 0)) {
        RemoveAt(menuEntryIdx, menuPos, form);
        removed = true;
      } else
        menuEntryIdx++;
    }
    return removed;
  }

  public TaskDefinitionId taskCalledByMenu(int menuId, Task mainProg) {
    ApplicationMenus applicationMenus = getApplicationMenus(mainProg);
    MenuEntryProgram menuEntry = (MenuEntryProgram) applicationMenus.menuByUid(menuId);
    TaskDefinitionId taskDefinitionId = new TaskDefinitionId(menuEntry.CtlIndex, menuEntry.ProgramIsn, 0, true);
    return taskDefinitionId;
  }
}

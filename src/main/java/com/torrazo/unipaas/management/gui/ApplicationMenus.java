/*
 * Holds the application's top-level menus parsed from XML bytes and answers lookups over them. The
 * constructor hands the bytes to a SAX parser whose handler appends each parsed menu to the shared
 * menus list. Menus are addressed by a 1-based index. Name and uid searches walk each menu's
 * entries depth-first, descending into entries of type MENU. The remaining methods forward
 * rebuild, disposal and refresh calls to every menu in list order.
 */
package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.util.MgSAXParser;

import java.util.ArrayList;
import java.util.Iterator;

/// 
/// ApplicationMenus Handles all application Menus
/// 
public class ApplicationMenus {
	public int				systemContextMenu;
	public ArrayList<MgMenu>	menus;

	public ApplicationMenus(byte[] menusData) {
		menus = new ArrayList<MgMenu>();
		// Null or empty data leaves the list empty instead of failing, so getMgMenu then returns
		// null for every index.
		if (menusData != null && menusData.length > 0) {
			try {
				ApplicationMenusSaxHandler handler = new ApplicationMenusSaxHandler(menus);
				MgSAXParser mgSAXParser = new MgSAXParser(handler);
				mgSAXParser.parse(menusData);
			} catch (Exception ex) {
				// The exception is logged and not rethrown, so menus the handler added before the
				// failure stay in the list.
				Events.writeExceptionToLog(ex.getMessage() + ":" + ex.toString());
			}
		}
	}

	public MgMenu getMgMenu(int menuIndex) {

		MgMenu mgMenu = null;

		// Indexes are 1-based: with 3 menus, index 3 maps to menus.get(2), while 0 or 4 give null.
		if (menuIndex > 0 && menus.size() >= menuIndex) 
			mgMenu = menus.get(menuIndex - 1);

		return mgMenu;
	}

	public void createMenu(int menuIndex, MgFormBase form, GuiEnums.MenuStyle menuStyle) throws Exception {
		// An out-of-range index makes getMgMenu return null, so this call then throws
		// NullPointerException.
		getMgMenu(menuIndex).createMenu(form, menuStyle);
	}

	public void setSystemContextMenu(int val) {
		systemContextMenu = val;
	}

	public int getSystemContextMenu() {
		return systemContextMenu;
	}

	public Iterator<MgMenu> iterator() {
		return menus.iterator();
	}

	/**
	 * Collects a MenuValue for every entry, at any depth, whose name equals entryName by ordinal
	 * comparison. Each MenuValue records whether its menu is pulldownMenu, compared by reference.
	 */
	public ArrayList GetMatchingMenuValues(String entryName, MgMenu pulldownMenu) {
		MgMenu mgmenu;
		boolean isPulldown;
		ArrayList matchingMnuEntries;
		Iterator<MenuEntry> iMenuEntry;

		matchingMnuEntries = new ArrayList();
		for (Iterator<MgMenu> iMgMenu = menus.iterator(); iMgMenu.hasNext();) {
			mgmenu = iMgMenu.next();
			isPulldown = mgmenu == pulldownMenu;
			iMenuEntry = mgmenu.iterator();
			BuildMatchingMenuValues(entryName, iMenuEntry, isPulldown, matchingMnuEntries);

		}
		matchingMnuEntries.trimToSize();
		return matchingMnuEntries;
	}

	// / Get top level menu index according to its name
	// / Used in runtime to get menu index according to its name
	// / If it find more than 1 menu with same name return the first one
	public int menuIdxByName(String menuName, boolean isPublic) {
		int index = 1; // menu indexes are 1-based
		int menuIdx = 0;

		// Only non-public lookups search; with isPublic true the result stays 0, the value
		// returned when nothing matches.
		if (isPublic == false) {
			for (Iterator<MgMenu> iMgMenu = menus.iterator(); iMgMenu.hasNext();) {
				MgMenu mgmenu = iMgMenu.next();
				String mnuName = mgmenu.getName();
				if (mnuName != null && DotNetToJavaStringHelper.CompareOrdinal(mnuName, menuName) == 0) {
					// For example, if the second menu in the list is the first one with this name,
					// the result is 2.
					menuIdx = index;
					break;
				}
				index++;
			}
		}
		return menuIdx;
	}

	/**
	 * Depth-first search over all menus in order. Each entry is tested before its children, and
	 * the first entry with the uid is returned, or null if none has it.
	 */
	public MenuEntry menuByUid(int menuUid) {
		MgMenu mgmenu;
		MenuEntry menuEntry;
		MenuEntry menuEntryByUid = null;

		for (Iterator<MgMenu> iMgMenu = menus.iterator(); iMgMenu.hasNext();) {
			mgmenu = iMgMenu.next();
			for (Iterator<MenuEntry> iMenuEntry = mgmenu.iterator(); iMenuEntry.hasNext();) {
				menuEntry = iMenuEntry.next();
				if (menuEntry.menuUid() == menuUid) {
					menuEntryByUid = menuEntry;
					return menuEntryByUid;
				} else if (menuEntry.menuType().getValue() == GuiMenuEntry.MenuType.MENU.getValue()) {
					menuEntryByUid = getMenuEntryByUid(menuEntry, menuUid);
					// The recursion returns null when nothing below matches, so this check only
					// stops the search on a real hit; otherwise the loop moves on to the next
					// entry.
					if (menuEntryByUid != null && menuEntryByUid.menuUid() == menuUid) 
						return menuEntryByUid;
				}
			}
		}
		return menuEntryByUid;
	}

	private MenuEntry getMenuEntryByUid(MenuEntry menuEntry, int menuUid) {
		MenuEntry menuEntryByUid = null;
		MenuEntry menuEntryMenu = null;
		MenuEntry menuEntryNext = null;

		if (menuEntry.menuType().getValue() == GuiMenuEntry.MenuType.MENU.getValue()) {
			menuEntryMenu = menuEntry;
			for (Iterator iMenuEntryMenu = ((MenuEntryMenu)menuEntryMenu).iterator(); iMenuEntryMenu.hasNext();) {
				menuEntryNext = (MenuEntry)iMenuEntryMenu.next();
				if (menuEntryNext.menuUid() == menuUid) {
					menuEntryByUid = menuEntryNext;
					return menuEntryByUid;
				} else if (menuEntryNext.menuType().getValue() == GuiMenuEntry.MenuType.MENU.getValue()) {
					menuEntryByUid = getMenuEntryByUid(menuEntryNext, menuUid);
					if (menuEntryByUid != null && menuEntryByUid.menuUid() == menuUid) 
						return menuEntryByUid;
				}			
			}			
		}
		return menuEntryByUid;
	}
	
	/**
	 * Each entry is tested before its children are visited, so a matching MENU entry is added
	 * ahead of any matching entries inside it.
	 */
	private void BuildMatchingMenuValues(String entryName, Iterator iInnerMnt, boolean isPulldown, ArrayList matchingMnuEntries) {
		MenuEntry innerMnt;
		MenuEntryMenu menuEntMenu;

		while (iInnerMnt.hasNext()) {
			innerMnt = (MenuEntry) iInnerMnt.next();

			String mntName = innerMnt.getName();
			if (mntName != null && DotNetToJavaStringHelper.CompareOrdinal(mntName, entryName) == 0)
				AddMenuValue(matchingMnuEntries, isPulldown, innerMnt);

			if (innerMnt.menuType().getValue() == GuiMenuEntry.MenuType.MENU.getValue()) {
				menuEntMenu = (MenuEntryMenu) innerMnt;
				Iterator iMenuEntry = menuEntMenu.iterator();
				BuildMatchingMenuValues(entryName, iMenuEntry, isPulldown, matchingMnuEntries);
			}
		}
	}

	private void AddMenuValue(ArrayList<MenuValue> matchingMnuEntries, boolean isPulldown, MenuEntry innerMenuEntry) {
		MenuValue menuValue;

		menuValue = new MenuValue();
		menuValue.IsPulldown = isPulldown;
		menuValue.InnerMenuEntry = innerMenuEntry;
		matchingMnuEntries.add(menuValue);
	}

	public void destroyAndRebuild() throws Exception {
		for (int i = 0; i < menus.size(); ++i) {
			MgMenu menu;
			menu = menus.get(i);

			menu.destroyAndRebuild();
		}

	}

	public void disposeFormContexts(MgFormBase form) {
		for (int i = 0; i < menus.size(); ++i) {
			MgMenu menu;
			menu = menus.get(i);

			menu.disposeFormContexts(form);
		}
	}

	public void refreshInternalEventMenus(MgFormBase form) throws Exception {
		for (int i = 0; i < menus.size(); ++i) {
			MgMenu menu;
			menu = menus.get(i);

			menu.refreshInternalEventMenus(form);
		}
	}

	public void refreshMenuesTextMls() {
		MgMenu mgmenu;
		MenuEntry menuEntry;
		for (Iterator<MgMenu> iMgMenu = menus.iterator(); iMgMenu.hasNext();) {
			mgmenu = iMgMenu.next();
			for (Iterator<MenuEntry> iMenuEntry = mgmenu.iterator(); iMenuEntry.hasNext();) {
				menuEntry = iMenuEntry.next();
				refreshRecursiveMenuesEntryMls(menuEntry);
			}
		}
	}

	/**
	 * Refreshes the entry's text first, then recurses into the children of MENU entries, so every
	 * level of the tree is refreshed.
	 */
	public void refreshRecursiveMenuesEntryMls(MenuEntry menuEntry) {
		MenuEntry menuEntryNext;
		MenuEntryMenu menuEntryMenu;

		menuEntry.refreshText();
		if (menuEntry.menuType().getValue() == GuiMenuEntry.MenuType.MENU.getValue()) {
			menuEntryMenu = (MenuEntryMenu) menuEntry;
			for (Iterator<MenuEntry> iMenuEntryMenu = menuEntryMenu.iterator(); iMenuEntryMenu.hasNext();) {
				menuEntryNext = iMenuEntryMenu.next();
				refreshRecursiveMenuesEntryMls(menuEntryNext);
			}
		}
	}
}

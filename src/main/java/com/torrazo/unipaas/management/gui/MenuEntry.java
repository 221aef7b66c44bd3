package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.low.MenuReference;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Misc;

import java.util.Collection;
import java.util.Iterator;

public class MenuEntry extends GuiMenuEntry implements Cloneable
{
	private int _index;
	private String _name; // menu name

	private MgMenu _parentMgMenu;
	private int _orgIndex;

	public MenuEntry(MenuType type, MgMenu mgMenu)
	{
		setType(type);
		setParentMgMenu(mgMenu);
		_orgIndex = -1;
	}

	public Object Clone() throws Exception
	{
		MenuEntry menuentry;
		try
		{
			menuentry = (MenuEntry)clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			throw new Exception(e.getCause());
		}
		menuentry.init();
		return menuentry;
	}

	// the first index that is set is also kept as the original index
	public void setIndex(int Idx)
	{
		_index = Idx;
		if (_orgIndex == -1)
			setOrgIndex(Idx);
	}

	public void setOrgIndex(int Idx)
	{
		_orgIndex = Idx;
	}

	public int getOrgIndex()
	{
		return _orgIndex;
	}

	public int getIndex()
	{
		return _index;
	}

	public void setName(String menuName)
	{
		_name = menuName;
	}

	public String getName()
	{
		return _name;
	}

	public void setText(String menuText, boolean refresh)
	{
		_text = menuText;
		if (refresh)
		{
			TextMLS(Events.Translate(_text));
			Collection mnuRefs = getInstantiatedMenus(false);
			addAllItemRefsToCmdQueue(mnuRefs, GuiEnums.CommandType.PROP_SET_TEXT, TextMLS());
		}
	}

	public void refreshText()
	{
		if (_text != null)
		{
			String newTextMls = Events.Translate(_text);
			if (!newTextMls.equals(TextMLS()))
			{
				TextMLS(newTextMls);
				Collection mnuRefs = getInstantiatedMenus(false);
				if (mnuRefs.size() > 0)
					addAllItemRefsToCmdQueue(mnuRefs, GuiEnums.CommandType.PROP_SET_TEXT, TextMLS());
			}
		}
	}

	public void setParentMgMenu(MgMenu mgMenu)
	{
		_parentMgMenu = mgMenu;
	}

	public void setParentRootMgMenu(MgMenu mgMenu)
	{
		setParentMgMenu(mgMenu);
		if (this instanceof MenuEntryMenu)
		{
			for (int i = 0; i < ((MenuEntryMenu) this).subMenus.size(); i++)
			{
				((MenuEntryMenu) this).subMenus.get(i).setParentRootMgMenu(mgMenu);
				((MenuEntryMenu) this).subMenus.get(i).ParentMenuEntry(this);
			}
		}
	}

	public void setData(MenuType type, String menuName, String menuText, MgMenu mgMenu)
	{
		setType(type);
		setName(menuName);
		setText(menuText, true);
		setParentMgMenu(mgMenu);
	}

	public void setChecked(boolean value, boolean refresh)
	{
		_menuState.Checked(value);

		if (refresh)
		{
			Collection mnuRefs = getInstantiatedMenus(true);
			addAllRefsToCmdQueue(mnuRefs, GuiEnums.CommandType.PROP_SET_CHECKED, value);
		}
	}

	/**
	 * set the visibility of a specified menu/menuitem/separator
	 * 
	 * @param visible
	 *            the real state of the menu according to the property's state
	 * @param setPropOnly
	 *            indicates if the swt control should be created
	 * @param pullDownMenu
	 *            should create pulldown menu 
	 * @param topMostTask
	 *            used to locate the parent form of the menu tree only when
	 *            <pulldownMenu> is true and <setPropOnly> is false
	 * @throws Exception 
	 */
	public void setVisible(boolean visible, boolean setPropOnly, boolean pullDownMenu,
			Task topMostTask) throws Exception
	{
		setVisible(visible, setPropOnly, pullDownMenu, topMostTask, null);
	}

	public void setVisible(boolean visible, boolean setPropOnly, boolean pullDownMenu,
			Task topMostTask, MgFormBase sendForm) throws Exception
	{
		boolean prevState = _menuState.Visible();
		_menuState.Visible(visible);
		if (pullDownMenu && !setPropOnly)
		{
			// find the top most task

			// use current event's task in case topMostTask is null or set only
			// for global entry point
			if (topMostTask == null || topMostTask.isMainProg())
			{
				Task eventTask = (Task) Events.getCurrTask();
				if (eventTask != null)
					topMostTask = eventTask;
			}

			MgFormBase form;
			if (sendForm == null)
			{
				// find the top most form ("pulldown form")
				MgFormBase formOrg = topMostTask.getTopMostForm();
				// return topmost of the controlling forms(only frame)
				form = topMostTask.getTopMostForm().getTopMostFrameForm();
				if (form == null)
					form = formOrg;

			}
			else
			{
				form = sendForm;
			}

			if (!prevState && visible)
			{
				resetIndexes();

				if (ParentMenuEntry() != null)
				{
					// recreate all tree under this
					if (pullDownMenu)
					{
						MenuReference menuReference = ParentMenuEntry()
								.getInstantiatedMenu(form, GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);
						createMenuEntryObject(menuReference, GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN, form,
								true);
					}
				}
				else
				// ParentMenuEntry() == null
				{
					// recreate all tree under the form
					if (pullDownMenu)
						createMenuEntryObject(_parentMgMenu, GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN, form, true);
				}

			}
			else if (prevState && !visible)
			{
				/*
				 * remove only the current entry
				 */
				resetIndexes();
				if (pullDownMenu)
					deleteMenuEntryObject(form, GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);
			}
		}
	}

	/**
	 * Reset all the indexes for this root menu. Only the task that owns the
	 * menu should call this method
	 * 
	 */
	private void resetIndexes()
	{
		if (ParentMenuEntry() != null && ParentMenuEntry().menuType() == MenuType.MENU)
		{
			((MenuEntryMenu) ParentMenuEntry()).setIndexes(false);
		}
		else
		{
			_parentMgMenu.setIndexes(false);
		}
	}

	/**
	 * set the enabling of a specified menu/menuitem/separator
	 * 
	 * @param enabled
	 *            the real state of the menu according to the property's state
	 * @param checkValidation
	 *            indicates wether to perform further checking
	 * @param checkEnableSystemAction
	 *            whether to skip all InternalEvents outside 219..238
	 */
	public void setEnabled(boolean enabled, boolean checkValidation,
			boolean checkEnableSystemAction)
	{
		setEnabled(enabled, checkValidation, checkEnableSystemAction, null, true);
	}

	public void setEnabled(boolean enabled, boolean checkValidation,
			boolean checkEnableSystemAction, String checkForName, boolean refresh)
	{
		setEnabled(enabled, checkValidation, checkEnableSystemAction, checkForName, false,
				refresh);
	}

	public void setEnabled(boolean enabled, boolean checkValidation,
			boolean checkEnableSystemAction,
			String checkForName, 
			boolean IsChildOfCheckForName, 
			boolean refresh)
	{
		if (checkValidation)
		{
			// Enabling all submenus too:
			if (menuType() == MenuType.MENU)
			{
				boolean NewIsChildOfCheckForName;
				if (IsChildOfCheckForName
						|| (checkForName == null || (_name != null && _name.compareTo(checkForName) == 0)))
					NewIsChildOfCheckForName = true;
				else
					NewIsChildOfCheckForName = false;
				
				for (int i = 0; i < ((MenuEntryMenu) this).subMenus.size(); i++)
				{
					MenuEntry subMenuEntry = ((MenuEntryMenu) this).subMenus.get(i);
					subMenuEntry.setEnabled(enabled, checkValidation, checkEnableSystemAction, checkForName, NewIsChildOfCheckForName, refresh);
				}
			}

			// Only InternalEvents>=219 and <=238 are handled, all others are skipped
			if (checkEnableSystemAction && this instanceof MenuEntryEvent)
			{
				MenuEntryEvent menuEntryEvent = (MenuEntryEvent) this;
				if (menuEntryEvent.menuType() == MenuType.INTERNAL_EVENT)
				{
					if (menuEntryEvent.InternalEvent() < InternalInterface.MG_ACT_USER_ACTION_1
							|| menuEntryEvent.InternalEvent() > InternalInterface.MG_ACT_USER_ACTION_20)
					{
						return;
					}
				}
			}

			// checkings for programs and events
			if (menuType() == GuiMenuEntry.MenuType.PROGRAM)
			{
				MenuEntryProgram mp = (MenuEntryProgram) this;
				if (mp.Idx <= 0)
					enabled = false;
			}
			else if (menuType() == GuiMenuEntry.MenuType.INTERNAL_EVENT)
			{
				MenuEntryEvent me = (MenuEntryEvent) this;
				if (me.InternalEvent() == 0)
					enabled = false;
			}
			else if (menuType() == GuiMenuEntry.MenuType.USER_EVENT)
			{
				MenuEntryEvent me = (MenuEntryEvent) this;
				if (me.UserEvtIdx == 0)
					enabled = false;
			}
		}

		// set property in the model
		// Note: If this is a child menu/item of a disabled menu, then do NOT
		// set the property in the model but DO disable the Gui menu/item.
		boolean activateEanble;
		if (menuType() == MenuType.MENU || checkForName == null
				|| (_name != null && _name.compareTo(checkForName) == 0))
			activateEanble = true;
		else
			activateEanble = false;

		if (IsChildOfCheckForName)
		{
			if (refresh)
			{
				Collection mnuRefs = getInstantiatedMenus(null, true, true, true);
				boolean z;
				if (enabled && !_menuState.Enabled())
				{
					// In this case, one of the parents is disabled.
					// So set enable to false
					z = false;
				}
				else
					z = enabled;
				addAllRefsToCmdQueue(mnuRefs, GuiEnums.CommandType.PROP_SET_ENABLE, z);
			}
		} 
		else if (activateEanble)
		{
			_menuState.Enabled(enabled);
			if (refresh)
			{
				Collection mnuRefs = getInstantiatedMenus(true);
				addAllRefsToCmdQueue(mnuRefs, GuiEnums.CommandType.PROP_SET_ENABLE, enabled);
			}
		}

	}

	private void addAllRefsToCmdQueue(Collection mnuRefs, GuiEnums.CommandType cmdType, Object val)
	{
		if (mnuRefs != null)
		{
			Iterator<MenuReference> imnuref = mnuRefs.iterator();
			while (imnuref.hasNext())
			{
				MenuReference mnuRef = imnuref.next();
				Commands.addAsync(cmdType, mnuRef, this, val);
				Commands.beginInvoke();

			}
		}
	}

	protected void createEnableCmd(MgFormBase form, GuiEnums.MenuStyle menuStyle, boolean enable)
	{
	}

	private void addAllItemRefsToCmdQueue(Collection mnuRefs, GuiEnums.CommandType cmdType, Object val)
	{
		if (mnuRefs != null)
		{
			Iterator<MenuReference> imnuref = mnuRefs.iterator();
			while (imnuref.hasNext())
			{
				MenuReference mnuRef = imnuref.next();
				if (mnuRef != null)
				{
					Commands.addAsync(cmdType, mnuRef, this, val);
					Commands.beginInvoke();
				}
				else
				{
					assert(false);
				}
			}
		}
	}

	/**
	 * create SWT menuitem/menu object for this entry and all its children.
	 * 
	 * @param parentMenuObject
	 * @param menuStyle
	 * @param form
	 * @param callFromMenuShowFunction
	 *            passed on to the toolbar index calculation
	 */
	public void createMenuEntryObject(Object parentMenuObject, GuiEnums.MenuStyle menuStyle,
			MgFormBase form, boolean callFromMenuShowFunction) throws Exception
	{
		boolean hasTool = false;
		if (getVisible())
		{

			// do something only in case the mgmenu
			// has a printable control in it
			if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_CONTEXT || form.ShouldShowPullDownMenu()
					|| form.ShouldCreateToolbar())
			{
				GuiEnums.MenuStyle createMenuStyle = menuStyle;
				boolean createSWTmenu;
				if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN
						&& !form.ShouldShowPullDownMenu()) // pulldown requested on a form
															// without pulldown menu
				{
					createMenuStyle = GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR;
					createSWTmenu = false;
				}
				else if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_CONTEXT
						|| (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN && form
								.ShouldShowPullDownMenu()))
				{
					createSWTmenu = true;
				}
				else
				{
					createSWTmenu = false;
				}
				MenuReference menuReference = setMenuIsInstantiated(form, createMenuStyle);

				if (!DotNetToJavaStringHelper.isNullOrEmpty(ImageFile()) && !ImageFile().startsWith("@") && Misc.isWebURL(ImageFile(), Manager.getEnvironment().getForwardSlash()))
				{
					ImageFile(Events.GetLocalFileName(ImageFile(), form.getTask()));
				}

				if (menuType() != MenuType.SEPARATOR
						&& menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN
						&& form.ShouldCreateToolbar()) // only if called with
														// PULLDOWN
														// parameter, as a
														// by-product
														// attempt to build the
														// toolbar
				{
					hasTool = createMenuEntryTool(form, callFromMenuShowFunction);
				}

				if (this instanceof MenuEntryMenu)
				{
					for (int i = 0; i < ((MenuEntryMenu) this).subMenus.size(); i++)
					{
						((MenuEntryMenu) this).subMenus.get(i).createMenuEntryObject(
								menuReference, menuStyle, form, callFromMenuShowFunction);
					}
				}

				if (this instanceof MenuEntryEvent)
				{
					if (createSWTmenu)
						_parentMgMenu.addEntryToInternalEventsOnMenus((MenuEntryEvent) this);
					if (hasTool)
						_parentMgMenu.addEntryToInternalEventsOnToolBar((MenuEntryEvent) this);
				}

				if (AccessKey != null)
				{
					// register the entry for access key handling
					_parentMgMenu.addEntryToMenuEntriesWithAccessKey(this);

				}
			}
		}
	}

	public void deleteMenuEntryObject(MgFormBase form, GuiEnums.MenuStyle menuStyle)
	{
		if (this instanceof MenuEntryMenu)
		{
			for (int i = 0; i < ((MenuEntryMenu) this).subMenus.size(); i++)
			{
				MenuEntry subMenuEntry = ((MenuEntryMenu) this).subMenus.get(i);
				subMenuEntry.deleteMenuEntryObject(form, menuStyle);
			}
		}
		deleteMenuEntryObjectItem(form, menuStyle);
		if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN && form.ShouldCreateToolbar())
			deleteMenuEntryTool(form, true, false);
	}

	public void deleteMenuEntryObjectItem(MgFormBase form, GuiEnums.MenuStyle menuStyle)
	{
	}

	/**
	 * Counts the visible tools of the given tool group in the form's pulldown
	 * menu that come before forMenuEntry.
	 * 
	 * @param form
	 * @param toolGroup
	 * @param forMenuEntry
	 * @return number of tools of the group preceding forMenuEntry
	 */
	private int calcToolbarIndex(MgFormBase form, int toolGroup, MenuEntry forMenuEntry)
	{

		int count = 0;
		MgMenu mgMenu = form.getMgMenu(GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);
		boolean found = false;
		Iterator<MenuEntry> iMenuEntry = mgMenu.iterator();
		while (iMenuEntry.hasNext())
		{
			MenuEntry menuEntry = iMenuEntry.next();
			RefObject<Boolean> refFound = new RefObject<Boolean>(found);
			count = count
					+ menuEntry.getGroupCount(form, toolGroup, forMenuEntry, refFound);
			found = refFound.argvalue;

			if (found)
			{
				break;
			}
		}

		return count;
	}

	private int getGroupCount(MgFormBase form, int toolGroup, MenuEntry forMenuEntry,
			RefObject<Boolean> reffound)
	{
		int count = 0;
		boolean found = reffound.argvalue;
		if (this == forMenuEntry)
		{
			reffound.argvalue = true;
		}
		else if (this instanceof MenuEntryMenu)
		{
			MenuEntryMenu menuEntryMenu = (MenuEntryMenu) this;
			for (int i = 0; i < menuEntryMenu.subMenus.size(); i++)
			{
				MenuEntry subMenuEntry = menuEntryMenu.subMenus.get(i);
				count += subMenuEntry.getGroupCount(form, toolGroup, forMenuEntry, reffound);
				if (reffound.argvalue)
				{
					break;
				}
			}
		}
		else if (inSameToolGroup(toolGroup))
		{
			// toolbar toolItem is created only for menu entries that are not
			// separators
			if (this.ParentMenuEntry() != forMenuEntry.ParentMenuEntry()
					|| this.getOrgIndex() < forMenuEntry.getOrgIndex())
				count++;
			else
			{

				assert(false);
			}
		}
		return count;
	}

	private boolean inSameToolGroup(int toolGroup)
	{
		return ImageGroup() == toolGroup && toolIsDefined() && getVisible();
	}

	public boolean createMenuEntryTool(MgFormBase form, boolean calcToolbarIndexParam)
	{
		boolean hasTool = false;

		if (toolIsDefined() || menuType() == MenuType.SEPARATOR)
		{
			setMenuIsInstantiated(form, GuiEnums.MenuStyle.MENU_STYLE_TOOLBAR);

			_parentMgMenu.getToolbar(form);

			// Check if a starting separator should be added for the group
			// of the menu
			boolean createSepAtTheEnd = _parentMgMenu.checkStartSepForGroup(form, ImageGroup(),
					menuType());

			int toolbarIndexForFuntion = 0;
			if (calcToolbarIndexParam)
			{
				toolbarIndexForFuntion = calcToolbarIndex(form, ImageGroup(), this);

				for (int i = 0; i < ImageGroup(); i++)
				{
				}

			}

			_parentMgMenu.addToolToGroup(form, ImageGroup(), menuType());

			if (createSepAtTheEnd)
			{
				_parentMgMenu.checkEndtSepForGroup(form, ImageGroup(), menuType());
			}
			hasTool = true;
		}

		return hasTool;
	}

	/**
	 * removes the tool of this entry from its group count on the form
	 * @param form
	 * @param removeSeperat
	 * @param fourceDelete
	 */
	public void deleteMenuEntryTool(MgFormBase form, boolean removeSeperat, boolean fourceDelete)
	{
		if (toolIsDefined() || fourceDelete)
		{
			form.removeToolFromGroupCount(ImageGroup(), removeSeperat);
		}
	}

	private boolean toolIsDefined()
	{
		return ((menuType() != MenuType.MENU)
				&& (Imagefor() == ImageFor.MENU_IMAGE_TOOLBAR || Imagefor() == ImageFor.MENU_IMAGE_BOTH) && (ImageFile() != null || ImageNumber() > 0));
	}

	public MgMenu getParentMgMenu()
	{
		return _parentMgMenu;
	}

	public void dispose()
	{
		Collection pulldownKeys = (Collection) _instantiatedPullDown.keys();
		Iterator pulldownKeysEnumerator = pulldownKeys.iterator();
		if (menuType() != MenuType.WINDOW_MENU_ENTRY)
		{ // WINDOW_MENU_ENTRY entries are not removed
			while (pulldownKeysEnumerator.hasNext())
			{
				MgFormBase base = (MgFormBase) pulldownKeysEnumerator.next();
			}

			Collection contextKeys = (Collection) _instantiatedContext.keys();
			Iterator contextKeysEnumerator = contextKeys.iterator();
			while (contextKeysEnumerator.hasNext())
			{
				MgFormBase base = (MgFormBase) contextKeysEnumerator.next();
			}

			Collection toolbarKeys = (Collection) _instantiatedToolItem.keys();
			Iterator toolbarKeysEnumerator = toolbarKeys.iterator();
			while (toolbarKeysEnumerator.hasNext())
			{
				MgFormBase form = (MgFormBase) toolbarKeysEnumerator.next();
				deleteMenuEntryTool(form, true, false);
			}
		}

	}

	/**
	 * return menu entry's prompt, which may be null
	 */
	public String getPrompt()
	{
		String prompt = null;
		if (this instanceof MenuEntryEvent)
		{
			prompt = ((MenuEntryEvent) this).Prompt;
		}
		else if (this instanceof MenuEntryOSCommand)
		{
			prompt = ((MenuEntryOSCommand) this).Prompt;
		}
		else if (this instanceof MenuEntryProgram)
		{
			prompt = ((MenuEntryProgram) this).Prompt;
		}
		return prompt;
	}

}

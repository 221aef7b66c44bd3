package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuEntryMenu extends MenuEntry
{

	public ArrayList<MenuEntry> subMenus; // MenuEntries or MenuEntriesSeperators

	/**
	 * A MenuEntry constructor
	 * 
	 * @param mgMenu
	 *            the mgMenu that this MenuEntry will belong to
	 */
	public MenuEntryMenu(MgMenu mgMenu)
	{
		super(GuiMenuEntry.MenuType.MENU, mgMenu);
		subMenus = new ArrayList<MenuEntry>();
	}

	/**
	 * Adds a MenuEntry to the end of the subMenus collection
	 * 
	 * @param newEntry
	 *            the MenuEntry to be added to the end of subMenus collection
	 */
	public void addSubMenu(MenuEntry newEntry)
	{
		newEntry.ParentMenuEntry(this);
		subMenus.add(newEntry);
	}

	/**
	 * Insert a MenuEntry to the subMenus collection, at a specific location.
	 * 
	 * @param newEntry
	 *            the MenuEntry to be inserted into the subMenus collection
	 * @param index
	 *            the index at which the specified element is to be inserted
	 */
	public void addSubMenu(MenuEntry newEntry, int index)
	{
		newEntry.ParentMenuEntry(this);
		subMenus.add(index, newEntry);
	}
	
	/**
	 * Delete a MenuEntry subMenu from the menu
	 * SWT control created for the item is diposed
	 * 
	 * @param index
	 *            the location in the array that the specified subMenu will be
	 *            removed
	 * @param form
	 *            the form that owns the SWT items corresponding to this entry
	 */
	public void removeAt(int index, MgFormBase form)
	{
		subMenus.get(index).deleteMenuEntryObject(form, GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN);
		subMenus.remove(index);
	}
	
	/**
	 * @return an iterator over the elements in this MenuEntryMenu in proper
	 *         sequence
	 */
	public Iterator iterator()
	{
		return subMenus.iterator();
	}
	
	/**
	 * Prepare this object for disposal: dispose all sub menus and then this
	 * entry.
	 */
	@Override
	public void dispose()
	{
		for (int i = 0; i < subMenus.size(); i++)
		{
			MenuEntry menuEntry = subMenus.get(i);
			menuEntry.dispose();
		}
		super.dispose();
	}
	
	/**
	 * Recursively recalculate the indexes of all the submenus of this menuentry
	 * 
	 * @param drillDown
	 *            whether to recursivly set indexes for submenus
	 */
	public void setIndexes(boolean drillDown)
	{
		int Idx = 0;
		for (Iterator iInnerMnt = iterator(); iInnerMnt.hasNext();)
		{
			MenuEntry innerMnt = (MenuEntry) iInnerMnt.next();
			if (innerMnt.getVisible())
			{
				Idx++;
				innerMnt.setIndex(Idx);
			}
			else
			{
				innerMnt.setIndex(-1);
			}
			if (drillDown && innerMnt.menuType() == GuiMenuEntry.MenuType.MENU)
				((MenuEntryMenu) innerMnt).setIndexes(drillDown);
		}

	}
	
}

/*
 * Keeps, for each form, the MenuReference built for a menu as a pull-down or as a context menu.
 * The two maps are keyed by form, so each style holds at most one reference per form.
 */
package com.torrazo.unipaas.gui;

import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.gui.low.MenuReference;

import java.util.Hashtable;

public class GuiMgMenu
{
	protected Hashtable<GuiMgForm, MenuReference>  instantiatedPullDown, instantiatedContext;
	
	public GuiMgMenu(){init();}
	
	public void init()
	{
		instantiatedPullDown    = new Hashtable<GuiMgForm, MenuReference>();
		instantiatedContext     = new Hashtable<GuiMgForm, MenuReference>();
	}
		
	/**
	 * Any style other than pull-down, toolbar included, is stored in the context map, and a repeat
	 * call replaces the earlier reference.
	 */
	protected MenuReference setMenuIsInstantiated(GuiMgForm form, GuiEnums.MenuStyle menuStyle){
		MenuReference menuReference = new MenuReference(form);
	
		if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN)
			instantiatedPullDown.put(form, menuReference);
		else
			instantiatedContext.put(form, menuReference);

    return menuReference;
	}
  
	/**
	 * Follows the same two-way split as the setter; returns null when nothing is recorded.
	 */
	public MenuReference getInstantiatedMenu(GuiMgForm form, GuiEnums.MenuStyle menuStyle)
	{
		MenuReference menuReference;

		if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN)
				menuReference = instantiatedPullDown.get(form);
		else
				menuReference = instantiatedContext.get(form);

		return menuReference;
	}
	
	public void removeInstantiatedMenu(GuiMgForm form, GuiEnums.MenuStyle menuStyle)
	{
		if (menuStyle == GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN)
				instantiatedPullDown.remove(form);
		else
				instantiatedContext.remove(form);
	}
}

/*
 * Menu entry of type OSCOMMAND holding a command string with its prompt, show mode, wait flag and
 * help number.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;

public class MenuEntryOSCommand extends MenuEntry
{
	public String OsCommand;
	public String Prompt;
	public GuiEnums.OSCommandShow Show;
	public Boolean Wait;
	public int Help;

	public MenuEntryOSCommand(MgMenu mgMenu)
	{
		super(GuiMenuEntry.MenuType.OSCOMMAND, mgMenu);
		// The show mode defaults to normal until the entry is filled in.
		Show = GuiEnums.OSCommandShow.SHOW_NORMAL;
	}

}

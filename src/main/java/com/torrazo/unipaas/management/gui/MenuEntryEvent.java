package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.KeyboardItem;

import java.util.ArrayList;

public class MenuEntryEvent extends MenuEntry
{
	public int UserEvtCompIndex;
	public int UserEvtIdx;
	public String UserEvtTaskId;
	public String DestinationContext;
	public KeyboardItem KbdEvent;
	public ArrayList<String> MainProgVars;
	public String Prompt;
	public int Help;

	private int _internalEvent;

	public int InternalEvent()
	{
		return _internalEvent;
	}

	// setting the event also marks the entry as disabled
	public void InternalEvent(int value)
	{
		_internalEvent = value;
		setEnabled(false, false, false);
	}

	public MenuEntryEvent(MgMenu mgMenu)
	{
		super(GuiMenuEntry.MenuType.forValue(0), mgMenu);
	}

	/**
	 * Returns the parent MgMenu of this MenuEntryEvent
	 * 
	 * @return MgMenu of this MenuEntryEvent
	 */
	public MgMenu getMgMenu()
	{
		return getParentMgMenu();
	}

	/**
	 * Refresh the state of menu item if related to the action event
	 */
	public void refreshAction(MgFormBase form, GuiEnums.MenuStyle menuStyle)
	{
		if (InternalEvent() > 0)
		{
			boolean enable = form.getTask().ActionManager().isEnabled(InternalEvent());

			createEnableCmd(form, menuStyle, enable);
		}
	}

}

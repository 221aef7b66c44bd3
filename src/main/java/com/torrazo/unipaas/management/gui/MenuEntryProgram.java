/*
 * Menu entry of type PROGRAM holding what is needed to run a program: its index, component,
 * prompt, flow, context and main-program variables.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.GuiMenuEntry;

import java.util.ArrayList;

public class MenuEntryProgram extends MenuEntry
{
	public int ProgramIsn; 
	/**
	 * With validation on, setEnabled disables the entry when this is zero or less.
	 */
	public int Idx; // program index
	public int Comp;
	public int CtlIndex;
	public int Help;
	public String PublicName;
	public String Prompt;
	public String Description;
	public char Flow;
	public int ReturnCtxIdVee;
	public char SourceContext;
	public ArrayList<String> MainProgVars;
	public boolean CopyGlobalParameters;

	public MenuEntryProgram(MgMenu mgMenu)
	{
		super(GuiMenuEntry.MenuType.PROGRAM, mgMenu);
	}

}

/*
 * Plain data record for one GUI command: its command type, its slot index in a list, its text, and
 * its position and size.
 */
package com.torrazo.core;

import com.torrazo.unipaas.gui.GuiEnums;

public class JavaGuiCommands 
{
	public GuiEnums.CommandType ControlType; 
	public int Index;
	public String Text; 
	public int X; 
	public int Y; 
	public int Height;
	public int Width;
}

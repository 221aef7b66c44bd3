/*
 * Holds a control, a line number and a value string captured together. Control and line are fixed
 * at construction because their setters are private; the value can be replaced through SetVal or
 * the public Val field.
 */
package com.torrazo.unipaas.gui;

import com.torrazo.richclient.gui.GuiMgControl;

public class LastFocusedVal {
private GuiMgControl guiMgControl;
public final GuiMgControl getguiMgControl(){ return guiMgControl; }

private void setguiMgControl(GuiMgControl value){ guiMgControl = value; }

private int Line;
public final int getLine(){return Line;}
private void setLine(int value){Line = value;}
		
public String Val;
		
public String GetVal() {return Val;}
		
public void SetVal(String NewVal) { Val = NewVal ; }
		
public LastFocusedVal(GuiMgControl guiMgControl,int line, String val){
	this.guiMgControl = guiMgControl;
	this.Line = line;
	Val = val;
}
}

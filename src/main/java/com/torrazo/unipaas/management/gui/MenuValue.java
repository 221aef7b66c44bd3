/*
 * Pairs a menu entry with a flag marking it as pulldown.
 */
package com.torrazo.unipaas.management.gui;

public class MenuValue {	
	public boolean IsPulldown;	
	public MenuEntry InnerMenuEntry;
}

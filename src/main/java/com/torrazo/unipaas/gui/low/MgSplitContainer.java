package com.torrazo.unipaas.gui.low;

// SplitContainer is used for dividing a control into
// different regions by using a splitter bar
public class MgSplitContainer
{
   public static int SPLITTER_STYLE_VERTICAL = 1, SPLITTER_STYLE_HORIZONTAL = 2;
   public static int SPLITTER_WIDTH = 4; // splitter bar width
}

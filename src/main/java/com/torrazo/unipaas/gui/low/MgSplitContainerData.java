/*
 * Holds an original width and height plus horizontal and vertical placement flags.
 */
package com.torrazo.unipaas.gui.low;

public class MgSplitContainerData
{
   public int orgWidth = 0;
   public int orgHeight = 0;
   public boolean  allowHorPlacement = true;
   public boolean  allowVerPlacement = true;
}

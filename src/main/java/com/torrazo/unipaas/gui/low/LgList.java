/*
 * An ArrayList of PlacementDrivenLogicalControl entries that also carries a public Index and an
 * initialized flag.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.PlacementDrivenLogicalControl;

import java.util.ArrayList;

public class LgList extends ArrayList<PlacementDrivenLogicalControl> {
  private static final long serialVersionUID = 3093997490738369377L;

  public int Index;
  
  public boolean initialized;
  
}

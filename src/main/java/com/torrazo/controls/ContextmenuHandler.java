package com.torrazo.controls;

import android.view.ContextMenu;
import android.view.MenuItem;

public interface ContextmenuHandler {

  /**
   * Do the needed to execute contect menu item
   * 
   * @param item
   */
  public void ItemSelected(MenuItem item);

  /**
   * prepare the menu in case it has dynamic item
   * 
   * @param menu
   */
  public void CreateContextMenu(ContextMenu menu);

}

/*
 * Holds the form a menu belongs to, read back when resolving a menu's owner.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.GuiMgForm;

public class MenuReference
{
   private GuiMgForm _mgForm;

   public MenuReference(GuiMgForm mgForm)
   {
      _mgForm = mgForm;
   }

   public GuiMgForm GetMgForm()
   {
      return _mgForm;
   }
}

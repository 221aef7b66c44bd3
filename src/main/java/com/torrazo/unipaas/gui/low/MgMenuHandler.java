/*
 * Handles menu events through one lazily created shared instance. handleEvent picks the work by
 * event type: for an opening menu it looks up the sender's map data, reports it to
 * Events.OnBeforeContextMenu, and clears the focusing control on the owning form when that call
 * returns true. For a selected item, onSelection reads the menu entry from the sender's tag,
 * resolves the owning form view with menuObjToForm, and reports the selection along with that
 * form's GuiMgForm. Other event types are ignored.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MyForm;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiMenuEntry;

public class MgMenuHandler extends HandlerBase
{
   private static MgMenuHandler _instance;

   public static MgMenuHandler getInstance()
   {
      // Created on the first request; later calls return the same instance.
      if (_instance == null)
         _instance = new MgMenuHandler();
      return _instance;
   }

   @Override
   public void handleEvent(EventType eventType, Object sender, Object event) throws Exception
   { // sender = could be Form or NavigationDrawer
      switch (eventType)
      {
         case MENU_OPENING: // when an Android menu is about to be opened.
            ControlsMap controlsMap = ControlsMap.getInstance();
            MapData mapData = controlsMap.getMapData((View)sender);
            // Senders with no entry in ControlsMap are skipped.
            if (mapData != null)
            {
               GuiMgControl control = mapData.getControl();
               boolean isEditControl = Events.OnBeforeContextMenu(control, mapData.getIdx());
               if (isEditControl) // Change focus to a new edit control owner.
               { // initiate a search of the control to receive focus
                  View form = GuiUtils.FindForm((View)sender);
                  GuiUtils.removeFocusingControl(form);
               }
            }
            break;

         case MENU_ITEM_SELECTED:
            onSelection(sender);
            break;

         default:
            break;
      }
   }

   /**
    * Finds the form view that owns the given menu object.
    */
   private View menuObjToForm(Object menuObj)
   {
      View form;
      if (menuObj instanceof MyForm)
         form = (View)menuObj;
      else if (menuObj instanceof MgNavigationDrawer)
         form = ((MgNavigationDrawer)menuObj).getForm();
      else if (menuObj instanceof View) // MgMenuItem derives from View
         form = (View)((View)menuObj).getParent();
      else
      {
         // A menu object that is not a View is resolved through the menu reference stored in its
         // map data: the referenced GuiMgForm is mapped to its widget, and that widget's parent is
         // taken as the form.
         ControlsMap controlsMap = ControlsMap.getInstance();
         MapData mapData = controlsMap.getMapData(menuObj);
         MenuReference menuRef = mapData.getMenuReference();
         GuiMgForm guiMgForm = menuRef.GetMgForm();
         View winForm = (View)controlsMap.object2Widget(guiMgForm);
         form = (View)winForm.getParent();
      }
      return form;
   }

   private void onSelection(Object sender)
   {
      // The cast requires the sender to be a View whose tag is TagData; a null menu entry means
      // nothing is reported.
      TagData tagData = (TagData)((View)sender).getTag();
      GuiMenuEntry menuEntry = tagData.guiMenuEntry();
      if (menuEntry != null)
      {
         View form = menuObjToForm(sender);
         // Selections are always reported as not coming from an MDI frame.
         boolean isActivatedFromMDIFrame = false;

         ControlsMap controlsMap = ControlsMap.getInstance();
         GuiMgForm guiMgForm = controlsMap.getControlMapData(form).getForm();
         Events.OnMenuSelection(menuEntry, guiMgForm, isActivatedFromMDIFrame);
      }
   }
}

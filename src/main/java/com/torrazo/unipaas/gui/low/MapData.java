package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;

//it keeps a pointer to the control,and to the control index (column index or add menu item index for GuiMenuEntries)
//if a control is in a table,it is associated GuiMgControl and the specific row or column in the table
//if it is a not in table control,it is associated GuiMgControl with index =-1
public class MapData
{
   private GuiMgControl _control; //gui objects only
   private int _idx; // < 0 for controls, >= 0 column number
   private GuiMgForm _form;
   private MenuReference _menuRef;

   public MapData(GuiMgForm form)
   {
      _form = form;
   }

   public MapData(GuiMgControl control, int idx)
   {
      _control = control;
      _idx = idx;
   }

   // example add main menu item (idx is not relevant)
   public MapData(GuiMgControl control)
   {
      _control = control;
   }

   public MapData(MenuReference MenuRef)
   {
      _menuRef = MenuRef;
   }

   public GuiMgControl getControl()
   {
      return _control;
   }

   public GuiMgForm getForm()
   {
      return _form;
   }

   public int getIdx()
   {
      return _idx;
   }

   public MenuReference getMenuReference()
   {
      return _menuRef;
   }

   @Override
   public boolean equals(Object o)
   {
      MapData mapData = (MapData)o;
      return mapData == this || (mapData != null && mapData._control == _control && mapData._idx == _idx && mapData._form == _form);
   }

   public void setIdx(int idx)
   {
      _idx = idx;
   }

   @Override
   public int hashCode()
   {
      return (System.identityHashCode(_control) * 31 + _idx) * 31 + System.identityHashCode(_form);
   }
}

package com.torrazo.unipaas.management.data;

import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.gui.ControlTable;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.tasks.ITask;

   /**
    * base class for all fields
    */
   public abstract class Field extends FieldDef {

      private MgControlBase _controlToFocus; // when there is more than one control is the same Expression, this specifies which control is to be focused
      protected ControlTable _ctrlTab; // if we represent a control
      protected DataView _dataview;
      protected String _val;
      protected boolean _isNull;    
      protected VectorType _vec;    
      
      public boolean _isNull() {
         return _isNull;
      }

      public void _isNull(boolean value) {
         _isNull = value;
      }
      
      protected Field(int id) {
          super(id);
      }

      public final ITask getTask()
      {
         return _dataview.getTask();
      }

      /**
       *  update the display of all the controls of this field and choose the control that should take the focus.
       *  when called from edit set, the values saved before the update are restored on the controls.
       */
      public final void updateDisplay(String displayValue, boolean isNull, boolean calledFromEditSet) throws Exception
      {
         MgControlBase ctrlValue = null; // the field control which will take the focus
         String savedValue = null;
         String savePrevValue = null;
         boolean savedIsNull = false;
         boolean savePrevIsNull = false;
         
         if( _ctrlTab != null)
         {
            MgControlBase FirstControlValue = null;
            boolean foundControlValue = false;
            MgControlBase SaveOrgControlToFocus = getControlToFocus();
            
            for (int i = 0; i < _ctrlTab.getSize(); i++)
            {
               MgControlBase ctrl = _ctrlTab.getCtrl(i);

   
               if (calledFromEditSet) 
               {
                  savedValue = ctrl.getValue();
                  savePrevValue = ctrl.getPrevValueInArray(ctrl.getDisplayLine(true)); // current dataview
                  savedIsNull = ctrl.getisNull();
                  savePrevIsNull = ctrl.getPrevIsNullsInArray();
               }            
            
               if (!ctrl.getForm().inRefreshDisplay())
               {
                  String defaultValue = "-999999"; 
                  ctrl.resetPrevVal();
   
                  ctrl.setValue(displayValue, isNull, false);
                  if (!ctrl.isRadio())
                  {
                     if ((ctrlValue == null) || ((ctrl.getValue() != null) && (!(ctrl.getValue().equals(defaultValue)))) && (ctrl == SaveOrgControlToFocus) )                                 
                     {
                        ctrlValue = ctrl; 
                     }                     
                  }
                  else // at least one instance of the field with valid value
                  {
                     if (FirstControlValue ==null)
                        FirstControlValue = ctrl;
                     
                     // we have at least one controlValue that is not -999999, we want the right occurence as the current control.                     
                     if  ( (ctrl.getValue() != null) && (!(ctrl.getValue().equals(defaultValue)))) 
                     {
                        if (!foundControlValue)
                     {
                           FirstControlValue = ctrl;
                           foundControlValue= true;
                        }
                        if (ctrl == SaveOrgControlToFocus)                     
                        {
                           ctrlValue = ctrl;
                        }
                        else if (ctrlValue == null) // we have a control value that is not -999999 we will take it.
                        {
                           ctrlValue = FirstControlValue;
                        }
                     }                  
                  }
               }
               if (calledFromEditSet)
               {
                  ctrl.setValueForEditSet(savedValue, savePrevValue, savedIsNull, savePrevIsNull);
               }
            }
   
            if (ctrlValue != null)
            {
               if ( calledFromEditSet)
               {
                  savedValue = ctrlValue.getValue();
                  savePrevValue = ctrlValue.getPrevValueInArray(ctrlValue.getDisplayLine(true)); // current dataview
                  savedIsNull = ctrlValue.getisNull();
                  savePrevIsNull = ctrlValue.getPrevIsNullsInArray();
               }
               setControlToFocus(ctrlValue);
               if ( _ctrlTab.getSize() > 1) {
                  ctrlValue.resetPrevVal(); 
                  ctrlValue.setValue(displayValue, isNull, false);
               }
               if (calledFromEditSet)
               {
                  ctrlValue.setValueForEditSet(savedValue, savePrevValue, savedIsNull, savePrevIsNull);
                  ctrlValue.getTask().setLastParkedCtrl(ctrlValue);
                  
                  Manager.setFocus(ctrlValue, -1);
               }
               // restore focus if it was lost (due to dataview's change) 
               if (ctrlValue.isRadio() && ctrlValue == ctrlValue.getTask().getLastParkedCtrl())
                   Manager.setFocus(ctrlValue, -1);
            }
         }
      }


      public final MgControlBase getControlToFocus()
      {
         return _controlToFocus;
      }

      public final void setControlToFocus(MgControlBase mgcontrol)
      {
         _controlToFocus = mgcontrol;
      }
      
      public void setControl(MgControlBase ctrl) {
         if (_ctrlTab == null)
            _ctrlTab = new ControlTable();
         // prevent duplications of a controls in a controlTab 
         if (!_ctrlTab.contains(ctrl)) {
            _ctrlTab.addControl(ctrl);
            if (_ctrlTab.getSize()==1)
               setControlToFocus(ctrl);
         }
      }

      public final void removeControl(MgControlBase ctrl) {
         _ctrlTab.removeControl(ctrl);
      }
      
      @Override
      public String toString()
       {
           return String.format("(Field %1$s-%2$s) in task %3$s",  _id, get_varName(), getTask());
       }
      
       public String getValue(boolean checkNullArithmetic) throws Exception { 
          return _val;
      }

   }

/*
 * Connects GUI callbacks to the application's event queue. The constructor stores an anonymous
 * handler in each static Events slot. Each handler casts the GUI form or control to MgFormBase or
 * MgControlBase and turns the callback into an internal action queued through
 * Manager.getEventsManager(). The key-down and form-close paths also return a flag telling the AWT
 * whether to stop its own handling. Exceptions are caught and printed either in the wrapper or in
 * the method it calls, except on the menu-selection path.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.management.events.IEventsManager;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.util.ImeParam;

import junit.framework.Assert;

public abstract class EventsProcessor
{
  /**
   * Base handlers are installed first, so a subclass that assigns the same Events slot in
   * RegisterSubclassHandlers replaces the base handler. The reverse order would let the base
   * handler overwrite it. RegisterSubclassHandlers runs inside this constructor, before the
   * subclass's own field initializers, so it must not rely on subclass fields. Because the slots
   * are static, each new instance replaces the handlers of the previous one.
   */
  public EventsProcessor()
  {
    RegisterHandlers();
    RegisterSubclassHandlers();
  }

    // Classes that extend this base class, implement this function to register
    // the appropriate events handlers
	protected abstract void RegisterSubclassHandlers ();
  
  /**
   * Each delegate only forwards its arguments to the matching method below, sometimes wrapped in a
   * try that prints the exception.
   */
  private void  RegisterHandlers ()
  {
    Events.CloseFormEvent = new Events.CloseFormDelegate() {
        @Override
        public boolean invoke(GuiMgForm form) {
            return processFormClose(form);
        }};

	Events.KeyDownEvent = new Events.KeyDownHandler() {
		@Override
		public boolean invoke(GuiMgForm form, GuiMgControl guiMgCtrl, GuiEnums.Modifiers modifier, int keyCode, int start, int end, String text, ImeParam im, boolean isActChar, String suggestedValue, boolean ComboIsDropDown)
		{
			// An exception from processKeyDown is printed and control falls through to false, so
			// the AWT still handles the key.
			try {
			    return processKeyDown(form, guiMgCtrl, modifier, keyCode, start, end, text, im, isActChar, suggestedValue, ComboIsDropDown);
			} catch (Exception e) {
			    e.printStackTrace();
			}
			return false;
		}};

	  Events.CtrlModifyEvent = new Events.CtrlModifyHandler() {
		  @Override
		  public void invoke(GuiMgControl guiMgCtrl)
		  {
			  try {
			      processCtrlModify(guiMgCtrl);
			  } catch (Exception e) {
			      e.printStackTrace();
			  }
		  }};

      Events.MouseDownEvent = new Events.MouseDownDelegate() {
          @Override
          public void invoke(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, Object[] dotNetArgs, boolean leftClickWasPressed, int line)
          {
              try {
                  processMouseDown(guiMgForm, guiMgCtrl, dotNetArgs, leftClickWasPressed, line);
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }};

      Events.GetContextMenuEvent = new Events.GetContextMenuDelegate() {
          @Override
          public GuiMgMenu invoke(Object obj)
          {
              // Starts at null so that a failing lookup, printed in the catch, yields no context
              // menu instead of throwing to the caller.
              GuiMgMenu guiMgMenu = null;
              try {
                  guiMgMenu = getContextMenu (obj);
              } catch (Exception e) {
                  e.printStackTrace();
              }
              return guiMgMenu;
          }};

    Events.MenuSelectionEvent = new Events.MenuSelectionDelegate() {
        @Override
        public void invoke(GuiMenuEntry menuEntry, GuiMgForm activeForm, boolean activatedFromMDIFrame)
        {
            onMenuSelection(menuEntry, activeForm, activatedFromMDIFrame);
        }};

    Events.WindowResizeEvent = new Events.WindowResizeDelegate() {
        @Override
        public void invoke(final GuiMgForm form)
        {
            try {
                processWindowResize(form);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }};

    Events.RefreshMenuActionsEvent = new Events.RefreshMenuActionsDelegate() {
        @Override
        public void invoke(GuiMgMenu guiMgMenu, GuiMgForm guiMgForm)
        {
            refreshMenuActions(guiMgMenu, guiMgForm);
        }};

      Events.ComboDroppingDownEvent = new Events.ComboDroppingDownDelegate() {
          @Override
          public void invoke(GuiMgControl ctrl, int line) {
              processComboDroppingDown(ctrl, line);
          }};

      Events.DatePickerOpenEvent = new Events.DatePickerOpenDelegate() {
          @Override
          public void invoke(GuiMgControl ctrl, int line) {
              processDatePickerOpen(ctrl, line);
          }};

      Events.EditDialogOpenEvent = new Events.EditDialogOpenDelegate() {
          @Override
          public void invoke(GuiMgControl ctrl, int line) {
              processEditDialogOpen(ctrl, line);
          }};


  }

  /**
   * Queues a combo drop-down action for the control with its row. The cast sits outside the try,
   * so only failures of the queueing call are caught. The date-picker and edit-dialog methods
   * below follow the same pattern with their own action codes.
   */
  private void  processComboDroppingDown(GuiMgControl guiMgCtrl, int line) {
      MgControlBase mgControl = (MgControlBase)guiMgCtrl;
      try
      {
          Manager.getEventsManager().addGuiTriggeredEvent(mgControl,
                  InternalInterface.MG_ACT_COMBO_DROP_DOWN, line);
      }
      catch( java.lang.Exception e )
      {
          e.printStackTrace();
      }
  }

    private void  processDatePickerOpen(GuiMgControl guiMgCtrl, int line) {
        MgControlBase mgControl = (MgControlBase)guiMgCtrl;
        try
        {
            Manager.getEventsManager().addGuiTriggeredEvent(mgControl,
                    InternalInterface.MG_ACT_DATE_PICKER_OPEN, line);
        }
        catch( java.lang.Exception e )
        {
            e.printStackTrace();
        }
    }

    private void  processEditDialogOpen(GuiMgControl guiMgCtrl, int line) {
        MgControlBase mgControl = (MgControlBase)guiMgCtrl;
        try
        {
            Manager.getEventsManager().addGuiTriggeredEvent(mgControl,
                    InternalInterface.MG_ACT_EDIT_DIALOG_OPEN, line);
        }
        catch( java.lang.Exception e )
        {
            e.printStackTrace();
        }
    }
 
    // Returns true if it doesn't want the AWT to be given the chance, else
    // returns false.
    protected boolean  processKeyDown (GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, GuiEnums.Modifiers modifier, int keyCode, int start, int end, String text, ImeParam im, boolean isActChar, String suggestedValue, boolean ComboIsDropDown) throws Exception
    {
        // Both casts accept null, and the checks below handle a null control.
        MgControlBase mgControl = ((MgControlBase)guiMgCtrl);
        MgFormBase mgForm = (MgFormBase)guiMgForm;

        boolean doNotAllowAwtToProcessKeyDown = false;
        
        // In a help window, every key except escape is kept from the AWT
        if (mgControl != null && mgControl.getForm() != null && mgControl.getForm().IsHelpWindow() && keyCode != GuiConstants.KEY_ESC)
        {
            // Returning true here also skips queueing a keyboard event, so in a help window only
            // Escape reaches the application's key handling.
            doNotAllowAwtToProcessKeyDown = true;
        }
        else if ((mgControl != null) && 
        		
        		 (((mgControl.isRadio()) ||
                   (mgControl.isListBox()) ||
                   (mgControl.isComboBox() && ComboIsDropDown) ||
                   (mgControl.isTabControl() && !suggestedValue.equals(Integer.toString(GuiConstants.DEFAULT_LIST_VALUE))))
                   && (processKeyForSelectionControl(mgForm, mgControl, modifier, keyCode, suggestedValue))))
        {                
            // Selection controls go to processKeyForSelectionControl: radio, list box, a combo
            // whose drop-down flag is set, or a tab control whose suggested value differs from the
            // string "-1". This branch skips the keyboard event only when that call returns true.
            // A null suggestedValue must not reach the tab-control test, since equals is called on
            // it.
            doNotAllowAwtToProcessKeyDown = false;
        }
        else
        {
            // keyboard event
            Manager.getEventsManager().AddKeyboardEvent(mgForm, mgControl, modifier, keyCode, start, end, text, im, isActChar, suggestedValue,
        			InternalInterface.MG_ACT_CTRL_KEYDOWN);
        	// Every other key, Escape in a help window included, is queued as a control key-down
        	// action with its selection range, text and IME data, and the AWT still processes it.
        	doNotAllowAwtToProcessKeyDown = false;
        }

        return doNotAllowAwtToProcessKeyDown;
    }
    
    protected void  processCtrlModify(GuiMgControl guiMgCtrl) throws Exception
    {
    	// Modify actions carry no row, so 0 is passed as the line.
    	Manager.getEventsManager().addGuiTriggeredEvent(((MgControlBase)guiMgCtrl), InternalInterface.MG_ACT_CTRL_MODIFY,0);
    }
    
     private boolean  processKeyForSelectionControl (MgFormBase mgForm, MgControlBase mgControl, GuiEnums.Modifiers modifier, int keyCode, String suggestedValue)
     {
         return false;
     }
   
    // Returns true if it doesn't want the AWT to be given the chance to continue the closing process, else returns false.
      private boolean  processFormClose (GuiMgForm guiMgForm)
      {
    	  // An MDI frame queues exit-system on its task, and any other non-help form queues close;
    	  // both return false, so the AWT goes on closing. An opened help window returns true to
    	  // block the AWT close, while an unopened one returns false. An exception also leaves
    	  // false.
    	  boolean doNotAllowAwtToCloseForm = false;
    	  MgFormBase mgForm = (MgFormBase)guiMgForm;

          try {
	  
    		  if (mgForm.IsMDIFrame()) 
        	  {
            	  Manager.getEventsManager().addGuiTriggeredEvent( mgForm.getTask(), InternalInterface.MG_ACT_EXIT_SYSTEM);
        	  }
    		  else if (!mgForm.IsHelpWindow())
        	  {
                      IEventsManager eventmanager = Manager.getEventsManager();
                      eventmanager.addGuiTriggeredEvent( mgForm.getTask(), InternalInterface.MG_ACT_CLOSE);
                  }
        	  else if (mgForm.getOpened())
                      doNotAllowAwtToCloseForm = true;
          }
          catch( java.lang.Exception e )
          {
              e.printStackTrace();
          }

          return doNotAllowAwtToCloseForm;
     }

     private void  processWindowResize (GuiMgForm guiMgForm) throws Exception
     {
    	MgFormBase mgForm = (MgFormBase)guiMgForm;
        // A resize is queued against the form's task rather than a control, with no row.
        Manager.getEventsManager().addGuiTriggeredEvent( mgForm.getTask(), InternalInterface.MG_ACT_WINSIZE);
     }

     private void  processMouseDown (GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, Object[] dotNetArgs, boolean leftMouseDown, int line) throws Exception
     {           
         MgControlBase mgControl = (MgControlBase)guiMgCtrl;
         // if on background space of form, raise the background click event
         if (mgControl == null)
         {	 
        	 // With no control hit, the form must be present. A null form fails this assertion
        	 // with an Error, which the wrapper's catch of Exception does not stop.
        	 Assert.assertTrue(guiMgForm != null);
        	 Manager.getEventsManager().addGuiTriggeredEvent(((MgFormBase)guiMgForm).getTask(), InternalInterface.MG_ACT_HIT);
         }
         else if (mgControl.isSubform())
          {
        	  // a click on a subform is handed to the subform control
             mgControl.OnSubformClick();
          }
          else
          {
        	// The control itself decides from the button state whether a mouse-down counts as a
        	// hit. The hit is queued before the click, so the two actions reach the queue in that
        	// order.
        	if (mgControl.RaiseControlHitOnMouseDown(leftMouseDown)) 
        	{
        		Manager.getEventsManager().addGuiTriggeredEvent(mgControl, InternalInterface.MG_ACT_CTRL_HIT, line);
        	}
            
            // send the mouse down event only when left button is pressed,
            // and not for buttons and check boxes
            if (leftMouseDown &&
            	!(mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON ||
                 mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX))
            {
	            Manager.getEventsManager().addGuiTriggeredEvent(mgControl, InternalInterface.MG_ACT_WEB_CLICK, line, dotNetArgs);
            }
         }
     }
       
     private void  refreshMenuActions (GuiMgMenu guiMgMenu, GuiMgForm guiMgForm)
     {
            // If there is no menu, there is nothing to refresh.
         MgMenu mgMenu = (MgMenu)guiMgMenu;
         MgFormBase mgForm = (MgFormBase)guiMgForm;
         if (mgMenu != null)
             try {
                 mgMenu.refreshInternalEventMenus(mgForm); //create the menu entries according to the current enablements and checks of the available built-in events.
             } catch (final Exception e) {
                 e.printStackTrace();
             }
     }

     // Returns the context menu of a control or form, else returns null.
     private GuiMgMenu  getContextMenu (Object obj) throws Exception
     {
    	 MgMenu mgMenu = null;
    	 // instanceof is false for null and for any other type, so such inputs return null.
    	 if(obj instanceof MgControlBase){
    		mgMenu = ((MgControlBase)obj).getContextMenu(true);
       
    	 }else if(obj instanceof MgFormBase){
    		 mgMenu = ((MgFormBase)obj).getContextMenu(true);
    	 }
    	 return mgMenu;         
     }

     private void  onMenuSelection (GuiMenuEntry menuEntry, GuiMgForm activeForm, boolean activatedFromMDIFrame)
     {
    	 // Runs without a try in either this method or its wrapper, so exceptions from the menu
    	 // manager reach whoever invoked the Events delegate.
    	 Manager.MenuManager().onMenuSelection(menuEntry, activeForm, activatedFromMDIFrame);
     }

     protected void processBeginDrop(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, int line) throws Exception
     {
         MgFormBase mgForm;
         MgControlBase mgControl = (MgControlBase)guiMgCtrl;
         // A null form is taken from the control, so at least one of the two arguments must be
         // non-null.
         if (guiMgForm == null) {
             mgForm = mgControl.getForm();
         }
         else {
             mgForm = (MgFormBase)guiMgForm;
         }
         boolean isCtrlHit = mgControl != null;

         // With a control hit, a control-hit action is queued before begin-drop. On a subform the
         // drop goes to the subform form's task, without a row, instead of to the control.
         if (isCtrlHit)
         {   
        	Manager.getEventsManager().addGuiTriggeredEvent(mgControl, InternalInterface.MG_ACT_CTRL_HIT, line); //forward the event to the mouse event handler
        	
            if(mgControl.isSubform()){
            	Manager.getEventsManager().addGuiTriggeredEvent(mgControl.GetSubformMgForm().getTask(), InternalInterface.MG_ACT_BEGIN_DROP);
            } else {
            	Manager.getEventsManager().addGuiTriggeredEvent(mgControl, InternalInterface.MG_ACT_BEGIN_DROP, line);
            }
         }
         else
         {
              //no control was hit: raise the events on the form's task
        	 Manager.getEventsManager().addGuiTriggeredEvent(mgForm.getTask(), InternalInterface.MG_ACT_HIT);
        	 // Here too the hit is queued before the drop, both on the form's task and without a
        	 // row.
        	 Manager.getEventsManager().addGuiTriggeredEvent(mgForm.getTask(), InternalInterface.MG_ACT_BEGIN_DROP);	 
         }
     }
}

/*
 * Attaches Android click, touch, focus, long-click and checked-change listeners to buttons, check
 * boxes and two-state buttons, and funnels what they report into one handleEvent switch. Releasing
 * or cancelling a touch is passed in as MOUSE_DOWN, which flags the view's tag data as clicked and
 * saves the click position. A later CLICK reads that flag, reports the selection through
 * Events.OnSelection and restores the unclicked image. Events the switch does not consume go to
 * DefaultHandler, and ControlsMap supplies the logical control and index for each view.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;

public class ButtonHandler extends HandlerBase {
  private ButtonHandler() {}

  private static ButtonHandler _instance = null;

  /**
   * Creates the shared instance on the first call; every later call returns that same object.
   */
  public static ButtonHandler getInstance() {
    if (_instance == null) {
      _instance = new ButtonHandler();
    }
    return _instance;
  }


	/**
	 * A view can pass more than one of these instanceof tests and then gets each matching
	 * listener, while the long-click listener is attached to every view passed in.
	 */
	public void addHandler(View control) {
		if (control instanceof MgCheckBox) {
			MgCheckBox md = (MgCheckBox) control;
			md.setOnCheckedChangeListener(CheckedStateChangedHandler);
		}
		// Set handler for two state button. 
		if (control instanceof MgTwoStateButton) 
		{
			 ((MgTwoStateButton)control).setOnCheckedChangeListener(TwoSateBtnCheckedStateChangedHandler);
		
		}

		if (control instanceof MgButton) 
		{
			((MgButton)control).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ButtonHandler.this.ClickHandler(v, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	    
			// A button gaining focus hides the soft keyboard.
			control.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus)
						GuiUtils.forceLowerKeyboard(view);
				}
			});
	    
			// touch handling of the button itself
			control.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
		
					ControlsMap controlsMap = ControlsMap.getInstance();
					MapData mapData = controlsMap.getMapData(v);
	
					MgControl ctrl = (MgControl)mapData.getControl();
				
					MgControl table = ctrl.getParentTable();
					
					// For a button inside a table, a pending long press is cancelled while the
					// table scrolls, so a scroll gesture does not turn into a long click.
					if(table != null)
					{
						TableControl tableControl = (TableControl) controlsMap.object2Widget(table);
						if (tableControl.isScrolling()) //this for cancelling the long click
							v.cancelLongPress();
					}
					
					// Pressing a button that lacks focus runs the got-focus path at once, before
					// the finger is lifted.
					if (event.getAction() == MotionEvent.ACTION_DOWN && !v.isFocused())
						try {
							ButtonHandler.getInstance().GotFocusHandler(v, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
	
					// Release and cancel are both reported as MOUSE_DOWN, so the clicked flag and
					// last click info are set before the click listener fires.
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {// a cancel is handled like a release
						
						MgButton button = (MgButton)v;
						MgControl  mgCntrol= (MgControl)ControlsMap.getInstance().getMapData(button).getControl();
					    
					   ButtonHandler.this.handleEvent(EventType.MOUSE_DOWN, (MgButton) v, event);
					}
					
					// Returning false leaves the event unconsumed, so the view's own click
					// detection still runs and calls onClick.
					return false;
				}
			});
		}


    control.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return ButtonHandler.this.onLongClick(v);
      }
    });

  }

  @Override
  public void handleEvent(EventType type, Object sender, Object evt) {
    MapData mapData;
    GuiMgControl ctrl;
    ControlsMap controlsMap;
    View view;
    controlsMap = ControlsMap.getInstance();
    view = (View) sender;
    mapData = controlsMap.getMapData(view);

    if (mapData != null) {
      ctrl = mapData.getControl();
      boolean buttonCtrl = view instanceof Button;
      boolean checkBoxCtrl = view instanceof MgCheckBox;
      boolean bCallDefaultHandler = false;

      switch (type) {
        case MOUSE_DOWN:
          GuiUtils.SetOnClickOnTagData(view, true);
          if (buttonCtrl) 
            //This is not full page refresh system but just a refresh of one MgButton (the last clicked MgButton)  
            GuiUtils.RefreshButtonImage(view);

          // Only buttons record the click position; other views hand MOUSE_DOWN to DefaultHandler.
          if (buttonCtrl) 
            GuiUtils.saveLastClickInfo(mapData, (View) sender, (MotionEvent) evt);
          else
            bCallDefaultHandler = true;

          break;

        case GOT_FOCUS:
          // Gaining focus clears the clicked flag. Buttons and check boxes stop here, and other
          // views fall through to DefaultHandler.
          GuiUtils.SetOnClickOnTagData(view, false);
          if (buttonCtrl) {
        	GuiUtils.RefreshButtonImage(view); 
            
            
            ButtonHandler.UpdateUIstate(view, false);            
          }
          if (buttonCtrl || checkBoxCtrl) {
            return;
          }

          bCallDefaultHandler = true;
          break;

          // The flag set on MOUSE_DOWN tells OnSelection whether a touch came before this click. A
          // null control is recorded as an empty name. CLICK on a view that is not a button is
          // dropped rather than passed to DefaultHandler.
          case CLICK:
        	if (buttonCtrl) {	
	          boolean oMouseDown = false;
	          TagData tagData = (TagData)((View)sender).getTag();
	          if (tagData.OnMouseDown)
	        	  oMouseDown = true;
	          Manager.LastClickedCtrlName (ctrl == null ? "" : ctrl.getName());
		      Events.OnSelection (GuiUtils.getValue(view), ctrl, mapData.getIdx() ,oMouseDown); 
	          GuiUtilsBase.SetOnClickOnTagData(view, false);
              GuiUtilsBase.RefreshButtonImage(view);   // Will recalculate the MgButton image, which results in the unclicked image of the MgButton. 
        	}
            break; 
 
        default:
          bCallDefaultHandler = true;
          break;
      }
      if (bCallDefaultHandler) {
        DefaultHandler.getInstance().handleEvent(type, sender, evt);
      }
    }

  }

  private static void UpdateUIstate(View v, boolean hasFocus) {
  }
  
  /**
   * After forwarding the change, focus moves to the form selected by g_FormNumber.
   */
  CompoundButton.OnCheckedChangeListener CheckedStateChangedHandler = new CompoundButton.OnCheckedChangeListener() {
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        try {

        	CheckedStateChangedHandler(v,null);
          CoreApplication
              .getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber)
              .requestFocus();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  

/**
 * Forwards two-state button changes the same way but leaves focus where it is.
 */
CompoundButton.OnCheckedChangeListener TwoSateBtnCheckedStateChangedHandler = new CompoundButton.OnCheckedChangeListener() {
	    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
	        try {

	        	CheckedStateChangedHandler(v,null);
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	  };
   
  
}

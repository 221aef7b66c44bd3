/*
 * Attaches focus, touch and long-click listeners to MgComboBox views and routes their events
 * through handleEvent, which finds the control's MapData through ControlsMap and then hands the
 * event on to DefaultHandler. When a touch on a parkable combo is released, the current form takes
 * focus and the release is handled as MOUSE_DOWN. The ShouldPerformClick flag is set on touch down
 * and cleared by a long click, and it decides whether the drop-down is then opened. Selection
 * changes pass through TagData's twice-click bookkeeping, which can drop a notification whose new
 * value equals the recorded previous one.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.torrazo.controls.MgComboBox;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;

public class ComboHandler extends HandlerBase 
{
	/**
	 * Created lazily by getInstance; the private constructor keeps it the only instance.
	 */
	private static ComboHandler _instance;

	/// Singleton implementation
	public static ComboHandler getInstance() {
		if (_instance == null) { 
			_instance = new ComboHandler(); 
		}
		return _instance;
	}

	private ComboHandler() {}


	/**
	 * Item selection is not wired here; callers register SelectedIndexChangedHandler on the combo
	 * themselves.
	 */
	public void addHandler(MgComboBox mgComboBox)
	{
      mgComboBox.setOnFocusChangeListener(new View.OnFocusChangeListener()
      {
      	  @Override
      	  public void onFocusChange(View view, boolean hasFocus)
      	  {
			try
			{
	            // Only gaining focus is reported; losing focus is ignored by this listener.
	            if (hasFocus)
	                GotFocusHandler(view, null);
			}
			catch(Exception ex)
			{
	            ex.printStackTrace();
			}
      	  }
      });

      mgComboBox.setOnTouchListener(new View.OnTouchListener()
      {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			try
			{
				boolean touchConsumed = false;
				ControlsMap controlsMap = ControlsMap.getInstance();

				// If the view has no MapData, the calls below throw and the catch makes the touch
				// return false.
				MapData mapData = controlsMap.getMapData(v);
				MgControl mgControl = (MgControl)mapData.getControl();
				
				if (!mgControl.isParkable(false, true , true))
				{
					return true;// the control can't be parked, so swallow the touch
				}
				
			    // On release, the current form (g_Forms at g_FormNumber) takes focus before
			    // MOUSE_DOWN is handled, and the release is consumed. ACTION_DOWN returns false,
			    // so the view's own touch handling, which detects long presses, still runs.
			    if(event.getAction() == MotionEvent.ACTION_UP)
			    {
			        CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber).requestFocus();
			        handleEvent(EventType.MOUSE_DOWN, v, event);
			        touchConsumed = true;		        
			    }
				else if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((MgComboBox)v).ShouldPerformClick = true;
				}
			    
				return touchConsumed;
			}
			catch(Exception ex)
			{
	            ex.printStackTrace();
			}	
            return false;
		}
      });
      
      mgComboBox.setOnLongClickListener(new View.OnLongClickListener()
	    {
	        @Override
	            public boolean onLongClick(View v)
	            {	                 
	             ((MgComboBox)v).ShouldPerformClick = false;
	             // Clearing ShouldPerformClick first means the release after a long press does not
	             // open the drop-down; the return value comes from the base handler's onLongClick.
	             return ComboHandler.this.onLongClick(v);
	            }
	    }); 
	}
	/**
	 * Returns at once for senders that are not an MgComboBox or have no MapData. MOUSE_DOWN
	 * reaches DefaultHandler inside its case, and every other event reaches it after the switch.
	 */
	@Override
	public void handleEvent(final EventType eventType, Object sender, Object args)
	{
		ControlsMap controlsMap = ControlsMap.getInstance();

		if (sender instanceof MgComboBox)
		{
			MgComboBox mgComboBox = (MgComboBox)sender;

			MapData mapData = controlsMap.getMapData(mgComboBox);
			if (mapData == null)
			{
				return;
			}

			switch (eventType)
			{
				case MOUSE_DOWN:

					((TagData)mgComboBox.getTag()).IgnoreOnDropDownClosed = true;
	
					
					// The focus target is saved on the form before default handling, but only if
					// the combo does not hold focus yet.
					if (!mgComboBox.isFocused())
					{
						GuiUtils.saveFocusingControl(GuiUtils.FindForm(mgComboBox), mapData);
					}
					
					DefaultHandler.getInstance().handleEvent(eventType, sender, args);
					// The drop-down opens only if the touch began with ACTION_DOWN and no long
					// click cleared the flag.
					if (mgComboBox.ShouldPerformClick)
					{
						Events.OnComboDroppingDown(mapData.getControl(), mapData.getIdx());
					}
					 
					break;
				case SELECTED_INDEX_CHANGED:

                                   // Example: with IgnoreTwiceClick set and a from value of 3,
                                   // choosing 3 again records 3, clears the flag and returns
                                   // without DefaultHandler. Choosing 5 instead records 5 as the
                                   // new from value and falls through to default handling.
                                   TagData td = (TagData)mgComboBox.getTag();
                                   
                                    td.IgnoreTwiceClickWhenToValueIs(GuiUtils.getValue(mgComboBox));
                                      if (td.IgnoreTwiceClick())
                                        {
                                            if(td.IgnoreTwiceClickWhenToValueIs()==td.IgnoreTwiceClickWhenFromValueIs())
                                            {
                                                td.IgnoreTwiceClickWhenFromValueIs(td.IgnoreTwiceClickWhenToValueIs());
                                                td.IgnoreTwiceClick(false);
                                                return;
                                            }else
                                            	td.IgnoreTwiceClickWhenFromValueIs(td.IgnoreTwiceClickWhenToValueIs());
                                         
                                        }
					break;

			}
			if (eventType != EventType.MOUSE_DOWN)
				DefaultHandler.getInstance().handleEvent(eventType, sender, args);
		}
	}
	/**
	 * The AdapterView parent is passed as the sender, so the event is handled only when that
	 * parent is the MgComboBox itself.
	 */
	public AdapterView.OnItemSelectedListener SelectedIndexChangedHandler = new AdapterView.OnItemSelectedListener()
	  {
	        	@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				 { 
	        		handleEvent(EventType.SELECTED_INDEX_CHANGED, (Object) parent, null); 
	    		 }
	
			   @Override
               public void onNothingSelected(AdapterView<?> parent)
				 { }
				};
}

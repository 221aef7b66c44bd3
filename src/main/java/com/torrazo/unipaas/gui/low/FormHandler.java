/*
 * A single handler attaches long-click and touch listeners to form views and routes form events to
 * the Events callbacks, passing every event on to DefaultHandler afterwards. The matching
 * GuiMgForm is looked up from ControlsMap by sender, and placement events go to the form's
 * EditorSupportingPlacementLayout, retried for a MyForm whose layout does not exist yet.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.FormBase;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.Events;

public class FormHandler extends HandlerBase {
	
	private FormHandler() {
		// private ctor - single instance
	}
	
	private static FormHandler _instance = null;
	
	public static FormHandler getInstance() {
		if (_instance == null)
			_instance = new FormHandler();
		return _instance;
	}
	
	public void addHandler(View control) {
		control.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return FormHandler.this.onLongClick(v);
			}
		}); 

		//ignore touch events while the forms are disabled
		control.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning true consumes the touch, so touches are swallowed while the Filter
				// reports the forms disabled; false lets normal handling continue.
				return !CoreApplication.getInstance().getFilter().getIsFormEnabled();
			}
		});
	}
	
	@Override
	public void handleEvent(EventType type, Object sender, Object e) {
		GuiMgForm guiMgForm = null;
		MapData mapData = ControlsMap.getInstance().getMapData(sender);
		if (mapData != null)
			guiMgForm = mapData.getForm();
		// Every sender is cast to FormBase whatever the event type, and guiMgForm stays null when
		// the sender is not in ControlsMap.
		final FormBase form = (FormBase) sender;
		switch (type) {
		case CLOSING:
			Events.OnFormClose(guiMgForm);
			break;

		case DISPOSED:
			Events.OnDispose(guiMgForm);
			break;

		case PLACEMENT_LAYOUT:
			EditorSupportingPlacementLayout placementLayout = ((TagData)((View)sender).getTag()).PlacementLayout();
			if (placementLayout != null)
				placementLayout.layout(sender, e);
			else if (sender instanceof MyForm) { //placement layout is null when form is not created yet - retry later
          		final MyForm myform = (MyForm)sender;
          		Handler handler = new Handler();
          		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						FormHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, myform, null);
					}
				}, 100);		    		
			}
			else if (sender instanceof Subform)
				((Subform) sender).layoutSuspended = true; //subform has no placement layout yet
			break;

		case RESIZE_END:
			//if foreground form is form in parameter
			if (GuiUtils.getActiveForm() == form)
				Events.OnWindowResize(guiMgForm);
			break;
			
        default:
        	break;
		}

		// Runs after the specific handling for every event type, including unhandled ones, with
		// the mapData found above, which may be null.
		DefaultHandler.getInstance().handleEvent(type, sender, e, mapData);
	}
}

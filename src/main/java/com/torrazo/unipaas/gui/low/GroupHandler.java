/*
 * Turns touches on a group box into MOUSE_DOWN events and sends them on to the shared
 * DefaultContainerHandler, so groups need no handling of their own; a single lazily created
 * instance serves as the handler.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgGroupBox;

public class GroupHandler extends HandlerBase {
	//************ Singleton ************
	private static GroupHandler _instance;

	public static GroupHandler getInstance() {
		if (_instance == null) {
			_instance = new GroupHandler();
		}
		return _instance;
	}

	//ctor
	private GroupHandler() {
	}

	public void addHandler(final MgGroupBox group) {
		group.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up step is reported, yet it is reported as MOUSE_DOWN; returning
				// false leaves the touch unconsumed, so the view's own touch handling still runs.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					GroupHandler.this.handleEvent(EventType.MOUSE_DOWN, v, event);
				}
				return false;
			}
		});
	}

	@Override
	public void handleEvent(EventType type, Object sender, Object e) {
		//most groups events will be handled by DefaultContainerHandler single
		//instance
		DefaultContainerHandler.getInstance().handleEvent(type, sender, e);
	}
}

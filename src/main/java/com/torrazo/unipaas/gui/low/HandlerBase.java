package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IEventHandler;

import android.os.Message;
import android.view.View;

import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableItemDisposeArgs;

import junit.framework.Assert;

/*
 * HandlerBase is the base for every event handler class. Inside, it forwards
 * the call to the concrete implementation (in handleEvent) of the relevant
 * subclass.
 */

public abstract class HandlerBase {
	/*
	 * the 'e' object passed into the event handler is different for every event.
	 * Sometimes it is a 'MouseEventArg', sometimes its a 'dipsose' event etc.
	 */
	static public enum EventType {
		NONE, MOUSE_DOWN, MOUSE_UP, CLOSING, CLOSED, DISPOSED, GOT_FOCUS, LOST_FOCUS, MOUSE_MOVE, MOUSE_ENTER, MOUSE_HOVER,
		MOUSE_LEAVE, MOUSE_WHEEL, MOUSE_DBLCLICK, RESIZE, KEY_DOWN, KEY_PRESS, KEY_UP, CLICK, PREVIEW_KEY_DOWN, ACTIVATED,
		MDI_CHILD_ACTIVATED, PAINT, SPLITTER_MOVING, SPLITTER_MOVED, DISPOSE_ITEM, PAINT_ITEM, DROP_DOWN_CLOSED, ERASE_ITEM, AFTER_COLUMN_TRACK, SCROLL, 
		PLACEMENT_LAYOUT, SELECTED_INDEX_CHANGED, CHECK_STATE_CHANGED, MOVE, STATUS_TEXT_CHANGED, BEFOR_EXPAND, BEFOR_COLLAPSE, LABEL_EDIT, BEFORE_SELECT, SELECT, 
		COLUMN_CLICK, MENU_OPENING, MENU_ITEM_SELECTED, NODE_MOUSE_HOVER, REORDER_STARTED, REORDER_ENDED, LOAD, LINK_CLICKED, EXTERNAL_EVENT, ENABLED_CHANGED, 
		SIZING, SELECTING, DRAG_DROP, DRAG_OVER, IME_EVENT, RESIZE_BEGIN, RESIZE_END, GIVE_FEEDBACK, BEFORE_REORDER, NCMOUSE_DOWN, PRESS, CTRL_MODIFY, CTRL_STEP_IN,
		RETURN_KEY_PRESSED;

		public int getValue() {
			return this.ordinal();
		}

		public static EventType forValue(int value) {
			return values()[value];
		}
	}

	public abstract void handleEvent(EventType eventType, Object sender, Object e) throws Exception;

	public void CheckedStateChangedHandler(Object sender, Object e) throws Exception {
		handleEvent(EventType.CHECK_STATE_CHANGED, sender, e);
	}

	public void ClickHandler(Object sender, Object e) throws Exception {
		handleEvent(EventType.CLICK, sender, e);
	}

	public void PressHandler(Object sender, Object e) throws Exception {
		handleEvent(EventType.PRESS, sender, e);
	}

	public void ResizeEndHandler(Object sender, Object e) throws Exception {
		handleEvent(EventType.RESIZE_END, sender, e);
	}

	public void GotFocusHandler(Object sender, Object e) throws Exception {
		handleEvent(EventType.GOT_FOCUS, sender, e);
	}

	public void DisposedItemHandler(Object sender, TableItemDisposeArgs e) throws Exception {
		handleEvent(EventType.DISPOSE_ITEM, sender, e);
	}

	public void LayoutHandler(Message Msg) throws Exception {
		handleEvent(EventType.PLACEMENT_LAYOUT, Msg.obj, Msg.getData());
	}
	
	public boolean onLongClick(View v) {
		boolean retVal = false;
		IEventHandler eventHandler = (IEventHandler)v;
		boolean ignoreMagicLongClick = eventHandler.IgnoreMagicLongClick();
		if (ignoreMagicLongClick == false) {
			try {
				PressHandler(v, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// if magic handled the event - return true (prevents system to act
			// upon)
			retVal = true;
		} else {
			eventHandler.IgnoreMagicLongClick(false);
		}
		return retVal;
	}
	
	public static void handleEventByControlHandler(EventType eventType, Object sender, Object e) {
		try {
			if (sender instanceof TableControl) { //table events are handled by table handler single instance
				TableHandler.getInstance().handleEvent(eventType, sender, e);
			} else { //all other class events are handled by default with the single instance
				DefaultHandler.getInstance().handleEvent(eventType, sender, e);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Assert.fail("Unexpected exception occurred.");
		}

	}
	
	public void onReturnKeyPressedHandler(Object sender) throws Exception {
		handleEvent(EventType.RETURN_KEY_PRESSED, sender, null);
	}
}

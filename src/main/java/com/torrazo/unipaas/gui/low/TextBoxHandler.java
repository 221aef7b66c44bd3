/*
 * Routes touch, long-click and translated GUI events from MgTextBox widgets to the Events layer.
 * addHandler installs listeners that turn a touch down on an unfocused box into GOT_FOCUS and a
 * touch up into MOUSE_DOWN, both sent through handleEvent. handleEvent looks up the control's
 * MapData in the shared ControlsMap, acts by event type, then passes the event to DefaultHandler.
 * The date/time picker, edit dialog, system key and shift-arrow paths return early instead. One
 * lazily created instance serves every text box.
 */
package com.torrazo.unipaas.gui.low;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.TableControl;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.FieldValidator;
import com.torrazo.util.StorageAttribute_Class;

/**
 * class which handles TextBox events
 */
public class TextBoxHandler extends HandlerBase
{
	// singleton instance
	private static TextBoxHandler  _instance = null;

	/**
	 * get single instance
	 * 
	 * @return TextBoxHandler
	 */
	public static TextBoxHandler getInstance()
	{
		// Created on the first call; every later call returns that same handler.
		if(_instance == null)
			_instance = new TextBoxHandler();
		
		return _instance;
	}

	/**
	 * add handler to control
	 * 
	 * @param control
	 *            control to add handler to
	 */
	public void addHandler(final MgTextBox control)
	{
		control.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{ 
				ControlsMap controlsMap = ControlsMap.getInstance();
				final MapData mapData = controlsMap.getMapData(v);
				final MgControl ctrl = (MgControl)mapData.getControl();									
				final MgControl table = ctrl.getParentTable();
				// Inside a table that is scrolling, the pending long press is cancelled so a
				// scroll gesture does not also fire onLongClick.
				if (table != null) {						
					TableControl tableControl = (TableControl)controlsMap.object2Widget(table);
					if (tableControl.isScrolling()) {
						v.cancelLongPress();
					}
				} 
				
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// GOT_FOCUS is raised only when the view lacks focus, so touching an already
					// focused box does not raise it again.
					if (!v.isFocused())
					{
						TextBoxHandler.getInstance().handleEvent(EventType.GOT_FOCUS, v, null);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					MgTextBox textCtrl = (MgTextBox)v;
					MgControl control = (MgControl)ControlsMap.getInstance().getMapData(textCtrl).getControl();
					
					TextBoxHandler.this.handleEvent(EventType.MOUSE_DOWN, (MgTextBox)v, event);
				}
				
				// The touch is consumed while the view is unfocused; once it has focus, false lets
				// the widget's own touch handling run.
				return !v.isFocused();
			}
		});
	
		control.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return TextBoxHandler.this.onLongClick(v);					
			}
						
		});
	}
	
	/**
	 * handle event
	 * 
	 * @param type
	 *            event type
	 * @param sender
	 *            event sender
	 * @param e
	 *            event args
	 */
	@Override
	public void handleEvent(EventType type, Object sender, Object e) {
		ControlsMap controlsMap = ControlsMap.getInstance();
		MgTextBox textCtrl = (MgTextBox)sender;
		MapData mapData = controlsMap.getMapData(textCtrl);
		
		if (mapData != null) {	
			Events.writeGuiToLog("TextBoxHandler(\"" + mapData.getControl().getName(mapData.getIdx()) + "\"): " + type);
			int KeyCode = 0;
			GuiMgControl guiMgCtrl = mapData.getControl();
			GuiMgForm guiMgForm= mapData.getForm();
			switch (type) {	
				// CTRL_STEP_IN has no code of its own, so it goes through the same picker and
				// edit-dialog checks as MOUSE_DOWN.
				case CTRL_STEP_IN:
					// falls through to MOUSE_DOWN handling
				case MOUSE_DOWN:
					StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(textCtrl);
					// The default handling runs before the picker opens, and the return keeps it
					// from running a second time after the switch.
					if (MgTextBox.isDateOrTime(dataType) && textCtrl.isUseDateTimePicker() ) {
						// default behavior
						DefaultHandler.getInstance().handleEvent(type, sender, e);
						Events.OnDatePickerOpen(mapData.getControl(), mapData.getIdx());
						return;
					}
					// The opened flag is set before the dialog event, so a MOUSE_DOWN that comes
					// while the dialog is open skips this branch.
					if (textCtrl.getEditDialogEnabled()  && !textCtrl.getEditDialogOpened()) {
						textCtrl.setEditDialogOpened(true);		
						// default behavior
						DefaultHandler.getInstance().handleEvent(type, sender, e);
						Events.OnEditDialogOpen(mapData.getControl(), mapData.getIdx());
						return;
					}
					break;
				case RETURN_KEY_PRESSED:
					// Here e must be an Integer IME action code. Codes other than the five listed
					// reach only the default handling.
					int actionCode = (Integer)e;
					switch (actionCode) {		
					case EditorInfo.IME_ACTION_NEXT:
						try {
							Events.OnNextField(guiMgCtrl);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case EditorInfo.IME_ACTION_PREVIOUS:
						try {
							Events.OnPreviousField(guiMgCtrl);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case EditorInfo.IME_ACTION_DONE:
					case EditorInfo.IME_ACTION_GO:
					case EditorInfo.IME_ACTION_SEARCH:
						try {
							Events.OnUpdateEditCtrlOnReturnKeyPress(guiMgCtrl);
						} catch (Exception e1) {
							e1.printStackTrace();
						}	
						break;
					}
					break;        
				case CTRL_MODIFY:
					Events.OnCtrlModify(guiMgCtrl);
					break;
				case KEY_PRESS:
					int startPos = textCtrl.getSelectionStart();
					int endPos = textCtrl.getSelectionEnd();

					// A KeyEvent supplies its text through getCharacters and leaves KeyCode at 0,
					// while an Integer argument supplies only the key code. System keys return
					// without reaching Events or the default handling.
					String pressedChar = "";
					if (e instanceof KeyEvent) {
						KeyEvent keyPressEventArgs = (KeyEvent) e;
						if (keyPressEventArgs.isSystem()) {
							return;
						} else {	
							//chinese and arabic character support
							pressedChar = pressedChar + keyPressEventArgs.getCharacters();
						}
					} else if (e instanceof Integer) {
							KeyCode = (int)e;	
					}  
					
					Events.OnKeyDown(guiMgForm, guiMgCtrl, GuiEnums.Modifiers.MODIFIER_NONE, KeyCode, startPos, endPos, pressedChar, true, "-1");	
					break;		 
				case KEY_DOWN:
					KeyEvent keyEventArgs = (KeyEvent)e;
					// Shift with any arrow key counts as selection: the auto-wide check runs and
					// the default handling is skipped.
					if (keyEventArgs.isShiftPressed() && 
						(keyEventArgs.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEventArgs.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
					     keyEventArgs.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP	 || keyEventArgs.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) ) {
						// check for shift selection
						GuiUtils.checkAutoWide(mapData.getControl(), textCtrl, GuiUtils.getValue(textCtrl));
						return;
					}
					break;
			}        
	
			// default behavior
			DefaultHandler.getInstance().handleEvent(type, sender, e);
		}					
	}	
}

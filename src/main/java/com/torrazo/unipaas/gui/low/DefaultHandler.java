/*
 * Routes Android view events to the runtime's Events layer through one shared handler instance.
 * handleEvent finds the sender view's MapData in ControlsMap, unless the caller passes it, to get
 * the logical control, form and index. It then switches on the event type: key downs go to
 * handleKeyDown; presses and mouse downs record click info and raise focus before the press or
 * mouse-down event; selection-type events raise OnSelection; disposal drops map entries. State is
 * shared across events through the TagData on each view's tag and through the per-form focusing
 * control kept by GuiUtils, which GOT_FOCUS sets and PRESS or MOUSE_DOWN consume.
 */
package com.torrazo.unipaas.gui.low;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.UtilStrByteMode;

public class DefaultHandler extends HandlerBase {

    /**
     * Single shared handler, created on the first getInstance call and reused afterwards.
     */
    private static DefaultHandler _instance = null;

    public static DefaultHandler getInstance() {
        if (_instance == null) {
            _instance = new DefaultHandler();
        }
        return _instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a handler.
     */
    private DefaultHandler() {
    }

    /**
     * Returns false for keys that type a character (digits, letters, space, star, comma, period,
     * slash) and true for every other key code, with minus and plus depending on locale.
     */
    private static boolean isControlChar(KeyEvent keyEventArgs) {
        boolean ret = true;

        switch (keyEventArgs.getKeyCode()) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_COMMA:
            case KeyEvent.KEYCODE_PERIOD:
            case KeyEvent.KEYCODE_A:
            case KeyEvent.KEYCODE_B:
            case KeyEvent.KEYCODE_C:
            case KeyEvent.KEYCODE_D:
            case KeyEvent.KEYCODE_E:
            case KeyEvent.KEYCODE_F:
            case KeyEvent.KEYCODE_G:
            case KeyEvent.KEYCODE_H:
            case KeyEvent.KEYCODE_I:
            case KeyEvent.KEYCODE_J:
            case KeyEvent.KEYCODE_K:
            case KeyEvent.KEYCODE_L:
            case KeyEvent.KEYCODE_M:
            case KeyEvent.KEYCODE_N:
            case KeyEvent.KEYCODE_O:
            case KeyEvent.KEYCODE_P:
            case KeyEvent.KEYCODE_Q:
            case KeyEvent.KEYCODE_R:
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_T:
            case KeyEvent.KEYCODE_U:
            case KeyEvent.KEYCODE_V:

            case KeyEvent.KEYCODE_SLASH:
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_X:
            case KeyEvent.KEYCODE_Y:
            case KeyEvent.KEYCODE_Z:
                ret = false;
                break;

            case KeyEvent.KEYCODE_MINUS:
            case KeyEvent.KEYCODE_PLUS:

                // Minus and plus count as characters only outside a Japanese default locale: under
                // a Japanese locale, KEYCODE_MINUS keeps ret true and is treated as a control key.
                if (!UtilStrByteMode.isLocaleDefLangJPN())
                    ret = false;
                break;

            default:
                ret = true;
        }

        return ret;
    }

    /**
     * The result is always the string "-1", since suggestedValue keeps its initial -1 and
     * concatenating it with "" yields "-1".
     */
    private String getNextSuggestedValue(View control, int KeyCode, GuiEnums.Modifiers modifiers) {
        
    	int suggestedValue = -1; // no suggested value
    	
        boolean isComboBox = control instanceof MgComboBox;
        return suggestedValue + "";
    }

    @Override
    public void handleEvent(EventType type, Object sender, Object evtArgs) {
        handleEvent(type, sender, evtArgs, null);
    }

    /**
     * Passing mapData lets a caller skip the ControlsMap lookup; when it is null, the lookup by
     * view is used.
     */
    public void handleEvent(EventType type, Object sender, Object evtArgs, MapData mapData) {
        
    	// Only the MOUSE_DOWN case reads this flag, to decide whether the static-control focus
    	// fallback at its end still has to run.
    	Boolean focusProcessed = false; // some actions may have already done the
    	// required focus handling, therefore
    	// no need to perform it twice
    	
    	final ControlsMap controlsMap = ControlsMap.getInstance();
    	
    	// The sender must be a View, or this cast throws before any event is raised.
    	View control = (View) sender;

        if (mapData == null) {
            mapData = controlsMap.getMapData(control);
        }

        // Without map data there is no logical control, form or index, so the event is dropped
        // without raising anything.
        if (mapData == null) { // shouldn't happen !!!
            return;
        }

        GuiMgControl mgControl = mapData.getControl();
        GuiMgForm guiMgForm = mapData.getForm();

        checkAndStopDelay(type);

        switch (type) {

            case KEY_DOWN:
                // For KEY_DOWN the event arguments must be a KeyEvent.
                handleKeyDown(control, mgControl, guiMgForm, (KeyEvent)evtArgs);
                break;

            case PRESS:
                // keep information about last click event
                if (mgControl != null && !mgControl.isSubform()) {
                    // A press carries no MotionEvent, so a synthetic ACTION_DOWN at (0,0) stamped
                    // with the current uptime is built for saveLastClickInfo; recycle returns it
                    // to the pool, so it must not be used afterwards.
                    MotionEvent motionEvent = MotionEvent
                            .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
                    GuiUtils.saveLastClickInfo(mapData, (View) sender, motionEvent);

                    motionEvent.recycle();
                }

                // Focus is raised only when this control is the form's pending focusing control
                // (saved on GOT_FOCUS) or a tree control, and the pending entry is cleared so it
                // is not raised again; exceptions are swallowed so OnPress still fires.
                if (mgControl != null && (GuiUtils.isFocusingControl(GuiUtils.FindForm(control), mapData) || mgControl.isTreeControl())) {
                    try {
                        Events.OnFocus(mgControl, mapData.getIdx(), true);
                        GuiUtils.removeFocusingControl(GuiUtils.FindForm(control));
                    } catch (Exception ex) {
                    }
                }

                // Raised for every press, even when mgControl is null.
                Events.OnPress(guiMgForm, mgControl, mapData.getIdx());
                break;

            case MOUSE_DOWN:

                // Stays null unless the control is a .NET control, in which case it carries the
                // sender and the raw event arguments.
                Object[] dotNetArgs = null;
                // Always true here, so every check on it below passes.
                boolean leftClickWasPressed = true;

                if (leftClickWasPressed && mgControl != null && !mgControl.isSubform()) {
                    /* Mouse is down on the control thats not sub form */

                    if (!mgControl.isSubform() && !mgControl.isTabControl()) {
                        // Tab controls are left out of click recording; for the others evtArgs
                        // must be the MotionEvent.
                        GuiUtils.saveLastClickInfo(mapData, (View) sender, (MotionEvent) evtArgs);
                    }

                    if (leftClickWasPressed && !mgControl.isDotNetControl()) {

                        View invokeOnCtrl = null;
                        if (control instanceof MgTabControl) {
                            invokeOnCtrl = control;
                        }

                        if (invokeOnCtrl instanceof MgTabControl) {

                            String val;
                            // A selecting index stored in TagData wins and is reset to
                            // Integer.MIN_VALUE, the "none" marker, so it is used once: a stored 2
                            // gives "2", and the next mouse down without a new selection falls
                            // back to the pager's current page.
                            if (((TagData) invokeOnCtrl.getTag()).SelectingIdx() != Integer.MIN_VALUE) {
                                val = String.valueOf(((TagData) invokeOnCtrl.getTag()).SelectingIdx());
                                ((TagData) invokeOnCtrl.getTag()).SelectingIdx(Integer.MIN_VALUE);
                            } else {
                                val = String.valueOf(((MgTabControl) invokeOnCtrl).getViewPager().getCurrentItem());
                            }

                            Events.OnSelection(val, mgControl, mapData.getIdx(), false);
                            focusProcessed = true;
                        }

                    }

                    // Focus goes to the form's pending focusing control and always to tree, image,
                    // .NET and label controls; a failing OnFocus is printed, but the pending entry
                    // is still removed.
                    if ((GuiUtils.isFocusingControl(GuiUtils.FindForm(control), mapData)) || (mgControl.isTreeControl())
                            || (mgControl.isImageControl()) || mgControl.isDotNetControl() || mgControl.isLabel()) {

                        try {
                            Events.OnFocus(mgControl, mapData.getIdx(), leftClickWasPressed);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        GuiUtils.removeFocusingControl(GuiUtils.FindForm(control));
                        focusProcessed = true;
                    }

                    /*
                     * In order MGC treat the click action just if it was done by 'left' mouse button
                     */
                    if (leftClickWasPressed) {
                        if (mgControl.isDotNetControl()) {
                            dotNetArgs = new Object[2];
                            dotNetArgs[0] = sender;
                            dotNetArgs[1] = evtArgs;
                        }
                    }

                }

                // Raised for every mouse down, including those with a null control or on a
                // subform, where dotNetArgs stays null.
                Events.OnMouseDown(guiMgForm, mgControl, dotNetArgs, leftClickWasPressed, mapData.getIdx());

                // static controls get the focus here if it was not handled above
                if (mgControl != null && !mgControl.isSubform() && (!focusProcessed) && mgControl.isStatic()
                        && Events.CloseTasksOnParentActivate()) {
                    try {
                        Events.OnFocus(mgControl, mapData.getIdx(), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                break;
                
            case GOT_FOCUS:
                if (mgControl != null) {
                    // The current form is looked up by g_FormNumber, and this control is recorded
                    // as its focusing control so the next PRESS or MOUSE_DOWN raises OnFocus for
                    // it.
                    ViewGroup form =
                            CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber);
                    GuiUtils.saveFocusingControl(form, mapData);
                }
                break;

            case CLICK:
            case SELECTED_INDEX_CHANGED:
            case CHECK_STATE_CHANGED:

                if (mgControl != null) {
                    if (type == EventType.SELECTED_INDEX_CHANGED) {
                        // On a selection change the new value is first stored as the choice
                        // control's suggested value; after OnSelection the click flag on the tag
                        // is cleared.
                        GuiUtils.setSuggestedValueOfChoiceControlOnTagData(control, GuiUtils.getValue(control));
                    }
                    Events.OnSelection(GuiUtils.getValue(control), mgControl, mapData.getIdx(), true);
                    GuiUtils.SetOnClickOnTagData(control, false);
                }
                break;

            case DISPOSED:

                // A disposed form drops its map entries; a disposed non-editor control loses its
                // tag, its map entry by control and index, and its touch listener, while editors
                // keep their tag and mapping.
                if (guiMgForm != null) {
                    controlsMap.remove(guiMgForm);
                } else if (control != null && !((TagData)control.getTag()).IsEditor) {
                        control.setTag(null);
                        controlsMap.remove(mgControl, mapData.getIdx());
                        control.setOnTouchListener(null);

                	
                }

                break;
            default:
                break;
        }
    }

    /**
     * A TagData IgnoreKeyDown flag swallows exactly one key down and resets itself; otherwise the
     * key is reported to Events.OnKeyDown.
     */
    private void handleKeyDown(View control, GuiMgControl mgControl, GuiMgForm guiMgForm, KeyEvent keyEventArgs) {
        boolean ignoreKeyDown = control.getTag() instanceof TagData && ((TagData) control.getTag()).IgnoreKeyDown;
        if (ignoreKeyDown) {
            // this key down should be ignored and IgnoreKeyDown should be reset
            ((TagData) control.getTag()).IgnoreKeyDown = false;
        } else {
            GuiEnums.Modifiers modifiers = GuiEnums.Modifiers.MODIFIER_NONE;
            // doTraverse returns false for every input, so the else branch below handles every key
            // that is not ignored.
            if (doTraverse(mgControl, keyEventArgs.getKeyCode(), control, modifiers)) {
                // get the number of the suggested record
                String suggestedValue = "-1";
                boolean ComboIsDrowDown = false;
                if (mgControl == null || !mgControl.isDotNetControl()) {
                    suggestedValue = getNextSuggestedValue(control, keyEventArgs.getKeyCode(), modifiers);
                    ComboIsDrowDown = false;
                }

                Events.OnKeyDown(null, mgControl, modifiers, keyEventArgs.getKeyCode(), suggestedValue, ComboIsDrowDown);
                // if we do OnKeyDown we should not do OnKeyPress
                suppressKeyPress(keyEventArgs, control);

            } else {
                String pressedChar = null;
                boolean isActChar = false;
                int start = 0, end = 0;

                // For text views of non-.NET controls the caret or selection bounds are captured;
                // for any other view start and end stay 0.
                if ((mgControl == null || !mgControl.isDotNetControl()) && control instanceof TextView) {
                    TextView textCtrl = (TextView) control;
                    

                    if (modifiers != GuiEnums.Modifiers.MODIFIER_NONE) {
                        if (modifiers == GuiEnums.Modifiers.MODIFIER_SHIFT) {                            
                        }
                    }

                    start = textCtrl.getSelectionStart();
                    end = textCtrl.getSelectionEnd();
                }

                boolean doSuppress = shouldSuppressKeyPress(keyEventArgs);
                if (doSuppress) {
                    suppressKeyPress(keyEventArgs, control);
                }
                // Sent with no pressed character, isActChar false and a suggested value of "-1".
                Events.OnKeyDown(guiMgForm, mgControl, modifiers, keyEventArgs.getKeyCode(), start, end, pressedChar, isActChar, "-1");
            }
        }
    }

    public static void suppressKeyPress(KeyEvent keyEventArgs, View control) {
        
    }

    private static boolean shouldSuppressKeyPress(KeyEvent keyEventArgs) {
        return false;
    }

    private boolean doTraverse(GuiMgControl ctrl, int keyCode, View control, GuiEnums.Modifiers modifiers) {
        return false;
    }

    private void checkAndStopDelay(EventType type) {
        switch (type) {
            default:
                break;
        }
    }



}

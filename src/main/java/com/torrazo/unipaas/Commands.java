/*
 * Static entry points through which the engine reaches the GUI layer, in two groups. Query-style
 * methods build a new GuiInteractive on each call and return its result, or let it fill the object
 * passed in. The many addAsync overloads each forward their arguments unchanged to the matching
 * add overload of the single GuiCommandQueue instance. beginInvoke and invoke pass straight
 * through to that same queue. Which overload runs is fixed at compile time by the static types of
 * the arguments, so the argument shape a caller writes chooses the command's parameter layout.
 * Several methods have empty bodies and do nothing.
 */
package com.torrazo.unipaas;

import android.app.Dialog;
import android.location.Location;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiEnums.CommandType;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.gui.MgPoint;
import com.torrazo.unipaas.gui.MgRectangle;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.gui.low.GuiInteractive;
import com.torrazo.unipaas.gui.low.MenuReference;
import com.torrazo.unipaas.util.DeviceConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * This class is a wrapper for async and sync commands
 * 
 */
public class Commands {

	/**
	 * showMessageBox
	 * 
	 * @param form
	 *            - the form we connect to the messagBox
	 * @param title
	 *            - the title of the messagBox
	 * @param message
	 *            - the messagBox message
	 * @param type
	 *            - which button are in the messagBox
	 * @return integer that represents which button was pressed
	 */
	public static int messageBox(final GuiMgForm form, final String title,
			final String message, final int type) {
		// A fresh GuiInteractive is made for every call, so no state is kept here between message
		// boxes. The returned button code is passed back unchanged.
		GuiInteractive interactive = new GuiInteractive();
		return interactive.messageBox(form, title, message, type);
	}

    public static void enableForms( boolean Enable)
    {
    }

	/**
	 * Gets the location of the form or control , referred to the screen origin.
	 * this operation have no relation to the regions we draw.
	 * 
	 * @param contrl
	 *            - the location of the top left corner of the comtrol or form
	 * @param rect
	 *            the location of the rectangel.
	 */
	public static void getBounds(final Object contrl, final MgRectangle rect) {
		// The method returns nothing, so the bounds can reach the caller only through the rect
		// object it supplied.
		GuiInteractive interactive = new GuiInteractive();
		interactive.getBounds(contrl, rect);
	}

    public static void getBoundsRelativeTo( Object ctrl, int whichRect, MgRectangle rect, Object relativeTo)
    {
    }


    /**
     * All three arguments go to GuiInteractive unchanged. tag and bInvalidateValues are passed
     * through without being checked here.
     */
    public static void setGetSuggestedValueOfChoiceControlOnTagData(GuiMgControl ctrl, int tag, boolean bInvalidateValues) {
		GuiInteractive interactive = new GuiInteractive();
		interactive.setGetSuggestedValueOfChoiceControlOnTagData(ctrl, tag, bInvalidateValues);
	}

    public static void PointToClient( Object ctrl, MgPoint point, Boolean ForSize)
    {
    }

    public static void getClientBounds( Object ctrl, MgRectangle rect)
    {
    }

    public static void setSuggestedValue( GuiMgControl ctrl, String value)
    {
    }

    public static void getDesktopBounds( MgRectangle rect, Boolean bMainMonitor)
    {
    }

    public static void setMarkedTextOnRichEdit( GuiMgControl ctrl, int markedTextCount, String markedTextboPrevious)
    {
    }

   

    public static boolean setBrowserText(GuiMgControl guiMgControl, String value) {
        // The boolean comes straight from GuiInteractive; this wrapper adds no success check of
        // its own.
        GuiInteractive interactive = new GuiInteractive();
        return interactive.setBrowserText(guiMgControl, value);
    }

    public static String getBrowserText(GuiMgControl guiMgControl) {
        // Returns whatever text GuiInteractive reports for the browser control, including null if
        // that is what it returns.
        GuiInteractive interactive = new GuiInteractive();
        return interactive.getBrowserText(guiMgControl);
    }

	/**
	 * get the font metrics - the character dimension - average height and
	 * average width
	 * 
	 * @param font
	 *            (includes : - the character font (e.g. : Times New Roman) -
	 *            character font style (e.g. : Bold, Italic) - The size of the
	 *            characters measured in points + orientation)
	 * @param hObject
	 *            - optional
	 * @param fontMetrics
	 *            - a buffer pointer that will receive the font metrics
	 *            information
	 */
	public static void getFontMetrics(MgFont font, Object hObject,
			MgPoint fontMetrics) {
		// Nothing is returned, so the metrics reach the caller only through the fontMetrics point
		// passed in.
		GuiInteractive interactive = new GuiInteractive();
		interactive.getFontMetrics(font, hObject, fontMetrics);
	}

	public static MgPoint getResolution(Object obj) {
		// A new MgPoint, or whatever GuiInteractive returns, goes back to the caller. obj is not
		// checked here.
		GuiInteractive interactive = new GuiInteractive();
		return interactive.getResolution(obj);
	}

	public static boolean setCursor(GuiEnums.MgCursors shape) {
		// Returns the callee's result for the requested cursor shape unchanged.
		GuiInteractive interactive = new GuiInteractive();
		return interactive.setCursor(shape);
	}

	/**
	 * get the value of the table or MP at specific line
	 * 
	 * @param control
	 *            - the table control or the mp
	 * @param line
	 * @return
	 */
    public static String getValue(Object control, int line) {
		// control is typed as Object so that either a table or the other control type named in the
		// doc comment can be passed.
		GuiInteractive interactive = new GuiInteractive();
		return interactive.getValue(control, line);
	}

	/**
	 * get the top index of the table
	 * 
	 * @param control
	 *            - the table control
	 * @return
	 */
	public static int getTopIndex(GuiMgControl control) {
		// Forwards to GuiInteractive and returns its index unchanged.
		GuiInteractive interactive = new GuiInteractive();
		return interactive.getTopIndex(control);
	}

    public static void openDialog(Dialog dlg)
    {
    }


    public static void closeDialog(Dialog dlg) 
    {
    }


    public static void browserExecute( GuiMgControl ctrl, String strValue, boolean bWait, String sScriptingLanguage) 
    {
		GuiInteractive interactive = new GuiInteractive();
		// All four arguments, including the wait flag and the scripting language name, go through
		// as given. Any result is not reported back.
		interactive.browserExecute(ctrl, strValue, bWait, sScriptingLanguage);
	}

	/**
	 * Sets the textbox text
	 * 
	 * @param control
	 *            - the edit control
	 * @param lineNumber
	 * @param text
	 *            - string that we want to set to the textbox
	 * @return
	 */
	public static boolean setEditText(GuiMgControl control, int lineNumber,
			String text) {
		// The result is held in q only to be returned; nothing else reads it.
		GuiInteractive interactive = new GuiInteractive();
		boolean q = interactive.setEditText(control, lineNumber, text);
		return q;
	}

	/**
	 * set the text of the of the text box in the specific start and end.
	 * 
	 * @param itemIndex
	 *            - the control
	 * @param line
	 * @param start
	 *            - the start point of setting the text(like the place on the
	 *            window ,but for string it is the nunber of charactar from the
	 *            begining)
	 * @param end
	 *            - the end point of setting text
	 * @param caretsPos
	 *            - the caret position
	 */
	public static void setSelection(GuiMgControl itemIndex, int line, int start,
			int end, int caretsPos) {
		// The values are not range-checked here, so start greater than end or a caret outside the
		// text is left to GuiInteractive.
		GuiInteractive interactive = new GuiInteractive();
		interactive.setSelection(itemIndex, line, start, end, caretsPos);
	}

	/**
	 * get the rect of the selection
	 * 
	 * @param control
	 * @param line
	 * @param rc
	 */
	public static void selectionGet(GuiMgControl control, int line, MgPoint rc) {
		// The selection comes back only through rc, since the method returns nothing.
		GuiInteractive interactive = new GuiInteractive();
		interactive.selectionGet(control, line, rc);
	}

	public static void clipboardWrite( GuiMgControl control, int line, String text)
	{
	}

	/**
	 * Retrieves data from the clipboard as a string if the data is in a text
	 * format
	 * 
	 * @return String if the data is in a text format or null if it isn't (e.g.
	 *         bitmap)
	 */
	public static String clipboardRead() {
		// Returns the callee's string as is, so a null result stays null for the caller.
		GuiInteractive interactive = new GuiInteractive();
		return interactive.clipboardRead();
	}

    public static void clipboardPaste( GuiMgControl hWnd, int line) 
    {
    }

	/**
	 * posts a MG action as the corresponding keyboard events
	 * 
	 * @param control
	 * @param line
	 * @param strMGAction
	 * @param postChar
	 *            - indicates whether to use WM_CHAR or WM_KEYDOWN
	 */
	public static void postKeyEvent(GuiMgControl control, int line,
			String strMGAction, boolean postChar) {
		// postChar is passed through unchanged; this wrapper does not interpret it.
		GuiInteractive interactive = new GuiInteractive();
		interactive.postKeyEvent(control, line, strMGAction, postChar);
	}

	/**
	 * cancel all forms
	 */
	public static void disposeAllForms() {
		GuiInteractive interactive = new GuiInteractive();
		// Each call makes its own GuiInteractive; there is no guard against calling this twice.
		interactive.disposeAllForms();
	}

	/**
	 * Function retrieves the number of visible rows in the the client area of
	 * specific control
	 * 
	 * @param control
	 *            the control.
	 * @returns number of visible rows
	 */
	public static int getRowsInPage(GuiMgControl control) {
		// Returns the row count exactly as GuiInteractive gives it.
		GuiInteractive interactive = new GuiInteractive();
		return interactive.getRowsInPage(control);
	}

	/**
	 * Adds a command to the "AsyncMode queue" , that will be executed in the
	 * gui thread.
	 * 
	 * @param type
	 *            the command type
	 */
	public static void addAsync(CommandType type) {
		// getInstance is called every time, so all addAsync overloads feed the same queue object.
		GuiCommandQueue.getInstance().add(type);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 */
	public static void addAsync(CommandType type, Object ctrl) {
        // This overload and the ones below do no work of their own. Each passes its parameters in
        // the same order to the add overload with the same shape.
        GuiCommandQueue.getInstance().add(type, ctrl);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 * @param hasDialogBox
	 * @param message
	 * @param paramQuantity
	 */
	public static void addAsync(CommandType type, Object ctrl,
			boolean hasDialogBox, String message, int paramQuantity) {
        // Five arguments go through in order, so callers must keep to this order for the dialog
        // flag, message and parameter count.
        GuiCommandQueue.getInstance().add( type, ctrl, hasDialogBox, message, paramQuantity);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 * @param isVisible
	 */
	public static void addAsync(CommandType type, Object ctrl,
			boolean isVisible) {
        // A bare boolean third argument binds here. For example, addAsync(t, c, true) selects this
        // overload rather than the (Object, int, boolean) one.
        GuiCommandQueue.getInstance().add(type, ctrl, isVisible);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param parentCtrl
	 * @param childCtrl
	 * @param extent
	 * @param fontMetrics
	 * @param textHeight
	 */
	public static void addAsync(CommandType type, Object parentCtrl, Object childCtrl, int extent, int fontMetrics, int textHeight) {
        // Takes two objects before three ints. The call addAsync(t, p, c, 1, 2, 3) binds here,
        // while addAsync(t, c, 1, 2, 3, 4) binds to the overload below without boxing.
        GuiCommandQueue.getInstance().add(type, parentCtrl, childCtrl, extent, fontMetrics, textHeight);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void addAsync(CommandType type, Object ctrl, int x, int y,
			int width, int height) {
        // Four ints after the control are passed as x, y, width and height in that order.
        GuiCommandQueue.getInstance().add(type, ctrl, x, y, width, height);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 * @param line
	 * @param positionX
	 * @param positionY
	 * @param sizeX
	 * @param sizeY
	 */
	public static void addAsync(CommandType type, Object ctrl, int line, int positionX,
			int positionY, int sizeX, int sizeY, boolean b, boolean b1) {
        // Differs from the next overload only by the number of trailing booleans. Two booleans
        // select this one and three select the next.
        GuiCommandQueue.getInstance().add(type, ctrl, line, positionX, positionY, sizeX, sizeY, b, b1);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 * @param line
	 * @param positionX
	 * @param positionY
	 * @param sizeX
	 * @param sizeY
	 */
	public static void addAsync(CommandType type, Object ctrl, int line, int positionX,
			int positionY, int sizeX, int sizeY, boolean b, boolean b1, boolean b2) {
        GuiCommandQueue.getInstance().add(type, ctrl, line, positionX, positionY, sizeX, sizeY, b, b1, b2);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 * @param number
	 * @param boolVal
	 */
	public static void addAsync(CommandType type, Object ctrl, int number, boolean boolVal) {
        // An int followed by a boolean binds here. An int followed by another int goes to the
        // foreColor and backColor overload instead.
        GuiCommandQueue.getInstance().add(type, ctrl, number, boolVal);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 * @param number
	 * @param boolVal
	 * @param executeParentLayout
	 */
	public static void addAsync(CommandType type, Object ctrl, int number, boolean boolVal,
			boolean executeParentLayout) {
        // The extra executeParentLayout flag is what separates this from the four-argument int and
        // boolean form.
        GuiCommandQueue.getInstance().add(type, ctrl, number, boolVal, executeParentLayout);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param parentCtrl
	 * @param ctrl
	 * @param windowType
	 * @param formName
	 */
	public static void addAsync(CommandType type, Object parentCtrl, Object ctrl,
			GuiEnums.WindowType windowType, String formName) {
        // The window type and form name travel with both the parent and the child object.
        GuiCommandQueue.getInstance().add(type, parentCtrl, ctrl, windowType, formName);
	}

	public static void addAsync(CommandType type, Object parentCtrl, Object ctrl, int line, int style,
			ArrayList<String> stringList, ArrayList<GuiMgControl> ctrlList, int columnCount, boolean boolVal,
			boolean boolVal1, int number1, Type valueType, int number2, Object obj1) {
        // Fourteen values are passed positionally, so any change to the add signature must be
        // matched here in the same order.
        GuiCommandQueue.getInstance().add(type, parentCtrl, ctrl, line, style, stringList, ctrlList, columnCount,
                boolVal, boolVal1, number1, valueType, number2, obj1);
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param ctrl
	 * @param foreColor
	 * @param backColor
	 */
	public static void addAsync(CommandType type, Object ctrl, int foreColor, int backColor){
        // For example, addAsync(t, c, 0xFF0000, 0x00FF00) binds here and passes the two ints as
        // fore and back colours.
        GuiCommandQueue.getInstance().add(type, ctrl, foreColor, backColor);
	}

    /**
     * 
     * 
     * @param type
     * @param ctrl
     * @param line
     * @param fontName
     * @param fontSize
     */
    public static void addAsync(CommandType type, Object ctrl, int line, String fontName, int fontSize) {
        // addAsync(t, c, 1, "Arial", 12) binds here in the first overload-resolution phase because
        // no boxing is needed. Passing a String fifth would select the tooltip overload below
        // instead.
        GuiCommandQueue.getInstance().add(type, ctrl, line, fontName, fontSize);
    }

    /**
     * 
     * 
     * @param type
     * @param ctrl
     * @param line
     * @param tooltipText
     * @param iconAddress
     */
    public static void addAsync(CommandType type, Object ctrl, int line, String tooltipText, String iconAddress) {
        // Two String arguments bind here rather than to the (int, Object, Object) overload,
        // because String is more specific than Object.
        GuiCommandQueue.getInstance().add(type, ctrl, line, tooltipText, iconAddress);

	}
    

	public static void addAsync(CommandType type, Object ctrl, int line, byte[] value, int type1) {
        // A byte[] value with an int after it binds here. A byte[] with an Object tag would
        // instead go to the (int, Object, Object) form.
        GuiCommandQueue.getInstance().add(type, ctrl, line, value, type1);
	}

	public static void beginInvoke() {
        // Calls the queue's beginInvoke and adds no commands of its own.
        GuiCommandQueue.getInstance().beginInvoke();
	}

	public static void invoke() {
        // Calls the queue's invoke with nothing added before or after.
        GuiCommandQueue.getInstance().invoke();
	}
	
	public static void addAsync(CommandType type, Object ctrl, GuiMgForm form, GuiEnums.MenuStyle menuStyle,
                                GuiMgMenu rootMenu, boolean isEnabled) {
		// The same arguments as the next overload except for isDefaultEntry, which alone decides
		// between them.
		GuiCommandQueue.getInstance().add(type, ctrl, form, menuStyle, rootMenu, isEnabled);
	}

	public static void addAsync(CommandType type, Object ctrl, GuiMgForm form, GuiEnums.MenuStyle menuStyle,
                                GuiMgMenu rootMenu, boolean isEnabled, boolean isDefaultEntry) {
		GuiCommandQueue.getInstance().add(type, ctrl, form, menuStyle, rootMenu, isEnabled, isDefaultEntry);
	}

	public static void addAsync(CommandType type, Object ctrl, GuiEnums.MenuStyle menuStyle,
                                GuiMenuEntry newMenuEntry, GuiMgForm formOfBelongingTheMenu, int index) {
		// The menu style comes before the entry here, and the form and index follow it.
		GuiCommandQueue.getInstance().add(type, ctrl, menuStyle, newMenuEntry, formOfBelongingTheMenu, index);
	}

	public static void addAsync(CommandType type, MenuReference menuRef, GuiMenuEntry menuEntry, Object hForm) {

		// The menu reference's static type selects this overload over the Object-typed menu forms.
		GuiCommandQueue.getInstance().add(type, menuRef, menuEntry, hForm);


	}

	public static void addAsync(CommandType type, Object ctrl, GuiEnums.MenuStyle menuStyle, GuiMenuEntry menuEntry) {
		GuiCommandQueue.getInstance().add(type, ctrl, menuStyle, menuEntry);
	}

	public static void addAsync(CommandType type, GuiMgForm form, Object menu) {

    }

    public static void addAsync(CommandType type, Object id, GuiMgForm hWnd, GuiMenuEntry dlgHandle, int desktopHwnd) {

    }

    /**
	 * Adds a command to the "AsyncMode queue" , that will be executed in the
	 * gui thread.
	 * 
	 * @param type
	 *            - the command type
	 * @param ctrl
	 * @param lineNumber
	 * @param value
	 * @param tag
	 */
	public static void addAsync(CommandType type, Object ctrl, int lineNumber, Object value, Object tag) {
        // Used when both value and tag are plain objects. More specific argument types, such as
        // two Strings, bind to other overloads first.
        GuiCommandQueue.getInstance().add(type, ctrl, lineNumber, value, tag);

	}

	/**
	 * Adds a command to the "AsyncMode queue" , that will be executed in the
	 * gui thread.
	 * 
	 * @param type
	 *            - the Control command type
	 * @param ctrl
	 * @param lineNumber
	 * @param value
	 */
	public static void addAsync(CommandType type, Object ctrl, int lineNumber, Object value) {
        // A String[] fourth argument would bind to the String[] overload below, because it is more
        // specific than Object.
        GuiCommandQueue.getInstance().add(type, ctrl, lineNumber, value);
	}

	public static void addAsync(CommandType type, Object ctrl, int line, String[] str) {
        // Arguments pass through unchanged; the array is forwarded as the same reference.
        GuiCommandQueue.getInstance().add(type,ctrl,line,str);
	}

	public static String openCamera() {
		// Returns the callee's string unchanged, which may be null.
		GuiInteractive interactive = new GuiInteractive();
		return interactive.openCamera();
	}

    public static String openGallery() {
        // Returns the callee's string unchanged, which may be null.
        GuiInteractive interactive = new GuiInteractive();
        return interactive.openGallery();
    }

    public static Location getLocation() {
		GuiInteractive interactive = new GuiInteractive();
        // No location while a location request is already in progress
        if (CoreApplication.getInstance().getLocationInProgress) {
            // The GuiInteractive made above is not used on this path.
            return null;
        }

        // The first attempt uses false. The call with true runs only when this one yields null,
        // and the result may still be null after both.
        Location ret = interactive.getLocation(false);
        if (ret == null)
            ret = interactive.getLocation(true);
		return ret;
	}

    public static void createForm(GuiMgForm form,boolean isMain, boolean isPhoneDesign, boolean hideTitleBar, GuiEnums.AnimationType animationToButtons, GuiEnums.AnimationType animationFromButtons ) {

        GuiInteractive interactive = new GuiInteractive();
        // The form and all flags, including the two animation types, are forwarded in the order
        // given.
        interactive.createForm(form, isMain, isPhoneDesign, hideTitleBar, animationToButtons, animationFromButtons);

    }

    public static DeviceConfiguration getDeviceConfiguration() {
        GuiInteractive interactive = new GuiInteractive();
        // Returns the configuration object that GuiInteractive builds. This class does not cache
        // it, so each call asks again.
        return  interactive.getDeviceConfiguration();
    }
}

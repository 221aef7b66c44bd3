/*
 * Marshals requests from a worker thread onto the Android GUI thread and hands the answers back
 * through instance fields. Each public request method fills a shared set of fields (command kind,
 * target object, row number, an MgValue carrier, coordinates, flags), then passes the single
 * GuiInteractiveBaseRun runnable to GUIMain.invoke, or to beginInvoke for asynchronous browser
 * scripts. The runnable first drains the pending GUI command queue, then dispatches on the command
 * kind to a private or subclass handler that writes its result back into those fields, and finally
 * flags completion on GuiMutex. Requests that depend on another activity or a system service
 * (message box, camera, gallery, location, activity creation) also block on a CoreApplication
 * monitor until it is notified. All requests share one set of fields, so they must be fully set
 * before dispatch and read only after it returns.
 */
package com.torrazo.unipaas.gui.low;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.controls.Control;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.TransparentProgressDialog;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.MgPoint;
import com.torrazo.unipaas.gui.MgRectangle;
import com.torrazo.unipaas.gui.MgValue;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.util.DeviceConfiguration;
import com.torrazo.util.Misc;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

/**
 * Abstract so that subclasses supply the message box and browser handlers; those handlers see the
 * request through the protected fields _obj2, _mgValue, _rect and the boolean flags.
 */
public abstract class GuiInteractiveBase
{	
	/**
	 * Selects the handler in GuiInteractiveBaseRun; every request method sets it before it
	 * dispatches.
	 */
	private CommandType _commandType;
	/**
	 * Row number passed with the control to ControlsMap.object2Widget, so a control repeated per
	 * table row resolves to the widget of that row.
	 */
	private int _line;
	/**
	 * Two-way carrier: request methods replace it with a fresh MgValue, put inputs in str, number,
	 * bool1, title, style or obj, and read back str, number, boolVal or location after dispatch.
	 */
	protected MgValue _mgValue;
	private String _text;	
	/**
	 * Second target slot: getFontMetrics stores the font here while the widget goes in _obj2, and
	 * getResolution stores its widget here.
	 */
	private Object _object1;
	/**
	 * Main target of most commands, a GuiMgControl or GuiMgForm that the handlers map to its
	 * widget.
	 */
	protected Object _obj2;
	/**
	 * Float pair reused as selection start/end and as measured sizes; readers truncate with an int
	 * cast, so 12.9 becomes 12.
	 */
	private float _x;
	private float _y;	
	/**
	 * Bounds result of onBounds and getClientBounds, read by getBounds and getFormBounds.
	 */
	protected Rect _rect;
	/**
	 * Private and never reassigned, so every dispatch drains the GuiCommandQueue first and earlier
	 * queued GUI work runs before the request's own handler.
	 */
	private boolean _executeCommandsQueue = true;
	/**
	 * Holds the enter and exit AnimationType from createForm for onCreateActivity, which reads
	 * them at index 0 and 1.
	 */
	private Object[] _parameters;
	protected boolean _setValue;
	/**
	 * In createForm _boolVal1 is showTitleBar, _boolVal2 isPopup and _boolVal3 isNavigationDrawer;
	 * other commands use _boolVal1 alone for their own flag.
	 */
	protected boolean _boolVal1;
	protected boolean _boolVal2;
	protected boolean _boolVal3;
	/**
	 * Integer result slot for table and handle queries; setCursor reuses it to carry the cursor
	 * value into onSetCursor.
	 */
	private int _intResult;	
	/**
	 * Created fresh by getDeviceConfiguration and filled in place by onGetDeviceConfiguration.
	 */
	private DeviceConfiguration _deviceConfiguration;
	
	/**
	 * Command kinds; a value reaches a handler only through a matching case in the
	 * GuiInteractiveBaseRun switch.
	 */
	private enum CommandType
	{
		GET_FONT_METRICS,
		GET_RESOLUTION,
		GET_BOUNDS,
		GET_DESKTOP_BOUNDS,
		GET_VALUE,
		SET_BROWSER_TEXT,
		GET_BROWSER_TEXT,
		BROWSER_EXECUTE,
		GET_TOP_INDEX,
		MESSAGE_BOX,
		DIRECTORY_DIALOG_BOX,
		GET_CLIENT_BOUNDS,
		GET_BOUNDS_RELATIVE_TO,
		SET_EDIT_TEXT,
		SET_SELECTION,
		GET_SELECTION,
		GET_CARET_POS,
		CLIPBOARD_GET_CONTENT,
		CLIPBOARD_SET_CONTENT,
		CLIPBOARD_PASTE,
		POST_KEY_EVENT,
		SET_CURSOR,
		SET_CURRENT_CURSOR,
		GET_CURRENT_CURSOR,
		CHECK_AUTO_WIDE,
		DISPOSE_ALL_FORMS,
		GET_ROWS_IN_PAGE,
		IS_LAST_ROW_PARTIALLY_VISIBLE,
		FILE_OPEN_DIALOG_BOX,
		FILE_SAVE_DIALOG_BOX,
		CREATE_DIALOG,
		OPEN_DIALOG,
		CLOSE_DIALOG,
		ENABLE_FORMS,
		SET_GET_SUGGESTED_VALUE_FOR_CHOICE_CONTROL_ON_TAGDATA,
		REFLECTION_INVOKE,
		REFLECTION_SET,
		GET_LAST_WINDOW_STATE,
		GET_FRAMES_BOUNDS,
		GET_LINKED_PARENT_IDX,
		GET_FORM_BOUNDS,
		GET_COL_LAYER,
		GET_COL_WIDTH,
		GET_FORM_HANDLE,
		GET_CTRL_HANDLE,
	    POINT_TO_CLIENT,
	    GET_DROPPED_DATA,
	    GET_DROPPED_POINT,
	    GET_DROPPED_SELECTION,
	    DROP_FORMAT_SUPPORTED,
	    GET_IS_BEGIN_DRAG,
	    SET_MARKED_TEXT_ON_RICH_EDIT,
	    SEND_IME_MSG,
	    CAN_FOCUS,
	    INVOKE_OSCOMMAND,
	    GET_SELECTED_INDICE,
	    SET_SUGGESTED_VALUE,
	    OPEN_CAMERA,
	    OPEN_GALLERY,
	    GET_LOCATION,
	    CREATE_ACTIVITY,
	    CREATE_FORM,
	    GET_DEVICE_CONFIG;
		
		 /**
		  * The value is the declaration position, so inserting or reordering constants changes
		  * every later value; GET_FONT_METRICS is 0 and GET_RESOLUTION is 1.
		  */
		 public int getValue() {
	            return ordinal();
	        }

	        /**
	         * Inverse of getValue by array index; a value outside 0 to values().length - 1 throws
	         * ArrayIndexOutOfBoundsException.
	         */
	        public static CommandType forValue(int value) {
	            return values()[value];
	        }
	}	
	
	/**
	 * Fills fontSize in place from the float pair that onGetFontMetrics writes, truncated to int.
	 */
	public void getFontMetrics(MgFont mgFont, Object obj, MgPoint fontSize) 
	{
		_commandType = CommandType.GET_FONT_METRICS;
		_object1 = mgFont;
		_obj2 = obj;
		
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		fontSize.x = (int) _x;
		fontSize.y = (int) _y;
	}

	/**
	 * Reads the pair written by onGetResolution; a resolution of 1080.0 by 1920.0 becomes
	 * MgPoint(1080, 1920).
	 */
	public MgPoint getResolution(Object obj) 
	{
		MgPoint resolution;

		_commandType = CommandType.GET_RESOLUTION;
		_object1 = obj;

		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		resolution = new MgPoint((int) _x, (int) _y);
		return resolution;
	}

	/**
	 * Converts the handler's left/top/right/bottom Rect into x, y, width, height: Rect(10, 20,
	 * 110, 70) gives x 10, y 20, width 100, height 50.
	 */
	public void getBounds(Object obj, MgRectangle rect) 
	{
		_commandType = CommandType.GET_BOUNDS;
		_obj2 = obj;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		rect.x = _rect.left;
		rect.y = _rect.top;
		rect.width = _rect.width();
		rect.height = _rect.height();
	}

	public int getFormHandle(GuiMgForm guiMgForm) 
	{
		_commandType = CommandType.GET_FORM_HANDLE;
		_obj2 = guiMgForm;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		return _intResult;
	}

	public int getCtrlHandle(GuiMgControl guiMgControl, int line) 
	{
		_commandType = CommandType.GET_CTRL_HANDLE;
		_obj2 = guiMgControl;
		_line = line;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		return _intResult;
	}

	/**
	 * The cursor travels as its integer value in _intResult; onSetCursor turns it back with
	 * MgCursors.forValue and reports through _mgValue.boolVal.
	 */
	public boolean setCursor(GuiEnums.MgCursors shape) 
	{
		boolean result = false;
		_commandType = CommandType.SET_CURSOR;
		_intResult = shape.getValue();
		_mgValue = new MgValue();
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		result = _mgValue.boolVal;

		return result;
	}

	public void enableForms(boolean enable) 
	{
		_commandType = CommandType.ENABLE_FORMS;
		_boolVal1 = enable;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	}
	
	/**
	 * _boolVal1 carries retSuggestedValue; the handler acts only when the row's widget is an
	 * MgRadioPanel.
	 */
	public void setGetSuggestedValueOfChoiceControlOnTagData(GuiMgControl ctrl, int line, boolean retSuggestedValue) 
	{
		_commandType = CommandType.SET_GET_SUGGESTED_VALUE_FOR_CHOICE_CONTROL_ON_TAGDATA;
		_obj2 = ctrl;
		_line = line;
		_boolVal1 = retSuggestedValue;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	}

	/**
	 * The text comes from GuiUtils.getValue applied to the widget for obj on that row.
	 */
	public String getValue(Object obj, int line) 
	{
		_commandType = CommandType.GET_VALUE;
		_obj2 = obj;
		_line = line;
		_mgValue = new MgValue();
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);

		return _mgValue.str;
	}
	
	/**
	 * Strips one leading question mark before loading, so "?<p>hi</p>" loads "<p>hi</p>"; the
	 * length check keeps an empty string away from charAt. onSetBrowserText sets boolVal to true
	 * only when the widget is an MgWebBrowser.
	 */
	public boolean setBrowserText(GuiMgControl browserControl, String text) 
	{
		_commandType = CommandType.SET_BROWSER_TEXT;
		_obj2 = browserControl;
		_mgValue = new MgValue();
		String s = text;

		if (text.length() > 0 && text.charAt(0) == '?')
			s = text.substring(1);
		_mgValue.str = s;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		return _mgValue.boolVal;
	}

	/**
	 * The text comes from the subclass onGetBrowserText, which must leave it in _mgValue.str.
	 */
	public String getBrowserText(GuiMgControl browserControl) 
	{
		String result = "";

		_commandType = CommandType.GET_BROWSER_TEXT;
		_obj2 = browserControl;
		_mgValue = new MgValue();
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		result = _mgValue.str;
		return result;
	}
	
	/**
	 * Subclass handler for BROWSER_EXECUTE; the script is in _mgValue.str and the language in
	 * _mgValue.obj.
	 */
	public abstract void onBrowserExecute();
	
	public abstract void onGetBrowserText();


	/**
	 * onGetTopIndex fills _intResult from the table's ItemsManager when the widget is found.
	 */
	public int getTopIndex(GuiMgControl tablecontrol) 
	{
		int index = -1;
		_commandType = CommandType.GET_TOP_INDEX;
		_obj2 = tablecontrol;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		index = _intResult;
		return index;
	}

	/**
	 * With syncExec false, beginInvoke returns before the script runs, so the caller gets no
	 * confirmation that it ran.
	 */
	public void browserExecute(GuiMgControl browserControl, String text, boolean syncExec, String language) 
	{
		_commandType = CommandType.BROWSER_EXECUTE;
		_obj2 = browserControl;
		
		_mgValue = new MgValue();
		_mgValue.str = text;
		_mgValue.obj = language;
		 
		if (syncExec)
			GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		else
			GUIMainClass.GUIMain.getInstance().beginInvoke(GuiInteractiveBaseRun);
	}


	/**
	 * Blocks until g_MessageMutex is notified, then returns the value left in _mgValue.number by
	 * the subclass onMessageBox; a null message is shown as an empty string.
	 */
	public int messageBox(GuiMgForm topMostForm, String title, String msg, int style) 
	{
		// The monitor is held from dispatch until wait: any notify on g_MessageMutex must own this
		// monitor, so it can only happen after wait releases it and an early answer cannot be
		// lost.
		synchronized (CoreApplication.getInstance().g_MessageMutex)
		{
			_commandType = CommandType.MESSAGE_BOX;
			_mgValue = new MgValue();
			_obj2 = topMostForm;
			_mgValue.title = title;
			_mgValue.str = (msg == null) ? "" : msg;
			_mgValue.style = style;			
			Events.refreshTables();
			GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
			
			try 
			{
				// On interrupt the trace is printed and the method returns whatever number holds
				// at that moment.
				CoreApplication.getInstance().g_MessageMutex.wait();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		return _mgValue.number;
	}

	/**
	 * The show value goes in _mgValue.number on the way in; the caller gets errMsg from
	 * _mgValue.str and the result from _mgValue.number as onInvokeOS leaves them.
	 */
	public int invokeOS(String osCommand, boolean wait, int show, RefObject<String> errMsg) 
	{		
		_commandType = CommandType.INVOKE_OSCOMMAND;
		_mgValue = new MgValue();
		_mgValue.str = osCommand;
		_mgValue.bool1 = wait;
		_mgValue.number = show;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun); // for sync execution
		 
		errMsg.argvalue = _mgValue.str;
		return _mgValue.number;
	}

	/**
	 * The new text travels in _mgValue.str; onSetEditText writes it to a plain text box, or to a
	 * LogicalControl and its editor box.
	 */
	public boolean setEditText(GuiMgControl control, int line, String text) 
	{
		boolean result = false;
		_commandType = CommandType.SET_EDIT_TEXT;
		_obj2 = control;
		_line = line;
		_mgValue = new MgValue();
		_mgValue.str = text;

		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);

		result = _mgValue.boolVal;

		return result;
	}

	/**
	 * Start and end ride in the float slots _x and _y; an end of -1 means end of text and is
	 * resolved on the GUI thread.
	 */
	public void setSelection(GuiMgControl control, int line, int start, int end, int caretPos) 
	{
		_commandType = CommandType.SET_SELECTION;
		_obj2 = control;
		_line = line;
		_x = start;
		_y = end;
		_mgValue = new MgValue();
		_mgValue.number = caretPos;

		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);

	}
	
	public void setSuggestedValue(GuiMgControl control, String suggestedValue) 
	{
		_commandType = CommandType.SET_SUGGESTED_VALUE;
		_obj2 = control;
		_mgValue = new MgValue();
		_mgValue.str = suggestedValue;

		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	}

	public int caretPosGet(GuiMgControl control, int line) 
	{
		int result = 0;

		_commandType = CommandType.GET_CARET_POS;
		_obj2 = control;
		_line = line;
		_mgValue = new MgValue();

		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);

		result = _mgValue.number;

		return result;
	}

	/**
	 * Writes the widget's selection start and end into point through _x and _y.
	 */
	public void selectionGet(GuiMgControl control, int line, MgPoint point) 
	{
		_commandType = CommandType.GET_SELECTION;
		_obj2 = control;
		_line = line;
		
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);

		point.x = (int) _x;
		point.y = (int) _y;
	}

	/**
	 * An exception from invoke is logged instead of thrown and the method still returns
	 * _mgValue.str; onClipboardRead sets it to "" when the clipboard holds no text.
	 */
	public String clipboardRead() {
		_commandType = CommandType.CLIPBOARD_GET_CONTENT;
		_mgValue = new MgValue();
		try{
			GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		} 
		catch (Exception e)
		{
			Events.writeExceptionToLog("clipboardRead: " + e.getMessage());
		}
		return _mgValue.str;
	}

	public void clipboardPaste(GuiMgControl control, int line) 
	{
		_commandType = CommandType.CLIPBOARD_PASTE;
		_obj2 = control;
		_line = line;

		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	}

	/**
	 * PostChar goes in _boolVal1; onPostKeyEvent acts only on the "{BACKSPACE}" key string.
	 */
	public void postKeyEvent(GuiMgControl control, int line, String keys, boolean PostChar) 
	{
		_commandType = CommandType.POST_KEY_EVENT;
		_obj2 = control;
		_line = line;
		_mgValue = new MgValue();
		_mgValue.str = keys;
		_boolVal1 = PostChar;

		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	}

	/**
	 * lenCheck is carried in _boolVal1 to onCheckAutoWide.
	 */
	public void checkAutoWide(GuiMgControl guiMgControl, int line, boolean lenCheck) 
	{
		_commandType = CommandType.CHECK_AUTO_WIDE;
		_obj2 = guiMgControl;
		_line = line;
		_boolVal1 = lenCheck;

		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	}

	public void disposeAllForms() 
	{
		_commandType = CommandType.DISPOSE_ALL_FORMS;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	}

	/**
	 * Row count comes back through _intResult from the table's ItemsManager.
	 */
	public int getRowsInPage(GuiMgControl control) 
	{
		_commandType = CommandType.GET_ROWS_IN_PAGE;
		_obj2 = control;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		return _intResult;
	}
	
	
	public int getLinkedParentIdx(GuiMgControl frameset) 
	{
		_commandType = CommandType.GET_LINKED_PARENT_IDX;
		_obj2 = frameset;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		return _intResult;
	}

	public Rect getFormBounds(GuiMgForm guiMgForm) 
	{
		_commandType = CommandType.GET_FORM_BOUNDS;
		_obj2 = guiMgForm;
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
		
		return _rect;
	}
	
	/**
	 * Same handshake as messageBox, on g_CameraMutex; the result is read from _mgValue.str, the
	 * object onOpenCamera publishes as CoreApplication.g_mg_value before starting the camera.
	 */
	public String openCamera()
	{
		synchronized(CoreApplication.getInstance().g_CameraMutex){
			_commandType = CommandType.OPEN_CAMERA;
			_mgValue = new MgValue();
			GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
			try 
			{
				CoreApplication.getInstance().g_CameraMutex.wait();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		return _mgValue.str;
	}
	
	/**
	 * Same handshake on g_GalleryMutex; the result is read from _mgValue.str, published by
	 * onOpenGallery as g_mg_value.
	 */
	public String openGallery()
	{
		synchronized(CoreApplication.getInstance().g_GalleryMutex){
			_commandType = CommandType.OPEN_GALLERY;
			_mgValue = new MgValue();
			GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
			try 
			{
				CoreApplication.getInstance().g_GalleryMutex.wait();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		return _mgValue.str;
	}
	
	/**
	 * Waits for a position for about 10 seconds at most: the request registers a location
	 * listener, and a one-shot timer runs locationRunnable after 10000 ms to stop updates and wake
	 * this thread if nothing woke it first. getLocationInProgress stays true for the whole call.
	 * The result is _mgValue.location, the object handed to CoreApplication as g_mg_value; after a
	 * timeout it holds whatever was stored there, if anything.
	 */
	public Location getLocation(boolean forceNetwork)
	{	 
		 CoreApplication.getInstance().getLocationInProgress=true; 
		 ScheduledFuture<?> locationSchedule =null; 
		 // One executor per call, shut down before returning so its thread does not outlive the
		 // request.
		 ScheduledThreadPoolExecutor locationExecutor = new ScheduledThreadPoolExecutor(1);
		synchronized(CoreApplication.getInstance().g_LocationMutex){
			_commandType = CommandType.GET_LOCATION;
			_mgValue = new MgValue();
			_boolVal1 = forceNetwork;
			GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
			try 
			{
				 // The timer starts while this thread still holds g_LocationMutex, so
				 // locationRunnable blocks at its synchronized block until wait releases the
				 // monitor, and its notify cannot come before the wait.
				 locationSchedule= locationExecutor.schedule(locationRunnable,10000,TimeUnit.MILLISECONDS);
				CoreApplication.getInstance().g_LocationMutex.wait();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		// When the wake-up came before the timeout, the pending timer is cancelled so
		// locationRunnable does not run later and remove the listener's updates.
		if(!locationSchedule.isDone())
			locationSchedule.cancel(true);
		locationExecutor.shutdown();
		
		CoreApplication.getInstance().getLocationInProgress=false;
		return _mgValue.location;
	}
	
	/**
	 * Timeout path of getLocation; removing the listener's updates stops further fixes before the
	 * waiting caller is notified.
	 */
	Runnable locationRunnable =new Runnable()
	{ 
		public void run() 
		{
			synchronized (CoreApplication.getInstance().g_LocationMutex) 
			{
				// runs in case no location is detected within the time limit
				 
				CoreApplication.getInstance().g_locManager.removeUpdates(CoreApplication.getInstance().locationListener);
				CoreApplication.getInstance().g_LocationMutex.notify();
			}
		}
	};

	/**
	 * All flags and both animations are stored before any dispatch because both CREATE_ACTIVITY
	 * and CREATE_FORM read them from the fields.
	 */
	public void createForm(GuiMgForm guiMgForm, boolean isPopup, boolean isNavigationDrawer, boolean showTitleBar, GuiEnums.AnimationType enterAnimation, GuiEnums.AnimationType exitAnimation) 
	{
		_obj2 = guiMgForm;
		_boolVal3 = isNavigationDrawer;
		_boolVal2 = isPopup;
		_boolVal1 = showTitleBar;
		_parameters = new GuiEnums.AnimationType[]{enterAnimation, exitAnimation};
		 
		// a form that is not yet opened in an interactive or open-window task first gets its own activity
		MgFormBase mgFormBase = ((MgFormBase)guiMgForm);
		 
		// An already opened form, or one whose task is neither interactive nor open-window, goes
		// straight to CREATE_FORM.
		if (!mgFormBase.getOpened() && (mgFormBase.getTask().isInteractive() || mgFormBase.getTask().isOpenWin())) 
		{
			synchronized (CoreApplication.getInstance().g_CreateFormMutex) 
			{
				_commandType = CommandType.CREATE_ACTIVITY;
			 
				GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	
				try 
				{
					// The monitor is held from dispatch until wait, so a notify on
					// g_CreateFormMutex cannot slip in before CREATE_FORM is dispatched.
					CoreApplication.getInstance().g_CreateFormMutex.wait();
				} 
				catch (InterruptedException e) 
				{					
					e.printStackTrace();
				}
			}
		}

		// Runs for every form, after the optional activity step; onCreateForm passes only isPopup
		// and showTitleBar on to GuiCommandQueue.createForm.
		_commandType = CommandType.CREATE_FORM;
	
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);
	}
	
	/**
	 * Returns the object created here after onGetDeviceConfiguration has filled its screen size,
	 * aspect and density fields.
	 */
	public DeviceConfiguration getDeviceConfiguration()
	{
		_commandType = CommandType.GET_DEVICE_CONFIG;
		_deviceConfiguration = new DeviceConfiguration();
		GUIMainClass.GUIMain.getInstance().invoke(GuiInteractiveBaseRun);			 
		return _deviceConfiguration;
	}
		
	/**
	 * A single runnable shared by all requests; it reads whatever the latest request stored in the
	 * fields.
	 */
	Runnable GuiInteractiveBaseRun = new Runnable()
	{ 
		public void run() 
		{
			if (_executeCommandsQueue)
				// first run GUI commands that are waiting in the queue
				GuiCommandQueue.getInstance().Method.run();
			
			switch(_commandType)
			{
				case GET_FONT_METRICS:						
					onGetFontMetrics();
					break;
					
				case GET_RESOLUTION:
					onGetResolution();
					break;
					
				case GET_BOUNDS:
					onBounds();
					break;
					
				case GET_VALUE:
					onValue();
					break;
					
				case SET_BROWSER_TEXT:
					onSetBrowserText();
					break;
					
				case GET_BROWSER_TEXT:
					onGetBrowserText();
					break;
					
				case BROWSER_EXECUTE:
					onBrowserExecute();
					break;
					
				case GET_TOP_INDEX:
					onGetTopIndex();
					break;
					
				case MESSAGE_BOX:
					onMessageBox();
					break;
					
				case SET_EDIT_TEXT:
					onSetEditText();
					break;
					
				case SET_SELECTION:
					onSetSelection();
					break;
					
				case GET_SELECTION:
					onSelectionGet();
					break;
					
				case CLIPBOARD_GET_CONTENT:
					onClipboardRead();
					break;
					
				case POST_KEY_EVENT:
					onPostKeyEvent();
					break;
					
				case SET_CURSOR:
					onSetCursor();
					break;
					
				case CHECK_AUTO_WIDE:
					onCheckAutoWide();
					break;
					
				case DISPOSE_ALL_FORMS:
					onDisposeAllForms();
					break;
					
				case GET_ROWS_IN_PAGE:
					onGetRowsInPage();
					break;
					
				case SET_GET_SUGGESTED_VALUE_FOR_CHOICE_CONTROL_ON_TAGDATA:
					OnSetGetSuggestedValueOfChoiceControlOnTagData();
					break;					
					
				case GET_CTRL_HANDLE:
					onGetCtrlHandle();
					break;
					
				case INVOKE_OSCOMMAND:
					onInvokeOS();
					break;
					
				case SET_SUGGESTED_VALUE:
					onSetSuggestedValue();
					break;
					
				case OPEN_CAMERA:
					onOpenCamera();
					break;
					
				case OPEN_GALLERY:
					onOpenGallery();
					break;
					
				case GET_LOCATION:
					onGetLocation();
					break;
					
				case CREATE_ACTIVITY:
					onCreateActivity();
					break;
					
				case CREATE_FORM:
					onCreateForm();
					break;
					
				case GET_DEVICE_CONFIG:
					onGetDeviceConfiguration();
					break;

				default:
					break;
			}
			
			//notify the waiting thread that the command has finished
			if(!GUIMainClass.GUIMain.Finished)
			{	
				synchronized(GUIMainClass.GUIMain.GuiMutex)
				{
					GUIMainClass.GUIMain.Finished = true;
					try{
	                   	GUIMainClass.GUIMain.GuiMutex.notify();
			        }catch(Exception e){e.printStackTrace();}
				}
			}			
		}
	};
	
    private void onDisposeAllForms()
    {	 
		 GUIMainClass.GUIMain.getInstance().disposeAllForms();    	
    }
    
    private void onGetCtrlHandle()
    {    	 
    	 
    }

    private void onGetFontMetrics()
    {    	
    	// The widget is looked up from _obj2 while the font sits in _object1; without a widget _x
    	// and _y are left as they were.
    	View control = (View)ControlsMap.getInstance().object2Widget(_obj2);
    	if(control != null)
    	{
	    	Point pt = GuiUtils.GetFontMetrics(control,((MgFont)_object1));
			_x = pt.x;
			_y = pt.y;
    	}
    }
    
    private void onGetResolution()
    {    	
		// Here the widget comes from _object1, the slot getResolution fills.
		View control = (View)ControlsMap.getInstance().object2Widget(_object1);
		if(control != null)
		{
	    	PointF pt = GuiUtils.GetResoultion(control);
			_x = pt.x;
			_y = pt.y;
		}
    }
    
    private void onSelectionGet()
    {    	
    	GuiMgControl guiMgCtrl = (GuiMgControl)_obj2;
		Object obj = ControlsMap.getInstance().object2Widget(guiMgCtrl, _line);
		// getTextCtrl yields the TextView inside the row's widget, or null, in which case _x and
		// _y are not written.
		TextView textCtrl = GuiUtils.getTextCtrl(obj);
		
        if (textCtrl != null)
        {
            _x = textCtrl.getSelectionStart();
            _y = textCtrl.getSelectionEnd();            
        }
    }
    
    private void onValue()
    {    	
    	Object control = ControlsMap.getInstance().object2Widget(_obj2, _line);
    	_mgValue.str = GuiUtils.getValue(control);  
    }
    
    private void onSetEditText()
    {    	 
    	GuiMgControl guiMgCtrl = (GuiMgControl)_obj2;
		MgTextBox textCtrl = null;		
		Object obj = ControlsMap.getInstance().object2Widget(guiMgCtrl, _line);
		
		  // A plain MgTextBox is set directly; for a LogicalControl both its stored Text and its
		  // editor box are updated, the editor cast to MgTextBox.
		  if (obj instanceof MgTextBox) 
		  {
  			textCtrl = (MgTextBox)obj;
		  } 
		  else if(obj instanceof LogicalControl) 
		  {			 
			 LogicalControl logicalControl = (LogicalControl)obj; 
  			 textCtrl = (MgTextBox) logicalControl.getEditorControl();
  			 logicalControl.Text(_mgValue.str);  			 
		  } 
		  
		  if (textCtrl != null)
		  {
			  // The ignore flag is raised only around this setText, so the box's magic text
			  // processing is suspended for this programmatic change alone.
			  textCtrl.setIgnoreMagicTextProcessing(true);
			  textCtrl.setText(_mgValue.str);
			  textCtrl.setIgnoreMagicTextProcessing(false);			  
		  }  
    }
    
    public void onSetBrowserText()
    {    	
    	 Object obj = ControlsMap.getInstance().object2Widget(_obj2);
    	 
    	 if (obj instanceof MgWebBrowser)
	     {
    		 
    		 ((MgWebBrowser)obj).loadDataWithBaseURL(null, _mgValue.str, "text/html", "utf-8", null) ;
    		 _mgValue.boolVal = true;
	     }
     }

    public void onSetSelection()
    {    	
    	 GuiMgControl mgCtrl = (GuiMgControl)_obj2;
	     MgTextBox textCtrl = null;
		 Object obj = ControlsMap.getInstance().object2Widget(mgCtrl, _line);
		 
		  if (obj instanceof MgTextBox) 
		  {
 			textCtrl = (MgTextBox)obj;
		  } 
		  else if(obj instanceof LogicalControl) 
		  { 
			 LogicalControl logicalControl = (LogicalControl)obj;
			 textCtrl = (MgTextBox) logicalControl.getEditorControl();			 
		  } 
        
		  if (textCtrl !=null)
	        {
	            // With text "hello" (length 5), start 7 and end -1: end becomes 5, then start is
	            // clamped to 5, giving an empty selection at 5; clamping keeps setSelection within
	            // the text.
	            if (_y == -1) _y = textCtrl.getText().length();

	            if (_x > textCtrl.length()) _x = textCtrl.length();
	            if (_y > textCtrl.length()) _y = textCtrl.length();

	            textCtrl.setSelection((int)_x, (int)_y);
	            
	            // After the selection moves, GuiUtils.enableDisableEvents is applied to the text
	            // box with its GuiMgControl.
	            GuiUtils.enableDisableEvents(textCtrl,mgCtrl);
	        }    	     
    }
    
    public void onSetSuggestedValue()
    {    	
    	 GuiMgControl guiMgCtrl = (GuiMgControl)_obj2;
	     Object obj = ControlsMap.getInstance().object2Widget(guiMgCtrl, _line);
	     // The widget is cast to Control without a type check.
	     GuiUtils.setSuggestedValueOfChoiceControlOnTagData((Control)obj, _mgValue.str);
    }
    
    public void onGetRowsInPage()
    {    	 
		Object control = ControlsMap.getInstance().object2Widget(_obj2);
        if (control != null)
        {
            // The widget is cast to View to reach its ItemsManager.
            ItemsManager itemsManager = GuiUtils.getItemsManager((View)control);
            _intResult = itemsManager.getRowsInPage();
        }  
    }
    
    public void onGetTopIndex()
    { 
    	Object control = ControlsMap.getInstance().object2Widget(_obj2);
    	 if (control != null)
         {
             ItemsManager itemsManager = GuiUtils.getItemsManager((View)control);
             _intResult = itemsManager.getTopIndex();
         }
    }
    
    /**
     * Measures the control's form view when GuiUtils.getForm finds one, else the control itself.
     * For a ViewGroup the outer left and top are kept but the size comes from its drawing rect:
     * bounds (10, 20, 210, 320) with a 180 by 280 drawing rect become (10, 20, 190, 300).
     */
    public void getClientBounds()
    { 
    	Object control = ControlsMap.getInstance().object2Widget(_obj2);
    	View form = GuiUtils.getForm((View)control);
       	control = form!=null ? form : control;    	 
    	
    	if (control != null)
        {
			Rect clientRect = new Rect();
    		_rect = GuiUtils.getBounds((View)control);     		
    		if (control instanceof ViewGroup) 
    		{
    			((View)control).getDrawingRect(clientRect);	
    			_rect.right = _rect.left + clientRect.width();
    			_rect.bottom = _rect.top + clientRect.height();
			}         	 
        }  
    }
    
    public void onBounds()
    { 
    	Object ctrlObject = ControlsMap.getInstance().object2Widget(_obj2);
    	
    	if (ctrlObject != null)
        {
			if(ctrlObject instanceof View)
			{
				// Saved bounds take priority over current layout bounds when GuiUtils has any for
				// this view; a LogicalControl has no view and reports its own rectangle.
				Rect rect =GuiUtils.getSavedBounds((View)ctrlObject);
				if(rect != null)
					_rect = rect;
				else
					_rect = GuiUtils.getBounds((View)ctrlObject);
			} else if(ctrlObject instanceof LogicalControl){
				_rect = ((LogicalControl)ctrlObject).getRectangle().Bounds();				
			}         	   
        }
    }
	
	public void OnSetGetSuggestedValueOfChoiceControlOnTagData()
    {    	 
    	GuiMgControl guiMgCtrl = (GuiMgControl)_obj2;
	    Object obj = ControlsMap.getInstance().object2Widget(guiMgCtrl, _line);
	    	 
	    // The instanceof test also rejects null, so any other widget, or none, leaves the control
	    // unchanged.
	    if (obj != null && obj instanceof MgRadioPanel)
	    	GuiUtils.setGetSuggestedValueOfChoiceControlOnTagData((MgRadioPanel)obj, _boolVal1);
    }
		
	public void onCheckAutoWide()
	{
		GuiMgControl guiMgCtrl = (GuiMgControl)_obj2;
		Object obj = ControlsMap.getInstance().object2Widget(guiMgCtrl, _line);
		
		TextView textCtrl = GuiUtils.getTextCtrl(obj); 
		if (textCtrl != null)
		{						
			// Passes the control, its text view and the widget's current value to the auto-wide
			// check.
			GuiUtils.checkAutoWide(guiMgCtrl, textCtrl ,GuiUtils.getValue(obj));
		}	
	}
	
	 void onClipboardRead() 
	 {
		 // Uses android.text.ClipboardManager.getText; a completed read with an empty clipboard
		 // returns "" rather than null.
		 ClipboardManager clipboard = (ClipboardManager) CoreApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		 CharSequence clip = clipboard.getText();
		 if (clip != null)
		 {
			 _mgValue.str = clip.toString();			 
		 }
		 else 
		 {
			 _mgValue.str = "";
		 }
	 }

	 public void onPostKeyEvent()
	 {	 
		 GuiMgControl guiMgCtrl = (GuiMgControl)_obj2;
		
		 Object obj = ControlsMap.getInstance().object2Widget(guiMgCtrl, _line);
		 TextView textBox = GuiUtils.getTextCtrl(obj);		 
		 // Widgets without a text view ignore the key.
		 if (textBox == null)
			 return;
		
		 ((TagData)textBox.getTag()).IgnoreKeyDown = true;				
		 boolean supressKeyPressForRichEdit = false;
		 if (supressKeyPressForRichEdit)
		 {
			 //Ignore the following key press
			 ((TagData)textBox.getTag()).IgnoreKeyPress = true;
		 }	 
		 
		 // Any other key string returns here with only the tag flag set.
		 if (_mgValue.str.equals("{BACKSPACE}"))
		{
		 	if(textBox instanceof MgTextBox)
			{				 
				// For an MgTextBox the stored SelStart/SelEnd range is applied to the view so the
				// delete acts on it, and the view's new selection is copied back afterwards: with
				// 2 and 5 in "abcdefg", "cde" is removed and both values become 2.
				int Start = ((MgTextBox)textBox).SelStart();
				int End = ((MgTextBox)textBox).SelEnd();
				((MgTextBox)textBox).setSelection(Start, End);
				((MgTextBox)textBox).setIgnoreMagicTextProcessing (true);	
				textBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				((MgTextBox)textBox).setIgnoreMagicTextProcessing (false);	
				((MgTextBox)textBox).SelStart( ((MgTextBox)textBox).getSelectionStart());
				((MgTextBox)textBox).SelEnd( ((MgTextBox)textBox).getSelectionEnd()); 
			}else{
				textBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		}			  
	 }
	 
	 void onSetCursor() 
	 {
		// The shape is applied through CoreApplication's Filter, and the command then reports
		// true.
		Filter uiBlockingManager = CoreApplication.getInstance().getFilter();
		
		 GuiEnums.MgCursors cursorType = GuiEnums.MgCursors.forValue(_intResult);
		 uiBlockingManager.setCursor(cursorType);
		 _mgValue.boolVal = true;
	 }
 
	 // no OS command is executed; the error message is cleared
	 public void onInvokeOS() 
	 { 
	         String errMsg = null; 
	         _mgValue.str  = errMsg; 
	 }

	public abstract void onMessageBox();
	
	/**
	 * The low four bits of mode choose the buttons: mode 0x0024 gives buttonMode 0x4 here and
	 * iconMode 0x20 in Mode2MsgBoxIcon. No match falls back to the OK button style.
	 */
	public int Mode2MsgBoxButtons(int mode) 
	{
		int Style = Styles.MSGBOX_BUTTON_OK;		
		int buttonMode = mode & 0x000F;
		
		if (buttonMode == Styles.MSGBOX_BUTTON_ABORT_RETRY_IGNORE) 
			Style = Styles.MSGBOX_BUTTON_ABORT_RETRY_IGNORE;
		else if (buttonMode == Styles.MSGBOX_BUTTON_OK_CANCEL) 
			Style = Styles.MSGBOX_BUTTON_OK_CANCEL;
		else if (buttonMode == Styles.MSGBOX_BUTTON_RETRY_CANCEL) 
			Style = Styles.MSGBOX_BUTTON_RETRY_CANCEL;
		else if (buttonMode == Styles.MSGBOX_BUTTON_YES_NO) 
			Style = Styles.MSGBOX_BUTTON_YES_NO;
		else if (buttonMode == Styles.MSGBOX_BUTTON_YES_NO_CANCEL) 
			Style = Styles.MSGBOX_BUTTON_YES_NO_CANCEL;
		
		return Style;
	}

	/**
	 * Bits 4 to 7 of mode choose the icon, from the light set when GuiUtils.isLightTheme is true;
	 * no match returns 0.
	 */
	public int Mode2MsgBoxIcon(int mode) 
	{
		int Icon = 0;
		
		int iconMode = mode & 0x00F0;
		if(GuiUtils.isLightTheme())
		{
			if (iconMode == Styles.MSGBOX_ICON_ERROR) 
				Icon = R.drawable.ic_action_error_light;
			else if (iconMode == Styles.MSGBOX_ICON_QUESTION) 
				Icon = R.drawable.ic_action_help_light;
			else if (iconMode == Styles.MSGBOX_ICON_EXCLAMATION) 
				Icon = R.drawable.ic_action_warning_light;
			else if (iconMode == Styles.MSGBOX_ICON_INFORMATION) 
				Icon = R.drawable.ic_action_about_light;			
		}
		else{
			if (iconMode == Styles.MSGBOX_ICON_ERROR) 
				Icon = R.drawable.ic_action_error;
			else if (iconMode == Styles.MSGBOX_ICON_QUESTION) 
				Icon = R.drawable.ic_action_help;
			else if (iconMode == Styles.MSGBOX_ICON_EXCLAMATION) 
				Icon = R.drawable.ic_action_warning;
			else if (iconMode == Styles.MSGBOX_ICON_INFORMATION) 
				Icon = R.drawable.ic_action_about;			
		}
		
		return Icon;
	}
	
	/**
	 * Must run on the GUI thread, checked with junit Assert, which throws AssertionFailedError
	 * otherwise. Returns true only when something changed: showing a dialog when none exists, or
	 * dismissing an existing one; turning on while a dialog exists returns false and keeps it.
	 */
	public boolean onSetSpinner(boolean on, long delayTime) 
	{
		Assert.assertTrue(Misc.isGuiThread());
		boolean boolVal = false;

		if (on && CoreApplication.getInstance().getProgressDialog() == null) 
		{
			TransparentProgressDialog dialog = TransparentProgressDialog.show(CoreApplication.getInstance().currentActivity, delayTime);
			// Keeps the soft keyboard hidden while the dialog is up.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			CoreApplication.getInstance().setProgressDialog(dialog);
			boolVal = true;
		}
		else if (!on) 
		{
			TransparentProgressDialog dialog = CoreApplication.getInstance().getProgressDialog();
			if (dialog != null) 
			{ 
				dialog.dismiss();
				// Dismissed, disposed and then cleared, so the next call with on true creates a
				// new dialog.
				dialog.dispose();
				CoreApplication.getInstance().setProgressDialog(null);
				boolVal = true;
			}
		}
		return boolVal;
	}

	private void onOpenCamera() 
	{	
		Intent intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is cacheDir/appName/camera.jpg, a fixed name, so deleting it first means a file
		// found there afterwards comes from this capture.
		String cacheFolder= CoreApplication.getInstance().getBaseContext().getExternalCacheDir().toString();
		String ProgDir= ClientManager.getInstance().getAppName();
		String fileName =cacheFolder+"/"+ProgDir+"/camera.jpg";
		HandleFiles.deleteFile(fileName); // delete previous image
		Uri uri=Uri.fromFile(HandleFiles.getFile(fileName));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Publishing _mgValue lets the activity result fill the same object whose str openCamera
		// returns after its wait; request codes are 0 for camera, 1 for gallery and 2 for the
		// EmptyWindow activity.
		CoreApplication.getInstance().g_mg_value=_mgValue;
		CoreApplication.getInstance().currentActivity.startActivityForResult(intent, 0);
	}

	private void onOpenGallery() 
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		CoreApplication.getInstance().g_mg_value=_mgValue;
		// Opens a chooser with an empty title for content of any image type.
		CoreApplication.getInstance().currentActivity.startActivityForResult(Intent.createChooser(intent, ""), 1);
	}

	private void onGetLocation() 
	{
		CoreApplication.getInstance().g_mg_value=_mgValue;
		boolean forceNetwork = _boolVal1;		 		
		// GPS is used when it is enabled and forceNetwork is false, otherwise the network
		// provider; minTime and minDistance of 0 ask for every update.
		if (CoreApplication.getInstance().g_locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !forceNetwork ) 
			CoreApplication.getInstance().g_locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, CoreApplication.getInstance().locationListener);
		else
			CoreApplication.getInstance().g_locManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, CoreApplication.getInstance().locationListener);
	}
	
	private void onCreateActivity() 
	{
		// The flags go as extras and the animations as their ordinals, read back by EmptyWindow.
		Intent openWindow = new Intent(CoreApplication.getInstance().currentActivity, EmptyWindow.class);
		openWindow.putExtra("isNavigationDrawer", _boolVal3);
		openWindow.putExtra("isPopup", _boolVal2);
		openWindow.putExtra("showTitleBar", _boolVal1);
		openWindow.putExtra("enterAnimation", ((GuiEnums.AnimationType)_parameters[0]).ordinal());
		openWindow.putExtra("exitAnimation", ((GuiEnums.AnimationType)_parameters[1]).ordinal());
		CoreApplication.getInstance().currentActivity.startActivityForResult(openWindow, 2);
		
		// Only a non-DEFAULT enter animation overrides the transition; 0 as the exit resource
		// means no exit animation.
		if(((GuiEnums.AnimationType)_parameters[0]) != GuiEnums.AnimationType.DEFAULT)
		{			
			CoreApplication.getInstance().currentActivity.overridePendingTransition(
					GuiEnums.AnimationType.getAnimationIdByType(((GuiEnums.AnimationType)_parameters[0]), true), 
					0);
		}
	}
	
	private void onCreateForm() 
	{
		// Passes isPopup (_boolVal2) and showTitleBar (_boolVal1) with the form.
		GuiCommandQueue.getInstance().createForm((GuiMgForm) _obj2, _boolVal2, _boolVal1);
	}
	
	private void onGetDeviceConfiguration() 
	{		 
		// Resources are taken from MainAct's window context, not from currentActivity.
		final Resources resources = CoreApplication.getInstance().MainAct.getWindow().getContext().getResources();
		final Configuration configuration = resources.getConfiguration();
		 
		// Get screen size
		int screenSize = configuration.screenLayout;
		// Keeps only the size bits of screenLayout; any value outside the four known sizes maps to
		// a single space.
		screenSize &= Configuration.SCREENLAYOUT_SIZE_MASK;
		 
		switch (screenSize) 
		{
			case (Configuration.SCREENLAYOUT_SIZE_SMALL):
				_deviceConfiguration.ScreenSize = "small";
				break;
			case (Configuration.SCREENLAYOUT_SIZE_LARGE):
				_deviceConfiguration.ScreenSize = "large";
				break;
			case (Configuration.SCREENLAYOUT_SIZE_NORMAL):
				_deviceConfiguration.ScreenSize = "normal";
				break;
			case (Configuration.SCREENLAYOUT_SIZE_XLARGE):
				_deviceConfiguration.ScreenSize = "xlarge";
				break;
			default:
				_deviceConfiguration.ScreenSize = " ";
				break;
		}
		 
		// Get screen aspect wide or long
		int deviceAspect = configuration.screenLayout;   	 	
		// Keeps only the long/not-long bits; an undefined value maps to a single space.
		deviceAspect &= Configuration.SCREENLAYOUT_LONG_MASK;
	
		switch (deviceAspect) 
		{
			case (Configuration.SCREENLAYOUT_LONG_NO):
				_deviceConfiguration.ScreenAspect = "notlong";
				break;
			case (Configuration.SCREENLAYOUT_LONG_YES):
				_deviceConfiguration.ScreenAspect = "long";
				break;    	    
			default:
				_deviceConfiguration.ScreenAspect = " ";
				break;
		}
		 
		// Get screen density
		final DisplayMetrics dm = resources.getDisplayMetrics();
		 
		// Each bucket covers densities up to the next threshold: 1.5 passes 0.85 and 1.1 and stops
		// at 1.6 as "hdpi", while 2.625 exceeds 2.1 and becomes "xxdpi".
		if (dm.density <= 0.85) 
			_deviceConfiguration.ScreenDPI = "ldpi"; //120 (0.75)
		else if (dm.density <= 1.1)
			_deviceConfiguration.ScreenDPI =  "mdpi"; //160 (1.0)
		else if (dm.density <= 1.6)
			_deviceConfiguration.ScreenDPI =  "hdpi"; //240 (1.5)
		else if (dm.density <= 2.1)
			_deviceConfiguration.ScreenDPI =  "xhdpi";	//320 (2.0)
		else 
	        _deviceConfiguration.ScreenDPI =  "xxdpi";	//480 (3.0)  

	}
}

/*
 * Hosts one MyForm inside an action-bar activity and connects Android callbacks to the client's
 * form, menu and key handlers. onCreate records the previous current activity, makes this one
 * current and notifies g_CreateFormMutex; attachForm later shows the window, registers context
 * menus and starts placement. Each menu request starts a HandleMenuData thread that fetches the
 * MgMenu under Menu_Mutex while the UI thread waits on that monitor; FillMenu then copies the
 * entries into the Android menu. finish and onDestroy undo the global bookkeeping in
 * CoreApplication (current activity, form counters, g_Forms, g_Windows) and dispose the form's
 * views.
 */
package com.torrazo.core;

import Controls.com.torrazo.support.ConfigurationObservable;
import Controls.com.torrazo.support.ResizeObservable;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.java.elemnts.Size;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgHorizontalScroll;
import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgVerticalScroll;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TableControl;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.GuiConstants;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.MgValue;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.DefaultHandler;
import com.torrazo.unipaas.gui.low.Filter;
import com.torrazo.unipaas.gui.low.FormHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.MgMenuHandler;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.unipaas.management.gui.MenuEntry;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.util.Constants;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;

import java.util.Iterator;
import java.util.Locale;

public class EmptyWindow extends ActionBarActivity {
	/**
	 * The hosted form; updateTabColorIfNeeded and attachForm dereference it without a null check,
	 * so they need setForm to have been called first.
	 */
	MyForm myForm;	
	/**
	 * The activity that was current when this one was created; finish restores it as current only
	 * when this window holds the top form number.
	 */
	public Activity LastActivity;
	/**
	 * The view whose context menu was last built; it is set only after the menu has been filled,
	 * and while it is null, context selections are ignored.
	 */
	View ContextView = null;
	/**
	 * A fresh object is assigned on every menu request, and both the UI thread and HandleMenuData
	 * lock and signal this same field.
	 */
	Object Menu_Mutex;
	/**
	 * The orientation recorded in onPause; onResume compares it with the current one to decide
	 * whether a resize is needed.
	 */
	int orientation;

	public ResizeObservable resizeObservable = new ResizeObservable();
	public ConfigurationObservable configurationObservable = new ConfigurationObservable();

	/**
	 * The root size seen by the previous global layout callback, used to detect width and height
	 * changes.
	 */
	Size globalLayoutSize = new Size();
	/**
	 * These flags accumulate across layout callbacks; placement runs only once both are set, and
	 * both are cleared afterwards and in onConfigurationChanged.
	 */
	boolean formWidthChanged = false;
	boolean formHeightChanged = false;
	public boolean raiseKeyboardOnFocus = false;
	/**
	 * Read from the intent as an ordinal of AnimationType and applied in finish.
	 */
	GuiEnums.AnimationType exitAnimation;
	
	private boolean showTitleBar = true;

	/**
	 * True from the end of onCreate until attachForm; onStart hides the window only during that
	 * span.
	 */
	boolean isCreating;
	MgWebBrowser webView;
	MgNavigationDrawer navigationDrawer;
	
	MgColor titleBarBackgroundColor;
	MgColor titleBarForegroundColor;

	public boolean getShowTitleBar() {
		return showTitleBar;
	}

	private void setShowTitleBar(boolean value) {
		this.showTitleBar = value;
	}

	public MgNavigationDrawer getNavigationDrawer() {
		return navigationDrawer;
	}

	/**
	 * Set in onPause and cleared in onResume, so a resize check happens only on a resume that
	 * follows a pause.
	 */
	boolean isPaused;

	public EmptyWindow() {
		ContextView = null;
		webView = null;
		navigationDrawer = null;
		titleBarBackgroundColor = null;
		titleBarForegroundColor = null;
		Table = null;
	}

	public MgColor getTitleBarBackgroundColor() {
		return titleBarBackgroundColor;
	}

	/**
	 * A null value is ignored. The action bar is taken from CoreApplication's current activity
	 * rather than from this instance. A system color uses the default title bar color, while any
	 * other color is rebuilt from its ARGB parts. On Lollipop and later, the status bar is then
	 * derived from the stored color, and a tab control without its own color follows the new
	 * background.
	 */
	public void setTitleBarBackgroundColor(MgColor value) {
		if (null != value) {
			titleBarBackgroundColor = value;
			ActionBar actionBar = ((EmptyWindow) CoreApplication.getInstance().currentActivity).getSupportActionBar();
			ColorDrawable colorDrawable = null;
			if (value.getIsSystemColor()) {
				colorDrawable = new ColorDrawable(Constants.DEFAULT_TITLE_BAR_COLOR);
			} else {// custom color
				colorDrawable = new ColorDrawable(Color.argb(getTitleBarBackgroundColor().getAlpha(),
						getTitleBarBackgroundColor().getRed(), getTitleBarBackgroundColor().getGreen(), getTitleBarBackgroundColor().getBlue()));
			}
			actionBar.setBackgroundDrawable(colorDrawable);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				updateStatusBarColor();
			updateTabColorIfNeeded(true);
		}
	}

	/**
	 * Keeps alpha and scales each RGB channel by 0.8, truncating the result, so the status bar is
	 * darker than the title bar; for example (255, 100, 50) becomes (204, 80, 40).
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void updateStatusBarColor() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(
				Color.argb(getTitleBarBackgroundColor().getAlpha(), (int) (getTitleBarBackgroundColor().getRed() * 0.8),
						(int) (getTitleBarBackgroundColor().getGreen() * 0.8), (int) (getTitleBarBackgroundColor().getBlue() * 0.8)));
	}

	public MgColor getTitleBarForegroundColor() {
		return titleBarForegroundColor;
	}

	/**
	 * Recolors the current title by wrapping it in a span that covers its full length. A system
	 * color gives black, and any other color uses its ARGB parts. A tab control that has no custom
	 * foreground then takes the same color.
	 */
	public void setTitleBarForegroundColor(MgColor value) {
		if (null != value) {
			titleBarForegroundColor = value;
			ActionBar actionBar = getSupportActionBar();
			Spannable wordtoSpan = new SpannableString(actionBar.getTitle());
			int color = Color.BLACK; // by default titleBar is black if
										// foreground color is not set->default
										// color
			if (!value.getIsSystemColor()) {
				// If forgroundcolor is custom color
				color = Color.argb(titleBarForegroundColor.getAlpha(), titleBarForegroundColor.getRed(), titleBarForegroundColor.getGreen(),
						titleBarForegroundColor.getBlue());
			}
			wordtoSpan.setSpan(new ForegroundColorSpan(color), 0, actionBar.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(wordtoSpan);
			updateTabColorIfNeeded(false);
		}
	}

	/**
	 * Checks only the form's child at index 1. The title bar color is copied to the tab control
	 * only when the tab has no color or a system color, so a custom tab color is kept.
	 */
	private void updateTabColorIfNeeded(boolean isBackground) {
		if (myForm.getChildAt(1) != null && myForm.getChildAt(1) instanceof MgTabControl) {
			MgTabControl tabControl = (MgTabControl) myForm.getChildAt(1);
			if (isBackground) {
				if (tabControl.BackgroundColor() == null || tabControl.BackgroundColor().getIsSystemColor()) {
					((MgTabControl) myForm.getChildAt(1)).BackgroundColor(getTitleBarBackgroundColor());
				}
			} else {
				if (tabControl.ForegroundColor() == null || tabControl.ForegroundColor().getIsSystemColor()) {
					((MgTabControl) myForm.getChildAt(1)).ForegroundColor(getTitleBarForegroundColor());
				}
			}
		}
	}

	/**
	 * Returns false without handling anything until onCreateContextMenu has successfully filled a
	 * menu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (null == ContextView)
			return false;
		HandleSelection(item.getItemId(), ContextView);
		return super.onContextItemSelected(item);
	}

	/**
	 * Fetches the menu again on the worker thread and looks for the entry whose menuUid equals the
	 * Android item id, which FillMenu used as the item id. The tag's guiMenuEntry is cleared
	 * first, so if no entry matches, the MENU_ITEM_SELECTED handler sees null. The control's tag
	 * must be TagData. Any exception is printed and swallowed.
	 */
	public void HandleSelection(final int MenuItemSelected, final View Control) {
		try {
			Iterator<MenuEntry> MenuIt;
			MgMenu MgMenu1 = null;
			Menu_Mutex = new Object();
			// The UI thread holds the monitor while it starts the worker, and the worker blocks on
			// its own synchronized block until wait() releases the monitor, so its notify cannot
			// come before this thread is waiting.
			synchronized (Menu_Mutex) {
				HandleMenuData HandleData = new HandleMenuData(MgMenu1, Control);
				HandleData.start();
				// wait until the menu thread has fetched the menu
				Menu_Mutex.wait();
				MgMenu1 = HandleData.GetMenu();
			}
			// Notifications made by OnGetContextMenu
			MenuIt = MgMenu1.iterator();
			((TagData) (Control.getTag())).guiMenuEntry(null);
			while (MenuIt.hasNext()) {
				MenuEntry Entry = MenuIt.next();
				if (Entry.menuUid() == MenuItemSelected) {
					((TagData) (Control.getTag())).guiMenuEntry(Entry);
					break;
				}
			}

			MgMenuHandler.getInstance().handleEvent(HandlerBase.EventType.MENU_ITEM_SELECTED, Control, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds only entries that are visible and enabled and are neither separators nor submenus.
	 * Ampersands are stripped from the text. The item id is the entry's menuUid, and a null menu
	 * adds nothing.
	 */
	public void FillMenu(Menu MenuToFill, MgMenu MgMenu1) {
		if (null == MgMenu1)
			// No Menu defined for the control
			return;

		String ItemText;
		int ItemIndex;
		int ItemOrder;
		Iterator<MenuEntry> MenuIt;
		ItemOrder = 0;
		MenuIt = MgMenu1.iterator();
		while (MenuIt.hasNext()) {
			MenuEntry Entry = MenuIt.next();

			ItemText = Entry.TextMLS();
			ItemIndex = Entry.menuUid();

			if (Entry.getVisible() && Entry.menuType() != GuiMenuEntry.MenuType.SEPARATOR && Entry.menuType() != GuiMenuEntry.MenuType.MENU && Entry.getEnabled()) {
				MenuToFill.add(Menu.NONE, ItemIndex, Menu.NONE, GuiUtils.removeAllAmpercent(ItemText));

				// ItemOrder counts only the items that were added, so getItem(ItemOrder) addresses
				// the item just added when the menu starts out empty.
				MenuToFill.getItem(ItemOrder).setEnabled(Entry.getEnabled());
				ItemOrder += 1;
			}
		}
	}

	/**
	 * A long press on the form's wallpaper image is treated as a press on the form itself. No menu
	 * is built for views without MapData or for subforms. For controls other than tables and group
	 * boxes, the menu is cleared when the control is not modifiable or cannot be parked; a form
	 * always counts as parkable. Otherwise MENU_OPENING is raised, the menu is fetched and filled,
	 * and the view is remembered for onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		View ControolweWillWorkOn;
		MgMenu MgMenu;

		ControolweWillWorkOn = v;
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v instanceof ImageView) {
			if (myForm.getWallpaper() == v) {
				//wallpaper
				ControolweWillWorkOn = myForm;
			}
		}

		ControlsMap controlsMap = ControlsMap.getInstance();
		MapData mapData = controlsMap.getMapData(ControolweWillWorkOn);		
		if (null==mapData || ControolweWillWorkOn instanceof Subform)
			return;
		if (!(ControolweWillWorkOn instanceof TableControl || ControolweWillWorkOn instanceof MgGroupBox)) {
			MgControl ctrl = (MgControl)mapData.getControl();			
			try {
				boolean AllowParking = (ctrl.isParkable(false, false) || (ControolweWillWorkOn instanceof MyForm));
				if (!ctrl.isModifiable() || !AllowParking) { 					
					menu.clear();
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}		
		}

		try {
			MgMenuHandler.getInstance().handleEvent(HandlerBase.EventType.MENU_OPENING, ControolweWillWorkOn, null);
			MgMenu = null;
			Menu_Mutex = new Object();
			synchronized (Menu_Mutex) {
				HandleMenuData HandleData = new HandleMenuData(MgMenu, ControolweWillWorkOn);
				HandleData.start();
				// wait until the menu thread has fetched the menu
				Menu_Mutex.wait();
				MgMenu = HandleData.GetMenu();
			}
			FillMenu(menu, MgMenu);
			ContextView = ControolweWillWorkOn;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The navigation drawer toggle consumes the home button first; any other item is matched
	 * against the form's own menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ((getNavigationDrawer() != null) && (getNavigationDrawer().getToggle().onOptionsItemSelected(item)))
			return true;
		
		HandleSelection(item.getItemId(), myForm);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes a null control, so the worker fetches the form-level menu from GetMgForm. The value
	 * from super is returned even if fetching fails.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ReturnValue;
		MgMenu MgMenu;

		ReturnValue = super.onCreateOptionsMenu(menu);
		try {
			MgMenuHandler.getInstance().handleEvent(HandlerBase.EventType.MENU_OPENING, myForm, null);
			MgMenu = null;
			Menu_Mutex = new Object();
			synchronized (Menu_Mutex) {
				HandleMenuData HandleData = new HandleMenuData(MgMenu, null);
				HandleData.start();
				// wait until the menu thread has fetched the menu
				Menu_Mutex.wait();
				MgMenu = HandleData.GetMenu();
			}
			FillMenu(menu, MgMenu);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ReturnValue;
	}

	/**
	 * Only the current activity resizes its form; the others just reset their flags and notify
	 * observers. The width and height flags are cleared so that a partial change counted before
	 * the configuration change does not combine with later layout callbacks.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//if configuration changed, then form in table edit mode need to indicated that a corresponding data row need to be updated
		GuiUtils.updateTableRowDataToAdapterIfNeeded(this.getForm());

		// check if current activity is this activity
		if (this == CoreApplication.getInstance().currentActivity) {
			// when screen roteted, the new configuration with the current
			// windows size exists.
			// so calculate are OK
			try {
				FormHandler.getInstance().ResizeEndHandler(myForm, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		formHeightChanged = false;
		formWidthChanged = false;

		super.onConfigurationChanged(newConfig);
		if (getNavigationDrawer() != null)
			getNavigationDrawer().getToggle().onConfigurationChanged(newConfig);
		configurationObservable.configurationChanged();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Captured before this activity replaces it as current. A logo-screen predecessor is left
		// to follow the sensor, and a preceding EmptyWindow has its form layout suspended.
		LastActivity = CoreApplication.getInstance().currentActivity;
		
		if (LastActivity instanceof startact) 
// when in Logo state let the sensor decide the orientation
			LastActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			if (LastActivity instanceof EmptyWindow)
// if previouse activity is EmptuWindow we suspend its layout
			((EmptyWindow)LastActivity).myForm.layoutSuspended = true;
		CoreApplication.getInstance().currentActivity = this;

		final Intent intent = getIntent();
		boolean isPopup = intent.getBooleanExtra("isPopup", false);
		boolean isNavigationDrawer = intent.getBooleanExtra("isNavigationDrawer", false);
		setShowTitleBar(intent.getBooleanExtra("showTitleBar", true));
		// The extra is an index into AnimationType.values(); 0 is used when the extra is missing,
		// and an index out of range throws.
		exitAnimation = GuiEnums.AnimationType.values()[intent.getIntExtra("exitAnimation", 0)];

		// The theme has to be set before super.onCreate builds the window; a popup keeps its theme
		// and gets the fullscreen flag instead.
		if (!isPopup){
			setTheme(R.style.AppTheme);
		} else { 
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		}

		super.onCreate(savedInstanceState);
		getSupportActionBar().setElevation(0); //No shadow under the titlebar
		if (!showTitleBar) getSupportActionBar().hide();
		if (isNavigationDrawer)
			navigationDrawer = (MgNavigationDrawer) View.inflate(this, R.layout.navigation_drawer, null);
		else
			getSupportActionBar().setHomeButtonEnabled(false);

		// Save default textBox of the  color
		EditText editText = new EditText(this); 
		// Fresh widgets are created only to read the platform's default text colors for text boxes
		// and labels.
		CoreApplication.getInstance().setDefaultTextBoxColor(editText.getTextColors().getDefaultColor());		
		// Save default label of the  color
		TextView textView = new TextView(this); 
		CoreApplication.getInstance().setDefaultLabelColor(textView.getTextColors().getDefaultColor());

		//notify that new activity creation stage is over
		isCreating = true;
		// Wakes the thread waiting in CoreApplication for this activity to finish onCreate.
		synchronized (CoreApplication.getInstance().g_CreateFormMutex) {
			CoreApplication.getInstance().g_CreateFormMutex.notify();
		}
	}

	// the release of the Enter key is passed to the default handler as a key-down event

	public boolean dispatchKeyEvent (KeyEvent event)
	{
		// Returns true for the Enter release, so super never receives it; the press of Enter still
		// goes through super.
		boolean rc = true;

		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		{
			// The synthetic event keeps the release action but carries GuiConstants.KEY_RETURN as
			// its key code, and it is sent to the focused view.
			KeyEvent tempKey = new KeyEvent(event.getAction(), GuiConstants.KEY_RETURN);
			DefaultHandler.getInstance().handleEvent(HandlerBase.EventType.KEY_DOWN, getCurrentFocus(), tempKey);
		} else
			rc = super.dispatchKeyEvent(event);

		return rc;
	}

	/**
	 * Handed to the form in attachForm; this class assigns it only null.
	 */
	TableControl Table = null;

	@Override
	protected void onStart() {
		super.onStart();

		// keep the window hidden until the form is attached, except on problematic Samsung models
		if ((!isProblematicSamsungModel()) && isCreating ) {
			setVisible(false); 
		}
	}

	/**
	 * True only on KitKat (API 19) when the lowercased model contains "sm-" or "gt-", for example
	 * "SM-G900F".
	 */
	private boolean isProblematicSamsungModel() {
		boolean returnValue = false;
		String buildModel = Build.MODEL.toLowerCase(Locale.getDefault());
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT	&& (buildModel.contains("sm-") || buildModel.contains("gt-")) )
			returnValue = true;
		return returnValue;
	}

	/**
	 * Only the first call sets FormNumber; -1 marks it as unset, and later calls leave an existing
	 * number unchanged.
	 */
	public void updateFormNumber(int openFormIndex){
		int currForm = getIntent().getIntExtra("FormNumber", -1);
		if (currForm == -1) 
			getIntent().putExtra("FormNumber",openFormIndex);		
	}

	//attach form
	public void attachForm() {

		// Registers this window in g_Windows once, even when attachForm runs more than once.
		if (!CoreApplication.getInstance().g_Windows.contains(this))
			CoreApplication.getInstance().g_Windows.add(this);

		// Needs myForm to be set; visibility is restored here only for a form that was not
		// aborted.
		RegisterAllViewsForContextMenu(myForm);

		myForm.Table(Table);

		// do not display a form if it was aborted during etc while it was waiting for
		// creation to complete
		if (!myForm.isAborted)
			setVisible(true);

		isCreating = false;

		// Popup forms keep their layout size and get no global layout listener, so they are not
		// re-placed when the root view resizes.
		if (!myForm.GetisPopup()) {
			// after creating set form size to be fill parent.
			ViewGroup.LayoutParams formLayoutParams = myForm.getLayoutParams();
			formLayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
			formLayoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;

			myForm.setLayoutParams(formLayoutParams);
			addGlobalLayoutListener();
		}

		//set the placement state
		myForm.startPlacement();
	}

	/**
	 * Registers the form's direct children and the children of any child ViewGroup; views nested
	 * deeper than two levels are not registered.
	 */
	private void RegisterAllViewsForContextMenu(MyForm Form) {
		for (int ChildIndex = 0; ChildIndex < Form.getChildCount(); ChildIndex++) {
			if (Form.getChildAt(ChildIndex) instanceof ViewGroup) {
				for (int _ChildIndex = 0; _ChildIndex < ((ViewGroup) Form
						.getChildAt(ChildIndex)).getChildCount(); _ChildIndex++) {
					registerForContextMenu(((ViewGroup) Form
							.getChildAt(ChildIndex)).getChildAt(_ChildIndex));
				}
			}

			registerForContextMenu(Form.getChildAt(ChildIndex));
		}
	}

	/**
	 * Back closes an open drawer first, then steps back in the web view, and otherwise sends
	 * CLOSING to the top form. That happens only when this window's FormNumber is g_FormNumber and
	 * g_Forms has that index. Back always returns true, so super never finishes the activity here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		ClientManager.getInstance().setLastActionTime(Misc.getSystemMilliseconds());

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getNavigationDrawer() != null && getNavigationDrawer().isDrawerOpen(Gravity.LEFT)) {
				getNavigationDrawer().closeDrawers();
			}
			else if(webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				int CurrForm = getIntent().getIntExtra("FormNumber", -1);
				if (CurrForm == CoreApplication.getInstance().g_FormNumber) {
					if (CoreApplication.getInstance().g_Forms.size() > CurrForm) {
						MyForm layout = CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber);
						FormHandler.getInstance().handleEvent(HandlerBase.EventType.CLOSING, layout, null);
					}
				}
			}
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * Returns null when no form is set; otherwise the form's tag must be TagData with MapData.
	 */
	public MgForm GetMgForm() {
		MgForm mgform = null;

		if (null != myForm)
			mgform = (MgForm) ((TagData) myForm.getTag()).MapData().getForm();

		return mgform;
	}


	public MyForm getForm() {
		return myForm;
	}

	public void setForm(MyForm value) {
		myForm = value;
	}

	/**
	 * Worker that fetches a menu through Events.OnGetContextMenu while the caller waits on
	 * Menu_Mutex. A null control or a MyForm gives the form's menu; any other view gives its
	 * control's menu from its tag. It signals the caller only after the menu has been stored.
	 */
	private class HandleMenuData extends Thread {
		MgMenu m_MgMenu;
		View m_Control;

		public HandleMenuData(MgMenu MgMenu, View Control) {
			m_MgMenu = MgMenu;
			m_Control = Control;
		}

		public MgMenu GetMenu() {
			return m_MgMenu;
		}

		@Override
		public void run() {
			synchronized (Menu_Mutex) {
				if (null == m_Control)
					m_MgMenu = (MgMenu) Events.OnGetContextMenu(GetMgForm());
				else if (m_Control instanceof MyForm)
					m_MgMenu = (MgMenu) Events.OnGetContextMenu(GetMgForm());
				else
					m_MgMenu = (MgMenu) Events.OnGetContextMenu(((TagData) (m_Control.getTag())).MapData().getControl());
				Menu_Mutex.notify();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The form is disposed and DISPOSED is raised before its view tree is taken apart, so
		// handlers still see the views and their tags.
		if (myForm != null) {
			myForm.dispose();			
			
			FormHandler.getInstance().handleEvent(HandlerBase.EventType.DISPOSED, myForm, null);
			
			removeAllViews(myForm);
			// NOTE: do as much as possible cleaning BEFORE the GC
		}

		if (CoreApplication.getInstance().g_Windows.contains(this)) {
			CoreApplication.getInstance().g_Windows.remove(this);
		}

		// Asks the runtime for a collection only after the views and map entries have been
		// released.
		Runtime rt = Runtime.getRuntime();
		rt.gc();
		resizeObservable.deleteObservers();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Only the window holding the top form number decrements the global counters and restores
		// LastActivity; the form is removed from g_Forms in every case.
		int CurrForm = getIntent().getIntExtra("FormNumber", -1);
		if (CurrForm == CoreApplication.getInstance().g_FormNumber) {
			CoreApplication.getInstance().g_openForms--;
			CoreApplication.getInstance().g_FormNumber--;
			CoreApplication.getInstance().currentActivity = LastActivity;
		}
		
		if (myForm != null) {
			CoreApplication.getInstance().g_Forms.remove(myForm);
		}
		super.finish();		
		// overridePendingTransition is called right after super.finish so that it applies to this
		// exit; 0 means no enter animation for the activity being revealed.
		if (this.exitAnimation != GuiEnums.AnimationType.DEFAULT)
			overridePendingTransition(0, GuiEnums.AnimationType.getAnimationIdByType(exitAnimation, false));
	}

	/**
	 * Always removes the child at index 0 until the group is empty. Group boxes, subforms, tables
	 * and scroll containers are emptied recursively before they raise DISPOSED themselves. Each
	 * child loses its map entry and tag, and its drawables are detached.
	 */
	public void removeAllViews(ViewGroup viewGroup) {
		View Child;
		while (viewGroup.getChildCount() > 0) {
			Child = viewGroup.getChildAt(0);

			if ((Child instanceof MgGroupBox)
					|| (Child instanceof Subform)
					|| (Child instanceof TableControl)
					|| (Child instanceof MgVerticalScroll)
					|| (Child instanceof MgHorizontalScroll)) {

				removeAllViews((ViewGroup) Child);
			}

			// Call event also for the subform itself
			HandlerBase.handleEventByControlHandler(HandlerBase.EventType.DISPOSED, Child, null);

			// Remove association between MapData & controls
			if (Child.getTag() != null) {
			    ControlsMap.getInstance().removeMapData(Child);
				Child.setTag(null);
			}
			viewGroup.removeView(Child);
			RemoveImageFromView(Child);
		}
	}

	/**
	 * Detaches the callback of the image drawable and of the background drawable so that neither
	 * keeps a reference to the removed view. If an image drawable is found but there is no
	 * background, only the image is detached.
	 */
	private void RemoveImageFromView(View v) {
		Drawable d = null;
		if (v instanceof ImageView) {
			d = ((ImageView) v).getDrawable();
			if (d instanceof BitmapDrawable) {
				//TODO: Add out of memory handling
			}
		}
		if (d != null) {
			d.setCallback(null);
			d = null;
		}

		if (v.getBackground() != null) {
			d = v.getBackground();
			if (d instanceof BitmapDrawable) {
				//TODO: Add out of memory handling
			}
		}

		if (d != null) {
			d.setCallback(null);
		}
	}

	/**
	 * Removes map entries only for the form's direct children, and the views stay attached.
	 */
	public void RemoveAllViewsFromMapData(MyForm Form) {
		View Child;

		for (int ViewIndex = 0; ViewIndex < Form.getChildCount(); ViewIndex++) {
			Child = Form.getChildAt(ViewIndex);
			if (Child.getTag() != null) {
			    ControlsMap.getInstance().removeMapData(Child);
			}
		}
	}

	/**
	 * Request code 0 is the camera and 1 is the gallery. Each result is written to g_mg_value.str,
	 * and the mutex is notified to wake the thread waiting for it. A successful capture returns
	 * the fixed path <external cache>/<app name>/camera.jpg; a cancelled capture deletes that file
	 * and returns an empty string.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if request code is regular photo we get the photo path from our
		// external cache.
		// We can't get a referance to the taken image from intent, because we
		// didn't got and external activity result.
		// Waht happened here, is that we didn't put the media store as output.
		if (requestCode == 0) {
			synchronized (CoreApplication.getInstance().g_CameraMutex) {
				MgValue mg_value = CoreApplication.getInstance().g_mg_value;
				String cacheFolder = CoreApplication.getInstance().getBaseContext().getExternalCacheDir().toString();
				String ProgDir = ClientManager.getInstance().getAppName();
				String fileName = cacheFolder + "/" + ProgDir + "/camera.jpg";

				if (resultCode == Activity.RESULT_OK) {
					// img_path
					mg_value.str = fileName;
				} else {
					HandleFiles.deleteFile(fileName);
					mg_value.str = "";
				}
				CoreApplication.getInstance().g_CameraMutex.notify();
			}
		} else if (requestCode == 1) {
			synchronized (CoreApplication.getInstance().g_GalleryMutex) {
				MgValue mg_value = CoreApplication.getInstance().g_mg_value;
				String fileName;

				if (resultCode == Activity.RESULT_OK) {
					// On RESULT_OK the intent must carry data; a path lookup that throws yields an
					// empty string.
					Uri selectedImageUri = data.getData();

					try {
						fileName = getPath(selectedImageUri);
					} catch (Exception e) {
						e.printStackTrace();
						fileName = "";
					}
					mg_value.str = fileName;
				} else {
					mg_value.str = "";
				}
				CoreApplication.getInstance().g_GalleryMutex.notify();
			}
		}
	}


	/**
	 * Reads the MediaStore DATA column from the first row of the query; returns an empty string
	 * when the query gives no cursor.
	 */
	public String getPath(Uri uri) {
		String path = "";
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);

		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	@Override
	protected void onResume() {
		super.onResume();

		//CoreApplication.getInstance().getFilter() might return null, when ther is no client ar the moment
		Filter uiBlockingManager = CoreApplication.getInstance().getFilter();
		// getFilter returns null when no client is active.
		if (uiBlockingManager != null)
		    uiBlockingManager.setUIBlockingSuspended(true);

		// orientation is stored on each pause, so a rotation while paused results in one resize on
		// resume.
		boolean orientationChanged = orientation != getResources().getConfiguration().orientation;

		if (isPaused && myForm != null) {
			if (orientationChanged) {
				orientation = getResources().getConfiguration().orientation;
				try {
					FormHandler.getInstance().ResizeEndHandler(myForm, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isPaused = false;
			myForm.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		// The orientation recorded here is compared in onResume to decide whether to resize.
		isPaused = true;
		orientation = getResources().getConfiguration().orientation;

		//CoreApplication.getInstance().getFilter() might return null, when ther is no client ar the moment
		Filter uiBlockingManager = CoreApplication.getInstance().getFilter();
		if (uiBlockingManager != null){
		    uiBlockingManager.forceDismissDialog();
		}
		// Dismisses any blocking dialog and hides the keyboard before the activity leaves the
		// foreground.
		GuiUtils.forceLowerKeyboard(getCurrentFocus());
		super.onPause();
	}

	@Override
	public void onUserInteraction() {
		ClientManager.getInstance().setLastActionTime(Misc.getSystemMilliseconds());
		super.onUserInteraction();
	}

	/**
	 * Attaches the listener to the form's top layout; nothing is attached when there is none.
	 */
	private void addGlobalLayoutListener() {
		View activityRootView = GuiUtils.getTopLayout(myForm);
		if (activityRootView != null)
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	/**
	 * On every callback, the form's background is copied to the top layout. Changes are counted
	 * only while globalLayoutSize is not empty, and each callback ends by storing the current root
	 * size there. For example, after 720x1280 the keyboard may shrink the height to 800, which
	 * sets only formHeightChanged. A later 1280x720 then sets the width flag as well, so the form
	 * is set to fill its parent, observers are told to resize and placement restarts.
	 */
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {

			View activityRootView = GuiUtils.getTopLayout(myForm);
			GuiUtils.setBackground(GuiUtils.getTopLayout(myForm), myForm.getBackground());

			Size newSize = new Size(activityRootView.getWidth(), activityRootView.getHeight());

			Logger.getInstance().writeDevToLog("EmptyWidnow::OnGlobalLayoutListener  globalLayoutSize(%d,%d) newSize(%d,%d) this=%s",
									globalLayoutSize.Width(), globalLayoutSize.Height(),
									newSize.Width(), newSize.Height(), myForm.getContext());

			if (!globalLayoutSize.isEmpty() && globalLayoutSize.Width() != newSize.Width())
				formWidthChanged = true;
			if (!globalLayoutSize.isEmpty() && globalLayoutSize.Height() != newSize.Height())
				formHeightChanged = true;

			// Requiring both flags means a height-only change, such as the keyboard appearing,
			// does not restart placement by itself.
			if (!globalLayoutSize.isEmpty() && formWidthChanged && formHeightChanged) {
				Logger.getInstance().writeDevToLog("EmptyWidnow::OnGlobalLayoutListener  ready for placement, this=%s",
									myForm.getContext());

				// after creating set form size to be fill parent.
				ViewGroup.MarginLayoutParams formLayoutParams = (ViewGroup.MarginLayoutParams) myForm.getLayoutParams();
				formLayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
				formLayoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
				myForm.setLayoutParams(formLayoutParams);
				
				formWidthChanged = false;
				formHeightChanged = false;
				resizeObservable.resizeNeeded();
				myForm.startPlacement();				
			}
			globalLayoutSize.Width(activityRootView.getWidth());
			globalLayoutSize.Height(activityRootView.getHeight());
		}
	};

    /**
     * Syncs the drawer toggle icon with the drawer state once the activity's state has been
     * restored.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getNavigationDrawer() != null)
			getNavigationDrawer().getToggle().syncState();
    }
}

package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.PlacementDrivenLogicalControl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.java.elemnts.Size;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.util.Constants;
import com.torrazo.util.Logger;
import com.torrazo.util.UtilStrByteMode;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class GuiUtils extends GuiUtilsBase {

  static float[] xyPpi = null;


  public static View createGroupBox(Context ParentContext) {

    MgGroupBox groupBox = new MgGroupBox(ParentContext);
    groupBox.AddTitle();
    BasicControlsManager basicManager = new BasicControlsManager(groupBox); // this is in order that each
    GroupHandler.getInstance().addHandler(groupBox);                        // control to be managed with
                                                                            // manager
    return groupBox;
  }

  /*
   * This is a simpler version of createControl for the form editor mode, used for the edit mode.
   * 
   * Note: Don't set the tag data for controls like listColumn, table, tabPage, tabControl or container
   * control, since they have their own tagData class.
   */
  public static Object createSimpleControlForEditor(GuiEnums.CommandType controlType, View _parentContainer,
      GuiMgControl tableColumn) {
    return createControl(controlType, 0, _parentContainer, tableColumn, null, null, 0, false, true, null, 0,
        null, true, GuiEnums.DockingStyle.NONE);
  }

  public static Object createControl(GuiEnums.CommandType controlType, int tableStyle, View _parentContainer,
      GuiMgControl tableColumn, ArrayList<String> languageOptions, ArrayList<GuiMgControl> aTabPagesPos, int lines,
      boolean containerControl, boolean continueToProcess, Type title, int permission, Object tag, boolean setHandlers, GuiEnums.DockingStyle dockingStyle) {
    Object control = null;
    Boolean needToSetTagData = true;

    if (isOwnerDrawControl(tableColumn) && !(continueToProcess)) {
      if (_parentContainer instanceof MgTabControl) {
        int currentTabPageNumber = ((MgControlBase) tableColumn).findTabLayer();
        while (((MgTabControl) _parentContainer).getTabPages().size() < currentTabPageNumber) {
          ((MgTabControl) _parentContainer).getTabPages().add(
              new TabPage(_parentContainer.getContext(), (MgTabControl) _parentContainer));
        }

        control = LogicalControl.createControl(controlType, tableColumn, (View) ((MgTabControl)
            _parentContainer).getTabPages().get(currentTabPageNumber - 1), 0, 0);
      } else {
        control = LogicalControl.createControl(controlType, tableColumn, _parentContainer, 0, 0);
      }
      needToSetTagData = false;
    } else { // handle regular controls

      switch (controlType) {
        case CREATE_LABEL:
          control = createLabelControl(_parentContainer.getContext());
          break;
        case CREATE_EDIT:
          control = createTextControl(setHandlers, dockingStyle, _parentContainer.getContext(),
                                      tableColumn.getDataType()); // tableColumn
                                                                  // may
                                                                  // contain
                                                                  // MgControl
                                                                  // or
                                                                  // TableColumn
          break;
        case CREATE_BUTTON:
          needToSetTagData = false; /* we don't need to set tag, since the tag state is not handled in
                                     * the button control.
                                     */
          control = createButton(tableColumn.getButtonStyle(), _parentContainer.getContext());
          break;
        case CREATE_COMBO_BOX:
          control = createComboBox(_parentContainer.getContext());
          break;
        case CREATE_RADIO_CONTAINER:
          control = createRadioContainer(_parentContainer.getContext(),
              ((MgControlBase) tableColumn).checkIfExistProp(PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME));
          break;

        case CREATE_IMAGE:
          control = createImageControl(_parentContainer.getContext());
          break;

        case CREATE_CHECK_BOX:
          if (((MgControlBase) tableColumn).checkIfExistProp(PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME)) {
            control = createCheckBoxImageButton(_parentContainer.getContext());
          } else {
            control = createCheckBox(_parentContainer.getContext());
          }
          break;
        case CREATE_TAB:
          control = createTab(_parentContainer.getContext());
          break;
        case CREATE_TABLE: /* 
         * each form holds a list of its tables; the new table is added to it
         */
          control = createTableControl(tableColumn, aTabPagesPos, lines, tableStyle, tag);

          View parent = FindForm(_parentContainer);
          ((TagData) parent.getTag()).TableControls().add((TableControl) control);

          needToSetTagData = false;
          break;
        case CREATE_COLUMN:

          TableManager tm = getTableManager((TableControl) _parentContainer);

          LgColumn lgColumn = tm.createColumn(tableColumn, tableColumn.getLayer() - 1);// column is at
                                                                                       // control level
                                                                                       // -1 because it
                                                                                       // does not have
                                                                                       // an header

          control = lgColumn;
          needToSetTagData = false;

          break;
        case CREATE_SUB_FORM:
          control = createSubFormControl(_parentContainer,containerControl);
          needToSetTagData = false;
          break;
        case CREATE_BROWSER:
          control = createBrowserControl(_parentContainer.getContext());
          break;
        case CREATE_GROUP:
          control = createGroupBox(_parentContainer.getContext());
          needToSetTagData = false; // since this is a container/top control
          break;
      }

    }
    
    assert (control != null);

    // if needed to set tag data
    if (needToSetTagData) {
      CreateTagData((View) control);
    }

    // if control is part of tab control - don't attach to main layout.
    if (_parentContainer instanceof MgTabControl && control instanceof View) {
      // get the tab page number for this control:
      int currentTabPageNumber = ((MgControlBase) tableColumn).findTabLayer();

      while (((MgTabControl) _parentContainer).getTabPages().size() < currentTabPageNumber) {
        ((MgTabControl) _parentContainer).getTabPages().add(
            new TabPage(_parentContainer.getContext(), (MgTabControl) _parentContainer));
      }

      ((MgTabControl) _parentContainer).getTabPages().get(currentTabPageNumber - 1)
          .addView((View) control);

      return control;
    } else if ((_parentContainer instanceof FormBase || _parentContainer instanceof MgGroupBox)
        && control instanceof View) {
      ((ViewGroup) _parentContainer).addView((View) control);
    }

    return control;
  }



  public static MyForm getActiveForm() {
    Activity currAct = com.torrazo.core.CoreApplication.getInstance().currentActivity;

    return (currAct instanceof EmptyWindow ? ((EmptyWindow) currAct).getForm() : null);
  }

  public static void setRightToLeft(View ctrl, boolean isRTLAlignment) {
  }

  public static void setBorder(Object control, boolean bShowFocus) {}

  public static char getCharPass() {
    return _charPass;
  }

  public static Size getTextExt(Typeface font, String text, View control) {
    Size size = new Size();
    if (control != null && text != null) {
      if (control instanceof TextView) {

        TextView textview = (TextView) control;
        // clone paint object to avoid unintentional updating the view's paint object
        Paint p = new Paint(textview.getPaint());

        Rect TextBounds = new Rect();

        p.getTextBounds(text, 0, text.length(), TextBounds);

        size.Width(TextBounds.width());
        size.Height(TextBounds.height());

      }
    }

    return size;
  }

  /*
   * This function sets the selection in a tabControl.
   */
  public static void setSelectionForTabControl(int selPos, MgTabControl ctrl) {

    ctrl.magicSelectingHandler = false; // don't handle the change of the selection as a new event if
                                        // the selection is changed by magic.
    ctrl.magicSelectingHandler = true;

    // select tab page only if the current selected page is different
    if (ctrl.getViewPager().getCurrentItem() != selPos) {
      ctrl.magicSelectingHandler = false; // don't handle the change of the selection as a new event if
                                          // the selection is changed by magic.
      ctrl.getViewPager().setCurrentItem(selPos);
      ctrl.magicSelectingHandler = true;
    }
  }

  public static BitmapDrawable GetImageFromBinary(byte[] imagedata) {

    BitmapDrawable image = null;

    try {
      if (imagedata != null && imagedata.length > 0) {
        ByteArrayInputStream imageStream = new ByteArrayInputStream(imagedata);

        image = ImageUtils.FromStream(imageStream);
      }

    } catch (Exception e) {
      Events.writeExceptionToLog(e);
    }

    return image;
  }

  public static int getDefaultBackgroundSystemColor(Context context) {
    TypedArray a =
        context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
    int backgroundcolor = a.getColor(0, 0xFF00FF);
    a.recycle();
    return backgroundcolor;
  }

  public static MgColor getDefaultMgBackgroundSystemColor(Context context) {
    int backgroundColor = getDefaultBackgroundSystemColor(context);
    MgColor mgBackgroundColor = new MgColor();
    mgBackgroundColor.setRed(Color.red(backgroundColor));
    mgBackgroundColor.setBlue(Color.blue(backgroundColor));
    mgBackgroundColor.setGreen(Color.green(backgroundColor));
    return mgBackgroundColor;
  }

  /*
   * Converts a value in 96 DPI units to device pixels.
   */
  public static int ConvertToDPI(int DP, boolean Xaxis) {

    return Xaxis ? (int) ( (float) DP * getXDisplayPixelsPerInch() / 96) : (int) ( (float) DP
        * getYDisplayPixelsPerInch() / 96);
  }

  /**
   * This function converts a device pixel value to 96 DPI units.
   * 
   * @param DP - Value to be converted.
   * @param Xaxis - Flag indicator.
   * @return - Converted value.
   * 
   */
  public static int ConvertFromDPI(int DP, boolean Xaxis) {
    return Xaxis ? (int) (DP * 96 / getXDisplayPixelsPerInch())
        : (int) (DP * 96 / getYDisplayPixelsPerInch());
  }


  public static boolean isViewFocused(View view) {
    View currentFocus =
        com.torrazo.core.CoreApplication.getInstance().currentActivity.getCurrentFocus();

    return view == currentFocus;
  }

  public static void makeFormVisibleIfNeeded(MyForm form) {

    if (form.getVisibility() != View.VISIBLE) {

      Logger.getInstance().writeDevToLog(
          "GuiUtils::makeFormVisibleIfNeeded  setting VIEW VISIBLE");

      Animation anim = new AlphaAnimation(0.0f, 1.0f);
      anim.setInterpolator(new DecelerateInterpolator());
      anim.setDuration(Constants.ANIMATION_TIME_MS);
      form.setAnimation(anim);
      form.setVisibility(View.VISIBLE);

      Logger.getInstance().writeDevToLog("GuiUtils::makeVisible  CALLED!");
    }

  }

  public static void setViewVisibilyByOpacity(View view, boolean bIsVisibleState) {
    float opacityValue = 0.0f;

    if (bIsVisibleState == true) {
      opacityValue = 1;
    }

    AlphaAnimation alpha = new AlphaAnimation(opacityValue, opacityValue);// Animation in first
    // parameter
    // is start of alfa value in
    // 0-1 scale. Second
    // parameter is end.

    alpha.setDuration(0); // Make alpha change instant
    alpha.setFillAfter(true); // Tell it to persist after the animation ends
    view.startAnimation(alpha);
  }

  public static int getDeviceDefaultOrientation(Activity activity) {

    WindowManager windowManager =  (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
    Configuration config = activity.getResources().getConfiguration();
    int rotation = windowManager.getDefaultDisplay().getRotation();

    if ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
          config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
        
        ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
          config.orientation == Configuration.ORIENTATION_PORTRAIT))
        {
      return Configuration.ORIENTATION_LANDSCAPE;
      }
    else 
      return Configuration.ORIENTATION_PORTRAIT;
}
  
  public static Rect getFormMaximumPhysicalSize(MyForm form) {
    int desiredWidth = form.getRootView().getWidth();
    int desiredHeight = form.getRootView().getHeight();

    // Subtract the space above the content view (status bar)
    Window window = com.torrazo.core.CoreApplication.getInstance().currentActivity.getWindow();

    int statusBarHeight = window.findViewById(android.R.id.content).getTop();
    if (statusBarHeight == 0)
      desiredHeight -= window.findViewById(android.R.id.content).getPaddingTop();
    else
      desiredHeight -= statusBarHeight;

    return new Rect(0, 0, desiredWidth, desiredHeight);
  }

  /*
   * If the RTE has a table, then we must set the data from the table row of the screen to the table
   * row in the adapter, in order to take into account any changes that the user made in the form. if
   * the form includes tables, the adapter holds the data that was updated from magic, \ buffer\row.
   * On pop page, we return the data to magic and therefore any changes \ edits that the user made to
   * the current \ focused row of the table, must be seen in the adapter data as well.
   */
  public static void updateTableRowDataToAdapterIfNeeded(FormBase form) {


    if (form == null || !form.hasTable()) {
      return;
    }

    for (int i = 0; i < form.getChildCount(); i++) {
      View ctrl = form.getChildAt(i);
      if (ctrl instanceof Subform) {
        updateTableRowDataToAdapterIfNeeded((FormBase) ctrl);
      } else if (ctrl instanceof TableControl) {

        TableControl table = (TableControl) ctrl;
        int tableSelection = getTableManager(table).getSelectionIndex();

        ListView lv = table.TableItems();
        LgList row = (LgList) lv.getAdapter().getItem(tableSelection);

        for (PlacementDrivenLogicalControl control : row) {
          // There may be a case where there is no EditorControl, in
          // such a case we handle it as if we have no control for such
          // LogicalControl case.
          if (control instanceof LgText && ((LgText) control).getEditorControl() != null) {
            ((LgText) control).setTextNoUpdate( ((MgTextBox) ((LgText) control).getEditorControl())
                .getText().toString());
          }
        }
      }
    }
  }

  public static void forceLowerKeyboard(View view) {
    if (view != null) {
      InputMethodManager imm =
          (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  // Runnable used for forcing the keyboard to show.
  public static void forceRaiseKeyboard(View view) {
    Handler h = new Handler();
    Runnable r = new Runnable() {
      public void run() {
        InputMethodManager mgr =
            (InputMethodManager) com.torrazo.core.CoreApplication.getInstance().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
      }
    };
    h.post(r);
  }


  /**
   * This method returns the last focused control.
   * 
   * @return the last focused control, or null if the form has no tag data.
   */
  public static View getLastFocusedControl() {
    EmptyWindow emptyForm =
        (EmptyWindow) com.torrazo.core.CoreApplication.getInstance().currentActivity;

    // Remark : We might not have LastFocusedControl since it is set on onFocusChange, and in case the
    // form's first invocation isn't on MgForm level the control might not get OnFocusChange.
    return emptyForm.getForm().getTag() != null
        ? ((TagData) emptyForm.getForm().getTag()).LastFocusedControl()
        : null;
  }

  private static void getDisplayPixelsPerInch() {
    // get ppi (pixels per inch) of the screen
    DisplayMetrics metrics = new DisplayMetrics();
    Display display = com.torrazo.core.CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay();
    display.getMetrics(metrics);

    // set the global variables to be the ppi value
    float deviceProvidedDpi = CoreApplication.getInstance().MainAct.getCustomDeviceDpi();
    if (deviceProvidedDpi != -1) {
      // set user-provided value
      xyPpi = new float[] {deviceProvidedDpi, deviceProvidedDpi};
    } else {
      float xPpi = metrics.xdpi;
      float yPpi = metrics.ydpi;
      int densityDpi = metrics.densityDpi; // Logical density of the display. This is a scaling
                                           // factor for the Density Independent Pixel unit, where one
                                           // DIP is one pixel on an approximately 160 dpi screen.

      // In case we have default android values and not values which represent the real(!) size of the
      // screen (DPI)
      // We take the densityDpi instead of the xdpi/ydpi.
      if (xPpi == 72 && yPpi == 72) {
        xyPpi = new float[] {densityDpi, densityDpi};
      } else {
        xyPpi = new float[] {xPpi, yPpi};
      }
    }

    Logger.getInstance().writeDevToLog("GuiUtils::getDisplayPixelsPerInch  device dpi: [%f,%f], custom dpi: %f",
         metrics.xdpi, 
         metrics.ydpi, 
         deviceProvidedDpi);
  }

  public static float getXDisplayPixelsPerInch() {
    if (xyPpi == null) {
      getDisplayPixelsPerInch();
    }
    return xyPpi[0];
  }

  public static float getYDisplayPixelsPerInch() {
    if (xyPpi == null) {
      getDisplayPixelsPerInch();
    }
    return xyPpi[1];
  }

  public static void prepareImageForControl(View handle, boolean extendedStyles, int defaultWidth, int defaultHeight) {
    TagData tagData = (TagData) handle.getTag();
    GuiEnums.ImageStyle pictureType = tagData.ImageStyle();

    BitmapDrawable image = null;
    if (tagData.ImageFileName() != null) {
        image = getImageFromFile(tagData.ImageFileName(), defaultWidth, defaultHeight, pictureType, true);
    } else {
        image = tagData.Image();
    }

    if (image != null) {
        GuiUtilsBase.SetImageToControl(image, tagData.ImageFileName(), extendedStyles, handle, pictureType);
    }
  }

  public static FrameLayout getTopLayout(View handle) {
	return (FrameLayout) ((Activity) handle.getContext()).findViewById(android.R.id.content);

  }

	public static Size getImageSize(String imagePath) {
		Size size = new Size();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);

		size.Width(options.outWidth);
		size.Height(options.outHeight);

		return size;
	}

    /**
     * Queries the isLightTheme attribute of the current activity's theme. This property has to
     * be set for each theme type.
     * 
     * @return - True if the currently loaded theme is set to be isLight, otherwise false.
     */
    public static boolean isLightTheme()
    {
		TypedValue isLightThemeDim = new TypedValue();
		com.torrazo.core.CoreApplication.getInstance().currentActivity.getTheme().resolveAttribute(R.attr.isLightTheme, isLightThemeDim, true);
		
		return isLightThemeDim.data != 0;
	}

	/**
	 * Takes the form out of edit mode. If the form was in edit mode and is disabled, displays the spinner.
	 * 
	 * @return true if the spinner was invoked.
	 */
	public static boolean disableFormInEditMode() {
		boolean shouldEnableForm = com.torrazo.core.CoreApplication.getInstance().getFilter().getFormInEdit();
		CoreApplication.getInstance().getFilter().setFormInEdit(false);
		if (!CoreApplication.getInstance().getFilter().getIsFormEnabled()
				&& shouldEnableForm) {
			CoreApplication.getInstance().getFilter().invokeSpinner(true, 0L);
			return true;
		}

		return false;
	}

/**
 * Disable the keyboard suggestions for the textbox.
 * @param edit the text box to change
 */
  public static void setAllowSuggestionsOff(MgTextBox edit)
  {
      if((edit.GetInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT ) // text, email text etc. (some devices turn text to caps) 
      {
          edit.setInputType(edit.GetInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

          Typeface tp = Typeface.DEFAULT;
          edit.setTypeface(tp);
      }
  }
  
  
  /**
   * The function sets the keyboard type.
   * @param editText control we want to set keyboard type
   * @param keyboardType the type of the keyboard we want to display
   */
	public static void setKeyboardType(MgTextBox editText, String keyboardType) {
		
		if (keyboardType.equalsIgnoreCase("numeric")) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (keyboardType.equalsIgnoreCase("url")) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT);
		} else if (keyboardType.equalsIgnoreCase("numberpad")) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (keyboardType.equalsIgnoreCase("phonepad")) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (keyboardType.equalsIgnoreCase("namephonepad")) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (keyboardType.equalsIgnoreCase("email")) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		
	    if (UtilStrByteMode.isLocaleDefLangJPN()) {
            // Disable IME while InputType != default
            if (keyboardType.equals("ime_force_off") && !editText.getIsKeyboardTypeSet()) {
            	editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                
            }
            // Marks that an explicit keyboard type was set.
            if (!keyboardType.equalsIgnoreCase("default")) {
                editText.setIsKeyboardTypeSet(true);
            }
        }
	}
	
	 public static void setKeyboardReturnkey(MgTextBox editText, String keyboardReturnkey) {

		    if (keyboardReturnkey.equalsIgnoreCase("go")) {
		    	editText.setImeOptions(EditorInfo.IME_ACTION_GO);
		    } else if (keyboardReturnkey.equalsIgnoreCase("next")) {
		    	editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		    } else if (keyboardReturnkey.equalsIgnoreCase("previous")) {
		    	editText.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		    } else if (keyboardReturnkey.equalsIgnoreCase("search")) {
		    	editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		    } else if (keyboardReturnkey.equalsIgnoreCase("done")) {
		    	editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		    }
		    editText.setIsReturnKeySet(true);
	}
	 
	 /**
		* This function sets the correct function(deprecated or new version) for setting the background of a view
	  * @param view the view for which we want to set the background
	  * @param drawable the background we want to set
	  */
	 @SuppressLint("NewApi")
	 public static void setBackground(View view, Drawable drawable) {
	 	if (Build.VERSION.SDK_INT < 16)
	  	 	view.setBackgroundDrawable(drawable);
	  	else
	  	 	view.setBackground(drawable);
	 }
	
}

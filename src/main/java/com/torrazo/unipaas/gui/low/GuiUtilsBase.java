/*
 * Static helpers that create the app's Android widgets, read and write their values, text, fonts,
 * alignment, images, bounds, visibility and focus, and draw text, fills, gradients and borders
 * onto a Canvas. Most per-widget state is kept in a TagData object stored as the view's plain tag.
 * CreateTagData installs it, and bounds, focus tracking, link colors, image info, min-size info
 * and container managers are then read from or written to it, so those helpers expect the tag to
 * be present. Content alignment is kept as gravity and also under the R.id.ContentAlignment tag
 * key. A static initializer builds a 3x3 vertical/horizontal grid and its inverse dictionary, so
 * one axis of an alignment can be changed while the other is kept. Image helpers store an image on
 * the tag, pass it through getImageByStyle, then apply it by style to an ImageView, a background
 * or a tab pager.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IForeground;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.prirara.java.elemnts.ContentAlignmentEnum.ContentAlignment;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.Font;
import com.prirara.java.elemnts.ImageList;
import com.prirara.java.elemnts.Rectangle;
import com.prirara.java.elemnts.RefObject;
import com.prirara.java.elemnts.Size;
import com.torrazo.controls.Control;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.ILogicalColumn;
import com.torrazo.controls.ImageListCache;
import com.torrazo.controls.ImageListCacheKey;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.controls.MgPictureBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableControlUnlimitedItems;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiEnums.AlignmentTypeHori;
import com.torrazo.unipaas.gui.GuiEnums.AlignmentTypeVert;
import com.torrazo.unipaas.gui.GuiEnums.Style;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.UtilStrByteMode;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class GuiUtilsBase
{
   public static boolean                   AccessTest             = false;
   private static Hashtable<Typeface, Point> _metricsCache        = new Hashtable<Typeface, Point>();
   protected static Character               _charPass               = null; 
   /**
    * Maps each of the nine ContentAlignment values to its vertical and horizontal parts. It is
    * filled once by initContentAligmentInfo from the static initializer and read by the two
    * getContentAligmentForSet helpers.
    */
   private static ContentAlignmentDict      _contentAlignmentTable;
   /**
    * A 3x3 grid indexed as [vertical getValue() - 1][horizontal getValue() - 1] that turns a
    * vertical/horizontal pair back into a ContentAlignment. Row 0 is top and column 0 is left, so
    * [0][2] is TopRight.
    */
   private static ContentAlignmentEnum.ContentAlignment[][]   _horVerTranslation;
   
   /**
    * Resolves the MgFont to a Font through the shared FontsCache and hands its Typeface to
    * GetFontMetricsByFont. The result is therefore the fixed pair chosen there, not a measurement
    * of the font.
    */
   public static Point GetFontMetrics(View control, MgFont mgFont)
   {
      Font font = FontsCache.getInstance().get(mgFont);
      
      return GetFontMetricsByFont(control, font.typeface());
   }

   /**
    * Neither argument affects the result, which depends only on the environment's language code:
    * 'J' gives (7, 13) and any other code gives (5, 13). Each call allocates a new Point, so a
    * caller can change it without affecting other callers.
    */
   public static Point GetFontMetricsByFont(View control, Typeface font)
   {  
      Point retPoint;
      
      if(ClientManager.getInstance().getEnvironment().getLanguage() != 'J'){
         retPoint = new Point(5, 13);
      }else{
         retPoint = new Point(7, 13);   
      }
      
         
      return retPoint;      
   }   
   
   /**
    * Reads the full display size in pixels of CoreApplication's current activity into a PointF,
    * with x the width and y the height. The view argument is not consulted, so every control gets
    * the same answer. currentActivity must be set, or the call chain dereferences null.
    */
   public static PointF GetResoultion(View control)
   {
      
      PointF point = new PointF();
       DisplayMetrics metrics = new DisplayMetrics();
       CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
       point.x = metrics.widthPixels;
       point.y = metrics.heightPixels;
       
       return point;
   }
   
   /*
    * Returns the current bounds in coordinates corresponding to current form's top left - useful for gui operation such as
    * hit testing and drawing
    */
   public static Rect getBounds(View control)
   {
      // The parent offset is negated and added to the layout-params rectangle. parentCornerOffset
      // returns (0, 0), so the result equals getRectFromLayoutParams for the same control.
      Point offset1 = revertOffset(parentCornerOffset(control));
      
      Rect retRect = new Rect();
      retRect = getRectFromLayoutParams(control);
      
      retRect.offset(offset1.x, offset1.y);
      
      return retRect;
   }
   
   /**
    * Left and top come from the margins only when the params carry margins; otherwise they stay 0.
    * Right and bottom then add lp.width and lp.height. Example: leftMargin 10, topMargin 20, width
    * 100 and height 40 give (10, 20, 110, 60). Special sizes such as MATCH_PARENT (-1) or
    * WRAP_CONTENT (-2) are added as they are.
    */
   public static Rect getRectFromLayoutParams(View control)
   {
      Rect retRect = new Rect();
      
      // A view that has never been given layout params returns null here, and reading lp.width
      // below then throws.
      ViewGroup.LayoutParams lp = control.getLayoutParams();   
      
      // If the current LayoutParams is a MarginLayoutParams, we supply the standard (pixels) position (left corner) too
      if (lp instanceof ViewGroup.MarginLayoutParams)
      {
         retRect.left = ((ViewGroup.MarginLayoutParams)lp).leftMargin;
         retRect.top = ((ViewGroup.MarginLayoutParams)lp).topMargin;
      }

      retRect.right = retRect.left + lp.width;
      retRect.bottom = retRect.top + lp.height;
      
      return retRect;      
   }
   
   /**
    * Returns a new Point and leaves the argument unchanged. Example: (3, -4) becomes (-3, 4).
    */
   public static Point revertOffset(Point offset)
   {
      return new Point(-offset.x, -offset.y);
   }
   
   /*
    * Gets the offset of control's corner according to its parent (no offset is applied)
    */
   public static Point parentCornerOffset(View control)
   {
      // Callers such as getBounds and setBounds shift rectangles by this value, so with (0, 0)
      // their rectangles stay where they are.
      Point offset = new Point();

      return offset;
   }

   public static void getRectRelatedTo(RefObject<Rectangle> refrect, View parentCtrl, Object relativeCtrlObject)
   {
      // The rectangle passed in is put back unchanged, and neither view is read. saveLastClickInfo
      // therefore keeps the point it passed in.
      Rectangle retRect = refrect.argvalue;
      
      refrect.argvalue = retRect;
   }


   /**
    * Returns the rectangle last stored by saveBounds, which setBounds calls. The view must carry a
    * TagData tag: an untagged view makes td null, and a tag of another type fails the cast.
    */
   public static Rect getSavedBounds(View control)
   {
      TagData td = (TagData) control.getTag();
      return td.Bounds();
   }

   /**
    * getValue reports this string for radio panels, tab controls and other ViewGroup choice
    * controls while the tag's GetSuggestedValueOfChoiceControl flag is set.
    */
   public static void setSuggestedValueOfChoiceControlOnTagData(View ctrl, String suggestedValue)
   {
      ((TagData) ctrl.getTag()).SuggestedValueOfChoiceControl = suggestedValue;
   }

   /**
    * While this flag is true, getValue returns the stored suggested value instead of reading the
    * widget's selection.
    */
   public static void setGetSuggestedValueOfChoiceControlOnTagData(View ctrl, boolean getSuggestedValueOfChoiceControl)
   {
      ((TagData) ctrl.getTag()).GetSuggestedValueOfChoiceControl = getSuggestedValueOfChoiceControl;
   }
   
   /**
    * Converts a control's current state into the string form used elsewhere. Combo boxes give
    * their selection index, check boxes and two-state buttons "1" or "0", buttons their image file
    * name or caption, and labels and text boxes their text. Choice controls give the selected
    * segment or tab index, or a stored suggested value, and a browser gives its URL. Null input
    * gives the empty string. The branches are instanceof tests taken in order, so a type that
    * matches an earlier branch never reaches a later one.
    */
   public static String getValue(Object obj)
   {
      String str = "";

      if (obj != null)
      {
         
         if (obj instanceof MgComboBox)
         {
            // Any negative position, such as -1, is reported as -999999.
            int val = ((MgComboBox) obj).getSelectedItemPosition();
            if (val < 0)
               val = -999999;
            str = Integer.toString(val);
         }
         else if (obj instanceof MgCheckBox)
         {
            str = GuiUtilsBase.getCheckBoxValue(((MgCheckBox) obj).isChecked());
         }
         else if (obj instanceof  MgTwoStateButton)
         {
            str = GuiUtilsBase.getCheckBoxValue(((MgTwoStateButton) obj).isChecked());
         }
         else if (obj instanceof MgButton)
         {
            MgButton button = (MgButton) obj;
            // Image-style buttons report the image file name stored on their tag; every other
            // style reports the caption text.
            if (((TagData)button.getTag()).ButtonStyle == GuiEnums.MgButtonStyle.CTRL_BUTTON_IMAGE)
            {
               str = ((TagData)button.getTag()) .ImageFileName();
            }
            else
            {
               str = button.getText().toString();
            }
         }
         else if (obj instanceof MgLabel || obj instanceof MgTextBox || obj instanceof MgLinkLabel)
         {
            str = ((TextView) obj).getText().toString();
         }
         else if (obj instanceof  MgRadioPanel)
         {
            // The "-1" default remains when no suggested value is requested and the selected
            // segment index is below 0.
            str = String.format("%d", -1);

            MgRadioPanel button = (MgRadioPanel) obj;
            TagData tgParent = (TagData) button.getTag();
            if (tgParent.GetSuggestedValueOfChoiceControl())
            {
               str = tgParent.SuggestedValueOfChoiceControl();
            }
            else if (button.getSelectedSegmentIndex() >= 0)
            {
               str = new String(Integer.valueOf(button.getSelectedSegmentIndex()).toString());
            }
         }
         else if (obj instanceof  MgTabControl)
         {
            View ctrl = (View) obj;

            TagData tg = (TagData)ctrl.getTag();

            if(tg.GetSuggestedValueOfChoiceControl)
            { 
               str = tg.SuggestedValueOfChoiceControl;
            }
            else
            {
               // Without a suggested value, the index of the view pager's current page is
               // reported. Example: "2" for the third tab.
               str = String.valueOf(((MgTabControl)obj).getViewPager().getCurrentItem()); 
            }
         }
         else if (obj instanceof MgWebBrowser)
         {
            // A null URL leaves the empty string.
            if (((MgWebBrowser) obj).getUrl() != null)
               str = ((MgWebBrowser) obj).getUrl();
         }
         else if  (obj instanceof ViewGroup) // Choice controls
         {  
            // For any other ViewGroup, a requested suggested value wins. Otherwise the result is a
            // selection index, and -999999 when none is available.
            int val = -999999;
            View ctrl = (View) obj;

            TagData tg = (TagData)ctrl.getTag();

            if(tg.GetSuggestedValueOfChoiceControl)
            { 
               str = tg.SuggestedValueOfChoiceControl;
            }
            else // Combo
            {
               if (obj instanceof MgComboBox)
               {
                  val = ((MgComboBox)obj).getSelectedItemPosition();
               }
               if (val < 0)
                  val = -999999;
               str = Integer.toString(val);
            }
         }
         else if (obj instanceof MgGroupBox)
         {
            str = ((MgGroupBox) obj).Text();
         }
         else if (obj instanceof LogicalControl)
         {
            // Logical controls produce their own value string.
            str = ((LogicalControl) obj).getValue();
         }
         else if (obj instanceof View)// last optional dot net controls
         {
            // Any other view gives the empty string. With assertions enabled, the assertion fires
            // only when the tag does not set IsDotNetControl.
            View ctrl = (View) obj;

            if (!(((TagData)ctrl.getTag()).IsDotNetControl))
               assert false;
         }
         else
            assert false;
      }

      return str;
   }
   
   /**
    * true maps to "1" and false to "0". The else-if covers every remaining case, so the initial
    * empty string is never returned.
    */
   public static String getCheckBoxValue(boolean checkState)
   {
      String str = "";

      if (checkState) str = "1";
      else if (!checkState) str = "0";

      return str;
   }
   
   /**
    * Climbs the parent chain until it reaches a MyForm and returns it, or returns null when the
    * chain ends first. A TabPage is first replaced by its tab control, so the climb continues from
    * the control rather than from the page. Each parent is cast to View, so every ViewParent on
    * the way must be a View.
    */
   public static View FindForm(View control)
   {
      // Search form up the hirarchy and then return it
      while (control != null && !(control instanceof MyForm))
      {
         if (control instanceof TabPage)
         {
            control = ((TabPage) control).getTabControl();
         }

         // A view with no parent ends the walk with null; for example, a control that has not been
         // attached to a form.
         if ( control.getParent() != null ){
            control = (View) control.getParent();
         }else{
            control = null;
         }
      }

      return control;
   }
   
   /**
    * Returns the object as a View only when it is a MyForm. Anything else, including null, gives
    * null.
    */
   public static View getForm(Object obj)
   {
      View ctrl = null;
      if (obj instanceof MyForm)
         ctrl = (View) obj;

      return ctrl;
   }
   
   /**
    * Installs a new TagData as the view's tag. Many helpers here cast getTag() to TagData, so this
    * must run before them. A view that already has a tag keeps it, and a null view is ignored.
    */
   public static void CreateTagData(View control)
   {
      if (control != null)
      {
         if (control.getTag() == null)
            control.setTag(new TagData());
         else
         {
            assert (false); // The tag was already created for this
            // control
         }
      }
   }

   /**
    * Returns the control itself; no inner widget is looked up.
    */
   public static View getInnerControl(View control)
   {
      View inner = control;

      return inner;
   }
   
   /**
    * Creates a single-line, focusable label and registers it with the shared LabelHandler. No
    * TagData is created here, so tag-based helpers need CreateTagData first.
    */
   public static View createLabelControl(Context ParentContext)
   {
      
      MgLabel label = new MgLabel(ParentContext);  
      LabelHandler.getInstance().addHandler(label);
      label.setSingleLine(true);
      label.setFocusable(true);
      return label;
   }

   /**
    * Inflates the text box from its layout resource and picks the input type from the storage
    * attribute. UNICODE, BOOLEAN and ALPHA get text, NUMERIC gets signed decimal numbers, and DATE
    * and TIME get TYPE_NULL. BLOB gets text only when UtilStrByteMode.isLocaleDefLangJPN() is
    * true. Any other attribute keeps the input type from the layout.
    */
   public static View createTextControl(boolean addDefaultHandlers, GuiEnums.DockingStyle dockingStyle, Context ParentContext, StorageAttribute storageAttribute)
   {
      
      LayoutInflater inflater = LayoutInflater.from(ParentContext);
      MgTextBox textBox = (MgTextBox) inflater.inflate(R.layout.mgtextbox,null);
      textBox.SingleLine(true);
      
      switch (storageAttribute)
      {
      case UNICODE:
      case BOOLEAN:
      case ALPHA:
         textBox.setInputType(InputType.TYPE_CLASS_TEXT);
         break;
      case BLOB: 
         if (UtilStrByteMode.isLocaleDefLangJPN())
            textBox.setInputType(InputType.TYPE_CLASS_TEXT); 
         break;
      case NUMERIC:
         textBox.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
         break;
      case DATE:
      case TIME:
         textBox.setInputType(InputType.TYPE_NULL);
         break;
      }
      TextBoxHandler.getInstance().addHandler(textBox); 
      
      // The inflated bottom padding is saved through setMultiLinePaddingBottom before top and
      // bottom padding are forced to 3. Left and right keep their inflated values.
      int PadLeft = textBox.getPaddingLeft();
      int PadRight = textBox.getPaddingRight();
      int PadBottom = textBox.getPaddingBottom();
      textBox.setMultiLinePaddingBottom(PadBottom);
      textBox.setPadding(PadLeft, 3, PadRight, 3);
      
      return textBox;
   }
   
   
   /**
    * The hypertext style yields a single-line link label, which already gets TagData in
    * createLinkLabelControl. Every other style yields a centered, single-line MgButton with
    * ButtonHandler attached, made borderless for the image style. In both cases the style is
    * recorded on the tag, and getValue later reads it to choose between file name and caption.
    */
   public static View createButton(GuiEnums.MgButtonStyle buttonStyle, Context parentContext)
   {
      
      View control;
        
      if (buttonStyle == GuiEnums.MgButtonStyle.CTRL_BUTTON_HYPERTEXT)
      {
         control = createLinkLabelControl(parentContext);
         ((MgLinkLabel)control).setSingleLine(true);
      }
      else
      {
         MgButton button = new MgButton(parentContext);
         button.setSingleLine(true);
         control=button;
         ButtonHandler.getInstance().addHandler(button);  
         button.setGravity(Gravity.CENTER);
         if (buttonStyle == GuiEnums.MgButtonStyle.CTRL_BUTTON_IMAGE)
         {
            button.BorderVisible(false); 
         }
         
         // Must come before the ButtonStyle assignment below, which dereferences the tag.
         CreateTagData(control);
         ((MgButton)control).setSingleLine(true);
      }
      
      ((TagData)control.getTag()).ButtonStyle = buttonStyle;
   
      return control;
   }

   /**
    * Creates a single-line check box hooked to the shared ButtonHandler. No TagData is created
    * here.
    */
   public static View createCheckBox(Context ParentContext)
   {
      MgCheckBox checkBox = new MgCheckBox(ParentContext);
      checkBox.setSingleLine(true);
      ButtonHandler.getInstance().addHandler(checkBox);  
      
      return checkBox;
      
   }
   
   
   /**
    * Same setup as createCheckBox, for the two-state image button, which also shares
    * ButtonHandler.
    */
   public static View createCheckBoxImageButton(Context parentContext)
   {
      MgTwoStateButton checkboxImageButton = new MgTwoStateButton(parentContext);
      checkboxImageButton.setSingleLine(true);
      ButtonHandler.getInstance().addHandler(checkboxImageButton);
      return checkboxImageButton;
   }
   
   /**
    * Creates the picture box and registers it with the shared PictureBoxHandler; no TagData is
    * created here.
    */
   public static View createImageControl(Context ParentContext)
   {
      MgPictureBox pictureBox = new MgPictureBox(ParentContext);  
      PictureBoxHandler.getInstance().addHandler(pictureBox); 
      
      return pictureBox;
   }
   
   /**
    * Link labels are centered from the start. setContentAlignment stores MiddleCenter under
    * R.id.ContentAlignment, a keyed tag separate from the TagData that is created next.
    */
   public static View createLinkLabelControl(Context ParentContext)
   { 
      MgLinkLabel linkLabel = new MgLinkLabel(ParentContext);
      LabelHandler.getInstance().addHandler(linkLabel);
      setContentAlignment(linkLabel,ContentAlignmentEnum.ContentAlignment.MiddleCenter);
      GuiUtilsBase.CreateTagData(linkLabel);
      
      return linkLabel;
   }
   
   /**
    * Creates the browser and registers it with the shared BrowserHandler; no TagData is created
    * here.
    */
   public static View createBrowserControl(Context ParentContext)
   {
      MgWebBrowser webBrowser = new MgWebBrowser(ParentContext);
      
      BrowserHandler.getInstance().addHandler(webBrowser);
      
      return webBrowser;
      
   }
   
   public static View createComboBox(Context ParentContext)
   {
      
      // The combo box is built on CoreApplication's current activity, not on ParentContext.
      MgComboBox comboBox = new MgComboBox(CoreApplication.getInstance().currentActivity);
      ComboHandler.getInstance().addHandler(comboBox);
      
      return comboBox;
   }
   
   /**
    * Only the UnlimitedItems behaviour builds a table. It is inflated from the custom table
    * layout, initialised, given an adapter and wrapped by a TableManagerUnlimitedItems built from
    * the control list, column count and style. tableBehaviour must be an Enums.TableBehaviour
    * equal to UnlimitedItems; otherwise tableControl stays null when the handler and divider calls
    * below run.
    */
   public static View createTableControl(GuiMgControl mgControl, ArrayList<GuiMgControl> list, int columnCount, int style, Object tableBehaviour)
   {
      TableControl tableControl = null;
      //Check if need to create the unlimited table control or not
      if ( (Enums.TableBehaviour) tableBehaviour == Enums.TableBehaviour.UnlimitedItems ){  
         View Obj = CoreApplication.getInstance().currentActivity.getLayoutInflater().inflate(R.layout.customtable, null);
         tableControl = (TableControlUnlimitedItems) Obj;
         tableControl.Init(); 
         tableControl.CreateAdapter(tableControl, null);   
         new TableManagerUnlimitedItems(tableControl, mgControl, list, columnCount, style);   
      }
      TableHandler.getInstance().addHandler(tableControl);        
      tableControl.ShowLineDividers(false);
      
      return tableControl;
   }
   
   
   /**
    * Inflates the tab control from its layout. No handler or TagData is added here.
    */
   public static View createTab(Context parentContext)
   {
      LayoutInflater inflater = LayoutInflater.from(parentContext);
      MgTabControl tab = (MgTabControl) inflater.inflate(R.layout.mgtabcontrol,null);
      
      return tab;
   }
   
   public static MgRadioPanel createRadioContainer(Context parentContext,Boolean isImageButton)
   {
      // isImageButton is passed to the panel constructor unchanged.
      MgRadioPanel mgRadioPanel = new MgRadioPanel(parentContext, isImageButton);
      
      return mgRadioPanel;
   }
   
   public static void setText(View control, String text) throws Exception
   {
      // The text is first stored on the tag as TextToDisplay, then applied by control type. Any
      // control type not listed below, and a null control, ends in the exception, after the tag
      // has been updated where it exists.
      if (control instanceof View)
         ((TagData) control.getTag()).TextToDisplay = text;

      if (control instanceof MyForm)
      {
         // A form shows the text as its action-bar title only when its task is interactive or an
         // open window. Its context must be an EmptyWindow for the cast.
         ControlsMap controlsMap = ControlsMap.getInstance();
         MapData mapData = controlsMap.getMapData(control);
         MgFormBase mgFormBase = (MgFormBase) mapData.getForm();

         if (mgFormBase.getTask().isInteractive() || mgFormBase.getTask().isOpenWin())
         {
            ((EmptyWindow)control.getContext()).getSupportActionBar().setTitle(text);
         }
      }
      else if (control instanceof MgGroupBox)
         ((MgGroupBox) control).Text(text);
      else if (control instanceof MgLinkLabel)
         ((MgLinkLabel) control).setText(text);

      else if (control instanceof MgLabel)
         ((MgLabel) control).setText(text);

      else if (control instanceof MgTextBox)
      {
         // The equality check skips a setText that would not change anything.
         // setIgnoreMagicSelectionHandling is false only for the duration of this setText and is
         // set back to true afterwards.
         if (!((MgTextBox) control).getText().toString().equals(text))
         {
            ((MgTextBox) control).setIgnoreMagicSelectionHandling(false);
            ((MgTextBox) control).setText(text);
            ((MgTextBox) control).setIgnoreMagicSelectionHandling(true);
         }
      }
      else if (control instanceof MgButton )
      {
         // Buttons compare against the text as passed but display it through removeAllAmpercent.
         // Example: "&Save" is shown as "Save".
         if (!((MgButton) control).getText().toString().equals(text))
            ((MgButton) control).setText(GuiUtilsBase.removeAllAmpercent(text));
      }

      else if (control instanceof  MgCheckBox)
      {
         // Check boxes update their caption only when it differs from the current one.
         if (!((MgCheckBox) control).getText().toString().equals(text))
            ((MgCheckBox) control).setText(text);
      }
      else if (control instanceof MgTwoStateButton)
      {
         ((MgTwoStateButton)control).setText(text);
         ((MgTwoStateButton)control).setTextOn(text);
         ((MgTwoStateButton)control).setTextOff(text);
      }
      else
         throw new Exception("in setText()");
   }
   
   
   public static void checkPasteEnable(GuiMgControl guiMgCtrl, boolean checkClipContent)
   {
      // With checkClipContent true the event still fires, reporting paste as disabled. A null
      // control sends no event.
      boolean enable = false;

      if (guiMgCtrl != null)
      {
         // paste is enabled only when the clipboard content need not be checked
         if (!checkClipContent)
            enable = true;

         Events.OnEnablePaste(guiMgCtrl, enable);
      }

   }
   
   public static void disablePaste(GuiMgControl ctrl)
   {
      // Always reports paste as disabled for the given control.
      Events.OnEnablePaste(ctrl, false);
   }
   
   public static void enableDisableEvents(Object control, GuiMgControl editControl)
   {
      if (control instanceof TextView)
      {
      }
   }
   
   public static void checkAutoWide(GuiMgControl editControl, TextView textBox, String text)
   {
      // Runs only when the tag's CheckAutoWide flag is set. The text is measured with the text
      // box's typeface, and OnWide fires for the edit control when the text is wider than the
      // view's drawing rectangle. Example: text measuring 180 in a 150-wide drawing rectangle
      // raises the event.
      boolean checkAutoWide = ((TagData)(textBox.getTag())).CheckAutoWide();

      if (checkAutoWide)
      {
         Size textExt = GuiUtils.getTextExt(textBox.getTypeface(), text, textBox);

         Rect rect = new Rect();
         textBox.getDrawingRect(rect);
         if (textExt.Width() > rect.width())
            Events.OnWide(editControl);
      }
   }

   public static boolean isDisposed(View control)
   {
      // Only a null reference counts as disposed; a detached or hidden view still counts as live.
      return control == null;
   }
   
   // / <summary>
   // / Sets the bounds of the control and saves them on its tag data
   // / </summary>
   // / <param name="control">The control for which the bounds are set</param>
   // / <param name="rect">The new bounds</param>
   public static void setBounds(View control, Rect rect, boolean setClientSize)
   {
      // A copy is kept because rect is changed in place below: the table branch rewrites its
      // bottom and the offset moves it. The tag receives the rectangle as the caller passed it,
      // while the caller's own object may come back adjusted.
      Rect orgRect = new Rect(rect);  // save original value for setting in tagData

      if (control instanceof TableControl){
         // in table control we want to calculate the bottom according to list interval and limited height
         TableControl tableControl = (TableControl)control;
         // With the RowHeight interval and a known row height, the table height is trimmed to
         // whole rows below the header. Example: height 230, header 30 and row height 40 give 200
         // / 40 = 5 rows, so bottom becomes top + 30 + 200. Height 250 also gives 5 rows, so
         // bottom moves up by 20.
         TableManager tableManager = getTableManager((TableControl)control);
         if(tableManager.BottomPositionInterval() == GuiEnums.BottomPositionInterval.RowHeight && tableControl.RowHeight != 0){   
            int HeaderHeight = tableControl.getTableHeaderLayout().getLayoutParams().height;
            // Clamped at 0, so a rectangle shorter than the header gives zero rows instead of a
            // negative height.
            int tableHeight = Math.max(0,rect.height()-HeaderHeight);
            int rowsInPage = tableHeight / tableControl.RowHeight;
            rect.bottom = rect.top + HeaderHeight + (tableControl.RowHeight *  rowsInPage);   

            // The params object is changed in place whether or not the table has a parent;
            // setLayoutParams, which asks for a new layout, runs only when it has one.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((TableControl) control).getLayoutParams(); 
            
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            params.width = rect.width();
            params.height = rect.height();
            if (control.getParent() != null)
            {
               ((TableControl) control).setLayoutParams(params);
            }   
            // The item list gets the full width and tableHeight, which is the space below the
            // header before it is trimmed to whole rows: 220 in the 250-high example.
            LinearLayout.LayoutParams Listparams =  new LinearLayout.LayoutParams(rect.width(), tableHeight);
            Listparams.topMargin = 0;
            Listparams.leftMargin = 0;
            ((TableControl) control).TableItems().setLayoutParams(Listparams);
            
         }  
      }

      // If the control is MyForm it is already aligned with rectangle corner
      // so there are no need in re-Set bounds2() as in .Net since we assume the the Bound's coordinates are calculated
      // accordingly to Form's top left corner in java.
      // however when MyForm we should differ between Form Set bounds and control bounds which are included on it
      if (!(control instanceof MyForm))
      {
         // LayoutParams need to be calculated according to parent - thus this is done only when it's not MyForm 
         Point parentCornerOffset = parentCornerOffset(control);
         // parentCornerOffset is (0, 0), so this leaves rect unchanged.
         rect.offset(parentCornerOffset.x, parentCornerOffset.y);

         if (control instanceof View)
         {
            if (control instanceof TableControl)
            {
               // The item area gets everything below the header, and the header keeps its current
               // height. Both are anchored at (0, 0) inside the table, and recalcTableHeader runs
               // after both have been resized. Example: a table 230 high with a 30-high header
               // gives an item area 200 high.
               TableControl tableControl = (TableControl)control;
                  Rect tableItemsRect = new Rect();
                  int HeaderHeight = tableControl.getTableHeaderLayout().getLayoutParams().height; 
                  tableItemsRect.right = rect.width();
                  tableItemsRect.bottom = rect.height() - HeaderHeight;  

                  SetLayoutParams(tableControl.TableItems(),tableItemsRect);   
                  Rect tableHeader = new Rect();
                  tableHeader.right = rect.width();
                  tableHeader.bottom = HeaderHeight;    
                  SetLayoutParams(tableControl.getTableHeaderLayout(), tableHeader);   
                  tableControl.recalcTableHeader();
            }   

            if (control instanceof MgGroupBox){
               
               // The group box's params must be RelativeLayout params, or the cast throws. The box
               // is also measured at exactly the new size right away, so its measured width and
               // height match the new bounds before the next layout pass.
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) control.getLayoutParams();
               
               params.width = rect.right - rect.left;
               params.height = rect.bottom - rect.top;
               params.topMargin = rect.top;
               params.leftMargin = rect.left;
               ((MgGroupBox) control).setLayoutParams(params);
               
               int WidthMeasure = MeasureSpec.makeMeasureSpec(params.width,MeasureSpec.EXACTLY);
               int HeightMeasure = MeasureSpec.makeMeasureSpec(params.height,MeasureSpec.EXACTLY);
      
               ((MgGroupBox) control).measure(WidthMeasure, HeightMeasure);
               
            }   

            // Views without a parent keep their previous params; SetLayoutParams needs existing
            // params, which a view that was never added may not have.
            if (control.getParent() != null)
            {
               SetLayoutParams(control, rect);
            }  
         }    
       
      }
      
      // ScrollView and HorizontalScrollView are the only controls whose bounds are not recorded on
      // the tag.
      if (!(control instanceof ScrollView))
         if (!(control instanceof HorizontalScrollView)){
            saveBounds(control, orgRect);
         }
   }

   
   /**
    * Share layout parameters setting in order to not repeat the code for each controls type
    * @param ViewToChange View to which the Layout Params need to change
    * @param LayoutRect Rect which the new view Layout Params should receive
    */
   public static void SetLayoutParams(View ViewToChange, Rect LayoutRect)
   {
      // The params are changed in place and passed back through setLayoutParams so the view
      // requests a new layout. For margin params, right and bottom margins are zeroed so only left
      // and top place the view. Example: Rect(10, 20, 110, 60) gives a 100x40 view at margins (10,
      // 20). Plain LayoutParams only get the size.
      ViewGroup.LayoutParams params = ViewToChange.getLayoutParams();
      params.width = LayoutRect.width();
      params.height = LayoutRect.height();

      // If the current LayoutParams is a MarginLayoutParams, we supply the standard (pixels) position (left corner) too
      if (params instanceof ViewGroup.MarginLayoutParams)
      {
         ((ViewGroup.MarginLayoutParams) params).leftMargin = LayoutRect.left;
         ((ViewGroup.MarginLayoutParams) params).topMargin = LayoutRect.top;
         ((ViewGroup.MarginLayoutParams) params).rightMargin = 0;
         ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
      }
      ViewToChange.setLayoutParams(params);
   }
   
   public static void saveBounds(View control,Rect rect)
   {
      // Stores the rectangle on the tag, where getSavedBounds reads it.
      TagData td = (TagData) control.getTag();
      td.Bounds(rect);
   }
   
   
   
    
   //If control is in Outmost Mg Split Container
   public static boolean isDirectChildOfOutmostMgSplitContainer(View control)
   {
      //outmost is the AbsoluteLayout so the parent of the drawable needs to be parent of split container
      boolean isDirectChild = false;

      // True only when the immediate parent is a split container that itself sits directly in an
      // AbsoluteLayout. A view without a parent gives false.
      ViewParent parent = control.getParent();

      if (parent != null)
      {
         if (isOutmostMgSplitContainer(parent))
         {
            isDirectChild = true;
         }
      }

      return isDirectChild;
   }
   
   //If control is (1)MgSplitContainer  (2)Outmost (not in another MgSplitContainer) 
   public static boolean isOutmostMgSplitContainer(ViewParent control)
   {
      // Both conditions must hold, so a split container nested in another container that is not an
      // AbsoluteLayout is not outmost.
      return ((control instanceof MgSplitContainer) && (control.getParent() instanceof AbsoluteLayout));
   }
   
   
   static void updateFrameSize(RefObject<Point> pt, boolean decrease)
   {
      // Both axes change by the same splitter width, and the Point inside pt is changed in place.
      // Shrinking is clamped at 0, so a width smaller than SPLITTER_WIDTH becomes 0. An x of
      // -999999 stays -999999 while y still changes.
      int deltaWidth =  MgSplitContainer.SPLITTER_WIDTH;
      int deltaHeight =  MgSplitContainer.SPLITTER_WIDTH;
      
      //if decrease is set then the size shall be changed by (-delta) 
      //a value of -999999 is left unchanged

      pt.argvalue.x = (pt.argvalue.x == -999999) ? pt.argvalue.x : Math.max(0, (pt.argvalue.x + (decrease ? -(deltaWidth) : deltaWidth)));

      pt.argvalue.y = (pt.argvalue.y == -999999) ? pt.argvalue.y : Math.max(0, (pt.argvalue.y + (decrease ? -(deltaHeight) : deltaHeight)));

   }
   
   //get MinSizeInfo per view  
   static MinSizeInfo getMinSizeInfo(View control)
   {
      // Creates the info when it is missing, so the result is never null once the view has a
      // TagData tag.
      return getMinSizeInfo(control, true);
   }
   

   //get MinSizeInfo per view  considering if need to create it inside function or leave it null
   static MinSizeInfo getMinSizeInfo(View control, boolean createIfNeed)
   {
      // Returns the stored info, or null when there is none and createIfNeed is false.
      MinSizeInfo msi = ((TagData)control.getTag()).MinSizeInfo();
      if (createIfNeed && msi == null)
      {
         msi = createMinSizeInfo(control);
      }
      return msi;
   }

   //create MinSizeInfo per view 
   static MinSizeInfo createMinSizeInfo(View control)
   {
      // Builds MinSizeInfo(0) and stores it on the tag, where getMinSizeInfo reads it.
      MinSizeInfo msi = new MinSizeInfo(0);
      ((TagData)control.getTag()).MinSizeInfo(msi);
      return msi;
   }
   
   /**
    * Gets a function which creates a copy of the given rectangle
    * @param rect the rectangle to copy 
    * @return a new rectangle with same location and size of the orig rectangle
    */
   public static Rectangle copyRect(Rectangle rect)
   {
      // Builds a new Rectangle from the four getters, so later changes to the copy do not reach
      // the original.
      return new Rectangle(rect.X(), rect.Y(), rect.Width(), rect.Height());
   }
   
   public static TextView getTextCtrl(Object obj)
   {
      // A LogicalControl is resolved through its editor control, which is cast to MgTextBox. Any
      // other object, including null, gives null.
      TextView textCtrl = null;
      if (obj instanceof TextView) 
         textCtrl = (TextView) obj;
      else if (obj instanceof LogicalControl) 
         textCtrl = (MgTextBox)((LogicalControl)obj).getEditorControl();
      return textCtrl;
   }
   
   /**
    * Set the focus on the control
    * 
    * @param control
    * @throws Exception
    */
   public static void setFocus(View control) throws Exception
   {
      // Forms and null are ignored. The instanceof order decides the path: text boxes call
      // requestFocus, buttons, two-state buttons and radio panels hand focus to the form, combo
      // boxes, check boxes, link labels and tab controls use their own SetFocus(false), and any
      // other view falls back to requestFocus.
      if (control == null || control instanceof FormBase){
         return;
      }else if (control instanceof MgTextBox){
         control.requestFocus();
      }else if (control instanceof MgButton || control instanceof MgTwoStateButton || control instanceof MgRadioPanel ){
         // the form gets the focus so that keyboard keys like Enter/SpaceBar keep working
         Manager.formRequestFoucs();
      }else if (control instanceof MgComboBox){
         ((MgComboBox)control).SetFocus(false);
      }else if (control instanceof MgCheckBox){
         ((MgCheckBox)control).SetFocus(false);
      }else if (control instanceof MgLinkLabel){
         ((MgLinkLabel)control).SetFocus(false);
      }else if (control instanceof MgTabControl){
         ((MgTabControl)control).SetFocus(false);
      }else{
         // set focus
         control.requestFocus();
      }
   }
   
   /**
    * return true if the form's focus control is the given <i>mapData</i>
    * @param form the form
    * @param mapData to check
    * @return  true if the form's focus control is the given <i>mapData</i>
    */
   public static boolean isFocusingControl(View form, MapData mapData)
   {
      // Compares the focus control stored on the form's tag with mapData using equals. A null
      // form, or a form with no stored focus control, gives false.
      boolean flag = false;
      if (form != null)
      {
         MapData focusMapData = ((TagData)form.getTag()).InFocusControl();
         if (focusMapData != null)
            flag = focusMapData.equals(mapData);
      }
      return flag;
   }
   
   /**
    * remove the in focus control
    * @param form the form
    */
   public static void removeFocusingControl(View form)
   {
         ((TagData)form.getTag()).InFocusControl(null);
   }
   
   /**
    * save which control is in focus
    * @param form the form
    * @param mapData the control in focus
    */
   public static void saveFocusingControl(View form, MapData mapData)
   {
      ((TagData)form.getTag()).InFocusControl(mapData);
      
   }
   /**
    * translate extension MgColor into Java Color
    * 
    * @param mgColor
    *           MgColor instance
    * @param checkTransparent
    *           does the control support transparency.
    * @return
    */
   public static int mgColor2Color(MgColor mgColor, boolean checkTransparent)
   {
      // Null maps to fully transparent 0, and so does a transparent color when checkTransparent is
      // set. Any system color becomes opaque white; otherwise the RGB parts give an opaque color.
      // Example: red 255, green 128 and blue 0 give 0xFFFF8000.
      int color = 0;

      if (mgColor == null)
         color = Color.argb(0, 0, 0, 0);
      else if (mgColor.getIsTransparent() && checkTransparent)
         color = Color.argb(0, 0, 0, 0);
      else if (mgColor.getIsSystemColor())
         color = Color.WHITE;
      else
         color = Color.rgb(mgColor.getRed(), mgColor.getGreen(), mgColor.getBlue());

      return color;
   }
   
   public static void setBGColor(View control, int backgroundColor)
   {
      
   }
   
   private static void setLinkColor(MgLinkLabel linkLabel, Integer NewFGColor, Integer NewBGColor)
   {
      // A null argument leaves that color as it is, so callers can update only the foreground or
      // only the background.
      if (NewFGColor != null)
         linkLabel.setLinkTextColor(NewFGColor.intValue());
      if (NewBGColor != null)
         linkLabel.setBackgroundColor(NewBGColor.intValue());
   }
   
   public static void refreshLinkColor(MgLinkLabel linkLabel)
   {
      // Colors are chosen by priority: hovering first, then visited, then the original pair. While
      // hovering, the hover colors apply only when both are set; otherwise nothing changes. A
      // visited link falls back to the original pair when either visited color is missing.
      TagData tagData = (TagData) linkLabel.getTag();
      boolean Visited = tagData.LinkVisited;
      boolean Hovering = tagData.OnHovering;
      if (Hovering)
      {
         if (tagData.HoveringFGColor != null && tagData.HoveringBGColor != null)
            setLinkColor(linkLabel, tagData.HoveringFGColor, tagData.HoveringBGColor);
      }
      else if (Visited)
      {
         if (tagData.VisitedFGColor != null && tagData.VisitedBGColor != null)
         {
            setLinkColor(linkLabel, tagData.VisitedFGColor, tagData.VisitedBGColor);
         }
         else
            setLinkColor(linkLabel, tagData.OriginalFGColor, tagData.OriginalBGColor);
      }
      else
      {
         setLinkColor(linkLabel, tagData.OriginalFGColor, tagData.OriginalBGColor);
      }
   }
   
   public static void setHoveringColorOnTagData(MgLinkLabel linkLabel, Integer HoveringFGColor, Integer HoveringBGColor)
   {
      // Each color is stored only when it is non-null, so passing null keeps a previously stored
      // hover color. refreshLinkColor reads these values.
      if (HoveringFGColor != null)
         ((TagData) linkLabel.getTag()).HoveringFGColor(HoveringFGColor);
      if (HoveringBGColor != null)
         ((TagData) linkLabel.getTag()).HoveringBGColor(HoveringBGColor);
   }

   public static void setVisitedColorOnTagData(MgLinkLabel linkLabel, Integer VisitedFGColor, Integer VisitedBGColor)
   {
      // Same rule as for the hover colors: null keeps the stored visited color.
      if (VisitedFGColor != null)
         ((TagData) linkLabel.getTag()).VisitedFGColor(VisitedFGColor);

      if (VisitedBGColor != null)
         ((TagData) linkLabel.getTag()).VisitedBGColor(VisitedBGColor);
   }

   public static void setLinkVisitedOnTagData(MgLinkLabel linkLabel, boolean Visited)
   {
      ((TagData) linkLabel.getTag()).LinkVisited(Visited);
      // Colors are reapplied immediately, so the new visited state shows at once.
      GuiUtilsBase.refreshLinkColor(linkLabel);
   }
   
   public static void setFont(View control, Font font)
   {
      // Null fonts are ignored. TextView is tested first, so any control that extends TextView
      // takes that path. Group boxes, combo boxes and radio panels use their own font setters, and
      // any other view is left unchanged.
      if (font != null){
         if (control instanceof TextView){
            font.applyFontToTextView((TextView)control);
         }
         else if (control instanceof MgGroupBox)
         {
            ((MgGroupBox) control).SetFont(font);
         }
         else if (control instanceof MgComboBox)
         {
            ((MgComboBox) control).setFont(font);
         }
         else if (control instanceof MgRadioPanel)
         {
            ((MgRadioPanel) control).setFont(font);
         }
      }
   }
   
   /**
    * Set the ContentAlignment of the control.
    * A LogicalControl keeps the alignment itself; for the widgets the gravity is set and
    * the alignment is stored in the view's tag.
    * @param obj an object to which the alignment is set.
    * @param contentAlignment Type of alignment to set
    */
   public static void setContentAlignment(Object obj, ContentAlignmentEnum.ContentAlignment contentAlignment)
   {      
      // Widgets get gravity from ContentAlignment.ToGravity and also keep the enum under the
      // R.id.ContentAlignment key, which getContentAlignment reads back. The keyed tag is separate
      // from the plain tag holding TagData, so that data is not disturbed.
      if (obj instanceof LogicalControl)
         ((LogicalControl)obj).ContentAlignment(contentAlignment);   //obj contains HorAlign and VerAlign separately so we have expanded types for alignments.
      else if (obj instanceof MgTextBox){
         ((MgTextBox) obj).setGravity(contentAlignment.ToGravity());
         ((MgTextBox) obj).setTag(R.id.ContentAlignment, contentAlignment);
      }else if (obj instanceof MgLabel){
         ((MgLabel) obj).setGravity(contentAlignment.ToGravity());
         ((MgLabel) obj).setTag(R.id.ContentAlignment, contentAlignment);
      }else if (obj instanceof MgButton){
         ((MgButton) obj).setGravity(contentAlignment.ToGravity());
         ((MgButton) obj).setTag(R.id.ContentAlignment, contentAlignment);
      }else if (obj instanceof MgCheckBox){
         ((MgCheckBox) obj).setGravity(contentAlignment.ToGravity());
         ((MgCheckBox) obj).setTag(R.id.ContentAlignment, contentAlignment);
      }else if (obj instanceof MgTwoStateButton){
         ((MgTwoStateButton) obj).setGravity(contentAlignment.ToGravity());
         ((MgTwoStateButton) obj).setTag(R.id.ContentAlignment, contentAlignment);
      }else if (obj instanceof MgLinkLabel){
         ((MgLinkLabel) obj).setGravity(contentAlignment.ToGravity());   
         ((MgLinkLabel) obj).setTag(R.id.ContentAlignment, contentAlignment);     
      }else
         assert false;
   }
   
   public static ContentAlignmentEnum.ContentAlignment getContentAlignment(Object obj)
   {
      // Starts at MiddleCenter and overwrites it with each matching source in turn, so the last
      // match wins. Any View's keyed tag replaces the earlier readings, and a radio panel's
      // horizontal alignment replaces that. A value still null at the end becomes MiddleCenter.
      ContentAlignment  retContentAlignment = ContentAlignment.MiddleCenter;
      if (obj instanceof LogicalControl)
         retContentAlignment = ((LogicalControl)obj).ContentAlignment();
      if (obj instanceof MgTextBox)
         retContentAlignment = (ContentAlignment) ((MgTextBox)obj).getTag(R.id.ContentAlignment);
      if (obj instanceof MgLabel)
         retContentAlignment = (ContentAlignment) ((MgLabel)obj).getTag(R.id.ContentAlignment);
      if (obj instanceof View)
         retContentAlignment = (ContentAlignment) ((View)obj).getTag(R.id.ContentAlignment);
      // For get alignment
      if (obj instanceof MgRadioPanel)
         retContentAlignment = ((MgRadioPanel)obj).getHorizontalContentAlignment();
      else
         assert false;
      
      if  (retContentAlignment == null)
         retContentAlignment = ContentAlignment.MiddleCenter;
      
      return retContentAlignment;
   }
   
   public static boolean pushButtonSupport6Images(View control)
   {
      TagData tg = (TagData)control.getTag();
      // True only when the tag records exactly 6 images.
      return (tg.PBImagesNumber() == 6);
   }
   
   /**
    * Create a StateListSelector from an image list Elements of the given list are the images for various state (FOCUS
    * ,SELECTED, PRESSED...) which belongs to {@link com.torrazo.unipaas.gui.low.GuiUtilsBase#ButtonState}
    * Images beyond the first four are recycled and removed from the list.
    * 
    * @param imageList
    *           image States which belongs to {@link com.torrazo.unipaas.gui.low.GuiUtilsBase#ButtonState}
    * @param backGroundColor
    *           control's back ground color
    * @return StateListDrawable created from the given image list
    */
   public static StateListDrawable CreateSelector(ImageList imageList, int backGroundColor){

      // Each of the first four images is redrawn onto the background color in a new bitmap of the
      // same size and config, so transparent pixels show that color. The list must hold at least
      // four BitmapDrawables. Slots 0 to 3 are replaced in the caller's list.
      for (int i = 0; i < 4; i++)
      {
         //prepare image to the transparent
         Bitmap image = ((BitmapDrawable)imageList.get(i)).getBitmap();  
  
         Bitmap newBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
         Canvas canvas = new Canvas(newBitmap);
         canvas.drawColor(backGroundColor);
         canvas.drawBitmap(image, 0, 0, null);  
         
         BitmapDrawable bitmapDrawable = new BitmapDrawable(newBitmap);
         bitmapDrawable.setTargetDensity(newBitmap.getDensity());
         imageList.set(i, bitmapDrawable);
         
      }
      //remove images which don't needed 
      while (imageList.size() > 4){ 
         // Images are recycled and removed from the end until four remain. A six-image list
         // therefore loses its HOTTRACK and DEFAULT_BUTTON slots, and those bitmaps must not be
         // drawn anywhere else afterwards.
         Bitmap image = ((BitmapDrawable)imageList.get(imageList.size()-1)).getBitmap(); 
         image.recycle();
         imageList.remove(imageList.size() - 1);  
      }
   
      // StateListDrawable uses the first state that matches, so pressed wins over focused, and
      // focused wins over plain enabled. The disabled image applies only when the view is not
      // enabled. The list indices come from ButtonState: SELECTED 1, FOCUS 0, NORMAL 3 and DISABLE
      // 2.
      StateListDrawable sel = new StateListDrawable();  
      sel.addState(new int[] { android.R.attr.state_pressed }, imageList.get(ButtonState.SELECTED.getValue()));
      sel.addState(new int[] { android.R.attr.state_focused }, imageList.get(ButtonState.FOCUS.getValue()));
      sel.addState(new int[] { android.R.attr.state_enabled }, imageList.get(ButtonState.NORMAL.getValue()));
      sel.addState(new int[] { -android.R.attr.state_enabled }, imageList.get(ButtonState.DISABLE.getValue()));
      return sel;
   }
   
   
   public static void RefreshButtonImage(View control)
   {
     
   }
   
   /**
    * Saves the last click info of the clicked control
    * @param sender2 map data of the clicked control
    * @param sender the view which got the event
    * @param event the motion event
    */
   public static void saveLastClickInfo(MapData sender2, View sender, MotionEvent event)
   {

      ControlsMap controlsMap = ControlsMap.getInstance();
      // The event coordinates are local to the view that received the touch. The offset passed on
      // to the manager is (0, 0).
      Point point = new Point((int)event.getX(), (int)event.getY()),clientSize = new Point(1,1),offset = new Point(0,0);
      String ctrlName;
      
      GuiMgControl guiMgCtrl = sender2.getControl();

      // A map entry without a control is saved with an empty name.
      ctrlName = (guiMgCtrl == null) ? "" : guiMgCtrl.getName();

      // Radio controls keep the raw event position.
      if (guiMgCtrl != null && !(guiMgCtrl.isRadio()))
      {
         // Get the real control that the user clicked 
         Object newObj = controlsMap.object2Widget(guiMgCtrl, sender2.getIdx());
         // When the mapped widget differs from the touched view, the point goes through
         // getRectRelatedTo, which returns it unchanged. The stored point is therefore the raw
         // event position in every case.
         if (newObj != sender && newObj instanceof View)
         {   
            Rectangle retRect = new Rectangle(point.x, point.y, 0, 0);
            RefObject<Rectangle> refretrect = new RefObject<Rectangle>(retRect);
            
         // Get the bounds of the sender2 relatively to the widget
            getRectRelatedTo(refretrect, sender, (View)newObj);
            retRect = refretrect.argvalue;
            
            point.x = retRect.X();
            point.y = retRect.Y();
         }
      }
      
      Manager.saveLastClickInfo(ctrlName, point.x, point.y, offset.x, offset.y);
   }
   
 
   
   
   public static void printText(Canvas g, Rect rect, int color, 
         Typeface font, String text, boolean MultiLine, 
         ContentAlignmentEnum.ContentAlignment contentAlignment, 
         boolean enabled, boolean wordWrap, boolean AddNoPrefixFlag, boolean AddNoClipping, boolean rightToLeft)
   {
      // Delegates to the full overload with calcVerticalAligmentInMultiLine false.
      printText(g, rect, color,
            font, text, MultiLine, 
            contentAlignment, 
            enabled, wordWrap, AddNoPrefixFlag, AddNoClipping, rightToLeft, false);

      }
   
   public static void printText(Canvas g, Rect rect, int color, 
         Typeface font, String text, boolean MultiLine, 
         ContentAlignmentEnum.ContentAlignment contentAlignment, 
         boolean enabled, boolean wordWrap, boolean AddNoPrefixFlag, boolean AddNoClipping, boolean rightToLeft, boolean calcVerticalAligmentInMultiLine)  
   {
    
      // Null or empty text draws nothing and leaves both the canvas clip and rect untouched.
      if (!DotNetToJavaStringHelper.isNullOrEmpty(text))
      {
         Paint p = new Paint(); 
         p.setTypeface(font);
         p.setColor(color);

         // Op.REPLACE discards any clip set earlier. rect is then shrunk in place by 2 on the left
         // and right and 4 on the top and bottom, so the caller sees the inset rectangle
         // afterwards. Example: (0, 0, 100, 30) becomes (2, 4, 98, 26).
         g.clipRect( rect, Op.REPLACE);  

         
         //set  rectangle to prevent writing over rectangle boudary
         rect.inset(2, 4);      
         
         int left = rect.left;
         int top = rect.top; 
              
         // The text size is fixed at 17 regardless of the typeface passed in.
         p.setTextSize(17.0F);
       
         // These start points come from the alignment. Single-line text uses both; multi-line text
         // replaces StartY and recomputes StartX for each wrapped line.
         int StartX = CalcStartX(contentAlignment, rect, text, p);  
         int StartY = CalcStartY(contentAlignment, rect, p);  
 
           
         //Implement text orientation
         if (MultiLine) {
            // Multi-line text always starts half a text size below the top, whatever the vertical
            // alignment. With size 17 the first baseline is rect.top + 8.
            StartY = rect.top + (int)p.getTextSize() / 2;
            int Width = (int)p.measureText(text);
    
            // Text narrower than the box is drawn on one line at the aligned start.
            if (Width < rect.width()) {
               g.drawText(text, StartX, StartY, p);

            }
            else{
               //Split the text by words since needs to fit to the TextBox
               String[] Words = text.split(" ");   
               // Greedy word wrap: each word is appended after a space until the next word would
               // push the measured width past the box; the line is then drawn, and a new line
               // begins with that word. The first line starts with a space because the first
               // append adds one. Example: if a space measures 5 and each word 40 in a 100-wide
               // box, " A B" (90 wide) fits, adding C would reach 130, so " A B" is drawn and "C"
               // starts the next line.
               StringBuilder TextToWrite = new StringBuilder("");
               int WordsIndex = 0; 
               while (WordsIndex < Words.length) {
                  int CalcSize = ((int) p.measureText(TextToWrite.toString())) + ((int) p.measureText(Words[WordsIndex]));

                  // The overflowing word is not added before drawing; it becomes the first word of
                  // the next line after the buffer is reset.
                  if (CalcSize > (rect.width())) {
                     //Clean white space since we are going to calulate the actual string size
                     if (TextToWrite.toString().endsWith(" ")) {
                        // A trailing space appears only when the split produced an empty word, as
                        // happens with two adjacent spaces.
                        TextToWrite.deleteCharAt(TextToWrite.toString().length() - 1);
                     }
                     StartX = CalcStartX(contentAlignment, rect, TextToWrite.toString(), p);  

                     g.drawText(TextToWrite.toString(), StartX, StartY, p);
                     
                     // Each wrapped line moves down by the paint's font spacing.
                     StartY += (int) p.getFontSpacing();  

                     //initialise for the next line
                     TextToWrite = new StringBuilder(""); 
                  } else { 
                     TextToWrite.append(" "); 
                  } 
                  TextToWrite.append(Words[WordsIndex]); 
                 
                  // Once the baseline passes the bottom edge, the loop stops and the remaining
                  // words are dropped.
                  if (StartY > rect.bottom)
                  {
                     break;
                  } 
                  WordsIndex++;
                        
               }
               
               
               // The last partial line is drawn only if its baseline is still above the bottom
               // edge.
               if ((TextToWrite.toString().length() > 0) && StartY < rect.bottom) { 
                  
                  StartX = CalcStartX(contentAlignment, rect, TextToWrite.toString(), p);  
                  g.drawText(TextToWrite.toString(), StartX, StartY, p);
               }  
            }
         }
         else
         {
            g.drawText(text, StartX, StartY, p);
         }
      
      }
   }  

   /**
    * Left alignments start at rect.left, right alignments end the text at rect.right, and centered
    * ones put its middle at centerX. Example: text measuring 40 in a rectangle from x 2 to 98
    * starts at 2, 58 or 30. Any other value, including null, gives 0.
    */
   public static int CalcStartX(ContentAlignmentEnum.ContentAlignment contentAlignment, Rect rect,String TextToWrite, Paint p)
   {
      int StartX = 0; 

      // Align the string horizontally
      if (contentAlignment == ContentAlignment.BottomLeft || contentAlignment == ContentAlignment.MiddleLeft
            || contentAlignment == ContentAlignment.TopLeft ){
         StartX = rect.left;          
      }else if (contentAlignment == ContentAlignment.BottomRight || contentAlignment == ContentAlignment.MiddleRight
            || contentAlignment == ContentAlignment.TopRight){
         StartX = rect.right - (int)p.measureText(TextToWrite);
      }else if (contentAlignment == ContentAlignment.BottomCenter || contentAlignment == ContentAlignment.MiddleCenter  || contentAlignment == ContentAlignment.TopCenter){
         StartX = rect.centerX()-(int)p.measureText(TextToWrite)/2;  
      }
      
      return StartX; 
   }
   
   /**
    * Returns a baseline. Top alignments place it half a text size below rect.top, bottom
    * alignments half a size above rect.bottom, and middle alignments half a size below the
    * vertical center. Example: top 4, bottom 26 and size 17 give 12, 18 or 23. Null gives 0.
    */
   public static int CalcStartY(ContentAlignmentEnum.ContentAlignment contentAlignment, Rect rect, Paint p)
   {
      int StartY = 0; 

      // Align the string vertically
      if (contentAlignment == ContentAlignment.TopCenter || contentAlignment == ContentAlignment.TopLeft || contentAlignment == ContentAlignment.TopRight ){
         StartY=rect.top + (int)p.getTextSize()/2;
      }else if (contentAlignment == ContentAlignment.BottomCenter || contentAlignment == ContentAlignment.BottomLeft || contentAlignment == ContentAlignment.BottomRight){
         StartY = rect.bottom- (int)p.getTextSize()/2;         
      }else if (contentAlignment == ContentAlignment.MiddleLeft || contentAlignment == ContentAlignment.MiddleCenter || contentAlignment == ContentAlignment.MiddleRight){
         StartY=rect.centerY() + (int)p.getTextSize()/2;
      }
      
      return StartY; 
   }
   
   public static boolean supportTransparency(Object obj)
   {
      // Every object is treated as supporting transparency.
      return true;
   }

   
   public static boolean transparentOnlyInOwnerDraw(GuiMgControl ctrl)
   {
      GuiEnums.ControlType type = ctrl.getType();
      // Only text and combo controls return true.
      return type == GuiEnums.ControlType.CTRL_TYPE_TEXT ||  type == GuiEnums.ControlType.CTRL_TYPE_COMBO;
   }

   /**  
    * Set tag data to hold the number of images 
    * @param number images number for current button
    * @param control the button
    */  
   public static void setTagDataPBImagesNumber(int number, View control) 
   {                
      ((TagData)control.getTag()).PBImagesNumber(number); 
   }
   
   public static void setImageInfoOnTagData(Object obj, BitmapDrawable image, String fileName, GuiEnums.ImageStyle imageStyle)
   {
      // Non-views and views without a tag are skipped. Otherwise the image, file name and style
      // are stored on the tag, where setBackgroundImage reads them.
      View ctrl = null;                                                 
      if (obj instanceof View)                                          
         ctrl = (View) obj;                                               
   
      TagData td = null;
      if (ctrl != null)
      {
         td = ((TagData)ctrl.getTag());
      }

      if (td != null)
      {
         td.Image(image);                
         td.ImageFileName(fileName);         
         td.ImageStyle(imageStyle);           
      }                                                                                
   }
   
   public static void setImageList(View control, ImageList imageList)
   {
      // Buttons keep the list and, when it is not empty, get a state selector built by
      // CreateSelector over their background color, which is 0 (transparent) when the button has
      // none. CreateSelector changes the list in place, so the button's ImageList field ends with
      // at most four images. Tab controls, two-state buttons and radio panels take the list
      // directly, and any other view is ignored.
      if (control instanceof MgButton)
      {
         MgButton button = (MgButton)control;
         button.ImageList = imageList;
         GuiUtilsBase.RefreshButtonImage(button);
         
       
         if (imageList != null && imageList.size() > 0)
         {
            int backgroundColor = 0;

            MgColor mgBackgroundColor = button.BackgroundColor();

            if (mgBackgroundColor != null)
            {
               backgroundColor = GuiUtils.mgColor2Color(mgBackgroundColor, GuiUtils.supportTransparency(control));    
            }
            
           button.setBackgroundDrawable(CreateSelector(imageList, backgroundColor)); 
           
           
         }
      }
      else if (control instanceof MgTabControl){
         ((MgTabControl)control).setImageList(imageList);
      }
      else if (control instanceof  MgTwoStateButton){
         
         MgTwoStateButton imageBtnCheckBox =  (MgTwoStateButton) control;
         imageBtnCheckBox.setImageList(imageList);
         
      }
      else if (control instanceof  MgRadioPanel){
         MgRadioPanel radio =  (MgRadioPanel) control;
         radio.setImageList(imageList);
      }
   }
   
   
   public static void setBackgroundImage(Object obj)
   {
      // Logical controls handle the image themselves. For a view, the stored image and style are
      // applied at the view's measured size, or at its layout-params size on any axis not yet
      // measured. getImageByStyle turns the stored image into the drawable to use. A form puts the
      // image on its wallpaper view, except a MyForm whose second child is a tab control, where
      // the image goes on the tab's view pager and the method returns early.
      if (obj instanceof LogicalControl)
         ((LogicalControl) obj).setBackgroundImage();
      else if (obj instanceof View)
      {
         View ctrl = null;
         if (obj instanceof View)
            ctrl = ((View) obj);

         Size size = new Size();
         TagData td = null;
         if (ctrl != null){ 
               size.Width(ctrl.getMeasuredWidth());
               size.Height(ctrl.getMeasuredHeight());

            // A zero measured size falls back to the layout-params value. That can be a negative
            // special value such as MATCH_PARENT, in which case getImageByStyle returns the stored
            // image itself, or null for scale-fill.
            if (size.Width() == 0 )
            {
               size.Width(ctrl.getLayoutParams().width);
            }
            if (size.Height() == 0 )
            {
               size.Height(ctrl.getLayoutParams().height);
            }
            
            td = ((TagData)ctrl.getTag());
         }
         GuiEnums.ImageStyle imageStyle = td.ImageStyle();
         Drawable image = getImageByStyle(td.Image(), imageStyle, size);

         if (ctrl instanceof FormBase )
         {
            // a form holding a tab control gets the image on the tab's view pager
            if( ctrl instanceof MyForm && ((MyForm)ctrl).getChildAt(1) instanceof MgTabControl){
               // A null image clears the pager background; otherwise prepareDrawableForTab sets
               // its tiling or gravity first.
               if (image != null)
                  prepareDrawableForTab((BitmapDrawable)image, imageStyle);
               ((MgTabControl)((MyForm)ctrl).getChildAt(1)).getViewPager().setBackgroundDrawable(image);
               return;
            }
            ctrl = ((FormBase) ctrl).getWallpaper(); 
         }

         if (image != null)
         {
            // ImageView targets get a scale type for the style before setImage. Any other view
            // takes the image as its background.
            if (ctrl instanceof ImageView)
            {
               switch (imageStyle){

               case CTRL_IMAGE_STYLE_TILED:
                  // Tiled uses a new drawable over the same bitmap that repeats on both axes.
                  // FIT_XY sets the drawable's bounds to the whole view, so the bitmap repeats
                  // across it.
                  BitmapDrawable newb = new BitmapDrawable(CoreApplication.getInstance().getResources(), ((BitmapDrawable) image).getBitmap());
                  newb.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
                  ((ImageView) ctrl).setScaleType(ScaleType.FIT_XY);
                  image = newb;  
                    
                  break;
               case  CTRL_IMAGE_STYLE_SCALE_FIT:
                  ((ImageView) ctrl).setScaleType(ScaleType.MATRIX);
                  
                  // Scale-fit maps the image's intrinsic rectangle into the target size, keeping
                  // its aspect ratio and centering it. Example: a 200x100 image in a 100x100 view
                  // is scaled by 0.5 to 100x50 and placed 25 down.
                  Matrix m = ((ImageView) ctrl).getImageMatrix();  
                  RectF drawableRect = new RectF(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                  RectF viewRect = new RectF(0, 0, size.Width(), size.Height());
                  m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
                  ((ImageView) ctrl).setImageMatrix(m); 
           
                  break;

               // Scale-fill scales uniformly and crops to fill the view; distorted stretches the
               // image on both axes. Any other style uses MATRIX, which draws with the view's
               // current image matrix.
               case CTRL_IMAGE_STYLE_SCALE_FILL:
                  ((ImageView) ctrl).setScaleType(ScaleType.CENTER_CROP);
                  break;

               case CTRL_IMAGE_STYLE_DISTORTED:
                  ((ImageView) ctrl).setScaleType(ScaleType.FIT_XY);
                  break;
               default: 
                  ((ImageView) ctrl).setScaleType(ScaleType.MATRIX);
               }
            }
            setImage(ctrl, image);
         }else
         {
            // A null image clears an ImageView's content; other views keep their current
            // background.
            if (ctrl instanceof ImageView)
               ((ImageView) ctrl).setImageDrawable(null);
         }
      }
   }
   
   
   
   private static void prepareDrawableForTab(BitmapDrawable drawable, GuiEnums.ImageStyle style)
   {
      // Tiled repeats the bitmap on both axes, copied pins it at its natural size to the top-left,
      // and distorted stretches it over the whole pager. Any other style keeps the drawable's
      // defaults.
      switch (style){
      case CTRL_IMAGE_STYLE_TILED:
         drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
         break;
      case CTRL_IMAGE_STYLE_COPIED:
         drawable.setGravity(Gravity.LEFT | Gravity.TOP);
         break;
      case CTRL_IMAGE_STYLE_DISTORTED:
         drawable.setGravity(Gravity.FILL); 
         break;   
      default: 
         break;
      }
   }
   
   public static Drawable getImageByStyle(BitmapDrawable srcImage, GuiEnums.ImageStyle imageStyle, Size size){
      
      // With a source image and a positive size, each listed style gets a new BitmapDrawable over
      // the same bitmap, targeted at the source bitmap's density, so later tile or gravity changes
      // stay off the stored drawable. Without a source or a positive size, scale-fill gives null
      // and every other style returns the source drawable itself. Example: size 0x50 with
      // SCALE_FIT returns srcImage.
      Drawable retImage = srcImage; 
      
      if(imageStyle == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FILL)
      {
         // no image is returned for scale fill when the size is not valid
         retImage = null; 
      }
      
      if ( srcImage != null && size.Width() > 0 && size.Height() > 0){
         
        switch (imageStyle){
         case CTRL_IMAGE_STYLE_TILED:
         case CTRL_IMAGE_STYLE_COPIED:
         case CTRL_IMAGE_STYLE_SCALE_FIT:
         case CTRL_IMAGE_STYLE_SCALE_FILL:
         case CTRL_IMAGE_STYLE_DISTORTED:
            retImage = new BitmapDrawable(srcImage.getBitmap());
            
            
            // keep the density of the source bitmap
            if (srcImage.getBitmap() != null)
            {
               ((BitmapDrawable)retImage).setTargetDensity(srcImage.getBitmap().getDensity());
            }
            break; 
        
 
        default:
           assert false;
        }
         
      }
      return retImage;
   }
   
   private static void setImage(Object obj,Drawable image)
   {
      // ImageViews take the drawable as their content, and any other view takes it as its
      // background. Non-views are ignored.
      if (obj instanceof ImageView)
      {
         ImageView ctrl = null;
         if (obj instanceof ImageView)
            ctrl = (ImageView) obj;
         ctrl.setImageDrawable(image);
      }
      else if(obj instanceof View) 
      {
         View ctrl = null;
         if (obj instanceof View)
            ctrl = (View) obj;
         ctrl.setBackgroundDrawable(image);
      }
   }
   
   public static Size ImageSize(Drawable srcImage, GuiEnums.ImageStyle imageStyle, Size size)
   {
      // Computes the size an image takes for a style within a target size. A zero target width or
      // height gives an empty Size.
      Size  newSize = new Size();
      if (size.Width() == 0 || size.Height() == 0)
         return newSize;
      
      int srcImgWidth = srcImage.getIntrinsicWidth();
      int srcImgHeight = srcImage.getIntrinsicHeight();
  
      // The intrinsic size is converted from 96-dpi units to the display's density on each axis.
      // Example: 48 at 192 dpi becomes 96.
      srcImgWidth = (int) (srcImgWidth * GuiUtils.getXDisplayPixelsPerInch() / 96.0F);
      srcImgHeight = (int)(srcImgHeight * GuiUtils.getYDisplayPixelsPerInch() / 96.0F);
  
      switch (imageStyle)
      {
       case CTRL_IMAGE_STYLE_TILED:
       case CTRL_IMAGE_STYLE_DISTORTED:
          // Tiled and distorted return the caller's own Size object, not a copy.
          newSize = size;
          
          break;
        case CTRL_IMAGE_STYLE_COPIED:
           newSize.Width(srcImgWidth);
           newSize.Height(srcImgHeight); 
           break;
        case CTRL_IMAGE_STYLE_SCALE_FIT:
        case CTRL_IMAGE_STYLE_SCALE_FILL:
           // Scale-fit uses the smaller axis ratio and scale-fill the larger. Example: a converted
           // 200x100 image in a 100x100 target gives ratios 0.5 and 1, so fit gives 100x50 and
           // fill gives 200x100. Fit results are also clamped to the target, and a scaled size
           // that rounds to zero on either axis leaves the empty Size.
           float px = (float)size.Width() / srcImgWidth;
           float py = (float)size.Height() / srcImgHeight;
           float p;
           if (imageStyle == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT)
              p = Math.min(px, py);
           else
              p = Math.max(px, py); 
           int dx = Math.round(srcImgWidth * p);
           int dy = Math.round(srcImgHeight * p);
           if (dx != 0 && dy != 0)
           {
              if (imageStyle == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT)
              {
                 dy = Math.min(size.Height(), dy);
                 dx = Math.min(size.Width(), dx);
              }
              newSize = new Size(dx, dy);
           }                 
           break;
         default:
           break;
        }
      return newSize;
     
   }

   
   /**
    * create image using the file name (image not returned from cach).
    * 
    * @param fileName
    * @return
    */
   public static BitmapDrawable getImageFromFile(String fileName,int width,int height,GuiEnums.ImageStyle imageStyle,boolean shouldRecalcImageOnSizeChange){
      
      // The name is trimmed first, so a null or blank name returns null without calling
      // ImageUtils. Otherwise the arguments pass through to ImageUtils.getImage, with false as its
      // second argument.
      if (fileName != null)
         fileName = fileName.trim();
      
      BitmapDrawable image = null;
      if (fileName != null && fileName.length() > 0)
      {   
         image = ImageUtils.getImage(fileName, false, width,height,imageStyle,shouldRecalcImageOnSizeChange); 
      }
      
      return image;
   }
   
   public static void setImageList(Object obj, String filename)
   {
      // Logical buttons load their own list. Buttons, tab controls and two-state buttons fetch a
      // cached list sized by the tag's PBImagesNumber and apply it through the View overload.
      // Radio panels and any other object are left unchanged here.
      if (obj instanceof LgButtonBase)
      {
         ((LgButtonBase)obj).setImageList();
      }
      else if ((obj instanceof MgButton) || (obj instanceof MgTabControl) || (obj instanceof MgTwoStateButton))
      {
         View ctrl = null;
         if (obj instanceof View)
         {
            ctrl = (View) obj;
         }

         TagData TagDataCtrl = (TagData)ctrl.getTag();
         //we need to supply number of images for the control
         ImageList imageList = getImageListItemForControl(filename, TagDataCtrl.PBImagesNumber());

         setImageList(ctrl, imageList);
      }
  
   }
   
   /**
    * Get the images list acoording to the image url and the number of images
    * 
    * @param urlString
    * @param PBImagesNumber
    * @return ImageList
    */
   public static ImageList getImageListItemForControl(String urlString, int PBImagesNumber){
      
      // The cache key combines the URL, the image count and a false flag, and the list comes from
      // the shared ImageListCache.
      ImageListCacheKey imageListCacheKey = new ImageListCacheKey(urlString, PBImagesNumber, false);
      ImageList imageList = ImageListCache.getInstance().get(imageListCacheKey);

      return imageList;
   }
   
   public static Rect FillRectAccordingToGradientStyle(Canvas g, Rect rect, int bgColor, 
         int fgColor, Style style, Boolean enabled, boolean TextBoxBorder,int GradientFromColor, 
         int GradientToColor, GuiEnums.MgGradientStyle GradientStyle)
   {

      // With no gradient, the rect is filled with bgColor; otherwise the two-color gradient is
      // drawn. The border follows for the bordered styles. The rect returned is the one passed in,
      // which paintBorder insets and restores to its original size.
      if (GradientStyle == GuiEnums.MgGradientStyle.NONE)
      {
         
         RefObject<Rect> refrect =  new RefObject<Rect>(rect);
         RefObject<Integer> refbgColor =  new RefObject<Integer>(bgColor);
         paintBackGround(g, refrect, refbgColor, enabled);
         rect = refrect.argvalue;
         bgColor = refbgColor.argvalue;

      }
      else
      { 
         paintBackGroundGradient(g, rect, bgColor, fgColor,
               style, enabled, TextBoxBorder, GradientFromColor, GradientToColor, GradientStyle);
      }
      
      paintBorder(g, rect, fgColor, style, TextBoxBorder); 
      
      return rect;

   }
   
   public static Rectangle paintBackGroundGradient(Canvas g, Rect gradientRect, int bgColor, 
         int fgColor, Style style, Boolean enabled, boolean TextBoxBorder, int GradientFromColor, 
         int GradientToColor, GuiEnums.MgGradientStyle GradientStyle)  
   {
      // Maps each gradient style to a GradientDrawable orientation, replaces the clip with the
      // rectangle and draws a two-color gradient over it. HORIZONTAL uses RIGHT_LEFT, which puts
      // GradientFromColor at the right edge, and VERTICAL uses BOTTOM_TOP, which puts it at the
      // bottom. An empty rectangle draws nothing. Every path returns a new empty Rectangle.
      if (gradientRect.width() > 0 && gradientRect.height() > 0 )
      { 
         if (GradientStyle == GuiEnums.MgGradientStyle.NONE)	
         {
            assert false; // this style is taken care of outside of this function

            return new Rectangle();
         }
         else //draw background
         {
            GradientDrawable.Orientation GradinetOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
            switch (GradientStyle)
            {
               case HORIZONTAL:
                  GradinetOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                  break;
               case HORIZONTAL_SYMMETRIC:
                  GradinetOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                  break;
               case VERTICAL:
                  GradinetOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                  break;
               case VERTICAL_SYMMETRIC:
                  GradinetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                  break;
               case DIAGONAL_LEFT:
                  GradinetOrientation = GradientDrawable.Orientation.BL_TR;
                  break;
               case DIAGONAL_LEFT_SYMMETRIC:
                  GradinetOrientation = GradientDrawable.Orientation.TL_BR;
                  break;
               case DIAGONAL_RIGHT:
                  GradinetOrientation = GradientDrawable.Orientation.BR_TL;
                  break;
               case DIAGONAL_RIGHT_SYMMETRIC:
                  GradinetOrientation = GradientDrawable.Orientation.TR_BL;
                  break;
            }
               
            switch (GradientStyle)
            {
               case HORIZONTAL:
               case HORIZONTAL_SYMMETRIC:
               case VERTICAL:
               case VERTICAL_SYMMETRIC:
               case DIAGONAL_LEFT:
               case DIAGONAL_LEFT_SYMMETRIC:
               case DIAGONAL_RIGHT:
               case DIAGONAL_RIGHT_SYMMETRIC:
                  
                 
                  int[] GradientColors  = new int[] {GradientFromColor, GradientToColor};
                  GradientDrawable gradient = new GradientDrawable(GradinetOrientation, GradientColors);  
                  gradient.setBounds(gradientRect);
                  //draw the gradient on the control 
                  
                  g.clipRect(gradientRect, Op.REPLACE);   
                  gradient.draw(g); 
             
                  break;
            }
         }
      }
      else  {
         return new Rectangle();
      }
      return new Rectangle();
   }
   
   public static Rect paintBackgroundAndBorder(Canvas g, Rect rect, int bgColor, int fgColor, Style style, Boolean enabled, boolean TextBoxBorder)
   {
      // Fills the rect with bgColor, replacing the clip, then outlines it for the bordered styles.
      // The canvas is left with the border's enlarged clip when a border is drawn, and with the
      // rect itself otherwise.
      RefObject<Rect> ref_rect = new RefObject<Rect>(rect);
      RefObject<Integer> ref_bgColor = new RefObject<Integer>(bgColor);
      
      paintBackGround(g, ref_rect, ref_bgColor, enabled);
      paintBorder(g, rect, fgColor, style, TextBoxBorder);             
      
      return rect;         
   }
  
   public static void paintBackGround(Canvas g, RefObject<Rect> ref_rect, RefObject<Integer> ref_bgColor, Boolean enabled)
   {
      // Fills the rectangle with the color held in ref_bgColor after replacing the clip with it;
      // neither reference is changed.
      Rect rect = ref_rect.argvalue;
      Paint p = new Paint();
      p.setColor(ref_bgColor.argvalue);

      g.clipRect(rect, Op.REPLACE);    
      g.drawRect(rect, p);
   }   
   
   public static void paintBorder(Canvas g, Rect rect, int fgColor, Style style, boolean TextBoxBorder)
   {
         // For the five bordered styles, the clip is replaced by the rectangle grown by 2 on every
         // side so the stroke is not cut off, and a hairline outline (the default stroke width) is
         // drawn on the original rectangle. Example: (10, 10, 50, 30) clips to (8, 8, 52, 32). The
         // second inset returns rect to its size on entry. Other styles draw nothing.
         switch (style)
         {
         case CTRL_DIM_2D: 
         case CTRL_DIM_3D:
         case CTRL_DIM_3D_SUNKEN:
         case CTRL_DIM_WINDOWS:   
         case CTRL_DIM_EMBOSS:
            Paint p = new Paint();

            p.setStyle(Paint.Style.STROKE);
            p.setColor(fgColor);
            rect.inset(-2, -2);
            g.clipRect(rect, Op.REPLACE);
            rect.inset(2, 2);
            
            g.drawRect(rect, p);

            break;
         default:
            break;
         }

         return;
   }
   
   private static void drawSunkenRaisedBorder(Canvas g, Rect rect, boolean sunken)
   {
      // Draws a half-transparent dark outline along the four edges, using right - 1 and bottom - 1
      // so the lines stay inside the rectangle.
      Rect Bounds = rect;
      Paint p = new Paint();
      p.setColor(Color.argb(128, 8, 8, 8));

      // bottom edge
      Point pt1 = new Point(Bounds.right - 1, Bounds.bottom - 1);
      Point pt2 = new Point(Bounds.left, Bounds.bottom - 1);
      g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, p);

      // right edge
      Point pt11 = new Point(Bounds.right - 1, Bounds.bottom - 1);
      Point pt21 = new Point(Bounds.right - 1, Bounds.top);
      g.drawLine(pt11.x, pt11.y, pt21.x, pt21.y, p);

      // top edge
      Point pt12 = new Point(Bounds.left, Bounds.top);
      Point pt22 = new Point(Bounds.right - 1, Bounds.top);
      g.drawLine(pt12.x, pt12.y, pt22.x, pt22.y, p);

      // left edge
      Point pt13 = new Point(Bounds.left, Bounds.top);
      Point pt23 = new Point(Bounds.left, Bounds.bottom - 1);
      g.drawLine(pt13.x, pt13.y, pt23.x, pt23.y, p);
   }
   
   private static void drawWindowsOrEmbosedBorder(Canvas g, Rect rect, boolean windows)
   {
   } 
   
   public static void SetOnClickOnTagData(View ctrl, boolean OnClick)
   {
      ((TagData)ctrl.getTag()).OnMouseDown = OnClick;
   }
   
   public static ContainerManager getContainerManager(View control)
   {
      // Returns the container manager stored on the view's tag; the view must carry a TagData tag.
      TagData td = (TagData)control.getTag();
      return td.ContainerManager();
   }


   public static void setVisible(View control, boolean visible)
   {    
      // Tagged views record the flag first. The view then switches between VISIBLE and INVISIBLE,
      // never GONE, so a hidden control keeps its place in the layout. setVisibility is skipped
      // when the state already matches.
      if ((TagData)control.getTag() != null)
         ((TagData)control.getTag()).Visible(visible);
      if (control.getVisibility() != (visible ? View.VISIBLE : View.INVISIBLE))
         control.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      
      RefreshButtonImage(control);
   }
   
   public static void setEnabled(View control, boolean enabled)
   {
      // Acts only when the state changes, which also stops the recursion at any child already in
      // the wanted state, and so skips that child's subtree. Radio panels switch their own
      // buttons, and other ViewGroups recurse into each child. IForeground views set their own
      // foreground color again after the change.
      if (control.isEnabled() != enabled){
         // The instanceof test already excludes a null tag.
         if (control.getTag() instanceof TagData && (TagData)control.getTag() != null)
            ((TagData)control.getTag()).Enabled(enabled);
         control.setEnabled(enabled);
         if (control instanceof MgRadioPanel){
            ((MgRadioPanel)control).setEnableRadioButtons(enabled);
         }else if (control instanceof ViewGroup){
            for (int i=0;i<((ViewGroup)control).getChildCount();i++){
               View child=((ViewGroup)control).getChildAt(i);
               setEnabled(child, enabled); 
            }
         }
        
          
         RefreshButtonImage(control);
         
         if (control instanceof IForeground)
         {
            ((IForeground)control).ForegroundColor(((IForeground)control).ForegroundColor());
         }
      }
   }
   
   public static void setReadOnly(MgTextBox text, boolean readOnly)
   {
      text.setReadOnly(readOnly);
   }
   public static void setMultilineAllowCR(MgTextBox textBox, boolean acceptsReturn)
   {
       ((TagData)textBox.getTag()).EditTextAcceptReturn = acceptsReturn;
   }
   
   public static void setPasswordEdit(MgTextBox textBox,boolean isPasswordEdit){
      
      // Turning password mode on adds the password variation to the current input type, resets the
      // typeface to the default and masks the characters. Turning it off only removes the masking
      // and leaves the input-type flag set.
      if (isPasswordEdit)
      {
         textBox.setInputType(textBox.getInputType() | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
         textBox.setTypeface(Typeface.DEFAULT);
         textBox.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }
      else
         textBox.setTransformationMethod(null);
   }
   
   
   public static void setMultiLine(View control, boolean isMultiLine)
   {

      // A text box made multi-line keeps its horizontal gravity and moves its content to the top.
      // Example: CENTER becomes CENTER_HORIZONTAL | TOP. Switching back to a single line leaves
      // the gravity as it was. Check boxes, labels and buttons only switch their single-line mode.
      if (control instanceof MgTextBox)
      {
         ((MgTextBox)control).SingleLine(!isMultiLine); 
         
         if (isMultiLine)
         {
            int HorGra = ((MgTextBox)control).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            ((MgTextBox)control).setGravity(HorGra | Gravity.TOP); 
         }   
      }else if (control instanceof MgCheckBox){
         ((MgCheckBox)control).setSingleLine(!isMultiLine);
      }else if (control instanceof MgLabel){
         ((MgLabel)control).setSingleLine(!isMultiLine);
      }else if (control instanceof MgButton){
         ((MgButton)control).setSingleLine(!isMultiLine);
      }
   }
   
   
   public static boolean isOwnerDrawControl(GuiMgControl ctrl)
   {
      // Only line controls count as owner-drawn.
      return (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_LINE);
   }
   
   

   
   /**
    * Pairs the vertical and horizontal parts of one ContentAlignment; the constructor takes the
    * vertical part first.
    */
   public static class AlignmentInfo
   {
      public GuiEnums.AlignmentTypeHori HorAlign;
      public GuiEnums.AlignmentTypeVert VerAlign;
         
      public AlignmentInfo(GuiEnums.AlignmentTypeVert VerAlign, GuiEnums.AlignmentTypeHori HorAlign)
      {
         this.HorAlign = HorAlign;
         this.VerAlign = VerAlign;
      }
   }
   
   /**
    * Typed table from ContentAlignment to its AlignmentInfo parts.
    */
   public static class ContentAlignmentDict extends Hashtable<ContentAlignmentEnum.ContentAlignment, AlignmentInfo>{}
   
   /**
    * True when assertions are disabled for this class; getItemsManager throws whenever they are
    * enabled.
    */
   private final static boolean assertionsOff;
   static
   {
      // Runs once when the class loads, so both alignment tables are filled before any static
      // method reads them.
      assertionsOff = !GuiUtilsBase.class.desiredAssertionStatus();
      initContentAligmentInfo();
   }

   
   private static void initContentAligmentInfo()
   {
      // Rows of the grid are top, middle and bottom, and columns are left, center and right. The
      // dictionary gives the inverse mapping for all nine values. The two must agree, because the
      // set-alignment helpers read one and index the other.
      int[] dims = {3,3};
      _horVerTranslation = (ContentAlignment[][]) Array.newInstance (ContentAlignment.class, dims);
      _horVerTranslation[0][0] = ContentAlignment.TopLeft;
      _horVerTranslation[0][1] = ContentAlignment.TopCenter;
      _horVerTranslation[0][2] = ContentAlignment.TopRight;
      _horVerTranslation[1][0] = ContentAlignment.MiddleLeft;
      _horVerTranslation[1][1] = ContentAlignment.MiddleCenter;
      _horVerTranslation[1][2] = ContentAlignment.MiddleRight;
      _horVerTranslation[2][0] = ContentAlignment.BottomLeft;
      _horVerTranslation[2][1] = ContentAlignment.BottomCenter;
      _horVerTranslation[2][2] = ContentAlignment.BottomRight;
      _contentAlignmentTable = new ContentAlignmentDict();
      _contentAlignmentTable.put(ContentAlignment.BottomCenter,
                                 new AlignmentInfo(AlignmentTypeVert.BOTTOM,
                                                   AlignmentTypeHori.CENTER));
      _contentAlignmentTable.put(ContentAlignment.BottomLeft,
                                 new AlignmentInfo(AlignmentTypeVert.BOTTOM,
                                                   AlignmentTypeHori.LEFT));
      _contentAlignmentTable.put(ContentAlignment.BottomRight,
                                 new AlignmentInfo(AlignmentTypeVert.BOTTOM,
                                                   AlignmentTypeHori.RIGHT));
      _contentAlignmentTable.put(ContentAlignment.MiddleCenter,
                                 new AlignmentInfo(AlignmentTypeVert.CENTER,
                                                   AlignmentTypeHori.CENTER));
      _contentAlignmentTable.put(ContentAlignment.MiddleLeft,
                                 new AlignmentInfo(AlignmentTypeVert.CENTER,
                                                   AlignmentTypeHori.LEFT));
      _contentAlignmentTable.put(ContentAlignment.MiddleRight,
                                 new AlignmentInfo(AlignmentTypeVert.CENTER,
                                                   AlignmentTypeHori.RIGHT));
      _contentAlignmentTable.put(ContentAlignment.TopCenter,
                                 new AlignmentInfo(AlignmentTypeVert.TOP,
                                                   AlignmentTypeHori.CENTER));
      _contentAlignmentTable.put(ContentAlignment.TopLeft,
                                 new AlignmentInfo(AlignmentTypeVert.TOP,
                                                   AlignmentTypeHori.LEFT));
      _contentAlignmentTable.put(ContentAlignment.TopRight,
                                 new AlignmentInfo(AlignmentTypeVert.TOP,
                                                   AlignmentTypeHori.RIGHT));
   }
   
   public static void setSelect(MgComboBox combo, int select)
   {

      // String_Array must have been set by setItemsList first. An index outside 0 to length - 1
      // clears the selection with -1; for example, 5 on a three-item combo clears it.
      if (select >= 0 && select < combo.String_Array.length)
      { 
         //If selection in range then apply
         combo.ManualSetSelection(select, true, false);
      }
      else
      {
         //if not, clear the selection
         combo.ManualSetSelection(-1, true, false);
      }

      // The resulting position is stored on the tag as the list control's original value.
      GuiUtilsBase.setListControlOriginalValue(combo, Integer.toString(combo.getSelectedItemPosition()));
  
   }
   
   public static void setListControlOriginalValue(View control, String selectedIndex)
   {
      TagData tagData = (TagData)control.getTag();
      // Concatenating with "" yields a String, and a null argument is stored as "null".
      tagData.ListControlOriginalValue("" + selectedIndex);
   }
   
   public static void setItemsList(View control, String[] itemsList){

      // Combo boxes keep the array and add its items, tab controls take it as the tab page order,
      // and radio panels receive a new ArrayList copy. Any other control is ignored.
      if (control instanceof MgComboBox){
         ((MgComboBox)control).String_Array = itemsList;
         ((MgComboBox)control).AddRange(itemsList); 
      }else if (control instanceof MgTabControl){
         MgTabControl tab= (MgTabControl)control;
         tab.setTabPageOrder(itemsList);
      }else if (control instanceof MgRadioPanel){

         List<String> items = Arrays.asList(itemsList);
         ArrayList<String> itemsArrayList = new ArrayList<String>(itemsList.length);
         itemsArrayList.addAll(items);
         ((MgRadioPanel)control).setItems(itemsArrayList);
        
      }
      
   }
   
   public static boolean checkBoxCheckStates2CheckBoxCheckState(GuiEnums.MgCheckState CheckState)
   {
      boolean RetCheckState = false;
      // Only CHECKED maps to true; any other state gives false.
      switch (CheckState)
      {
         case UNCHECKED:
            RetCheckState = false;
            break;
         case CHECKED:
            RetCheckState = true;
            break;
      }
      return RetCheckState;
   }
   
   public static void setCheckBoxCheckState(MgCheckBox checkBox, boolean CheckState)
   {    //prevent running event CheckStateChanged on MgCheckBox
      // Does nothing when the state already matches. The shared ButtonHandler listener is attached
      // afterwards, so a check box with a different listener ends up with the shared one.
      if (checkBox.isChecked() != CheckState){
         checkBox.setOnCheckedChangeListener(null);
         checkBox.setChecked(CheckState);
         checkBox.setOnCheckedChangeListener(ButtonHandler.getInstance().CheckedStateChangedHandler);
      }
   }
   
   public static void setCheckBoxImageButtonCheckState(MgTwoStateButton checkBox, boolean CheckState)
   {    //prevent running event CheckStateChanged on MgTwoStateButton
      // Same pattern as setCheckBoxCheckState, reattaching the shared two-state listener
      // afterwards.
      if (checkBox.isChecked() != CheckState){
         checkBox.setOnCheckedChangeListener(null);
         checkBox.setChecked(CheckState);
         checkBox.setOnCheckedChangeListener(ButtonHandler.getInstance().TwoSateBtnCheckedStateChangedHandler);
      }
   }
   
   
   public static ContentAlignmentEnum.ContentAlignment getContentAligmentForSetVerAligment(Object obj, GuiEnums.AlignmentTypeVert VerAligment)
   {
      ContentAlignment RetContentAlignment;
      // Keeps the current horizontal part and substitutes the new vertical one through the grid.
      // Example: the current MiddleRight has horizontal RIGHT, so the new vertical TOP selects the
      // TopRight cell. The enums' getValue() results must run 1 to 3 in the grid's order, or the
      // index leaves the array.
      ContentAlignment CurrContentAlignment = getContentAlignment(obj);

      AlignmentInfo ai = _contentAlignmentTable.get(CurrContentAlignment);
      AlignmentTypeHori CurrHorAligment = ai.HorAlign;
      RetContentAlignment = _horVerTranslation[VerAligment.getValue() - 1][CurrHorAligment.getValue() - 1];

      return RetContentAlignment;
   }
   
   
   public static double ShortestDistance( Point point, Point lineStart, Point lineEnd)
   {
     // Projects the point onto the segment's line and clamps that projection to the segment. param
     // is the position along the segment: below 0 uses lineStart, above 1 uses lineEnd. Example:
     // point (5, 5) against (0, 0)-(10, 0) gives param 0.5, foot (5, 0) and distance 5. A
     // zero-length segment makes param 0/0, which is NaN, so the result is NaN.
     float A = point.x - lineStart.x;
     float B = point.y - lineStart.y;
     float C = lineEnd.x - lineStart.x;
     float D = lineEnd.y - lineStart.y;

     float dot = A * C + B * D;
     float len_sq = C * C + D * D;
     float param = dot / len_sq;

     float xx, yy;

     if (param < 0) {
       xx = lineStart.x;
       yy = lineStart.y;
       }
     else if (param > 1) {
       xx = lineEnd.x;
       yy = lineEnd.y;
       }
     else {
         xx = lineStart.x + param * C;
         yy = lineStart.y + param * D;
         }

     return distance(point.x, point.y, xx, yy);
   }
      
   public static double distance(float x1, float y1, float x2, float y2) {
         // Euclidean distance between the two points.
         return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
         }
   

   /**
    * Sets the border style
    * 
    * @param obj  LogicalControl
    * @param style  the style type
    */
   public static void setStyle3D(Object obj, int style)
   {
      // Logical controls convert the int through Style.forValue; any other object is left
      // unchanged.
      if (obj instanceof LogicalControl)
         ((LogicalControl)obj).Style(Style.forValue(style));
      else
         assert false;
   }
   
   public static ContentAlignmentEnum.ContentAlignment getContentAligmentForSetHorAligment(Object obj, GuiEnums.AlignmentTypeHori HorAligment)
   {
      ContentAlignment RetContentAlignment;
      // Keeps the current vertical part and substitutes the new horizontal one. Example: the
      // current BottomLeft with horizontal CENTER gives BottomCenter.
      ContentAlignment CurrContentAlignment = getContentAlignment(obj);

      AlignmentInfo ai = _contentAlignmentTable.get(CurrContentAlignment);
      AlignmentTypeVert CurrVerAligment = ai.VerAlign;
      RetContentAlignment = _horVerTranslation[CurrVerAligment.getValue() - 1][HorAligment.getValue() - 1];

      return RetContentAlignment;
   }
  
   
   public static int getDistance(Rectangle rect, Point pt)
   {  
      // Returns the squared distance from the point to the nearest point of the rectangle, and 0
      // when the point is inside or on the edge. Example: rect (0, 0, 10, 10) and point (13, 14)
      // give dx 3 and dy 4, so the result is 25, not 5.
      int distance;
      int dx;
      int dy;
      int right = rect.X() + rect.Width();
      int bottom = rect.Y() + rect.Height();

      if (pt.x < rect.X())
      {
         // left
         dx = rect.X() - pt.x;
      }
      else if (pt.x > right)
      {
         // right
         dx = pt.x - right;
      }
      else
      { // inner
         dx = 0;
      }

      if (pt.y < rect.Y())
      {
         // up
         dy = rect.Y() - pt.y;
      }
      else if (pt.y > bottom)
      {
         // down
         dy = pt.y - bottom;
      }
      else
      { // inner
         dy = 0;
      }
      distance = (dx * dx + dy * dy);
      
      return distance;
   }
   
   public static TableManager getTableManager(TableControl table)
   {
      TagData td = (TagData)table.getTag();
      // Returns null for an untagged table; otherwise it returns the tag's container manager cast
      // to TableManager.
      return td != null ? (TableManager)td.ContainerManager() : null;
   }
   
  /**
    * Get ItemsManager per control
    *
    */
   public static ItemsManager getItemsManager(View control)
   {
      // Throws whenever assertions are enabled for this class. With assertions off, it returns the
      // tag's container manager cast to ItemsManager.
      if (!assertionsOff)
      {
         throw new AssertionError();
      }
      TagData td = (TagData)control.getTag();
      return (ItemsManager)td.ContainerManager();
   }
   
   public static void scrollToControl(Control control, LogicalControl lg)
   {
      
      //Scroll to control's column since the row was scrolled into view by the caller
      if (lg != null && lg.Coordinator() instanceof TableCoordinator)
      {
         ((TableCoordinator)lg.Coordinator()).scrollToColumn();
      }
   }
   
   public static boolean canFocus(GuiMgControl guiMgControl)
   {
      // The result is true for every input.
      boolean parkable  = true;
      
      ControlsMap controlsMap = ControlsMap.getInstance();
      assert guiMgControl.isDotNetControl();
      View c = null;
      Object o = controlsMap.object2Widget(guiMgControl);
      if (o instanceof View)
         c = ((View) o);

      if (c != null && c.isEnabled())
      {
         int visible  = c.getVisibility();
         parkable  = true;
      }
      return parkable;
   }

   /**
    * Creates the sub form or frame panel.
    *
    * @param parent the parent
    * @param isFrameSet  whether it is for a frame
    * @return the sub form control
    */
   static View createSubFormControl(View parent, boolean isFrameSet)
   {
      //Currently frame set is not implemented therefore it's null
      View retPanel = null;
      // isFrameSet must be false, otherwise retPanel stays null when its tag is read below. A
      // created subform panel is marked on its tag as containing a subform or frame.
      if (!isFrameSet)
      {
         retPanel = createSubformPanel(parent);
      }
      ((TagData)retPanel.getTag()).ContainsSubFormOrFrame = true;
      return retPanel;
   }
   
   /**
    * Creates the sub form panel.
    * 
    * @param parent
    *           Parent form or frame of task
    * @return the panel with the correct handlers
    */
   static View createSubformPanel(View parent)
   {
      // Builds the inner panel and then attaches the shared subform handler to it.
      final View retPanel = createInnerPanel(parent, false, true);

      SubformPanelHandler.getInstance().addHandler(retPanel);
      return retPanel;
   }
   
   public static View createInnerPanel(View parent, boolean isHelpWindow, boolean isSubform)
   {
      // Creates a Subform on CoreApplication's current activity, adds its wallpaper view and
      // constructs a BasicControlsManager for it.
      assert isSubform;
      View retPanel = new Subform(CoreApplication.getInstance().currentActivity, parent);
      ((Subform)retPanel).AddWallpaper();
      
      ContainerManager containerManager = new BasicControlsManager(retPanel); 

      return retPanel;
   }
   
   /**
    * Get MgSplitContainerData per control
    * @param conrtol
    * @return MgSplitContainerData
    */
   public static MgSplitContainerData getMgSplitContainerData(View conrtol)
   {
      // Returns the tag's split-container data, or null when there is none.
      MgSplitContainerData reMgSplitContainerData = null;
      TagData tagData = (TagData)conrtol.getTag();  
      
      if (tagData.MgSplitContainerData() instanceof MgSplitContainerData){
         reMgSplitContainerData = tagData.MgSplitContainerData();
      }else{                                                                                                        
         assert false;  
      }
      return reMgSplitContainerData;
   }
   

   public static Size computeClientSize(View form, Size size){
      // Returns a new Size equal to the given one; the form is not read.
      Size clientSize = new Size(size.Width(), size.Height());
      
      return clientSize;
   }

   // //////////////////////////////////
   // for runtime exit task
   public static void setWidthColumns(TableManager tableManager, int[] widthArray)
   { 
      // Widths are applied by position: entry idx goes to column idx, and only visible columns
      // also resize their table column.
      for (int idx = 0; idx < widthArray.length; idx++)
      {
         int width = widthArray[idx];

         LgColumn columnManager = tableManager.getColumn(idx);
         
         columnManager.setWidth(width, false);
         if (columnManager.Visible())
            columnManager.TableColumn().Width(width);
      }
   }

   public static void reorderColumnManager(TableManager tableManager, int[] orderArray)
   { 
      // orderArray[idx] is looked up with getLgColumnByMagicIdx, and that column is reordered
      // against the column currently at position idx. Because the column at idx is fetched again
      // on each pass, earlier moves affect which column later entries are paired with.
      for (int idx = 0; idx < orderArray.length; idx++)
      {
         int layer = orderArray[idx];
         LgColumn lgColumn = tableManager.getColumn(idx);
         
         LgColumn newLgColumn = (LgColumn)tableManager.getColumnsManager().getLgColumnByMagicIdx(layer);

         tableManager.reorder(newLgColumn, lgColumn);
      }
   }
   
   public static Integer[] getSortOrder(TableManager tableManager)
   { 
      // Collects the GUI column index of each visible column in getColumns order. Hidden columns
      // are left out, so the array can be shorter than the column count, and every column must be
      // an LgColumn for the cast.
      ArrayList<Integer> orderlist  = new ArrayList<Integer>();
      
      for (ILogicalColumn columnMgr: tableManager.getColumns())
      {
         if (columnMgr.Visible())
            orderlist.add(((LgColumn) columnMgr).GuiColumnIdx());
      }
      Integer[] orderArray = orderlist.toArray(new Integer[0]);
      return orderArray;
   }
   // //////////////////////////////////
   
   public static void SetImageToControl(BitmapDrawable image, String imageFileName, boolean SetImageList, Object obj, GuiEnums.ImageStyle imageStyle)
   {
      // The image information is stored first, on the logical control or on the view's tag,
      // because setBackgroundImage reads the image and style from there. SetImageList then chooses
      // between loading an image list by file name and applying the stored image as a background.
      if (obj instanceof LogicalControl)
      { 
         
         ((LogicalControl) obj).setImageInfo(imageFileName, image, imageStyle);
      }
      else{
         GuiUtils.setImageInfoOnTagData(obj, image, imageFileName, imageStyle);
         
      }
      if (SetImageList)
      {
         GuiUtils.setImageList(obj, imageFileName);
      }
      else
         GuiUtils.setBackgroundImage(obj);
   }
   
   public static String removeAllAmpercent(String originalString)
   {
      // A single & is dropped and a doubled && gives one &. Example: "Save && &Exit" gives "Save &
      // Exit", and a trailing lone & disappears.
      StringBuilder outputString = new StringBuilder(originalString.length()); 
      boolean prevWasAmpercent=false;
      for (int i=0; i < originalString.length(); i++)
      {
         char tav = originalString.charAt(i);
         if (tav != '&' || tav == '&' && prevWasAmpercent)
         {
            outputString.append(tav);
            prevWasAmpercent = false;
         }
         else
            prevWasAmpercent=true;
      }        
      
      return outputString.toString();
   }

   public static void setOrientation(MyForm form,GuiEnums.ScreenOrientation orientation) throws Exception {
      // Requests portrait or landscape on the activity that owns the form; any other value leaves
      // the request unchanged. The form's context must be an Activity.
      switch (orientation){
      case PORTRAIT:
         ((Activity)form.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         break;
      case LANDSCAPE:
         ((Activity)form.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
         break;
      }
   }
   
   public static void lockOrientation(android.app.Activity activity) {
      // Fixes the orientation to the one currently shown by translating the display rotation,
      // relative to the device's natural orientation. On a natural-portrait device, rotation 90
      // means landscape. On a natural-landscape device, rotation 0 is landscape and 90 is reverse
      // portrait. Unknown rotations fall through to the 270 case.
      int deviceDefaultOrientation =  GuiUtils.getDeviceDefaultOrientation(activity);      
      int currentOrientation = activity.getRequestedOrientation();
      int orientation = 0;
      
      int rotation = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
      
      if (deviceDefaultOrientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
          switch (rotation) {
              case Surface.ROTATION_0:
                  orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                  break;
              case Surface.ROTATION_90:
                  orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                  break;
              case Surface.ROTATION_180:
                  orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                  break;
              default :
              case Surface.ROTATION_270:
                  orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                  break;
          }
      } else {
          switch (rotation) {
              case Surface.ROTATION_0:
                  orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                  break;
              case Surface.ROTATION_90:
                  orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; 
                  break;
              case Surface.ROTATION_180:
                  orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                  break;
              default :
              case Surface.ROTATION_270:
                  orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                  break;
          }
      }
      activity.setRequestedOrientation(orientation);
   }   

   
   /**
    * set the Check tp radio in the panel according to the Magic line selection
    * @param radioPanel
    * @param lineInRadio  current selected line index
    */
   public static void SetCheckedRadio(MgRadioPanel radioPanel, int lineInRadio)
    {    
      //Select segment for control (select the radio button)
      radioPanel.setSelectedSegmentIndex(lineInRadio);
   }   
   
   /**
    * Slot numbers in a button image list; CreateSelector keeps only slots 0 to 3 and maps them to
    * the pressed, focused, enabled and disabled states.
    */
   private enum ButtonState{
      FOCUS(0),
      SELECTED(1),
      DISABLE(2),
      NORMAL(3),
      HOTTRACK(4),
      DEFAULT_BUTTON (5);

      /** 
       * Map to store the int values of enum instances.
       */
      private static SparseArray<ButtonState> mappings; 

      /** 
       * Returns mappings for enum instances.
       * @return map instance
       */ 
      private static SparseArray<ButtonState> getMappings()
      {
         // The map is created lazily because each constant's constructor runs before the enum's
         // other static initializers. mappings has no initializer, so entries put during
         // construction are not overwritten later.
         if (mappings == null)
         {
            synchronized (ButtonState.class)
            {
               if (mappings == null)
               {
                  mappings = new SparseArray<ButtonState>();
               }
            }
         }
         return mappings;
      }

      /**
       * Constructor of an instance.
       * @param Value to be given to the new instance.
       */
      private ButtonState(int value)
      {
         intValue = value;
         getMappings().put(value, this);
      }

      /**
       * int value of the instance.
       */ 
      private int intValue; 
      
      /**
       * Returns the enum instance's value. 
       * @return  int value of the instance. 
       */ 
      public int getValue() 
      { 
         return intValue; 
      } 

      /**
       * Returns the enum instance of the given value.
       * @param value Value of the enum instance being searched.
       * @return Relevant instance of the enum.
       */ 
      public static ButtonState forValue(int value) 
      { 
         // Returns null for a value with no constant, such as 7.
         return getMappings().get(value);
      }
   }
}

/*
 * Collects GUI work requested from non-GUI threads as GuiCommand records in a shared queue, then
 * replays it on the GUI thread against Android views and logical controls. The add overloads pack
 * their arguments into command fields chosen by command type. put appends each command, making
 * producers wait while a long queue is being drained, and beginInvoke or invoke hand the draining
 * runnable to GUIMainClass. The runnable takes commands one by one, drops those the subclass hooks
 * report as disposed or unsupported, and switches on the command type to a handler that finds the
 * target widget in the ControlsMap singleton by object and line. init must run before any add
 * because it creates the queue, and handlers share form state kept in CoreApplication (the form
 * list and current form number) and in each view's TagData.
 */
package com.torrazo.unipaas.gui.low;
import Controls.com.torrazo.PlacementData;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.IBorderFocus;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;
import Controls.com.torrazo.support.IGradient;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.Font;
import com.prirara.java.elemnts.Rectangle;
import com.prirara.java.elemnts.Size;
import com.torrazo.controls.DateTimePickerManager;
import com.torrazo.controls.EditDialogManager;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.core.startact;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.util.Queue;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums.CommandType;
import com.torrazo.unipaas.gui.GuiEnums.DockingStyle;
import com.torrazo.unipaas.gui.GuiEnums.MenuStyle;
import com.torrazo.unipaas.gui.GuiEnums.MgCheckState;
import com.torrazo.unipaas.gui.GuiEnums.MgFormBorderStyle;
import com.torrazo.unipaas.gui.GuiEnums.WindowPosition;
import com.torrazo.unipaas.gui.GuiEnums.WindowType;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.management.gui.FieldValidator;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.tasks.MgTimer;
import com.torrazo.util.Constants;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.UtilStrByteMode;

import java.lang.reflect.Type;
import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Abstract base for platform queues: subclasses override the hooks checkObject,
 * isSupportedControl, objectDisposed and ignoreSelection, and any handler that here only logs,
 * while the dispatch switch and the packing of arguments stay in this class.
 */
public abstract class GuiCommandQueueBase {
  /**
   * Shared between producer threads, which append through put, and the GUI thread, which drains it
   * in Method; it stays null until init, so an add before init throws NullPointerException in put.
   */
  private Queue<GuiCommand> _commandsQueue;
  /**
   * True only while Method is draining; put reads it from producer threads to decide whether to
   * make them wait.
   */
  private boolean _guiThreadIsAvailable = false;

  // Drains the commands queue on the GUI thread, dispatching each command by its type.
  Runnable Method = new Runnable() {
    @Override
    public void run() {
      // Set before the loop so put can see that a drain is in progress; the loop runs until the
      // queue reports empty, so commands added while draining are run in the same pass.
      _guiThreadIsAvailable = true;
      try {
        while (!_commandsQueue.isEmpty()) {
          // Each pass takes the next command; the loop relies on the queue's isEmpty to end.
          final GuiCommand guiCommand = _commandsQueue.get();

          // Commands whose parent or target is reported disposed, or that isSupportedControl
          // rejects, are dropped without running; the base hooks drop none.
          if (isDisposedObjects(guiCommand) || !isSupportedControl(guiCommand))
            continue;

          // perform request

          switch (guiCommand.CommandType) {
            case OPEN_FORM:
              openForm(guiCommand);
              break;
            case CREATE_PLACEMENT_LAYOUT:
              createLayout(guiCommand);
              break;
            case EXECUTE_LAYOUT:
              executeLayout(guiCommand);
              break;
            case TRIGGER_PLACEMENT_LAYOUT:
              triggerPlacementLayout(guiCommand);
              break;
            // Every control-creation type shares one handler; GuiUtils.createControl receives the
            // command type and decides which widget to build.
            case CREATE_LABEL:
            case CREATE_EDIT:
            case CREATE_DATE_PICKER:
            case CREATE_BUTTON:
            case CREATE_COMBO_BOX:
            case CREATE_LIST_BOX:
            case CREATE_RADIO_CONTAINER:
            case CREATE_RADIO_BUTTON:
            case CREATE_IMAGE:
            case CREATE_CHECK_BOX:
            case CREATE_TAB:
            case CREATE_TABLE:
            case CREATE_COLUMN:
            case CREATE_SUB_FORM:
            case CREATE_BROWSER:
            case CREATE_GROUP:
            case CREATE_RICH_EDIT:
            case CREATE_RICH_TEXT:
            case CREATE_LINE:
            case CREATE_DOTNET:
            case CREATE_FRAME_FORM:
            case CREATE_CONTAINER:
            case CREATE_STATUS_BAR:
            case CREATE_TREE:
            case CREATE_FRAME_SET:
              createControl(guiCommand);
              break;
            case DISPOSE_OBJECT:
              disposeObject(guiCommand);
              break;
            case PROP_SET_TEXT:
              setText(guiCommand);
              break;
            case PROP_SET_READ_ONLY:
              setReadonly(guiCommand);
              break;
            case PROP_SET_TEXT_SIZE_LIMIT:
              setTextSizeLimit(guiCommand);
              break;
            case PROP_SET_ITEMS_LIST:
              setItemsList(guiCommand);
              break;
            case PROP_SET_IMAGE_FILE_NAME:
            case PROP_SET_WALLPAPER:
              // Wallpaper reuses the image-file handler; false tells it the file is a single
              // image, not an image list.
              setImageFileName(guiCommand, false);
              break;
            case PROP_SET_IMAGE_DATA:
              setImageData(guiCommand);
              break;
            case PROP_SET_IMAGE_LIST:
              setImageList(guiCommand);
              break;
            case PROP_SET_DEFAULT_BUTTON:
              setDefaultButton(guiCommand);
              break;
            case PROP_SET_FONT:
              setFont(guiCommand);
              break;
            case PROP_SET_BACKGOUND_COLOR:
              // Background color, gradient, border and corner-radius commands all go through
              // setBackgroundProperty, with the enum choosing which command field is read and
              // which interface of the widget is called.
              setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BACKGROUND_COLOR);
              break;
            case PROP_SET_FOREGROUND_COLOR:
              setForegroundColor(guiCommand);
              break;
            case PROP_SET_ALTENATING_COLOR:
              setAlternatedColor(guiCommand);
              break;
            case PROP_SET_COLOR_BY:
              setColorBy(guiCommand);
              break;
            case PROP_SET_TOOLTIP:
              setTooltip(guiCommand);
              break;
            case PROP_SET_VISIBLE:
              setVisible(guiCommand);
              break;
            case PROP_SET_ENABLE:
              setEnable(guiCommand);
              break;
            case PROP_SET_MENU_ENABLE:
              setMenuEnable(guiCommand);
              break;
            case PROP_SET_PLACEMENT:
              setPlacementData(guiCommand);
              break;
            case PROP_SET_BOUNDS:
              setBounds(guiCommand);
              break;
            case PROP_SET_MIN_WIDTH:
              setMinWidth(guiCommand);
              break;
            case PROP_SET_MIN_HEIGHT:
              setMinHeight(guiCommand);
              break;
            case PROP_SET_RIGHT_TO_LEFT:
              setRightToLeft(guiCommand);
              break;
            case PROP_SET_CHECKED:
              setChecked(guiCommand);
              break;
            case PROP_SET_SELECTION:
              setSelection(guiCommand);
              break;
            case PROP_SET_LINE_VISIBLE:
              setLinesVisible(guiCommand);
              break;
            case PROP_SET_RESIZABLE:
              setResizable(guiCommand);
              break;
            case PROP_SET_ROW_HEIGHT:
              setRowHeight(guiCommand);
              break;
            case PROP_SET_TITLE_HEIGHT:
              setTitleHeight(guiCommand);
              break;
            case PROP_SET_BOTTOM_POSITION_INTERVAL:
              setBottomPositionInterval(guiCommand);
              break;
            case PROP_SET_SORTABLE_COLUMN:
              setSortableColumn(guiCommand);
              break;
            case PROP_SET_COLUMN_PLACMENT:
              setPlacement(guiCommand);
              break;
            case PROP_SET_ICON_FILE_NAME:
              setIconFileName(guiCommand);
              break;
            case SET_COLUMN_ORG_WIDTH:
              setOrgWidth(guiCommand);
              break;
            case SET_COLUMN_START_POS:
              setStartPos(guiCommand);
              break;
            case SET_TABLE_ITEMS_COUNT:
              SetTableItemsCount(guiCommand);
              break;
            case SET_TABLE_VIRTUAL_ITEMS_COUNT:
              SetTableVirtualItemsCount(guiCommand);
              break;
            case SET_TABLE_INCLUDES_FIRST:
              SetTableIncludesFirst(guiCommand);
              break;
            case SET_TABLE_INCLUDES_LAST:
              SetTableIncludesLast(guiCommand);
              break;
            case SET_TABLE_TOP_INDEX:
              SetTableTopIndex(guiCommand);
              break;
            case SET_SELECTION_INDEX:
              SetSelectionIndex(guiCommand);
              break;
            case INVALIDATE_TABLE:
              invalidateTable(guiCommand);
              break;
            case REFRESH_TABLE:
              refreshTable(guiCommand);
              break;
            case REFRESH_TMP_EDITOR:
              refreshTmpEditor(guiCommand);
              break;
            case UPDATE_TMP_EDITOR_INDEX:
              updateTmpEditorIndex(guiCommand);
              break;
            case CREATE_TABLE_ROW:
              createTableRow(guiCommand);
              break;
            case UNDO_CREATE_TABLE_ROW:
              undoCreateTableRow(guiCommand);
              break;
            case SET_TABLE_ROW_VISIBILITY:
              SetTableRowVisibility(guiCommand);
              break;
            case VALIDATE_TABLE_ROW:
              validateTableRow(guiCommand);
              break;
            case INSERT_ROWS:
              InsertRows(guiCommand);
              break;
            case REMOVE_ROWS:
              RemoveRows(guiCommand);
              break;
            case PROP_SET_URL:
              setUrl(guiCommand);
              break;
            case PROP_SET_ROW_HIGHLIGHT_BGCOLOR:
              setRowHighlightBgColor(guiCommand);
              break;
            case PROP_SET_ROW_HIGHLIGHT_FGCOLOR:
              setRowHighlightFgColor(guiCommand);
              break;
            case PROP_SET_GRADIENT_COLOR:
              setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.GRADIENT_COLOR);
              break;
            case PROP_SET_GRADIENT_STYLE:
              setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.GRADIENT_STYLE);
              break;
            case SELECT_TEXT:
              selectText(guiCommand);
              break;
            case MOVE_ABOVE:
              moveAbove(guiCommand);
              break;
            case SET_FOCUS:
              setFocus(guiCommand);
              break;
            case CLOSE_FORM:
              closeForm(guiCommand);
              break;
            case REMOVE_SUBFORM_CONTROLS:
              removeCompositeControls(guiCommand);
              break;
            case START_TIMER:
              startTimer(guiCommand);
              break;
            case STOP_TIMER:
              stopTimer(guiCommand);
              break;
            case BEEP:
              beep();
              break;
            case PROP_SET_MENU:
              setMenu(guiCommand);
              break;
            case PROP_RESET_MENU:
              resetMenu(guiCommand);
              break;
            case CREATE_MENU:
              createMenu(guiCommand);
              break;
            case REFRESH_MENU_ACTIONS:
              RefreshMenuActions(guiCommand);
              break;
            case CREATE_MENU_ITEM:
              createMenuItem(guiCommand);
              break;
            case DELETE_MENU_ITEM:
              deleteMenuItem(guiCommand);
              break;
            case DELETE_MENU:
              deleteMenu(guiCommand);
              break;
            case CREATE_TOOLBAR:
                createToolbar(guiCommand);
              break;
            case DELETE_TOOLBAR:
                deleteToolbar(guiCommand);
              break;
            case CREATE_TOOLBAR_ITEM:
              createToolbarItem(guiCommand);
              break;
            case DELETE_TOOLBAR_ITEM:
                deleteToolbarItem(guiCommand);
                break;
            case PROP_SET_SB_PANE_WIDTH:
                setSBPaneWidth(guiCommand);
                break;
            case CREATE_SB_LABEL:
            case CREATE_SB_IMAGE:
                createSBPane(guiCommand);
                break;
            case CREATE_TREE_NODE:
                  createTreeNode(guiCommand);
                  break;
              case MOVE_TREE_NODE:
            	  moveTreeNode(guiCommand);
                  break;
              case SET_EXPANDED:
            	  setExpanded(guiCommand);
                  break;
              case SET_CHILDREN_RETRIEVED:
            	  setChildrenRetrieved(guiCommand);
                  break;
              case DELETE_TREE_NODE:
            	  deleteTreeNode(guiCommand);
                  break;
              case PROP_HORIZONTAL_PLACEMENT:
                  setHorizontalPlacement(guiCommand);
                  break;
              case PROP_VERTICAL_PLACEMENT:
                  setVerticalPlacement(guiCommand);
                  break;
              case SHOW_TMP_EDITOR:
                  showTmpEditor(guiCommand);
                  break;
              case PROP_SET_TRANSLATOR: // for Japanese
                // The translator command is honoured only when the default locale language is
                // Japanese; elsewhere it is consumed and ignored.
                if(UtilStrByteMode.isLocaleDefLangJPN())
                  setImeMode(guiCommand);
                break;
              case PROP_SET_HORIZANTAL_ALIGNMENT:
                  setHorizontalAlignment(guiCommand);
                break;
              case PROP_SET_VERTICAL_ALIGNMENT:
                setVerticalAlignment(guiCommand);
              break;
              case PROP_SET_MULTILINE_WORDWRAP_SCROLL:
            	  setMultilineWordWrapScroll(guiCommand);
                break;
              case PROP_SET_MULTILINE_VERTICAL_SCROLL:
            	 setMultilineVerticalScroll(guiCommand);
              break;
              case PROP_SET_MULTILINE_ALLOW_CR:
            	  setMultilineAllowCR(guiCommand);
                break;
              case PROP_SET_MULTILINE:
            	  setMultiLine(guiCommand);
              break;
              case PROP_SET_PASSWORD_EDIT:
            	  setPasswordEdit(guiCommand);
                break;
              case PROP_SET_STYLE_3D:
            	  setStyle3D(guiCommand);
                break;
              case PROP_SET_CHECKBOX_MAIN_STYLE:
            	  setCheckboxMainStyle(guiCommand);
                break;
              case PROP_SET_BORDER:
                  setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_VISIBLE);
                  break;
              case PROP_SET_MINBOX:
            	  setMinBox(guiCommand);
                break;
              case PROP_SET_MAXBOX:
            	  setMaxBox(guiCommand);
                break;
              case PROP_SET_SYSTEM_MENU:
            	  setSystemMenu(guiCommand);
                break;
              case PROP_SET_FORM_BORDER_STYLE:
                  setFormBorderStyle(guiCommand);
                  break;
              case ORDER_MG_SPLITTER_CONTAINER_CHILDREN:
            	  orderMgSplitterContainerChildren(guiCommand);
                break;
              case PROP_SHOW_FULL_ROW:
                  showFullRow(guiCommand);
                  break;
              case PROP_HOT_TRACK:
                  hotTrack(guiCommand);
                  break;
              case PROP_SHOW_BUTTONS:
                  showButtons(guiCommand);
                  break;
              case PROP_LINES_AT_ROOT:
                  linesAtRoot(guiCommand);
                  break;
              case PROP_LINE_DIVIDER:
                  showLineDividers(guiCommand);
                  break;
              case PROP_ROW_HIGHLITING_STYLE:
            	  rowHighlitingStyle(guiCommand);
                  break;
              case PROP_SET_LINE_STYLE:
            	  setLineStyle(guiCommand);
                  break;
              case PROP_SET_LINE_WIDTH:
            	  setLineWidth(guiCommand);
                  break;
              case PROP_SET_LINE_DIRECTION:
            	  setLineDirection(guiCommand);
                break;
              case PROP_TAB_CONTROL_SIDE:
            	  setTabControlSide(guiCommand);
                  break;
              case PROP_SET_STARTUP_POSITION:
                  setStartupPosition(guiCommand);
                  break;
              case PROP_SET_THREE_STATE:
                  setThreeState(guiCommand);
                  break;
              case PROP_SET_CHECK_BOX_CHECKED:
            	  setCheckBoxCheckState(guiCommand);
                  break;
              case PROP_SET_HOVERING_COLOR:
            	  setHoveringColor(guiCommand);
                  break;
              case PROP_SET_VISITED_COLOR:
                  setVisitedColor(guiCommand);
                  break;
              case PROP_SET_EXPANDED_IMAGEIDX:
                  setExpandedImageIdx(guiCommand);
                  break;
              case PROP_SET_COLLAPSED_IMAGEIDX:
                  setCollapsedImageIdx(guiCommand);
                  break;
              case PROP_SET_PARKED_IMAGEIDX:
                  setParkedExpandedImageIdx(guiCommand);
                  break;
              case PROP_SET_PARKED_COLLAPSED_IMAGEIDX:
                  setParkedCollapsedImageIdx(guiCommand);
                  break;
              case PROP_SET_IMAGE_LIST_INDEXES:
                  setImageListIndexes(guiCommand);
                  break;
              case PROP_SET_TAB_SIZE_MODE:
                  setTabSizeMode(guiCommand);
                  break;
              case COMBO_DROP_DOWN:
		        	comboDropDown(guiCommand);
		        	break;
              case SET_ACTIVETE_KEYBOARD_LAYOUT:
		        	activateKeyboardLayout(guiCommand);
		        	break;
              case SET_TAG_DATA_LINK_VISITED:
            	    setTagDataLinkVisited(guiCommand);
                    break;
              case UPDATE_MENU_VISIBILITY:
		        	updateMenuVisibility(guiCommand);
		        	break;
              case ALLOW_UPDATE:
            	  allowUpdate(guiCommand);
            	  break;
              case SET_ALIGNMENT:
            	  setAlignment(guiCommand);
            	  break;
              case BULLET:
            	  setBullet(guiCommand);
            	  break;
              case INDENT:
              	setIndent(guiCommand);
              	break;
              case UNINDENT:
              	setUnindent(guiCommand);
              	break;
              case CHANGE_COLOR:
    	        	ChangeColor(guiCommand);
    	        	break;
    	      case CHANGE_FONT:
    	        	ChangeFont(guiCommand);
    	        	break;
    	      case CHANGE_COLUMN_SORT_MARK:
    	        	ChangeColumnSortMark(guiCommand);
    	        	break;
    	      case REORDER_COLUMNS:
			    reorderColumns(guiCommand);
			    break;
    	      case PROP_SET_ALLOW_DRAG:
			        SetAllowDrag(guiCommand);
			        break; 
    	      case PROP_SET_ALLOW_DROP:
			        SetAllowDrop(guiCommand);
			        break;    
    	      case SETDATA_FOR_DRAG:
			        SetDataForDrag(guiCommand);
			        break; 
    	      case PERFORM_DRAGDROP:
			        PerformDragDrop(guiCommand);
			        break; 
    	      case SET_FORMSTATE_APPLIED:
			        SetFormStateApplied(guiCommand);
			        break;
    	      case ACTIVATE_FORM:
			        activateForm(guiCommand);
			        break;											        
    	      case PROP_SET_SELECTION_MODE:
			        SetSelectionMode(guiCommand);
			        break;
    	      case BRING_PRINT_PREVIEW_FORM_TO_FRONT:
			        BringPrintPreviewFormToFront(guiCommand);
			        break;
    	      case PROCESS_PRESS_EVENT:
			        ProcessPressEvent(guiCommand);
			        break;
    	      case PROP_SET_ORIENTATION:
			        setOrientation(guiCommand);
			        break;
    	      case FORM_REQUEST_FOCUS:
			        // No command data is needed: the focus goes to the form at the current form
			        // number in CoreApplication.
			        formRequestFocus();
			        break;
			      case PROP_SET_TITLE_BAR_COLOR_BACKGROUND:
			        setTitleBarBackgroundColor(guiCommand);
			        break;
			      case PROP_SET_TITLE_BAR_COLOR_FOREGROUND:
			        setTitleBarForegroundColor(guiCommand);
			        break;
            case PROP_SET_BORDER_COLOR:
                setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_COLOR);
                break;
            case PROP_SET_CORNER_RADIUS:
                setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.CORNER_RADIUS);
                break;
            case PROP_SET_BORDER_WIDTH:
                setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_WIDTH);
                break;
            case PROP_SET_BORDER_FOCUS_WIDTH:
                setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_FOCUS_WIDTH);
                break;
            case PROP_SET_BORDER_FOCUS_COLOR:
                setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_FOCUS_COLOR);
                break;
            case PROP_USE_PICKER:
              setUsePicker(guiCommand);
              break;
            case PROP_USE_EDITDIALOG:
              setUseEditDialog(guiCommand);
              break;
            case PROP_HINT:
              setHint(guiCommand);
              break;
            case SET_FORM_VISIBLE:
              setFormVisible(guiCommand);
              break;
            case DATE_PICKER_OPEN:
              datePickerOpen(guiCommand);
              break;
            case EDIT_DIALOG_OPEN:
              editDialogOpen(guiCommand);
              break;
            case SET_GUI_TAB_ORDER:
              setGuiTabOrder(guiCommand);
              break;       
            case SET_TAB_LAYER_LIST:
              setTabCurrentLayerList(guiCommand);
              break;
            case PROP_SET_KEYBOARD:
              setKeyboardForEdit(guiCommand);
              break;
            case PROP_SET_RETURN_KEY:
              setReturnKey(guiCommand);
              break;
            case PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS:
              setKeyboardAllowSuggestions(guiCommand);
              break;
            case PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME:
              // The mobile image-list file name is handled exactly like PROP_SET_IMAGE_LIST.
              setImageList(guiCommand);
              break;
            case PROP_SET_TITLE_COLOR_BGCOLOR:
              // The flag selects the title background color (true) or the title text color (false)
              // of a table.
              setTitleColor(guiCommand, true);
              break;
          case PROP_SET_TITLE_COLOR_FGCOLOR:
              setTitleColor(guiCommand, false);
              break;
          }
        }
      } catch (Exception e) {
        // An exception from any handler ends this pass: the failing command is lost and the
        // commands behind it stay queued until the next invoke or beginInvoke.
        e.printStackTrace();
      } finally {
        // Cleared in finally so that producers waiting in put leave their loop even when a handler
        // throws.
        _guiThreadIsAvailable = false;
      }
    }
  };

	// ///////////////////////////////////////////////////////////////////////////
	// Inner class
	// ///////////////////////////////////////////////////////////////////////////
	public class GuiCommand {

		/**
		 * Picks the handler in Method's switch and the field layout chosen by the add overloads.
		 */
		public GuiEnums.CommandType CommandType;
		public String str;
		/**
		 * The target: usually the GuiMgControl or form used as a ControlsMap key, but the MgTimer
		 * itself for START_TIMER and STOP_TIMER and a list of controls for SET_GUI_TAB_ORDER.
		 */
		public Object obj;
		/**
		 * The parent for creation commands; the menu overloads put the caller's control here and
		 * the form in obj. isDisposedObjects checks this field in preference to obj.
		 */
		public Object parentObject;
		/**
		 * Row index passed with obj to ControlsMap.object2Widget; the menu overloads set it to -1,
		 * and creation commands use it as the index the new widget is registered under.
		 */
		public int line;
		/**
		 * General integer payload such as a count, index, width or check state; number1 and
		 * number2 hold second and third values, e.g. interval and timer id for creation commands.
		 */
		public int number;
		public int number1;
		public int number2;
		public MgColor mgColor;
		public MgColor mgColor1; // used in commands that get two colors e.g.
									// gradient colors
		public int style;
		public int x;
		public int y;
		public int width;
		public int height;
		public int layer;
		public MgFont mgFont;
		/**
		 * Secondary flag: isArray, executeParentLayout, isTranslated or showPulldownMenu,
		 * depending on the overload that filled it; Bool2 holds only shouldMinimize.
		 */
		public boolean Bool1;
		public boolean Bool2;
		/**
		 * The main flag read by most boolean handlers.
		 */
		public boolean Bool3;
		/**
		 * Creation payload handed with stringList to GuiUtils.createControl.
		 */
		public ArrayList<GuiMgControl> CtrlsList;
		public ArrayList<String> stringList;
		public ArrayList<Integer> intList;
		public ArrayList<Integer[]> intArrayList;
		public String[] itemsList;
		public boolean isParentHelpWindow;
		public boolean isHelpWindow;
		public GuiMgMenu menu;
		/**
		 * Selection indexes for PROP_SET_SELECTION and image-list indexes for tab controls.
		 */
		public int[] intArray;
		public Type type;
		public GuiEnums.ListBoxSelectionMode listboxSelectionMode;
		public byte[] ByteArray;
		public GuiEnums.WindowType windowType;
		public Object obj1;
		/**
		 * Defaults to NONE so creation overloads that take no docking style still hand a value to
		 * GuiUtils.createControl.
		 */
		public GuiEnums.DockingStyle dockingStyle = GuiEnums.DockingStyle.NONE;
		public GuiEnums.MenuStyle menuStyle;
		public GuiMenuEntry menuEntry;
		/**
		 * Pure value that setText stores on logical controls and text boxes before the display
		 * text.
		 */
		public String mgValue;
		/**
		 * Image file path for the image-file and image-list commands; style holds the image style
		 * or the number of images alongside it.
		 */
		public String fileName;
		public String userDropFormat;

		/**
		 * Every other constructor chains to this one, so CommandType is always set.
		 */
		public GuiCommand(GuiEnums.CommandType commandType) {
			CommandType = commandType;
		}

		public GuiCommand(GuiEnums.CommandType commandType, String str) {
			this(commandType);
			this.str = str;
		}

		public GuiCommand(Object obj, GuiEnums.CommandType cmmandType) {
			this(cmmandType);
			this.obj = obj;
		}

		/**
		 * Note the argument order: the parent comes first, then the target, then the type.
		 */
		public GuiCommand(Object parentObject, Object obj, GuiEnums.CommandType cmmandType) {
			this(obj, cmmandType);
			this.parentObject = parentObject;
		}
	}

	/**
	 * Initialize the Queue of commands
	 */
	public void init() {
		// Replaces any previous queue, so calling init again drops commands not yet drained.
		_commandsQueue = new Queue<GuiCommand>();
	}

	public void createMenu(GuiCommand guiCommand) {
		Events.writeExceptionToLog("createMenu - Not Implemented Yet");
	}

	/**
	 * Creates a menu item under the parent menu held by the command.
	 * 
	 * @param guiCommand
	 *            : guiCommand.obj is the GuiMgForm, guiCommand.parentObject is a GuiMgMenu or a MenuReference
	 */
	public void createMenuItem(GuiCommand guiCommand) {
		// The parent widget is resolved in one of two ways: a GuiMgMenu is first instantiated for
		// this form and menu style, giving a MenuReference, while a MenuReference is mapped
		// directly; any other parent type fails the assertion.
		Object guiFormWidget = null;
		GuiMgForm guiForm = (GuiMgForm) guiCommand.obj;
		if (guiCommand.parentObject instanceof GuiMgMenu) {
			MenuReference parentMenuRef = ((GuiMgMenu) guiCommand.parentObject).getInstantiatedMenu(guiForm, guiCommand.menuStyle);
			// junit's Assert throws AssertionFailedError when the condition is false, which ends
			// this handler and, through Method's catch, the rest of the drain pass.
			Assert.assertTrue(parentMenuRef != null);
			guiFormWidget = ControlsMap.getInstance().object2Widget(parentMenuRef);
		} else if (guiCommand.parentObject instanceof MenuReference) {
			guiFormWidget = ControlsMap.getInstance().object2Widget(guiCommand.parentObject);
		} else {
			Assert.assertTrue(false);
		}

		// No item is created when the parent has no widget in the ControlsMap.
		if (guiFormWidget != null) {
			createMenuItem(guiCommand.menuEntry, guiFormWidget, guiCommand.menuStyle, true, guiCommand.line, guiForm);
		}

	}

	public void createMenuItem(GuiMenuEntry omenuEntry, Object guiControl, MenuStyle pMenuStyle, boolean pMenuItem, int line, GuiMgForm oGuiForm) {
		Events.writeExceptionToLog("createMenuItem - Not Implemented Yet");
	}

	public void SetAllowDrop(GuiCommand guiCommand) {
		Events.writeExceptionToLog("setAllowDrop - Not Implemented Yet");
	}

	public void SetAllowDrag(GuiCommand guiCommand) {
		Events.writeExceptionToLog("setAllowDrag - Not Implemented Yet");
	}

	public void SetDataForDrag(GuiCommand guiCommand) {
		Events.writeExceptionToLog("setDataForDrag - Not Implemented Yet");
	}

	public void PerformDragDrop(GuiCommand guiCommand) {
		Events.writeExceptionToLog("performDragDrop - Not Implemented Yet");
	}

	/**
	 * Producers on other threads are made to wait only while the GUI thread is draining and more
	 * than 100 commands are queued; the GUI thread itself never waits here, since the queue it
	 * would wait on is drained by that same thread.
	 */
	private void put(GuiCommand value) {
		// throttle producers while the gui thread drains a long queue
		if (!Misc.isGuiThread() && _guiThreadIsAvailable && _commandsQueue.Size() > 100) {
			// Non-zero start so the first sleep gives a measurable drain rate.
			int lastSleepDuration = 10; // a non-0 initial value
			do {
				int _prevQueueSize = _commandsQueue.Size();
				try {
					Thread.sleep(lastSleepDuration);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				int _queueSize = _commandsQueue.Size();
				// The rate is measured from how many commands the GUI thread consumed during the
				// last sleep; if none were consumed the previous duration is kept.
				if (_prevQueueSize > _queueSize) {
					// TODO: to be safe multiply by 0.75 (adjust according to metrics)
					float commandDuration = lastSleepDuration / (_prevQueueSize - _queueSize);
					// Next sleep = remaining commands × estimated time per command × 0.75, capped
					// at 10 ms. Example: a 10 ms sleep that takes the queue from 4 to 2 gives 10 /
					// 2 = 5 ms per command, then 2 × 5 × 0.75 = 7.5, cast to 7 ms.
					int nextSleepDuration = (int) (_queueSize * commandDuration * 0.75);
					// A zero estimate keeps the previous duration, so the sleep never drops below
					// 1 ms and the loop does not spin.
					if (nextSleepDuration > 0) {
						// the sleep interval is limited to 10ms
						lastSleepDuration = Math.min(10, nextSleepDuration);
					}
				}
			} while (_guiThreadIsAvailable && _commandsQueue.Size() > 0);
		}

		// Reached once the wait loop ends (the drain stopped or the queue is empty) or when no
		// wait was needed; nothing here starts a drain, so callers follow up with beginInvoke or
		// invoke.
		_commandsQueue.put(value);
	}

	/**
	 * Creates a command with no target, for commands whose handlers need only the type.
	 */
	public void add(CommandType commandType) {
		GuiCommand guiCommand = new GuiCommand(commandType);
		put(guiCommand);
	}

	/**
	 * checkObject runs on the caller's thread before the command is built; the base version
	 * accepts anything.
	 */
	public void add(CommandType commandType, Object obj) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		put(guiCommand);
	}

	/**
	 * The form list goes into obj unchecked; checkObject is not called for this overload.
	 */
	public void add(CommandType commandType, ArrayList<GuiMgForm> obj) {
		GuiCommand oGuiCommand = new GuiCommand(obj, commandType);
		put(oGuiCommand);
	}

	/**
	 * The title and startup point land in str and number1, the fields openForm reads for its log
	 * lines and the window's form number; the flag goes to Bool3.
	 */
	public void add(CommandType commandType, Object oCtrl, boolean pBool, String title, int startupPoint) {
		this.checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.Bool3 = pBool;
		guiCommand.str = title;
		guiCommand.number1 = startupPoint;
		put(guiCommand);
	}

	/**
	 * Bool3 carries the flag read by handlers such as setVisible, setEnable, setReadonly,
	 * setResizable and refreshTable.
	 */
	public void add(CommandType commandType, Object oCtrl, boolean pBool) {

		this.checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.Bool3 = pBool;
		put(guiCommand);
	}

	/**
	 * For PROP_SET_DEFAULT_BUTTON only the parent and target are kept, re-assigned as the
	 * constructor already did; every other type also stores layer and style.
	 */
	public void add(CommandType commandType, Object parentObject, Object oCtrl, int layer, int line, int style) {
		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(parentObject, oCtrl, commandType);
		guiCommand.line = line;

		switch (commandType) {
		case PROP_SET_DEFAULT_BUTTON:
			guiCommand.parentObject = parentObject;
			guiCommand.obj = oCtrl;
			break;
		default:
			guiCommand.layer = layer;
			guiCommand.style = style;
		}

		put(guiCommand);
	}

	/**
	 * Only SELECT_TEXT, CREATE_TREE_NODE and MOVE_TREE_NODE are accepted; any other type fails the
	 * assertion, which throws before put, so nothing is queued.
	 */
	public void add(CommandType commandType, Object oCtrl, int line, int column_widths1, int column_widths2, int _zOrder) {

		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.line = line;
		switch (commandType) {
		case SELECT_TEXT:
		case CREATE_TREE_NODE:
		case MOVE_TREE_NODE:
			// The three values map to number, layer and number1 whatever their parameter names
			// suggest.
			guiCommand.number = column_widths1;
			guiCommand.layer = column_widths2;
			guiCommand.number1 = _zOrder;
			break;
		default:
			Assert.assertTrue(false);
			break;
		}
		put(guiCommand);
	}

	/**
	 * The window type and string ride along with parent and target; isHelpWindow stays false.
	 */
	public void add(CommandType commandType, Object parentObject, Object oCtrl, WindowType windowType, String str) {
		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(parentObject, oCtrl, commandType);
		guiCommand.windowType = windowType;
		guiCommand.str = str;
		put(guiCommand);
	}

	/**
	 * isHelpWindow set here makes createControl build the control without default handlers.
	 */
	public void add(CommandType commandType, Object obj, Object oCtrl, WindowType windowType, String str, boolean isHelpWindow) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(obj, oCtrl, commandType);
		oGuiCommand.windowType = windowType;
		oGuiCommand.str = str;
		oGuiCommand.isHelpWindow = isHelpWindow;
		put(oGuiCommand);
	}

	/**
	 * Full creation overload: columnsCounter goes to line, the index the new widget is registered
	 * under, alignColumn to number, useClientValues to Bool3, isArray to Bool1, interval to
	 * number1, timerId to number2 and guiForm to obj1; createControl passes all of these except
	 * number1 on to GuiUtils.createControl.
	 */
	public void add(CommandType commandType, Object obj, Object oCtrl, int columnsCounter, int style, ArrayList<String> labels, ArrayList<GuiMgControl> ctrls,
			int alignColumn, boolean useClientValues, boolean isArray, int interval, Type timerMgType, int timerId, Object guiForm, boolean isParentHelpWindow,
			DockingStyle dockingStyle) {
		checkObject(oCtrl);

		GuiCommand oGuiCommand = new GuiCommand(obj, oCtrl, commandType);
		oGuiCommand.line = columnsCounter;
		oGuiCommand.style = style;
		oGuiCommand.stringList = labels;
		oGuiCommand.CtrlsList = ctrls;
		oGuiCommand.number = alignColumn;
		oGuiCommand.Bool3 = useClientValues;
		oGuiCommand.Bool1 = isArray;
		oGuiCommand.type = timerMgType;
		oGuiCommand.number1 = interval;
		oGuiCommand.number2 = timerId;
		oGuiCommand.obj1 = guiForm;
		oGuiCommand.isParentHelpWindow = isParentHelpWindow;
		oGuiCommand.dockingStyle = dockingStyle;
		put(oGuiCommand);
	}

	/**
	 * Same packing as the overload above, except that isParentHelpWindow and isHelpWindow stay
	 * false and dockingStyle keeps its NONE default, so createControl adds default handlers.
	 */
	public void add(CommandType commandType, Object obj, Object oCtrl, int columnsCounter, int style, ArrayList<String> labels, ArrayList<GuiMgControl> ctrls,
			int alignColumn, boolean useClientValues, boolean isArray, int interval, Type timerMgType, int timerId, Object guiForm) {
		checkObject(oCtrl);

		GuiCommand oGuiCommand = new GuiCommand(obj, oCtrl, commandType);
		oGuiCommand.line = columnsCounter;
		oGuiCommand.style = style;
		oGuiCommand.stringList = labels;
		oGuiCommand.CtrlsList = ctrls;
		oGuiCommand.number = alignColumn;
		oGuiCommand.Bool3 = useClientValues;
		oGuiCommand.Bool1 = isArray;
		oGuiCommand.type = timerMgType;
		oGuiCommand.number1 = interval;
		oGuiCommand.number2 = timerId;
		oGuiCommand.obj1 = guiForm;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int iVal, boolean setInCenter) {
		// Shorthand that passes false for executeParentLayout.
		add(commandType, oCtrl, iVal, setInCenter, false);
	}

	/**
	 * Queues a command carrying a number (line or number, depending on the command type) and two flags.
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param setInCenter
	 *            stored in bool3
	 * @param executeParentLayout
	 *            stored in bool1
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, boolean setInCenter, boolean executeParentLayout) {
		// The value lands in number for START_TIMER, STOP_TIMER and CHANGE_COLUMN_SORT_MARK and in
		// line for every other type; e.g. any other type with 3 stores line = 3, the row handlers
		// pass to object2Widget.
		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.Bool3 = setInCenter;
		guiCommand.Bool1 = executeParentLayout;
		switch (commandType) {
		case START_TIMER:
		case STOP_TIMER:
		case CHANGE_COLUMN_SORT_MARK:
			guiCommand.number = iVal;
			break;
		default:
			guiCommand.line = iVal;
		};
		put(guiCommand);
	}

	/**
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param setInCenterNew
	 * @param isTranslated
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, int left, int top, int width, int height, boolean setInCenterNew, boolean isTranslated) {
		// x, y, width and height feed setBounds and setPlacementData; setBounds treats -999999 in
		// any of them as leave unchanged, so a caller can move a control without resizing it.
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.Bool3 = setInCenterNew;
		oGuiCommand.Bool1 = isTranslated;
		oGuiCommand.x = left;
		oGuiCommand.y = top;
		oGuiCommand.width = width;
		oGuiCommand.height = height;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int iVal, int left, int top, int width, int height, boolean setInCenterNew, boolean isTranslated,
			boolean shouldMinimize) {
		// Same as the previous overload plus shouldMinimize in Bool2.
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.Bool3 = setInCenterNew;
		oGuiCommand.Bool1 = isTranslated;
		oGuiCommand.Bool2 = shouldMinimize;
		oGuiCommand.x = left;
		oGuiCommand.y = top;
		oGuiCommand.width = width;
		oGuiCommand.height = height;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int id, int width, int height) {
		// Stores height in number1 of the command built and queued by the four-argument overload;
		// id goes to line and width to whichever field that overload picks for the type.
		GuiCommand oGuiCommand = add(commandType, oCtrl, id, width);
		oGuiCommand.number1 = height;
	}

	/**
	 * GuiControl commands
	 * 
	 * @param commandType
	 * @param oCtrl
	 *            is the guiControl of the GuiMgControl for the command
	 * @param iVal
	 *            is the line num
	 * @param width
	 * @return a GuiCommand
	 */
	public GuiCommand add(CommandType commandType, Object oCtrl, int iVal, int width) {
		// The second value is routed by type: min width to width, min height to height, window
		// state and gradient style to style, selection mode converted to ListBoxSelectionMode,
		// anything else to number; e.g. PROP_SET_MIN_HEIGHT with 40 gives height 40, which
		// setMinHeight passes on. The command is returned so callers can add fields.
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		switch (commandType) {
		case PROP_SET_MIN_WIDTH:
			oGuiCommand.width = width;
			break;
		case PROP_SET_MIN_HEIGHT:
			oGuiCommand.height = width;
			break;
		case SET_WINDOW_STATE:
		case PROP_SET_GRADIENT_STYLE:
			oGuiCommand.style = width;
			break;
		case PROP_SET_SELECTION_MODE:
			oGuiCommand.listboxSelectionMode = GuiEnums.ListBoxSelectionMode.forValue(width);
			break;
		default:
			oGuiCommand.number = width;
		}

		put(oGuiCommand);
		return oGuiCommand;
	}

	public void add(CommandType commandType, Object oCtrl, int iVal, Object bkColor, Object textColor) {
		// The two objects are cast according to the type, so a caller passing the wrong kind gets
		// ClassCastException on its own thread before anything is queued; types not listed queue
		// with only line set.
		checkObject(oCtrl);
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.line = iVal;
		switch (commandType) {
		case PROP_SET_CHECKED:
			guiCommand.line = iVal;
			guiCommand.number = (Integer) bkColor;
			guiCommand.Bool3 = (Boolean) textColor;
			break;
		case PROP_SET_SELECTION:
			// The selection travels as text; setSelection parses it back with Misc.GetIntArray and
			// uses only the first value.
			guiCommand.str = bkColor.toString();
			guiCommand.intArray = (int[]) textColor;
			break;
		case INSERT_ROWS:
		case REMOVE_ROWS:
			// INSERT_ROWS and REMOVE_ROWS take their two integers in number and number1, handed
			// unchanged to the table manager.
			guiCommand.number = (Integer) bkColor;
			guiCommand.number1 = (Integer) textColor;
			break;
		case PROP_SET_GRADIENT_COLOR:
		case PROP_SET_HOVERING_COLOR:
		case PROP_SET_VISITED_COLOR:
			guiCommand.mgColor = (MgColor) bkColor;
			guiCommand.mgColor1 = (MgColor) textColor;
			break;
		default:
			break;
		}
		put(guiCommand);
	}

	/**
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param object
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, Object object) {
		// The object is cast according to the type, so it must match: an MgFont for PROP_SET_FONT,
		// an MgColor for the color types, a String for the keyboard types, and so on.
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		switch (commandType) {
		case PROP_SET_FONT:
			oGuiCommand.mgFont = (MgFont) object;
			break;
		case PROP_SET_BACKGOUND_COLOR:
		case PROP_SET_FOREGROUND_COLOR:
		case PROP_SET_ALTENATING_COLOR:
		case PROP_SET_ROW_HIGHLIGHT_BGCOLOR:
		case PROP_SET_ROW_HIGHLIGHT_FGCOLOR:
		case PROP_SET_TITLE_BAR_COLOR_BACKGROUND:
		case PROP_SET_TITLE_BAR_COLOR_FOREGROUND:
		case PROP_SET_BORDER_COLOR:
		case PROP_SET_BORDER_FOCUS_COLOR:
		case PROP_SET_TITLE_COLOR_BGCOLOR:
		case PROP_SET_TITLE_COLOR_FGCOLOR:
			oGuiCommand.mgColor = (MgColor) object;
			break;
		case PROP_SET_FORM_BORDER_STYLE:
			oGuiCommand.style = ((MgFormBorderStyle) object).getValue();
			break;
		case PROP_SET_STARTUP_POSITION:
		case PROP_SET_CHECK_BOX_CHECKED:
		case SET_ALIGNMENT:
			// Check state, window position or a plain Integer are all reduced to an int in number;
			// any other object type throws ClassCastException.
			if (object instanceof MgCheckState) {
				oGuiCommand.number = ((MgCheckState) object).getValue();
			} else if (object instanceof WindowPosition) {
				oGuiCommand.number = ((WindowPosition) object).getValue();
			} else {
				oGuiCommand.number = (Integer) object;
			}
			break;
		case PROP_SET_IMAGE_LIST_INDEXES:
			oGuiCommand.intArray = (int[]) object;
			break;
		case SET_FRAMES_WIDTH:
		case SET_FRAMES_HEIGHT:
		case RESTORE_COLUMNS:
			// Unchecked cast: the list's element type is not verified here.
			oGuiCommand.intList = (ArrayList<Integer>) object;
			break;
		case REORDER_COLUMNS:
			oGuiCommand.intArrayList = (ArrayList<Integer[]>) object;
			break;
		case PROP_SET_CORNER_RADIUS:
		case PROP_SET_BORDER_WIDTH:
			oGuiCommand.number = (Integer) object;
			break;
		case PROP_SET_KEYBOARD:
		case PROP_SET_RETURN_KEY:
		case PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS:
			oGuiCommand.str = (String) object;
			break;
		default:
			break;
		};
		put(oGuiCommand);
	}

	/**
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param text
	 * @param mgDecimalContent
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, String text, int mgDecimalContent) {
		// Image-file types keep the text as fileName with the integer in style; image data and
		// drag data keep it as str with style; every other type stores only str and drops the
		// integer.
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		switch (commandType) {
		case PROP_SET_IMAGE_FILE_NAME:
		case PROP_SET_IMAGE_LIST:
		case PROP_SET_WALLPAPER:
		case PROP_SET_ICON_FILE_NAME:
		case PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME:
			oGuiCommand.fileName = text;
			oGuiCommand.style = mgDecimalContent;
			break;
		case PROP_SET_IMAGE_DATA:
		case SETDATA_FOR_DRAG:
			oGuiCommand.str = text;
			oGuiCommand.style = mgDecimalContent;
			break;
		default:
			oGuiCommand.str = text;
			break;
		}

		put(oGuiCommand);
	}

	/**
	 * Queues a command carrying a text and its value.
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param text
	 * @param mgDecimalContent
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, String text, String mgDecimalContent) {
		// str is the display text and mgValue the underlying value; setText applies the value
		// before the text.
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.str = text;
		oGuiCommand.mgValue = mgDecimalContent;
		put(oGuiCommand);
	}

	/**
	 * Queues a command carrying a text, a user drop format and a style.
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param text
	 * @param mgDecimalContent
	 * @param nextBtn
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, String text, String mgDecimalContent, int nextBtn) {
		// Unlike its neighbours this overload does not call checkObject.
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.str = text;
		oGuiCommand.userDropFormat = mgDecimalContent;
		oGuiCommand.style = nextBtn;
		put(oGuiCommand);
	}

	/**
	 * Set picture from byte[].
	 * 
	 * @param commandType
	 * @param oCtrl
	 * @param iVal
	 * @param bytes
	 * @param imgType
	 */
	public void add(CommandType commandType, Object oCtrl, int iVal, byte[] bytes, int imgType) {
		// setImageData decodes ByteArray into a bitmap; style keeps the image type.
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		oGuiCommand.line = iVal;
		oGuiCommand.ByteArray = bytes;
		oGuiCommand.style = imgType;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, int iVal, String[] stringArray) {
		checkObject(oCtrl);
		GuiCommand oGuiCommand = new GuiCommand(oCtrl, commandType);
		// itemsList feeds setItemsList for list controls and setTabCurrentLayerList for tab
		// layers.
		oGuiCommand.itemsList = stringArray;
		oGuiCommand.line = iVal;
		put(oGuiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, GuiMgForm guiForm, MenuStyle menuStyle, GuiMgMenu guiMgMenu, boolean isParentForm) {

		// The caller's control becomes parentObject and the form becomes obj, the layout
		// createMenuItem reads; line -1 marks no row.
		GuiCommand guiCommand = new GuiCommand(oCtrl, guiForm, commandType);// menu
		guiCommand.menu = guiMgMenu;
		guiCommand.menuStyle = menuStyle;
		guiCommand.Bool3 = isParentForm;
		guiCommand.line = -1;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, GuiMgForm guiForm, MenuStyle menuStyle, GuiMgMenu guiMgMenu, boolean isParentForm,
			boolean showPulldownMenu) {

		// Same as the overload above, plus showPulldownMenu in Bool1.
		GuiCommand guiCommand = new GuiCommand(oCtrl, guiForm, commandType);// menu
		guiCommand.menu = guiMgMenu;
		guiCommand.menuStyle = menuStyle;
		guiCommand.Bool3 = isParentForm;
		guiCommand.line = -1;
		guiCommand.Bool1 = showPulldownMenu;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, MenuStyle menuStyle, GuiMenuEntry guiMeunuEntry, GuiMgForm guiForm, int line) {

		// createMenuItem reads this layout: form in obj, parent menu or MenuReference in
		// parentObject, plus entry, style and line.
		GuiCommand guiCommand = new GuiCommand(oCtrl, guiForm, commandType);// menu
		guiCommand.menuEntry = guiMeunuEntry;
		guiCommand.menuStyle = menuStyle;
		guiCommand.line = line;
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oCtrl, MenuStyle menuStyle, GuiMenuEntry guiMenuEntry) {

		// Entry and style only; the target stays in obj and no parent is set.
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.menuEntry = guiMenuEntry;
		guiCommand.menuStyle = menuStyle;
		put(guiCommand);
	}

	public void add(CommandType commandType, MenuReference oCtrl, GuiMenuEntry guiMenuEntry, Object value) {
		// A Boolean value goes to Bool3 and anything else is cast to String and stored in str; a
		// null value lands in str as null, and other types throw ClassCastException.
		GuiCommand guiCommand = new GuiCommand(oCtrl, commandType);
		guiCommand.menuEntry = guiMenuEntry;
		if (value instanceof Boolean) {
			guiCommand.Bool3 = (Boolean) value;
		} else {
			guiCommand.str = (String) value;
		}
		put(guiCommand);
	}

	public void add(CommandType commandType, GuiMgForm guiForm, Object oCtrl) {

		// The form is the parent and oCtrl the target, so isDisposedObjects checks the form.
		GuiCommand guiCommand = new GuiCommand(guiForm, oCtrl, commandType);
		put(guiCommand);
	}

	public void add(CommandType commandType, Object oToolBar, GuiMgForm guiForm, GuiMenuEntry guiMeunuEntry, int line) {

		// The toolbar is the parent and the form the target, with the entry and its line.
		GuiCommand guiCommand = new GuiCommand(oToolBar, guiForm, commandType);
		guiCommand.menuEntry = guiMeunuEntry;
		guiCommand.line = line;
		put(guiCommand);
	}

	/**
	 * 
	 * void to override when needed
	 * 
	 * @param oCtrl
	 */
	public void checkObject(Object oCtrl) {

	}

	public boolean isSupportedControl(GuiCommand value) {
		// Runs on the GUI thread for every command just before dispatch; returning false drops the
		// command.
		return true;
	}

	/**
	 * invoke beginInvoke function of GUIMainClass
	 */
	public void beginInvoke() {
		// Hands Method to GUIMainClass; this and invoke are the only places in this class that get
		// the queue drained, so commands added without either stay queued.
		GUIMainClass.GUIMain.getInstance().beginInvoke(Method);
	}

	/**
	 * invoke invoke function of GUIMainClass
	 */
	public void invoke() {
		// Same as beginInvoke but through GUIMainClass's invoke.
		GUIMainClass.GUIMain.getInstance().invoke(Method);
	}

	public boolean isDisposedObjects(GuiCommand cmd) {
		// When a parent is set only the parent is checked; the target is checked only for commands
		// without one, so a creation command is skipped when its parent is gone, regardless of the
		// new control.
		if (null != cmd.parentObject)
			return objectDisposed(cmd.parentObject);
		else
			if (null != cmd.obj)
				return objectDisposed(cmd.obj);

		return false;
	}

	public boolean objectDisposed(Object obj) {
		// The base never reports anything as disposed, so isDisposedObjects stays false unless a
		// subclass overrides this.
		return false;
	}

	public void createSBPane(GuiCommand guiCommand) {
		Events.writeDevToLog("createSBPane - Not Implemented Yet");
	}

	public void createTreeNode(GuiCommand guiCommand) {
		Events.writeDevToLog("createTreeNode - Not Implemented Yet");
	}

	public void moveTreeNode(GuiCommand guiCommand) {
		Events.writeDevToLog("moveTreeNode - Not Implemented Yet");
	}

	public void deleteMenu(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteMenu - Not Implemented Yet");
	}

	public void updateMenuVisibility(GuiCommand guiCommand) {
		Events.writeDevToLog("updateMenuVisibility - Not Implemented Yet");
	}

	public void deleteMenuItem(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteMenuItem - Not Implemented Yet");
	}

	public void deleteToolbar(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteToolbar - Not Implemented Yet");
	}

	public void deleteToolbarItem(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteToolbarItem - Not Implemented Yet");
	}

	public void deleteTreeNode(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteTreeNode - Not Implemented Yet");
	}

	public void executeLayout(GuiCommand guiCommand) {
		Events.writeDevToLog("executeLayout - Not Implemented Yet");
	}

	public ImageView getImage(GuiMenuEntry menuEntry) throws Exception {
		Events.writeDevToLog("getImage - Not Implemented Yet");
		throw new Exception("Not implamnted, caused by getImage in GuiCommandQueueBase");
	}

	public void hotTrack(GuiCommand guiCommand) {
		Events.writeDevToLog("hotTrack - Not Implemented Yet");
	}

	public void linesAtRoot(GuiCommand guiCommand) {
		Events.writeDevToLog("linesAtRoot - Not Implemented Yet");
	}

	public void orderMgSplitterContainerChildren(GuiCommand guiCommand) {
		Events.writeDevToLog("orderMgSplitterContainerChildren - Not Implemented Yet");
	}

	public void resetMenu(GuiCommand guiCommand) {
		Events.writeDevToLog("resetMenu - Not Implemented Yet");
	}

	public void setChildrenRetrieved(GuiCommand guiCommand) {
		Events.writeDevToLog("setChildrenRetrieved - Not Implemented Yet");
	}

	public void setCollapsedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setCollapsedImageIdx - Not Implemented Yet");
	}

	public void setDefaultButton(GuiCommand guiCommand) {
		// android version does not support this
		Events.writeDevToLog("setDefaultButton - Not supported in the CF");
	}

	public void setExpanded(GuiCommand guiCommand) {
		Events.writeDevToLog("setExpanded - Not Implemented Yet");
	}

	public void setExpandedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setExpandedImageIdx - Not Implemented Yet");
	}

	public void setHorizontalPlacement(GuiCommand guiCommand) {
		Events.writeDevToLog("setHorizontalPlacement - Not Implemented Yet");
	}

	public void setIconFileName(GuiCommand guiCommand) {
		Events.writeDevToLog("setIconFileName - Not Implemented Yet");
	}

	public void setImageListIndexes(GuiCommand guiCommand) {
		// Only tab controls take image-list indexes; other widget types ignore the command.
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (widget instanceof MgTabControl)
			((MgTabControl) widget).setImageListIndexes(guiCommand.intArray);
	}

	public void setLinesVisible(GuiCommand guiCommand) {
		Events.writeDevToLog("setLinesVisible - Not Implemented Yet");
	}

	public void setMenu(GuiCommand guiCommand) throws Exception {
		Events.writeDevToLog("setMenu - Not Implemented Yet");
	}

	public void setMenuEnable(GuiCommand guiCommand) {
		Events.writeDevToLog("setMenuEnable - Not Implemented Yet");
	}

	public void setMinSize(View control, int sentSize, boolean updateMinSizeInfo, boolean setWidth) {
		Events.writeDevToLog("setMinSize - Not Implemented Yet");
	}

	public void setParkedCollapsedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setParkedCollapsedImageIdx - Not Implemented Yet");
	}

	public void setParkedExpandedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setParkedExpandedImageIdx - Not Implemented Yet");
	}

	public void allowUpdate(GuiCommand guiCommand) {
		// Android is not supported.
		Events.writeDevToLog("allowUpdate - Not Implemented Yet");
	}

	public void setSBPaneWidth(GuiCommand guiCommand) {
		Events.writeDevToLog("setSBPaneWidth - Not Implemented Yet");
	}

	public void setShowIcon(GuiCommand guiCommand) {
		// android version does not support this
		Events.writeDevToLog("setShowIcon - Not supported in the CF");

	}

	public void setStartupPosition(GuiCommand guiCommand) {
		// android version does not support this
		Events.writeDevToLog("setStartupPosition - Not supported in the CF");
	}

	public void setSystemMenu(GuiCommand guiCommand) {
		assert false : "setSystemMenu"; // Not supported
	}

	public void setTabSizeMode(GuiCommand guiCommand) {
		// android version does not support this
		Events.writeDevToLog("setTabSizeMode - Not supported in the CF");
	}

	public void setTooltip(GuiCommand guiCommand) {
		Events.writeDevToLog("setTooltip - Not Implemented Yet");
	}

	public void setVerticalPlacement(GuiCommand guiCommand) {
		Events.writeDevToLog("setVerticalPlacement - Not Implemented Yet");
	}

	public void showButtons(GuiCommand guiCommand) {
		Events.writeDevToLog("showButtons - Not Implemented Yet");
	}

	public void showFullRow(GuiCommand guiCommand) {
		Events.writeDevToLog("showFullRow - Not Implemented Yet");
	}

	public void showTmpEditor(GuiCommand guiCommand) {
		Events.writeDevToLog("showTmpEditor - Not Implemented Yet");
	}

	public void activateKeyboardLayout(GuiCommand guiCommand) {
		Events.writeDevToLog("activateKeyboardLayout - Not Implemented Yet");
	}

	public void createToolbar(GuiCommand guiCommand) {
		Events.writeDevToLog("createToolbar - Not Implemented Yet");
	}

	public void createToolbarItem(GuiCommand guiCommand) {
		Events.writeDevToLog("createToolbarItem - Not Implemented Yet");
	}

	// RichText

	public void setAlignment(GuiCommand guiCommand) {
		Events.writeDevToLog("setAlignment - Not Implemented Yet");
	}

	public void setBullet(GuiCommand guiCommand) {
		Events.writeDevToLog("setBullet - Not Implemented Yet");
	}

	public void setIndent(GuiCommand guiCommand) {
		Events.writeDevToLog("setIndent - Not Implemented Yet");
	}

	public void setUnindent(GuiCommand guiCommand) {
		Events.writeDevToLog("setUnindent - Not Implemented Yet");
	}

	public void ChangeColor(GuiCommand guiCommand) {
		Events.writeDevToLog("setChangeColor - Not Implemented Yet");
	}

	public void ChangeFont(GuiCommand guiCommand) {
		Events.writeDevToLog("setChangeFont - Not Implemented Yet");
	}

	// end of RichText

	public void ChangeColumnSortMark(GuiCommand guiCommand) {}

	public void beep() {}

	private void createControl(GuiCommand guiCommand) {
		// Default handlers are added unless the command is for a help window or for a control
		// whose parent is one.
		boolean addDefaultHandlers = true;

		// The parent object is resolved through ControlsMap to its widget's inner view, which
		// receives the new control.
		View parent = getInnerControl(guiCommand.parentObject);
		// help windows get no default handlers
		if (guiCommand.isHelpWindow)
			addDefaultHandlers = false;
		if (guiCommand.isParentHelpWindow)
			addDefaultHandlers = false;
		Object uiControl = GuiUtils.createControl(guiCommand.CommandType,
				guiCommand.style, parent, (GuiMgControl) guiCommand.obj,
				guiCommand.stringList, guiCommand.CtrlsList, guiCommand.number,
				guiCommand.Bool3, guiCommand.Bool1, guiCommand.type,
				guiCommand.number2, guiCommand.obj1, addDefaultHandlers,
				guiCommand.dockingStyle);

		// The command itself is stored on the view under the R.id.MgForm tag key, so it can be
		// read back from the view.
		if (uiControl instanceof View)
			((View) uiControl).setTag(R.id.MgForm, guiCommand);

		// Only created widgets are registered, under the same object and line that later commands
		// use to find them.
		if (null != uiControl) {
			ControlsMap controlsMap = ControlsMap.getInstance();
			controlsMap.add(guiCommand.obj, guiCommand.line, uiControl);
		}
	}

	/**
	 * Two paths depending on whether the current activity shows the top form: if its "FormNumber"
	 * intent extra (default 0) equals g_FormNumber the whole activity is finished, otherwise the
	 * top entry of the form list is marked aborted and, for non-interactive tasks, removed.
	 * Nothing happens when the form's view is already disposed, and exceptions are only printed.
	 */
	private void closeForm(GuiCommand guiCommand) {
		View innerControl = null;
		Object widget = null;

		widget = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		// Bool3 decides whether the launcher activity behind the window is closed too.
		boolean needFinish = guiCommand.Bool3;
		innerControl = GuiUtils.getForm(widget);

		if (!GuiUtils.isDisposed(innerControl)) {
			try{
				// Example: an activity started with FormNumber 2 while g_FormNumber is 2 is
				// finished; with g_FormNumber 3 the else branch runs instead.
				int CurrForm = CoreApplication.getInstance().currentActivity.getIntent().getIntExtra("FormNumber",0);
				if(CurrForm==CoreApplication.getInstance().g_FormNumber){
					CoreApplication.getInstance().currentActivity.finish();
					if((CoreApplication.getInstance().currentActivity instanceof EmptyWindow))
					{
						EmptyWindow emptyWindow = (EmptyWindow)CoreApplication.getInstance().currentActivity;
						// Only when the window was opened from startact and the caller asked for
						// it: the filter from CoreApplication is disposed and that launcher
						// activity is finished as well.
						if((emptyWindow.LastActivity instanceof startact) && needFinish){
							Filter filter = CoreApplication.getInstance().getFilter();
							filter.dispose();
							emptyWindow.LastActivity.finish();
						}
					}
				}
				else{
					ArrayList<MyForm> g_Forms = CoreApplication.getInstance().g_Forms;
					// The form taken is the one at index g_FormNumber in the list, which
					// createForm keeps as the index of the newest form.
					MyForm Layout = g_Forms.get(CoreApplication.getInstance().g_FormNumber);
					// openForm finishes the window of a form that carries this flag as soon as it
					// is opened.
					Layout.isAborted=true;
					MgForm mgForm = (MgForm) guiCommand.obj;
					// Interactive tasks keep their entry; only non-interactive ones are popped:
					// the counter drops by one, the views are removed, the entry leaves the list
					// and FormHandler receives DISPOSED.
					if (!mgForm.getTask().isInteractive()) {
						CoreApplication.getInstance().g_FormNumber--;
						if (Layout.getChildCount() > 0) {
							Layout.removeAllViews();
						}
						g_Forms.remove(Layout);
						FormHandler.getInstance().handleEvent(HandlerBase.EventType.DISPOSED, Layout, null);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void activateForm(GuiCommand guiCommand) {
		// Intentionally empty.
	}

	/**
	 * return the inner control of the widget mapped to the given object
	 */
	public View getInnerControl(Object obj) {
		// The mapped widget is cast to View before GuiUtils reduces it to its inner control; a
		// non-View mapping throws ClassCastException.
		View control = (View) ControlsMap.getInstance().object2Widget(obj);
		return GuiUtils.getInnerControl(control);
	}

	/**
	 * Applies position and size by widget kind: Views other than tab controls through their layout
	 * params, columns by width only, lines as end points and logical controls through their own
	 * setters; -999999 in any field leaves that value unchanged, and tab controls and other
	 * widgets are left untouched.
	 */
	private void setBounds(GuiCommand guiCommand) {
		ControlsMap controlsMap = ControlsMap.getInstance();
		Object widget = controlsMap.object2Widget(guiCommand.obj,guiCommand.line);

		if ((widget instanceof View) && !(widget instanceof MgTabControl)) {
			View control = (View) widget;

			// A container that is already attached makes the active form flag placementNeeded.
			if (control instanceof ViewGroup && control.getParent()!=null)
				GuiUtils.getActiveForm().placementNeeded = true;

			if (control!=null) {
				ViewGroup.LayoutParams lp = control.getLayoutParams();
				if(lp!=null) {
					if(lp instanceof ViewGroup.MarginLayoutParams) {
						// Position goes to margins, so it applies only when the layout params
						// support margins. Example: x=10, y=-999999, width=200, height=-999999
						// sets leftMargin 10 and width 200 and keeps the top margin and height.
						if (guiCommand.x != -999999)
							 ((ViewGroup.MarginLayoutParams)lp).leftMargin = guiCommand.x;
						if (guiCommand.y != -999999)
							((ViewGroup.MarginLayoutParams)lp).topMargin = guiCommand.y;
					}
					if (guiCommand.width != -999999)
						lp.width = guiCommand.width;
					if (guiCommand.height != -999999)
						lp.height = guiCommand.height;

					// A table also gives its item list the same width and height, so both share
					// one size.
					if(control instanceof com.torrazo.controls.TableControl){
						control.setLayoutParams(lp);
						final TableControl table = (TableControl) control;
						final LinearLayout.LayoutParams tabaleListParams = (LinearLayout.LayoutParams) table.TableItems().getLayoutParams();
						tabaleListParams.width = lp.width;
						tabaleListParams.height = lp.height;
						table.TableItems().setLayoutParams(tabaleListParams);
					}
					else {
						// A form that is not a popup always sits at 0,0, whatever position was
						// requested.
						if((control instanceof MyForm)&& !((MyForm)control).GetisPopup()) {
							((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
							((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
						}
						control.setLayoutParams(lp);
					}
				}
			}
		} else if (widget instanceof LgColumn) {
			if (guiCommand.width != -999999) // null
				((LgColumn) widget).setWidth(guiCommand.width, true, true);
		} else if (widget instanceof Line) {
			// A line maps x and y to its first end point and width and height to its second: x=0,
			// y=5, width=100, height=5 draws from (0,5) to (100,5).
			if (guiCommand.height != -999999) // null
				((Line) widget).Y2(guiCommand.height);
			if (guiCommand.width != -999999) // null
				((Line) widget).X2(guiCommand.width);
			if (guiCommand.x != -999999) // null
				((Line) widget).X1(guiCommand.x);
			if (guiCommand.y != -999999) // null
				((Line) widget).Y1(guiCommand.y);
		} else if (widget instanceof LogicalControl) {
			LogicalControl control = (LogicalControl) widget;
			// Logical controls keep their bounds through their own setters, one per value sent.
			if (guiCommand.x != -999999) // null
				control.X(guiCommand.x);
			if (guiCommand.y != -999999) // null
				control.Y(guiCommand.y);
			if (guiCommand.width != -999999) // null
				control.Width(guiCommand.width);
			if (guiCommand.height != -999999) // null
				control.Height(guiCommand.height);
		}
	}


	/**
	 * Returns the Y coordinate unchanged.
	 */
	private int transformTabYCoord(int y, View control) {
		return y;
	}


	/**
	 * Returns the X coordinate unchanged.
	 */
	private int transformTabXCoord(int x, View control) {
		return x;
	}


	/**
	 * offsets the frame position by half a splitter width when the frame is a direct child of the outmost MgSplitContainer
	 */
	private void resizeFrame(GuiCommand guiCommand, View control, Rectangle rect) {
		boolean isDirectChildOfOutmostMgSplitContainer = GuiUtilsBase.isDirectChildOfOutmostMgSplitContainer(control);

		if (isDirectChildOfOutmostMgSplitContainer) {
			rect.X(guiCommand.x == -999999 ? rect.X() : guiCommand.x + MgSplitContainer.SPLITTER_WIDTH / 2);
			rect.Y(guiCommand.y == -999999 ? rect.Y() : guiCommand.y + MgSplitContainer.SPLITTER_WIDTH / 2);
		}

		assert false : "resizeFrame";
	}

	/**
	 * 
	 * @param control
	 * @param rect
	 * @param requestedRect
	 * @return Rectangle after aligning its control attributes to the previous one
	 */
	private Rectangle applyPreviousPlacement(View control, Rectangle rect, Rectangle requestedRect) {
		Rectangle prevRect = new Rectangle(GuiUtils.getBounds(control));
		Rectangle newRect = new Rectangle(rect.X(), rect.Y(), rect.Width(), rect.Height());

		Rectangle savedRect;
		Object rectObject = ((TagData)control.getTag()).LastBounds(); 
		if(rectObject!=null && rectObject instanceof Rectangle){
			savedRect = (Rectangle)rectObject;

			if (requestedRect.X() != -999999) {
				// -- compensate parent position change
				if (savedRect.X() != -999999)
					newRect.X(newRect.X() + (prevRect.X() - savedRect.X()));
				savedRect.X(requestedRect.X());
			}

			if (requestedRect.Y() != -999999) {
				// -- compensate parent position change
				if (savedRect.Y() != -999999)
					newRect.Y(newRect.Y() + (prevRect.Y() - savedRect.Y()));
				savedRect.Y(requestedRect.Y());
			}

			if (requestedRect.Width() != -999999) {
				// -- compensate parent position change
				if (savedRect.Width() != -999999)
					newRect.Width(newRect.Width() + (prevRect.Width() - savedRect.Width()));
				savedRect.Width(requestedRect.Width());
			}

			if (requestedRect.Height() != -999999){ 
				// -- compensate parent position change
				if (savedRect.Height() != -999999)
					newRect.Height(newRect.Height() + (prevRect.Height() - savedRect.Height()));
				savedRect.Height(requestedRect.Height());
			}
		} else { // First time we set bounds - we want to copy client's rect				
			savedRect = GuiUtilsBase.copyRect(requestedRect); // saved rectangle co-ordinates will always be copied from the guiCommand
		}
		
		((TagData)control.getTag()).LastBounds(savedRect); 
		updateMgSplitContainerOrgSize(savedRect.Width(), savedRect.Height(), control);
		return newRect; 
	}

	/**
	 * Stores the command's bounds as the placement data of the widget.
	 */
	private void setPlacementData(GuiCommand guiCommand) {
		// The rectangle is copied as sent, -999999 values included; Views keep it in their
		// TagData, logical controls in their own field, and other widgets ignore it.
		Rectangle rect;
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj,guiCommand.line);

		rect = new Rectangle(guiCommand.x, guiCommand.y, guiCommand.width, guiCommand.height);
		if(widget instanceof View) {
			((TagData)((View)widget).getTag()).PlacementData = new PlacementData(rect);
		}
		else if(widget instanceof LogicalControl) {
			((LogicalControl)widget).PlacementData = new PlacementData(rect);
		}

	}

	/**
	 * When GuiUtils.getForm returns a view for the widget, that view replaces it as the target.
	 * Logical controls get the pure value then the text; text boxes get the pure value, and any
	 * View then gets the text through GuiUtils, with exceptions only printed.
	 */
	private void setText(GuiCommand guiCommand) {
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj,guiCommand.line);
		View form =GuiUtils.getForm(widget);
		if (form != null) widget=form;

		if (widget instanceof LogicalControl)
		{
			((LogicalControl)widget).PureValue(guiCommand.mgValue);
			((LogicalControl)widget).Text(guiCommand.str);
		}
		else if (widget instanceof MgTextBox){
			((MgTextBox)widget).setPureValue(guiCommand.mgValue);
		}

		if(widget instanceof View)
			try {
				GuiUtils.setText((View)widget,guiCommand.str);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * The font is fetched from FontsCache for the MgFont; a column gets it directly, then logical
	 * controls get it through Font and anything else is cast to View for GuiUtils.setFont.
	 */
	private void setFont(GuiCommand guiCommand) {
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj,guiCommand.line);

		Font font = FontsCache.getInstance().get(guiCommand.mgFont);
		if (widget instanceof LgColumn)
		{
			((LgColumn)widget).Font(font);
		}

		if (widget instanceof LogicalControl)
			((LogicalControl)widget).Font(font);
		else
			GuiUtils.setFont((View)widget,font);

	}

	private void setForegroundColor(GuiCommand guiCommand) {
		Object widget = ControlsMap.getInstance().object2Widget(guiCommand.obj,guiCommand.line);
		// Widgets without IForeground ignore the color.
		if(widget instanceof IForeground) ((IForeground)widget).ForegroundColor(guiCommand.mgColor);
	}

	// mark the link label as visited
	private void setTagDataLinkVisited(GuiCommand guiCommand) {
		// Link labels that are Views keep the visited flag in tag data, logical link labels on
		// themselves; any other widget fails the assertion.
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (obj instanceof MgLinkLabel) {
			GuiUtils.setLinkVisitedOnTagData((MgLinkLabel) obj, guiCommand.Bool3);
		} else if (obj instanceof LgLinkLabel) {
			((LgLinkLabel) obj).Visited( guiCommand.Bool3);
		}
		else {
			Assert.assertTrue(false);
		}
	}

	private void setVisitedColor(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		// Both colors are converted with GuiUtils.mgColor2Color; the second argument is false for
		// the foreground color and true for the background.
		int visitedFGColor = GuiUtils.mgColor2Color(guiCommand.mgColor, false);
		int visitedBGColor = GuiUtils.mgColor2Color(guiCommand.mgColor1, true);

		if (obj instanceof MgLinkLabel) {
			GuiUtils.setVisitedColorOnTagData((MgLinkLabel) obj, visitedFGColor, visitedBGColor);
		} else if (obj instanceof LgLinkLabel) {
			((LgLinkLabel) obj).VisitedFGColor(visitedFGColor);
			((LgLinkLabel) obj).VisitedBGColor(visitedBGColor);
		}
		else {
			Assert.assertTrue(false);
		}
	}

	private void setGradientColor(GuiCommand guiCommand) {

	}

	public void setGradientStyle(GuiCommand guiCommand) {

	}

	private void setHoveringColor(GuiCommand guiCommand) {
		// Same split as setVisitedColor: tag data for View link labels, setters for logical ones,
		// assertion for anything else.
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		int HovaringFGColor = GuiUtils.mgColor2Color(guiCommand.mgColor, false);
		int HovaringBGColor = GuiUtils.mgColor2Color(guiCommand.mgColor1, true);
		if (obj instanceof MgLinkLabel) {
			GuiUtils.setHoveringColorOnTagData((MgLinkLabel) obj, HovaringFGColor, HovaringBGColor);
		} else if (obj instanceof LgLinkLabel) {
			((LgLinkLabel) obj).HoveringFGColor(HovaringFGColor);
			((LgLinkLabel) obj).HoveringBGColor(HovaringBGColor);
		}
		else {
			Assert.assertTrue(false);
		}
	}

	private void setPBImagesNumber(Object obj, int PBImagesNumber) {
		// View buttons and radio panels keep the count in tag data; a logical button takes it only
		// when its control is an image button.
		if ( obj instanceof MgButton || obj instanceof MgTwoStateButton || obj instanceof MgRadioPanel) {
			GuiUtils.setTagDataPBImagesNumber(PBImagesNumber, (View)obj);
		}else if(obj instanceof LgButtonBase) {
			if( ((LgButtonBase)obj).GuiMgControl().IsImageButton() )
				((LgButtonBase) obj).PBImagesNumber = PBImagesNumber;
		}
	}

	private void setTabImagesNumber(Object obj, String fileName) {

		if (obj instanceof MgTabControl) {			
 
			// An empty file name leaves the count unchanged. The count is the image width divided
			// by its height, e.g. a 300 × 100 strip holds 3 images.
			if (!fileName.equals("")) {
				View control = (View)obj;				
				Size imageSize = GuiUtils.getImageSize(fileName);
				GuiUtils.setTagDataPBImagesNumber(imageSize.Width() / imageSize.Height(), control);
			} 
		}
	}

	public void setImageFileName(GuiCommand guiCommand, Boolean SetImageList) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		GuiEnums.ImageStyle imageStyle = GuiEnums.ImageStyle.forValue(guiCommand.style);
		BitmapDrawable image;

		// Image info goes into tag data first, even when the bitmap cannot be built yet.
		GuiUtils.setImageInfoOnTagData(obj, null, guiCommand.fileName, imageStyle);
		// retrieve the bounds of the control,
		// needed in order to resize the bitmap
		Size size = new Size(0, 0);

		if (obj instanceof View) {

			size.Width(((View) obj).getWidth());
			size.Height(((View) obj).getHeight());

			// A View not laid out yet (width or height 0) keeps only the tag data; the bitmap is
			// loaded, scaled to the current size, only once both are non-zero.
			if (size.Width() != 0 && size.Height() != 0) {

				image = GuiUtils.getImageFromFile(guiCommand.fileName, size.Width(), size.Height(), imageStyle, true);

				setImageInfo(guiCommand, SetImageList, image);
			}
		} else if (obj instanceof LogicalControl) {
			// Logical controls get no bitmap here, only the file name and style through
			// setImageInfo.
			setImageInfo(guiCommand, SetImageList, null);
		}
	}


	public void setImageInfo(GuiCommand guiCommand, Boolean SetImageList, BitmapDrawable image) {
		// The widget is looked up again from the command; only logical controls and Views are
		// updated.
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		GuiEnums.ImageStyle imageStyle = GuiEnums.ImageStyle.forValue(guiCommand.style);

		if (obj instanceof LogicalControl | obj instanceof View ) {
			 GuiUtilsBase.SetImageToControl(image, guiCommand.fileName, SetImageList, obj, imageStyle);
		}
	}

	// for buttons set the number of images in the image list,
	// for tab control compute it from the image file, then set the image

	public void setImageList(GuiCommand guiCommand) {

		// Buttons and radio panels take the image count from style; tab controls derive it from
		// the file. Either way setImageFileName then applies the image with SetImageList true.
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (obj instanceof MgButton 
			|| obj instanceof LgButtonBase 
			|| obj instanceof MgTwoStateButton || obj instanceof MgRadioPanel) {
			setPBImagesNumber(obj, guiCommand.style);

		} else if (obj instanceof MgTabControl) {

			setTabImagesNumber(obj, guiCommand.fileName);
		}

		setImageFileName(guiCommand, /* SetImageList= */true);
	}

	// hook allowing subclasses to ignore setSelection on combos
	public boolean ignoreSelection(GuiCommand guiCommand, View obj) {
		// The base never ignores a selection.
		return false;
	}

	public void setSelection(GuiCommand guiCommand) {
		// Combos, tab controls and logical combos each select the first index parsed from str;
		// other widgets ignore the command.
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj instanceof MgComboBox) {

			if (!ignoreSelection(guiCommand, (MgComboBox) obj)) {
				int[] indice = Misc.GetIntArray(guiCommand.str);
				GuiUtils.setSelect((MgComboBox) obj, indice[0]);
			}
		} else if (obj instanceof MgTabControl) {
			int[] indice = Misc.GetIntArray(guiCommand.str);
			int selectedIndex = indice[0];
			GuiUtils.setSelectionForTabControl(selectedIndex, (MgTabControl) obj);
		} else if (obj instanceof LgCombo) {
			int[] indice = Misc.GetIntArray(guiCommand.str);
			int selectedIndex = indice[0];

			((LgCombo)obj).setSelectionIdx( selectedIndex);
		}

	}


	public void setItemsList(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		// A null list leaves the control unchanged.
		if (guiCommand.itemsList != null) {
			if (obj instanceof MgRadioPanel) {
				// A radio panel with no display list but a mobile image list file is switched to
				// show images without text before its items are set.
				if (((MgControlBase)guiCommand.obj ).getProp(PropInterface.PROP_TYPE_DISPLAY_LIST) == null
						&& ((MgControlBase)guiCommand.obj ).getProp(PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME) != null) {
					((MgRadioPanel) obj).setIsImageButtonWithoutText(true);
				}
				GuiUtils.setItemsList((View) obj, guiCommand.itemsList);

			} else if (obj instanceof LgCombo) {
				((LgCombo)obj).setItemList(guiCommand.itemsList) ;
			}
			else{
				// Any other widget is cast to View for GuiUtils.
				GuiUtils.setItemsList((View) obj, guiCommand.itemsList);
			}
		}
	}

	/**
	 * Installs an EditorSupportingPlacementLayout on the mapped composite's TagData, then resumes
	 * a suspended subform or gives each page of a tab control its own layout; forms get nothing
	 * more.
	 */
	public void createLayout(GuiCommand guiCommand) {
		View realComposite = (View) ControlsMap.getInstance().object2Widget(guiCommand.obj);
		Rect viewRect = GuiUtils.getRectFromLayoutParams(realComposite);
		// The view's current left and top win when positive, otherwise the command's x and y;
		// width and height always come from the command. Example: left 0, top 20 with command x
		// 15, y 30 gives 15, 20.
		Rectangle rect = new Rectangle(viewRect.left > 0 ? viewRect.left : guiCommand.x, viewRect.top > 0 ? viewRect.top
				: guiCommand.y, guiCommand.width, guiCommand.height);

		((TagData) realComposite.getTag()).PlacementLayout(new EditorSupportingPlacementLayout(realComposite, rect
				.Bounds(), guiCommand.Bool3));

		if (!(realComposite instanceof MyForm)) {
			if (realComposite instanceof Subform) {
				Subform subform = (Subform) realComposite;
				// A suspended subform is resumed and laid out at once; one that is not suspended
				// is left as it is.
				if (subform.layoutSuspended) {
					subform.layoutSuspended = false;
					subform.triggerPlacementLayout();
				}
			} else if (realComposite instanceof MgTabControl) {
				// Every tab page gets the same bounds, with false in place of the command's Bool3.
				for (TabPage tabPage : ((MgTabControl) realComposite).getTabPages()) {
					((TagData) tabPage.getTag()).PlacementLayout(new EditorSupportingPlacementLayout(tabPage, rect
							.Bounds(), false));
				}
			}
		}
	}

	public void setCheckBoxCheckState(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		// The MgCheckState value in number is reduced to a boolean.
		boolean checkState = GuiUtils.checkBoxCheckStates2CheckBoxCheckState(GuiEnums.MgCheckState.forValue(guiCommand.number));
		View view = null;

		if (obj instanceof View) {

			view = (View) obj;

		} else if (obj instanceof LogicalControl) {
			((LgButtonBase) obj).setChecked(checkState);
			// A logical control is treated as a button and already checked above; its editor view,
			// when one exists, is updated below too.
			view = ((LgButtonBase) obj).getEditorControl();
		}

		// Only check boxes and two-state buttons change; other views are left.
		if (view != null) {
			if (view instanceof MgCheckBox) {
				GuiUtils.setCheckBoxCheckState((MgCheckBox) view, checkState);

			} else if (view instanceof MgTwoStateButton) {
				GuiUtils.setCheckBoxImageButtonCheckState((MgTwoStateButton) view, checkState);
			}
		}
	}

	public void setCheckboxMainStyle(GuiCommand guiCommand) {

	}

	public void setEnable(GuiCommand guiCommand) {
		// Every widget mapped to the object for this line is enabled or disabled, Views through
		// GuiUtils and logical controls through Enabled.
		ArrayList<Object> arrayControl = ControlsMap.getInstance().object2WidgetArray(guiCommand.obj, guiCommand.line);
		if (arrayControl != null) {
			for (int i = 0; i < arrayControl.size(); i++) {

				Object control = arrayControl.get(i);

				if (control instanceof View) {
					GuiUtils.setEnabled((View) control, guiCommand.Bool3);

				} else if (control instanceof LogicalControl) {
					((LogicalControl) control).Enabled(guiCommand.Bool3);
				}
			}
		}
	}

	public void setFormBorderStyle(GuiCommand guiCommand) {

	}

	public void setMultilineWordWrapScroll(GuiCommand guiCommand) {

	}

	/**
	 * Text-style views, check boxes and logical controls take the alignment through
	 * GuiUtils.setContentAlignment; text boxes, labels and radio panels also get it in their own
	 * way below, so a label goes through both.
	 */
	public void setVerticalAlignment(GuiCommand guiCommand) {

		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		GuiEnums.AlignmentTypeVert alignmentTypeVert = GuiEnums.AlignmentTypeVert.forValue(guiCommand.number);

		if (obj instanceof MgLinkLabel || obj instanceof MgButton || obj instanceof MgLabel || obj instanceof MgCheckBox
					|| obj instanceof LogicalControl || obj instanceof MgTwoStateButton) {			

			ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetVerAligment(obj, alignmentTypeVert);
			GuiUtils.setContentAlignment(obj, contentAlignment);

			if (obj instanceof MgCheckBox || obj instanceof MgTwoStateButton) {
				int gravity = contentAlignment.ToGravity();

				// The gravity is split into its horizontal and vertical parts with Android's
				// masks.
				int Hor = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				int Ver = gravity & Gravity.VERTICAL_GRAVITY_MASK;

				boolean GravityResult = ((Hor == Gravity.LEFT) & (Ver == Gravity.CENTER_VERTICAL));

				// Any alignment other than left and vertically centered turns single-line mode off
				// for the button.
				if (GravityResult == false) {

					((CompoundButton) obj).setSingleLine(false); // change the check box's or two-state button's single line property
				}
			}
		}

		// set vertical alignment on text box
		if (obj instanceof MgTextBox) {

			ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetVerAligment(obj, alignmentTypeVert);

			((MgTextBox) obj).setGravity(contentAlignment.ToGravity());
		}

		// for MgLabel call the ToGravity method to calculate the Gravity and set it to MgLabel
		if (obj instanceof MgLabel) {
			// The label also keeps the alignment in its R.id.ContentAlignment tag.
			ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetVerAligment(obj, alignmentTypeVert);
			((MgLabel) obj).setGravity(contentAlignment.ToGravity());
			((MgLabel) obj).setTag(R.id.ContentAlignment, contentAlignment);
		}

		// capture vertical alignment set on MgRadioPanel
		if (obj instanceof MgRadioPanel) {
			ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetVerAligment(obj, alignmentTypeVert);
			((MgRadioPanel) obj).setVerticalContentAlignment(contentAlignment);
		}
	}


	public void setVisible(GuiCommand guiCommand) {
		// Logical controls get Visible, Views go through GuiUtilsBase.setVisible, and other
		// widgets ignore the command.
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (obj instanceof LogicalControl) {
			((LogicalControl) obj).Visible(guiCommand.Bool3);
		} else if (obj instanceof View) {
			GuiUtilsBase.setVisible((View) obj, guiCommand.Bool3);
		}

	}

	public void setMultilineVerticalScroll(GuiCommand guiCommand) {

	}

	public void setMultiLine(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (obj instanceof LogicalControl) {
			((LogicalControl) obj).MultiLine(guiCommand.Bool3);
		}

		// Only a true value turns single-line mode off on Views; false leaves them as they were,
		// while logical controls get either value.
		if (obj instanceof MgTextBox && guiCommand.Bool3) {
			((MgTextBox) obj).SingleLine(false);
		}

		if (obj instanceof MgLabel && guiCommand.Bool3) {
			((MgLabel) obj).setSingleLine(false);
		}

		if (obj instanceof MgButton && guiCommand.Bool3) {
			((MgButton) obj).setSingleLine(false);
		}

		if (obj instanceof MgCheckBox && guiCommand.Bool3) {
			((MgCheckBox) obj).setSingleLine(false);
		}

		if (obj instanceof MgTwoStateButton && guiCommand.Bool3) {
			((MgTwoStateButton) obj).setSingleLine(false);
		}

		if (obj instanceof MgLinkLabel && guiCommand.Bool3) {
			((MgLinkLabel) obj).setSingleLine(false);
		}
	}

	public void setUrl(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj != null && obj instanceof MgWebBrowser) {
			// An empty or null URL is ignored.
			if (!DotNetToJavaStringHelper.isNullOrEmpty(guiCommand.str)) {
				StringBuilder url = new StringBuilder();

				// A path starting with "/" is made absolute by prefixing the default protocol,
				// "://" and the default server name from Manager.
				if (guiCommand.str.startsWith("/")) {
					url.append(new StringBuilder(String.valueOf(Manager.DefaultProtocol())).append("://").append(
							Manager.DefaultServerName()).toString());
				}

				url.append(guiCommand.str);
				try {
					((MgWebBrowser) obj).SetUrl(url.toString());
					// The page is loaded only when the browser already reports a loaded URL;
					// otherwise only SetUrl is called.
					if (((MgWebBrowser) obj).urlLoaded()) {
						((MgWebBrowser) obj).loadUrl(((MgWebBrowser) obj).GetUrl());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Focus handling in order: find the form and the focus view (a View target directly, or a
	 * logical control's editor or temporary editor), carry the next-pressed state over (clearing
	 * it on the text box it came from, so it passes on once), decide whether to raise the
	 * keyboard, record the control on the form's TagData, refresh the previous editor and the
	 * table, then focus.
	 */
	public void setFocus(GuiCommand guiCommand) throws Exception {
		// A negative line maps to row 0.
		int line = (guiCommand.line >= 0) ? guiCommand.line : 0;

		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, line);

		View form = null;
		View control = null;
		TableManager tableManager = null;
		LogicalControl lg = null;


		if (obj instanceof View) {
			form = GuiUtils.FindForm((View) obj);

			// Moving to a control that is not a wide control hides the form's temporary editor.
			if (!isWideControl(guiCommand)) {
				ContainerManager.hideTmpEditor((ViewGroup) form);
			}
			control = (View) obj;
		} else if (obj instanceof LogicalControl) {
			lg = ((LogicalControl) obj);

			ContainerManager containerManager = lg.ContainerManager();
			form = GuiUtils.FindForm(containerManager.mainControl);
			
			// The temporary editor stays when this logical control already had the focus.
			if (!lg.isLastFocussedControl()) {
				ContainerManager.hideTmpEditor((ViewGroup) form);
			}

			if (containerManager instanceof TableManager) {
				tableManager = (TableManager) containerManager;
			}

			// Owner-drawn controls get a temporary editor from their table or basic controls
			// manager; others use their own editor, whose properties are refreshed when it exists.
			if (GuiUtils.isOwnerDrawControl(lg.GuiMgControl())) {
				if (tableManager != null) {
					control = tableManager.showTmpEditor(lg);
				} else {
					control = ((BasicControlsManager) containerManager).showTmpEditor(lg);
				}
			} else {
				control = lg.getEditorControl();

				if (control != null)
					lg.setProperties(control, true, true);

			}
			
			// in a table, carry the next-pressed state over from the previously focused text,
			// unless the same control is gaining focus again
			if (lg instanceof LgText  && !lg.isLastFocussedControl() && tableManager != null
					&& tableManager.getLastFocusedLogicalControl()  != null 
					&& tableManager.getLastFocusedLogicalControl() instanceof LgText) {
				// The previous text is read from the table manager; nothing is copied when either
				// editor view is missing.
				MgTextBox lastFocusedControl = (MgTextBox) ((LgText) tableManager.getLastFocusedLogicalControl()).getEditorControl();
				if (lastFocusedControl != null && control != null) {
					((MgTextBox) control).setNextPressed(lastFocusedControl.getNextPressed());
				}
			}
		}

		// for a text box that is not a logical control, carry the next-pressed state over
		// from the last focused text box
		if (control instanceof MgTextBox && !(obj instanceof LgText)
			&& GuiUtils.getLastFocusedControl() != null
				&& GuiUtils.getLastFocusedControl() instanceof MgTextBox) {
			

			((MgTextBox) control).setNextPressed(((MgTextBox) GuiUtils.getLastFocusedControl()).getNextPressed());
			((MgTextBox) GuiUtils.getLastFocusedControl()).setNextPressed(false);
		}
		// The raising of keyboard on focus happens only when another control
		// was focused previously
		boolean hasFocusChanged = (((TagData) form.getTag()).LastFocusedControl() != control);
		// The text box is told to raise the keyboard only when it differs from the form's last
		// focused control.
		if (control instanceof MgTextBox) {
			((MgTextBox) control).shouldRaiseKeyboard = hasFocusChanged;
		}

		((TagData) form.getTag()).LastFocusedControl(control);
		// Without a focus view the form records the logical control and its row instead.
		if (control == null) {
			((TagData) form.getTag()).LastFocusedMapData(new MapData(lg.GuiMgControl(), lg.getMgRow()));
		} else {
			Assert.assertTrue(control != null);

			// Must run before the map data below is replaced, since refreshOldEditor reads the
			// previously focused control from it.
			refreshOldEditor(form);

			((TagData) form.getTag()).LastFocusedMapData(ControlsMap.getInstance().getMapData(control));

			// The table is refreshed before the focus moves.
			if (tableManager != null) {
				tableManager.refreshTable(false);
			}
			
			GuiUtils.setFocus(control);
			
			// Windows of type EmptyWindow are told to raise the keyboard on focus.
			if (control.getContext() instanceof EmptyWindow) {
				((EmptyWindow)control.getContext()).raiseKeyboardOnFocus = true;
			}

			
		}
	}

		/**
		 * The previously focused logical control is refreshed only when it still has an editor
		 * view; other widgets are left as they are.
		 */
		private void refreshOldEditor(View form) {
			MapData mapData = ((TagData)form.getTag()).LastFocusedMapData();
			if (mapData != null && mapData.getControl() != null) {
				Object widget = ControlsMap.getInstance().object2Widget(
								mapData.getControl(), mapData.getIdx());

						LogicalControl lg = 
								(LogicalControl) ((widget instanceof LogicalControl) ? widget : null);
						if (lg != null) {
							// in case that the editor exist, it will restore its previous sentence, otherwise none
							if ( lg.getEditorControl() != null )
								lg.Refresh(true);
						}
			}
		}
  /**
   * Only GuiMgControl targets can be wide; anything else counts as not wide.
   */
  private static boolean isWideControl(GuiCommand guiCommand) {
		boolean IsWideControl = false;
		if (guiCommand.obj instanceof GuiMgControl) {
			GuiMgControl guiMgControl = (GuiMgControl) guiCommand.obj;
			IsWideControl = guiMgControl.getIsWideControl();
		}
		return IsWideControl;
	}
	public void setLineStyle(GuiCommand guiCommand) {
	}

	public void setLineWidth(GuiCommand guiCommand) {
		// The widget must be a Line; the width comes from number.
		Line control = (Line) ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		control.getLineHelper().setLineWidth(guiCommand.number);
	}

	public void setLineDirection(GuiCommand guiCommand) {
	}

	/**
	 * After the style is applied, the command's Bool3 is overwritten with the border visibility
	 * and reused for setBackgroundProperty: CTRL_DIM_NO_BORDER gives false and every other style
	 * true.
	 */
	public void setStyle3D(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj != null)
			GuiUtils.setStyle3D(obj, guiCommand.number);
		// Set border again. Style set to 'No Border' delete it.
		if (GuiEnums.Style.forValue(guiCommand.number) == GuiEnums.Style.CTRL_DIM_NO_BORDER) {
			guiCommand.Bool3 = false;
			setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_VISIBLE);
		}
		else {
			guiCommand.Bool3 = true;
			setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_VISIBLE);
		}
	}

	public void moveAbove(GuiCommand guiCommand) {
	}

	public void selectText(GuiCommand guiCommand) {
	}

	/**
	 * The widget is looked up without a row and handed to setMinSize, which the base only logs;
	 * the height travels in height and false selects height.
	 */
	public void setMinHeight(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		setMinSize((View) obj, guiCommand.height, true, false);
	}

	/**
	 * Same for width, with true selecting width.
	 */
	public void setMinWidth(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		setMinSize((View) obj, guiCommand.width, true, true);
	}

	/**
	 * Logical controls take the inverse as Modifable; text boxes take the read-only flag itself.
	 */
	public void setReadonly(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj instanceof LogicalControl) {
			((LogicalControl)obj).Modifable(!guiCommand.Bool3);
		}
		else if (obj instanceof MgTextBox) {
			GuiUtils.setReadOnly((MgTextBox)obj, guiCommand.Bool3);
		}
	}

	public void setTextSizeLimit(GuiCommand guiCommand) {
	}

	/**
	 * Reached only on a Japanese default locale. The three commented modes force the IME off and
	 * every other mode asks for the default keyboard; a keyboard type set explicitly earlier is
	 * not replaced.
	 */
	public void setImeMode(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		  int imeMode =guiCommand.number;
		   String keyboardType ="default";
	        
	        if(obj!=null)
	        {
	        		
	        	if (imeMode==8 || 	//IME_MODE_HALFKATA
	 				imeMode==9 || 	//IME_MODE_KATA
	 				imeMode==15)	//IME_MODE_DISABLED
	            {
	            	keyboardType="ime_force_off";
	            }
	        	if(obj instanceof MgTextBox)
	        	{
	        		MgTextBox textBox = (MgTextBox)obj;
	        		if (!textBox.getIsKeyboardTypeSet())
	        		{
	        			GuiUtils.setKeyboardType(textBox,keyboardType);	
	        		}
	        	}
	        	else if(obj instanceof LgText)
	        	{
	        		LgText lgText = (LgText)obj;
	        		// A logical text is updated only when its keyboard type is empty or "default".
	        		if (lgText.getKeyboardType().equalsIgnoreCase("")||lgText.getKeyboardType().equalsIgnoreCase("default"))
	        		{
	        			lgText.setKeyboardType(keyboardType);	
	        		}
	        	}
	        }
	}

	/**
	 * True only for direct children of an MgSplitContainer.
	 */
	public boolean shouldHaveMgSplitContainerData(View control) {
		boolean update = false;
		if (control.getParent() instanceof MgSplitContainer)
			update = true;
		return update;
	}
	public void setMultilineAllowCR(GuiCommand guiCommand) {
		// Text boxes go through GuiUtils and logical controls through MultiLineAllowCR; others
		// ignore the command.
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj instanceof MgTextBox)
			GuiUtils.setMultilineAllowCR((MgTextBox)obj, guiCommand.Bool3);
		else if (obj instanceof LogicalControl)
			((LogicalControl)obj).MultiLineAllowCR(guiCommand.Bool3);
	}

	public void setBorder(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		GuiUtils.setBorder(obj, guiCommand.Bool3);
	}

	public void setHorizontalAlignment(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		// A null widget is ignored. Labels, buttons, link labels, text boxes, check boxes and
		// logical controls take the content alignment through GuiUtils; radio panels keep it
		// through their own setter.
		if (obj != null) {
			GuiEnums.AlignmentTypeHori align = GuiEnums.AlignmentTypeHori.forValue(guiCommand.number);
			
			if(obj instanceof MgLinkLabel || obj instanceof MgLabel || obj instanceof MgButton || obj instanceof LogicalControl ||  obj instanceof MgTextBox)
			{
				ContentAlignmentEnum.ContentAlignment contentAlignment =	GuiUtils.getContentAligmentForSetHorAligment(obj, align);
				GuiUtils.setContentAlignment(obj,contentAlignment);
			}
			
			if((obj instanceof MgCheckBox || obj instanceof MgTwoStateButton))
			{
				 ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetHorAligment(obj,align);
			 
						GuiUtils.setContentAlignment(obj,contentAlignment);
				
			}
			if((obj instanceof MgRadioPanel ))
			{
				 ContentAlignmentEnum.ContentAlignment contentAlignment = GuiUtils.getContentAligmentForSetHorAligment(obj,align);
						((MgRadioPanel)obj).setHorizontalContentAlignment(contentAlignment);
			}
		}

	}

	public void setImageData(GuiCommand guiCommand) {
		// The bitmap is decoded from the command's bytes and applied with no file name and
		// SetImageList false.
		BitmapDrawable image = GuiUtils.GetImageFromBinary(guiCommand.ByteArray);
		setImageInfo(guiCommand, false, image);
	}

	/**
	 * The flag is also kept on the text box, where setKeyboardForEdit and
	 * setKeyboardAllowSuggestions read it later.
	 */
	public void setPasswordEdit(GuiCommand guiCommand) {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (obj instanceof MgTextBox) {
			((MgTextBox)obj).isPasswordEdit = guiCommand.Bool3;
			GuiUtils.setPasswordEdit((MgTextBox)obj, guiCommand.Bool3);

		}
		else if(obj instanceof LogicalControl)
		{
		((LogicalControl) obj).PasswordEdit(guiCommand.Bool3);	
		}
	}

	public void setRightToLeft(GuiCommand guiCommand) {
	}

	public void setThreeState(GuiCommand guiCommand) {
	}

	public void AddControlsToTab(GuiCommand guiCommand) {
	}

	public void setTabControlSide(GuiCommand guiCommand) {
	}

	public void setMaxBox(GuiCommand guiCommand) {
	}

	public void setMinBox(GuiCommand guiCommand) {
	}

  /**
   * Builds a full-size MyForm in the current activity and registers it: in tag data, in
   * ControlsMap under the GuiMgForm, with FormHandler, with a new BasicControlsManager, and at the
   * end of CoreApplication's form list. It is not reached from Method's switch.
   */
  public void createForm(GuiMgForm guiMgForm, boolean isPopup, boolean showTitleBar) {
		
		Events.writeGuiToLog("Creating form");
		
		boolean isInteractive = ((MgForm) guiMgForm).getTask().isInteractive();
		
		boolean isOpenWin = ((MgForm) guiMgForm).getTask().isOpenWin();
		
		boolean isInteractiveOrOpenWin = isOpenWin || isInteractive;
		
		Activity activity = CoreApplication.getInstance().currentActivity;
		
		// Interactive tasks and open-window tasks build the form with true.
		MyForm form = new MyForm(activity,isInteractiveOrOpenWin);
		
		// The form becomes the EmptyWindow's form when the task is interactive or opens a window,
		// or when the window has none yet; only then is the popup flag applied.
		if(activity instanceof EmptyWindow && 
			( isInteractive || 	isOpenWin || ((EmptyWindow) activity).getForm()==null) )
		{
			((EmptyWindow)activity).setForm(form);
			form.SetisPopup(isPopup);
		}
		
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		form.setLayoutParams(layout);
		
		form.AddWallpaper();
		form.setFocusable(true);
		form.setFocusableInTouchMode(true);
		
		// add main form
		ArrayList<MyForm> Forms = CoreApplication.getInstance().g_Forms;
		
		
		// The first form creates the list with number 0; later forms bump the number, back to 0 if
		// the list has been emptied. Example: two forms with g_FormNumber 1 give number 2, and the
		// new form is appended at index 2.
		if (Forms == null){
			Forms = new ArrayList<MyForm>();
			
			CoreApplication.getInstance().g_Forms = Forms;
			CoreApplication.getInstance().g_FormNumber = 0;
		}
		else{
			CoreApplication.getInstance().g_FormNumber++;
			if(CoreApplication.getInstance().g_Forms.size() == 0)
				CoreApplication.getInstance().g_FormNumber = 0;
		}

		
		GuiUtils.CreateTagData(form);
		
		ControlsMap.getInstance().add(guiMgForm, form);
		
		
		FormHandler.getInstance().addHandler(form);
		
		// The manager is created for the form and not kept here.
		new BasicControlsManager(form);
		
		Forms.add(form);
				
		Events.writeGuiToLog("Form created");

	}

	/**
	 * Called when a form is open
	 * @param guiCommand
	 */
	public void openForm(GuiCommand guiCommand) {
		// The widget mapped to the form must be a MyForm whose context is an EmptyWindow. The
		// open-form counter grows, number1 becomes the window's form number and the form is
		// attached; a form already marked aborted by closeForm has its window finished right away.
		Events.writeGuiToLog("Opening form :"+guiCommand.str);		
		MyForm myForm = ((MyForm)ControlsMap.getInstance().object2Widget(guiCommand.obj));

		EmptyWindow emptyWindow = (EmptyWindow) myForm.getContext() ;

		
		CoreApplication.getInstance().g_openForms++;
		
		emptyWindow.updateFormNumber(guiCommand.number1);	
		//Attach form to container aka ContentView
		emptyWindow.attachForm();
		
		Events.writeGuiToLog("Form "+guiCommand.str+" opened");
		
		if(myForm.isAborted){
			((EmptyWindow) myForm.getContext()).finish();		
		}
	}

	

	
	private void refreshTmpEditor(GuiCommand guiCommand) {
	}

	/**
	 * obj is the MgTimer itself, not a ControlsMap key.
	 */
	private void startTimer(GuiCommand guiCommand) {
		((MgTimer)guiCommand.obj).Start();		
	}

	
	private void stopTimer(GuiCommand guiCommand) {
		((MgTimer)guiCommand.obj).Stop();
		
	}
	/**
	 * Table commands look the table up at row 0 and pass the command's number to the table
	 * manager; a missing table is ignored here.
	 */
	public void createTableRow(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null)
			GuiUtils.getTableManager(control).createRow(guiCommand.number);
	}
	public void undoCreateTableRow(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null) 
			GuiUtils.getTableManager(control).undoCreateRow(guiCommand.number);
	}
	
	/**
	 * The row comes from line and the visibility from Bool3.
	 */
	public void SetTableRowVisibility(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null) 
			GuiUtils.getTableManager(control).SetTableRowVisibility(guiCommand.line, guiCommand.Bool3);
	}
	
	/**
	 * Only tables take highlight and alternate colors; other widgets ignore them.
	 */
	public void setRowHighlightBgColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl) control).setHightlightBgColor(guiCommand.mgColor);
	}
	
	public void setRowHighlightFgColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl) control).setHightlightFgColor(guiCommand.mgColor);
	}
	
	public void setAlternatedColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl) control).setAlternateColor(guiCommand.mgColor);
	}
	
	/**
	 * Any widget other than a table fails the assertion.
	 */
	public void setColorBy(GuiCommand guiCommand){
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl) {
			GuiUtils.getTableManager((TableControl) control).setColorBy(
					guiCommand.number);
		} else
			Assert.assertTrue(false);
		
	}
	
	public void updateTmpEditorIndex(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null)
			GuiUtils.getTableManager(control).updateTmpEditorIndex();
	}
	
	public void setResizable(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control instanceof TableControl) {
			GuiUtils.getTableManager((TableControl)control).setResizable(guiCommand.Bool3);
		} 
	}
	/**
	 * Row and title heights go straight to the table manager from number.
	 */
	public void setRowHeight(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		GuiUtils.getTableManager(control).setRowHeight(guiCommand.number);
	}
	public void setTitleHeight(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		GuiUtils.getTableManager(control).setTitleHeight(guiCommand.number);
	}
	/**
	 * After the interval changes, the bounds stored in the table's TagData, when any, are applied
	 * again.
	 */
	public void setBottomPositionInterval(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		GuiUtils.getTableManager(control).setBottomPositionInterval(GuiEnums.BottomPositionInterval.forValue(guiCommand.number));

		TagData td = (TagData)control.getTag();
		if (td.Bounds() != null)
			GuiUtils.setBounds(control,  td.Bounds(), true);
	}
	private void SetTableItemsCount(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control!=null)
			GuiUtils.getTableManager(control).SetTableItemsCount(guiCommand.number);
	}

	private void SetTableVirtualItemsCount(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control!=null){
			GuiUtils.getTableManager(control).SetTableVirtualItemsCount(guiCommand.number);}		
	}

	/**
	 * The two integers packed by the two-object add overload are passed unchanged; a missing table
	 * fails the assertion.
	 */
	private void InsertRows(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).InsertRows(guiCommand.number, guiCommand.number1);
	}

	private void RemoveRows(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).RemoveRows(guiCommand.number, guiCommand.number1);
	}
	
	/**
	 * Includes-first and includes-last exist only on TableManagerUnlimitedItems; any other manager
	 * fails the assertion.
	 */
	public void SetTableIncludesFirst(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null) {
			TableManager tm = GuiUtils.getTableManager(control);
			Assert.assertTrue(tm instanceof TableManagerUnlimitedItems);
			((TableManagerUnlimitedItems)tm).setIncludesFirst(guiCommand.Bool3);
		}
	}

	public void SetTableIncludesLast(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		if (control != null) {
			TableManager tm = GuiUtils.getTableManager(control);
			Assert.assertTrue(tm instanceof TableManagerUnlimitedItems);
			((TableManagerUnlimitedItems)tm).setIncludesLast(guiCommand.Bool3);
		}
	}
	
	public void SetTableTopIndex(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);	
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).SetTopIndex(guiCommand.number);
	}

	/**
	 * Bool3 is passed to the table manager's refresh.
	 */
	public void refreshTable(GuiCommand guiCommand) throws Exception {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).refreshTable(guiCommand.Bool3);
	}

	public void invalidateTable(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).invalidateTable();
		
	}

	public void validateTableRow(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).validateRow(guiCommand.number);
		
	}

	public void clearTableColumnsSortMark(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).clearColumnsSortMark();
		
	}
	
	public void showScrollbar(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		control.VerticalScrollBar = guiCommand.Bool3;
	}
	
	/**
	 * PROP_LINE_DIVIDER sets the table's dividers from Bool3.
	 */
	public void showLineDividers(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		control.ShowLineDividers(guiCommand.Bool3);
	}

	/**
	 * number is converted to RowHighLightType.
	 */
	public void rowHighlitingStyle(GuiCommand guiCommand) {
		TableControl control = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
        Assert.assertTrue(control!=null);
		GuiUtils.getTableManager(control).RowHighlitingStyle(GuiEnums.RowHighLightType.forValue(guiCommand.number));
	}

	// ******************************************************************************************
	// Actions commands
	// ******************************************************************************************
	public void setSortableColumn(GuiCommand cmd) {
		// Column commands look the column up without a row; the widget must be an LgColumn.
		LgColumn columnManager = (LgColumn) ControlsMap.getInstance().object2Widget(cmd.obj);
		columnManager.IsSortable = cmd.Bool3;
	}

	public void setPlacement(GuiCommand cmd) {
		LgColumn columnManager = (LgColumn) ControlsMap.getInstance().object2Widget(cmd.obj);
		columnManager.setPlacement(cmd.Bool3);
	}

	public void setOrgWidth(GuiCommand cmd) {
		LgColumn columnManager = (LgColumn) ControlsMap.getInstance().object2Widget(cmd.obj);
		columnManager.setOrgWidth(cmd.number);
	}

	public void setStartPos(GuiCommand cmd) {
		LgColumn columnManager = (LgColumn) ControlsMap.getInstance().object2Widget(cmd.obj);
		columnManager.setStartXPos(cmd.number);
	}

	public void setEnvAccessTest(GuiCommand cmd) {
		GuiUtils.AccessTest = cmd.Bool3;
	}

	/**
	 * The selection index in number goes to the items manager of the view at row 0.
	 */
	public void SetSelectionIndex(GuiCommand cmd) {
		View widget = (View) ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		if (widget != null) {
			GuiUtils.getItemsManager(widget).setSelectionIndex(cmd.number);
		}
	}

	public void comboDropDown(GuiCommand cmd) {
		// A logical combo is replaced by its editor; the drop-down opens through a click on the
		// combo view, and any other widget is ignored.
		Object o = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (o instanceof LgCombo)
			o = ((LgCombo) o).getEditorControl();

		if (o instanceof MgComboBox) {
			MgComboBox mgCombo = (MgComboBox) o;
			mgCombo.performClick();
		}
	}

	public void disposeObject(GuiCommand cmd) {
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj);
	}

	/**
	 * Empties a subform while keeping its first child, then gives it a fresh container manager and
	 * clears its form-state-applied flag; other widgets ignore the command.
	 */
	public void removeCompositeControls(GuiCommand cmd) {
		// remove all the elements inside the subform
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj);
		if (obj instanceof Subform) {
			Subform subform = (Subform) obj;
			// the child at index 0 is kept
			for (int i = subform.getChildCount() - 1; i > 0; i--) {
				// Walking down from the last index keeps the indexes still to visit stable while
				// views are removed: with 4 children, 3, 2 and 1 go and 0 stays.
				View dispCtrl = subform.getChildAt(i);
				// Each child gets the DISPOSED event before it leaves the subform.
				HandlerBase.handleEventByControlHandler(HandlerBase.EventType.DISPOSED, dispCtrl, null);
				subform.removeView(dispCtrl);
			}

			// reset the subform's container manager
			GuiUtils.getContainerManager(subform).Dispose();
			// The old manager is disposed first, then a new BasicControlsManager is created for
			// the subform.
			new BasicControlsManager(subform);
			((TagData) subform.getTag()).IsFormStateApplied(false);

		} else
			return;
	}

	public void setChecked(GuiCommand cmd) {
		// Takes the first widget mapped to the object with row -1; only radio panels are changed.
		Object obj = ControlsMap.getInstance().object2WidgetArray(cmd.obj, -1).get(0);

		if (obj instanceof MgRadioPanel) {
			// such cases - where control is not generated, and there is no
			// logical control, but the control itself
			// get it as MgRadioPanel.

			GuiUtils.SetCheckedRadio((MgRadioPanel) obj, cmd.number); // logic
																		// index
																		// is
																		// passed
																		// in
																		// cmd.number
		} 
	}
	
	
	/**
	 * Updates the orgWidth / orgHeight fields in the control's MgSplitContainerData.
	 */
	public void updateMgSplitContainerOrgSize(int width, int height, View control) {
		// -999999 means the value is not changed
		if (shouldHaveMgSplitContainerData(control)){
			// Width and height are stored separately, so one can change while the other keeps its
			// value.
			MgSplitContainerData mgSplitContainerData = GuiUtilsBase.getMgSplitContainerData(control); 
			if (width!=-999999){
				mgSplitContainerData.orgWidth = width;
			}
			if (height!=-999999){
				mgSplitContainerData.orgHeight = height;
			}		
		}
	}

	public void triggerPlacementLayout(GuiCommand cmd) {

		// Only subforms re-run their placement layout.
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (obj instanceof Subform) {
			Subform subform = ((Subform) obj);
			subform.triggerPlacementLayout();
			

		}
	}
	
	/**
	 * Each entry holds a column's order and width: [[2,80],[0,120],[1,60]] gives orders 2,0,1 and
	 * widths 80,120,60. Columns are reordered, widths applied, and the table re-sorted with the
	 * sort order read from the manager after both changes.
	 */
	private void reorderColumns(GuiCommand cmd) {
		
		ArrayList<Integer[]> columnsData = cmd.intArrayList;
		TableControl tableControl = (TableControl) ControlsMap.getInstance().object2Widget(cmd.obj);
		TableManager tableManager = GuiUtils.getTableManager(tableControl);
		
		int[] orderArray = new int[columnsData.size()];
		int[] widthArray = new int[columnsData.size()];
		for (int i=0; i<columnsData.size(); i++) {
			orderArray[i] = columnsData.get(i)[0];
			widthArray[i] = columnsData.get(i)[1];
		}
		
		GuiUtils.reorderColumnManager(tableManager, orderArray);
		GuiUtils.setWidthColumns(tableManager, widthArray);
		Integer[] sortOrder = GuiUtils.getSortOrder(tableManager);
		tableControl.sort(sortOrder);
	}
	
	
	private void SetFormStateApplied(final GuiCommand cmd) {
		return;
	}

	private void SetSelectionMode(GuiCommand cmd) { 


	}

	private void BringPrintPreviewFormToFront(GuiCommand cmd) {

	}

	public void RefreshMenuActions(GuiCommand cmd) {
		// parentObject is cast to GuiMgForm, so the queued command must carry the form there and
		// the menu in menu.
		Events.OnRefreshMenuActions(cmd.menu, (GuiMgForm) cmd.parentObject);
	}

	private void ProcessPressEvent(GuiCommand cmd) {
		// A logical control is replaced by its editor; the flag is set before performLongClick so
		// the long click it triggers runs with it on.
		Object o = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		if (o instanceof LogicalControl) {
			o = ((LogicalControl) o).getEditorControl();
		}

		((IEventHandler)o).IgnoreMagicLongClick(true);

		((View) o).performLongClick();

	}
	
	private void setOrientation(GuiCommand cmd) {

		// The form of the widget, when found, becomes the target. Popups keep their orientation;
		// for other forms str is parsed and applied, with errors only printed.
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		View form = GuiUtils.getForm(obj);

	
		if (form != null) {
			obj = form;
		}
		if (obj instanceof MyForm) {
			if (((MyForm) obj).GetisPopup()) {
				return; // orientation is not set for popups
			}
				try {
					GuiEnums.ScreenOrientation orientation = GuiEnums.ScreenOrientation.GetValueFromString(cmd.str);
					GuiUtils.setOrientation(((MyForm) obj), orientation);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			
			
		}		
	}
	
	private void formRequestFocus(){
		// Focus goes to the form at index g_FormNumber of the form list.
		CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber).requestFocus();
	}
	
	
	private void setTitleBarBackgroundColor(GuiCommand cmd){
		// The form's context must be an EmptyWindow; other widgets ignore the command.
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		
		if (obj instanceof MyForm ) {
			((EmptyWindow) ((MyForm)obj).getContext()).setTitleBarBackgroundColor(cmd.mgColor);
		}
	}
	
	private void setTitleBarForegroundColor(GuiCommand cmd){
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		
		if (obj instanceof MyForm ) {
			((EmptyWindow) ((MyForm)obj).getContext()).setTitleBarForegroundColor(cmd.mgColor);
		}
	}
	
	/**
	 * Each property applies only when the widget implements the matching interface and is
	 * otherwise ignored: corner radius and widths come from number, colors from mgColor (gradient
	 * from mgColor and mgColor1), border visibility from Bool3 and gradient style from style.
	 */
	private void setBackgroundProperty(GuiCommand cmd, GuiEnums.BackgroundDrawableProperty backgroundDrawProperty) {
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		
		switch (backgroundDrawProperty) {
			case CORNER_RADIUS:
				if (obj instanceof ICornerRadius)
					((ICornerRadius)obj).CornerRadius(cmd.number);
				break;
			case BORDER_VISIBLE:
				if (obj instanceof IBorder)
					((IBorder)obj).BorderVisible(cmd.Bool3); 
				break;
			case BORDER_WIDTH:
				if (obj instanceof IBorder)
					((IBorder)obj).BorderWidth(cmd.number);
				break;
			case BORDER_COLOR:
				if (obj instanceof IBorder)
					((IBorder)obj).BorderColor(cmd.mgColor);
				break;
			case BACKGROUND_COLOR:
				if (obj instanceof IBackground)
					((IBackground)obj).BackgroundColor(cmd.mgColor);
				break;
			case BORDER_FOCUS_WIDTH:
				if (obj instanceof IBorderFocus)
					((IBorderFocus)obj).BorderFocusWidth(cmd.number);
				break;
			case BORDER_FOCUS_COLOR:
				if (obj instanceof IBorderFocus)
					((IBorderFocus)obj).BorderFocusColor(cmd.mgColor);
				break;
			case GRADIENT_COLOR:
				if (obj instanceof IGradient) {
					((IGradient)obj).GradientControl().GradientColors(cmd.mgColor, cmd.mgColor1);
				}
				break;
			case GRADIENT_STYLE:
				if (obj instanceof IGradient) {
					GuiEnums.MgGradientStyle gradientStyle = GuiEnums.MgGradientStyle.forValue(cmd.style);
					((IGradient)obj).GradientControl().GradientStyle(gradientStyle);
				}
				break;
			default:
				break;
		}
	}
	
	private void setUsePicker(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		// Only a zero turns the picker off; a non-zero value leaves the text box as it was.
		if (cmd.number == 0 &&  control instanceof MgTextBox) {
			((MgTextBox) control).setUseDateTimePicker( false  );
		}
	}

	private void setUseEditDialog(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		// Any non-zero number enables the edit dialog and zero disables it, for text boxes and
		// logical texts alike.
		if (control instanceof MgTextBox) {
			((MgTextBox)control).setEditDialogEnabled(cmd.number != 0);
		} else if (control instanceof LgText) {
			((LgText)control).setEditDialogEnabled(cmd.number != 0 );
		}
	}
	
	private void setHint(GuiCommand cmd) {
		// Text boxes and logical texts take the hint from str; other widgets ignore it.
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (control instanceof MgTextBox) {
			((MgTextBox) control).setHint(cmd.str);
		} else if (control instanceof LgText) {
			((LgText)control).setHint(cmd.str);
		}
	}
	
	private void setFormVisible(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		
		if (control instanceof FormBase ) {//control is not necessarily a form
			Logger.getInstance().writeDevToLog("GuiCommandQueue::setFormVisible  setting VIEW VISIBLE");
			
			// The fade runs from fully transparent to opaque with a decelerating curve over
			// Constants.ANIMATION_TIME_MS; it is set before the view is made visible.
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(Constants.ANIMATION_TIME_MS);
	 	 
			((FormBase)control).setAnimation(fadeIn);
			((FormBase) control).setVisibility(View.VISIBLE);
		}
	}
	
	public void datePickerOpen(GuiCommand cmd) {
		// A logical text is replaced by its editor, which must be a text box; the picker opens for
		// the data type of that control.
		Object o = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		if (o instanceof LgText) 
			o = ((LgText) o).getEditorControl();
		
		MgTextBox textCtrl = (MgTextBox) o;
		DateTimePickerManager dateTimePickerManager = textCtrl.getDateTimePickerManager(); 
		StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(textCtrl);
		dateTimePickerManager.showPicker(dataType);
	}
	
	public void editDialogOpen(GuiCommand cmd) throws Exception {
		// The widget as mapped, logical or not, is passed to getEditDialogManager, while the data
		// type comes from the text box.
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);

		MgTextBox textCtrl;
		if (obj instanceof LgText) {
			textCtrl = (MgTextBox)((LgText) obj).getEditorControl();
		}else {
			textCtrl = (MgTextBox) obj;
		}
		
		EditDialogManager editDialogManager = textCtrl.getEditDialogManager(obj); 
		StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(textCtrl);
		editDialogManager.showDialog(dataType);
	}
	
	private void setGuiTabOrder(GuiCommand cmd)
	{
		int line = cmd.line;
		
		// obj here is the list of controls in tab order, each looked up at the command's line.
		ArrayList<MgControl> ctrlOrderArray = (ArrayList<MgControl>)cmd.obj;
		
		ArrayList<MgTextBox> mgTextBoxOrderArray = new ArrayList<MgTextBox>(); 
		ArrayList<Integer>  tabLayerOrderArray = new ArrayList<Integer>();
		
		  for (int i = 0; i < ctrlOrderArray.size(); i++)
			  {
			  	MgControl mgCtrl = ctrlOrderArray.get(i);
			  	Object obj = ControlsMap.getInstance().object2Widget(mgCtrl, line);
			  	
			  	// Only text boxes take part; their tab layers are kept in a parallel list.
			  	if (obj instanceof MgTextBox) {
			  		mgTextBoxOrderArray.add((MgTextBox)obj);
			  		tabLayerOrderArray.add(mgCtrl.findTabLayer());
			  	}
			  }

		  // text boxes followed by one in the same tab layer get "next", the others "done"
		  for (int i = 0; i < mgTextBoxOrderArray.size(); i++) {
			  // A text box whose return key was set explicitly is left alone.
			  if (!mgTextBoxOrderArray.get(i).getIsReturnKeySet()) {
				  // A text box followed by another in the same tab layer gets "next" pointing at
				  // it; the last of a layer gets "done". Layers are compared with equals, as
				  // Integer values. Example: A and B in layer 1 and C in layer 2 give A next to B,
				  // B done, C done.
				  if (i < mgTextBoxOrderArray.size() - 1 && tabLayerOrderArray.get(i).equals(tabLayerOrderArray.get(i+1))) { 
					  mgTextBoxOrderArray.get(i).setImeOptions(EditorInfo.IME_ACTION_NEXT);
					  mgTextBoxOrderArray.get(i).setNextFocusDownId(mgTextBoxOrderArray.get(i+1).getId());
				  }else {
					  mgTextBoxOrderArray.get(i).setImeOptions(EditorInfo.IME_ACTION_DONE);
				  }
			  }
		  }
	}
	
	private void setTabCurrentLayerList(GuiCommand cmd) {
		// The target must be a tab control; itemsList gives its layer order.
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		Assert.assertTrue(control instanceof MgTabControl);
		((MgTabControl)control).setLayerOrder(cmd.itemsList);
	}

	private void setKeyboardForEdit(GuiCommand cmd) throws ClassNotFoundException{
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		String keyboardType = cmd.str;

		// After the new keyboard type, password boxes get password mode set again.
		if (obj instanceof MgTextBox) {
			MgTextBox textBox = (MgTextBox)obj;
			GuiUtils.setKeyboardType(textBox, keyboardType);
			if (textBox.isPasswordEdit) {
				GuiUtils.setPasswordEdit(textBox, true);
			}
		} else if (obj instanceof LgText) {
			((LgText)obj).setKeyboardType(keyboardType);
		}
	}
	
	private void setReturnKey(GuiCommand cmd) throws ClassNotFoundException{
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		String returnKeyType = cmd.str;
		// "default" in any case changes nothing; otherwise only single-line text boxes get the
		// return key.
		if ((returnKeyType.equalsIgnoreCase("default")))
			return;
		if (obj instanceof MgTextBox && ((MgTextBox)obj).SingleLine()) {
			MgTextBox textBox = (MgTextBox)obj;
			GuiUtils.setKeyboardReturnkey(textBox, returnKeyType);
		}
	}
	
	private void setKeyboardAllowSuggestions(GuiCommand cmd) throws ClassNotFoundException{
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		
		String autoCompleteOption = cmd.str;
	
		// Password boxes are skipped; "N" in any case turns suggestions off for text boxes, and a
		// logical text gets true for "N" and false otherwise.
		if (obj instanceof MgTextBox && !((MgTextBox)obj).isPasswordEdit) {
			MgTextBox textBox = (MgTextBox)obj;
			if (autoCompleteOption.equalsIgnoreCase("N"))
				GuiUtils.setAllowSuggestionsOff(textBox);
		} else if (obj instanceof LgText) {
			((LgText)obj).setAllowSuggestionsOff(autoCompleteOption.equalsIgnoreCase("N"));			
		}
	}
	
	private void setTitleColor(GuiCommand cmd, Boolean isBackground) {

		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		// Only tables take title colors; other widgets ignore the command.
		if (obj instanceof TableControl) {
			if (isBackground) {
				((TableControl)obj).SetTitleBGColor(cmd.mgColor);
			} else {
				((TableControl)obj).SetTitleFGColor(cmd.mgColor);
			}
		}
	}		

}

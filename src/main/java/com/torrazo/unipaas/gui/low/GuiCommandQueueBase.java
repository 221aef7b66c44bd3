package com.torrazo.unipaas.gui.low;
import com.torrazo.richclient.util.Queue;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.UtilStrByteMode;

public abstract class GuiCommandQueueBase {
  private Queue<GuiCommand> _commandsQueue;
  private boolean _guiThreadIsAvailable = false;

  // Drains the commands queue on the GUI thread, dispatching each command by its type.
  Runnable Method = new Runnable() {
    @Override
    public void run() {
      _guiThreadIsAvailable = true;
      try {
        while (!_commandsQueue.isEmpty()) {
          final GuiCommand guiCommand = _commandsQueue.get();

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
              setImageList(guiCommand);
              break;
            case PROP_SET_TITLE_COLOR_BGCOLOR:
              setTitleColor(guiCommand, true);
              break;
          case PROP_SET_TITLE_COLOR_FGCOLOR:
              setTitleColor(guiCommand, false);
              break;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        _guiThreadIsAvailable = false;
      }
    }
  };

}

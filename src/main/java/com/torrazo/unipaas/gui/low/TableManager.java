/*
 * Keeps an Android table view in step with rows of logical controls. createRow builds one LgList
 * per row from the child controls and registers each control in controlsMap. It then queues the
 * list in DoUpdate, whose Runnable adds it to the adapter on the UI thread. Selection, highlight
 * and alternate-colour settings feed getColorbyRow, getAlphabyRow and computeControlFgColor, and
 * each change is recorded either in _rowsToRefresh or in the refresh-page flag. refreshTable later
 * drains that state, either through refreshPage, which notifies the adapter and restores focus, or
 * row by row through refreshRow. Hit testing, editor lookup, column reordering and resize all go
 * through the shared ColumnsManager and the per-control editor data built in the constructor.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.ColumnsManager;
import Controls.com.torrazo.ITableManager;
import Controls.com.torrazo.PlacementDrivenLogicalControl;
import Controls.com.torrazo.TablePlacementManagerBase;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.controls.Control;
import com.torrazo.controls.ILogicalColumn;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.TableColumn;
import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableEditor;
import com.torrazo.controls.TableItem;
import com.torrazo.core.CoreApplication;
import com.torrazo.editors.BoundsComputer;
import com.torrazo.editors.Editor;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Subclasses decide which rows are alternate and supply the page bounds that refreshPage walks and
 * the item counts of the table.
 */
public abstract class TableManager extends ItemsManager implements ITableManager {

  private ColumnsManager columnsManager;
  private TablePlacementManagerBase tablePlacementManager; 
  /**
   * Android colour for alternate rows, set by setAlternateColor; 0 means there is none, and
   * hasAlternateColor then reports false.
   */
  private int _alternateColor = 0;
  /**
   * Kept apart from the colour because getAlphabyRow reports alpha separately from getColorbyRow.
   */
  private int _alternateAlpha = 255;
  private int _defaultColor = Color.BLACK;
  private int _frameFgColor = Color.BLACK;
  /**
   * Alpha of the highlight background, taken from the MgColor in setHightlightBgColor and used by
   * getAlphabyRow for a highlighted selected row.
   */
  private int _hightlightBgAlpha = 255;
  private int _hightlightFgAlpha = 255;
  
  // _inResize is needed because during layout() call children controls resize and issue resize event
  protected boolean _inResize;
  
  // the guiIdx of the row in the top of the table that holds the mgIdx of row in the top of the page
  protected int _guiTopIndex;

  protected int _mgCount; // Magic count.
  private int _mgTitleHeight;

  /**
   * Starts as COLUMN in the full constructor; alternate row colouring is reported only when this
   * is TABLE.
   */
  private GuiEnums.ColorBy _colorBy;
  /**
   * Makes refreshPage switch the table to visible, by opacity, only on its first call.
   */
  private boolean refreshPageCalled;
  
  /**
   * Rows to reload one by one at the next refreshTable; both refreshTable paths clear it
   * afterwards.
   */
  protected ArrayList<Integer> _rowsToRefresh;
  private GuiEnums.BottomPositionInterval _BottomPositionInterval;
  
  public abstract boolean isRowAlternate(int row);
  
  public TablePlacementManagerBase getTablePlacementManager() {
    return tablePlacementManager;
  }

  public void setTablePlacementManager(TablePlacementManager mgTablePlacementManager) {
    this.tablePlacementManager = mgTablePlacementManager;
  }
  
  public ColumnsManager getColumnsManager() {
    return columnsManager;
  }

  private void setColumnsManager(ColumnsManager value) {
    columnsManager = value;
  }
  

  public GuiEnums.ColorBy ColorBy() {
    return _colorBy;
  }

  /**
   * Holds the highlight colours and the highlighting style; the getters and setters below delegate
   * to it.
   */
  TableRenderer _tableRenderer;

  // Save reference to table representation control.
  protected TableControl _tableControl;

  protected GuiMgControl _mgControl; // Save reference to the mgTable
                                     // control representation
  protected ArrayList<GuiMgControl> _children; // Save reference to the children
                                               // of mgTable.

  protected int _selectionIndex; // the index of the current selected row
  /**
   * Row passed to the previous setSelectionIndex call; it starts at 0, so the first selection also
   * queues row 0 for refresh.
   */
  private int _prevSelectionIndex; // the index of the last selected row
  
  /**
   * Set by SetTopIndex and updatePrevTopIndex.
   */
  protected int _prevTopGuiIndex;

  // maps each child control to its MgControlData
  private Hashtable _control2DataMap;

  /**
   * Also serves as the next free editor column while initEditorsAndData runs, so it must be 0 when
   * that method starts.
   */
  private int _editorsCountInRow; // the number of editor in the table.
  /**
   * One list per editor column; each list holds one permanent editor per page row, indexed by row
   * minus the top index.
   */
  protected ArrayList<TableEditor>[] _editors;
  /**
   * Highest zero-based column (layer minus one) holding a control with a permanent editor, or -1
   * if there is none; placement receives it.
   */
  private int _maxColumnWithEditor;
  /**
   * Maps an editor column back to the child's position in _children.
   */
  protected int[] _editor2ConrolMap;
  
  private boolean _refreshPageNeeded;

  private int _rowHeight;
  private TableEditor _tmpEditor; // editor for read only controls
  
  /**
   * Only hands the control to ItemsManager; the table control, columns manager and editor data
   * that the other constructor builds stay unset here, and SetTableControl can attach a table
   * afterwards.
   */
  public TableManager(Control mainControl) {
    super(mainControl);
  }
  
  public void SetTableControl (TableControl Table) {
    _tableControl=Table;
  }



  //=====================================================================================
  //
  // Constructor to initialize class variables
  //
  //=====================================================================================
  protected TableManager(TableControl tableControl, GuiMgControl mgControl, ArrayList<GuiMgControl> children, int columnsCount, int style) {
    super(tableControl);

    _tableControl = tableControl;
    _mgControl = mgControl;
    _children = children;

    // The placement manager and the columns manager are both sized by the same columnsCount.
    tablePlacementManager = new TablePlacementManager(columnsCount);

    _tableRenderer = new TableRenderer(_tableControl);

    setColumnsManager(new ColumnsManager(columnsCount));

    // -1 lets the first resize that reads a different row count record it and request a page
    // refresh.
    _rowsInPage = -1;

    // Integer.MIN_VALUE is the "no row selected" marker tested by noRowSelected.
    _selectionIndex = Integer.MIN_VALUE;
    _prevSelectionIndex = 0;

    setTitleHeight(0);

    // The table control itself is registered for the table's GuiMgControl at index 0.
    controlsMap.setMapData(mgControl, 0, tableControl);

    _colorBy = GuiEnums.ColorBy.COLUMN;

    // Needs _children, which is assigned above, because editor columns are counted from it.
    initEditorsAndData();


    lastClicked = null;
    lastClickTime = -1;
    
    setRefreshPageNeeded(true);
    refreshPageCalled = false;
    
    _rowsToRefresh = new ArrayList<Integer>();

    // apply the right to left style bit to the table control
    GuiUtils.setRightToLeft(tableControl, ((style & 0x20) > 0) ? true : false);
  }

  public int HightlightFgColor() {
    return _tableRenderer.HightlightFgColor();
  }
  
  public int DisabledTextColor() {
    return _tableRenderer.DisabledTextColor();
  }
  
  public boolean getRefreshPageNeeded() {
    return _refreshPageNeeded;
  }

  public void setRefreshPageNeeded(boolean value) {
    _refreshPageNeeded = value;
  }
  
  
  public GuiEnums.RowHighLightType RowHighlitingStyle() {
    return _tableRenderer.RowHighlitingStyle();
  }

  public void RowHighlitingStyle(GuiEnums.RowHighLightType value) {
    _tableRenderer.RowHighlitingStyle(value);
  }
  

  @Override
  public boolean RightToLeftLayout() {
    return _tableControl.RightToLeftLayout();
  }

  public GuiEnums.BottomPositionInterval BottomPositionInterval() {
    return _BottomPositionInterval;
  }

  /**
   * The height is pushed to the field, the control and the adapter, then resize recounts how many
   * rows fit in the page.
   */
  public void setRowHeight(int rowHeight) {
    _rowHeight = rowHeight;
    _tableControl.RowHeight = rowHeight;
    getTable().Adapter().setRowHeight(rowHeight);
    
    resize();
    
  }
  
  public int getRowHeight() {
    return _rowHeight;
  }


  /**
   * Changing the title shifts every row, so the whole page is marked for refresh; getMgTableTop
   * returns this value.
   */
  public void setTitleHeight(int titleHeight) {
    _mgTitleHeight = titleHeight;
    _tableControl.TitleHeight(titleHeight);
    setRefreshPageNeeded(true);
  }

  public int getTitleHeight() {
    return _mgTitleHeight;
  }

  public void setBottomPositionInterval(GuiEnums.BottomPositionInterval bottomPositionInterval) {
  }
  
  //=====================================================================================
  //
  // The method returns the corresponding table control
  //
  //=====================================================================================
  public TableControl getTable() {
    return _tableControl;
  }

  /**
   * SetGuiTopIndex has an empty body in this class, so the effect here is recording the index and
   * forcing a page refresh.
   */
  public void SetTopIndex (int index) {
    _prevTopGuiIndex = index;
    setRefreshPageNeeded(true);
    SetGuiTopIndex(index);
  }
  
  public int getTopIndex () {
    return _tableControl.TopIndex();
  }

  //=====================================================================================
  //
  // The method sets index of the selected row in the table
  //
  //=====================================================================================
  public void setSelectionIndex(int index) {
    // The old and new rows are queued for refreshRow, and any of them visible now is invalidated
    // right away. For example, with first visible position 10, 8 rows in page, previous 5 and new
    // 12: child 2 is invalidated, while row 5 lies outside 10..17 and is only queued.
    _selectionIndex = index;
    
    // A cleared selection leaves the previous index at MIN_VALUE, and this check keeps that marker
    // out of the queue.
    if (_prevSelectionIndex != Integer.MIN_VALUE && !_rowsToRefresh.contains(_prevSelectionIndex))
      _rowsToRefresh.add(_prevSelectionIndex);
    
    // Reads _selectionIndex just assigned, so clearing the selection queues nothing new.
    if (!noRowSelected())
      _rowsToRefresh.add(index);
    
    int IndexToMark = index;
    int TopIndex = getTable().TableItems().getFirstVisiblePosition();
    
    // Converts a row index to a child of the list view by subtracting the first visible position;
    // rows off screen have no child view.
    if (IndexToMark >= TopIndex && IndexToMark < TopIndex + _rowsInPage) {
       View RowToRefresh = getTable().TableItems().getChildAt(IndexToMark - TopIndex); 
       if (RowToRefresh != null)
         RowToRefresh.invalidate();
    }
    
    if (_prevSelectionIndex >= TopIndex && _prevSelectionIndex < TopIndex + _rowsInPage) {
      View RowToRefresh = getTable().TableItems().getChildAt(_prevSelectionIndex - TopIndex);
      if (RowToRefresh != null)
        RowToRefresh.invalidate();
    }
    
    // Stored even when it is the MIN_VALUE marker, which the checks above then skip.
    _prevSelectionIndex = IndexToMark;
  }

  public int getSelectionIndex() {
    return _selectionIndex;
  }
  
  /**
   * Rows outside the item range are ignored; invalidateTable is what sets IsValid back to false.
   */
  public void validateRow(int mgIndex) {
    if (isValidIndex(mgIndex))
      _tableControl.getItem(mgIndex).IsValid = true;
  }

  /**
   * Creates the logical controls of a row and queues the row for insertion into the table adapter.
   * @param mgIndex index of the row
   */
  public void createRow(int mgIndex) {
    
    LgList[] tableChildren = new LgList[getColumnsManager().getColumnsCount()];
    
    for (int i=0; i < getColumnsManager().getColumnsCount(); i++) {
      tableChildren[i] = new LgList();
    }
    
    LgList Row = new LgList();
    
    for (int i = 0; i < _children.size(); i++) {
      
      GuiMgControl control = _children.get(i);
      // A child's layer must be between 1 and the columns count, or the tableChildren index below
      // fails.
      int mgColumn = control.getLayer() - 1;

      // One logical control per child for this row; Line controls are created but kept out of the
      // map and the row list.
      LogicalControl lg = LogicalControl.createControl(control.getCreateCommandType(), control, _tableControl, mgIndex, mgColumn);
   
      if (!(lg instanceof Line)) {
        controlsMap.add(control, mgIndex, lg);
       
     
       Row.add(lg);
       
       tableChildren[mgColumn].add(lg);
      }
   }
    
    // Index tells DoUpdate whether the inserted row is on screen; initialized lets
    // reloadDataFromLogical fill views from it.
    Row.Index = mgIndex;
   Row.initialized = true;
   
   // A new table item is inserted only past the current count. With 5 items, mgIndex 5 inserts
   // one, while mgIndex 3 reuses item 3 and replaces its Controls.
   if (_tableControl.getItemsCount() <= mgIndex)
     _tableControl.InsertItem(mgIndex);
   
   TableItem item = _tableControl.getItem(mgIndex);
   
   item.Controls = Row;
   
   // Queues the row and posts one UI-thread run; each run moves at most one pending row into the
   // adapter.
   DoUpdateClass.PreapreInsert(Row);
   DoUpdateClass.PreformInsert();
 
  }
  
  /**
   * The item stays in the table; only its logical controls are disposed and removed through
   * cleanItem.
   */
  public void undoCreateRow(int mgIndex) {
    if (isValidIndex(mgIndex)) {
      TableItem item = _tableControl.getItem(mgIndex);
      cleanItem(item);
      item.Controls = null;
    }    
  }
  
  /**
   * hide/show a row from the table
   */
  public void SetTableRowVisibility(int mgIndex, boolean show) {
    // Visibility is set on each logical control of the row; rows out of range or without controls
    // are left alone.
    if (isValidIndex(mgIndex)) {
      TableItem item = _tableControl.getItem(mgIndex);
      SetItemVisibility(item, show);
    }
  }

  /**
   * clear the sort arrows on all columns
   */
  public void clearColumnsSortMark() {
    // Every column from the columns manager must be an LgColumn for this cast.
    ArrayList<ILogicalColumn> columns = getColumns();
    for (ILogicalColumn lgColumn : columns) {
      ((LgColumn) lgColumn).clearSortMark();
    }
  }

  public void SetVScrollThumbPos(int pos) {
    assert(false);
  }

  
  /**
   * get logical tableChildren that are located in the specified column
   * @return all logical tableChildren that are located in the specified column
   */
  public LgList getColumnChildren(TableItem item, int GuiColumnIdx) {
    
    // Returns null when the item has no controls, when the column is the MAX_VALUE "no column"
    // marker, or when the GUI column maps to -1; otherwise it returns a new list, possibly empty,
    // of the row's controls in that column.
    LgList list = null;
    
    LgList tableChildren = (LgList) item.Controls;
    if (tableChildren != null && GuiColumnIdx != Integer.MAX_VALUE) { 
      int column = getColumnsManager().getMagicColumnIndex(GuiColumnIdx);
      
      if ( column != -1)
      {
        list = new LgList();
        for (PlacementDrivenLogicalControl child : tableChildren) {
          if (((TableCoordinator) ((LogicalControl) child).Coordinator()).getMgColumn() == column)
            list.add((LogicalControl) child);
        }
      }
    }
    
    return list;
  }

  public void SetGuiTopIndex(int guiTopIndex) {
  }

 /**
  * Only rows already added to the adapter and marked initialized are copied into the view; rows
  * still waiting in the DoUpdate queue are skipped.
  */
 void reloadDataFromLogical (View ViewToPutIn, int IndexInAdapter)
  {
    if (IndexInAdapter < _tableControl.Adapter().getCount()) {
      LgList Item = _tableControl.Adapter().getItem(IndexInAdapter);
      
      if (Item.initialized)
        _tableControl.Adapter().UpdateData(IndexInAdapter, (RelativeLayout)ViewToPutIn, Item);
    }
  }
  
  
  /**
   * mgIndex doubles as the adapter position. With first visible 20 and mgIndex 23 the view is
   * child 3, and nothing is reloaded if fewer than 4 children exist.
   */
  public void refreshRow(int mgIndex) {
    if (isValidIndex(mgIndex)) {
      TableItem item = _tableControl.getItem(mgIndex);
      int ChildPostion = mgIndex - _tableControl.TableItems().getFirstVisiblePosition();

      if (ChildPostion >= 0 && ChildPostion < _tableControl.TableItems().getChildCount()) {
        View v = _tableControl.TableItems().getChildAt(ChildPostion);
          reloadDataFromLogical(v, mgIndex);
      }
    }
  }

  private void HideOldTmpEditor() {
  }
  
  public void setResizable(boolean allowColumnResize) {

  }

  private boolean noRowSelected() {
    return (_selectionIndex == Integer.MIN_VALUE);
  }
  
  /**
   * False whenever nothing is selected, even for a row equal to the marker.
   */
  protected boolean isRowSelected(int row) {
		return (!noRowSelected() && (row == _selectionIndex));
	}
  
  private void drawCellFrame(Object ea) {
  }
  
 
  //*******************************************************************************************
  //*** method for coloring
  //*******************************************************************************************
  
  public boolean hasAlternateColor() {
    // Alternate colouring applies only when colouring by TABLE and an alternate colour other than
    // 0 has been set.
    return (_colorBy == GuiEnums.ColorBy.TABLE && _alternateColor != 0);
  }
  
  /**
   * Null when there is no active form or its tag is not TagData.
   */
  public View getFocusedControl() {
    View control = null;
    ViewGroup form = GuiUtils.getActiveForm();
    if (form != null && form.getTag() instanceof TagData) {
      control = ((TagData) form.getTag()).LastFocusedControl();
    }
    return control;
  }

  public View getFocusedControl(View form) {
    View control = null;
    if (form != null && form.getTag() instanceof TagData) {
      control = ((TagData) form.getTag()).LastFocusedControl();
    }
    return control;
  }

  /**
   * The order sets the precedence: the row colour comes first, a table background with alpha below
   * 255 turns it into 0 (unpainted), and the highlight colour beats both. For example, with
   * background alpha 128 an unselected alternate row gets 0, but selected with
   * HIGHLIGHT_BACKGROUND it gets the highlight colour.
   */
  protected int getColorbyRow(int guiRow, boolean checkHighlight) {
    int bgColor;
    if (isRowAlternate(guiRow)) {
      bgColor = _alternateColor;
    } else {
      bgColor = GuiUtils.mgColor2Color(getTable().BackgroundColor(), true);
    }
    if (getTable().BackgroundColor()!= null && getTable().BackgroundColor().getAlpha() != 255) {
      //we do not paint the row
      bgColor = 0;
    }
   
    if (checkHighlight && isRowSelected(guiRow) && rowHighlightEnabled()) {
      bgColor = _tableRenderer.HightlightBgColor();
    }
    return bgColor;
  }
  
  /**
   * Same precedence as getColorbyRow, with 255 when the row is not alternate and the table has no
   * background colour.
   */
  protected int getAlphabyRow(int guiRow, boolean checkHighlight) {
    int alpha = 255;
    if (isRowAlternate(guiRow)) {
      alpha = _alternateAlpha;
    } else if (getTable().BackgroundColor() != null) {
      alpha = getTable().BackgroundColor().getAlpha();
    }
    if (checkHighlight && isRowSelected(guiRow) && rowHighlightEnabled()) {
      alpha = _hightlightBgAlpha;
    }
    return alpha;
  }
  
  /**
   * Only the two background styles colour the selected row's background.
   */
  private boolean rowHighlightEnabled() {
    return (RowHighlitingStyle() == GuiEnums.RowHighLightType.HIGHLIGHT_BACKGROUND ||
        RowHighlitingStyle() == GuiEnums.RowHighLightType.HIGHLIGHT_BACKGROUND_CONTROLS);
  }
  
  /**
   * Disabled controls turn gray, but in a selected row with HIGHLIGHT_BACKGROUND_CONTROLS text and
   * label controls take the highlight foreground, overriding gray. The last focused control is the
   * exception while it is modifiable.
   */
  public int computeControlFgColor(LogicalControl child, boolean isRowSelected, View control) {

    int color = GuiUtils.mgColor2Color(child.ForegroundColor(), false);
    if (!child.Enabled())
      color = Color.GRAY;
    if (isRowSelected && RowHighlitingStyle() == GuiEnums.RowHighLightType.HIGHLIGHT_BACKGROUND_CONTROLS) {
      if ((child.GuiMgControl().isTextControl() || child.GuiMgControl().isLabel()) && (child != getLastFocusedLogicalControl() || !child.Modifable())) {
        color = HightlightFgColor();
      }
    }
      return color;
  }
    
  /**
   * Header height plus exactly one row.
   */
  public int getMinHeight() {
    int ncDy = 0;
    return (_tableControl.getTableHeaderLayout().getHeight() + _rowHeight + ncDy);
  }

  @Override
  public int getMgTableTop() {
    int mgTop = _mgTitleHeight;
    return mgTop;
  }

  /**
   * The temp editor is created on first use and published on the form's TagData, whose tag must be
   * TagData. Its current view is reused only when that view is mapped to a control of the same
   * type as lg. Otherwise linkControlToEditor builds a new view. Returns null when no editor
   * exists.
   */
  public View showTmpEditor(LogicalControl lg) {      
    assert (lg.Visible()); 

    boolean useExisting = false;

    if (_tmpEditor == null) {
      _tmpEditor = createEditor();
    }

    View formsTable = GuiUtilsBase.FindForm(_tableControl);
   
    TagData td = (TagData) formsTable.getTag();
    td.TmpEditor = _tmpEditor;
    
    if (_tmpEditor != null) {
      View control = _tmpEditor.Control();
      if (control != null) {
        MapData mapData = controlsMap.getMapData(control);
        if (mapData == null) {
          useExisting = false;
        } else {
          // A view mapped to a different control type cannot show lg, so a fresh view is created
          // instead.
          useExisting = (mapData.getControl().getType() == lg.GuiMgControl().getType() ? true : false);
        }
      }
      if (lg instanceof LgCombo && control instanceof MgComboBox) {
        ((LgCombo) lg).setRefreshItemList(true);
      }
      linkControlToEditor(lg, _tmpEditor, !useExisting, true);
      if (!useExisting && lg instanceof LgCombo) {
        ((LgCombo) lg).setRefreshItemList(true);
      }
      control = _tmpEditor.Control();
      if (lg instanceof LgCombo && control instanceof MgComboBox) {
        ((LgCombo) lg).setRefreshItemList(true);
      }
    } else {
      return null;
    }

    // Queues lg's row so the next refreshTable repaints it.
    addRowToRefresh(lg.getMgRow());
    
    return _tmpEditor.Control();
  }
  
  /**
   * Each permanent editor gets its own new view; null is returned when createEditor yields none.
   */
  protected TableEditor createPermanentEditor(GuiMgControl mgControl) {
    TableEditor editor = createEditor();
    if (editor != null) {
      View control = toControl(mgControl);
      editor.Control(control);
    }
    return editor;
  }

  /**
   * With create the view comes from toControl, otherwise the editor's current view is kept. Either
   * way ControlsMap maps lg's control and row to that view. lg's coordinator must also be a
   * TableCoordinator and a BoundsComputer. Layout runs only when the control is not receiving
   * focus, and the password setting is applied only to a freshly created view.
   */
  public void linkControlToEditor(LogicalControl lg, TableEditor editor, boolean create, boolean recievingFocus) {
    View view;
    if (create) {
      view = toControl(lg.GuiMgControl());
    } else {
      view = editor.Control();
    }
    ControlsMap.getInstance().setMapData(lg.GuiMgControl(), lg.getMgRow(), view);

    int guiRowIdx = lg.getMgRow();
    editor.Column(getColumnsManager().getColumnByMagicIdx(((TableCoordinator) lg.Coordinator()).getMgColumn()));
    editor.BoundsComputer = (BoundsComputer) lg.Coordinator();
    editor.Control(view);
    editor.RowIdx = guiRowIdx;

    lg.setProperties(view, isRowSelected(guiRowIdx), recievingFocus);
    
    
    if (!recievingFocus) {
      editor.Layout();
    }

    if (create) {
      lg.setPasswordToControl(view);
    }

  }
  
  /**
   * Returns null when the row is invalid, no column lies under x (which is shifted by the scroll
   * corner), the column has no children, or no child can be hit.
   */
  public MapData pointToMapData(final Point pt, boolean findExact, boolean checkEnabled) {
    MapData mapData = null;
    int column = Integer.MAX_VALUE;
    int row = _tableControl.findRowByY (pt.y);
     
    if (isValidIndex (row))
    {
      TableItem item = _tableControl.getItem (row);
      if (item != null)
        column = _tableControl.findColumnByX (_tableControl.getXCorner () + pt.x); 
      
      if (column != Integer.MAX_VALUE) {
        
        LgList children = getColumnChildren(item, column);
        
        if (children != null) {
        Rectangle cellRect = _tableControl.getCellRect(column, row);
        int minDistance = Integer.MAX_VALUE;

        LogicalControl result = null;
        // because the expected count is low (probably 0) we did not used other mechanism than list
        for (int i = children.size(); i > 0; i--) {
          LogicalControl lg = (LogicalControl) children.get(i - 1);
          if (lg.canHit(checkEnabled)) {
            Rectangle dispRect = ((TableCoordinator) lg.Coordinator()).getDisplayRect(cellRect);
            if (findExact) {
              if (dispRect.Contains(pt)) {
                result = lg;
                break;
              }
            } else {
              int distance = GuiUtilsBase.getDistance(dispRect, pt);
              if (distance < minDistance) {
                result = lg;
                minDistance = distance;
              }
            }
          }
        }
        if (result != null) {
          int idx = result.getMgRow();
          mapData = new MapData(result.GuiMgControl(), idx);
        }
      } else {
        mapData = null;
        return mapData;
      }
}
    }

    return mapData;
  }
  
  
  /**
   * Owner-drawn controls can only be shown by the temp editor, and then only when lg and its
   * column are visible and the editor's view is mapped to the same control and row. Other controls
   * use their permanent editor slot.
   */
  public TableEditor getTableEditor(LogicalControl lg) {
    TableEditor editorControl = null;

    View tmpControl = null;
    if (_tmpEditor != null) {
      tmpControl = _tmpEditor.Control();
    }

    if (GuiUtilsBase.isOwnerDrawControl(lg.GuiMgControl())) {
      int mgcolumn = ((TableCoordinator) lg.Coordinator()).getMgColumn();

      if (tmpControl != null && lg.Visible() && getColumnsManager().getLgColumnByMagicIdx(mgcolumn).Visible()) {
        MapData mapData = controlsMap.getMapData(tmpControl);

        if (mapData != null && lg.GuiMgControl() == mapData.getControl() && lg.getMgRow() == mapData.getIdx()) {
          editorControl = _tmpEditor;
        }
      }
    } else {
      // The slot is the row relative to the top index, and one row beyond the page is allowed.
      // With top 40 and 10 rows in page, row 50 gives slot 10 (accepted) and row 51 gives 11
      // (rejected).
      int row = lg.getMgRow() - getTopIndex();
      if (row >= 0 && row < _rowsInPage + 1) {
        int editorColumn = ((MgControlData) (_control2DataMap.get(lg.GuiMgControl()))).EditorColumn();
        if (_editors[editorColumn].size() > row) {
          TableEditor editor = _editors[editorColumn].get(row);
          editorControl = editor;
        }
      }
    }

    return editorControl;
  }

  /**
   * resize runs first so _rowsInPage is current before editors are counted. Hiding a column
   * disposes the temp editor if it belongs there. For each child with a permanent editor, showing
   * appends rowsInPage + 1 editors and hiding disposes and clears them. Then the whole page is
   * refreshed.
   */
  public void updateEditorsOnColumnVisibility(int mgColumn, boolean visible) throws Exception {
    resize();
    int tmpMgColumn = -1;
    if (_tmpEditor != null) {
      View control = _tmpEditor.Control();
      if (control != null) {
        MapData mapData = controlsMap.getMapData(control);
        if (mapData != null) {
          GuiMgControl guiMgControl = mapData.getControl();
          // Layer minus one gives the zero-based column used throughout.
          tmpMgColumn = guiMgControl.getLayer() - 1;
        }
      }
    }

    if (tmpMgColumn == mgColumn && !visible) {
      disposeEditor(_tmpEditor);
      _tmpEditor = null;
    }

    ArrayList<GuiMgControl> columnChildren = ((LgColumn) getColumnsManager().getLgColumnByMagicIdx(mgColumn)).getChildren();

    for (int i = 0; i < columnChildren.size(); i++) {
      GuiMgControl guiMgControl = columnChildren.get(i);
      if (hasPermanentEditor(guiMgControl)) {
        int editorColumn = ((MgControlData) (_control2DataMap.get(guiMgControl))).EditorColumn();
        ArrayList<TableEditor> colEditors = _editors[editorColumn];
        if (visible) {
          for (int j = 0; j < _rowsInPage + 1; j++) {
            colEditors.add(createPermanentEditor(guiMgControl));
          }
        } else {
          for (int k = 0; k < colEditors.size(); k++) {
            TableEditor editor = colEditors.get(k);
            disposeEditor(editor);
          }
          colEditors.clear();
        }
      }
    }

    refreshTable(true);

  }

  /**
   * Colour and alpha are kept separately, the colour in the renderer and the alpha here.
   */
  public void setHightlightBgColor(MgColor mgColor) {
    _tableRenderer.HightlightBgColor(GuiUtils.mgColor2Color(mgColor, false));
    _hightlightBgAlpha = mgColor.getAlpha();
   

  }

  public int getHightlightBgAlpha() {
    return _hightlightBgAlpha;
  }


  public int getHightlightBgColor() {
    return _tableRenderer.HightlightBgColor();
  }

  /**
   * The frame colour follows the highlight foreground, and the selected row is queued so it
   * repaints with the new colour.
   */
  public void setHightlightFgColor(MgColor mgColor) {
    _tableRenderer.HightlightFgColor(GuiUtils.mgColor2Color(mgColor, false));
    _hightlightFgAlpha = mgColor.getAlpha();
    _frameFgColor = _tableRenderer.HightlightFgColor();
    
    if (!noRowSelected()) {
      addRowToRefresh(_selectionIndex);
    }
  }

  public int getHightlightFgAlpha() {
    return _hightlightFgAlpha;
  }


  /**
   * Every control that is not owner-drawn gets a permanent editor.
   */
  private boolean hasPermanentEditor(GuiMgControl mgControl) {
    return !GuiUtilsBase.isOwnerDrawControl(mgControl);
  }

  /**
   * Example: children A (owner-drawn), B (layer 2) and C (layer 4) give editor columns -1, 0 and
   * 1. _editor2ConrolMap starts 1, 2, _editorsCountInRow ends at 2, _maxColumnWithEditor at 3, and
   * _editors gets two empty lists.
   */
  private void initEditorsAndData() {

    _editor2ConrolMap = new int [_children.size ()];
    _control2DataMap = new Hashtable();
    _maxColumnWithEditor = -1;

    for (int i = 0; i < _children.size(); i++) {

      GuiMgControl child = _children.get(i);

      int editorColumn = (hasPermanentEditor(child)) ? _editorsCountInRow : -1;
      _control2DataMap.put(child, new MgControlData(editorColumn));

      if (hasPermanentEditor(child)) {
        _editor2ConrolMap[_editorsCountInRow++] = i;
        int column = child.getLayer() - 1;
        if (column > _maxColumnWithEditor) {
          _maxColumnWithEditor = column;
        }
      }
    }

    // initialize editors. Permanent editors will be initialize later.
    _editors = new ArrayList[_editorsCountInRow];

    for (int i = 0; i < _editors.length; i++) {
      _editors[i] = new ArrayList<TableEditor>();
    }


    _tmpEditor = createEditor();

  }

  private TableEditor createEditor() {
    return null; 
  }
  

  // refresh the whole page of the table
  public void refreshPage() throws Exception {
    
    if (!refreshPageCalled)
    {
      GuiUtils.setViewVisibilyByOpacity(getTable(), true);
      refreshPageCalled = true;
    }
    
    // Walks rows from the top index to the last page row. Rows at or past the count have no data,
    // so their editor slots drop their BoundsComputer. With top 0, count 3 and last 5, slots 3 to
    // 5 are cleared.
    final  int topIndex = _tableControl.TopIndex();
    final  int count = GetNumberOfRowsToRefresh();
    final  int lastIndex = GetLastRowIdxInPage();
    
    Logger.getInstance().writeDevToLog("TableManager::refreshPage CALLED!!! topIndex=%d count=%d lastIndex=%d", topIndex, count, lastIndex);
    
    HideOldTmpEditor(); 
    
    for (int rowIdx = topIndex; rowIdx <= lastIndex; rowIdx++) {
      if (rowIdx >= count) {

        for (int i = 0; i < _editorsCountInRow; i++) {

          int row = rowIdx - topIndex;
          if (_editors[i].size() > row) {
            TableEditor tableEditor = _editors[i].get(row);
            if (tableEditor != null)
              tableEditor.BoundsComputer = null;
          }

        }
      }

    }
    
    // The flag and the row queue are cleared before the adapter is notified, since the whole page
    // is rebuilt.
    setRefreshPageNeeded(false);
    _rowsToRefresh.clear();
    
    getTable().Adapter().notifyDataSetChanged();

    restoreEditorFocus();
  }
  
  // restore focus if the focused control is from the current table
  public void restoreEditorFocus() throws Exception {
    // The form tag must be TagData. Focus is restored only when the last focused map data resolves
    // to a logical control owned by this table whose editor view is not already focused.
    View form = GuiUtilsBase.FindForm(_tableControl);
    MapData mapData = ((TagData) form.getTag()).LastFocusedMapData();
    LogicalControl lg = null;
    if (mapData != null && mapData.getControl() != null) {
      Object obj = controlsMap.object2Widget(mapData.getControl(), mapData.getIdx());
      if (obj instanceof LogicalControl) {
        lg = (LogicalControl) obj;
      }
      if (lg != null && lg.ContainerManager() == this) {
        View control = lg.getEditorControl();
        if (control != null && !control.isFocused()) {
          GuiUtilsBase.setFocus(control);
        }
      }
    }
  }

  /**
   * Null when nothing was focused or the mapped object is not a logical control.
   */
  public LogicalControl getLastFocusedLogicalControl() {
    View form = GuiUtilsBase.FindForm(_tableControl);
    LogicalControl lg = null;
    MapData mapData = ((TagData) form.getTag()).LastFocusedMapData();
    if (mapData != null && mapData.getControl() != null) {
      Object obj = controlsMap.object2Widget(mapData.getControl(), mapData.getIdx());
      if (obj instanceof LogicalControl) {
        lg = (LogicalControl) obj;
      }
    }
    return lg;
  }

  /**
   * When the temp editor's view has focus, its row and its map entry follow the selection, so
   * row-based lookups such as getTableEditor still match it; a row must be selected.
   */
  public void updateTmpEditorIndex() {
    if (_tmpEditor != null) {
      View control = _tmpEditor.Control();
      if (control != null && control.isFocused()) {
        assert(!noRowSelected());
        _tmpEditor.RowIdx = _selectionIndex;
        MapData mapData = controlsMap.getMapData(control);
        if (mapData != null) {
          mapData.setIdx(_selectionIndex);
        }
      }
    }
  }

  public void updatePrevTopIndex() {
    _prevTopGuiIndex = _tableControl.TopIndex();
  }
  
  /**
   * Keeps the queue free of repeats so each row is reloaded once.
   */
  public void addRowToRefresh(int mgRow) {
    if (!_rowsToRefresh.contains(mgRow)) {
      _rowsToRefresh.add(mgRow);
    }
  }
  
  /**
   * A pending page refresh or refreshAll rebuilds the page. Otherwise only the queued rows are
   * reloaded, and a PreformInsert is posted so any row still pending in DoUpdate moves into the
   * adapter.
   */
  public void refreshTable(boolean refreshAll) throws Exception {
    if (getRefreshPageNeeded() || refreshAll) {
        refreshPage();
    }
    else {
      if (_rowsToRefresh.size() > 0)
        HideOldTmpEditor();
      
      for (Integer row : _rowsToRefresh) {
        refreshRow(row);
      }
      
      if (_rowsToRefresh.size() > 0) {
        DoUpdateClass.PreformInsert();
      }

      _rowsToRefresh.clear();
    }
  }
  
  
  protected abstract int GetLastRowIdxInPage();
  
  protected abstract int GetNumberOfRowsToRefresh();
    
  public abstract void SetTableItemsCount (int count);
  
  public abstract void SetTableVirtualItemsCount (int count);
  
  /**
   * Rows wait in m_PendingItems under m_Mutex, so callers on any thread can queue them while
   * Insert runs on the UI thread.
   */
  class DoUpdate {
    Object m_ItemToInsert;
    Object m_Mutex = new Object ();
    ArrayList<Object> m_PendingItems = new ArrayList<Object>();
    
    /**
     * Takes one pending item per run and adds it to the adapter. It notifies the adapter only when
     * the row index lies from the first visible position up to one past the last; with rows 0 to 9
     * visible, index 10 notifies and 11 does not. SeekOutMoreRows becomes true only when the run
     * found nothing to insert.
     */
    Runnable Insert = new Runnable () {
      public void run () {
        synchronized (m_Mutex) {
          if (m_ItemToInsert == null && !m_PendingItems.isEmpty())
            m_ItemToInsert = m_PendingItems.remove(0);
          if(m_ItemToInsert != null) {
            if (m_ItemToInsert instanceof LgList) {
            _tableControl.Adapter().add((LgList)m_ItemToInsert);
            if (((LgList)m_ItemToInsert).Index <= _tableControl.TableItems().getLastVisiblePosition() + 1 && ((LgList)m_ItemToInsert).Index >= _tableControl.TableItems().getFirstVisiblePosition())
              _tableControl.Adapter().notifyDataSetChanged();
            }
            
           m_ItemToInsert = null;
           _tableControl.Adapter().SeekOutMoreRows = false;
         }
         else
           _tableControl.Adapter().SeekOutMoreRows = true;
        }
      }
    };
    
    public void PreapreInsert (Object ItemToInsert)
    {
      synchronized (m_Mutex) {
        m_PendingItems.add(ItemToInsert);
      }
    }
    
    /**
     * Posts to the current activity, which must exist at that point.
     */
    public void PreformInsert ()
    {
      CoreApplication.getInstance().currentActivity.runOnUiThread(Insert);
    }
  }
  
  DoUpdate DoUpdateClass = new DoUpdate ();
  
  /**
   * Asks the table control to redraw itself through RefreshTable when run.
   */
  private Runnable UpdateTable = new Runnable () {
    public void run () {
      getTable().RefreshTable();
    }
  };
  
  /**
   * Valid means within 0 and the item count minus one.
   */
  protected boolean isValidIndex (int  index)
  {
    return index < _tableControl.getItemsCount() && index >= 0;
  }
  
  public ArrayList<ILogicalColumn> getColumns() {
    return getColumnsManager().getColumns();
}

  public LgColumn getColumn (int idx) {
    return (LgColumn) getColumnsManager().getColumn(idx);
  }
  
  /**
   * The columns manager places the column at idx and is told whether the layout is right to left.
   */
  public LgColumn createColumn (GuiMgControl columnControl, int idx)
  {
    ILogicalColumn column = new LgColumn(this, columnControl, idx);
    getColumnsManager().insert(column, idx, _tableControl.RightToLeftLayout());
    return (LgColumn) column;
  }
 
  /**
   * Placement also receives the last column with a permanent editor.
   */
  public void executeTablePlacement (int prevWidth, int dx, Rect newRect) {
    tablePlacementManager.executePlacement(_tableControl, getColumnsManager().getColumns(), prevWidth, dx, newRect, true, _maxColumnWithEditor);
  }
  
  /**
   * Marks all the rows that have controls as invalid.
   */
  public void invalidateTable() {
    for (int i=0; i < _tableControl.getItemsCount(); i++) {
      TableItem item = _tableControl.getItem(i);
      if (item.Controls != null)
        item.IsValid = false;
    }
  }
  
  /**
   * mgRow is used as the GUI row directly while the column is translated; a negative row or an
   * unmapped column gives an empty rectangle.
   */
  public Rectangle getCellRect(int mgColumn, int mgRow) {
    final int guiRow = mgRow;
    int guiColumn = getColumnsManager().getGuiColumnIdx(mgColumn);
    Rectangle rect = new Rectangle(0, 0, 0, 0);
    if (guiRow >= 0 && guiColumn >= 0) {
      rect = _tableControl.getCellRect(guiColumn, guiRow);
    }
    return rect;
  }
  
  public ArrayList<GuiMgControl> getChildren() {
    return _children;
  }
  
  /**
   * mgControl must be one of the children given at construction, as only those have entries.
   */
  public void setIndexIncolumn(GuiMgControl mgControl, int indexInColumn) {
    ((MgControlData)(_control2DataMap.get(mgControl))).IndexInColumn = indexInColumn;
  }
  
  /**
   * Notifies the table control that its background changed, since alternate rows change colour.
   */
  public void setAlternateColor(MgColor mgColor) {
    _alternateColor = GuiUtils.mgColor2Color(mgColor, false);
    _alternateAlpha = mgColor.getAlpha();
    getTable().backgroundChanged();
  }
  
  public void setColorBy(int colorBy) {
    GuiEnums.ColorBy newVal = GuiEnums.ColorBy.forValue(colorBy);
    if (newVal != _colorBy) {
      _colorBy = newVal;
    }
  }

  /**
   * Adds visible column widths from -1 until the sum reaches x and counts the visible columns
   * passed. With widths 50 and 30 and x 60 the sums are 49 and 79, giving 2. With x 100 and only
   * those two columns the sum stays below x, giving 3.
   */
  private int getColumnIndexFromPoint(Point pt) {
    int columnIndex = 0;
    int sum = -1;
    // find the showing/hidden indication of the column at this point
    for (int i = 0; i < getColumnsManager().getColumnsCount(); i++) {
      LgColumn column = (LgColumn) getColumnsManager().getColumns().get(i);
      if (sum >= pt.x) {
        break;
      } else if (column.Visible()) {
        sum += (Integer) column.getWidth();
        columnIndex++;
      }
    }
    if (sum < pt.x) {
      columnIndex++;
    }

    return columnIndex;
  }
  


  /**
   * Scrolls the table control back to the GUI top index held in _guiTopIndex.
   */
  public void restoreGuitTopIndex() {
    _tableControl.TopIndex(_guiTopIndex);
  }
  
  /**
   * Per-child data: the editor column (-1 when owner-drawn) and its index inside its column.
   */
  public class MgControlData {
    public int IndexInColumn;
    private int EditorColumn;
    private void EditorColumn(int value) {
      EditorColumn = value;
    }

    public int EditorColumn() {
      return EditorColumn;
    }


    public MgControlData(int editorColumn) {
      EditorColumn(editorColumn);
    }
  }

  /**
   * Controls are disposed before the row list is removed from the table.
   */
  public void cleanItem(TableItem item) {
    LgList tableChildren = (LgList) item.Controls; 
    if (tableChildren != null) {
      // dispose the tableChildren before redrawing the new line
      for (PlacementDrivenLogicalControl child : tableChildren) {
        ((LogicalControl)child).Dispose();
      }
      getTable().RemoveRow(tableChildren);
    }
  }
  
  
  public void SetItemVisibility(TableItem item, boolean show) {
    LgList tableChildren = (LgList) item.Controls;
    if (tableChildren != null) {
      for (PlacementDrivenLogicalControl child : tableChildren) {
         child.Visible(show);      
      }
    }
  }
  
  /**
   * Maps both table columns to their logical columns, then reorders.
   */
  public void reorder(TableColumn tableColumn, TableColumn newTableColumn) {
    LgColumn movedColumn = (LgColumn) getColumnsManager().getLgColumnByColumn(tableColumn);
    LgColumn newColumn = (LgColumn) getColumnsManager().getLgColumnByColumn(newTableColumn);
    
    reorder(movedColumn, newColumn);
   
  }
  
  /**
   * The target index is taken before removal. With columns A, B, C, D, moving A onto C gives index
   * 2 and the order B, C, A, D, landing after C. Moving D onto B gives A, D, B, C, landing before
   * B.
   */
  public void reorder(LgColumn movedColumn, LgColumn newColumn) {
    int newIndex = getColumnsManager().getColumns().indexOf(newColumn);
    getColumnsManager().getColumns().remove(movedColumn);
    getColumnsManager().getColumns().add(newIndex, movedColumn);
    
    //Build the tab order of the table children according to the new column order
    ArrayList<GuiMgControl> tabOrderList = new ArrayList<GuiMgControl>();
    for (final ILogicalColumn column : getColumnsManager().getColumns()) {
        ArrayList<GuiMgControl> children = ((LgColumn) column).getChildren();
        
        for (GuiMgControl guiMgControl : children) {
          tabOrderList.add(guiMgControl);
        }
    }
    
    // A failing reorder event is printed and does not undo the new column order.
    try {
      Events.OnTableReorder(_mgControl, tabOrderList);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  
  @Override
  public MapData HitTest(final Point pt, boolean findExact, boolean checkEnabled) {
    return pointToMapData(pt, findExact, checkEnabled);
    
  }
  
  /**
   * Each column is removed before the base class disposes the rest.
   */
  @Override
  public void Dispose() {
    for (int i = 0; i < getColumnsManager().getColumnsCount(); i++) {
      LgColumn column = (LgColumn) getColumnsManager().getColumns().get(i);
      column.removeColumn();
    }
    
    super.Dispose();
  }
  
  @Override
  public Editor getEditor() {
    return _tmpEditor; 
  }
  
  /**
   * Returns true only when the row count per page changed, which also requests a page refresh.
   * Nothing happens before the first column exists or during a nested call.
   */
  public boolean resize () {
    boolean rowsInPageChanged = false;
    
    if (getColumnsManager().getColumnsCount() == 0 || getColumnsManager().getColumns().get(0) == null)  // just created no columns
      return false;
    
    if (_inResize)
      return false;
    
    _inResize = true;
    
    int newRowsInPage = _tableControl.RowsInPage();

    if (newRowsInPage != _rowsInPage) {
      rowsInPageChanged = true;
      setRefreshPageNeeded(true);
      _rowsInPage = newRowsInPage;
    }

  
    _inResize = false;
    return rowsInPageChanged;
  }
  
  public void RemoveRows (int rowStart, int rowsToRemove)
  {
    assert(false);
  }
  
  public void InsertRows (int rowStart, int rowsToInsert)
  {   
    assert(false);
  }
}

/*
 * Android table view built on a list: column headers sit in a header layout, and rows are
 * TableItem objects shown by the inherited item list. Columns are kept in a TableColumns and rows
 * in _items, where each item's Idx equals its position. Geometry methods turn coordinates into
 * column and row indexes and cell rectangles from column widths, RowHeight and _topIndex,
 * mirroring by the display width in right-to-left layout. Size changes send a RESIZE event to
 * TableHandler and re-lay the header from the table manager's column widths. Row counts, scrolling
 * and top-index rules are left to subclasses, and Init() must run before any column or item method
 * because it creates both lists.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.core.R;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.TableHandler;
import com.torrazo.unipaas.gui.low.TableManagerUnlimitedItems;
import com.torrazo.util.Constants;
import com.torrazo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;

public abstract class TableControl extends MyList implements IBorder, ICornerRadius, IBackground {

	/**
	 * Last width from onSizeChanged, used as the mirror axis for right-to-left coordinates.
	 */
	private int _displayWidth;
	private boolean rightToLeftLayout = false;

	int BackColor;

	TableControl Designer;

	private TableColumns _columns;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored before the resize event so handlers that mirror coordinates see the new width.
        _displayWidth = w;
        try {
            TableHandler.getInstance().handleEvent(HandlerBase.EventType.RESIZE, this, null);
            recalcTableHeader();

        } catch (Exception e) {
            // Exceptions are only printed, so a failing handler never aborts the layout pass.
            e.printStackTrace();
        }
    }

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Filled lazily by GetColumnManager and reused after that.
	 */
	TableManagerUnlimitedItems Manager=null;

	public TableColumns Columns(){
		return _columns;
	}
    
	public int GetBackgroundColor() {
		return BackColor;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		BackColor = color;
	}

	public boolean AllowPaint;

	//background transparent
	private boolean isTransparent;

	public boolean IsTransparent(){
		return isTransparent;
	}


	//================================ colors ===========================================
	MgColor backgroundColor;		

	//================================ end of colors ===========================================


	//================================ title ===========================================
	public int TitleHeight(){
		return getTableHeaderLayout().getLayoutParams().height;
	}

	//background color
	private MgColor TitleBGColor;

	public MgColor GetTitleBGColor() {
		return TitleBGColor;
	}

	public void SetTitleBGColor(MgColor titleBGColor) {
		// The check compares references, so an equal but distinct MgColor still repaints. System
		// colors are ignored and the previous title color stays in place. A null argument throws
		// once a title color has been set.
		if (!(TitleBGColor == titleBGColor)) {
			if  (!titleBGColor.getIsSystemColor())
			{
				TitleBGColor = titleBGColor;
				GuiUtils.setBackground(getTableHeaderLayout(), new ColorDrawable(Color.argb(TitleBGColor.getAlpha(),	TitleBGColor.getRed(),
						TitleBGColor.getGreen(), TitleBGColor.getBlue())));

			}

		}
	}

	//foreground color
	private MgColor TitleFGColor;

	public MgColor GetTitleFGColor() {
		return TitleFGColor;
	}

	public void SetTitleFGColor(MgColor titleFGColor) {
		if (!(TitleFGColor == titleFGColor)) {
			// The color is applied to the header item of each column in _columns, so columns added
			// later do not pick it up until this is called again with another MgColor object.
			if  (!titleFGColor.getIsSystemColor()){

				TitleFGColor = titleFGColor;
				for(int i=0;i< ColumnCount();i++)
				{
					TableHeaderItem itm = _columns.get(i).getTableHeaderItem();
					itm.setTextColor(Color.argb(TitleFGColor.getAlpha(),	TitleFGColor.getRed(),
							TitleFGColor.getGreen(), TitleFGColor.getBlue()));
				}
			}
		}
	}
	//================================ end of title ===========================================	

	//================================ Divider ===========================================
	Drawable _Divider;


	private boolean showLineDividers;
	private boolean showColumnDividers;

	//================================ end of Divider ===========================================	
	protected Header _header;

	//================================ items and ind related fields ===========================================

	protected ArrayList<TableItem> _items;

	//first visible item index
	protected int _topIndex;

	/**
	 * Pixel offset of the top row, passed with the top index to setSelectionFromTop in onLayout.
	 */
	protected int topIndexDistanceFromTop=0;	

	public int getTopIndexDistanceFromTop() {
		return topIndexDistanceFromTop;
	}

	public void setTopIndexDistanceFromTop(int value) {
		topIndexDistanceFromTop = value;
	}

	/**
	 * Rows that fit in the list height, rounded up; refreshed by calcRowsInPage.
	 */
	protected int _rowsInPage = 0;

	protected int _virtualItemsCount = 0;


	//================================ border properties ===========================================
	int cornerRadius = 2;
	int borderWidth = 1;
	MgColor borderColor;
	boolean borderVisible = true;
	//================================ ================================ ===========================================

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.getInstance().writeDevToLog("TableControl::onLayout %s %d %d %d %d parent=%s", this, l, t, r, b,
                this.getParent());
        // The saved top row and offset are restored before the children are laid out, except while
        // scrolling, where they would fight the user's movement.
        if (!isScrolling()) {
            TableItems().setSelectionFromTop(TopIndex(),getTopIndexDistanceFromTop());
        }
        super.onLayout(changed,l,t,r,b);
    }


    /**
	 * Holds the X and Y coordinates of the upper left corner of the visible
	 * rectangle of the table (i.e. the currently displayed part of the table).
	 */
	protected Point _corner;

	/**
	 * Indicates whether the vertical scrollbar is shown or not.
	 */
	public boolean VerticalScrollBar;	

	private Drawable originalBackground;

	private boolean allowColumnResize;

	/**
	 * Set by StartThumbDrag and cleared by EndThumbDrag.
	 */
	protected boolean _isThumbDrag;	
	
	public boolean RightToLeftLayout() {
		return rightToLeftLayout ;
	}

	public void RightToLeftLayout(boolean value) {
		// The header is told first so its layout flips, and invalidate() then redraws the mirrored
		// cells.
		if (value != rightToLeftLayout) {
			rightToLeftLayout = value;
			_header.RightToLeftLayout(value);
			invalidate();
		}
	}

	public void IsTransparent(boolean value) {
		if (value != isTransparent) {
			// Turning transparency off sets black, not the color that was in use before.
			if (value) {
				setBackgroundColor(Color.TRANSPARENT);
			} else {
				setBackgroundColor(Color.BLACK);
			}
            isTransparent = value;
		}
	}

	public boolean AllowColumnResize() {
		return allowColumnResize;
	}

	public void AllowColumnResize(boolean value) {
		allowColumnResize = value;
	}

	public int VirtualItemsCount(){
		return _virtualItemsCount;
	}


	public void VirtualItemsCount(int value){
		SetVirtualItemsCount(value);


	}


	public int TopIndex(){
		return _topIndex;
	}	

	public void TopIndex(int value){
		SetTopIndex(value,false);

	}


	public int RowsInPage(){
		// Recomputed on each call, so the value follows the current list height.
		calcRowsInPage();		
		return _rowsInPage;
	}	

	public boolean ShowLineDividers() {
		return showLineDividers;
	}


	public void ShowLineDividers(boolean value) {
		this.showLineDividers = value;
		// When hiding, the list's current divider is kept in _Divider. When showing, a new
		// one-pixel divider is always built from BorderColor(), so the kept drawable is not reused
		// here.
		if (!showLineDividers) {
			if(TableItems().getDivider()!=null)
			{
				_Divider=TableItems().getDivider();
			}

			TableItems().setDivider(null);
		}
		else{	
			_Divider = new ColorDrawable(GuiUtils.mgColor2Color(this.BorderColor(), GuiUtils.supportTransparency(this)));
			TableItems().setDivider(_Divider);
			TableItems().setDividerHeight(1);
		}
		invalidate();
	}


	public boolean ShowColumnDividers() {
		return showColumnDividers;
	}


	public void ShowColumnDividers(boolean value) {
		this.showColumnDividers = value;
		invalidate();
	}

	public TableControl(Context context) {
		// Unlike the two-argument constructor, this one hides line dividers at once and leaves
		// padding and the original background unset.
		super(context);
		ShowLineDividers(false);
	}


	/**
	 * Constructor TableControl
	 * @param context
	 * @param attrs
	 */
	public TableControl(Context context, AttributeSet attrs) {
		super(context, attrs);
        setPadding(2, 2, 2, 2);
		// The white drawable is only stored here; OriginalBackground() hands it out.
		originalBackground = new ColorDrawable(Color.WHITE);
		GuiUtils.setViewVisibilyByOpacity(this,false);
	}


	private TableManagerUnlimitedItems GetColumnManager()
	{
		// The cast assumes GuiUtils returns a TableManagerUnlimitedItems for this table; any other
		// manager type throws ClassCastException.
		if(Manager==null)
			Manager =  (TableManagerUnlimitedItems)GuiUtils.getTableManager(TableControl.this);
		return Manager;
	}
	
	public void recalcTableHeader() {
		int ColIndex;
		LinearLayout.LayoutParams HeaderParams;
		int Width;
		int ColCount = ColumnCount();
		TableManagerUnlimitedItems manager;

		manager = GetColumnManager();

		// Header child i is matched to column i of the manager, so the header needs one child per
		// column in the same order.
		for (ColIndex = 0; ColIndex < ColCount; ColIndex++) {

			// Hidden columns keep their header slot but get width 0 and INVISIBLE; with widths 80,
			// 60 and 50 and the middle column hidden, the header children get widths 80, 0 and 50.
			Width =0; //init width to zero. set the columns that are visible correctly
			HeaderParams = (LinearLayout.LayoutParams) getTableHeaderLayout()
					.getChildAt(ColIndex)
					.getLayoutParams();
			if (manager.getColumn(ColIndex).Visible()){
				Width = manager.getColumn(ColIndex).getWidth();
			}
			HeaderParams.width = Width;
			getTableHeaderLayout().getChildAt(ColIndex).setLayoutParams(HeaderParams);
			getTableHeaderLayout().setGravity(Gravity.LEFT);
			getTableHeaderLayout().getChildAt(ColIndex).setVisibility(manager.getColumn(ColIndex).Visible()?View.VISIBLE:View.INVISIBLE);
		}
	}

	public void TitleHeight(int value) {
		LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) getTableHeaderLayout().getLayoutParams();
		// A negative height such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) counts as 0 in the
		// difference.
		int prevHeight = params.height > 0 ? params.height : 0;
		params.height = value;
		getTableHeaderLayout().setLayoutParams(params);

		//shrink the items list height correspondingly
		LinearLayout.LayoutParams Tableparams =(LinearLayout.LayoutParams) TableItems().getLayoutParams();
		// The item list gives up exactly what the header gains: raising the title from 30 to 40
		// takes 10 pixels off the list height.
		Tableparams.height -= value - prevHeight;
		TableItems().setLayoutParams(Tableparams);
	}


	/**
	 * The corner is the view's current scroll offset, not the stored _corner field.
	 */
	public Point GetCorner(){
		Point pt =new Point(getXCorner(),getYCorner());
		return pt;
	}

	//X corner
	public int getXCorner(){
		return getScrollX();
	}

	//Y corner
	public int getYCorner(){
		return getScrollY();
	}	

	public void showColumn(TableColumn column) {
	}

	private void InitializeComponent() {
	}	

	/**
	 * Must run once before columns or items are used; it also installs the TableDisposed handler.
	 */
	public void Init()
	{
		InitializeComponent();
		AllowPaint = true;
		AllowColumnResize(true);
		_columns  = new TableColumns(this);
		_items = new ArrayList<TableItem>();

		// When invoked, the handler disposes every row item first and then the column manager, if
		// one is found.
		TableDisposed = new TableDisposeEventHandler() {

			@Override
			public void invoke(Object sender, TableItemDisposeArgs ea) {
				Iterator<TableItem> it = _items.iterator();
				while (it.hasNext()) {
					TableItem item = it.next();
					item.Dispose();
				}
				
				TableManagerUnlimitedItems tableManager = GetColumnManager();		

				if (tableManager != null) {
					tableManager.Dispose();
                }
			}

		};
	}

	public int ColumnCount() {
		return _columns.size();
	}

	public void sort(Integer[] order) {
		_columns.Sort(order);
	}

	public void onItemDispose(TableItem item) {
		try {
			// A failing handler throws AssertionFailedError through Assert.fail.
			TableHandler.getInstance().handleEvent(HandlerBase.EventType.DISPOSE_ITEM, this, item);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Unexpected exception occurred.");
		}
	}

	/**
	 * Calculate the number of rows shown in the current page of the table.
	 */
	protected void calcRowsInPage() {
		// With RowHeight 0 the previous count is kept. Otherwise a partly shown row still counts:
		// a 250-pixel list with 40-pixel rows gives 6 full rows, a remainder of 10, so 7.
		if (RowHeight != 0) {
			_rowsInPage = TableItems().getLayoutParams().height / RowHeight;
			int rowResidue = TableItems().getLayoutParams().height % RowHeight;
			if(rowResidue>0) _rowsInPage ++;
		}
	}

	/**
	 * Get the index of the column containing the X-axis position
	 * 
	 * @param x
	 *            X-axis position where the mouse has been clicked
	 * @return Column index.
	 */
	public int findColumnByX(int x)	{
		// In right-to-left layout, x is first mirrored by the display width, so the search always
		// runs in left-to-right terms.
		if (RightToLeftLayout())
			x = mirrorXcoordinate(x);

		int colRightEdge = 0;
		int i;
		for (i = 0; i < _columns.Count(); i++) {
			// A point on a column's right edge belongs to that column: with widths 100 and 80,
			// x=100 gives 0, x=101 gives 1 and x=181 gives Integer.MAX_VALUE.
			if (x <= colRightEdge + _columns.get(i).Width())
				return i;
			colRightEdge += _columns.get(i).Width();
		}
		// The (x) passed is not within any column
		return Integer.MAX_VALUE;
	}

	/**
	 * Get the index of a row containing the Y-axis position
	 * 
	 * @param y
	 *            Y-axis position where the mouse has been clicked
	 * @return returns the row index containing the y coordinate, counted
	 *         from the top index.
	 */
	public int findRowByY(int y){
		int i = _topIndex ;
		// Header height is removed before the integer division; with top index 10, a 30-pixel
		// header and 40-pixel rows, y=115 gives 10 + 85/40 = 12. With RowHeight 0 the result is
		// just the top index.
		return  i+ (RowHeight>0?(y - _header.getHeight())/RowHeight:0);

	}

	/**
	 * returns the specified cell bounds
	 * 
	 * @param col
	 *            The column containing the cell
	 * @param row
	 *            The row containing the cell
	 * @return Rectangle specifying the bounds of the cell[col, row].
	 */
	public Rectangle getCellRect(int col, int row) {
		Rectangle rect = new Rectangle();
		int i=0;
		// Integer.MAX_VALUE, the result findColumnByX gives past the last column, means the empty
		// area to the right of all columns.
		int maxCol=col;
		if (col == Integer.MAX_VALUE)
			maxCol = _columns.size();
		// X is the sum of the widths of the columns before col: with widths 100, 80 and 60, column
		// 2 starts at 180 and is 60 wide, or 59 when column dividers are shown.
		for (; i < maxCol; i++)
			rect.X(rect.X() + _columns.get(i).Width());

		//for the last column - use the table width
		if (col == Integer.MAX_VALUE)
			rect.Width(getWidth() - rect.X());
		else
			rect.Width(_columns.get(col).Width());

		// Y is always 0 and the height is RowHeight, so the rectangle is relative to its row; the
		// row argument does not change the result.
		rect.Y(0);
		rect.Height(RowHeight);
		// If the table ShowColumnDividers property is set, then we have to
		// exclude the width of the dividers from the cell's width.
		if (ShowColumnDividers() && col != Integer.MAX_VALUE)
			rect.Width(rect.Width() - 1);

		if (ShowLineDividers())
			rect.Height(rect.Height() - 1);


		//mirror VISIBLE coordinates if RTL 
		if (RightToLeftLayout())
			mirrorRectangle(rect);

		return rect;
	}

	/**
	 * Mirror X coordinate by width of displayed table
	 * 
	 * @param X
	 * @return mirrored X
	 */
	private int mirrorXcoordinate(int x) {
		return _displayWidth - x;
	}

	/**
	 * Mirror rectangle coordinates by width of displayed table
	 * 
	 * @param rect
	 *            - rectangle to mirror
	 */
	private void mirrorRectangle(Rectangle rect) {
		// The right edge is mirrored so the rectangle keeps its width: with display width 400, X
		// 100 and width 80, the new X is 400 - 180 = 220.
		rect.X(mirrorXcoordinate(rect.X() + rect.Width()));		
	}

	/**
	 * Get the bounds of the passed item.
	 * @param item
	 * 			  the item to return bounds for
	 * @return the item's bounds.
	 */
	public Rectangle getItemBounds(TableItem item) {
		// Rows before the top index give a negative Y; the rectangle is relative to the first
		// visible row and uses the full view width.
		int row = item.Idx - _topIndex;

		Rectangle rect = new Rectangle(0, row * RowHeight + 0, this.getWidth(), RowHeight);

		if (ShowLineDividers())
			rect.Height(rect.Height() - 1);
		return rect;
	}

	/**
	 * Returns the table item of given index.
	 * @param idx
	 * @return table item
	 */
	public TableItem getItem(int idx) {
		// The assert only runs when assertions are enabled; otherwise a bad index throws
		// IndexOutOfBoundsException from get.
		assert(idx >= 0 && idx < _items.size());
		return _items.get(idx);
	}

	/**
	 * Returns the number of items in the table.
	 * @return number of items
	 */
	public int getItemsCount() {
		return _items.size();
	}	

	/**
	 * Returns the table column of given index.
	 * @param idx of column
	 * @return table column
	 */
	public TableColumn getColumn(int idx) {
		return _columns.get(idx);
	}


	/**
	 * Move the displayed column starting from the given index to the end
	 * @param startIndex
	 */
	public void MoveColumns(int startIndex)
	{
		for (int i = startIndex; i < _columns.size(); i++)
			_columns.get(i).Move();
	}

	protected boolean isVscrollShown() {
		return VerticalScrollBar;
	}

	public void InsertItem(int idx) {
		TableItem item = new TableItem(idx, this);
		_items.add(idx, item);		
		int count = _items.size();
		// Items from idx on are renumbered so each Idx matches its list position again, which
		// getItemBounds relies on.
		for (int i = idx; i < count; i++)
			_items.get(i).Idx = i;		
	}

	public void RemoveItem(int idx) {		
		_items.remove(idx);
		int count = _items.size();
		// Same renumbering after the removal, so later items move up one index.
		for (int i = idx; i < count; i++)
			_items.get(i).Idx = i;
	}

	public abstract void SetItemsCount(int count);
	
	public abstract void SetVirtualItemsCount(int count);

	public void SetVScrollThumbPos(int pos) {
	}	

	public abstract void Getmorerows(int newpos, GuiEnums.ScrollDirection scrollDirection);

	protected abstract void updateVScroll(boolean parm);
	
	protected abstract void ScrollVerticallyMouseWheel(int i);

	protected abstract int GetPrevScrollVal(int parm);

	protected abstract int GetThumbTrackVal(int i);

	protected void SetPrevScrollVal(int thumbPos) {
	}	

	protected void StartThumbDrag(){
		_isThumbDrag = true;
	}

	protected void EndThumbDrag(){
		_isThumbDrag = false;
	}

	/**
	 * The base version changes nothing and returns false; TopIndex(int) depends on a subclass
	 * override to move the table.
	 */
	public boolean SetTopIndex(int value, boolean scrollWindow) {
		return false;
	}

	public void Invalidate(Rectangle rc, boolean invalidateChildren) {
		invalidate(rc.Bounds());
	}


	public int RowHeight;

	public final int STUDIO_BORDER_WIDTH =2;

	public int CornerRadius() {
		return cornerRadius;
	}

	public void CornerRadius(int value) {
		cornerRadius = value;
		backgroundChanged();
	}

	public MgColor BorderColor() {
		// A default border color is created on first read, so this never returns null.
		if (borderColor==null)
			borderColor= new MgColor(Constants.DEFAULT_BORDER_COLOR);
		return this.borderColor;
	}

	public void BorderColor(MgColor value) {
		borderColor = value;
		// An existing line divider is rebuilt so it follows the new border color.
		if(showLineDividers)
		{
			_Divider = new ColorDrawable(GuiUtils.mgColor2Color(this.BorderColor(), GuiUtils.supportTransparency(this)));
			TableItems().setDivider(_Divider);
			TableItems().setDividerHeight(1);
		}		
		backgroundChanged();
	}

	public int BorderWidth() {
		// A hidden border reports width 0, and the background drawable then draws no border.
		return !borderVisible ? 0 : borderWidth;
	}

	public void BorderWidth(int value) {
		borderWidth = value;
		backgroundChanged();
	}

	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void BackgroundColor(MgColor value)	{
		// Null is ignored, so the previous color and drawables stay.
		if (value != null) {
			backgroundColor = value;
			backgroundChanged();
			//update the background of table items
            Adapter().notifyDataSetChanged();
		}
	}


	public boolean BorderVisible() {
		return borderVisible;
	}

	public void BorderVisible(boolean value) {
		borderVisible = value;
		backgroundChanged();
	}

	public void backgroundChanged() {

		// With no background color set, nothing is repainted. A custom color uses the border color
		// and keeps alpha only when the manager has no alternate row color. A system color falls
		// back to white with a one-pixel black border.
		if(BackgroundColor()!=null) {
		int backgroundColor = Color.WHITE;
		if(!BackgroundColor().getIsSystemColor()){
			int borderColor = GuiUtils.mgColor2Color(this.BorderColor(), GuiUtils.supportTransparency(this));
			backgroundColor = GuiUtils.mgColor2Color(this.BackgroundColor(), !(GetColumnManager().hasAlternateColor()));

			GuiUtils.setBackground(this, (Drawable) new CustomBackgroundDrawable(backgroundColor, this.BackgroundColor().getAlpha()	, borderColor,  0, this.BorderWidth(),this));

			GuiUtils.setBackground(getTableHeaderLayout(), (Drawable)new CustomBackgroundDrawable(getResources().getColor(R.color.table_header),255, borderColor, 0, 0,getTableHeaderLayout()));

		}
		else{
			GuiUtils.setBackground(this, (Drawable) new CustomBackgroundDrawable(backgroundColor, this.BackgroundColor().getAlpha()	, Color.BLACK,  0, 1,this));

			GuiUtils.setBackground(getTableHeaderLayout(), (Drawable)new CustomBackgroundDrawable(getResources().getColor(R.color.table_header),255, Color.BLACK, 0, 0,getTableHeaderLayout()));

		}
		// The list's cache hint follows the background so scrolled rows are not drawn over a wrong
		// color. A transparent background also turns off the scrolling cache, which applies only
		// in the custom-color branch, since the other branch stays white.
		TableItems().setCacheColorHint(backgroundColor);
		if (backgroundColor==Color.TRANSPARENT)
			TableItems().setScrollingCacheEnabled(false);
		}
	}

	public Drawable OriginalBackground() {
		return originalBackground;
	}


	public View getContainerView() {
		View selectedParent = this;
		// The walk has no other stop, so the table must sit inside a FormBase or an MgGroupBox.
		while (!(selectedParent instanceof FormBase)
				&& !(selectedParent instanceof MgGroupBox)) {
			selectedParent = (View) selectedParent.getParent();
		}
		return selectedParent;
	}

	public interface TableDisposeEventHandler {
		void invoke(java.lang.Object sender, TableItemDisposeArgs ea);
	}

	public TableDisposeEventHandler TableDisposed;
}

/*
 * Positions a control inside a table cell. It stores the control's offsets within its column and
 * row, then builds a display rectangle from the cell rectangle, the column's dx and the control's
 * placement percentages. Setting X, or setting Width in right-to-left layout, recomputes _xorigin
 * through transformXToCell and queues the row for refresh through the table manager. GetCellRect
 * returns an empty rectangle here and is protected so it can be overridden.
 */
package Controls.com.torrazo;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.controls.ILogicalColumn;

public class TableCoordinatorBase implements ICoordinator, IRefreshable {

	public int getMgRow() {
		return mgRow;
	}

	public void setMgRow(int value) {
		mgRow = value;
	}

	private int mgRow;

	public int getMgColumn() {
		return mgColumn;
	}

	private void setMgColumn(int value) {
		mgColumn = value;
	}

	public int mgColumn; 
	protected ITableManager _tableManager;
	protected PlacementDrivenLogicalControl _logicalControl;
	private int _x;
	private int Height;
	private int _width;
	private int _y;
	/**
	 * The control's offset from the start of its column, written by updateXorigin and read by
	 * getDisplayRect.
	 */
	private int _xorigin;

	/**
	 * The row is copied from the control once at construction. Later changes to the control's row
	 * only reach this coordinator through setMgRow.
	 */
	public TableCoordinatorBase(ITableManager tableManager, PlacementDrivenLogicalControl logicalControl, int mgColumn) {
		_tableManager = tableManager;
		_logicalControl = logicalControl;
		setMgColumn(mgColumn); 
		setMgRow(logicalControl.getMgRow());	
	}

	@Override
	public void Refresh(boolean changed) {
		// Only real changes queue the row, and a null table manager is tolerated here.
		if (changed && _tableManager != null) 
			_tableManager.addRowToRefresh(getMgRow());
	}

	@Override
	public boolean RefreshNeeded() { 
		// Always false, because a refresh request is forwarded to the table manager at once rather
		// than being stored.
		return false;
	}

	@Override
	public void RefreshNeeded(boolean value) {
		if (value)
			Refresh(true);
	}

	@Override
	public int Width() {
		return _width;
	}

	@Override
	public void Width(int value) {
		// The width must be stored before updateXorigin, because the right-to-left transform reads
		// Width().
		_width = value;
		if (_tableManager.RightToLeftLayout())
			updateXorigin();
		Refresh(true);
	}

	@Override
	public int X() {
		return _x;
	}

	@Override
	public void X(int value) {
		_x = value;
		updateXorigin();
		Refresh(true);
	}

	@Override
	public int Y() {
		return _y;
	}

	@Override
	public void Y(int value) {
		// Y is kept relative to the table top. For example, a value of 120 with a table top of 100
		// stores 20. No refresh is queued.
		_y = value - _tableManager.getMgTableTop();
	}

	@Override
	public int Height() {
		return Height;
	}

	@Override
	public void Height(int value)
	{
		this.Height = value;	
	}

	@Override
	public Rectangle getRectangle() {
		Rectangle cellRect = GetCellRect(getMgColumn(), getMgRow());
		Rectangle dispRect = getDisplayRect(cellRect);
		return dispRect;
	}

	protected Rectangle GetCellRect(int mgColumn, int mgRow) {
		return new Rectangle();
	}

	
	/**
	 * Only the horizontal dimensions scale, and they scale by the column's dx. For example, a
	 * placement X of 10 with a dx of 200 gives 20. If the column lookup finds no column for
	 * mgColumn, it returns null and getDx throws.
	 */
	@Override
	public int getPlacementDif(PlacementData.PlacementDim placementDim) {
		boolean containerRightToLeft = false;
		int result = 0;
		switch (placementDim) {
		case PLACE_X:
		case PLACE_DX:
			ILogicalColumn columnManager = _tableManager.getColumnsManager().getLgColumnByMagicIdx(getMgColumn());
			int dx = columnManager.getDx();
			result = _logicalControl.PlacementData.getPlacement(placementDim, containerRightToLeft) * dx / 100;
			break;

		case PLACE_Y:
		case PLACE_DY:
			result = 0;
			break;
		default:
			break;
		}

		return result;
	}
	

	/**
	 * Left to right, for example: with cell X 50, _xorigin 5, placement X 10, dx 200, width 30 and
	 * placement width 25, X is 55+20 = 75 and width is 30+50 = 80. Right to left, with a cell
	 * Right of 300: dxRight is 295-20 = 275 and X is 275-80 = 195.
	 */
	public Rectangle getDisplayRect(Rectangle cellRect) {
		Rectangle rect = new Rectangle(0, 0, 0, 0);

		rect.Y(cellRect.Y() + Y());
		// This reads the Height field directly and takes no placement growth, matching the zero
		// vertical difference in getPlacementDif.
		rect.Height(Height);
		rect.Width(Width());

		PlacementData placementData = _logicalControl.PlacementData;
		Rectangle placementRect = placementData.Placement;
		ILogicalColumn columnManager = _tableManager.getColumnsManager().getLgColumnByMagicIdx(getMgColumn());
		int dx = columnManager.getDx();

		if (_tableManager.RightToLeftLayout()) {
			int dxRight = cellRect.Right() - _xorigin;

			dxRight -= placementRect.X() * dx / 100;
			rect.Width(rect.Width() + placementRect.Width() * dx / 100);
			rect.X(dxRight - rect.Width());
		} else {
			rect.X(cellRect.X() + _xorigin);
			rect.X(rect.X() + placementRect.X() * dx / 100);
			rect.Width(rect.Width() + placementRect.Width() * dx / 100);
		}

		return rect;
	}

	
	private void updateXorigin()
	{
		_xorigin = transformXToCell(X());
	}
	
	/**
	 * Left to right, the offset is measured from the column start: x 130 with a start of 100 gives
	 * 30. Right to left, it is the gap from the control's right edge to the column start: x 40,
	 * width 30 and start 100 give 30.
	 */
	public int transformXToCell(int x) {
		ILogicalColumn lgColumn = _tableManager.getColumnsManager().getLgColumnByMagicIdx(getMgColumn());

		int cellXStart;

		if (_tableManager.RightToLeftLayout()) {
			int x2 = x + Width();
			int startXPos = lgColumn.getStartXPos();
			cellXStart = startXPos - x2;
		} else
			cellXStart = x - lgColumn.getStartXPos();

		return cellXStart;
	}
}

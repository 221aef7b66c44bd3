package com.torrazo.controls;

public class LogicalColumnHelper implements ILogicalColumn {

	private TableColumn _tableColumn;
	private boolean _placement;
	private int _width;
	private int _orgWidth;
	private int _mgColumnIdx; // The location of the column.
	private final TableControl _tableControl;
	private int _startXPos;
	private boolean visible;

	public int Width() {
		return _width;
	}

	public void Width(int value) {
		_width = value;
	}

	public int MgColumnIdx() {
		return _mgColumnIdx;
	}

	public boolean RightToLeftLayout() {
		return _tableControl.RightToLeftLayout();
	}

	public TableColumn TableColumn() {
		return _tableColumn;
	}

	public void TableColumn(TableColumn value) {
		_tableColumn = value;
	}

	public boolean Visible() {
		return visible;
	}

	public void Visible(boolean value) {
		visible = value;
	}

	public int GuiColumnIdx() {
		return _tableColumn == null ? -1 : _mgColumnIdx;
	};

	public LogicalColumnHelper(TableControl tableControl, int mgColumnIdx) {
		_tableControl = tableControl;
		_mgColumnIdx = mgColumnIdx;
		_placement = true;

		int i = _tableControl.RightToLeftLayout() ? 0 : _tableControl.Columns().size();
		_tableColumn = new TableColumn();
		_tableControl.Columns().add(i, _tableColumn);
		Visible(true);
	}

	public void setWidth(int width, boolean updateNow) {
		setWidth(width, updateNow, false);
	}

	/**
	 * Change the current column width, optionally updating the TableColumn as well.
	 * 
	 * @param width
	 *            The new width
	 * @param updateNow
	 *            if true, causes the TableColumn width to be set according to the specified width.
	 * @param moveEditors
	 *            if true, moves the active embedded controls according to changes in the columns widths
	 */
	public void setWidth(int width, boolean updateNow, boolean moveEditors) {
		_width = width;
		if (_tableColumn != null && updateNow) {
			_tableColumn.Width(width);

			_tableControl.recalcTableHeader();
			_tableControl.Adapter().notifyDataSetChanged();

		}

		if (moveEditors) {
			if (_tableControl.RightToLeftLayout()) {
				_tableControl.MoveColumns(0);
			} else {
				_tableControl.MoveColumns(_mgColumnIdx);
			}
		}

	}

	/**
	 * Update the LogicalColumnHelper according to modifications made to the GridColumn (user changed column)
	 */
	public void updateWidth() {
		_width = _tableColumn.Width();
	}

	/**
	 * Returns whether placement is allowed for this column
	 * 
	 * @return flag indicating if placement is allowed for this column
	 */
	public boolean placementAllowed() {
		return _placement;
	}

	/**
	 * Set placement flag for this column
	 */
	public void setPlacement(boolean placement) {
		_placement = placement;
	}

	/**
	 * Return the width of the column
	 */
	public int getWidth() {
		return _width;
	}

	/**
	 * Set the initial width of the column. Used for calculating the difference in width as a result of placement.
	 */
	public void setOrgWidth(int orgWidth) {
		_orgWidth = orgWidth;
	}

	public int getStartXPos() {
		return _startXPos;
	}

	public int getDx() {
		return _width - _orgWidth;
	}

	public void setStartXPos(int startXPos) {
		_startXPos = startXPos;
	}
}

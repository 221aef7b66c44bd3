package com.torrazo.unipaas.gui.low;

import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.prirara.java.elemnts.Font;
import com.torrazo.controls.ILogicalColumn;
import com.torrazo.controls.LogicalColumnHelper;
import com.torrazo.controls.TableColumn;
import com.torrazo.controls.TableControl;
import com.torrazo.richclient.gui.GuiMgControl;

import java.util.ArrayList;

public class LgColumn extends LogicalControl implements ILogicalColumn {

	public boolean IsSortable;

	/**
	 * the table manager which is responsible for the table including this column
	 */
	private TableManager _tableManager;

	/**
	 * list of child controls of occurrences of this column
	 */
	private ArrayList<GuiMgControl> _children;

	/**
	 * the table which contains this column
	 */
	private TableControl _tableControl;

	public void SetTableControl(TableControl Table) {
		this._tableControl = Table;
	}

	LogicalColumnHelper _logicalColumnHelper;

	/**
	 * constructor
	 * 
	 * @param tableManager
	 *            table manager
	 * @param columnControl
	 *            column with this data
	 * @param mgColumnIdx
	 *            index in magic list of columns
	 */
	public LgColumn(TableManager tableManager, GuiMgControl columnControl, int mgColumnIdx) {

		super(columnControl, tableManager.getTable());
		this._tableManager = tableManager;

		// add children of this column
		_children = new ArrayList<GuiMgControl>();
		ArrayList<GuiMgControl> tableChildren = tableManager.getChildren();
		for (int i = 0; i < tableChildren.size(); i++) {
			GuiMgControl guiMgControl = tableChildren.get(i);
			// see if child belong to this column
			if (guiMgControl.getLayer() - 1 == mgColumnIdx) {
				_children.add(guiMgControl);
				// set index in column
				int indexInColumn = _children.size() - 1;
				tableManager.setIndexIncolumn(guiMgControl, indexInColumn);
			}
		}

		_tableControl = tableManager.getTable();
		_logicalColumnHelper = new LogicalColumnHelper(_tableControl, mgColumnIdx);
		TableColumn().Tag = new TagData();
		TagData td = (TagData) TableColumn().Tag;
		// add the new column in the UI
		_tableControl.InsertToTitle(TableColumn().getTableHeaderItem());
		td.ColumnManager(this);
	}

	@Override
	public int getWidth() {
		return _logicalColumnHelper.getWidth();
	}

	@Override
	public void setWidth(int width, boolean updateNow) {
		_logicalColumnHelper.setWidth(width, updateNow);
	}

	@Override
	public boolean placementAllowed() {
		return _logicalColumnHelper.placementAllowed();
	}

	@Override
	public boolean Visible() {
		return super.Visible();
	}
	
	@Override
	public void Visible(boolean value) {
		if (Visible() != value) {
			//set the visible property first in order to call recalcTableHeader properly
			setVisible(value);
			// recalculate the table header 
			_tableControl.recalcTableHeader();
			
			// update data set 
			_tableControl.Adapter().notifyDataSetChanged();
			
		}
		_logicalColumnHelper.Visible(value);
		
		super.Visible(value);		
	}

	@Override
	public int GuiColumnIdx() {
		return _logicalColumnHelper.GuiColumnIdx();
	}

	@Override
	public int MgColumnIdx() {
		return _logicalColumnHelper.MgColumnIdx();
	}

	@Override
	public TableColumn TableColumn() {
		return _logicalColumnHelper.TableColumn();
	}

	public void TableColumn(TableColumn value) {
		_logicalColumnHelper.TableColumn(value);
	}

	@Override
	public int getDx() {
		return _logicalColumnHelper.getDx();
	}
	
	@Override
	public int getStartXPos() {
		return _logicalColumnHelper.getStartXPos();
	}

	public void SetSortMark(int direction) {
	}

	public void clearSortMark() {
	}

	public void updateWidth() {
		_logicalColumnHelper.updateWidth();
	}

	public void setWidth(int width, boolean updateNow, boolean moveEditors) {
		_logicalColumnHelper.setWidth(width, updateNow, moveEditors);
	}

	public boolean RightToLeftLayout() {
		return _logicalColumnHelper.RightToLeftLayout();
	}

	public void setPlacement(boolean placement) {
		_logicalColumnHelper.setPlacement(placement);
	}

	public void setOrgWidth(int orgWidth) {
		_logicalColumnHelper.setOrgWidth(orgWidth);
	}

	public void setStartXPos(int startXPos) {
		_logicalColumnHelper.setStartXPos(startXPos);
	}

	@Override
	protected void initializeContentAlignment() {
	}

	@Override
	public String Text() {
		return super.Text();
	}

	@Override
	public void Font(Font font) {
		TableColumn().Font(font);
	}
	
	@Override
	public void Text(String value) {
		super.Text(value);
		if (TableColumn() != null) {
			TableColumn().Text(Text());
		}
	}

	@Override
	public void ContentAlignment(ContentAlignmentEnum.ContentAlignment value) {
		super.ContentAlignment(value);

		if (TableColumn() != null) {
			TableColumn().ContentAlignment(value);
		}
	}

	public void setVisible(boolean visible) {
		super.Visible(visible);
	}

	@Override
	public int Width() {
		return _logicalColumnHelper.Width();
	}

	@Override
	public void Width(int value) {
		_logicalColumnHelper.Width(value);
	}

	/**
	 * remove the column from the list of all GUI controls
	 */
	public void removeColumn() {
		ControlsMap controlsMap = ControlsMap.getInstance();
		controlsMap.remove(GuiMgControl());
	}

	/**
	 * get the children of the column
	 * 
	 * @return
	 */
	public ArrayList<GuiMgControl> getChildren() {
		return _children;
	}
}

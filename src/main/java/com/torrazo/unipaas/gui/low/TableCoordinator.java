/*
 * Links one logical control in a table column to its table manager and answers editor-placement
 * questions for it. Editor bounds come from getDisplayRect, which uses the control's own line
 * helper for Line controls and the base calculation otherwise. Cell rectangles come from the
 * TableManager for this coordinator's column and current row, and the transform methods shift
 * offsets between cell and table coordinates with that rectangle.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.IEditorProvider;
import Controls.com.torrazo.TableCoordinatorBase;

import android.view.View;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.controls.TableEditor;
import com.torrazo.editors.BoundsComputer;

public class TableCoordinator extends TableCoordinatorBase implements BoundsComputer, IEditorProvider
{       
	public TableCoordinator(TableManager tableManager, LogicalControl logicalControl, int mgColumn)
	{
		super(tableManager, logicalControl, mgColumn);
	}
	
	/**
	 * Looks the column up by this coordinator's column index; the cast assumes the columns manager
	 * holds an LgColumn there.
	 */
	public LgColumn ColumnManager()
	{			
		return (LgColumn) _tableManager.getColumnsManager().getLgColumnByMagicIdx(getMgColumn());
	}

	@Override
	public com.prirara.java.elemnts.Rectangle computeEditorBounds(com.prirara.java.elemnts.Rectangle cellRectangle) {
		return getDisplayRect(cellRectangle);
	}

	@Override
	public View getEditorControl() {
		View control = null;
		// When the table has no editor for this control, the method returns null.
		TableEditor editorControl = ((TableManager)_tableManager).getTableEditor((LogicalControl)_logicalControl);

		if (editorControl != null) {
			control = editorControl.Control();
		}
		
		return control;
	}
	
	public void scrollToColumn()
	{
		((TableManager)_tableManager).getTable().TableItems().setSelection(getMgRow());
	}
	
	
	/**
	 * Adds the cell's left edge, so a cell at X=40 turns x=5 into 45.
	 */
	public int transformXToTable(int x)
	{
		com.prirara.java.elemnts.Rectangle cellRect = GetCellRect(getMgColumn(), getMgRow());

		return cellRect.X() + x;
	}
	
	public int transformYToCell(int y)
	{
		// Unlike the Y-to-table transform, this subtracts the table's top rather than adding the
		// cell's Y.
		return y - _tableManager.getMgTableTop();
	}
	
	public int transformYToTable(int y)
	{
		com.prirara.java.elemnts.Rectangle cellRect = GetCellRect(getMgColumn(), getMgRow());

		return cellRect.Y() + y;
	}
	
	@Override
	public com.prirara.java.elemnts.Rectangle getDisplayRect(com.prirara.java.elemnts.Rectangle cellRect)
	{
		com.prirara.java.elemnts.Rectangle rect = new Rectangle(0, 0, 0, 0);
		
		if (_logicalControl instanceof Line)
		{			
			rect = new com.prirara.java.elemnts.Rectangle(((Line)_logicalControl).getLineHelper().calcDisplayRect());
			
		} else{
			rect = super.getDisplayRect(cellRect);
		} 
		
		return rect;
	}

	@Override
	protected com.prirara.java.elemnts.Rectangle GetCellRect(int mgColumn, int mgRow) {
		return ((TableManager)_tableManager).getCellRect(mgColumn, mgRow);
	}



}

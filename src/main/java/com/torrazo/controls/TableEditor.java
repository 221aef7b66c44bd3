/*
 * Holds the row index, column and bounds computer for the editor shown in a table cell. A non-null
 * BoundsComputer marks the editor as shown, and both Hide and Dispose clear it, so isHidden then
 * reports true.
 */
package com.torrazo.controls;

import com.prirara.java.elemnts.Rectangle;
import com.torrazo.editors.BoundsComputer;
import com.torrazo.editors.Editor;

/**
 * TableEditor is responsible to layout and hold the current editor in the table
 */
public class TableEditor extends Editor {
	// needed in order to recalculate the bounds
	public BoundsComputer BoundsComputer;

	private TableColumn _column = null;
	public int RowIdx;

	public TableColumn Column() {
		return _column;
	}

	public void Column(TableColumn value) {
	}

	void columnDispose(Object sender, Object ea) {
		_column = null;
	}

	void columnChange(Object sender, Object ea) {
		Layout();
	}

	public TableEditor(TableControl table, int row, TableColumn column) {
		super(table);
		RowIdx = row;
		Column(column);
	}

	public TableEditor(TableControl table) {
		this(table, 0, null);
	}

	public boolean isHidden() {
		return BoundsComputer == null;
	}

	/**
	 * Dereferences BoundsComputer, so call this only while isHidden is false; the computer fills a
	 * fresh empty rectangle and returns the result.
	 */
	public Rectangle Bounds() {
		Rectangle rect = new Rectangle();
		return BoundsComputer.computeEditorBounds(rect);
	}

	public void Dispose() {
		super.Dispose();

		Column(null);
		BoundsComputer = null;
	}

	public void Hide() {
		BoundsComputer = null;
		super.Hide();
	}
}

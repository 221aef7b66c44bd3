/*
 * Per-row record of index, controls and validity that hands bounds lookup and disposal to its
 * owning TableControl.
 */
package com.torrazo.controls;

import com.prirara.java.elemnts.Rectangle;

// Only store data for each row
public class TableItem {
	private TableControl _tableControl;

	public int Idx;
	public Object Controls;
	public boolean IsValid;

	public Rectangle Bounds() {
		return _tableControl.getItemBounds(this);
	}

	public TableItem(int idx, TableControl tableControl) {
		_tableControl = tableControl;
		Idx = idx;
		Controls = null;
		IsValid = true;
	}

	/**
	 * The table, not the item, does the disposal work.
	 */
	public void Dispose() {
		_tableControl.onItemDispose(this);
	}
}

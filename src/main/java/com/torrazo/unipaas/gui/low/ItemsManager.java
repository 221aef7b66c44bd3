package com.torrazo.unipaas.gui.low;

import android.view.View;

/**
 * Base class for every container component that support adding items (e.g. AdapterView).
 *
 */
public abstract class ItemsManager extends ContainerManager {
	protected int _rowsInPage;
	
	public ItemsManager(View mainControl) {
		super(mainControl);
	}
	
	@Override
	public View getEditorControl(LogicalControl child) {
		return child.getEditorControl();
	}

	public int getRowsInPage() {
		return _rowsInPage;
	}
	
	public abstract int getTopIndex();
	
	/**
	 * Sets the selected item index.
	 * @param i
	 */
	public abstract void setSelectionIndex(int i);
}

/*
 * Models one table column whose width, text, font and alignment are stored directly on a
 * TableHeaderItem view, not in separate fields. The header is built from the application's current
 * activity when the column is constructed. The owning TableControl is only held for callers
 * through the paired getter and setter. Dispose, onAfterColumnTrack and Move have empty bodies.
 */
package com.torrazo.controls;

import android.util.TypedValue;
import android.widget.LinearLayout;

import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.prirara.java.elemnts.Font;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.Logger;

public class TableColumn {

	public Object Tag;
	private boolean _isDisposed;
	private TableHeaderItem tableHeaderItem;
	private TableControl _tableControl;

	public TableHeaderItem getTableHeaderItem() {
		return tableHeaderItem;
	}
	public TableControl TableControl() {
		return _tableControl;
	}
	
	public void  TableControl(TableControl value) {
		_tableControl = value;
	}

	public TableColumn() {
		
		// CoreApplication's current activity must already be set, since the header view is created
		// with it as its context.
		tableHeaderItem = new TableHeaderItem(CoreApplication.getInstance().currentActivity);
		tableHeaderItem.setText("");
	}

	public boolean IsDisposed() {
		return _isDisposed;
	}

	public int Width() {
		// Reads the layout-params width, not the measured width, so it reflects the last value
		// passed to Width(int).
		return tableHeaderItem.getLayoutParams().width;
	}

	public void Width(int value) {
		Logger.getInstance().writeDevToLog(
				"TableColumn::Width  value=%d", value);
		
		tableHeaderItem.setWidth(value);
		// The header's layout params must already exist and be LinearLayout params, otherwise this
		// throws ClassCastException or a NullPointerException on the next line.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tableHeaderItem.getLayoutParams();
		params.width = value;
		tableHeaderItem.setLayoutParams(params);
	}

	public String Text() {
		return tableHeaderItem.getText().toString();
	}

	public void Text(String value) {
		tableHeaderItem.setText(value);
	}
	
	public void Font(Font font) {
		tableHeaderItem.setTypeface(font.typeface());
		// The size is given in raw pixels, so the font's TextSize is applied without density
		// scaling.
		tableHeaderItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.TextSize());
	}

	public ContentAlignmentEnum.ContentAlignment ContentAlignment() {
		return tableHeaderItem.ContentAlignment();
	}

	public void ContentAlignment(ContentAlignmentEnum.ContentAlignment value) {
		tableHeaderItem.ContentAlignment(value);
	}
	public final void Dispose() {
	}
	
	public void onAfterColumnTrack() {		
	}

	public void Move() {
	}
}

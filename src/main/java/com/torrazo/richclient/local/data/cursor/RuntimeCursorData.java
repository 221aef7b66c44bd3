/*
 * Mutable holder of a cursor's current and old field values and its range list.
 */
package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValues;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;

import java.util.ArrayList;

public class RuntimeCursorData {

	/**
	 * CursorBuilder fills this with one slot per field, matching oldValues by index.
	 */
	private FieldValues currentValues;

	private FieldValues oldValues;

	/**
	 * CursorBuilder does not set this, so it stays null until setRanges is called.
	 */
	private ArrayList<RangeData> ranges;

	public final ArrayList<RangeData> getRanges() {
		return ranges;
	}

	public final void setRanges(ArrayList<RangeData> value) {
		ranges = value;
	}

	public final FieldValues getCurrentValues() {
		return currentValues;
	}

	public final void setCurrentValues(FieldValues value) {
		currentValues = value;
	}

	public final FieldValues getOldValues() {
		return oldValues;
	}

	public final void setOldValues(FieldValues value) {
		oldValues = value;
	}

}

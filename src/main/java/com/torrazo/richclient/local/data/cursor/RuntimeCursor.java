/*
 * Runtime cursor holding its definition, its per-field value data and an ID, which alone drives
 * hashing and equality.
 */
package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;

public class RuntimeCursor {

	private CursorDefinition cursorDefinition;

	private int id;

	private RuntimeCursorData runtimeCursorData;

	public final CursorDefinition getCursorDefinition() {
		return cursorDefinition;
	}

	public final void setCursorDefinition(CursorDefinition value) {
		cursorDefinition = value;
	}

	public final RuntimeCursorData getRuntimeCursorData() {
		return runtimeCursorData;
	}

	public final void setRuntimeCursorData(RuntimeCursorData value) {
		runtimeCursorData = value;
	}

	public final int getID() {
		return id;
	}

	public final void setID(int value) {
		id = value;
	}

	/**
	 * Hashing by ID lets a RuntimeCursor serve as a Hashtable key in GatewayAdapter.
	 */
	public int hashCode() {
		return getID();
	}

	/**
	 * Equal when the other object's hashCode matches this ID, e.g. two cursors that both have ID
	 * 7.
	 */
	public boolean equals(Object obj) {
		return obj != null && obj.hashCode() == this.hashCode();
	}

}

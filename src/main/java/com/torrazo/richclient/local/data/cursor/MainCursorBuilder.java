/*
 * Cursor builder for real views whose WRITE cursors always carry INSERT and DELETE, whatever the
 * view's insert permission.
 */
package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.view.RuntimeRealView;

public class MainCursorBuilder extends CursorBuilder {
	public MainCursorBuilder(RuntimeRealView view) {
		super(view);
	}

	protected void calculateInsertFlag(CursorDefinition cursorDefinition) {
		cursorDefinition.setFlag(CursorProperties.INSERT);
	}

	protected void claculateDeleteFlag(CursorDefinition cursorDefinition) {
		cursorDefinition.setFlag(CursorProperties.DELETE);
	}

	/**
	 * Leaves CURSOR_LINK untouched, unlike the base hook, which sets it.
	 */
	protected void calculateLinkFlag(CursorDefinition cursorDefinition) {

	}
}

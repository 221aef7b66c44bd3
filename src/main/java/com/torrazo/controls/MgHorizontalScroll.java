package com.torrazo.controls;

import android.content.Context;
import android.graphics.Rect;
import android.widget.HorizontalScrollView;

public class MgHorizontalScroll extends HorizontalScrollView {

	public MgHorizontalScroll(Context context) {
		super(context);
	}

	@Override
	public void fling(int velocityX) {
		// do not send focus to children while flinging
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		super.fling(velocityX);
		this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	// prevent descendants from taking focus when requested, e.g. while
	// scrolling to them.
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		return true;
	}

}

package com.torrazo.controls;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ScrollView;

public class MgVerticalScroll extends ScrollView {

	public MgVerticalScroll(Context context) {
		super(context);
	}

	@Override
	public void fling(int velocityX){
		// Treat Focused Button Click Operation As A "Button Down" Operation Android Way
		// This way prevents the buttons from receiving a Click event until a Click Down followed by a Click Up or Click Move are generates --> A full valid click
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		super.fling(velocityX);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}
	/*
	 * never move focus into descendants when the scroll view requests focus
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		return true;
	}
	
}

/*
 * A ListView that declines focus requests made through the direction-and-rectangle overload.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

public class MgListView extends ListView {
	  
	public MgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Avoid this view from ever getting focus
	@Override
	public boolean requestFocus (int direction, Rect previouslyFocusedRect )
    {
    	   // Super is never called, so this overload reports failure and leaves focus where it
    	   // was.
    	   return false;
    }
}

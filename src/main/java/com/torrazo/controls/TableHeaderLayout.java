package com.torrazo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header section of a table: holds the column headers in a row, above the table's items
 */
public class TableHeaderLayout extends LinearLayout
{
	public TableHeaderLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}

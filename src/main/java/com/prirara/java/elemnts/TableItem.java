/*
 * RelativeLayout subclass adding no behaviour; its three constructors pass straight to the
 * superclass so it can be built in code or inflated from layout XML.
 */
package com.prirara.java.elemnts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TableItem extends RelativeLayout {
	public TableItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TableItem(Context context) {
		super(context);
	}

}

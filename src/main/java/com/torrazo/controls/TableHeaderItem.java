/*
 * Single-line header label in black text with 10-pixel side padding, left-aligned and vertically
 * centred by default. Setting ContentAlignment replaces that gravity with the enum's own mapping.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.prirara.java.elemnts.ContentAlignmentEnum;

public class TableHeaderItem extends TextView {

	public TableHeaderItem(Context context) {
		super(context);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setTextColor(Color.BLACK);
		setSingleLine();
		setPadding(10, 0, 10, 0);
	}

	private ContentAlignmentEnum.ContentAlignment contentAlignment;

	public ContentAlignmentEnum.ContentAlignment ContentAlignment() {
		return contentAlignment;
	}

	/**
	 * The value must not be null, since its gravity is read at once.
	 */
	public void ContentAlignment(ContentAlignmentEnum.ContentAlignment value) {
		contentAlignment = value;
		setGravity(contentAlignment.ToGravity());
	}

}

/*
 * Holds a typeface, a text size in pixels and a style code, defaulting to the default typeface, 18
 * and 0, and applies them to a TextView.
 */
package com.prirara.java.elemnts;

public class Font {

	private android.graphics.Typeface _TypeFace;
	private int _textSize;
	private int _style;

	public Font() {
		_TypeFace = android.graphics.Typeface.DEFAULT;
		_textSize = 18;
		_style = 0;
	}

	public android.graphics.Typeface typeface() {
		return this._TypeFace;
	}

	public void typeface(android.graphics.Typeface value) {
		this._TypeFace = value;
	}

	public int TextSize() {
		return this._textSize;
	}

	public void TextSize(int value) {
		this._textSize = value;
	}

	public int style() {
		return this._style;
	}

	public void style(int value) {
		this._style = value;
	}

	/**
	 * Strike-through is cleared first, so a style change removes it. It is set again only when the
	 * style equals 8, since NORMAL is 0. Other style values add nothing here.
	 */
	public void applyFontToTextView(android.widget.TextView control) {
		control.setTypeface(this.typeface());
		control.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				this.TextSize());
		control.setPaintFlags(control.getPaintFlags()
				& ~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
		switch (this.style()) {
		case android.graphics.Typeface.NORMAL | 8:
			control.setPaintFlags(control.getPaintFlags()
					| android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
			break;
		default:
			break;
		}
	}
}

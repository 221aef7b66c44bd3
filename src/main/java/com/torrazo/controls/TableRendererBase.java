/*
 * Base for table renderers. It holds the owning TableControl plus the highlight background and
 * foreground colours, the disabled-text colour and the row highlighting style, each with a getter
 * and setter pair that subclasses and callers share.
 */
package com.torrazo.controls;

import android.graphics.Color;

import com.torrazo.unipaas.gui.GuiEnums;

public class TableRendererBase {
	protected final TableControl _tableControl;

	private int _hightlightBgColor;

	public int HightlightBgColor() {
		return _hightlightBgColor;
	}

	public void HightlightBgColor(int value) {
		_hightlightBgColor = value;
	}

	private int _hightlightFgColor;

	public int HightlightFgColor() {
		return _hightlightFgColor;
	}

	public void HightlightFgColor(int value) {
		_hightlightFgColor = value;
	}

	private int _disabledTextColor;

	public int DisabledTextColor() {
		return _disabledTextColor;
	}

	public void DisabledTextColor(int value) {
		_disabledTextColor = value;
	}

	private GuiEnums.RowHighLightType _rowHighLightStyle;

	public GuiEnums.RowHighLightType RowHighlitingStyle() {
		return _rowHighLightStyle;
	}

	public void RowHighlitingStyle(GuiEnums.RowHighLightType value) {
		_rowHighLightStyle = value;
	}

	/**
	 * Defaults are a blue highlight background, black highlight text, grey disabled text and the
	 * HIGHLIGHT_BACKGROUND_CONTROLS row style; callers may override any of them after
	 * construction.
	 */
	public TableRendererBase(TableControl tableControl) {
		_tableControl = tableControl;
		HightlightBgColor(Color.BLUE);
		HightlightFgColor(Color.BLACK);
		DisabledTextColor(Color.GRAY);

		RowHighlitingStyle(GuiEnums.RowHighLightType.HIGHLIGHT_BACKGROUND_CONTROLS);
	}
}

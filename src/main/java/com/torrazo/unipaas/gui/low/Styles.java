/*
 * Integer constants for GUI code: control style flags, message box option and result codes, window
 * states and font styles. The style, message box option and font groups are set inside int bit
 * fields and combined with OR, while results and window states are plain codes compared by
 * equality.
 */
package com.torrazo.unipaas.gui.low;

public class Styles {
	/**
	 * Each PROP_STYLE constant is a distinct single bit, so one style word can carry several at
	 * once, e.g. PUSH | BORDER = 0x00001001.
	 */
	public static final int PROP_STYLE_BUTTON_PUSH = 0x00000001;
	public static final int PROP_STYLE_BUTTON_IMAGE = 0x00000002;
	public static final int PROP_STYLE_BUTTON_HYPERTEXT = 0x00000004;
	public static final int PROP_STYLE_BUTTON_TEXT_ON_IMAGE = 0x00000008;
	public static final int PROP_STYLE_HOR_RIGHT = 0x00000010;
	public static final int PROP_STYLE_RIGHT_TO_LEFT = 0x00000020;
	public static final int PROP_STYLE_HORIZONTAL_SCROLL = 0x00000040;
	public static final int PROP_STYLE_VERTICAL_SCROLL = 0x00000080;
	public static final int PROP_STYLE_TITLE = 0x00000100;
	public static final int PROP_STYLE_CLOSE = 0x00000200;
	public static final int PROP_STYLE_MIN = 0x00000400;
	public static final int PROP_STYLE_MAX = 0x00000800;
	public static final int PROP_STYLE_BORDER = 0x00001000;
	public static final int PROP_STYLE_BORDER_STYLE_THIN = 0x00002000;
	public static final int PROP_STYLE_BORDER_STYLE_THICK = 0x00004000;
	public static final int PROP_STYLE_READ_ONLY = 0x00008000;
	public static final int PROP_STYLE_APPEARANCE_CHECK = 0x00010000;
	public static final int PROP_STYLE_APPEARANCE_BUTTON = 0x00020000;
	public static final int PROP_STYLE_WORD_WRAP = 0x00040000;
	public static final int PROP_STYLE_STYLE_FLAT = 0x00080000;
	public static final int PROP_STYLE_TAB_SIDE_TOP = 0x04000000;
	public static final int PROP_STYLE_TAB_SIDE_BOTTOM = 0x08000000;
	public static final int PROP_STYLE_NO_BACKGROUND = 0x10000000;
	public static final int PROP_STYLE_SHOW_LINES = 0x20000000;
	public static final int PROP_STYLE_HORIZONTAL = 0x40000000;
	/**
	 * This value sets the int sign bit and is therefore negative; test it with (style &
	 * PROP_STYLE_VERTICAL) != 0 rather than a greater-than-zero check.
	 */
	public static final int PROP_STYLE_VERTICAL = 0x80000000;

	// msg box styles
	public static final int MSGBOX_BUTTON_OK = 0x00;
	/**
	 * Button layouts are codes 0 to 5 in the low four bits, not separate bits, so one layout is
	 * chosen per word.
	 */
	public static final int MSGBOX_BUTTON_OK_CANCEL = 0x01;
	public static final int MSGBOX_BUTTON_ABORT_RETRY_IGNORE = 0x02;
	public static final int MSGBOX_BUTTON_YES_NO_CANCEL = 0x03;
	public static final int MSGBOX_BUTTON_YES_NO = 0x04;
	public static final int MSGBOX_BUTTON_RETRY_CANCEL = 0x05;

	/**
	 * Icons are codes in the next four bits; ORing ERROR and QUESTION yields 0x30, which is
	 * EXCLAMATION, so only one icon fits.
	 */
	public static final int MSGBOX_ICON_ERROR = 0x10;
	public static final int MSGBOX_ICON_QUESTION = 0x20;
	public static final int MSGBOX_ICON_EXCLAMATION = 0x30;
	public static final int MSGBOX_ICON_WARNING = MSGBOX_ICON_EXCLAMATION;
	public static final int MSGBOX_ICON_INFORMATION = 0x40;

	/**
	 * A full option word takes one value per field, e.g. OK_CANCEL | ICON_QUESTION |
	 * DEFAULT_BUTTON_2 = 0x121; DEFAULT_BUTTON_1 is zero, so it applies when no default is ORed
	 * in.
	 */
	public static final int MSGBOX_DEFAULT_BUTTON_1 = 0x000;
	public static final int MSGBOX_DEFAULT_BUTTON_2 = 0x100;
	public static final int MSGBOX_DEFAULT_BUTTON_3 = 0x200;

	// msg box results
	public static final int MSGBOX_RESULT_OK = 1;
	/**
	 * Results are sequential codes, not flags.
	 */
	public static final int MSGBOX_RESULT_CANCEL = 2;
	public static final int MSGBOX_RESULT_ABORT = 3;
	public static final int MSGBOX_RESULT_RETRY = 4;
	public static final int MSGBOX_RESULT_IGNORE = 5;
	public static final int MSGBOX_RESULT_YES = 6;
	public static final int MSGBOX_RESULT_NO = 7;

	// window state
	public static final int WINDOW_STATE_RESTORE = 1;
	public static final int WINDOW_STATE_MAXIMIZE = 2;
	public static final int WINDOW_STATE_MINIMIZE = 3;

	// font style
	public static final int FONT_STYLE_BOLD = 1;
	/**
	 * Font styles are single bits, so bold plus italic gives 3.
	 */
	public static final int FONT_STYLE_ITALIC = 2;
	public static final int FONT_STYLE_UNDERLINE = 4;
	public static final int FONT_STYLE_STRIKEOUT = 8;
}

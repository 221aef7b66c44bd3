package com.torrazo.util;

import android.graphics.Color;

import com.torrazo.unipaas.env.MgColor;

public class Constants {

	public static final int MG_DATAVIEW_FIRST_RECORD = Integer.MIN_VALUE;

	public static final int VIEW_DISABLED_TEXT_COLOR = Color.GRAY;

	public static final int IME_ACTION_PREVIOUS = 7;

	// move directions for tasks interactions
	public static final char MOVE_DIRECTION_NONE = ' ';
	public static final char MOVE_DIRECTION_FIRST_SON = 'F';
	public static final char MOVE_DIRECTION_BEGIN = 'B';
	public static final char MOVE_DIRECTION_PREV = 'P';
	public static final char MOVE_DIRECTION_NEXT = 'N';
	public static final char MOVE_DIRECTION_END = 'E';
	public static final char MOVE_DIRECTION_PARENT = 'A';
	public static final char MOVE_DIRECTION_NEXT_SIBLING = 'X';
	public static final char MOVE_DIRECTION_PREV_SIBLING = 'V';

	// move units interactions
	public static final char MOVE_UNIT_ROW = 'R';
	public static final char MOVE_UNIT_TABLE = 'T';
	public static final char MOVE_UNIT_PAGE = 'P';
	public static final char MOVE_UNIT_TREE_NODE = 'E';

	public static final char NULL_ARITH_NULLIFY = 'N'; // % <+NullArith> By
														// default any
														// arithmetic operation
														// on a null variable
														// nullifies the result.
	public static final char NULL_ARITH_USE_DEF = 'U'; // % <+NullArith> Any
														// arithmetic operation
														// on a null variable
														// uses zero instead,
														// with the exception
														// of division where it
														// uses 1.
	
	public static final String ForwardSlashWeb = "web";

	public static final MgColor DEFAULT_BORDER_COLOR = new MgColor("#00000000");
	public static final int DEFAULT_TITLE_BAR_COLOR = Color.argb(255, 189, 189, 189);
	public static final int DEFAULT_CONTAINER_BACKGROUND_COLOR = Color.WHITE;
	public static final int DEFAULT_BORDER_WIDTH = 1;
	public static final int DEFAULT_CORNER_RADIUS = 2;

	// thread names
	public static final String MG_GUI_THREAD = "MG_GUI_THREAD";
	public static final String MG_WORK_THREAD = "MG_WORK_THREAD";
	public static final String MG_TIMER_THREAD = "MG_TIMER_THREAD";

	public static final int EXECUTION_PROPERTIES_FETCH_TIMEOUT_MS = 2000;

	public static final int CONTROL_PADDING_LEFT = 13;
	public static final int CONTROL_PADDING_RIGHT = 13;
	public static final int CONTROL_PADDING_TOP = 3;
	public static final int CONTROL_PADDING_BOTTOM = 3;
	public static final boolean BUTTON_DEFAULT_BORDER_VISIBILITY = true;

	// specifies how much to add (subtract) to header columns to show
	// table title line fits in cell
	// this is not real padding but very simple "logic padding"
	public static final int COLUMN_TITLE_PADDING = 10;
	public static final int TAB_CONTROL_TITLE_HEIGHT = 12;

	// select program modes
	public static final char SELPRG_MODE_BEFORE = 'B';
	public static final char SELPRG_MODE_AFTER = 'A';
	public static final char SELPRG_MODE_PROMPT = 'P';

	public static final int GROUPBOX_DEFAULT_CORNER_RADIUS = 10;

	// Action state
	// Generic table/form.
	public static final int ACT_STT_TBL_SCREEN_MODE = 0x01; // Uses <+ScreenMode>
															// functionality.
	public static final int ACT_STT_TBL_LEFT_TO_RIGHT = 0x02; // Displays from
																// left-to-right.
	public static final int ACT_STT_TBL_SCREEN_END = 0x08; // At end of screen
															// ¨ first line
															// displayed on last
															// page.
	public static final int ACT_STT_TBL_SCREEN_TOP = 0x04; // At top of screen
															// ¨ first line
															// displayed on top
															// page.
	public static final int ACT_STT_TBL_ROW_START = 0x10; // At beginning of
															// row.
	public static final int ACT_STT_TBL_ROW_END = 0x20; // At end of row.
	// Most editors.
	public static final int ACT_STT_EDT_LEFT_TO_RIGHT = 0x40; // Displays from
																// left-to-right.
	public static final int ACT_STT_EDT_FORM_TOP = 0x80; // Anywhere on top
															// display line.
	public static final int ACT_STT_EDT_FORM_END = 0x100; // Anywhere on bottom
															// display line.
	public static final int ACT_STT_EDT_LINE_START = 0x200; // At beginning of
															// display line.
	public static final int ACT_STT_EDT_LINE_END = 0x400; // At end of display
															// line.
	public static final int ACT_STT_EDT_EDITING = 0x800; // Text has been edited
															// in field.
	// Table/form tree.
	public static final int ACT_STT_TREE_PARK = 0x1000; // Tree root record
														// handling.
	public static final int ACT_STT_TREE_EDITING = 0x2000; // Some tree branch has
															// been edited.

	// task level
	public static final char TASK_LEVEL_TASK = 'T';
	public static final char TASK_LEVEL_CONTROL = 'C';
	public static final char TASK_LEVEL_RECORD = 'R';
	public static final char TASK_LEVEL_NONE = ' ';

	// task modes
	public static final char TASK_MODE_MODIFY = 'M';
	public static final char TASK_MODE_QUERY = 'E';
	public static final char TASK_MODE_CREATE = 'C';
	public static final char TASK_MODE_DELETE = 'D';
	public static final char TASK_MODE_NONE = ' ';

	// task refresh
	public static final char TASK_REFRESH_NONE = 'N';
	public static final char TASK_REFRESH_FORM = 'F';
	public static final char TASK_REFRESH_TABLE = 'T';
	public static final char TASK_REFRESH_CURR_REC = 'C';
	public static final char TASK_REFRESH_TREE_AND_FORM = 'R';

	// Number of frames per action bar icon.
	public static final int FIXED_IMAGE_LIST_ITEM_NUMBER = 4;

	// in milliseconds
	public static final int ANIMATION_TIME_MS = 400;

	// in milliseconds
	public static final int SCROLL_LOCK_SLEEP_MS = 500;

	// in milliseconds
	public static final int GPS_LISTENER_TIMEOUT_MSEC = 10000;

	public static final int SB_MSG_PANE_LAYER = 0;
	public static final int SB_MSG_PANE_WIDTH = 0;

	
	public static final int MG_DATAVIEW_LAST_RECORD = Integer.MAX_VALUE;
}

/*
 * Holds the client's integer action and event codes as public static final int constants, plus one
 * static test, BuiltinEvent, that divides them into built-in codes (1000 and above, or the
 * post-refresh-by-parent code 559) and all the rest. Nothing is created or stored at run time, and
 * callers compare their own numbers against these values directly. Declaration order does not
 * follow numeric order, so look a code up by its value, not by its position in the class.
 */
package com.torrazo.richclient.util;

/**
 * Every member is static, so the class serves only as a namespace. Each field set from a literal
 * is a compile-time constant that javac copies into the classes that read it, so a changed value
 * reaches those classes only after they are recompiled.
 */
public class InternalInterface {

	/**
	 * Zero is below every other code here, and BuiltinEvent(0) is false because 0 is under 1000
	 * and is not 559.
	 */
	public static final int MG_ACT_NONE = 0;
	public static final int MG_ACT_CHAR = 1; // keyboard character
	public static final int MG_ACT_OLE2 = 3; // OLE2 event
	public static final int MG_ACT_EDT_MARKPRVCH = 4; // field mark prv char
	public static final int MG_ACT_EDT_MARKNXTCH = 5; // field mark next char
	public static final int MG_ACT_EDT_MARKTOBEG = 6; // field mark to begin
	public static final int MG_ACT_EDT_MARKTOEND = 7; // field mark to end
	public static final int MG_ACT_MENU_BAR = 8; // Upon appearance in menu bar selection
	// line
	public static final int MG_ACT_EDT_BEGFLD = 9; // field move cursor to begin
	public static final int MG_ACT_EDT_ENDFLD = 10; // field move cursor to end

	public static final int MG_ACT_CUT = 11;
	public static final int MG_ACT_CLOSE = 13;
	public static final int MG_ACT_EXIT = 14;
	public static final int MG_ACT_DISPLAY_REFRESH = 15; // display data
	public static final int MG_ACT_RESTORE_DEFAULTS = 16; // restore default
	public static final int MG_ACT_JUMP_TO_ROW = 19;

	/**
	 * Codes 22 to 28 run without a gap, and EXIT_SYSTEM (28) is separate from EXIT (14) and from
	 * RT_QUIT (393).
	 */
	public static final int MG_ACT_COMMUNICATIONS = 22;
	public static final int MG_ACT_OPEN_APPLICATION = 23;
	public static final int MG_ACT_ACT_CLOSE_APPL = 24;
	public static final int MG_ACT_TOOLKIT_RUNTIME = 25;
	public static final int MG_ACT_KEYBOARD_MAPPING = 26;
	public static final int MG_ACT_SHELL_TO_OS = 27;
	public static final int MG_ACT_EXIT_SYSTEM = 28;

	public static final int MG_ACT_RTO_MODIFY = 30;
	public static final int MG_ACT_RTO_CREATE = 31;
	public static final int MG_ACT_RTO_QUERY = 32;
	public static final int MG_ACT_CANCEL = 33;

	public static final int MG_ACT_ZOOM = 34;
	public static final int MG_ACT_WIDE = 35;
	public static final int MG_ACT_DELLINE = 36;
	public static final int MG_ACT_CRELINE = 37;
	public static final int MG_ACT_REPEAT_ENTRY = 39;
	public static final int MG_ACT_MOVE_ENTRY = 40;
	public static final int MG_ACT_OVERWRITE_ENTRY = 41;

	public static final int MG_ACT_SELECT = 42;

	/**
	 * BUTTON holds 18 even though it is declared between 42 and 43, so by value it falls between
	 * RESTORE_DEFAULTS (16) and JUMP_TO_ROW (19).
	 */
	public static final int MG_ACT_BUTTON = 18;

	/**
	 * Codes 43 through 61 run without a gap, and each previous/next pair takes two adjacent
	 * values, for example PRVCHAR 43 and NXTCHAR 44, or PRVPAGE 51 and NXTPAGE 52.
	 */
	public static final int MG_ACT_EDT_PRVCHAR = 43; // text control prv char
	public static final int MG_ACT_EDT_NXTCHAR = 44; // text control next char
	public static final int MG_ACT_EDT_PRVTAB = 45; // text control back to tab
	public static final int MG_ACT_EDT_NXTTAB = 46; // text control forward to tab
	public static final int MG_ACT_EDT_PRVWORD = 47; // text control prv word
	public static final int MG_ACT_EDT_NXTWORD = 48; // text control next word
	public static final int MG_ACT_EDT_PRVLINE = 49; // text control prv line
	public static final int MG_ACT_EDT_NXTLINE = 50; // text control next line
	public static final int MG_ACT_EDT_PRVPAGE = 51; // text control prv page
	public static final int MG_ACT_EDT_NXTPAGE = 52; // text control next page
	public static final int MG_ACT_EDT_BEGLINE = 53; // text control logical begin line
	public static final int MG_ACT_EDT_ENDLINE = 54; // text control logical end line
	public static final int MG_ACT_EDT_BEGPAGE = 55; // text control logical begin page
	public static final int MG_ACT_EDT_ENDPAGE = 56; // text control logical end page
	public static final int MG_ACT_EDT_BEGFORM = 57; // text control logical begin form
	public static final int MG_ACT_EDT_ENDFORM = 58; // text control logical end form
	public static final int MG_ACT_EDT_DELCURCH = 59; // text control delete character
	public static final int MG_ACT_EDT_DELPRVCH = 60; // text control delete prv char
	public static final int MG_ACT_EDT_BEGNXTLINE = 61; // text control next line from begin of line
	/**
	 * Table codes 62 to 73 also come in adjacent pairs with the previous or beginning member one
	 * lower, for example TBL_BEGTBL 72 and TBL_ENDTBL 73.
	 */
	public static final int MG_ACT_TBL_PRVFLD = 62;
	public static final int MG_ACT_TBL_NXTFLD = 63;
	public static final int MG_ACT_TBL_PRVLINE = 64;
	public static final int MG_ACT_TBL_NXTLINE = 65;
	public static final int MG_ACT_TBL_PRVPAGE = 66;
	public static final int MG_ACT_TBL_NXTPAGE = 67;
	public static final int MG_ACT_TBL_BEGLINE = 68;
	public static final int MG_ACT_TBL_ENDLINE = 69;
	public static final int MG_ACT_TBL_BEGPAGE = 70;
	public static final int MG_ACT_TBL_ENDPAGE = 71;
	public static final int MG_ACT_TBL_BEGTBL = 72;
	public static final int MG_ACT_TBL_ENDTBL = 73;

	public static final int MG_ACT_TAB_NEXT = 75;
	public static final int MG_ACT_COLORS = 79;

	// File Menu
	public static final int MG_ACT_PPD = 207;
	/**
	 * Under the File Menu heading PPD is 207, yet the codes after it start at 80, so the heading
	 * groups names rather than a numeric range.
	 */
	public static final int MG_ACT_SERVERS = 80;
	public static final int MG_ACT_DATABASES = 81;
	public static final int MG_ACT_LOGICALPNAMES = 82;
	public static final int MG_ACT_PRINTERS = 83;

	public static final int MG_ACT_TASK_EVENTS = 85;
	public static final int MG_ACT_MENUS = 86;
	public static final int MG_ACT_TYPES = 87;
	public static final int MG_ACT_TABLES = 88;
	public static final int MG_ACT_PROGRAMS = 89;
	public static final int MG_ACT_HELP_SCREENS = 90;
	public static final int MG_ACT_USER_IDS = 91;
	/**
	 * ENVIRONMENT is 78 even though it is declared among the codes from 85 to 93, so by value it
	 * sits between RT_COPYFLD (77) and COLORS (79).
	 */
	public static final int MG_ACT_ENVIRONMENT = 78;
	public static final int MG_ACT_EXPORT_IMPORT = 93;
	public static final int MG_ACT_MARK_SUBTREE = 95;
	public static final int MG_ACT_REPEAT_SUBTREE = 96;
	public static final int MG_ACT_MOVE_SUBTREE = 97;
	public static final int MG_ACT_OVERWRITE_SUBTREE = 98;
	public static final int MG_ACT_CREATE_PARENT = 99;
	public static final int MG_ACT_CREATE_SUBTASK = 100;
	public static final int MG_ACT_DELETE_SUBTREE = 101;
	public static final int MG_ACT_EXPAND_TREE = 103;
	public static final int MG_ACT_SHRINK_TREE = 104;
	public static final int MG_ACT_AUTHORIZE = 105;
	public static final int MG_ACT_PROPERTIES = 106;
	public static final int MG_ACT_VIRTUAL_VARIABLES = 107;
	public static final int MG_ACT_EXPRESSION_RULES = 108;
	public static final int MG_ACT_FORMS = 109;
	public static final int MG_ACT_DB_TABLES = 110;
	public static final int MG_ACT_SQL_KEYWORDS = 201;
	public static final int MG_ACT_SQL_OPERATORS = 202;
	public static final int MG_ACT_SQL_TABLES = 203;
	public static final int MG_ACT_SQL_COLUMNS = 204;
	/**
	 * SQL_WHERE_CLAUSE is 274, far from the other SQL codes at 201 to 206, and lies between
	 * VISUAL_CONNECTION (273) and TAB_PREV (275).
	 */
	public static final int MG_ACT_SQL_WHERE_CLAUSE = 274;
	public static final int MG_ACT_SQL_FLIP_DESC = 205;
	public static final int MG_ACT_SQL_ASSIST = 206;
	public static final int MG_ACT_PRINT_ATTRIBUTES = 211;
	public static final int MG_ACT_NULL_SETTINGS = 208;
	public static final int MG_ACT_RT_EDT_NULL = 209;
	/**
	 * RT_COPYFLD is 77, one below ENVIRONMENT, despite its place among the 200-range codes.
	 */
	public static final int MG_ACT_RT_COPYFLD = 77;
	public static final int MG_ACT_CHANGE_FONT = 213;
	public static final int MG_ACT_NORMAL = 212;
	public static final int MG_ACT_CHANGE_COLOR = 214;
	public static final int MG_ACT_INDENT = 215;
	public static final int MG_ACT_BULLET = 216;
	/**
	 * The twenty USER_ACTION codes are consecutive, so USER_ACTION_n equals 218 + n. For example,
	 * USER_ACTION_5 is 223 and USER_ACTION_20 is 238, and any code from 219 to 238 is one of them.
	 */
	public static final int MG_ACT_USER_ACTION_1 = 219;
	public static final int MG_ACT_USER_ACTION_2 = 220;
	public static final int MG_ACT_USER_ACTION_3 = 221;
	public static final int MG_ACT_USER_ACTION_4 = 222;
	public static final int MG_ACT_USER_ACTION_5 = 223;
	public static final int MG_ACT_USER_ACTION_6 = 224;
	public static final int MG_ACT_USER_ACTION_7 = 225;
	public static final int MG_ACT_USER_ACTION_8 = 226;
	public static final int MG_ACT_USER_ACTION_9 = 227;
	public static final int MG_ACT_USER_ACTION_10 = 228;
	public static final int MG_ACT_USER_ACTION_11 = 229;
	public static final int MG_ACT_USER_ACTION_12 = 230;
	public static final int MG_ACT_USER_ACTION_13 = 231;
	public static final int MG_ACT_USER_ACTION_14 = 232;
	public static final int MG_ACT_USER_ACTION_15 = 233;
	public static final int MG_ACT_USER_ACTION_16 = 234;
	public static final int MG_ACT_USER_ACTION_17 = 235;
	public static final int MG_ACT_USER_ACTION_18 = 236;
	public static final int MG_ACT_USER_ACTION_19 = 237;
	public static final int MG_ACT_USER_ACTION_20 = 238;
	public static final int MG_ACT_CLIP_COPY = 239;
	public static final int MG_ACT_CLIP_PASTE = 240;
	public static final int MG_ACT_FONTS = 241;
	public static final int MG_ACT_CTRL_HIT = 242;
	/**
	 * PAGE_FOOTER (244) is declared before PAGE_HEADER (243), and HIT (245) comes after
	 * INSERT_OBJECT (246) and PASTE_LINK (247). Every value from 239 to 260 is taken, but not in
	 * declaration order.
	 */
	public static final int MG_ACT_PAGE_FOOTER = 244;
	public static final int MG_ACT_PAGE_HEADER = 243;
	public static final int MG_ACT_INSERT_OBJECT = 246;
	public static final int MG_ACT_PASTE_LINK = 247;
	public static final int MG_ACT_HIT = 245;
	public static final int MG_ACT_CONTROL_NAME_LIST = 248;
	public static final int MG_ACT_WINSIZE = 249;
	public static final int MG_ACT_WINMOVE = 250;
	public static final int MG_ACT_LANGUAGES = 251;
	public static final int MG_ACT_DDF_MAKE = 252;
	public static final int MG_ACT_UPDATE_LINK = 253;
	public static final int MG_ACT_HTML_STYLES = 254;
	public static final int MG_ACT_UNINDENT = 255;
	public static final int MG_ACT_ALIGN_LEFT = 256;
	public static final int MG_ACT_ALIGN_RIGHT = 257;
	public static final int MG_ACT_CENTER = 258;
	public static final int MG_ACT_ADD_HYPERLINK = 259;
	public static final int MG_ACT_DELETE_HYPERLINK = 260;
	/**
	 * TBL_PLACEMENT (267) opens a run that covers every value through 278. Within it
	 * VISUAL_CONNECTION (273) is declared before PASTE_SUBTREE (272), and SQL_WHERE_CLAUSE,
	 * TAB_PREV and LOCKING_ABORT fill 274 to 276 from elsewhere.
	 */
	public static final int MG_ACT_TBL_PLACEMENT = 267;

	public static final int MG_ACT_COL_SORT = 268;
	public static final int MG_ACT_USERS_LIST = 269;
	public static final int MG_ACT_SERVICES = 270;
	public static final int MG_ACT_COPY_SUBTREE = 271;
	public static final int MG_ACT_VISUAL_CONNECTION = 273;
	public static final int MG_ACT_PASTE_SUBTREE = 272;
	public static final int MG_ACT_TAB_PREV = 275;
	public static final int MG_ACT_LOCKING_RETRY = 277;
	public static final int MG_ACT_LOCKING_DETAILS = 278;

	/**
	 * DEFINE_EXPRESSION (130) belongs by value with the codes between 111 and 199 declared near
	 * the end of the class, not with the 200-range codes around it.
	 */
	public static final int MG_ACT_DEFINE_EXPRESSION = 130;
	public static final int MG_ACT_MONITOR_DEBUGGER = 287;

	public static final int MG_ACT_RT_QUIT = 393;
	/**
	 * DUMMY is 1111, which is at least 1000, so BuiltinEvent(1111) returns true even though it
	 * stands apart from the 1001 to 1020 codes.
	 */
	public static final int MG_ACT_DUMMY = 1111;

	public static final int MG_ACT_CHECK_OBJECT_LIST = 265;

	public static final int MG_ACT_COMPONENTS = 297;
	public static final int MG_ACT_MODELS = 299;

	public static final int MG_ACT_COL_CLICK = 555;

	public static final int MG_ACT_COPY_LAYOUT = 136;

	public static final int MG_ACT_COMPUTE = 1020;

	public static final int MG_ACT_ARROW_KEY = 461;

	/**
	 * Codes 2007 to 2011 are consecutive and all pass BuiltinEvent. With 2001 to 2006 declared
	 * further down and 2017 to 2021 near the end, the 2000 series covers 2001 to 2011 and 2017 to
	 * 2021.
	 */
	public static final int MG_ACT_ROW_DATA_CURR_PAGE = 2007;
	public static final int MG_ACT_DV_TO_GUI = 2008;
	public static final int MG_ACT_ENABLE_EVENTS = 2009;
	public static final int MG_ACT_DISABLE_EVENTS = 2010;
	public static final int MG_ACT_TOGGLE_INSERT = 2011;

	public static final int MG_ACT_TREE_CRE_SON = 380;

	/**
	 * The four WEB codes take 301 to 304, with ON_DBLICK (301) one below CLICK (302). None reaches
	 * 1000, so none is built-in.
	 */
	public static final int MG_ACT_WEB_CLICK = 302;
	public static final int MG_ACT_WEB_ON_DBLICK = 301;
	public static final int MG_ACT_WEB_MOUSE_OUT = 303;
	public static final int MG_ACT_WEB_MOUSE_OVER = 304;

	// internal (built-in) events are those numbered from 1000 up, plus the post-refresh-by-parent event
	public static boolean BuiltinEvent(int eventCode) {

		// Worked cases: 1001 and 2004 pass the first test, 559 passes only the second, and 560, 0
		// and any negative code fail both. Naming MG_ACT_POST_REFRESH_BY_PARENT instead of writing
		// 559 keeps this test in step if that constant is renumbered.
		return eventCode >= 1000 || eventCode == InternalInterface.MG_ACT_POST_REFRESH_BY_PARENT;
	}

	/**
	 * TIMER (2004), SELECTION (2005) and RESIZE (2006) are declared out of numeric order. All
	 * three are at least 1000 and therefore built-in.
	 */
	public static final int MG_ACT_TIMER = 2004;
	public static final int MG_ACT_RESIZE = 2006;
	public static final int MG_ACT_SELECTION = 2005;

	public static final int MG_ACT_PRESS = 564;

	public static final int MG_ACT_SWITCH_TO_OFFLINE = 568;
	public static final int MG_ACT_ROLLBACK = 387;

	public static final int MG_ACT_BEGIN_DRAG = 409;
	public static final int MG_ACT_BEGIN_DROP = 410;

	public static final int MG_ACT_TOT_CNT = 575;

	/**
	 * Because 559 is below 1000, it counts as built-in only because BuiltinEvent names it
	 * explicitly. The neighbouring COMBO_DROP_DOWN (560) gets no such exception and is not
	 * built-in.
	 */
	public static final int MG_ACT_POST_REFRESH_BY_PARENT = 559; // used for ctrl of type dateview, to register the event for Post
	// Refresh when parent refreshes
	public static final int MG_ACT_COMBO_DROP_DOWN = 560; // event for the drop down of the ddl.

	/**
	 * Codes 2001 to 2003 are built-in by the 1000 threshold, while CTRL_MODIFY (544) and CTRL_HIT
	 * (242) are not.
	 */
	public static final int MG_ACT_CTRL_FOCUS = 2001;
	public static final int MG_ACT_CTRL_MOUSEUP = 2002;
	public static final int MG_ACT_CTRL_KEYDOWN = 2003;

	/**
	 * The four size-limit codes follow no fixed step (147, 154, 153, 176), so none of them can be
	 * computed from another.
	 */
	public static final int MG_ACT_MAXIMUM_WIDTH = 147;
	public static final int MG_ACT_MINIMUM_WIDTH = 154;
	public static final int MG_ACT_MAXIMUM_HEIGHT = 153;
	public static final int MG_ACT_MINIMUM_HEIGHT = 176;

	public static final int MG_ACT_LOGON = 185;

	public static final int MG_ACT_CTRL_MODIFY = 544;
	public static final int MG_ACT_FUNCTION_LIST = 183;
	public static final int MG_ACT_RETURN_TO_TREE = 181;
	public static final int MG_ACT_SQL_COMMAND = 195;
	public static final int MG_ACT_TBL_REORDER = 539;
	public static final int MG_ACT_EDT_UNDO = 180;
	public static final int MG_ACT_EDT_MARKPRVLINE = 113;
	public static final int MG_ACT_BROWSER_STS_TEXT_CHANGE = 529;

	public static final int MG_ACT_BROWSER_ESC = 340;

	public static final int MG_ACT_FORM_VISIBLE = 2019;
	public static final int MG_ACT_EDIT_MAIN_FORM = 120;

	// Tasks and records
	public static final int MG_ACT_TASK_PREFIX = 1001;
	/**
	 * TASK_PREFIX through CTRL_VERIFICATION take 1001 to 1007 in a row, all built-in, and VARIABLE
	 * continues the run at 1008 near the end of the class.
	 */
	public static final int MG_ACT_TASK_SUFFIX = 1002;
	public static final int MG_ACT_REC_PREFIX = 1003;
	public static final int MG_ACT_REC_SUFFIX = 1004;

	// BO: Controls
	public static final int MG_ACT_CTRL_PREFIX = 1005;
	public static final int MG_ACT_CTRL_SUFFIX = 1006;
	public static final int MG_ACT_CTRL_VERIFICATION = 1007;

	// EO Controls

	public static final int MG_ACT_EXT_EVENT = 377;

	// RT of Tree
	public static final int MG_ACT_TREE_EXPAND = 378;
	/**
	 * The tree codes fill 378 to 386: EXPAND, COLLAPSE, TREE_CRE_SON (declared earlier),
	 * SELCHANGING (declared later), RENAME_RT, and then four moves at 383 to 386. In that run
	 * FIRSTCHILD (384) comes before PREVSIBLING (385) by value.
	 */
	public static final int MG_ACT_TREE_COLLAPSE = 379;
	public static final int MG_ACT_TREE_MOVETO_PARENT = 383;
	public static final int MG_ACT_TREE_MOVETO_PREVSIBLING = 385;
	public static final int MG_ACT_TREE_MOVETO_FIRSTCHILD = 384;
	public static final int MG_ACT_TREE_MOVETO_NEXTSIBLING = 386;
	// EO RT of Tree

	// Rename node in tree
	public static final int MG_ACT_TREE_RENAME_RT = 382;

	// RT of DataView
	public static final int MG_ACT_EMPTY_DATAVIEW = 521;
	/**
	 * The dataview codes fall on both sides of the threshold. CACHE_PREV and CACHE_NEXT (1015,
	 * 1016), the CYCLE codes (1017, 1018) and DATAVIEW_TOP and DATAVIEW_BOTTOM (1013, 1014) are
	 * built-in, while EMPTY_DATAVIEW (521), GET_DATAVIEW_CONTENT (563) and the SUBFORM codes (545,
	 * 432) are not.
	 */
	public static final int MG_ACT_CACHE_NEXT = 1016;
	public static final int MG_ACT_CACHE_PREV = 1015;
	public static final int MG_ACT_CYCLE_NEXT_REC = 1017;
	public static final int MG_ACT_CYCLE_NEXT_DELETE_REC = 1018;
	public static final int MG_ACT_DATAVIEW_BOTTOM = 1014;
	public static final int MG_ACT_DATAVIEW_TOP = 1013;
	public static final int MG_ACT_GET_DATAVIEW_CONTENT = 563;
	public static final int MG_ACT_SUBFORM_OPEN = 545;
	public static final int MG_ACT_SUBFORM_REFRESH = 432;

	/**
	 * TREE_RENAME_RT_EXIT is 413, not next to TREE_RENAME_RT (382).
	 */
	public static final int MG_ACT_TREE_RENAME_RT_EXIT = 413;

	public static final int MG_ACT_SHOW_EXPRESSION = 166;

	public static final int MG_ACT_ATTACH_TO_TABLE = 146;

	public static final int MG_ACT_ACTION_LIST = 167;

	/**
	 * The other RTO codes, LOCATE 122, RANGE 123 and SEARCH 165, sit far from 30 to 32, so a range
	 * check on 30 to 32 does not cover them.
	 */
	public static final int MG_ACT_RTO_LOCATE = 122;
	public static final int MG_ACT_SORT = 112;
	public static final int MG_ACT_SORT_RECORDS = 125;
	public static final int MG_ACT_RTO_SEARCH = 165;
	
	/**
	 * SHOW_FULL_LAYOUT (137) and REDRAW_LAYOUT (134), together with DEFAULT_LAYOUT (135) and
	 * COPY_LAYOUT (136) declared elsewhere, take every value from 134 to 137.
	 */
	public static final int MG_ACT_SHOW_FULL_LAYOUT = 137;
	/**
	 * Values 138 to 145 run LEFT, RIGHT, TOP, BOTTOM, H_CENTER_OF_FORM, V_CENTER_OF_FORM,
	 * HORIZ_CENTER and VERTICAL_CENTER, so the two pairs of centre codes are different numbers.
	 */
	public static final int MG_ACT_HORIZ_CENTER = 144;
	public static final int	MG_ACT_VERTICAL_CENTER	= 145;
	public static final int	MG_ACT_REDRAW_LAYOUT	= 134;
	/**
	 * From ABOUT onward the constants are declared in name order rather than value order, so the
	 * numbers jump, for example ABOUT 157 and then APPLICATIONS 173.
	 */
	public static final int	MG_ACT_ABOUT	= 157;
	public static final int MG_ACT_APPLICATIONS = 173;
	public static final int MG_ACT_APPLICATIONS_LIST = 191;
	public static final int MG_ACT_APPL_PROPERTIES = 174;
	public static final int MG_ACT_BOTTOM = 141;
	public static final int	MG_ACT_CHECK_SYNTAX	= 115;
	public static final int	MG_ACT_CHECK_TO_END	= 194;
	public static final int	MG_ACT_CLEAR_TEMPLATE	= 128;
	public static final int	MG_ACT_CLEAR_VALUE	= 129;
	public static final int	MG_ACT_CROSS_REFERENCE	= 117;
	/**
	 * DATE_PICKER_OPEN (2020) and EDIT_DIALOG_OPEN (2021) are the highest codes in the class, and
	 * both pass BuiltinEvent.
	 */
	public static final int	MG_ACT_DATE_PICKER_OPEN	= 2020;
	public static final int	MG_ACT_DBMS	= 199;
	public static final int	MG_ACT_DEFAULT_BUTTON	= 459;
	public static final int	MG_ACT_DEFAULT_LAYOUT = 135;

	public static final int	MG_ACT_EDIT_DIALOG_OPEN	= 2021;
	public static final int	MG_ACT_EDT_MARKALL	= 286;
	public static final int	MG_ACT_EXECUTE_PROGRAM	= 116;
	public static final int	MG_ACT_EXECUTE_REPORT	= 188;
	public static final int	MG_ACT_EXTERNAL_EDITOR	= 148;

	public static final int	MG_ACT_FROM_VALUE	= 131;
	public static final int	MG_ACT_GENERATE_FORM	= 119;
	public static final int	MG_ACT_GENERATE_PROGRAM	= 118;

	public static final int	MG_ACT_GO_TO_TOP	= 182;
	public static final int MG_ACT_HANDLE_RETURN_KEY_PRESSED = 572;
	public static final int MG_ACT_HELP = 156;

	public static final int	MG_ACT_H_CENTER_OF_FORM	= 142;
	/**
	 * INCREMENTAL_LOCATE (2017) and MOVE_TO_FIRST_CTRL (2018) are built-in by the 1000 threshold.
	 */
	public static final int	MG_ACT_INCREMENTAL_LOCATE	= 2017;
	public static final int MG_ACT_I_O_FILES = 111;
	public static final int	MG_ACT_KEYBOARD_LIST	= 168;
	public static final int	MG_ACT_LEFT	= 138;
	public static final int	MG_ACT_LOCKING_ABORT	= 276;
	public static final int	MG_ACT_MARK_NEXT_LINE	= 121;
	public static final int	MG_ACT_MOVE_TO_FIRST_CTRL	= 2018;
	public static final int MG_ACT_OK  = 189;
	public static final int	MG_ACT_PRINTER_SETUP	= 162;
	public static final int	MG_ACT_PRINT_DATA	= 160;
	public static final int	MG_ACT_REDIRECT_FILES	= 126;
	public static final int	MG_ACT_REPORT_GENERATOR	= 127;
	public static final int	MG_ACT_RIGHT	= 139;
	public static final int	MG_ACT_RIGHTS	= 161;
	public static final int	MG_ACT_RIGHTS_LIST	= 193;
	public static final int	MG_ACT_RTO_RANGE	= 123;
	public static final int MG_ACT_RT_REFRESH_RECORD= 293;
	public static final int MG_ACT_RT_REFRESH_SCREEN= 294;
	public static final int MG_ACT_RT_REFRESH_VIEW= 295;
	public static final int	MG_ACT_SECRET_NAMES	= 192;
	public static final int	MG_ACT_SERVER_TERMINATION	= 420;
	public static final int	MG_ACT_TABLE_LOCATE	= 197;
	public static final int	MG_ACT_TABLE_LOCATE_NEXT	= 198;
	public static final int	MG_ACT_TASK_CONTROL	= 114;
	public static final int	MG_ACT_TOP	= 140;
	/**
	 * FROM_VALUE (131) and TO_VALUE (132) are adjacent by value even though name order places
	 * their declarations far apart.
	 */
	public static final int MG_ACT_TO_VALUE   	= 132;
	public static final int MG_ACT_TREE_SELCHANGING= 381;
	public static final int MG_ACT_UNAVAILABLE_SERVER= 569;
	public static final int MG_ACT_UPDATE_DATAVIEW_TO_DATASOURCE= 571;
	public static final int MG_ACT_USER_GROUPS= 196;
	public static final int MG_ACT_USING_HELP= 155;
	/**
	 * Code 1008 continues the 1001 to 1007 run, so BuiltinEvent returns true for it.
	 */
	public static final int MG_ACT_VARIABLE  = 1008;
	public static final int MG_ACT_VIEW_BY_KEY= 124;
	public static final int MG_ACT_V_CENTER_OF_FORM= 143;
	/**
	 * Code 574 is not built-in. Every 5xx code here, from 521 to 575, stays below the threshold,
	 * and 559 is the only one BuiltinEvent accepts.
	 */
	public static final int MG_ACT_WRITE_ERROR_TO_SERVER_LOG= 574;

}

/*
 * Gives each kind of property a fixed int id, so code can name a property type such as
 * PROP_TYPE_WIDTH instead of a bare number. These values fit the int propType and propertyType
 * parameters of checkIfExistProp and getProp in PropParentInterface. Every constant is public
 * static final and needs no instance, and every value here is distinct, so each id maps back to
 * exactly one name. The ids are sparse, from 0 up to 678, and their order in the source does not
 * follow their numeric order. Java copies the values of compile-time constants like these into the
 * classes that use them, so changing a number here needs every user rebuilt.
 */
package com.torrazo.unipaas.management.gui;

/*
 * defines the property type identifiers.
 */
public  class PropInterface {
	
	/**
	 * 0 is the lowest value here and is used by no other constant, since every other id is 3 or
	 * higher, so a plain equality test tells it apart from every other constant.
	 */
	public static final int PROP_TYPE_NONE                   = 0;

	/**
	 * Values are not assigned in source order: this 3 is followed by 43, 444 and 14. A new
	 * constant must therefore be checked against the whole class, not just its neighbours, to keep
	 * every id distinct.
	 */
	public static final int PROP_TYPE_LINES_IN_TABLE         = 3;

	public static final int PROP_TYPE_DATA                   = 43;

	public static final int PROP_TYPE_LINK_FIELD             = 444; // magic internal link field

	public static final int PROP_TYPE_HYPERLINK              = 14; // a TEXT property

	/**
	 * 443 is one below the link field id 444 declared just above, so the two are adjacent in value
	 * but listed in reverse.
	 */
	public static final int PROP_TYPE_DISPLAY_FIELD          = 443; // magic internal display field

	public static final int PROP_TYPE_RETURN_ACTION          = 97;

	/**
	 * TEXT through MAXBOX form the unbroken run 19 to 29, so a numeric range such as 21 to 24
	 * would take in exactly LEFT, TOP, WIDTH and HEIGHT.
	 */
	public static final int PROP_TYPE_TEXT                   = 19;

	public static final int PROP_TYPE_PLACEMENT              = 20;

	public static final int PROP_TYPE_LEFT                   = 21;

	public static final int PROP_TYPE_TOP                    = 22;

	public static final int PROP_TYPE_WIDTH                  = 23;

	public static final int PROP_TYPE_HEIGHT                 = 24;

	public static final int PROP_TYPE_LAYER                  = 25;

	public static final int PROP_TYPE_TITLE_BAR              = 26;

	public static final int PROP_TYPE_HELP_SCR               = 54;

	/**
	 * MAXBOX 29, MINBOX 28 and SYSTEM_MENU 27 count downward as declared, the reverse of the 19 to
	 * 26 run above them.
	 */
	public static final int PROP_TYPE_MAXBOX                 = 29;

	public static final int PROP_TYPE_MINBOX                 = 28;

	public static final int PROP_TYPE_SYSTEM_MENU            = 27;

	/**
	 * VISITED_COLOR 474 and HOVERING_COLOR 473 belong to the unbroken run 472 to 493, whose
	 * members are spread over the whole class.
	 */
	public static final int PROP_TYPE_VISITED_COLOR          = 474;

	public static final int PROP_TYPE_HOVERING_COLOR         = 473;

	public static final int PROP_TYPE_VISIBLE_LINES          = 68;

	public static final int PROP_TYPE_UOM                    = 33;

	/**
	 * HOR_FAC is 35 and VER_FAC is 34, so the horizontal id is the larger one even though it is
	 * declared first.
	 */
	public static final int PROP_TYPE_HOR_FAC                = 35;

	public static final int PROP_TYPE_VER_FAC                = 34;

	public static final int PROP_TYPE_ATTRIBUTE              = 83;

	public static final int PROP_TYPE_ENABLED                = 62;

	public static final int PROP_TYPE_FONT                   = 50;

	public static final int PROP_TYPE_COLOR                  = 51;

	public static final int PROP_TYPE_STYLE_3D               = 63;

	public static final int PROP_TYPE_MODIFY_IN_QUERY        = 60;

	public static final int PROP_TYPE_PARKED_IMAGEIDX        = 258;

	public static final int PROP_TYPE_PARKED_COLLAPSED_IMAGEIDX = 290;

	public static final int PROP_TYPE_EVAL_END_CONDITION     = 199;

	public static final int PROP_TYPE_RETAIN_FOCUS           = 482;

	public static final int PROP_TYPE_SELECTION              = 200;

	/**
	 * SELECTION 200, SELECTION_MODE 288 and SELECT_MODE 59 have close names but unrelated values.
	 * Because all are plain ints, passing the wrong one still compiles.
	 */
	public static final int PROP_TYPE_SELECTION_MODE         = 288;

	public static final int PROP_TYPE_MUST_INPUT             = 52;

	public static final int PROP_TYPE_MODIFIABLE             = 53;

	public static final int PROP_TYPE_PROMPT                 = 57;

	/**
	 * The gap between 670 and 672 is filled by DEFAULT_ALIGNMENT 671, declared much further down.
	 */
	public static final int PROP_TYPE_OPEN_EDIT_DIALOG		 = 670;
	
	public static final int PROP_TYPE_HINT					 = 672;
	
	public static final int PROP_TYPE_TOOLTIP                = 56;

	public static final int PROP_TYPE_SELECT_PROGRAM         = 58;
	
	public static final int PROP_TYPE_SELECT_MODE            = 59;
	
	public static final int PROP_TYPE_BUTTON_STYLE           = 96;
	
	public static final int PROP_TYPE_RANGE                  = 98;

	public static final int PROP_TYPE_ALLOW_OPTION = 475;

	public static final int PROP_TYPE_LABEL                  = 45;

	public static final int PROP_TYPE_NAME                   = 46;
	
	public static final int PROP_TYPE_NAVIGATION_DRAWER_MENU = 662;

	public static final int PROP_TYPE_VISIBLE                 = 61;

	public static final int PROP_TYPE_VISIBLE_LAYERS_LIST     = 476;
	
	public static final int PROP_TYPE_FORMAT				 = 82;

	public static final int PROP_TYPE_PASSWORD				 = 85;
	
	public static final int PROP_TYPE_KEYBOARD_TYPE			 = 673;
	
	/**
	 * 674 is followed in value by ALLOW_SUGGESTIONS 675, MOBILE_IMAGE_LIST_FILE_NAME 676,
	 * TITLE_COLOR 677 and FOCUS_COLOR 678, none of them declared next to it.
	 */
	public static final int PROP_TYPE_KEYBOARD_RETURN_KEY	 = 674;
	
	

	public static final int PROP_TYPE_IMAGE_FILENAME 		= 88;
	
	public static final int PROP_TYPE_IMAGE_STYLE 			= 89;

	public static final int PROP_TYPE_FRAME_NAME             = 127;

	public static final int PROP_TYPE_SUBFORM_TYPE           = 156;

	public static final int PROP_TYPE_WALLPAPER              = 42;
	
	public static final int PROP_TYPE_AUTO_FIT 				= 313;
	
	public static final int PROP_TYPE_TAB_IN 				 = 269;
	
	public static final int PROP_TYPE_MULTILINE_WORDWRAP_SCROLL = 455;

	public static final int PROP_TYPE_HORIZONTAL_ALIGNMENT  = 65;
	
	public static final int PROP_TYPE_VERTICAL_ALIGNMENT  	= 66;

	public static final int PROP_TYPE_CHOICE_COLUMNS = 67;

	public static final int PROP_TYPE_COLUMN_PLACEMENT = 138;
	
	public static final int PROP_TYPE_COLUMN_TITLE		= 139;
	
	public static final int PROP_TYPE_AUTO_REFRESH		= 312;
	
	public static final int PROP_TYPE_ADDITIONAL_INFORMATION = 573;

	public static final int PROP_TYPE_SORT_COLUMN		= 134;
	
	public static final int PROP_TYPE_FORM_NAME			= 311;
	
	public static final int PROP_TYPE_MULTILINE         = 71;

	public static final int PROP_TYPE_HEBREW = 130;

	public static final int PROP_TYPE_TRANSLATOR = 132;

	public static final int PROP_TYPE_PARAMETERS		= 126;
	
	public static final int PROP_TYPE_WALLPAPER_STYLE	= 448;

	public static final int PROP_TYPE_PRELOAD_VIEW	    = 446;
	
	public static final int PROP_TYPE_MULTILINE_VERTICAL_SCROLL	= 73;

	/**
	 * EXPANDED_IMAGEIDX 256, COLLAPSED_IMAGEIDX 257 and PARKED_IMAGEIDX 258 are consecutive, while
	 * PARKED_COLLAPSED_IMAGEIDX sits apart at 290.
	 */
	public static final int PROP_TYPE_COLLAPSED_IMAGEIDX = 257;
	
	public static final int PROP_TYPE_EXPANDED_IMAGEIDX = 256;
	
	public static final int PROP_TYPE_STATIC_TYPE = 70;
	
	public static final int PROP_TYPE_MULTILINE_ALLOW_CR = 74;
	
	public static final int PROP_TYPE_SELECTION_ROWS = 217;

	public static final int PROP_TYPE_NODE_ID = 247;

	public static final int PROP_TYPE_NODE_PARENTID = 248;
	
	public static final int PROP_TYPE_SHOW_BUTTONS = 249;
	
	public static final int PROP_TYPE_SHOW_LINES = 250;

	public static final int PROP_TYPE_SHOW_FULL_ROW = 252;
	
	public static final int PROP_TYPE_LINES_AT_ROOT = 267;
	
	public static final int PROP_TYPE_TAB_ORDER = 314;

	/**
	 * TABBING_ORDER 318 and TAB_ORDER 314 are separate ids despite the similar names.
	 */
	public static final int PROP_TYPE_TABBING_ORDER = 318;

	public static final int PROP_TYPE_WINDOW_WIDTH = 241;

	public static final int PROP_TYPE_SCROLL_BAR           = 77;

	public static final int PROP_TYPE_GRADIENT_COLOR = 480;
	
	public static final int PROP_TYPE_GRADIENT_STYLE = 481;

	public static final int PROP_TYPE_BORDER_STYLE = 64;

	public static final int PROP_TYPE_LINE_STYLE           = 75;
	
	public static final int PROP_TYPE_LINE_WIDTH           = 76;
	
	public static final int PROP_TYPE_LINE_DIVIDER         = 78;

	public static final int PROP_TYPE_TITLE_HEIGHT         = 79;
	
	public static final int PROP_TYPE_TRACK_SELECTION					= 253;
	
	public static final int PROP_TYPE_TASK_MODE 			= 197;

	public static final int PROP_TYPE_TASK_ID 			 	= 440;

	public static final int PROP_TYPE_IS_CACHED		 	 	= 286;
	
	public static final int PROP_TYPE_ROW_HEIGHT	= 80;
	
	public static final int PROP_TYPE_EXPAND_WINDOW = 84;
	
	public static final int PROP_TYPE_TAB_CONTROL_SIDE = 87;
	
	/**
	 * The ids 201 to 208 run without a break through ALLOW_MODIFY, ALLOW_CREATE, ALLOW_DELETE,
	 * CONFIRM_UPDATE, CONFIRM_CANCEL, FORCE_SUFFIX, TRASACTION_BEGIN and REPEATABLE. FORCE_DELETE
	 * is declared among them but is 233, outside that run.
	 */
	public static final int PROP_TYPE_ALLOW_MODIFY			  = 201;
	
	public static final int PROP_TYPE_ALLOW_CREATE			  = 202;
	
	public static final int PROP_TYPE_ALLOW_DELETE			  = 203;
	
	public static final int PROP_TYPE_CONFIRM_UPDATE			  = 204;
	
	public static final int PROP_TYPE_CONFIRM_CANCEL			  = 205;
	
	public static final int PROP_TYPE_FORCE_SUFFIX			  = 206;

	public static final int PROP_TYPE_FORCE_DELETE			  = 233;
	
	public static final int PROP_TYPE_TRASACTION_BEGIN			  = 207;
	
	public static final int PROP_TYPE_REPEATABLE			  = 208;
	
	public static final int PROP_TYPE_HIGHLIGHTING		  = 216;

	public static final int PROP_TYPE_TRIGGER		  = 234;

	/**
	 * END_CONDITION 198 and EVAL_END_CONDITION 199 are adjacent values declared far apart.
	 */
	public static final int PROP_TYPE_END_CONDITION				= 198;

	public static final int PROP_TYPE_PART_OF_DATAVIEW				= 449;
	
	public static final int PROP_TYPE_PRGTSK_NUM = 183;
	
	public static final int PROP_TYPE_COLUMN_DIVIDER = 189;
	
	public static final int PROP_TYPE_ALLOWED_DIRECTION = 317;
	
	public static final int PROP_TYPE_ALLOW_COL_RESIZE = 191;

	public static final int PROP_TYPE_ALLOW_PARKING = 315;

	public static final int PROP_TYPE_ROW_HIGHLIGHT_STYLE = 409;

	public static final int PROP_TYPE_ROW_HIGHLIGHT_COLOR = 410;
	
	public static final int PROP_TYPE_DISPLAY_LIST = 303;
	
	public static final int PROP_TYPE_AUTO_WIDE = 392;
	
	public static final int PROP_TYPE_CHECKBOX_MAIN_STYLE = 391;
	
	public static final int PROP_TYPE_THREE_STATES = 390;

	public static final int PROP_TYPE_RADIO_BUTTON_APPEARANCE = 401;
	
	public static final int PROP_TYPE_DISPLAY_MENU = 396;
	
	public static final int PROP_TYPE_RAISE_AT = 395;
	
	/**
	 * 456 to 465 is an unbroken run shared by ALLOW_QUERY, MAIN_DISPLAY, DEST_SUBFORM, the
	 * placement pair 459 and 460, FRAMESET_STYLE, FRAME_TYPE, ALLOW_EMPTY_DATAVIEW, SHOW_TITLE and
	 * TABBING_CYCLE.
	 */
	public static final int PROP_TYPE_FRAMESET_STYLE = 461;
	
	public static final int PROP_TYPE_FRAME_TYPE = 462;

	public static final int PROP_TYPE_MAIN_DISPLAY = 457;
	
	public static final int PROP_TYPE_DEST_SUBFORM = 458;
	
	public static final int PROP_TYPE_SHOW_TITLE = 464;
	
	public static final int PROP_TYPE_ALLOW_EMPTY_DATAVIEW = 463;
	
	public static final int PROP_TYPE_TABBING_CYCLE = 465;
	
	public static final int PROP_TYPE_ALLOW_QUERY = 456;
	
	public static final int PROP_TYPE_DISPLAY_TOOLBAR = 360;
	
	public static final int PROP_TYPE_DISPLAY_STATUS_BAR = 361;
	
	public static final int PROP_TYPE_STARTUP_MODE  = 362;
	
	public static final int PROP_TYPE_WINDOW_TYPE = 358;
	
	public static final int PROP_TYPE_VERTICAL_PLACEMENT = 460;
	
	/**
	 * HORIZONTAL_PLACEMENT 459 is one below VERTICAL_PLACEMENT 460 though declared after it. Both
	 * differ from PLACEMENT 20, COLUMN_PLACEMENT 138 and ROW_PLACEMENT 572.
	 */
	public static final int PROP_TYPE_HORIZONTAL_PLACEMENT = 459;
	
	public static final int PROP_TYPE_IMAGE_LIST_INDEXES = 356;

	public static final int PROP_TYPE_ALTERNATING_BG_COLOR = 429;
	
	public static final int PROP_TYPE_SET_COLOR_BY = 428;
	
	public static final int PROP_TYPE_PARK_ON_CLICK = 433;
	
	public static final int PROP_TYPE_BORDER = 452;
	
	public static final int PROP_TYPE_FOCUS_COLOR = 678;
	
	public static final int PROP_TYPE_ALLOW_REORDER = 430;

	public static final int PROP_TYPE_PULLDOWN_MENU = 441;
	
	public static final int PROP_TYPE_CONTEXT_MENU = 442;
	
	public static final int PROP_TYPE_HOT_TRACK = 354;
	
	public static final int PROP_TYPE_INDEX = 445;
	
	public static final int PROP_TYPE_ALLOW_DRAGGING = 283;
	
	public static final int PROP_TYPE_ALLOW_DROPPING = 284;
	
	public static final int PROP_TYPE_BOTTOM_POSITION_INTERVAL = 411;
	
	public static final int PROP_TYPE_STARTUP_POSITION = 275;
	
	public static final int PROP_TYPE_MINIMUM_WIDTH  = 418;
	
	public static final int PROP_TYPE_MINIMUM_HEIGHT  = 419;
	
	public static final int PROP_TYPE_DEFAULT_BUTTON  = 408;
	
	public static final int PROP_TYPE_DOTNET_SNIPPET  = 485;
	
	public static final int PROP_TYPE_INTERACTIVE  = 477;

	public static final int PROP_TYPE_OBJECT_TYPE = 478;
	
	public static final int PROP_TYPE_REAL_OBJECT_TYPE = 483;
	
	public static final int PROP_TYPE_ALLOW_LOCATE  = 490;
	
	public static final int PROP_TYPE_ALLOW_LOCATE_IN_QUERY  = 486;
	
	public static final int PROP_TYPE_TAB_CONTROL_TABS_WIDTH = 355;

	public static final int PROP_TYPE_ALLOW_SORT  = 491;
	
	public static final int PROP_TYPE_OBJECT_PROPERTIES  = 479;
	
	public static final int PROP_TYPE_DEST_SUBFORM_NAME  = 492;
	
	public static final int PROP_TYPE_PERSISTENT_FORMSTATE  = 493;

	public static final int PROP_TYPE_ASSEMBLY_ID = 484;

	/**
	 * 496 lies just past the 472 to 493 run, leaving 494 and 495 unused by any constant here.
	 */
	public static final int PROP_TYPE_CLOSE_TASKS_BY_MDI_MENU  = 496;

	public static final int PROP_TYPE_LOAD_IMAGE_FROM  = 487;
	
	public static final int PROP_TYPE_PRINT_DATA  = 488;
	
	public static final int PROP_TYPE_ALLOW_RANGE  = 489;

	/**
	 * The three DN_CONTROL ids are the consecutive values 543, 544 and 545, in declaration order.
	 */
	public static final int PROP_TYPE_DN_CONTROL_DATA_SOURCE_PROPERTY = 543;

	public static final int PROP_TYPE_DN_CONTROL_DISPLAY_MEMBER_PROPERTY = 544;

	public static final int PROP_TYPE_DN_CONTROL_VALUE_MEMBER_PROPERTY = 545;
	
	public static final int PROP_TYPE_ALLOW_SUGGESTIONS  = 675;
	
	public static final int PROP_TYPE_REFRESH_WHEN_HIDDEN  = 472;
	
	/**
	 * Task property ids are scattered: 592, 604, 619, 645 and 653 stand alone, while LOCATE 634
	 * through SQL_RANGE 640 form an unbroken run that the source lists from high to low.
	 */
	public static final int PROP_TYPE_TASK_PROPERTIES_OPEN_TASK_WINDOW  = 619;
	
	public static final int PROP_TYPE_TASK_PROPERTIES_INDEX_OPTIMIZATION = 653;

	public static final int PROP_TYPE_TASK_PROPERTIES_SQL_RANGE = 640;

	public static final int PROP_TYPE_TASK_PROPERTIES_RANGE_ORDER = 639;

	/**
	 * TASK_PROPERTIES_RANGE 638 is a different id from RANGE 98 and ALLOW_RANGE 489, so the full
	 * name matters when choosing one.
	 */
	public static final int PROP_TYPE_TASK_PROPERTIES_RANGE = 638;

	public static final int PROP_TYPE_TASK_PROPERTIES_POSITION_USAGE = 637;

	public static final int PROP_TYPE_TASK_PROPERTIES_POSITION = 636;

	public static final int PROP_TYPE_TASK_PROPERTIES_LOCATE_ORDER = 635;

	public static final int PROP_TYPE_TASK_PROPERTIES_LOCATE = 634;

	public static final int PROP_TYPE_TASK_PROPERTIES_CHUNK_SIZE = 645;

	public static final int PROP_TYPE_TASK_PROPERTIES_ALLOW_EVENTS = 592;

	public static final int PROP_TYPE_TASK_PROPERTIES_TRANSACTION_MODE = 604;

	public static final int PROP_TYPE_ORIENTATION_LOCK = 659;

	public static final int PROP_TYPE_POP_UP = 658;

	/**
	 * DATAVIEWCONTROL 656 begins an unbroken run up to 678 that includes NAVIGATION_DRAWER_MENU
	 * 662 and OPEN_EDIT_DIALOG 670, both declared far above.
	 */
	public static final int PROP_TYPE_DATAVIEWCONTROL = 656;

	public static final int PROP_TYPE_DATAVIEWCONTROL_FIELDS = 657;

	public static final int PROP_TYPE_ENTER_ANIMATION = 660;

	public static final int PROP_TYPE_EXIT_ANIMATION = 661;
	
	
	public static final int PROP_TYPE_TITLE_BAR_COLOR = 663;

	/**
	 * MOBILE_BORDER_WIDTH 664 differs from LINE_WIDTH 76 and BORDER_FOCUS_WIDTH 666. Likewise
	 * BORDER_COLOR 665 and BORDER_FOCUS_COLOR 667 differ from FOCUS_COLOR 678.
	 */
	public static final int PROP_TYPE_MOBILE_BORDER_WIDTH = 664;

	public static final int PROP_TYPE_BORDER_COLOR = 665;

	public static final int PROP_TYPE_BORDER_FOCUS_WIDTH = 666;

	public static final int PROP_TYPE_BORDER_FOCUS_COLOR = 667;

	public static final int PROP_TYPE_CORNER_RADIUS = 668;

	public static final int PROP_TYPE_OPEN_PICKER = 669;

	public static final int PROP_TYPE_DEFAULT_ALIGNMENT = 671;
	
	public static final int PROP_TYPE_ROW_PLACEMENT = 572;

	public static final int PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME = 676;

	/**
	 * The last declared id is 677, but the largest value in the class is FOCUS_COLOR at 678, so
	 * declaration order gives no upper bound on the ids in use.
	 */
	public static final int PROP_TYPE_TITLE_COLOR = 677;
}

/*
 * Gathers the shared constants the client passes around: widget and font style bits, key codes and
 * modifier masks, colors, cursors and event types, plus a platform query. Style and modifier
 * values are single bits meant to be OR-ed together and tested with &. Key, color, cursor, event
 * and error values are plain ids compared with ==. Many bit names reuse the same value, so a bit
 * only has meaning in the call that receives it; for example TITLE and CHECK are both 1 << 5. No
 * state is held and no call order matters.
 */
package com.torrazo.richclient.graphics;

public class StyleManager {
	/**
	 * Returns an empty string on every call, so comparing the result to any non-empty platform
	 * name gives false.
	 */
	public static Object getPlatform() { return ""; }
	
	/**
	 * None, NONE, NULL, NORMAL and MODELESS are all 0, meaning no bits set; OR-ing one into a
	 * style changes nothing, and style & 0 is always 0.
	 */
	public static final int None = 0;
	/**
	 * ALPHA shares 1 << 2 with TOOL, SINGLE, FOCUSED and ICON_QUESTION, so a tested bit cannot
	 * tell these apart.
	 */
	public static final int ALPHA = 1<<2;
	/**
	 * SMOOTH, APPLICATION_MODAL, FULL_SELECTION and ALT all equal 1 << 16 (0x10000), so one bit
	 * means different things depending on the receiver.
	 */
	public static final int SMOOTH = 1 << 16;
	public static final int HIDE_SELECTION = 1<<15;
	public static final int APPLICATION_MODAL =  1<<16;
	/**
	 * INHERIT_DEFAULT and INHERIT_FORCE are bits 0 and 1, so both can be set at once, giving 3.
	 */
	public static final int INHERIT_DEFAULT = 1<<0;
	public static final int INHERIT_FORCE = 1<<1;
	public static final int NO_RADIO_GROUP = 1<<22;
	public static final int MODELESS = 0;
	/**
	 * Special keys sit at 1 << 24 (16777216) plus a small offset, above any char value (at most
	 * 0xFFFF), so they cannot equal a typed character; PAGE_UP is 16777221 and PAGE_DOWN 16777222,
	 * between ARROW_RIGHT and HOME.
	 */
	public static final int PAGE_UP = (1<<24) + 5;
	public static final int PAGE_DOWN = (1<<24) + 6;
	public static final int TITLE = 1 << 5;
	public static final int MAX = 1 << 10;
	public static final int MIN = 1 << 7;
	/**
	 * RIGHT has the same value as SHIFT (0x20000, which is 1 << 17).
	 */
	public static final int RIGHT = 1 << 17;
	public static final int HORIZONTAL = 1 << 8;
	public static final int VERTICAL = 1 << 9;
	public static final int VIRTUAL = 1 << 28;
	public static final int CHECK = 1 << 5;
	public static final int CASCADE = 1 << 6;
	public static final int BAR = 1 << 1;
	public static final int PUSH = 1 << 3;
	public static final int RADIO = 1 << 4;
	public static final int TOOL = 1 << 2;
	public static final int WRAP = 1 << 6;
	public static final int RESIZE = 1 << 4;
	public static final int BORDER = 1 << 11;
	public static final int BOTTOM = 1 << 10;
	public static final int CLOSE = 1 << 6;
	public static final int CANCEL = 1 << 8;
	public static final int OPEN = 1 << 12;
	public static final int FLAT = 1 << 23;
	public static final int NORMAL = 0;
	/**
	 * Font style bits combine: BOLD | ITALIC gives 3, and NORMAL (0) means neither.
	 */
	public static final int BOLD = 1 << 0;
	public static final int ITALIC = 1 << 1;
	public static final int BUTTON_MINIMUM_WIDTH = 56;
	public static final int TOGGLE = 1 << 1;
	public static final int ICON_QUESTION = 1 << 2;
	public static final int ICON_ERROR = 1 << 0;
	public static final int ICON_WARNING = 1 << 3;
	public static final int YES = 1 << 6;
	public static final int NO = 1 << 7;
	public static final int PASSWORD = 1 << 22;
    public static final int SEPARATOR = 1 << 1;
    public static final int SELECTED = 1 << 1;
    public static final int FOCUSED = 1 << 2;
    public static final int TRAVERSE_TAB_NEXT = 1 << 4;
    public static final int TRAVERSE_TAB_PREVIOUS = 1 << 3;
	/**
     * Magic widget color
     */
    public static final int COLOR_TABLE_BORDER = 0x7F9DB9;

	/**
	 * Convenience style constant for multi-line text.
	 * <ul>
	 * <li>{@link Text}
	 * <li>{@link Button}
	 * <li>{@link Combo}
	 * </ul>
	 */
	public static final int MULTI = 1<<1;
	public static final int ALT = 0x10000;
	 public static final int TOP = 0x80;
	    public static final int RIGHT_TO_LEFT = 0x4000000;
	/**
	 * COLOR_BLACK and COLOR_RED are small ids, like the COLOR_WIDGET_* and COLOR_LIST_* ids below,
	 * whereas COLOR_LIGHT_GRAY is written as a six-digit hex value.
	 */
	public static final int COLOR_BLACK = 2;
	public static final int COLOR_RED = 3;
	public static final int SHADOW_OUT = 1<<3; 
	/**
	 * LEFT_TO_RIGHT (1 << 25) and RIGHT_TO_LEFT (1 << 26) are separate bits, so one style value
	 * can carry both.
	 */
	public static final int LEFT_TO_RIGHT = 0x2000000;
	public static final String IMAGE_LOADING = "loading";
	private static final String IMAGE_FORMAT = ".png"; 
	private static final String FORMAT_PNG = ".png";
	public static final int BACKGROUND = 0x8;
	public static final int FOREGROUND = 0x10;
	 public static final int NULL = 0;
	    public static final int NONE = 0;
	    public static final int DRAG = 1 << 0;
	    public static final int NATIVE = 1 << 3;
	    public static final int SINGLE = 1 << 2;
	    public static final int POP_UP = 1 << 3;
	    /**
	     * TAB, CR, LF, ESC and DEL are chars while BS is an int; a char still compares to BS
	     * because it widens to int, so '\b' == BS holds.
	     */
	    public static final char TAB = '\t';
	    public static final char CR = '\r';
	    public static final char LF = '\n';
	    public static final char ESC = 27;
	    public static final char DEL = 127;
	    public static final int BS = 8;			// backspace
	    
	    public static final int DBCS = 1 << 1;
	    public static final int ROMAN = 1 << 5;
	    public static final int COLOR_WIDGET_BACKGROUND = 22;
	    public static final int COLOR_WIDGET_BORDER = 23;
	    public static final int COLOR_LIST_BACKGROUND = 25;
	    public static final int COLOR_LIGHT_GRAY = 0xF4F3EE;

	    /**
	     * UP shares 1 << 7 with MIN and NO, and DOWN shares 1 << 10 with MAX and BOTTOM, so a
	     * style holding UP cannot be told from one holding MIN.
	     */
	    public static final int UP = 1 << 7;
	    public static final int DOWN = 1 << 10;
	    public static final int AVERAGE_CHAR_WIDTH = 5;
	    public static final int FONT_HEIGHT = 13;
	    	public static final int COLOR_WIDGET_DARK_SHADOW = 17;
	    	 public static final int COLOR_WIDGET_FOREGROUND = 21;
	    	    public static final int COLOR_WIDGET_NORMAL_SHADOW = 18;
	    	    public static final int COLOR_WIDGET_LIGHT_SHADOW = 19;	
	    	    public static final int COLOR_WIDGET_HIGHLIGHT_SHADOW = 20;
	    	    public static final int COLOR_LIST_FOREGROUND = 24;
	    	    public static final int COLOR_LIST_SELECTION = 26;
	    	    public static final int COLOR_LIST_SELECTION_TEXT = 27;
	    	    public static final int COLOR_INFO_FOREGROUND = 28;
	    	    public static final int COLOR_INFO_BACKGROUND = 29;
	    	    public static final int COLOR_TITLE_FOREGROUND = 30;
	    	    public static final int COLOR_TITLE_BACKGROUND = 31;
	    	    public static final int COLOR_TITLE_INACTIVE_FOREGROUND = 33;
	    	    public static final int COLOR_TITLE_INACTIVE_BACKGROUND = 34;
	    public static final int FULL_SELECTION = 1 << 16;
	    /**
	     * FONT_MINIMUM_HEIGHT (9) is below FONT_HEIGHT (13); both are plain sizes, not bit flags.
	     */
	    public static final int FONT_MINIMUM_HEIGHT = 9;
	    /**
	     * ERROR_FAILED_EXEC (46) is a plain code, not a bit.
	     */
	    public static final int ERROR_FAILED_EXEC = 46;
	    /**
	     * CTRL (1 << 18), SHIFT (1 << 17) and ALT (1 << 16) lie below the 1 << 24 key-code base,
	     * so one can be OR-ed with a key: CTRL | ARROW_UP is 0x1040001, and masking with ~CTRL
	     * gives back ARROW_UP.
	     */
	    public static final int CTRL = 0x40000;
	    public static final int SHIFT = 0x20000;

	 /**
	     * Convenience style constant for read-only, multi-line text.
	     * <ul>
	     * <li>{@link Text} - styles NONE, SINGLE and MULTI
	     * </ul>
	     */
	    public static final int READ_ONLY = 1 << 3;

	    
	    public static final int ARROW_UP = ( 1 << 24) + 1;   //16777217
	    
	    public static final int ARROW_DOWN = ( 1 << 24) + 2;  // 16777218
	    
	    public static final int ARROW_LEFT = ( 1 << 24) + 3;  // 16777219
	    
	    public static final int ARROW_RIGHT = ( 1 << 24) + 4;   // 16777220
	    
	    public static final int HOME = ( 1 << 24) + 7;  // 16777223
	    
	    public static final int END = ( 1 << 24) + 8;    //16777224
	    
	    public static final int INSERT = ( 1 << 24) + 9;   //16777225
	    
	    public static final int F1 = ( 1 << 24) + 10;  //16777226
	    
		/**
		 * Function keys follow F1 by offset: F4 is F1 + 3, F10 is F1 + 9 and F12 is F1 + 11.
		 */
		public static final int F4 = (1 << 24) + 13;
		public static final int F10 = (1 << 24) + 19;
	    public static final int F12 = (1 << 24) + 21;
	    
	   	/**
	   	 * Lock and keypad keys use the same 1 << 24 base with larger offsets; for example,
	   	 * KEYPAD_CR is 16777296.
	   	 */
	   	public static final int CAPS_LOCK = (1 << 24) + 82;
	    public static final int KEYPAD_ADD = (1 << 24) + 43;
	    public static final int KEYPAD_SUBTRACT =  (1<<24) + 45;
	    public static final int KEYPAD_CR =  (1 << 24) + 80;
	  //- cursor
	    public static final int CURSOR_APPSTARTING =    3;
	    /**
	     * Cursor ids are distinct small integers acting as an enumeration; OR-ing two gives an
	     * unrelated id, e.g. CURSOR_WAIT | CURSOR_CROSS is 3, which is CURSOR_APPSTARTING.
	     */
	    public static final int CURSOR_ARROW =          0;
	    public static final int CURSOR_CROSS =          2;
	    public static final int CURSOR_HAND =           21;
	    public static final int CURSOR_HELP =           4;
	    public static final int CURSOR_IBEAM =          19;
	    public static final int CURSOR_NO =             20;
	    public static final int CURSOR_SIZEALL =        5;
	    public static final int CURSOR_SIZENESW =       6;
	    public static final int CURSOR_SIZENS =         7;
	    public static final int CURSOR_SIZENWSE =       8;
	    public static final int CURSOR_SIZEWE =         9;
	    public static final int CURSOR_UPARROW =        18;
	    public static final int CURSOR_WAIT =           1;
	    
	    /**
	     * OK (1 << 5), YES (1 << 6) and NO (1 << 7) are distinct bits, so a button set like OK |
	     * YES | NO is 0xE0 and each can be tested separately.
	     */
	    public static final int OK = ( 1 << 5 );
	    /**
	     * DEFAULT is -1, which has every bit set, so style & DEFAULT returns the style unchanged
	     * and DEFAULT cannot work as a single flag.
	     */
	    public static final int DEFAULT = -1;
	    public static final int PHONETIC = 1 << 4;
	    /**
	     * The trim values are literals rather than expressions, so they do not follow changes to
	     * their parts; with the current values TITLE 0x20 | CLOSE 0x40 | BORDER 0x800 is 0x860,
	     * and 0x20 | 0x40 | MIN 0x80 | MAX 0x400 | RESIZE 0x10 is 0x4F0.
	     */
	    public static final int DIALOG_TRIM = 0x860; // TITLE | CLOSE | BORDER
	    public static final int SHELL_TRIM = 0x4F0; // TITLE | CLOSE | MIN | MAX | RESIZE
	    
	    //- SWT events
	    public static final int Resize =           11;
	    /**
	     * Event type ids differ from one another so they can be dispatched by equality; like
	     * cursor ids they are not bit flags.
	     */
	    public static final int Paint =            9;
	    public static final int Move =             10;
	    public static final int Dispose =          12;
	    public static final int Selection =        13;
	    public static final int DefaultSelection = 14;
	    public static final int FocusIn =          15;
	    public static final int FocusOut =         16;
	    
	    public static final int Expand =           17; 
	    public static final int Collapse =         18;
	    public static final int Iconify =          19;
	    public static final int Deiconify =        20;
	    public static final int Close =            21;
	    
	    public static final int Show =             22;
	    public static final int Hide =             23;
	    public static final int Modify =           24;  
	    public static final int Verify =           25;
	    public static final int Activate =         26; 
	    public static final int Deactivate =       27;  
	    public static final int Help =             28;
	    public static final int DragDetect =       29;
	    public static final int Arm =              30; 
	    public static final int Traverse =         31;
	    /**
	     * Key and mouse events take the lowest ids, 1 to 8, ahead of Paint at 9.
	     */
	    public static final int KeyDown =          1;
	    public static final int KeyUp =            2;
	    public static final int MouseDown =        3;
	    public static final int MouseDoubleClick = 8;
	    public static final int TrackwheelClick =  4;
	    public static final int MouseEnter =       6;
	    public static final int MouseExit =        7;
	    public static final int MouseMove =        5;
	    /**
	     * Ids continue past Traverse (31) with MouseHover at 32, up to MouseWheel at 37.
	     */
	    public static final int MouseHover =       32;
	    public static final int HardKeyDown =      33;
	    public static final int HardKeyUp =        34;
	    public static final int MenuDetect =       35;
	    public static final int MouseWheel =       37; 
	    
	    /**
	     * The item-drawing events EraseItem, MeasureItem and PaintItem take 40 to 42, and Fire is
	     * 43.
	     */
	    public static final int EraseItem =        40; 
	    public static final int MeasureItem =      41; 
	    public static final int Fire =             43; 
	    public static final int PaintItem =        42;

}

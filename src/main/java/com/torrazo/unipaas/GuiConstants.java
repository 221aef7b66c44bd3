/*
 * Holds the GUI-related constants shared across the package as static final fields. They include
 * sentinel values, caption length limits, toolbar sizes, logon resource keys, single-character
 * option codes, and key codes that EventsProcessor compares against.
 */
package com.torrazo.unipaas;

/*
Class for global APP constants that are GUI related
 */
public class GuiConstants
{

	/**
	 * Every member is static, so the constructor does nothing and no instance is needed to read
	 * them.
	 */
	public GuiConstants()
	{
	}

	/**
	 * Integer.MIN_VALUE, -2147483648, is a sentinel to compare by equality. Subtracting 1 from it
	 * overflows to Integer.MAX_VALUE.
	 */
	public static final int     NO_ROW_SELECTED = Integer.MIN_VALUE; //we are using this value for seeing if variable was initialized yet
	public static final int     REPLACE_ALL_TEXT = -1; //indication for replace all selected text in edit control

	/**
	 * EventsProcessor.processKeyDown compares a tab control's suggested value with
	 * Integer.toString of this value, the string "-1", to decide whether the key goes to selection
	 * handling.
	 */
	public static final int     DEFAULT_LIST_VALUE = -1;
   	public static final int DEFAULT_VALUE_INT = -999999; 	
    public static final int ALL_LINES = -1;
    

   	/**
   	 * The three default-color property codes are consecutive, 0x27 to 0x29, that is 39 to 41.
   	 */
   	public static final int PROP_DEF_HYPER_TEXT_COLOR  = 0x00000027;
   	public static final int PROP_DEF_VISITED_COLOR  = 0x00000028;
   	public static final int PROP_DEF_HOVERING_COLOR  = 0x00000029;

    
	// GroupBox/TabControl caption maximum characters
	public static final int    GROUP_BOX_TITLE_MAX_SIZE = 62;
	
	// MsgBox caption maximum characters
	public static final int    MSG_CAPTION_MAX_SIZE = 56;

	// Label caption maximum characters
	public static final int    LABEL_CAPTION_MAX_SIZE = 9;
	
	//Password caption maximum characters
	public static final int    PASSWORD_CAPTION_MAX_SIZE = 19;

	//Toolbar area dimensions
	public static final int TOOL_WIDTH = 16;
	public static final int TOOL_HEIGHT = 17;
	
	public static final String LOGON_CAPTION = "Logon - ";
    public static final String RIA_MOBILE_UNSUPPORTED_CONTROL_ERROR = "control is not supported for mobile RIA deployment";
	public static final String RIA_MOBILE_UNSUPPORTED_CONTROL_ERROR_WINDOW_6 = "control is not supported for mobile RIA deployment on Window 6 standard";
	public static final String ENTER_UID_TTL = "Please enter your user ID and password.";

	//Selected indication of chosen cycling option to 'Tabbing cycle'
	public static final char TABBING_CYCLE_REMAIN_IN_CURRENT_RECORD     = 'R';
	/**
	 * These codes are single chars, so a stored value matches an option only if it equals the char
	 * exactly, case included.
	 */
	public static final char TABBING_CYCLE_MOVE_TO_NEXT_RECORD          = 'N';
	public static final char TABBING_CYCLE_MOVE_TO_PARENT_TASK          = 'P';


	//Parent Type for various components;
	public static final char PARENT_TYPE_TASK				= 'T';
	public static final char PARENT_TYPE_FORM				= 'F';
	public static final char PARENT_TYPE_CONTROL			= 'C';

	// Base id of GUI-specific generic properties
	public static final int GENERIC_PROPERTY_BASE_ID	= 10000;
	public static final int BLOB_PREFIX_ELEMENTS_COUNT = 5;


	/***************************************************************************
	 * Task mode
	 ****************************************************************************/
	public static final int SB_TASKMODE_PANE_LAYER = 2;
  
	public static final String STR_LOGON_USER_ID_CAPTION = "LogonUserIDCaption";
	public static final String STR_LOGON_WIN_TITLE = "LogonWindowTitle";
	public static final String STR_LOGON_PASS_CAPTION = "LogonPasswordCaption";
	public static final String STR_LOGON_MSG_CAPTION = "LogonMessageCaption";
	public static final String STR_LOGON_OK_CAPTION = "LogonOKCaption";
	public static final String STR_LOGON_CANCEL_CAPTION = "LogonCancelCaption";
	public static final String STR_LOGON_GROUP_TITLE = "LogonGroupTitle";
	public static final String STR_LOGON_RTL = "LogonRTL";
	public static final String STR_LOGON_IMAGE_URL = "LogonImageURL";
	public static final String STR_LOGO_WIN_ICON_URL = "LogonWindowIconURL";

	public static final String STR_VALUE_MEMBER = "ValueMember";
	public static final String STR_DISPLAY_MEMBER = "DisplayMember";
  
    //Key codes
  public static final int KEY_BACKSPACE         = 8;
  /**
   * The codes 8, 9, 13, 27 and 32 equal the ASCII values of backspace, tab, carriage return,
   * escape and space. KEY_ESC is the one key a help window lets through in EventsProcessor.
   */
  public static final int KEY_TAB			    = 9;
  public static final int KEY_RETURN            = 13;
  public static final int KEY_ESC			    = 27;
  public static final int KEY_SPACE             = 32;  
  
  public static final int KEY_PG_UP            = 33;
  public static final int KEY_PG_DOWN          = 34;
  public static final int KEY_END			= 35;
  public static final int KEY_HOME			= 36;
  public static final int KEY_LEFT			= 37;
  public static final int KEY_UP				= 38;
  public static final int KEY_RIGHT			= 39;
  public static final int KEY_DOWN			= 40;
  
  public static final int KEY_INSERT		= 45;
  public static final int KEY_DELETE		= 46;
  /**
   * KEY_F1 and KEY_F12 bound the function keys: 123 - 112 + 1 = 12 codes.
   */
  public static final int KEY_F1			= 112;
  
  public static final int KEY_F12			= 123;
  
  public static final int KEY_CAPS_LOCK          = 20;
  
  public static final int KEY_POINT1 					= 190;
  public static final int KEY_POINT2 					= 110; //the num pad point
  public static final int KEY_COMMA 					= 188;

  /**
   * KEY_0 to KEY_9 (48 to 57) and KEY_A to KEY_Z (65 to 90) are inclusive ranges matching the
   * ASCII codes of '0'..'9' and 'A'..'Z'. A digit or letter test is therefore a pair of
   * comparisons against these bounds.
   */
  public static final int KEY_0		= 48;
  public static final int KEY_9		= 57;
  public static final int KEY_A		= 65;
  public static final int KEY_Z		= 90;
  
}

/*
 * Supplies the default value of a property as a string, given its id, a one-character parent kind
 * and the parent object, and can wrap that value in a Property. getDefaultProp calls
 * getDefaultValue. For parent kind 'T', getDefaultValue first asks getDefaultValueForTask and
 * returns at once if that call handled the id. For a .NET control it lets only six general ids
 * through, and otherwise one large switch picks the value. Some values are literal strings, while
 * others go through getNumericMgValue, and a null result means the property has no default.
 */
package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

/**
 * Holds only static methods and no fields, so every result depends on the arguments alone.
 */
public class PropDefaults
{

	/**
	 * get the passed Value (in display) and return it in a Magic value
	 */
	private static String getNumericMgValue(PropParentInterface propParent, String Value)
	{
		// A new picture is built on each call from the mask "3", the NUMERIC storage attribute and
		// the parent's getCompIdx() value, so every numeric default for a given parent is
		// converted with the same settings.
		PIC pic = new PIC("3", StorageAttribute_Class.StorageAttribute.NUMERIC, propParent.getCompIdx());

		// The display string is converted with an empty second argument and an unknown blob
		// content type; callers pass plain digits such as "0", "1" or "6" and get back whatever
		// internal form disp2mg produces for that number.
		return DisplayConvertor.getInstance().disp2mg(Value, "", pic, propParent.getCompIdx(), BlobType.CONTENT_TYPE_UNKNOWN);
	}

	/**
	 * 
	 * @param propId
	 * @param parentType
	 * @param propParent
	 * @param refHandled Explicates if the prop was handled or not. If it was not handled the Normal handling needs to take place.  
	 * @return null if no default value
	 */
	public static String getDefaultValueForTask(int propId, char parentType, PropParentInterface propParent, RefObject<Boolean> refHandled)
	{
		String val = null;
		// handled is set to true before the switch and reset only in the default branch, so the
		// caller can tell a task id whose value is set here from one this method does not cover.
		refHandled.argvalue = true;
		switch (propId)
		{
		case PropInterface.PROP_TYPE_PRELOAD_VIEW:
		case PropInterface.PROP_TYPE_ALLOW_LOCATE_IN_QUERY:
		case PropInterface.PROP_TYPE_PRINT_DATA:
		case PropInterface.PROP_TYPE_ALLOW_RANGE:
		case PropInterface.PROP_TYPE_ALLOW_LOCATE:
		case PropInterface.PROP_TYPE_ALLOW_SORT:
		case PropInterface.PROP_TYPE_TASK_PROPERTIES_ALLOW_EVENTS:
			// These seven task ids default to the literal "1", with no numeric conversion.
			val = "1";
			break;
		case PropInterface.PROP_TYPE_CLOSE_TASKS_BY_MDI_MENU:
			val = "0";
			break;
		default:
			// An id not covered here leaves val null and the flag false, so getDefaultValue goes
			// on to its general switch instead of returning null.
			refHandled.argvalue = false;
		}

		return val;
	}

	/**
	 * @return the default value of the property, or null if it has none
	 */
	public static String getDefaultValue(int propId, char parentType, PropParentInterface propParent) throws Exception
	{
		String val = null;

		// Only a 'T' parent consults the task table; a handled id returns its value (here never
		// null) without reaching the checks below.
		if (parentType == 'T')
		{
			// first call the Task's default value
			boolean handled = false;
			// The initial false is overwritten by getDefaultValueForTask before it is read.
			RefObject<Boolean> refHandled = new RefObject<>(handled);
			val = getDefaultValueForTask(propId, parentType, propParent, refHandled);
			if (refHandled.argvalue)
				return val;
		}

		// No default value for a .NET control
		if (parentType == 'C' && ((MgControlBase) propParent).isDotNetControl())
		{
			// return null if the prop is not a general prop
			switch (propId)
			{
			// The cast above assumes a 'C' parent is an MgControlBase; for a .NET control only
			// these six ids go on to the general switch, so, for example, PROP_TYPE_COLOR returns
			// null on such a control.
			case PropInterface.PROP_TYPE_MODIFIABLE:
			case PropInterface.PROP_TYPE_VISIBLE:
			case PropInterface.PROP_TYPE_ENABLED:
			case PropInterface.PROP_TYPE_TAB_IN:
			case PropInterface.PROP_TYPE_ALLOW_PARKING:
			case PropInterface.PROP_TYPE_DATAVIEWCONTROL:
				break;

			default:
				return null;
			}
		}

		switch (propId)
		{

		// An empty string is not null, so getDefaultProp still builds a Property for these ids.
		case PropInterface.PROP_TYPE_TEXT:
		case PropInterface.PROP_TYPE_WALLPAPER:
		case PropInterface.PROP_TYPE_IMAGE_LIST_INDEXES:
		case PropInterface.PROP_TYPE_DEFAULT_BUTTON:
		case PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME:
			val = "";
			break;

		// no default value
		case PropInterface.PROP_TYPE_PLACEMENT:
		// These ids leave val null, so they have no default and getDefaultProp returns null for
		// them.
		case PropInterface.PROP_TYPE_DATA:
		case PropInterface.PROP_TYPE_LABEL:
		case PropInterface.PROP_TYPE_TOOLTIP:
		case PropInterface.PROP_TYPE_PROMPT:
		case PropInterface.PROP_TYPE_SELECT_PROGRAM:
		case PropInterface.PROP_TYPE_IMAGE_FILENAME:
		case PropInterface.PROP_TYPE_PRGTSK_NUM:
		case PropInterface.PROP_TYPE_TRIGGER:
		case PropInterface.PROP_TYPE_NODE_ID:
		case PropInterface.PROP_TYPE_NODE_PARENTID:
		case PropInterface.PROP_TYPE_EXPANDED_IMAGEIDX:
		case PropInterface.PROP_TYPE_COLLAPSED_IMAGEIDX:
		case PropInterface.PROP_TYPE_DISPLAY_LIST:
		case PropInterface.PROP_TYPE_TAB_ORDER:
		case PropInterface.PROP_TYPE_PULLDOWN_MENU:
		case PropInterface.PROP_TYPE_CONTEXT_MENU:
		case PropInterface.PROP_TYPE_VISIBLE_LAYERS_LIST:
		case PropInterface.PROP_TYPE_OBJECT_TYPE:
		case PropInterface.PROP_TYPE_LOAD_IMAGE_FROM:
			break;

		case PropInterface.PROP_TYPE_LEFT:
		case PropInterface.PROP_TYPE_TOP:
		case PropInterface.PROP_TYPE_LAYER:
		case PropInterface.PROP_TYPE_VER_FAC:
		case PropInterface.PROP_TYPE_HOR_FAC:
		case PropInterface.PROP_TYPE_VISIBLE_LINES:
		case PropInterface.PROP_TYPE_TRANSLATOR:
		case PropInterface.PROP_TYPE_PARKED_IMAGEIDX:
		case PropInterface.PROP_TYPE_PARKED_COLLAPSED_IMAGEIDX:
		case PropInterface.PROP_TYPE_MINIMUM_HEIGHT:
		case PropInterface.PROP_TYPE_FRAMESET_STYLE:
			// Unlike the literal "0" and "1" groups below, these defaults pass through the display
			// conversion.
			val = getNumericMgValue(propParent, "0");
			break;

		case PropInterface.PROP_TYPE_TITLE_BAR:
		case PropInterface.PROP_TYPE_SYSTEM_MENU:
		case PropInterface.PROP_TYPE_MODIFIABLE:
		case PropInterface.PROP_TYPE_VISIBLE:
		case PropInterface.PROP_TYPE_ENABLED:
		case PropInterface.PROP_TYPE_SCROLL_BAR:
		case PropInterface.PROP_TYPE_HIGHLIGHTING:
		case PropInterface.PROP_TYPE_SHOW_BUTTONS:
		case PropInterface.PROP_TYPE_SHOW_LINES:
		case PropInterface.PROP_TYPE_LINES_AT_ROOT:
		case PropInterface.PROP_TYPE_TAB_IN:
		case PropInterface.PROP_TYPE_AUTO_REFRESH:
		case PropInterface.PROP_TYPE_ALLOW_PARKING:
		case PropInterface.PROP_TYPE_DISPLAY_TOOLBAR:
		case PropInterface.PROP_TYPE_DISPLAY_MENU:
		case PropInterface.PROP_TYPE_PARK_ON_CLICK:
		case PropInterface.PROP_TYPE_ALLOW_QUERY:
			// Literal "1" with no conversion; MODIFIABLE, VISIBLE, ENABLED, TAB_IN and
			// ALLOW_PARKING also arrive here from the .NET-control filter.
			val = "1";
			break;

		case PropInterface.PROP_TYPE_MINBOX:
		case PropInterface.PROP_TYPE_MAXBOX:
		case PropInterface.PROP_TYPE_MUST_INPUT:
		case PropInterface.PROP_TYPE_MODIFY_IN_QUERY:
		case PropInterface.PROP_TYPE_MULTILINE:
		case PropInterface.PROP_TYPE_MULTILINE_VERTICAL_SCROLL:
		case PropInterface.PROP_TYPE_MULTILINE_ALLOW_CR:
		case PropInterface.PROP_TYPE_LINE_DIVIDER:
		case PropInterface.PROP_TYPE_PASSWORD:
		case PropInterface.PROP_TYPE_HEBREW:
		case PropInterface.PROP_TYPE_SORT_COLUMN:
		case PropInterface.PROP_TYPE_COLUMN_DIVIDER:
		case PropInterface.PROP_TYPE_SHOW_FULL_ROW:
		case PropInterface.PROP_TYPE_TRACK_SELECTION:
		case PropInterface.PROP_TYPE_IS_CACHED:
		case PropInterface.PROP_TYPE_THREE_STATES:
		case PropInterface.PROP_TYPE_AUTO_WIDE:
		case PropInterface.PROP_TYPE_REFRESH_WHEN_HIDDEN:
		case PropInterface.PROP_TYPE_RETAIN_FOCUS:
		case PropInterface.PROP_TYPE_DATAVIEWCONTROL:
		case PropInterface.PROP_TYPE_POP_UP:
			// Literal "0"; DATAVIEWCONTROL is the sixth id the .NET-control filter lets through.
			val = "0";
			break;

		case PropInterface.PROP_TYPE_UOM:
		case PropInterface.PROP_TYPE_FONT:
		case PropInterface.PROP_TYPE_HORIZONTAL_ALIGNMENT:
		case PropInterface.PROP_TYPE_CHOICE_COLUMNS:
		case PropInterface.PROP_TYPE_TAB_CONTROL_SIDE:
		case PropInterface.PROP_TYPE_SUBFORM_TYPE:
		case PropInterface.PROP_TYPE_STARTUP_POSITION:
		case PropInterface.PROP_TYPE_ALLOWED_DIRECTION:
		case PropInterface.PROP_TYPE_TABBING_ORDER:
		case PropInterface.PROP_TYPE_STARTUP_MODE:
		case PropInterface.PROP_TYPE_CHECKBOX_MAIN_STYLE:
		case PropInterface.PROP_TYPE_RAISE_AT:
		case PropInterface.PROP_TYPE_BOTTOM_POSITION_INTERVAL:
		case PropInterface.PROP_TYPE_WALLPAPER_STYLE:
		case PropInterface.PROP_TYPE_GRADIENT_STYLE:
			val = getNumericMgValue(propParent, "1");
			break;
		case PropInterface.PROP_TYPE_COLOR:
		case PropInterface.PROP_TYPE_TITLE_BAR_COLOR:
		case PropInterface.PROP_TYPE_BORDER_COLOR:
		case PropInterface.PROP_TYPE_BORDER_FOCUS_COLOR:
		case PropInterface.PROP_TYPE_TITLE_COLOR:
			// Starts from 1 and drops to 0 in two cases: a button control whose IsImageButton is
			// true, or an 'F' parent whose IsMDIFrame is true; the casts assume those parent kinds
			// match those classes.
			val = getNumericMgValue(propParent, "1");
			if (parentType == 'C')
			{
				MgControlBase control = (MgControlBase) propParent;
				// image button default value is 0
				if (control.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON && control.IsImageButton() == true)
					val = getNumericMgValue(propParent, "0");
			}
			else
			{
				// For MDIFrame the default value is 0
				if (parentType == 'F' && ((MgFormBase) propParent).IsMDIFrame() == true)
					val = getNumericMgValue(propParent, "0");
			}
			break;
		case PropInterface.PROP_TYPE_STYLE_3D:
			// Only control parents get a value: checkbox and radio give 3 and combo gives 2, while
			// other control types and non-control parents keep null.
			if (parentType == 'C')
			{
				MgControlBase control = (MgControlBase) propParent;
				switch (control.getType())
				{
				case CTRL_TYPE_CHECKBOX:
				case CTRL_TYPE_RADIO:
					val = getNumericMgValue(propParent, "3");
					break;
				case CTRL_TYPE_COMBO:
					val = getNumericMgValue(propParent, "2");
				default:
					break; // other types has no default
				}
			}
			break;
		case PropInterface.PROP_TYPE_BORDER_STYLE:
		case PropInterface.PROP_TYPE_AUTO_FIT:
		case PropInterface.PROP_TYPE_MULTILINE_WORDWRAP_SCROLL:
			val = getNumericMgValue(propParent, "2");
			break;
		case PropInterface.PROP_TYPE_IMAGE_STYLE:
			val = getNumericMgValue(propParent, "2");
			break;

		case PropInterface.PROP_TYPE_SELECTION_MODE:
			// The number comes from the SINGLE selection mode's enum value, turned into a string
			// and then converted like the literal defaults.
			val = getNumericMgValue(propParent, String.valueOf(GuiEnums.ListBoxSelectionMode.SINGLE.getValue()));
			break;
		case PropInterface.PROP_TYPE_WINDOW_TYPE:
			val = getNumericMgValue(propParent, "6");
			break;
		case PropInterface.PROP_TYPE_ROW_HIGHLIGHT_STYLE:
			val = getNumericMgValue(propParent, "4");
			break;
		case PropInterface.PROP_TYPE_DISPLAY_FIELD:
		case PropInterface.PROP_TYPE_LINK_FIELD:
		case PropInterface.PROP_TYPE_INDEX:
			val = getNumericMgValue(propParent, "0");
			break;

		case PropInterface.PROP_TYPE_BORDER:
			// Starts at literal "0", which every non-control parent keeps.
			val = "0";
			if (parentType == 'C')
			{
				MgControlBase control = (MgControlBase) propParent;
				switch (control.getType())
				{
				case CTRL_TYPE_LIST:
				case CTRL_TYPE_TEXT:
				case CTRL_TYPE_TABLE:
				case CTRL_TYPE_BROWSER:
				case CTRL_TYPE_TREE:
					// List, text, table, browser and tree controls get "1".
					val = "1";
					break;
				
				case CTRL_TYPE_SUBFORM:
					// if the control is a subform, we check if it's in a splitter.
					if ((control.getForm().IsFrameSet()))
					{
						// A subform gets "1" only when its form IsFrameSet and its direct parent
						// is a control of type CTRL_TYPE_FRAME_SET; a parent that is not an
						// MgControlBase counts as not contained.
						boolean controlIsContainedInAsplitter = false; 
						Object parent = control.getParent();
						if (parent instanceof MgControlBase)
						{
							MgControlBase mgControl = (MgControlBase) parent;
							if (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_FRAME_SET)
							{
								controlIsContainedInAsplitter = true; 
							}
						}
						
						if (controlIsContainedInAsplitter)
						{
							val = "1";
							// This break leaves only the inner switch; without it control would
							// fall into default and reset val to "0".
							break;
						}
					}
					
				// A subform that fails either test falls through to here, as does every other
				// control type, so the result is "0".
				default:
					val = "0";
				}
			}

			break;

		case PropInterface.PROP_TYPE_TASK_PROPERTIES_TRANSACTION_MODE:
			// Uses the enum constant's toString form rather than a numeric conversion.
			val = Enums.TransMode.PHYSICAL.toString();
			break;

		case PropInterface.PROP_TYPE_ORIENTATION_LOCK:
		case PropInterface.PROP_TYPE_KEYBOARD_TYPE:
		case PropInterface.PROP_TYPE_KEYBOARD_RETURN_KEY:
			val = getNumericMgValue(propParent, "1");
			break;
			
		case PropInterface.PROP_TYPE_ENTER_ANIMATION:
		case PropInterface.PROP_TYPE_EXIT_ANIMATION:
		case PropInterface.PROP_TYPE_NAVIGATION_DRAWER_MENU:
		case PropInterface.PROP_TYPE_MOBILE_BORDER_WIDTH:
		case PropInterface.PROP_TYPE_BORDER_FOCUS_WIDTH:
		case PropInterface.PROP_TYPE_CORNER_RADIUS:
		case PropInterface.PROP_TYPE_OPEN_EDIT_DIALOG:
			val = getNumericMgValue(propParent, "0");
			break;
		
		default:
			// When assertions are disabled, an id not listed here returns null, the same as having
			// no default.
			assert (false); // no default value for other properties as long as
							// a call to the function was made only for
							// existing properties having default values
			break;
		}
		return val;
	}

	public static Property getDefaultProp(int propId, char parentType, PropParentInterface propParent) throws Exception
	{
		Property prop = null;
		// Any exception from getDefaultValue propagates to the caller.
		String mgVal = getDefaultValue(propId, parentType, propParent);
		// Only null means no default; an empty-string default still produces a Property.
		if (mgVal != null)
			prop = new Property(propId, propParent, parentType, mgVal);

		return prop;
	}

}

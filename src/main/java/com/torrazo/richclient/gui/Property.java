/*
 * Holds one display property of a form, control or task, parses it from the server XML, keeps its
 * value as a string and pushes changes to the UI as queued Commands.addAsync calls. fillData reads
 * the attributes of the current prop element through the shared Manager parser. setDataType then
 * picks a storage type from the id, and for control parents setControlAttributes copies simple
 * values into the control at once. RefreshDisplay is the main path: it applies the skip rules for
 * the parent kind and evaluates any expression through ComputeValue. It then compares the result
 * with the value last sent for that display line in _prevValues and mostly goes on only when they
 * differ or the refresh is forced, dispatching to an on* handler. _parentType selects the
 * behaviour ('C' control, 'F' form, 'T' task), and _parentObj is cast to match it throughout.
 */
package com.torrazo.richclient.gui;

import android.util.AndroidException;
import android.util.Xml.Encoding;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.MgArrayList;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiEnums.AdditionalInformationProperty;
import com.torrazo.unipaas.gui.GuiEnums.AlignmentTypeVert;
import com.torrazo.unipaas.gui.GuiEnums.AutoFit;
import com.torrazo.unipaas.gui.GuiEnums.CheckBoxMainStyle;
import com.torrazo.unipaas.gui.GuiEnums.ColorTableIndex;
import com.torrazo.unipaas.gui.GuiEnums.CommandType;
import com.torrazo.unipaas.gui.GuiEnums.ControlType;
import com.torrazo.unipaas.gui.GuiEnums.LineDirection;
import com.torrazo.unipaas.gui.GuiEnums.MgBorderStyle;
import com.torrazo.unipaas.gui.GuiEnums.MgButtonStyle;
import com.torrazo.unipaas.gui.GuiEnums.MgFormBorderStyle;
import com.torrazo.unipaas.gui.GuiEnums.RadioButtonAppearance;
import com.torrazo.unipaas.gui.GuiEnums.WindowPosition;
import com.torrazo.unipaas.gui.GuiEnums.WindowType;
import com.torrazo.unipaas.gui.MgRectangle;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.Record;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.IPropertyRefreshRule;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgStatusBar;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.gui.PropDefaults;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.gui.PropParentInterface;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.unipaas.management.tasks.TaskDefinitionIdTableSaxHandler;
import com.torrazo.unipaas.management.tasks.TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler;
import com.torrazo.util.Enums;
import com.torrazo.util.Enums.OpenEditDialog;
import com.torrazo.util.IntUtil;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilImeJpn;
import com.torrazo.util.UtilStrByteMode;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Each instance is bound to one parent object and one property id. Values are kept as strings:
 * numeric types hold the trimmed display form produced through the PIC, while text and boolean
 * types keep the value as received. Most on* handlers throw a plain Exception when called for the
 * wrong parent kind, and the error reaches the caller of RefreshDisplay.
 */
public class Property {
	/**
	 * Created lazily in setDataType with the compIdx of the first parent that needs it, and then
	 * reused by every numeric-typed property whatever its own parent's compIdx is.
	 */
	private static PIC _numericPropertyPic; // in order not to create a new
											// PIC object in every property

	private int _id = Integer.MIN_VALUE; // unique property id
	/**
	 * Filled from the "name" attribute only when IsGeneric was already true; ComputeValue puts it
	 * in its warning log line when evaluation fails.
	 */
	private String _genericName;
	/**
	 * Read from the "hashCode" attribute only for generic properties.
	 */
	private int _hashCode;
	/**
	 * Current value; null means no value yet. For NUMERIC types setValue stores the trimmed
	 * display string, e.g. "12", not the internal numeric form.
	 */
	private String _val;
	/**
	 * The value as first received, from the "val" attribute or from setOrgValue. getOrgRect,
	 * calcWidth and calcHeight parse it with Integer.parseInt, so for bound properties it must be
	 * a plain integer text or null.
	 */
	private String _orgValue;
	/**
	 * Last value sent to the UI per display line: index 0 for forms and non-repeatable controls,
	 * one slot per table row for repeatable controls. It stays empty until setPrevArraySize sizes
	 * it on the first RefreshDisplay that passes the skip rules.
	 */
	private MgArrayList _prevValues = new MgArrayList();
	/**
	 * Chosen by setDataType from the id, or from the "dataType" attribute for generic properties.
	 * It decides how setValue converts values and whether getValueBoolean evaluates at all.
	 */
	private StorageAttribute _dataType;
	/**
	 * Set only for numeric ids (the shared N6 PIC) or from the "picture" attribute of a generic
	 * property; setDataType resets it to null first.
	 */
	private PIC _pic;
	/**
	 * Zero or below means the value is constant; isExpression and ComputeValue treat only values
	 * above zero as an expression to evaluate.
	 */
	private int _expId; // exression id
	/**
	 * Set to true by ComputeValue before the first evaluation and by initElements when the server
	 * already evaluated the property. For properties that shouldBeComputedOnce reports true, it
	 * makes later ComputeValue calls return without evaluating.
	 */
	private boolean _expAlreadyComputedOnce; // true if Propery is marked as
												// 'ComputedOnce' and its
												// expression was already
												// computed
	private TaskDefinitionId _taskDefinitionId;

	/**
	 * Every conversion and refresh path casts this according to _parentType, so the two must stay
	 * consistent: MgFormBase for 'F', MgControlBase for 'C', Task for 'T'.
	 */
	private PropParentInterface _parentObj; // The object that handles this
											// property
	private char _parentType;
	private Object _prevDotNetValue;
	/**
	 * Must be read from XML before the name, dataType, hashCode and picture attributes, because
	 * initElements ignores those four while it is false.
	 */
	public boolean IsGeneric;
	/**
	 * Only stored and returned in this class.
	 */
	public IPropertyRefreshRule refreshRule = null;

	/**
	 * Leaves the parent and data type unset. fillData must then be given a parent, since
	 * setDataType and setValue call _parentObj.getCompIdx().
	 */
	public Property() {
	}

	/*
	 * Returns whether IsGeneric is true.
	 */
	public boolean IsGeneric() {
		return (IsGeneric == true);
	}

	public void IsGeneric(boolean value) {
		IsGeneric = value;
	}
	/**
	 * Raw value from the "studioValue" attribute; updateValByStudioValue passes it through
	 * setValue, so numeric values are converted like any other value.
	 */
	public String StudioValue;

	public IPropertyRefreshRule getRefreshRule() {
		return refreshRule;
	}

	public void setRefreshRule(IPropertyRefreshRule newRefreshRule) {
		this.refreshRule = newRefreshRule;
	}

	public TaskDefinitionId getTaskDefinitionId() {
		return _taskDefinitionId;
	}

	/**
	 * C'tor.
	 * 
	 * @param cId
	 * @param cParentObj
	 * @param parType
	 */
	public Property(int cId, PropParentInterface cParentObj, char parType) {
		setId(cId);
		_parentObj = cParentObj;
		_parentType = parType;
		setDataType();
	}

	/**
	 * C'tor (each property is defined by its id and parent and initial
	 * value-value can be expression)
	 * 
	 * @param cId
	 * @param cParentObj
	 * @param parType
	 * @param val
	 * @throws Exception
	 */
	public Property(int cId, PropParentInterface cParentObj, char parType,
			String val) throws Exception {
		// setValue runs before setOrgValue, so the original value is the converted one. For a
		// numeric property given the internal value of 5, both _val and _orgValue hold its trimmed
		// display text.
		this(cId, cParentObj, parType);

		setValue(val);
		setOrgValue();
	}

	private void setId(int cId) {
		_id = cId;
	}

	/**
	 * gets all data of property
	 * 
	 * @param parentRef
	 * @param parType
	 * @throws Exception
	 */
	public void fillData(PropParentInterface parentRef, char parType)
			throws Exception {
		int endContext;
		ArrayList<String> tokensVector;
		XmlParser parser = Manager.getParser();

		// Index of the '>' that closes the opening tag; attribute parsing stops there.
		endContext = parser.getXMLdata().indexOf(">",
				parser.getCurrIndex());

		// if the property has no parent yet, take the given parent and its
		// type ('F' for a form, 'C' for a control)
		if (_parentObj == null && parentRef != null) {
			_parentObj = parentRef;
			_parentType = parType;
		}

		if ((endContext != -1) && (endContext < parser.getXMLdata().length())) {

			// Moves the current index past the first "prop" text, so the tokens taken next start
			// after the tag name.
			parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf(
					"prop")
					+ "prop".length());

			// Splitting on the quote character gives alternating name and value tokens, which
			// initElements reads in pairs.
			tokensVector = XmlParser.getTokens(
					parser.getXMLsubstring(endContext),
					"\"");
			initElements(tokensVector);

			// inner tags of the property are initialized separately
			parser.setCurrIndex(endContext + ">".length());
			initInnerObjects(parser);
			// setControlAttributes runs after all attributes are read, because it needs both _id
			// and the final _val or _expId.
			if (_parentType == 'C') {
				setControlAttributes();
			} else if (_parentType == 'F') {
				/*
				 * make sure previous values array contains only one element for
				 * forms
				 */
				_prevValues.setSize(1);
			}
		} else { // end of string
			Events.writeExceptionToLog("in Property.FillData() out of string bounds");
		}
	}// end of FillData()

	/**
	 * initialize inner tags
	 * 
	 * @param xmlParser
	 * @throws UnsupportedEncodingException
	 */
	private void initInnerObjects(XmlParser xmlParser)
			throws UnsupportedEncodingException {
		String xmlBuffer;

		if (xmlParser.getNextTag().equals("taskDefinitionId")) {
			xmlBuffer = xmlParser.readToEndOfCurrentElement();
			initTaskDefinitionId(xmlBuffer);

			int endContext;
			endContext = xmlParser.getXMLdata().indexOf(
					"prop>", xmlParser.getCurrIndex());
			xmlParser.setCurrIndex(endContext + "prop>".length());
		}

	}

	/**
	 * Tokens are consumed two at a time, name then value, so their order in the XML matters. "id"
	 * re-runs setDataType, "exp" may re-run it for the tooltip id, and "picture" uses whatever
	 * _dataType is set when it is reached. Unknown attribute names are only logged.
	 */
	private void initElements(ArrayList<String> tokensVector) {
		for (int j = 0; j < tokensVector.size(); j += 2) {
			String attribute = tokensVector.get(j);
			String valueStr = tokensVector.get(j + 1);

			if (attribute.equals("id")) {
				setId(XmlParser.getInt(valueStr));
				setDataType();
			} else if (attribute.equals("studioValue")) {
				StudioValue = XmlParser.unescape(valueStr);
			} else if (attribute.equals("val")) {
				_val = XmlParser.unescape(valueStr);
				// A value from the XML also becomes the original value, which getOrgRect and the
				// width and height calculations read later.
				_orgValue = _val;
			} else if (attribute.equals("exp")) {
				_expId = XmlParser.getInt(valueStr);
				// property 56 with an expression gets its data type recomputed
				if (_expId > 0 && _id == PropInterface.PROP_TYPE_TOOLTIP) {
					setDataType();
				}
			} else if (attribute.equals("isGeneric")) {
				IsGeneric = XmlParser.getBoolean(valueStr);
			} else if (attribute.equals("name")) {
				if (IsGeneric) {
					_genericName = valueStr;
				}
			} else if (attribute.equals("dataType")) {
				if (IsGeneric) {
					_dataType = StorageAttribute.forValue(valueStr.charAt(0));
				}
			} else if (attribute.equals("hashCode")) {
				if (IsGeneric) {
					_hashCode = XmlParser.getInt(valueStr);
				}
			} else if (attribute.equals("picture")) {
				if (IsGeneric) {
					int compIdx = _parentObj.getCompIdx();
					_pic = new PIC(valueStr, _dataType, compIdx);
				}
			} else if (attribute.equals("ctl_idx")) {
				getTaskDefinitionId().setCtlIndex(XmlParser.getInt(valueStr));
			} else if (attribute
					.equals("programIsn")) {
				getTaskDefinitionId().setProgramIsn(XmlParser.getInt(valueStr));
			} else {
				Events.writeExceptionToLog(String.format("There is no such tag in Property class. Insert case to Property.initElements for {%s}", attribute));
			}
			
			// Checked after every attribute, so the flag becomes true as soon as the id is known
			// and the owning task reports it does not evaluate that property locally. ComputeValue
			// then never evaluates it on the client.
			if(isComputedOnceOnServer())
			{
				_expAlreadyComputedOnce = true;
			}
		}
	}

	/**
	 * In case we have a property demarked as compute once, it will be
	 * computed on the server
	 */
	public void resetComputedOnceFlag() {
		_expAlreadyComputedOnce = false;
	}

	/*
	 * Initializes the task definition id from its XML
	 */
	void initTaskDefinitionId(String xmlBuffer)
			throws UnsupportedEncodingException {
		TaskDefinitionIdHandler taskDefinitionIdEvent = new TaskDefinitionIdHandler() {
			@Override
			public void invoke(TaskDefinitionId taskDefinitionId) {
				setTaskDefinitionId(taskDefinitionId);
			}
		};

		TaskDefinitionIdTableSaxHandler handler = new TaskDefinitionIdTableSaxHandler(taskDefinitionIdEvent);

		handler.parse(xmlBuffer.getBytes(Encoding.UTF_8.toString()));
	}

	public void setTaskDefinitionId(TaskDefinitionId taskDefinitionId) {
		_taskDefinitionId = taskDefinitionId;
	}

	/**
	 * set dataType according to property id return void
	 */
	private void setDataType() {

		// Read before the id check, so a null parent fails even when the id is unset.
		int compIdx = _parentObj.getCompIdx();

		_pic = null;
		if (_id == Integer.MIN_VALUE) {
			Events.writeExceptionToLog(String.format("To fill dataType member in Property.FillDataType must id!={%d}", 
					Integer.MIN_VALUE));
		} else {
			switch (_id) {
			case PropInterface.PROP_TYPE_LINES_IN_TABLE:
			case PropInterface.PROP_TYPE_LEFT:
			case PropInterface.PROP_TYPE_TOP:
			case PropInterface.PROP_TYPE_WIDTH:
			case PropInterface.PROP_TYPE_HEIGHT:
			case PropInterface.PROP_TYPE_LAYER:
			case PropInterface.PROP_TYPE_UOM:
			case PropInterface.PROP_TYPE_VER_FAC:
			case PropInterface.PROP_TYPE_HOR_FAC:
			case PropInterface.PROP_TYPE_FONT:
			case PropInterface.PROP_TYPE_COLOR:
			case PropInterface.PROP_TYPE_HELP_SCR:
			case PropInterface.PROP_TYPE_TOOLTIP:
			case PropInterface.PROP_TYPE_PROMPT:
			case PropInterface.PROP_TYPE_SELECT_PROGRAM:
			case PropInterface.PROP_TYPE_STYLE_3D:
			case PropInterface.PROP_TYPE_BORDER_STYLE:
			case PropInterface.PROP_TYPE_HORIZONTAL_ALIGNMENT:
			case PropInterface.PROP_TYPE_VERTICAL_ALIGNMENT:
			case PropInterface.PROP_TYPE_CHOICE_COLUMNS:
			case PropInterface.PROP_TYPE_VISIBLE_LINES:
			case PropInterface.PROP_TYPE_STATIC_TYPE:
			case PropInterface.PROP_TYPE_LINE_STYLE:
			case PropInterface.PROP_TYPE_TITLE_HEIGHT:
			case PropInterface.PROP_TYPE_ROW_HEIGHT:
			case PropInterface.PROP_TYPE_EXPAND_WINDOW:
			case PropInterface.PROP_TYPE_TAB_CONTROL_SIDE:
			case PropInterface.PROP_TYPE_IMAGE_STYLE:
			case PropInterface.PROP_TYPE_BUTTON_STYLE:
			case PropInterface.PROP_TYPE_TRANSLATOR:
			case PropInterface.PROP_TYPE_SUBFORM_TYPE:
			case PropInterface.PROP_TYPE_PRGTSK_NUM:
			case PropInterface.PROP_TYPE_SELECTION_ROWS:
			case PropInterface.PROP_TYPE_WINDOW_WIDTH:
			case PropInterface.PROP_TYPE_EXPANDED_IMAGEIDX:
			case PropInterface.PROP_TYPE_COLLAPSED_IMAGEIDX:
			case PropInterface.PROP_TYPE_PARKED_IMAGEIDX:
			case PropInterface.PROP_TYPE_STARTUP_POSITION:
			case PropInterface.PROP_TYPE_SELECTION_MODE:
			case PropInterface.PROP_TYPE_PARKED_COLLAPSED_IMAGEIDX:
			case PropInterface.PROP_TYPE_AUTO_FIT:
			case PropInterface.PROP_TYPE_TAB_ORDER:
			case PropInterface.PROP_TYPE_ALLOWED_DIRECTION:
			case PropInterface.PROP_TYPE_TABBING_ORDER:
			case PropInterface.PROP_TYPE_TAB_CONTROL_TABS_WIDTH:
			case PropInterface.PROP_TYPE_WINDOW_TYPE:
			case PropInterface.PROP_TYPE_STARTUP_MODE:
			case PropInterface.PROP_TYPE_CHECKBOX_MAIN_STYLE:
			case PropInterface.PROP_TYPE_RAISE_AT:
			case PropInterface.PROP_TYPE_RADIO_BUTTON_APPEARANCE:
			case PropInterface.PROP_TYPE_ROW_HIGHLIGHT_STYLE:
			case PropInterface.PROP_TYPE_ROW_HIGHLIGHT_COLOR:
			case PropInterface.PROP_TYPE_BOTTOM_POSITION_INTERVAL:
			case PropInterface.PROP_TYPE_MINIMUM_WIDTH:
			case PropInterface.PROP_TYPE_MINIMUM_HEIGHT:
			case PropInterface.PROP_TYPE_SET_COLOR_BY:
			case PropInterface.PROP_TYPE_ALTERNATING_BG_COLOR:
			case PropInterface.PROP_TYPE_PULLDOWN_MENU:
			case PropInterface.PROP_TYPE_CONTEXT_MENU:
			case PropInterface.PROP_TYPE_DISPLAY_FIELD:
			case PropInterface.PROP_TYPE_LINK_FIELD:
			case PropInterface.PROP_TYPE_INDEX:
			case PropInterface.PROP_TYPE_WALLPAPER_STYLE:
			case PropInterface.PROP_TYPE_MULTILINE_WORDWRAP_SCROLL:
			case PropInterface.PROP_TYPE_MAIN_DISPLAY:
			case PropInterface.PROP_TYPE_FRAMESET_STYLE: // horizontal scroll
			case PropInterface.PROP_TYPE_FRAME_TYPE: // vertical scroll
			case PropInterface.PROP_TYPE_HOVERING_COLOR:
			case PropInterface.PROP_TYPE_VISITED_COLOR:
			case PropInterface.PROP_TYPE_GRADIENT_COLOR:
			case PropInterface.PROP_TYPE_GRADIENT_STYLE:
			case PropInterface.PROP_TYPE_LOAD_IMAGE_FROM:
			case PropInterface.PROP_TYPE_ORIENTATION_LOCK:
			case PropInterface.PROP_TYPE_ENTER_ANIMATION:
			case PropInterface.PROP_TYPE_EXIT_ANIMATION:
			case PropInterface.PROP_TYPE_NAVIGATION_DRAWER_MENU:
			case PropInterface.PROP_TYPE_TITLE_BAR_COLOR:
			case PropInterface.PROP_TYPE_MOBILE_BORDER_WIDTH:
			case PropInterface.PROP_TYPE_BORDER_COLOR:
			case PropInterface.PROP_TYPE_BORDER_FOCUS_WIDTH:
			case PropInterface.PROP_TYPE_BORDER_FOCUS_COLOR:
			case PropInterface.PROP_TYPE_CORNER_RADIUS:
			case PropInterface.PROP_TYPE_OPEN_EDIT_DIALOG:
			case PropInterface.PROP_TYPE_KEYBOARD_TYPE:
			case PropInterface.PROP_TYPE_KEYBOARD_RETURN_KEY:
			case PropInterface.PROP_TYPE_TITLE_COLOR:
				// The tooltip shares the numeric case list but becomes UNICODE when it has an
				// expression or its control sits on a status bar. This cast assumes a control
				// parent for the tooltip id.
				if (_id == PropInterface.PROP_TYPE_TOOLTIP && ( _expId > 0 
						|| ((MgControlBase)_parentObj).getParent() instanceof MgStatusBar)) {

					_dataType = StorageAttribute.UNICODE;
				}
				else
				{
					_dataType = StorageAttribute.NUMERIC;
					// optimization - use the same Pic object for all numeric
					// property types
					if (_numericPropertyPic == null)
					{
						_numericPropertyPic = new PIC("N6", StorageAttribute.NUMERIC, compIdx);
					}
	
					// Numeric ids reach setValue with this PIC, which mg2disp uses to produce the
					// display string.
					_pic = _numericPropertyPic;
				}
				break;

			case PropInterface.PROP_TYPE_TEXT:
			case PropInterface.PROP_TYPE_LABEL:
			case PropInterface.PROP_TYPE_FORMAT:
			case PropInterface.PROP_TYPE_RANGE:
			case PropInterface.PROP_TYPE_DISPLAY_LIST:
			case PropInterface.PROP_TYPE_FORM_NAME:
			case PropInterface.PROP_TYPE_ADDITIONAL_INFORMATION:
			case PropInterface.PROP_TYPE_HINT:
				_dataType = StorageAttribute.UNICODE;
				break;

			case PropInterface.PROP_TYPE_PLACEMENT:
			case PropInterface.PROP_TYPE_WALLPAPER:
			case PropInterface.PROP_TYPE_NAME:
			case PropInterface.PROP_TYPE_SELECT_MODE:
			case PropInterface.PROP_TYPE_LINE_WIDTH:
			case PropInterface.PROP_TYPE_ATTRIBUTE:
			case PropInterface.PROP_TYPE_IMAGE_FILENAME:
			case PropInterface.PROP_TYPE_PARAMETERS:
			case PropInterface.PROP_TYPE_FRAME_NAME:
			case PropInterface.PROP_TYPE_COLUMN_TITLE:
			case PropInterface.PROP_TYPE_TASK_MODE:
			case PropInterface.PROP_TYPE_EVAL_END_CONDITION:
			case PropInterface.PROP_TYPE_TRASACTION_BEGIN:
			case PropInterface.PROP_TYPE_TRIGGER:
			case PropInterface.PROP_TYPE_IMAGE_LIST_INDEXES:
			case PropInterface.PROP_TYPE_DEFAULT_BUTTON:
			case PropInterface.PROP_TYPE_TASK_ID:
			case PropInterface.PROP_TYPE_TABBING_CYCLE:
			case PropInterface.PROP_TYPE_VISIBLE_LAYERS_LIST:
			case PropInterface.PROP_TYPE_OBJECT_TYPE:
			case PropInterface.PROP_TYPE_DN_CONTROL_DATA_SOURCE_PROPERTY:
			case PropInterface.PROP_TYPE_DN_CONTROL_DISPLAY_MEMBER_PROPERTY:
			case PropInterface.PROP_TYPE_DN_CONTROL_VALUE_MEMBER_PROPERTY:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_TRANSACTION_MODE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE_ORDER:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_POSITION_USAGE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE_ORDER:
			case PropInterface.PROP_TYPE_DATAVIEWCONTROL_FIELDS:
			case PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME:
				_dataType = StorageAttribute.ALPHA;
				break;

			case PropInterface.PROP_TYPE_TITLE_BAR:
			case PropInterface.PROP_TYPE_SYSTEM_MENU:
			case PropInterface.PROP_TYPE_MINBOX:
			case PropInterface.PROP_TYPE_MAXBOX:
			case PropInterface.PROP_TYPE_MUST_INPUT:
			case PropInterface.PROP_TYPE_MODIFIABLE:
			case PropInterface.PROP_TYPE_MODIFY_IN_QUERY:
			case PropInterface.PROP_TYPE_VISIBLE:
			case PropInterface.PROP_TYPE_ENABLED:
			case PropInterface.PROP_TYPE_MULTILINE:
			case PropInterface.PROP_TYPE_MULTILINE_VERTICAL_SCROLL:
			case PropInterface.PROP_TYPE_MULTILINE_ALLOW_CR:
			case PropInterface.PROP_TYPE_SCROLL_BAR:
			case PropInterface.PROP_TYPE_LINE_DIVIDER:
			case PropInterface.PROP_TYPE_PASSWORD:
			case PropInterface.PROP_TYPE_HEBREW:
			case PropInterface.PROP_TYPE_SORT_COLUMN:
			case PropInterface.PROP_TYPE_COLUMN_PLACEMENT:
			case PropInterface.PROP_TYPE_COLUMN_DIVIDER:
			case PropInterface.PROP_TYPE_ALLOW_COL_RESIZE:
			case PropInterface.PROP_TYPE_END_CONDITION:
			case PropInterface.PROP_TYPE_SELECTION:
			case PropInterface.PROP_TYPE_ALLOW_MODIFY:
			case PropInterface.PROP_TYPE_ALLOW_CREATE:
			case PropInterface.PROP_TYPE_ALLOW_DELETE:
			case PropInterface.PROP_TYPE_CONFIRM_UPDATE:
			case PropInterface.PROP_TYPE_CONFIRM_CANCEL:
			case PropInterface.PROP_TYPE_FORCE_SUFFIX:
			case PropInterface.PROP_TYPE_REPEATABLE:
			case PropInterface.PROP_TYPE_HIGHLIGHTING:
			case PropInterface.PROP_TYPE_FORCE_DELETE:
			case PropInterface.PROP_TYPE_SHOW_BUTTONS:
			case PropInterface.PROP_TYPE_SHOW_LINES:
			case PropInterface.PROP_TYPE_SHOW_FULL_ROW:
			case PropInterface.PROP_TYPE_TRACK_SELECTION:
			case PropInterface.PROP_TYPE_LINES_AT_ROOT:
			case PropInterface.PROP_TYPE_TAB_IN:
			case PropInterface.PROP_TYPE_ALLOW_DRAGGING:
			case PropInterface.PROP_TYPE_ALLOW_DROPPING:
			case PropInterface.PROP_TYPE_IS_CACHED:
			case PropInterface.PROP_TYPE_AUTO_REFRESH:
			case PropInterface.PROP_TYPE_ALLOW_PARKING:
			case PropInterface.PROP_TYPE_HOT_TRACK:
			case PropInterface.PROP_TYPE_DISPLAY_TOOLBAR:
			case PropInterface.PROP_TYPE_DISPLAY_STATUS_BAR:
			case PropInterface.PROP_TYPE_THREE_STATES:
			case PropInterface.PROP_TYPE_AUTO_WIDE:
			case PropInterface.PROP_TYPE_DISPLAY_MENU:
			case PropInterface.PROP_TYPE_ALLOW_REORDER:
			case PropInterface.PROP_TYPE_PARK_ON_CLICK:
			case PropInterface.PROP_TYPE_PRELOAD_VIEW:
			case PropInterface.PROP_TYPE_BORDER:
			case PropInterface.PROP_TYPE_ALLOW_QUERY:
			case PropInterface.PROP_TYPE_HORIZONTAL_PLACEMENT:
			case PropInterface.PROP_TYPE_VERTICAL_PLACEMENT:
			case PropInterface.PROP_TYPE_ALLOW_EMPTY_DATAVIEW:
			case PropInterface.PROP_TYPE_REFRESH_WHEN_HIDDEN:
			case PropInterface.PROP_TYPE_ALLOW_OPTION:
			case PropInterface.PROP_TYPE_RETAIN_FOCUS:
			case PropInterface.PROP_TYPE_ALLOW_LOCATE_IN_QUERY:
			case PropInterface.PROP_TYPE_PRINT_DATA:
			case PropInterface.PROP_TYPE_ALLOW_RANGE:
			case PropInterface.PROP_TYPE_ALLOW_LOCATE:
			case PropInterface.PROP_TYPE_ALLOW_SORT:
			case PropInterface.PROP_TYPE_CLOSE_TASKS_BY_MDI_MENU:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_ALLOW_EVENTS:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_OPEN_TASK_WINDOW:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_POSITION:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_SQL_RANGE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_INDEX_OPTIMIZATION:
			case PropInterface.PROP_TYPE_DATAVIEWCONTROL:
			case PropInterface.PROP_TYPE_POP_UP:
			case PropInterface.PROP_TYPE_OPEN_PICKER:
			case PropInterface.PROP_TYPE_ALLOW_SUGGESTIONS:
				_dataType = StorageAttribute.BOOLEAN;
				break;
			case PropInterface.PROP_TYPE_DATA:
				// The data property takes the type of its control, so it is only valid with a
				// control parent.
				_dataType = ((MgControlBase) _parentObj).getDataType();
				break;

			case PropInterface.PROP_TYPE_RETURN_ACTION:
				_dataType = StorageAttribute.NONE;
				break;

			case PropInterface.PROP_TYPE_NODE_ID:
			case PropInterface.PROP_TYPE_NODE_PARENTID:
				// No type is set here; for controls, setControlAttributes copies it from the node
				// id or parent id field once that field is known.
				break;
				
			default:
				if(_id < 10000)
				{
					Events.writeExceptionToLog(String.format("in Property.setDataType() no case for: {%d}", _id));
				}
				// else -> assume Dynamic Property is handled at runtime
				
				break;
			} // switch

		}// else
	}

	/**
	 * update control according to control attributes
	 * 
	 * @throws Exception
	 */
	private void setControlAttributes() throws Exception {
		// Runs at parse time, before any refresh. The name, layer, format, attribute and style
		// cases read _val directly, while the range, data and node cases go through getValue,
		// which may evaluate an expression first.
		if (_parentObj != null && _parentType == 'C') {
			MgControlBase parentControl = (MgControlBase) _parentObj;
			// simple types can be set immediately because they are already
			// computed
			switch (_id) {
				case PropInterface.PROP_TYPE_FRAME_NAME:
				case PropInterface.PROP_TYPE_NAME:
					parentControl.setName(_val);
					break;
				case PropInterface.PROP_TYPE_LAYER:
					// getValueInt would return 0 for a null value, so the check keeps the
					// control's layer unchanged instead of setting layer 0.
					if (_val != null) {
						parentControl.setLayer(getValueInt());
					}
					break;
				case PropInterface.PROP_TYPE_RANGE:// special case: set the range in order to fill the combo
					parentControl.setRange(getValue());
					break;
				case PropInterface.PROP_TYPE_FORMAT:
					parentControl.setPicStr(_val, _expId);
					break;
				case PropInterface.PROP_TYPE_DATA:
					
					// An expression-based data property hands the control the expression id;
					// otherwise the value is passed as the field reference, and a null value
					// leaves the control without one.
					if (_expId > 0) {
						parentControl.setValExp(_expId);

					} else {
						if (_val != null) {
							parentControl.setField(getValue());
						}
					}
					break;
				case PropInterface.PROP_TYPE_ATTRIBUTE: // data type
					// Only the first character of the value is used as the storage attribute code,
					// so _val must be non-empty here.
					parentControl.setDataType(StorageAttribute.forValue(_val
							.charAt(0)));
					break;
				case PropInterface.PROP_TYPE_BUTTON_STYLE:
					if (_val != null) {
						parentControl
								.setButtonStyle(MgButtonStyle.forValue(getValueInt()));
					}
					break;
				case PropInterface.PROP_TYPE_NODE_ID: // node id for tree control - the data type is taken
							// from the node id field
					if (_val != null) {
						parentControl.setNodeId(getValue());
						if (((MgControlBase) _parentObj).getNodeIdField() != null) {
							_dataType = ((MgControlBase) _parentObj).getNodeIdField()
									.getType();
						}
					}
					break;
				case PropInterface.PROP_TYPE_NODE_PARENTID: // parent node id for tree control
					if (_val != null) {
						// After the control receives the parent id, it can resolve the parent
						// field, whose type then becomes this property's type; when no field is
						// found the type stays unset.
						parentControl.setNodeParentId(getValue());
						
						FieldDef parentField = ((MgControlBase) _parentObj)
								.getNodeParentIdField();
						
						if (parentField != null) {
							_dataType = parentField.getType();
						}
					}
					break;
					
				case PropInterface.PROP_TYPE_CHECKBOX_MAIN_STYLE:
					if (_val != null) {
						parentControl.setCheckBoxMainStyle(CheckBoxMainStyle.forValue(getValueInt()));
					}
					break;
					
				case PropInterface.PROP_TYPE_RADIO_BUTTON_APPEARANCE:
					if (_val != null) {
						parentControl.setRadioButtonAppearance(RadioButtonAppearance.forValue(getValueInt()));
					}
					break;

				default:
					break;
			}
		} else {
			Events.writeExceptionToLog("in Property.setControlAttributes() there is no parent or the parent is not a control");
		}
	}

	protected Object getParentObj() {
		return _parentObj;
	}

	protected char getParentType() {
		return _parentType;
	}

	public int getID() {
		return _id;
	}

	/**
	 * 
	 * @param mgVal
	 * @throws Exception
	 */
	public void setValue(String mgVal) throws Exception {
		// val must be trimmed because mg2disp doesn't work correctly in case val
		// shorter than picture
		// later, when trimmed string will be displayed, values with same prefix
		// (for ex. "1" and
		// "1.234") will have same display value, which determins that values
		// are the same, but they aren't
	
		int compIdx = _parentObj.getCompIdx();

		// Data, node id and parent node id values are computed by the control when they are
		// needed, so setValue leaves _val unchanged for them.
		if (_id == PropInterface.PROP_TYPE_DATA || _id == PropInterface.PROP_TYPE_NODE_ID || _id == PropInterface.PROP_TYPE_NODE_PARENTID) { // field, node id or parent
														// node id are computed
														// when called
			return;
		}
		// When the type is the first StorageAttribute constant, it is recomputed from the id
		// before converting; _dataType must already be non-null here.
		if (_dataType.ordinal() == 0) {
			setDataType();
		}
		switch (_dataType) {
			case ALPHA:
			case BOOLEAN:
			case BLOB:
			case BLOB_VECTOR:
			case UNICODE:
				_val = mgVal;
				break;
			case NUMERIC:
				// A null numeric value is replaced by a fixed internal value so mg2disp always
				// receives a string.
				String s = (mgVal == null) ? "FF00000000000000000000000000000000000000" : mgVal;

				// Converted with the property's PIC and trimmed, so _val holds short display text
				// that Integer.parseInt in getValueInt can read.
				_val = DisplayConvertor.getInstance()
						.mg2disp(s, "", _pic, compIdx, false).trim();
				break;

			default:
				// Types such as DATE or NONE are not stored here and raise an Exception to the
				// caller.
				throw new Exception("in Property.setValue() illegal data type: " + _dataType);
		}
	}
	

	/**
	 * Call after setValue so the original value records the converted form.
	 */
	public void setOrgValue() {
		_orgValue = _val;
	}

	/**
	 * 
	 * @param forceRefresh
	 * @throws Exception
	 */
	public void RefreshColumn(boolean forceRefresh) throws Exception {
		if (_parentType == 'C') {

			MgControlBase ctrl = (MgControlBase) _parentObj;
			// if the control is repeatable we need to refresh all it's
			// displayed items
			if (ctrl.getIsRepeatable()) {
				int lastValidRow = ctrl.getForm().getLastValidRow();
				for (int i = 0; i <= lastValidRow; i++) {
					RefreshDisplay(forceRefresh, i);
				}
			} else {
				RefreshDisplay(forceRefresh);
			}
		}
	}

	/**
	 * there is a need to round the size according to system font rounding it
	 * only the original value (since after the ceil the font (any font) give
	 * better results (show the all text) in absolute unit (Pixel)
	 * 
	 * @param propInterface
	 * @param calcOrgValue
	 * @return
	 * @throws Exception
	 */
	private static int calcHeight(PropParentInterface propInterface,
			boolean calcOrgValue) throws Exception {

		MgFormBase form = propInterface.getForm();

		int height = 0;
		int top = 0;
		Property propHeight = propInterface.getProp(PropInterface.PROP_TYPE_HEIGHT);
		Property propTop = propInterface.getProp(PropInterface.PROP_TYPE_TOP);

		// A missing top property leaves top at 0, so the height is converted from the origin.
		if (propTop != null) {
			if (calcOrgValue) {
				if (propTop != null && propTop.getOrgValue() != null) {
					top = Integer.parseInt(propTop.getOrgValue());
				}
			} else {
				top = propInterface.getProp(PropInterface.PROP_TYPE_TOP).getValueInt();
			}
		}

		// With calcOrgValue false the height property must exist, since getValueInt is called on
		// it without a null check.
		if (calcOrgValue) {
			if (propHeight != null && propHeight.getOrgValue() != null)
				height = Integer.parseInt(propHeight.getOrgValue());
		} else
			height = propHeight.getValueInt();

		/* if the control is line and not a container */
		MgControlBase control = null;
		if (propInterface instanceof MgControlBase) { // some of the objects
														// with bounds poroperty
														// are not controls
			control = (MgControlBase) propInterface;
		}
		// Non-line objects use the edge difference described above; a line converts its height on
		// its own.
		if (control == null
				|| control.getType() != ControlType.CTRL_TYPE_LINE) {
			// rounding the height and top value to get it to match the bottom
			// position
			// (both values are rounded the same)
			int pixBottom = form.uom2pix(height + top, false); 
			int pixtop = form.uom2pix(top, false);

			height = pixBottom - pixtop;
		} else {
			height = form.uom2pix(height, false);
		}

		// keep the tabControl bottom at the same place - need to reduce him by
		// the size of the border
		if (control != null && control.getType() == ControlType.CTRL_TYPE_TAB) {
			height -= form.uom2pix(12L, false);
		}

		return height;
	}// calcHeight

	/**
	 * @param propInterface
	 * @return
	 * @throws Exception
	 */
	public static MgRectangle getOrgRect(PropParentInterface propInterface)
			throws Exception {

		MgRectangle rect = new MgRectangle();

		MgFormBase form = propInterface.getForm();

		if (propInterface.getProp(PropInterface.PROP_TYPE_LEFT).getOrgValue() != null) {
			rect.x = Integer.parseInt(propInterface.getProp(PropInterface.PROP_TYPE_LEFT).getOrgValue());
		}

		if (propInterface.getProp(PropInterface.PROP_TYPE_TOP).getOrgValue() != null) {
			rect.y = Integer.parseInt(propInterface.getProp(PropInterface.PROP_TYPE_TOP).getOrgValue());
		}

		// Only x and y are set at this point, so the conversion covers the origin and the size is
		// filled in afterwards.
		rect = form.uom2pixRect(rect);

		// handle width & height
		if (propInterface.getProp(PropInterface.PROP_TYPE_WIDTH).getOrgValue() != null) {
			rect.width = calcWidth(propInterface, true);
		}

		if (propInterface.getProp(PropInterface.PROP_TYPE_HEIGHT).getOrgValue() != null) {
			rect.height = calcHeight(propInterface, true);
		}

		return rect;
	}

	/**
	 * 
	 * @param propInterface
	 * @param calcOrgValue
	 * @return
	 * @throws Exception 
	 */
	private static int calcWidth(PropParentInterface propInterface,
			boolean calcOrgValue) throws Exception {
		int width = 0;
		int left = 0;

		MgFormBase form = propInterface.getForm();

		MgControlBase control = null;
		if (propInterface instanceof MgControlBase) { // some of the objects
														// with bounds poroperty
														// are not controls
			control = (MgControlBase) propInterface;
		}

		Property propWidth = propInterface.getProp(PropInterface.PROP_TYPE_WIDTH);
		Property propLeft = propInterface.getProp(PropInterface.PROP_TYPE_LEFT);

		// for a table without a width expression the width is taken from
		// property 241
		if (control != null
				&& control.getType() == ControlType.CTRL_TYPE_TABLE
				&& !propWidth.isExpression()) {
			if (calcOrgValue) {
				Property propWindowWidth = propInterface.getProp(PropInterface.PROP_TYPE_WINDOW_WIDTH);
				if (propWindowWidth != null
						&& propWindowWidth.getOrgValue() != null) {
					width = Integer.parseInt(propInterface.getProp(PropInterface.PROP_TYPE_WINDOW_WIDTH)
							.getOrgValue());
				}
			} else {
				width = control.getProp(PropInterface.PROP_TYPE_WINDOW_WIDTH).getValueInt();
			}

		} else {

			if (calcOrgValue) {
				if (propWidth != null && propWidth.getOrgValue() != null) {
					width = Integer.parseInt(propWidth.getOrgValue());
				}
			} else {
				width = propWidth.getValueInt();
			}
		}

		// With calcOrgValue false the left property must exist, since getValueInt is called on it
		// directly.
		if (calcOrgValue) {
			if (propLeft != null && propLeft.getOrgValue() != null) {
				left = Integer.parseInt(propLeft.getOrgValue());
			}
		} else {
			left = propLeft.getValueInt();
		}

		/* if the control is line and not a container */
		if (control == null
				|| control.getType() != ControlType.CTRL_TYPE_LINE) {
			// rounding the width and left value to get it to match the right
			// position
			// (both values are rounded the same)
			int pixRight = form.uom2pix(width + left, true);//may cause problems as uom2pix rounds up
			int pixLeft = form.uom2pix(left, true);

			width = pixRight - pixLeft;
		} else {
			width = form.uom2pix(width, true);
		}

		return width;
	}

	/**
	 * update control according to control bounds(Rectangle)
	 * 
	 * @throws Exception 
	 */
	private void onBounds(int id) throws Exception {
		MgFormBase form = getForm();
		MgControlBase control = null;
		int x, width, y, height;
		boolean addBorderPlace = false;
		
		x = y = width = height = -999999;
		
		if (_parentType == 'C') {
			control = (MgControlBase) _parentObj;
		}
		
		// A subform's form adds border room only when its subform control has auto fit set to
		// as-called-form and a border.
		if (_parentType == 'F' && form.isSubForm()) {
			AutoFit autoFit = AutoFit
					.forValue((form.getSubFormCtrl().getProp(PropInterface.PROP_TYPE_AUTO_FIT))
							.getValueInt());
			boolean border = (form.getSubFormCtrl().getProp(PropInterface.PROP_TYPE_BORDER))
					.getValueBoolean();

			if (autoFit == AutoFit.AUTO_FIT_AS_CALLED_FORM && border) {
				addBorderPlace = true;
			}

		}
		
		// Convert Units to Pixel Units (CHANGE THE VALUE ONLY NOT THE SIZE)
		switch(id)
		{
			case PropInterface.PROP_TYPE_LEFT:
				// A control inside a container, with a constant position, is placed relative to
				// the container, using the container's original left. Example: control left 50 and
				// container original left 20 give uom2pix(50) - uom2pix(20).
				if (_parentType == 'C' && control.hasContainer()
						&& _expId == 0) {
					MgControlBase parentControl = (MgControlBase) control
							.getParent();
					x = Integer.parseInt(parentControl.getProp(PropInterface.PROP_TYPE_LEFT)
							.getOrgValue());
					x = form.uom2pix(x, true);

					x = form.uom2pix(getValueInt(), true) - x;
				} else {
					x = form.uom2pix(getValueInt(), true);
				}
				break;
			case PropInterface.PROP_TYPE_TOP:
				if (_parentType == 'C' && control.hasContainer()
						&& _expId == 0) {
					MgControlBase parentControl = (MgControlBase) control
							.getParent();
					y = Integer.parseInt(parentControl.getProp(PropInterface.PROP_TYPE_TOP)
							.getOrgValue());
					y = form.uom2pix(y, false);
					y = form.uom2pix(getValueInt(), false) - y;

					// keep the tabControl bottom at the same place - need to
					// reduce him by the size of the border
					if (parentControl.getType() == ControlType.CTRL_TYPE_TAB) {
						// Inside a tab container, the top is reduced by the same fixed border
						// amount that calcHeight takes off a tab control's height.
						y -= form.uom2pix(12L, false); 
					}
				} else {
					y = form.uom2pix(getValueInt(), false);
				}

				break;
				
			case PropInterface.PROP_TYPE_WIDTH:
				if (control != null
						&& control.getType() == ControlType.CTRL_TYPE_COLUMN) {
					// Column widths come from the form's computation for the column index held in
					// the layer, not from the width value.
					width = control.getForm().computeColumnWidth(control.getLayer());// layer wolud also hold the column idx
				} else if (_parentType == 'C' && control.isLineControl()) {
					width = form.uom2pix(getValueInt(), true);
					if (control.hasContainer() && _expId == 0) {
						MgControlBase parentControl = (MgControlBase) control
								.getParent();
						int parentX = form.uom2pix(parentControl.getProp(PropInterface.PROP_TYPE_LEFT)
								.getValueInt(), true);
						width = width - parentX;
					}
				} else {
					width = calcWidth(_parentObj, false);
				}
				break;
				
			case PropInterface.PROP_TYPE_HEIGHT:
				// A status bar keeps its height value as given, with no unit conversion.
				if (control != null
						&& control instanceof MgStatusBar) {
					height = getValueInt();
				}
				else
				{
					if (_parentType == 'C' && control.isLineControl()) {
						height = form.uom2pix(getValueInt(), false);
						if (control.hasContainer() && _expId == 0) {
							MgControlBase parentControl = (MgControlBase) control
									.getParent();
							int parentY = form.uom2pix(parentControl.getProp(PropInterface.PROP_TYPE_TOP)
									.getValueInt(), false);
							height = height - parentY;
	
						// keep the tabControl bottom at the same place - need to
						// reduce him by the size of the border
							if (parentControl.getType() == ControlType.CTRL_TYPE_TAB) {
								height -= form.uom2pix(12L, false);
							}
						}
					} else {
						height = calcHeight(_parentObj, false);
					}
				}
				break;
			default:
				Assert.assertTrue(false);
				break;
		}
		
		// for status bar panels we will replace the bound property by setting pane width
		if ((control != null) &&
			(control.getParent() instanceof MgStatusBar) &&
			(id == PropInterface.PROP_TYPE_WIDTH))
		{
			Commands.addAsync(CommandType.PROP_SET_SB_PANE_WIDTH, control, 0, 0, 0, width, 0, false, false); 
		}
		else
		{
			// The last argument is true on every refresh except the parent's first refresh of
			// properties.
			Commands.addAsync(CommandType.PROP_SET_BOUNDS, getObjectByParentObj(), getLine(), x, y, width, height, addBorderPlace, !_parentObj.IsFirstRefreshOfProps()); 
		}
	}

	/**
	 * Returns null for task parents, so callers that use the result need a form or control parent.
	 */
	private MgFormBase getForm()
	{
		MgFormBase form = null;

		if (_parentType == 'F') {
			form = (MgFormBase) _parentObj;
		} else if (_parentType == 'C') {
			form = ((MgControlBase) _parentObj).getForm();
		}
		return form;
	}
	
	/**
	 * Returns null for parent kinds other than 'F', 'C' and 'T'.
	 */
	public Task GetTaskByParentObject()
	{
		Task task = null;

		if (_parentType == 'F')
		{
			task = ((MgFormBase) _parentObj).getTask();
		}
		else if (_parentType == 'C')
		{
			task = ((MgControlBase) _parentObj).getTask();
		}
		else if (_parentType == 'T') // Task
		{
			task = (Task) _parentObj;
		}
		return task;
	}

	/**
	 * 
	 * @param forceRefresh
	 * @throws Exception
	 */
	public void RefreshDisplay(boolean forceRefresh) throws Exception {
		RefreshDisplay(forceRefresh, Integer.MIN_VALUE);
	}//

	/**
	 * there are prop which are not relavent for all control. 
	 * will prevent the not relavent refresh display from display
	 *
	 * @return true if research should be skipped
	 * @throws Exception 
	 */
	private boolean ShouldSkipRefreshControl() throws Exception {
		boolean skip = false;

		switch(_id)
		{
			case PropInterface.PROP_TYPE_LAYER:
			case PropInterface.PROP_TYPE_DATA:
			case PropInterface.PROP_TYPE_NAME:
			case PropInterface.PROP_TYPE_MUST_INPUT:
			case PropInterface.PROP_TYPE_HELP_SCR:
			case PropInterface.PROP_TYPE_PROMPT:
			case PropInterface.PROP_TYPE_SELECT_PROGRAM:
			case PropInterface.PROP_TYPE_SELECT_MODE:
			case PropInterface.PROP_TYPE_ATTRIBUTE:
			case PropInterface.PROP_TYPE_IMAGE_STYLE:
			case PropInterface.PROP_TYPE_BUTTON_STYLE:
			case PropInterface.PROP_TYPE_RETURN_ACTION:
			case PropInterface.PROP_TYPE_RANGE:
			case PropInterface.PROP_TYPE_PARAMETERS:
			case PropInterface.PROP_TYPE_FRAME_NAME:
			case PropInterface.PROP_TYPE_SUBFORM_TYPE:
			case PropInterface.PROP_TYPE_PRGTSK_NUM:
			case PropInterface.PROP_TYPE_REPEATABLE:
			case PropInterface.PROP_TYPE_HIGHLIGHTING:
			case PropInterface.PROP_TYPE_TRIGGER:
			case PropInterface.PROP_TYPE_WINDOW_WIDTH:
			case PropInterface.PROP_TYPE_NODE_ID:
			case PropInterface.PROP_TYPE_NODE_PARENTID:
			case PropInterface.PROP_TYPE_TAB_IN:
			case PropInterface.PROP_TYPE_IS_CACHED:
			case PropInterface.PROP_TYPE_AUTO_REFRESH:
			case PropInterface.PROP_TYPE_AUTO_FIT:
			case PropInterface.PROP_TYPE_TAB_ORDER:
			case PropInterface.PROP_TYPE_ALLOWED_DIRECTION:
			case PropInterface.PROP_TYPE_TABBING_ORDER:
			case PropInterface.PROP_TYPE_RAISE_AT:
			case PropInterface.PROP_TYPE_PARK_ON_CLICK:
			case PropInterface.PROP_TYPE_DISPLAY_FIELD:
			case PropInterface.PROP_TYPE_LINK_FIELD:
			case PropInterface.PROP_TYPE_INDEX:
			case PropInterface.PROP_TYPE_WALLPAPER_STYLE:
			case PropInterface.PROP_TYPE_FRAMESET_STYLE:
			case PropInterface.PROP_TYPE_FRAME_TYPE:
			case PropInterface.PROP_TYPE_REFRESH_WHEN_HIDDEN:
			case PropInterface.PROP_TYPE_OBJECT_TYPE:
			case PropInterface.PROP_TYPE_RETAIN_FOCUS:
			case PropInterface.PROP_TYPE_DN_CONTROL_DATA_SOURCE_PROPERTY:
			case PropInterface.PROP_TYPE_DN_CONTROL_DISPLAY_MEMBER_PROPERTY:
			case PropInterface.PROP_TYPE_DN_CONTROL_VALUE_MEMBER_PROPERTY:
			case PropInterface.PROP_TYPE_DATAVIEWCONTROL:
			case PropInterface.PROP_TYPE_DATAVIEWCONTROL_FIELDS:
				skip = true;
				break;
			
			case PropInterface.PROP_TYPE_TRANSLATOR: 
				// IME is refreshed only on the first refresh
				if (UtilStrByteMode.isLocaleDefLangJPN() && _parentObj.IsFirstRefreshOfProps()) {
					skip = false;
				} else {
					skip = true;
				}
				break;
			case PropInterface.PROP_TYPE_HEBREW: 
				MgControlBase mgControl = (MgControlBase) _parentObj;
				if(mgControl.isTableControl())
				{
					skip = true;
				}
				break;
			
			default:
				break;
		}

		if (!skip) {
			MgControlBase mgControl = (MgControlBase) _parentObj;
			if (mgControl.isTreeControl()) {

				boolean isEmptyDataview = mgControl.getTask().DataView().isEmptyDataview();
				if(isEmptyDataview && isRepeatableInTree(_id))
				{
					skip = true;
				}
			} else if (mgControl.isFrameSet()) {
				skip = true;
				switch (_id) {
				case PropInterface.PROP_TYPE_WIDTH:
				case PropInterface.PROP_TYPE_HEIGHT:
				case PropInterface.PROP_TYPE_VISIBLE:
				case PropInterface.PROP_TYPE_HORIZONTAL_PLACEMENT:
				case PropInterface.PROP_TYPE_VERTICAL_PLACEMENT:
					skip = false;
					break;

				default:
					break;
				}
			} else if (mgControl.isContainerControl()) {
				switch (_id) {
				case PropInterface.PROP_TYPE_LEFT:
				case PropInterface.PROP_TYPE_TOP:
				case PropInterface.PROP_TYPE_WIDTH:
				case PropInterface.PROP_TYPE_HEIGHT: 
					skip = true;
					break;

				default:
					break;
				}
			}
		}
		return skip;
	}
	
	/**
	 * there are prop which are not relavent for all forms. 
	 * will prevent the not relavent refresh display from display
	 *
	 * @return true if research should be skipped
	 * @throws Exception 
	 */
	private boolean ShouldSkipRefreshForm() throws Exception {
		boolean skip = false;

		switch(_id)
		{
			case PropInterface.PROP_TYPE_SYSTEM_MENU:
			case PropInterface.PROP_TYPE_MINBOX:
			case PropInterface.PROP_TYPE_MAXBOX:
			case PropInterface.PROP_TYPE_STARTUP_POSITION:
			case PropInterface.PROP_TYPE_WINDOW_TYPE:
			case PropInterface.PROP_TYPE_PULLDOWN_MENU:
				// Skips these window properties on every refresh after the parent's first one.
				if(!_parentObj.IsFirstRefreshOfProps()){
					skip = true;
				}
				break;
			
			default:
				break;
		}

		switch(_id)
		{
			case PropInterface.PROP_TYPE_LINES_IN_TABLE:
			case PropInterface.PROP_TYPE_TITLE_BAR:
			case PropInterface.PROP_TYPE_UOM:
			case PropInterface.PROP_TYPE_VER_FAC:
			case PropInterface.PROP_TYPE_HOR_FAC:
			case PropInterface.PROP_TYPE_HELP_SCR:
			case PropInterface.PROP_TYPE_BORDER_STYLE:
			case PropInterface.PROP_TYPE_TABBING_ORDER:
			case PropInterface.PROP_TYPE_DISPLAY_TOOLBAR:
			case PropInterface.PROP_TYPE_DISPLAY_MENU:
			case PropInterface.PROP_TYPE_WALLPAPER_STYLE:
				skip = true;
				break;
			
			default:
				break;
		}
		
		if (!skip) {
			skip = ShouldSkipNavigationProperties();
		}
		if (!skip) {
			if (((MgFormBase) _parentObj).isSubForm()) {
				skip = true;
				switch (_id) {
					case PropInterface.PROP_TYPE_WALLPAPER:
					case PropInterface.PROP_TYPE_FONT:
					case PropInterface.PROP_TYPE_COLOR:
					case PropInterface.PROP_TYPE_ALLOW_DROPPING:
					case PropInterface.PROP_TYPE_DEFAULT_BUTTON:
					case PropInterface.PROP_TYPE_CONTEXT_MENU:
					case PropInterface.PROP_TYPE_HORIZONTAL_PLACEMENT:
					case PropInterface.PROP_TYPE_VERTICAL_PLACEMENT:
					case PropInterface.PROP_TYPE_GRADIENT_COLOR:
					case PropInterface.PROP_TYPE_GRADIENT_STYLE:
					case PropInterface.PROP_TYPE_ADDITIONAL_INFORMATION:
					case PropInterface.PROP_TYPE_ENTER_ANIMATION:
					case PropInterface.PROP_TYPE_EXIT_ANIMATION:
					case PropInterface.PROP_TYPE_NAVIGATION_DRAWER_MENU:
						skip = false;
						break;
					// bounds are refreshed only when the subform auto fit is
					// as called form (and then only the size)
					case PropInterface.PROP_TYPE_LEFT:
					case PropInterface.PROP_TYPE_TOP:
					case PropInterface.PROP_TYPE_WIDTH:
					case PropInterface.PROP_TYPE_HEIGHT:
						AutoFit autoFit = AutoFit
								.forValue(((MgFormBase) _parentObj)
										.getSubFormCtrl().getProp(PropInterface.PROP_TYPE_AUTO_FIT)
										.getValueInt());
						switch (autoFit) {
							case AUTO_FIT_NONE:
							case AUTO_FIT_AS_CONTROL:
								skip = true;
								break;
							case AUTO_FIT_AS_CALLED_FORM:
								skip = false;
								if (_id == PropInterface.PROP_TYPE_LEFT || _id == PropInterface.PROP_TYPE_TOP) {
									skip = true;
								}
								break;
							default:
								break;
						}
						break;
						
					default:
						break;
				}
			}
		}
		return skip;
	}
	
	/**
	 * there are prop which are not relavent for all Tasks. 
	 * will prevent the not relavent refresh display from display
	 *
	 * @return true if research should be skipped
	 */
	private boolean ShouldSkipRefreshTask() {
		boolean skip = false;
		switch(_id)
		{
			case PropInterface.PROP_TYPE_TASK_MODE:
			case PropInterface.PROP_TYPE_END_CONDITION:
			case PropInterface.PROP_TYPE_EVAL_END_CONDITION:
			case PropInterface.PROP_TYPE_SELECTION:
			case PropInterface.PROP_TYPE_ALLOW_MODIFY:
			case PropInterface.PROP_TYPE_ALLOW_CREATE:
			case PropInterface.PROP_TYPE_ALLOW_DELETE:
			case PropInterface.PROP_TYPE_CONFIRM_UPDATE:
			case PropInterface.PROP_TYPE_CONFIRM_CANCEL:
			case PropInterface.PROP_TYPE_FORCE_SUFFIX:
			case PropInterface.PROP_TYPE_TRASACTION_BEGIN:
			case PropInterface.PROP_TYPE_FORCE_DELETE:
			case PropInterface.PROP_TYPE_ALLOW_QUERY:
			case PropInterface.PROP_TYPE_TABBING_CYCLE:
			case PropInterface.PROP_TYPE_PRINT_DATA:
			case PropInterface.PROP_TYPE_ALLOW_RANGE:
			case PropInterface.PROP_TYPE_ALLOW_LOCATE:
			case PropInterface.PROP_TYPE_ALLOW_SORT:
			case PropInterface.PROP_TYPE_CLOSE_TASKS_BY_MDI_MENU:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_ALLOW_EVENTS:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_TRANSACTION_MODE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_OPEN_TASK_WINDOW:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE_ORDER:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_POSITION:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_POSITION_USAGE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE_ORDER:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_SQL_RANGE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_CHUNK_SIZE:
			case PropInterface.PROP_TYPE_TASK_PROPERTIES_INDEX_OPTIMIZATION:
				skip = true;
				break;

			default:
				break;
		}
		return skip;
	}
	
	/**
	 * there are prop which are not relavent for all control. 
	 * will prevent the not relavent refresh display from display
	 *
	 * @return true if research should be skipped
	 * @throws Exception 
	 */
	private boolean ShouldSkipRefresh() throws Exception {
		
		boolean skip = false;
		switch (_parentType) {
		case 'C':
			skip = ShouldSkipRefreshControl();
			break;
		case 'F':
			skip = ShouldSkipRefreshForm();
			break;
		case 'T':
			skip = ShouldSkipRefreshTask();
			break;
		default:
			break;
		}
		return skip;
	}


	/**
	 * 
	 * @param forceRefresh
	 * @param currLine
	 * @throws Exception
	 */
	public void RefreshDisplay(boolean forceRefresh, int currLine) throws Exception {
			// Passes true so the skip rules always apply through this overload.
			RefreshDisplay(forceRefresh, currLine, true);
	}
	/**
	 * 
	 * @param forceRefresh
	 * @param currLine
	 * @param checkSkipRefresh
	 * @throws Exception 
	 */
	public void RefreshDisplay(boolean forceRefresh, int currLine, boolean checkSkipRefresh) throws Exception {
		int line = 0; // may always be 0 apart from tree that can be repeatable
		
		// With neither a value nor an expression there is nothing to display. This is logged
		// except for generic and DOTNET properties.
		if (_val == null && _expId == 0) {
			if (!IsGeneric && _dataType != StorageAttribute.DOTNET) {
				Events.writeExceptionToLog("in Property.RefreshDisplay() null value and expression");
			}
		}
		else
		{
			if(!checkSkipRefresh || !ShouldSkipRefresh())
			{
				// Sizes the previous-values array on first use: one slot, or one per table row or
				// tree node.
				if (_prevValues.size() == 0) {
					setPrevArraySize();
				}
				
				// Evaluated before the comparison, so the previous value is compared with the
				// newly computed one.
				ComputeValue();
				String prevValue;
				
				MgControlBase ctrl;
		
				switch (_parentType) {
					case 'C':
						ctrl = (MgControlBase) _parentObj;
						// re-compute the PIC in order for the control to recompute all the other depended properties
						if (_id == PropInterface.PROP_TYPE_FORMAT && _expId > 0) {
							ctrl.computePIC(_val);
						}
						// avoid of refreshing repeatable fields when it is not allowed by the form
						if (ctrl.getIsRepeatable()) {
							if (!ctrl.getForm().isRefreshRepeatableAllowed()) {
								return;
							}
						}
		
					// With MIN_VALUE the line comes from getLine, which uses the control's current
					// display line; otherwise the caller's row is used.
					if (currLine == Integer.MIN_VALUE) {
						line = getLine();// find only the value of the current line display
					}
					else
					{
						line = currLine;
					}
		
					prevValue = (String) _prevValues.get(line);
		
					boolean dotNetObjectChanged = false;
					
					// Returns when not forced and the value equals the stored one, except for the
					// modifiable, allow-parking, visible and enabled ids, which are re-sent every
					// time. A column's visible value that equals the stored one returns even when
					// forceRefresh is true. Equality treats two nulls as equal and otherwise uses
					// equals.
					if ((!forceRefresh
							&& !dotNetObjectChanged
							&& (_val == prevValue || (_val != null && _val
									.equals(prevValue)))
							&& _id != PropInterface.PROP_TYPE_MODIFIABLE && _id != PropInterface.PROP_TYPE_ALLOW_PARKING
							&& _id != PropInterface.PROP_TYPE_VISIBLE && _id != PropInterface.PROP_TYPE_ENABLED)
							|| (ctrl.getType() == ControlType.CTRL_TYPE_COLUMN
									&& _id == PropInterface.PROP_TYPE_VISIBLE && _val != null && _val
									.equals(prevValue))) {
						return;
					}
					// Stored before dispatch, so a handler that throws still leaves the new value
					// recorded.
					_prevValues.set(line, _val);
					break;
				case 'F':
					// Forms compare only slot 0, and the same reference, including two nulls,
					// counts as unchanged.
					prevValue = (String) _prevValues.get(0);
					if (forceRefresh
							|| (_val != prevValue && (_val == null || !_val
									.equals(prevValue)))) {
						_prevValues.set(0, _val);
					} else {
						return;
					}
		
					break;
		
				// Task properties have no display handler; they are logged and nothing is stored.
				case 'T': 
					Events.writeExceptionToLog(String.format("Property.RefreshDisplay(): task property {%d} wasn't handled", _id));
							return;
		
				default:
					Events.writeExceptionToLog(String.format("Property.RefreshDisplay(): parentType unknown, property {%d} wasn't handled", _id));
							return;
				}
		
				switch (_id) {
				case PropInterface.PROP_TYPE_TEXT:
					// On a rich-text control's first refresh, the text is sent only when the
					// refresh is forced.
					if (!forceRefresh && _parentType == 'C' && _parentObj.IsFirstRefreshOfProps()
							&& ((MgControlBase) _parentObj).getType() == ControlType.CTRL_TYPE_RICH_TEXT) {
						break;
					}
					onText(line);
					break;
				case PropInterface.PROP_TYPE_PLACEMENT:
					onPlacement();
					break;
				case PropInterface.PROP_TYPE_LEFT:
				case PropInterface.PROP_TYPE_TOP:
				case PropInterface.PROP_TYPE_WIDTH:
				case PropInterface.PROP_TYPE_HEIGHT:
					onBounds(_id);
					break;
				case PropInterface.PROP_TYPE_SYSTEM_MENU:
					onSystemMenu();
					break;
				case PropInterface.PROP_TYPE_MINBOX:
					onMinBox();
					break;
				case PropInterface.PROP_TYPE_MAXBOX:
					onMaxBox();
					break;
				case PropInterface.PROP_TYPE_WALLPAPER:
					onWallpaper();
					break;
				case PropInterface.PROP_TYPE_LABEL:
					onLabel(line);
					break;
				case PropInterface.PROP_TYPE_NAME:
				case PropInterface.PROP_TYPE_FORM_NAME:
					// Both ids go to onFormName, which throws for non-form parents. Control names
					// normally stop earlier because ShouldSkipRefreshControl lists PROP_TYPE_NAME.
					onFormName();
					break;
				case PropInterface.PROP_TYPE_FONT:
					onFont();
					break;
				case PropInterface.PROP_TYPE_COLOR:
					onColor();
					break;
				case PropInterface.PROP_TYPE_MODIFIABLE:
				case PropInterface.PROP_TYPE_ALLOW_PARKING:
					onNavigation();
					break;
				case PropInterface.PROP_TYPE_TOOLTIP:
					onTooltip();
					break;
				case PropInterface.PROP_TYPE_MODIFY_IN_QUERY:
				// These ids have no display action here; the value is stored but nothing is sent.
				case PropInterface.PROP_TYPE_CONTEXT_MENU:
				case PropInterface.PROP_TYPE_LOAD_IMAGE_FROM:
				case PropInterface.PROP_TYPE_POP_UP:
				case PropInterface.PROP_TYPE_ENTER_ANIMATION:
				case PropInterface.PROP_TYPE_EXIT_ANIMATION:
				case PropInterface.PROP_TYPE_NAVIGATION_DRAWER_MENU:
					break;
				case PropInterface.PROP_TYPE_VISIBLE:
					onVisible();
					break;
				case PropInterface.PROP_TYPE_ENABLED:
					onEnable();
					break;
				case PropInterface.PROP_TYPE_STYLE_3D:
					onStyle3D();
					break;
				case PropInterface.PROP_TYPE_HORIZONTAL_ALIGNMENT:
					onHorizantalAlignment();
					break;
				case PropInterface.PROP_TYPE_VERTICAL_ALIGNMENT:
					onVerticalAlignment();
					break;
				case PropInterface.PROP_TYPE_CHOICE_COLUMNS:
					onChoiceColumn(line);
					break;
				case PropInterface.PROP_TYPE_VISIBLE_LINES:
					onVisibleLines();
					break;
				case PropInterface.PROP_TYPE_STATIC_TYPE:
					onStaticType();
					break;
				case PropInterface.PROP_TYPE_MULTILINE:
					onMultiline();
					break;
				case PropInterface.PROP_TYPE_MULTILINE_VERTICAL_SCROLL:
					onMultilineVerticalScroll();
					break;
				case PropInterface.PROP_TYPE_MULTILINE_ALLOW_CR:
					onMuliLineAllowCR();
					break;
				case PropInterface.PROP_TYPE_LINE_STYLE:
					onLineStyle();
					break;
				case PropInterface.PROP_TYPE_LINE_WIDTH:
					onLineWidth();
					break;
				case PropInterface.PROP_TYPE_SCROLL_BAR:
					onShowScrollbar();
					break;
				case PropInterface.PROP_TYPE_LINE_DIVIDER:
					onLineDivider();
					break;
				case PropInterface.PROP_TYPE_TITLE_HEIGHT:
					onTitleHeight();
					break;
				case PropInterface.PROP_TYPE_ROW_HEIGHT:
					onRowHeight();
					break;
				case PropInterface.PROP_TYPE_FORMAT:
					onFormat();
					break;
				case PropInterface.PROP_TYPE_PASSWORD:
					onPassword();
					break;
				case PropInterface.PROP_TYPE_TAB_CONTROL_SIDE:
					onTabControlSide();
					break;
				case PropInterface.PROP_TYPE_IMAGE_FILENAME:
					onImageFileName();
					break;
				case PropInterface.PROP_TYPE_HEBREW:
					onRightToLeft();
					break;
				case PropInterface.PROP_TYPE_TRANSLATOR:
					// The translator sets the IME mode, which is sent only in a Japanese locale.
					if (UtilStrByteMode.isLocaleDefLangJPN()) {
						onTranslator();
					}
					break;
				case PropInterface.PROP_TYPE_SORT_COLUMN:
					onColumnSortable();
					break;
				case PropInterface.PROP_TYPE_COLUMN_PLACEMENT:
					onColumnPlacement();
					break;
				case PropInterface.PROP_TYPE_COLUMN_TITLE:
					onText(0);
					break;
				case PropInterface.PROP_TYPE_COLUMN_DIVIDER:
					onColumnDivider();
					break;
				case PropInterface.PROP_TYPE_ALLOW_COL_RESIZE:
					onAllowColumnResiz();
					break;
				case PropInterface.PROP_TYPE_SELECTION_ROWS:
					onSelectionRows();
					break;
				case PropInterface.PROP_TYPE_SHOW_BUTTONS:
					onShowButtons();
					break;
				case PropInterface.PROP_TYPE_SHOW_LINES:
					onShowLines();
					break;
				case PropInterface.PROP_TYPE_SHOW_FULL_ROW:
					onShowFullRow();
					break;
				case PropInterface.PROP_TYPE_TRACK_SELECTION:
				case PropInterface.PROP_TYPE_HOT_TRACK:
					onHotTrack();
					break;
				case PropInterface.PROP_TYPE_EXPANDED_IMAGEIDX:
					onExpandedImageIdx();
					break;
				case PropInterface.PROP_TYPE_COLLAPSED_IMAGEIDX:
					onCollapsedImageIdx();
					break;
				case PropInterface.PROP_TYPE_PARKED_IMAGEIDX:
					onParkedImageIdx();
					break;
				case PropInterface.PROP_TYPE_LINES_AT_ROOT:
					onLinesAsRoot();
					break;
				case PropInterface.PROP_TYPE_STARTUP_POSITION:
					onStartupPosition();
					break;
				case PropInterface.PROP_TYPE_ALLOW_DRAGGING:
					onAllowDrag();
					break;
				case PropInterface.PROP_TYPE_ALLOW_DROPPING:
					onAllowDrop();
					break;
				case PropInterface.PROP_TYPE_SELECTION_MODE:
					onSelectionMode();
					break;
				case PropInterface.PROP_TYPE_PARKED_COLLAPSED_IMAGEIDX:
					onParkedCollapsedImageIdx();
					break;
				case PropInterface.PROP_TYPE_DISPLAY_LIST:
					onDisplayList(line);
					break;
				case PropInterface.PROP_TYPE_TAB_CONTROL_TABS_WIDTH:
					onTabControlTabsWidth();
					break;
				case PropInterface.PROP_TYPE_IMAGE_LIST_INDEXES:
					onImageIdxList();
					break;
				case PropInterface.PROP_TYPE_WINDOW_TYPE:
					onWindowType();
					break;
				case PropInterface.PROP_TYPE_DISPLAY_STATUS_BAR:
					onDisplayStatusBar();
					break;
				case PropInterface.PROP_TYPE_STARTUP_MODE:
					onStartupMode();
					break;
				case PropInterface.PROP_TYPE_THREE_STATES:
					onThreeStates();
					break;
				case PropInterface.PROP_TYPE_CHECKBOX_MAIN_STYLE:
					onCheckBoxMainStyle();
					break;
				case PropInterface.PROP_TYPE_AUTO_WIDE:
					onAutoWide();
					break;
				case PropInterface.PROP_TYPE_RADIO_BUTTON_APPEARANCE:
					onRadioButtonAppearance();
					break;
				case PropInterface.PROP_TYPE_DEFAULT_BUTTON:
					onDefaultButton();
					break;
				case PropInterface.PROP_TYPE_ROW_HIGHLIGHT_STYLE:
					onRowHighLightType();
					break;
				case PropInterface.PROP_TYPE_ROW_HIGHLIGHT_COLOR:
					onRowHighlightColor();
					break;
				case PropInterface.PROP_TYPE_BOTTOM_POSITION_INTERVAL:
					onBottomPositionInterval();
					break;
				case PropInterface.PROP_TYPE_MINIMUM_WIDTH:
					onMinimumWidth();
					break;
				case PropInterface.PROP_TYPE_MINIMUM_HEIGHT:
					onMinimumHeight();
					break;
				case PropInterface.PROP_TYPE_SET_COLOR_BY:
					onColorBy();
					break;
				case PropInterface.PROP_TYPE_ALTERNATING_BG_COLOR:
					onAlternatingColor();
					break;
				case PropInterface.PROP_TYPE_ALLOW_REORDER:
					onAllowReOrder();
					break;
				case PropInterface.PROP_TYPE_PULLDOWN_MENU:
					onPulldownMenu();
					break;
				case PropInterface.PROP_TYPE_BORDER:
					onBorder();
					break;
				case PropInterface.PROP_TYPE_MULTILINE_WORDWRAP_SCROLL:
					onMultilineWordWrapScroll();
					break;
				case PropInterface.PROP_TYPE_HORIZONTAL_PLACEMENT:
					onHorizontalPlacement();
					break;
				case PropInterface.PROP_TYPE_VERTICAL_PLACEMENT:
					onVerticalPlacement();
					break;
				case PropInterface.PROP_TYPE_HOVERING_COLOR:
					onHoveringColor();
					break;
				case PropInterface.PROP_TYPE_VISITED_COLOR:
					onVisitedColor();
					break;
				case PropInterface.PROP_TYPE_VISIBLE_LAYERS_LIST:
					onVisibleLayerList(line);
					break;
				case PropInterface.PROP_TYPE_GRADIENT_COLOR:
					onGradientColor();
					break;
				case PropInterface.PROP_TYPE_GRADIENT_STYLE:
					onGradientStyle();
					break;
				case PropInterface.PROP_TYPE_ADDITIONAL_INFORMATION:
					onAdditionalInformation();
					break;
				case PropInterface.PROP_TYPE_ORIENTATION_LOCK: {
					// The enum constant's name is passed to the form as the orientation text.
					Enums.OrientationLock enumOrientation = Enums.OrientationLock.forValue(getValueInt());
					onOrientation(enumOrientation.toString());
					break;
				}
				case PropInterface.PROP_TYPE_TITLE_BAR_COLOR:
					onTitleBarColor(getValue());
					break;
				case PropInterface.PROP_TYPE_MOBILE_BORDER_WIDTH:
					onBorderWidth(getValue());
					break;
				case PropInterface.PROP_TYPE_BORDER_COLOR:
					onBorderColor(getValue());
					break;
				case PropInterface.PROP_TYPE_BORDER_FOCUS_WIDTH:
					onBorderFocusWidth(getValue());
					break;
				case PropInterface.PROP_TYPE_BORDER_FOCUS_COLOR:
					onBorderFocusColor(getValue());
					break;
				case PropInterface.PROP_TYPE_CORNER_RADIUS:
					onCornerRadius(getValue());
					break;
				case PropInterface.PROP_TYPE_OPEN_PICKER:
					onPicker(getValue());
					break;
				case PropInterface.PROP_TYPE_OPEN_EDIT_DIALOG: {
					// The DEFAULT choice sends nothing; any other choice is mapped by
					// getValueForEditDialog, YES to 1 and everything else to 0.
					OpenEditDialog dialogEnum = OpenEditDialog.forValue(getValueInt());
					if (dialogEnum != OpenEditDialog.DEFAULT) {
						int openDialogValue = getValueForEditDialog(dialogEnum);
						onEditDialog(String.valueOf(openDialogValue));
					}
					break;
				}
				case PropInterface.PROP_TYPE_HINT:
					onHint(getValue());
					break;
				case PropInterface.PROP_TYPE_KEYBOARD_TYPE: {
					Enums.KeyboardTypes kbType = Enums.KeyboardTypes.forValue(getValueInt());
					onKeyboard(kbType.toString());
					break;
				}
				case PropInterface.PROP_TYPE_KEYBOARD_RETURN_KEY: {
					Enums.KeyboardReturnKeys kbRtKeys = Enums.KeyboardReturnKeys.forValue(getValueInt());
					onReturnKey(kbRtKeys.toString());
					break;
				}
				case PropInterface.PROP_TYPE_ALLOW_SUGGESTIONS: {
					// 0 is sent as "N" and 1 as "Y"; any other number is sent as an empty string.
					String isAllowSuggestions = getStrValueofBoolFromInt(getValueInt());
					onKeyboardAllowSuggestions(isAllowSuggestions);
					break;
				}
				case PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME:
					onMobileImageListFileName();
					break;
				case PropInterface.PROP_TYPE_TITLE_COLOR:
					onTitleColor(getValue());
					break;

				default:// should be handled!!!
					// Generic properties go to onGenericProperty, which does nothing; any other id
					// reaching this point is logged.
					if (IsGeneric) {
						onGenericProperty();
					} else {
						Events.writeExceptionToLog(String.format("Property.RefreshDisplay(): Property {%d} wasn't handled", _id));
					}
					break;
				}// switch
			}//should refresh
		}//has value
	}// RefreshDisplay

	/**
	 * True for a fixed set of task-level ids and for the cached and multiline control ids; all
	 * other properties are evaluated on every ComputeValue call.
	 */
	private boolean shouldBeComputedOnce() {
		return (_parentType == 'T' &&
				   (   _id == PropInterface.PROP_TYPE_TASK_MODE
				    || _id == PropInterface.PROP_TYPE_TABBING_CYCLE
				    || _id == PropInterface.PROP_TYPE_TASK_PROPERTIES_OPEN_TASK_WINDOW
				    || _id == PropInterface.PROP_TYPE_TASK_PROPERTIES_ALLOW_EVENTS
				    || _id == PropInterface.PROP_TYPE_ALLOW_LOCATE_IN_QUERY
				    || _id == PropInterface.PROP_TYPE_PRINT_DATA
				    || _id == PropInterface.PROP_TYPE_ALLOW_RANGE
					|| _id == PropInterface.PROP_TYPE_ALLOW_LOCATE
					|| _id == PropInterface.PROP_TYPE_ALLOW_SORT
					|| _id == PropInterface.PROP_TYPE_MAIN_DISPLAY
				   )
		     )
		  ||
			(_parentType == 'C' &&
				   (
					_id == PropInterface.PROP_TYPE_IS_CACHED
					|| _id == PropInterface.PROP_TYPE_MULTILINE
				   ))
			;
	}
	
	/**
	 * True only when the property is a computed-once type and its task exists and does not
	 * evaluate this id locally. initElements uses it to mark such properties as already computed,
	 * so the client keeps the value the server sent.
	 */
	private boolean isComputedOnceOnServer()
	{
		boolean computedOnce = false;
		if(shouldBeComputedOnce())
		{
			Task task = GetTaskByParentObject();
			if(task != null)
			{
				if(task != null && !task.shouldEvaluatePropertyLocally(_id))
				{
					computedOnce = true;
				}
			}
		}
		
		return computedOnce;
	}
	
	/**
	 * Resets a parent's property to its studio value through setValue, so numeric values are
	 * converted; nothing happens when the parent has no such property.
	 */
	public static void updateValByStudioValue(PropParentInterface propParentInterface, int propId) throws Exception{
		Property property = propParentInterface.getProp(propId);
		
		if(property != null){
			property.setValue(property.StudioValue);
		}
	}

	/**
	 * Evaluates the expression through the parent and stores the result with setValue; constant
	 * properties keep _val as it is. The format property is evaluated with a 65535-character limit
	 * and its exceptions propagate. Other ids use 255 characters and turn an exception into a
	 * warning log entry.
	 */
	private void ComputeValue() throws Exception {
		String result = null;
		int len = 255;
		boolean wasEvaluated = false;
		// The parent reports through this holder whether it actually evaluated, which decides
		// below between storing the result and the default-value path.
		RefObject<Boolean> refWasEvaluated = new RefObject<Boolean>(wasEvaluated);
		
		if (_expId > 0) {
			
			// A computed-once property returns here on every call after the first evaluation, or
			// after initElements marked the server value as final.
			if(shouldBeComputedOnce() && _expAlreadyComputedOnce)
			{
				return;
			}
			
			// Set before evaluating, so a computed-once expression that fails is not retried on
			// the next call.
			_expAlreadyComputedOnce = true;
			
			boolean alwaysEvaluate = false;
			// Row placement and all task properties ask for evaluation on every call.
			if (_id == PropInterface.PROP_TYPE_ROW_PLACEMENT)
			{
				alwaysEvaluate = true;
			}
			else if(_parentType == 'T') // task properties -- eval every time 
			{
				alwaysEvaluate = true;
			}

			if (_id == PropInterface.PROP_TYPE_FORMAT) // Display value (format prop)
			{
				len = 65535;
				result = StrUtil.rtrim(_parentObj.EvaluateExpression(_expId,
						_dataType, len, true, StorageAttribute.SKIP, alwaysEvaluate, refWasEvaluated));
				wasEvaluated = refWasEvaluated.argvalue;
			}
			else {
				try {
					result = _parentObj.EvaluateExpression(_expId, _dataType,
							len, true, StorageAttribute.SKIP, alwaysEvaluate, refWasEvaluated);
					wasEvaluated = refWasEvaluated.argvalue;
					result = StrUtil.rtrim(result);
				} catch (Exception e) {
					StringBuilder warningMsg = new StringBuilder("Exception: "
							+ e.toString());
					
					if (_parentObj instanceof MgControlBase) {
						warningMsg.append(" Control: "
								+ ((MgControlBase) _parentObj).getName());
					}
					
					warningMsg.append(" Property: " + _genericName);
					Events.writeWarningToLog(warningMsg.toString());
				}
			}

			// Only an evaluated result is scaled or translated and stored, so a skipped evaluation
			// leaves the previous value in place.
			if (wasEvaluated) {
				result = updateResult(result);
				setValue(result);
			
			} else {
				// A form or task property with no value yet takes the default from PropDefaults.
				if (_val == null && _parentType != 'C') { // on controls
															// ignore the empty
															// value
					result = PropDefaults.getDefaultValue(_id, _parentType,
							_parentObj);
					setValue(result);
				}
			}
		}
	}

	/**
	 * try to convert result to correct type in case of expression with
	 * mismatched data type
	 * 
	 * @param result
	 * @return
	 * @throws Exception 
	 */
	private String updateResult(String result) throws Exception {
		switch (_id) {
		case PropInterface.PROP_TYPE_LEFT:
		case PropInterface.PROP_TYPE_TOP:
		case PropInterface.PROP_TYPE_WIDTH:
		case PropInterface.PROP_TYPE_HEIGHT:
		case PropInterface.PROP_TYPE_MINIMUM_WIDTH:
		case PropInterface.PROP_TYPE_MINIMUM_HEIGHT:
			result = updateNavigatorResult(result);
			break;
		case PropInterface.PROP_TYPE_TASK_MODE:
			result = updateTaskModeResult(result);
			break;
		case PropInterface.PROP_TYPE_FORMAT:
			// A null format result becomes an empty string so setValue stores text rather than
			// null.
			if (result == null) {
				result = "";
			}
			break;
		}
		return result;
	}

	/**
	 * Translates the first letter of a task mode: F to O, O to N and Q to E.
	 * 
	 * @param result
	 * @return Translated Task Mode
	 * */
	public String updateTaskModeResult(String result) {
		
		char code= ' ';
		if (!DotNetToJavaStringHelper.isNullOrEmpty(result)) {
			code = Character.toUpperCase(Character.toUpperCase(result.charAt(0)));
			
			switch (code) {
				case 'F': 
					code = 'O';	
					break;
				case 'O': 
					code = 'N';
					break;
				case 'Q':
					code = 'E'; 
					break;
			}
		}
		
		return Character.toString(code);
	}

	/**
	 * scales a position or size result by the form factor
	 * 
	 * @param result
	 * @return
	 * @throws Exception 
	 */
	private String updateNavigatorResult(String result) throws Exception {
		PIC tempPic = new PIC("N6.2", StorageAttribute.NUMERIC, _parentObj
				.getCompIdx());
		String dispVal = DisplayConvertor.getInstance().mg2disp(result, "",
				tempPic, _parentObj.getCompIdx(), false);
		String s = dispVal.trim();

		MgFormBase form = null;
		if (_parentType == 'F') {
			form = (MgFormBase) _parentObj;
		} else if (_parentType == 'C') {
			form = ((MgControlBase) _parentObj).getForm();
		}
		
		float val = Float.parseFloat(s.replace(Manager.getEnvironment()
				.GetDecimal(), '.'));
		switch (_id) {
		case PropInterface.PROP_TYPE_LEFT:
		case PropInterface.PROP_TYPE_WIDTH:
		case PropInterface.PROP_TYPE_MINIMUM_WIDTH:
			val *= (float) form.getHorizontalFactor();
			break;
		case PropInterface.PROP_TYPE_TOP:
		case PropInterface.PROP_TYPE_HEIGHT:
		case PropInterface.PROP_TYPE_MINIMUM_HEIGHT:
			val *= (float) form.getVerticalFactor();
			break;
		default:
			// updateResult routes only the six bound and minimum-size ids here.
			Assert.assertTrue(false);
			break;
		}

		// The cast truncates toward zero, so 10.75 becomes 10.
		dispVal = Integer.toString((int) val);

		return DisplayConvertor.getInstance().disp2mg(dispVal, "", tempPic,
				_parentObj.getCompIdx(), BlobType.CONTENT_TYPE_UNKNOWN);
	}

	/**
	 * Each call runs ComputeValue first, so an expression may be evaluated again unless the
	 * computed-once rules stop it.
	 */
	public String getValue() throws Exception {
		ComputeValue();
		return _val;
	}

	/**
	 * A null value gives 0; text that is not a plain integer throws NumberFormatException, e.g.
	 * "12" gives 12 but "12.5" throws.
	 */
	public int getValueInt() throws Exception {
		int rc = 0;
		ComputeValue();
		if (_val != null)
			rc = Integer.parseInt(_val);
		return rc;
	}
	
	/**
	 * parses the already computed value without computing it again
	 */
	public int GetComputedValueInteger()
	{
		return Integer.parseInt(_val);
	}
	
	/**
	 * Returns null when there is no value; otherwise DisplayConvertor parses the stored string
	 * into a rectangle.
	 */
	public MgRectangle getValueRect() {
		return (_val == null) ? null : DisplayConvertor.toRect(_val);
	}

	/**
	 * Only BOOLEAN properties are evaluated; any other type is logged and returns false without
	 * running ComputeValue.
	 */
	public boolean getValueBoolean() throws Exception {
		boolean value = false;
		if (_dataType == StorageAttribute.BOOLEAN) {
			getValue();
			value = DisplayConvertor.toBoolean(_val);
		} else {
			Events.writeExceptionToLog(String.format("Property.getValueBoolean() was called for non boolean type property: {%d}", _id));
		}
		return value;
	}

	public String getComputedValue() {
		return _val;
	}

	/**
	 * Same type rule as getValueBoolean, but uses the stored value without evaluating.
	 */
	public boolean GetComputedValueBoolean() {
		boolean value = false;
		if (_dataType == StorageAttribute.BOOLEAN) {
			value = DisplayConvertor.toBoolean(_val);
		} else {
			Events.writeExceptionToLog(String.format("Property.getValueBoolean() was called for non boolean type property: {%d}", _id));
		}
		return value;
	}

	public String getPrevValue(int line) {
		// lines beyond the previous values array have no previous value
		return line < _prevValues.size() ? (String) _prevValues.get(line) : null;
	}

	public boolean isExpression() {
		return _expId > 0;
	}

	public int getExpressionId() {
		return _expId;
	}

	/**
	 * A single color index sets the background for forms and controls and, for controls only, also
	 * the foreground.
	 */
	private void onColor() {
		if (_parentType == 'F' || _parentType == 'C') {
			onBGColor();
		}
		if (_parentType == 'C') {
			onFGColor();
		}
	}// onColor

	/**
	 * Both ends of the gradient come from the same table entry: the foreground color as the start
	 * and the background color as the end.
	 */
	private void onGradientColor() throws Exception {
		if (_parentType != 'C' && _parentType != 'F') {
			throw new Exception("in Property.onGradientColor()");
		}

		MgColor gradientFromColor, gradientToColor;

		gradientFromColor = Manager.getApplColorTable().getFGColor(getValueInt());
		gradientToColor = Manager.getApplColorTable().getBGColor(getValueInt());
		Commands.addAsync(CommandType.PROP_SET_GRADIENT_COLOR, getObjectByParentObj(), getLine(), gradientFromColor, gradientToColor);
	}// onGradientColor

	private void onGradientStyle() throws Exception {
		if (_parentType != 'C' && _parentType != 'F') {
			throw new Exception("in Property.onGradientStyle()");
		}

		Commands.addAsync(CommandType.PROP_SET_GRADIENT_STYLE, getObjectByParentObj(), getLine(), getValueInt());
	}// onGradientStyle

	private void onRowHighlightColor() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onRowHighlightColor()");
		}

		MgColor mgColor = Manager.getApplColorTable().getBGColor(getValueInt());
		Commands.addAsync(CommandType.PROP_SET_ROW_HIGHLIGHT_BGCOLOR, getObjectByParentObj(), 0, mgColor);

		mgColor = Manager.getApplColorTable().getFGColor(getValueInt());

		Commands.addAsync(CommandType.PROP_SET_ROW_HIGHLIGHT_FGCOLOR, getObjectByParentObj(), 0, mgColor);
	}// onRowHighlightColor

	private void onAlternatingColor() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onAlternatingColor()");
		}

		MgColor mgColor = Manager.getApplColorTable().getBGColor(getValueInt());
		Commands.addAsync(CommandType.PROP_SET_ALTENATING_COLOR, getObjectByParentObj(), 0, mgColor);
	}// onAlternatingColor

	private void onColorBy() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onColorBy()");
		}
		Commands.addAsync(CommandType.PROP_SET_COLOR_BY, getObjectByParentObj(), 0, getValueInt());
	}// onColorBy

	private void onFont() throws Exception {
		if (_parentType != 'F' && _parentType != 'C') {
			throw new Exception("in Property.onFont()");
		}
		MgFont mgFont = Manager.getFontTable().getFont(getValueInt());
		Commands.addAsync(CommandType.PROP_SET_FONT, getObjectByParentObj(), getLine(), mgFont);
	}// onFont

	/**
	 * Index 0 sends nothing. Radio controls with a non-empty mobile image list keep their
	 * background. Exceptions, including those from evaluation, are printed and not passed on.
	 */
	private void onBGColor() {
		try {
			ColorTableIndex colorTableIndex = ColorTableIndex.APPL_TBL;
			int colorIndex = getValueInt();
			if (colorIndex != 0) {
				MgColor mgColor = Manager.getColorTable(colorTableIndex).getBGColor(colorIndex);
				Boolean shouldSetBGColor = true;
				if(_parentType == 'C' && ((MgControlBase) _parentObj).isRadio()){
					Property mobileImageListFilenameProp = ((MgControlBase) _parentObj).getProp(PropInterface.PROP_TYPE_MOBILE_IMAGE_LIST_FILE_NAME);
					//If mobile Image List is set, then don't change BGColor
					shouldSetBGColor = !((mobileImageListFilenameProp != null) && mobileImageListFilenameProp.getValue().trim().length() != 0);
				}
				if (shouldSetBGColor) {
					Commands.addAsync(CommandType.PROP_SET_BACKGOUND_COLOR, getObjectByParentObj(), getLine(), mgColor);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}// onBGColor

	private void onFGColor() {
		try {
			ColorTableIndex colorTableIndex = ColorTableIndex.APPL_TBL;
			int colorIndex = getValueInt();
			if (colorIndex != 0) {
				MgColor mgColor = Manager.getColorTable(colorTableIndex).getFGColor(colorIndex);
				Commands.addAsync(CommandType.PROP_SET_FOREGROUND_COLOR, getObjectByParentObj(), getLine(), mgColor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}// onFGColor
	
	private void onHoveringColor() {
	}

	/**
	 * Only hypertext buttons receive a visited color; for other parents nothing is sent.
	 */
	private void onVisitedColor() throws Exception {
		if (_parentType == 'C') {
			MgControlBase ctrl = (MgControlBase) _parentObj;
			if (ctrl.IsHyperTextButton()) {
				ColorTableIndex colorTableIndex = ColorTableIndex.APPL_TBL;
				int colorIndex = getValueInt();

				MgColor mgFGColor = Manager.getColorTable(colorTableIndex).getFGColor(colorIndex);
				MgColor mgBGColor = Manager.getColorTable(colorTableIndex).getBGColor(colorIndex);
				
				Commands.addAsync(CommandType.PROP_SET_VISITED_COLOR, getObjectByParentObj(), getLine(), mgFGColor, mgBGColor);
			}
		}
	}

	/**
	 * Trims the value, translates it as a logical name, resolves a local file through the task and
	 * sends it with the current wallpaper style. The form must have a wallpaper style property.
	 */
	private void onWallpaper() throws Exception {
		if (_parentType != 'F') {
			throw new Exception("in Property.onWallpaper()");
		}
		
		Property wallpapaerStyleProp = _parentObj.getProp(PropInterface.PROP_TYPE_WALLPAPER_STYLE);
		
		String wallpaper = getValue();
		if(wallpaper != null){
			wallpaper = wallpaper.trim();
		}
		
		String wallpaperTrans = Events.translateLogicalName(wallpaper);
		Task task = GetTaskByParentObject();
		String localFileName = Events.GetLocalFileName(wallpaperTrans, task);
		Commands.addAsync(CommandType.PROP_SET_WALLPAPER, getObjectByParentObj(), 0, localFileName, wallpapaerStyleProp.getValueInt());
	}

	/**
	 * Trees, tabs, image buttons without a field and radios take the value as an image list. Image
	 * controls and check boxes take it as a single image, and other controls are left unchanged.
	 */
	private void onImageFileName() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in onImageFileName.onEnable()");
		}
		MgControlBase ctrl = (MgControlBase) _parentObj;

		if (ctrl.isTreeControl() || ctrl.isTabControl() || (ctrl.getField() == null && ctrl.IsImageButton()) || (ctrl.isRadio())) {
			ctrl.setImageList(getValue());
			
		} else if (ctrl.isImageControl() || ctrl.isRadio() || ctrl.isCheckBox()) {
			ctrl.setImage(getValue());
		}
	}
	
	/**
	 * Only radio buttons and check boxes take the mobile image list file name.
	 */
	private void onMobileImageListFileName() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in onImageFileName.onEnable()");
		}
		MgControlBase ctrl = (MgControlBase) _parentObj;

		if ( (ctrl.isRadio()) || (ctrl.isCheckBox()) ) {
			ctrl.setMobileImageListFileName(getValue());
		}
	}
		
	/**
	 * Splits the value on commas and parses each part as an integer, stopping at the first
	 * failure. Nothing is sent unless every part parses: "1,2,3" sends [1, 2, 3], while "1,x"
	 * sends nothing.
	 */
	private void onImageIdxList() throws Exception {
		boolean parseSuccess = true;//works as a flag, if false, exit loop and don't send command
		int []intArr;
		
		if (_parentType != 'C') {
			throw new Exception("in onImageIdxList.onEnable()");
		}	
		String val = getValue();
		if(val != null){
			String[] srtArr = getValue().split(",");
			intArr = new int[srtArr.length];
			RefObject<Integer> refintAttr = new RefObject<Integer>(0);
			for(int i = 0; i  < srtArr.length && parseSuccess; i ++){
				refintAttr.argvalue = intArr[i];
				parseSuccess = IntUtil.TryParse(srtArr[i], refintAttr);
				intArr[i] = refintAttr.argvalue;
			}
			if(parseSuccess){	
				Commands.addAsync(CommandType.PROP_SET_IMAGE_LIST_INDEXES, getObjectByParentObj(), getLine(), intArr);
			}
		}
	}

	/**
	 * The enabled state goes through the control's nesting logic, which decides whether and how
	 * the command is sent.
	 */
	private void onEnable() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onEnable()");
		}
		MgControlBase ctrl = (MgControlBase) _parentObj;
		
		ctrl.updatePropertyLogicNesting(PropInterface.PROP_TYPE_ENABLED, CommandType.PROP_SET_ENABLE, getValueBoolean(), true);
	}

	/**
	 * Non-control parents are ignored, and errors are printed rather than passed on.
	 */
	private void onVisible() {
		if (_parentType == 'C') {
			MgControlBase ctrl = (MgControlBase) _parentObj;

			try {
				ctrl.updatePropertyLogicNesting(PropInterface.PROP_TYPE_VISIBLE, CommandType.PROP_SET_VISIBLE, getValueBoolean(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onHorizontalPlacement() {
		if (_parentType == 'C') {
			try {
				Commands.addAsync(CommandType.PROP_HORIZONTAL_PLACEMENT, getObjectByParentObj(), getLine(), getValueBoolean());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onVerticalPlacement() {
		if (_parentType == 'C') {
			try {
				Commands.addAsync(CommandType.PROP_VERTICAL_PLACEMENT, getObjectByParentObj(), getLine(), getValueBoolean());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onFormName() throws Exception {
		if (_parentType != 'F') {
			throw new Exception("in Property.onFormName()");
		}
		addCommandTypeText(0);
	}

	/**
	 * Translates the value before sending. For forms an empty translation is sent as a single
	 * space, while controls send it unchanged. The command targets _parentObj directly, not the
	 * subform control that getObjectByParentObj would return.
	 */
	private void addCommandTypeText(int line) {
		try {
			String mlsTransValue = Events.Translate(getValue());
			
			if(_parentType == 'F' && mlsTransValue.equals("")){
				mlsTransValue = " "; // Need to apply the emply String
			}

			Commands.addAsync(CommandType.PROP_SET_TEXT, _parentObj, line, mlsTransValue, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}// addCommandTypeText

	private void onText(int line) {
		addCommandTypeText(line);
	}

	/**
	 * update prop read \ write - case1 : ignore read only with prop 486 case2 :
	 * prop 315 (search read only ) override prop 53 only when false.
	 * 
	 * @throws Exception
	 */
	private void onNavigation() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onNavigation()");
		}

		MgControlBase ctrl = (MgControlBase) _parentObj;

		if (ctrl.isTextOrTreeControl() || ctrl.isRichEditControl()) {
			Task task = GetTaskByParentObject();
			Property otherProp;
			
			if (_id == PropInterface.PROP_TYPE_ALLOW_PARKING) {
				otherProp = ctrl.getProp(PropInterface.PROP_TYPE_MODIFIABLE);  // The Other Navigation Property is 53
			} else {
				otherProp = ctrl.getProp(PropInterface.PROP_TYPE_ALLOW_PARKING);  // The Other Navigation Property is 315
			}
			
			boolean readOnlyValue = true;
			
			if(getValueBoolean()) {
				readOnlyValue = false;  // Making Read Only Value to False
			}
			
			if ((!readOnlyValue) && (otherProp != null)) { // for search and navigation - the control is editable only if both are editable
				if(otherProp.getValueBoolean()) {
					readOnlyValue = false;  // Making Read Only Value to False
				}
				else {
					readOnlyValue = true;
				}
			}
			
			if ( readOnlyValue || (task.getMode() != 'E')) { // in enter mode the control is not set to editable
				if (ctrl.getCurrReadOnly() != readOnlyValue) {
					ctrl.setCurrReadyOnly(readOnlyValue);
					// In a DBCS locale with locate-in-query allowed, the control's state is
					// updated but no read-only command is sent.
					if(!UtilStrByteMode.isLocaleDefLangDBCS() || (!ctrl.getTask().checkProp(PropInterface.PROP_TYPE_ALLOW_LOCATE_IN_QUERY, false))){
						Commands.addAsync(CommandType.PROP_SET_READ_ONLY, getObjectByParentObj(), getLine(), readOnlyValue);
					}
				}

			}
				
		}
	}

	/**
	 * Only checks the parent kind; no tooltip command is sent.
	 */
	private void onTooltip() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onTooltip()");
		}
	}

	/**
	 * Sends nothing when the value is null.
	 */
	private void onPlacement() {
		MgRectangle rect = getValueRect();
		if (rect != null) {
			Commands.addAsync(CommandType.PROP_SET_PLACEMENT, _parentObj, getLine(), rect.x, rect.y, rect.width, rect.height, false, false);  
		} 
	}

	/**
	 * Refreshes the items of a selection, tab or radio control for the given line or the current
	 * display line. A data control without display values for that line is refreshed only while
	 * the current record is being computed.
	 */
	private void onDisplayList(int currLine) throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onDisplayList()");
		}
		MgControlBase ctrl = (MgControlBase) _parentObj;

		Task task = GetTaskByParentObject();
		int line;
		if (currLine == Integer.MIN_VALUE) {
			line = ctrl.getDisplayLine(false);
		} else {
			line = currLine;
		}
			
		if ((!ctrl.isSelectionCtrl() && !ctrl.isTabControl() && !ctrl.isRadio())
				|| (ctrl.isDataCtrl() && !ctrl.hasDispVals(line) && (task.DataView().getCurrRec() == null
				|| !((Record) task.DataView().getCurrRec()).getInCompute())))
			// data controls are refreshed only if they have display values
			// or while the current record is being computed
			return;
		ctrl.refreshAndSetItemsList(line, true);
	}

	/**
	 * Refreshes the tab's layer list for the given row, or the current display line for MIN_VALUE.
	 */
	private void onVisibleLayerList(int currLine) throws Exception {
	
		if (_parentType != 'C') {
			throw new Exception("in Property.onVisibleLayerList()");
		}
		
		MgControlBase ctrl = (MgControlBase) _parentObj;
		int line;
		if (currLine == Integer.MIN_VALUE) {
			line = ctrl.getDisplayLine(false);
		} else {
			line = currLine;
		}
		
		ctrl.refreshTabForLayerList(line);
	}

	/**
	 * In case of multi-select tables, determines how many rows
	 * will be selected using the SHIFT key
	 * 
	 * @throws Exception
	 */
	private void onSelectionRows() throws Exception {
		if (_parentType != 'C') {
			throw new AndroidException("in Property.onSelectionRows()");
		}
		Commands.addAsync(CommandType.PROP_SET_VISIBLE_LINES, getObjectByParentObj(), getLine(), getValueInt());
	}

	/**
	 * Resets the control's previous value so its value is sent again, then acts by control type.
	 * Buttons re-send their text when they have no field and no data expression, are image
	 * buttons, or are on their first refresh. Text and tree controls send a text size limit from
	 * the PIC mask except for blobs. Text and label controls with a non-numeric picture send
	 * right-to-left when the environment language is 'H'.
	 */
	private void onFormat() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onFormat()");
		}
		
		MgControlBase ctrl = (MgControlBase) _parentObj;
		PIC ctrlPic = ctrl.getPIC(); // display format is not handled
										// separately, but as a part of control's
										// picture, so we use value of format
										// property in PIC initialization
		
		ctrl.resetPrevVal(); // reset previous value, to make sure that current
								// value would be different, and control (it's
								// value) will be initialized

		switch (ctrl.getType()) {
		case CTRL_TYPE_BUTTON:
			
			if ((ctrl.getField() == null && !ctrl.expressionSetAsData())
					|| (ctrl.IsImageButton())
				|| (_parentObj.IsFirstRefreshOfProps() == true))
			{ 
				addCommandTypeText(getLine());
			}
			
			break;

		case CTRL_TYPE_TEXT:
		case CTRL_TYPE_TREE:
			// no text size limit for blobs
			if (ctrlPic.getAttr() != StorageAttribute.BLOB
					&& ctrlPic.getAttr() != StorageAttribute.BLOB_VECTOR) {
				Commands.addAsync(CommandType.PROP_SET_TEXT_SIZE_LIMIT, getObjectByParentObj(), getLine(), ctrlPic.getMaskLength()); 
			}
			
			if (ctrl.getType() == ControlType.CTRL_TYPE_TEXT) {
				if ((ctrlPic.getAttr() != StorageAttribute.NUMERIC)
						&& Manager.getEnvironment().getLanguage() == 'H') {
					Commands.addAsync(CommandType.PROP_SET_RIGHT_TO_LEFT, getObjectByParentObj(), ctrl.getDisplayLine(false), ctrlPic.isHebrew()); 
				}
			
				// [Include IME Mode on Refresh]
				if ( (UtilStrByteMode.isLocaleDefLangJPN()) && 
				     (  (ctrlPic.isAttrAlpha()) || (ctrlPic.isAttrUnicode())
				      ||(ctrlPic.isAttrBlob()))  ) {  
						Property prop = ctrl.getProp(PropInterface.PROP_TYPE_TRANSLATOR);
						int imeMode = prop.getValueInt();
						// if prop is empty, check in PIC and send the IME mode from PIC:
	                    if (imeMode == 0){
	                    	if (prop.isExpression()){
	                    		imeMode = 15;
	                    	}
	                    	else{
	                    		int picImeMode = ctrlPic.getImeMode();
	                    		if (picImeMode != -1 ){
	                    			imeMode = picImeMode;
	                    		}                    		
	                    	}
	                    }
	                    // set the current IME:
	                    if (UtilImeJpn.isValid(imeMode)){
	                    	Commands.addAsync(CommandType.PROP_SET_TRANSLATOR, getObjectByParentObj(),getLine(), imeMode); 
	                    }
				}
			}

			break;

		case CTRL_TYPE_LABEL:
			if (ctrlPic.getAttr() != StorageAttribute.NUMERIC
					&& Manager.getEnvironment().getLanguage() == 'H')
				Commands.addAsync(CommandType.PROP_SET_RIGHT_TO_LEFT, getObjectByParentObj(), ctrl.getDisplayLine(false), true); 
			break;
		}
	}

	/**
	 * refreshes the label of a check box or the items of a selection, tab or
	 * radio control
	 * 
	 * @throws Exception 
	 */
	private void onLabel(int currLine) throws Exception {
		if (_parentType != 'C') {
			throw new AndroidException("in Property.onLabel()");
		}
		MgControlBase ctrl = (MgControlBase) _parentObj;
		Task task = GetTaskByParentObject();

		int line;
		if (currLine == Integer.MIN_VALUE) {
			line = ctrl.getDisplayLine(false);
		} else {
			line = currLine;
		}
		if (ctrl.getType() == ControlType.CTRL_TYPE_CHECKBOX) {
			addCommandTypeText(line);
		} else if ((ctrl.isSelectionCtrl()
				|| ctrl.getType() == ControlType.CTRL_TYPE_TAB 
				|| ctrl.getType() == ControlType.CTRL_TYPE_RADIO)
				
				&& (!ctrl.isDataCtrl()
						|| ctrl.hasDispVals(line)
						|| (ctrl.getProp(PropInterface.PROP_TYPE_DISPLAY_LIST) != null && 
							task.DataView().getCurrRec() != null && 
							((Record) task.DataView().getCurrRec()).getInCompute()))) {

			//as we dont remove data from disp objects other then getColData() method, we should clear them before refreshAndSetItemsList
			ctrl.setRange(getValue()); 
			ctrl.clearRange(line);
			if(ctrl.isSelectionCtrl()
				|| ctrl.getType() == ControlType.CTRL_TYPE_TAB 
				|| ctrl.getType() == ControlType.CTRL_TYPE_RADIO)
			{
				ctrl.refreshAndSetItemsList(line, true);
				
				// With an expression, the range may now contain other items, so the control's
				// display value is recomputed as well.
				if (_expId > 0) {
					ctrl.ComputeAndRefreshDisplayValue(false); //recalculate the display value in case the range is with calculated items
				}
			}
			else
			{
				throw new AndroidException("Property.onLabel(), not support control");
			}
		}
	}// onLabel

	private void onMinimumHeight() throws Exception {

		MgFormBase form = null;
		if (_parentType != 'F' && _parentType != 'C') {
			throw new AndroidException("in Property.onMinimumHeight()");
		}

		if (_parentType == 'F') {
			form = getForm();
		} else if (_parentType == 'C') {
			MgControlBase control = (MgControlBase) _parentObj;
			form = control.getForm();
		}

		int height = form.uom2pix(getValueInt(), false);

		Commands.addAsync(CommandType.PROP_SET_MIN_HEIGHT, _parentObj, 0, height);
	}

	/**
	 * Horizontal counterpart of onMinimumHeight.
	 */
	private void onMinimumWidth() throws Exception {
		MgFormBase form = null;
		if (_parentType != 'F' && _parentType != 'C') {
			throw new AndroidException("in Property.onMinimumWidth()");
		}

		if (_parentType == 'F') {
			form = getForm();
		} else if (_parentType == 'C') {
			MgControlBase control = (MgControlBase) _parentObj;
			form = control.getForm();
		}
		int width = form.uom2pix(getValueInt(), true);
		Commands.addAsync(CommandType.PROP_SET_MIN_WIDTH, _parentObj, 0, width);
	}

	private void onDefaultButton() throws Exception {
		if (_parentType != 'F' && _parentType != 'C') {
			throw new AndroidException("in Property.onDefaultButton()");
		}

		MgFormBase form = _parentObj.getForm();

		MgControlBase defaultButton = form.getCtrlByName(getValue(),
				ControlType.CTRL_TYPE_BUTTON);
		int i = (defaultButton == null) ? 0 : defaultButton.getDisplayLine(false);

		Commands.addAsync(CommandType.PROP_SET_DEFAULT_BUTTON, getObjectByParentObj(), defaultButton, 0, i, 0);
	}

	/**
	 * when no visible lines are set, the number of items in the display range
	 * is used
	 * 
	 * @throws Exception
	 */
	private void onVisibleLines() throws Exception {
		if (_parentType != 'C') {
			throw new AndroidException("in Property.onVisibleLines()");
		}
		int visibleLines = getValueInt();

		if (visibleLines == 0) {
			String[] itemsList = ((MgControlBase) _parentObj).refreshDispRange(true);
			if (itemsList != null) {
				visibleLines = itemsList.length;
			}
		}
		Commands.addAsync(CommandType.PROP_SET_VISIBLE_LINES, getObjectByParentObj(), getLine(), visibleLines);
	}

	private void onChoiceColumn(int line) {

	}

	/**
	 * A subform's form is redirected to its subform control, so commands target the control that
	 * hosts it; forms that are not subforms and all other parents are returned unchanged.
	 */
	private Object getObjectByParentObj() {
	    PropParentInterface obj = _parentObj;
	 
		if (_parentType == 'F') {
			MgFormBase form = (MgFormBase) _parentObj;
			if (form.isSubForm()) {// update subform ctrl
				MgControlBase ctrl = form.getSubFormCtrl();
					obj = ctrl;
			}
		}
		return  obj;
	}

	/**
	 * used by Tables Tree refresh and by the main refresh to ignore repeatable properties that been refreshed  as a 
	 * 	part of the opening new view/refresh view. this is not all the repeatable props, as some of them (mainly non data props) 
	 * 		should be refreshed always)
	 *  
	 * @param propId
	 * @return
	 */
	public static boolean isRepeatableInTree(int propId)
	{
		boolean isRepeatable;
		switch (propId) {
		case PropInterface.PROP_TYPE_FORMAT:
		case PropInterface.PROP_TYPE_EXPANDED_IMAGEIDX:
		case PropInterface.PROP_TYPE_COLLAPSED_IMAGEIDX:
		case PropInterface.PROP_TYPE_PARKED_IMAGEIDX:
		case PropInterface.PROP_TYPE_PARKED_COLLAPSED_IMAGEIDX:
		case PropInterface.PROP_TYPE_TOOLTIP:
		case PropInterface.PROP_TYPE_ALLOW_PARKING:
			isRepeatable = true;
			break;
		default:
			isRepeatable = false;
			break;
		}
		
		return isRepeatable;
	}
	
	private int getLine() {
		int line = 0;
		if (_parentType == 'C') {
			MgControlBase ctrl = (MgControlBase) _parentObj;
	
			line = ctrl.getDisplayLine(ctrl.isTreeControl() ? isRepeatableInTree(_id) : false);
		}
		return line;
	}

	/**
	 * Returns true if no nedd to update
	 * 
	 * @return
	 * @throws Exception 
	 */
	private boolean ShouldSkipNavigationProperties() throws Exception {
		boolean skip = false;
		MgFormBase form = (MgFormBase) _parentObj;
		if (form.IsFirstRefreshOfProps()) {
			int val;
			boolean position;
			WindowPosition windowPosition;
			// The form must have a startup-position property.
			val = form.getProp(PropInterface.PROP_TYPE_STARTUP_POSITION).getValueInt();
			windowPosition = WindowPosition.forValue(val);
			switch (windowPosition) {
			case WIN_POS_CUSTOMIZED:
				skip = false;
				break;

			case WIN_POS_DEFAULT:// skip position & size but then store current
				position = _id == PropInterface.PROP_TYPE_LEFT || _id == PropInterface.PROP_TYPE_TOP;
				skip = (position || _id == PropInterface.PROP_TYPE_WIDTH || _id == PropInterface.PROP_TYPE_HEIGHT);
				break;

			case WIN_POS_CENTERED_TO_PARENT:
			case WIN_POS_CENTERED_TO_DESKTOP:
				position = _id == PropInterface.PROP_TYPE_LEFT || _id == PropInterface.PROP_TYPE_TOP;
				skip = position;
				break;
			default:
				break;
			}
			if (skip) {
				ComputeValue();// compute will save the value to pre values ONLY
								// IF WAS EVALUATED, otherwise we want to keep
								// the last updated value
				_prevValues.set(0, _val); // restore prevValue so will not be
											// overwritten
			}
		}
		return skip;
	}

	public String getOrgValue() {
		return _orgValue;
	}

	/**
	 * Only tree controls are accepted; anything else throws.
	 */
	private void onShowLines() throws Exception {
		MgControlBase ctrlTable = (MgControlBase) _parentObj;
		if (_parentType != 'C' || ctrlTable.getType() != ControlType.CTRL_TYPE_TREE) {
			throw new Exception("in Property.onShowLines() the control isn't Table control");
	
		}
		Commands.addAsync(CommandType.PROP_SET_LINE_VISIBLE, getObjectByParentObj(), 0, getValueBoolean());
	}// onShowLines

	private void onAllowColumnResiz() throws Exception {
		MgControlBase ctrlTable = (MgControlBase) _parentObj;
		if (_parentType != 'C'
				|| ctrlTable.getType() != ControlType.CTRL_TYPE_TABLE) {
			throw new Exception("in Property.onAllowColumnResiz() the control isn't Table control");

		}
		Commands.addAsync(CommandType.PROP_SET_RESIZABLE, ctrlTable, 0, getValueBoolean());
	}// onAllowColumnResiz

	/**
	 * Converts the row height from form units to vertical pixels before sending it to the table.
	 */
	private void onRowHeight() throws Exception {
		MgControlBase ctrlTable = (MgControlBase) _parentObj;
		if (_parentType != 'C'
				|| ctrlTable.getType() != ControlType.CTRL_TYPE_TABLE) {
			throw new Exception("in Property.onRowHeight() the control isn't Table control");
		}
		MgFormBase form = ctrlTable.getForm();
		int rowHeight = form.uom2pix(getValueInt(), false);
		Commands.addAsync(CommandType.PROP_SET_ROW_HEIGHT, ctrlTable, 0, rowHeight);
	}

	private void onTitleHeight() throws Exception {

		MgControlBase ctrlTable = (MgControlBase) _parentObj;
		if (_parentType != 'C'
				|| ctrlTable.getType() != ControlType.CTRL_TYPE_TABLE) {
			throw new Exception("in Property.onRowHeight() the control isn't Table control");
		}

		MgFormBase form = ctrlTable.getForm();
		int titleHeight = form.uom2pix(getValueInt(), false);
		Commands.addAsync(CommandType.PROP_SET_TITLE_HEIGHT, ctrlTable, 0, titleHeight);
	}// onTitleHeight

	private void onBottomPositionInterval() throws Exception {
		MgControlBase control = (MgControlBase) _parentObj;
		if (_parentType != 'C' || !control.isTableControl()){
			throw new Exception("in Property.onBottomPositionInterval() the control isn't Table control");
		}
		
		Commands.addAsync(CommandType.PROP_SET_BOTTOM_POSITION_INTERVAL, control, 0, getValueInt());
	}// onBottomPositionInterval
	
	private void onAllowReOrder() throws Exception {
		MgControlBase ctrlTable = (MgControlBase) _parentObj;
		if (_parentType != 'C'
				|| ctrlTable.getType() != ControlType.CTRL_TYPE_TABLE) {
			throw new Exception("in Property.onAllowReOrder() the control isn't Table control");
		}

		Commands.addAsync(CommandType.PROP_SET_ALLOW_REORDER, ctrlTable, 0, getValueBoolean());
	}// onAllowReOrder

	/**
	 * update column is sortable glyph
	 * 
	 * @throws Exception
	 */
	private void onColumnSortable() throws Exception {
		MgControlBase columnCtrl = (MgControlBase) _parentObj;
		if (_parentType != 'C'
				|| columnCtrl.getType() != ControlType.CTRL_TYPE_COLUMN) {
			throw new Exception("in Property.onColumnSortable() the control isn't Column control");

		}

		boolean PropValue = getValueBoolean();
		// columns of a non interactive task are not sortable
		if (PropValue && (!GetTaskByParentObject().isInteractive())) {
			PropValue = false; 
		}

		Commands.addAsync(CommandType.PROP_SET_SORTABLE_COLUMN, columnCtrl, 0, PropValue);
	}// onColumnSortable

	/**
	 * update column placement.
	 * 
	 * @throws Exception
	 */
	private void onColumnPlacement() throws Exception {
		MgControlBase columnCtrl = (MgControlBase) _parentObj;
		if (_parentType != 'C'
				|| columnCtrl.getType() != ControlType.CTRL_TYPE_COLUMN) {
			throw new Exception("in Property.onColumnPlacement() the control isn't Column control");

		}
		boolean columnPlacement = getValueBoolean();

		Commands.addAsync(CommandType.PROP_SET_COLUMN_PLACMENT, columnCtrl, 0, columnPlacement);
	}// onColumnPlacement

	/**
	 * called by Repeatable controls to set the array size of their prevValues
	 * 
	 * @param newSize
	 * @throws Exception 
	 */
	public void updatePrevValueArray(int newSize) throws Exception {
		if (!ShouldSkipRefresh()) {
			_prevValues.setSize(newSize);
		}
	}

	/**
	 * Does nothing while the array has not been sized; otherwise idx must be below the current
	 * size.
	 */
	public void RemoveAt(int idx) throws Exception {
		if (!ShouldSkipRefresh()) {
			if (_prevValues.size() > 0) {
				Assert.assertTrue(idx < _prevValues.size());
				_prevValues.remove(idx);
			}
		}

	}// RemoveAt

	/**
	 * The inserted slot holds null, so the next refresh of that row sees a change unless the value
	 * is also null.
	 */
	public void InsertAt(int idx) throws Exception {
		if (!ShouldSkipRefresh()) {
			if (_prevValues.size() > 0) {
				Assert.assertTrue(idx <= _prevValues.size());
				_prevValues.add(idx, null);
			}
		}
	}// InsertAt

	/**
	 * initialize the size of the array where we save the previous values -
	 * the table items count for repeatable controls, the tree size + 1 for
	 * repeatable tree properties and 1 otherwise
	 */
	private void setPrevArraySize() {
		if (_parentType == 'F'
				|| _parentType == 'C') {
			int size = 1;
			if (_parentType == 'C') {
				MgControlBase ctrl = (MgControlBase) _parentObj;
				if (ctrl.getIsRepeatable()) {
					size = ctrl.getForm().getTableItemsCount();
				}
				else if(ctrl.isTreeControl() && isRepeatableInTree(_id)) {
					MgTreeBase tree = ctrl.getForm().getMgTree();
					if (tree != null)
						size = tree.getSize() + 1;
				}
			}
			_prevValues.setSize(size);
		}
	}// setPrevArraySize

	public void onPulldownMenu() {
	}

	/**
	 * Refresh all the subforms that inherits parent's context menu
	 * 
	 * @param propVal
	 * @throws Exception 
	 */
	private void RefreshControlsInheritingContext(int propVal) throws Exception {
		if (_parentType == 'F') {
			((MgFormBase) _parentObj).refreshContextMenuOnLinkedControls(propVal);
		}
	}
	
	private void onStartupMode() {
		
	}

	/**
	 * Copies this value into the status bar's visible property and forces its refresh; nothing
	 * happens when the form has no status bar.
	 */
	private void onDisplayStatusBar() throws Exception {
		MgStatusBar statusBar;

		statusBar = ((MgFormBase) _parentObj).getStatusBar(false);
		if (statusBar != null) {
			statusBar.setProp(PropInterface.PROP_TYPE_VISIBLE, getValue());
			statusBar.getProp(PropInterface.PROP_TYPE_VISIBLE).RefreshDisplay(true);
		}
	}

	private void onAutoWide() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onAutoWide() the control isn't MgControl");
		}
		Commands.addAsync(CommandType.PROP_SET_AUTO_WIDE, getObjectByParentObj(), getLine(), getValueBoolean());
	}

	/**
	 * This handler and the three below it send the value as an integer image index on the
	 * control's current line, and throw for non-control parents.
	 */
	private void onExpandedImageIdx() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onExpandedImageIdx() the control isn't MgControl");
		}

		Commands.addAsync(CommandType.PROP_SET_EXPANDED_IMAGEIDX, getObjectByParentObj(), getLine(), getValueInt());
	}

	private void onCollapsedImageIdx() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onCollapsedImageIdx() the control isn't MgControl");
		}

		Commands.addAsync(CommandType.PROP_SET_COLLAPSED_IMAGEIDX, getObjectByParentObj(), getLine(), getValueInt());
	}

	private void onParkedImageIdx() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onParkedImageIdx() the control isn't MgControl");
		}

		Commands.addAsync(CommandType.PROP_SET_PARKED_IMAGEIDX, getObjectByParentObj(), getLine(), getValueInt());
	}

	private void onParkedCollapsedImageIdx() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onParkedCollapsedImageIdx() the control isn't MgControl");
		}

		Commands.addAsync(CommandType.PROP_SET_PARKED_COLLAPSED_IMAGEIDX, getObjectByParentObj(), getLine(), getValueInt());
	}

	/**
	 * [Include IME Mode on Refresh]
	 * 
	 * @throws Exception
	 */
	private void onTranslator() throws Exception {
		MgControlBase ctrl = (MgControlBase) _parentObj;

		if (_parentType == 'C' && ctrl.getType() == ControlType.CTRL_TYPE_TEXT) {
			PIC ctrlPic = ctrl.getPIC();
			if ( (ctrlPic.isAttrAlpha()) || (ctrlPic.isAttrUnicode()) || (ctrlPic.isAttrBlob())) {
				int imeMode = getValueInt();
                if (imeMode == 0){
                	if (isExpression()){
                		imeMode = 15; // ALL imeModes 
                	}
                	else{                		
                		int picImeMode = ctrlPic.getImeMode();
                		if (picImeMode != -1 ){
                			imeMode = picImeMode;
                		}                		
                	}
                }
                // set the current IME:
                if (UtilImeJpn.isValid(imeMode)){
                   	Commands.addAsync(CommandType.PROP_SET_TRANSLATOR, getObjectByParentObj(),getLine(), imeMode); 
                }
			}
		}
	}

	/**
	 * Sends the alignment only when the control does not use the default alignment.
	 */
	private void onHorizantalAlignment() throws Exception {

		if (_parentType != 'C') {
			throw new Exception("in Property.onHorizantalAlignment()");
		}
		
		// the alignment is sent only when the control doesn't use the
		// default alignment
		MgControlBase mgControl = (MgControlBase)_parentObj;
			boolean isDefaultAligment = mgControl.isDefaultAlignment();
			if(!isDefaultAligment){
				int horAligment =  getValueInt();
				Commands.addAsync(CommandType.PROP_SET_HORIZANTAL_ALIGNMENT, getObjectByParentObj(), getLine(), horAligment);
			}

	}

	/**
	 * Multiline labels always send top alignment, and only controls without the default alignment
	 * send anything.
	 */
	private void onVerticalAlignment() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onHorizantalAlignment()");
		}
		MgControlBase mgcontrol = (MgControlBase)_parentObj;
			boolean isDefaultAligment = mgcontrol.isDefaultAlignment();
			if(!isDefaultAligment) {
				int verAligment =  getValueInt();

				if (mgcontrol.isLabel() && mgcontrol.isMultiline()) { // In case label control is multiline, the value of alignment is top.
					verAligment = AlignmentTypeVert.TOP.getValue();
				}
				
				if(verAligment == 0)// a default value is replaced by 1
				{	verAligment = 1;	}
				
				Commands.addAsync(CommandType.PROP_SET_VERTICAL_ALIGNMENT, getObjectByParentObj(), getLine(), verAligment);
			}
	}

	/**
	 * Throws unless the parent is a radio control.
	 */
	private void onRadioButtonAppearance() throws Exception {
		Boolean failed = true;
		if (_parentType == 'C')
		{
			ControlType ctrlType = ((MgControlBase)_parentObj).getType();
		
			if(ctrlType == ControlType.CTRL_TYPE_RADIO)
			{
				failed = false;
				Commands.addAsync(CommandType.PROP_SET_RADIO_BUTTON_APPEARANCE, getObjectByParentObj(), getLine(), getValueInt());
			}
		}
		if (failed)
		{
			throw new Exception("in Property.onRadioButtonAppearance()");
		}
	}

	private void onMultiline() throws Exception {

		if (_parentType != 'C') {
			throw new Exception("in Property.onMultiline()");
		}

		Commands.addAsync(CommandType.PROP_SET_MULTILINE, getObjectByParentObj(), getLine(), getValueBoolean());

	}

	/**
	 * Throws unless the parent is a check box.
	 */
	private void onThreeStates() throws Exception {

		Boolean failed = true;
			if (_parentType == 'C')
		{
			ControlType ctrlType = ((MgControlBase)_parentObj).getType();
		
			if(ctrlType == ControlType.CTRL_TYPE_CHECKBOX)
			{
				failed = false;
				Commands.addAsync(CommandType.PROP_SET_THREE_STATE, getObjectByParentObj(), getLine(), getValueBoolean());
			}
		}
		if (failed)
		{
			throw new Exception("in Property.onThreeStates()");
		}
	}

	private void onPassword() throws Exception {

		if (_parentType != 'C') {
			throw new Exception("in Property.onPassword()");
		}
		Commands.addAsync(CommandType.PROP_SET_PASSWORD_EDIT, getObjectByParentObj(), getLine(), getValueBoolean());

	}

	private void onMultilineWordWrapScroll() throws Exception {

		if (_parentType != 'C') {
			throw new Exception("in Property.onMultilineWordWrapScroll()");
		}

		Commands.addAsync(CommandType.PROP_SET_MULTILINE_WORDWRAP_SCROLL, getObjectByParentObj(), 0, getValueInt());

	}

	private void onMultilineVerticalScroll() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onMultilineVerticalScroll()");
		}
		Commands.addAsync(CommandType.PROP_SET_MULTILINE_VERTICAL_SCROLL, getObjectByParentObj(), 0, getValueBoolean());
	}

	private void onMuliLineAllowCR() throws Exception {

		if (_parentType != 'C') {
			throw new Exception("in Property.onMuliLineAllowCR()");
		}
		
		Commands.addAsync(CommandType.PROP_SET_MULTILINE_ALLOW_CR, getObjectByParentObj(), getLine(), getValueBoolean());
	}

	/**
	 * Only the listed control types receive the 3D style, and errors while queuing it are ignored;
	 * other types get nothing.
	 */
	private void onStyle3D() throws Exception {

		if (_parentType != 'C') {
			throw new Exception("in Property.onMultilineVerticalScroll()");
		}
		ControlType ctrlType = ((MgControlBase)_parentObj).getType();
		
		switch(ctrlType){
		case CTRL_TYPE_CHECKBOX:
		case CTRL_TYPE_RADIO:
		case CTRL_TYPE_COMBO:
		case CTRL_TYPE_LABEL:
		case CTRL_TYPE_IMAGE:
		case CTRL_TYPE_LINE:
			try{
				Commands.addAsync(CommandType.PROP_SET_STYLE_3D, getObjectByParentObj(), getLine(), getValueInt());
			}catch(Exception e){}
			
			break;
		}
		
	}

	private void onCheckBoxMainStyle() throws Exception {

		if (_parentType != 'C') {
			throw new Exception("in Property.onMultilineVerticalScroll()");
		}

		Commands.addAsync(CommandType.PROP_SET_CHECKBOX_MAIN_STYLE, getObjectByParentObj(),getLine(), getValueInt()); 
		
	}

	/**
	 * The listed types send the border state on their current display line, while other control
	 * types throw. Non-control parents do nothing.
	 */
	private void onBorder() throws Exception {
		if (_parentType == 'C') {
			MgControlBase ctrl = (MgControlBase) _parentObj;
			ControlType ctrlType = ctrl.getType();

			switch (ctrlType) {

			case CTRL_TYPE_BROWSER:
			case CTRL_TYPE_IMAGE:
			case CTRL_TYPE_LABEL:
			case CTRL_TYPE_LIST:
			case CTRL_TYPE_TABLE:
			case CTRL_TYPE_TEXT:
			case CTRL_TYPE_SUBFORM:
			case CTRL_TYPE_SB_LABEL:
			case CTRL_TYPE_TREE:
			case CTRL_TYPE_RICH_EDIT:
			case CTRL_TYPE_RICH_TEXT:
				Commands.addAsync(CommandType.PROP_SET_BORDER, getObjectByParentObj(), ctrl.getDisplayLine(false),
						getValueBoolean());
				break;
			default:
				throw new Exception("in Property.onBorder()");
			}

		}

	}

	/**
	 * Forms only; like the system menu and max box commands, this one is queued without a line
	 * number.
	 */
	private void onMinBox() throws Exception {
		if (_parentType != 'F') {
			throw new Exception("in Property.onMinBox()");
		}

		Commands.addAsync(CommandType.PROP_SET_MINBOX, getObjectByParentObj(), getValueBoolean());
	}
	
	private void onMaxBox() throws Exception {
		if (_parentType != 'F') {
			throw new Exception("in Property.onMaxBox()");
		}
		Commands.addAsync(CommandType.PROP_SET_MAXBOX, getObjectByParentObj(), getValueBoolean());
	}
	
	private void onSystemMenu() throws Exception {
		if (_parentType != 'F') {
			throw new Exception("in Property.onSystemMenu()");
		}

		Commands.addAsync(CommandType.PROP_SET_SYSTEM_MENU, getObjectByParentObj(), getValueBoolean());
	}

	/**
	 * Adjusts the requested position in a fixed order. Centered-to-desktop becomes customized for
	 * an MDI child, and centered-to-magic becomes centered-to-parent when there is no MDI frame.
	 * Centered-to-parent then becomes centered-to-desktop when the form has no parent form. So
	 * centered-to-magic with neither a frame nor a parent form ends as centered-to-desktop.
	 */
	private void onStartupPosition() throws Exception {
		if (_parentType != 'F') {
			throw new Exception("in Property.onSystemMenu()");
		}
		
		WindowPosition windowPosition = WindowPosition.forValue(getValueInt());

		if (windowPosition == WindowPosition.WIN_POS_CENTERED_TO_DESKTOP
				&& ((MgFormBase) _parentObj).getIsMDIChild())
			windowPosition = WindowPosition.WIN_POS_CUSTOMIZED;

		// Can't be center to magic if mdi form is null
		if (windowPosition == WindowPosition.WIN_POS_CENTERED_TO_MAGIC
				&& Manager.getMDIFrameForm() == null)
			windowPosition = WindowPosition.WIN_POS_CENTERED_TO_PARENT;

		if (windowPosition == WindowPosition.WIN_POS_CENTERED_TO_PARENT
				&& ((MgFormBase) _parentObj).getParentForm() == null)
			windowPosition = WindowPosition.WIN_POS_CENTERED_TO_DESKTOP;

		Commands.addAsync(CommandType.PROP_SET_STARTUP_POSITION, getObjectByParentObj(), 0, windowPosition);
	}

	private void onShowFullRow() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onShowFullRow()");

		}
		Commands.addAsync(CommandType.PROP_SHOW_FULL_ROW, getObjectByParentObj(), getValueBoolean());
	}// onShowFullRow

	private void onShowScrollbar() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onShowScrollbar()");

		}
		boolean PropValue = getValueBoolean();
		Commands.addAsync(CommandType.PROP_SHOW_SCROLLBAR, getObjectByParentObj(), PropValue);
	}

	private void onColumnDivider() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onColumnDivider()");
		}
		Commands.addAsync(CommandType.PROP_COLUMN_DIVIDER, getObjectByParentObj(), getValueBoolean());
	}

	private void onLineDivider() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onLineDivider()");
		}
		Commands.addAsync(CommandType.PROP_LINE_DIVIDER, getObjectByParentObj(), getValueBoolean()); 
	}

	private void onRowHighLightType() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onRowHighLightType()");
		}
		

		Commands.addAsync(CommandType.PROP_ROW_HIGHLITING_STYLE, getObjectByParentObj(), 0, getValueInt());
	}

	/**
	 * Only the first character of the value is sent, so a non-null value must not be empty.
	 */
	private void onLineWidth() throws Exception {
		if (_parentType != 'C' ) {
			throw new Exception("in Property.onLineWidth()");
		}
		
		String str = getValue();
		if(str != null){
			Commands.addAsync(CommandType.PROP_SET_LINE_WIDTH, getObjectByParentObj(), getLine(), str.charAt(0));
		}
	}
	
	private void onLineStyle() throws Exception {
		if (_parentType != 'C' ) {
			throw new Exception("in Property.onLineStyle()");
		}
		
		Commands.addAsync(CommandType.PROP_SET_LINE_STYLE, getObjectByParentObj(), getLine(), getValueInt());
	}
	

	/**
	 * Only line controls are handled. Bit 0x10 of the value selects the direction: 0x12 gives ASC
	 * and 0x02 gives DES.
	 */
	private void onStaticType() throws Exception {
		if (_parentType != 'C' ) {
			throw new Exception("in Property.onStaticType()");
		}

		MgControlBase ctrl = (MgControlBase) _parentObj;
		if(ctrl.isLineControl()){
		
			int val = getValueInt();
			
			int flag = val & 0x10; // line direction flag
			LineDirection dir;
			if(flag !=0){
				dir =  LineDirection.ASC;
			}
			else {
				dir =  LineDirection.DES;
			}
		
		Commands.addAsync(CommandType.PROP_SET_LINE_DIRECTION, getObjectByParentObj(), getLine(), dir.getValue());
		}
	}

	/**
	 * Set the control property of using single line or a multiple line in case
	 * of rows selection
	 * 
	 * @throws Exception
	 */
	private void onSelectionMode() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onSelectionMode()");
		}
		Commands.addAsync(CommandType.PROP_SET_SELECTION_MODE, getObjectByParentObj(), getLine(), getValueInt());
	}
	
	private void onGenericProperty() {
	}

	private void onHotTrack() {
	}

	private void onShowButtons() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onShowButtons()");
		}
		
		Commands.addAsync(CommandType.PROP_SHOW_BUTTONS, getObjectByParentObj(), getValueBoolean()); 
	}

	private void onLinesAsRoot() throws Exception {
		if (_parentType != 'C') {
			throw new Exception("in Property.onLinesAsRoot()");
		}
		
		Commands.addAsync(CommandType.PROP_LINES_AT_ROOT, getObjectByParentObj(), getValueBoolean());
	}

	/**
	 * Subform forms send nothing. With a title bar, a border style of none is treated as thin.
	 * Thin and thick map to fixed or sizable borders, using the tool-window variants when the
	 * form's concrete window type is TOOL, e.g. thick on a tool window gives the sizable
	 * tool-window style.
	 */
	private void onWindowType() throws Exception {
		if (_parentType != 'F') {
			throw new Exception("in Property.onWindowType()");
		}
		MgFormBase form = getForm();

		MgFormBorderStyle formBorderStyle = MgFormBorderStyle.FORM_BORDER_STYLE_NONE;
		
		if (form.isSubForm() == false) {
			MgBorderStyle borderStyle = MgBorderStyle.forValue(_parentObj.getProp(PropInterface.PROP_TYPE_BORDER_STYLE).getValueInt()); // borderstyle is take from the parent of windowtype.
			boolean showTitleBar = _parentObj.getProp(PropInterface.PROP_TYPE_TITLE_BAR).getValueBoolean();
			WindowType windowType = form.ConcreteWindowType();

			if (showTitleBar && borderStyle == MgBorderStyle.BORDER_TYPE_NONE)		// with a title bar, border style none is set to thin  
			{
				borderStyle = MgBorderStyle.BORDER_TYPE_THIN;
			}
			switch (borderStyle) {
				case BORDER_TYPE_NONE:
					formBorderStyle = MgFormBorderStyle.FORM_BORDER_STYLE_NONE;
					break;
				case BORDER_TYPE_THIN:
					if (windowType == WindowType.TOOL) {
						formBorderStyle = MgFormBorderStyle.FORM_BORDER_STYLE_FIXED_TOOL_WINDOW;
					} else {
						formBorderStyle = MgFormBorderStyle.FORM_BORDER_STYLE_FIXED_SINGLE;
					}
					break;
				case BORDER_TYPE_THICK:
					if (windowType == WindowType.TOOL) {
						formBorderStyle = MgFormBorderStyle.FORM_BORDER_STYLE_SIZABLE_TOOL_WINDOW;
					} else {
						formBorderStyle = MgFormBorderStyle.FORM_BORDER_STYLE_SIZABLE;
					}
					break;
			}
				Commands.addAsync(CommandType.PROP_SET_FORM_BORDER_STYLE, getObjectByParentObj(), 0, formBorderStyle);
		}
	}

	/**
	 * The listed control types send the right-to-left value, except numeric text controls, which
	 * send nothing; the break inside the try leaves the switch. Tables are ignored, other control
	 * types throw, and non-control parents do nothing.
	 */
	private void onRightToLeft() throws AndroidException {
		if (_parentType == 'C') {
			MgControlBase ctrl = (MgControlBase) _parentObj;

			ControlType ctrlType = ctrl.getType();

			switch (ctrlType) {
			case CTRL_TYPE_BUTTON:
			case CTRL_TYPE_CHECKBOX:
			case CTRL_TYPE_RADIO:
			case CTRL_TYPE_COMBO:
			case CTRL_TYPE_LIST:
			case CTRL_TYPE_TEXT:
			case CTRL_TYPE_GROUP:
			case CTRL_TYPE_TAB:
			case CTRL_TYPE_LABEL:
			case CTRL_TYPE_TREE:
			case CTRL_TYPE_RICH_EDIT:
			case CTRL_TYPE_RICH_TEXT:
					try {
						if(ctrl.getType() == ControlType.CTRL_TYPE_TEXT && ctrl.getPIC().getAttr() == StorageAttribute.NUMERIC){
							break;
						}
						Commands.addAsync(CommandType.PROP_SET_RIGHT_TO_LEFT, getObjectByParentObj(), getLine(), getValueBoolean()); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;

			case CTRL_TYPE_TABLE:
				break;
			default:
				throw new AndroidException("in Property.onRighToLeft()");
			}
		}
	}
	
	private void onTabControlSide() {
	}

	// update width of tabs
	private void onTabControlTabsWidth() {
	}

	private void onAllowDrop()
	{
		
	}
	
	private void onAllowDrag()
	{
		
	}
	
	/**
	 * Errors from parsing are printed, so a malformed value never stops the refresh.
	 */
	private void onAdditionalInformation() throws Exception
	{
		try {
			parseAdditionalInformation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry is split on '=' and used only when it has at least a key and a value; anything
	 * after a second '=' is dropped. Example: "borderwidth=2" calls onBorderWidth("2"). Keys that
	 * map to no handler are ignored.
	 */
	private void parseAdditionalInformation() throws Exception
	{
		try {
			String[] additionalInformationArray = getAdditionalInformationArray();

			for (String s : additionalInformationArray) {
				String[] propValue = s.split("=");
				if (propValue.length >= 2) {
					String property = propValue[0];
					String value = propValue[1];
					GuiEnums.AdditionalInformationProperty propertyId = AdditionalInformationProperty.GetValueFromString(property);
					switch (propertyId) {
						case ORIENTATION:
							onOrientation(value);
							break;
						
						case BORDERCOLOR:
							onBorderColor(value);
							break;
						case CORNERRADIUS:
							onCornerRadius(value);
							break;
						case BORDERWIDTH:
							onBorderWidth(value);
							break;
						case BORDERFOCUSWIDTH:
							onBorderFocusWidth(value);
							break;
						case BORDERFOCUSCOLOR:
							onBorderFocusColor(value);
							break;
						case PICKER:
							onPicker(value);
							break;	
						case EDITDIALOG:
							onEditDialog(value);
							break;	
						default:
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the translated value, remove all spaces, lower-case it and split it per comma.
	 * @return additional information as array
	 * @throws Exception
	 */
	public String[] getAdditionalInformationArray() throws Exception {
		String newString = Events.Translate(getValue()).replace(" ", "");
		String[] additionalInformationArray = newString.toLowerCase().split(",");
		return additionalInformationArray;
	}

	/**
	 * Set orientation of Form 
	 * @throws Exception
	 */
	private void onOrientation(String orientationValue) throws Exception {
		try {
			if(_parentType == 'F') {
				Commands.addAsync(CommandType.PROP_SET_ORIENTATION, _parentObj, 0, orientationValue, 0);
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
		
	/**
	 * Set TitleBarColor of Form 
	 * @throws Exception
	 */
	private void onTitleBarColor(String titleBarColor) throws Exception {
		try {			
			ColorTableIndex colorTableIndex = ColorTableIndex.APPL_TBL;
			int colorIndex = Integer.parseInt(titleBarColor); 
			if (colorIndex != 0) {
				MgColor mgColor = Manager.getColorTable(colorTableIndex).getBGColor(colorIndex);
				Commands.addAsync(CommandType.PROP_SET_TITLE_BAR_COLOR_BACKGROUND, getObjectByParentObj(), getLine(), mgColor);

				mgColor =  Manager.getColorTable(colorTableIndex).getFGColor(colorIndex);
				Commands.addAsync(CommandType.PROP_SET_TITLE_BAR_COLOR_FOREGROUND, getObjectByParentObj(), getLine(), mgColor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @throws Exception
	 */
	private void onTitleColor(String titleColor) throws Exception {
		try {	
			ColorTableIndex colorTableIndex = ColorTableIndex.APPL_TBL;
			int colorIndex = Integer.parseInt(titleColor); 
			if (colorIndex != 0) {
				MgColor mgColor = Manager.getColorTable(colorTableIndex).getBGColor(colorIndex);
				Commands.addAsync(CommandType.PROP_SET_TITLE_COLOR_BGCOLOR, getObjectByParentObj(), getLine(), mgColor);

				mgColor =  Manager.getColorTable(colorTableIndex).getFGColor(colorIndex);
				Commands.addAsync(CommandType.PROP_SET_TITLE_COLOR_FGCOLOR, getObjectByParentObj(), getLine(), mgColor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set BorderColor of Form 
	 * @throws Exception
	 */
	private void onBorderColor(String borderColorValue) throws Exception {
		try {			
			ColorTableIndex colorTableIndex = ColorTableIndex.APPL_TBL;
			int colorIndex = Integer.parseInt(borderColorValue); 
			if (colorIndex != 0) {
				MgColor mgColor = Manager.getColorTable(colorTableIndex).getFGColor(colorIndex);
				Commands.addAsync(CommandType.PROP_SET_BORDER_COLOR, getObjectByParentObj(), getLine(), mgColor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Set CornerRadius of Form 
	 * @throws Exception
	 */
	private void onCornerRadius(String cornerRadiusValue) throws Exception {
		try {			
			int cornerRadius = Integer.parseInt(cornerRadiusValue); 
			Commands.addAsync(CommandType.PROP_SET_CORNER_RADIUS, getObjectByParentObj(), getLine(), cornerRadius);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set BorderWidth of Form 
	 * @throws Exception
	 */
	private void onBorderWidth(String borderWidthValue) throws Exception {
		try {			
			int borderWidth = Integer.parseInt(borderWidthValue); 
			Commands.addAsync(CommandType.PROP_SET_BORDER_WIDTH, getObjectByParentObj(), getLine(), borderWidth);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Set BorderFocus Color of Form 
	 * @throws Exception
	 */
	private void onBorderFocusColor(String borderFocusColorValue) throws Exception {
		// Like onBorderColor, only the foreground color of the entry is sent, and index 0 sends
		// nothing.
		try {			
			ColorTableIndex colorTableIndex = ColorTableIndex.APPL_TBL;
			int colorIndex = Integer.parseInt(borderFocusColorValue); 
			if (colorIndex != 0) {
				MgColor mgColor = Manager.getColorTable(colorTableIndex).getFGColor(colorIndex);
				Commands.addAsync(CommandType.PROP_SET_BORDER_FOCUS_COLOR, getObjectByParentObj(), getLine(), mgColor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set BorderFocusWidth of Form 
	 * @throws Exception
	 */
	private void onBorderFocusWidth(String borderFocusWidthValue) throws Exception {
		try {			
			int borderFocusWidth = Integer.parseInt(borderFocusWidthValue); 
			Commands.addAsync(CommandType.PROP_SET_BORDER_FOCUS_WIDTH, getObjectByParentObj(), getLine(), borderFocusWidth);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set Picker of Form 
	 */
	private void onPicker(String pickerValue)
	{
		try {			
			int picker = Integer.parseInt(pickerValue); 
			Commands.addAsync(CommandType.PROP_USE_PICKER, getObjectByParentObj(), getLine(), picker);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set EditDialog of Form 
	 */
	private void onEditDialog(String editDialogValue)
	{
		try {			
			int editDialog = Integer.parseInt(editDialogValue); 
			Commands.addAsync(CommandType.PROP_USE_EDITDIALOG, getObjectByParentObj(), getLine(), editDialog);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set hint of Form 
	 */
	private void onHint(String hintValue)
	{
		try {					
			Commands.addAsync(CommandType.PROP_HINT, getObjectByParentObj(), getLine(), hintValue, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Set Keyboard of Control 
	 */
	private void onKeyboard(String keyboardType)
	{
	   Commands.addAsync(CommandType.PROP_SET_KEYBOARD, getObjectByParentObj(), getLine(), keyboardType);
	}
	
	/**
	 * Set Return Key of Control 
	 */
	private void onReturnKey(String returnKey)
	{
	   Commands.addAsync(CommandType.PROP_SET_RETURN_KEY, getObjectByParentObj(), getLine(), returnKey);
	}
	
	/**
	 * Set Keyboard suggestions of Control 
	 */
	private void onKeyboardAllowSuggestions(String autoComplete)
	{
	   Commands.addAsync(CommandType.PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS, getObjectByParentObj(), getLine(), autoComplete);
	}
	
	/**
	 * Example: 1 gives "Y", 0 gives "N" and 2 gives "".
	 */
	private String getStrValueofBoolFromInt(int value)
	{
		String strVal = "";
		switch (value) {
		case 0:
			strVal = "N";
			break;
		case 1:
			strVal = "Y";
			break;
		default:
			break;
		}
		return strVal;
	}
	
	/**
	 * Only YES maps to 1; every other choice maps to 0.
	 */
	private int getValueForEditDialog(OpenEditDialog value)
	{
		int i = 0;
		switch (value) {
		case YES:
			i = 1;
			break;
		default:
			break;
		}
		return i;
	}
}

package com.torrazo.richclient.gui;

import com.torrazo.unipaas.gui.GuiEnums.CheckBoxMainStyle;
import com.torrazo.unipaas.gui.GuiEnums.CommandType;
import com.torrazo.unipaas.gui.GuiEnums.ControlType;
import com.torrazo.unipaas.gui.GuiEnums.MgButtonStyle;
import com.torrazo.unipaas.gui.GuiEnums.RadioButtonAppearance;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * implements some qualities shared among gui control implementations
 */
public abstract class GuiMgControl {

	private ControlType		_type;
	private String			_name;
	protected StorageAttribute	_dataType;

	private GuiMgForm		guiMgForm;

	public GuiMgControl() {
		_type = ControlType.forValue(0);
		_dataType = StorageAttribute.NONE;
	}

	/**
	 * Type property
	 * 
	 * @return
	 */
	public final ControlType getType() {
		return _type;
	}

	/**
	 * Type property
	 * 
	 */
	public final void setType(ControlType value) {
		if (_type == ControlType.forValue(0)) {
			_type = value;
		} else {
			assert false;
		}
	}

	/**
	 * dataType property
	 * 
	 * @return
	 */
	public final StorageAttribute getDataType() {
		return _dataType;
	}

	
	private MgButtonStyle  ButtonStyle;
	public final MgButtonStyle getButtonStyle() {
		return ButtonStyle;
	}

	public final void setButtonStyle( MgButtonStyle value) {
		ButtonStyle =  value;
	}
	
	private boolean IsRepeatable;
	
	public final boolean getIsRepeatable() {
		return IsRepeatable;
	}
	public final void setIsRepeatable(boolean value) {
		IsRepeatable = value;
	}
	private int Layer;
	
	public final int getLayer() {
		return Layer;
	}
	public final void setLayer(int value) {
		Layer = value;
	}
	
	private	CheckBoxMainStyle checkBoxMainStyle;
	
	public final CheckBoxMainStyle getCheckBoxMainStyle() {
		return checkBoxMainStyle;
	}
	public final void setCheckBoxMainStyle(CheckBoxMainStyle value) {
		checkBoxMainStyle = value;
	}
	
	private RadioButtonAppearance radioButtonAppearance;
	
	public final RadioButtonAppearance getRadioButtonAppearance() {
		return radioButtonAppearance;
	}
	public final void setRadioButtonAppearance(RadioButtonAppearance value) {
		radioButtonAppearance = value;
	}
	
	
	private boolean		IsWideControl;
	public final boolean getIsWideControl() {
		return IsWideControl;
	}
	public final void setIsWideControl(boolean value) {
		IsWideControl = value;
	}
	
	/**
	 * name property
	 * 
	 * @return
	 */
	public final String getName() {
		return _name;
	}

	/**
	 * name property
	 * 
	 */
	public final void setName(String value) {
		_name = value;
	}

	/**
	 * guiMgForm property
	 * 
	 * @return
	 */
	public final GuiMgForm getguiMgForm() {
		return guiMgForm;
	}

	/**
	 * guiMgForm property
	 * 
	 */
	public final void setguiMgForm(GuiMgForm value) {
		guiMgForm = value;
	}

	/* control functions */

	/**
	 * check if the control is container of controls
	 * 
	 * @return true if the control is container of controls, otherwise false
	 */
	public boolean isContainerControl() {
		return _type == ControlType.CTRL_TYPE_CONTAINER;
	}

	/**
	 * check if control static
	 * 
	 * @return
	 */
	public boolean isStatic() {
		return (_type == ControlType.CTRL_TYPE_GROUP || _type == ControlType.CTRL_TYPE_TABLE || _type == ControlType.CTRL_TYPE_COLUMN
				|| _type == ControlType.CTRL_TYPE_STATUS_BAR || _type == ControlType.CTRL_TYPE_SB_IMAGE || _type == ControlType.CTRL_TYPE_SB_LABEL || _type == ControlType.CTRL_TYPE_LINE);
	}

	/**
	 * Check if control is StatusBar
	 * 
	 * @return
	 */
	public boolean IsStatusBar() {
		return _type == ControlType.CTRL_TYPE_STATUS_BAR;
	}

	/**
	 * check if it is frame form control
	 * 
	 * @return
	 */
	public boolean isFrameFormControl() {
		return _type == ControlType.CTRL_TYPE_FRAME_FORM;
	}

	/**
	 * check if it is table control
	 * 
	 * @return
	 */
	public boolean isTableControl() {
		return _type == ControlType.CTRL_TYPE_TABLE;
	}

	/**
	 * @return the isTabControl
	 */
	public boolean isTabControl() {
		return _type == ControlType.CTRL_TYPE_TAB;
	}


	/**
	 * Check if it is line control
	 * 
	 * @return
	 */
	public boolean isLineControl() {
		return _type == ControlType.CTRL_TYPE_LINE;
	}

	/**
	 * Check if it is Dotnet control
	 * 
	 * @return
	 */
	public boolean isDotNetControl() {
		return _type == ControlType.CTRL_TYPE_DOTNET;
	}

	/**
	 * Check if it is tree control
	 * 
	 * @return
	 */
	public boolean isTreeControl() {
		return _type == ControlType.CTRL_TYPE_TREE;
	}

	/**
	 * @return the isTextOrTreeControl
	 */
	public boolean isTextOrTreeControl() {
		return _type == ControlType.CTRL_TYPE_TREE || _type == ControlType.CTRL_TYPE_TEXT;
	}

	/**
	 * Check if it is RichEdit control
	 * 
	 * @return
	 */
	public boolean isRichEditControl() {
		return _type == ControlType.CTRL_TYPE_RICH_EDIT;
	}

	/**
	 * Check if it's image control
	 * 
	 * @return
	 */
	public boolean isImageControl() {
		return _type == ControlType.CTRL_TYPE_IMAGE;
	}

	/**
	 * Check the control is subForm
	 * 
	 * @return
	 */
	public boolean isSubform() {
		return _type == ControlType.CTRL_TYPE_SUBFORM;
	}

	/**
	 * Check we are dealing with radio button
	 * 
	 * @return
	 */
	public boolean isRadio() {
		return _type == ControlType.CTRL_TYPE_RADIO;
	}

	/**
	 * Check we are dealing with combo box
	 * 
	 * @return
	 */
	public boolean isComboBox() {
		return _type == ControlType.CTRL_TYPE_COMBO;
	}

	/**
	 * Check we are dealing with list box
	 * 
	 * @return
	 */
	public boolean isListBox() {
		return _type == ControlType.CTRL_TYPE_LIST;
	}

	/**
	 * Check we are dealing with button
	 * 
	 * @return
	 */
	public boolean isButton() {
		return _type == ControlType.CTRL_TYPE_BUTTON;
	}

	/**
	 * Check we are dealing with label
	 * 
	 * @return
	 */
	public boolean isLabel() {
		return _type == ControlType.CTRL_TYPE_LABEL;
	}

	/**
	 * Check we are dealing with a group control
	 * 
	 * @return
	 */
	public boolean isGroup() {
		return _type == ControlType.CTRL_TYPE_GROUP;
	}

	public boolean isFrameSet() {
		return _type == ControlType.CTRL_TYPE_FRAME_SET;
	}

	public boolean isRichText() {
		return _type == ControlType.CTRL_TYPE_RICH_TEXT;
	}

	public boolean isSelectionCtrl() {
		return _type == ControlType.CTRL_TYPE_COMBO || _type == ControlType.CTRL_TYPE_LIST;
	}

	/**
	 * The control support data source
	 * 
	 * @return
	 */
	public boolean SupportsDataSource() {
		return isSelectionCtrl() || _type == ControlType.CTRL_TYPE_TAB || _type == ControlType.CTRL_TYPE_RADIO;
	}

	/**
	 * Check we are dealing with a text control
	 * 
	 * @return
	 */
	public boolean isTextControl() {
		return _type == ControlType.CTRL_TYPE_TEXT;
	}

	public boolean isBrowserControl() {
		return _type == ControlType.CTRL_TYPE_BROWSER;
	}

	/**
	 * check if it is checkbox control
	 * 
	 * @return
	 */
	public boolean isCheckBox() {
		return _type == ControlType.CTRL_TYPE_CHECKBOX;
	}

	/**
	 * check if it is column control
	 * 
	 * @return
	 */
	public boolean isColumnControl() {
		return _type == ControlType.CTRL_TYPE_COLUMN;
	}

	/**
	 * check if control is for choice - radio, combo, list or tab
	 * 
	 * @return
	 */
	public boolean isChoiceControl() {
		boolean val = false;
		switch (_type) {
		case CTRL_TYPE_RADIO:
		case CTRL_TYPE_COMBO:
		case CTRL_TYPE_LIST:
		case CTRL_TYPE_TAB:
			val = true;
			break;

		default:
			break;
		}
		return val;
	}

	public boolean isContainer() {
		boolean result;
		switch (_type) {
		case CTRL_TYPE_GROUP:
		case CTRL_TYPE_TAB:
		case CTRL_TYPE_TABLE:
		case CTRL_TYPE_CONTAINER:
			result = true;
			break;

		default:
			result = false;
			break;
		}
		return result;
	}


	/**
	 * check if controls needs a gradient run time edit
	 * 
	 * @return true if the run time edit has gradient fill, otherwise false
	 **/
	public boolean SupportGradient() {
		return isButton() || isLabel() || isTabControl() || isGroup() || IsCheckBoxMainStyleButton() || IsRadioAppearanceButton();
	}

	/** check if the button is image button */
	public boolean IsImageButton() {
		boolean IsImageOnButton=false;
		if (isButton()) {
			
			if (ButtonStyle == MgButtonStyle.CTRL_BUTTON_IMAGE) {
				IsImageOnButton = true;
			} else {
				IsImageOnButton = false;
			}
					
		
		
	}
		return IsImageOnButton;
	}
	
	/**
	 * check if the button is push button
	 */	
	public boolean IsButtonPushButton() {
	 	boolean isButtonPushButton= false;
	 	if (isButton()) {
	 	
	 		if (ButtonStyle == MgButtonStyle.CTRL_BUTTON_PUSH) {
	 			isButtonPushButton = true;
	 		} else {
	 			isButtonPushButton = false;
	 		}
	 		
            
                              
                          
	 	}
		return isButtonPushButton;
	}
	
	/** check if the button is hyper text
	 * @return
	 */
	public boolean IsHyperTextButton() { 
		boolean IsHyperText=false;
		if (isButton()) {
			if (ButtonStyle == MgButtonStyle.CTRL_BUTTON_HYPERTEXT) {
				IsHyperText = true;
			} else {
				IsHyperText = false;
			}
		}
			
		return IsHyperText;
	}

	/**
	 * check if the checkbox has the button main style
	 */
	public boolean IsCheckBoxMainStyleButton() {
		boolean isCheckBoxAppearanceButton=false;
		if (isCheckBox()) {
				if (checkBoxMainStyle == CheckBoxMainStyle.CHECKBOX_MAIN_STYLE_BUTTON) {
					isCheckBoxAppearanceButton = true;
				} else {
					isCheckBoxAppearanceButton = false;
				}
			}
		return isCheckBoxAppearanceButton;
	}
	/**
	 * check if the radio has the button appearance
	 */
	public boolean IsRadioAppearanceButton() {
		boolean isRadioAppearanceButton=false;
		if (isRadio()) {
			if (radioButtonAppearance == RadioButtonAppearance.BUTTON) {
				isRadioAppearanceButton = true;
			} else {
				isRadioAppearanceButton = false;
			}
		}
		return isRadioAppearanceButton;
	}
	
	public String getName(int line) {
		return IsRepeatable ? (line > Integer.MIN_VALUE ? _name+"_"+line : _name+"_0"): _name;
	}

	/**
	 * @return identifier of command being executed at creation of gui control of specific type
	 */
	public CommandType getCreateCommandType() {
		CommandType commandType = CommandType.CREATE_EDIT; // init for asserts compilers 
		switch (_type) {
		case CTRL_TYPE_BUTTON:
			commandType = CommandType.CREATE_BUTTON;
			break;
		case CTRL_TYPE_CHECKBOX:
			commandType = CommandType.CREATE_CHECK_BOX;
			break;
		case CTRL_TYPE_RADIO:
			commandType = CommandType.CREATE_RADIO_CONTAINER;
			break;
		case CTRL_TYPE_COMBO:
			commandType = CommandType.CREATE_COMBO_BOX;
			break;
		case CTRL_TYPE_LIST:
			commandType = CommandType.CREATE_LIST_BOX;
			break;
		case CTRL_TYPE_TEXT:
			if (shouldUseDatePicker()) { // use the native date picker control
				commandType = CommandType.CREATE_DATE_PICKER;
			} else  {
					commandType = CommandType.CREATE_EDIT;
			}
			break;
		case CTRL_TYPE_GROUP:
			commandType = CommandType.CREATE_GROUP;
			break;
		case CTRL_TYPE_TAB:
			commandType = CommandType.CREATE_TAB;
			break;
		case CTRL_TYPE_TABLE:
			commandType = CommandType.CREATE_TABLE;
			break;
		case CTRL_TYPE_COLUMN:
			commandType = CommandType.CREATE_COLUMN;
			break;
		case CTRL_TYPE_LABEL:
			commandType = CommandType.CREATE_LABEL;
			break;
		case CTRL_TYPE_IMAGE:
			commandType = CommandType.CREATE_IMAGE;
			break;
		case CTRL_TYPE_SUBFORM:
			commandType = CommandType.CREATE_SUB_FORM;
			break;
		case CTRL_TYPE_BROWSER:
			commandType = CommandType.CREATE_BROWSER;
			break;
		case CTRL_TYPE_STATUS_BAR:
			commandType = CommandType.CREATE_STATUS_BAR;
			break;
		case CTRL_TYPE_SB_LABEL:
			commandType = CommandType.CREATE_SB_LABEL;
			break;
		case CTRL_TYPE_SB_IMAGE:
			commandType = CommandType.CREATE_SB_IMAGE;
			break;
		case CTRL_TYPE_TREE:
			commandType = CommandType.CREATE_TREE;
			break;
		case CTRL_TYPE_FRAME_SET:
			commandType = CommandType.CREATE_FRAME_SET;
			break;
		case CTRL_TYPE_CONTAINER:
			commandType = CommandType.CREATE_CONTAINER;
			break;
		case CTRL_TYPE_FRAME_FORM:
			commandType = CommandType.CREATE_FRAME_FORM;
			break;
		case CTRL_TYPE_RICH_EDIT:
			commandType = CommandType.CREATE_RICH_EDIT;
			break;
		case CTRL_TYPE_RICH_TEXT:
			commandType = CommandType.CREATE_RICH_TEXT;
			break;
		case CTRL_TYPE_LINE:
			commandType = CommandType.CREATE_LINE;
			break;
		case CTRL_TYPE_DOTNET:
			commandType = CommandType.CREATE_DOTNET;
			break;
		default:
			assert false;
			break;
		}
		return commandType;
	}

	public boolean shouldUseDatePicker() {
		return false;
	}

	public String getControlTypeName() {
		String ControlTypeName = null;
		switch (_type) {
		case CTRL_TYPE_BUTTON:
			ControlTypeName = "Button";
			break;
		case CTRL_TYPE_CHECKBOX:
			ControlTypeName = "Checkbox";
			break;
		case CTRL_TYPE_RADIO:
			ControlTypeName = "Radio";
			break;
		case CTRL_TYPE_COMBO:
			ControlTypeName = "Combo";
			break;
		case CTRL_TYPE_LIST:
			ControlTypeName = "List";
			break;
		case CTRL_TYPE_TEXT:
			ControlTypeName = "Text";
			break;
		case CTRL_TYPE_GROUP:
			ControlTypeName = "Groupbox";
			break;
		case CTRL_TYPE_TAB:
			ControlTypeName = "Tab";
			break;
		case CTRL_TYPE_TABLE:
			ControlTypeName = "Table";
			break;
		case CTRL_TYPE_COLUMN:
			ControlTypeName = "Column";
			break;
		case CTRL_TYPE_LABEL:
			ControlTypeName = "Label";
			break;
		case CTRL_TYPE_IMAGE:
			ControlTypeName = "Image";
			break;
		case CTRL_TYPE_SUBFORM:
			ControlTypeName = "Subform";
			break;
		case CTRL_TYPE_BROWSER:
			ControlTypeName = "Browser";
			break;
		case CTRL_TYPE_STATUS_BAR:
			ControlTypeName = "Status bar";
			break;
		case CTRL_TYPE_SB_LABEL:
			ControlTypeName = "Status bar label";
			break;
		case CTRL_TYPE_SB_IMAGE:
			ControlTypeName = "Status bar image";
			break;
		case CTRL_TYPE_TREE:
			ControlTypeName = "Tree";
			break;
		case CTRL_TYPE_FRAME_SET:
			ControlTypeName = "Frame set";
			break;
		case CTRL_TYPE_CONTAINER:
			ControlTypeName = "Container";
			break;
		case CTRL_TYPE_FRAME_FORM:
			ControlTypeName = "Frame form";
			break;
		case CTRL_TYPE_RICH_EDIT:
			ControlTypeName = "Rich edit";
			break;
		case CTRL_TYPE_RICH_TEXT:
			ControlTypeName = "Rich text";
			break;
		case CTRL_TYPE_LINE:
			ControlTypeName = "Line";
			break;
		case CTRL_TYPE_DOTNET:
			ControlTypeName = "Dotnet";
			break;
		default:
			break;	
		}
		return ControlTypeName;
	}

}

package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.MgArrayList;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.gui.MgPoint;
import com.torrazo.unipaas.gui.MgRectangle;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.management.data.DataView;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Constants;
import com.torrazo.util.Enums;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import junit.framework.Assert;

/**
 * This class represent a form (screen, subform).
 */
public abstract class MgFormBase extends GuiMgForm implements
		PropParentInterface {

	public abstract MgControlBase ConstructMgControl();
	
	public abstract MgControlBase ConstructMgControl(GuiEnums.ControlType type, Task task, int dtcIndex) throws Exception;

	protected abstract MgControlBase ConstructMgControl(GuiEnums.ControlType type,
			MgFormBase form, int dtcIndex) throws Exception;

	/**
	 * To avoid ambiguity between a tag representing a context-menu element and
	 * the form tag itself the isFormTag should be used
	 */
	public static boolean isFormTag(String tagName) {
		return (tagName.equals("form") || (tagName
				.equals("propertiesForm")));
	}

	/**
	 * To avoid ambiguity between a tag representing a context-menu element and
	 * the form tag itself the isEndFormTag should be used
	 */
	public static boolean isEndFormTag(String tagName) {
		return (tagName.equals("/form") || (tagName
				.equals("/propertiesForm")));
	}

	private static final int _internalHelpFormNoBorder = 3;

	protected Task _task;

	protected PropTable _propTab = new PropTable(this);

	protected ControlTable CtrlTab;

	private MgArrayList Rows;

	private boolean IsHelpWindow;

	/**
	 * Is a frame that dedicated to one task (Floating types)
	 */
	private boolean IsFrameSet;
	public boolean ignoreFirstRefreshTable;

	public int PBImagesNumber;
	public int LastClickedMenuUid;

	private boolean FormRefreshed;
	private boolean RefreshRepeatableAllowed;

	private boolean _shouldShowPullDownMenu;
	private boolean _shouldCreateToolbar;
	/**
	 * Table children.
	 */
	private ArrayList<MgControlBase> _tableChildren;
	/**
	 * Arrange the gui between of table children
	 */
	private ArrayList<GuiMgControl> _guiTableChildren;

	/**
	 * The column controls of the table, in their order
	 */
	private ArrayList<MgControlBase> _tableColumns;

	/**
	 * This form will be used to create the internal help window
	 */
	private MgFormBase _internalHelpWindow;

	/**
	 * Count of currently opened modal forms (Used in MDI or SDI frames only).
	 */
	private int ModalFormsCount;

	private boolean _allowedSubformRecompute = true;
	private int _horizontalFactor = -1;
	private int _verticalFactor = -1;

	protected int _firstTableTabOrder;
	protected boolean _inRestore;
	protected int _tableItemsCount;
	protected boolean _tableRefreshed;
	protected boolean _topIndexUpdated;
	protected boolean _transferingData;
	protected int _lastRowSent = -1;
	protected int _prevTopIndex = -1;

	private int displayLine;
	private String _name;
	private boolean _opened;

	/**
	 * This is an identifier that lets MagicLite to keep last user's state on
	 * persistent storage.
	 */

	public String UserStateId() {
		return _userStateId;
	}

	private String _userStateId = "";
	
	/**
	 * The container control of the frameset.
	 */
	private MgControlBase _containerCtrl;

	/**
	 * Control which contains this subform.
	 */
	protected MgControlBase _subFormCtrl;

	/**
	 * The control that defines the frame form.
	 */
	private MgControlBase _frameFormCtrl;

	private int _prevFontId = -1;

	public MgFormBase() {
		setCtrlTab(new ControlTable());
		setRows(new MgArrayList());
		_toolbarGroupsCount = new Hashtable<>();
		_controlsInheritingContext = new ArrayList<>();
		_instatiatedMenus = new Hashtable<>();
		setParentForm(null);
		setIsHelpWindow(false);
	}

	public final boolean IsHelpWindow() {
		return IsHelpWindow;
	}

	private void setIsHelpWindow(boolean value) {
		IsHelpWindow = value;
	}

	public final ControlTable CtrlTab() {
		return CtrlTab;
	}

	private void setCtrlTab(ControlTable value) {
		CtrlTab = value;
	}

	public final boolean FormRefreshed() {
		return FormRefreshed;
	}

	public final void setFormRefreshed(boolean value) {
		FormRefreshed = value;
	}

	public final boolean RefreshRepeatableAllowed() {
		return RefreshRepeatableAllowed;
	}

	private void setRefreshRepeatableAllowed(boolean value) {
		RefreshRepeatableAllowed = value;
	}

	public final MgArrayList Rows() {
		return Rows;
	}

	private void setRows(MgArrayList value) {
		Rows = value;
	}

	public final String getName() {
		return _name;
	}

	public final void setName(String value) {
		_name = value;
	}

	public final boolean getOpened() {
		return _opened;
	}

	public final void setOpened(boolean value) {
		_opened = value;
	}

	public final int getDisplayLine() {
		return displayLine;
	}

	public final void setDisplayLine(int value) {
		displayLine = value;
	}

	public boolean IsFrameSet() {
		return IsFrameSet;
	}

	public void SetIsFrameSet(boolean bool) {
		IsFrameSet = bool;
	}

	public boolean getIsLegalForm() {
		return isLegalForm;
	}

	public void setIsLegalForm(boolean newIsLegalForm) {
		isLegalForm = newIsLegalForm;
	}

	public int PBImagesNumber() {
		return PBImagesNumber;
	}

	public void SetPBImagesNumber(int Val) {
		PBImagesNumber = Val;
	}
	
	public int LastClickedMenuUid() {
		return LastClickedMenuUid;
	}

	public void SetLastClickedMenuUid(int Val) {
		LastClickedMenuUid = Val;
	}

	public boolean ignoreFirstRefreshTable() {
		return ignoreFirstRefreshTable;
	}

	public void setignoreFirstRefreshTable(boolean bool) {
		ignoreFirstRefreshTable = bool;
	}

	/**
	 * @return the _shouldShowPullDownMenu
	 */
	public boolean ShouldShowPullDownMenu() {
		return _shouldShowPullDownMenu;
	}



	/**
	 * @return table children
	 * 
	 * @throws Exception
	 */
	public ArrayList<MgControlBase> TableChildren() throws Exception {
		if (_tableChildren == null)
			buildTableChildren();
		return _tableChildren;
	}

	public void SetTableChildren(ArrayList<MgControlBase> value) {
		_tableChildren = value;
	}

	/**
	 * @return the _internalHelpWindow
	 */
	public MgFormBase GetInternalHelpWindowForm() {
		return _internalHelpWindow;
	}

	public boolean isLegalForm;

	/**
	 * Gets or sets a value indicating whether the subform should be recomputed
	 * to be adjusted to its parent's size.
	 */
	public boolean AllowedSubformRecompute() {
		return _allowedSubformRecompute;
	}

	public void SetAllowedSubformRecompute(boolean value) {
		_allowedSubformRecompute = value;
	}

	/**
	 * indicates whether to display the toolbar
	 * @return the _shouldCreateToolbar
	 */
	public boolean ShouldCreateToolbar() {
		return _shouldCreateToolbar;
	}

	/**
	 * @return true if form is MDI or SDI.
	 * @throws Exception
	 */
	public boolean IsMDIOrSDIFrame() throws Exception {
		GuiEnums.WindowType windowType = ConcreteWindowType();
		return isMDIOrSDI(windowType);
	}
	/**
	 * @return true if form is MDI 
	 * @throws Exception 
	 */
	public boolean IsMDIFrame() throws Exception {
		GuiEnums.WindowType windowType = ConcreteWindowType();
		return windowType == GuiEnums.WindowType.MDI_FRAME;
	}

	/**
	 * Gets concrete window type.
	 * 
	 * @throws Exception
	 */

	/*
	 * store the concrete window type
	 */
	private GuiEnums.WindowType _concreteWindowType = GuiEnums.WindowType.forValue(0);

	public final GuiEnums.WindowType ConcreteWindowType() throws Exception {

		boolean parentIsMDI = false;

		if (_concreteWindowType == GuiEnums.WindowType.forValue(0)) {

			// get the window type from the property
			GuiEnums.WindowType windowTypeValue = GuiEnums.WindowType.forValue(getProp(PropInterface.PROP_TYPE_WINDOW_TYPE)
					.getValueInt());

			if (getParentForm() != null
					&& getParentForm().ConcreteWindowType() == GuiEnums.WindowType.MDI_FRAME
					&& getParentForm().getTask().isOpenWin()) {
				parentIsMDI = true;
			}

			if (windowTypeValue == GuiEnums.WindowType.CHILD_WINDOW) {
				if (getParentForm() == null) {
					windowTypeValue = GuiEnums.WindowType.DEFAULT;
				} else if (parentIsMDI) {
					windowTypeValue = GuiEnums.WindowType.MDI_CHILD;
				}
			}

			// If it is still set to the default, take the type from the parent
			if (windowTypeValue == GuiEnums.WindowType.DEFAULT) {
				if (getParentForm() != null) {
					if (parentIsMDI) {
						windowTypeValue = GuiEnums.WindowType.MDI_CHILD;
					} else {
						windowTypeValue = getParentForm()._concreteWindowType;
					}
				} else {
					windowTypeValue = GuiEnums.WindowType.FLOATING;
				}
			}

			// If it is a MDI child but it was opened by
			// a call to 'Open Dialog' change it to modal.
			if (isMDIChild(windowTypeValue) && isDialog())
				windowTypeValue = GuiEnums.WindowType.MODAL;

			_concreteWindowType = windowTypeValue;
		}

		return _concreteWindowType;
	}

	/**
	 * Concrete window type initially set while creating the form. this
	 * procedure may not always set the window type correctly and so there is a
	 * need to correct it externally to avoid the need of creating a form once
	 * more ot change it to modal when the command is passed to the PC.
	 * 
	 * @param newConcreteWindowType
	 */
	public void setConcreteWindowType(GuiEnums.WindowType newConcreteWindowType) {
		_concreteWindowType = newConcreteWindowType;
	}

	/**
	 * @return true if form is MDI child
	 * @throws Exception
	 */
	public final boolean getIsMDIChild() throws Exception {
		GuiEnums.WindowType windowType = ConcreteWindowType();
		return isMDIChild(windowType);
	}

	/*
	 * form's parent form
	 */
	private MgFormBase _parentForm;

	public final MgFormBase getParentForm() {
		return _parentForm;
	}

	public final void setParentForm(MgFormBase value) {
		_parentForm = value;
	}

	/**
	 * Updates count of currently opened modal forms
	 * 
	 * @param increase
	 * @throws Exception
	 */
	public final void UpdateModalFormsCount(boolean increase) throws Exception {
		assert (isMDIOrSDI(ConcreteWindowType()));

		if (increase)
			setModalFormsCount(ModalFormsCount() + 1);
		else
			setModalFormsCount(ModalFormsCount() - 1);
	}

	/**
	 * @return Count of currently opened modal forms (Used in MDI or SDI frames
	 *         only).
	 */
	public final int ModalFormsCount() {
		return ModalFormsCount;
	}

	private void setModalFormsCount(int value) {
		ModalFormsCount = value;
	}

	/*
	 * count of tools per toolbar group
	 */
	private Hashtable _toolbarGroupsCount;

	@Override
	public final String EvaluateExpression(int expId,
			StorageAttribute_Class.StorageAttribute expType, int len, boolean isUnicode,
			StorageAttribute_Class.StorageAttribute resultType, boolean isTrueValue,
			RefObject<Boolean> wasError) throws Exception {
		return _task.EvaluateExpression(expId, expType, len, isUnicode,
				resultType, isTrueValue, wasError);
	}

	@Override
	public boolean checkIfExistProp(int propId) {
		boolean exist = false;
		if (_propTab != null) {
			Property prop = _propTab.getPropById(propId);
			if (prop != null)
				exist = true;
			else
				exist = false;
		}
		return (exist);
	}

	@Override
	public final Property getProp(int propId) throws Exception {
		Property prop = null;
		if (_propTab != null) {
			prop = _propTab.getPropById(propId);
			if (prop == null) { // the property doesn't exist in the PropertyTable, try to get its initial Value
				prop = PropDefaults.getDefaultProp(propId, 'F', this);
				if (prop != null)
					_propTab.addProp(prop, false);				
			}
		}

		return prop;
	}

	/**
	 * Get the computed value of the property
	 * 
	 * @param propId
	 * @return
	 */
	public Property GetComputedProperty(int propId) {
		Property prop = null;
		if (_propTab != null)
			prop = _propTab.getPropById(propId);
		return (prop);
	}

	/**
	 * Related to $OPERATION and ComputedProperty. was this property set as an *
	 * expression.
	 * 
	 * @param propId
	 * @return
	 */
	public final boolean propHasExpression(int propId) {
		Property prop = _propTab.getPropById(propId);
		return (prop != null && prop.isExpression());
	}

	@Override
	public final int getCompIdx() {
		return (getTask() == null ? 0 : getTask().getCompIdx());
	}

	/**
	 * indicates whether it is the first time of refreshing properties of the
	 * form and all it's controls
	 */
	private boolean _firstRefreshOfProps = true;

	@Override
	public final boolean IsFirstRefreshOfProps() {
		return _firstRefreshOfProps;
	}

	@Override
	public final MgFormBase getForm() {
		return this;
	}

	protected final DataView GetDataview() {
		DataView dv = null;
		if (_task != null)
			dv = _task.DataView();
		return dv;
	}

	public final void fillData(Task taskRef) throws Exception {

		if (_task == null && taskRef != null)
			_task = taskRef;

		// now fill the stuff
		while (initInnerObjects(Manager.getParser().getNextTag()));

		inheritSystemMenus();
	}

	protected boolean initInnerObjects(String foundTagName) throws Exception {
		boolean foundInnerObj = false;
		if (foundTagName != null) {
			foundInnerObj = true;
			if (isFormTag(foundTagName)) {
				fillName(foundTagName);
			} else if (foundTagName.equals("prop")) {
				_propTab.fillData(this, 'F');
			} else if (foundTagName.equals("control")) {
				CtrlTab.fillData(this);

				initContextPropForControls();
				
				// set flag used in SetRow method.
				if (!HasTable())
					RefreshRepeatableAllowed = true;
			} else {
				foundInnerObj = false;
				if (isEndFormTag(foundTagName))
					Manager.getParser().setCurrIndex2EndOfTag();
			}
		}
		return foundInnerObj;
	}

	/**
	 * fill gui members regarding context property to false (there are cases
	 * that this property is not instantiated in Tbl.Xml)
	 */
	public final void initContextPropForControls() {
		for (int i = 0; i < CtrlTab.getSize(); i++) {
			@SuppressWarnings("unused")
			MgControlBase ctrl = CtrlTab.getCtrl(i);
			@SuppressWarnings("unused")
			Property contextProp = ctrl.getProp(PropInterface.PROP_TYPE_CONTEXT_MENU);
		}
	}

	public final void init() throws Exception {
		//  initialize controls
		for (int i = 0; i < CtrlTab.getSize(); i++) {
			MgControlBase ctrl = CtrlTab.getCtrl(i);
			ctrl.Init();
		}

		// build tabbing order among controls
		buildTabbingOrder();

		// init status bar
		if (IsMDIOrSDIFrame() && !this.isSubForm() && getProp(PropInterface.PROP_TYPE_DISPLAY_STATUS_BAR).getValueBoolean())
			InitStatusBar();

		// link controls to their parents
		buildLinkedControlsLists();

		// build all sibling lists
		buildSiblingList();

		// build table columns list
		buildTableColumnsList();
		createForm();

		if (isScreenMode())
			_task.setKeyboardMappingState(Constants.ACT_STT_TBL_SCREEN_MODE, true);
		else
			_task.setKeyboardMappingState(Constants.ACT_STT_TBL_SCREEN_MODE, false);

		if (getProp(PropInterface.PROP_TYPE_HEBREW).getValueBoolean())
			_task.setKeyboardMappingState(Constants.ACT_STT_TBL_LEFT_TO_RIGHT,
					false);
		else
			_task.setKeyboardMappingState(Constants.ACT_STT_TBL_LEFT_TO_RIGHT, true);

		_task.getSaveStatusText();
	}

	/**
	 * Inits the status bar
	 */
    public void InitStatusBar() { }

	
	/**
	 * Fills the name Off the form
	 * 
	 * @param formTag
	 * @throws Exception
	 */
	public final void fillName(String formTag) throws Exception {
		int endContext = Manager.getParser().getXMLdata().indexOf(">",
				Manager.getParser().getCurrIndex());

		// check that we found the end of the tag
		if (endContext != -1
				&& endContext < Manager.getParser().getXMLdata().length()) {

			String tag = Manager.getParser().getXMLsubstring(endContext); // the
																		// tag
																		// without
																		// the
																		// "<>"

			Manager.getParser().add2CurrIndex(
					tag.indexOf(formTag) + formTag.length()); // advance the
																// index to
																// function on
																// the context
																// we
			// need to parse only the tag's context

			ArrayList<String> tokensVector = 
					XmlParser.getTokens(Manager.getParser()
					.getXMLsubstring(endContext), "\"");

			for (int j = 0; j < tokensVector.size(); j += 2) {

				String attribute = tokensVector.get(j);
				String valueStr = tokensVector.get(j + 1);

				if (attribute.equals("name")) {
					setName(XmlParser.unescape(valueStr));
				} else if (attribute.equals("isFrameSet")) {
					IsFrameSet = XmlParser.getBoolean(valueStr);
				} else if (attribute.equals("isLegalRcForm")) {
					isLegalForm = XmlParser.getBoolean(valueStr);
				} else if (attribute.equals("PBImagesNumber")) {
					PBImagesNumber = XmlParser.getInt(valueStr);
				} else if (attribute.equals("userStateId")) {
					_userStateId = XmlParser.unescape(valueStr);
				} else {
					Events.writeExceptionToLog(String.format(
							"Unhandled attribute '%1$s'.", attribute));
				}
			}
			Manager.getParser().setCurrIndex(endContext + 1);
		} else {
			Events.writeExceptionToLog("in Form.FillName() out of bounds");
		}
	}
	
	/**
	 * Build list for every control contains pointer to all its linked
	 * Controls(without itself)
	 */
	private void buildLinkedControlsLists() {
		MgControlBase ctrl, parent;

		for (int i = 0; i < CtrlTab.getSize(); i++) {
			ctrl = CtrlTab.getCtrl(i);
			if (ctrl != null) {
				parent = ctrl.getLinkedParent(false);
				if (parent != null) // MG bug - linked-to container does not
									// exist
					parent.linkCtrl(ctrl);
			}
		}
	}

	/**
	 * Build list of SiblingList for each control
	 */
	private void buildSiblingList() {
		for (int i = 0; i < CtrlTab.getSize(); i++) {
			MgControlBase control = CtrlTab.getCtrl(i);

			if ((control.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO) && (control.getField() != null)) {
				ArrayList<MgControlBase> sibling = new ArrayList<MgControlBase>();
				int myIdField = control.getField().getId();
				for (int j = 0; j < CtrlTab.getSize(); j++) {
					MgControlBase currCtrl = CtrlTab.getCtrl(j);
					if (currCtrl.getType() == GuiEnums.ControlType.CTRL_TYPE_RADIO) {
						FieldDef field = currCtrl.getField();
						if (control != currCtrl && field != null
								&& myIdField == field.getId()) {
							sibling.add(currCtrl);
						}
					}
				}

				if (sibling.size() > 0) {
					control.setSiblingVec(sibling);
				}
			}
		}
	}

	private void arrangeZorder() {
		ArrayList<MgControlBase> ctrlArrayList = new ArrayList<MgControlBase>();

		for (int i = 0; i < CtrlTab.getSize(); i++) {
			ctrlArrayList.add(CtrlTab.getCtrl(i));
		}

		arrangeZorderControls(ctrlArrayList);
	}

	private void arrangeZorderControls(ArrayList<MgControlBase> controls) {
		MgControlBase ctrl;
		MgControlBase lowerControl = null; // assume that there is no control
											// with lower z order

		for (int i = 0; i < controls.size(); i++) {
			ctrl = controls.get(i);

			if (lowerControl != null) {
				if (ctrl.getParent() == lowerControl.getParent()) {
					lowerControl = ctrl;       
				}
			} else {
				lowerControl = ctrl;
			}
			if (ctrl.getLinkedControls().size() > 0) {
				arrangeZorderControls(ctrl.getLinkedControls());
			}
		}
	}

	/**
	 * If table exists, builds array list in which are stored all columns and
	 * their order
	 */
	private void buildTableColumnsList() {
		if (_tableMgControl != null) {
			_tableColumns = new ArrayList<MgControlBase>();
			for (int i = 0; i < CtrlTab.getSize(); i++) {
				MgControlBase control = CtrlTab.getCtrl(i);

				if (control.getType() == GuiEnums.ControlType.CTRL_TYPE_COLUMN)
					_tableColumns.add(control);
			}
		}
	}

	public void initFormBeforeRefreshDisplay() throws Exception { }

	/**
	 * create a form
	 */
	private void createForm() throws Exception {
		boolean isPopup = false;
		
		GuiEnums.AnimationType enterAnimation = GuiEnums.AnimationType.DEFAULT;
		
		GuiEnums.AnimationType exitAnimation = GuiEnums.AnimationType.DEFAULT;
		
		int navigationDrawerContextMenuId = 0;

		if (IsMDIFrame())
			Manager.setMDIFrameForm(this);

		if (!isSubForm()) {
			Object parent = null;

			MgControlBase parentControl = null;
			MgFormBase parentForm = getParentForm(); 
			if(parentForm != null && parentForm.isSubForm())
				parentControl  = parentForm.getSubFormCtrl();
				
			if(parentControl != null)
				parent = parentControl;
			else
				parent = parentForm;
			
			

			if (getIsMDIChild() || (parent == null)) {
					parent = Manager.getMDIFrameForm();
			}
			
			boolean showTitleBar = getProp(PropInterface.PROP_TYPE_TITLE_BAR).getValueBoolean();
			
			if (getProp(PropInterface.PROP_TYPE_ENTER_ANIMATION) != null)
			{
				Property enterAnimationProp = getProp(PropInterface.PROP_TYPE_ENTER_ANIMATION);
				enterAnimation = GuiEnums.AnimationType.forValue(enterAnimationProp.getValueInt());
			}
			
			if (getProp(PropInterface.PROP_TYPE_EXIT_ANIMATION) != null)
			{
				Property exitAnimationProp = getProp(PropInterface.PROP_TYPE_EXIT_ANIMATION);
				exitAnimation = GuiEnums.AnimationType.forValue(exitAnimationProp.getValueInt());
			}
			
			if (getProp(PropInterface.PROP_TYPE_NAVIGATION_DRAWER_MENU) != null)
			{
				Property navigationDrawerMenuProp = getProp(PropInterface.PROP_TYPE_NAVIGATION_DRAWER_MENU);
				navigationDrawerContextMenuId = navigationDrawerMenuProp.getValueInt();
			}
		
			if(getProp(PropInterface.PROP_TYPE_POP_UP) != null && getProp(PropInterface.PROP_TYPE_POP_UP).getValueInt() == 1)
				isPopup = true;
			else
			{
				Property additionalInformationProperty = getProp(PropInterface.PROP_TYPE_ADDITIONAL_INFORMATION);
				if(additionalInformationProperty != null)
				{
					String[] additionalInformationArray = additionalInformationProperty.getAdditionalInformationArray();
					for(String currentInfo : additionalInformationArray)
					{
						String[] propValue = currentInfo.split("=");
						if(propValue.length >= 2)
						{
							String property = propValue[0];
							String value = propValue[1];
							GuiEnums.AdditionalInformationProperty propertyId = GuiEnums.AdditionalInformationProperty.GetValueFromString(property);
							if(propertyId == GuiEnums.AdditionalInformationProperty.POPUP)
							{
								isPopup = value.equalsIgnoreCase("y") ? true : false;
							}
						}
					}
				}
			}						
						
			Commands.createForm(this, isPopup, navigationDrawerContextMenuId != 0, showTitleBar, enterAnimation, exitAnimation);
			
			if (navigationDrawerContextMenuId != 0)
			{
				createNavigationDrawerMenu(navigationDrawerContextMenuId);
			}

		}

		// add the form to the "created forms list"
		Manager.CreatedForms().add(this);

		// Create Controls
		for (int i = 0; i < CtrlTab.getSize(); i++) {
			CtrlTab.getCtrl(i).createControl(false);
		}

		orderSplitterContainerChildren();
		

		arrangeZorder();

		// initialize menu info if this is form is MDIorSDI.
		initMenuInfo();

		// if form has table initialize rows.
		if (HasTable()) {
			InitTableControl();
		}

		// Run the invoke commands immediately so the form will be visible and
		// create KBManager
		Commands.beginInvoke();
	}
	
	private void createNavigationDrawerMenu(int id)
	{
		Task task = getTask();
		MgMenu mgMenu = null;

        try
        {
            mgMenu = Manager.getMenu(task.ContextID(), task.getCtlIdx(), id, GuiEnums.MenuStyle.MENU_STYLE_CONTEXT, this, true);
            if(mgMenu != null)
            {
	            Iterator<MenuEntry> MenuIt = mgMenu.iterator();
	    		while (MenuIt.hasNext())
	    		{
	    			MenuEntry entry = MenuIt.next();
	    			if (entry.ImageFile() != null && !entry.ImageFile().startsWith(CacheUtils.getAppCacheFolderName()))
	    				entry.ImageFile(Events.GetLocalFileName(entry.ImageFile(), getTask()));
	    		}
            }
            
        }
        catch(Exception e)
        {
            // there's no context menu
        	e.printStackTrace();
        }
		if(mgMenu != null)
		{
			Commands.addAsync(GuiEnums.CommandType.PROP_SET_MENU, this, this, GuiEnums.MenuStyle.MENU_STYLE_NAVIGATION_DRAWER, mgMenu, false);
		}
	}

	/**
	 * Look for container controls and order their children
	 */
	private void orderSplitterContainerChildren() {

		for (int i = 0; i < CtrlTab.getSize(); i++) {
			CtrlTab.getCtrl(i).isFrameSet();
		}
	}

	/**
	 * Initialize the menu members of the form.
	 * 
	 * @throws Exception
	 */
	private void initMenuInfo() throws Exception {
		_shouldShowPullDownMenu = false;
		_shouldCreateToolbar = false;

		if (IsMDIOrSDIFrame()) {
			if (getProp(PropInterface.PROP_TYPE_DISPLAY_MENU) != null)
				_shouldShowPullDownMenu = getProp(PropInterface.PROP_TYPE_DISPLAY_MENU)
						.getValueBoolean();

			if (getProp(PropInterface.PROP_TYPE_DISPLAY_TOOLBAR) != null)
				_shouldCreateToolbar = getProp(PropInterface.PROP_TYPE_DISPLAY_TOOLBAR)
						.getValueBoolean();
		}
	}

	public static boolean isMDIChild(GuiEnums.WindowType windowType) {
		return ((windowType == GuiEnums.WindowType.MDI_CHILD) || (windowType == GuiEnums.WindowType.FIT_TO_MDI));
	}

	public static boolean isMDIOrSDI(GuiEnums.WindowType windowType) {
		return ((windowType == GuiEnums.WindowType.SDI) || (windowType == GuiEnums.WindowType.MDI_FRAME));
	}

	/**
	 * @return true if this MgMenu is used as a context menu
	 */
	public final boolean isUsedAsContextMenu(MgMenu mgMenu) {

		boolean isUsed = false;
		MgMenu mgMenuContext = getMgMenu(GuiEnums.MenuStyle.MENU_STYLE_CONTEXT);
		if (mgMenuContext == mgMenu)
			isUsed = true;
		return isUsed;
	}

	/**
	 * @return true if this MgMenu is used as a pulldown menu
	 */
	public final boolean isUsedAsPulldownMenu(MgMenu mgMenu) {
		return mgMenu == getPulldownMenu();
	}

	/*
	 * @return the pulldown menu of this form
	 */
	public final MgMenu getPulldownMenu() { return (MgMenu) _instatiatedMenus.get(GuiEnums.MenuStyle.MENU_STYLE_PULLDOWN); }

	public final boolean isAutomaticTabbingOrder() {
		boolean isAutomaticTab = false;
		return isAutomaticTab;
	}

	public final boolean isRefreshRepeatableAllowed() {
		return RefreshRepeatableAllowed;
	}

	public final boolean isScreenMode() {
		return (!isLineMode());
	}

	public final boolean isLineMode() {
		return getMainControl() != null;
	}

	/*
	 * @return true if the form has table or tree control
	 */
	protected final boolean hasTableOrTree() {
		return (_tableMgControl != null || _treeMgControl != null);
	}

	/**
	 * Indicates if the form is opened with Dialog command, or Interactive
	 * Main/Non-Main Program that was operated with Dialog command, or at least
	 * sub-task of it.
	 * 
	 * @throws Exception
	 */
	public final boolean isDialog() throws Exception {
		boolean isDialog = false;

		if (!IsHelpWindow) {
			GuiEnums.WindowType windowType = GuiEnums.WindowType.forValue(getProp(PropInterface.PROP_TYPE_WINDOW_TYPE).getValueInt());
			if (windowType == GuiEnums.WindowType.MODAL || windowType == GuiEnums.WindowType.APPLICATION_MODAL)
				isDialog = true;
            else if (!_task.isInteractive() && (!_task.isMainProg())){
                isDialog = _task.ShouldNonInteractiveBeModal();
            }
			else {
				Task task = null;

				if (getParentForm() != null) {
					task = getParentForm().getTask();
				}

				if (task != null && !task.isInteractive()
						&& !task.isMainProg()) {
					isDialog = true;
				}
			}
		}
		return isDialog;
	}// end func

	public final boolean isSubForm() {
		return _subFormCtrl != null;
	}

	public final boolean HasTable() {
		return _tableMgControl != null;
	}

	public final boolean hasTree() {
		return _treeMgControl != null;
	}

	/*
	 * the instantiated menus of the form, keyed by menu style
	 */
	protected Hashtable _instatiatedMenus;

	/**
	 * @return MgMenu instance for this form having the input type.
	 */
	public final MgMenu getMgMenu(GuiEnums.MenuStyle style) {
		return (MgMenu) _instatiatedMenus.get(style);
	}

	public final MgFormBase getTopMostForm() {
		MgFormBase topMostForm = this;

		while (topMostForm.isSubForm() && topMostForm.getParentForm() != null)
			topMostForm = topMostForm.getParentForm();
		return topMostForm;
	}
	
	public final MgFormBase getTopMostFrameForm() throws Exception {
		MgFormBase topMostForm = this;

		while (topMostForm != null  && !topMostForm.IsMDIOrSDIFrame()){
			if (topMostForm.getParentForm() != null)
				topMostForm = topMostForm.getParentForm();
			else
				topMostForm = null;
		}
		return topMostForm;
	}

	public final MgControlBase getSubFormCtrl() {
		return _subFormCtrl;
	}

	public final MgControlBase getCtrl(int ctrlIdx) {
		return CtrlTab.getCtrl(ctrlIdx);
	}

	public final MgControlBase GetCtrl(String ctrlName) {
		return CtrlTab.getCtrl(ctrlName);
	}

	public final MgControlBase getFrameFormCtrl() {
		return _frameFormCtrl;
	}

	public final MgControlBase getControlColumn(MgControlBase ctrl) {
		MgControlBase column = null;

		if (ctrl.getIsRepeatable() && _tableColumns != null) {
			int ctrlIndex = ctrl.getLayer() - 1;
			column = _tableColumns.get(ctrlIndex);
		}
		return column;
	}

	/**
	 * @return the _containerCtrl
	 */
	public final MgControlBase getContainerCtrl() {
		return _containerCtrl;
	}

	public final ArrayList<MgControlBase> getColumnControls() {
		ArrayList<MgControlBase> columnControlsList = null;

		if (CtrlTab != null) {
			for (int i = 0; i < CtrlTab.getSize(); i++) {
				MgControlBase ctrl = CtrlTab.getCtrl(i);
				if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_COLUMN) {
					if (columnControlsList == null) {
						columnControlsList = new ArrayList<MgControlBase>();
					}
					columnControlsList.add(ctrl);
				}
			}
		}

		return columnControlsList;
	}

	public final Task getTask() {
		return _task;
	}

    private ArrayList<MgControlBase> _controlsInheritingContext; /* controls that are declare to
    * inherit contextPopupMenu from form */
	
	
	public final int getHelpIndex() throws NumberFormatException, Exception {
		int hlpIndex = -1;
		if (_propTab != null) {
			Property prop = _propTab.getPropById(PropInterface.PROP_TYPE_HELP_SCR);
			if (prop != null) {
				hlpIndex = Integer.parseInt(prop.getValue());
			}
		}
		return hlpIndex;
	}
	
	public final MgRectangle uom2pixRect(MgRectangle rect) throws Exception 
	{
		//TODO we call *uom2pix* four times: each one of them separately reads properties to perform *recalculateFactors*.
		//        maybe we can optimize 
		return new MgRectangle(uom2pix(rect.x, true), uom2pix(rect.y, false),
				               uom2pix(rect.width, true), 
				               uom2pix(rect.height, false));
	}

	private MgPoint _fontSize = new MgPoint(0, 0);
	private float prepareUOMConversion(boolean isXaxis) throws Exception
	{
		float factor = 1;
		int currFontId = getProp(PropInterface.PROP_TYPE_FONT).getValueInt();
		if (isXaxis )	{
			if (_horizontalFactor == -1)
				_horizontalFactor = getProp(PropInterface.PROP_TYPE_HOR_FAC).getValueInt();
		}
		else {
			if (_verticalFactor == -1)
				_verticalFactor = getProp(PropInterface.PROP_TYPE_VER_FAC).getValueInt();
		}
	
		MgPoint size;
		GuiEnums.UOM uomMode = GuiEnums.UOM.forValue(getProp(PropInterface.PROP_TYPE_UOM).getValueInt());
		Object o=this;
		if (isSubForm())
			o=_subFormCtrl;
		
		switch(uomMode)	{
		case DIALOG_UNITS:
		
			if (currFontId != _prevFontId || _horizontalFactor <= 0 || _verticalFactor <= 0 || _fontSize.x == 0) {
				MgFont mgFont = Manager.getFontTable().getFont(currFontId);
				Commands.getFontMetrics(mgFont, o, _fontSize);
				_prevFontId = currFontId;
				if (isXaxis) {
					if (_horizontalFactor <= 0)
						_horizontalFactor = _fontSize.x;
				}
				else {
					if (_verticalFactor <= 0)
						_verticalFactor = _fontSize.y;
				}
			}
			// initialize font metrics
			size = _fontSize;
			break;
			
		case MILLIMETERS:
		case INCHES:{
			// initialize pixels per inch
			// (!) currently no way to get ppi when form is not displayed
			// (!) currently no multi-screen support
			size = new MgPoint((int)GuiUtils.getXDisplayPixelsPerInch(), (int)GuiUtils.getYDisplayPixelsPerInch());
			break;
		}
		
		default:
			throw new Exception("prepareUOMConversion() --- unsupported uom.");
		}

		// initialize conversion factor that depends on uom, orientation and
		// hardware conditions
		if(isXaxis )
			factor = ((float)size.x) / _horizontalFactor;
		else
			factor = ((float)size.y) / _verticalFactor;
		
		// adjust measurement units
		if( uomMode == GuiEnums.UOM.MILLIMETERS ) {
			// from inches to cm
			factor /= 2.54f;
		}
		return factor;
	}
	/**
	 * Convert screen mode (uom) units to pixels
	 * @param uomVal : symbolic uom units to convert to pixels
	 * @param isXaxis: is value along Xaxis (not 0)							
	 * @throws Exception 
	 */
	public final int uom2pix(long uomVal, boolean isXaxis) throws Exception
	{
		int result = 0;
		if (uomVal !=0){ //we catch zero values for performance consideration.
			float factor = prepareUOMConversion(isXaxis);
			// compute the conversion
			GuiEnums.UOM uomMode = GuiEnums.UOM.forValue(getProp(PropInterface.PROP_TYPE_UOM).getValueInt());
			result = (int) (uomVal * factor + 0.5);
			
	        if (uomMode == GuiEnums.UOM.DIALOG_UNITS)
				result = GuiUtils.ConvertToDPI(result, isXaxis);
		}
		return result;
	}
	
	/**
	 * Convert pixels to screen mode (uom) units
	 * @param pixVal : pixels to convert to symbolic uom units
	 * @param isXaxis: is value along Xaxis (not 0)							
	 * @throws Exception 
	 */
	public final int pix2uom(long pixVal, boolean isXaxis) throws Exception
	{
		int result = 0;
		if (pixVal !=0) {
			float factor=prepareUOMConversion(isXaxis);

			factor = pixVal/factor;
			result = (int) (factor > 0 ? 0.5 + factor : -0.5 + factor);
			GuiEnums.UOM uomMode = GuiEnums.UOM.forValue(getProp(PropInterface.PROP_TYPE_UOM).getValueInt());
			
	        if (uomMode == GuiEnums.UOM.DIALOG_UNITS)
		              result = GuiUtils.ConvertFromDPI(result, isXaxis);
		}
		return result;
	}

	public final void startupPosition() throws Exception 
	{
		MgFormBase mgFormParent = null;  
		MgPoint centerPoint = null;
		boolean addCommandType = false;
		boolean needConvertToPix = true; //pix
		if (!isSubForm())
		{
			GuiEnums.WindowPosition windowPosition = GuiEnums.WindowPosition.forValue(getProp(PropInterface.PROP_TYPE_STARTUP_POSITION).getValueInt());
			centerPoint = new MgPoint(0,0);
			MgRectangle relativeRect = new MgRectangle(0,0,0,0);
			switch (windowPosition)
			{
				case WIN_POS_CUSTOMIZED:
					centerPoint.x = getProp(PropInterface.PROP_TYPE_LEFT).getValueInt();
					centerPoint.y = getProp(PropInterface.PROP_TYPE_TOP).getValueInt();
					addCommandType = true;
					break;
				case WIN_POS_CENTERED_TO_PARENT:
				case WIN_POS_CENTERED_TO_MAGIC:
					if (windowPosition == GuiEnums.WindowPosition.WIN_POS_CENTERED_TO_MAGIC)
						mgFormParent = Manager.getMDIFrameForm();
					if (mgFormParent == null)
						mgFormParent = getForm();
					if (mgFormParent != null) 
					{
						if (mgFormParent.getSubFormCtrl() == null)
						{
							GuiEnums.StartupMode mode = GuiEnums.StartupMode.forValue(mgFormParent.getProp(PropInterface.PROP_TYPE_STARTUP_MODE).getValueInt());
							if (!mgFormParent.getOpened() && (mode == GuiEnums.StartupMode.MAXIMIZE))
								; //TODO=maximizeFormInfoGet(mgFormParent)
							else 
								; //TODO = mgFormParent->getOuterBounds();
						}
						centerPoint = getCenterPoint(relativeRect, false); //pix;						
						needConvertToPix = false;
						addCommandType = true;
						//TODO skip if MDI child being constructed?
				   }
				   break;
				case WIN_POS_CENTERED_TO_DESKTOP:
					centerPoint = getCenterPoint(relativeRect, true); //pix
					needConvertToPix = false;
					addCommandType = true;
					break;
				default:
					break;			
			}
		}
		if (addCommandType)
		{
			if (needConvertToPix)
			{
				centerPoint.x = uom2pix(centerPoint.x, true);
				centerPoint.y = uom2pix(centerPoint.y, false);
			}
			centerPoint.x = Math.max(centerPoint.x, 0);
			centerPoint.y = Math.max(centerPoint.y, 0);
		}	
	}
	
	private MgPoint getCenterPoint(MgRectangle relativeRect, boolean centerToSize) throws Exception
	{
		MgRectangle formRect = new MgRectangle(0,0,0,0); //TODO formRect = getOuterBounds();
		int x = ((relativeRect.width - formRect.width) / 2) + relativeRect.x;
		int y = ((relativeRect.height - formRect.height) / 2) + relativeRect.y;
		
		MgPoint pt = new MgPoint(x,y);
		if (getIsMDIChild() && (getParentForm() != null))
		{
			MgFormBase mgFormParent = getForm();
			if (mgFormParent.isSubForm())
			{
			}				
		}		
		return pt;
	}
	
	/*
	 * @return an array list of controls which has type controlType
	 */
	public final ArrayList<MgControlBase> getCtrls(GuiEnums.ControlType type) {
		ArrayList<MgControlBase> ctrls = new ArrayList<MgControlBase>();
		for (int i = 0; i < CtrlTab.getSize(); i++) {
			MgControlBase curr = CtrlTab.getCtrl(i);
			if (curr.getType() == type)
				ctrls.add(curr);
		}
		return ctrls;
	}

	/*
	 * form's Tree
	 */
	protected MgTreeBase _mgTree;

	public final MgTreeBase getMgTree() {
		return _mgTree;
	}

	/*
	 * form's status bar
	 */
	protected MgStatusBar _statusBar;

	public final MgStatusBar getStatusBar(boolean fromAncestor) throws Exception {
		MgStatusBar mgStatusBar = _statusBar;

		if ((mgStatusBar == null || !mgStatusBar.isVisible())
				&& (isSubForm() || getIsMDIChild() || fromAncestor)) {

			Task task = null;

			if (getIsMDIChild()) {
				task = (Manager.getMDIFrameForm() != null) ? Manager
						.getMDIFrameForm().getTask() : null;
			} else
				task = (Task) (getTask().GetTaskAncestor(1));

			if (task != null) {
				MgFormBase parentForm = task.getForm();
				if (parentForm != null) {
					mgStatusBar = parentForm.getStatusBar(fromAncestor);
				}
			}
		}
		return mgStatusBar;
	}

	/*
	 * form's table Control
	 */
	protected MgControlBase _tableMgControl;

	public final MgControlBase getTableCtrl() {
		return _tableMgControl;
	}

	/*
	 * returns the table control or the tree control if the form has one
	 */
	protected final MgControlBase getMainControl() {
		MgControlBase mainControl = _tableMgControl;
		if (mainControl == null)
			mainControl = _treeMgControl;
		return mainControl;
	}

	/*
	 * the tree control of this form - if exists
	 */
	protected MgControlBase _treeMgControl;

	public final MgControlBase getTreeCtrl() {
		return _treeMgControl;
	}

	public final MgControlBase getCtrlByName(String ctrlName,
			GuiEnums.ControlType ctrlType) {
		return CtrlTab.getCtrlByName(ctrlName, ctrlType);
	}

	/**
	 * Gets the context menu.
	 * 
	 */
	public final int getContextMenuNumber() throws Exception {
		int valueInt;
		if (getProp(PropInterface.PROP_TYPE_CONTEXT_MENU) != null)
			valueInt = getProp(PropInterface.PROP_TYPE_CONTEXT_MENU).getValueInt();
		else
			valueInt = 0;

		return (valueInt == 0 && this.isSubForm() && getParentForm() != null) ? getParentForm()
				.getContextMenuNumber() : valueInt;
	}

	/**
	 * @param createIfNotExist
	 * @return Gets the context menu for this form
	 */
	public final MgMenu getContextMenu(boolean createIfNotExist) throws Exception {
		MgMenu mgMenu = null;
		int contextMenuNum = getContextMenuNumber();

		if (contextMenuNum > 0)
			mgMenu = Manager.getMenu(getTask().ContextID(), getTask()
					.getCtlIdx(), contextMenuNum, GuiEnums.MenuStyle.MENU_STYLE_CONTEXT,
					this, createIfNotExist);

		return mgMenu;
	}

	/*
	 * row to go in table
	 */
	protected int _destTblRow = Integer.MIN_VALUE;

	/**
	 * sets the current record of the dataview to rowNum
	 * 
	 * @param rowNum
	 *            - an absolute record number
	 * @throws Exception
	 */
	protected final void setCurrRowByRecIdx(int rowNum, boolean doSuffix,
			boolean ignoreCurrRec, int displayLine) throws Exception {
		if (GetDataview() == null || (!hasTableOrTree() && rowNum != 0))
			throw new Exception("in Form.setCurrRow() no table ");
		try {
			_destTblRow = rowNum;
			GetDataview().setCurrRecByIdx(rowNum, doSuffix, ignoreCurrRec,
					true, displayLine);
		} finally {
			_destTblRow = rowNum - GetDataview().getTopRecIdx();
		}
	}

	/**
	 * checks if exists a row on the gui with the index idx. If not creates it
	 * 
	 * @param idx
	 */
	protected final void checkAndCreateRow(int idx) {
		if (_tableMgControl != null && !isRowCreated(idx))
			createRow(idx);
	}

	private void createRow(int idx) {
		Commands.addAsync(GuiEnums.CommandType.CREATE_TABLE_ROW, _tableMgControl, 0, idx);
		// to avoid exception
		if (Rows.size() <= idx) {
			Rows.setSize(idx + 1);
		}
		Rows.set(idx, new Row(true, true));
	}

	/**
	 * Sends a validate row command to the gui. This command is used to
	 * validate/ invalidate table rows according to the order of refreshment
	 * 
	 * @param idx
	 */
	public final void validateRow(int idx) {
		if (_tableMgControl != null) {
			Row row = (Row) Rows.get(idx);
			if (!row.getValidated()) {
				Commands.addAsync(GuiEnums.CommandType.VALIDATE_TABLE_ROW, _tableMgControl, 0, idx);
				row.setValidated(true);
			}
		}
	}

	/**
	 * 
	 * @param idx
	 * @return true, if row was already refreshed and was validated.
	 */
	public final boolean IsValidRow(int idx) {
		boolean validRow = false;
		if (_tableMgControl != null) {
			if(idx >= 0 && idx < Rows.size()){
				Row row = (Row) Rows.get(idx);
				if(row != null)
					validRow = row.getValidated();
		}
		}
		return validRow;
	}
	
	/**
	 * Refresh the controls of the form at the given row
	 * 
	 * @param repeatableOnly
	 *            - boolean that indicates if only the repeatable controls should be
	 *            updated or all of them
	 * @throws Exception
	 */
	public final void refreshRow(int rowIdx, boolean repeatableOnly)
			throws Exception {
		// if the row between the rows that exist on the gui
		if (hasTableOrTree()) {
			checkAndCreateRow(rowIdx);
			setDisplayLine(rowIdx);
		}
		refreshControls(repeatableOnly);
	}

	public final void refreshProps() throws Exception {
		if(_firstRefreshOfProps)
		{
			getProp(PropInterface.PROP_TYPE_TITLE_BAR);
			getProp(PropInterface.PROP_TYPE_SYSTEM_MENU);
			getProp(PropInterface.PROP_TYPE_MINBOX);
			getProp(PropInterface.PROP_TYPE_MAXBOX);
			getProp(PropInterface.PROP_TYPE_BORDER_STYLE);

			//On first refresh, force a call to set mode when subform.
			if (isSubForm())
				getProp(PropInterface.PROP_TYPE_WALLPAPER);
		}
		
		_propTab.RefreshDisplay(false, false, false);
		
		if (_firstRefreshOfProps)
			_firstRefreshOfProps = false;
	}
	
	/**
	 * Refresh the controls of the form
	 * 
	 * @param repeatableOnly
	 *            - boolean that indicates if only the repeatable controls should be
	 *            updated or all of them
	 * @throws Exception
	 */
	public final void refreshControls(boolean repeatableOnly)
			throws Exception {	
		if (getDisplayLine() != Integer.MIN_VALUE || IsMDIFrame()) {
			// refresh the table control if there are any repChild refreshed
			if (_tableMgControl != null)
				_tableMgControl.RefreshDisplay();
			// refresh the column controls
			if (_tableColumns != null && !repeatableOnly)
				for (int i = 0; i < _tableColumns.size(); i++) {
					MgControlBase mgCtrl = _tableColumns.get(i);
					mgCtrl.RefreshDisplay();
				}
			checkAndCreateRow(getDisplayLine());
			Stack<MgControlBase> frameSets = new Stack<MgControlBase>();
			
			for (int i = 0; i < CtrlTab.getSize(); i++) {
				// get the control
				MgControlBase ctrl = CtrlTab.getCtrl(i);
				
				if (ctrl.getType() == GuiEnums.ControlType.CTRL_TYPE_FRAME_SET)
					frameSets.push(ctrl);
				else if (ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_TABLE
						&& ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_COLUMN
						&& ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_RICH_EDIT
						&& ctrl.getType() != GuiEnums.ControlType.CTRL_TYPE_RICH_TEXT) {
					if (ctrl.getIsRepeatable() || !repeatableOnly) {
						// refresh the control's display
						ctrl.RefreshDisplay();
					}
				}
			}
			while (frameSets.size() > 0)
				frameSets.pop().RefreshDisplay();
			validateRow(getDisplayLine());
		}
	}

	/**
	 * checks if row idx was already created in the gui
	 */
	protected final boolean isRowCreated(int idx) {
		boolean z = false;
		if (Rows.size() > idx && idx >= 0) {
			Row row = (Row) Rows.get(idx);
			if (row != null)
				z = row.getCreated();
			}
		return z;
	}

	/**
	 * Marks in the relevant array row idx as not created on the gui If row idx
	 * is outside of array boundaries - ignores.
	 */
	protected final void markRowNOTCreated(int idx) {
		Commands.addAsync(GuiEnums.CommandType.UNDO_CREATE_TABLE_ROW, _tableMgControl, 0, idx);
		if (Rows.size() > idx && idx >= 0)
			Rows.set(idx, new Row(false, false));
	}

	/*
	 * used to prevent sending the same command
	 */
	private int _prevSelIndex = -1;

	/**
	 * Select the row at displayLine
	 */
	protected final void SelectRow() {
		SelectRow(false);
	}

	public void SelectRow(boolean sendAlways) {
		MgControlBase mainControl = getMainControl();

		if (mainControl != null && RefreshRepeatableAllowed) {
			int index = getDisplayLine();
			if (index == Integer.MIN_VALUE)
				index = 0;
			if (_task.DataView().isEmptyDataview())
				index = Integer.MIN_VALUE;

			if (mainControl.isTreeControl() && _mgTree != null)
				_mgTree.expandAncestors(index);

			if (sendAlways || (index != _prevSelIndex)) {
				_prevSelIndex = index;
				Commands.addAsync(GuiEnums.CommandType.SET_SELECTION_INDEX, mainControl, 0, index);
			}
		}
	}

	/**
	 * check if this form is a cent-2-parent mdi child (considered later as a
	 * special form with mdiFrame)
	 * 
	 * @return
	 * @throws Exception
	 */
	public final boolean MdliChildCenteredToParent() throws Exception {

		if (ConcreteWindowType() == GuiEnums.WindowType.MDI_CHILD) {

			GuiEnums.WindowPosition windowPosition = GuiEnums.WindowPosition.forValue(getProp(PropInterface.PROP_TYPE_STARTUP_POSITION)
					.getValueInt());
			if (windowPosition == GuiEnums.WindowPosition.WIN_POS_CENTERED_TO_PARENT) {
				return true;
			}
		}// end if mdi child

		return false;
	}

	/*
	 * the numbers of records showed on the table of this form
	 */
	protected int _rowsInPage = 1;

	public final int getRowsInPage() {
		return _rowsInPage;
	}
	
	 public final boolean IsLastRowPartiallyVisible()
	    {
	        if (_tableMgControl != null)
	        {
	        }
	        return false;
	    }

	public final void setRowsInPage(int size) {
		_rowsInPage = size;
	}

	public final int getColumnsCount() {
		int columnsCount = 0;

		if (CtrlTab != null) {
			for (int i = 0; i < CtrlTab.getSize(); i++) {
				MgControlBase control = CtrlTab.getCtrl(i);
				if (control.getType() == GuiEnums.ControlType.CTRL_TYPE_COLUMN) {
					columnsCount++;
				}
			}
		}
		return columnsCount;
	}

	public final void toolbarGroupsCountClear() {
		_toolbarGroupsCount.clear();
	}

	public final void setToolbarGroupCount(int groupNumber, int count) {
	}

	public final void removeToolFromGroupCount(int groupNumber,
			boolean removeSeperat) {
	}

	/**
	 * Remove the separator that is in the next group (the current group to be
	 * removed is empty)
	 * 
	 * @param groupNumber
	 */
	private void removeSepFromGroup(int groupNumber) {

	}

	/*
	 * we need to know if this form is temporarily inside SetCurrRow function
	 */
	protected boolean _inRefreshDisp;

	public final boolean inRefreshDisplay() {
		return _inRefreshDisp;
	}

	private int getPrevGroup(int currGroup) {
		int prevGroup = currGroup - 1;
		return prevGroup;
	}

	/*
	 * this control used for comment (wide) only
	 */
	protected MgControlBase _wideControl;

	/**
	 * Control that the wide belongs to
	 */
	private MgControlBase _wideParentControl;

	private void removeWideControl() {

		if (_wideControl != null) {
			CtrlTab.removeControl(_wideControl);
			// add the control to Context command bag.
			Commands.addAsync(GuiEnums.CommandType.DISPOSE_OBJECT, _wideControl);
			_wideControl = null;
		}
	}

	public final boolean wideIsOpen() {
		// wide can be open only on the top-most form
		return getTopMostForm()._wideControl != null;
	}
	
	// the wide control
	public final MgControlBase getWideControl() {
		return _wideControl;
	}
	
	// the wide parent control
	public final MgControlBase getWideParentControl() {
		return _wideParentControl;
	}
	
	public final void executeLayout() {
		Commands.addAsync(GuiEnums.CommandType.EXECUTE_LAYOUT, this, true);
	}

	/**
	 * Requests the transfer of more rows to the table when not all records were sent yet
	 */
	protected final void checkAndCreateRowsEvent() {
		if (_tableMgControl != null && getOpened() && RefreshRepeatableAllowed) {
			int size = GetDataview().getSize();
			if (_lastRowSent >= Rows.size())
				_lastRowSent = Rows.size() - 1;
			if (_lastRowSent < size - 1 && !_transferingData) {
				try {
					Manager.getEventsManager().addInternalEvent(_tableMgControl, InternalInterface.MG_ACT_DV_TO_GUI, Enums.Priority.LOWEST);
				} catch (Exception e) {
					e.printStackTrace();
				}
				_transferingData = true;
			}
		}
	}

	public final void createPlacementLayout() throws Exception {
		if (!IsMDIFrame()) {
			MgRectangle rect = Property.getOrgRect(this);
			if (_subFormCtrl == null) {
				Commands.addAsync(GuiEnums.CommandType.CREATE_PLACEMENT_LAYOUT, this, 0, rect.x, rect.y, rect.width,
						rect.height, false, false);
			} else if (!IsFrameSet) {
				GuiEnums.AutoFit autoFit = GuiEnums.AutoFit.forValue(_subFormCtrl.getProp(PropInterface.PROP_TYPE_AUTO_FIT).getValueInt());
				if (autoFit == GuiEnums.AutoFit.AUTO_FIT_NONE)
					rect = _subFormCtrl.getRect();
				Commands.addAsync(GuiEnums.CommandType.CREATE_PLACEMENT_LAYOUT, _subFormCtrl, 0, rect.x, rect.y,
						rect.width, rect.height, false, false);
			}
		}
	}

	private void inheritSystemMenus() throws Exception
	{
		int contextMenu = 0;
		//check context menu
		NUM_TYPE num = new NUM_TYPE();
		Property prop = getProp(PropInterface.PROP_TYPE_CONTEXT_MENU);
		if (prop == null || !prop.isExpression())
		{
			if (prop != null)
			{
				contextMenu = prop.getValueInt();
			}
			if (contextMenu == 0)//property was not set in any higher level, and parent is not subForm
			{
				if (contextMenu > 0) //we have system context menu (not built-in)
				{
					//create valid property value
					num.NUM_4_LONG(contextMenu);
					setProp(PropInterface.PROP_TYPE_CONTEXT_MENU, num.toXMLrecord());
				}
			}
		}
	}
	
	private void setProp(int propId, String val) throws Exception
	{
		if (_propTab == null)
			_propTab = new PropTable(this);
		_propTab.setProp(propId, val, this, 'F');
	}

	public final int getControlIdx(MgControlBase ctrl)
	{
		return CtrlTab.getControlIdx(ctrl, true);
	}
	
	/**
	 * fill list of Menus
	 * @param mgMenu
	 * @param menuStyle
	 */
	public final void addMgMenuToList(MgMenu mgMenu, GuiEnums.MenuStyle menuStyle)
	{
		_instatiatedMenus.put(menuStyle, mgMenu);
	}

	public final void refreshContextMenuForControls() throws Exception
	{
		for (int i = 0; i < CtrlTab.getSize(); i++) 
		{
			Property prop = CtrlTab.getCtrl(i).getProp(PropInterface.PROP_TYPE_CONTEXT_MENU);
			if (prop != null)
				prop.RefreshDisplay(true);
		}
	}

	public int getTopIndexFromGUI() {
		assert (Misc.isWorkThread()); //Must be called on Wrk thread. If should be called from gui must be redone here
		int topDisplayLine = 0;
		if (hasTableOrTree()){
			topDisplayLine = Commands.getTopIndex(getMainControl());
		}
		return topDisplayLine;
	}
	
	public final void setTreeCtrl(MgControlBase control){
		_treeMgControl = control;
	}
	
	/*
	 * add control that inherit context menu from form to the controls inherit context list
	 */
	public final void addControlToInheritingContextControls(MgControlBase inheritingControl)
	{
		if (!(inheritingControl instanceof MgStatusBar) && 
				!_controlsInheritingContext.contains(inheritingControl) )
			_controlsInheritingContext.add(inheritingControl);
	}
	
	/**
	 * Get the width of the column represented by layer
	 */
	public final int computeColumnWidth(int layer) throws Exception
	{
	    int width = 0;
	    int currentWidth = 0;
	    for (int i = 0; i < layer; i++)
	    {	
	        MgControlBase columnCtrl = _tableColumns.get(i);
			int colWidth = columnCtrl.getProp(PropInterface.PROP_TYPE_WIDTH).getValueInt();
	        width += colWidth;
	        if (columnCtrl.getLayer() == layer)
	            currentWidth = colWidth;
	    }
	     
		int tableLeft = _tableMgControl.getProp(PropInterface.PROP_TYPE_LEFT).getValueInt();
	    int pixWidth = uom2pix(tableLeft + width, true) - uom2pix(tableLeft + width - currentWidth, true); //pix

	    return pixWidth;
	}
	
	public final int getHorizontalFactor() throws Exception
	{
		if (_horizontalFactor == -1)
			_horizontalFactor = getProp(PropInterface.PROP_TYPE_HOR_FAC).getValueInt();
		return _horizontalFactor;
	}

	public final int getLastValidRow()
	{
	    int line = Math.min(_rowsInPage - 1, GetDataview().getSize() - 1 - GetDataview().getTopRecIdx()); 
	    return line;
	}
	
	/*
	 * returns the pulldownMenu number or 0 if it doesn't exist.
	 */
	public final int getPulldownMenuNumber() throws Exception
	{
		int menunum = getProp(PropInterface.PROP_TYPE_PULLDOWN_MENU) != null ?
				 getProp(PropInterface.PROP_TYPE_PULLDOWN_MENU).getValueInt() : 0;
		return menunum;
	}
	
	/*
	 * Set the pulldownMenu number
	 */
	public final void setPulldownMenuNumber(int idx, boolean refresh) throws Exception
	{
		NUM_TYPE num = new NUM_TYPE();
		//create valid property value
		num.NUM_4_LONG(idx);
		String numString = num.toXMLrecord();
		setProp(PropInterface.PROP_TYPE_PULLDOWN_MENU, numString);
		if (refresh) {
			getProp(PropInterface.PROP_TYPE_PULLDOWN_MENU).RefreshDisplay(true, Integer.MIN_VALUE, false);
			//New menu, need to empty toolbar
			if (idx == 0)
				toolbarGroupsCountClear();
		}
	}
	
	/*
	 * Get the number of rows in the table
	 */
	public final int getTableItemsCount()
	{
	    return _tableItemsCount;
	}
	
	/*
	 * Get the vertical factor to convert pixels to screen units
	 */
	public final int getVerticalFactor() throws Exception
	{
		if (_verticalFactor == -1)
			_verticalFactor = getProp(PropInterface.PROP_TYPE_VER_FAC).getValueInt();
		return _verticalFactor;
	}

	/**
	 * refresh context menu on the form's children that are set to be inherit
	 * @throws Exception 
	 */
	public final void refreshContextMenuOnLinkedControls(int propVal) throws Exception{
				
		// update the property that would be inherit for all linked control
		String numString;
		NUM_TYPE num = new NUM_TYPE();
		if (_controlsInheritingContext != null && _controlsInheritingContext.size() > 0) {
			// create valid property value
			num.NUM_4_LONG(propVal);
			numString = num.toXMLrecord();

			MgControlBase ctrl;
			for (int i = 0; i < _controlsInheritingContext.size(); i++) {
				ctrl = _controlsInheritingContext.get(i);
				ctrl.setProp(PropInterface.PROP_TYPE_CONTEXT_MENU, numString);
				ctrl.getProp(PropInterface.PROP_TYPE_CONTEXT_MENU).RefreshDisplay(true);
			}
		}
	}// end of func

	public final void removeControlFromInheritingContextControls(MgControlBase inheritingControl){
		_controlsInheritingContext.remove(inheritingControl);
	}

	public final void setMgTree(MgTreeBase mgTree){
		_mgTree = mgTree;
	}

	/**
	 * Build an arrayList consisting all repeatable controls. Thearray will be
	 * sellected once and assignd to all new rows
	 * 
	 * @throws Exception
	 */
	public final void buildTableChildren() throws Exception {
		int minTabOrder = Integer.MAX_VALUE;

		if (_tableChildren == null) {
			_tableChildren = new ArrayList<MgControlBase>();

			if (CtrlTab != null) {
				for (int i = 0; i < CtrlTab.getSize(); i++) {
					MgControlBase control = CtrlTab.getCtrl(i);
					if (control.getIsRepeatable()) {
						_tableChildren.add(control);
						Property prop = control.getProp(PropInterface.PROP_TYPE_TAB_ORDER);
						if (prop != null) {
							int tabOrder = prop.getValueInt();
							if (tabOrder < minTabOrder)
								minTabOrder = tabOrder;
						}
					}
				}
			}
		}
		if (minTabOrder != Integer.MAX_VALUE){
			if (isAutomaticTabbingOrder())
				_firstTableTabOrder = minTabOrder;
		}
		
	}

/**
	 * set the org pos property of a column control
	 * @param colIndex
	 */
	final public void setColumnOrgPos(int colIndex) throws Exception {
		int pos = 0;
		// In LayoutAlignRight mode client side has rows with length equal
		// to the logical size. Server side has rows with length equal to the
		// screen size. We must adjust the columns!!!
		if (_tableMgControl.getProp(PropInterface.PROP_TYPE_HEBREW).getValueBoolean()) {
			int logSize = 0;
			//we must advance from rightest to leftest
			for (int i = _tableColumns.size() - 1; i >=0; i--) {
				MgControlBase mgCtrl = _tableColumns.get(i);
				int width = mgCtrl.getOrgWidth();
				if (i > colIndex) {
					pos += width;
				}
				logSize += width;
			}// end for

			//we can't rely on the log row length that was sent to us by
			//the server in the terminal task. It might be diffrent.
			//we can't rely on the gui table width alone because in cross
			//platform the control might not be exactly in the size of the
			//form or screen size.
			//in any case the row can't be shorter than the gui table
			//width.
			int displayWidth = Math.max(logSize, _tableMgControl.getOrgWidth());
			pos = displayWidth - pos; //pos should be <= logSize through the loops

		}// end if right to left
		else {
			for (int i = 0; i < colIndex; i++) {
				MgControlBase mgCtrl = _tableColumns.get(i);
				pos += mgCtrl.getOrgWidth();
			}
		}
		// scale to pixels
		pos = uom2pix(pos, true);
		Commands.addAsync(GuiEnums.CommandType.SET_COLUMN_START_POS,_tableColumns.get(colIndex), 0, pos);	
	}
	
	final public ArrayList<GuiMgControl> getGuiTableChildren() throws Exception
	{
		if ( _guiTableChildren == null )
		{
			_guiTableChildren = new ArrayList<GuiMgControl>();
			ArrayList<MgControlBase> children = TableChildren();
			// build the arraylist of the gui controls
			for (MgControlBase child : children)
				_guiTableChildren.add((GuiMgControl)child);
		}

		return _guiTableChildren;
	}

	public final void setTableCtrl(MgControlBase tableCtrl) { _tableMgControl = tableCtrl; }
		
	public final void setFrameFormCtrl(MgControlBase value) {
		assert (_frameFormCtrl == null && value != null);
		_frameFormCtrl = value;
	}

	public final void setContainerCtrl(MgControlBase value) {
		assert (_containerCtrl == null && value != null);
		_containerCtrl = value;
	}

	public final int getCtrlCount() {
		return CtrlTab.getSize();
	}
	
	/*
	 * copy the _val of the from wide control to the to wide control. This way we
	 * don't have to reconfigure the WIDE size
	 */
	private void matchTextData(MgControlBase fromControl, MgControlBase toControl) throws Exception
	{
		toControl.copyValFrom(fromControl);
		toControl.setModifiedByUser(fromControl.getModifiedByUser());
	}


    public final void refreshPropsOnExpression() throws Exception {
		int size;
		if (_propTab == null)
			size = 0;
		else
			size = _propTab.getSize();

		// we can stop once an the expression flag on any is property is found
		// because all properties that contains an expression will be included inside 
		// the  _propTab and all properties that are inside _propTab and doesn't contains
		// expression will be removed after the refresh displayed and by effect when the 
		// refreshProps is called 
		boolean refresh = false;

		for (int i = 0; i < size && !refresh; i++){
			Property prop = _propTab.getProp(i);
			if (prop.isExpression()){
				refresh = true;
				refreshProps();
			}
		}
    }
    
	public final void refreshControlPropsOnExpression(int ditIdx)
    {
    	MgControlBase mgControlBase = CtrlTab.getCtrl(ditIdx);
	    mgControlBase.refreshProperties(false);
    	if (mgControlBase.expressionSetAsData())
    		mgControlBase.ComputeAndRefreshDisplayValue(true);
    }
    
    /**
     * Set the value of Dcval property of a controlcontrol and refresh the control if refreshControl is set to true
     * @param ditIdx - the control's logical index
     * @param dcValId - the new value of the property = DcValId
     * @param refreshControl - indication if the select function should call to RefreshDisplay()
     */
	public final void setDCValIdOnControl(int ditIdx, int dcValId, boolean refreshControl) throws Exception
    {
    	MgControlBase mgControlBase = getCtrl(ditIdx);
		mgControlBase.setDcValId(dcValId);
		if (refreshControl)
			mgControlBase.RefreshDisplay(false);
    }
	
    public final void initWideinfo(MgControlBase parentControl) 
    {
        _wideParentControl = parentControl; 
    }
    
    /*
     * get a menuEntry from the Enabled menuentries list of menuStyle that's corresponds to kbItm. null if not exist 
     */
    public final MenuEntry getMenuEntrybyAccessKey(KeyboardItem kbItm, GuiEnums.MenuStyle menuStyle)
    {
    	MenuEntry menuEntry = null;   	
    	MgMenu mgMenu = (MgMenu)_instatiatedMenus.get(menuStyle);
    	if (mgMenu != null) {
    		ArrayList<MenuEntry> menuEntries = mgMenu.getMenuEntriesWithAccessKey(kbItm);
    		if (menuEntries != null && menuEntries.size() > 0) {
    			for (int i = 0; i < menuEntries.size(); i++) {
    				MenuEntry currMenuEntry = menuEntries.get(i);
    				if (currMenuEntry.getEnabled()) {
    					menuEntry = currMenuEntry;
    					break;
    				}
    			}
    		}
    	}
    	
    	return menuEntry;
    }
    
    /**
	 * get Control Bounds (according its relativity) in _uoms 
     * @throws Exception 
	 */
	public final MgRectangle getWideBounds() throws Exception {
		int dataLen = _wideParentControl.getPIC().getSize();
		MgRectangle wideRect = new MgRectangle(0, 0, 0, 0);
		MgRectangle rect = new MgRectangle(0, 0, 0, 0); //wideParent control
		MgRectangle parentRect = new MgRectangle(0, 0, 0, 0); //_wideParentControl->getForm()
		
		if (!_wideParentControl.getForm().isSubForm())
			//plase wide over the mdi client
			;
		
		if(_wideParentControl.getForm().isSubForm()){
		}
		
		// following code is from a GUI point of view, it needs to be rewrote to infer the scheme used by the kernel 
		MgPoint parentCtrlFontSize = new MgPoint(0,0);
		
		int fontId = _wideParentControl.getProp(PropInterface.PROP_TYPE_FONT).getValueInt();
		MgFont mgFont = Manager.getFontTable().getFont(fontId);
		Commands.getFontMetrics(mgFont, this, parentCtrlFontSize);
		
		//sets the horizontal size inside the parent form to 60, so the parent right-side would be visible.
		int Characters = Math.max(5, Math.min(60, (parentRect.width - 2)/ parentCtrlFontSize.x));
		int dx = Characters * parentCtrlFontSize.x;
		int x = rect.x - 5 - 1;
		if (x + dx > parentRect.width)
			x = Math.max(0, parentRect.width - dx - 10);
		x = Math.max(x, 0);
		
		int dy = dataLen / Characters + 1;
		dy = parentCtrlFontSize.y * dy + 6 + 2 + 2;
		int y;
		if (rect.y + dy > parentRect.height)
			y = Math.max(0, rect.y - dy);
		else
			y = (rect.y + rect.height);
		
		y = Math.max(y, 0);
		if (y == 0 && parentRect.height < dy)
			dy -= (dy - parentRect.height + parentCtrlFontSize.y - 1) / parentCtrlFontSize.y * parentCtrlFontSize.y;
		
		wideRect.x = pix2uom(x, true);
		wideRect.y = pix2uom(y, false);
		wideRect.width = pix2uom(dx, true);
		wideRect.height = pix2uom(dy, false);
		
		return wideRect;
	}
	
    public final void createWideControl(MgRectangle rectWide) throws Exception 
    {
    	int parentControlIdx = getWideParentControlIndex(_wideParentControl);
        _wideControl = ConstructMgControl(GuiEnums.ControlType.CTRL_TYPE_TEXT, _wideParentControl.getTask(), parentControlIdx);
        CtrlTab.addControl(_wideControl);
        _wideControl.setWideProperties(_wideParentControl.getForm(), _wideParentControl, rectWide);
    }
    
    private int getWideParentControlIndex(MgControlBase wideParentControl)
    {
    	int parentControlIdx = -1;
		if (IsFrameSet && !wideParentControl.getForm().isSubForm())
			parentControlIdx = getContainerCtrl().getDitIdx();
		return parentControlIdx;
    }
    
    /**
     * Updates status bar tooltops
     */
    public final void UpdateStatusPaneTooltip(int paneIdx, String strToolTipText) throws Exception
    {

        MgFormBase form = getForm();
        if (form != null)
        {
        	form.getStatusBar(true);
        }
    }
    
    final public void LockWindowUpdate(boolean lockWindow)
    {
    }
    
    final public void SuspendLayout()
    {
    }
    
    final public void ResumeLayout()
    {
    }
    
	protected void buildTabbingOrder() throws Exception {
    }
    
    public void closeWide() throws Exception
    {
        if (wideIsOpen())
        {
            //copy content of wide into parent control
            matchTextData(_wideControl, _wideParentControl);
            _wideControl.setInControl(false);
            //return focus to the parent control
            Manager.setFocus(_wideParentControl, -1);
            
            //remove the control from the field list.
            _wideControl.removeRefFromField();
            
            //refresh the parent control to the value after the changes at the wize ctrl.
            _wideParentControl.setField(_wideControl.getField());
            _wideParentControl.setControlToFocus();
            _wideParentControl.getTask().setLastParkedCtrl(_wideParentControl);
            //remove wide control
            removeWideControl();
            if (_wideParentControl.isTreeControl())
                Manager.getEventsManager().addInternalEvent(_wideParentControl, getDisplayLine(), InternalInterface.MG_ACT_TREE_RENAME_RT);
             Commands.beginInvoke();
        }
    }

    public void firstTableRefresh() throws Exception 
    {
        if (_tableMgControl != null)
        {
            _rowsInPage = Commands.getRowsInPage(_tableMgControl);
            RefreshRepeatableAllowed = true;
        }
    }
    
    /**
      * Opens a wide control for editing
 	 * @throws Exception 
     */
	protected void openWide(MgControlBase parentControl) throws Exception {
		initWideinfo(parentControl);

		MgRectangle rectWide = getWideBounds();
		
		createWideControl(rectWide);//create _wideControl

		parentControl.getTask().setLastParkedCtrl(_wideControl);
		_wideControl.createControl(true);//add to gui
		
		// Refresh the Wide to (if needed) pick up any changes in the wide input property
		_wideControl.RefreshDisplay();

		//copy the data from the from parent
		matchTextData(_wideParentControl, _wideControl);
		Manager.setFocus(_wideControl, -1);
		_wideControl.setInControl(true);
		Commands.beginInvoke();
	}

    /**
     * DisplayLine here is the same as CurrRec internal (with zero as record number 1)
     * @param size
     */
	public void SetTableItemsCount(int size, boolean removeAll) throws Exception
	{
		InitTableControl(size, removeAll);
	}
	    
	/**
	 * initialize the table control by creating the arrays.
	 * @throws Exception 
	 */
	public void InitTableControl() throws Exception
	{
		InitTableControl(1,false);
	}
	
	public void InitTableControl(int size, boolean removeAll) throws Exception
	{
		// initialize the table items count and the selection row.( in case of adding or removing items)
        if (_tableMgControl != null){
        	Commands.addAsync(GuiEnums.CommandType.SET_TABLE_ITEMS_COUNT, _tableMgControl,0, size);
            _tableItemsCount = size;
			Rows.setSize(size);
			
			_prevTopIndex = -2;
			_prevSelIndex = -2;

			// initialize table controls if the form has a table.
            List<MgControlBase> children = TableChildren();
            if (children != null)
            {
                for (int i = 0; i < children.size(); i++ )
                {
                    MgControlBase control = children.get(i);
                    control.updateArrays(size);
                }// end of for
            }// end if children != null
        } // end ot if table != null
    } //end of InitTableControl
	
	//this is virtual method 
	public void updateTableChildrenArraysSize(int size) throws Exception
	{
        List<MgControlBase> children = TableChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++ )
            {
                MgControlBase control = children.get(i);
                control.updateArrays(size);
            }// end of for
        }// end if children != null
	}
		
	public final void SaveUserState()
	{
	}
	
    //this is a virtual method override this method if you want to set action to happen on closing/removing the form
    public boolean ShouldPutActOnFormClose()
    {
        return false;
    }
    
	/**
	 * Set the property refresh rule to all valid controls.
	 * 
	 * RefreshRule [IN] - if the refresh rule to set on the selected Property.
	 */
    public void setPropertyRefreshRule(int propertyId, IPropertyRefreshRule rule){
    	
    	int controlCnt = CtrlTab.getSize();
    	
    	for(int i=0; i < controlCnt; i++){
    		MgControlBase control = CtrlTab.getCtrl(i);
    		Property property = control.getProp(propertyId);
    		if (property != null) 
    			property.setRefreshRule(rule);
    	}
    } // end PropertyRefreshRule
    
    @Override
    public String toString()
    {
    	return "{" + getClass().getName() + ": Id=" + _userStateId + "}";
    }
    
    /**
     * checks for Tab-related errors in form
     * If found - returns ERROR 
     * Else - returns NO_ERROR 
     */
    public ReturnResult checkForTabControlErrors()
    {
    	Assert.assertTrue(CtrlTab() != null);
    	ReturnResult result = null;
    	
    	boolean tabControlFound = false;
    	boolean controlOutsideTabFound = false;

    	
    	int controlCount = CtrlTab().getSize();
    	try
    	{
	    	for (int i = 0; i < controlCount; ++i)
	    	{
	    		if (CtrlTab().getCtrl(i).getType() == GuiEnums.ControlType.CTRL_TYPE_TAB)
	    		{
	    			if (tabControlFound)
	    			{
	    				// check only for the existence of a second tab control
	    				
	    				result = new ReturnResult(
	    						ClientManager.getInstance().getMessageString(MsgInterface.STR_MOBILE_CONTROLS_CANNOT_BE_OUTSIDE_TAB),
	    						null);
	    				break;
	    			}
	    			tabControlFound = true;
	    			
	    			// all tab controls must be direcly on the form (sub-forms tab controls are not supported)
	    			if ((isSubForm()) || (!(CtrlTab().getCtrl(i).getParent() instanceof MgFormBase)))
	    			{
	    				// the tab control is not at the form level
	    				
	    				result = new ReturnResult(ClientManager.getInstance().getMessageString(MsgInterface.STR_MOBILE_TAB_CONTROL_CANNOT_BE_USED), null);
	    				break;
	    			}
	    			
	    			if (controlOutsideTabFound)
	    			{
	    				// a tab control cannot be after a control from another type
	    				
	    				result = new ReturnResult(ClientManager.getInstance().getMessageString(MsgInterface.STR_MOBILE_CONTROLS_CANNOT_BE_OUTSIDE_TAB), null);
	    				break;
	    			}
	    		}
	    		else
	    		{
	    			if (CtrlTab().getCtrl(i).hasContainer())
	    			{
	    				if (  ( ((MgControlBase)CtrlTab().getCtrl(i).getParent()).getType()  == GuiEnums.ControlType.CTRL_TYPE_TAB ) && (CtrlTab().getCtrl(i).getLayer() == 0) )
	    				{
	    					// The Tab control set as empty container to be used, layer(0) is the TabControl.TabPages collection, layer(1)
	    		            // would be the TabPage. So this control will not be added in the TabPage or in the TabPages collection
	    		            // But indeed we pretend it does 
	    					// To overcome that we will deny parent to be tab itself
	    					// Real layer: 1 will be the TabPages collection; 2 would be the tab page.
	    					
	    					 result = new ReturnResult(ClientManager.getInstance().getMessageString(MsgInterface.STR_MOBILE_TAB_CONTROL_LAYER_0), null);
	    	    			 break;
	    				}
	    			
	    			}
	    			else
	    			{
	    				controlOutsideTabFound = true;
	    				if (tabControlFound)
	    				{
	    					// only tab controls are allowed after 1st tab control:
	    					
	    					result = new ReturnResult(ClientManager.getInstance().getMessageString(MsgInterface.STR_MOBILE_CONTROLS_CANNOT_BE_OUTSIDE_TAB), null);
	    					break;
	    				}
	    			}
	    		}
	    	}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	if(result == null)
    		result = new ReturnResult();
    	
    	return result;
    }
    public class Row {

		/*
		 * should we create a new row on gui?
		 */
		private boolean _created;

		public final boolean getCreated() {
			return _created;
		}

		private void setCreated(boolean value) {
			_created = value;
		}

		/*
		 * the row was validated for the current refresh number
		 */
		private boolean _validated;

		public final boolean getValidated() {
			return _validated;
		}

		public final void setValidated(boolean value) {
			_validated = value;
		}

		protected Row() {
			setValidated(true);
		}

		public Row(boolean created, boolean validated) {
			setCreated(created);
			setValidated(validated);
		}
	}
}

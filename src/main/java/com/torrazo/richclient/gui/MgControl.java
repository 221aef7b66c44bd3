package com.torrazo.richclient.gui;

import android.util.SparseArray;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.BoundaryFactory;
import com.torrazo.richclient.rt.BoundarySaxHandler;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.gui.MenuEntry;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgMenu;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.gui.PropParentInterface;
import com.torrazo.unipaas.management.gui.ValidationDetails;
import com.torrazo.util.Constants;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.MgSAXParser;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import junit.framework.Assert;

public class MgControl extends MgControlBase implements Comparable<MgControl>, PropParentInterface {
	private MgControl _nextCtrl, _prevCtrl; // used for ordering
	private boolean _focusedStopExecution;
	private Task _rtEvtTask;

	private String _subformTaskId; // MGData task ID of the subform
	private Task _subformTask; // pointer to the current subform
	private String refreshOnString;
	private boolean subformLoaded;
	private boolean _inControlSuffix;
	public ArgumentsList argList;
	boolean hasZoomHandler;
	private ArrayList<BoundaryFactory> rangeBoundariesList;
	private boolean IgnoreDirectionWhileParking = false;
	private boolean HasVerifyHandler = false;

	private enum AllowrdDirection {
		BOTH(1), FOREWORD(2), BACKWARD(3);

		private int intValue;
		private static SparseArray<AllowrdDirection> mappings;

		private static SparseArray<AllowrdDirection> getMappings() {
			if (mappings == null) {
				synchronized (AllowrdDirection.class) {
					if (mappings == null) {
						mappings = new SparseArray<AllowrdDirection>();
					}
				}
			}
			return mappings;
		}

		private AllowrdDirection(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static AllowrdDirection forValue(int value) {
			return getMappings().get(value);
		}
	}

	public Iterable<BoundaryFactory> getRangeBoundaryFactories() {
		return rangeBoundariesList;
	}

	protected MgControl() {
	}

	public MgControl(GuiEnums.ControlType type, Task task, int parentControl) throws Exception {
		super(type, task.getForm(), parentControl);
	}

	public MgControl(GuiEnums.ControlType type, MgFormBase parentMgForm, int parentControlIdx) throws Exception {
		super(type, parentMgForm, parentControlIdx);
	}

	public boolean isSubformLoaded() {
		return this.subformLoaded;
	}

	private void setSubformLoaded(boolean subformLoaded) {
		this.subformLoaded = subformLoaded;
	}

	public boolean IgnoreDirectionWhileParking() {
		return IgnoreDirectionWhileParking;
	}

	public void IgnoreDirectionWhileParking(boolean value) {
		IgnoreDirectionWhileParking = value;
	}

	public boolean HasVerifyHandler() {
		return HasVerifyHandler;
	}

	public void HasVerifyHandler(boolean value) {
		HasVerifyHandler = value;
	}

	@Override
	public void fillData(MgFormBase mgForm, int ditIdx) throws Exception {
		super.fillData(mgForm, ditIdx);
		// fills the argList
		setArgList(getArgumentListFromProperty());
	}

	/**
	 * Fills the special per-control attributes
	 * 
	 * @param attribute
	 * @param valueStr
	 * @return true if processed
	 */
	@Override
	protected boolean SetAttribute(String attribute, String valueStr) {
		boolean isTagProcessed = super.SetAttribute(attribute, valueStr);
		if (!isTagProcessed) {
			if (attribute.equals("subform_task")) {
				// store the task for subform
				_subformTaskId = valueStr;
			} else if (attribute.equals("refreshon")) {
				setRefreshOnString(valueStr.trim());
			} else {
				isTagProcessed = false;
				Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%1$s'", attribute));
			}
		}
		return isTagProcessed;
	}

	@Override
	protected boolean initInnerObjects(String foundTagName) throws Exception {
		if (foundTagName.equals("ranges")) {
			return parseRangeBoundaries();
		}
		return super.initInnerObjects(foundTagName);
	}

	private boolean parseRangeBoundaries() throws UnsupportedEncodingException {
		String rangesSegment = ClientManager.getInstance().getParser().readToEndOfCurrentElement();
		BoundarySaxHandler handler = new BoundarySaxHandler();
		MgSAXParser.parse(rangesSegment, handler);
		rangeBoundariesList = new ArrayList<>(handler.getBoundaryFactories());
		return true;
	}

	/***
	 * returns the select mode of the control, if set
	 * 
	 * @return the select mode char or 'B' if property does not exists
	 */
	public char GetSelectMode() throws Exception {
		char SelectMode = 'B';
		String smTmp = getProp(PropInterface.PROP_TYPE_SELECT_MODE).getValue();
		if (smTmp != null) {
			SelectMode = smTmp.charAt(0); // the select mode is one char
		}
		return SelectMode;
	}

	/**
	 * Get help url.
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getHelpUrl() throws Exception {
		String s = null;
		if (_propTab != null) {
			Property helpProp = _propTab.getPropById(PropInterface.PROP_TYPE_HELP_SCR); // help url property
			if (helpProp != null) {
				s = helpProp.getValue();
			}
		}
		return s;
	}

	private ArgumentsList getArgumentListFromProperty() throws Exception {
		Property ArgListProp;
		String parms; // the argument list
		ArgumentsList argList = null;
		if (_propTab != null) {
			ArgListProp = _propTab.getPropById(PropInterface.PROP_TYPE_PARAMETERS); // program argument list property
			if (ArgListProp != null) {
				parms = ArgListProp.getValue();
				if (parms != null) {
					argList = new ArgumentsList();
					argList.fillList(parms, (Task) getForm().getTask());
					if (getRefreshOnString() != null)
						argList.setRefreshOnString(getRefreshOnString());
				}
			}
		}
		return argList;
	}

	public void setNextCtrl(MgControl aCtrl) {
		_nextCtrl = aCtrl;
	}

	public void setPrevCtrl(MgControl aCtrl) {
		_prevCtrl = aCtrl;
	}

	/**
	 * Checks if this control's form is a descendant of the specified control's form.
	 * @param parentControl the control to be checked.
	 * @return true if this is a descendent of parentControl.
	 */
	public boolean isDescendentOfControl(MgControl parentControl) {

		boolean isContained = false;

		if (parentControl != null) {
			Object parent = getParent();

			if (parent instanceof MgControl) {
				if (parent == parentControl) {
					isContained = true;
				} else {
					isContained = ((MgControl) parent).isDescendentOfControl(parentControl);
				}
			}
		}

		return isContained;
	}

	/**
	 * Checks if this control is contained within the specified form or any of its descendent forms.
	 * @param parentForm the form to be checked.
	 * @return true if this control is contained directly or indirectly in parentForm.
	 */
	public boolean isDescendent(MgForm parentForm) {

		boolean isDescendent = false;
		MgForm checkCurrentForm = (MgForm) getForm();
		Assert.assertTrue(parentForm != null);

		while (!isDescendent && checkCurrentForm != null) {
			if (parentForm == checkCurrentForm) {
				isDescendent = true;
			} else {
				Task currTask = (Task) checkCurrentForm.getTask();
				if (currTask.getParent() == null) {
					break;
				}
				checkCurrentForm = (MgForm) currTask.getParent().getForm();
			}
		}

		return isDescendent;
	}
	

public boolean allowedParkRelatedToDirection() throws Exception
	{
		TaskEnums.Direction checkForDirection = TaskEnums.Direction.FORE;
		int allowDirection = getProp(PropInterface.PROP_TYPE_ALLOWED_DIRECTION).getValueInt();
		MgControl lastparkedCtrl = GUIManager.getLastFocusedControl();
		MgForm form = (MgForm)getForm();
		boolean allowedSubformCtrl = false;
		if(lastparkedCtrl != null)
		{
			if(this.getTask() == lastparkedCtrl.getTask())
			{
				if(form.ctrlTabOrderIdx(lastparkedCtrl) > form.ctrlTabOrderIdx(this) && getTask().getLastMoveInRowDirection() != 'N')
					checkForDirection = TaskEnums.Direction.BACK;
				if(checkForDirection == TaskEnums.Direction.BACK && getTask().getLastMoveInRowDirection() == 'B')
					checkForDirection = TaskEnums.Direction.FORE;
			}
			else
			{
				if(onDiffForm(lastparkedCtrl))
				{
					int lastparkedCtrlTabOrder = form.ctrlTabOrderIdx(lastparkedCtrl);
					if(lastparkedCtrlTabOrder > -1)
					{
						if(lastparkedCtrlTabOrder > form.ctrlTabOrderIdx(this))
							checkForDirection = TaskEnums.Direction.BACK;
					}
					else
						if( ((MgForm)lastparkedCtrl.getForm()).ctrlTabOrderIdx(lastparkedCtrl) > ((MgForm)lastparkedCtrl.getForm()).ctrlTabOrderIdx(this) )
							checkForDirection = TaskEnums.Direction.BACK;
					if(checkForDirection == TaskEnums.Direction.BACK && lastparkedCtrl.getTask().getLastMoveInRowDirection() == 'N')
						checkForDirection = TaskEnums.Direction.FORE;
					ArrayList<MgControlBase> subformPathList = new ArrayList<MgControlBase>();
					ClientManager.getInstance().EventsManager().buildSubformPath(subformPathList, lastparkedCtrl, this);
					if(lastparkedCtrlTabOrder == -1)
					{
						if(getForm().isSubForm())//if the current object is in subform then add last subform because we dont have it.
						{
							subformPathList.add((MgControl)form.getSubFormCtrl());
						}
						else //if the lastparkedCtrl object is in subform then add last subform because we dont have it.
							if(lastparkedCtrl.getForm().getSubFormCtrl() != null)
							{
								subformPathList.add((MgControl)((MgForm)lastparkedCtrl.getForm()).getSubFormCtrl());
							}
					}
					allowedSubformCtrl = true;
					int allowDirectionSubform = AllowrdDirection.BOTH.getValue();
					for(int ListIndex = 0; ListIndex < subformPathList.size(); ListIndex++)//we have to check all subform in the between Paths
					{
						allowDirectionSubform = ((MgControl)subformPathList.get(ListIndex)).getProp(PropInterface.PROP_TYPE_ALLOWED_DIRECTION).getValueInt();

						if(allowDirectionSubform == AllowrdDirection.BOTH.getValue() || 
								(checkForDirection == TaskEnums.Direction.FORE && allowDirectionSubform == AllowrdDirection.FOREWORD.getValue()) || 
								(checkForDirection == TaskEnums.Direction.BACK && allowDirectionSubform == AllowrdDirection.BACKWARD.getValue()))
							allowedSubformCtrl = true;
						else
						{	allowedSubformCtrl = false;
						break;
						}
					}
					if(allowedSubformCtrl == false)
						return allowedSubformCtrl;
				}
			}
			
		}
		//all checks are Ok we can allow parking/tab into
		if( allowDirection == AllowrdDirection.BOTH.getValue() || 
                (checkForDirection == TaskEnums.Direction.FORE && allowDirection == AllowrdDirection.FOREWORD.getValue()) || 
                (checkForDirection == TaskEnums.Direction.BACK && allowDirection == AllowrdDirection.BACKWARD.getValue()) )
						allowedSubformCtrl = true;
		else
			allowedSubformCtrl = false;
		return allowedSubformCtrl;
	}

	/**
	 * Checks if the type of the control is a parkable control.
	 * 
	 * @return true if the type is parkable.
	 */
	protected boolean isParkableControlType() {
		return isButton() || isComboBox() || isCheckBox() || isTabControl();

	}

	/**
	 * Checks if any of the control's properties, which triggers the control's redisplay, are changed.
	 * In case that any of the properties is changed so the control should be redisplayed.
	 * 
	 * @throws Exception
	 */
	protected void refreshOnExpression() throws Exception {
		int size = (_propTab == null) ? 0 : _propTab.getSize();
		Property prop;
		boolean refresh = false;
		for (int i = 0; i < size; i++) {
            if (refresh) {
                break;
            }

            prop = _propTab.getProp(i);
			switch (prop.getID()) {
			case PropInterface.PROP_TYPE_DATA:
                if (!prop.isExpression()) {
                    if (_field != null) {
                        if (_field.getTask() != this.getTask()) {// in case that the expression is not trivial
                            refresh = true;
                        }
                    }
                    break;
                }
                refresh = true;
                break;
			case PropInterface.PROP_TYPE_LEFT:
			case PropInterface.PROP_TYPE_TOP:
			case PropInterface.PROP_TYPE_WIDTH:
			case PropInterface.PROP_TYPE_HEIGHT:
			case PropInterface.PROP_TYPE_COLOR:
			case PropInterface.PROP_TYPE_VISIBLE:
			case PropInterface.PROP_TYPE_ENABLED:
			case PropInterface.PROP_TYPE_FORMAT:
			case PropInterface.PROP_TYPE_RANGE:
			case PropInterface.PROP_TYPE_HOVERING_COLOR:
			case PropInterface.PROP_TYPE_VISITED_COLOR:
			case PropInterface.PROP_TYPE_GRADIENT_COLOR:
                if (prop.isExpression()) {
                    refresh = true;
                }
                break;
			}
			if (refresh) {
				RefreshDisplay();
			}
		}
	}



	/**
	 * Get next control to perform command from a given control 
	 *
	 */
	public MgControl getNextCtrl() {
		return _nextCtrl;
	}
	
	public MgControl getControlToFocus()
	{
		MgControl ctrlValue = this;
		if(getField() != null)//in case of next requested control is synchronized to display
			ctrlValue = (MgControl)getField().getControlToFocus();
		return ctrlValue;
	}
	
	/**
	 * Get prev control to perform command from a given control 
	 */
	public MgControl getPrevCtrl() {
		return _prevCtrl;
	}

	public boolean invoke() throws Exception {
		return invoke(false, true);
	}

	protected boolean invoke(boolean moveByTab, boolean checkSubFormTabIntoProperty) throws Exception {
		boolean invoked = false;

		if (isParkable(true, moveByTab, checkSubFormTabIntoProperty)) {
			if (IgnoreDirectionWhileParking || allowedParkRelatedToDirection()) {
				ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_CTRL_PREFIX);
				invoked = true; // return true if control has been parked
			}
		}
		return invoked;
	}

	@Override
	public boolean IsParkable(boolean moveByTab) throws Exception {
		return isParkable(true, moveByTab, true);
	}

	/**
	 * Checks if the control is parkable, including the parking and tab into rules of its subform.
	 * 
	 * @throws Exception
	 */
	public boolean isParkable(boolean checkVisibility, boolean moveByTab, boolean checkSubFormTabIntoProperty) throws Exception {

		boolean result = isParkable(checkVisibility, moveByTab);

		if (result) {
			// Updating the context if the tab into and its form is a subform control.
			if (getForm().isSubForm() || getForm().getFrameFormCtrl() != null) {
				MgControlBase subFormCtrl;
				if (getForm().isSubForm()) {
					subFormCtrl = getForm().getSubFormCtrl();
				} else {
					subFormCtrl = getForm().getFrameFormCtrl();
				}

				MgControl lastParkedCtrl = GUIManager.getLastFocusedControl();
				result = parkingIsAllowedOnSubform(subFormCtrl);

				// check if tab into subform is allowed
				if (moveByTab) {
					if (result && checkSubFormTabIntoProperty) {
						if (lastParkedCtrl != null
								&& getTask() != lastParkedCtrl.getTask()) {
							result = tabIntoIsAllowedOnSubform(subFormCtrl);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * @return the _subformTaskId
	 */
	public String getSubformTaskId() {
		return _subformTaskId;
	}

	/**
	 * Init the subform task field (once MGData is ready)
	 */
	public void initSubformTask() {
		if (isSubform()) {
			_subformTask = (Task) Manager.getMGDataTable().GetTaskByID(_subformTaskId);
		}
	}

    /**
     * Checks if parking is allowed on both the current subform and all its parent subforms (if any).
     * @param subformCtrl the subform control to be checked.
     * @return true if parking is allowed on the current subform and all its parent subforms (if any); false otherwise.
     * @throws Exception
     */
	private boolean parkingIsAllowedOnSubform(MgControlBase subformCtrl) throws Exception {

		boolean result = subformCtrl.checkProp(PropInterface.PROP_TYPE_ALLOW_PARKING, true);
		if (result) {
            // check parent subform (recursively)
            MgFormBase parentForm = subformCtrl.getForm();
            if (parentForm != null && parentForm.isSubForm()) {
                result = parkingIsAllowedOnSubform(parentForm.getSubFormCtrl());
            }
        }

		return result;
	}

    /**
     * Checks if tabbing is allowed on both the current subform and all its parent subforms (if any).
     * @param subFormCtrl the subform control to be checked.
     * @return true if tabbing is allowed on the current subform and all its parent subforms (if any); false otherwise.
     * @throws Exception
     */
	private boolean tabIntoIsAllowedOnSubform(MgControlBase subFormCtrl) throws Exception {

		boolean result = subFormCtrl.checkProp(PropInterface.PROP_TYPE_TAB_IN, true);
		if (result) {
            // check parent subform (recursively)
            MgFormBase parentForm = subFormCtrl.getForm();
            if (parentForm != null && parentForm.isSubForm()) {
                result = tabIntoIsAllowedOnSubform(parentForm.getSubFormCtrl());
            }
        }

		return result;
	}

	/**
	 * Returns the parent of the control in case that this is a column.
	 * 
	 * @return MgControl - parent.
	 */
	public MgControl getParentTable() {
		return (MgControl) _parentTable;
	}

	protected boolean isModifiableCtrlDB() throws Exception {
		boolean dbModifable = true;
		if (_field != null) {
			dbModifable = _field.DbModifiable();
		}
		return dbModifable && isModifiable();
	}

	public void restoreOldValue() throws Exception {
		if (_field != null) {// if the control is syncronized to display
			((Field) _field).updateDisplay();
		} else {
			resetPrevVal();
			this.setValue(getValue(), Boolean.valueOf(_isNull), false);
		}
	}

	/**
	 * @param curTask
	 *            the newValue of rtEvtTask
	 */
	public void setRtEvtTask(Task curTask) {
		_rtEvtTask = curTask;
	}

	/**
	 * @return the rtEvtTask
	 */
	public Task getRtEvtTask() {
		return _rtEvtTask;
	}

	protected void setTextArea() {
		_isTextArea = true;
	}

	/**
	 * @return the is_textArea
	 */
	public boolean isTextArea() {
		return _isTextArea;
	}

	/**
	 * @param taskId
	 *            the subformTaskId to set
	 */
	public void setSubformTaskId(String taskId) {
		this._subformTaskId = taskId;
	}

	/**
	 * @return the InteractiveUpdate
	 */
	public boolean isInteractiveUpdate() {
		return _interactiveUpdate;
	}

	public ArgumentsList getArgList() {
		return argList;
	}

	public void setArgList(ArgumentsList argList) {
		this.argList = argList;
	}

	public String getRefreshOnString() {
		return refreshOnString;
	}

	private void setRefreshOnString(String refreshOnString) {
		this.refreshOnString = refreshOnString;
	}

	/**
	 * returns whether the control is enabled, also according to the property value of its parents
	 * 
	 * @return - true if enabled, else false
	 * @throws Exception
	 */
	public boolean isEnabled() throws Exception {
		boolean result = checkProp(PropInterface.PROP_TYPE_ENABLED, true);
		if (result) {// is enabled
			result = isParentPropValue(PropInterface.PROP_TYPE_ENABLED);
		}
		return result;
	}

	/**
	 * Is the control is part of datagroup. And if in datagroup - there are more controls from the same datagroup.
	 */
	public boolean isPartOfDataGroup() {
		return _siblingVec != null && _siblingVec.size() > 0;
	}

	/**
	 * Get the next sibling control that is in the same dataview AND if it has the same parent (if it exists) also.
	 * 
	 * @return the next sibling control, or null if this is the last in dataview and parent
	 */
	public MgControl getNextSiblingControl() {
		MgControl nextSiblingCtrl = null;
		int myIndex = getForm().getControlIdx(this);
		for (int i = 0; i < _siblingVec.size() && nextSiblingCtrl == null; i++) {
			MgControl ctrl = (MgControl) _siblingVec.get(i);
			if (getForm().getControlIdx(ctrl) > myIndex)
				nextSiblingCtrl = ctrl;
		}

		return nextSiblingCtrl;
	}

	/**
	 * Get the previous sibling control that is in the same dataview AND if it has the same parent (if it exists) also.
	 * 
	 * @return the previous sibling control, or null if this is the first in dataview and parent
	 */
	public MgControl getPrevSiblingControl() {
		MgControl prevSiblingCtrl = null;
		int myIndex = getForm().getControlIdx(this);
		for (int i = _siblingVec.size() - 1; i >= 0 && prevSiblingCtrl == null; i--) {
			MgControl ctrl = (MgControl) _siblingVec.get(i);
			if (getForm().getControlIdx(ctrl) < myIndex)
				prevSiblingCtrl = ctrl;
		}

		return prevSiblingCtrl;
	}

	/**
	 * gets the context menu's menu entry by access key
	 * 
	 * @return MenuEntry - the first enabled menu entry with the given access key, or null.
	 * @throws Exception
	 */
	public MenuEntry getContextMenuEntrybyAccessKeyToControl(KeyboardItem kbItm) throws Exception {
		MenuEntry menuEntry = null;
		MgMenu mgMenu = getContextMenu(false);
		if (mgMenu != null) {
			ArrayList<MenuEntry> menuEntries = mgMenu.getMenuEntriesWithAccessKey(kbItm);
			if (menuEntries != null && menuEntries.size() > 0) {
				for (int i = 0; i < menuEntries.size(); i++) {
					MenuEntry currMenuEntry = menuEntries.get(i);
					if (currMenuEntry.getEnabled()) {// Searches for first enabled entry
						menuEntry = currMenuEntry;
						break;
					}
				}
			}
		}

		return menuEntry;
	}

	/**
	 * Reset the display value to the previous value.
	 */
	public void resetDisplayToPrevVal() throws Exception {
		resetPrevVal();
		RefreshDisplay();
		Manager.setSelection(this, 0, -1, -1);
	}

	/**
	 * Enable text actions in the action manager according to the given parameter.
	 * 
	 * @param enable
	 *            - enable or disable text actions.
	 */
	public void enableTextAction(boolean enable) throws Exception {
		boolean mle;

		if (isTextControl() || isRichEditControl()) {
			Task task = (Task) getTask();
			task.setKeyboardMappingState(Constants.ACT_STT_EDT_EDITING, enable);
			task.ActionManager().enableEditingActions(enable);

			if (isRichEditControl()) {
				task.ActionManager().enableRichEditActions(enable);
			}

			if (isMultiline()) {
				task.ActionManager().enableMLEActions(enable);

				if (enable) {
					mle = getProp(PropInterface.PROP_TYPE_MULTILINE_ALLOW_CR).getValueBoolean() || isRichEditControl();
					task.ActionManager().enable(InternalInterface.MG_ACT_EDT_BEGNXTLINE, mle);

				}
			}

			task.ActionManager().enable(InternalInterface.MG_ACT_WIDE, !enable || !wideAllowed() ? false : true);
		}
	}

	/**
	 * Enable tree editing actions in the action manager according to the given parameter.
	 * 
	 * @param enable
	 *            - enable or disable tree editing actions.
	 */
	public void enableTreeEditingAction(boolean enable) throws Exception {

		if (isTreeControl()) {
			Task task = (Task) getTask();
			task.setKeyboardMappingState(Constants.ACT_STT_TREE_EDITING, enable);
			task.ActionManager().enable(InternalInterface.MG_ACT_TREE_RENAME_RT_EXIT, enable);
			task.ActionManager().enableEditingActions(enable);

			task.ActionManager().enable(InternalInterface.MG_ACT_WIDE, enable && wideAllowed());
		}
	}

	/**
	 * Returns the form object the control is synced to. In order to disable/enable editing actions.
	 * 
	 * @return
	 */
	public Object getFormMapObject() {
		return (getForm().getSubFormCtrl() != null) ? getForm().getSubFormCtrl() : getForm();
	}

	/**
	 * Change the current selection.
	 * 
	 * @param direction
	 *            - selects next or previous layer in comparison to the current layer
	 * @throws Exception
	 */
	public void changeSelection(char direction) throws Exception {
		int currLayer;
		int[] layers;
		int maxLayer;
		String val;

		layers = getCurrentIndexOfChoice();
		currLayer = layers[0];
		maxLayer = getMaxDisplayItems();

		if (direction == 'N') {// next
			if (++currLayer >= maxLayer) {
				currLayer = 0;
			}
		} else if (direction == 'P') {// previous
			if (--currLayer < 0) {
				currLayer = maxLayer - 1;
			}
		} else {
			Assert.assertTrue(false);
		}

		val = Integer.toString(currLayer);
		// simulating selection so all actions like updating the record and refresh the display will happen
		ClientManager.getInstance().EventsManager().simulateSelection(this, val, 0, false);
	}

	public boolean isFocusedStopExecution() {
		return _focusedStopExecution;
	}

	public void setFocusedStopExecution(boolean focusedStopExecution) {
		_focusedStopExecution = focusedStopExecution;
	}

	/**
	 * Return given line's value, or null if it is null
	 * 
	 * @param displayLine
	 *            - displayed line
	 * @return
	 */
	public String getTreeValue(int displayLine) {
		int recIdx = ((MgForm) getForm()).displayLine2RecordIdx(displayLine);

		return (recIdx == GuiEnums.RecordIdx.NOT_FOUND.getValue()) ? null : ((Field) _nodeIdField).getValueByRecIdx(recIdx);
	}

	/**
	 * Return given line's parent value, or null if it is null
	 * 
	 * @param displayLine
	 *            - displayed line
	 * @return
	 */
	public String getTreeParentValue(int displayLine) {

		int recIdx = ((MgForm) getForm()).displayLine2RecordIdx(displayLine);

		return (recIdx == GuiEnums.RecordIdx.NOT_FOUND.getValue()) ? null : ((Field) _nodeParentIdField).getValueByRecIdx(recIdx);
	}

	public boolean onTheSameSubFormControl(MgControl ctrl) {
		boolean retValue = false;

		if (ctrl == null) {
			return retValue;
		}

		if (getForm().isSubForm() && ctrl.getForm().isSubForm()) {// if both are subform controls
			if (getTask() == ctrl.getTask()) {
				// if both controls sit on the same subform
				retValue = true;
			}
		} else if (getForm().getFrameFormCtrl() != null && ctrl.getForm().getFrameFormCtrl() != null) {// frame form
			if (getTask() == ctrl.getTask()) {
				// if both controls sit on the same frame form control
				retValue = true;
			}
		}

		return retValue;
	}

    /**
     * Checks if this control and the ctrl are located on different forms - subform or frame form.
     * @param ctrl another control.
     * @return true if they are located on different forms; otherwise, false.
     */
	public boolean onDiffForm(MgControl ctrl) {
		boolean isSubform = false;
		boolean isFrameForm = false;

		// Checking if this is a subform or a frame form control.
		if (getForm().isSubForm() || ctrl.getForm().isSubForm()
				/* for case if one of the controls is on the main form, and the other is on subform */
		) {
			isSubform = true;
		}

		// Checking if one of the control is inside frame form.
		if (getForm().getFrameFormCtrl() != null || ctrl.getForm().getFrameFormCtrl() != null) {
			isFrameForm = true;
		}

		return (isSubform || isFrameForm) && !onTheSameSubFormControl(ctrl);
	}

	public boolean isInControlSuffix() {
		return _inControlSuffix;
	}

	public void setInControlSuffix(boolean inControlSuffix) {
		this._inControlSuffix = inControlSuffix;
	}

    /**
     * Checks if this control has a select program property.
     * @return true if the control has a select program property; otherwise, false.
     */
	public boolean HasSelectProgram() throws Exception
	{
        boolean HasSelectProgram = false;

        // Getting the select program property.
        Property selectProgProp = getProp(PropInterface.PROP_TYPE_SELECT_PROGRAM);
		if (selectProgProp != null && selectProgProp.getValue() != null) {
			HasSelectProgram = true;
		}

        return HasSelectProgram;
	}

    /**
     * Checks whether a zoom handler should be used for this control.
     * 
     * @throws Exception
     */
    public boolean useZoomHandler() throws Exception {
        return hasZoomHandler ||
                getField() != null && (((Field) getField()).getHasZoomHandler()
                        || HasSelectProgram() && GetSelectMode() != 'P');
    }


	public MgControl getNextCtrlOnDirection(TaskEnums.Direction direction) {
		MgControl nextCtrlOnDir = null;
		if (direction == TaskEnums.Direction.FORE) {
			nextCtrlOnDir = this._nextCtrl;
		} else if (direction == TaskEnums.Direction.BACK) {
			nextCtrlOnDir = this._prevCtrl;
		}
		return nextCtrlOnDir;
	}

	public boolean propParkOnClickExists() {
		return _propTab.propExists(PropInterface.PROP_TYPE_PARK_ON_CLICK);
	}

	/**
	 * Set the alignment for the current paragraph.
	 * 
	 * @param alignment
	 *            - the alignment type.
	 */
	public void setAlignment(GuiEnums.AlignmentTypeHori alignment) {
		if (isRichEditControl()) {
			Commands.addAsync(GuiEnums.CommandType.SET_ALIGNMENT, this, 0, alignment);
		}
	}

	/**
	 * Set the current paragraph as bullet.
	 */
	public void setBullet() {
		if (isRichEditControl()) {
			Commands.addAsync(GuiEnums.CommandType.BULLET, this);
		}
	}

	/**
	 * Indent the current paragraph.
	 */
	public void setIndent() {
		if (isRichEditControl()) {
			Commands.addAsync(GuiEnums.CommandType.INDENT, this);
		}
	}

	/**
	 * Unindent the current paragraph.
	 */
	public void setUnindent() {
		if (isRichEditControl()) {
			Commands.addAsync(GuiEnums.CommandType.UNINDENT, this);
		}
	}

	/**
	 * Change the foreground color of the text in the current paragraph.
	 */
	public void changeColor() {
		if (isRichEditControl()) {
			Commands.addAsync(GuiEnums.CommandType.CHANGE_COLOR, this);
			Commands.beginInvoke();
		}
	}

	/**
	 * Change the font.
	 */
	public void changeFont() {
		if (isRichEditControl()) {
			Commands.addAsync(GuiEnums.CommandType.CHANGE_FONT, this);
			Commands.beginInvoke();
		}
	}

	/**
	 * Compares between two controls according to their tab order in the form
	 * 
	 * @param ctrl1
	 * @param ctrl2
	 * @return -1 if ctrl2 follows ctrl1 in the tab order, 1 otherwise, 0 if they are the same control or on
	 *         different top most forms
	 */
	public static int CompareTabOrder(MgControl ctrl1, MgControl ctrl2) {
		MgControl ctrl;
		int result = 0;

		if (ctrl1 == ctrl2 || ctrl1.getTopMostForm() != ctrl2.getTopMostForm())
			return result;

		result = 1;

		for (ctrl = ctrl1; ctrl != null; ctrl = ctrl.getNextCtrl()) {
			if (ctrl == ctrl2) {
				result = -1;
				break;
			}
		}

		return result;
	}

	/**
	 * @return true if the subform should be set invisible
	 * @throws Exception
	 */
	@Override
	public boolean ShouldSetSubformInvisible() throws Exception {
		boolean setInvisible = false;
		GuiEnums.SubformType subformType = GuiEnums.SubformType.forValue(getProp(PropInterface.PROP_TYPE_SUBFORM_TYPE).getValueInt());
		if ((subformType == GuiEnums.SubformType.CTRL_SUBFORM_NONE) && (getSubformTaskId() == null)) {
			setInvisible = true;
		}
		return setInvisible;
	}

	/**
	 * Update the sub form children property value.
	 * 
	 * @param propId
	 *            - property id
	 * @param commandType
	 *            - the command type that is updating the property value
	 * @param val
	 *            - the property value
	 * @throws Exception
	 */
	@Override
	protected void updateSubformChildrenPropValue(int propId, GuiEnums.CommandType commandType, boolean val) throws Exception {
		boolean childValue;
		MgFormBase subformForm;
		MgControlBase child;

		Assert.assertTrue(isSubform());
		if (false == ((Task) getForm().getTask()).getAfterFirstRecordPrefix())
			return;

		// if this is subform that use MGData - we update only the parent prop - without going in
		// child controls.
		GuiEnums.SubformType subformType = GuiEnums.SubformType.forValue(getProp(PropInterface.PROP_TYPE_SUBFORM_TYPE).getValueInt());
		if ((_subformTaskId == null) && (subformType != GuiEnums.SubformType.CTRL_SUBFORM_NONE)) {
			if (commandType == GuiEnums.CommandType.PROP_SET_VISIBLE && val && !isSubformLoaded()) {
				// when subform is loaded it is invisible so we displays it
				setSubformLoaded(true);
				ClientManager.getInstance().EventsManager().handleInternalEvent(this, InternalInterface.MG_ACT_SUBFORM_OPEN);
			}
		} else if (_subformTask != null && _subformTask.isStarted()) {
			setSubformLoaded(true);
			if (commandType == GuiEnums.CommandType.PROP_SET_VISIBLE && val && getRefreshOnVisible()) {
				setRefreshOnVisible(false);
				((Task) getTask()).subformRefresh(_subformTask, true);
			}

			subformForm = _subformTask.getForm();

			// update the updated property to all controls in the real subform form
			for (int i = 0; i < subformForm.getCtrlCount(); i++) {
				child = subformForm.getCtrl(i);
				if (!child.isColumnControl()) {
					childValue = val & child.checkProp(propId, true);

					if (childValue) { // only if the parent value is true we need to check it
						childValue = child.isParentPropValue(propId);
					}

					if (_subformTask.isStarted()) {
						Commands.addAsync(commandType, child, child.getDisplayLine(false), childValue);
					}

					child.updateChildrenPropValue(propId, commandType, childValue);

				}
			}

		}

	}

	@Override
	public void Init() {
		initSubformTask();
	}

	@Override
	protected Enums.TableBehaviour GetTableBehaviour() {
		return Enums.TableBehaviour.UnlimitedItems;
	}

	/*
	 * This method checked if control can be parked
	 */
	@Override
	public boolean isParkable(boolean checkVisibility, boolean moveByTab) throws Exception {
		boolean result = true;

		if (isImageControl()) {
			result = false;
		}

		if (result) {
			if(moveByTab)
				checkProp(PropInterface.PROP_TYPE_TAB_IN, true);
			checkProp(PropInterface.PROP_TYPE_ENABLED, true);
			checkProp(PropInterface.PROP_TYPE_ALLOW_PARKING, true);
			checkProp(PropInterface.PROP_TYPE_VISIBLE, true);
			result = super.isParkable(checkVisibility, moveByTab);
		}
		return result;
	}

	/**
	 * Checks if given line is a Null node in tree
	 * 
	 * @param displayLine
	 *            - control's line
	 * @return
	 */
	public boolean isTreeParentNull(int displayLine) {

		int recIdx = ((MgForm) getForm()).displayLine2RecordIdx(displayLine);

		return (recIdx == GuiEnums.RecordIdx.NOT_FOUND.getValue()) ? true : ((Field) _nodeParentIdField).isNullByRecIdx(recIdx);
	}

	/**
	 * Checks if given line is a Null node in tree
	 * 
	 * @param displayLine
	 *            - control's line
	 * @return
	 */
	public boolean isTreeNull(int displayLine) {

		int recIdx = ((MgForm) getForm()).displayLine2RecordIdx(displayLine);

		return (recIdx == GuiEnums.RecordIdx.NOT_FOUND.getValue()) ? true : ((Field) _nodeIdField).isNullByRecIdx(recIdx);
	}

	public String getFieldXML(int recIdx) throws Exception {
		String s = "";
		if (recIdx >= 0) {
			IRecord rec = getTask().DataView().getRecByIdx(recIdx);
			s = rec.getFieldDataXML(_nodeIdField.getId(), false);
		}
		return s;
	}

	public String getParentFieldXML(int recIdx) throws Exception {
		String s = "";
		if (recIdx >= 0) {
			IRecord rec = getTask().DataView().getRecByIdx(recIdx);
			s = rec.getFieldDataXML(_nodeParentIdField.getId(), false);
		}

		return s;
	}

	/**
	 * Updates a modification flag according to the new value and then update the value of the control
	 * 
	 * @param NewValue
	 * @return - return false in case there is Validation Error
	 * @throws Exception
	 */
	public boolean validateAndSetValue(String NewValue, boolean updateCtrl) throws Exception {
		String ctrlCurrValue;
		ValidationDetails vd;// holds the details of validation check
		this.UpdateModifiedByUser(NewValue);

		if (this.getModifiedByUser() == true) {
			if (isRichEditControl()) {
				ctrlCurrValue = getRtfVal();
			} else {
				ctrlCurrValue = getValue();
			}
			try {
				vd = buildPicture(ctrlCurrValue, NewValue);
			} catch (NullPointerException e) {
				e.printStackTrace();
				if (getPIC() != null) {
					throw e;
				} else {
					return true;
				}
			}
			vd.evaluate();

			if (vd.ValidationFailed()) {// there was an error during the validation
				// set inner value to false so user will be able to change again the control value
				this.setModifiedByUser(false);
				return false;
			} else {
				setInteractiveUpdate(true);
				getTask().setDataSynced(false); // mark the task that its data removed from client and should be updated
												// ASAP
				if (updateCtrl) {// set modification falg may be called in events without update value
									// operation.
					if (_field != null) {// if control synchronized to data viwe
						if (_field.getType() == StorageAttribute_Class.StorageAttribute.NUMERIC
								&& NewValue.trim().length() > 0) {
							vd.setValue(NewValue);
						}
					}
					setValue(vd);
				}
			}
		} else if (this.checkProp(PropInterface.PROP_TYPE_MUST_INPUT, false) && this.isModifiable()
				&& this.getType() == GuiEnums.ControlType.CTRL_TYPE_TEXT) {
			Manager.writeToMessagePanebyMsgId(getTask(), MsgInterface.RT_STR_FLD_MUST_UPDATED, false);
			return false;
		}
		return true;
	}

	private void setValue(ValidationDetails vd) throws Exception {
		String cellDefualtValue;
		String newValue;
		boolean isNull;

		if (!isDotNetControl()) {
			isNull = vd.getIsNull(); // check if the field is null before making the pic with the value.
			newValue = vd.getDispValue();

			if (isNull && _field.hasNullDisplayValue()) {
				// In case that this property of Null Display is on and the field needs to update as NULL.
				if (_field.getType() == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {
				    cellDefualtValue = _field.getCellDefualtValue();
				} else {
					cellDefualtValue = _field.getDefaultValue();
				}
			} else {
				// transform to Mg# string into MG format
				cellDefualtValue = getMgValue(newValue);
			}

			if (cellDefualtValue != null) { // if the validation was OK - update the caches and
											// display
				// this check is relevant for grid when keyboard actions navigating on a control
				// when this control is not synchronized to display
				if (_field != null) {// if the control is syncronized to display
					if (!newValue.equals(getValue()) || // different val
							getKeyStrokeOn() || // or keyboarded
							_isNull != isNull) // or changed to null
					{
						((Field) _field).setValueAndStartRecompute(cellDefualtValue, // val in mg format
                                isNull, // isNull
                                true, // interactive
                                true, // validate before
                                false); // bottom event chain
					}
				}
				// display the original picture value to the actual value entered by user
				// if it is null then the display user picture presentation
				this.setValue(((_field == null || !isNull || !_field.hasNullDisplayValue()) ? cellDefualtValue : newValue), Boolean.valueOf(isNull),
						false);
				_isNull = isNull;
				setKeyStrokeOn(false);// get back the variable to initial value
			}

		}
	}



	@Override
	protected void refreshAndSetItemsListForRadioButton(int line, boolean execComputeChoice) throws Exception {
		super.refreshAndSetItemsListForRadioButton(line, execComputeChoice);

		// Handle case when we are on a different record and the list of option has changed - restore focus to the
		// current control
		Task lastFocussedTask = ClientManager.getInstance().getLastFocusedTask(((Task) getTask()).getMgdID());
		if (lastFocussedTask != null) {
			if (this == lastFocussedTask.getLastParkedCtrl()) {
				Commands.addAsync(GuiEnums.CommandType.SET_FOCUS, this);
			}
		}
	}

	/**
	 * @return the _subformTask
	 */
	public Task getSubformTask() {
		return _subformTask;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torrazo.unipaas.management.gui.MgControlBase#GetSubformMgForm()
	 */
	@Override
	public MgFormBase GetSubformMgForm() {
		MgFormBase form = null;
		if (_subformTask != null) {
			form = _subformTask.getForm();
		}
		return form;
	}

	/**
	 * Comparison is being done according to the tab order. If both have the same tab order, compare dit indexes
	 */
	@Override
	public int compareTo(MgControl another) {
		int result = -1;
		MgControl otherCtrl = another;

		Property otherOrderProp = otherCtrl._propTab.getPropById(PropInterface.PROP_TYPE_TAB_ORDER);
		Property thisOrderProp = this._propTab.getPropById(PropInterface.PROP_TYPE_TAB_ORDER);

		// start with these simple checks.

		// both are null
		if (thisOrderProp == null && otherOrderProp == null) {
			return 0;
		} else if (thisOrderProp == null)// other is not null
			return -1;
		else if (otherOrderProp == null)// other is null
			return 1;

		try {
			// both have values so we check them
			int thisOrder = thisOrderProp.getValueInt();
			int otherOrder = otherOrderProp.getValueInt();
			if (thisOrder > otherOrder)
				result = 1;
			else if (thisOrder >= otherOrder) {
				if (this.getDitIdx() > otherCtrl.getDitIdx())
					result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Set that the subform control has zoom handler.
	 * 
	 * @param newHasZoomHandler
	 *            - the has zoom handler value.
	 */
	public void setHasZoomHandler(boolean newHasZoomHandler) {
		hasZoomHandler = newHasZoomHandler;
	}

}

package com.torrazo.unipaas.management.tasks;

import android.util.Xml;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.IFlowMonitorQueue;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.DataView;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.events.IActionManager;
import com.torrazo.unipaas.management.gui.Helps;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.PropDefaults;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.gui.PropParentInterface;
import com.torrazo.unipaas.management.gui.PropTable;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;

import org.apache.http.HttpException;

/**
 * 
 * Task is a connection between visual layer and DV layer.
 */
public abstract class Task  implements ITask, // interface of tasks and subforms
		PropParentInterface // interface for parents of properties
{
	public static final int MAIN_PRG_PARENT_ID = 32768; // parent id of fields that belong to the main program

	protected IActionManager actionManager; // action manager - used for making an action in the gui
	private long ContextID;
	private boolean IsSubForm;
	protected IFlowMonitorQueue _flowMonitor;
	private DataView dataView;
	private boolean dataViewWasRetrieved;

	private boolean isSubtask; // set when a toolkit parent task attribute is read
	private boolean isInteractive; // read from the task's "interactive" attribute

	
	// is a subtask of a particular Magic toolkit
	protected Task _studioParentTaskByToolkit;
	public void setStudioParentTaskByToolkit(Task newParentTaskByToolkit) {
		_studioParentTaskByToolkit = newParentTaskByToolkit;
	}

	public boolean getIsSubtask() {
		return isSubtask;
	}

	public void setSubtask(boolean newIsSubtask) {
		isSubtask = newIsSubtask;
	}

	public boolean getDataViewWasRetrieved() {
		return dataViewWasRetrieved;
	}

	public void setDataViewWasRetrieved(boolean newDataViewWasRetrieved) {
		dataViewWasRetrieved = newDataViewWasRetrieved;
	}

	private int _ctlIdx;// control index of the task
	
	private int _compIdx; // component index of the task
	
	protected final int _ctlIdx() {
		return _ctlIdx;
	}

	public final int getCtlIdx() {
		return _ctlIdx;
	}

	protected final void _ctlIdx(int value) {
		_ctlIdx = value;
	}

	protected final int _compIdx() {
		return _compIdx;
	}

	protected final void _compIdx(int value) {
		_compIdx = value;
	}

	private boolean _isPrg;

	protected final boolean _isPrg() {
		return _isPrg;
	}

	protected final void _isPrg(boolean value) {
		_isPrg = value;
	}

	public final boolean isInteractive() {
		return isInteractive;
	}

	public final void isInteractive(boolean value) {
		isInteractive = value;
	}

	private boolean _openWin;// true if prg/task is running in a external window

	protected final boolean _openWin() {
		return _openWin;
	}

	protected final void _openWin(boolean value) {
		_openWin = value;
	}

	private boolean _isMainPrg;

	
	protected final boolean _isMainPrg() {
		return _isMainPrg;
	}

	
	protected final void _isMainPrg(boolean value) {
		_isMainPrg = value;
	}

	private PropTable _propTab;

	protected final PropTable _propTab() {
		return _propTab;
	}

	protected final void _propTab(PropTable value) {
		_propTab = value;
	}

	private Helps _helpTab;

	protected final Helps _helpTab() {
		return _helpTab;
	}

	protected final void _helpTab(Helps value) {
		_helpTab = value;
	}

	private String _taskTag;// value of the taskid attribute of the task

	protected final String _taskTag() {
		return _taskTag;
	}

	protected final void _taskTag(String value) {
		_taskTag = value;
	}

	protected Task() {
		_nullArithmetic('U');
		_propTab(new PropTable(this));
		// take the menu uid set in the menu manager and reset it there
		setMenuUid(Manager.MenuManager().getMenuUid());
		Manager.MenuManager().setMenuUid(0);
	}

	private MgFormBase _formFld = null;

	protected final MgFormBase _form() {
		return _formFld;
	}

	protected final void _form(MgFormBase value) {
		_formFld = value;
	}

	private char _lastMoveInRowDirection = ' ';// direction of the last move in row

	private int _keyboardMappingState = mkInt(0xFFFF, 0);

	private char _nullArithmetic; // Null arithmetics
	
	@Override
	public final char getNullArithmetic() {
		return _nullArithmetic;
	}

	protected final char _nullArithmetic() {
		return _nullArithmetic;
	}

	protected final void _nullArithmetic(char value) {
		_nullArithmetic = value;
	}

	protected char _refreshType = 'T';

	private String _iconFileName; // filename of a file which will be set as icon of the application

	protected final String _iconFileName() {
		return _iconFileName;
	}

	protected final void _iconFileName(String value) {
		_iconFileName = value;
	}

	private byte[] _menusContent; // menu part of the task data

	protected final byte[] _menusContent() {
		return _menusContent;
	}

	protected final void _menusContent(byte[] value) {
		_menusContent = value;
	}

	public final long ContextID() {
		return ContextID;
	}

	protected final void ContextID(long value) {
		ContextID = value;
	}

	public final boolean IsSubForm() {
		return IsSubForm;
	}

	public final void IsSubForm(boolean value) {
		IsSubForm = value;
	}

	public final DataView DataView() {
		return dataView;
	}

	protected final void DataView(DataView value) {
		dataView = value;
	}

	public final IActionManager ActionManager() {
		return actionManager;
	}

	protected final void ActionManager(IActionManager value) {
		actionManager = value;
	}

	private int _menuUid; // id of the menu set to use

	public final int getMenuUid() {
		return _menuUid;
	}

	public final void setMenuUid(int value) {
		_menuUid = value;
	}

	@Override
	public final String getTaskTag() {
		return _taskTag;
	}

	private String _brkLevel; // break level for position
	private int _brkLevelIndex = -1;
	private String _mainLevel; // main level for tasks: set to BrkLevel only for the values ' ', 'T' and 'R'

	private char _level = '\0';// level of the task (R - record)

	public final char getLevel() {
		return _level;
	}

	public final void setLevel(char cLevel) {
		this._level = cLevel;

		if (_level == 'R')
			_enteredRecLevel = true; // this is also task ever entered record level operation
	}

	protected boolean _enteredRecLevel;

	public final void setBrkLevel(String cBrkLevel, int NewBrkLevelIndex) {
		_brkLevel = cBrkLevel;
		_brkLevelIndex = NewBrkLevelIndex;
		setMainLevel(cBrkLevel);
	}

	public final String getBrkLevel() {
		return _brkLevel;
	}

	public final int getBrkLevelIndex() {
		return _brkLevelIndex;
	}

	protected final void setMainLevel(String cBrkLevel) {
		if (cBrkLevel != null) {
			if (cBrkLevel.length() > 0) {
				char level = cBrkLevel.charAt(0);
				if (level == ' ' || level == 'T' || level == 'R') {
					_mainLevel = cBrkLevel;
				}
			}
		}
	}

	public final String getMainLevel() {
		return _mainLevel;
	}

	private char _originalTaskMode = ' ';// task mode.

	public final void setOriginalTaskMode(String originalTaskMode) {
		_originalTaskMode = originalTaskMode.charAt(0);
	}

	public final void setOriginalTaskMode(char originalTaskMode) {
		_originalTaskMode = originalTaskMode;
	}

	public final char getOriginalTaskMode() {
		return _originalTaskMode;
	}

	private MgControlBase _currVerifyCtrl; // current control (either in prefix or in suffix)

	public final MgControlBase getCurrVerifyCtrl() {
		return _currVerifyCtrl;
	}

	public final void setCurrVerifyCtrl(MgControlBase aCtrl) {
		if (aCtrl == null || aCtrl.getField() != null) // controls without a field are not set as current control
			this._currVerifyCtrl = aCtrl;
	}

	protected MgControlBase _lastParkedCtrl;

	public void setLastParkedCtrl(MgControlBase ctrl) {
		_lastParkedCtrl = ctrl;
		_currParkedFld = _lastParkedCtrl != null ? _lastParkedCtrl.getField() : null; // set the current field to park
																						// on
	}

	public final MgControlBase getLastParkedCtrl() {
		return _lastParkedCtrl;
	}

	protected Field _currParkedFld; // current field to park on - should change when setLastParkedCtrl change the parked
									// control to control with field

	public final Field getCurrField() {
		return _currParkedFld;
	}

	public final void setCurrField(Field currField) {
		_currParkedFld = currField;
	}

	public final int getCurrFieldIdx() {
		return _currParkedFld != null ? _currParkedFld.getId() : -1;
	}

	private int _systemContextMenu = 0;

	/**
	 *  isMainProg
	 * @return  returns true in case this task is the main program false otherwise
	 */
	public final boolean isMainProg() {
		return _isMainPrg;
	}

	/**
	 * The method returns the top most form of the task
	 * 
	 * @return the top most form of the task
	 */
	public final MgFormBase getTopMostForm() {
		MgFormBase form = null;
		if (_formFld != null) 
			form = _form().getTopMostForm();
		else
			assert isMainProg();

		return form;
	}

	/**
	 *  getCtrl
	 * @param ctrlIdx
	 * @return the control in the task's form having the index ctrlIdx
	 */
	public final MgControlBase getCtrl(int ctrlIdx) {
		return _formFld.getCtrl(ctrlIdx);
	}

	/**
	 *  resetMenusContent
	 */
	public void resetMenusContent() {
		_menusContent = null;
	}

	/**
	 * The method sets the task mode
	 * 
	 * @param val
	 *            - the new mode
	 * @throws Exception
	 */
	public final void setMode(char val) throws Exception {
		boolean checkPaste = false;

		if (getMode() != val) {
			setProp(PropInterface.PROP_TYPE_TASK_MODE, Character.valueOf(val).toString());
			checkPaste = true;

			// if we're monitoring the control flow, add the task mode to the monitor queue
			if (_flowMonitor != null)
				_flowMonitor.addTaskCngMode(this.ContextID, val);

		}

		if (checkPaste) {
			actionManager.checkPasteEnable(getLastParkedCtrl());
		}
	}

	/**
	 * The method retrieves the task mode
	 * 
	 * @return the mode of task
	 * @throws Exception
	 */
	@Override
	public final char getMode() throws Exception {
		char taskMode = 'M';
		Property prop = getProp(PropInterface.PROP_TYPE_TASK_MODE);
		if (prop != null)
			taskMode = prop.getValue().charAt(0);
		return taskMode;
	}
	
	private String _saveStatusText;
	
	public final void setSaveStatusText(String statusText)
	{
		_saveStatusText = statusText;
	}
	public final String getSaveStatusText()
	{
		return _saveStatusText;
	}
	
	/**
	 *  resetRefreshType
	 */
	public final void resetRefreshType() {
		_refreshType = 'N';
	}
	/**
	 *  getRefreshType
	 * @return the refresh type
	 */
	public final char getRefreshType() {
		return _refreshType;
	}

	/**
	*  setRefreshType - only the known refresh types are accepted
	 * @param refreshType
	 */
	public final void setRefreshType(char refreshType) {
		switch (refreshType) {
		case 'C':
		case 'F':
		case 'R':
		case 'T':
			_refreshType = refreshType;
			break;
		default:
			break;
		}
	}

	public final boolean isOpenWin() {
		return _openWin;
	}

	public final boolean taskHasOpenWindow() {
		return isMainProg() ? false : _openWin;
	}

	/**
	 * checks whether the value of the given property is true or false
	 * 
	 * @param propId
	 *            - 2 digit property id
	 * @param defaultRetVal
	 *            - the return value if the property won't be found
	 * @return true/false according to the property value
	 * @throws Exception
	 */
	public final boolean checkProp(int propId, boolean defaultRetVal) throws Exception {
		Property prop = getProp(propId);
		return prop != null ? prop.getValueBoolean() : defaultRetVal;
	}

	/**
	 * returns the last control that was clicked, if it belongs to this task
	 * 
	 * @return control clicked
	 */
	public final MgControlBase getClickedControl() {
		MgControlBase clickedCtrl = Manager.CurrentClickedCtrl();
		if (clickedCtrl != null)
			if (clickedCtrl.getTask() != this)
				clickedCtrl = null;

		return clickedCtrl;

	}

	/**
	 *  getKeyboardMappingState
	 * @return keyboard mapping state
	 */
	public final int getKeyboardMappingState() {
		return _keyboardMappingState;
	}

	/**
	 * checks whether a specific state is enabled
	 * 
	 * @param state
	 *            - the state to check
	 * @return true if the state id enabled, otherwise false
	 */
	public final boolean isStateEnabled(int state) {
		return (_keyboardMappingState & state) != 0;
	}

			
	/**
	 * sets or removes keyboard mapping state according to "on" param.
	 * 
	 * @param state
	 *            - state to set/remove
	 * @param on
	 *            - true if we need to set the state on, false to remove it
	 */
	public final void setKeyboardMappingState(int state, boolean on) {
		_keyboardMappingState = on ? mkInt(hiShrt(_keyboardMappingState) & ~state,
				loShrt(_keyboardMappingState) | state)
				: mkInt(hiShrt(_keyboardMappingState) | state,
						loShrt(_keyboardMappingState) & ~state);
	}

	public static int hiShrt(int n) {
		return (n & 0xFFFF0000) >> 16;
	}

	public static int loShrt(int n) {
		return n & 0x0000FFFF;
	}

	public static int mkInt(int n1, int n2) {
		return n1 << 16 | n2;
	}

	
	/**
	 * returns the requested help item (or null) according to the given index
	 * 
	 * @param idx
	 * @return the help item
	 */
	public final Helps.MagicHelp getHelpItem(int idx) {
		return _helpTab != null ? _helpTab.getHelp(idx) : null;
	}

	/**
	 * sets a property value
	 * 
	 * @param propId
	 *            - 2 digit property id
	 * @param val
	 *            - property value
	 * @throws Exception
	 */
	public final void setProp(int propId, String val) throws Exception {
		_propTab.setProp(propId, val, this, 'T');
	}

	/**
	 * overloaded method that sets a property value
	 * 
	 * @param propId
	 *            - 2 digit property id
	 * @param val
	 *            - property value as a char
	 * @throws Exception
	 */
	public final void setProp(int propId, char val) throws Exception {
		boolean checkPaste = false;
		if (propId == PropInterface.PROP_TYPE_TASK_MODE && getMode() != val) { // we should check whether 'paste' should
												// be enabled or disbaled
			checkPaste = true;

			// if we're monitoring the control flow, add the task mode to the monitor queue
			if (_flowMonitor != null)
				_flowMonitor.addTaskCngMode(this.ContextID, val);
		}

		setProp(propId, "" + val);

		if (checkPaste)
			actionManager.checkPasteEnable(getLastParkedCtrl());
	}

	/**
	*  
	 * @param moveInRowDirection
	 */
	public final void setLastMoveInRowDirection(char moveInRowDirection) {
		_lastMoveInRowDirection = moveInRowDirection;
	}

	/**
	*  
	 * @return _lastMoveInRowDirection
	 */
	public final char getLastMoveInRowDirection() {
		return _lastMoveInRowDirection;
	}

	/**
	*  
	 * @return true if a move in row direction is set
	 */
	public final boolean isMoveInRow() {
		return getLastMoveInRowDirection() != ' ';
	}

	public void setDataSynced(boolean synced){}

	/**
	 * returns the field described by a "parent,index" string
	 * 
	 * @param valueStr
	 * @return the field, or null if the string has no comma
	 */
	public final FieldDef getFieldByValueStr(String valueStr) {
		FieldDef tempField = null;
		int comma = valueStr.indexOf(",");
		if (comma > 0) {
			int parentId = Integer.parseInt(valueStr.substring(0, comma));
			int fldIdx = Integer.parseInt(valueStr.substring(comma + 1));
			if (parentId != 0)
				tempField = getField(parentId, fldIdx);
			else
				tempField = getField(fldIdx);
		}
		return tempField;
	}

	public FieldDef getMainProgFieldByValueStr(String valueStr) {
		int fldIdx = Integer.parseInt(valueStr) - 1;
		return getField(fldIdx);
	}

	public final FieldDef getField(int fldId) {
		return DataView().getField(fldId);
	}

	@Override
	public String EvaluateExpression(int expId, StorageAttribute_Class.StorageAttribute resType, int length,
			boolean contentTypeUnicode, StorageAttribute_Class.StorageAttribute resCellType, boolean alwaysEvaluate,
			RefObject<Boolean> wasEvaluated) throws Exception {
		String result = null;
		wasEvaluated.argvalue = false;

		if (alwaysEvaluate || getDataViewWasRetrieved()) {
			// call the evaluation utility class and return the value
			result = calculateExpression(expId, resType, length, contentTypeUnicode, resCellType);

			wasEvaluated.argvalue = true;
		}

		return result;
	}

	/**
	 * The method evaluates an expression
	 * 
	 * @param expId
	 *            - the id of the expression to be evaluated
	 * @param resType
	 *            - The storage attribute of the result
	 * @param length
	 *            - the storage length, only relevant for alpha and blob storage types
	 * @param contentTypeUnicode
	 *            - true if the target or result are unicode (only relevant for alpha / blob
	 * @param resCellType
	 * @throws Exception
	 */
	public abstract String calculateExpression(int expId, StorageAttribute_Class.StorageAttribute resType, int length,
			boolean contentTypeUnicode, StorageAttribute_Class.StorageAttribute resCellType) throws Exception;

	public abstract boolean ShouldNonInteractiveBeModal();

	/**
	 * Returns true if the property which is sent as parameter should be evaluated locally in the client. default
	 * implementation returns false.
	 * 
	 * @param propId
	 *            - 2
	 *            digit property id
	 * @return true if the property should be evaluated locally, otherwise false
	 */
	public boolean shouldEvaluatePropertyLocally(int propId) {
		return false;
	}

	public boolean isStarted() {
		return true;
	}

	public boolean isAborting() {
		return false;
	}

	public MgFormBase setForm(MgFormBase value) {
		_formFld = value;
		return value;
	}

	/**
	 * this function starts the task by initializing its form
	 * 
	 * @param destinationSubformSucceeded
	 *            - if it is a subform, is it the destination (relevant for subform)
	 * @param isBecomingVisible
	 *            - does it make the subform visible (making a subform visible triggers the PlacementLayout command)
	 * @return the task if it is non interactive, otherwise null
	 * @throws Exception
	 */
	public ITask start(boolean destinationSubformSucceeded, boolean isBecomingVisible) throws Exception {
		Task NonInteractiveTask = null;

		if (_formFld != null)
			NonInteractiveTask = initForm(destinationSubformSucceeded, isBecomingVisible);

		return NonInteractiveTask;
	}

	/**
	 * init the form of the task
	 * 
	 * @param destinationSubformSucceeded
	 * @param isBecomingVisible
	 * @return the task if it is non interactive, otherwise null
	 * @throws Exception
	 */
	protected Task initForm(boolean destinationSubformSucceeded, boolean isBecomingVisible) throws Exception {
		Task NonInteractiveTask = null;
		if (_formFld != null) {
			_formFld.init();		

			// for subform, suspend the layout of the parent and hide the subform until its visibility is set again
			if (_formFld.getSubFormCtrl() != null) {
				Commands.addAsync(GuiEnums.CommandType.SUSPEND_LAYOUT, _formFld.getSubFormCtrl().getParent(), true);
				Commands.addAsync(GuiEnums.CommandType.PROP_SET_VISIBLE, _formFld.getSubFormCtrl(), (byte) 0, false, !_formFld.IsFirstRefreshOfProps());
			}
			
			setRefreshType((_formFld.hasTree() ? 'R' : 'F')); // for tree we'll do refresh by default, for others full refresh

			_form().initFormBeforeRefreshDisplay();

			RefreshDisplay(); // now calculate he display: ex: it will cause the form width and height to be updated according
								// to it's sub-controls

			_formFld.createPlacementLayout();

			if (!_formFld.MdliChildCenteredToParent())
				_formFld.startupPosition();

			if (!isInteractive() && !_isMainPrg)
				NonInteractiveTask = this;

			// if application icon is set, add a command to set it
			if (!IsSubForm && _iconFileName != null)
				Events.Translate(_iconFileName);

			// The else part is for subform which will get its width and height from register layout
			if (_formFld.getSubFormCtrl() == null) {// normal form
				int height = _formFld.uom2pix(_formFld.getProp(PropInterface.PROP_TYPE_HEIGHT).getValueInt(), false);
				Commands.addAsync(GuiEnums.CommandType.PROP_SET_BOUNDS, _formFld, (byte) 0, -999999,
						-999999, -999999, height, false, false);
			} else {// subform
				if (destinationSubformSucceeded || isBecomingVisible) {
					Commands.addAsync(GuiEnums.CommandType.TRIGGER_PLACEMENT_LAYOUT, _formFld.getSubFormCtrl(), false);
				}

				// apply the subform's visibility according to it's visible property
				MgControlBase subformControl = _formFld.getSubFormCtrl();
				Commands.addAsync(GuiEnums.CommandType.PROP_SET_VISIBLE, subformControl, (byte)0,  subformControl.isVisible(),  _formFld.IsFirstRefreshOfProps() ? false : true);
			}
			
			Commands.beginInvoke();			
		}

		return NonInteractiveTask;
	}

	/**
	 * Returns the context task
	 * 
	 * @return the context task
	 * @throws Exception
	 */
	public abstract ITask GetContextTask() throws Exception;

	public abstract void GetDNControlEventsDetails(int ctrlIdx, RefObject<Integer> count, RefObject<Class> dnType,
			RefObject<ArrayList<String>> eventNames);

	public abstract boolean IsFieldNull(FieldDef field) throws Exception;

	public abstract void OnDNControlCreate(int ctrlIdx);

	public abstract void RefreshDisplay() throws Exception;

	public abstract void UpdateFieldValueAndStartRecompute(FieldDef field, String value, boolean isNull)
			throws Exception;

	/**
	 * return the last parked control of an ancestor of the task
	 * 
	 * @param depth
	 */
	public final String GetLastParkedCtrlName(int depth) {
		Task ancestor = (Task) GetTaskAncestor(depth);
		return (ancestor != null && ancestor._lastParkedCtrl != null) ? ancestor._lastParkedCtrl.getName() : "";
	}
	

	/**
	 * Calculates the display value of the field
	 * 
	 * @param field
	 * @param displayValue
	 * @param isNull
	 * @throws Exception
	*/
	public abstract void getFieldDisplayValue(FieldDef field, RefObject<String> displayValue, RefObject<Boolean> isNull)
			throws Exception;

	
	/**
	 * Get control position index into the dataview position structure. This in order to retrieve the correct position
	 * value from the DataView position structure send by the server
	 * 
	 * @return
	 */
	public abstract int getDVControlPosition();
	
	/**
	 * Returns the form of the task
	 * 
	 * @return The form of the task
	 */
	@Override
	public final MgFormBase getForm() {
		return _formFld;
	}
	
	/**
	 *  getCompIdx
	 * @return  - The component index of the task
	 */
	@Override
	public final int getCompIdx() {
		return _compIdx;
	}

	/**
	 * Returns the ancestor task of the relevant task depth.
	 * 
	 * @param Depth
	 *            - The wanted task depth
	 * @return The ancestor task of the requested task depth
	 */
	public abstract ITask GetTaskAncestor(int Depth);

	/**
	 * Returns the task tree depth
	 * 
	 * @return he task tree depth
	 * @throws Exception
	 */
	public abstract int GetTaskDepth() throws Exception;

	/**
	 * Checks whether the property exists in the task's property table
	 * 
	 * @return true if the property exists, otherwise false
	 */
	@Override
	public boolean checkIfExistProp(int propId) {
		boolean exist = false;

		if (_propTab != null) {
			Property propDascr = _propTab.getPropById(propId);
			if (propDascr != null)
				exist = true;
			else
				exist = false;
		}

		return exist;
	}

	/**
	 * The method returns a specific Task's Property. If _propTab doesn't contain the value, ask propDefaults
	 * for default value
	 * 
	 * @param propId
	 *            - The property id
	 * @return Property object containing the inner value
	 * @throws Exception
	 */
	@Override
	public final Property getProp(int propId) throws Exception {
		Property prop = null;
		if (_propTab != null) {
			prop = _propTab.getPropById(propId);
			if (prop == null) {
				prop = PropDefaults.getDefaultProp(propId, 'T', this);
				if (prop != null) {
					prop.StudioValue = prop.getOrgValue();
					_propTab.addProp(prop, false);
				}
			}
		}

		return prop;
	}

	/**
	 * not implemented for a task
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public final boolean IsFirstRefreshOfProps() throws Exception {

		assert false : "NotImplementedException()";
		throw new Exception("NotImplementedException()");
	}

	public void setMenusContent(byte[] content) {
		_menusContent = content;
	}

	public byte[] getMenusContent() throws HttpException {
		return _menusContent;
	}

	/**
	 * @return name of the menus file or null if menu content is not sent
	 */
	public String getMenusFileURL() {
		String menusFileURL = null;
		if (_menusContent != null) {
			String menusFileName;

			menusFileName = String.format("nocache_%1$s_Menus.xml", _menusContent.hashCode());

			menusFileURL = menusFileName;
		}
		return menusFileURL;
	}

	/**
	 * Indicate whether menus were attached or not
	 * 
	 * @return Flag indicating whether menus were attached or not
	 * @throws HttpException
	 *             may be thrown by the getMenusContent function
	 */
	public boolean menusAttached() throws HttpException {
		return getMenusContent() != null;
	}
	
	/**
	 * The method returns the field according to the given parent and index
	 * @param parent - 0 for this task, MAIN_PRG_PARENT_ID for the main program, otherwise the toolkit parent depth
	 * @param fldIdx
	 * @return the field, or null if not found
	 */ public FieldDef getField(int parent, int fldIdx) {
		FieldDef field;
		switch (parent) {
		case 0:
			field = getField(fldIdx);
			break;

		case MAIN_PRG_PARENT_ID:
			field = ((Task)Manager.getMGDataTable().GetMainProgByCtlIdx(ContextID, _ctlIdx)).getField(fldIdx);
			break;

			
		default:// 1,2 etc..
			field = _studioParentTaskByToolkit != null ? _studioParentTaskByToolkit.getField(parent - 1, fldIdx) : null;
			break;
		}

		return field;
	}
	
	  protected void fillAttributes() throws Exception {
	        int endContext = com.torrazo.unipaas.Manager.getParser().getXMLdata().indexOf(">", 
	        			     com.torrazo.unipaas.Manager.getParser().getCurrIndex());
	        if ((endContext == -1) || (endContext >= com.torrazo.unipaas.Manager.getParser().getXMLdata().length()))
	            return;

	        java.lang.String tag = com.torrazo.unipaas.Manager.getParser().getXMLsubstring(endContext);
	        com.torrazo.unipaas.Manager.getParser().add2CurrIndex(tag.indexOf("task") + "task".length());

	        java.util.ArrayList<java.lang.String> tokensVector = com.torrazo.util.Xml.XmlParser
	                .getTokens(com.torrazo.unipaas.Manager.getParser().getXMLsubstring(endContext), "\"");

	        for (int j = 0; j < tokensVector.size(); j = j + 2) {
	            java.lang.String attribute = tokensVector.get(j);
	            java.lang.String valueStr = tokensVector.get(j + 1);

	            setAttribute(attribute, valueStr);
	        }

	        // get index to the end of the node:
	        com.torrazo.unipaas.Manager.getParser().setCurrIndex(
	        			com.torrazo.unipaas.Manager.getParser().getXMLdata().indexOf(">", 
	        					com.torrazo.unipaas.Manager.getParser().getCurrIndex()) + 1);
	    }

	    /**
	     *  setAttribute
	     * @param attribute
	     * @param valueStr
	     * @return true - in case the tag was processed
	     */
	    protected boolean setAttribute(java.lang.String attribute, java.lang.String valueStr) {
	        boolean isTagProcessed = true;// prepare for default
	        if (attribute.equals("toolkit_parent_task")) {// if it is not zero, the
	                                                      // parent task is set when
	                                                      // it will be processed
	            if (Integer.parseInt(valueStr) != 0)
	                _studioParentTaskByToolkit = (Task)com.torrazo.unipaas.Manager.getMGDataTable().GetTaskByID(valueStr);// the
	                                                                                                      // ID
	                                                                                                      // is
	                                                                                                      // the
	                                                                                                      // taskTag
	            isSubtask = true;// concluded is is a subtask
	        } else if (attribute.equals("taskid")) {
	            setTaskId(valueStr);
	            com.torrazo.util.Logger.getInstance().writeDevToLog("TASK: " + _taskTag);
	        } else if (attribute.equals("ctl_idx"))
	            setCtlAndCompIdx(valueStr);
	        else if (attribute.equals("mainprg"))
	            setMainPrg(valueStr);
	        else if (attribute.equals("nullArithmetic"))
	            setNullArithmetic(valueStr);
	        else if (attribute.equals("interactive"))
	            setIsInteracive(valueStr);
	        else if (attribute.equals("OpenWin"))
	            setOpenWin(valueStr);
	        else if (attribute.equals("isPrg"))
	            setIsPrg(valueStr);
	        else if (attribute.equals("iconFileName"))
	            _iconFileName = valueStr;
	        else if (attribute.equals("systemContextMenu"))
	            _systemContextMenu = Integer.parseInt(valueStr);
	        else
	            isTagProcessed = false;

	        return isTagProcessed;
	    }

	    /**
	     *  initInnerObjects
	     * @param foundTagName
	     * @param parentForm
	     * @return true if the tag was handled
	     * @throws Exception
	     */
	    protected boolean initInnerObjects(java.lang.String foundTagName, MgFormBase parentForm) throws Exception {
	        if (foundTagName.equals("helptable")) {
	            if (_helpTab == null)
	                _helpTab = new Helps();

	            _helpTab.fillData();
	        } else if (foundTagName.equals("dvheader")) {
	            DataView().fillHeaderData();
	        } else if (foundTagName.equals("prop")) {
	            _propTab.fillData(this, 'T');
	        } else if (foundTagName.equals("form")) {
	            _formFld = formInitData(parentForm);
	        } else if (foundTagName.equals("assemblies")) {
	            int start = com.torrazo.unipaas.Manager.getParser().getCurrIndex();
	            int endContext = com.torrazo.unipaas.Manager.getParser().getXMLdata().indexOf(
	                    "/assemblies", com.torrazo.unipaas.Manager.getParser().getCurrIndex());
	            com.torrazo.unipaas.Manager.getParser().setCurrIndex(endContext);
	            com.torrazo.unipaas.Manager.getParser().setCurrIndex2EndOfTag();
	            java.lang.String assemblyData = com.torrazo.unipaas.Manager.getParser().getXMLdata().substring(start,
	            		com.torrazo.unipaas.Manager.getParser().getCurrIndex());

	            try {
	                com.torrazo.util.MgSAXParser mgSAXParser = new com.torrazo.util.MgSAXParser(
	                        new com.torrazo.unipaas.util.AssembliesSaxHandler());
	                mgSAXParser.parse(assemblyData.getBytes());
	            } catch (java.lang.Exception ex) {
	                com.torrazo.unipaas.Events.writeExceptionToLog(ex.getMessage() + ":" + ex.toString());
	            }

	        } else if (foundTagName.equals("MenusContent")) {
	            com.torrazo.unipaas.Manager.getParser().setCurrIndex(
	            		com.torrazo.unipaas.Manager.getParser().getXMLdata().indexOf(
	                    "MenusContent",
	                    com.torrazo.unipaas.Manager.getParser().getCurrIndex())
	                    + "MenusContent".length() + 1);
	            int endContext = com.torrazo.unipaas.Manager.getParser().getXMLdata().indexOf(
	                    "</MenusContent",
	                    com.torrazo.unipaas.Manager.getParser().getCurrIndex());
	            try {
	                _menusContent = com.torrazo.unipaas.Manager.getParser().getXMLsubstring(endContext).getBytes(
	                        Xml.Encoding.UTF_8.toString());
	            } catch (java.io.UnsupportedEncodingException e) {
	                e.printStackTrace();
	            }
	            com.torrazo.unipaas.Manager.MenuManager().getApplicationMenus(this);
	            com.torrazo.unipaas.Manager.getParser().setCurrIndex(endContext);
	            com.torrazo.unipaas.Manager.getParser().setCurrIndex2EndOfTag();
	            if (_systemContextMenu > 0){
	              com.torrazo.unipaas.Manager.MenuManager().getApplicationMenus(this).setSystemContextMenu(_systemContextMenu);
	            }

	        } else
	            return false;

	        return true;
	    }
	    /**
	     * create the java form object of the current form and connect it to the parent
	     * @param parentForm - parent form (may be null for task)
	     * @return
	     * @throws Exception
	     */
	    public MgFormBase formInitData(MgFormBase parentForm) throws Exception {
	        boolean alreadySetParentForm = false;
	        if (_formFld == null) {
	            RefObject<Boolean> refAlreadySetParentForm = new RefObject<Boolean>(alreadySetParentForm);
	            _formFld = ConstructMgForm(refAlreadySetParentForm);
	            alreadySetParentForm = refAlreadySetParentForm.argvalue;
	        }

	        if (!alreadySetParentForm)
	            _formFld.setParentForm(parentForm);

	        com.torrazo.util.Logger.getInstance().writeDevToLog("form");
	        _formFld.fillData(this);//fill data in the form including it's children

	        return _formFld;
	    }

	    /**
		 * constructs a class instance of MgForm for this task
		 * 
		 * @param alreadySetParentForm
		 *            - true if parent form should not be set
		 * @return a class instance of MgForm
		 */
	    public abstract MgFormBase ConstructMgForm(RefObject<Boolean> alreadySetParentForm);
	    
	public void setTaskId(java.lang.String valueStr) {
        _taskTag = valueStr;
    }

    public void setCtlAndCompIdx(java.lang.String valueStr) {
        int i = valueStr.indexOf(",");
        if (i > -1) {
            _ctlIdx = java.lang.Integer.parseInt(valueStr.substring(0, i));
            _compIdx = java.lang.Integer.parseInt(valueStr.substring(i + 1));
        }
    }

    public void setMainPrg(java.lang.String valueStr) {
        _isMainPrg = com.torrazo.util.Xml.XmlParser.getBoolean(valueStr);
    }

    public void setNullArithmetic(java.lang.String valueStr) {
        _nullArithmetic = valueStr.charAt(0);
    }

    private void setIsInteracive(java.lang.String valueStr) {
        isInteractive = com.torrazo.util.Xml.XmlParser.getBoolean(valueStr);
    }

    public void setOpenWin(java.lang.String valueStr) {
        _openWin = com.torrazo.util.Xml.XmlParser.getBoolean(valueStr);
    }
    
    public void setOpenWin(boolean valuebool){
    	_openWin = valuebool;
    }
    
    public void setIsPrg(java.lang.String valueStr){
        _isPrg = com.torrazo.util.Xml.XmlParser.getBoolean(valueStr);
    }
}

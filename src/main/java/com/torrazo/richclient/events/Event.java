package com.torrazo.richclient.events;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Base64;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.Record;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.unipaas.management.tasks.TaskDefinitionIdTableSaxHandler;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

public class Event {
	protected int _parameters;
	protected String _paramAttrs;
	protected String _paramNulls;
	protected String[] _paramVals;

	// handlerType
	protected EventsManagerEnums.ForceExit _forceExit = EventsManagerEnums.ForceExit.NONE;
	protected int _seconds = Integer.MIN_VALUE;
	private String _userDefinedFuncName;
	private long _userDefinedFuncNameHashCode;
	private int _returnExp;
	private String _osCommandText;
	private boolean _osCommandWait;
	private com.torrazo.unipaas.gui.GuiEnums.OSCommandShow _osCommandShow;
	private final static int INTERNAL_EVENT_ON_CONTROL_HIT = 242;
	private final static int INTERNAL_EVENT_ON_WINDOW_HIT = 245;
	protected char _type = '\0';

	protected int InternalEvent;
	protected String PrgDescription;
	protected String PublicName;
	protected Expression Exp; // Cualif
	private String _userEvtDesc = "";
	protected KeyboardItem kbdItm; // KbdCode
	protected int _userEvtIdx = Integer.MIN_VALUE;
	protected Event UserEvt;
	protected String _userEvtTaskTag;

	protected long _timestamp;
	private static long _lastTimestamp;

	/**
	 * default constructor
	 */
	protected Event() {
		InternalEvent = Integer.MIN_VALUE;
		setTimestamp();
	}

	/**
	 * @param aType
	 *            :type of event
	 */
	protected Event(char aType) {
		setType(aType);
	}

	/**
	 * copy constructor
	 * 
	 * @param evt
	 */
	protected Event(Event evt) {
		_type = evt._type;
		kbdItm = evt.kbdItm;
		InternalEvent = evt.InternalEvent;
		_seconds = evt._seconds;
		Exp = evt.Exp;
		_forceExit = evt._forceExit;
		UserEvt = evt.UserEvt;
		_userEvtTaskTag = evt._userEvtTaskTag;
		_userEvtIdx = evt._userEvtIdx;
	}

	/**
	 * @return the internalEvent
	 */
	public int GetInternalEvent() {
		return InternalEvent;
	}

	/**
	 * @param newInternalEvent
	 *            the internal Event to set
	 */
	private void SetInternalEvent(int newInternalEvent) {
		this.InternalEvent = newInternalEvent;
	}

	/**
	 * @return the prgDescription
	 */
	public String GetPrgDescription() {
		return PrgDescription;
	}

	/**
	 * @param NewPrgDescription
	 *            the prgDescription to set
	 */
	public void SetPrgDescription(String NewPrgDescription) {
		this.PrgDescription = NewPrgDescription;
	}

	/**
	 * @return the publicName
	 */
	public String GetPublicName() {
		return PublicName;
	}

	/**
	 * @param NewPublicName
	 *            the publicName to set
	 */
	public void SetPublicName(String NewPublicName) {
		this.PublicName = NewPublicName;
	}

	/**
	 * @return the userEvt
	 */
	public Event GetUserEvt() {
		return UserEvt;
	}

	/**
	 * @param NewUserEvt
	 *            the userEvt to set
	 */
	public void SetUserEvt(Event NewUserEvt) {
		UserEvt = NewUserEvt;
	}

	/**
	 * get task tag of user event
	 * 
	 * @return User Event task tag
	 */
	public String getUserEvtTaskTag() {
		return _userEvtTaskTag;
	}

	/**
	 * set user Event task tag
	 * 
	 * @param newUserEvtTaskTag
	 */
	public void setUserEvtTaskTag(String newUserEvtTaskTag) {
		_userEvtTaskTag = newUserEvtTaskTag;
	}

	/**
	 * get user Event owner task definition id
	 * 
	 * @return user Event owner task definition id
	 */
	public TaskDefinitionId getOwnerTaskDefinitionId() {
		return ownerTaskDefinitionId;
	}

	/**
	 * Create an event from a menu event
	 * 
	 * @param menuEntryEvent
	 * @param ctlIdx
	 */
	public Event(MenuEntryEvent menuEntryEvent, int ctlIdx) {
		this();
		if (menuEntryEvent.menuType() == GuiMenuEntry.MenuType.INTERNAL_EVENT) {
			setType('I');
			setInternal(menuEntryEvent.InternalEvent());
		} else if (menuEntryEvent.menuType() == GuiMenuEntry.MenuType.SYSTEM_EVENT) {
			setType('S');
			setKeyboardItem(menuEntryEvent.KbdEvent);
		} else {
			Task mainProgTask = MGDataCollection.getInstance().GetMainProgByCtlIdx(ctlIdx);

			setType('U');
			_userEvtTaskTag = mainProgTask.getTaskTag();
			_userEvtIdx = menuEntryEvent.UserEvtIdx - 1;
			UserEvt = mainProgTask.getUserEvent(_userEvtIdx);
		}
	}

	/**
	 * 
	 * @param osCommand
	 */
	public Event(MenuEntryOSCommand osCommand) {
		this();
		setType('O');
		setOsCommandText(osCommand.OsCommand);
		setOsCommandWait(osCommand.Wait);
		setOsCommandShow(osCommand.Show);
	}

	public EventsManagerEnums.ForceExit GetForceExit() {
		return _forceExit;
	}

	/*
	 * Init Event from xml that comes from server.
	 */
	public void fillData(XmlParser xmlParser, Task taskRef) throws Exception {
		ArrayList<String> tokensVector;

		String userValue = "";

		// Get the event opening tag and work with it.
		int endContext = xmlParser.getXMLdata().indexOf(">", xmlParser.getCurrIndex());
		if (endContext != -1 && endContext < xmlParser.getXMLdata().length()) {
			xmlParser.add2CurrIndex(xmlParser.getXMLsubstring(endContext).indexOf("event") + "event".length());
			tokensVector = XmlParser.getTokens(xmlParser.getXMLsubstring(endContext), "\"");

			RefObject<String> refUserValue = new RefObject<String>(userValue);
			initElements(tokensVector, taskRef, refUserValue);
			String userValue1 = refUserValue.argvalue;

			xmlParser.setCurrIndex(">".length() + endContext);

			initInnerObjects(xmlParser);

			if (userValue1 != null)
				initUserData(taskRef, userValue1);
		} else {
			Logger.getInstance().writeExceptionToLog("in Event.FillData() out of string bounds");
		}
	}

	private void initInnerObjects(XmlParser xmlParser) throws UnsupportedEncodingException {
		// Get next tag
		String nextTag = xmlParser.getNextTag();
		if (nextTag != null && nextTag.equals("taskDefinitionId")) {
			String xmlBuffer = xmlParser.readToEndOfCurrentElement();

			// Init "taskDefinitionId" tag.
			initTaskDefinitionId(xmlBuffer);

			// change idx to end of the event tag
			int endContext = xmlParser.getXMLdata().indexOf("event>", xmlParser.getCurrIndex());
			xmlParser.setCurrIndex("event>".length() + endContext);

		}
	}

	private void initElements(ArrayList<String> tokensVector, Task taskRef, RefObject<String> refUserValue) throws Exception {
		GuiEnums.Modifiers modifier = GuiEnums.Modifiers.MODIFIER_NONE;
		int keyCode = -1;
		refUserValue.argvalue = null;

		for (int j = 0; j < tokensVector.size(); j += 2) {
			String attribute = tokensVector.get(j);
			String valueStr = tokensVector.get(j + 1);

			if (attribute.equals("eventtype"))
				_type = valueStr.charAt(0); // P - public, E - expression, T - timer, U - user, I - internal, S - system, F - function
			else if (attribute.equals("modifier"))
				modifier = GuiEnums.Modifiers.forValue(valueStr.charAt(0));
			else if (attribute.equals("internalevent"))
				InternalEvent = XmlParser.getInt(valueStr);
			else if (attribute.equals("keycode"))
				keyCode = XmlParser.getInt(valueStr);
			else if (attribute.equals("seconds"))
				_seconds = XmlParser.getInt(valueStr);
			else if (attribute.equals("exp"))
				Exp = taskRef.getExpById(XmlParser.getInt(valueStr));
			else if (attribute.equals("force_exit"))
				_forceExit = EventsManagerEnums.ForceExit.forValue(valueStr.charAt(0));
			else if (attribute.equals("desc")) // user event
				_userEvtDesc = XmlParser.unescape(valueStr);
			else if (attribute.equals("public_name"))
				PublicName = XmlParser.unescape(valueStr);
			else if (attribute.equals("params"))
				_parameters = XmlParser.getInt(valueStr);
			else if (attribute.equals("attr"))
				_paramAttrs = valueStr;
			else if (attribute.equals("val")) {
				String paramStr = XmlParser.unescape(valueStr);
				_paramVals = new String[_parameters];
				parseParamVal(paramStr);
			} else if (attribute.equals("nulls"))
				_paramNulls = valueStr;
			else if (attribute.equals("user"))
				// refUserValue holds "<task id>,<user event index>"
				refUserValue.argvalue = valueStr;
			else if (attribute.equals("name"))
				// user defined function
				setUserDefinedFuncName(valueStr);
			else if (attribute.equals("returnexp"))
				_returnExp = XmlParser.getInt(valueStr);
			else if (attribute.equals("returnexpattr")) {
				// ignore
			} else
				Logger.getInstance().writeExceptionToLog(String.format("There is no such tag in Event class. Insert case to Event.initElements for {%s}", attribute));
		}

		if (_type == 'S')
			kbdItm = new KeyboardItem(keyCode, modifier);

	}

	/*
	 * @param taskRef
	 * @param userValue
	 * @throws Exception
	 */
	private void initUserData(Task taskRef, String userValue) throws Exception {
		String ueTaskId;
		Task ueTask;
		int ueIdx;

		// for user event, need to break the users value into task id and user
		// event index
		int comma = userValue.indexOf(",");
		if (comma > -1) {
			ueTaskId = userValue.substring(0, comma);
			if (taskRef != null) {
				ueTaskId = taskRef.getTaskService().getEventTaskId(taskRef, ueTaskId, this);
			}
			ueTask = (Task) MGDataCollection.getInstance().GetTaskByID(ueTaskId);
			ueIdx = XmlParser.getInt(userValue.substring(comma + 1));

			if (ueTask != null) {
				UserEvt = ueTask.getUserEvent(ueIdx);
				if (UserEvt != null) {
					_userEvtTaskTag = ueTaskId;
					_userEvtIdx = ueIdx;
				} else {
					throw new Exception("in Event.fillData(): user event not found. task id = " + ueTaskId + ", user event index = " + ueIdx);
				}
			} else {
				_userEvtTaskTag = ueTaskId;
				_userEvtIdx = ueIdx;
				UserEvt = null;
			}

		}
	}

	// #region simple serialization routines
	TaskDefinitionId ownerTaskDefinitionId;

	/**
	 * init Task Definition Id details from xml string
	 * 
	 * @param xmlBuffer
	 *            :xml holding the TaskDefinitionId details
	 * @throws UnsupportedEncodingException
	 */
	void initTaskDefinitionId(String xmlBuffer) throws UnsupportedEncodingException {
		// instantiate a TaskDefinitionIdHandler that will be called once the
		// TaskDefinitionId was built
		TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler taskDefinitionIdEvent = new TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler() {
			@Override
			public void invoke(TaskDefinitionId taskDefinitionId) {
				Event.this.setTaskDefinitionId(taskDefinitionId);
			}

		};

		// parse the xml string; the handler receives the parsed TaskDefinitionId
		TaskDefinitionIdTableSaxHandler handler = new TaskDefinitionIdTableSaxHandler(taskDefinitionIdEvent);
		handler.parse(xmlBuffer.getBytes(Xml.Encoding.UTF_8.toString()));
	}

	/**
	 * set task definition id
	 * 
	 * @param taskDefinitionId
	 */
	void setTaskDefinitionId(TaskDefinitionId taskDefinitionId) {
		this.ownerTaskDefinitionId = taskDefinitionId;
	}

	// #endregion

	/**
	 * Find user event if not found yet
	 * 
	 * @throws Exception
	 */
	protected final void findUserEvent() throws Exception {
		if (_type == 'U' && UserEvt == null) {

			Task ueTask = (Task) MGDataCollection.getInstance().GetTaskByID(_userEvtTaskTag);
			if (ueTask != null) {
				UserEvt = ueTask.getUserEvent(_userEvtIdx);
			}
			if (UserEvt == null) {
				throw new Exception(String.format("in Event.findUserEvent(): user event not found. task id = %s doesn't exist", _userEvtTaskTag));
			}
		}
	}

	/**
	 * equals
	 * 
	 * @param evt
	 * @return bool
	 * @throws Exception
	 */
	protected boolean equals(Event evt) throws Exception {
		boolean bEqual = false;

		if (evt != null) {
			if (this == evt) {
				bEqual = true;
			} else if (_type == evt._type) {
				switch (_type) {
				case 'E':
				case 'P':
					bEqual = (Exp == evt.Exp) ? true : false;
					break;
				case 'F':
					bEqual = ((_userDefinedFuncNameHashCode == evt.getUserDefinedFuncNameHashCode()) && evt.getUserDefinedFuncName().equalsIgnoreCase(_userDefinedFuncName));
					break;
				case 'I':
					bEqual = (InternalEvent == evt.InternalEvent) ? true : false;
					break;
				case 'S':
					bEqual = kbdItm.equals(evt.kbdItm);
					break;
				case 'T':
					bEqual = (_seconds == evt._seconds) ? true : false;
					break;
				case 'U':
					bEqual = (UserEvt == evt.UserEvt) ? true : false;
					break;
				default:
					bEqual = false;
					break;
				}
			}

			// The only exception is when one of them is P and the other U:
			if ((_type != 'P') && (evt._type != 'P')) {
				if ((_type == 'I') && (evt._type == 'S')) // OnCVerification is internal, and the event is G.Verify, system
				{
					if (ClientManager.getInstance().getCurrTask() != null && ClientManager.getInstance().EventsManager().getMatchingAction(ClientManager.getInstance().getCurrTask(), evt.getKbdItm(), false) == getInternalCode())
						bEqual = true;
				} else if ((_type == 'U') && (evt._type != 'U')) {
					findUserEvent();
					bEqual = UserEvt.equals(evt);
				}
			} else {
				// one of them is P, so need to compare PublicName (string compare)
				// if the other one is U --> compare PublicName, otherwise not equal
				String name1 = null;
				String name2 = null;

				if ((_type == 'U') || (evt._type == 'U')) // ?on one of them there is a user-event
				{
					if (_type == 'P') {
						name1 = PublicName;
						name2 = evt.getUserEvent().PublicName;
					} else {
						name1 = evt.PublicName;
						name2 = getUserEvent().PublicName;
					}
				}

				if (name1 != null && name2 != null) {
					bEqual = name1.equals(name2);
				} else {
					bEqual = false;
				}
			}
		} else {
			throw new Exception("Trying to compare an event with a null event");
		}

		return bEqual;
	}

	// #region Set routines

	/**
	 * set public name from the expression of a public event
	 * 
	 * @throws Exception
	 */

	public void setPublicName() throws Exception {
		if (_type == 'P') { // Cualif
			if (Exp != null) { // Cualif
				PublicName = Exp.evaluate(255).mgVal; // Cualif
				if (PublicName != null)
					PublicName = StrUtil.rtrim(PublicName);
			}
		}
	}

	public void setInternal(int intCode) {
		_type = 'I';
		InternalEvent = intCode;

		// control hit and window hit update the time of the last user action
		if (intCode == INTERNAL_EVENT_ON_CONTROL_HIT || intCode == INTERNAL_EVENT_ON_WINDOW_HIT)
		{
			ClientManager.getInstance().setLastActionTime(Misc.getSystemMilliseconds());
		}
	}

	public void setDotNet(String name) {
		_type = 'D'; // dotnet event
	}

	/**
	 * @param expRef
	 */
	public void setExpression(Expression expRef) { // Cualif
		_type = 'E'; // Expression event
		Exp = expRef; // Cualif
	}

	protected Expression getExpression() {
		return Exp;
	}

	/**
	 * @return String
	 */
	public String getUsrEvntDesc() {
		return (UserEvt != null) ? UserEvt._userEvtDesc : _userEvtDesc;
	}

	/**
	 * @param sec
	 */
	protected void setTimer(int sec) {
		_type = 'T'; // Timer
		_seconds = sec;
	}

	public void setSystem(KeyboardItem keyboardItem) {
		_type = 'S'; // System Event
		kbdItm = keyboardItem;
	}

	public void setKeyboardItem(KeyboardItem keyboardItem) {
		kbdItm = keyboardItem;
	}

	public char getType() {
		return _type;
	}

	public void setType(char aType) {
		this._type = aType;
	}

	public int getInternalCode() {
		return (_type == 'I') ? InternalEvent : Integer.MIN_VALUE;
	}

	public KeyboardItem getKbdItm() {
		return (_type == 'S') ? kbdItm : null;
	}

	public KeyboardItem getKbdItmAlways() {
		return kbdItm;
	}

	// #endregion Set routines

	protected boolean dataEventIsTrue() throws Exception {
		if (_type == 'E' || (_type == 'U' && getUserEventType() == 'E')) {
			if (_type != 'U')
			{
				return DisplayConvertor.toBoolean(Exp.evaluate(StorageAttribute.BOOLEAN, 0)); // Cualif
			} else {
				return DisplayConvertor.toBoolean(UserEvt.getExpression().evaluate(StorageAttribute.BOOLEAN, 0));
			}
		} else {
			return true;
		}
	}

	public int getSeconds() {
		return _seconds;
	}

	// #region Break Level
	// Returns [ disp ]: a string that contains the appropriate description of the break-level
	protected String getBrkLevel() {
		return getBrkLevel(false);
	}

	// Returns [ disp ]: a string that contains the appropriate description of the break-level
	protected String getBrkLevel(boolean flowMonitor) {

		// Descrip
		String level = "";
		switch (_type) {
		case 'D': // .NET object
			level = new StringBuilder(String.valueOf((flowMonitor) ? "Dotnet: " : "HD_")).append(getDotnetEvtDescription()).toString();
			break;
		case 'E': // Expression event
			level = (flowMonitor) ? "Expression: " : ("HE_" + Exp.getId()); // ?? identify expression text by id otherwise expression should be calculated
			break;
		case 'F':
			level = new StringBuilder(String.valueOf((flowMonitor) ? "User Defined Function:" : "UF_")).append(_userDefinedFuncName).toString();
			break;
		case 'I':
			switch (InternalEvent) {
			case 1001:
				level = (flowMonitor) ? "Task Prefix " : "TP";
				break;
			case 1002:
				level = (flowMonitor) ? "Task Suffix " : "TS";
				break;
			case 1003:
				level = (flowMonitor) ? "Record Prefix " : "RP";
				break;
			case 1004:
				level = (flowMonitor) ? "Record Suffix " : "RS";
				break;
			case 1005:
				level = (flowMonitor) ? "Control Prefix " : "CP_";
				break;
			case 1006:
				level = (flowMonitor) ? "Control Suffix " : "CS_";
				break;
			case 1007:
				level = (flowMonitor) ? "Control Verification " : "CV_";
				break;
			case 1008:
				level = (flowMonitor) ? "Variable Change " : "VC_";
				break;
			default:
				level = (flowMonitor) ? "Internal: " : "HI_";
				break;
			}
			level = new StringBuilder(String.valueOf(level)).append(getInternalEvtDescription()).toString();
			break;
		case 'S':
			level = (flowMonitor) ? "System: " : "HS_";
			level = new StringBuilder(String.valueOf(level)).append(getKeyboardItemString()).toString();
			break;
		case 'T':
			level = (flowMonitor) ? "Timer: " + seconds2String() : "HT_" + seconds2String();
			break;
		case 'U':
			level = new StringBuilder(String.valueOf((flowMonitor) ? "User: " : "HU_")).append((UserEvt != null) ? UserEvt._userEvtDesc : _userEvtDesc).toString();
		default:
			break;
		}

		return level;
	}

	private String getInternalEvtDescription() {
		String description;

		switch (InternalEvent) {
		case 3:
			description = "OLE2";
			break;
		case 4:
			description = "Mark Previous Char";
			break;
		case 5:
			description = "Mark Next Char";
			break;
		case 6:
			description = "Mark To Beginning";
			break;
		case 7:
			description = "Mark To End";
			break;
		case 8:
			description = "Menu Bar";
			break;
		case 9:
			description = "Begin Field";
			break;
		case 10:
			description = "End Field";
			break;
		case 11:
			description = "Cut";
			break;
		case 13:
			description = "Close";
			break;
		case 14:
			description = "Exit";
			break;
		case 15:
			description = "Display Refresh";
			break;
		case 16:
			description = "Restore Defaults";
			break;
		case 18:
			description = "Button Press";
			break;
		case 19:
			description = "Jump to Row";
			break;
		case 22:
			description = "Communications";
			break;
		case 23:
			description = "Open Application";
			break;
		case 24:
			description = "Close Application";
			break;
		case 25:
			description = "Toolkit/Runtime";
			break;
		case 26:
			description = "Keyboard Mapping";
			break;
		case 27:
			description = "Shell to OS";
			break;
		case 28:
			description = "Exit System";
			break;
		case 30:
			description = "Modify Records";
			break;
		case 31:
			description = "Create Records";
			break;
		case 32:
			description = "Query Records";
			break;
		case 33:
			description = "Cancel";
			break;
		case 34:
			description = "Zoom";
			break;
		case 35:
			description = "Wide";
			break;
		case 36:
			description = "Delete Line";
			break;
		case 37:
			description = "Create Line";
			break;
		case 39:
			description = "Repeat Entry";
			break;
		case 40:
			description = "Move Entry";
			break;
		case 41:
			description = "Overwrite Entry";
			break;
		case 42:
			description = "Select";
			break;
		case 43:
			description = "Previous Char";
			break;
		case 44:
			description = "Next Char";
			break;
		case 45:
			description = "Previous Tab";
			break;
		case 46:
			description = "Next Tab";
			break;
		case 47:
			description = "Previous Word";
			break;
		case 48:
			description = "Next Word";
			break;
		case 49:
			description = "Previous Line";
			break;
		case 50:
			description = "Next Line";
			break;
		case 51:
			description = "Previous Page";
			break;
		case 52:
			description = "Next Page";
			break;
		case 53:
			description = "Begin Line";
			break;
		case 54:
			description = "End Line";
			break;
		case 55:
			description = "Begin Page";
			break;
		case 56:
			description = "End Page";
			break;
		case 57:
			description = "Begin Form";
			break;
		case 58:
			description = "End Form";
			break;
		case 59:
			description = "Current Char";
			break;
		case 60:
			description = "Previous Char";
			break;
		case 61:
			description = "Begin Next Line";
			break;
		case 62:
			description = "Previous Field";
			break;
		case 63:
			description = "Next Field";
			break;
		case 64:
			description = "Previous Row";
			break;
		case 65:
			description = "Next Row";
			break;
		case 66:
			description = "Previous Screen";
			break;
		case 67:
			description = "Next Screen";
			break;
		case 68:
			description = "Begin Row";
			break;
		case 69:
			description = "End Row";
			break;
		case 70:
			description = "Begin Screen";
			break;
		case 71:
			description = "End Screen";
			break;
		case 72:
			description = "Begin table";
			break;
		case 73:
			description = "End Table";
			break;
		case 77:
			description = "Ditto";
			break;
		case 78:
			description = "Environment";
			break;
		case 79:
			description = "Colors";
			break;
		case 80:
			description = "";
			break;
		case 81:
			description = "Databases";
			break;
		case 82:
			description = "";
			break;
		case 83:
			description = "Printers";
			break;
		case 85:
			description = "";
			break;
		case 86:
			description = "";
			break;
		case 87:
			description = "";
			break;
		case 88:
			description = "";
			break;
		case 89:
			description = "Programs";
			break;
		case 90:
			description = "Help Screens";
			break;
		case 91:
			description = "User IDs";
			break;
		case 93:
			description = "Export/Import";
			break;
		case 95:
			description = "";
			break;
		case 96:
			description = "Repeat Subtree";
			break;
		case 97:
			description = "Move Subtree";
			break;
		case 98:
			description = "Overwrite Subtree";
			break;
		case 99:
			description = "Create Parent";
			break;
		case 100:
			description = "Create Subtask";
			break;
		case 101:
			description = "Delete Subtree";
			break;
		case 103:
			description = "Expand Tree";
			break;
		case 104:
			description = "";
			break;
		case 105:
			description = "Authorize";
			break;
		case 106:
			description = "Properties";
			break;
		case 107:
			description = "Variables";
			break;
		case 108:
			description = "Expression rules";
			break;
		case 109:
			description = "Forms";
			break;
		case 110:
			description = "";
			break;
		case 111:
			description = "Tables";
			break;
		case 112:
			description = "Sort";
			break;
		case 113:
			description = "Mark Previous Line MLE";
			break;
		case 114:
			description = "";
			break;
		case 115:
			description = "Check Syntax";
			break;
		case 116:
			description = "Execute Program";
			break;
		case 117:
			description = "Cross Reference";
			break;
		case 118:
			description = "Generate Program";
			break;
		case 119:
			description = "Generate Form";
			break;
		case 120:
			description = "Edit Main Form";
			break;
		case 121:
			description = "Mark Next Line MLE";
			break;
		case 122:
			description = "Locate a Record";
			break;
		case 123:
			description = "Range of Records";
			break;
		case 124:
			description = "View by Key";
			break;
		case 125:
			description = "Sort Records";
			break;
		case 126:
			description = "Redirect Files";
			break;
		case 127:
			description = "";
			break;
		case 128:
			description = "Clear Template";
			break;
		case 129:
			description = "Clear Value";
			break;
		case 130:
			description = "Define Expression";
			break;
		case 131:
			description = "From Value";
			break;
		case 132:
			description = "To Value";
			break;
		case 134:
			description = "";
			break;
		case 135:
			description = "Default Layout";
			break;
		case 136:
			description = "Copy Layout";
			break;
		case 137:
			description = "";
			break;
		case 139:
			description = "Right";
			break;
		case 140:
			description = "Top";
			break;
		case 141:
			description = "Bottom";
			break;
		case 142:
			description = "";
			break;
		case 143:
			description = "Center of Form";
			break;
		case 144:
			description = "Horiz. Center";
			break;
		case 145:
			description = "Vertical Center";
			break;
		case 146:
			description = "Attach to Table";
			break;
		case 147:
			description = "Maximum Width";
			break;
		case 148:
			description = "External Editor";
			break;
		case 153:
			description = "Maximum Height";
			break;
		case 154:
			description = "Minimum Width";
			break;
		case 155:
			description = "Help Topics";
			break;
		case 156:
			description = "Help";
			break;
		case 157:
			description = "About Magic";
			break;
		case 160:
			description = "Print Data";
			break;
		case 161:
			description = "";
			break;
		case 162:
			description = "Printer Setup";
			break;
		case 165:
			description = "Locate Next";
			break;
		case 166:
			description = "Show Expression";
			break;
		case 167:
			description = "Action List";
			break;
		case 168:
			description = "Keyboard List";
			break;
		case 173:
			description = "Applications";
			break;
		case 174:
			description = "";
			break;
		case 176:
			description = "Minimum Height";
			break;
		case 180:
			description = "Undo Editing";
			break;
		case 181:
			description = "";
			break;
		case 182:
			description = "Go to Top";
			break;
		case 183:
			description = "Function List";
			break;
		case 185:
			description = "Logon";
			break;
		case 188:
			description = "Execute Report";
			break;
		case 189:
			description = "OK";
			break;
		case 191:
			description = "Applications List";
			break;
		case 192:
			description = "Secret Names";
			break;
		case 193:
			description = "Rights List";
			break;
		case 194:
			description = "Check to End";
			break;
		case 195:
			description = "SQL Command";
			break;
		case 196:
			description = "";
			break;
		case 197:
			description = "Table Locate";
			break;
		case 198:
			description = "Table Locate Next";
			break;
		case 199:
			description = "DBMS";
			break;
		case 201:
			description = "SQL Keywords";
			break;
		case 202:
			description = "SQL Operators";
			break;
		case 203:
			description = "SQL Tables";
			break;
		case 204:
			description = "SQL Columns";
			break;
		case 205:
			description = "SQL Flip Desc.";
			break;
		case 206:
			description = "SQL Assist";
			break;
		case 207:
			description = "PPD";
			break;
		case 208:
			description = "NULL Settings";
			break;
		case 209:
			description = "Set to NULL";
			break;
		case 211:
			description = "Print Attributes";
			break;
		case 212:
			description = "Normal";
			break;
		case 213:
			description = "Change Font";
			break;
		case 214:
			description = "";
			break;
		case 215:
			description = "Indent";
			break;
		case 216:
			description = "Bullet";
			break;
		case 219:
		case 220:
		case 221:
		case 222:
		case 223:
		case 224:
		case 225:
		case 226:
		case 227:
		case 228:
		case 229:
		case 230:
		case 231:
		case 232:
		case 233:
		case 234:
		case 235:
		case 236:
		case 237:
		case 238:
			description = "User Action " + ((InternalEvent - 219) + 1);
			break;
		case 239:
			description = "Copy";
			break;
		case 240:
			description = "Paste";
			break;
		case 241:
			description = "";
			break;
		case 242:
			description = "Control Hit";
			break;
		case 243:
			description = "Page Header";
			break;
		case 244:
			description = "Page Footer";
			break;
		case 245:
			description = "Window Hit";
			break;
		case 246:
			description = "Insert Object";
			break;
		case 247:
			description = "Paste Link";
			break;
		case 248:
			description = "Control Name List";
			break;
		case 249:
			description = "Window Resize";
			break;
		case 250:
			description = "Window Reposition";
			break;
		case 251:
			description = "languages";
			break;
		case 252:
			description = "DDF Make";
			break;
		case 253:
			description = "";
			break;
		case 254:
			description = "HTML Styles";
			break;
		case 255:
			description = "Unindent";
			break;
		case 256:
			description = "Left";
			break;
		case 257:
			description = "Right";
			break;
		case 258:
			description = "Center";
			break;
		case 259:
			description = "";
			break;
		case 260:
			description = "Delete Hyperlink";
			break;
		case 265:
			description = "Check Object List";
			break;
		case 269:
			description = "Users List";
			break;
		case 270:
			description = "";
			break;
		case 271:
			description = "Copy Subtree";
			break;
		case 272:
			description = "Paste Subtree";
			break;
		case 273:
			description = "Visual Connection";
			break;
		case 274:
			description = "";
			break;
		case 276:
			description = "Locking Abort";
			break;
		case 277:
			description = "Locking Retry";
			break;
		case 278:
			description = "Locking Details";
			break;
		case 286:
			description = "Select All";
			break;
		case 287:
			description = "Monitor/Debugger";
			break;
		case 293:
			description = "Record Flush";
			break;
		case 294:
			description = "Screen Refresh";
			break;
		case 295:
			description = "View Refresh";
			break;
		case 297:
			description = "Components";
			break;
		case 299:
			description = "Models";
			break;
		case 301:
			description = "DblClick";
			break;
		case 302:
			description = "Click";
			break;
		case 303:
			description = "Mouse Out";
			break;
		case 304:
			description = "Mouse Over";
			break;
		case 340:
			description = "Esc";
			break;
		case 377:
			description = "External Event";
			break;
		case 378:
			description = "Tree Expand";
			break;
		case 379:
			description = "Tree Collapse";
			break;
		case 380:
			description = "Create Child";
			break;
		case 382:
			description = "Edit Node";
			break;
		case 383:
			description = "Move To Parent";
			break;
		case 384:
			description = "To First Child";
			break;
		case 385:
			description = "To Prev Sibling";
			break;
		case 386:
			description = "To next sibling";
			break;
		case 387:
			description = "Rollback";
			break;
		case 393:
			description = "Quit";
			break;
		case 521:
			description = "Empty Dataview";
			break;
		case 544:
			description = "Control Modify";
			break;
		case 568:
			description = "Switch To Offline";
			break;
		case 569:
			description = "Unavailable Server";
			break;
		default:
			description = "";
			break;
		}
		return description;
	}

	private String getDotnetEvtDescription() {
		return "";
	}

	public char getUserEventType() {
		return (UserEvt == null) ? 'X' : UserEvt.getType();
	}

	public int getSecondsOfUserEvent() {
		// the called function should verify that *this is a userEvt
		return UserEvt.getSeconds();
	}

	public Event getUserEvent() {
		return UserEvt;
	}

	// get string of keyboard item.
	private String getKeyboardItemString() {
		KeyboardItem kbi = getKbdItm();

		return (kbi == null) ? "" : kbi.toString();
	}

	/*
	 * format the timer seconds as hh:mm:ss
	 */
	private String seconds2String() {
		int[] time = new int[3];
		String buffer = "";

		time[0] = _seconds / 3600; // hours
		time[1] = (_seconds - time[0] * 3600) / 60; // minutes
		time[2] = _seconds % 60; // seconds

		for (int i = 0; i < time.length; i++) {
			if (time[i] == 0) {
				buffer = new StringBuilder(String.valueOf(buffer)).append("00").toString();
			} else if (time[i] < 10) {
				buffer = new StringBuilder(String.valueOf(buffer)).append("0").append(time[i]).toString();
			} else {
				buffer = new StringBuilder(String.valueOf(buffer)).append(time[i]).toString();
			}
			if (i < time.length - 1) {
				buffer = new StringBuilder(String.valueOf(buffer)).append(":").toString();
			}
		}

		return buffer;
	}

	/**
	 * get a value of descriptor
	 * 
	 * @param idx
	 *            :index of descriptor
	 * @return String
	 */
	protected String getParamVal(int idx) {
		return _paramVals[idx];
	}

	// need to convert from strorage value (base 64 format)
	// to display value.
	// also note various size conditions for descriptor.
	// read in 'parameter' in 'String' format and convert to values in Object
	// format
	private int parseParamVal(String valueStr) throws Exception {
		// [ in,out ] : valSbr - Start offset of parameter in 'valueStr' buffer
		// [out] : sValue - value of the parameter at index j
		// [ in ] : nLen - the length of the value

		String sValue = null;
		int startOfs = 0;
		int endOfs = 0;

		// Applicative variables
		int nLen = 0;

		for (int j = 0; j < _parameters; j++) {
			// set start offset from end of previous value
			int valSbr = startOfs;

			switch (StorageAttribute.forValue(_paramAttrs.charAt(j))) {
			case BLOB:
			case BLOB_VECTOR:
			case UNICODE:
			case MEMO:
			case ALPHA: // for Ansi

				// comes as hex string.
				endOfs = startOfs + 4;

				// calculate value of string containing parameter length
				nLen = DotNetToJavaStringHelper.ConvertStringToNumberByBase(valueStr.substring(valSbr, endOfs), 16);

				// Reset 'valSbr' to next significant position
				valSbr = endOfs;
				if (ClientManager.getInstance().getEnvironment().GetDebugLevel() <= 1 && (StorageAttribute.forValue(_paramAttrs.charAt(j)) != StorageAttribute.ALPHA && StorageAttribute.forValue(_paramAttrs.charAt(j)) != StorageAttribute.UNICODE && StorageAttribute.forValue(_paramAttrs.charAt(j)) != StorageAttribute.MEMO)) {
					// x32767 marks a string with more than 32K chars
					if ((0x8000 & nLen) > 0) {
						// length of the base64 encoded value
						nLen = ((nLen & 0x7fff) + 2) / 3 * 4;
						StringBuilder res = new StringBuilder();
						endOfs += Record.getSpannedField(valueStr, nLen, valSbr, StorageAttribute.forValue(_paramAttrs.charAt(j)), res, false);
						sValue = res.toString();
					} else {
						// Initialize index to complete length of base 64 beyond substring's length
						endOfs = valSbr + ((nLen + 2) / 3) * 4;
						// decode base64 which contains the description of the
						// parameter at index j
						try {
							sValue = Base64.decode(valueStr.substring(valSbr, endOfs));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// x32767 marks a string with more than 32K chars
					if ((0x8000 & nLen) > 0) {
						nLen = (nLen & 0x7fff) * 2;
						StringBuilder res = new StringBuilder();
						endOfs += Record.getSpannedField(valueStr, nLen, valSbr, StorageAttribute.forValue(_paramAttrs.charAt(j)), res, true);
						sValue = res.toString();
					} else {
						endOfs = valSbr + nLen;
						sValue = valueStr.substring(valSbr, endOfs);
					}
				}
				break;
			case BOOLEAN:
				endOfs = valSbr + 1;
				sValue = valueStr.substring(valSbr, endOfs);
				break;
			case DATE:
			case TIME:
			case NUMERIC:
				// initialize index (real) size number

				if (ClientManager.getInstance().getEnvironment().GetDebugLevel() > 1) {
					endOfs = valSbr + ((ClientManager.getInstance().getEnvironment().GetSignificantNumSize()) * 2);
					sValue = valueStr.substring(valSbr, endOfs);
				} else {
					endOfs = valSbr + (((ClientManager.getInstance().getEnvironment().GetSignificantNumSize() + 2) / 3) * 4);
					try {
						sValue = Base64.decodeToHex(valueStr.substring(valSbr, endOfs));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case SKIP:
				sValue = "";
				break;
			}
			_paramVals[j] = sValue;
			startOfs = endOfs;
		}
		return endOfs;
	}

	/**
	 * set values of parameters
	 * 
	 * @param paramVals_
	 *            :array of values
	 */
	public void setParamVals(String[] paramVals_) {
		_paramVals = paramVals_;
		_paramNulls = ""; //$NON-NLS-1$
		_paramAttrs = ""; //$NON-NLS-1$
		_parameters = 0;

		if (_paramVals != null) {
			_parameters = _paramVals.length;

			for (int i = 0; i < _parameters; i++) {
				_paramAttrs += StorageAttribute.ALPHA;
				_paramNulls += "0"; //$NON-NLS-1$
			}
		}
	}

	/**
	 * set new parameter type
	 * 
	 * @param paramNum
	 *            num of parameter
	 * @param fld
	 *            field which holds the new type
	 * @return boolean
	 */
	protected boolean setParamType(int paramNum, Field fld) {
		boolean sameType = false;
		StorageAttribute newType = fld.getType();
		String currValue;
		PIC pic = null;

		// there are some events where there are no params, need to check before
		// using _paramVals
		if (_paramVals != null && getParamNum() > paramNum) {
			StorageAttribute currType = StorageAttribute.forValue(_paramAttrs.charAt(paramNum));

			if (currType == newType) {
				sameType = true;
			} else {
				sameType = false;
			}

			if (!sameType) {
				// handle cases where runtime type is different from compiled time type
				// cases where we can do conversion
				// Alpha to message event
				// Numeric to message event.

				currValue = _paramVals[paramNum];
				switch (newType) {
				case NUMERIC:
				case DATE:
				case TIME:
					if (currType == StorageAttribute.ALPHA) {
						// alpha to numeric? ok
						try {
							// build picture according to type of original field
							pic = PIC.buildPicture(newType, currValue, fld.getTask().getCompIdx());
							// convert to mg value and set descriptor values
							_paramVals[paramNum] = DisplayConvertor.getInstance().disp2mg(currValue, "", pic, fld.getTask().getCompIdx(), BlobType.CONTENT_TYPE_UNKNOWN);
							sameType = true;
						} catch (Exception e) {
							sameType = false;
							Logger.getInstance().writeExceptionToLog(String.format("Event.setParamType() cannot transfer {%s} to Numeric with picture {%s}", currValue, (pic != null ? pic.getFormat() : "null")));
						}
					}
					break;
				case BOOLEAN:
					if (currType == StorageAttribute.ALPHA) {
						currValue = currValue.trim();
						if (currValue.equals("1") || currValue.toLowerCase(Locale.US).equals("true")) //$NON-NLS-1$ //$NON-NLS-2$
							_paramVals[paramNum] = "1"; //$NON-NLS-1$
						else
							_paramVals[paramNum] = "0"; //$NON-NLS-1$

						sameType = true;
					}
					break;
				case SKIP:
				case BLOB:
				case ALPHA:
				default:
					break;
				}

				if (sameType) {
					// reset attribute char in char array, index [paramNum]
					char[] charArr = _paramAttrs.toCharArray();
					charArr[paramNum] = (char) newType.getValue();
					// update string
					_paramAttrs = new String(charArr);
				}
			}
		}
		return sameType;
	}

	/**
	 * get number of parameters
	 * 
	 * @return num of parameters
	 */
	protected int getParamNum() {
		return _parameters;
	}

	/**
	 * get descriptor null value
	 * 
	 * @param idx
	 *            :index
	 * @return descriptor null value
	 */
	protected boolean getParamNull(int idx) {
		return '0' != _paramNulls.charAt(idx);
	}

	/**
	 * get the attribute of paramAttrs
	 * 
	 * @param idx
	 *            : index
	 * @return paramAttrs at idx
	 */
	protected char getParamAttr(int idx) {
		return _paramAttrs.charAt(idx);
	}

	/**
	 * Appends the description of the event to 'buffer'
	 * 
	 * @param buffer
	 */
	public void AppendDescription(StringBuilder buffer) {
		switch (_type) {
		case 'F': // function
			buffer.append(_userDefinedFuncName);
			break;
		case 'I': // internal
			buffer.append(getInternalEvtDescription());
			break;
		case 'S':
			buffer.append(getKeyboardItemString());
			break;
		case 'U':
			buffer.append(getUsrEvntDesc());
			break;
		default: {
			buffer.append("unknown event type "); //$NON-NLS-1$
			break;
		}
		}
	}

	public void setUserDefinedFuncName(String name) {
		_userDefinedFuncName = name;
		String functionNameUpper = _userDefinedFuncName.toUpperCase();

		try {
			_userDefinedFuncNameHashCode = NUM_TYPE.hash_str_new(functionNameUpper.getBytes(Charset.defaultCharset().displayName()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	protected String getUserDefinedFuncName() {
		return _userDefinedFuncName;
	}

	protected long getUserDefinedFuncNameHashCode() {
		return _userDefinedFuncNameHashCode;
	}

	public int getUserDefinedFuncRetExp() {
		return _returnExp;
	}

	public String getOsCommandText() {
		return _osCommandText;
	}

	public void setOsCommandText(String osCommandText) {
		this._osCommandText = osCommandText;
	}

	public boolean getOsCommandWait() {
		return _osCommandWait;
	}

	private void setOsCommandWait(boolean wait) {
		this._osCommandWait = wait;
	}

	public GuiEnums.OSCommandShow getOsCommandShow() {
		return _osCommandShow;
	}

	private void setOsCommandShow(GuiEnums.OSCommandShow osShow) {
		this._osCommandShow = osShow;
	}

	protected void setTimestamp() {
		_timestamp = _lastTimestamp++;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public boolean isDotNetFieldEvent(Field field) {
		boolean bRet = false;
		return bRet;
	}

	@Override
	public String toString() {
		return String.format("{Event: %1$s}", getBrkLevel());
	}
}

/*
 * Models one event the rich client dispatches: an internal action, a system keystroke, a timer, an
 * expression, a public or user event, a user-defined function, an OS command, or type 'D'. A
 * one-character type decides which fields matter. Events come from menu entries through the
 * constructors, or from server XML through fillData. fillData tokenizes the opening tag's
 * attributes in initElements, then reads an optional taskDefinitionId child, then resolves a
 * "task,index" user reference in initUserData. Parameters arrive as one packed string that
 * parseParamVal splits into _paramVals, driven by the attribute chars in _paramAttrs. equals
 * matches events by type-specific keys plus cross-type rules, getBrkLevel and AppendDescription
 * render text, and a static counter orders events by timestamp.
 */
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
import com.torrazo.richclient.util.InternalInterface;

public class Event {
	/**
	 * Parameter count from the "params" attribute or from setParamVals. parseParamVal sizes and
	 * loops by it, so "params" must be tokenized before "val"; if it is not, the count stays 0 and
	 * no values are decoded.
	 */
	protected int _parameters;
	/**
	 * One storage-attribute char per parameter, read by position with charAt. It must hold at
	 * least _parameters chars, and "attr" must precede "val" for the decoding in parseParamVal to
	 * see it.
	 */
	protected String _paramAttrs;
	/**
	 * One char per parameter; getParamNull reports null for any char other than '0'.
	 */
	protected String _paramNulls;
	/**
	 * Decoded parameter values, indexed like _paramAttrs; setParamType rewrites entries in place
	 * when it converts a type.
	 */
	protected String[] _paramVals;

	// handlerType
	protected EventsManagerEnums.ForceExit _forceExit = EventsManagerEnums.ForceExit.NONE;
	/**
	 * Timer interval for type 'T', compared in equals and formatted by seconds2String;
	 * Integer.MIN_VALUE means it was never set.
	 */
	protected int _seconds = Integer.MIN_VALUE;
	private String _userDefinedFuncName;
	/**
	 * Hash of the upper-cased function name, kept in step with _userDefinedFuncName by
	 * setUserDefinedFuncName and compared first in equals as a quick filter.
	 */
	private long _userDefinedFuncNameHashCode;
	/**
	 * Expression id from the "returnexp" attribute, stored as a plain int and handed out unchanged
	 * by getUserDefinedFuncRetExp.
	 */
	private int _returnExp;
	private String _osCommandText;
	private boolean _osCommandWait;
	private com.torrazo.unipaas.gui.GuiEnums.OSCommandShow _osCommandShow;
	/**
	 * Internal codes for a control hit and a window hit. setInternal treats these two codes as
	 * user activity and refreshes the client's last action time.
	 */
	private final static int INTERNAL_EVENT_ON_CONTROL_HIT = 242;
	private final static int INTERNAL_EVENT_ON_WINDOW_HIT = 245;
	/**
	 * Stays '\0' until a constructor, a setter or the "eventtype" attribute sets it; an unknown
	 * type takes the default branch of every switch here.
	 */
	protected char _type = '\0';

	/**
	 * Internal action code, meaningful only for type 'I'; getInternalCode hides it for other
	 * types.
	 */
	protected int InternalEvent;
	protected String PrgDescription;
	protected String PublicName;
	/**
	 * Expression used by types 'E' (its boolean value) and 'P' (its text gives PublicName); equals
	 * compares it by reference.
	 */
	protected Expression Exp; // Cualif
	private String _userEvtDesc = "";
	/**
	 * Keyboard item; getKbdItm exposes it only for type 'S', while getKbdItmAlways returns it for
	 * any type.
	 */
	protected KeyboardItem kbdItm; // KbdCode
	/**
	 * Zero-based index of the user event inside the task named by _userEvtTaskTag;
	 * Integer.MIN_VALUE until a user reference is parsed.
	 */
	protected int _userEvtIdx = Integer.MIN_VALUE;
	/**
	 * Resolved target of a 'U' event. It stays null when the owning task was not loaded at parse
	 * time, and findUserEvent resolves it later from the tag and index.
	 */
	protected Event UserEvt;
	protected String _userEvtTaskTag;

	/**
	 * Per-instance order stamp copied from the static counter below. Only the no-argument
	 * constructor and explicit setTimestamp calls assign it.
	 */
	protected long _timestamp;
	/**
	 * Shared by all events; each setTimestamp call hands out the current value and then increments
	 * it, so the first stamped event gets 0 and the next gets 1.
	 */
	private static long _lastTimestamp;

	/**
	 * default constructor
	 */
	protected Event() {
		// Marks "no internal code", so a default-built event never reports a real internal action
		// by accident.
		InternalEvent = Integer.MIN_VALUE;
		// Only this constructor stamps. Event(char) and the copy constructor leave _timestamp at 0
		// and InternalEvent at 0.
		setTimestamp();
	}

	/**
	 * @param aType
	 *            :type of event
	 */
	protected Event(char aType) {
		// Sets only the type; every other field keeps its initializer or its Java default.
		setType(aType);
	}

	/**
	 * copy constructor
	 * 
	 * @param evt
	 */
	protected Event(Event evt) {
		// Copies just the fields that equals and dispatch use. Exp, kbdItm and UserEvt are shared
		// references. Parameters, public name, function name, OS command fields and timestamp are
		// not copied.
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
		// An internal menu entry becomes type 'I' through setInternal, so a hit code also updates
		// the last action time.
		if (menuEntryEvent.menuType() == GuiMenuEntry.MenuType.INTERNAL_EVENT) {
			setType('I');
			setInternal(menuEntryEvent.InternalEvent());
		} else if (menuEntryEvent.menuType() == GuiMenuEntry.MenuType.SYSTEM_EVENT) {
			setType('S');
			setKeyboardItem(menuEntryEvent.KbdEvent);
		} else {
			// Any other menu type is taken as a user event owned by the main program that serves
			// this control index.
			Task mainProgTask = MGDataCollection.getInstance().GetMainProgByCtlIdx(ctlIdx);

			setType('U');
			_userEvtTaskTag = mainProgTask.getTaskTag();
			// The menu entry holds a one-based index and the task lookup is zero-based, so menu
			// index 3 becomes 2.
			_userEvtIdx = menuEntryEvent.UserEvtIdx - 1;
			UserEvt = mainProgTask.getUserEvent(_userEvtIdx);
		}
	}

	/**
	 * 
	 * @param osCommand
	 */
	public Event(MenuEntryOSCommand osCommand) {
		// Builds an OS command event, type 'O', that carries its command text, wait flag and show
		// mode.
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
		// endContext is the first '>' after the parser's current index, the end of the event's
		// opening tag. When no '>' is found, the else branch only logs.
		if (endContext != -1 && endContext < xmlParser.getXMLdata().length()) {
			// Moves the current index just past the word "event" in the text before the closing
			// '>', so the tokenizing below begins at the attributes.
			xmlParser.add2CurrIndex(xmlParser.getXMLsubstring(endContext).indexOf("event") + "event".length());
			// Splitting on double quotes yields name/value pairs in alternating tokens, and
			// initElements reads them two at a time.
			tokensVector = XmlParser.getTokens(xmlParser.getXMLsubstring(endContext), "\"");

			// Carries the "user" attribute out of initElements. It comes back null when the tag
			// has no such attribute.
			RefObject<String> refUserValue = new RefObject<String>(userValue);
			initElements(tokensVector, taskRef, refUserValue);
			String userValue1 = refUserValue.argvalue;

			// Skips past the opening tag's '>' so the next tag read is a child or the closing tag.
			xmlParser.setCurrIndex(">".length() + endContext);

			// The child element is read before the user reference is resolved, so
			// ownerTaskDefinitionId is already set when initUserData asks the task service to map
			// ids.
			initInnerObjects(xmlParser);

			if (userValue1 != null)
				initUserData(taskRef, userValue1);
		} else {
			// The event stays unfilled and the parser index is not moved.
			Logger.getInstance().writeExceptionToLog("in Event.FillData() out of string bounds");
		}
	}

	private void initInnerObjects(XmlParser xmlParser) throws UnsupportedEncodingException {
		// Get next tag
		String nextTag = xmlParser.getNextTag();
		// Only a taskDefinitionId child is consumed; with any other next tag the index stays just
		// after the opening tag.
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
		// Reset so that only an explicit "user" attribute produces a user reference for
		// initUserData.
		refUserValue.argvalue = null;

		// Steps by two because tokens alternate name and value; an odd token count makes get(j +
		// 1) throw IndexOutOfBoundsException.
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
				// The array is sized from the current _parameters, so "params" and "attr" must
				// already have been seen when "val" is reached.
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

		// The keyboard item is built after the loop, so "keycode" and "modifier" may come in any
		// order. A missing keycode gives -1 and a missing modifier gives MODIFIER_NONE.
		if (_type == 'S')
			kbdItm = new KeyboardItem(keyCode, modifier);

	}

	/*
	 * @param taskRef
	 * @param userValue
	 * @throws Exception
	 */
	private void initUserData(Task taskRef, String userValue) throws Exception {
		// Splits a "<task id>,<index>" reference; for example "12,3" gives task id "12" and index
		// 3. A value with no comma sets nothing.
		String ueTaskId;
		Task ueTask;
		int ueIdx;

		// for user event, need to break the users value into task id and user
		// event index
		int comma = userValue.indexOf(",");
		if (comma > -1) {
			ueTaskId = userValue.substring(0, comma);
			if (taskRef != null) {
				// The task service may map the raw id to another task id before the lookup; that
				// mapped id is what gets stored as the tag.
				ueTaskId = taskRef.getTaskService().getEventTaskId(taskRef, ueTaskId, this);
			}
			ueTask = (Task) MGDataCollection.getInstance().GetTaskByID(ueTaskId);
			ueIdx = XmlParser.getInt(userValue.substring(comma + 1));

			// A loaded task must hold the event, or parsing fails with an exception. A task not
			// yet loaded keeps the tag and index with UserEvt null, for findUserEvent to resolve
			// later.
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
			// Callback that the SAX handler receives; it stores the TaskDefinitionId it is given
			// into this event's ownerTaskDefinitionId.
			@Override
			public void invoke(TaskDefinitionId taskDefinitionId) {
				Event.this.setTaskDefinitionId(taskDefinitionId);
			}

		};

		// parse the xml string; the handler receives the parsed TaskDefinitionId
		TaskDefinitionIdTableSaxHandler handler = new TaskDefinitionIdTableSaxHandler(taskDefinitionIdEvent);
		// The XML text is converted to UTF-8 bytes for the parser; UnsupportedEncodingException
		// propagates to fillData.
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
		// Lazily resolves a 'U' event whose owning task was missing at parse time. Other types,
		// and already-resolved events, return at once. It throws when the task or the event still
		// cannot be found, and equals relies on that before it reads UserEvt.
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
		// Overloads rather than overrides Object.equals, so collections and other code calling
		// equals(Object) use identity instead. It throws on a null argument. The same-type switch
		// sets a first answer, and the cross-type rules below can then change it.
		boolean bEqual = false;

		if (evt != null) {
			if (this == evt) {
				bEqual = true;
			} else if (_type == evt._type) {
				switch (_type) {
				case 'E':
				case 'P':
					// Expression and public events match only when they share the same Expression
					// object, not an equal expression text.
					bEqual = (Exp == evt.Exp) ? true : false;
					break;
				case 'F':
					// The hash filters cheaply; the case-insensitive compare settles the match,
					// and the hash is built from the upper-cased name so both agree on case.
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
					// User events match only when both resolved to the same target object.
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
					// An internal event matches a system keystroke when the current task maps that
					// keystroke to this internal code. The pair holds only in this order, internal
					// on the left, and never matches when no task is current.
					if (ClientManager.getInstance().getCurrTask() != null && ClientManager.getInstance().EventsManager().getMatchingAction(ClientManager.getInstance().getCurrTask(), evt.getKbdItm(), false) == getInternalCode())
						bEqual = true;
				} else if ((_type == 'U') && (evt._type != 'U')) {
					// A user event defined on top of another event is compared through its
					// resolved target. For example, a user event whose target is internal event X
					// equals internal event X.
					findUserEvent();
					bEqual = UserEvt.equals(evt);
				}
			} else if (_type != evt._type) {
				// just one of them is P (two P events compared above), so need to compare PublicName (string compare)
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
		// Only a public event with an expression gets a name. The expression is evaluated with a
		// length of 255 and trailing blanks are trimmed, so "Save   " becomes "Save".
		if (_type == 'P') { // Cualif
			if (Exp != null) { // Cualif
				PublicName = Exp.evaluate(255).mgVal; // Cualif
				if (PublicName != null)
					PublicName = StrUtil.rtrim(PublicName);
			}
		}
	}

	/**
	 * Forces type 'I' as a side effect; unlike the menu path, callers need not call setType first.
	 */
	public void setInternal(int intCode) {
		_type = 'I';
		InternalEvent = intCode;

		// control hit and window hit update the time of the last user action
		if (intCode == INTERNAL_EVENT_ON_CONTROL_HIT || intCode == INTERNAL_EVENT_ON_WINDOW_HIT)
		{
			// Only the control hit and window hit codes count as user activity here.
			ClientManager.getInstance().setLastActionTime(Misc.getSystemMilliseconds());
		}
	}

	/**
	 * Only the type changes; the name argument is not stored.
	 */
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
		// A resolved user event reports its target's description; an unresolved one falls back to
		// the "desc" text parsed into this object.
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

	/**
	 * Non-internal events report Integer.MIN_VALUE.
	 */
	public int getInternalCode() {
		return (_type == 'I') ? InternalEvent : Integer.MIN_VALUE;
	}

	public KeyboardItem getKbdItm() {
		// Returns null for every type except 'S', which getKeyboardItemString turns into an empty
		// string.
		return (_type == 'S') ? kbdItm : null;
	}

	public KeyboardItem getKbdItmAlways() {
		return kbdItm;
	}

	// #endregion Set routines

	protected boolean dataEventIsTrue() throws Exception {
		// An expression event evaluates its own expression as a boolean. A user event whose target
		// is an expression event evaluates the target's expression. Every other type, including an
		// unresolved user event (type 'X'), counts as true.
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
			// Handler-level internal codes get their own short keys, such as "TP" or "CV_"; every
			// other internal code uses "HI_". The action description is then appended in both
			// cases.
			switch (InternalEvent) {
			case InternalInterface.MG_ACT_TASK_PREFIX:
				level = (flowMonitor) ? "Task Prefix " : "TP";
				break;
			case InternalInterface.MG_ACT_TASK_SUFFIX:
				level = (flowMonitor) ? "Task Suffix " : "TS";
				break;
			case InternalInterface.MG_ACT_REC_PREFIX:
				level = (flowMonitor) ? "Record Prefix " : "RP";
				break;
			case InternalInterface.MG_ACT_REC_SUFFIX:
				level = (flowMonitor) ? "Record Suffix " : "RS";
				break;
			case InternalInterface.MG_ACT_CTRL_PREFIX:
				level = (flowMonitor) ? "Control Prefix " : "CP_";
				break;
			case InternalInterface.MG_ACT_CTRL_SUFFIX:
				level = (flowMonitor) ? "Control Suffix " : "CS_";
				break;
			case InternalInterface.MG_ACT_CTRL_VERIFICATION:
				level = (flowMonitor) ? "Control Verification " : "CV_";
				break;
			case InternalInterface.MG_ACT_VARIABLE:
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
			// The description comes from the resolved target when there is one, which matches
			// getUsrEvntDesc.
			level = new StringBuilder(String.valueOf((flowMonitor) ? "User: " : "HU_")).append((UserEvt != null) ? UserEvt._userEvtDesc : _userEvtDesc).toString();
		default:
			break;
		}

		return level;
	}

	/**
	 * Maps an internal code to display text for break levels and AppendDescription. Many codes
	 * deliberately map to "", as does any code not listed.
	 */
	private String getInternalEvtDescription() {
		String description;

		switch (InternalEvent) {
		case InternalInterface.MG_ACT_OLE2:
			description = "OLE2";
			break;
		case InternalInterface.MG_ACT_EDT_MARKPRVCH:
			description = "Mark Previous Char";
			break;
		case InternalInterface.MG_ACT_EDT_MARKNXTCH:
			description = "Mark Next Char";
			break;
		case InternalInterface.MG_ACT_EDT_MARKTOBEG:
			description = "Mark To Beginning";
			break;
		case InternalInterface.MG_ACT_EDT_MARKTOEND:
			description = "Mark To End";
			break;
		case InternalInterface.MG_ACT_MENU_BAR:
			description = "Menu Bar";
			break;
		case InternalInterface.MG_ACT_EDT_BEGFLD:
			description = "Begin Field";
			break;
		case InternalInterface.MG_ACT_EDT_ENDFLD:
			description = "End Field";
			break;
		case InternalInterface.MG_ACT_CUT:
			description = "Cut";
			break;
		case InternalInterface.MG_ACT_CLOSE:
			description = "Close";
			break;
		case InternalInterface.MG_ACT_EXIT:
			description = "Exit";
			break;
		case InternalInterface.MG_ACT_DISPLAY_REFRESH:
			description = "Display Refresh";
			break;
		case InternalInterface.MG_ACT_RESTORE_DEFAULTS:
			description = "Restore Defaults";
			break;
		case InternalInterface.MG_ACT_BUTTON:
			description = "Button Press";
			break;
		case InternalInterface.MG_ACT_JUMP_TO_ROW:
			description = "Jump to Row";
			break;
		case InternalInterface.MG_ACT_COMMUNICATIONS:
			description = "Communications";
			break;
		case InternalInterface.MG_ACT_OPEN_APPLICATION:
			description = "Open Application";
			break;
		case InternalInterface.MG_ACT_ACT_CLOSE_APPL:
			description = "Close Application";
			break;
		case InternalInterface.MG_ACT_TOOLKIT_RUNTIME:
			description = "Toolkit/Runtime";
			break;
		case InternalInterface.MG_ACT_KEYBOARD_MAPPING:
			description = "Keyboard Mapping";
			break;
		case InternalInterface.MG_ACT_SHELL_TO_OS:
			description = "Shell to OS";
			break;
		case InternalInterface.MG_ACT_EXIT_SYSTEM:
			description = "Exit System";
			break;
		case InternalInterface.MG_ACT_RTO_MODIFY:
			description = "Modify Records";
			break;
		case InternalInterface.MG_ACT_RTO_CREATE:
			description = "Create Records";
			break;
		case InternalInterface.MG_ACT_RTO_QUERY:
			description = "Query Records";
			break;
		case InternalInterface.MG_ACT_CANCEL:
			description = "Cancel";
			break;
		case InternalInterface.MG_ACT_ZOOM:
			description = "Zoom";
			break;
		case InternalInterface.MG_ACT_WIDE:
			description = "Wide";
			break;
		case InternalInterface.MG_ACT_DELLINE:
			description = "Delete Line";
			break;
		case InternalInterface.MG_ACT_CRELINE:
			description = "Create Line";
			break;
		case InternalInterface.MG_ACT_REPEAT_ENTRY:
			description = "Repeat Entry";
			break;
		case InternalInterface.MG_ACT_MOVE_ENTRY:
			description = "Move Entry";
			break;
		case InternalInterface.MG_ACT_OVERWRITE_ENTRY:
			description = "Overwrite Entry";
			break;
		case InternalInterface.MG_ACT_SELECT:
			description = "Select";
			break;
		case InternalInterface.MG_ACT_EDT_PRVCHAR:
			description = "Previous Char";
			break;
		case InternalInterface.MG_ACT_EDT_NXTCHAR:
			description = "Next Char";
			break;
		case InternalInterface.MG_ACT_EDT_PRVTAB:
			description = "Previous Tab";
			break;
		case InternalInterface.MG_ACT_EDT_NXTTAB:
			description = "Next Tab";
			break;
		case InternalInterface.MG_ACT_EDT_PRVWORD:
			description = "Previous Word";
			break;
		case InternalInterface.MG_ACT_EDT_NXTWORD:
			description = "Next Word";
			break;
		case InternalInterface.MG_ACT_EDT_PRVLINE:
			description = "Previous Line";
			break;
		case InternalInterface.MG_ACT_EDT_NXTLINE:
			description = "Next Line";
			break;
		case InternalInterface.MG_ACT_EDT_PRVPAGE:
			description = "Previous Page";
			break;
		case InternalInterface.MG_ACT_EDT_NXTPAGE:
			description = "Next Page";
			break;
		case InternalInterface.MG_ACT_EDT_BEGLINE:
			description = "Begin Line";
			break;
		case InternalInterface.MG_ACT_EDT_ENDLINE:
			description = "End Line";
			break;
		case InternalInterface.MG_ACT_EDT_BEGPAGE:
			description = "Begin Page";
			break;
		case InternalInterface.MG_ACT_EDT_ENDPAGE:
			description = "End Page";
			break;
		case InternalInterface.MG_ACT_EDT_BEGFORM:
			description = "Begin Form";
			break;
		case InternalInterface.MG_ACT_EDT_ENDFORM:
			description = "End Form";
			break;
		case InternalInterface.MG_ACT_EDT_DELCURCH:
			description = "Current Char";
			break;
		case InternalInterface.MG_ACT_EDT_DELPRVCH:
			description = "Previous Char";
			break;
		case InternalInterface.MG_ACT_EDT_BEGNXTLINE:
			description = "Begin Next Line";
			break;
		case InternalInterface.MG_ACT_TBL_PRVFLD:
			description = "Previous Field";
			break;
		case InternalInterface.MG_ACT_TBL_NXTFLD:
			description = "Next Field";
			break;
		case InternalInterface.MG_ACT_TBL_PRVLINE:
			description = "Previous Row";
			break;
		case InternalInterface.MG_ACT_TBL_NXTLINE:
			description = "Next Row";
			break;
		case InternalInterface.MG_ACT_TBL_PRVPAGE:
			description = "Previous Screen";
			break;
		case InternalInterface.MG_ACT_TBL_NXTPAGE:
			description = "Next Screen";
			break;
		case InternalInterface.MG_ACT_TBL_BEGLINE:
			description = "Begin Row";
			break;
		case InternalInterface.MG_ACT_TBL_ENDLINE:
			description = "End Row";
			break;
		case InternalInterface.MG_ACT_TBL_BEGPAGE:
			description = "Begin Screen";
			break;
		case InternalInterface.MG_ACT_TBL_ENDPAGE:
			description = "End Screen";
			break;
		case InternalInterface.MG_ACT_TBL_BEGTBL:
			description = "Begin table";
			break;
		case InternalInterface.MG_ACT_TBL_ENDTBL:
			description = "End Table";
			break;
		case InternalInterface.MG_ACT_RT_COPYFLD:
			description = "Ditto";
			break;
		case InternalInterface.MG_ACT_ENVIRONMENT:
			description = "Environment";
			break;
		case InternalInterface.MG_ACT_COLORS:
			description = "Colors";
			break;
		case InternalInterface.MG_ACT_SERVERS:
			description = "";
			break;
		case InternalInterface.MG_ACT_DATABASES:
			description = "Databases";
			break;
		case InternalInterface.MG_ACT_LOGICALPNAMES:
			description = "";
			break;
		case InternalInterface.MG_ACT_PRINTERS:
			description = "Printers";
			break;
		case InternalInterface.MG_ACT_TASK_EVENTS:
			description = "";
			break;
		case InternalInterface.MG_ACT_MENUS:
			description = "";
			break;
		case InternalInterface.MG_ACT_TYPES:
			description = "";
			break;
		case InternalInterface.MG_ACT_TABLES:
			description = "";
			break;
		case InternalInterface.MG_ACT_PROGRAMS:
			description = "Programs";
			break;
		case InternalInterface.MG_ACT_HELP_SCREENS:
			description = "Help Screens";
			break;
		case InternalInterface.MG_ACT_USER_IDS:
			description = "User IDs";
			break;
		case InternalInterface.MG_ACT_EXPORT_IMPORT:
			description = "Export/Import";
			break;
		case InternalInterface.MG_ACT_MARK_SUBTREE:
			description = "";
			break;
		case InternalInterface.MG_ACT_REPEAT_SUBTREE:
			description = "Repeat Subtree";
			break;
		case InternalInterface.MG_ACT_MOVE_SUBTREE:
			description = "Move Subtree";
			break;
		case InternalInterface.MG_ACT_OVERWRITE_SUBTREE:
			description = "Overwrite Subtree";
			break;
		case InternalInterface.MG_ACT_CREATE_PARENT:
			description = "Create Parent";
			break;
		case InternalInterface.MG_ACT_CREATE_SUBTASK:
			description = "Create Subtask";
			break;
		case InternalInterface.MG_ACT_DELETE_SUBTREE:
			description = "Delete Subtree";
			break;
		case InternalInterface.MG_ACT_EXPAND_TREE:
			description = "Expand Tree";
			break;
		case InternalInterface.MG_ACT_SHRINK_TREE:
			description = "";
			break;
		case InternalInterface.MG_ACT_AUTHORIZE:
			description = "Authorize";
			break;
		case InternalInterface.MG_ACT_PROPERTIES:
			description = "Properties";
			break;
		case InternalInterface.MG_ACT_VIRTUAL_VARIABLES:
			description = "Variables";
			break;
		case InternalInterface.MG_ACT_EXPRESSION_RULES:
			description = "Expression rules";
			break;
		case InternalInterface.MG_ACT_FORMS:
			description = "Forms";
			break;
		case InternalInterface.MG_ACT_DB_TABLES:
			description = "";
			break;
		case InternalInterface.MG_ACT_I_O_FILES:
			description = "Tables";
			break;
		case InternalInterface.MG_ACT_SORT:
			description = "Sort";
			break;
		case InternalInterface.MG_ACT_EDT_MARKPRVLINE:
			description = "Mark Previous Line MLE";
			break;
		case InternalInterface.MG_ACT_TASK_CONTROL:
			description = "";
			break;
		case InternalInterface.MG_ACT_CHECK_SYNTAX:
			description = "Check Syntax";
			break;
		case InternalInterface.MG_ACT_EXECUTE_PROGRAM:
			description = "Execute Program";
			break;
		case InternalInterface.MG_ACT_CROSS_REFERENCE:
			description = "Cross Reference";
			break;
		case InternalInterface.MG_ACT_GENERATE_PROGRAM:
			description = "Generate Program";
			break;
		case InternalInterface.MG_ACT_GENERATE_FORM:
			description = "Generate Form";
			break;
		case InternalInterface.MG_ACT_EDIT_MAIN_FORM:
			description = "Edit Main Form";
			break;
		case InternalInterface.MG_ACT_MARK_NEXT_LINE:
			description = "Mark Next Line MLE";
			break;
		case InternalInterface.MG_ACT_RTO_LOCATE:
			description = "Locate a Record";
			break;
		case InternalInterface.MG_ACT_RTO_RANGE:
			description = "Range of Records";
			break;
		case InternalInterface.MG_ACT_VIEW_BY_KEY:
			description = "View by Key";
			break;
		case InternalInterface.MG_ACT_SORT_RECORDS:
			description = "Sort Records";
			break;
		case InternalInterface.MG_ACT_REDIRECT_FILES:
			description = "Redirect Files";
			break;
		case InternalInterface.MG_ACT_REPORT_GENERATOR:
			description = "";
			break;
		case InternalInterface.MG_ACT_CLEAR_TEMPLATE:
			description = "Clear Template";
			break;
		case InternalInterface.MG_ACT_CLEAR_VALUE:
			description = "Clear Value";
			break;
		case InternalInterface.MG_ACT_DEFINE_EXPRESSION:
			description = "Define Expression";
			break;
		case InternalInterface.MG_ACT_FROM_VALUE:
			description = "From Value";
			break;
		case InternalInterface.MG_ACT_TO_VALUE:
			description = "To Value";
			break;
		case InternalInterface.MG_ACT_REDRAW_LAYOUT:
			description = "";
			break;
		case InternalInterface.MG_ACT_DEFAULT_LAYOUT:
			description = "Default Layout";
			break;
		case InternalInterface.MG_ACT_COPY_LAYOUT:
			description = "Copy Layout";
			break;
		case InternalInterface.MG_ACT_SHOW_FULL_LAYOUT:
			description = "";
			break;
		case InternalInterface.MG_ACT_RIGHT:
			description = "Right";
			break;
		case InternalInterface.MG_ACT_TOP:
			description = "Top";
			break;
		case InternalInterface.MG_ACT_BOTTOM:
			description = "Bottom";
			break;
		case InternalInterface.MG_ACT_H_CENTER_OF_FORM:
			description = "";
			break;
		case InternalInterface.MG_ACT_V_CENTER_OF_FORM:
			description = "Center of Form";
			break;
		case InternalInterface.MG_ACT_HORIZ_CENTER:
			description = "Horiz. Center";
			break;
		case InternalInterface.MG_ACT_VERTICAL_CENTER:
			description = "Vertical Center";
			break;
		case InternalInterface.MG_ACT_ATTACH_TO_TABLE:
			description = "Attach to Table";
			break;
		case InternalInterface.MG_ACT_MAXIMUM_WIDTH:
			description = "Maximum Width";
			break;
		case InternalInterface.MG_ACT_EXTERNAL_EDITOR:
			description = "External Editor";
			break;
		case InternalInterface.MG_ACT_MAXIMUM_HEIGHT:
			description = "Maximum Height";
			break;
		case InternalInterface.MG_ACT_MINIMUM_WIDTH:
			description = "Minimum Width";
			break;
		case InternalInterface.MG_ACT_USING_HELP:
			description = "Help Topics";
			break;
		case InternalInterface.MG_ACT_HELP:
			description = "Help";
			break;
		case InternalInterface.MG_ACT_ABOUT:
			description = "About Magic";
			break;
		case InternalInterface.MG_ACT_PRINT_DATA:
			description = "Print Data";
			break;
		case InternalInterface.MG_ACT_RIGHTS:
			description = "";
			break;
		case InternalInterface.MG_ACT_PRINTER_SETUP:
			description = "Printer Setup";
			break;
		case InternalInterface.MG_ACT_RTO_SEARCH:
			description = "Locate Next";
			break;
		case InternalInterface.MG_ACT_SHOW_EXPRESSION:
			description = "Show Expression";
			break;
		case InternalInterface.MG_ACT_ACTION_LIST:
			description = "Action List";
			break;
		case InternalInterface.MG_ACT_KEYBOARD_LIST:
			description = "Keyboard List";
			break;
		case InternalInterface.MG_ACT_APPLICATIONS:
			description = "Applications";
			break;
		case InternalInterface.MG_ACT_APPL_PROPERTIES:
			description = "";
			break;
		case InternalInterface.MG_ACT_MINIMUM_HEIGHT:
			description = "Minimum Height";
			break;
		case InternalInterface.MG_ACT_EDT_UNDO:
			description = "Undo Editing";
			break;
		case InternalInterface.MG_ACT_RETURN_TO_TREE:
			description = "";
			break;
		case InternalInterface.MG_ACT_GO_TO_TOP:
			description = "Go to Top";
			break;
		case InternalInterface.MG_ACT_FUNCTION_LIST:
			description = "Function List";
			break;
		case InternalInterface.MG_ACT_LOGON:
			description = "Logon";
			break;
		case InternalInterface.MG_ACT_EXECUTE_REPORT:
			description = "Execute Report";
			break;
		case InternalInterface.MG_ACT_OK:
			description = "OK";
			break;
		case InternalInterface.MG_ACT_APPLICATIONS_LIST:
			description = "Applications List";
			break;
		case InternalInterface.MG_ACT_SECRET_NAMES:
			description = "Secret Names";
			break;
		case InternalInterface.MG_ACT_RIGHTS_LIST:
			description = "Rights List";
			break;
		case InternalInterface.MG_ACT_CHECK_TO_END:
			description = "Check to End";
			break;
		case InternalInterface.MG_ACT_SQL_COMMAND:
			description = "SQL Command";
			break;
		case InternalInterface.MG_ACT_USER_GROUPS:
			description = "";
			break;
		case InternalInterface.MG_ACT_TABLE_LOCATE:
			description = "Table Locate";
			break;
		case InternalInterface.MG_ACT_TABLE_LOCATE_NEXT:
			description = "Table Locate Next";
			break;
		case InternalInterface.MG_ACT_DBMS:
			description = "DBMS";
			break;
		case InternalInterface.MG_ACT_SQL_KEYWORDS:
			description = "SQL Keywords";
			break;
		case InternalInterface.MG_ACT_SQL_OPERATORS:
			description = "SQL Operators";
			break;
		case InternalInterface.MG_ACT_SQL_TABLES:
			description = "SQL Tables";
			break;
		case InternalInterface.MG_ACT_SQL_COLUMNS:
			description = "SQL Columns";
			break;
		case InternalInterface.MG_ACT_SQL_FLIP_DESC:
			description = "SQL Flip Desc.";
			break;
		case InternalInterface.MG_ACT_SQL_ASSIST:
			description = "SQL Assist";
			break;
		case InternalInterface.MG_ACT_PPD:
			description = "PPD";
			break;
		case InternalInterface.MG_ACT_NULL_SETTINGS:
			description = "NULL Settings";
			break;
		case InternalInterface.MG_ACT_RT_EDT_NULL:
			description = "Set to NULL";
			break;
		case InternalInterface.MG_ACT_PRINT_ATTRIBUTES:
			description = "Print Attributes";
			break;
		case InternalInterface.MG_ACT_NORMAL:
			description = "Normal";
			break;
		case InternalInterface.MG_ACT_CHANGE_FONT:
			description = "Change Font";
			break;
		case InternalInterface.MG_ACT_CHANGE_COLOR:
			description = "";
			break;
		case InternalInterface.MG_ACT_INDENT:
			description = "Indent";
			break;
		case InternalInterface.MG_ACT_BULLET:
			description = "Bullet";
			break;
		case InternalInterface.MG_ACT_USER_ACTION_1:
		case InternalInterface.MG_ACT_USER_ACTION_2:
		case InternalInterface.MG_ACT_USER_ACTION_3:
		case InternalInterface.MG_ACT_USER_ACTION_4:
		case InternalInterface.MG_ACT_USER_ACTION_5:
		case InternalInterface.MG_ACT_USER_ACTION_6:
		case InternalInterface.MG_ACT_USER_ACTION_7:
		case InternalInterface.MG_ACT_USER_ACTION_8:
		case InternalInterface.MG_ACT_USER_ACTION_9:
		case InternalInterface.MG_ACT_USER_ACTION_10:
		case InternalInterface.MG_ACT_USER_ACTION_11:
		case InternalInterface.MG_ACT_USER_ACTION_12:
		case InternalInterface.MG_ACT_USER_ACTION_13:
		case InternalInterface.MG_ACT_USER_ACTION_14:
		case InternalInterface.MG_ACT_USER_ACTION_15:
		case InternalInterface.MG_ACT_USER_ACTION_16:
		case InternalInterface.MG_ACT_USER_ACTION_17:
		case InternalInterface.MG_ACT_USER_ACTION_18:
		case InternalInterface.MG_ACT_USER_ACTION_19:
		case InternalInterface.MG_ACT_USER_ACTION_20:
			// The number is the code's offset from MG_ACT_USER_ACTION_1 plus one. With consecutive
			// codes, MG_ACT_USER_ACTION_3 gives "User Action 3".
			description = "User Action " + ((InternalEvent - InternalInterface.MG_ACT_USER_ACTION_1) + 1);
			break;
		case InternalInterface.MG_ACT_CLIP_COPY:
			description = "Copy";
			break;
		case InternalInterface.MG_ACT_CLIP_PASTE:
			description = "Paste";
			break;
		case InternalInterface.MG_ACT_FONTS:
			description = "";
			break;
		case InternalInterface.MG_ACT_CTRL_HIT:
			description = "Control Hit";
			break;
		case InternalInterface.MG_ACT_PAGE_HEADER:
			description = "Page Header";
			break;
		case InternalInterface.MG_ACT_PAGE_FOOTER:
			description = "Page Footer";
			break;
		case InternalInterface.MG_ACT_HIT:
			description = "Window Hit";
			break;
		case InternalInterface.MG_ACT_INSERT_OBJECT:
			description = "Insert Object";
			break;
		case InternalInterface.MG_ACT_PASTE_LINK:
			description = "Paste Link";
			break;
		case InternalInterface.MG_ACT_CONTROL_NAME_LIST:
			description = "Control Name List";
			break;
		case InternalInterface.MG_ACT_WINSIZE:
			description = "Window Resize";
			break;
		case InternalInterface.MG_ACT_WINMOVE:
			description = "Window Reposition";
			break;
		case InternalInterface.MG_ACT_LANGUAGES:
			description = "languages";
			break;
		case InternalInterface.MG_ACT_DDF_MAKE:
			description = "DDF Make";
			break;
		case InternalInterface.MG_ACT_UPDATE_LINK:
			description = "";
			break;
		case InternalInterface.MG_ACT_HTML_STYLES:
			description = "HTML Styles";
			break;
		case InternalInterface.MG_ACT_UNINDENT:
			description = "Unindent";
			break;
		case InternalInterface.MG_ACT_ALIGN_LEFT:
			description = "Left";
			break;
		case InternalInterface.MG_ACT_ALIGN_RIGHT:
			description = "Right";
			break;
		case InternalInterface.MG_ACT_CENTER:
			description = "Center";
			break;
		case InternalInterface.MG_ACT_ADD_HYPERLINK:
			description = "";
			break;
		case InternalInterface.MG_ACT_DELETE_HYPERLINK:
			description = "Delete Hyperlink";
			break;
		case InternalInterface.MG_ACT_CHECK_OBJECT_LIST:
			description = "Check Object List";
			break;
		case InternalInterface.MG_ACT_USERS_LIST:
			description = "Users List";
			break;
		case InternalInterface.MG_ACT_SERVICES:
			description = "";
			break;
		case InternalInterface.MG_ACT_COPY_SUBTREE:
			description = "Copy Subtree";
			break;
		case InternalInterface.MG_ACT_PASTE_SUBTREE:
			description = "Paste Subtree";
			break;
		case InternalInterface.MG_ACT_VISUAL_CONNECTION:
			description = "Visual Connection";
			break;
		case InternalInterface.MG_ACT_SQL_WHERE_CLAUSE:
			description = "";
			break;
		case InternalInterface.MG_ACT_LOCKING_ABORT:
			description = "Locking Abort";
			break;
		case InternalInterface.MG_ACT_LOCKING_RETRY:
			description = "Locking Retry";
			break;
		case InternalInterface.MG_ACT_LOCKING_DETAILS:
			description = "Locking Details";
			break;
		case InternalInterface.MG_ACT_EDT_MARKALL:
			description = "Select All";
			break;
		case InternalInterface.MG_ACT_MONITOR_DEBUGGER:
			description = "Monitor/Debugger";
			break;
		case InternalInterface.MG_ACT_RT_REFRESH_RECORD:
			description = "Record Flush";
			break;
		case InternalInterface.MG_ACT_RT_REFRESH_SCREEN:
			description = "Screen Refresh";
			break;
		case InternalInterface.MG_ACT_RT_REFRESH_VIEW:
			description = "View Refresh";
			break;
		case InternalInterface.MG_ACT_COMPONENTS:
			description = "Components";
			break;
		case InternalInterface.MG_ACT_MODELS:
			description = "Models";
			break;
		case InternalInterface.MG_ACT_WEB_ON_DBLICK:
			description = "DblClick";
			break;
		case InternalInterface.MG_ACT_WEB_CLICK:
			description = "Click";
			break;
		case InternalInterface.MG_ACT_WEB_MOUSE_OUT:
			description = "Mouse Out";
			break;
		case InternalInterface.MG_ACT_WEB_MOUSE_OVER:
			description = "Mouse Over";
			break;
		case InternalInterface.MG_ACT_BROWSER_ESC:
			description = "Esc";
			break;
		case InternalInterface.MG_ACT_EXT_EVENT:
			description = "External Event";
			break;
		case InternalInterface.MG_ACT_TREE_EXPAND:
			description = "Tree Expand";
			break;
		case InternalInterface.MG_ACT_TREE_COLLAPSE:
			description = "Tree Collapse";
			break;
		case InternalInterface.MG_ACT_TREE_CRE_SON:
			description = "Create Child";
			break;
		case InternalInterface.MG_ACT_TREE_RENAME_RT:
			description = "Edit Node";
			break;
		case InternalInterface.MG_ACT_TREE_MOVETO_PARENT:
			description = "Move To Parent";
			break;
		case InternalInterface.MG_ACT_TREE_MOVETO_FIRSTCHILD:
			description = "To First Child";
			break;
		case InternalInterface.MG_ACT_TREE_MOVETO_PREVSIBLING:
			description = "To Prev Sibling";
			break;
		case InternalInterface.MG_ACT_TREE_MOVETO_NEXTSIBLING:
			description = "To next sibling";
			break;
		case InternalInterface.MG_ACT_ROLLBACK:
			description = "Rollback";
			break;
		case InternalInterface.MG_ACT_RT_QUIT:
			description = "Quit";
			break;
		case InternalInterface.MG_ACT_EMPTY_DATAVIEW:
			description = "Empty Dataview";
			break;
		case InternalInterface.MG_ACT_CTRL_MODIFY:
			description = "Control Modify";
			break;
		case InternalInterface.MG_ACT_SWITCH_TO_OFFLINE:
			description = "Switch To Offline";
			break;
		case InternalInterface.MG_ACT_UNAVAILABLE_SERVER:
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
		// 'X' is the sentinel for "no resolved user event", and dataEventIsTrue treats it as true.
		return (UserEvt == null) ? 'X' : UserEvt.getType();
	}

	/**
	 * Requires a resolved user event; with UserEvt null this throws NullPointerException.
	 */
	public int getSecondsOfUserEvent() {
		// the called function should verify that *this is a userEvt
		return UserEvt.getSeconds();
	}

	public Event getUserEvent() {
		return UserEvt;
	}

	// get string of keyboard item.
	private String getKeyboardItemString() {
		// Non-system events have no keyboard text, so they contribute "".
		KeyboardItem kbi = getKbdItm();

		return (kbi == null) ? "" : kbi.toString();
	}

	/*
	 * format the timer seconds as hh:mm:ss
	 */
	private String seconds2String() {
		// Formats _seconds as hh:mm:ss with two-digit padding. For 3725 seconds: hours 3725/3600 =
		// 1, minutes (3725 - 3600)/60 = 2, seconds 3725 % 60 = 5, giving "01:02:05". An hours
		// value of 100 or more prints all its digits.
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
		// Index must be below the parameter count, since the array is sized from it.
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
		// Walks the packed string one parameter at a time. Each parameter starts where the
		// previous one ended and consumes a slice whose size depends on its storage attribute, and
		// the returned offset is the total length consumed.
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
				// The base64 branch covers only blob and blob-vector values at debug level 1 or
				// lower. Alpha, Unicode and memo, and every type at higher debug levels, take the
				// raw-text branch.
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
						// For raw text, a spanned length is doubled before getSpannedField reads
						// it, and an ordinary value is taken as nLen chars verbatim.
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
				// A boolean is a single character.
				endOfs = valSbr + 1;
				sValue = valueStr.substring(valSbr, endOfs);
				break;
			case DATE:
			case TIME:
			case NUMERIC:
				// initialize index (real) size number

				if (ClientManager.getInstance().getEnvironment().GetDebugLevel() > 1) {
					// At debug levels above 1, numbers, dates and times arrive as hex with two
					// digits per byte; a significant size of 5 takes 10 chars.
					endOfs = valSbr + ((ClientManager.getInstance().getEnvironment().GetSignificantNumSize()) * 2);
					sValue = valueStr.substring(valSbr, endOfs);
				} else {
					// Otherwise they arrive as base64 and are decoded to hex; a significant size
					// of 5 takes ((5 + 2) / 3) * 4 = 8 chars.
					endOfs = valSbr + (((ClientManager.getInstance().getEnvironment().GetSignificantNumSize() + 2) / 3) * 4);
					try {
						sValue = Base64.decodeToHex(valueStr.substring(valSbr, endOfs));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case SKIP:
				// A skipped parameter consumes no characters and stores an empty value.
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
		// Replaces all parameters with plain values, marking each as alpha and not null. A null
		// array leaves zero parameters and empty attribute and null strings.
		_paramVals = paramVals_;
		_paramNulls = ""; //$NON-NLS-1$
		_paramAttrs = ""; //$NON-NLS-1$
		_parameters = 0;

		if (_paramVals != null) {
			_parameters = _paramVals.length;

			for (int i = 0; i < _parameters; i++) {
				// Appends the ALPHA attribute's string form once per value, so _paramAttrs ends up
				// one entry per parameter.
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
		// Returns true when parameter paramNum already has fld's type or was converted to it, and
		// false when there is no such parameter or no conversion applies. Only alpha values can be
		// converted. On success, the parameter's attribute char is rewritten to the new type.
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
							// On a failed conversion the value is left unchanged, the failure is
							// logged, and false is returned.
							sameType = false;
							Logger.getInstance().writeExceptionToLog(String.format("Event.setParamType() cannot transfer {%s} to Numeric with picture {%s}", currValue, (pic != null ? pic.getFormat() : "null")));
						}
					}
					break;
				case BOOLEAN:
					if (currType == StorageAttribute.ALPHA) {
						currValue = currValue.trim();
						// After trimming, "1" or "true" in any case becomes "1" and anything else
						// becomes "0"; " TRUE " gives "1" and "yes" gives "0".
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
					// Rebuilt through a char array because strings are immutable; only position
					// paramNum changes.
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
		// Any char other than '0' reads as null.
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
		// Covers only function, internal, system and user types; every other type appends "unknown
		// event type ".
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
		// The hash is taken over the upper-cased name, so "calc" and "CALC" hash the same, in line
		// with the case-insensitive compare in equals. The bytes use the platform default charset.
		String functionNameUpper = _userDefinedFuncName.toUpperCase();

		try {
			_userDefinedFuncNameHashCode = NUM_TYPE.hash_str_new(functionNameUpper.getBytes(Charset.defaultCharset().displayName()));
		} catch (UnsupportedEncodingException e) {
			// If the charset name is rejected, the previous hash is kept while the new name is
			// stored.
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
		// Post-increment: this event gets the counter's current value and the counter moves on by
		// one.
		_timestamp = _lastTimestamp++;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public boolean isDotNetFieldEvent(Field field) {
		boolean bRet = false;
		// Reports false for every field.
		return bRet;
	}

	@Override
	public String toString() {
		// Uses the short break-level form, for example "{Event: HT_00:01:30}" for a 90-second
		// timer.
		return String.format("{Event: %1$s}", getBrkLevel());
	}
}

/*
 * Holds one runtime event (key, click, timer, close, menu or value change) together with the task,
 * control, field and arguments it targets. The constructors fill in that context. The task-based
 * ones fall back to the first task of the current MGData when no task is given. The control-based
 * ones chain through the task-plus-control constructor and may read the control's trigger property
 * as XML. Events order by priority and then by timestamp through compareTo, and replicate stamps a
 * copy with a new timestamp that takes part in that ordering. buildXML writes the event as an
 * <event> element, and isBlockedByModalWindow checks it against the active modal window's task
 * tree.
 */
package com.torrazo.richclient.events;

import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.LastFocusedVal;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.Enums;
import com.torrazo.util.Enums.Priority;
import com.torrazo.util.ImeParam;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.richclient.util.InternalInterface;

/* Event from the end user (key strokes, mouse clicks, timer and value changed events)*/
public final class RunTimeEvent extends Event implements Comparable<Object>
   {
      /**
       * Sequence number taken from the shared TotalCount at construction: the first event built
       * gets 0, the next gets 1, and so on.
       */
      public int CurrCount;
      /**
       * Shared by all instances and only ever incremented, in RaiseCount.
       */
      static int TotalCount = 0;
      /**
       * Integer.MIN_VALUE means no line was chosen; only the constructors that take a line
       * overwrite it.
       */
      private int _displayLine = Integer.MIN_VALUE; // The display line which
													// user selected
      private Enums.EventSubType _eventSubType = Enums.EventSubType.NORMAL;
      /**
       * Stays true unless setIsRealRefresh changes it, and is read back through getRefreshType.
       */
      private boolean _isRealRefresh = true;
      /**
       * Lowered to LOW by the constructors that mark an event GUI-triggered, which changes where
       * the event falls in compareTo.
       */
      private Priority _priority = Priority.HIGH; // the priority of the event
      /**
       * Cleared only by setNonReversibleExit; the copy constructor and MemberwiseClone carry it
       * over.
       */
      private boolean _reversibleExit = true;

	  /**
	   * Bare event that gets only a sequence number; MemberwiseClone starts from it.
	   */
	  public RunTimeEvent()
      {
         RaiseCount();
      }

      /**
       * Takes the base event data from evt through the superclass copy and the runtime context
       * (task, control, field, arguments, priority, edit state) from rtEvt. Object fields such as
       * the argument list and the control list are assigned, not duplicated, so both events refer
       * to the same objects.
       */
      public RunTimeEvent(Event evt, RunTimeEvent rtEvt) 
      {
         super(evt);
         RaiseCount();
         _taskTag = rtEvt._taskTag;
         _task = rtEvt._task;
         setControl(rtEvt.getControl());
         _eventFld = rtEvt._eventFld;
         _mgdId = rtEvt._mgdId;
         _displayLine = rtEvt._displayLine;
         _reversibleExit = rtEvt._reversibleExit;
         _argList = rtEvt._argList;
         _immediate = rtEvt._immediate;
         _mprgCreator = rtEvt._mprgCreator;
         _priority = rtEvt._priority;
         _guiTriggeredEvent = rtEvt._guiTriggeredEvent;
     
         _isIdleTimer = rtEvt._isIdleTimer;
         _val = rtEvt._val;
         _selectionStart = rtEvt._selectionStart;
         _selectionEnd = rtEvt._selectionEnd;
         _controlsList = rtEvt._controlsList;
         _direction = rtEvt._direction;
         setLastFocusedVal(rtEvt.getLastFocusedVal());
         _imeParam = rtEvt._imeParam;
      }

      /**
       * Uses taskRef, or the current MGData's first task when taskRef is null, as resolved by
       * init.
       */
      public RunTimeEvent(Task taskRef) throws Exception
      {
         RaiseCount();
         init(taskRef);
      }

      /**
       * The task comes from the field, so a null field falls back to the current MGData's first
       * task.
       */
      public RunTimeEvent(Field fldRef) throws Exception
      {
         RaiseCount();
         _eventFld = fldRef;
         init((fldRef != null) ? (Task)fldRef.getTask() : null);
      }

      /**
       * currentTask must not be null, because its tag is read here.
       */
      public RunTimeEvent(MenuEntryEvent menuEntryEvent, Task currentTask, MgControl control, int ctlIdx)
      {
         super(menuEntryEvent, ctlIdx);

         RaiseCount();
         _task = currentTask;
         _taskTag = currentTask.getTaskTag();
         setControl(control);
      }

      /**
       * Only the task reference is set here; the task tag is not filled in, unlike in the
       * task-based constructors.
       */
      public RunTimeEvent(MenuEntryOSCommand osCommand, Task currentTask) 
      {
         super(osCommand);

         RaiseCount();
         _task = currentTask;
      }   
     
      /**
       * Menu identity copied from a program menu entry; both values stay 0 for events built any
       * other way.
       */
      private int _menuUid;
      private int _menuComp;
      /**
       * Builds an event of type 'M' that carries the entry's program-launch settings. The entry
       * must have a parent menu, because that menu's CtlIdx is read.
       */
      public RunTimeEvent(MenuEntryProgram menuEntryProgram, Task currentTask, boolean activatedFromMDIFrame)
      {
         super('M');
         RaiseCount();

         setPrgFlow(menuEntryProgram.Flow);
         PublicName = menuEntryProgram.PublicName;
         PrgDescription = menuEntryProgram.Description;
         setCopyGlobalParams(menuEntryProgram.CopyGlobalParameters);
         setMainProgVars(menuEntryProgram.MainProgVars);
         setActivatedFromMDIFrame(activatedFromMDIFrame);

         _task = currentTask;
         _menuUid = menuEntryProgram.menuUid();
         _menuComp = menuEntryProgram.getParentMgMenu().CtlIdx();
      }

      /**
       * No task or control is set here; when the flag is true the event drops to LOW priority.
       */
      public RunTimeEvent(boolean guiTriggeredEvent)
      {
         RaiseCount();
         _guiTriggeredEvent = guiTriggeredEvent;
         if (_guiTriggeredEvent)
            _priority = Priority.LOW;
      }
      
      /**
       * Every constructor that does not chain to another constructor calls this, so each instance
       * gets exactly one number.
       */
      private void RaiseCount (){
    	  CurrCount = TotalCount;    	  
    	  TotalCount++;    	  
      }
      
      private boolean _isSubTree;

      public boolean getIsSubTree() {
          return _isSubTree;
      }

      public void setIsSubTree(boolean value) {
          _isSubTree = value;
      }

      private boolean _isFormFocus;

      public boolean getIsFormFocus() {
          return _isFormFocus;
      }

      public void setIsFormFocus(boolean value) {
          _isFormFocus = value;
      }

      private boolean _activatedFromMDIFrame;

      public boolean getActivatedFromMDIFrame() {
          return _activatedFromMDIFrame;
      }

      public void setActivatedFromMDIFrame(boolean value) {
          _activatedFromMDIFrame = value;
      }

      private char _prgFlow;

      public char getPrgFlow() {
          return _prgFlow;
      }

      public void setPrgFlow(char value) {
          _prgFlow = value;
      }

      private boolean _copyGlobalParams;

      public boolean getCopyGlobalParams() {
          return _copyGlobalParams;
      }

      public void setCopyGlobalParams(boolean value) {
          _copyGlobalParams = value;
      }

      private java.util.ArrayList<String> _mainProgVars;

      public java.util.ArrayList<String> getMainProgVars() {
          return _mainProgVars;
      }

      public void setMainProgVars(java.util.ArrayList<String> value) {
          _mainProgVars = value;
      }
      /**
       * The control's own task wins over taskRef; when both are null, init falls back to the
       * current MGData's first task.
       */
      public RunTimeEvent(Task taskRef, MgControl ctrlRef) throws Exception
      {
         this((ctrlRef != null) ? (Task)ctrlRef.getTask() : taskRef);
         setControl(ctrlRef);
      }

      /**
       * A getType() of 0 means no type has been set yet. In that case the control's trigger
       * property, if present, is parsed and passed to fillData with the control's task. A parse
       * failure is printed and swallowed, so the event is still created but may stay without a
       * type.
       */
      public RunTimeEvent(MgControl ctrlRef) throws Exception
      {
         this(null, ctrlRef);
         if (ctrlRef != null && getType() == 0) 
         {
            // Get tabs info for multi control.
            Property prop = ctrlRef.getProp(PropInterface.PROP_TYPE_TRIGGER);
            if (prop != null) 
            {
               XmlParser xmlParser = new XmlParser(prop.getValue());

               try {
            	  fillData (xmlParser, (Task)ctrlRef.getTask());
               } 
               catch (Exception e) {                  	  
                  e.printStackTrace();
               }
            }
         }
      }

      /**
       * Runs the control constructor, then marks the event GUI-triggered and lowers it to LOW
       * priority when the flag is true.
       */
      public RunTimeEvent(MgControl ctrlRef, boolean guiTriggeredEvent) throws Exception
      {
         this(ctrlRef);
         _guiTriggeredEvent = guiTriggeredEvent;
         if (_guiTriggeredEvent)
            _priority = Priority.LOW;
      }

      public RunTimeEvent(Task taskref, boolean guiTriggeredEvent) throws Exception
      {
         this(taskref);
         _guiTriggeredEvent = guiTriggeredEvent;
         if (_guiTriggeredEvent)
            _priority = Priority.LOW;
      }
      
      
      /**
       * Adds the selected display line on top of the control constructor.
       */
      public RunTimeEvent(MgControl ctrlRef, int line) throws Exception
      {
         this(ctrlRef);
         _displayLine = line;
      }

      public RunTimeEvent(MgControl ctrlRef, int line, boolean guiTriggeredEvent) throws Exception
      {
         this(ctrlRef, guiTriggeredEvent);
         _displayLine = line;
      }
      
      /**
       * Keeps a reference to the caller's list rather than a copy.
       */
      public RunTimeEvent(MgControl ctrlRef, ArrayList<MgControlBase> controlsList, boolean guiTriggeredEvent) throws Exception
         {
		 this (ctrlRef,guiTriggeredEvent);
		 _controlsList =controlsList;
         }
 
      /**
       * Always GUI-triggered and therefore LOW priority; it also stores the given direction.
       */
      public RunTimeEvent(MgControl ctrlRef,int direction,int line) throws Exception
         {
		 this (ctrlRef,true);
		 _direction =direction;
         }


      /**
       * Sets the timer interval through the base setTimer, the MGData that owns the timer, and
       * whether it is an idle timer.
       */
      public final void setTimer(int sec, int mgdID, boolean isIdle)
      {
         setTimer(sec);
         _mgdId = mgdID;
         _isIdleTimer = isIdle;
      }

      /**
       * Turns the event into an internal event with the given close action for that MGData and
       * flags it GUI-triggered. Unlike the GUI-triggered constructors, it leaves the priority
       * unchanged.
       */
      public final void setClose(int mgdID, int closeActCode)
      {
         setInternal(closeActCode);
         _mgdId = mgdID;
         _guiTriggeredEvent = true;
      }
      
      public final int getDisplayLine(){
    	  return _displayLine;
      }

      public final int getMgdID(){
    	  return _mgdId; 
      }      

      /**
       * Also replaced by setCtrl; getBrkLevel reads it for control prefix, suffix and verification
       * events.
       */
      private MgControl _ctrl;

      public final MgControl getControl()
      {
          return _ctrl;
      }

      public final void setControl(MgControl value)
      {
          _ctrl = value;
      }


      private LastFocusedVal _lastFocusedVal;

      public final LastFocusedVal getLastFocusedVal()
      {
          return _lastFocusedVal;
      }

      public final void setLastFocusedVal(LastFocusedVal value)
      {
          _lastFocusedVal = value;
      }
      /**
       * Set by the controls-list constructor and carried over by the copy constructor and the
       * clone paths.
       */
      private ArrayList<MgControlBase> _controlsList;
      
      public final ArrayList<MgControlBase> getControlsList(){
    	  return _controlsList;
      }
      private int _direction;
     
            
      public final int getDirection(){
    	  return _direction;
      }
      
	
	/*************************************************************************
	 Compare between two events, first by priority then by time point
	 *************************************************************************/

      public final int CompareTo(Object obj) {
          // The result is the other event's priority value minus this one's, so a larger value
          // sorts first. For example, with 2 for this event and 1 for the other, the result is -1
          // and this event comes first. Equal priorities fall back to the timestamps, earlier
          // first. compareTo applies the same rule.
          RunTimeEvent otherEvent = (RunTimeEvent)obj;

          Priority otherPriority = otherEvent._priority;

          int result = otherPriority.getValue() - this._priority.getValue();
          if (result == 0)
          {
              result = (int)(this._timestamp - otherEvent._timestamp);
          }

          return result;
      }
      
	/**
	 * Field-by-field copy that replicate uses when clone is refused. Object fields are shared with
	 * this event, and the copy draws its own sequence number through the no-argument constructor.
	 */
	public RunTimeEvent MemberwiseClone()  {
		RunTimeEvent newRuntEvent;
		newRuntEvent = new RunTimeEvent();
		
		///Event
		newRuntEvent.InternalEvent = InternalEvent;
		newRuntEvent.PrgDescription = PrgDescription;
		
		newRuntEvent._activatedFromMDIFrame = _activatedFromMDIFrame;
		newRuntEvent._copyGlobalParams = _copyGlobalParams;
		newRuntEvent._isFormFocus = _isFormFocus;
		newRuntEvent._isSubTree = _isSubTree;
		newRuntEvent._prgFlow = _prgFlow;
		newRuntEvent._direction = _direction;
		newRuntEvent._displayLine = _displayLine;
		newRuntEvent._eventSubType = _eventSubType;
		newRuntEvent._fromServer = _fromServer;
		newRuntEvent._guiTriggeredEvent = _guiTriggeredEvent;
		newRuntEvent._immediate = _immediate;
		newRuntEvent._isIdleTimer = _isIdleTimer;
		newRuntEvent._isRealRefresh = _isRealRefresh;
		newRuntEvent._menuComp = _menuComp;
		newRuntEvent._menuUid = _menuUid;
		newRuntEvent._mgdId = _mgdId;
		newRuntEvent._paramAttrs = _paramAttrs;
		newRuntEvent._parameters = _parameters;
		newRuntEvent._paramNulls = _paramNulls;
		newRuntEvent._produceClick = _produceClick;
		newRuntEvent._reversibleExit = _reversibleExit;
		newRuntEvent._seconds = _seconds;
		newRuntEvent._selectionEnd = _selectionEnd;
		newRuntEvent._selectionStart = _selectionStart;
		newRuntEvent._sendAll = _sendAll;
		newRuntEvent._tabMovement = _tabMovement;
		newRuntEvent._taskTag = _taskTag;
		newRuntEvent._timestamp = _timestamp;
		newRuntEvent._type = _type;
		newRuntEvent._userEvtIdx = _userEvtIdx;
		newRuntEvent._userEvtTaskTag = _userEvtTaskTag;
		newRuntEvent._val = _val;
		newRuntEvent.Exp =Exp; 
		newRuntEvent.kbdItm=kbdItm;
		
		newRuntEvent._lastFocusedVal = _lastFocusedVal;
		newRuntEvent._mainProgVars = _mainProgVars;
		newRuntEvent.UserEvt = UserEvt;
		newRuntEvent._actEnableList = _actEnableList;
		newRuntEvent._argList = _argList;
		newRuntEvent._controlsList = _controlsList;
		newRuntEvent._ctrl = _ctrl;
		newRuntEvent._eventFld = _eventFld;
		newRuntEvent._forceExit = _forceExit;
		newRuntEvent._imeParam = _imeParam;
		newRuntEvent._mprgCreator = _mprgCreator;
		newRuntEvent._paramVals = _paramVals;
		newRuntEvent._priority = _priority ;
		newRuntEvent._task = _task;
		
		return newRuntEvent;
	}
	
      
    /**
     * Tries clone first and falls back to MemberwiseClone on CloneNotSupportedException. The copy
     * then gets a new timestamp, which compareTo uses to break priority ties.
     */
    public final RunTimeEvent replicate()
    {
        // shallow copy
		RunTimeEvent newRtEvt;
		try {
			newRtEvt = (RunTimeEvent) clone();
		} catch (CloneNotSupportedException e) {
			newRtEvt = MemberwiseClone();
		}

        newRtEvt.setTimestamp();
        return newRtEvt;
    }
      
      /**
       * Set to an empty tag by init when no task is found, and to null by setTask(null).
       */
      private String _taskTag;// when the task will be created the field will get
							// the right value

      private Task _task; // When a event is created by the GUI task will be available
      				// right from beginning When event is sent to server most event
      				// types become deprecated This task object enables an event to
      				// remember the task we belong to, even if the task object replace
      				// in the task manager's register
      private Field _eventFld;
      /**
       * Set by setTimer and setClose, and carried over from rtEvt by the copy constructor.
       */
      private int _mgdId; // The ID of the MGD that handle the close event
      private ArgumentsList _argList;
      private boolean _immediate;
      private Task _mprgCreator; // set only for values owned by main program
      
      /**
       * When true, the constructors that take this flag lower the priority to LOW.
       */
      private boolean _guiTriggeredEvent;
    
      private boolean _isIdleTimer; // indicates whether this is idle timer
										// event
      private String _val; // The value of the field in case event sent from Web client
      private int _selectionStart; // The caret position in case event sent
										// from Web client
      private int _selectionEnd; // The caret position in case event sent from
									// Web client
      private ImeParam _imeParam; // IME functionality.
      // array index per event type, containing an array per options to be switched (1,0) on/off
      private int[] _actEnableList; // the list of images to be switched on/off

      private boolean _produceClick; // In case event can move to long press or
									// mouse press only its set to true, we want
									// to produce also click event
      private boolean _sendAll; // Used to perform sendall flow

      private boolean _tabMovement;

      /**
       * Resolves the target task: taskRef if given, otherwise the first task of the current
       * MGData. The tag is empty when neither yields a task, and the main-program creator is
       * cleared.
       */
      private void init(Task taskRef) throws Exception
      {
         _task = (taskRef == null) ? MGDataCollection.getInstance().getCurrMGData().getFirstTask() : taskRef;
         _taskTag = (_task == null) ? "" : _task.getTaskTag();
         _mprgCreator = null;
      }

      /**
       * Moves the four parameter values into a new ArgumentsList and then drops them, so
       * afterwards the data is reachable only through getArgList. Call it after the parameters
       * have been filled; a second call rebuilds the list from the cleared values.
       */
      public final void convertParamsToArgs()
      {
         _argList = new ArgumentsList();
         _argList.buildListFromParams(_parameters, _paramAttrs, _paramVals, _paramNulls);
         _parameters = 0; // avoid de unnecessary conversions
         _paramAttrs = null; // for safty's sake
         _paramVals = null; // for safty's sake
         _paramNulls = null;
      }

      public final Task getTask() throws Exception
      {
         // In some scenarios, only parent task is up. It regain focus and in
			// that case
         // EventsManager sends it an event (w/o task or with another parent task,
			// depending on event details)
         // If the event does not contain a task (useful in DVC for not replacing
			// the fill events' tasks with the aid
         // of user events executed on remote server), but contains a user events'
			// idx & tasktag pair,
         // the latter should be used for finding out the relevant user event, and
			// set the values here.
         // Alternative (more simple) implementation may be within the contructor,
			// but in the getTask method we may avoid reductant operations
         this.findUserEvent();
         return _task;
      }

      /**
       * Keeps the tag in step with the task. A null task gives a null tag here, whereas init gives
       * an empty one.
       */
      public final void setTask(Task taskRef)
      {
         this._task = taskRef;
         if (_task != null)
         {
        	   _taskTag = _task.getTaskTag();
        	    
         }
         else
        	 _taskTag = null;
      }

      @Override
      protected String getBrkLevel()
      {
         // Internal control prefix, suffix and verification events append the control's name, and
         // variable events append the field's variable name, so a control or field must be set for
         // those. Every other event keeps the base level.
         String level = super.getBrkLevel();

         if (_type == 'I')
         {
            switch (InternalEvent)
            {
               case InternalInterface.MG_ACT_CTRL_PREFIX:
                  level += getControl().getName();
                  break;

               case InternalInterface.MG_ACT_CTRL_SUFFIX:
               case InternalInterface.MG_ACT_CTRL_VERIFICATION:
                  level += getControl().getName();
                  break;

               case InternalInterface.MG_ACT_VARIABLE:
                  level += _eventFld.getVarName();
                  break;
            }
      }
         return level;
}
      
      public final void setCtrl(MgControl newCtrl) {
          _ctrl = newCtrl;
      }

      /**
       * There is no way in this class to set the flag back to true.
       */
      public final void setNonReversibleExit()
      {
         _reversibleExit = false;
      }

      public final boolean reversibleExit()
      {
         return _reversibleExit;
      }
      
      
      /**
       * Appends one self-closing <event .../> element and writes an attribute only when its value
       * is set; Integer.MIN_VALUE marks an unset internal event or seconds value. For example, a
       * timer event with 10 seconds and no expression, force exit or user event yields only its
       * eventtype and seconds="10".
       */
      public final void buildXML(StringBuilder message)
      {
         message.append("\n   <event");
         if (_type != 0) 
            message.append(" eventtype=\"" + _type + "\"");

         // TODO: extra data that can be attached to keys (like function keys), need to
			// be retrived from KBD_ITM dynamic lib
         if (_type == 'S' && kbdItm != null)
         {
            // The modifier is written as its value cast to a char, and is omitted for
            // MODIFIER_NONE.
            GuiEnums.Modifiers modifier = kbdItm.getModifier();
            if (modifier != GuiEnums.Modifiers.MODIFIER_NONE)
               message.append(" modifier=\"" + ((char)modifier.getValue()) + "\"");
            message.append(" keycode=\"" + kbdItm.getKeyCode() + "\"");
         }   

         if (InternalEvent != Integer.MIN_VALUE) 
            message.append(" internalevent=\"" + InternalEvent + "\"");
         if (_seconds != Integer.MIN_VALUE) 
            message.append(" seconds=\"" + _seconds + "\"");
         if (Exp != null) 
         {
            message.append(" exp=\"" + Exp.getId() + "\"");
         }	
         if (_forceExit != EventsManagerEnums.ForceExit.NONE) 
            message.append(" force_exit=\"" + ((char)_forceExit.getValue()) + "\"");
         // The user event is written as its task tag and index joined by a comma, for example
         // user="tag,3".
         if (UserEvt != null) 
         {
            message.append(" user=\"" + _userEvtTaskTag + "," + _userEvtIdx + "\"");
         }

         message.append("/>");
      }

      public final ArgumentsList getArgList()
      {
		return _argList;
	}

      /**
       * Returns true when no list was set before, so the caller can tell a first assignment from a
       * replacement.
       */
      public final boolean setArgList(ArgumentsList aArgList)
	{
		boolean wasNull = (_argList == null);
		_argList = aArgList;
		return wasNull;
	}

      public final void setImmediate(boolean val)
      {
		_immediate = val;
	}

      public final boolean isImmediate()
	{
		return _immediate;
	}
      
      public final void setMainPrgCreator(Task src)
      {
		_mprgCreator = src;
	}

      public final Task getMainPrgCreator()
	{
		return _mprgCreator;
	}

      
      public final void setIsRealRefresh(boolean val)
	{
		_isRealRefresh = val;
	}

      /**
       * Returns the flag stored by setIsRealRefresh, which is true by default.
       */
      public final boolean getRefreshType()
	{
		return _isRealRefresh;
	}    

      // Indicates that this event was sent previously to the server
      private boolean _fromServer;
      
      /**
       * Marks that the event has already gone to the server; resetFromServer clears the mark.
       */
      public final void setFromServer()
	{
		_fromServer = true;
	}

      public final void resetFromServer()
      {
          _fromServer = false;
      }

      public final boolean isFromServer()
	{
		return _fromServer;
	}

      public final boolean isQuit()
	{
	    return this._eventSubType == Enums.EventSubType.CANCEL_IS_QUIT;
	}

      /**
       * True for every sub-type except CANCEL_WITH_NO_ROLLBACK, including the default NORMAL.
       */
      public final boolean RollbackInCancel()
	{
	    return this._eventSubType != Enums.EventSubType.CANCEL_WITH_NO_ROLLBACK;
	}

      public boolean exitDueToError()
	{
	    return _eventSubType == Enums.EventSubType.EXIT_DUE_TO_ERROR;
	}

      public final boolean rtViewRefreshUseCurrentRow()
	{
	    return _eventSubType == Enums.EventSubType.RT_REFRESH_VIEW_USE_CURRENT_ROW;
	}

      public void setEventSubType(Enums.EventSubType eventSubType)
      {
         _eventSubType = eventSubType;
      }

      public final void setTabMovement(boolean val)
	{
		_tabMovement = val;
	}

      public final boolean isTabMovement()
	{
		return _tabMovement;
	}
      
      public final Field getFld()
	{
		return _eventFld;
	}
      public final boolean isGuiTriggeredEvent()
	{
		return _guiTriggeredEvent;
	}
      // *********************************************************************
		// <summary>
		// Get the event's priority
		// </summary>
		// <returns>Event priority</returns>
		// *********************************************************************
      public final Priority getPriority()
	{
		return _priority;
	}

      // *********************************************************************
		// <summary>
		// Set the event priority
		// </summary>
		// <param name="value">Input Event priority</param>
		// *********************************************************************
      public final void setPriority(Priority priority)
	{
		_priority = priority;
	}
       
      public final boolean isIdleTimer(){
    	  return _isIdleTimer;
      }
      
      public final String getValue(){
    	  return _val;
      }
      public final void setValue(String val)
	{
		_val = val;
	}

   public final int getMenuUid() {
       return _menuUid;
    }

    public final int getMenuComp() {
       return _menuComp;
    }
      
      public final int getStartSelection()
      {
    	  return _selectionStart;
      }
      
      public final int getEndSelection(){
    	  return _selectionEnd;
      }
      /**
       * Stores the caret range and the text together so they stay consistent for one edit.
       */
      public final void setEditParms(int start, int end, String text)
	{
        this._selectionStart = start;
		this._selectionEnd = end;
		setValue(text);
	}
      
      public final void setImeParam(ImeParam im){
    	  this._imeParam = im;
      }
      public final ImeParam getImeParam(){
    	  return _imeParam;
      }
      
      public final boolean isProduceClick()
      {
		return _produceClick;
	}

      public final void setProduceClick(boolean produceClick)
	{
		this._produceClick = produceClick;
	}
      
      public final void setActEnableList (int[] actList)
	{
		_actEnableList = actList;
	}
      
      public final int[] getActEnableList()
	{
		return _actEnableList;
	}
      public final boolean isSendAll()
      {
		return _sendAll;
	}

      public final void setSendAll(boolean sendAll)
	{
		_sendAll = sendAll;
	}
      
      /**
       * Blocked only when the active window is modal, the event's task differs from the window's
       * first task, and that first task descends from the event's task. In other words, the event
       * is blocked when it targets an ancestor of the modal window's task. Events on the modal
       * window's first task itself, or on tasks it does not descend from, pass. getTask runs the
       * user-event lookup first. activeWindowData must not be null.
       */
      public final boolean isBlockedByModalWindow(MGData activeWindowData) throws  Exception
	{

		boolean blocked = false;

		if (activeWindowData.getIsModal())
		{
			Task baseTask = null;
			Task eventTask = null;

		eventTask = this.getTask();

		baseTask = activeWindowData.getTask(0);
		if (eventTask != baseTask)
		{
			// Event is not on base task
			// Check wether event task is a descendent of the active window's task
			// tree
			if (baseTask.isDescendentOf(eventTask))

				blocked = true;
		}
		}
		
		return blocked;
	}

@Override

	public String toString(){
		// Shows the break level, internal event code and type, plus the task when one is set.
		return String.format("(RTEvent %s %d, type %s%s)", 	this.getBrkLevel(),this.InternalEvent,this._type, _task==null?"":" on " + this._task);
	}
	
	@Override
	public int compareTo(Object another) {
		// Implements Comparable with the same priority-then-timestamp rule as CompareTo.
		RunTimeEvent otherEvent = (RunTimeEvent)another;

        Priority otherPriority = otherEvent._priority;

        int result = otherPriority.getValue() - this._priority.getValue();
        if (result == 0)
        {
            result = (int)(this._timestamp - otherEvent._timestamp);
        }

        return result;

	}

}

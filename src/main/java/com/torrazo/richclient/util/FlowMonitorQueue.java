package com.torrazo.richclient.util;

import android.text.format.DateFormat;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.tasks.TaskEnums;
import com.torrazo.unipaas.IFlowMonitorQueue;
import com.torrazo.util.DateTimeUtils;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.Xml.XmlParser;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A queue for the FlowMonitor
 */
public class FlowMonitorQueue implements IFlowMonitorQueue {
	//System 
	private static final char  ACT_TASK = 'T';					// task activity type
	private static final char  ACT_TASK_FLW = 'F';				// task flow activity type
	private static final char  ACT_FLW_OPER = 'T';				// flow operation activity type
	private static final char  ACT_RECOMPUTE = 'R';						// recompute activity type
	
	private static final String S_VARIABLE_STR = "Starts Variable Change - ";
	private static final String E_VARIABLE_STR = "Ends Variable Change - ";
	private static final String S_TASKPRF_STR = "Starts Task Prefix";
	private static final String E_TASKPRF_STR = "Ends Task Prefix";
	private static final String S_RECPRF_STR = "Starts Record Prefix";
	private static final String E_RECPRF_STR = "Ends Record Prefix";
	private static final String S_CTRLPRF_STR = "Starts Control Prefix - ";
	private static final String E_CTRLPRF_STR = "Ends Control Prefix - ";
	private static final String VARIABLE_REASON_STR = " - Reason - Previous value";
	private static final String S_TASKSUF_STR = "Starts Task Suffix";
	private static final String E_TASKSUF_STR = "Ends Task Suffix";
	private static final String S_RECSUF_STR = "Starts Record Suffix";
	private static final String E_RECSUF_STR = "Ends Record Suffix";
	private static final String S_CTRLSUF_STR = "Starts Control Suffix - ";
	private static final String E_CTRLSUF_STR = "Ends Control Suffix - ";
	private static final String S_CTRLVER_STR = "Starts Control Verification for Control - ";
	private static final String E_CTRLVER_STR = "Ends Control Verification for Control - ";
	private static final String S_HANDLER_STR = "Starts handling event {0}";
	private static final String E_HANDLER_STR = "Ends handling event {0}";
	private static final String FLW_PERFIX = "Flow - ";
	private static final String S_EVENT_STR1 = ">>Starts ";
	private static final String S_EVENT_STR2 = " Event";
	private static final String E_EVENT_STR = "<<Ends Event";
	private static final String S_EVENT_PROPAGATED = "Event was propagated";
	private static final String S_UPDATE_STR = "Starts Update";
	private static final String E_UPDATE_STR = "Ends Update";
	private static final String RECOMP_STR = "Recomputes - ";
	private static final String INFORM_STR = " >> INFORMATION >> ";
	private static final String TSK_CHNG_MODE = "Task Mode Change - ";

	//Flow operation
	private static final String FLW_STEP_FWD = "(Step Forward)";
	private static final String FLW_STEP_BWD = "(Step Backward)";
	private static final String FLW_FAST_FWD = "(Fast Forward)";
	private static final String FLW_FAST_BWD = "(Fast Backward)";
	private static final String FLW_NOT_EXEC = "[Not Executed]";

	private DateFormat _formatter;
	private final Queue<ActivityItem> _queue = new Queue<ActivityItem>();
	private boolean _enabled;			// represent the <flwmtr> "enabled" attribute 
	
	// Indicate whether to serialize the queued items
	// Set together with _enabled
	private boolean shouldSerialize;

	// which attributes to report
	private boolean _isTask;			// represent the "task" attribute
	private boolean _isTaskFlow;
	private boolean _isRecompute;
	private boolean _isFlowOperation; 

	// Singleton
	private static volatile FlowMonitorQueue _instance;
	private FlowMonitorQueue() {
		_formatter = new DateFormat();
	}

	public boolean getShouldSerialize() {
	    return shouldSerialize;
	}

	public void setShouldSerialize(boolean value) {
	    shouldSerialize = value;
	}

 	/**
 	 * resets the singleton instance
 	 */
	public static void resetInstance() {
		if (_instance != null) {  
			_instance = null;
		}
	}

	public static FlowMonitorQueue getInstance() {
		if (_instance == null) {
			synchronized (FlowMonitorQueue.class) {
				if (_instance == null) {
					_instance = new FlowMonitorQueue();
				}
			}
		}
		return _instance;
	}
	/**
	 *"task mode change" pushing
	 * @param contextID (long)
	 * @param newTaskMode (char)
	 */
	@Override
	public final void addTaskCngMode(Long contextID, char newTaskMode) {
		if (_enabled && _isTask) {

			ActivityItem act = new ActivityItem(this, ACT_TASK, FlowMonitorInterface.FLWMTR_CHNG_MODE);

			String info = TSK_CHNG_MODE;

			switch (newTaskMode) {
				case 'M':
					info += "Modify";
					break;

				case 'C':
					info += "Create";
					break;

				case 'D':
					info += "Delete";
					break;

				case 'E':
					info += "Query";
					break;

				default:
					info = null;
			}

			act.setInfo(info);
			_queue.put(act);
		}
	}

	/** fill data from parser xml to _queue */
	public final void fillData() {
		//get instenses
		XmlParser parser = ClientManager.getInstance().getParser();
		// first run over the <flwmtr_config> tag to look for attributes
		int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
		if (endContext != -1 && endContext < parser.getXMLdata().length()) {
			int startContext = parser.getXMLsubstring(endContext).indexOf("flwmtr_config") + "flwmtr_config".length();
			parser.add2CurrIndex(startContext);
			try {
				ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
				Logger.getInstance().writeDevToLog("in FlowMonitorQueue.FillData: " + Misc.CollectionToString(tokensVector));
				initElements(tokensVector);
				parser.setCurrIndex(endContext	+ "/>".length());
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.getInstance().writeExceptionToLog("in  FlowMonitorQueue.FillData() out of string bounds");
	}
	
	/**
	 * init members: _isTask, _isTaskFlow, _isRecompute, _isFlowOperation, enable
	 * @param tokensVector vector of string tokens
	 */
	private void initElements(List tokensVector) {
		for (int j = 0; j < tokensVector.size();j += 2) {
			String attribute = (String)tokensVector.get(j);
			String valueStr = (String)tokensVector.get(j + 1);
			Logger.getInstance().writeDevToLog(attribute + " value: " + valueStr);
			
			if (attribute.equals("task")) {
				_isTask = XmlParser.getBoolean(valueStr);
			} else if (attribute.equals("taskflw")) {
				_isTaskFlow = XmlParser.getBoolean(valueStr);
			} else if (attribute.equals("recomp")) {
				_isRecompute = XmlParser.getBoolean(valueStr);
			} else if (attribute.equals("flwop")) {
				_isFlowOperation = XmlParser.getBoolean(valueStr);
			} else if (attribute.equals("enabled")) {
				//the enable function need a parm indicate her state
				enable(XmlParser.getBoolean(valueStr));
			} else {
				Logger.getInstance().writeExceptionToLog("in FlowMonitorQueue.initElements(): unknown  attribute: " + attribute);
			}
		}
	}
	/**
	 *  line like this >> <flwmtr_msg><act .../>... </flwmtr_msg>
	 * @param message
	 */
	public final void buildXML( StringBuilder message) {
		if (!_queue.isEmpty() && getShouldSerialize()) {
			message.append("\n   <flwmtr_msg>");

			while (!_queue.isEmpty()) {
				ActivityItem currAct = _queue.get();
				currAct.buildXML(message);
			}

			message.append("</flwmtr_msg>");
		}

	}
	
	public final boolean isEmpty() {
		return _queue.isEmpty();
	}

	/**
	 * 
	 * @param value
	 * @return The previous value
	 */
	public final boolean enable(boolean value) {
		boolean wasEnabled = _enabled;
		_enabled = value;
		// Set shouldSerialize accordingly
		// When disabling, all ActivityItems that are added should be ignored
		// When enabling, all ActivityItems that are added should be regarded
		setShouldSerialize(_enabled);
		return wasEnabled;
	}

	/**
	 * Adds Task Event to the Flow Monitor
	 *
	 * @param triggeredBy name of the event
	 * @param state 0 = start, 1 = end, 2 = event was propagated
	 */
	public final void addTaskEvent(String triggeredBy, int state) {
		if (_enabled && _isTask) {
			// name="{name}:{subs}"/propagated
			ActivityItem act = new ActivityItem(this, ACT_TASK, FlowMonitorInterface.FLWMTR_EVENT);
			String info;
			switch (state) {
				case 0:
					info = S_EVENT_STR1 + triggeredBy + S_EVENT_STR2;
					break;
				case 1:
					info = E_EVENT_STR + triggeredBy;
					break;
				case 2:
					info = S_EVENT_PROPAGATED;
					break;
				default:
					info = null;
			}
			act.setInfo(info);
			_queue.put(act);
		}
	}

	/**
	 * Adds Task Flow message to Flow Monitor that correspends to record/task event. 
	 * @param id id of the task/record flow event (int)
	 * @param state state (0 = start, otherwise end)
	 */
	public final void addTaskFlowRec(int id, int state) {
		if (_enabled && _isTaskFlow) {
			//type="F" id="{int}" [info="{value}"]

			String s = null;

			switch (id) {				
				case InternalInterface.MG_ACT_TASK_PREFIX: // Task Prefix Start/End
					s = state == 0 ? S_TASKPRF_STR : E_TASKPRF_STR;
					id = FlowMonitorInterface.FLWMTR_PREFIX;
					break;
				case InternalInterface.MG_ACT_TASK_SUFFIX: // Task Suffix Start/End
					s = state == 0 ? S_TASKSUF_STR : E_TASKSUF_STR;
					id = FlowMonitorInterface.FLWMTR_SUFFIX;
					break;
				case InternalInterface.MG_ACT_REC_PREFIX: // Record Prefix Start/End
					s = (state == 0) ? S_RECPRF_STR : E_RECPRF_STR;
					id = FlowMonitorInterface.FLWMTR_PREFIX;
					break;
				case InternalInterface.MG_ACT_REC_SUFFIX: // Record Suffix Start/End
					id = FlowMonitorInterface.FLWMTR_SUFFIX;
					s = (state == 0) ? S_RECSUF_STR : E_RECSUF_STR;
					break;
			}

			ActivityItem act = new ActivityItem(this, ACT_TASK_FLW, id);
			act.setInfo(s);
			_queue.put(act);
		}
	}

	/**
	 * Adds Task Flow message to Flow Monitor that correspends to field event. 
	 * just for implementation for backward compatibility
	 */
	public final void addTaskFlowFld(int id, String fldName, int state) {
		//just for implementation for backward compatibility
		this.addTaskFlowCtrl(id, fldName, state);
	}

	/**
	 * Adds Task Flow message to Flow Monitor that correspends to field event
	 * @param id id of the control flow event (int)
	 * @param ctrlName name of the control
	 * @param state state (0 = start, otherwise end)
	 */
	public final void addTaskFlowCtrl(int id, String ctrlName, int state) {
		if (!_enabled || !_isTaskFlow) {
			return;
		}
		String s = null;
		
		switch (id) {				
			case InternalInterface.MG_ACT_CTRL_PREFIX: // Control Prefix Start/End
				s = (state == 0) ? S_CTRLPRF_STR : E_CTRLPRF_STR;
				id = FlowMonitorInterface.FLWMTR_CTRL_PREFIX;
				break;
			case InternalInterface.MG_ACT_CTRL_SUFFIX: // Control Suffix Start/End
				s = (state == 0) ? S_CTRLSUF_STR : E_CTRLSUF_STR;
				id = FlowMonitorInterface.FLWMTR_CTRL_SUFFIX;
				break;
			case InternalInterface.MG_ACT_CTRL_VERIFICATION: // Control Verification Start/End
				s = (state == 0) ? S_CTRLVER_STR : E_CTRLVER_STR;
				id = 19;
				break;
			case InternalInterface.MG_ACT_VARIABLE: // Variable Change Start/End
				s = (state == 0) ? S_VARIABLE_STR : E_VARIABLE_STR;
				id = FlowMonitorInterface.FLWMTR_VARCHG_VALUE;
				break;
		}

		ActivityItem act = new ActivityItem(this, ACT_TASK_FLW, id);

		if (s != null) {
			s += ctrlName;
			// Start 
			if ((id == FlowMonitorInterface.FLWMTR_VARCHG_VALUE) && (state == 0))
				s += VARIABLE_REASON_STR;
			act.setInfo(s);
		}

		_queue.put(act);

		
	}

	/**
	 * Adds Task Flow message to Flow Monitor that correspends to the handling of an event.
	 * @param handlerId  id of the handled event
	 * @param state  (0 = start, 1 = end)
	 */
	public final void addTaskFlowHandler(String handlerId, int state) {
		if (_enabled && _isTaskFlow) {
			ActivityItem act = new ActivityItem(this, ACT_TASK_FLW, FlowMonitorInterface.FLWMTR_TSK_HANDLER);

			String info;
			switch (state) {
				case 0:
					info = MessageFormat.format(S_HANDLER_STR, handlerId);
					break;
				case 1:
					info = MessageFormat.format(E_HANDLER_STR, handlerId);
					break;
				default:
					info = null;
			}

			if (info != null)
				act.setInfo(info);

			_queue.put(act);
		}
	}

	
	/**
	 * Adds Recompute to Flow Monitor.
	 * @param triggeredByVarName variable name triggered recompute
	 */
	public final void addRecompute(String triggeredByVarName) {
		if (_enabled && _isRecompute) {
			ActivityItem act = new ActivityItem(this, ACT_RECOMPUTE, FlowMonitorInterface.FLWMTR_RECOMP);
			act.setInfo(RECOMP_STR + triggeredByVarName);
			_queue.put(act);
		}
	}

	/**
	 * Adds flow operation message to Flow Monitor when the operation is a
	 * field-related one. 
	 * @param oper Operation
	 * @param flowMode flow mode step fast (step/fast)
	 * @param flowDirection FORE BACK (Forward/Backward)
	 * @param bExecuted -- specifies whether the operation was executed (true) or just skipped (false)
	 * @throws Exception 
	 */
	public final void addFlowFieldOperation(Operation oper, TaskEnums.Flow flowMode, TaskEnums.Direction flowDirection, boolean bExecuted) throws Exception {
		if (_enabled && _isFlowOperation) {
			ActivityItem act = new ActivityItem(this, ACT_FLW_OPER, FlowMonitorInterface.FLWMTR_DATA_OPER);
			StringBuilder buffer = new StringBuilder(FLW_PERFIX);

			oper.AddFlowDescription(buffer);

			buffer.append(' ');

			switch (flowMode) {
				case NONE:
					// In case of NONE the direction is dismissed and
					// reported as FORE / STEP.
					buffer.append(FLW_STEP_FWD);
					break;
				case STEP:
					if (flowDirection == TaskEnums.Direction.FORE)
						buffer.append(FLW_STEP_FWD);
					else if (flowDirection == TaskEnums.Direction.BACK)
						buffer.append(FLW_STEP_BWD);
					break;
				case FAST:
					if (flowDirection == TaskEnums.Direction.FORE)
						buffer.append(FLW_FAST_FWD);
					else if (flowDirection == TaskEnums.Direction.BACK)
						buffer.append(FLW_FAST_BWD);
					break;
				default:
					// program error - unknown flow mode!!!
					Logger.getInstance().writeExceptionToLog("FlowMonitorQueue.addFlowFieldOperation unknown flow mode " + flowMode);
					return;
			}

			if (!bExecuted) {
				buffer.append(FLW_NOT_EXEC);
			}

			act.setInfo(buffer.toString());
			_queue.put(act);
		}
	}

	/**
	 * Adds flow operation message to Flow Monitor when the operation is
	 * an Update
	 * @param state (0 = start, otherwise end)
	 */ 
	public final void addFlowOperationUpdate(int state) { 
		if (_enabled && _isFlowOperation) { 
			ActivityItem act = new ActivityItem(this, ACT_FLW_OPER, FlowMonitorInterface.FLWMTR_DATA_OPER);
			if (state == 0) {
				act.setInfo(S_UPDATE_STR);
			} else {
				act.setInfo(E_UPDATE_STR);
			}

			_queue.put(act);
		}
	}

	/**
	 * Adds flow operation message to Flow Monitor when the operation is
	 * a Verify. 
	 * @param info information to add
	 */
	public final void addFlowVerifyInfo(String info) { 
			addFlowInfo(info);
	}

	/**
	 * Adds flow operation message to Flow Monitor when the operation is
	 * an Invoke -- operating system. 
	 * @param info information to add
	 */
	public final void addFlowInvokeOsInfo(String info) { 
		this.addFlowInfo(info);
	}

	/**
	 * Adds flow operation message to Flow Monitor when the operation is
	 * misc.. 
	 * @param info information to add
	 */
	private void addFlowInfo(String info) { 
		if (_enabled) { 
			ActivityItem act = new ActivityItem(this, ACT_FLW_OPER, FlowMonitorInterface.FLWMTR_DATA_OPER);
			StringBuilder buffer = new StringBuilder(""); 
 
			if (!info.equals("")) { 
				buffer.append(INFORM_STR); 
				buffer.append(info); 
			} 

			act.setInfo(buffer.toString()); 
			_queue.put(act); 
		} 
	} 

	private class ActivityItem { 
		private FlowMonitorQueue _enclosingInstance;
		private char _type; // Activity type i.e ACT_TASK (char T)
		private int _id; // Activity id (depends on the activity type)
		private String _info; // additional information regarding the activity
						// (e.g. task event name)
		private String _time; // Time of activity

		public ActivityItem(FlowMonitorQueue enclosingInstance, char type, int id) {
		    _enclosingInstance = enclosingInstance;
			_type = type;
			_id = id;

			// Format time
			setTime();
		}
		
		private void setTime() {
			_time = DateTimeUtils.ToString(new Date(), "HH:mm:ss:SSS");
		}

		/** set _info to the XML-escaped value of info_ */
		protected final void setInfo(String info_) {
			_info = info_ != null ? XmlParser.escape(info_) : info_;
		}

		/**
		 * add data to message
		 * @param message
		 */
		public final void buildXML( StringBuilder message) {
			// Reserve 3 tabs
			message.append("\n   <act"); 
			message.append(" type=\"" + _type + "\"");
			message.append(" id=\"" + _id + "\"");
			if (_info != null) {
				message.append(" info=\"" + _info + "\"");
			}
			message.append(" time=\" " + _time + "\"");
			message.append("/>");
		}
	}

}

package com.torrazo.richclient.tasks;

import android.util.Xml;

import com.torrazo.MgArrayList;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.CommandsTable;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.TreeSaxHandler;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.rt.CompMainPrgTable;
import com.torrazo.richclient.rt.HandlersTable;
import com.torrazo.richclient.rt.RecomputeTable;
import com.torrazo.richclient.security.UserDetails;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.env.ColorTable;
import com.torrazo.util.Logger;
import com.torrazo.util.MgSAXParser;
import com.torrazo.util.Misc;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MGData {

	private final String		FILE_NAME = "MGData";
	private boolean				IsModal;  // is it a modal MGData, or a non modal one - this may differ from the task's
	// modal value, since a non modal task may be forced to be handled as modal
	private boolean				_isAborting; // while an MGDataIsAborting, no commands are processed, but the errors
	// thrown currently are ignored
	private CommandsTable		_cmdsToServer = new CommandsTable();
	private CommandsTable		_cmdsToClient = new CommandsTable();
	private HandlersTable		_timerHandlers = new HandlersTable();
	private HandlersTable		_expHandlers = new HandlersTable();
	private TasksTable			_mprgTab = new TasksTable();
	private TasksTable			_tasksTab = new TasksTable();
	private int					_id; // the MGData id
	private boolean				forceModal;

	public MGData(int taskID, MGData parent, boolean isModal)
	{
		// the main MGData is created with a null parent, and taskID == RuntimeConsts.MAIN_TASK_ID which ==0
		_id = taskID;
		_parent = parent;
		if (ClientManager.getInstance().EventsManager().getCompMainPrgTab() == null) {
			CompMainPrgTable compMainPrgTab = new CompMainPrgTable();
			ClientManager.getInstance().EventsManager().setCompMainPrgTab(compMainPrgTab);
		}
		setIsModal(isModal);
	}

	// this constructor is only used to force modal mode when creating sub-program.
	public MGData(int taskID, MGData parent, boolean isModal, boolean forceModal) {
		this(taskID, parent, isModal);
		this.forceModal = forceModal;
	}

	public final boolean getIsModal() {
		return IsModal;
	}

	public final void setIsModal(boolean value) {
		IsModal = value;
	}

	public final boolean getIsAborting() {
		return _isAborting;
	}

	public final void setIsAborting(boolean value) {
		_isAborting = value;
	}

	// only used when the user request to force modal for sub-program
	public boolean getForceModal() {
		return forceModal;
	}

	private boolean	_timersStarted;

	// did any of the tasks moved their focus to the first control?//
	public final boolean AlreadyMovedToFirstControl() throws Exception {
		boolean alreadyMoved = false;
		MgForm form;

		int length = getTasksCount();

		for (int i = 0; i < length; i++) {
			form = (MgForm)getTask(i).getForm();
			if (form != null && form.getMovedToFirstControl()) {
				// Frame is not counted as already moved to first control
				if (!form.IsMDIFrame()) {
					alreadyMoved = true;
					break;
				}
			}
		}
		return alreadyMoved;
	}

	// start timers for current tasks
	public final void StartTimers() {
		if (_timerHandlers != null && !_timersStarted) {
			_timerHandlers.startTimers(this);
			_timersStarted = true;
		}
	}

	private MGData	_parent;		// parent MGData object

	public final int GetId() {
		return _id;
	}

	/**
	 * updates the MGData fields using the server's response. The result is a full XML of data list, tasks list, etc.
	 */
	public final void fillData(OpeningTaskDetails openingTaskDetails) throws Exception
	{
		String nextTag = null;

		XmlParser parser = ClientManager.getInstance().getParser();
		boolean flwmtrTagHaveBeenEncountered = false;
		do {
			// get next token from data received
			nextTag = parser.getNextTag();

			if (nextTag != null) {
				if (nextTag.equals("flwmtr_config")) {
					flwmtrTagHaveBeenEncountered = true;
				}
			}

			// do initial settings for this tag
		} while (initInnerObjects(parser, nextTag, openingTaskDetails));

		// If flwmtr_config tag has not been encountered, disable the flow monitor since it has been configured prior to
		// this (for ex. as a global param or as an Env. param)
		if (!flwmtrTagHaveBeenEncountered) {
			FlowMonitorQueue.getInstance().enable(false);
		}

		Logger.getInstance().writeDevToLog(FILE_NAME + ".FillData(): THE END of the parsing " + parser.getCurrIndex() + " characters");
	}

	// initialize inner objects
	private boolean initInnerObjects(XmlParser parser, String tagName, OpeningTaskDetails openingTaskDetails)
			throws Exception {
		boolean rc = true;

		if (tagName == null) {
			// if there is no next token
			rc = false;
		} else if (tagName.equals("xml")) {
			// the tag is <xml>
			// Init<xml> tag.

			parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);

		} else if (tagName.equals("dataview")) {
			// the tag is <dataview>
			// Init <dataview> tag.
			if (!insertDataView(parser)) {
				int endContext = (parser.getXMLdata().indexOf("/dataview", parser.getCurrIndex()));
				parser.setCurrIndex(endContext);
				parser.setCurrIndex2EndOfTag();
			}
		}
		else if (tagName.equals("CompleteDataView")) {
			// init <completedataview> tag
			// the tag looks like that:
			// <CompleteDataView taskid="1" >XXX... </CompleteDataView>

			Task task = null;

			int endContext = parser.getXMLdata().indexOf(">" , parser.getCurrIndex());
			int index = parser.getXMLdata().indexOf("CompleteDataView", parser.getCurrIndex()) + "CompleteDataView".length();

			String subStringParam = parser.getXMLdata().substring(index, endContext);

			ArrayList<String> attributesVector = XmlParser.getTokens(subStringParam, "\"");

			String attrName = attributesVector.get(0);

			if (attrName.equals("taskid" )) {
				String attrValue = attributesVector.get(1);

				String id = attrValue;
				if (getTask(id) != null) {
					// the task is in this MGData
					task = getTask(id);

				} else {
					// otherwise retrieve it from the MGData collection
					task = (Task) MGDataCollection.getInstance().GetTaskByID(id);
				}
			}
			index = endContext + 1;
			endContext = parser.getXMLdata().indexOf("</CompleteDataView" , parser.getCurrIndex());
			String dataViewContent = parser.getXMLdata().substring(index, endContext);

			if (task != null) {
				task.setDataViewContent(dataViewContent);
			}

			parser.setCurrIndex(endContext);
			parser.setCurrIndex2EndOfTag();
		}

		else if (tagName.equals("tree")) {
			// the tag is <tree>
			// Init <tree> tag

			int index = parser.getCurrIndex();
			int endContext = parser.getXMLdata().indexOf("/tree" , parser.getCurrIndex());

			parser.setCurrIndex(endContext);
			parser.setCurrIndex2EndOfTag();

			String tree = parser.getXMLdata().substring(index, parser.getCurrIndex());

			try
			{
				final MgSAXParser treeParser = new MgSAXParser(new TreeSaxHandler());
				treeParser.parse(tree.getBytes(Xml.Encoding.UTF_8.toString()));
			} catch (Exception e)
			{
				Logger.getInstance().writeExceptionToLog(e);
				Misc.WriteStackTrace(e, System.err);
			}
		}

		else if (tagName.equals("context")) {// the tag is <context id="XXX"/>
			// Ivk <context> tag

			int endTagIdx = parser.getXMLdata().indexOf("/>" , parser.getCurrIndex());

			if (endTagIdx != -1 && endTagIdx < parser.getXMLdata().length()) {

				String tag = parser.getXMLsubstring(endTagIdx);

				parser.add2CurrIndex(tag.indexOf("context") + "context".length());
				parser.setCurrIndex(endTagIdx + "/>".length());
			}
		}

		else if (tagName.equals("recompute")) {// the tag is <recompute>
			// Init <recompute> tag

			RecomputeTable rt = new RecomputeTable();
			rt.fillData();
		}

		else if (tagName.equals("command")) {// the tag is <command>
			// Init <command> tag

			Logger.getInstance().writeDevToLog("goes to command");
			_cmdsToClient.fillData();
		}

		else if (tagName.equals("language")) {// the tag is <language>
			// goes to language

			Logger.getInstance().writeDevToLog("goes to language data");
			ClientManager.getInstance().getLanguageData().fillData();
		}
		else if (tagName.equals("kbdmapurl")) {// the tag is <kbdmapurl>
			// skip the tag and set up an empty keyboard map

			Logger.getInstance().writeDevToLog("goes to keyBoard");
			String tag = new String(ClientManager.getInstance().getParser().getXMLdata());
			int endTagIdx = ClientManager.getInstance().getParser().getXMLdata().indexOf("/>" , ClientManager.getInstance().getParser().getCurrIndex());
			endTagIdx = tag.indexOf("<" , endTagIdx);
			if (endTagIdx != -1) {

				ClientManager.getInstance().getParser().setCurrIndex(endTagIdx);
			}

			ClientManager.getInstance().getKbdMap().SetupEmptyKbdMapTable();
		}
		else if (tagName.equals("kbdmap")) {

			Logger.getInstance().writeDevToLog("goes to keyBoard");

			int index = parser.getCurrIndex();
			int endContext = (parser.getXMLdata().indexOf("/kbdmap", parser.getCurrIndex()));
			parser.setCurrIndex(endContext);
			parser.setCurrIndex2EndOfTag();
			String tmp = parser.getXMLdata().substring(index, parser.getCurrIndex());
			try {
				ClientManager.getInstance().getKbdMap().fillKbdMapTable(tmp.getBytes(Xml.Encoding.UTF_8.toString()));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} // fill the current KeyBoard Map Table
		}

		else if (tagName.equals("ColorTblurl")) {// the tag is <ColorTblurl>

			Logger.getInstance().writeDevToLog("goes to color");
			try {
				ClientManager.getInstance().getEnvironment().fillFromUrl(tagName);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		else if (tagName.equals("colortable")) {// the tag is <colortable>

			Logger.getInstance().writeDevToLog("goes to color");

			int index = parser.getCurrIndex();
			int endContext = (parser.getXMLdata().indexOf("/colortable", parser.getCurrIndex()));
			parser.setCurrIndex(endContext);
			parser.setCurrIndex2EndOfTag();
			String tmp = parser.getXMLdata().substring(index, parser.getCurrIndex());

			ColorTable currColorTable = new ColorTable(ClientManager.getInstance().getEnvironment());

			try {
				currColorTable.fillColorsTable(tmp.getBytes(Xml.Encoding.UTF_8.toString()));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} // fill the current Colors table
			Manager.addColorTable(currColorTable); // add the current color table to the list of all the color tables
		} else if (tagName.equals("fontTblurl")) {// the tag is <fontTblurl>
			Logger.getInstance().writeDevToLog("goes to font");
			try {
				ClientManager.getInstance().getEnvironment().fillFromUrl(tagName);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		else if (tagName.equals("fonttable")) {// the tag is <fonttable>
			Logger.getInstance().writeDevToLog("goes to font");
			int index = parser.getCurrIndex();
			int endContext = (parser.getXMLdata().indexOf("/fonttable", parser.getCurrIndex()));
			parser.setCurrIndex(endContext);
			parser.setCurrIndex2EndOfTag();
			String tmp = parser.getXMLdata().substring(index, parser.getCurrIndex());
			try {
				Manager.getFontTable().fillFontsTable(tmp.getBytes(Xml.Encoding.UTF_8.toString()));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} // fill the current font table
		} else if (tagName.equals("compmainprg")) {
			Logger.getInstance().writeDevToLog("goes to compmainprg");
			ClientManager.getInstance().EventsManager().getCompMainPrgTab().fillData();
		}

		else if (tagName.equals("eventsqueue")) {// the tag is <eventsqueue>
			// Init <eventsqueue> tag
			Logger.getInstance().writeDevToLog("goes to eventsqueue");
			fillEventsQueue(parser);

		} else if (tagName.equals("taskURL")) {
			ClientManager.getInstance().processTaskURL();

		} else if (tagName.equals("task")) {// the tag is <task>
			// Init <task> tag
			Logger.getInstance().writeDevToLog("goes to task");
			int engineTasksCountBeforeFilling = _mprgTab.getSize();

			_mprgTab.fillData(this, openingTaskDetails);

			if (_id != 0) {
				// main programs received here are added also to the engine MGData
				int oldSize = engineTasksCountBeforeFilling;
				int length = _mprgTab.getSize();

				// get engine MGData
				MGData mgd0 = MGDataCollection.getInstance().getMGData(0);
				for (int j = oldSize; j < length; j++) {
					Task mgt = _mprgTab.getTask(j);
	
					if (!mgt.isMainProg() ||
						mgd0._mprgTab.getTask(mgt.getTaskTag()) != null)
					{
						continue;
					}
	
					// add this task to the host, so when it will be asked for a program description it
					// won't be received from the server. Instead, this task will be found as a
					// given task reside also in the host and the program description wouldn't be requested
					// from the server
					mgd0._mprgTab.addTask( mgt );
					mgd0.addTask( mgt );
				}
			}
		} else if (tagName.equals("env")) {// the tag is <env>
			// Init <env> tag
			Logger.getInstance().writeDevToLog("goes to environment");

			ClientManager.getInstance().getEnvironment().fillData();
		}else if (tagName.equals("flwmtr_config")) {// the tag is <flwmtr_config>
			// Init <flwmtr_config> tag

			FlowMonitorQueue.getInstance().fillData();
		}

		else if (tagName.equals("/xml")) {// the tag is </xml>
			// terminate parsing
			parser.setCurrIndex2EndOfTag();
			rc = false;

		} else if (tagName.equals("userRightsHashCode")) {// the tag is <userRightsHashCode>

			ClientManager.getInstance().fillRightsKeyData();

		} else if (tagName.equals("userRights")) {// the tag is <userRights>

			ClientManager.getInstance().fillUserRights();

		} else if (tagName.equals("dbhRealIdxs")) {// the tag is <dbhRealIdxs>
			ClientManager.getInstance().fillDbhRealIdxs();

		}
		else if (tagName.equals("globalParamChanges")) {// the tag is <globalParamChanges>
			Logger.getInstance().writeDevToLog("applying global params changes from the server (Set/GetParams)");
			ClientManager.getInstance().getGlobalParamsTable().fillData();
		}

		else if (tagName.equals("globalparams")) {// the tag is <globalparams>
			// the server sends a base64 encoded image of all global params.
			// the method parses this text and fills corresponding global params.
			Logger.getInstance().writeDevToLog("processing base64 encoded image of all global params from the server");
			ClientManager.getInstance().fillGlobalParams();
		}

		else if (tagName.equals("cachedFiles")) {
			RemoteCommandsProcessor.getInstance().getServerFileToClientHelper().setRequestedForFolderOrWildcard(true);
			parser.setCurrIndex(StringUtils.indexOf(parser.getXMLdata(), ">" , parser.getCurrIndex()) + 1);

		} else if (tagName.equals("/cachedFiles")) {
			parser.setCurrIndex(StringUtils.indexOf(parser.getXMLdata(), ">" , parser.getCurrIndex()) + 1);

		} else if (tagName.equals("cachedFile")) {
			ClientManager.getInstance().fillCacheFilesMap();

		}

		else if (tagName.equals("envparamurl")) {// the tag is <envparamurl>
			Logger.getInstance().writeDevToLog("goes to env params name ");
			try {
				ClientManager.getInstance().getEnvironment().fillFromUrl(tagName);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		else if (tagName.equals("environment")) {// the tag is <environment>
			Logger.getInstance().writeDevToLog("goes to env params name ");

			ClientManager.getInstance().getEnvParamsTable().fillData();
		}

		else if (tagName.equals("userDetails")) {// the tag is <UserDetails>
			UserDetails.getInstance().fillData();
		}

		else if (tagName.equals("DBHS")) {// the tag is <DBHS>
			ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDataSourceDefinitionManager().fillData();
		}

		else if (tagName.equals("databaseUrl")) {// the tag is <DatabaseUrl>
			ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDatabaseDefinitionsManager().fillUrl();
		}

		else if (tagName.equals("Databases")) {// the tag is <Databases>
			ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDatabaseDefinitionsManager().fillData();
		}

		else if (tagName.equals("taskDefinitionIdsUrl")) {// the tag is <taskDefinitionIdsUrl>
			Logger.getInstance().writeDevToLog("goes to task definition ids");
			ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getTaskDefinitionIdsManager().fillFromUrl(tagName);
		}

		else if (tagName.equals("StartupProgram")) {// the tag is <StartupProgram>
			CommandsProcessorManager.getCommandsProcessor().parseStartupProgram(parser);// Startup program is not a
			// command but we can parse it
			// here since the format of
			// <StartupProgram> is like the
			// format of <tasklaunch>
		} else if (tagName.equals("ContextID")) {// the tag is <ContextID>
			// Ivk <ContextID> tag

			parser.setCurrIndex(parser.getXMLdata().indexOf(">" , parser.getCurrIndex()) + 1);

			int endTagIdx = parser.getXMLdata().indexOf("<" , parser.getCurrIndex());
			String ctxNum = parser.getXMLsubstring(endTagIdx).trim();

			parser.setCurrIndex(endTagIdx);
			parser.setCurrIndex2EndOfTag();

			ClientManager.getInstance().setContextID(Long.parseLong(ctxNum));
		}else if (tagName.equals("HttpTimeout")) {// the tag is <HttpTimeout>
			// Ivk <HttpTimeout> tag

			parser.setCurrIndex(parser.getXMLdata().indexOf(">" , parser.getCurrIndex()) + 1);

			int endTagIdx = parser.getXMLdata().indexOf("<" , parser.getCurrIndex());

			String httpTimeout = parser.getXMLsubstring(endTagIdx);
			int httpTmt = Integer.parseInt(httpTimeout);
			parser.setCurrIndex(endTagIdx);
			parser.setCurrIndex2EndOfTag();
			/*
			 * The timeout value received from the server is in seconds. In order to convert it to Miliseconds, we
			 * multiply it by 1000.
			 */
			ClientManager.getInstance().setHttpTimeout(httpTmt * 1000);
		}

		else {
			Logger.getInstance().writeExceptionToLog("There is no such tag name in " + FILE_NAME + ", add case to " + FILE_NAME + ".initInnerObjects and case to while of " + FILE_NAME + ".FillData  " + tagName);
			rc = false;
		}

		return rc;

	}

	// insert data entries to dataview
	private boolean insertDataView(XmlParser parser) throws Exception {

		// <dataview taskid="1" invalidate="FALSE">XXX... </dataview>
		boolean rc = false;

		Task task = null;
		boolean isInvalidate = false;

		int endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());
		int index = parser.getXMLdata().indexOf("dataview", parser.getCurrIndex()) + "dataview".length();

		String subStringParam = parser.getXMLdata().substring(index, endContext);
		
		ArrayList<String> attributesVector = XmlParser.getTokens(subStringParam, "\"");
		
		for (int i=0; i<attributesVector.size(); i+=2) {
			String attrName = attributesVector.get(i);

			if (attrName.equals("taskid")) {
				String attrValue = attributesVector.get(i+1);

				String id = attrValue; 
				task = getTask(id);
				if(task==null)
				{
					task = (Task) MGDataCollection.getInstance().GetTaskByID(id);
				}
			}
			if (attrName.equals("invalidate")) {
				String attrValue = attributesVector.get(i+1);
				isInvalidate = XmlParser.getBoolean(attrValue);
				break;
			}
		}
		
		if (task != null) {// if there is such task
			rc = true;
			task.insertRecordTable(isInvalidate);
		}

		return rc;

	}

	/**
	 * adds task to tasks table
	 */
	public final void addTask(Task newTask) {
		_tasksTab.addTask(newTask);
	}

	// removes task from the relevant tables
	public final void removeTask(Task task) {
		_tasksTab.removeTask(task);
		_mprgTab.removeTask(task);
	}

	/**
	 * returns number of tasks
	 */

	public final int getTasksCount() {
		return (_tasksTab != null ) ? _tasksTab.getSize() : 0;
	}

	/**
	 * returns task
	 */
	public final Task getTask(String id) {
		return (_tasksTab != null) ?_tasksTab.getTask(id) : null;
	}

	/**
	 * get task according to table idx
	 */
	public final Task getTask(int idx) {
		return _tasksTab.getTask(idx);
	}

	/**
	 * return XML of current tasks tab in the MgData. If serializeTasks is true - serialize the tasks table
	 */
	public final void buildXML(StringBuilder xmlStr, boolean serializeTasks) throws Exception {
		if (_cmdsToServer != null) {
			_cmdsToServer.buildXML(xmlStr);
			
		}

		if (serializeTasks) {
			if (_tasksTab != null)
				_tasksTab.buildXML(xmlStr);
		}

	}

	public final CommandsTable getCmdsToClient() {
		return _cmdsToClient;
	}

	public final CommandsTable getCmdsToServer() {
		return _cmdsToServer;
	}

	public boolean shouldSaveOfflineStartupInfo() {
		boolean shouldSave = true;

		for (int i = 0; i < _tasksTab.getSize(); i++) {
			Task task = _tasksTab.getTask(i);
			if (!task.isMainProg()) {
				shouldSave = task.getIsOffline();
				break;
			}
		}

		return shouldSave;
	}

	/**
	 * get mgdata's first task that is not a main program task
	 * @throws Exception 
	 */
	public final Task getFirstTask() throws Exception {
		Task MDIFrameTask = null;
		Task task = null;

		for (int i = 0; i < _tasksTab.getSize(); i++) {
			task = _tasksTab.getTask(i);
			if (!task.isMainProg()) {
				break;
			} else if (task.getHasMDIFrame()) {
				MDIFrameTask = task;
			}

			task = null;
		}

		// only the main MGData (id 0) falls back to the MDI frame task
		if (task == null && _id == 0) {
			task = MDIFrameTask;
		}

		return task;
	}

	/**
	 * returns the mainprg task according to its control index
	 */
	public final Task getMainProg(int CtlIdx) {
		for (int i = 0; i < _mprgTab.getSize(); i++) {
			Task task = _mprgTab.getTask(i);

			if (task.getCtlIdx() == CtlIdx) {
				if (task.isMainProg()) {
					return task;
				}
			}
		}
		return null;
	}

	// get next mainprg from table. If there is no next control index (the table returns -1),
	// null is returned
	public final Task getNextMainProg(int currCtlIdx) {
		Task mainPrg = null;
		CompMainPrgTable compMainPrgTab = ClientManager.getInstance().EventsManager().getCompMainPrgTab();

		// get index of a given main program's control index
		int currSearchIndex = compMainPrgTab.getIndexOf(currCtlIdx);

		// get the main program's control index to be processed next time
		int newCtlIdx = compMainPrgTab.getCtlIdx(currSearchIndex + 1);

		// get the next main program
		mainPrg = (newCtlIdx == -1) ? null : getMainProg(newCtlIdx);

		return mainPrg;
	}

	// returns timer handlers table
	public final HandlersTable getTimerHandlers() {
		return _timerHandlers;
	}

	/**
	 * Add a new timer handler to the table of timer handlers.
	 */
	public final void addTimerHandler(EventHandler evtHandler) {
		_timerHandlers.add(evtHandler);
	}

	// remove timer handler
	public final void removeTimerHandler(Task task) {
		Task taskInHandler;

		for (int i = 0; i < _timerHandlers.getSize();) {
			taskInHandler = _timerHandlers.getHandler(i).getTask();

			if (taskInHandler.isDescendentOf(task) && taskInHandler.getMGData() == this) {
				_timerHandlers.remove(i);
			} else {
				i++;
			}

		}
	}

	// remove expression handler
	public final void removeExpressionHandler(Task task) {
		Task taskInHandler;

		for (int i = 0; i < _expHandlers.getSize();) {
			taskInHandler = _expHandlers.getHandler(i).getTask();
			if (taskInHandler.isDescendentOf(task) && taskInHandler.getMGData() == this) {
				_expHandlers.remove(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * returns expressions handler table
	 */
	public final HandlersTable getExpHandlers() {
		return _expHandlers;
	}

	/**
	 * Adds an expression event.
	 */
	public final void addExpHandler(EventHandler evtHandler, int idx) {
		_expHandlers.insertAfter(evtHandler, idx);
	}

	/**
	 * starts and stops timers so that the running timers change from oldTimers to newTimers.
	 * Both lists are walked in ascending order.
	 */
	public final void changeTimers(ArrayList<Integer> oldTimers, ArrayList<Integer> newTimers) {
		// timers are started and stopped through the GUI manager
		int i=0;
		int j=0;
		GUIManager guiManager  = GUIManager.Instance();
			
		while (i < oldTimers.size() && j < newTimers.size()) {
			if(oldTimers.get(i)> newTimers.get(j)){//then start timer
				guiManager.startTimer(this, newTimers.get(j), false);
				j++;
			}
			else if(oldTimers.get(i)< newTimers.get(j)){
				guiManager.stopTimer(this, oldTimers.get(i), false);
				i++;
			}
			else{
				i++;
				j++;
			}
				
		}
		
		while (i < oldTimers.size()) {
			guiManager.stopTimer(this, oldTimers.get(i), false);
			i++;
		}
		while( j < newTimers.size()){
			guiManager.startTimer(this, newTimers.get(j), false);
			j++;
		}
		
	}

	// fill events queue, if the tag is event process Event, if the tag is </eventsqueue> set after the tag
	private void fillEventsQueue(XmlParser parser) throws Exception {
		String nextTag = null;

		do {
			nextTag = parser.getNextTag();
		} while (initEvents(parser, nextTag));
	}

	// initialize Events entries
	private boolean initEvents(XmlParser parser, String nextTag) throws Exception
	{

		boolean rc = true;
		RunTimeEvent evt = null; // _event, the evt that is created

		if (nextTag == null) {
			// if there is no next token
			rc = false;
		}

		else if (nextTag.equals("event")) {
			// Ivk <event> tag

			evt = new RunTimeEvent((MgControl) null);

			try
			{
				evt.fillData(parser, null);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			evt.convertParamsToArgs();

			// the event comes from the server, so it is given no task and
			// is not validated when processed
			evt.setTask(null);

			// Events which are received from server should be treated same way
			// we treat events which are called by its parent RT
			evt.setFromServer();

			// insert event to queue
			ClientManager.getInstance().EventsManager().addToTail(evt);

		} // if (nextTag.equals("event"))

		else if (nextTag.equals("eventsqueue")) {// the tag is <eventsqueue>
			// set current index after the tag

			parser.setCurrIndex(parser.getXMLdata().indexOf(">" , parser.getCurrIndex()) + 1);

		}
		else if (nextTag.equals("/eventsqueue")) {// the tag is /</eventsqueue>
			// set current index to EndOfTag (include the next tag)

			parser.setCurrIndex2EndOfTag();
			rc = false;
		}

		else {// error no such tag name
			Logger.getInstance().writeExceptionToLog("There is no such tag in EventsQueue: " + nextTag);
			rc = false;
		}

		return rc;

	}

	/**
	 * Returns whether it is the main window (the default MgData created when the application runs).
	 */
	public final boolean isMainWindow() {
		return (_parent == null);
	}

	/**
	 * Get parent's MGData.
	 */
	public final MGData getParentMGdata() {
		return _parent;
	}

	/**
	 * Abort the modal chain which is ended by the mgData for which abort was invoked.
	 */
	public final void abort() {
		// abort all the commands that are sent from the server
		setIsAborting(true);
	}

	/**
	 * Copy commands sent to all clients to a the client's list of commands.
	 */
	public final void copyUnframedCmds() {
		// Commands which are sent to all clients are maintained in a separate Unframed commands list by the client
		// manager. They are added to this mg data's commands to client and the list is emptied.

		// get the unframed cmds
		MgArrayList unFramedCmds = ClientManager.getInstance().getUnframedCmds();
		for (int i = 0; i < unFramedCmds.size(); i++) {
			// add all of the Unframed Cmds to the Cmds to client that are going to be executed next time
			_cmdsToClient.add((IClientCommand)unFramedCmds.get(i));

		}

		// empty the list
		unFramedCmds.setSize(0);

	}

	/**
	 * Get the valid ancestor mgData, which is the parent mgData.
	 * @return the ancestor mgData
	 */
	public final MGData getValidAncestor() {
		MGData ancMGData = _parent;

		return ancMGData;

	}

	public boolean containsNonOfflineProgram() throws Exception {
		boolean containsNonOfflineProgram = false;
		Task firstTask = getFirstTask();
		if (firstTask != null && !firstTask.isMainProg()) {
			if (firstTask.getIsOffline()) {
				containsNonOfflineProgram = false;
			} else {
				containsNonOfflineProgram = true;
			}
		}
		return containsNonOfflineProgram;
	}
	
	public void forEachTask(MGDataCollection.TaskDelegate taskDelegate, Object extraData) {
		for (int i = 0; i < _tasksTab.getSize(); i++) {
			Task task = getTask(i);
			taskDelegate.invoke(task, extraData);
		}
		
	}

	public int getMaxCtlIdx() {
		int rc = 0;
		for (int i=0; i<_tasksTab.getSize(); i++) {
			
			// the table may hold null entries
			Task tsk = _tasksTab.getTask(i);
			if (tsk != null) {
				rc = Math.max(rc, tsk.getCtlIdx());
			}
		}
		return rc;
	}

}

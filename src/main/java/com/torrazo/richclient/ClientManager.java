package com.torrazo.richclient;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.NameValue;
import com.torrazo.MgArrayList;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.startact;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.richclient.communications.ConnectionStateMachineBuilder;
import com.torrazo.richclient.communications.IConnectionStateManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.env.EnvVariablesTable;
import com.torrazo.richclient.env.Environment;
import com.torrazo.richclient.env.KeyboardMappingTable;
import com.torrazo.richclient.env.LanguageData;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.GlobalParamsTable;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.remote.ServerFileToClientExecutionHelper;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.rt.TableCacheManager;
import com.torrazo.richclient.security.UserRights;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ConstInterface;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.richclient.util.Scrambler;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.GuiConstants;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.KeyboardItem;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.XMLConstants;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpException;
import com.torrazo.unipaas.gui.low.Styles;

/**
 * The client manager: owns the objects of the running client (events manager, environment, parser, tables, services),
 * holds the execution properties and the session values, starts the execution and processes the server's responses.
 *
 * The execution properties are an XML file: &lt;properties&gt;&lt;property key="server" val="host:port"/&gt;...&lt;/properties&gt;
 * (keys are case insensitive).
 */
public class ClientManager {

	public static boolean IsMobile = true;

	private static volatile ClientManager _instance;
	private static boolean _startedFromStudio;

	// the keys of the execution properties that have no constant elsewhere
	private static final String PROP_HIDDEN = "Hidden";

	public final KeyboardItem KBI_UP = new KeyboardItem(GuiConstants.KEY_UP, GuiEnums.Modifiers.MODIFIER_NONE);
	public final KeyboardItem KBI_DOWN = new KeyboardItem(GuiConstants.KEY_DOWN, GuiEnums.Modifiers.MODIFIER_NONE);

	private final EventsManager _eventsManager;
	private final Environment _environment;
	private final XmlParser _parser;
	private final LocalManager _localManager;
	private final LanguageData _languageData;
	private final KeyboardMappingTable _kbdMap;
	private final EnvVariablesTable.EnvParamsTable _envParamsTable;
	private final GlobalParamsTable.GlobalParams _globalParamsTable;
	private final TableCacheManager _tableCacheManager;
	private final ServicesManager _servicesManager;
	private final UserRights _userRights;

	private MgProperties _executionProps = new MgProperties();
	private String _loadedExecutionPropertiesFileName;
	private boolean _isURLConnectionFailed;

	private long _contextID = RemoteCommandsProcessor.RC_NO_CONTEXT_ID;
	private boolean _shouldScrambleAndUnscrambleMessages;
	private Enums.ApplicationExecutionStage _applicationExecutionStage = Enums.ApplicationExecutionStage.INITIALIZING;
	private String _errorToBeWrittenInServerLog = "";
	private long _lastActionTime;
	private String _rightsHashKey = "";
	private final Hashtable<String, DataSourceId> _dataSourceIds = new Hashtable<String, DataSourceId>(); // key: "ctlIdx,realIdx"

	private final MgArrayList _lastFocusedTasks = new MgArrayList(); // indexed by MGData id
	private MgControl _returnToCtrl;
	private boolean _moveByTab;
	private int _startProgLevel;
	private int _tasksNotStartedCount;
	private int _cmdFrame;
	private final MgArrayList _unframedCmds = new MgArrayList();
	private final MgArrayList _commandsExecutedAfterTaskStarted = new MgArrayList();
	private final ArrayList _pendingVarChangeEvents = new ArrayList();
	private final ArrayList<Object> _tempDNObjectCollectionKeys = new ArrayList<Object>();
	private boolean _inIncrementalLocate;
	private boolean _delayInProgress;

	private ClientManager() {
		_eventsManager = new EventsManager();
		_environment = new Environment();
		_parser = new XmlParser();
		_localManager = new LocalManager();
		_languageData = new LanguageData();
		_kbdMap = new KeyboardMappingTable();
		_envParamsTable = new EnvVariablesTable.EnvParamsTable();
		_globalParamsTable = new GlobalParamsTable.GlobalParams();
		_tableCacheManager = new TableCacheManager();
		_servicesManager = new ServicesManager();
		_userRights = new UserRights();

		_servicesManager.setService(IConnectionStateManager.class, ConnectionStateMachineBuilder.build());

		// the gui layer reaches the same objects through the Manager
		Manager.setEventsManager(_eventsManager);
		Manager.setEnvironment(_environment);
		Manager.setParser(_parser);
		Manager.setMGDataTable(MGDataCollection.getInstance());
	}

	public static ClientManager getInstance() {
		if (_instance == null) {
			synchronized (ClientManager.class) {
				if (_instance == null)
					_instance = new ClientManager();
			}
		}
		return _instance;
	}

	public static void resetInstance() {
		_instance = null;
	}

	public static boolean getStartedFromStudio() {
		return _startedFromStudio;
	}

	// ---------------------------------------------------------------------------------------------
	// start
	// ---------------------------------------------------------------------------------------------

	/**
	 * Called on the GUI (main) thread by the starting activity: initializes the GUI layer, loads the execution properties
	 * and runs the session and the start program on a work thread; the work thread reaches the GUI through
	 * GUIMain.invoke/beginInvoke (runOnUiThread) and waits there, so it must not be the main thread.
	 * 
	 * @param args program arguments; when given they replace the "arguments" execution property
	 */
	public void startExecution(String[] args) throws Exception {
		Misc.markGuiThread();
		Manager.init();

		loadExecutionProperties();
		if (args != null && args.length > 0)
			_executionProps.set(ConstInterface.REQ_ARGS, DotNetToJavaStringHelper.join(",", args));
		init();

		new GuiEventsProcessor(); // registers the handlers of the GUI events

		Thread workThread = new Thread(CoreApplication.getInstance().g_ThreadGroup, new Runnable() {
			@Override
			public void run() {
				Misc.markWorkThread();
				execute();
			}
		}, "MG_WORK_THREAD");
		workThread.start();
		CoreApplication.getInstance().StartProgram = true;
	}

	/**
	 * Reads the execution properties from the raw resource that the running activity names (or, when it names none, from
	 * MagicSetup/execution.properties on the external storage). A "URL" stored in the shared preferences (deep link)
	 * replaces the server address.
	 */
	private void loadExecutionProperties() {
		startact act = CoreApplication.getInstance().MainAct;
		int resource = act.getExecutionPropertiesResource();
		String propertiesXML;

		if (resource != -1) {
			propertiesXML = HandleFiles.readToString(resource, act, Xml.Encoding.UTF_8);
			_loadedExecutionPropertiesFileName = act.getResources().getResourceEntryName(resource) + ".properties";
		} else {
			String fileName = android.os.Environment.getExternalStoragePublicDirectory(ConstInterface.EXECUTION_PROPERTIES_DIRECTORY).getPath()
					+ "/" + ConstInterface.EXECUTION_PROPERTIES_FILE_NAME;
			propertiesXML = HandleFiles.readToString(fileName);
			_loadedExecutionPropertiesFileName = ConstInterface.EXECUTION_PROPERTIES_FILE_NAME;
		}

		_executionProps = new MgProperties();
		if (propertiesXML != null)
			_executionProps.loadFromXML(propertiesXML);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CoreApplication.getInstance().getBaseContext());
		String url = pref.getString(ConstInterface.REQ_URL, null);
		if (!DotNetToJavaStringHelper.isNullOrEmpty(url)) {
			Uri uri = Uri.parse(url);
			_executionProps.set(ConstInterface.MG_TAG_PROTOCOL, uri.getScheme());
			_executionProps.set(ConstInterface.SERVER, uri.getEncodedAuthority());
			String path = uri.getPath();
			if (path != null && path.length() > 1)
				_executionProps.set(ConstInterface.REQUESTER, path.substring(1));
		}
	}

	/**
	 * Applies the loaded execution properties: log, timeouts, the default server of server-relative URLs.
	 */
	private void init() {
		String logLevel = _executionProps.get(ConstInterface.INTERNAL_LOG_LEVEL);
		Logger.getInstance().initialize(_executionProps.get(ConstInterface.INTERNAL_LOG_FILE),
				logLevel != null ? parseLogLevel(logLevel) : Logger.LogLevels.NONE,
				_executionProps.get(ConstInterface.INTERNAL_LOG_SYNC), false);

		String firstTimeout = _executionProps.get(ConstInterface.FIRST_HTTP_REQUEST_TIMEOUT);
		if (!DotNetToJavaStringHelper.isNullOrEmpty(firstTimeout))
			com.torrazo.richclient.http.HttpManager.GetInstance().setHttpTimeout(Integer.parseInt(firstTimeout.trim()) * 1000);

		_startedFromStudio = getDebugClient() != null;
		_isURLConnectionFailed = DotNetToJavaStringHelper.isNullOrEmpty(getServer());
		Manager.DefaultProtocol(getProtocol());
		Manager.DefaultServerName(getServer());
	}

	/**
	 * The work thread: starts the session, starts the programs received with it and runs the events loop until the
	 * start program ends; then the client exits.
	 */
	private void execute() {
		try {
			_eventsManager.init();

			if (CommandsProcessorManager.startSession()) {
				setApplicationExecutionStage(Enums.ApplicationExecutionStage.EXECUTING);

				MGDataCollection mgDataTab = MGDataCollection.getInstance();
				MGData startupMgData = mgDataTab.StartupMgData();
				if (startupMgData != null) {
					// the main programs (MGData 0) first, then the startup program when it has its own MGData
					mgDataTab.setcurrMgdID(0);
					Task nonInteractiveTask = startProgram(false, true, false, null, null);
					if (startupMgData.GetId() != 0) {
						mgDataTab.setcurrMgdID(startupMgData.GetId());
						Task task = startProgram(false, true, false, null, null);
						if (nonInteractiveTask == null)
							nonInteractiveTask = task;
					}

					if (nonInteractiveTask == null)
						_eventsManager.EventsLoop(startupMgData);
					else
						_eventsManager.NonInteractiveEventsLoop(startupMgData, nonInteractiveTask);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().writeExceptionToLog(e);
			if (e instanceof ServerError)
				processAbortingError((ServerError) e);
			else
				Commands.messageBox(null, getMessageString(MsgInterface.BRKTAB_STR_ERROR), e.getMessage() != null ? e.getMessage()
						: e.toString(), Styles.MSGBOX_ICON_ERROR);
		} finally {
			setApplicationExecutionStage(Enums.ApplicationExecutionStage.TERMINATING);
			Manager.exit();
		}
	}

	/**
	 * Starts the tasks of the current MGData that were not started yet and whose parent task (if any) runs already.
	 * 
	 * @return the non interactive task that was started, if any
	 */
	public Task startProgram(boolean isDestinationCall, boolean moveToFirstControl, boolean isBecomingVisible, ArgumentsList argList,
			Field returnValField) throws Exception {
		Task nonInteractiveTask = null;
		MGData mgd = MGDataCollection.getInstance().getCurrMGData();

		_startProgLevel++;
		for (int i = 0; i < mgd.getTasksCount(); i++) {
			Task task = mgd.getTask(i);
			if (task == null || task.isStarted() || (task.getParent() != null && !task.getParent().isStarted()))
				continue;

			Task startedTask = (Task) task.start(isDestinationCall, isBecomingVisible, argList, returnValField, false);
			if (nonInteractiveTask == null)
				nonInteractiveTask = startedTask;
		}
		// the forms that the started online tasks created wait in Manager.CreatedForms
		Manager.openForms(false);
		Manager.doFirstRefreshTable();

		if (moveToFirstControl && nonInteractiveTask == null && !mgd.getIsAborting()) {
			Task firstTask = mgd.getFirstTask();
			if (firstTask != null && firstTask.getForm() != null && firstTask.isInteractive() && !firstTask.isAborting())
				firstTask.moveToFirstCtrl(true);
		}

		return nonInteractiveTask;
	}

	/**
	 * Releases what is kept for the MGData that was removed at the given index.
	 */
	public void clean(int mgdIndex) {
		if (mgdIndex < _lastFocusedTasks.size())
			_lastFocusedTasks.set(mgdIndex, null);
		GUIManager.deleteLastFocusedControlAt(mgdIndex);
	}

	// ---------------------------------------------------------------------------------------------
	// execution properties
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return a copy of the execution properties (with the current global params, credentials and context group)
	 */
	public MgProperties copyExecutionProps() {
		return _executionProps.clone();
	}

	public String getLoadedExecutionPropertiesFileName() {
		return _loadedExecutionPropertiesFileName;
	}

	public void writeExecutionPropertiesToLog() {
		StringBuilder message = new StringBuilder("Execution properties (" + _loadedExecutionPropertiesFileName + "):");
		for (NameValue property : _executionProps.KeySet()) {
			String value = property.get_Key().equals(ConstInterface.MG_TAG_PASSWORD) ? "***" : property.get_Value();
			message.append(OSEnvironment.EolSeq).append(property.get_Key()).append(" = ").append(value);
		}
		Logger.getInstance().writeServerToLog(message.toString());
	}

	private boolean isPropertyOn(String key) {
		String value = _executionProps.get(key);
		return value != null && value.trim().equalsIgnoreCase("Y");
	}

	private void setProperty(String key, String value) {
		if (value == null)
			_executionProps.remove(key.toLowerCase());
		else
			_executionProps.set(key, value);
	}

	public String getAppName() {
		return _executionProps.get(ConstInterface.REQ_APP_NAME);
	}

	public String getPrgName() {
		return _executionProps.get(ConstInterface.REQ_PRG_NAME);
	}

	public String getPrgDescription() {
		return _executionProps.get(ConstInterface.REQ_PRG_DESCRIPTION);
	}

	public String getPrgArgs() {
		return _executionProps.get(ConstInterface.REQ_ARGS);
	}

	public String getLocalID() {
		return _executionProps.get(ConstInterface.LOCALID);
	}

	public String getDebugClient() {
		return _executionProps.get(ConstInterface.DEBUGCLIENT);
	}

	public boolean getIsHidden() {
		return isPropertyOn(PROP_HIDDEN);
	}

	public boolean getConnectOnStartup() {
		return isPropertyOn(ConstInterface.CONNECT_ON_STARTUP);
	}

	public boolean getDisplayStatisticInfo() {
		return isPropertyOn(ConstInterface.DISPLAY_STATISTIC_INFORMATION);
	}

	public boolean getLogClientSequenceForActivityMonitor() {
		return isPropertyOn(ConstInterface.LOG_CLIENT_SEQUENCE);
	}

	public boolean shouldDisplayGenericError() {
		return isPropertyOn(ConstInterface.DISPLAY_GENERIC_ERROR);
	}

	public void setInternalLogLevel(String logLevel) {
		setProperty(ConstInterface.INTERNAL_LOG_LEVEL, logLevel);
	}

	/**
	 * @param logLevel a level name, e.g. "Server", "ServerMessages", "Support", "Gui", "Development", "Basic" (case and
	 *          characters other than letters are ignored)
	 * @return the level, NONE when the name is unknown
	 */
	public Logger.LogLevels parseLogLevel(String logLevel) {
		String name = logLevel.replaceAll("[^A-Za-z]", "");
		for (Logger.LogLevels level : Logger.LogLevels.values()) {
			if (level.name().replace("_", "").equalsIgnoreCase(name))
				return level;
		}
		return Logger.LogLevels.NONE;
	}

	public Enums.ApplicationExecutionStage getApplicationExecutionStage() {
		return _applicationExecutionStage;
	}

	public void setApplicationExecutionStage(Enums.ApplicationExecutionStage stage) {
		_applicationExecutionStage = stage;
	}

	/**
	 * @return the names (comma separated) of the environment variables sent with the initial request
	 */
	public String getEnvVars() {
		return _executionProps.get(ConstInterface.ENVVARS);
	}

	/**
	 * @return the global params image sent with the initial request (or passed on to a parallel program)
	 */
	public String getGlobalParams() {
		return _executionProps.get(ConstInterface.MG_TAG_GLOBALPARAMS);
	}

	public void setGlobalParams(String globalParams) {
		setProperty(ConstInterface.MG_TAG_GLOBALPARAMS, globalParams);
	}

	// ---------------------------------------------------------------------------------------------
	// server / session
	// ---------------------------------------------------------------------------------------------

	public Uri getServerURL() {
		return Uri.parse(getProtocol() + "://" + getServer());
	}

	/**
	 * @return the server, host[:port]
	 */
	public String getServer() {
		return _executionProps.get(ConstInterface.SERVER);
	}

	public String getProtocol() {
		String protocol = _executionProps.get(ConstInterface.MG_TAG_PROTOCOL);
		return DotNetToJavaStringHelper.isNullOrEmpty(protocol) ? "http" : protocol;
	}

	/**
	 * @return the requester on the server (a path, or a full http url)
	 */
	public String getHttpReq() {
		return _executionProps.get(ConstInterface.REQUESTER);
	}

	public void setHttpTimeout(int httpTimeout) {
		com.torrazo.richclient.http.HttpManager.GetInstance().setHttpTimeout(httpTimeout);
	}

	public long getContextID() {
		return _contextID;
	}

	public void setContextID(long contextID) {
		_contextID = contextID;
	}

	public String getCtxGroup() {
		return _executionProps.get(ConstInterface.CTX_GROUP);
	}

	public void setCtxGroup(String ctxGroup) {
		setProperty(ConstInterface.CTX_GROUP, ctxGroup);
	}

	public boolean getIsURLConnectionFailed() {
		return _isURLConnectionFailed;
	}

	public boolean getShouldScrambleAndUnscrambleMessages() {
		return _shouldScrambleAndUnscrambleMessages;
	}

	public void setShouldScrambleAndUnscrambleMessages(boolean value) {
		_shouldScrambleAndUnscrambleMessages = value;
	}

	public <T> T getService(Class<T> serviceType) {
		return _servicesManager.getService(serviceType);
	}

	public void setService(Class<?> serviceType, Object service) {
		_servicesManager.setService(serviceType, service);
	}

	/**
	 * Builds the request to the server: the commands waiting in every MGData (and the tasks, when asked), scrambled if
	 * needed, inside &lt;xml id="MGDATA"&gt;.
	 */
	public String prepareRequest(boolean serializeTasks) throws Exception {
		StringBuilder message = new StringBuilder();
		MGDataCollection.getInstance().buildXML(message, serializeTasks);

		String content = message.toString();
		if (getShouldScrambleAndUnscrambleMessages())
			content = Scrambler.Scramble(content);

		return "<xml id=\"MGDATA\">" + content + "</xml>";
	}

	/**
	 * Sends a command to the server (an operation's command to the commands processor of the operation: the local one for
	 * a call of an offline program) and waits for its result; then runs the record prefix and suffix of the subforms of
	 * the task that the response marked for it.
	 */
	public void execRequestWithSubformRecordCycle(CommandsTable cmdsToServer, IClientCommand cmdToServer, Expression exp, Task task)
			throws Exception {
		cmdsToServer.add(cmdToServer);
		Operation operation = cmdToServer instanceof ExecOperCommand ? ((ExecOperCommand) cmdToServer).getOperation() : null;
		(operation != null ? CommandsProcessorManager.getCommandsProcessor(operation) : RemoteCommandsProcessor.getInstance()).execute(
				CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS, CommandsProcessorBase.SessionStage.NORMAL, exp);

		if (task != null && !_eventsManager.getStopExecutionFlag()) {
			task.doSubformRecPrefixSuffix();
			task.cleanDoSubformPrefixSuffix();
		}
	}

	/**
	 * Gets content (a cached file, an image ...) through the current commands processor.
	 */
	public byte[] getRemoteContent(String url, boolean decryptResponse) throws HttpException {
		try {
			return CommandsProcessorManager.getContent(url, decryptResponse);
		} catch (Exception e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	public String getErrorToBeWrittenInServerLog() {
		return _errorToBeWrittenInServerLog;
	}

	public void setErrorToBeWrittenInServerLog(String error) {
		_errorToBeWrittenInServerLog = error;
	}

	public long getLastActionTime() {
		return _lastActionTime;
	}

	public void setLastActionTime(long time) {
		_lastActionTime = time;
	}

	/**
	 * Shows an HTML page that the server sent instead of a response (an error page), as text.
	 */
	public void processHTMLContent(String htmlContent) {
		Logger.getInstance().writeExceptionToLog(htmlContent);
		String text = htmlContent.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", "").replaceAll("<[^>]*>", " ")
				.replaceAll("[ \\t]+", " ").trim();
		Commands.messageBox(null, getMessageString(MsgInterface.BRKTAB_STR_ERROR), text, Styles.MSGBOX_ICON_ERROR);
	}

	/**
	 * Shows the error that aborted the processing of a task.
	 */
	public void processAbortingError(ServerError error) {
		Logger.getInstance().writeExceptionToLog(error);
		String message = error.getMessage();
		if (message != null && DotNetToJavaStringHelper.StartWithIgnoreCase(message, "<HTML"))
			processHTMLContent(message);
		else
			Commands.messageBox(null, getMessageString(MsgInterface.BRKTAB_STR_ERROR), message, Styles.MSGBOX_ICON_ERROR);
	}

	// ---------------------------------------------------------------------------------------------
	// server responses
	// ---------------------------------------------------------------------------------------------

	public XmlParser getParser() {
		return _parser;
	}

	/**
	 * Processes a response: fills the MGData of the given id (created when missing) from it, executes the commands that
	 * came with it and lets the dataviews process their recovery.
	 * 
	 * @param response the response (&lt;xml id="MGDATA"&gt;...&lt;/xml&gt;), or an HTML page
	 * @param mgdId the id of the MGData that the response is for
	 * @param openingTaskDetails the calling and path parent tasks of a task opened by the response
	 * @param res receives the result of the request (or null)
	 */
	public void processResponse(String response, int mgdId, OpeningTaskDetails openingTaskDetails, IResultValue res) throws Exception {
		if (response == null || response.trim().length() == 0)
			return;

		if (DotNetToJavaStringHelper.StartWithIgnoreCase(response.trim(), "<HTML")) {
			processHTMLContent(response);
			return;
		}

		MGDataCollection mgDataTab = MGDataCollection.getInstance();
		MGData mgd = mgDataTab.getMGData(mgdId);
		if (mgd == null) {
			mgd = new MGData(mgdId, null, false);
			mgDataTab.addMGData(mgd, mgdId, mgDataTab.StartupMgData() == null);
		}
		mgDataTab.setcurrMgdID(mgdId);

		// a command executed while parsing (a window replacement) processes its own response: keep the outer one
		_parser.push();
		try {
			_parser.setXMLdata(response);
			_parser.setCurrIndex(0);
			mgd.fillData(openingTaskDetails);
		} finally {
			_parser.pop();
		}

		mgd.getCmdsToClient().execute(res);
		processRecovery();
	}

	/**
	 * &lt;taskURL xmlId="task source url" tagList=".."&gt;&lt;/taskURL&gt; (or val="url"): replaces the element with the
	 * task XML read from the source, so that the reader goes on with its &lt;task&gt; element.
	 */
	public void processTaskURL() throws Exception {
		String xmlData = _parser.getXMLdata();
		int elementStart = xmlData.indexOf("<" + ConstInterface.MG_TAG_TASKURL, _parser.getCurrIndex());
		int tagEnd = xmlData.indexOf(">", elementStart);
		int elementEnd;
		if (xmlData.charAt(tagEnd - 1) == '/')
			elementEnd = tagEnd + 1;
		else
			elementEnd = xmlData.indexOf(">", xmlData.indexOf("</" + ConstInterface.MG_TAG_TASKURL, tagEnd)) + 1;

		Hashtable<String, String> attributes = getAttributes(xmlData.substring(elementStart + ConstInterface.MG_TAG_TASKURL.length() + 1,
				xmlData.charAt(tagEnd - 1) == '/' ? tagEnd - 1 : tagEnd));
		String url = attributes.containsKey("xmlId") ? attributes.get("xmlId") : attributes.get(XMLConstants.MG_ATTR_VALUE);

		byte[] content = ApplicationSourcesManager.getInstance().readSource(url, true);
		String taskXML = new String(content, 0, content.length, Xml.Encoding.UTF_8.toString()).trim();
		if (taskXML.startsWith("<?xml"))
			taskXML = taskXML.substring(taskXML.indexOf("?>") + 2).trim();

		_parser.setXMLdata(xmlData.substring(0, elementStart) + taskXML + xmlData.substring(elementEnd));
		_parser.setCurrIndex(elementStart);
	}

	/**
	 * @param attributesText the text between a tag name and its end: name="value" ...
	 * @return the attributes, by name (values unescaped)
	 */
	private static Hashtable<String, String> getAttributes(String attributesText) throws Exception {
		Hashtable<String, String> attributes = new Hashtable<String, String>();
		ArrayList<String> tokens = XmlParser.getTokens(attributesText, "\"");
		for (int i = 0; i + 1 < tokens.size(); i += 2)
			attributes.put(tokens.get(i), XmlParser.unescape(tokens.get(i + 1)));
		return attributes;
	}

	/**
	 * Reads the attributes of the empty element (&lt;tagName .../&gt;) at the parser's position and moves past it.
	 */
	private Hashtable<String, String> readEmptyElement(String tagName) throws Exception {
		int tagStart = _parser.getXMLdata().indexOf("<" + tagName, _parser.getCurrIndex());
		int endContext = _parser.getXMLdata().indexOf("/>", tagStart);
		Hashtable<String, String> attributes = getAttributes(_parser.getXMLdata().substring(tagStart + tagName.length() + 1, endContext));
		_parser.setCurrIndex(endContext + "/>".length());
		return attributes;
	}

	public void processRecovery() throws Exception {
		MGDataCollection.getInstance().processRecovery();
	}

	/**
	 * &lt;cachedFile filepath="server file" url="url of its cached copy"/&gt;: maps a server file to its cached copy; when a
	 * folder or a wildcard was requested, the file is also listed for getting it.
	 */
	public void fillCacheFilesMap() throws Exception {
		Hashtable<String, String> attributes = readEmptyElement(ConstInterface.MG_TAG_CACHED_FILE);
		String serverFileName = attributes.get(ConstInterface.MG_ATTR_FILE_PATH);
		String url = attributes.get(ConstInterface.MG_ATTR_URL);

		RemoteCommandsProcessor server = RemoteCommandsProcessor.getInstance();
		if (serverFileName != null && url != null) {
			server.getServerFilesToClientFiles().put(serverFileName, url);

			ServerFileToClientExecutionHelper helper = server.getServerFileToClientHelper();
			if (helper != null && helper.getRequestedForFolderOrWildcard())
				helper.ServerFileNames.add(serverFileName);
		}
	}

	/**
	 * &lt;dbhRealIdxs&gt;&lt;dbhRealIdx ctl_idx="component" idx="real index" isn="data source isn"/&gt;...&lt;/dbhRealIdxs&gt;:
	 * the data source of each real index of a component.
	 */
	public void fillDbhRealIdxs() throws Exception {
		final String entryTag = ConstInterface.MG_TAG_DBH_REAL_IDXS.substring(0, ConstInterface.MG_TAG_DBH_REAL_IDXS.length() - 1);

		_parser.setCurrIndex2EndOfTag(); // skip <dbhRealIdxs>
		String tagName;
		while ((tagName = _parser.getNextTag()) != null && tagName.equals(entryTag)) {
			Hashtable<String, String> attributes = readEmptyElement(entryTag);
			int ctlIdx = XmlParser.getInt(attributes.get(XMLConstants.MG_ATTR_CTL_IDX));
			int realIdx = XmlParser.getInt(attributes.get(ConstInterface.MG_ATTR_IDX));
			int isn = XmlParser.getInt(attributes.get(ConstInterface.MG_ATTR_ISN));
			_dataSourceIds.put(ctlIdx + "," + realIdx, new DataSourceId(ctlIdx, isn));
		}

		if (("/" + ConstInterface.MG_TAG_DBH_REAL_IDXS).equals(tagName))
			_parser.setCurrIndex2EndOfTag();
	}

	/**
	 * @return the data source of the real index of a component, null when unknown
	 */
	public DataSourceId getDataSourceId(int ctlIdx, int realIdx) {
		return _dataSourceIds.get(ctlIdx + "," + realIdx);
	}

	/**
	 * &lt;globalparams&gt;image&lt;/globalparams&gt;: the (base64) image of all the global params, kept to be passed on
	 * (copyExecutionProps).
	 */
	public void fillGlobalParams() {
		setGlobalParams(_parser.ReadContentOfCurrentElement().trim());
	}

	/**
	 * &lt;userRightsHashCode val="key"/&gt;
	 */
	public void fillRightsKeyData() throws Exception {
		String key = readEmptyElement(ConstInterface.MG_TAG_USER_RIGHTS_HASH_CODE).get(XMLConstants.MG_ATTR_VALUE);
		setRightsHashKey(key != null ? key : "");
	}

	public void fillUserRights() {
		_userRights.fillData();
	}

	public UserRights getUserRights() {
		return _userRights;
	}

	public String getRightsHashKey() {
		return _rightsHashKey;
	}

	public void setRightsHashKey(String rightsHashKey) {
		_rightsHashKey = rightsHashKey;
	}

	public TableCacheManager getTableCacheManager() {
		return _tableCacheManager;
	}

	// ---------------------------------------------------------------------------------------------
	// tasks, focus, events, command frames
	// ---------------------------------------------------------------------------------------------

	public EventsManager EventsManager() {
		return _eventsManager;
	}

	/**
	 * @return the last focused task of the current window (MGData)
	 */
	public Task getLastFocusedTask() {
		return getLastFocusedTask(MGDataCollection.getInstance().getcurrMgdID());
	}

	public Task getLastFocusedTask(int windowIndex) {
		return (windowIndex >= 0 && windowIndex < _lastFocusedTasks.size()) ? (Task) _lastFocusedTasks.get(windowIndex) : null;
	}

	/**
	 * Sets the last focused task of the task's window (null: clears it for the current window).
	 */
	public void setLastFocusedTask(Task task) {
		int windowIndex = (task != null) ? task.getMgdID() : MGDataCollection.getInstance().getcurrMgdID();
		if (_lastFocusedTasks.size() <= windowIndex)
			_lastFocusedTasks.setSize(windowIndex + 1);
		_lastFocusedTasks.set(windowIndex, task);
	}

	/**
	 * @return the task of the field being handled, else the last focused task
	 */
	public Task getCurrTask() {
		Task task = _eventsManager.getCurrTask();
		return task != null ? task : getLastFocusedTask();
	}

	public void setLastFocusedCtrl(MgControl ctrl) {
		GUIManager.setLastFocusedControl((Task) ctrl.getTask(), ctrl);
	}

	public MgControl ReturnToCtrl() {
		return _returnToCtrl;
	}

	public void ReturnToCtrl(MgControl ctrl) {
		_returnToCtrl = ctrl;
	}

	/**
	 * @return true when the control to return to belongs to a running task of the current window
	 */
	public boolean validReturnToCtrl() {
		if (_returnToCtrl == null)
			return false;
		Task task = (Task) _returnToCtrl.getTask();
		return !task.isAborting() && task.getMgdID() == MGDataCollection.getInstance().getcurrMgdID();
	}

	public boolean getMoveByTab() {
		return _moveByTab;
	}

	/**
	 * @return the previous value
	 */
	public boolean setMoveByTab(boolean moveByTab) {
		boolean oldValue = _moveByTab;
		_moveByTab = moveByTab;
		return oldValue;
	}

	/**
	 * @return the number of startProgram calls so far
	 */
	public int StartProgLevel() {
		return _startProgLevel;
	}

	public int getTasksNotStartedCount() {
		return _tasksNotStartedCount;
	}

	public void setTasksNotStartedCount(int count) {
		_tasksNotStartedCount = count;
	}

	public int getCmdFrame() {
		return _cmdFrame;
	}

	public void add1toCmdFrame() {
		_cmdFrame++;
	}

	public MgArrayList getUnframedCmds() {
		return _unframedCmds;
	}

	public void addUnframedCmd(IClientCommand cmd) {
		_unframedCmds.add(cmd);
	}

	public MgArrayList getCommandsExecutedAfterTaskStarted() {
		return _commandsExecutedAfterTaskStarted;
	}

	public void addCommandsExecutedAfterTaskStarted(IClientCommand cmd) {
		_commandsExecutedAfterTaskStarted.add(cmd);
	}

	public void removeCommandsExecutedAfterTaskStarted(IClientTargetedCommand cmd) {
		_commandsExecutedAfterTaskStarted.remove(cmd);
	}

	public ArrayList getPendingVarChangeEvents() {
		return _pendingVarChangeEvents;
	}

	public boolean InIncrementalLocate() {
		return _inIncrementalLocate;
	}

	public void SetInIncrementalLocate(boolean value) {
		_inIncrementalLocate = value;
	}

	public boolean isDelayInProgress() {
		return _delayInProgress;
	}

	public void setDelayInProgress(boolean value) {
		_delayInProgress = value;
	}

	public ArrayList<Object> getTempDNObjectCollectionKeys() {
		return _tempDNObjectCollectionKeys;
	}

	// ---------------------------------------------------------------------------------------------
	// environment and tables
	// ---------------------------------------------------------------------------------------------

	public Environment getEnvironment() {
		return _environment;
	}

	public EnvVariablesTable.EnvParamsTable getEnvParamsTable() {
		return _envParamsTable;
	}

	public GlobalParamsTable.GlobalParams getGlobalParamsTable() {
		return _globalParamsTable;
	}

	public KeyboardMappingTable getKbdMap() {
		return _kbdMap;
	}

	public LanguageData getLanguageData() {
		return _languageData;
	}

	// ---------------------------------------------------------------------------------------------
	// logon
	// ---------------------------------------------------------------------------------------------

	public String getUsername() {
		return _executionProps.get(ConstInterface.MG_TAG_USERNAME);
	}

	public void setUsername(String username) {
		setProperty(ConstInterface.MG_TAG_USERNAME, username);
	}

	public String getPassword() {
		return _executionProps.get(ConstInterface.MG_TAG_PASSWORD);
	}

	public void setPassword(String password) {
		setProperty(ConstInterface.MG_TAG_PASSWORD, password);
	}

	public boolean getSkipAuthenticationDialog() {
		return isPropertyOn(ConstInterface.REQ_SKIP_AUTHENTICATION);
	}

	public void setSkipAuthenticationDialog(boolean skip) {
		setProperty(ConstInterface.REQ_SKIP_AUTHENTICATION, skip ? "Y" : "N");
	}

	public String getLogonWindowTitle() {
		return _executionProps.get(ConstInterface.MG_TAG_LOGON_WIN_TITLE);
	}

	public String getLogonGroupTitle() {
		return _executionProps.get(ConstInterface.MG_TAG_LOGON_GROUP_TITLE);
	}

	public String getLogonMsgCaption() {
		return _executionProps.get(ConstInterface.MG_TAG_LOGON_MSG_CAPTION);
	}

	public String getLogonUserIdCaption() {
		return _executionProps.get(ConstInterface.MG_TAG_LOGON_USER_ID_CAPTION);
	}

	public String getLogonPasswordCaption() {
		return _executionProps.get(ConstInterface.MG_TAG_LOGON_PASS_CAPTION);
	}

	public String getLogonOKCaption() {
		return _executionProps.get(ConstInterface.MG_TAG_LOGON_OK_CAPTION);
	}

	public String getLogonCancelCaption() {
		return _executionProps.get(ConstInterface.MG_TAG_LOGON_CANCEL_CAPTION);
	}

	public Uri getLogonWindowIconURL() {
		String url = _executionProps.get(ConstInterface.MG_TAG_LOGO_WIN_ICON_URL);
		return url != null ? Uri.parse(url) : null;
	}

	public Uri getLogonWindowImageURL() {
		String url = _executionProps.get(ConstInterface.MG_TAG_LOGON_IMAGE_URL);
		return url != null ? Uri.parse(url) : null;
	}

	public boolean IsLogonRTL() {
		return isPropertyOn(ConstInterface.MG_TAG_LOGON_RTL);
	}

	// ---------------------------------------------------------------------------------------------
	// offline
	// ---------------------------------------------------------------------------------------------

	public LocalManager getLocalManager() {
		return _localManager;
	}

	/**
	 * @return true when the application has an offline startup program (the server sent &lt;StartupProgram&gt;)
	 */
	public boolean getHostsOfflineApplication() {
		return CommandsProcessorBase.startupProgram != null;
	}

	/**
	 * Ends the main programs of the application (the components' ones first), when its startup program is closed.
	 */
	public void closeMainProgramsForOfflineApplication() throws Exception {
		MGData mgd = MGDataCollection.getInstance().getMGData(0);
		ArrayList<Task> mainPrograms = new ArrayList<Task>();
		for (Task mainPrg = mgd.getMainProg(0); mainPrg != null; mainPrg = mgd.getNextMainProg(mainPrg.getCtlIdx()))
			mainPrograms.add(mainPrg);

		for (int i = mainPrograms.size() - 1; i >= 0; i--)
			mainPrograms.get(i).endTask(true, false, false);
	}

	// ---------------------------------------------------------------------------------------------
	// messages
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return the text of a message: from the language data, else the default text
	 */
	public String getMessageString(String msgId) {
		String message = _languageData.getConstMessage(msgId);
		if (message == null) {
			for (MsgInterface.DefaultMessage defaultMessage : MsgInterface.DefaultMessages) {
				if (defaultMessage.MsgID.equals(msgId)) {
					message = defaultMessage.MsgString;
					break;
				}
			}
		}
		return message;
	}
}

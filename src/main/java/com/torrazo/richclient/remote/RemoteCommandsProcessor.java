package com.torrazo.richclient.remote;

import android.net.Uri;
import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.http.HttpClientEvents;
import com.torrazo.http.HttpUtility;
import com.torrazo.http.MgHttpException;
import com.torrazo.richclient.ClientLogAccumulator;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.IEncryptor;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.communications.IConnectionStateManager;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConversionFailedException;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.serverinnerclasses.ErrorMessageXml;
import com.torrazo.richclient.serverinnerclasses.HandshakeResponse;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.richclient.sources.InvalidSourcesException;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Base64;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.richclient.util.Scrambler;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.low.Styles;
import com.torrazo.unipaas.management.gui.MgStatusBar;
import com.torrazo.unipaas.util.DeviceConfiguration;
import com.torrazo.unipaas.util.UsernamePasswordCredentials;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Pattern;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

public class RemoteCommandsProcessor extends CommandsProcessorBase {
	public static final int RC_NO_CONTEXT_ID = -1;
	private static final String RIA_COMMUNICATION_PROTOCOL_VERSION = "13000";
	private ClientLogAccumulator _logAccumulator;
	private long _lastRequestTime; // Gets the value in milliseconds of the time that request was received
	private final ExternalAccessAnimator _externalAccessAnimator;
	private static volatile RemoteCommandsProcessor _instance;
	private MgStatusBar _statusBar; // cache
	private static final String EXCEPTION = "EXCEPTION";

	private Hashtable<String, String> serverFilesToClientFiles;// hash of server file names to client file names
	private ServerFileToClientExecutionHelper serverFileToClientHelper;
	private String startupProgramModificationTime;
	/**
	 * Contains the accessibility status of the last encounterd server request.
	 */
	private Enums.ServerAccessStatus serverLastAccessStatus;

	/**
	 * Retrieve the accessibility status of the last encountered server request.
	 * @return accessibility status
	 */
	public Enums.ServerAccessStatus getServerLastAccessStatus() {
		return serverLastAccessStatus;
	}

	/**
	 * Set the accessibility status of the last encountered server request.
	 * @param serverLastAccessStatus
	 *           the server's status
	 */
	public void setServerLastAccessStatus(Enums.ServerAccessStatus serverLastAccessStatus) {
		this.serverLastAccessStatus = serverLastAccessStatus;
	}

	public Hashtable<String, String> getServerFilesToClientFiles() {
		return serverFilesToClientFiles;
	}

	private RemoteCommandsProcessor() {
		_externalAccessAnimator = new ExternalAccessAnimator();
		serverUrl = null;
		String sPort;
		Uri url = ClientManager.getInstance().getServerURL();
		int iPort = url.getPort();
		String httpReq = ClientManager.getInstance().getHttpReq();
		sPort = (iPort == -1) ? "" : ":" + iPort;

		/*
		 * The server url is either httpReq itself (when it is a full http url) or is built from the scheme, host and port of the server
		 * url followed by httpReq.
		 */
		if (url.getHost().length() > 0) {
			if ((httpReq != null) && DotNetToJavaStringHelper.StartWithIgnoreCase(httpReq, "http")) {
				serverUrl = httpReq; // the application server url
			} else {
				serverUrl = url.getScheme() + "://" + url.getHost() + sPort;
				if (!serverUrl.endsWith("/")) {
					if (httpReq != null && !httpReq.startsWith("/"))
						serverUrl = serverUrl + "/";
				}
				if (httpReq != null)
					serverUrl = serverUrl + httpReq;
			}
		}

		// server file to client cached file matching (for executing server files locally)
		serverFilesToClientFiles = new Hashtable<String, String>();

		HttpManager.GetInstance();

		registerDelegates();
	}

	public ServerFileToClientExecutionHelper getServerFileToClientHelper() {
		return serverFileToClientHelper;
	}

	public void setServerFileToClientHelper(ServerFileToClientExecutionHelper value) {
		serverFileToClientHelper = value;
	}

	public static RemoteCommandsProcessor getInstance() {
		// Lazily created singleton; synchronization is needed only while the instance is not yet created.
		if (_instance == null) {
			synchronized (RemoteCommandsProcessor.class) {
				if (_instance == null)
					_instance = new RemoteCommandsProcessor();
			}
		}

		return _instance;
	}

	public void checkAndSetSessionCounter(long newSessionCounter) {
		if (newSessionCounter == -1)
			Assert.assertTrue(GetSessionCounter() == -1);
		else {
			Assert.assertTrue(newSessionCounter == GetSessionCounter() + 1);
			setSessionCounter(newSessionCounter);
			Logger.getInstance().writeServerToLog(String.format("Session Counter --> %d", _sessionCounter));
		}

	}

	private void setSessionCounter(long newSessionCounter) {
		_sessionCounter = newSessionCounter;
	}

	public void clearSessionCounter() {
		_sessionCounter = 0;
		Logger.getInstance().writeServerToLog(String.format("Session Counter --> %d", _sessionCounter));
	}

	// For a server file name, return a URL for the cached file in the client cache.
	// If the file is not known yet (or a refresh is requested), the server is queried for it.
	// Returns an empty string if no matching cached file was found.
	public String serverFileToUrl(String path, Task currTask, Boolean refreshClientCopy) throws Exception {
		String serverCachedFileUrl = ClientManager.getInstance().getEnvParamsTable().translate(path);
		if (!DotNetToJavaStringHelper.isNullOrEmpty(serverCachedFileUrl)
				&& !(Misc.isWebURL(serverCachedFileUrl, ClientManager.getInstance().getEnvironment().getForwardSlash()) || Events
						.IsRelativeRequestURL(serverCachedFileUrl))) {

			if (refreshClientCopy && serverFilesToClientFiles.containsKey(serverCachedFileUrl))
				serverFilesToClientFiles.remove(serverCachedFileUrl);

			if (!serverFilesToClientFiles.containsKey(serverCachedFileUrl)) { // not already cached - get file data from server
				IClientCommand cmd = CommandFactory.createQueryCachedFileCommand(serverCachedFileUrl);
				currTask.getMGData().getCmdsToServer().add(cmd);
				execute(SendingInstruction.ONLY_COMMANDS);
			}

			if (serverFilesToClientFiles.containsKey(serverCachedFileUrl))
				serverCachedFileUrl = serverFilesToClientFiles.get(serverCachedFileUrl);
			else
				serverCachedFileUrl = "";
		}

		return serverCachedFileUrl;
	}

	@Override
	public String getLocalFileName(String serverFilename, Task task, boolean refreshClientCopy) throws Exception {
		String localFileName = "";
		String serverCachedFileUrl = serverFileToUrl(serverFilename, task, refreshClientCopy); // get cached file url

		if (!DotNetToJavaStringHelper.isNullOrEmpty(serverCachedFileUrl)) {
			try {
				getContent(serverCachedFileUrl, null, null, false);
				localFileName = CacheUtils.urlToCachedFileName(serverCachedFileUrl);
			} catch (Exception ex) {
				Logger.getInstance().writeExceptionToLog(ex);
			}
		}

		return localFileName;
	}

	@Override
	public boolean startSession() throws Exception {
		boolean authenticationCancelled = false;
		HandshakeResponse firstHandshakeResponse = null;
		if (Logger.getInstance().getLogLevel().ordinal() == Logger.LogLevels.BASIC.ordinal()) {
			HttpManager.GetInstance().addOutgoingHeader("MgxpaRIABuildNumber", "3.0.0.654");
		}

		try {
			// Handshake request #1 - initial parameters
			int authAttempt = 0;
			Xml.Encoding utf8Encoding = Xml.Encoding.UTF_8;
			ClientManager.getInstance().writeExecutionPropertiesToLog();
			/*
			 * If the started program web address address or redirection address starts with https then encryption will be assumed, otherwise
			 * not
			 */
			boolean securedConnection = (DotNetToJavaStringHelper.StartWithIgnoreCase(serverUrl, "https"));
			StringBuilder handshakeInitialTokens = new StringBuilder();
			handshakeInitialTokens.append("UTF8TRANS=Y" + "&appname=" + HttpUtility.UrlEncode(ClientManager.getInstance().getAppName(), utf8Encoding) + "&prgname=" +
					HttpUtility.UrlEncode(ClientManager.getInstance().getPrgName(), utf8Encoding));
			if (ClientManager.getInstance().getLocalID() != null)
			{
				handshakeInitialTokens.append("|" + ClientManager.getInstance().getLocalID());
				if (ClientManager.getInstance().getDebugClient() != null)
					handshakeInitialTokens.append("&" + ClientManager.getInstance().getDebugClient());
			}
			String arguments = null;
			DeviceConfiguration deviceConfiguration = Commands.getDeviceConfiguration();
			arguments = new StringBuilder("<Richclient>")
			.append("<Requires EncryptionKey=\"").append(securedConnection).append("\"/>")
			.append("<ClientOS=\"Android\"/>")
			.append("<DeviceConfiguration=\"").append(deviceConfiguration.toString()).append("\"/>")
			.append("<RIAProtocolVersion=\"").append(RemoteCommandsProcessor.RIA_COMMUNICATION_PROTOCOL_VERSION).append("\"/>")
			.append("</Richclient>").toString();

			// add the arguments: for example <Richclient><Requires EncryptionKey="true"/></Richclient>.
			handshakeInitialTokens.append("&arguments=" + "-A" + arguments);

			Logger.getInstance().writeDevToLog("Handshake request #1 (not scrambled) : %1$s", serverUrl + "?" + "RICHCLIENT=INITIAL&" +
					handshakeInitialTokens.toString());

			String handshakeInitialUrl = serverUrl + "?" + "RICHCLIENT=INITIAL&" + "DATA=" +
					HttpUtility.UrlEncode(Scrambler.Scramble(handshakeInitialTokens.toString()), utf8Encoding);

			Logger.getInstance().writeServerMessagesToLog("");
			Logger.getInstance().writeServerMessagesToLog("Handshake request #1: %1$s", handshakeInitialUrl);

			String responseStr;
			String ctxGroup = ClientManager.getInstance().getCtxGroup();

			while (!authenticationCancelled) // authentication loop in case the username and/or password are incorrect
			{

				RefObject<RequestStatus> requestStatusRefObject = new RefObject<RequestStatus>(null);
				responseStr = dispatchRequest(handshakeInitialUrl, null, SessionStage.HANDSHAKE, requestStatusRefObject);
				if (DotNetToJavaStringHelper.isNullOrEmpty(responseStr))
					throw new com.torrazo.richclient.remote.ServerError("Client failed to initialize a session." + OSEnvironment.EolSeq +
							"Empty response was received from the web server." + OSEnvironment.EolSeq + OSEnvironment.EolSeq + serverUrl);

				Logger.getInstance().writeServerMessagesToLog("Handshake response #1: %1$s", responseStr);
				Logger.getInstance().writeServerMessagesToLog("");

				// Handshake response #1 - get system login parameters
				firstHandshakeResponse = new HandshakeResponse(responseStr);
				
				ClientManager.getInstance().setContextID(Long.parseLong(firstHandshakeResponse.getContextId()));

				startupProgramModificationTime = firstHandshakeResponse.getStartupProgramModificationTime();
				
				if (LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork()) {
					verifyLastOfflineInitialResponseFile();
				}

				ClientManager.getInstance().setHttpTimeout(firstHandshakeResponse.getHttpTimeout()*1000);  // http-timeout is in seconds

				if (DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getCtxGroup()))
					ctxGroup = firstHandshakeResponse.getContextId();

				// If there are incompatible data sources, close the current context and throw an exception.
				if (ApplicationSourcesManager.getInstance().getSourcesSyncStatus().getTablesIncompatibleWithDataSources())
					handleTablesIncompatibility(firstHandshakeResponse.getContextId(), ctxGroup);

				// Handshake request #2: the authentication request, with the user credentials (if any) and the context id.
				UsernamePasswordCredentials credentials = null;
				if (ClientManager.getInstance().getSkipAuthenticationDialog()) {
					if (ClientManager.getInstance().getUsername() != null) {
						credentials = new UsernamePasswordCredentials(ClientManager.getInstance().getUsername(),
								ClientManager.getInstance().getPassword());

						// We clear user name and password, If we get rejected then
						// at least we won't endlessly try to login with bad credentials.
						ClientManager.getInstance().setUsername("");
						ClientManager.getInstance().setPassword("");
					}

				} else if (firstHandshakeResponse.getInputPassword() && firstHandshakeResponse.getSystemLogin() != 'D' && authAttempt != 0) // an authentication
																																				// attempt
																																				// previous
																																				// failure
				{
					String title = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR);
					String error = ClientManager.getInstance().getMessageString(MsgInterface.USRINP_STR_BADPASSW);

					Commands.messageBox(null, title, error, Styles.MSGBOX_ICON_ERROR);
				}

				long sessionCounter;
				if (authenticationCancelled)
					sessionCounter = -1;
				else
					sessionCounter = GetSessionCounter();
				String handshakeAuthUrl = prepareAuthenticationUrl(firstHandshakeResponse.getContextId(), ctxGroup, sessionCounter);

				try {
					if (credentials != null) {
						// Build the username token ("username:[password:]contextId"), then scramble and encode it:

						String usernameToken = credentials.Username() + ":";
						if (!DotNetToJavaStringHelper.isNullOrEmpty(credentials.Password()))
							usernameToken = usernameToken + credentials.Password() + ":";

						// Add the session (=context) ID so that the same credentials give a different scrambled value per context.
						usernameToken += firstHandshakeResponse.getContextId();

						usernameToken = Scrambler.Scramble(usernameToken);

						// Encode the UTF-8 string in base64 URL:
						usernameToken = Base64.encode(usernameToken, true, Xml.Encoding.UTF_8.toString());

						// the credentials are kept out of the log
						String handshakeAuthUrlToLog = handshakeAuthUrl + "&USERNAME=***";
						handshakeAuthUrl += "&USERNAME=" + HttpUtility.UrlEncode(usernameToken, utf8Encoding);
						Logger.getInstance().writeServerMessagesToLog("Handshake request #2: %1$s", handshakeAuthUrlToLog);
						responseStr = dispatchRequest(handshakeAuthUrl, null, SessionStage.HANDSHAKE, requestStatusRefObject);
						if (responseStr.indexOf(firstHandshakeResponse.getContextId()) == -1) // The context ID is not sent in case of a bad
																										// username/password
							throw new com.torrazo.richclient.remote.ServerError(ClientManager.getInstance().getMessageString(
									MsgInterface.USRINP_STR_BADPASSW));

						ClientManager.getInstance().setUsername(credentials.Username());
						ClientManager.getInstance().setPassword(credentials.Password());
					} else {
						Logger.getInstance().writeServerMessagesToLog("Handshake request #2: %1$s", handshakeAuthUrl);
						responseStr = dispatchRequest(handshakeAuthUrl, null, SessionStage.HANDSHAKE, requestStatusRefObject);
					}

					Logger.getInstance().writeServerMessagesToLog("Handshake response #2: %1$s", responseStr);
					Logger.getInstance().writeServerMessagesToLog("");

				} catch (ServerError e) {
					if ((ClientManager.getInstance().getSkipAuthenticationDialog())) {
						switch (e.getCode()) {
							case ServerError.ERR_AUTHENTICATION:
							case ServerError.ERR_ACCESS_DENIED:
								ClientManager.getInstance().setSkipAuthenticationDialog(false);
								throw e; // Avoid an endless loop.
								
							default:
								// Continue handling.
						}
						
					}
					if (!firstHandshakeResponse.getInputPassword())
						throw e;

					// The username or password are bad - try the authentication again
					// if one of the following:
					// 1. the user entered a bad password.
					// 2. the user cancelled after entering a wrong username.
					if (e.getCode() != ServerError.ERR_AUTHENTICATION &&
							(!authenticationCancelled || e.getCode() != ServerError.INF_NO_RESULT))
						throw e;
					authAttempt++; // the next pass shows the bad-password message
					continue;
				}

				break;
			}

			// authentication succeeded
			ClientManager.getInstance().setSkipAuthenticationDialog(true); // in any case, we no longer need to show the dialog
			ClientManager.getInstance().setCtxGroup(ctxGroup);

			ClientManager.getInstance().setShouldScrambleAndUnscrambleMessages(firstHandshakeResponse.getScrambleMessages());

			if (Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
				String maxInternalLogLevel = firstHandshakeResponse.getMaxInternalLogLevel();
				if (maxInternalLogLevel != null) {
					Logger.LogLevels maxLogLevel = ClientManager.getInstance().parseLogLevel(maxInternalLogLevel);
					if (maxLogLevel.compareTo(Logger.getInstance().getLogLevel()) < 0) {
						ClientManager.getInstance().setInternalLogLevel(maxInternalLogLevel);
						Logger.getInstance().writeToLog(
								String.format("Internal log level was restricted to '%1$s' by the Magic xpa server.", maxInternalLogLevel),
								false, 4);

						Logger.getInstance().setLogLevel(maxLogLevel);
					}
				}
			}

			IEncryptor encryptor = PersistentOnlyCacheManager.getInstance();
			encryptor.initialize(!firstHandshakeResponse.getScrambleMessages(),
					firstHandshakeResponse.getEncryptionKey());

			HttpManager.GetInstance().setHttpTimeout(firstHandshakeResponse.getHttpTimeout()*1000);

			ClientManager.getInstance().setContextID(Long.parseLong(firstHandshakeResponse.getContextId()));

			if (!authenticationCancelled) {
				try {
					executeInitialRequest();
				} catch (DataSourceConversionFailedException ex) {

					// Initial request failed due to failure to convert data source.
					if (!handleDataSourceConversionFailedException(ex)) {
						throw new com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConversionFailedException(
								ex.getDataSourceName(), ex.GetUserError());
					}
				}
			}

		} catch (Exception e) {
			if (!((e instanceof ServerError) || (e instanceof InvalidSourcesException) || (e instanceof DataSourceConversionFailedException)))
				throw new ServerError(e.getMessage(), e);
			else
				throw e;
		}

		return !authenticationCancelled;
	}

	/**
	 * Handles the case in which the initial request for offline application failed due to a conversion failure of a data source The handling
	 * is rolling back the conversion and then handling the situation as a failure of the initial request to the server
	 * 
	 * @param ex
	 *          The exception thrown on data source conversion
	 * @return true if the handling is completed
	 * @throws ServerError
	 * @throws Exception
	 */
	private boolean handleDataSourceConversionFailedException(DataSourceConversionFailedException ex) throws ServerError, Exception {
		boolean handled = false;

		Logger.getInstance().writeExceptionToLog(ex.getMessage());

		// Rollback changes made to local metadata
		ClientManager.getInstance().getLocalManager().getDataSourceConverter().rollBack();
		ApplicationSourcesManager.getInstance().rollBack();

		// Data source conversion no longer required - throw the converter away
		ClientManager.getInstance().getLocalManager().setDataSourceConverter(null);

		if (ClientManager.getInstance().getHostsOfflineApplication()) {

			String title = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR);
			Commands.messageBox(null, title, ex.GetUserError(), Styles.MSGBOX_ICON_ERROR);

			ClientManager.getInstance().getLocalManager().getApplicationDefinitions().init();
			
			handleServerErrorForOfflineApplication(new com.torrazo.richclient.remote.ServerError(ex.getMessage(), ServerError.ERR_UNSYNCHRONIZED_METADATA));
			handled = true;
		}

		return handled;
	}

	/**
	 * close the current context (--> no change to user tables), abort without saving, and throw an exception.
	 * 
	 * @param contextID
	 * @param ctxGroup
	 * @throws Exception
	 */
	private void handleTablesIncompatibility(String contextID, String ctxGroup) throws Exception {
		String errorFormat = "Local database table structures incompatible with sources. Close context %1$s";

		setSessionCounter(-1);
		String urlForClosingContext = PrepareUrlForClosingContext(contextID, ctxGroup, GetSessionCounter());

		Logger.getInstance().writeServerMessagesToLog(errorFormat, "request : " + urlForClosingContext);
		try {
			RefObject<RequestStatus> refRequestStatus = new RefObject<RequestStatus>(null);
			String responseStr = dispatchRequest(urlForClosingContext, null, SessionStage.HANDSHAKE, refRequestStatus);

			Logger.getInstance().writeServerMessagesToLog(errorFormat, "response : " + responseStr);
		} catch (ServerError e) {
			// ignored - the sources exception below is thrown anyway
		}
		String errorMessage = ClientManager.getInstance().getMessageString(MsgInterface.RC_ERROR_INCOMPATIBLE_DATASOURCES);
		throw new InvalidSourcesException(errorMessage, null);
	}

	private String PrepareUrlForClosingContext(String contextID, String ctxGroup, long sessionCount) {
		final String RICHCLIENT_CONSTANT = "RICHCLIENT=Y&";
		final String UTF8TRANS_CONSTANT = "UTF8TRANS=Y&";
		final String CTX_PARAM = "CTX=";
		final String CTX_GROUP_PARAM = "CTXGROUP=";
		final String SESSION_PARAM = "SESSION=";

		String url = serverUrl + "?" + RICHCLIENT_CONSTANT + UTF8TRANS_CONSTANT + CTX_PARAM + contextID + "&" + SESSION_PARAM + sessionCount +
				"&" + CTX_GROUP_PARAM + ctxGroup;

		return url;
	}

	private String prepareAuthenticationUrl(String contextID, String ctxGroup, long sessionCount) {
		final String RICHCLIENT_CONSTANT = "RICHCLIENT=Y&";
		final String UTF8TRANS_CONSTANT = "UTF8TRANS=Y&";
		final String CTX_PARAM = "CTX=";
		final String CTX_GROUP_PARAM = "CTXGROUP=";
		final String SESSION_PARAM = "SESSION=";
		final String AUTH_REQ_TOKEN = "RCAUTHENTICATIONREQUEST=Y";

		String handshakeAuthUrl = serverUrl + "?" + RICHCLIENT_CONSTANT + UTF8TRANS_CONSTANT + CTX_PARAM + contextID + "&" + SESSION_PARAM +
				sessionCount + "&" + CTX_GROUP_PARAM + ctxGroup + "&" + AUTH_REQ_TOKEN;

		return handshakeAuthUrl;
	}

	/**
	 * The very first request sent to the server after the handshake request(s). Usually it get the input files and other information. This is a
	 * ssynchronic request
	 * 
	 * @throws Exception
	 */
	private void executeInitialRequest() throws Exception {
		execute(SendingInstruction.TASKS_AND_COMMANDS, SessionStage.INITIAL, null);
	}

	/**
	 * Retrieves the Logon dialog properties
	 * 
	 * @return hashtable ("Name=Value") containing the execution properties
	 */
	private static Hashtable<String, String> getLogonDialogExecProps() {
		final int MAX_GROUP_TITLE_LENGTH = 62;
		// Set the logon dialog properties
		Hashtable<String, String> logonDialogExecProps = new Hashtable<String, String>();
		String windowTitle = ClientManager.getInstance().getLogonWindowTitle();
		if (DotNetToJavaStringHelper.isNullOrEmpty(windowTitle))
			windowTitle = "Logon - " + ClientManager.getInstance().getAppName();
		logonDialogExecProps.put("LogonWindowTitle", windowTitle);

		String grpTitle = ClientManager.getInstance().getLogonGroupTitle();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(grpTitle)) {
			if (grpTitle.length() > MAX_GROUP_TITLE_LENGTH)
				grpTitle = grpTitle.substring(0, MAX_GROUP_TITLE_LENGTH);
		} else
			grpTitle = "Logon Parameters";

		logonDialogExecProps.put("LogonGroupTitle", grpTitle);

		String logonMsgCaption = ClientManager.getInstance().getLogonMsgCaption();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(logonMsgCaption)) {
			if (logonMsgCaption.length() > 56)
				logonMsgCaption = logonMsgCaption.substring(0, 56);
			logonDialogExecProps.put("LogonMessageCaption", logonMsgCaption);
		}

		Uri windowIconUrl = ClientManager.getInstance().getLogonWindowIconURL();
		if (windowIconUrl != null && !DotNetToJavaStringHelper.isNullOrEmpty(windowIconUrl.toString()))
			logonDialogExecProps.put("LogonWindowIconURL", windowIconUrl.toString());

		Uri windowImageUrl = ClientManager.getInstance().getLogonWindowImageURL();
		if (windowImageUrl != null && !DotNetToJavaStringHelper.isNullOrEmpty(windowImageUrl.toString()))
			logonDialogExecProps.put("LogonImageURL", windowImageUrl.toString());

		String userIdCaption = ClientManager.getInstance().getLogonUserIdCaption();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(userIdCaption)) {
			if (userIdCaption.length() > 9)
				userIdCaption = userIdCaption.substring(0, 9);
			logonDialogExecProps.put("LogonUserIDCaption", userIdCaption);
		}

		String passwordCaption = ClientManager.getInstance().getLogonPasswordCaption();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(passwordCaption)) {
			if (passwordCaption.length() > 9)
				passwordCaption = passwordCaption.substring(0, 9);
			logonDialogExecProps.put("LogonPasswordCaption", passwordCaption);
		}

		String okBtnCaption = ClientManager.getInstance().getLogonOKCaption();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(okBtnCaption))
			logonDialogExecProps.put("LogonOKCaption", okBtnCaption);

		String cancelCaption = ClientManager.getInstance().getLogonCancelCaption();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(cancelCaption))
			logonDialogExecProps.put("LogonCancelCaption", cancelCaption);

		return logonDialogExecProps;
	}

	public static boolean echoWebRequester(String serverUrl, boolean allowRetry) {
		boolean requestSucceed = true;
		try {
			// fill buffer with random text and send to server to echo :
			String tempString = new java.util.Date().toString();
			RefObject<Boolean> refIsError = new RefObject<Boolean>(false);
			byte[] echoedBytes = HttpManager.GetInstance().getContent(serverUrl + "?echo=" + tempString, null, null, false, allowRetry,
					refIsError);
			String echoedString = HttpUtility.UrlDecode(new String(echoedBytes, 0, echoedBytes.length, Xml.Encoding.UTF_8.toString()),
					Xml.Encoding.UTF_8);
			if (!tempString.equals(echoedString))
				Logger.getInstance().writeWarningToLog(
						String.format("RemoteCommandsProcessor.EchoWebRequester: %1$s <> %2$s", echoedString, tempString));
		} catch (Exception e) {
			requestSucceed = false;
		}

		return requestSucceed;
	}

	private String buildXMLForMainProgramDataViewSwitchingFromLocal() throws Exception {
		StringBuilder message = new StringBuilder();
		// build the main programs' data only if there is no context yet
		if (ClientManager.getInstance().getContextID() == RC_NO_CONTEXT_ID) {
			MGData firstMgData = MGDataCollection.getInstance().getMGData(0);

			Task mainPrg = firstMgData.getMainProg(0);
			while (mainPrg != null) {
				mainPrg.buildXML(message);
				mainPrg = firstMgData.getNextMainProg(mainPrg.getCtlIdx());
			}

			// if scrambling needed : scramble the changes
			if (ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()) {
				String scrambledChanges = Scrambler.Scramble(message.toString());
				message = new StringBuilder(scrambledChanges);
			}
			// the begin will hold : <xml id="MGDATA">
			// and at the end will contain </xml>
			message.insert(0, "<xml id=\"MGDATA\">");
			message.append("</xml>");
		}

		return message.toString();
	}

	private String PrepareCommandForSwitchingFromLocal() {
		Assert.assertTrue(CommandsProcessorManager.getSessionStatus() == CommandsProcessorManager.SessionStatusEnum.LOCAL);
		ClientOriginatedCommand command;

		if (ClientManager.getInstance().getContextID() != RC_NO_CONTEXT_ID)
			command = CommandFactory.createAbortNonOfflineTasksCommand();
		else {

			// Taking all meta data required for offline application
			Hashtable<String, String> collectedOfflineRequiredMetadata = ApplicationSourcesManager.getInstance()
					.getOfflineRequiredMetadataCollection().getCollectedMetadata();
			Assert.assertTrue((collectedOfflineRequiredMetadata != null) && (collectedOfflineRequiredMetadata.size() > 0));
			command = CommandFactory.createVerifyCacheCommand(collectedOfflineRequiredMetadata);
		}

		StringBuilder commandStr = new StringBuilder(command.serialize());
		if (ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()) {
			String scrambledChanges = Scrambler.Scramble(commandStr.toString());
			commandStr = new StringBuilder(scrambledChanges);
		}
		// the begin will hold : <xml id="MGDATA">
		// and at the end will contain </xml>
		commandStr.insert(0, "<xml id=\"MGDATA\">");
		commandStr.append("</xml>");

		return commandStr.toString();
	}

	/****
	 * Execute the request to the server (this is the main method over the network - where the main sending and receiving of the data are made)
	 * 
	 * @param sendingInstruction
	 *          what to send to the server
	 * @param sessionStage
	 *          the current session stage
	 * @param res
	 *          result value passed on to the response processing
	 */
	@Override
	public void execute(SendingInstruction sendingInstruction, SessionStage sessionStage, IResultValue res) throws Exception {
		boolean isInitialCall = (sessionStage == SessionStage.INITIAL);
		String respBuf;
		
		if (getServerLastAccessStatus() == Enums.ServerAccessStatus.UNSYNCHRONIZED_META_DATA) {
			
			// Since we are about to move to local, we can clear all server-commands added by motherPrg prefix PREPARE
			// expressions. 
			MGDataCollection.getInstance().RemoveServerCommands();
		} else {
			// Get Xml of all tasks - used for the communication with the server
			
			String reqBuf;
			if (sendingInstruction == SendingInstruction.NO_TASKS_OR_COMMANDS) {
				reqBuf = null;
			} else {
				reqBuf = ClientManager.getInstance().prepareRequest(
						sendingInstruction == SendingInstruction.TASKS_AND_COMMANDS); // prepare actual XML with all commands and changes.
	
				if (!isInitialCall) // append log
				{
					StringBuilder changes = new StringBuilder();
					StringBuilder buffer = new StringBuilder(reqBuf);
					if (_logAccumulator != null && !_logAccumulator.Empty())
						buffer.append(_logAccumulator.Read());
	
					changes.append(ClientManager.getInstance().getGlobalParamsTable().mirrorToXML());
					changes.append(ClientManager.getInstance().getEnvParamsTable().mirrorToXML());
	
					if (changes.length() > 0) {
						changes.insert(0, "<changes>");
						changes.append("</changes>");
	
						// if scrambling needed : scramble the changes
						if (ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()) {
							String scrambledChanges = Scrambler.Scramble(changes.toString());
							changes = new StringBuilder(scrambledChanges);
						}
	
						// the begin will hold : <xml id="MGDATA">
						// and at the end will contain </xml>
						changes.insert(0, "<xml id=\"MGDATA\">");
						changes.append("</xml>");
						buffer.append(changes); // changes are appended to 'buffer' after the current MGDATA tags
					}
					reqBuf = buffer.toString();
	
					// now buffer contains all the changes and it will be send to server
				}
			}
			
			String orgReqBuf = reqBuf;
			do {
				if (CommandsProcessorManager.getSessionStatus() == CommandsProcessorManager.SessionStatusEnum.LOCAL) {
					// prepare Xml of all tasks - to be sent to server
					reqBuf = PrepareCommandForSwitchingFromLocal() + orgReqBuf + buildXMLForMainProgramDataViewSwitchingFromLocal();
				} else {
					reqBuf = orgReqBuf;
				}
	
				RefObject<RequestStatus> requestStatusRefObject = new RefObject<RequestStatus>(null);
				try {
					respBuf = dispatchRequest(serverUrl, reqBuf, sessionStage, requestStatusRefObject);
					if (requestStatusRefObject.argvalue != RequestStatus.RETRY)
						break;
				} catch (ServerError serverError) {
					throw serverError;
				}
			} while (true);
	
			if (respBuf != null) {// request succeeded
	
				FlowMonitorQueue.getInstance().enable(false); // stop sending monitor info until we fill up the buffer (next time...)
	
				// values of generated commands to server are updated
				// real records are transferred for new tasks
	
				ClientManager.getInstance().processResponse(respBuf, MGDataCollection.getInstance().getcurrMgdID(),
						new OpeningTaskDetails(), res);
	
				if (isInitialCall) { // send pending logs and commit a data source conversion, if any
					if (ClientManager.getInstance().getLogClientSequenceForActivityMonitor() && ClientLogAccumulator.ExistingLogsFound()) {
						boolean success = sendPendingLogsToServer();
						if (success)
							deletePendingLogs();
					}
	
					HttpManager.GetInstance().getRecentNetworkActivities().getTranslateStrings();
					if (ClientManager.getInstance().getLocalManager().getDataSourceConverter() != null) {
						ClientManager.getInstance().getLocalManager().getDataSourceConverter().commit();
						ApplicationSourcesManager.getInstance().commit();
						ApplicationSourcesManager.getInstance().disableSourceIntegrity();
					}
				}
	
				else {
					// Reset the accumulator only on a request with data.
					if ((_logAccumulator != null) && !_logAccumulator.Empty())
						_logAccumulator.Reset();
				}
	
				if (sendingInstruction == SendingInstruction.TASKS_AND_COMMANDS) // refresh display only if data was sent
				{
					MGDataCollection mgdTab = MGDataCollection.getInstance();
					mgdTab.startTasksIteration();
					Task task;
					while ((task = mgdTab.getNextTask()) != null) {
						if (task.getDataViewWasRetrieved()) {
							task.RefreshDisplay();
						}
					}
				}
	
				if (isInitialCall) {
					ClientManager.getInstance().setGlobalParams(null); // global params are sent only with the initial request
					checkAndSaveOfflineStartupInfo(respBuf);
				}
			}
		}
	}

	/**
	 * Sets apps status to offline and sets the applications execution stage according to the failure information
	 * 
	 * @param serverError
	 * @return the status of the failed request (RETRY if it can be executed locally)
	 * @throws ServerError
	 * @throws Exception
	 */
	private RequestStatus handleServerErrorForOfflineApplication(ServerError serverError) throws ServerError, Exception {

		RequestStatus requestStatus = RequestStatus.ABORT;
		Assert.assertTrue(ClientManager.getInstance().getHostsOfflineApplication());

		if (ClientManager.getInstance().getApplicationExecutionStage() == Enums.ApplicationExecutionStage.HANDELING_LOGS)
			return requestStatus;
		
		if (serverError.getCode() == ServerError.ERR_CTX_NOT_FOUND)
		{
			// Context must be closed
			ClientManager.getInstance().setContextID(RC_NO_CONTEXT_ID);
			clearSessionCounter();
		}
		else if (serverError.getCode() == ServerError.ERR_UNSYNCHRONIZED_METADATA)
		{
			// Mark that there are unsyncronized metadata changes, that should be uploaded
			LocalCommandsProcessor.getInstance().saveUnsyncronizedMetadataFlagInLastOfflineFile();
		}
		setServerLastAccessStatusOnServerError(serverError);
		IConnectionStateManager iConnectionStateManager = ClientManager.getInstance().getService(IConnectionStateManager.class);
		iConnectionStateManager.connectionDropped();

		if (ClientManager.getInstance().getApplicationExecutionStage() == Enums.ApplicationExecutionStage.EXECUTING) {

			if (serverError.getCode() == ServerError.ERR_CTX_NOT_FOUND && !MGDataCollection.getInstance().containsNonOfflineProgram()) {

				// All running programs can be executed on local client
				requestStatus = RequestStatus.RETRY;
				
				return requestStatus;
			}

			if (HttpManager.GetInstance().getCommunicationsFailureHandler().getShowCommunicationErrors()) {
				
				String title = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR);
				int style = Styles.MSGBOX_ICON_ERROR;
			
				if (serverError.getMessage().startsWith("<HTML")) {
					ClientManager.getInstance().processHTMLContent(serverError.getMessage());
				}
				else {
					Commands.messageBox(null, title, serverError.getMessage(), style);
				}
			}
			MGDataCollection.getInstance().stopNonOfflineTasks();
		}

		raiseUnavailableServerEvent();

		// Other failures can cause an exception
		if (ClientManager.getInstance().getApplicationExecutionStage() != Enums.ApplicationExecutionStage.EXECUTING)
			throw serverError;
		
		return requestStatus;
	}

	/**
	 * Sets the server last access status based on the last encountered server error.
	 * 
	 * @param serverError
	 *            the last encountered server error
	 */
	private void setServerLastAccessStatusOnServerError(ServerError serverError) {
		Enums.ServerAccessStatus lastAccessStatus;
		switch (serverError.getCode()) {
			case ServerError.ERR_CTX_NOT_FOUND:
				lastAccessStatus = Enums.ServerAccessStatus.UNAVAILABLE_CONTEXT;
				break;
				
			case ServerError.ERR_UNSYNCHRONIZED_METADATA:
				lastAccessStatus = Enums.ServerAccessStatus.UNSYNCHRONIZED_META_DATA;
				break;
				
			case ServerError.ERR_CANNOT_EXECUTE_OFFLINE_RC_IN_ONLINE_MODE:
				lastAccessStatus = Enums.ServerAccessStatus.INVALID_DEPLOYMENT_MODE;
				break;
				
			default:
				if ((serverError.getCause() != null) && (serverError.getCause() instanceof MgHttpException)) {
					lastAccessStatus = Enums.ServerAccessStatus.INACCESSIBLE_WEB_SERVER;
				} else {
					lastAccessStatus = Enums.ServerAccessStatus.REQUEST_NOT_SERVERD_BY_SERVER;
				}
				break;
		}

		setServerLastAccessStatus(lastAccessStatus);
	}

	/**
	 * Generates RT event that indicates the application is working offline
	 * 
	 * @throws Exception
	 */
	private void raiseUnavailableServerEvent() throws Exception {
		// Show error dialog and/or generate event
		if (ClientManager.getInstance().getApplicationExecutionStage() != Enums.ApplicationExecutionStage.INITIALIZING) {
			Task task = ClientManager.getInstance().EventsManager().getLastRtEvent().getTask();
			while (!task.isMainProg())
				task = task.getParent(); // send event to main program

			RunTimeEvent rtEvt = new RunTimeEvent(task, false);
			rtEvt.setInternal(InternalInterface.MG_ACT_UNAVAILABLE_SERVER);
			ClientManager.getInstance().EventsManager().handleEvent(rtEvt, false);
		}
	}

	/**
	 * Checks whether the last offline initial response belongs to the started program and whether the modification time of the program
	 * startup file matches the modification time of the offline execution properties file. If not, deletes the offline startup execution
	 * properties file.
	 * 
	 * @throws Exception
	 */
	private void verifyLastOfflineInitialResponseFile() throws Exception {
		Assert.assertTrue(LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork());
		LocalCommandsProcessor.getInstance().initializeEncryptor();
		
		// In case the program or the StartupProgramModificationTime is different than the last, we delete the last executed file, so that we don't use it.
		String lastOfflineInitialResponsePrgName = LocalCommandsProcessor.getInstance().getPublicNameFromLastOfflineInitialResponse();
		String lastOfflineExecutionFileName = LocalCommandsProcessor.getInstance().getLastOfflineExecutionPropertiesFileName();
		if ((ClientManager.getInstance().getPrgName().equals(lastOfflineInitialResponsePrgName)) && 
				((startupProgramModificationTime == null) || startupProgramModificationTime.equals(HandleFiles.getFileTime(lastOfflineExecutionFileName)))) {
			return;
		}
		
		// Clear the old startup execution properties
		HandleFiles.deleteFile(lastOfflineExecutionFileName);
	}

	/**
	 * If offline startup info was retrieved and initial request executed successfully - save it.
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private void checkAndSaveOfflineStartupInfo(String initialResponseString) throws UnsupportedEncodingException {
		final String keyFor64BitEncodedAndEncrptedData = "InitialResponse";
		final String keyForEncryptionKey = "EncryptionKey";
		final String keyForDisableEncryption = "DisableEncryption";
		final String keyForVersion = "FileVersion";

		if (MGDataCollection.getInstance().StartupMgData().shouldSaveOfflineStartupInfo()) {
			IEncryptor encryptor = PersistentOnlyCacheManager.getInstance();
			
			MgProperties offlineExecutionProps = new MgProperties();
			offlineExecutionProps.set(keyForVersion, String.valueOf(1));
			if (encryptor.getEncryptionDisabled()) {
				offlineExecutionProps.set(keyForDisableEncryption, "Y");
			}
			else if (encryptor.hasNonDefaultEncryptionKey()) {
				Assert.assertTrue(encryptor.getEncryptionKey() != null);

				// Create a string from the key bytes and scramble it before saving
				String scrambledKey = Scrambler.Scramble(new String(encryptor.getEncryptionKey(), 0, encryptor.getEncryptionKey().length,
						Xml.Encoding.ISO_8859_1.toString()));
				offlineExecutionProps.set(keyForEncryptionKey, scrambledKey);
			}

			// The tasks' data views and events queues are not saved with the initial response.
			String responseWithoutData = XmlParser.removeXmlElements(initialResponseString, "dataview", "eventsqueue");

			String initialResponseValue;
			if (encryptor.getEncryptionDisabled()) {
				// No encryption - keep unencrypted CDATA
				initialResponseValue = "<![CDATA[\n" + responseWithoutData + "\n]]>";
			} // else - the content is both scrambled and encrypted - the overall result is 64-bit encoded
			else {
				byte[] initialResponseBytes = Scrambler.Scramble(responseWithoutData).getBytes(Xml.Encoding.UTF_8.toString());
				initialResponseBytes = encryptor.encrypt(initialResponseBytes);
				// The result of encryption is not 64-Bit Encoded
				initialResponseBytes = Base64.encode(initialResponseBytes);
				initialResponseValue = new String(initialResponseBytes, 0, initialResponseBytes.length, Xml.Encoding.US_ASCII.toString());
			}
			offlineExecutionProps.set(keyFor64BitEncodedAndEncrptedData, initialResponseValue);

			// Save the properties
			String lastOfflineExecutionFileName = LocalCommandsProcessor.getInstance().getLastOfflineExecutionPropertiesFileName();
			offlineExecutionProps.writeToXMLFile(lastOfflineExecutionFileName);
			if (startupProgramModificationTime != null)
				HandleFiles.setFileTime(lastOfflineExecutionFileName, startupProgramModificationTime);
		}
	}

	/**
	 * Sends a request to the server and returns its (unscrambled) response.
	 * 
	 * @param url
	 *          the server url
	 * @param reqBuf
	 *          the request content, or null
	 * @param sessionStage
	 *          the current session stage
	 * @param requestStatusRefObject
	 *          receives the status of the request
	 * @return the response, or null if no request was sent
	 * @throws Exception
	 */
	private String dispatchRequest(String url, String reqBuf, SessionStage sessionStage, RefObject<RequestStatus> requestStatusRefObject)
			throws Exception {
		String response = null;
		String encodedBody = null;

		if (url == null) {
			Logger.getInstance().writeExceptionToLog("in sendMsgToSrvr() unknown server");
			requestStatusRefObject.argvalue = RequestStatus.ABORT;
		} else {
			if (sessionStage != SessionStage.HANDSHAKE) {
				String urlSuffix = buildUrlSuffix(reqBuf != null, sessionStage == SessionStage.INITIAL);
				String reqBufEncoded = HttpUtility.UrlEncode(reqBuf, Xml.Encoding.UTF_8);
				encodedBody = urlSuffix + reqBufEncoded;
			}

			try {
				if (Logger.getInstance().shouldLogExtendedServerRelatedMessages())
					Logger.getInstance().writeServerMessagesToLog("MESSAGE TO SERVER:\n URL: {0}\n BODY: {1}",
							url.replaceAll("USERNAME=[^&]*", "USERNAME=***"), encodedBody);

				response = execute(url, encodedBody);

				// skip anything preceding the MGDATA element
				if (!DotNetToJavaStringHelper.StartWithIgnoreCase(response, "<HTML")) {
					int startIdx = response.indexOf("<xml id=\"MGDATA\">");
					if (startIdx > 0)
						response = response.substring(startIdx);
				}

				Logger.getInstance().writeServerMessagesToLog("MESSAGE FROM SERVER: " + response);

				// handshake responses are always scrambled
				if (sessionStage == SessionStage.HANDSHAKE
						|| (response.length() > 0 && ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()
								&& !response.equals("<xml id=\"MGDATA\">\n</xml>"))) {
					if (sessionStage == SessionStage.HANDSHAKE)
						Assert.assertTrue(response.length() > 0 && response.charAt(0) != '<');
					response = UnScramble(response);
				}

				Logger.getInstance().writeDevToLog("MESSAGE FROM SERVER: (size = " + response.length() + ")" + OSEnvironment.EolSeq + response);

				_lastRequestTime = Misc.getSystemMilliseconds();
				IConnectionStateManager iConnectionStateManager = ClientManager.getInstance().getService(IConnectionStateManager.class);
				iConnectionStateManager.connectionEstablished();
				requestStatusRefObject.argvalue = RequestStatus.HANDLED;
				setServerLastAccessStatus(Enums.ServerAccessStatus.SUCCESS);
			} catch (ServerError serverError) {
				requestStatusRefObject.argvalue = RequestStatus.ABORT;
				if (!ClientManager.getInstance().getHostsOfflineApplication())
					throw serverError;
				requestStatusRefObject.argvalue = handleServerErrorForOfflineApplication(serverError);
			}
		}

		return response;
	}

	public String execute(String url, String encodedBody) throws Exception {
		String response = null;
		byte[] responseBytes = getContent(url, encodedBody, null, false);
		if (responseBytes != null) {
			response = new String(responseBytes, 0, responseBytes.length, Xml.Encoding.UTF_8.toString());
		}

		return response;
	}

	@Override
	public byte[] getContent(String requestedURL, boolean decryptResponse) throws Exception {
		return getContent(requestedURL, null, null, decryptResponse);
	}

	public byte[] getContent(String requestedURL, Object requestContent, String requestContentType, boolean decryptResponse) throws Exception {
		HttpManager.CachingStrategy cachingStrategy = HttpManager.GetInstance().new CachingStrategy();
		cachingStrategy.setCanWriteToCache(true);
		cachingStrategy.setCanRetrieveFromCache(true);

		return getContent(requestedURL, requestContent, requestContentType, decryptResponse, cachingStrategy);
	}

	public byte[] getContent(String requestedURL, Object requestContent, String requestContentType, boolean decryptResponse,
			HttpManager.CachingStrategy cachingStrategy) throws Exception {
		byte[] response = null;

		try {
			// Mark starting of a network access:
			_externalAccessAnimator.start();

			if (requestedURL.startsWith("/")) // partial URL --> complete to full URL
				requestedURL = (ClientManager.getInstance().getProtocol() + "://" + ClientManager.getInstance().getServer() + requestedURL);
			else if (requestedURL.startsWith("?")) // partial URL --> complete to full URL
				requestedURL = ClientManager.getInstance().getServerURL() + requestedURL;

			requestedURL = validateURL(requestedURL, GetSessionCounter());

			RefObject<Boolean> refIsError = new RefObject<Boolean>(false);
			response = HttpManager.GetInstance().GetContent(requestedURL, requestContent, requestContentType, decryptResponse, true,
					cachingStrategy, refIsError);
			boolean isError = refIsError.argvalue;
			if (isError)
				handleErrorResponse(response);

		}

		catch (Exception e) {
			Exception failure = e;
			// a ServerError is not logged in the BASIC log level
			if (!(failure instanceof ServerError) || Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
				Logger.getInstance().writeExceptionToLog(e, String.format("requested URL = \"%s\"",
						requestedURL.replaceAll("USERNAME=[^&]*", "USERNAME=***")));
			// relevant only for non-ServerError exceptions
			if (!(failure instanceof ServerError)) {
				failure = new com.torrazo.richclient.remote.ServerError(e.getMessage(), e.getCause() != null ? e.getCause() : failure);
			}

			throw failure;
		}

		finally {
			// Mark end of the network access:
			_externalAccessAnimator.stop();

			// Update the recent network activities info tip on client's status bar.
			updateRecentNetworkActivitiesTooltip();
		}

		return response;
	}

	/**
	 * Process 'xmlerr' responses from 'getContent'.
	 * 
	 * @param response
	 * @throws com.torrazo.richclient.remote.ServerError
	 */
	private void handleErrorResponse(byte[] response) throws com.torrazo.richclient.remote.ServerError {
		String responseStr = null;
		try {
			responseStr = new String(response, 0, response.length, Xml.Encoding.UTF_8.toString());
			Logger.getInstance().writeServerMessagesToLog("MESSAGE FROM SERVER: " + responseStr);
			responseStr = UnScramble(responseStr);
		} catch (Exception e) { // decoding or unscrambling failed
		}

		if (responseStr.startsWith("<xmlerr")) {
			ErrorMessageXml e = new ErrorMessageXml(this, responseStr);
			throw new com.torrazo.richclient.remote.ServerError(e.GetMessage(), e.GetCode());
		} else if (DotNetToJavaStringHelper.StartWithIgnoreCase(responseStr, "<HTML")) {
			throw new com.torrazo.richclient.remote.ServerError(responseStr);
		}
		// plain exception (maybe) from the web server (e.g. page not found):
		else if (responseStr.equals(EXCEPTION)) {
			throw new com.torrazo.richclient.remote.ServerError(ClientManager.getInstance().getMessageString(
					MsgInterface.STR_ERR_INACCESSIBLE_URL)
					+ OSEnvironment.EolSeq
					+ OSEnvironment.EolSeq
					+ serverUrl + OSEnvironment.EolSeq);
		}

		// any other error response is reported as a server error
		else
			throw new com.torrazo.richclient.remote.ServerError(responseStr);
	}

	@Override
	public byte[] uploadFileToServer(String serverFileName, byte[] fileContent, String contentType) {
		byte[] response = null;
		try {
			String encodedName = HttpUtility.UrlEncode(serverFileName, Xml.Encoding.UTF_8);
			String queryStr = "?" + "RICHCLIENT=Y&" + "CTX=" + ClientManager.getInstance().getContextID() + "&" + "SESSION=" + GetSessionCounter() +
					"&" + "TARGETFILE=" + encodedName;
			String url = serverUrl + queryStr;

			response = getContent(url, fileContent, contentType, false);
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}
		return response;
	}

	/**
	 * Sends the pending Logs to the server.
	 * 
	 * @return true if the logs are sent successfully, false otherwise
	 */
	private boolean sendPendingLogsToServer() {
		boolean success = true;
		StringBuilder buffer = new StringBuilder(1000);
		FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();
		Iterator logIterator = ClientLogAccumulator.ExistingLogIterator();

		while (logIterator.hasNext()) {
			String logName = (String) logIterator.next();
			String headerLine = ClientLogAccumulator.BuildLogHeaderLine(logName);
			flowMonitor.addFlowVerifyInfo(headerLine);
			StringBuilder logCtxBuf = buildMonitorMessage();
			String fileContents = HandleFiles.readToString(logName);
			logCtxBuf.append(fileContents);

			buffer.append(logCtxBuf);
		}
		String respBuf = null;
		Enums.ApplicationExecutionStage applicationStage = ClientManager.getInstance().getApplicationExecutionStage();
		try {
			ClientManager.getInstance().setApplicationExecutionStage(Enums.ApplicationExecutionStage.HANDELING_LOGS);
			RefObject<RequestStatus> requestStatus = new RefObject<RequestStatus>(null);
			respBuf = dispatchRequest(serverUrl, buffer.toString(), SessionStage.NORMAL, requestStatus);
		} catch (Exception e) {
		} finally {
			ClientManager.getInstance().setApplicationExecutionStage(applicationStage);
		}

		if (respBuf == null) {
			success = false;
		}

		return success;
	}

	/***
	 * Delete all existing log files
	 */
	private static void deletePendingLogs() {
		Iterator logIterator = ClientLogAccumulator.ExistingLogIterator();
		while (logIterator.hasNext()) {
			String logName = (String) logIterator.next();
			HandleFiles.deleteFile(logName);
		}
	}

	private String buildUrlSuffix(boolean hasContent, boolean isInitialCall) {
		java.lang.String urlSuffix;
		String prefix;
		prefix = "RICHCLIENT=Y&" + "CTX=" + ClientManager.getInstance().getContextID();

		if (isInitialCall) {
			String prgArgs = ClientManager.getInstance().getPrgArgs();
			// build Url suffix (with the arguments)
			if ((prgArgs != null)) {
				prefix += ("&arguments=");
				String[] args = prgArgs.split("(?<!\\\\),"); // split on unescaped ','
				prgArgs = "";

				for (int i = 0; i < args.length; i++) {
					String prgArg = args[i];

					if (!prgArg.startsWith("-A") &&
							!prgArg.startsWith("-C") &&
							!prgArg.startsWith("-N") &&
							!prgArg.startsWith("-D") &&
							!prgArg.startsWith("-L") &&
							!prgArg.startsWith("-U")) {
						prgArgs += "-A"; // append -A to mean user args
					}

					prgArgs += HttpUtility.UrlEncode(prgArg, Xml.Encoding.UTF_8);

					if (i + 1 < args.length) {
						prgArgs += ",";
					}
				}

				prefix += prgArgs; // append modified arguments
			}

			String envVars = ClientManager.getInstance().getEnvVars();

			// build Url suffix (with the variables)
			if ((!DotNetToJavaStringHelper.isNullOrEmpty(envVars))) {
				String[] envVarsVec = envVars.split(Pattern.quote(","), -1);

				for (int i = 0; i < envVarsVec.length; i++) {
					prefix += "&" + envVarsVec[i] + "=" + OSEnvironment.get(envVarsVec[i]);
				}
			}

			HttpManager httpMgrInstance = HttpManager.GetInstance();
			Assert.assertTrue(httpMgrInstance != null);
			// add ActivationURI (without ExSesCookies)
			if (!DotNetToJavaStringHelper.isNullOrEmpty(httpMgrInstance.getActivationURIWithoutCookies())) {
				prefix += "&" + httpMgrInstance.getActivationURIWithoutCookies();
			}

			String globalParams = ClientManager.getInstance().getGlobalParams();
			if (globalParams != null)
				prefix += ("&globalparams=" + globalParams.replace("+", "%2B")); // '+' is a real character, not a space.
		} else // We are not doing the initial request
		{
			if (GetSessionCounter() == 0) // If we are under the logon then This is the initial request being sent offline
			{
				prefix += "&OFFLINERCINITIALREQUEST=Y";
				prefix += "&appname=" + HttpUtility.UrlEncode(ClientManager.getInstance().getAppName(), Xml.Encoding.UTF_8);
			}

		}

		if (hasContent) {
			prefix += ("&SESSION=" + GetSessionCounter() + "&" + "DATA=");
		}

		urlSuffix = prefix;
		return urlSuffix;
	}

	/*****
	 * Send the monitor log messages to the server *
	 */
	@Override
	public void sendMonitorOnly() {
		MGDataCollection mgdTab = MGDataCollection.getInstance();
		FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();

		// Send monitor info to server only when all conditions are fullfilled:
		// #1. MgData table is not empty (when tasks are
		// opened)
		// #2. First Task was not abnormally aborted
		// #3. Monitor queue is non-empty
		if (mgdTab != null && mgdTab.getMGData(0) != null && !mgdTab.getMGData(0).getIsAborting() && !flowMonitor.isEmpty()) {
			StringBuilder buffer = buildMonitorMessage();
			boolean shouldAccumulateClientLog = ClientManager.getInstance().getLogClientSequenceForActivityMonitor();
			if (shouldAccumulateClientLog) {
				if (_logAccumulator == null) {
					_logAccumulator = new ClientLogAccumulator(ClientManager.getInstance().getContextID());
				}

				if (_logAccumulator.IsFailed()) {
					shouldAccumulateClientLog = false;
				}
			}

			if (shouldAccumulateClientLog) {
				_logAccumulator.Write(buffer.toString());
			} else {
				ApplicationExecutionStageHolder: {
				Enums.ApplicationExecutionStage applicationStage = ClientManager.getInstance().getApplicationExecutionStage();
				try {
					ClientManager.getInstance().setApplicationExecutionStage(Enums.ApplicationExecutionStage.HANDELING_LOGS);
					RefObject<RequestStatus> requestStatus = new RefObject<RequestStatus>(null);
					dispatchRequest(serverUrl, buffer.toString(), SessionStage.NORMAL, requestStatus);
				} catch (Exception e) {
					return;
				} finally {
					ClientManager.getInstance().setApplicationExecutionStage(applicationStage);
				}
				}

			}
		}
	}

	private static StringBuilder buildMonitorMessage() {
		StringBuilder buffer = new StringBuilder(1000);
		FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance(); // Get the xml data table (of events sent to server to monitor...)
		if (!ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages())// must be checked only after we get connect to server
		{// monitor message
			buffer.append("<xml id=\"MGDATA\">");
			flowMonitor.buildXML(buffer); // append monitor data (events) to xml
		} else {
			flowMonitor.buildXML(buffer);
			String scrambledOut = Scrambler.Scramble(buffer.toString());
			buffer = new StringBuilder(1000);
			buffer.append("<xml id=\"MGDATA\">" + scrambledOut);
		}// monitor message
		buffer.append("</xml>");
		return buffer;
	}

	public static String validateURL(String url, long sessionCounter) {
		Xml.Encoding utf8Encoding = Xml.Encoding.UTF_8;

		final String PLUS_SIGN = "+";

		Uri u = Uri.parse(url);

		try {
			Assert.assertTrue(u.getScheme().equalsIgnoreCase("http") || u.getScheme().equalsIgnoreCase("https") ||
					u.getScheme().equalsIgnoreCase("file"));// relevant for CachedCS
		} catch (AssertionFailedError error) {
			error.printStackTrace();
		}

		// Rebuild the URL from its scheme, (encoded) host, port, path and query
		StringBuilder validURL = new StringBuilder(u.getScheme() + "://");
		validURL.append(HttpUtility.UrlEncode(u.getHost(), utf8Encoding));
		int port = u.getPort();
		if (port != -1) {
			validURL.append(":" + String.valueOf(port));
		}

		String path = u.getPath();
		if (!path.startsWith("/"))
			validURL.append("/");

		String[] segments = path.split(Pattern.quote("/"), -1);
		for (int i = 0; i < segments.length; i++)
			validURL.append(segments[i] + "/");

		// remove trailing slash
		String validURLStr = validURL.toString();
		validURLStr = validURLStr.substring(0, validURLStr.length() - 1);
		// in case string has either the form InnerText//. we want only one '/' to exist
		if (validURLStr.endsWith("/"))
			validURLStr = validURLStr.substring(0, validURLStr.length() - 1);

		validURLStr = validURLStr.replace(PLUS_SIGN, "%20");

		if (u.getQuery() != null) {
			// the query part of the url is used as is (already encoded)
			String modifiedQuery = "?" + u.getEncodedQuery();

			// Index of the CTXID part that the query may contain
			int ctxIdIdx = u.getEncodedQuery().indexOf("CTX=&");

			// If the ctxId was passed as a parameter, we'll add the session counter after adding the ctxId
			if (ctxIdIdx > -1) {
				modifiedQuery = "?" + DotNetToJavaStringHelper.insert(u.getEncodedQuery(), "CTX=&".length() + ctxIdIdx - 1, String.format(
						"%s&%s%d", ClientManager.getInstance().getContextID(), "SESSION=", sessionCounter));
			}

			validURLStr += modifiedQuery;
		}
		return validURLStr;
	}

	public void updateRecentNetworkActivitiesTooltip() {
	}

	private MgStatusBar getTopmostStatusBar() throws Exception {
		if (_statusBar == null) {
			Task lastFocusedTask = ClientManager.getInstance().getLastFocusedTask();
			if (lastFocusedTask != null) {
				_statusBar = lastFocusedTask.getTopMostForm().getStatusBar(false);
			}
		}
		return _statusBar;
	}

	/*****
	 * Check if we still within the defined inactivity interval. *
	 */
	public boolean inactivityTimeoutExpired() {
		boolean expired = false;
		if (ClientManager.getInstance().getEnvironment().getContextInactivityTimeout() > 0) {
			long currTimeMilli = Misc.getSystemMilliseconds();
			if (currTimeMilli - _lastRequestTime > ClientManager.getInstance().getEnvironment().getContextInactivityTimeout() * 100) {
				expired = true;
			} else {
				expired = false; // there is a timeout defined, but it has not expired
			}
		}

		return expired;
	}

	public static void resetInstance() {
		if (_instance != null) {
			_instance = null;
		}
	}

	/**
	 * Registers the session counter delegates used by the http client.
	 */
	public void registerDelegates() {
		HttpClientEvents.GetSessionCounterEvent = new HttpClientEvents.GetSessionCounterDelegate() {

			@Override
			public long invoke() {

				return RemoteCommandsProcessor.this.GetSessionCounter();
			}

		};

		HttpClientEvents.CheckAndSetSessionCounterEvent = new HttpClientEvents.CheckAndSetSessionCounterDelegate() {

			@Override
			public void invoke(long value) {
				RemoteCommandsProcessor.this.checkAndSetSessionCounter(value);

			}

		};
	}

	private class ExternalAccessAnimator {
		private long _animatingCount;
		private Thread _animatorThread;

		public void start() {
		}

		public void stop() {
		}

		private void run() {
		}
	}

	private enum RequestStatus {
		HANDLED, // Request was received and handled
		RETRY, // Make another attempt (due to loss of connection)
		ABORT; // Reset metadata and proceed at handling the failure
	}

}

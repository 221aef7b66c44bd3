/*
 * Picks the local (offline) or remote commands processor and runs the start-up that decides which
 * one the session uses. A static session status, shared by all callers, drives one lookup; the
 * others go by task, task definition or operation. startSession decides whether to skip the
 * server, contact it to sync metadata, or connect normally, then falls back to a local start when
 * connecting fails and offline start is allowed. Meanwhile it swaps the communications failure
 * handler, buffers log messages and enables offline metadata collection, undoing the last two in
 * finally blocks.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.communications.IConnectionStateManager;
import com.torrazo.richclient.communications.InteractiveCommunicationsFailureHandler;
import com.torrazo.richclient.communications.SilentCommunicationsFailureHandler;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.richclient.sources.InvalidSourcesException;
import com.torrazo.richclient.tasks.LocalTaskService;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskServiceBase;
import com.torrazo.richclient.util.IDisposable;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

public class CommandsProcessorManager {

	/**
	 * Only LOCAL changes what getCommandsProcessor() returns; every other value yields the remote
	 * processor.
	 */
	private static SessionStatusEnum _sessionStatus = SessionStatusEnum.UNINITIALIZED;
	
	/**
	 * The session status. Possible values: Uninitialized - session wasn't
	 * started yet. Remote - online enabled. Local - offline enabled.
	 * 
	 * @return _sessionStatus
	 */
	public static SessionStatusEnum getSessionStatus() {
		return _sessionStatus;
	}

	public static void setSessionStatus(SessionStatusEnum newSessionStatus) {
		_sessionStatus = newSessionStatus;
	}
	
	public static CommandsProcessorBase getCommandsProcessor() {
		CommandsProcessorBase instance;
		
		if (_sessionStatus == SessionStatusEnum.LOCAL) {
			// Each call in LOCAL status registers a new LocalTaskService before returning the
			// local singleton.
			ClientManager.getInstance().setService(TaskServiceBase.class, new LocalTaskService());
			instance = LocalCommandsProcessor.getInstance();
		}
		else {
			instance = RemoteCommandsProcessor.getInstance();
		}
		
		return instance;
	}
	
	  /**
     * Get the requested content through the current commands processor
     */
    public static byte[] getContent(String requestedURL, boolean isDecode) throws Exception {
    	return getCommandsProcessor().getContent(requestedURL, isDecode); 
        
    }
    
    public static CommandsProcessorBase getCommandsProcessor(TaskDefinitionId taskDefinitionId) {
		// A task definition marked offline maps to the local processor, any other to the remote
		// one.
		CommandsProcessorBase processor = ClientManager.getInstance().getLocalManager().getApplicationDefinitions()
				.getTaskDefinitionIdsManager().isOfflineTask(taskDefinitionId) 
				? LocalCommandsProcessor.getInstance() : RemoteCommandsProcessor.getInstance();
		return processor;
	}

	public static CommandsProcessorBase getCommandsProcessor(Operation operation) {

		CommandsProcessorBase commandsProcessor;
		
		// A local call is routed by the definition of the called task, not by the calling task.
		if (operation.getIsLocalCall()) {
			commandsProcessor = getCommandsProcessor(operation.getCalledTaskDefinitionId());
		}
		else {
			commandsProcessor = getCommandsProcessor(operation.getTask());
		}

		return commandsProcessor;
	}

	public static CommandsProcessorBase getCommandsProcessor(Task task) {
		// The main program always uses the remote processor; other tasks use the processor they
		// hold.
		return task.isMainProg() ? RemoteCommandsProcessor.getInstance() : task.getCommandsProcessor();		
	}


	/**
	 * Starts the session: connects to the server or, when possible, starts
	 * locally (offline mode)
	 */

	public static boolean startSession() throws Exception {
		boolean succeeded = false;
		boolean startInConnectedModeToSyncMetadata = false;
		boolean skipConnectionToServer = false;

		// Offline start is considered only when the local processor allows it and the client is
		// not set to connect on startup; otherwise both flags stay false and the server is
		// contacted.
		if (LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork() && !ClientManager.getInstance().getConnectOnStartup()) {
			LocalCommandsProcessor.getInstance().verifyLastOfflineInitialResponseFile();  // may disable offline

			if (LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork()) {  // check again
				// Unsynchronized metadata still needs the server, so it is contacted first with
				// the offline fallback kept; with synced metadata the server is skipped.
				if (LocalCommandsProcessor.getInstance().isUnsyncronizedMetadata()) {
					startInConnectedModeToSyncMetadata = true;
				} else {
					skipConnectionToServer = true;
				}
			}
		}

		// Connection failures stay silent while an offline fallback exists; the interactive
		// handler is restored at the end only when no exception escapes.
		HttpManager.GetInstance().setCommunicationsFailureHandler(LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork()
													? new SilentCommunicationsFailureHandler()
													: new InteractiveCommunicationsFailureHandler());
		// Messages are buffered so the outcome can decide whether to flush or discard them; both
		// branches dispose this accumulator in finally.
		IDisposable accumulator = Logger.getInstance().accumulateMessages();
		
		if (CacheUtils.packageWasUpdated() && CacheUtils.cacheListFileExists()) {
			// If it is an updated version then we replace the current cache list
			// with the new one
			CacheUtils.copyAssetsTree("cache");
			CacheUtils.updateAssetsTimeStamp();
		}
		
		
		if (skipConnectionToServer) {
			try {
				// A false result here is returned as is, unlike the connected path, which rethrows
				// when no start succeeds.
				succeeded = startSessionLocally();
			}
			finally {
				if (Logger.getInstance().isAccumulatingMessages()) {
					Logger.getInstance().flushAccumulatedMessages();
				}
				accumulator.dispose();
			}
		}
		else {
			try {
				ApplicationSourcesManager.getInstance().getOfflineRequiredMetadataCollection().setEnabled(true);
				
				// The ServerError thrown here is caught below like any connection error, so the
				// offline fallback still applies.
				if (ClientManager.getInstance().getIsURLConnectionFailed()) {
	        		ClientManager.getInstance().getService(IConnectionStateManager.class).connectionDropped();
					RemoteCommandsProcessor.getInstance().setServerLastAccessStatus(Enums.ServerAccessStatus.INACCESSIBLE_WEB_SERVER);
					throw new ServerError("Cannot access the server.");
				}

				// A false result without an exception still marks the connection established and
				// tries no local start.
				succeeded = RemoteCommandsProcessor.getInstance().startSession();
				ClientManager.getInstance().getService(IConnectionStateManager.class).connectionEstablished();
				
			} 
			catch (Exception ex) {
				
				// Invalid sources end the start-up with no offline attempt; the finally block
				// still runs.
				if (ex instanceof InvalidSourcesException) {
					throw ex;
				}
				
				// Replaces any earlier access status, such as INACCESSIBLE_WEB_SERVER, when the
				// server was contacted only to sync metadata.
				if (startInConnectedModeToSyncMetadata) {
					RemoteCommandsProcessor.getInstance().setServerLastAccessStatus(Enums.ServerAccessStatus.UNSYNCHRONIZED_META_DATA);
				}
				
				Logger.getInstance().writeServerToLog("Failed connecting to the server: " + ex.getMessage());

				if (LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork()) {
					// Buffered messages are written unless logging is off, and accumulation stops
					// so the offline attempt logs directly.
					if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.NONE) > 0) {
						Logger.getInstance().flushAccumulatedMessages();
					}
					else {
						Logger.getInstance().discardAccumulatedMessages();
					}
					
					Logger.getInstance().stopMessageAccumulation();
					Logger.getInstance().writeServerToLog("Attempting to start locally (Offline mode)");
			
					succeeded = LocalCommandsProcessor.getInstance().startSession();
				}

				// When offline start is not allowed, succeeded is still false here, so the
				// original exception is rethrown.
				if (!succeeded) {
					Logger.getInstance().writeServerToLog("Cannot start locally. Terminating client.");
					throw ex;
				}
			}
			finally {
				if (Logger.getInstance().isAccumulatingMessages()) {
					Logger.getInstance().flushAccumulatedMessages();
				}		
				
				ApplicationSourcesManager.getInstance().getOfflineRequiredMetadataCollection().setEnabled(false);
				accumulator.dispose();
			}
		}

		// Asks the processor chosen by the current session status whether the recorded startup
		// program is an offline task, and if so loads it locally.
		if (getCommandsProcessor().shouldLoadOfflineStartupProgram()) {
			LocalCommandsProcessor.getInstance().loadStartupProgram();
		}

		HttpManager.GetInstance().setCommunicationsFailureHandler(new InteractiveCommunicationsFailureHandler());

		return succeeded;
	}

	/**
	 * Marks the connection dropped before the local start and, on success, records that the server
	 * was skipped.
	 */
	private static boolean startSessionLocally() throws Exception{
		boolean succeeded;
		ApplicationSourcesManager.getInstance().getOfflineRequiredMetadataCollection().setEnabled(true);
		ClientManager.getInstance().getService(IConnectionStateManager.class).connectionDropped();
		
		Logger.getInstance().writeServerToLog("Attempting to start locally (Offline mode)");
		succeeded = LocalCommandsProcessor.getInstance().startSession();

		if (succeeded) {
			RemoteCommandsProcessor.getInstance().setServerLastAccessStatus(Enums.ServerAccessStatus.SKIPPED_CONNECTION_TO_SERVER);
		}
		else {	
			Logger.getInstance().writeServerToLog("Cannot start locally. Terminating client.");
		}
		
		if (Logger.getInstance().isAccumulatingMessages()) {
			Logger.getInstance().flushAccumulatedMessages();
		}

		ApplicationSourcesManager.getInstance().getOfflineRequiredMetadataCollection().setEnabled(false);
		return succeeded;
	}	
	
	   /**
     * session status constants
     * 
     */
    public static enum SessionStatusEnum {
        UNINITIALIZED, REMOTE, LOCAL
    }
}

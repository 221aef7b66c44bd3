package com.torrazo.richclient;

import android.net.Uri;
import android.util.SparseArray;
import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.unipaas.management.tasks.TaskDefinitionIdTableSaxHandler;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.apache.http.HttpException;

public abstract class CommandsProcessorBase {

	public static boolean ScramblingEnabled = true;
	private static final int XML_MAX_RANDOM = 47; // in DEC('2F')
	private static final int XML_MIN_RANDOM = -48; // in DEC('D0')
	private static final int XML_ILLEGAL_RANDOM = -21; // in DEC('EB')

	private static Random _randomizer = new Random();

	protected String serverUrl;

	protected long _sessionCounter;

	protected static TaskDefinitionId startupProgram;
	
	public static enum SendingInstruction {
		NO_TASKS_OR_COMMANDS, ONLY_COMMANDS, TASKS_AND_COMMANDS;

		public int getValue() {
			return this.ordinal();
		}

		public static SendingInstruction forValue(int value) {
			return values()[value];
		}

	}

	public static enum SessionStage {

		HANDSHAKE(1), INITIAL(2), NORMAL(3);

		private int intValue;
		private static SparseArray<SessionStage> mappings;

		private static SparseArray<SessionStage> getMappings() {
			if (mappings == null) {
				synchronized (SessionStage.class) {
					if (mappings == null) {
						mappings = new SparseArray<SessionStage>();
					}
				}
			}
			return mappings;
		}

		private SessionStage(int value) {
			intValue = value;
			SessionStage.getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static SessionStage forValue(int value) {
			return getMappings().get(value);
		}
	}

	public void updateServerUrl(String ServerUrl) {

		setServerUrl(null);

		Uri url = Uri.parse(ServerUrl);
		int iPort = url.getPort();
		String httpReq = ClientManager.getInstance().getHttpReq();

		String sPort = (iPort == -1) ? "" : ":" + iPort;

		if (url.getHost().length() > 0) {
			// if httpReq is not empty than "http://" can be a part of it as well
			// In that case we assume that full URI is passed
			if (httpReq != null && DotNetToJavaStringHelper.StartWithIgnoreCase(httpReq, "http"))
				setServerUrl(httpReq);
			else {
				setServerUrl(url.getScheme() + "://" + url.getHost() + sPort);
				if (!getServerUrl().endsWith("/") && (httpReq != null && !httpReq.startsWith("/")))
					setServerUrl(getServerUrl() + "/");
				if (httpReq != null)
					setServerUrl(getServerUrl() + httpReq);
			}
		}
	}

	public void updateServerUrl() {
		setServerUrl(null);

		Uri url = ClientManager.getInstance().getServerURL();
		int iPort = url.getPort();
		String httpReq = ClientManager.getInstance().getHttpReq();

		String sPort = (iPort == -1) ? "" : ":" + iPort;

		if (url.getHost().length() > 0) {
			// if httpReq is not empty than "http://" can be a part of it as well
			// In that case we assume that full URI is passed
			if (httpReq != null && DotNetToJavaStringHelper.StartWithIgnoreCase(httpReq, "http"))
				setServerUrl(httpReq);
			else {
				setServerUrl(url.getScheme() + "://" + url.getHost() + sPort);
				if (!getServerUrl().endsWith("/") && (httpReq != null && !httpReq.startsWith("/")))
					setServerUrl(getServerUrl() + "/");
				if (httpReq != null)
					setServerUrl(getServerUrl() + httpReq);
			}
		}
	}

	public final boolean CopyToDefaultFolder(String serverFileName, Task currTask) throws Exception {

		String tempPath;

		assert currTask != null;

		// strip the full path name to get the filename w/o path
		String clientFileName = serverFileName.substring(serverFileName.lastIndexOf('\\') + 1);
		// get the file's local (cached) name
		tempPath = getLocalFileName(serverFileName, currTask, false);

		// if this file doesn't exist in the cache, tempPath is null
		if (!DotNetToJavaStringHelper.isNullOrEmpty(tempPath)) {
			// copy only if the file doesn't exists in the cwd or if its time
			// stamp is different (to prevent redundant IO operations)
			if (HandleFiles.getFileTime(tempPath) != HandleFiles.getFileTime(clientFileName)) {
				HandleFiles.copy(tempPath, clientFileName, true, false);
			}
		}

		// check if such file exists in the cwd
		return HandleFiles.isExists(clientFileName);
	}

	public abstract byte[] uploadFileToServer(String destination, byte[] fileData, String uploadPath) throws Exception;

	public final long GetSessionCounter() {
		return _sessionCounter;
	}

	public abstract boolean startSession() throws UnsupportedEncodingException, ServerError, Exception;

	public abstract void execute(SendingInstruction sendingInstruction, SessionStage sessionStage, IResultValue resultValue) throws Exception;

	public void execute(SendingInstruction sendingInstruction) throws Exception {
		execute(sendingInstruction, SessionStage.NORMAL, null);
	}

	public abstract void sendMonitorOnly() throws ServerError, HttpException;

	/**
	 * Unscrambles a string that was worked on by Scramble()
	 * 
	 * @param respBuf
	 * @return
	 */
	protected static String UnScramble(String respBuf) {

		String retBuf; // Our output

		int openTag = respBuf.indexOf("<xml id=\"MGDATA\">");
		if (openTag != -1) {
			openTag += ("<xml id=\"MGDATA\">".length());

			String preString = respBuf.substring(0, openTag);

			// get the last close tag and everything beyond
			int closeTag = respBuf.lastIndexOf("<");

			String postString = respBuf.substring(closeTag);

			// unscramble main body
			retBuf = preString + UnScramble(respBuf, openTag, closeTag - 1) + postString;
		} else
			retBuf = UnScramble(respBuf, 0, respBuf.length() - 1);

		return retBuf;
	}

	public ArgumentsList buildArgList() {
		return null;
	}
	

	public abstract String getLocalFileName(String sourceFile, Task currentTask, boolean isDefaultFile) throws Exception;

	public abstract byte[] getContent(String requestedURL, boolean isDecode) throws Exception;

	public void parseStartupProgram(XmlParser xmlParser) throws UnsupportedEncodingException {
		String serializedStartupSequence = xmlParser.readToEndOfCurrentElement();	
		
		byte[] bytes = serializedStartupSequence.getBytes(Xml.Encoding.UTF_8.toString());		
		TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler taskDefinitionIdEvent = new TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler(){
			@Override
			public void invoke(TaskDefinitionId taskDefinitionId) {
				handleTaskDefinitionId(taskDefinitionId);
			}
			
		};
		
		TaskDefinitionIdTableSaxHandler handler = new TaskDefinitionIdTableSaxHandler(taskDefinitionIdEvent);
		handler.parse(bytes);		
	}

	void handleTaskDefinitionId(TaskDefinitionId taskId) {
		startupProgram = taskId;
	}

	/**
	 * Unscrambles a string that was worked on by Scramble(). Operates on a given range within the string.
	 * 
	 * @param inVal
	 * @param beginOffSet
	 * @param endOffSet
	 * @return
	 */
	public static String UnScramble(String inVal, int beginOffSet, int endOffSet) {
		if (CommandsProcessorBase.ScramblingEnabled) {

			int offset = 0x51;
			int locationFromRandom = 0;
			int currInPos;
			int inc;
			int reminderPerBlock; // for unscramble length <> unit of scramble (#cols/blocks) with reminder
			int currBlock;

			// the scrambled data starts right after the random char
			locationFromRandom = LocateScramble(inVal, beginOffSet);

			char randomChr = inVal.charAt(locationFromRandom - 1);

			// length of the scrambled data (the trailing '_' excluded)
			int length = endOffSet - locationFromRandom;

			// the number of columns used by Scramble()
			int key = randomChr - offset + (int) Math.sqrt(length);
			char[] outVal = new char[length];

			inc = length / key;
			reminderPerBlock = length % key; // extract reminder for unscrambling

			for (int cycle = 0, currOutPos = 0; currOutPos < outVal.length; ++cycle) {
				currBlock = 1;
				for (currInPos = cycle; currInPos < outVal.length && currOutPos < outVal.length; currInPos += inc) {
					outVal[currOutPos] = inVal.charAt(currInPos + locationFromRandom);

					currInPos += reminderPerBlock >= currBlock ? 1 : 0; // checks where to increase pointer due to reminder.
					++currOutPos;
					++currBlock;
				}
			}

			return new String(outVal);
		} else
			return inVal.substring(beginOffSet, endOffSet + 1);
	}

	/**
	 * Scrambles a string using the overall protocol scrambling method.
	 * 
	 * @param inVal
	 * @return
	 */
	public static String Scramble(String inVal) {
		if (CommandsProcessorBase.ScramblingEnabled) {
			int offset = 0x51;
			int inLength = inVal.length();

			// random shift of the number of columns, bounded by half the square root of the length
			int locationFromRandom = RandomScramble(inLength);
			int inc = (int) Math.sqrt(inLength) + locationFromRandom;

			StringBuilder outVal = new StringBuilder(inLength + 1);

			outVal.append((char) (locationFromRandom + offset));

			// Build the string
			for (int cycle = 0; cycle < inc; cycle++)
				for (int currIn = cycle; currIn < inLength; currIn += inc) {
					char currChr = inVal.charAt(currIn);
					outVal.append(currChr);
				}

			outVal.append('_');
			inVal = outVal.toString();
		}

		return inVal;
	}

	private static int LocateScramble(String inVal, int from) {
		int i = from;
		while (i < inVal.length() && Character.isWhitespace(inVal.charAt(i))) {
			++i;
		}
		return (i + 1);
	}

	private static int RandomScramble(int len) {
		// generate random number with uniform destribution

		double sqrt_len = Math.sqrt(len);
		int min = CommandsProcessorBase.XML_MIN_RANDOM;
		int max = CommandsProcessorBase.XML_MAX_RANDOM;

		if (min < (int) (-1 * sqrt_len / 2)) {
			min = (int) (-1 * sqrt_len / 2);
		}
		if (max > (int) (sqrt_len / 2)) {
			max = (int) (sqrt_len / 2);
		}

		// calculates random int in the range min - max
		int randomVal = (int) (_randomizer.nextDouble() * (max - min));
		randomVal = min + randomVal;

		if (randomVal == CommandsProcessorBase.XML_ILLEGAL_RANDOM) {
			++randomVal;
		}

		return randomVal;
	}
	
	public String getServerUrl() {
		return serverUrl;
	}
	
	public void setServerUrl(String newServerUrl) {
		serverUrl = newServerUrl;
	}
	
	public boolean allowParallel() {
		return !ClientManager.IsMobile;
	}
	
	public boolean shouldLoadOfflineStartupProgram(){
		boolean shouldLoadOffline = false;
		if (startupProgram != null) {
			if (ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getTaskDefinitionIdsManager()
					.isOfflineTask(startupProgram)) {
				shouldLoadOffline = true;
			}
		}	
		
		return shouldLoadOffline;
	}
}

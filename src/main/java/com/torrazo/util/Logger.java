package com.torrazo.util;

import android.util.Log;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.util.IDisposable;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.Logging.ILogWriter;
import com.torrazo.util.Logging.LogAccumulator;
import com.torrazo.util.Logging.LogcatLogWriter;

import java.util.Date;
import java.util.Locale;

import junit.framework.Assert;

import org.apache.http.Header;

/**
 * This class implement the logger functions JAVA . it's implemented as a
 * singleton
 */
public class Logger {

	private static volatile Logger instance = null;

	// an enum represent the logging levels
	public enum LogLevels {
		NONE, SERVER, SERVER_MESSAGES, SUPPORT, GUI, DEVELOPMENT, BASIC;
	}

	public boolean shouldBeep;
	private final String FILE_NAME = "Logger"; 

	private LogLevels logLevel = LogLevels.NONE;

	/// An interface to the log file.
	private ILogWriter _logWriter = new LogcatLogWriter();

	/// An interface to the log file when accumulating.
	private LogAccumulator _accumulator;

	public LogLevels getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(LogLevels newLogLevel) {
		logLevel = newLogLevel;
	}

	public boolean getShouldBeep() {
		return shouldBeep;
	}

	public void setShouldBeep(boolean newShouldBeep) {
		shouldBeep = newShouldBeep;
	}

	public static Logger getInstance() {
		if (instance == null) {
			synchronized (Logger.class) {
				if (instance == null)
					instance = new Logger();
			}
		}
		return instance;
	}

	/**
	 * Constructor for Logger
	 */
	public Logger() {
		_accumulator = null;
	}

	public void initialize(String internalLogFileName,
			LogLevels logLevel, String internalLogSync, boolean shouldBeep) {
		try {
			this.logLevel = logLevel;
			this.shouldBeep = shouldBeep;
			String strLogSync = internalLogSync;

			DotNetToJavaStringHelper.isNullOrEmpty(strLogSync);
		} catch (Exception e) {
			writeDevToLog("ClientManager.init(): " + e.getMessage());
		}
	}	

	public boolean shouldLog(LogLevels logLevel) {
		return this.logLevel == logLevel;
	}

	public boolean shouldLogServerRelatedMessages() {
		return (shouldLogExtendedServerRelatedMessages() || getInstance()
				.shouldLog(LogLevels.SERVER)) && logLevel != LogLevels.BASIC;
	}

	public boolean shouldLogExtendedServerRelatedMessages() {
		return (getInstance().shouldLog(LogLevels.SERVER_MESSAGES)
				|| getInstance().shouldLog(LogLevels.SUPPORT) || getInstance()
				.shouldLog(LogLevels.DEVELOPMENT))
				&& logLevel != LogLevels.BASIC;
	}

	/**
	 * This method write to a log file the message
	 * 
	 * @param openIfNecessary write even when the log level is NONE
	 * @param messageFormat
	 * @param arguments
	 */
	public void writeToLog(boolean openIfNecessary, String messageFormat,
			Object... arguments) {
		if (logLevel != LogLevels.NONE || openIfNecessary) {
			String msg = messageFormat;

			if (arguments.length > 0) {
				msg = String.format(messageFormat, arguments);
			}
			Date now = new Date();
			msg = String.format("%s %s %s", 
					DateTimeUtils.ToString(now, "HH:mm:ss.f"), 
					((com.torrazo.util.Misc.isGuiThread() || 
					  com.torrazo.util.Misc.isWorkThread()) ? "" : String.format("Thread %d, ", Thread.currentThread().getId())), 
					msg);
			_logWriter.writeLine(Log.DEBUG, msg);
		}
	}

	
	/**
	 * This method write to a log file the message with given priority
	 * 
	 * @param msg
	 * @param openIfNecessary
	 * @param logPriority - Log.INFO, Log.WARN, Log.DEBUG ...
	 */
	public void writeToLog(String msg, boolean openIfNecessary, int logPriority) {
		_logWriter.writeLine(logPriority, msg);
	}
	
	/**
	 * Writes a server related message, if such messages should be logged.
	 * 
	 * @param messageFormat
	 * @param arguments
	 */
	public void writeServerToLog(String messageFormat, Object... arguments) {
		if (shouldLogServerRelatedMessages()) {
			String msg = messageFormat;

			if (arguments.length > 0)
				msg = String.format(messageFormat, arguments);
			writeToLog(false, new StringBuilder().append(String.format("Server, Thread=%s: ", Thread.currentThread().getId())).append(
					msg).toString());
		}
	}

	public void writeServerMessagesToLog(String messageFormat, Object... arguments) {
		if (shouldLogExtendedServerRelatedMessages()) {
			String msg = messageFormat;

			if (arguments.length > 0)
				msg = String.format(messageFormat, arguments);
			writeToLog(false, new StringBuilder().append(String.format("Server, Thread=%s: ", Thread.currentThread().getId())).append(msg).toString());
		}
	}


	public void writeSupportToLog(boolean skipLine, String messageFormat, Object... arguments) {
		if (logLevel.compareTo(LogLevels.SUPPORT) >= 0 && logLevel != LogLevels.BASIC) {
			String msg = messageFormat;

			if (arguments.length > 0)
				msg = String.format(messageFormat, arguments);
			if (skipLine)
				writeToLog(false, "SUPPORT: " + msg);
			else
				writeToLog(false, "SUPPORT: " + msg + OSEnvironment.EolSeq
						+"-----------------------------------------------------------------------------------------------------------");
		}
	}

	public void writeGuiToLog(String messageFormat, Object... arguments) {

		if (logLevel.compareTo(LogLevels.GUI) >= 0 && logLevel != LogLevels.BASIC) {
			String msg = messageFormat;

			if (arguments.length > 0)
				msg = String.format(messageFormat, arguments);
			writeToLog(false, msg);
		}
	}

	public void writeDevToLog(String messageFormat, Object... arguments) {
		if (logLevel.compareTo(LogLevels.DEVELOPMENT) >= 0
				&& logLevel != LogLevels.BASIC) {
			String msg = messageFormat;

			if (arguments.length > 0)
				msg = String.format(messageFormat, arguments);
			writeToLog(false, "DEV: " + msg);
		}
	}
	
	// The Basic-level messages

	// format logged for outgoing messages & consequent response
	// RIA,PID_ThreadID,MSGL,ContextId,SessionCounter,ClientId,ServerId,-,-,-,WebMethod,paramsLength
	// RIA,PID_ThreadID,MSGE,ContextId,Session,ClientId,ServerId,ResponseTime,http
	// status,routeCookie,WebMethod,paramsLength

	public enum MessageDirection {
		MESSAGE_LEAVING,
		MESSAGE_ENTERING
	}
	
	/**
	 * Basic logger implementation. Prints information about outgoing messages
	 * from RIA and their consequent response.
	 * 
	 * @param messageDirection:
	 *            is message entering from RIA or leaving it to Magic server
	 * @param contextID:
	 *            context of current process
	 * @param sessionCounter
	 * @param clientID
	 * @param serverID
	 * @param responseTime: (in
	 *            ms) for messages coming to RIA.
	 * @param statusCode: for
	 *            messages coming to RIA (tipically 200, 303)
	 * @param httpHeaders
	 * @param contentLength: number of characters in message body (http body in
	 *            case of messages coming to RIA, request body in case of
	 *            messages leaving RIA ).
	 * 
	 */
	public void writeBasicToLog(MessageDirection messageDirection, String contextID,
			long sessionCounter, String clientID, String serverID,
			long responseTime, int statusCode, 
			Header[] httpHeaders, long contentLength) {

		if (logLevel == LogLevels.BASIC) {
			String httpHeadersString = "";
			for (int i = 0; i < httpHeaders.length; i++) {
				if(i == 0)
					httpHeadersString += httpHeaders[i].toString(); 
				else
					httpHeadersString += ("|" + httpHeaders[i].toString()); 
			}
			httpHeadersString = httpHeadersString.trim();
			
			String msg = String.format(Locale.US, "RIA, %d_%d,%s,%s,%d,%s,-,%s,%s,%s,%s,%d", 
					android.os.Process.myPid(),
					java.lang.Thread.currentThread().getId(), 
					messageDirection == MessageDirection.MESSAGE_LEAVING ? "MSGL" : "MSGE",
					contextID, sessionCounter, clientID, serverID, 
					responseTime != 0 ? String.valueOf(responseTime) : "-", // for messages coming to RIA
					statusCode != 303 ? String.valueOf(statusCode) : "-", // for messages coming to RIA (tipically 200, 303). 
					httpHeadersString, 
					contentLength);
			
			_logWriter.writeLine(Log.DEBUG, msg);
		}
	}
	
	/**
	 * Writes a Basic-level error message.
	 * 
	 * @param contextID
	 * @param sessionCounter 
	 * @param clientID 
	 * @param serverID
	 * @param ex
	 */
	public void writeBasicErrorToLog(String contextID, long sessionCounter, String clientID, String serverID, Exception ex) {
		Assert.assertTrue(getLogLevel() == LogLevels.BASIC);

		String msg = String.format("RIA,%d_%d,%s,%s,%d,-,%s,%s,-,-,-,%s %s",
				android.os.Process.myPid(), 
				java.lang.Thread.currentThread().getId(), 
				"RES", 
				contextID, sessionCounter, 
				clientID, serverID, 
				ex.getCause(), ex.getMessage());

		_logWriter.writeLine(Log.DEBUG, msg);
	}

	
	public void writeErrorToLog(String msg) {
		writeToLog("ERROR: "+msg, true, Log.ERROR);
		if (shouldBeep) {
			SoundBeep();
		}
	}

	public void writeExceptionToLog(String msg) {
		writeToLog("ERROR: " + msg + OSEnvironment.getStackTrace(), true, Log.ERROR);
		if (shouldBeep) {
			SoundBeep();
		}
	}

	public void writeExceptionToLog(Exception ex) {
		writeExceptionToLog(String.format("%s : %s%s%s%s", ex.getClass(), OSEnvironment.EolSeq, Log.getStackTraceString(ex),
				OSEnvironment.EolSeq, ex.getMessage()));
	}

	public void writeExceptionToLog(Exception ex, String msg) {
		writeExceptionToLog(String.format("%s, %s : %s%s%s%s", ex.getClass(), msg, OSEnvironment.EolSeq, Log.getStackTraceString(ex), OSEnvironment.EolSeq, ex.getMessage()));
	}
	
	public void writeWarningToLog(String msg) {
		if (getLogLevel() != LogLevels.BASIC)
			writeToLog("WARNING: " + msg, true, Log.WARN);
		if (shouldBeep) {
			SoundBeep();
		}
	}

	public void writeWarningToLog(Exception ex) {
		writeWarningToLog(ex.getClass() + " : " + OSEnvironment.EolSeq + Log.getStackTraceString(ex)
				+ OSEnvironment.EolSeq + ex.getMessage());
	}

	public void writeWarningToLog(RuntimeException ex, String msg) {
		writeWarningToLog(String.format("%1$s, %2$s : %3$s%4$s%5$s%6$s",
				ex.getClass(), msg, OSEnvironment.EolSeq, Log.getStackTraceString(ex), OSEnvironment.EolSeq, ex.getMessage()));
	}

	void SoundBeep() {
		Manager.beep();
	}

	/** Flushes the appropriate writer, if any. 
	 */
	public void flush() {
		_logWriter.flush();
	}

	/**
	 * Accumulates log messages instead of writing them to the log,
	 * until the instance is disposed.
	 * 
	 * @return an object that should be disposed to restore the log.
	 */
	public IDisposable accumulateMessages() {
		LogAccumulator.DisposalCallback disposalCallbackEvent = new LogAccumulator.DisposalCallback() {
				public void invoke() {
					stopMessageAccumulation();
				}
		};

		_accumulator = new LogAccumulator(_logWriter, disposalCallbackEvent);
		_logWriter = (_accumulator);
	
		return _accumulator;
	}


	/**
	 * Restores the log to the previous instance of ILogWriter.<br/>
	 * Called from the disposal of an object returned from {@link #accumulateMessages()}.
	 */
	public void stopMessageAccumulation() {
		if (_accumulator != null) {
			_logWriter = _accumulator.getSupersededWriter();
			if (_logWriter instanceof LogAccumulator) {
				_accumulator = (LogAccumulator)_logWriter;
			} else {
				_accumulator = null;
			}
		}
	}

	
	/**
	 * Flushes the accumulated messages
	 */
	public void flushAccumulatedMessages() {
		Assert.assertTrue (_accumulator != null);
		if (_accumulator != null) {
			_accumulator.flush();
		}
	}

	
	/**
	 * Discards the accumulated messages
	 */
	public void discardAccumulatedMessages() {
		Assert.assertTrue (_accumulator != null);
		if (_accumulator != null) {
			_accumulator.discard();
		}
	}
	
	/**
	 * Indicates the presence of a messages accumulator
	 */
	public boolean isAccumulatingMessages() {
		return _accumulator != null;
	}
}

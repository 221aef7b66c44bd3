package com.torrazo.util;

import android.util.Log;

import java.util.ArrayList;

/** Collects log messages without flushing them to the log immediately. 
 */
public class LogArray {
	/** 
	 * An item of the LogArray.
	 */	
	public	class LogItem {
		int priority; 
		String message;
		
		public LogItem(int priority, String message) {
			this.priority = priority;
			this.message = message;
		}
	}
	
	ArrayList<LogItem> _logArray = new  ArrayList<LogItem>();
	
	/** Appends a log message, together with its priority.
	   e.g. append(Log.INFO, "Mirai, Mirai, Mirai!");.
	   */
	public void append(int  priority, String message) {
		_logArray.add( new LogItem(priority, message));
	}	
	
	/** Flushes the log, i.e. causes the messages in the log to be
	 *  logged permanently.
	 */
	public void flush() {
		for (LogItem logItem : _logArray) {
			Log.println( logItem.priority, "MAGIC", logItem.message);
		}

	}
	
	/** 
	 * Discards all the saved messages and empties the buffer.
	 */
	public void discard() {
		_logArray.clear();
	}

	/**
	 * Returns the number of messages in the log.
	 * @return the number of messages in the log.
	 */
	public int size() {
		return _logArray.size();
	}
}

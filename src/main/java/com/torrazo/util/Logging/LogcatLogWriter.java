/*
 * Sends every message straight to Android's log under the tag "MAGIC". write and writeLine are
 * identical, and nothing is buffered, so flush has no work.
 */
package com.torrazo.util.Logging;

import android.util.Log;

public class LogcatLogWriter implements ILogWriter
{
	@Override
	public void write(int logSeverity, String str)
	{
		Log.println(logSeverity, "MAGIC", str);
		
	}

	@Override
	public void writeLine(int logSeverity, String str)
	{
		Log.println(logSeverity, "MAGIC", str);
	}

	@Override
	public void flush()
	{
		//intentionally left empty
	}

}

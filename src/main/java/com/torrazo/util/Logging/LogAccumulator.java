/*
 * Collects log messages in memory instead of writing them, and keeps the writer it replaces plus a
 * callback for disposal. Callers must flush or discard the collected messages before calling
 * dispose. Dispose then runs the callback at most once.
 */
package com.torrazo.util.Logging;

import com.torrazo.richclient.util.IDisposable;
import com.torrazo.util.LogArray;

import junit.framework.Assert;

public class LogAccumulator implements ILogWriter, IDisposable
{
	LogArray accumulatedMessages = new LogArray();

	public interface DisposalCallback
	{
		void invoke();
	}

	public ILogWriter supersededWriter;
	 DisposalCallback disposalCallback;

	 public LogAccumulator(ILogWriter supersededWriter, DisposalCallback disposalCallback)
	{
		this.supersededWriter = supersededWriter;
		this.disposalCallback = disposalCallback;
	}

	 public ILogWriter getSupersededWriter()
	 {
		return supersededWriter;
	 }

	@Override
	public void write(int logSeverity, String str)
	{
		// write and writeLine behave identically here, since both only append.
		accumulatedMessages.append(logSeverity, str);
		
	}

	@Override
	public void writeLine(int logSeverity, String str)
	{
		accumulatedMessages.append(logSeverity, str);		
	}

	@Override
	public void flush()
	{
		if (accumulatedMessages.size() > 0)
			accumulatedMessages.flush();

		// Clears the buffer after flushing so the emptiness check in dispose passes.
		discard();
	}

	@Override
	public void dispose() 
	{
		Assert.assertTrue("Messages must be discarded or flushed before invoking Dispose.", accumulatedMessages.size() == 0);
		if (disposalCallback != null)
			disposalCallback.invoke();
		// Cleared so that a second dispose does not run the callback again.
		disposalCallback = null;
	}

	 public void discard()
	 {
		 accumulatedMessages.discard();
	 }
}

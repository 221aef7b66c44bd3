/*
 * Contract for a log sink that takes messages tagged with a severity and can be flushed.
 */
package com.torrazo.util.Logging;

public interface ILogWriter
{
	void write( int logSeverity,  String str);
	 void flush();

	 void writeLine( int logSeverity, String str);
}

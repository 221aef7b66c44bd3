/*
 * Extends the marker interface with attribute intake by name and value, frame and task accessors,
 * window and blocking flags, and execute.
 */
package com.torrazo.richclient.commands;

import com.torrazo.richclient.rt.IResultValue;

public interface IClientTargetedCommand extends IClientCommand {

	void handleAttribute(String name, String value);

	String getObj();

	int getFrame();

	void setFrame(int frame);

	String getTaskTag();

	boolean getWillReplaceWindow();

	boolean getIsBlocking();

	void execute(IResultValue rv) throws Exception;

	boolean getShouldExecute();

}

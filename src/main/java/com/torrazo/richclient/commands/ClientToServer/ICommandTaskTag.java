package com.torrazo.richclient.commands.ClientToServer;

/*
 * Common interface for command types which go to the server side, used to get and
 * set the task tag of the command in a common way.
 */
public interface ICommandTaskTag {

	String getTaskTag();
	
	void setTaskTag(String taskTag);
}

/*
 * Holds a dataview command type and a task tag for commands that the dataview handles itself.
 * getShouldSerialize returns false, and both serialization hooks refuse to run if they are called
 * anyway.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.DataViewCommandType;

import junit.framework.Assert;

/**
 * Base class for dataview commands
 */
public class DataviewCommand extends ClientOriginatedCommand implements ICommandTaskTag {
	private DataViewCommandType commandType;

	private String taskTag;

	@Override
	public String getTaskTag() {
	    return taskTag;
    
	}

	
	public DataViewCommandType getCommandType() {
		return commandType;
	}

	public void setCommandType(DataViewCommandType commandType) {
		this.commandType = commandType;
	}


	@Override
	public void setTaskTag(String taskTag) {
	    this.taskTag = taskTag;
	}

	@Override
	protected String getCommandTypeAttribute() {
		// Dataview commands have no command type attribute, so any call fails at once.
		throw new UnsupportedOperationException();
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		Assert.assertTrue("Dataview commands need not be serialized", false);
		return null;
	}

	/**
	 * Serialization is not needed
	 */
	@Override
	protected boolean getShouldSerialize()
	{
		return false;
	}
}

/*
 * Builds a "recompute" command for one field of a task, optionally telling the server to skip
 * recomputing subforms.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;

/**
* 'recompute' command from client
*/
public class RecomputeCommand extends ClientOriginatedCommand implements ICommandTaskTag{
	
	private String taskTag;
	private int fldId;
	private boolean ignoreSubformRecompute;
	
	@Override
	public String getTaskTag() {
	    return taskTag;
    
	}

	@Override
	public void setTaskTag(String taskTag) {
	    this.taskTag = taskTag;
	}

	public int getFldId() {
		return fldId;
	}

	
	public void setFldId(int fldId) {
		this.fldId = fldId;
	}
	
	
	public boolean getIgnoreSubformRecompute() {
		return this.ignoreSubformRecompute;
	}
	
	public void setIgnoreSubformRecompute(boolean value) {
		this.ignoreSubformRecompute = value;
	}

	/**
	 * The constructor is package-private, so these commands are created only from within this
	 * package.
	 */
	RecomputeCommand() {
	}

	@Override
	protected String getCommandTypeAttribute() {
		
		return "recompute";
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {

		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		helper.serializeTaskTag(this.getTaskTag());
		helper.serializeFldId(getFldId());
		// ignoreSubformRecompute is sent only as "1"; when the flag is false the attribute is
		// omitted.
		if (getIgnoreSubformRecompute())
			helper.serializeAttribute("ignoreSubformRecompute", "1");
		
		return helper.getString();
	}
}

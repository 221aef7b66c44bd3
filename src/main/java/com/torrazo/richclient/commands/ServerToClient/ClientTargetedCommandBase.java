/*
 * Shared base for server-to-client commands: it stores the target task tag, frame and object, and
 * reads the taskid and oldid attributes while ignoring any other attribute. Commands are
 * non-blocking and always executable unless a subclass overrides this.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.util.StrUtil;

public abstract class ClientTargetedCommandBase implements IClientTargetedCommand{

	private int frame;
	private String obj;
	private String taskTag;
	/**
	 * Set only by an oldid attribute, right-trimmed; its presence alone makes getWillReplaceWindow
	 * true.
	 */
	private String _oldId = null;

	@Override
	public boolean getIsBlocking() { return false; };

	@Override
	public abstract void execute(IResultValue result) throws Exception;

	@Override
	public int getFrame() { return frame; }
	@Override
	public void setFrame(int frame) { this.frame = frame; }
	@Override
	public boolean getWillReplaceWindow() { return _oldId != null; }
	@Override
	public String getTaskTag() { return taskTag; }
	protected void setTaskTag(String taskTag) { this.taskTag = taskTag; }
	@Override
	public String getObj() { return obj; }
	protected void setObj(String obj) { this.obj = obj; }

	@Override
	public boolean getShouldExecute() { return true;}

	@Override
	public void handleAttribute(String attribute, String value) {
		if (attribute.equals("taskid")) 
			taskTag = value;
		else if (attribute.equals("oldid")) {
			_oldId = StrUtil.rtrim(value);
		}
	}

}

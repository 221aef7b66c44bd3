/*
 * Builds an "execmenu" command that tells the server which menu entry to run. The entry is
 * identified by its menu uid and menu component number, sent with the task tag.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;

public class MenuCommand extends ClientOriginatedCommand implements ICommandTaskTag{
	private String taskTag;
	private int menuUid;
	private int menuComp;
	
	@Override
	public String getTaskTag() {
	    return taskTag;
    
	}

	@Override
	public void setTaskTag(String taskTag) {
	    this.taskTag = taskTag;
	}

	public int getMenuUid() {
		return menuUid;
	}

	public void setMenuUid(int menuUid) {
		this.menuUid = menuUid;
	}

	public int getMenuComp() {
		return menuComp;
	}

	public void setMenuComp(int menuComp) {
		this.menuComp = menuComp;
	}

	@Override
	protected String getCommandTypeAttribute() {
		return "execmenu";
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		helper.serializeTaskTag(getTaskTag());
		// Both numbers are written unconditionally, including when they are left at their default
		// 0.
		helper.serializeAttribute("mnuuid", getMenuUid());
		helper.serializeAttribute("mnucomp", getMenuComp());
		return helper.getString();
	}
}

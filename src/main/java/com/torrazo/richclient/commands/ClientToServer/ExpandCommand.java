/*
 * Builds an "expand" command that reports a tree expansion to the server with the task tag and
 * three string attributes: the tree path, the values and the null flags. All three are handed to
 * the helper as they stand, even when unset.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;

/**
* 'Expand' command which sent by the client after it will expand the tree structure.
*/
public class ExpandCommand extends ClientOriginatedCommand implements ICommandTaskTag{

	private String taskTag;

	private String treeIsNulls;
	private String treePath;
	private String treeValues;
	
	@Override
	public String getTaskTag() {
	    return taskTag;
    
	}

	@Override
	public void setTaskTag(String taskTag) {
	    this.taskTag = taskTag;
	}
	
	public String getTreeIsNulls() {
		return treeIsNulls;
	}
	
	public void setTreeIsNulls(String treeIsNulls) {
		this.treeIsNulls = treeIsNulls;
	}

	public String getTreePath() {
		return treePath;
	}
	
	public void setTreePath(String treePath) {
		this.treePath = treePath;
	}
	
	public String getTreeValues() {
		return treeValues;
	}
	
	public void setTreeValues(String treeValues) {
		this.treeValues = treeValues;
	}
		
	/**
	 * The constructor is package-private, so only classes in this package create expand commands.
	 */
	ExpandCommand(){}
	
	@Override
	protected String getCommandTypeAttribute() {
		
		return "expand";
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		helper.serializeTaskTag(getTaskTag());
		helper.serializeAttribute("treePath", getTreePath());
		helper.serializeAttribute("treeValues", getTreeValues());
		helper.serializeAttribute("treeIsNulls", getTreeIsNulls());
		return helper.getString();
	}
}

/*
 * Builds an "evaluate" command that carries an expression index and, optionally, the expected
 * storage type with a length and the task that created the main program. serializeCommandData
 * writes the task tag and expidx through CommandSerializationHelper, then adds the optional
 * exptype and mprg_source attributes.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * Evaluate command to the server, used to expression evaluation
 */
public class EvaluateCommand extends ClientOriginatedCommand implements ICommandTaskTag{
	private String taskTag;
	private int expIdx;
	private StorageAttribute expType;
	private int lengthExpVal;
	private Task mprgCreator;

	@Override
	public String getTaskTag() {
	    return taskTag;
    
	}

	@Override
	public void setTaskTag(String taskTag) {
	    this.taskTag = taskTag;
	}
	
	public int getExpIdx() {
		return expIdx;
	}

	public void setExpIdx(int expIdx) {
		this.expIdx = expIdx;
	}

	public StorageAttribute getExpType() {
		return expType;
	}

	public void setExpType(StorageAttribute expType) {
		this.expType = expType;
	}

	public int getLengthExpVal() {
		return lengthExpVal;
	}

	public void setLengthExpVal(int lengthExpVal) {
		this.lengthExpVal = lengthExpVal;
	}
	
	public Task getMprgCreator() {
		return mprgCreator;
	}

	public void setMprgCreator(Task mprgCreator) {
		this.mprgCreator = mprgCreator;
	}

	public EvaluateCommand(){
		// Integer.MIN_VALUE marks the length as unset, so serializeCommandData appends no digits
		// unless a positive length is set later.
		setLengthExpVal(Integer.MIN_VALUE);
	}

	@Override
	protected String getCommandTypeAttribute() {
		return "evaluate";
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		helper.serializeTaskTag(getTaskTag());
		helper.serializeAttribute("expidx", getExpIdx());
		// The exptype attribute is skipped for NONE. Otherwise it is the type value cast to a char
		// with the length appended: a type whose value is the char 'A' with length 30 gives "A30",
		// while length 0 or the MIN_VALUE default gives just "A".
		if (getExpType() != StorageAttribute.NONE) {
			String maxDigits="";
			if (getLengthExpVal() > 0)
				maxDigits+=getLengthExpVal();
			helper.serializeAttribute("exptype", (char)getExpType().getValue() + maxDigits );
		}
		// mprg_source is the creator task's own tag and is left out when no creator is set.
		if (getMprgCreator() != null)
			helper.serializeAttribute("mprg_source", getMprgCreator().getTaskTag());
		return helper.getString();
	}
}

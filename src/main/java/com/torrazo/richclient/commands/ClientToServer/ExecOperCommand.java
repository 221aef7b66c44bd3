/*
 * Builds an "execoper" command that names an operation by task tag, handler id, operation index
 * and dit index, optionally with a value and a check-only flag. When setExecutionStack has
 * produced a non-empty stack, the handler id and operation index are left out of the attributes.
 * serializeDataAfterCommand then writes that stack as XML after the command. setExecutionStack
 * reads the tag, the handler id and the index, so these must be set before it is called.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.rt.ExecutionStack;
import com.torrazo.richclient.rt.Operation;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

public class ExecOperCommand extends ClientOriginatedCommand implements ICommandTaskTag {
	private String taskTag;
	private String handlerId;
	private int operIdx;
	private int ditIdx;
	private String val;
	private Task mprgCreator;
	private Operation operation;
	/**
	 * This field is package-private and named like its type; it stays null until setExecutionStack
	 * runs.
	 */
	ExecutionStack ExecutionStack;
	private boolean checkOnly;
	

	@Override
	public String getTaskTag() {
	    return taskTag;
    
	}

	@Override
	public void setTaskTag(String taskTag) {
	    this.taskTag = taskTag;
	}
	
	public String getHandlerId() {
		return handlerId;
	}

	public void setHandlerId(String handlerId) {
		this.handlerId = handlerId;
	}

	public int getOperIdx() {
		return operIdx;
	}

	public void setOperIdx(int operIdx) {
		this.operIdx = operIdx;
	}

	public int getDitIdx() {
		return ditIdx;
	}

	public void setDitIdx(int ditIdx) {
		this.ditIdx = ditIdx;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}
	
	public Task getMprgCreator() {
		return mprgCreator;
	}

	public void setMprgCreator(Task mprgCreator) {
		this.mprgCreator = mprgCreator;
	}
	
	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public boolean getCheckOnly() {
		return this.checkOnly;
	}

	public void setCheckOnly(boolean value) {
		this.checkOnly = value;
	}

	@Override
	protected String getCommandTypeAttribute() {
		return "execoper";
	}

	public ExecOperCommand() {
		// MIN_VALUE marks the dit index as unset until a caller sets it.
		setDitIdx(Integer.MIN_VALUE);
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		//when the execution stack exists, don't send handlerId and operIdx
		boolean execStackExists = (ExecutionStack != null && !ExecutionStack.empty());
		helper.serializeTaskTag(getTaskTag());
		if (getHandlerId() != null && (!execStackExists))
			helper.serializeAttribute("handlerid", getHandlerId());
		// operidx is sent for any index above Integer.MIN_VALUE, including the default 0, unless a
		// stack exists.
		if (getOperIdx() > Integer.MIN_VALUE && (!execStackExists))
			helper.serializeAttribute("operidx", getOperIdx());
		helper.serializeDitIdx(getDitIdx());
		// val is XML-escaped because it is placed inside an attribute value.
		if (getVal() != null)
			helper.serializeAttribute("val", XmlParser.escape(getVal()));
		
		if ( getCheckOnly() )
			helper.serializeAttribute( "checkOnly", "1" );
			
		return helper.getString();
	}

	public void setExecutionStack(ExecutionStack execStack) {
		// A new stack is built on each call. It first gets this command's own frame, made of the
		// task id resolved from the tag, the handler id and the operation index. The entries of
		// the given stack are then added through pushUpSideDown.
		ExecutionStack = new ExecutionStack();
		ExecutionStack.push(MGDataCollection.getInstance().getTaskIdById(getTaskTag()), getHandlerId(), getOperIdx());
		ExecutionStack.pushUpSideDown(execStack);
	}
	
	@Override
	protected String serializeDataAfterCommand() {
		
		// Returns null when there is no stack or the stack is empty, so nothing is written after
		// the command.
		boolean execStackExists = (ExecutionStack != null && !ExecutionStack.empty());		
		String executionStackXML = null;
		if( execStackExists )
		{
			StringBuilder message = new StringBuilder();
			ExecutionStack.buildXML(message);
			executionStackXML = message.toString();
		}
		return executionStackXML;
	}
	
}

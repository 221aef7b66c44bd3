/*
 * Identifies a program or task definition by control index, program ISN and task ISN, plus a flag
 * that tells programs from tasks. equals and hashCode both use one dotted string built from the
 * four fields. Two ids therefore match exactly when those strings match.
 */
package com.torrazo.unipaas.management.tasks;

public class TaskDefinitionId {
	public int ctlIndex;
	public int programIsn;
	public int taskIsn;
	public boolean isProgram;
	public final int PRIME_NUMBER = 37;
	public final int SEED = 23;
	
	public TaskDefinitionId(){
		
	}

	/**
	 * For a program, the task ISN passed in is dropped, so (1, 5, 9, true) and (1, 5, 0, true)
	 * build equal ids.
	 */
	public TaskDefinitionId(int ctlIndex, int programIsn, int taskIsn, boolean isProgram) {
		super();
		setCtlIndex(ctlIndex);
		setProgramIsn(programIsn);
		setIsProgram(isProgram);
		// if the request is for program uniqueness then task isn is 0 
		setTaskIsn(isProgram ? 0 : taskIsn);
	}
	
	public int getCtlIndex() {
		return ctlIndex;
	}
	
	public void setCtlIndex(int ctlIndex) {
		this.ctlIndex = ctlIndex;
	}

	public int getProgramIsn() {
		return programIsn;
	}

	public void setProgramIsn(int programIsn) {
		this.programIsn = programIsn;
	}

	public int getTaskIsn() {
		return taskIsn;
	}

	public void setTaskIsn(int taskIsn) {
		this.taskIsn = taskIsn;
	}

	public boolean getIsProgram() {
		return isProgram;
	}

	public void setIsProgram(boolean isProgram) {
		this.isProgram = isProgram;
	}
	
	/**
	 * True only for a program whose ISN is 1; a task inside program 1 gives false.
	 */
	public boolean IsMainProgram(){
		return getIsProgram()&& getProgramIsn() ==1;
	}
	
	@Override
	public boolean equals(Object reference) {
		// The public setters change the compared string, so an id used as a key in a hash-based
		// collection must not be modified while it is stored there.
		return reference != null  && reference instanceof TaskDefinitionId && hashCodeString().equals(((TaskDefinitionId) reference).hashCodeString());
	}

	/** Returns the hash of "ctlIndex.isProgram.programIsn.taskIsn"
	 * 
	 */
	@Override
	public int hashCode() {
		String strHashCode = hashCodeString();
		return strHashCode.hashCode();
	}
	
	private String hashCodeString()
	{
		// Example: ctl 1, program 5, task 3 gives "1.false.5.3", while the same numbers as a
		// program give "1.true.5.0".
		String strHashCode =getCtlIndex() +"."  + getIsProgram() + "." + getProgramIsn() + "." + getTaskIsn();
		return strHashCode;
	}
	@Override
	public String toString() {
		return String.format("{Task ID: %s ctl %d/prg %d%s (hash: %d)}", getIsProgram() ? "Program":"Task", getCtlIndex(), getProgramIsn(), getIsProgram() ? "" : String.format(" Task %d",getTaskIsn()), hashCode());
	}
}

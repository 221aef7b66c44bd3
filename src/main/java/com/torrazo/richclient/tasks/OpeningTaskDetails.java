package com.torrazo.richclient.tasks;

/*
 * A helper class for holding a task object and its prefixing fields.
 */
public class OpeningTaskDetails {
	
	private Task pathParentTask; // The task that in his prefix the field was set.
	private Task callingTask; // The task that called the task that was set (may be a caller of pathParentTask, but can be pathParentTask itself).
	
	public OpeningTaskDetails() {
		pathParentTask = null;
		callingTask = null;
	}
	
	public OpeningTaskDetails(Task callingTask, Task pathParentTask) {
		this.callingTask = callingTask;
		this.pathParentTask = pathParentTask;
	}
	
	public Task getCallingTask() {
		return callingTask;
	}
	
	public Task getPathParentTask() {
		return pathParentTask;
	}

}

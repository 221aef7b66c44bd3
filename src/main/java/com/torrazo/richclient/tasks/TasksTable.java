/*
 * Keeps a data set's tasks in order, fills them from the shared XML parser, and lets callers look
 * them up by tag or position, replace them and serialise them. fillData keeps reading tags until
 * one is not "task", creating each task and letting it parse its own content.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.MgArrayList;
import com.torrazo.richclient.ClientManager;

public class TasksTable {
	private MgArrayList	_tasks	= new MgArrayList();                      // Tasks

	public final void fillData(MGData mgdata, OpeningTaskDetails openingTaskDetails) throws Exception {
		boolean foundTaskElement = true;

		// Stops at the first tag that is not "task", including null.
		while (foundTaskElement) {
			String foundTagName = ClientManager.getInstance().getParser().getNextTag();
			foundTaskElement = initInnerObjects(foundTagName, mgdata, openingTaskDetails);
		}

	}

	private boolean initInnerObjects(String foundTagName, MGData mgdata, OpeningTaskDetails openingTaskDetails) throws Exception {
		boolean foundElement = false;

		// Check for "task"
		if (foundTagName != null) {
			if (foundTagName.equals("task")) {
				// Create a new Task instance
				ClientManager ClinetInst = ClientManager.getInstance();
				Task task = new Task();
				// count the task as not started yet
				ClinetInst.setTasksNotStartedCount(ClinetInst.getTasksNotStartedCount() + 1);
				
				// The task joins the table before it parses its own content, and the not-started
				// count rises once for each task tag.
				_tasks.add(task);
				task.fillData(mgdata, openingTaskDetails);

				foundElement = true;
			}
		}

		return foundElement;

	}
	
	public final void addTask(Task task) {
		_tasks.add(task);	    
	}
	
	public final void removeTask(Task task) {
		_tasks.remove(task);
	}

	public final Task getTask(String taskTag) {
		for (int i = 0; i < _tasks.size(); i++) {
			Task currTask = (Task) _tasks.get(i);
            // A linear scan that returns the first match; a null tag never matches, so it yields
            // null.
            if ((taskTag != null) && taskTag.equals(currTask.getTaskTag())) {
                return currTask;
            }
		}
		return null;
	}

	public final Task getTask(int idx) {
		return ((idx < 0) || (idx >= _tasks.size())) ? null : (Task) (_tasks.get(idx));
	}

	public final int getSize() {
		return _tasks.size();
	}

	public final void buildXML(StringBuilder message) throws Exception {
		for (int i = 0; i < getSize(); i++)
			getTask(i).buildXML(message);
	}
	
	public final void setTaskAt(Task task,int index) {
		// Grows the list when index is past the end: index 5 on a table of size 2 sets the size to
		// 6 before the set.
		if (_tasks.size() <= index)
	           _tasks.setSize(index + 1);
		 _tasks.set(index, task);
	}

}

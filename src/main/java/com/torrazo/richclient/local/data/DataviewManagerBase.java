/*
 * Base for data view managers, each bound to one task and an optional transaction. Here execute
 * returns an empty ReturnResult and createDataControlViews does nothing, so subclasses supply the
 * real behavior. getDbViewRowIdx turns the task's current record index into a row index one
 * higher.
 */
package com.torrazo.richclient.local.data;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.rt.Transaction;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;

import java.util.List;

public abstract class DataviewManagerBase {

	private Transaction transaction;
	protected Task task;

	public Task getTask() {
		return task;
	}

	public void setTask(Task newTask) {
		task = newTask;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public DataviewManagerBase(Task task) {
		this.task = task;
	}

	/**
	 * execute command on the current db relevant dataview manager.
	 *
	 */
	public ReturnResult execute(IClientCommand command) throws ServerError,
			Exception {
		return new ReturnResult();
	}

	/**
	 * create the data control views; does nothing in the base class
	 *
	 */
	public void createDataControlViews(
			List<IDataSourceViewDefinition> dataControlSourceDefintions)
			throws Exception {
	}
	
	public int getDbViewRowIdx() throws Exception {
		// get the row index
		int idx = ((DataView) getTask().DataView()).getCurrRecIdx() + 1;
		return idx;
	}
}

/*
 * Chooses the header class for one of a task's tables: local tables get LocalDataviewHeader, all
 * others get RemoteDataviewHeader.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.tasks.Task;

public class DataviewHeaderFactory 
{
	public DataviewHeaderBase createDataviewHeaders(Task task, int tableIndex)
	{
		boolean isTableLocal = task.isTableLocal(tableIndex);
		return isTableLocal ? new LocalDataviewHeader(task,tableIndex) : new RemoteDataviewHeader(task);
	}
}

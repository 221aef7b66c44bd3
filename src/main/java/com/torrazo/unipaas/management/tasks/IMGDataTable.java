package com.torrazo.unipaas.management.tasks;

/**
 * MGDATA API interface
 * 
 */
public interface IMGDataTable {

	/**
	 * Get main program by control index
	 * 
	 * @param ctlIndex
	 * @return
	 */
	public ITask GetMainProgByCtlIdx(long ctlIndex, int compIdx);

	/**
	 * Get task by id
	 * 
	 * @param id
	 * @return
	 */
	public ITask GetTaskByID(String id);
}

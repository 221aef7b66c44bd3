package com.torrazo.unipaas.management.tasks;

/**
 * MGDATA API interface
 * 
 */
public interface ITask {
	
	/**
	 * Get task mode
	 * 
	 * @return
	 * @throws Exception
	 */
	public char getMode() throws Exception;
	
	public char getNullArithmetic();

	public int getCompIdx();
	
	public String getTaskTag();
}

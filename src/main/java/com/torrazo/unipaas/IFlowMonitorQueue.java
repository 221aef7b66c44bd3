package com.torrazo.unipaas;

public interface IFlowMonitorQueue {
	/*
	 * Adds a task mode change entry
	 */
	public void addTaskCngMode(Long uid, char action);
}

/*
 * Tracks one transaction: its owning task, transaction id, open flag, level character and
 * after-retry mark. The constructor sets the level to 'T', and opened starts false until open() is
 * called. Local transactions also take a number from the static counter
 * TaskTransactionManager.LastOpendLocalTransactionId.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.tasks.Task;

public class Transaction {
	public Transaction(Task task, String setTransId , boolean isLocalTransaction) 
	{
		setOwnerTask(task);
		this._transId = setTransId;
		_transBegin = 'T';
		
		if (isLocalTransaction)
		{
			// The counter is incremented before use. If it holds 4, this transaction gets 5 and
			// the counter keeps 5.
			setLocalTransactionId(++TaskTransactionManager.LastOpendLocalTransactionId);
		}
	}
	
	private boolean opened;
	private Task ownerTask;

	/**
	 * @return the opened
	 */
	public boolean getOpened() {
		return opened;
	}

	/**
	 * @param opened the opened to set
	 */
	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	/**
	 * @return the ownerTask
	 */
	public Task getOwnerTask() {
		return ownerTask;
	}

	/**
	 * @param ownerTask the ownerTask to set
	 */
	public void setOwnerTask(Task ownerTask) {
		this.ownerTask = ownerTask;
	}
	
	public int localTransactionId;

	/**
	 * @return the localTransactionId
	 */
	public int getLocalTransactionId() {
		return localTransactionId;
	}

	/**
	 * @param localTransactionId the localTransactionId to set
	 */
	public void setLocalTransactionId(int localTransactionId) {
		this.localTransactionId = localTransactionId;
	}

	public boolean isOwner (Task task)
	{
		// Compares by identity, so only the very Task object passed to the constructor or
		// setOwnerTask counts as owner.
		return task == getOwnerTask();
	}
	
	public void close()
	{
		setOpened(false);
	}
	
	public void open()
	{
		setOpened(true);
	}
	
	public boolean isOpened ()
	{
		return getOpened();
	}
	
	/**
	 * 0 means no after-retry is set. getAfterRetry() is true for any other value, and the overload
	 * checks for one specific character.
	 */
	private char _afterTransRetry = 0x0;
	public void setAfterRetry(char val)
	{
		_afterTransRetry = val;
	}
	public boolean getAfterRetry() 
	{ 
		return _afterTransRetry != 0; 
	}// 'true' - after retry exists for this trans, 'false' otherwise
	 
	public boolean 	getAfterRetry(char recovery)  
	{ 
		return _afterTransRetry == recovery; 
	} 
	
	private char _transBegin =0x0;
	
	public char getLevel()  
	{ 
		// Returns 'T' from the constructor unless setTransBegin has changed it.
		return _transBegin;  
	} 
	public void setTransBegin(char val)
	{
		_transBegin = val;
	}
	
	private String _transId;
	public String  getTransId() 
	{ 
		return _transId;  
	} 
}

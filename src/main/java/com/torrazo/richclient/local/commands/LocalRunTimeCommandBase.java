package com.torrazo.richclient.local.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;

/**
 * Base class for local runtime commands
 */
public abstract class LocalRunTimeCommandBase {

	/**
	 * This method will put client <parannot ="cmd">cmd</paranot> in current <parannot ="cmdsToClient">cmdsToClient</paranot>
	 * if some exception will be raise <parannot ="cmdsToClient"></paranot> will be clear exception will propagate up
	 * @param cmd - the command we want to execute
	 * @throws Exception
	 */
	public  void execute(IClientCommand cmd) throws Exception
	{
		MGDataCollection mgDataTab = MGDataCollection.getInstance();
		int currMgdID = MGDataCollection.getInstance().getcurrMgdID();
		mgDataTab.setcurrMgdID(currMgdID);
		MGData mgd = mgDataTab.getCurrMGData();
		mgd.getCmdsToClient().add(cmd);
		try {
			mgd.getCmdsToClient().execute(null);
		} catch (Exception ex) {
			mgd.getCmdsToClient().clear();
			throw ex;
		}
	}

	/**
	 * Template method in derived classes will implement the actual logic to be done by the commands 
	 * @throws Exception - if an exception occurred during the execution of the command
	 */
	public abstract void execute() throws Exception;
	
}

/*
 * Moves the local dataview into create mode for the create event: it invalidates the
 * synchronizer's view first, then returns the result of the base class's create-mode view setup.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class LocalDataViewCommandGoToCreateMode extends LocalDataViewCommandBase {

	public LocalDataViewCommandGoToCreateMode(EventCommand command) {
		super(command);		
		
	}
	
	/**
	 * execute the command
	 * 
	 */
	@Override
	  public ReturnResultBase execute() throws Exception 
	  {
		ReturnResultBase returnResult = new ReturnResult();
		getDataviewSynchronizer().invalidate();
		returnResult = this.setViewForCreateMode();
		return returnResult;
	  }
}

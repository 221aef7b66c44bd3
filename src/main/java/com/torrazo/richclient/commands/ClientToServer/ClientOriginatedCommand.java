package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Logger;

/**
 * A class representing a Client to server command. a class that implements this
 * class and send it to the server has to do the following.
 * 
 *         1. override getShouldSerialize() if needed 2. override
 *         getCommandTypeAttribute 3. override serializeCommandData
 */
public abstract class ClientOriginatedCommand implements IClientCommand {

	/**
	 * (overridable) indicates whether the command should be serialized
	 * 
	 * @return true if the command should be serialized
	 */
	protected boolean getShouldSerialize() {
		return true;
	}

	protected boolean getShouldSerializeRecords() {
		return true;
	}

	public String serialize() {
		if (!getShouldSerialize()) {
			return null;
		}

		StringBuilder message = new StringBuilder();

		boolean hasChildElements = false;
		message.append("\n   <command");
		message.append(" type=\"" + getCommandTypeAttribute() + "\"");

		RefObject<Boolean> refHasChildElements = new RefObject<Boolean>(hasChildElements);
		message.append(serializeCommandData(refHasChildElements));
		hasChildElements = refHasChildElements.argvalue;
		if (getShouldSerializeRecords()) {
			message.append(SerializeRecords());
		}

		if(hasChildElements) {
			message.append(">");
		}
		else {
			message.append("/>");
		}
		
		message.append(serializeDataAfterCommand());
		
		return message.toString();
	}


	/**
	 * (must override) must return the command type
	 * 
	 * @return the value of the command's type attribute
	 */
	protected abstract String getCommandTypeAttribute();
	
	/**
	 * (overridable) if you need to serialize commands with child nodes.
	 * 
	 */
	protected String serializeDataAfterCommand() {
		return "";
	}

	/**
	 * serialize additional attributes relevant for this command
	 * 
	 * @param hasChildElements
	 */
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		return null;
	}


	private String SerializeRecords() {
		StringBuilder message = new StringBuilder();

		try {

			MGData mgd = MGDataCollection.getInstance().getCurrMGData();
			int tasksCount = mgd.getTasksCount();
			boolean titleExist = false; //indicates whether the focuslist attribute was opened
			
			//get last focused task, it may not exist yet (or may have been closed)
			
			Task currFocusedTask = ClientManager.getInstance().getLastFocusedTask();
			
			for (int i = 0; i < tasksCount; i++) {
				Task task = mgd.getTask(i);
				MgControl mgCntrl = (MgControl) task.getLastParkedCtrl();
				if (mgCntrl != null && task.KnownToServer() && !task.getIsOffline()) //safety check
				{
					if (!titleExist) {
						message.append(" focuslist=\"");
						titleExist = true;
					} else {
						message.append('$');
					}

					message.append(task.getTaskTag() +",");
				    message.append(task.getLastParkedCtrl().getDitIdx());
				}
			}

			if (titleExist)
				message.append("\"");
			
			//optional: currFocusedTask
			if ((currFocusedTask != null) && !currFocusedTask.getIsOffline()) 
				message.append(" currFocusedTask=\"" + currFocusedTask.getTaskTag() + "\"" );
			
		} catch (Exception ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}

		return message.toString( );
	}
}

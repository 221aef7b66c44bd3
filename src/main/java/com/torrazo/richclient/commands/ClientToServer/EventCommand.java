package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

/**
 * Sends an "event" command made of a task tag and a magic event number fixed at construction.
 * Subclasses reuse the tag and the event and add their own attributes. getShouldSerialize looks
 * the tag up in the MGDataCollection singleton to decide whether the command goes out.
 */
public class EventCommand extends ClientOriginatedCommand implements ICommandTaskTag {
	private String taskTag;
	private int magicEvent;
	// client side record id
	private int clientRecId;
	
	@Override
	public String getTaskTag() {
	    return taskTag;
    
	}
	
	@Override
	public void setTaskTag(String taskTag) {
	    this.taskTag = taskTag;
	}

	public int getMagicEvent() {
		return magicEvent;
	}

	private void setMagicEvent(int magicEvent) {
		this.magicEvent = magicEvent;
	}

	public int getClientRecId() {
		return clientRecId;
	}

	public void setClientRecId(int clientRecId) {
		this.clientRecId = clientRecId;
	}

	@Override
	protected String getCommandTypeAttribute() {
		
		return "event";
	}
	
	public EventCommand(int magicEvent) {
		this.setMagicEvent(magicEvent);
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		helper.serializeTaskTag(getTaskTag());
		helper.serializeMagicEvent(getMagicEvent());
	
		return helper.getString();
	}
	
	@Override
	protected boolean getShouldSerialize() {
		// The event is serialized when there is no tag, when no task has this tag, or when the
		// task found is known to the server. Only a task that exists but is not yet known to the
		// server holds the event back.
		return  (getTaskTag() == null)||(MGDataCollection.getInstance().GetTaskByID(getTaskTag()) == null) ||
				(((Task) MGDataCollection.getInstance().GetTaskByID(getTaskTag())).KnownToServer()); 
			
	}
}

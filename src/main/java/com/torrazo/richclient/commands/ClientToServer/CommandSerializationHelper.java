/*
 * Builds the text of one client-to-server command in a single StringBuilder. Each serialize call
 * appends an attribute of the form name="value" with a leading space, and getString returns the
 * text built so far. A new helper is created for each command, as in ComputeEventCommand.
 * Attribute calls must come before serializeAccessedCacheFiles, because that method closes the
 * start tag and then writes child elements.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.util.Enums;

import java.util.Map;

/**
 * Helper for serializing client to server command data
 */
class CommandSerializationHelper {
	StringBuilder message = new StringBuilder();
	
	public String getString()
	{
		return message.toString();
	}
	
	public void serializeTaskTag(String taskTag){
		// The tag is mapped to a task id through the MGDataCollection singleton, and that id is
		// what gets written.
		String id = MGDataCollection.getInstance().getTaskIdById(taskTag);
		serializeAttribute("taskid", id);
	}
	public void serializeFldId(int fldId)
    {
			serializeAttribute("fieldid", fldId);
	}
	public void serializeDitIdx(int ditIdx){
		// Integer.MIN_VALUE is skipped, so nothing is written for it.
		if (ditIdx > Integer.MIN_VALUE)
		{
			serializeAttribute("ditidx", ditIdx);
		}
	}
	public void serializeAccessedCacheFiles(Map<String, String> collectedOfflineRequiredMetadata, RefObject<Boolean> hasChildElements) {
		if (collectedOfflineRequiredMetadata != null && collectedOfflineRequiredMetadata.size() > 0){
			// Sets hasChildElements so the caller knows the start tag was closed here; a null or
			// empty map writes nothing and leaves the flag untouched.
			hasChildElements.argvalue = true;
			message.append(" shouldPreProcess=\"Y\"");
			message.append(">\n");

			for (Map.Entry<String, String> cachedFileInfo : collectedOfflineRequiredMetadata.entrySet()) {
				message.append("      <");
				message.append("cacheFileInfo ");
				message.append("serverPath=\"" + cachedFileInfo.getKey()+"\" ");
				message.append("timeStamp=\"" + cachedFileInfo.getValue()+"\"");
				message.append("/>\n");
			}

			// The end tag is written without its final '>'.
			message.append("   </command");
			
		}
	}
	public void serializeRefreshMode(Enums.ViewRefreshMode refreshMode){
		// NONE writes nothing; every other mode writes its numeric value.
		if (refreshMode != Enums.ViewRefreshMode.NONE)
		{
			serializeAttribute("realRefresh", refreshMode.getValue());
		}
	}
	public void serializeMagicEvent(int magicEvent){
		serializeAttribute("magicevent", magicEvent);
	}
	public void serializeCloseSubformOnly(boolean closeSubformOnly) {
		if (closeSubformOnly)
		{
			serializeAttribute("closeSubformOnly", "1");
		}
	}
	public void serializeAttribute(String attribute,String value){
		// For example, serializeAttribute("fieldid", 3) appends fieldid="3" with a leading space,
		// and values are inserted as they are.
		message.append(" " +attribute+ "=\"" + value + "\"");
	}
	public void serializeAttribute(String attribute,int value){
		message.append(" " +attribute+ "=\"" + value + "\"");
	}
	public void serializeAttribute(String attribute,char value){
		message.append(" " +attribute+ "=\"" + value + "\"");
	}
}

/*
 * Builds the abortNonOfflineTasks command, whose only extra attribute is shouldPreProcess="Y";
 * hasChildElements is never set, so the base serialize() closes the element with "/>".
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;

public class AbortNonOfflineTasksCommand extends ClientOriginatedCommand  {
	@Override
	protected String getCommandTypeAttribute() {
		return "abortNonOfflineTasks";
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper serializer = new CommandSerializationHelper();
		serializer.serializeAttribute("shouldPreProcess", "Y");
		return serializer.getString();
	}

}

/*
 * Base for "query" commands. It opens the query_type attribute and leaves subclasses to supply
 * both its value and the closing quote. Records are not serialized with these commands.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;

/**
 * Base class for query commands
 */
abstract class QueryCommand extends ClientOriginatedCommand {

	@Override
	protected String getCommandTypeAttribute() {
		
		return "query";
	}
	
	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		return " query_type=\"" + serializeQueryCommandData();
	}
	
	protected abstract String serializeQueryCommandData();
	
	@Override
	protected boolean getShouldSerializeRecords() {
		return false;
	}
}

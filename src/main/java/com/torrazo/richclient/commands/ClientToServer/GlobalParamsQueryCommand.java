/*
 * Asks for global parameters; this text also closes the quote that QueryCommand opens for
 * query_type.
 */
package com.torrazo.richclient.commands.ClientToServer;

public class GlobalParamsQueryCommand extends QueryCommand {
	GlobalParamsQueryCommand() { }
	
	@Override
	protected String serializeQueryCommandData() {
		return "globalparams\"";
	}
}

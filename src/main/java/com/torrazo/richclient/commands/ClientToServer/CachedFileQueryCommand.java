package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.util.ConstInterface;
import com.torrazo.util.Xml.XmlParser;

/**
 * Asks the server for the cached file of a server file:
 * &lt;command type="query" query_type="cachedFile" filepath="server file name"/&gt;
 */
public class CachedFileQueryCommand extends QueryCommand {
	private String text;

	CachedFileQueryCommand() { }

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected String serializeQueryCommandData() {
		return ConstInterface.MG_ATTR_VAL_QUERY_CACHED_FILE + "\" " + ConstInterface.MG_ATTR_FILE_PATH + "=\"" + XmlParser.escape(text) + "\"";
	}
}

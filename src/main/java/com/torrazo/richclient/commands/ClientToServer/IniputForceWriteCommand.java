/*
 * Sends the "iniputForceWrite" command with its text as a single XML-escaped iniputParam
 * attribute, and turns off record serialization for it.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.util.Xml.XmlParser;

/**
 * This class corresponds to the "iniputForceWrite" command.
 */
public class IniputForceWriteCommand extends ClientOriginatedCommand {

	private String text;

	IniputForceWriteCommand() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected String getCommandTypeAttribute() {
		return "iniputForceWrite";
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		// The attribute is built by hand rather than through CommandSerializationHelper, so the
		// leading space and both quotes are part of the string.
		return " iniputParam=\"" + XmlParser.escape(getText())+"\"";
	}

	@Override
	protected boolean getShouldSerializeRecords() {
		return false;
	}
}

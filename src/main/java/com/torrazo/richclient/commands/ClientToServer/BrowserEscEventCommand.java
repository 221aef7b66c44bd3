/*
 * Serializes a browser-escape event command for the MG_ACT_BROWSER_ESC action. Its attributes come
 * in a fixed order: task tag, event, an optional exitByMenu, object, then the close-subform-only
 * flag.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;

public class BrowserEscEventCommand extends EventCommand {

	private boolean exitByMenu;
	private boolean closeSubformOnly;

	public boolean getExitByMenu() {
		return this.exitByMenu;
	}

	public void setExitByMenu(boolean value) {
		this.exitByMenu = value;
	}

	public boolean getCloseSubformOnly() {
		return this.closeSubformOnly;
	}

	public void setCloseSubformOnly(boolean value) {
		this.closeSubformOnly = value;
	}

	public BrowserEscEventCommand() {
		super(InternalInterface.MG_ACT_BROWSER_ESC);
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper serializer = new CommandSerializationHelper();
		serializer.serializeTaskTag(getTaskTag());
		serializer.serializeMagicEvent(getMagicEvent());
		// exitByMenu is written as "1" only when the flag is true and is left out otherwise.
		if (getExitByMenu()) {
			serializer.serializeAttribute("exitByMenu", "1");
		}
		// object="1" is written unconditionally.
		serializer.serializeAttribute("object", "1");
		serializer.serializeCloseSubformOnly(getCloseSubformOnly());

		return serializer.getString();
	}

}

package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;

/**
 * Macro non reversible exit event command to be executed on the server
 */
public class NonReversibleExitEventCommand extends EventCommand {

	private boolean closeSubformOnly; // indicates whether only subform should be closed
	
	public boolean getCloseSubformOnly() {
		return closeSubformOnly;
	}

	public void setCloseSubformOnly(boolean closeSubformOnly) {
		this.closeSubformOnly = closeSubformOnly;
	}

	public NonReversibleExitEventCommand() {
		super(InternalInterface.MG_ACT_EXIT);
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		helper.serializeTaskTag(getTaskTag());
		helper.serializeMagicEvent(getMagicEvent());
		helper.serializeAttribute("reversible", "0");
		helper.serializeCloseSubformOnly(getCloseSubformOnly());
		return helper.getString();
	}
}

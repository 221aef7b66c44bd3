/*
 * A compute event command that serializes the task id and the MG_ACT_COMPUTE event, plus an object
 * attribute when subforms is set.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;

public class ComputeEventCommand extends EventCommand  {
	
	private boolean subforms;
	
	public boolean getSubforms() {
		return this.subforms;
	}
	
	public void setSubforms(boolean subforms) {
		this.subforms = subforms;
	}
	
	public ComputeEventCommand(){
		super(InternalInterface.MG_ACT_COMPUTE);
	}
	
	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper=new CommandSerializationHelper();
		helper.serializeTaskTag(getTaskTag());
		helper.serializeMagicEvent(getMagicEvent());
		// Only true adds the fixed object attribute; false leaves it out.
		if (getSubforms()) {
			helper.serializeAttribute("object", "99999");
		}
		return helper.getString();
	}

}

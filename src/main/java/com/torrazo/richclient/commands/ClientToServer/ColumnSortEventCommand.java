/*
 * Serializes a column-sort event command for the MG_ACT_COL_SORT action. The attributes are
 * written in order: task tag, field id, event, dit index and direction. The direction is written
 * as the plain int it was set to, with no range check, and every field defaults to 0 if its setter
 * is never called.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;

public class ColumnSortEventCommand extends EventCommand {
	private int fldId;
	private int ditIdx;
	private int direction;

	public int getFldId() {
		return fldId;
	}

	public void setFldId(int value) {
		fldId = value;
	}

	public int getDitIdx() {
		return ditIdx;
	}

	public void setDitIdx(int value) {
		ditIdx = value;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int value) {
		direction = value;
	}

	public ColumnSortEventCommand() {
		super(InternalInterface.MG_ACT_COL_SORT);
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper serializer = new CommandSerializationHelper();
		serializer.serializeTaskTag(getTaskTag());
		serializer.serializeFldId(getFldId());
		serializer.serializeMagicEvent(this.getMagicEvent());
		serializer.serializeDitIdx(getDitIdx());
		serializer.serializeAttribute("direction", getDirection());

		return serializer.getString();
	}
}

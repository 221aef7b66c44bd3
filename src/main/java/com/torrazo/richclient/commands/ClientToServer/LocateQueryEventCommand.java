/*
 * An event command fixed to MG_ACT_RTO_LOCATE that sends a locate query for one field. It carries
 * the task tag, the field id, the event, the dit index, the incremental search string and an
 * optional reset flag.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.util.InternalInterface;

/**
 * 'LocateQuery' event command, sent when creating locate records queries sent
 * to the server
 */

public class LocateQueryEventCommand extends EventCommand {

	private int fldId;
	private int ditIdx;
	private String incrmentalSearchString;	// place holder for incremental search
	private boolean resetIncrementalSearch; // indicates that incremental search should reset the search

	public int getFldId() {
		return fldId;
	}

	public void setFldId(int fldId) {
		this.fldId = fldId;
	}

	/**
	 * This dit index is kept only in this class, and it stays 0 when it is never set.
	 */
	public int getDitIdx() {
		return ditIdx;
	}

	public void setDitIdx(int ditIdx) {
		this.ditIdx = ditIdx;
	}

	public String getIncrmentalSearchString() {
		return incrmentalSearchString;
	}
	public void setIncrmentalSearchString(String incrmentalSearchString) {
		this.incrmentalSearchString = incrmentalSearchString;
	}
	
	public boolean getResetIncrementalSearch() {
		return resetIncrementalSearch;
	}

	public void setResetIncrementalSearch(boolean resetIncrementalSearch) {
		this.resetIncrementalSearch = resetIncrementalSearch;
	}

	public LocateQueryEventCommand() {
		super(InternalInterface.MG_ACT_RTO_LOCATE);
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();

		// Attributes are written in this order, with the field id placed before the magic event.
		helper.serializeTaskTag(getTaskTag());
		helper.serializeFldId(getFldId());
		helper.serializeMagicEvent(getMagicEvent());
		helper.serializeDitIdx(getDitIdx());
		helper.serializeAttribute("searchStr", getIncrmentalSearchString());
		// resetSearch is sent only as "1"; when the flag is false the attribute is left out rather
		// than sent as "0".
		if (getResetIncrementalSearch()) // search indication
		{
			helper.serializeAttribute("resetSearch", "1");
		}
		return helper.getString();
	}
}

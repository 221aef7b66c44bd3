/*
 * An event command for view refreshes that can be built with any magic event. It adds a refresh
 * mode, a keep-user-sort flag, the form's current record row and an internal-refresh flag, and
 * only some of these reach the server.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.util.Enums;

public class RefreshEventCommand extends EventCommand {

	private Enums.ViewRefreshMode refreshMode; // refresh mode
	private boolean keepUserSort;
	private int currentRecordRow; //form current record
	// flag indicating whether an internal refresh event should occurred (refreshed
	// was not clicked by the user)
	private boolean isInternalRefresh;

	public Enums.ViewRefreshMode getRefreshMode() {
		return refreshMode;
	}

	public void setRefreshMode(Enums.ViewRefreshMode refreshMode) {
		this.refreshMode = refreshMode;
	}

	public boolean getKeepUserSort() {
		return keepUserSort;
	}

	public void setKeepUserSort(boolean keepUserSort) {
		this.keepUserSort = keepUserSort;
	}


	public int getCurrentRecordRow() {
		return currentRecordRow;
	}

	public void setCurrentRecordRow(int currentRecordRow) {
		this.currentRecordRow = currentRecordRow;
	}


	public boolean getIsInternalRefresh() {
		return this.isInternalRefresh;
	}

	public void setIsInternalRefresh(boolean isInternalRefresh) {
		this.isInternalRefresh = isInternalRefresh;
	}

	
	public RefreshEventCommand(int magicEvent) {
		super(magicEvent);
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		helper.serializeTaskTag(getTaskTag());
		helper.serializeMagicEvent(getMagicEvent());

		// An internal refresh sends no refresh mode at all; a refresh the user triggered sends the
		// mode given to setRefreshMode.
		if (!getIsInternalRefresh())
			helper.serializeRefreshMode(getRefreshMode());
		// keepUserSort is written as "1" only when the flag is set; currentRecordRow stays on the
		// command and is not written here.
		if (getKeepUserSort())
			helper.serializeAttribute("keepUserSort", "1");
		
		return helper.getString();
	}
}

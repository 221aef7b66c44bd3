/*
 * A dataview command of type RECOMPUTE_UNIT that carries the unit to recompute and the client
 * record id. It does not override getShouldSerialize, so like its base it is not serialized.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;
import com.torrazo.richclient.util.RecomputeId;

/**
 * A dataview command to recompute a specific unit.
 */
public class RecomputeUnitDataviewCommand extends DataviewCommand { 

	public RecomputeId getUnitId() {
		return unitId;
	}

	public void setUnitId(RecomputeId unitId) {
		this.unitId = unitId;
	}

	public int getClientRecId() {
		return clientRecId;
	}

	public void setClientRecId(int clientRecId) {
		this.clientRecId = clientRecId;
	}
	private RecomputeId unitId;
	private int clientRecId;
	
	public RecomputeUnitDataviewCommand()
	{
		super();
		
		setCommandType(DataViewCommandType.RECOMPUTE_UNIT);
	}

}

/*
 * Wraps a server-bound recompute command so it runs locally. The constructor copies the command's
 * unit id, and execute asks the task views' record computer to recompute that unit against the
 * stored record. It returns an empty GatewayResult.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.RecomputeUnitDataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

public class RecomputeUnitLocalDataViewCommand extends LocalDataViewCommandBase    
{
	private RecomputeId unitId;
	private IRecord record;

	public final RecomputeId getUnitId() {
		return unitId;
	}

	public final void setUnitId(RecomputeId value) {
		unitId = value;
	}

	public final IRecord getRecord() {
		return record;
	}

	public final void setRecord(IRecord value) {
		record = value;
	}

	public RecomputeUnitLocalDataViewCommand(RecomputeUnitDataviewCommand command)
	{
		super(command);

		setUnitId(command.getUnitId());
	}

	public ReturnResultBase execute() throws Exception {
		GatewayResult result = new GatewayResult();
		
		RecordComputer recordComputer = getTaskViews().getRecordComputer();
		// The record is whatever setRecord last stored; the constructor itself leaves it null.
		recordComputer.recomputeUnit(getUnitId(), getRecord());
		
		return result;
	}

}

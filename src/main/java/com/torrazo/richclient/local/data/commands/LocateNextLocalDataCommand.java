/*
 * Locates the next record of a local data view, starting from the cached position of the current
 * record. execute resolves that position, builds a LocateNextRecordComputerBuilder with it, the
 * local dataview manager and the task views, and stores the built computer. The base locate logic
 * then reads that computer through getRecordComputer, so the computer must be set before
 * super.execute runs.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;
import com.torrazo.richclient.local.data.view.RecordCompute.LocateNextRecordComputerBuilder;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputerBuilder;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

public class LocateNextLocalDataCommand extends LocalDataViewCommandLocateBase {
	private IClientCommand command;

	public IClientCommand getCommand() {
		return command;
	}

	public void setCommand(IClientCommand command) {
		this.command = command;
	}

	@Override
	protected RecordComputer getRecordComputer() {
		return recordComputer;
	}

	RecordComputer recordComputer;

	@Override
	protected DbPos getStartPosition() throws Exception {
		// When the position cache held nothing for the current record, the base class's start
		// position is used and kept.
		if (startPosition == null)
			startPosition = super.getStartPosition();
		return startPosition;
	}

	public LocateNextLocalDataCommand(IClientCommand command) {
		super(command);
		this.setCommand(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		// The caller always receives this new ReturnResult, not any value from super.execute().
		ReturnResultBase result = new ReturnResult();

		this.initStartPosition();
		RecordComputerBuilder recordComputerBuilder = new LocateNextRecordComputerBuilder(getStartPosition());
		recordComputerBuilder.setLocalDataviewManager(getLocalDataviewManager());
		recordComputerBuilder.setTaskViews(getTaskViews());
		recordComputer = recordComputerBuilder.build();

		super.execute();

		return result;
	}

	private void initStartPosition() throws Exception {
		// the start position is the cached position of the current record, looked up by its id
		IRecord record = getDataviewSynchronizer().getCurrentRecord();

		DbPos current = null;
		RefObject<DbPos> refcurrent = new RefObject<DbPos>(current);

		// If the record's id is not cached, the reference stays null, so startPosition is null and
		// getStartPosition falls back to the base class.
		getDataviewSynchronizer().getDataviewManager().getPositionCache().tryGetValue(new PositionId(record.getId()), refcurrent);
		current = refcurrent.argvalue;
		startPosition = current;

	}
}

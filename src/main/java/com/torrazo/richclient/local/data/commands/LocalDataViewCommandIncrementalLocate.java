/*
 * Searches the task's main view for the first record that matches an incremental-locate value on
 * one field, and leaves the found position in the inherited result start position. For a stored
 * field, execute swaps in a range builder built from the value and keeps the inherited record
 * computer; for a virtual or link field it builds a dedicated incremental-locate record computer
 * instead. The base execute then opens cursors from the start position given here and runs that
 * computer on each fetched record, so recordComputer must be set before super.execute is called.
 * Afterwards the main view's default cursor, and any replaced range builder, are put back.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.LocateQueryEventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.RecordCompute.IncrementalLocateRecordComputerBuilder;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputerBuilder;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IRangeDataBuilder;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IncrementalLocateRangeDataBuilder;
import com.torrazo.richclient.util.ReturnResultBase;

import java.util.EnumSet;

public class LocalDataViewCommandIncrementalLocate extends
		LocalDataViewCommandLocateBase {

	/**
	 * Chosen in execute and returned by getRecordComputer; it is null until execute has run.
	 */
	private RecordComputer recordComputer;
	private int fieldId;
	/**
	 * Value the field is matched against; it is passed in by the caller rather than read from the
	 * command.
	 */
	private String minValue;

	@Override
	protected RecordComputer getRecordComputer() {
		return recordComputer;
	}

	@Override
	protected DbPos getStartPosition() throws Exception {
		// Computed once and cached; the main view positions its cursor using range boundaries
		// only, without the locate boundaries.
		if (startPosition == null) {
			startPosition = getTaskViews().getViewMain()
					.setCursorOnPosition(getReverse(), new DbPos(true),
							EnumSet.of(BoudariesFlags.RANGE));
		}
		return startPosition;
	}

	public LocalDataViewCommandIncrementalLocate(
			LocateQueryEventCommand command, String minValue) {
		super(command);
		fieldId = command.getFldId();
		this.minValue = minValue;
		setInvalidateView(false);

	}

	@Override
	public ReturnResultBase execute() throws Exception {

		IRangeDataBuilder origRangeDataBuilder = null;

		IFieldView fieldView = getTaskViews().getFields().get(fieldId);

		// Only a stored field can be narrowed by the range builder; virtual and link fields are
		// evaluated record by record through the incremental-locate computer.
		if (!fieldView.getIsVirtual() && !fieldView.getIsLink()) {
			// Kept so the view's own builder can be restored after the search.
			origRangeDataBuilder = getTaskViews().getViewMain()
					.getRangeBuilder();

			getTaskViews().getViewMain().setRangeBuilder(

					new IncrementalLocateRangeDataBuilder(getTaskViews()
							.getViewMain().getViewBoundaries(), minValue,
							fieldView));

			recordComputer = super.getRecordComputer();
		} else {

			RecordComputerBuilder recordComputerBuilder = new IncrementalLocateRecordComputerBuilder(
					fieldView, minValue);

			recordComputerBuilder
					.setLocalDataviewManager(getLocalDataviewManager());
			recordComputerBuilder.setTaskViews(getTaskViews());

			recordComputer = recordComputerBuilder.build();
		}

		// The search runs with the view's locate cursor as current, and the view is switched back
		// to its default cursor once the base execute returns.
		getTaskViews().getViewMain().setCurrentCursor(
				getTaskViews().getViewMain().LocateCursor);

		super.execute();

		getTaskViews().getViewMain().setCurrentCursor(
				getTaskViews().getViewMain().defaultCursor);

		// Null when the virtual or link branch ran, since no builder was replaced.
		if (origRangeDataBuilder != null)
			getTaskViews().getViewMain().setRangeBuilder(origRangeDataBuilder);

		// The found position is not returned here; callers read it through getResultStartPosition.
		return new GatewayResult();
	}
}

package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

// ===========================================================================
/**
 * base class for supporting Locate commands (user locate, incremental locate)
 */
// ===========================================================================
public class LocalDataViewCommandLocateBase extends LocalDataViewCommandFetchTopChunk {
	// -----------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------
	private DbPos resultStartPosition;

	// -----------------------------------------------------------------------
	// Properties
	// -----------------------------------------------------------------------
	public final DbPos getResultStartPosition() {
		return resultStartPosition;
	}

	protected final void setResultStartPosition(DbPos value) {
		resultStartPosition = value;
	}

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	public LocalDataViewCommandLocateBase(IClientCommand command) {
		super(command);
	}
	
	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------

	// -------------------------------------------------------------------------
	@Override
	public ReturnResultBase execute() throws Exception {
		IRecord origRecord = getDataviewSynchronizer().getCurrentRecord();
		boolean recordFound = findMatchingRecord();
		if (recordFound) {
			IRecord currentRecord = getDataviewSynchronizer().getCurrentRecord();

			// the current position is the position of the found record
			DbPos outPos = null;
			RefObject<DbPos> refOutPos = new RefObject<DbPos>(outPos);
			getPositionCache().tryGetValue(new PositionId(currentRecord.getId()), refOutPos);
			outPos = refOutPos.argvalue;
			setResultStartPosition(outPos);

			// reset the local dataview manager (remove views, clear contexts and
			// so on)
			getLocalDataviewManager().reset();
			getDataviewSynchronizer().removeRecord(currentRecord);
		} else
			getDataviewSynchronizer().setCurrentRecord(origRecord != null ? origRecord.getId() : Integer.MIN_VALUE);

		return new GatewayResult();
	}

	// -------------------------------------------------------------------------
	private boolean findMatchingRecord() throws Exception {
		boolean recordFound = false;
		// correct search if necessary
		if (!getStartPosition().isZero()) {
			// open the cursors with the start position
			GatewayResult result = getTaskViews().openCursors(getReverse(), getStartPosition());
			try {
			if (result.getSuccess()) {
				IRecord record;
				// go through the records till a matching is found
				do {
					record = getBasicRecord();

					// if no more records left, no matching record
					if (record == null)
						break;

					// compute the functions on the read record and check if
					// matching is found
					boolean success = true;
					if (!getRecordComputer().compute(record, true, false, false).getSuccess())
						success = false;

					if (success) {
						recordFound = true;
						break;
					}
				} while (record != null);
			}
			} finally {
			getTaskViews().closeMainCursor();
			}
		}
		return recordFound;
	}

	// ---------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	@Override
	protected IRecord getBasicRecord() throws Exception {
		// fetch the record
		IRecord record = getDataviewSynchronizer().getRecord(false);
		GatewayResult result = getTaskViews().getPrimaryView().fetch(record);

		if (!result.getSuccess()) {
			getDataviewSynchronizer().removeRecord(record);
			record = null; // no more records to fetch
		}

		// return the record
		return record;
	}

	@Override
	protected boolean stopFetches(int recordNum) {
		// if we found a matching record we can stop the fetches
		return (recordNum > 0) ? true : super.stopFetches(recordNum);
	}
}

/*
 * Compute step that reports LOCATE_FAILED when a record's cached position still equals the
 * position the search started from, and NO_ERROR otherwise.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;
import com.torrazo.unipaas.management.data.IRecord;

public class LocateNextComputeStrategy extends ComputeUnitStrategyBase {

	private DbPos startPosition;

	public DbPos getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(DbPos value) {
		startPosition = value;
	}

	public LocateNextComputeStrategy(DbPos startPosition) {
		this.setStartPosition(startPosition);
	}

	@Override
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute, boolean computeInitExpressions) {
		DbPos outPos = null;
		RefObject<DbPos> refOutPos = new RefObject<DbPos>(outPos);
		UnitComputeResult result = new UnitComputeResult();
		// check whether we found the desired position of the record
		getDataviewSynchronizer().getDataviewManager().getPositionCache().tryGetValue(new PositionId(record.getId()), refOutPos);
		outPos = refOutPos.argvalue;
		if (getStartPosition().equals(outPos)) // startPosition was not updated
		{ // so we failed to locate on the desired record
			result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
		} else {
			result.setErrorCode(UnitComputeErrorCode.NO_ERROR);
		}
		return result;
	}
}

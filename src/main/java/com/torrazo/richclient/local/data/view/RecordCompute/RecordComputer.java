/*
 * Runs an ordered chain of compute strategies over a record and also indexes some strategies by
 * RecomputeId so a single unit can be recomputed later. The chain stops at the first failure. The
 * record is marked computed either way and is removed through the dataview synchronizer if a
 * strategy failed.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.DataviewSynchronizer;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.ArrayList;
import java.util.Hashtable;

public class RecordComputer implements IComputeUnitStrategyContainer {
	private DataviewSynchronizer dataviewSynchronizer;
	private ArrayList<ComputeUnitStrategyBase> orderedComputeUnitStrategies = new ArrayList<ComputeUnitStrategyBase>();
	private Hashtable<RecomputeId, ComputeUnitStrategyBase> identifiableStrategies = new Hashtable<RecomputeId, ComputeUnitStrategyBase>();

	final public DataviewSynchronizer getDataviewSynchronizer() {
		return dataviewSynchronizer;
	}

	final public void setDataviewSynchronizer(DataviewSynchronizer value) {
		dataviewSynchronizer = value;
	}

	@Override
	final public void add(ComputeUnitStrategyBase computeUnitStrategy) {
		orderedComputeUnitStrategies.add(computeUnitStrategy);
		computeUnitStrategy.setDataviewSynchronizer(getDataviewSynchronizer());
	}

	final public void add(RecomputeId unitId, ComputeUnitStrategyBase computeUnitStrategy) {
		add(computeUnitStrategy);
		assert (unitId != null);
		identifiableStrategies.put(unitId, computeUnitStrategy);
	}

	final public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute, boolean computeInitExpressions) throws Exception {
		// Starts as a default result, which reports success, so an empty chain succeeds; otherwise
		// the last executed strategy's result is returned.
		UnitComputeResult result = new UnitComputeResult();
		for (ComputeUnitStrategyBase item : orderedComputeUnitStrategies) {
			result = item.compute(record, checkRange, recompute, computeInitExpressions);
			if (!result.getSuccess()) {
				break;
			}
		}
		getDataviewSynchronizer().setComputed(record);
		if (!result.getSuccess()) {
			getDataviewSynchronizer().removeRecord(record);
		}
		return result;
	}

	final public void recomputeUnit(RecomputeId unitId, IRecord record) throws Exception {
		// unitId must have been registered through add(unitId, ...). The unit's result is not
		// checked here, and the record is neither marked computed nor removed.
		identifiableStrategies.get(unitId).compute(record, false, true, true);
	}
}

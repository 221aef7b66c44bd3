/*
 * Assembles a RecordComputer for a task's views: one field strategy per field in field order, a
 * link strategy inserted at the field index where each link view starts, and a range-expression
 * check at the end. Fields that belong to a link are nested inside that link's strategy instead of
 * the top-level chain. Subclasses extend build and the protected hooks to add locate checks.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.view.TaskViewsCollection;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.richclient.util.RecomputeIdFactory;
import com.torrazo.unipaas.management.gui.PropInterface;

import java.util.Hashtable;

public class RecordComputerBuilder {

	private LocalDataviewManager localDataviewManager;
	private TaskViewsCollection taskViews;
	/**
	 * Link strategies keyed by RecomputeId; they are filled during build so that link fields can
	 * find their owning link.
	 */
	Hashtable<RecomputeId, ComputeLinkStrategy> linkComputers = new Hashtable<RecomputeId, ComputeLinkStrategy>();

	final public LocalDataviewManager getLocalDataviewManager() {
		return localDataviewManager;
	}

	final public void setLocalDataviewManager(LocalDataviewManager value) {
		localDataviewManager = value;
	}

	final public TaskViewsCollection getTaskViews() {
		return taskViews;
	}

	final public void setTaskViews(TaskViewsCollection value) {
		taskViews = value;
	}

	public RecordComputer build() throws Exception {
		RecordComputer recordComputer = new RecordComputer();

		recordComputer.setDataviewSynchronizer(getLocalDataviewManager().getDataviewSynchronizer());

		// Link views are looked up by consecutive header ids 0, 1, 2 and onward; starting at -1
		// makes the first lookup use 0.
		int nextViewDataViewHeaderId = -1;
		RefObject<Integer> refNextViewDataViewHeaderId = new RefObject<Integer>(nextViewDataViewHeaderId);
		Integer nextLinkStartAfterField = getNextLinkStartField(refNextViewDataViewHeaderId);
		nextViewDataViewHeaderId = refNextViewDataViewHeaderId.argvalue;
		for (int i = 0; i < getTaskViews().getFields().size(); i++) {
			// in case we reached the start link field, we will set it up and
			// switch to the next one
			if (nextLinkStartAfterField != null && nextLinkStartAfterField.equals(i)) {
				ComputeLinkStrategy computeStrategy = new ComputeLinkStrategy();
				computeStrategy.setView(getTaskViews().getLinkViews().get(nextViewDataViewHeaderId));
				RecomputeId unitId = RecomputeIdFactory.getRecomputeId(computeStrategy.getView().getDataviewHeader());
				recordComputer.add(unitId, computeStrategy);
				linkComputers.put(unitId, computeStrategy);
				RefObject<Integer> nextViewDataViewHeaderIdRef = new RefObject<Integer>(nextViewDataViewHeaderId);
				nextLinkStartAfterField = getNextLinkStartField(nextViewDataViewHeaderIdRef);
				nextViewDataViewHeaderId = nextViewDataViewHeaderIdRef.argvalue;
			}
			addComputeFieldStrategy(recordComputer, getTaskViews().getFields().get(i));
		}
		// 638 is the range expression property
		addBoundaryExpressionComputeStrategy(recordComputer, PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE, UnitComputeErrorCode.RANGE_FAILED);
		// The range check follows every field and link strategy, so it sees computed fields;
		// subclasses append their steps after this return.
		return recordComputer;
	}

	private void addComputeFieldStrategy(RecordComputer recordComputer, IFieldView field) {
		boolean checkLocate = shouldCheckLocateOnField(field);
		// The owner is found by the field's dataview header id, which must match the id registered
		// for that link in build, or the Hashtable lookup yields null.
		if (field.getIsLink()) // field is part of a link, so put it inside the
								// appropriate link
		{
			RecomputeId ownerLinkComputeId = RecomputeIdFactory.getDataviewHeaderComputeId(field.getDataviewHeaderId());
			ComputeLinkStrategy ownerLinkComputer = linkComputers.get(ownerLinkComputeId);
			ownerLinkComputer.add(createComputeFieldStrategy(field, checkLocate));
		} else {
			recordComputer.add(createComputeFieldStrategy(field, checkLocate));
		}
	}

	protected boolean shouldCheckLocateOnField(IFieldView field) {
		// In the base builder, only virtual link fields with a locate get a locate check.
		return (field.getLocate() != null && field.getIsVirtual() && field.getIsLink());
	}

	protected ComputeFieldStrategy createComputeFieldStrategy(IFieldView field, boolean checkLocate) {
		ComputeFieldStrategy computeFieldStrategy = new ComputeFieldStrategy();
		computeFieldStrategy.setField(field);
		computeFieldStrategy.setCheckLocate(checkLocate);
		// A field is computed on fetch only when it is virtual, not AsReal, and has an init
		// expression.
		computeFieldStrategy.setShouldComputeOnFetch(field.getIsVirtual() && !field.getAsReal() && field.getHasInitExpression());
		return computeFieldStrategy;
	}

	private Integer getNextLinkStartField(RefObject<Integer> nextViewDataViewHeaderId) {
		Integer nextLinkStartAfterField = null;
		// Advances the id by one and returns the start field of that link view, or null when no
		// view has that id; null ends link setup for the rest of build.
		nextViewDataViewHeaderId.argvalue = nextViewDataViewHeaderId.argvalue + 1;
		if (getTaskViews().getLinkViews().containsKey(nextViewDataViewHeaderId.argvalue)) // check
																							// if
																							// the
																							// link
		// is an empty link (has
		// no fields), otherwise
		// it will not have next
		// link
		{
			nextLinkStartAfterField = getTaskViews().getLinkViews().get(nextViewDataViewHeaderId.argvalue).getDataviewHeader()
					.getLinkStartAfterField();
		}
		return nextLinkStartAfterField;
	}

	protected void addBoundaryExpressionComputeStrategy(RecordComputer recordComputer, int boundaryPropertyId, UnitComputeErrorCode computeFailureCode)
			throws Exception {
		Task task = taskViews.getTask();
		// Nothing is added when the task lacks the property or its expression id resolves to no
		// expression, so that check is skipped.
		if (task.checkIfExistProp(boundaryPropertyId)) {
			// get the boundary expression ID property
			Property prop = task.getProp(boundaryPropertyId);
			// get the boundary expression itself
			int expId = prop.getExpressionId();
			Expression expression = task.getExpById(expId);
			if (expression != null) {
				ComputeBoundaryExpressionStrategy computeBoundaryExpressionStrategy = new ComputeBoundaryExpressionStrategy(expression);
				computeBoundaryExpressionStrategy.setFailureCode(computeFailureCode);
				recordComputer.add(computeBoundaryExpressionStrategy);
			}
		}
	}
}

/*
 * Builds a record computer that appends a locate-expression check failing with LOCATE_FAILED after
 * the usual field, link and range strategies. It also turns on locate checking for every virtual
 * field that has a locate, whether or not the field is linked.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.unipaas.management.gui.PropInterface;

public class LocateExpressionRecordComputerBuilder extends RecordComputerBuilder {

	@Override
	public RecordComputer build() throws Exception {
		RecordComputer recordComputer = super.build();
		// 634 is the locate expression property
		addBoundaryExpressionComputeStrategy(recordComputer, PropInterface.PROP_TYPE_TASK_PROPERTIES_LOCATE, UnitComputeErrorCode.LOCATE_FAILED);
		return recordComputer;
	}

	@Override
	protected boolean shouldCheckLocateOnField(IFieldView field) {
		return (field.getIsVirtual() && field.getLocate() != null);
	}
}

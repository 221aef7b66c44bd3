package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.fields.IFieldView;

public class LocateExpressionRecordComputerBuilder extends RecordComputerBuilder {

	@Override
	public RecordComputer build() throws Exception {
		RecordComputer recordComputer = super.build();
		// 634 is the locate expression property
		addBoundaryExpressionComputeStrategy(recordComputer, 634, UnitComputeErrorCode.LOCATE_FAILED);
		return recordComputer;
	}

	@Override
	protected boolean shouldCheckLocateOnField(IFieldView field) {
		return (field.getIsVirtual() && field.getLocate() != null);
	}
}

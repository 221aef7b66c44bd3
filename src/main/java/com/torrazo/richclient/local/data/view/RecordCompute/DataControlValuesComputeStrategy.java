/*
 * Supplies the values of a bound data control while a record is computed. A range key made from
 * the data source, the range builder and the control id is used to ask the dataview synchronizer
 * for values it already holds. The values are built only when that lookup finds nothing, and are
 * then applied to the record.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.DataControlRangeDataCollection;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IRangeDataBuilder;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.DcValuesBuilderBase;
import com.torrazo.unipaas.management.data.IRecord;

public class DataControlValuesComputeStrategy extends ComputeUnitStrategyBase
{
	private DcValuesBuilderBase dcValuesBuilder;
	private int                 boundControlId;
	private IRangeDataBuilder   dcValuesRangeBuilder;
	private DataSourceId        rangeDataSourceId;

	public DataControlValuesComputeStrategy(int boundControlId, DcValuesBuilderBase dcValuesBuilder, IRangeDataBuilder dcValuesRangeBuilder, DataSourceId rangeDataSourceId)
	{
		this.dcValuesBuilder = dcValuesBuilder;
		this.boundControlId = boundControlId;
		this.dcValuesRangeBuilder = dcValuesRangeBuilder;
		this.rangeDataSourceId = rangeDataSourceId;
	}

	@Override
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute, boolean computeInitExpressions) throws Exception
	{
		DcValues dcv;

		DataControlRangeDataCollection rangeData = new DataControlRangeDataCollection(rangeDataSourceId, dcValuesRangeBuilder, boundControlId);
		dcv = getDataviewSynchronizer().getDcValues(rangeData);
		// On a miss the builder runs and the new values are registered under this range data, so
		// later getDcValues calls with it can find them.
		if (dcv == null)
		{
			dcv = dcValuesBuilder.build();
			getDataviewSynchronizer().addDcValues(dcv, rangeData);
		}
		getDataviewSynchronizer().applyDcValues(dcv, record, boundControlId);
		// No error code is ever set, so the result is always a success; failures can only surface
		// as exceptions from the synchronizer or the builder.
		return new UnitComputeResult();
	}

}

package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.DataviewSynchronizer;
import com.torrazo.unipaas.management.data.IRecord;

/**
 * base class for strategy of specific logic units- for example, field, boundary, link etc 
 * 
 */
public abstract class ComputeUnitStrategyBase
{
	/**
	 * synchronizer of the child compute units. The synchronizer is not needed in all subclasses, so the base class holds it
	 */
	private DataviewSynchronizer dataviewSynchronizer;

	/**
	 * @return the dataviewSynchronizer
	 */
	public final DataviewSynchronizer getDataviewSynchronizer()
	{
		return dataviewSynchronizer;
	}

	/**
	 * @param value
	 *            the dataviewSynchronizer to set
	 */
	public final void setDataviewSynchronizer(DataviewSynchronizer value)
	{
		dataviewSynchronizer = value;
	}

	/**
	 * compute the unit; on failure the result contains the error code
	 * @param record
	 * @param checkRange
	 * @param recompute
	 * @param computeInitExpressions
	 * @return result of the computing
	 * @throws Exception
	 */
	public abstract UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute, boolean computeInitExpressions) throws Exception;
}

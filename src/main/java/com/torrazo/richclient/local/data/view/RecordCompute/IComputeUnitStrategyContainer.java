package com.torrazo.richclient.local.data.view.RecordCompute;

/**
 * interface for object that will contain the children compute units
 * 
 */
public interface IComputeUnitStrategyContainer
{
	/**
	 * Adds compute unit to container
	 * @param childComputeUnit
	 */
	void add(ComputeUnitStrategyBase childComputeUnit);
}

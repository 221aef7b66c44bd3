package com.torrazo.richclient.local.data.view.RecordCompute;

/**
 * Abstract strategy for compute unit that is container of DataView's compute units
 * 
 */
public abstract class CompositeComputeUnitStrategyBase extends ComputeUnitStrategyBase implements IComputeUnitStrategyContainer
{
	/**
	 * Adds compute unit to container
	 * @param childComputeUnit
	 */
	abstract public void add(ComputeUnitStrategyBase childComputeUnit);
}

package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.LinkView;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.util.Enums;

import java.util.ArrayList;
import java.util.EnumSet;

public class ComputeLinkStrategy extends CompositeComputeUnitStrategyBase
{
	/**
	 * Dataview of the link
	 */
	private LinkView                         view;
	/**
	 * list of all strategies of link own record fields
	 */
	private ArrayList<ComputeFieldStrategy> computeUnitStrategies;

	/**
	 * @return the link view
	 */
	public final LinkView getView()
	{
		return view;
	}

	/**
	 * @param value
	 *            the link view to set
	 */
	public final void setView(LinkView value)
	{
		view = value;
	}

	public ComputeLinkStrategy()
	{
		computeUnitStrategies = new ArrayList<ComputeFieldStrategy>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torrazo.richclient.local.data.view.RecordCompute.ComputeUnitStrategyBase#compute(com.torrazo.unipaas.management.data.IRecord,
	 * boolean, boolean, boolean)
	 */
	@Override
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute, boolean computeInitExpressions) throws Exception
	{
		boolean linkSuccess = false;
		UnitComputeResult unitComputeResult;

		unitComputeResult = new UnitComputeResult();

		// If the dataview is in CREATE mode, we never perform a link. Otherwise, if the link should be performed,
		// we fetch the link record into the record.

		if (getView().getDataviewHeader().getMode() != Enums.LnkMode.CREATE && getView().getShouldPerformLink())
		{
			linkSuccess = fetchLinkedRecord(record, recompute);
		}

		// If it is not present in DB take example values
		if (!linkSuccess)
			getDataviewSynchronizer().initLinkFields(getView().getDataviewHeader(), record);

		if (checkRange)
			unitComputeResult = checkRangeLinkFields(record);
		
		getDataviewSynchronizer().setLinkReturnValue(getView().getDataviewHeader(), record, linkSuccess, recompute);
		return unitComputeResult;
	}

	private boolean fetchLinkedRecord(IRecord record, boolean recompute) throws Exception
	{
		GatewayResult gwResult = new GatewayResult();
		UnitComputeResult unitComputeResult = new UnitComputeResult();
		/*
		 * iterate on all records in the link range
		 */
		gwResult = view.openCursor(false, new DbPos(true), EnumSet.of(BoudariesFlags.LOCATE));
		while (gwResult.getSuccess())
		{
			gwResult = view.fetch(record);
			if (gwResult.getSuccess())
			{
				unitComputeResult = computeFieldsAndCheckLocate(record, recompute);
				if (unitComputeResult.getSuccess())
					break;
			}
		}
		view.closeCursor();
		return gwResult.getSuccess();
	}

	/**
	 * compute the fields and check locates
	 * 
	 * @param record
	 * @param recompute
	 * @return result of the computing
	 */
	private UnitComputeResult computeFieldsAndCheckLocate(IRecord record, boolean recompute) throws Exception
	{
		UnitComputeResult unitComputeResult = new UnitComputeResult();
		ComputeFieldStrategy computeFieldStrategy;
		for (int i = 0; i < computeUnitStrategies.size() && unitComputeResult.getSuccess(); ++i)
		{
			computeFieldStrategy = computeUnitStrategies.get(i);

			unitComputeResult = computeFieldStrategy.compute(record, false, recompute, false);
		}
		return unitComputeResult;
	}

	/**
	 * Check the range fields
	 * 
	 * @return successful result if all fields keep their range
	 */
	private UnitComputeResult checkRangeLinkFields(IRecord record) throws Exception
	{
		UnitComputeResult unitComputeResult = new UnitComputeResult();
		ComputeFieldStrategy computeFieldStrategy;

		for (int i = 0; i < computeUnitStrategies.size() && unitComputeResult.getSuccess(); ++i)
		{
			computeFieldStrategy = computeUnitStrategies.get(i);
			unitComputeResult = computeFieldStrategy.checkRange();
		}
		return unitComputeResult;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.richclient.local.data.view.RecordCompute.IComputeUnitStrategyContainer#add(com.torrazo.richclient.local.data.view.RecordCompute.ComputeUnitStrategyBase)
	 */
	@Override
	public void add(ComputeUnitStrategyBase childComputeUnit)
	{
		computeUnitStrategies.add((ComputeFieldStrategy)childComputeUnit);
		childComputeUnit.setDataviewSynchronizer(this.getDataviewSynchronizer());
	}

}

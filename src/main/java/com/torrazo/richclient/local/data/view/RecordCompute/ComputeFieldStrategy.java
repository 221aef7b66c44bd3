package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.rt.Boundary;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.data.NUM_TYPE;

import java.util.List;

/**
 * compute of specific field
 * 
 */
public class ComputeFieldStrategy extends ComputeUnitStrategyBase
{
	/**
	 * The field to be computed.
	 */
	private IFieldView field;

	/**
	 * should perform check locate as part of the field recompute.
	 */
	private boolean    checkLocate;
	private boolean    shouldComputeOnFetch;

	public IFieldView getField()
	{
		return field;
	}

	public void setField(IFieldView value)
	{
		field = value;
	}

	public boolean getCheckLocate()
	{
		return checkLocate;
	}

	public void setCheckLocate(boolean value)
	{
		checkLocate = value;
	}

	public boolean getShouldComputeOnFetch()
	{
		return shouldComputeOnFetch;
	}

	public void setShouldComputeOnFetch(boolean value)
	{
		shouldComputeOnFetch = value;
	}

	/**
	 * Computes the field (or takes its value from the record), then checks the locates and the range.
	 * 
	 * @param record
	 *            the record of the field to be computed
	 * @param checkRange
	 *            is true if we should test the range
	 * @param recompute
	 * @param computeInitExpressions
	 *            indication that this compute is for init of new records
	 * @throws Exception
	 */
	public final UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute, boolean computeInitExpressions) throws Exception
	{
		UnitComputeResult result = new UnitComputeResult();

		if (computeInitExpressions || getShouldComputeOnFetch())
			getField().compute(false);
		else
		{
			getField().takeValFromRec();
		}

		// check the locate if the field takes part in it, or if user locates are used on a virtual or link field
		if (getCheckLocate() || (getField().getIsVirtual() || getField().getIsLink()) &&
			getDataviewSynchronizer().getDataviewManager().getUserLocates().size() > 0 &&
			getDataviewSynchronizer().getDataviewManager().getTaskViews().getUseUserLocates())
			result = checkLocates();

		if (result.getSuccess())
			if (checkRange && getField().getShouldCheckRangeInCompute())
				result = checkRange();

		return result;
	}

	/**
	 * Check both the field range (as specified in the form design) and any user defined range
	 */
	public final UnitComputeResult checkRange() throws Exception
	{
		UnitComputeResult result = new UnitComputeResult();
		List<Task.UserRange> userRanges;
		Boundary boundary = getField().getRange();
		if (boundary != null)
		{
			// Execute the boundary
			boundary.compute(false);
			// perform the check on the value
			if (!boundary.checkRange(getField().getValueFromCurrentRecord(), getField().getIsNullFromCurrentRecord()))
				result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
		}
		
		if (result.getSuccess())
			if (field.getIsVirtual() || field.getIsLink())
			{
				userRanges = getDataviewSynchronizer().getDataviewManager().getUserRanges();
				if (userRanges != null)
				{
					for (Task.UserRange userRangeData : userRanges)
					{
						if (userRangeData.veeIdx() - 1 == field.getId()) // match between the ranges and the current field
						{
							// perform the check on the value
							result = checkUserRange(field, userRangeData);
						}
					}
			}
		}

		return result;
	}

	public UnitComputeResult checkLocates() throws Exception
	{
		UnitComputeResult result = new UnitComputeResult();
		Boundary boundary = getField().getLocate();
		if (getDataviewSynchronizer().getDataviewManager().getTaskViews().getUseUserLocates())
		{
			if (result.getSuccess())
				if (getField().getIsVirtual() || getField().getIsLink())
				{
					List<Task.UserRange> userLocates = getDataviewSynchronizer().getDataviewManager().getUserLocates();
					if (userLocates != null)
					{
						for (Task.UserRange userRangeData : userLocates)
						{
							if (userRangeData.veeIdx() - 1 == getField().getId()) // match between the ranges and the current field
							{
								result = checkUserRange(getField(), userRangeData);
								if (!result.getSuccess())
									result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
							}
						}
					}
				}
		}
		else
		{
			if (boundary != null)
			{
				// Execute the boundary
				boundary.compute(!getField().getIsLink());
				// perform the check on the value
				if (!getField().getLocate().checkRange(getField().getValueFromCurrentRecord(), getField().getIsNullFromCurrentRecord()))
					result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
			}
		}

		return result;
	}

	/**
	 * Check the range done by specific fieldView
	 * 
	 * @param fieldView
	 *            the field view
	 * @param userRange
	 *            defined by user
	 * @return successful result if field keeps the range
	 */
	private UnitComputeResult checkUserRange(IFieldView fieldView, Task.UserRange userRange) throws Exception
	{
		int fieldValueInt;
		int min;
		int max;
		UnitComputeResult result = new UnitComputeResult();
		String fieldValue = fieldView.getValueFromCurrentRecord().trim();
		switch (fieldView.getStorageAttribute())
		{
		case NUMERIC:
		case DATE:
		case TIME:
			fieldValueInt = new NUM_TYPE(fieldValue).NUM_2_LONG();
			// check min
			if (!userRange.nullMin() && !userRange.discardMin())
			{
				min = new NUM_TYPE(userRange.min()).NUM_2_LONG(); // convert the range value
				if (fieldValueInt < min)
					result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
			}
			if (result.getSuccess())
				// check max
				if (!userRange.nullMax() && !userRange.discardMax())
				{
					max = new NUM_TYPE(userRange.max()).NUM_2_LONG(); // convert the range value
					if (fieldValueInt > max)
						result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
				}
			break;
		default:
			// check min
			if (!userRange.nullMin() && !userRange.discardMin() && (fieldValue.compareTo(userRange.min()) < 0))
				result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
			if (result.getSuccess())
				// check max
				if (!userRange.nullMax() && !userRange.discardMax() && (fieldValue.compareTo(userRange.max()) > 0))
					result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
			break;
		}

		return result;
	}

}

package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.util.StorageAttribute_Class;

import junit.framework.Assert;

/**
 * Compute strategy for boundary expression
 * 
 */
public class ComputeBoundaryExpressionStrategy extends ComputeUnitStrategyBase
{
	/**
	 * failure code that will occurs if boundary expression will fail
	 */
	private UnitComputeErrorCode failureCode = UnitComputeErrorCode.RANGE_FAILED;
	/**
	 * boundary expression
	 */
	private Expression           expression;

	/**
	 * @return the failureCode
	 */
	private UnitComputeErrorCode getFailureCode()
	{
		return failureCode;
	}

	/**
	 * @param failureCode
	 *            the failureCode to set
	 */
	public void setFailureCode(UnitComputeErrorCode failureCode)
	{
		this.failureCode = failureCode;
	}

	/**
	 * @return the expression
	 */
	private Expression getExpression()
	{
		return expression;
	}

	/**
	 * @param value
	 *            the expression to set
	 */
	private void setExpression(Expression value)
	{
		expression = value;
	}

	public ComputeBoundaryExpressionStrategy(Expression expression) {
		Assert.assertTrue(expression != null);

		this.expression = expression;
	}
	
	/**
	 * take the boundary expression from the task property 638, if the task has it
	 * @param task
	 * @throws Exception
	 */
	public final void init(Task task) throws Exception
	{
		Property prop;
		int expId;
		
		if (task.checkIfExistProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE))
		{
			prop = task.getProp(PropInterface.PROP_TYPE_TASK_PROPERTIES_RANGE);
			expId  = prop.getExpressionId();
			setExpression(task.getExpById(expId));
		}
		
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
		UnitComputeResult result = new UnitComputeResult();
		
		if (checkRange && !getExpression().discardCndRangeResult()){ 
			GuiExpressionEvaluator.ExpVal res = getExpression().evaluate(StorageAttribute_Class.StorageAttribute.BOOLEAN);
			if (!res.getBoolVal()) {
				result.setErrorCode(getFailureCode());
			}
		}
		
		return result;
	}

}

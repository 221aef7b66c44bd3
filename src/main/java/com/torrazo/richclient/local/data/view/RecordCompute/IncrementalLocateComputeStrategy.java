/*
 * Checks that a virtual or link field's current value matches an incremental locate string typed
 * by the user, and sets LOCATE_FAILED when it does not. The constructor keeps the typed text only
 * for alpha, unicode and numeric fields. Compute then compares that text against the field value
 * according to the field's storage type.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;

import junit.framework.Assert;

/**
 * strategy for compute of specific field through incremental locate
 * 
 */
public class IncrementalLocateComputeStrategy extends ComputeUnitStrategyBase
{
	private IFieldView fieldView;
	private Object     minValue;

	/**
	 * Constructs locate strategy with specific view field and value of locate
	 * @param fieldView field view
	 * @param minValue min value that is allowed in locate field
	 */
	public IncrementalLocateComputeStrategy(IFieldView fieldView, String minValue)
	{
		// Precondition: a field that is neither virtual nor link fails this assertion and the
		// strategy is never built.
		Assert.assertTrue(fieldView.getIsVirtual() || fieldView.getIsLink());
		this.fieldView = fieldView;
		switch (fieldView.getStorageAttribute())
		{
		// For other storage types minValue stays null, and compute has no case for them, so they
		// always succeed.
		case ALPHA: case NUMERIC: case UNICODE:
			
				this.minValue = minValue;
			break;
		default:
			break;
		}
	}

	@Override
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute, boolean computeInitExpressions) throws Exception
	{
		UnitComputeResult result = new UnitComputeResult();
		NUM_TYPE fieldValueNum;
		NUM_TYPE minNum;
		String fieldValue = fieldView.getValueFromCurrentRecord();
		switch (fieldView.getStorageAttribute())
		{
			case ALPHA:
			case UNICODE:
				// Padding the typed text to the field length with the lowest and highest
				// characters makes a bound pair that accepts any value starting with it; for "AB"
				// and length 4, "ABCD" passes but "ACxx" exceeds max.
				String min = DotNetToJavaStringHelper.padRight(minValue.toString(), fieldView.getLength(), (char)0x0000);
				String max = DotNetToJavaStringHelper.padRight(minValue.toString(), fieldView.getLength(), (char)0xFFFF);
				
				if  (fieldValue.compareTo(min) < 0)
				{
					result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
				}
				
				else if  (fieldValue.compareTo(max) > 0)
				{
					result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
				}
				break;
				
			case NUMERIC:
				 // Numeric fields get only a lower bound: the typed text is parsed through the
				 // field's picture, and any value not below that number passes.
				 fieldValueNum = new NUM_TYPE(fieldValue);
				 minNum = new NUM_TYPE(DisplayConvertor.getInstance().toNum((String)minValue, new PIC(fieldView.getPicture(),StorageAttribute_Class.StorageAttribute.NUMERIC,0),0));
				
				if (NUM_TYPE.num_cmp(fieldValueNum, minNum) < 0)
				{
					result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
				}
				break;
			
				
		}
		
		return result;
	}
}

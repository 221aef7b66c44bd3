/*
 * Builds the range filters for an incremental locate on one field. It takes the view's range
 * boundaries and appends one extra RangeData whose min and max come from the typed prefix. For
 * ALPHA and UNICODE fields, min and max bracket every value that starts with that prefix; for
 * every other type, min and max are the same converted value.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.boundaries.ViewBoundaries;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;
import java.util.EnumSet;

public class IncrementalLocateRangeDataBuilder implements IRangeDataBuilder {
	private ViewBoundaries viewBoundaries;
	/**
	 * The typed search text, which becomes the min bound after conversion.
	 */
	private String minValue;
	private IFieldView fieldView;
	
	public IncrementalLocateRangeDataBuilder(ViewBoundaries viewBoundaries, String minValue, IFieldView fieldView) {
		this.viewBoundaries = viewBoundaries;
		this.minValue = minValue;
		this.fieldView = fieldView;
	}
	
	@Override
	public final ArrayList<RangeData> build(EnumSet<BoudariesFlags> boundariesFlag) {
		// Always asks for RANGE boundaries, whatever flags the caller passed, and appends the
		// locate range after them.
		ArrayList<RangeData> rangesData = this.viewBoundaries.computeBoundariesData(EnumSet.of(BoudariesFlags.RANGE));       
		rangesData.add(buildRangeData(minValue));   
		return rangesData;
	}
		
	private RangeData buildRangeData(String minVal) {
		// fieldView.getId() is used as the index in the record and is mapped to the field's index
		// in the view; getRuntimeViewBase must return a RuntimeReadOnlyView or the cast fails.
		int indexInView = ((RuntimeReadOnlyView)viewBoundaries.getRuntimeViewBase()).getFieldIndexInViewByIndexInRecord(fieldView.getId());
		RangeData rangeData = new RangeData();
		rangeData.setFieldIndex(indexInView);

		Object mgVal = stringToMgVal(fieldView.getStorageAttribute(), minVal, fieldView.getLength(), fieldView.getPicture());

		// For text types, the min runs through StrUtil.searchAndReplaceWildChars with '\0' as the
		// replacement character; other types use the converted value unchanged.
		Object minFieldValue = (fieldView
      .getStorageAttribute() == StorageAttribute_Class.StorageAttribute.ALPHA || fieldView.getStorageAttribute() == StorageAttribute_Class.StorageAttribute.UNICODE ) ? 
      StrUtil.searchAndReplaceWildChars((String)mgVal, fieldView.getLength(), '\0') : mgVal;
        
		FieldValue minValueData = new FieldValue();
		minValueData.setValue(minFieldValue);
		minValueData.setIsNull(false);

		rangeData.getMin().setValue(minValueData);
		rangeData.getMin().setType(RangeType.RANGE_PARAM);

		// For other types, mgVal is left as is, so min and max both hold the same converted value.
		if (fieldView.getStorageAttribute() == StorageAttribute_Class.StorageAttribute.ALPHA ||
				fieldView.getStorageAttribute() == StorageAttribute_Class.StorageAttribute.UNICODE) {
			// For range a max value is necessary. We can't reach the last record in the DB along so we should
			// take the highest sort value. For the purpose of comparisons we take min_val but with the highest char-code:
			String str = (String)mgVal;
			str = str.replace('\0', (char) 0xFFFF);
			mgVal =	StrUtil.searchAndReplaceWildChars(str, fieldView.getLength(), (char) 0xFFFF);
		}

		FieldValue fieldValue = new FieldValue();
		fieldValue.setValue(mgVal);
		fieldValue.setIsNull(false);
		rangeData.getMax().setValue(fieldValue);
		rangeData.getMax().setType(RangeType.RANGE_PARAM);
		return rangeData;
	}
	
	/**
	 * Converts the text into the field's value form, chosen by storage type.
	 */
	private Object stringToMgVal (StorageAttribute_Class.StorageAttribute type, String value, int length, String picture)
	{
		Object mgVal;
		 
		switch (type)
		{
			case ALPHA:
			case UNICODE:
				 String newVal;
				   newVal = value;
				   // Right-pads with '\0' to the field length, and buildRangeData depends on that
				   // padding to build the max bound.
				   mgVal = DotNetToJavaStringHelper.padRight(newVal, length, '\0');
				   break;
			case NUMERIC:			
				// Parses the text into a NUM_TYPE using the field's picture.
				NUM_TYPE numType = new NUM_TYPE ( value ,
     			new PIC(picture,StorageAttribute_Class.StorageAttribute.NUMERIC, 0), 0);
				mgVal = numType;
				break;
			default:
				// All other storage types keep the raw String.
				mgVal = value;
				break;
		}				   
		return mgVal;
	}

}

/*
 * Converts a time value from a source field into the format that the target field's storage type
 * needs. The conversion is chosen by the target field's storage attribute.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;

public class ConvertTimeStrategy implements IConvertValueStrategy {
	@Override
	public final void convert(DBField source, DBField target, FieldValue sourceValue, FieldValue targerValue) {
		// The attribute is read from the target field, even though the variable is named
		// sourceType. The source field supplies only the picture that the formatting uses.
		StorageAttribute_Class.StorageAttribute sourceType = StorageAttribute_Class.StorageAttribute.forValue(target.getAttr());
		switch (sourceType){
			// ALPHA has no break, so it falls through to UNICODE. Both get the time rendered as
			// display text with the source picture.
			case ALPHA:
				//no specific convert
			case UNICODE:	
				// format the time value with the source field's picture
			    PIC pic = new PIC(source.getPicture(), StorageAttribute_Class.StorageAttribute.TIME, 0);
			    String val = DisplayConvertor.getInstance().mg2disp(sourceValue.getValue().toString(), null, 
			    		pic, false, 0, true, false);
			    targerValue.setValue(val);
				break;
			// NUMERIC and DATE fall through to TIME. All three copy the stored value unchanged.
			case NUMERIC:
				//no specific convert
			case DATE:
				//no specific convert
			case TIME:
				targerValue.setValue(sourceValue.getValue());
				break;
			case BOOLEAN:
				// Any positive numeric value yields "1", and zero or a negative value yields "0".
				// For example, a stored time of 0 gives "0".
				NUM_TYPE arit = new NUM_TYPE(sourceValue.getValue().toString());
				String bool = arit.NUM_2_LONG() > 0 ? "1" : "0";
				targerValue.setValue(bool);
				break;
			// Any other target attribute leaves targerValue untouched.
			default:
				break;
		}
	}
}

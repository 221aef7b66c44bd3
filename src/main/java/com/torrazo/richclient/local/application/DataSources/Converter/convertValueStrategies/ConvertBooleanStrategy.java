/*
 * Converts a boolean field value to the destination field's type, with the branch chosen by the
 * destination attribute. Alpha, boolean and unicode targets receive the source value object
 * unchanged. A numeric target gets the value parsed by DisplayConvertor.toNum without a picture.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

public class ConvertBooleanStrategy implements IConvertValueStrategy {

	@Override
	public final void convert(DBField oldDBField, DBField newDBField, FieldValue oldFieldVal,
			FieldValue newFieldVal){
		switch (StorageAttribute.forValue(newDBField.getAttr())) {	
		// the destination field is ALPHA
		case ALPHA:
			newFieldVal.setValue(oldFieldVal.getValue());
			break;
		// the destination field is BOOLEAN
		case BOOLEAN:
			newFieldVal.setValue(oldFieldVal.getValue());
			break;
		// the destination field is NUMERIC
		case NUMERIC:
			newFieldVal.setValue(DisplayConvertor.getInstance().toNum(oldFieldVal.getValue().toString(), null,	0));
			break;
		// the destination field is UNICODE
		case UNICODE:
			newFieldVal.setValue(oldFieldVal.getValue());
			break;
		// Other destination attributes, such as date or time, leave newFieldVal unchanged.
		default:
			break;
		}
	}

}

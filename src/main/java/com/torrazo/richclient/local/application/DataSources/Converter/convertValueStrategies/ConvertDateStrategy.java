/*
 * Converts a date field value to the destination field's type, with the branch chosen by the
 * destination attribute. Text targets get the date formatted for display with the source field's
 * picture. Numeric, date and time targets take the stored value unchanged. Boolean targets get "1"
 * or "0" from the value read as a number.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

public class ConvertDateStrategy  implements IConvertValueStrategy {

	@Override
	public final void convert(DBField oldDBField, DBField newDBField, FieldValue oldFieldVal,
			FieldValue newFieldVal){		
		
		switch (StorageAttribute.forValue(newDBField.getAttr())) {	
		// destination field is ALPHA
		case ALPHA:
		case UNICODE:
			PIC pic = new PIC(oldDBField.getPicture(), StorageAttribute.DATE, 0);
			String dispDate = DisplayConvertor.getInstance().mg2disp(oldFieldVal.getValue().toString(), null, pic, false,0,	true,false);
			newFieldVal.setValue(dispDate);
			break;
		// destination field is NUMERIC, DATE or TIME
		case NUMERIC:
		case DATE:
		case TIME:
			newFieldVal.setValue(oldFieldVal.getValue());
			break;
		// destination field is BOOLEAN
		case BOOLEAN:
			// The stored value is read as a NUM_TYPE. A long form above zero becomes "1", and zero
			// or below becomes "0".
			NUM_TYPE num = new NUM_TYPE(oldFieldVal.getValue().toString());			
			newFieldVal.setValue(num.NUM_2_LONG() > 0 ? "1" : "0");
				break;
		default:
			break;
		}
	}

}

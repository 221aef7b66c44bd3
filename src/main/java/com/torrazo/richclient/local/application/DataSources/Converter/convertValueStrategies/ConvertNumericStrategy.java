/*
 * Converts a numeric field value to the destination field's type, using the same branch layout as
 * the date strategy. Text targets receive the number formatted by DisplayConvertor.mg2disp, with a
 * PIC built from the source field's picture. Numeric, date and time targets keep the stored value,
 * and boolean targets get a flag string.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

public class ConvertNumericStrategy   implements IConvertValueStrategy {
	
	@Override
	public final void convert(DBField oldDBField, DBField newDBField, FieldValue oldFieldVal,
			FieldValue newFieldVal){
		switch (StorageAttribute.forValue(newDBField.getAttr())) {	
		// the destination field is ALPHA
		case ALPHA:
		case UNICODE:
			PIC pic=new PIC(oldDBField.getPicture(), StorageAttribute.NUMERIC, 0);
			String num=DisplayConvertor.getInstance().mg2disp(oldFieldVal.getValue().toString(), null,pic, false, 0, true, false);
			newFieldVal.setValue(num);
			break;
		// destination field is NUMERIC, DATE or TIME
		case NUMERIC:
		case DATE:
		case TIME:
			newFieldVal.setValue(oldFieldVal.getValue());// the value is moved unchanged
			break;
		// the destination field is Boolean
		case BOOLEAN:
 			// For example, a value of 5 gives "1", while 0 or -3 gives "0".
 			NUM_TYPE numValue = new NUM_TYPE(oldFieldVal.getValue().toString());
				newFieldVal.setValue(numValue.NUM_2_LONG() > 0 ? "1" : "0");
				break;
				
		default:
			break;
		}
	}
}

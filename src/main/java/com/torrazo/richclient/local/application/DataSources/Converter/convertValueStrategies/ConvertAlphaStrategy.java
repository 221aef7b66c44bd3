/*
 * Converts a field value whose source is alphanumeric text into the storage type of the
 * destination field, as one IConvertValueStrategy. The destination attribute picks the branch.
 * Text targets take the value as it is. Numeric, date and time targets parse the source string
 * through the shared DisplayConvertor, using a PIC built from the destination field's picture.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

public class ConvertAlphaStrategy  implements IConvertValueStrategy {

	@Override
	public final void convert(DBField oldDBField, DBField newDBField, FieldValue oldFieldVal,
			FieldValue newFieldVal){	
	 // Any other destination attribute, such as boolean, leaves newFieldVal untouched.
	 switch (StorageAttribute.forValue(newDBField.getAttr())) {
		// the destination field is ALPHA
		case ALPHA:
		case UNICODE:
			newFieldVal.setValue(oldFieldVal.getValue());
			break;
		// the destination field is NUMERIC
		case NUMERIC:
			newFieldVal.setValue(DisplayConvertor.getInstance().toNum(oldFieldVal.getValue().toString(), 
					new PIC(newDBField.getPicture(), StorageAttribute.NUMERIC, 0),	0));
			break;
	    case DATE:
	    	newFieldVal.setValue(DisplayConvertor.getInstance().toDate((String)oldFieldVal.getValue(), 
					new PIC(newDBField.getPicture(),StorageAttribute.DATE, 0),0));
	    	break;
	    case TIME:
	    	newFieldVal.setValue(DisplayConvertor.getInstance().toTime((String)oldFieldVal.getValue(), 
	    																new PIC(newDBField.getPicture(), StorageAttribute.TIME, 0)));
	    	break;
	    default:
	    	break;
	 }
	}

}

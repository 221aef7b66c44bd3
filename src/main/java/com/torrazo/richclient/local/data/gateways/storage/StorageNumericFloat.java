/*
 * Converts floating-point database numbers to and from the runtime numeric form. Whole values
 * within nine digits are stored directly as integers in NUM_TYPE. All other values are formatted
 * as decimal text, switched to the environment's decimal separator and parsed through the field's
 * picture. Writing returns NUM_TYPE.to_double.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

import java.util.Locale;

import junit.framework.Assert;

/**
 * convert Number between the database and the runtime
 * 
 * 
 */
public class StorageNumericFloat extends StorageBase implements
		IConvertMgValueToGateway {

	public StorageNumericFloat(){
		FieldStorage = Enums.FldStorage.NUMERIC_FLOAT;
	}
	
	@Override
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		
		String runtimeValue = null;
		double doubleValue = 0;
		// This is the runtime's decimal separator, which may differ from the '.' that Locale.US
		// formatting produces below.
		char decSep = ClientManager.getInstance().getEnvironment().GetDecimal();
		
		if (gatewayValue instanceof Double)
			doubleValue = ((Double) gatewayValue).doubleValue();
		else if (gatewayValue instanceof Float)
			doubleValue = ((Float) gatewayValue).floatValue();
		else
			Assert.assertTrue(false);

		// The cast truncates toward zero, so the equality test holds only for whole values: 42.0
		// gives 42 and passes, while 42.5 gives 42 and fails.
		int intValue = (int) doubleValue;
		
		// Both ranges exclude zero, so 0.0 takes the text path. The bounds limit the integer path
		// to magnitudes of at most 999999999.
		if (intValue == doubleValue && ((intValue > 0 && intValue <= 999999999) || (intValue < 0 && intValue >= -999999999))) {
			// intValue will fit into NUM_TYPE				
			NUM_TYPE retVal = new NUM_TYPE();
			retVal.NUM_4_LONG(intValue);
			runtimeValue = retVal.toXMLrecord();				
		}
		else {
			// not an integer - put it as a string into NUM_TYPE
			String dbDoubleString =  String.format(Locale.US, "%f", gatewayValue);
			
			// With a ',' separator, "42.500000" becomes "42,500000" before toNum reads it.
			if (decSep != '.' && dbDoubleString.contains(".")) {
				dbDoubleString = dbDoubleString.replace('.', decSep);
			}
				
			String numType = DisplayConvertor.getInstance().toNum(dbDoubleString, new PIC(dbField.getPicture(), StorageAttribute_Class.StorageAttribute.NUMERIC,0 ), 0);
			runtimeValue = numType;				
		}
	
		return runtimeValue;
	}

	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField, String runtimeValue) {
		
		NUM_TYPE numType = new NUM_TYPE(runtimeValue);
		return convertMgValueToGateway(dbField, numType);
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField,
			Object runtimeValue) {
		double result;
		// The primitive double is autoboxed to a Double on return.
		result = ((NUM_TYPE) runtimeValue).to_double();
		return result;
	}
}

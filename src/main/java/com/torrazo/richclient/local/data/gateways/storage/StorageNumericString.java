/*
 * Converts numbers stored as text to and from runtime NUM_TYPE values. When the field has
 * decimals, reading rewrites the separator to the runtime environment's decimal character and
 * writing rewrites it back to '.', so the runtime sees its own separator. Fields without decimals
 * skip both rewrites.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * convert String Number between the database and the runtime
 * 
 * 
 */
public class StorageNumericString extends StorageBase implements
		IConvertMgValueToGateway {

	public StorageNumericString() {
		FieldStorage = Enums.FldStorage.NUMERIC_STRING;
	}

	@Override  
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {

		NUM_TYPE value = new NUM_TYPE();
		String str = gatewayValue.toString();
		
		if (dbField.getDec() > 0)  // numeric string used like numbers
		{
			// Two replacements run in order: the default-locale separator is replaced first, then
			// a literal '.', each by the runtime separator. With runtime ',' the text "12.50"
			// becomes "12,50".
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
			char systemNumberDecimalSeperator = symbols.getDecimalSeparator();
			char magicDecSeperator = ClientManager.getInstance().getEnvironment().GetDecimal();
			
			if (magicDecSeperator != systemNumberDecimalSeperator && str.contains(String.valueOf(systemNumberDecimalSeperator)))
				str = str.replace(systemNumberDecimalSeperator, magicDecSeperator);
			if (magicDecSeperator != '.' && str.contains("."))
				str = str.replace('.', magicDecSeperator);
		}
		
		// str is already a String, so toString returns it unchanged before num_4_a_std parses it.
		value.num_4_a_std(str.toString());
		return value.toXMLrecord();
	} 

	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField,
			String gatewayValue) {

		NUM_TYPE numType = new NUM_TYPE(gatewayValue);
		return convertMgValueToGateway(dbField, numType);
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField,
			Object gatewayValue) {

		// The number is formatted through the field's picture and attribute, so the stored text
		// follows that picture's layout.
		String val = ((NUM_TYPE) gatewayValue).to_a(new PIC(dbField
				.getPicture(), StorageAttribute_Class.StorageAttribute.forValue(dbField
				.getAttr()), 0));
		
		// numeric string used like numbers
		if (dbField.getDec() > 0)
		{
			char magicDecSeperator = ClientManager.getInstance().getEnvironment().GetDecimal();
			// With runtime separator ',', the formatted "12,50" is stored as "12.50"; this runs
			// only when getDec() is positive.
			if (magicDecSeperator != '.' && val.contains(String.valueOf(magicDecSeperator)))
				val = val.replace(magicDecSeperator, '.');
		}
		return val;
	}
}

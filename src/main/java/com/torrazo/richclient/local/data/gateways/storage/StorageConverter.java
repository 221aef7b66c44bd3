/*
 * Dispatches field conversions between runtime and gateway formats to one StorageBase converter
 * per storage kind, chosen by the field's getStorage() value. Converters must be registered
 * through add before any conversion, because each lookup result is used directly. The
 * runtime-to-gateway path passes null straight through, and the magic-value path trims trailing
 * blanks from strings first.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.util.Enums;

import java.util.Hashtable;

public class StorageConverter {

	private Hashtable<Enums.FldStorage, StorageBase> convertersDictionary;

	public StorageConverter() {
		convertersDictionary = new Hashtable<Enums.FldStorage, StorageBase>();
	}

	public final Object convertGatewayToRuntimeField(DBField field,
			Object value) {
		return convertersDictionary.get(field.getStorage()).convertGatewayToRuntimeField(field, value);
	}

	public final Object convertRuntimeFieldToGateway(DBField field,
			String value) throws Exception {
		// A null runtime value returns null without consulting any converter.
		Object result = value != null ? convertersDictionary.get(
				field.getStorage()).convertRuntimeFieldToGateway(field, value)
				: null;
		return result;
	}

	/**
	 * Trims trailing blanks before converting
	 */
	public final Object convertMgValueToGateway(DBField field,
			Object runtimeValue) {

		if (runtimeValue != null) {
			// Only String values are trimmed, so "AB  " reaches the converter as "AB"; other
			// values, such as NUM_TYPE, pass on unchanged.
			if (runtimeValue instanceof String)
				runtimeValue = DotNetToJavaStringHelper
						.trimEnd((String) runtimeValue);

			// The converter registered for this storage kind must implement
			// IConvertMgValueToGateway, or the cast throws ClassCastException.
			runtimeValue = ((IConvertMgValueToGateway) convertersDictionary.get(field.getStorage()))
					.convertMgValueToGateway(field, runtimeValue);
		}

		return runtimeValue;
	}

	/**
	 * The map is keyed by the converter's FieldStorage, so adding a second converter with the same
	 * storage kind replaces the first.
	 */
	final public void add(StorageBase storageTypeConverter) {
		convertersDictionary.put(storageTypeConverter.FieldStorage,
				storageTypeConverter);
	}

}

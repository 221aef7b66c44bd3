/*
 * Carries a value from the server to the caller's result holder: handleAttribute fills the null
 * flag, storage attribute and unescaped value from the command's XML attributes, and execute hands
 * them to setResultValue.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.Xml.XmlParser;

/**
 * result command passes a value received from the server to the result holder
 */
public class ResultCommand extends ClientTargetedCommandBase {
	boolean _isNull;
	StorageAttribute_Class.StorageAttribute _attr = StorageAttribute_Class.StorageAttribute.NONE;
	String _val;

	@Override
	public void execute(IResultValue res) {
		if (_isNull)
			res.setResultValue(null, StorageAttribute_Class.StorageAttribute.NONE);
		else {
			// A non-null result with no val attribute is delivered as an empty string with the
			// parsed attribute, not as null.
			if (_val == null)
				_val = "";
			res.setResultValue(_val, _attr);
		}
	}

	@Override
	public void handleAttribute(String attribute, String value) {
		if (attribute.equals("null")) {
			// Only the value 1 marks the result as null; any other number leaves the value in use.
			_isNull = XmlParser.getInt(value) == 1;
		} else if (attribute.equals("attr")) {
			// take only first char, others are ignored
			_attr = StorageAttribute_Class.StorageAttribute.forValue((value.charAt(0)));
		} else if (attribute.equals("val")) {
			_val = XmlParser.unescape(value);
		} else
			super.handleAttribute(attribute, value);
	}
}

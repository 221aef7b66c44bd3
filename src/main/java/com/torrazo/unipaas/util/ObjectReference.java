/*
 * Pairs a control index with an object ISN. FromXML builds the pair by running
 * ObjectReferenceSAXHandler over an XML string through MgSAXParser.
 */
package com.torrazo.unipaas.util;

import com.torrazo.util.MgSAXParser;

import java.io.UnsupportedEncodingException;

public class ObjectReference {
	public int ctlIndex;
	public int objectISN;

	public int getCtlIndex() {
		return ctlIndex;
	}

	private void setCtlIndex(int value) {
		ctlIndex = value;
	}

	public int getObjectISN() {
		return objectISN;
	}

	private void setObjectISN(int value) {
		objectISN = value;
	}

	public ObjectReference(int ctlIndex, int objectIsn) {
		setCtlIndex(ctlIndex);
		setObjectISN(objectIsn);
	}

	@Override
	public String toString() {
		return "{Object Ref: " + getCtlIndex() + "," + getObjectISN() + "}";
	}

	/**
	 * Returns whatever reference the handler holds after parsing: the one built for the last start
	 * element, or null if none was seen.
	 */
	public static ObjectReference FromXML(String xmlData) throws UnsupportedEncodingException {
		
		ObjectReferenceSAXHandler handler = new ObjectReferenceSAXHandler();
		
		MgSAXParser parser = new MgSAXParser(handler);
		parser.parse(xmlData);
		return handler.getParsedReference();
	}
}

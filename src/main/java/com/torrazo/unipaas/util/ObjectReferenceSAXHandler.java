package com.torrazo.unipaas.util;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;

/**
 * Builds an ObjectReference from the ctl_idx and isn attributes of every start element, whatever
 * its name. Each element replaces the previous result, so the last one wins.
 */
public class ObjectReferenceSAXHandler extends MgSAXHandler {
	private ObjectReference parsedReference;

	public ObjectReference getParsedReference() {
		return parsedReference;
	}

	private void setParsedReference(ObjectReference value) {
		parsedReference = value;
	}

	@Override
	public void startElement(String elementName, NameValueCollection attributes) throws Exception {
		super.startElement(elementName, attributes);

		// A value that is not an integer makes parseInt throw; the handler does not catch it.
		int ctlIndex = Integer.parseInt(attributes.get("ctl_idx"));
		int objectIsn = Integer.parseInt(attributes.get("isn"));

		setParsedReference(new ObjectReference(ctlIndex, objectIsn));
	}
}

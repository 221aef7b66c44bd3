/*
 * Extends MgSAXHandler and looks only for start elements named assembly; the branch for that name
 * holds no statements.
 */
package com.torrazo.unipaas.util;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;

public class AssembliesSaxHandler extends MgSAXHandler {
	
	@Override
	public void startElement(String elementName, NameValueCollection attributes) {
		if (elementName.equals("assembly"))	{
			// TODO: initialize assembly
		}
	}
}

/*
 * Declares one element callback taking a name, a string and a NameValueCollection.
 */
package com.torrazo.util;

import com.prirara.java.elemnts.NameValueCollection;

public interface MgSAXHandlerInterface {

	void endElement(String el_name, String xmlDecription,
			NameValueCollection prop_arr) throws Exception;
}

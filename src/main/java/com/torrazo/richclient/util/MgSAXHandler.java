package com.torrazo.richclient.util;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.util.MgSAXHandlerInterface;
import com.torrazo.util.MgSAXParser;

import java.util.Stack;

/**
 * SAX parser delegator/handler.
 * - accepts events from SAX parser.
 * - delegates end element events to a final handler.
 * - maintains attributes per XML level
 */

public class MgSAXHandler {
	private Stack<NameValueCollection> _attributes = new Stack<NameValueCollection>();			// maintain attributes per level
	private MgSAXHandlerInterface _finalHandler;		// final handler

	/**
	 * Empty constructor.
	 */
	public MgSAXHandler() 	{
		_finalHandler	= null;
	}

	/**
	 * Constructor with final handler.
	 * 
	 * @param finalHandler
	 */
	public MgSAXHandler(MgSAXHandlerInterface finalHandler)  {
		_finalHandler	= finalHandler;
	}

	/**
	 * Parse XML data.
	 * 
	 * @param xmlContent
	 */
	public final void parse(byte[] xmlContent){
		MgSAXParser mgSAXParser = new MgSAXParser(this);
		mgSAXParser.parse(xmlContent,false);
	}
	
	public void parse(byte[] xmlContent,boolean decodeAttributeValues){
		MgSAXParser mgSAXParser = new MgSAXParser(this);
		mgSAXParser.parse(xmlContent,decodeAttributeValues);
	}

	/**
	 * Callback to handle start element tag.
	 * Maintain attribute map as a stack.
	 * 
	 * @param elementName
	 * @param attributes
	 * @throws Exception 
	 */
	public void startElement(String elementName, NameValueCollection attributes) throws Exception {
		// push the attributes for each nested level
		_attributes.push(new NameValueCollection(attributes));
	}

	/**
	 * Callback to handle end element tag.
	 * Reset attribute map and pass the call to a final tag handler.
	 * 
	 * @param elementName
	 * @param elementValue
	 * @throws Exception 
	 */
	public void endElement(String elementName, String elementValue) throws Exception {
		if (_finalHandler != null) {
			NameValueCollection attributes = _attributes.pop();
			_finalHandler.endElement(elementName, elementValue, attributes);
		}
	}

}

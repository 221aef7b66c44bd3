/*
 * Turns each parsed XML element that carries a tableIndex attribute into a dataview header and
 * stores it in the caller's table, keyed by link id. Parsing runs inside the constructor, so the
 * table is filled by the time construction returns.
 */
package com.torrazo.richclient.rt;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.util.MgSAXHandlerInterface;
import com.torrazo.util.Xml.XmlParser;

import java.util.Hashtable;

public class DataviewHeadersSaxHandler implements MgSAXHandlerInterface 
{
	Hashtable _dataviewHeaders;
	Task _task;
	DataviewHeaderFactory _dataviewHeadersFactory;
	public DataviewHeadersSaxHandler(Task task, Hashtable dataviewHeaders, byte[] xmlData)
	{
		_dataviewHeaders = dataviewHeaders;
		_task = task;
		_dataviewHeadersFactory = new DataviewHeaderFactory();
		MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
		mgSAXHandler.parse(xmlData);
	}	
	
	@Override
	public void endElement(String anElementName, String anElementValue, NameValueCollection attributes) 
	{
		String valueStr = attributes.get("tableIndex");
		if (valueStr != null)
		{
			int tableIndex = XmlParser.getInt(valueStr);
			DataviewHeaderBase dataviewHeader = _dataviewHeadersFactory.createDataviewHeaders(_task, tableIndex);
			// tableIndex is removed before the other attributes are applied, because setAttribute
			// logs any name it does not recognize.
			attributes.remove("tableIndex");
			dataviewHeader.setAttributes(attributes);
			// A header with an id already in the table replaces the earlier one.
			_dataviewHeaders.put(dataviewHeader.getId(), dataviewHeader);
		}
	}

}

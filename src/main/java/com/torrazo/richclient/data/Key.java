package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.rt.TableCache;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class Key {
	private int	_id; // Index of key in keys table
	private TableCache	_table; // ref. to top table
	private ArrayList<FieldDef> _columns; // Columns
	
	// ctor
	public Key(TableCache ownerTable) {
		_table = ownerTable;
		_columns = new ArrayList<FieldDef>();
	}

	/**
	 * read the key's attributes and columns from the xml
	 * @throws Exception  
	 */
	public void FillData() throws Exception {
		XmlParser parser =  ClientManager.getInstance().getParser();

		FillAttributes(parser);

		while (InitInnerObjects(parser, parser.getNextTag())) {
			//no actions needed inside this loop
		}

	}

	
	/**
	 * @param parser
	 */
	private void FillAttributes(XmlParser parser) throws Exception {

		int index;
		index = parser.getXMLdata().indexOf(">", parser.getCurrIndex());

		if (index != -1 && index < parser.getXMLdata().length()) {
			parser.add2CurrIndex(parser.getXMLsubstring(index).indexOf("key") + "key".length());
			ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(index), "\"");
			String attribute, valueStr;

			for (int j = 0; j < tokensVector.size(); j = j + 2) {
				attribute = tokensVector.get(j);
				valueStr = tokensVector.get(j+1);

				if (attribute.equals("id"))
					_id = XmlParser.getInt(valueStr);
				else if (attribute.equals("type"))
					// obsolete attribute, only logged
					Logger.getInstance().writeDevToLog("in Key.fillAttributes() obsolete attribute (TODO: remove from server)" + attribute);
				else
					Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%1$s'", attribute));
			}
			index++;
			parser.setCurrIndex(index);
		} else {
			Logger.getInstance().writeExceptionToLog("in Key.fillAttributes() out of string bounds");
		}

	}

	/**
	 * 
	 * @param tokensVector
	 */
	private void InitElements(ArrayList<String> tokensVector) {

		String attribute, valueStr;

		for (int j = 0; j < tokensVector.size(); j = j + 2) {
			attribute = tokensVector.get(j);
			valueStr = tokensVector.get(j + 1);

			if (attribute.equals("id")) {
				_columns.add(_table.getFieldsTab().getField(XmlParser.getInt(valueStr)));			
			} 
			else if (attribute.equals("size")) {
				// size of a key segment - ignored
			} 
			else if (attribute.equals("dir")) {
				// direction of a key segment - ignored
			} 
			else
				Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%1$s'", attribute));
		}
	}

	/**
	 * 
	 * @param parser
	 * @param foundTagName
	 * @return true if a column was read
	 * @throws Exception 
	 */
	private boolean InitInnerObjects(XmlParser parser, String foundTagName) throws Exception {
		boolean result = false;

		// support a column definition
	    
		if (foundTagName != null) {
			
			if (foundTagName.equals("column")) {

				int index;
				index = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());

				if (index != -1 && index < parser.getXMLdata().length()) {
					parser.add2CurrIndex(parser.getXMLsubstring(index).indexOf("column") + "column".length());
					ArrayList<String> tokensVector =  XmlParser.getTokens(parser.getXMLsubstring(index), "\"");

					InitElements(tokensVector);

					// 2 is length of "/>"
					parser.setCurrIndex(index + 2);
				} else {
					Logger.getInstance().writeExceptionToLog("in Key.initInnerObjects() out of string bounds");
				}

				result = true;
			}
			else if (foundTagName.equals("/key"))
				parser.setCurrIndex2EndOfTag();
			else
				Logger.getInstance().writeExceptionToLog("There is no such tag in LinksTable.initInnerObjects(): " + foundTagName);
			
		}

		return result;
	}

	/**
	 * @return the key's columns
	 */
	protected ArrayList<FieldDef> GetColumns() {

		return _columns;
	}

	/**
	 * @return the key's id
	 */
	public int  GetKeyId(){	
		return _id;
	}
}

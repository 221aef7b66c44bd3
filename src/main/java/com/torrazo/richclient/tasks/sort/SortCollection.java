package com.torrazo.richclient.tasks.sort;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

public class SortCollection {
	private final List<Sort>		_sortTab		= new ArrayList<Sort>();			// Sort array
																				
	/**
	 * Constructs a new sorts
	 */
	public SortCollection() {
	}

	public void fillData(Task tsk) throws Exception {
		boolean foundSortsElement = true;
		XmlParser parser = ClientManager.getInstance().getParser();

		while (foundSortsElement) {
			String foundTagName = parser.getNextTag();
			foundSortsElement = initInnerObjects(parser, foundTagName, tsk);
		}

	}
	
	public final boolean initInnerObjects(XmlParser parser, String foundTagName, Task tsk) throws Exception {
		boolean foundElement = false;

		if (foundTagName == null)
			return foundElement;

		// Check for "sorts"
		if (foundTagName.equals("sorts")) {
			// Set the position after end of tag
			parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex())
					+ ">".length());

			foundElement = true;
		}
		// Check for "sort"
		else if (foundTagName.equals("sort")) {
			Sort sort = new Sort();
			_sortTab.add(sort);

			// Set the position to start each iteration from it
			int indEndContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());

			if (indEndContext == -1 || indEndContext >= parser.getXMLdata().length())
				return true;

			parser.add2CurrIndex(parser.getXMLsubstring(indEndContext).indexOf("sort") + "sort".length());
			ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(indEndContext), "\"");
			initElements(tokensVector, sort);

			parser.setCurrIndex(indEndContext + "/>".length());

			foundElement = true; // there is another element
		}
		// Check for "/sorts"
		else if (foundTagName.equals("/sorts")) {
			parser.setCurrIndex2EndOfTag();
			foundElement = false; // this was last element
		}
		// any other tag: keep reading
		else
			foundElement = true;

		return foundElement;
	}

		

	/**
	 * Initialize the sort element
	 * 
	 * @param tokensVector
	 *            Vector of the sort element attributes
	 * @param sort
	 *            Sort instance to initialize
	 */
	private void initElements(ArrayList<String> tokensVector, Sort sort) {
		for (int index = 0; index < tokensVector.size(); index += 2) {
			String attribute = tokensVector.get(index);
			String value = tokensVector.get(index + 1);

			if (attribute.equals("id"))
				sort.setFldIdx(XmlParser.getInt(value));
			else if (attribute.equals("dir"))
				sort.setDir(value.equals("A")); // A in the attributes string is Ascending
			else 
      			Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%1$s'", attribute));
		}
	}

	public final Sort getSort(int idx) {
		return ((idx < 0 || _sortTab == null || idx >= _sortTab.size()) ? null : _sortTab.get(idx));

	}

	public final int getSize() {
		return (_sortTab == null ? 0 : _sortTab.size());
	}
	
	public void add(Sort sort)
	   {
		_sortTab.add(sort);	   
	   }
}

/*
 * Keeps a task's user events, read in document order from the client-wide XML parser, and returns
 * them by position. fillData keeps reading tags until initInnerObjects returns false, which
 * happens at the closing userevents tag, at an unknown tag or at the end of the data.
 */
package com.torrazo.richclient.events;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class UserEventsTable {

	private ArrayList<Event> _userEventsTab;
	
	public UserEventsTable() {

		_userEventsTab = new ArrayList<Event>();
	}
	
	// Init user events table data by xml
	public void fillData(Task tsk) 
	{
		XmlParser parser = ClientManager.getInstance().getParser();
		// The loop body is empty; all the work happens in the condition.
		for (String tagName = parser.getNextTag(); initInnerObjects(parser, tagName, tsk);tagName = parser.getNextTag()){ ; }
	}
	
	// Init inner object of user events table by xml
	private boolean initInnerObjects(XmlParser parser, String foundTagName, Task tsk)
	{

		boolean hasTag = false;

		if (foundTagName != null) 
		{
			if (foundTagName.equals("event")) 
			{
				// An event that fails to parse is dropped silently, so each later event sits one
				// index lower.
				try {
					Event evt = new Event();
					evt.fillData(parser, tsk);
					_userEventsTab.add(evt);

				} catch (Exception e) {
					
							}
			} 				
			else if (foundTagName.equals("userevents"))
			{
				// Moves past the end of the opening tag so the next tag read is the first event.
				parser.setCurrIndex(parser.getXMLdata().indexOf(">", ClientManager.getInstance().getParser().getCurrIndex()) + 1);
			}
			else if (foundTagName.equals("/userevents")) 			
			{  // in case the tag is "/userevents" it is the end of the
			   // user events table
				parser.setCurrIndex2EndOfTag();
				return hasTag;
		
			} 
			else {
				Logger.getInstance().writeExceptionToLog("There is no such tag in UserEventsTable.initInnerObjects : " + foundTagName);
				return hasTag;
			}

			hasTag = true;

		}
		return hasTag;
	}


	public Event getEvent(int idx)
	{
		// Returns null for any index outside the table.
		return (idx >= 0) && (_userEventsTab != null) && (idx < _userEventsTab.size()) ? _userEventsTab.get(idx) : null;
	}
	
	protected int getIdxByEvent(Event  evt)
	{
		return (_userEventsTab.indexOf(evt));
	}

	public int getSize()
	{
		return (_userEventsTab == null ? 0 : _userEventsTab.size());
	}



}

package com.torrazo.richclient.rt;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * Objects of this class are initialized for each task It holds a collection of
 * the control event handlers, where each handler holds the code to be executed
 * upon certain event
 */
public class HandlersTable {
	// Holds collection of EventHandler objects
	private ArrayList<EventHandler> _handlers;

	// Constructor for class Handlers
	public HandlersTable() {
		_handlers = new ArrayList<EventHandler>();
	}

	/*
	 * the parser is in the correct position(on the tag). goal parse subtags and
	 * call the relevant functions
	 */
	public final void fillData(Task taskRef) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();

		boolean result = false;
		String foundTag;

		do {
			foundTag = parser.getNextTag();
			result = initInnerObjects(parser, foundTag, taskRef);
		} while (result); // if there are subtags - parse them one by one, then
		// exit on </eventhandlers>
	}
	
	/*
	 * the parser is in the correct position(on the tag).
	 */
	private boolean initInnerObjects(XmlParser parser, String foundTagName, Task taskRef) throws Exception
	{
		EventHandler currHandler;
		boolean result = false;
		if (foundTagName != null)
		{
			if (foundTagName.equals("eventhandlers"))
			{
				parser.setCurrIndex(parser.getXMLdata().indexOf(">", parser.getCurrIndex()) + 1);
				result = true;
			}
			else if (foundTagName.equals("handler"))
			{
				currHandler = new EventHandler();
				currHandler.fillData(taskRef);
				_handlers.add(currHandler);
				result = true;
			}
			else if (foundTagName.equals("/eventhandlers"))
			{
				parser.setCurrIndex2EndOfTag();
				result = false;
			}
			else
			{
				Logger.getInstance().writeExceptionToLog("There is no such tag in HandlersTable. Insert else if to HandlersTable.initInnerObjects for " + foundTagName);
			}
		}
		return result;
	}


	/**
	 * add event handler to the table
	 * 
	 * @param handler
	 */
	public final void add(EventHandler handler) {
		_handlers.add(handler);
	}

	/**
	 * 
	 * Calculate the control of each handler from its control name
	 */
	
	public void calculateControlFormControlName()
	{
		for (EventHandler item : _handlers)
		{
			item.calculateCtrlFromControlName(item.getTask());
		}
	}
	/**
	 * remove event handler from the table
	 * 
	 * @param idx
	 */
	public final void remove(int idx) {
		_handlers.remove(idx);
	}

	/**
	 * inserts event handler at the specified index
	 * 
	 * @param handler
	 * @param idx
	 */
	public final void insertAfter(EventHandler handler, int idx) {
		_handlers.add(idx, handler);
	}

	/**
	 * returns number of event handlers in the table
	 * 
	 * @return number of handlers
	 */
	public final int getSize() {
		return _handlers.size();
	}

	/**
	 * returns the event handler at the specified position
	 * 
	 * @param idx
	 * @return Event handler, null in case event handler does not exist at
	 *         specified position
	 */
	public final EventHandler getHandler(int idx) {
		return (idx >= 0 && idx < _handlers.size()) ? _handlers.get(idx) : null;
	}

	/*
	 * Starts all timers defined in the collection
	 */
	public final void startTimers(MGData mgd) {
		GUIManager guiManager = GUIManager.Instance();

		if (_handlers != null) {
			ArrayList<Integer> timers = getTimersVector();

			for (int i = 0; i < timers.size(); i++)
				guiManager.startTimer(mgd, timers.get(i).intValue(), false);
		}
	}

	public final ArrayList<Integer> getTimersVector() {
		int sec;
		Event timerEvt;
		boolean timerExists;

		ArrayList<Integer> timers = new ArrayList<Integer>();

		for (int i = 0; i < _handlers.size(); i++) {
			timerEvt = getHandler(i).getEvent();
			if (timerEvt.getType() == 'T')
				sec = timerEvt.getSeconds();
			else
				sec = timerEvt.getSecondsOfUserEvent();

			timerExists = false;

			for (int j = 0; j < timers.size(); j++) {
				if (sec == timers.get(j).intValue()) {
					timerExists = true;
					break;
				}
			}
			if (!timerExists) {
				timers.add(Integer.valueOf(sec));
			}
		}
		return timers;
	}
}

/*
 * Keeps one process-wide table that maps any key object to an ordered list of JavaGuiCommands,
 * reached through a lazily created single instance. InsertCommandToList creates the list for a key
 * on first use and places each command by its Index. GetCommandListArray and GetCommand read the
 * lists back, DataSet enumerates the keys, and ClearData empties the whole table.
 */
package com.torrazo.core;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MyCommandMap
{
	private static MyCommandMap _instance = null;
	
	/**
	 * Each key owns one list; Hashtable accepts no null key or value, so a null key throws
	 * NullPointerException here.
	 */
	private Hashtable<Object, ArrayList<JavaGuiCommands>> _commandMapHash = new Hashtable<Object, ArrayList<JavaGuiCommands>>();
	
	public void ClearData()
	{
		_commandMapHash.clear();
	}
	
	public Enumeration DataSet()
	{
		// Yields the keys only; each list is reached through GetCommandListArray.
		return _commandMapHash.keys();
	}

	/**
	 * Builds the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static MyCommandMap getInstance()
	{
		if (_instance == null)
		{
			_instance = new MyCommandMap();
		}
		return _instance;
	}
	

	public ArrayList<JavaGuiCommands> GetCommandListArray(Object obj)
	{
		ArrayList<JavaGuiCommands> List;
		
		List = _commandMapHash.get(obj);
		return List;
	}

	public JavaGuiCommands GetCommand(Object obj, int Index)
	{
		ArrayList<JavaGuiCommands> List = GetCommandListArray(obj);
		// An unknown key gives null, but an Index outside an existing list throws
		// IndexOutOfBoundsException from ArrayList.get.
		return (List != null) ? List.get(Index) : null;
	}

	public void InsertCommandToList(Object obj, JavaGuiCommands Command)
	{
		ArrayList<JavaGuiCommands> List = _commandMapHash.get(obj);
		if (List == null)
			List = new ArrayList<JavaGuiCommands>();
		// An Index already inside the list replaces that slot; any other Index appends at the end,
		// so with an empty list a command with Index 5 lands at position 0.
		if (List.size() > Command.Index)
			List.set(Command.Index,Command);
		else
			List.add(Command);
		// Needed so a newly created list enters the table; for an existing list it stores the same
		// reference again.
		_commandMapHash.put(obj,List);
	}
}

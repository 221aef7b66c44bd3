/*
 * Holds a task's operations parsed from consecutive "oper" tags and turns the block close and end
 * server ids of loop, block and else operations into list indexes. fillData reads tags from the
 * shared client parser until a tag other than "oper" appears. It then resolves ids only from the
 * first loop or block operation onward. getOperation checks its bounds and throws on a bad index.
 * Both serverId lookups scan forward from a start index and return -1 when nothing matches.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ConstInterface;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class OperationTable {
	private ArrayList<Operation> _operations = new ArrayList<Operation>();	
	/**
	 * Integer.MAX_VALUE means no loop or block operation was seen; the resolution loop in fillData
	 * then runs zero times.
	 */
	private int _firstBlockOperIdx = Integer.MAX_VALUE;

	public void fillData(Task taskRef, EventHandler evtHandler) throws Exception {
    	
		XmlParser parser = ClientManager.getInstance().getParser();
		
		while (initInnerObjects(parser.getNextTag(), taskRef, evtHandler));		
		// resolve the block close/end server ids of block operations to operation indexes
		for (int i = _firstBlockOperIdx; i < _operations.size(); i++) {
			Operation oper = _operations.get(i);
			int operType = oper.getType();
			if (operType == ConstInterface.MG_OPER_LOOP || operType == ConstInterface.MG_OPER_BLOCK || operType == ConstInterface.MG_OPER_ELSE) {
				// The close is searched only after the operation itself, and the end search starts
				// at the close's index: a block at index 4 whose close is found at 9 searches for
				// its end from 9.
				int operIdx = serverId2operIdx(oper.getBlockClose(), i + 1);
				oper.setBlockClose(operIdx);
				operIdx = serverId2operIdx(oper.getBlockEnd(), operIdx);
				oper.setBlockEnd(operIdx);
			}
		}
	}

	private boolean initInnerObjects(String foundTagName, Task taskRef, EventHandler evtHandler) throws Exception {
		
		boolean found;
		
		// A null or different tag returns false, which ends the reading loop in fillData.
		if (foundTagName != null && foundTagName.equals("oper")) {
			Operation oper = new Operation();
			oper.fillData(taskRef, evtHandler);
			_operations.add(oper);
			
			if (_firstBlockOperIdx == Integer.MAX_VALUE && 
					(oper.getType() == ConstInterface.MG_OPER_LOOP || oper.getType() == ConstInterface.MG_OPER_BLOCK)) 
				_firstBlockOperIdx = _operations.size() - 1; 
			
			found = true;
		} else 
			found = false;
		
		return found;
	}
		
	public int getSize() 
	{ 
		return _operations.size();
	}
		
	public Operation getOperation(int idx) throws Exception {
		
		if (idx < 0 || idx >= _operations.size())
			throw (new Exception("in OperationTable.getOperation() index out of bounds: " + idx));
		return _operations.get(idx);
	}
		
	/**
	 * Returns the first index at or after startFrom whose operation has exactly this server id.
	 */
	public int serverId2operIdx(int id, int startFrom) {
		
		int operIdx = -1;
		
		for (int idx = startFrom; idx < _operations.size(); idx++) {
			Operation oper = _operations.get(idx);
			if (id == oper.getServerId()) {
				operIdx = idx;
				break;
			}
		}
	
		return operIdx;		
	}
	
	/**
	 * Returns the first index whose server id is greater than id: for id 7 and server ids 5, 8, 10
	 * scanned from 0, the result is 1.
	 */
	public int serverId2FollowingOperIdx(int id, int startFrom) {
		
		int operIdx = -1;
		
		for (int idx = startFrom; idx < _operations.size(); idx++) {
			Operation oper = _operations.get(idx);
			if (id < oper.getServerId()) {
				operIdx = idx;
				break;
			}
		}
	
		return operIdx;		
	}

}

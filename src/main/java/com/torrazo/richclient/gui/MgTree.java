package com.torrazo.richclient.gui;

import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

import junit.framework.Assert;

public class MgTree extends MgTreeBase
{
    // structures for matching a record and all appearances in the GUI tree
    // these structures allow multiple tree node for one record
    private Hashtable<Integer, ArrayList<Integer> /* GUI Node ID */> _recordNodeIDs = new Hashtable<Integer, ArrayList<Integer>>();

        

    public MgTree(Task task)
	{
	    super(task);
	}

	
	public void mapNodeTorecordNodeIDs(int guiNodeID, int recID)	{
		ArrayList<Integer> guiNodeIDs = _recordNodeIDs.get(recID);
		if (guiNodeIDs==null) {
			guiNodeIDs = new ArrayList<Integer>();
			_recordNodeIDs.put(recID, guiNodeIDs);
		}
		guiNodeIDs.add(guiNodeID);
	}
	
	/// Appends new node to be last child of parent.
	public NodeBase add(NodeBase parentNode, int recID, boolean isExpanded, boolean childrenRetrieved, int nodeID)
	{
		NodeBase newNode = super.add(parentNode, isExpanded, childrenRetrieved, nodeID);
		((Node)newNode).RecId(recID);
		mapNodeTorecordNodeIDs(newNode.NodeId, recID);
		return newNode;    
	}
	
	/// Inserts new node as child of parent after sibling.
	private NodeBase add(NodeBase parentNode, NodeBase nextSibling, int recID)
	{
		NodeBase newNode = super.add(parentNode, nextSibling);
    	((Node)newNode).RecId(recID);
	    mapNodeTorecordNodeIDs(newNode.NodeId, recID);
	    return newNode;
	}


	public void buildXML(StringBuilder message) throws Exception
	{		
		StringBuilder preparedMessage = new StringBuilder();
		String taskTag = Task.getTaskTag();

		// stamp the task tag into a <tree> tag
		preparedMessage.append("\n   <tree taskid=\"" + taskTag +"\">"); 

		if (_root!=null)
			_root.doForAllNodes(new XMLBuilder(preparedMessage));
		
		preparedMessage.append("\n   </tree>"); // closing tag to <tree>
		message.append(preparedMessage);

	}
	
	
	public void createGUINodes(int lineNum) throws Exception
	{
	    // under the expanded item are children but they are not added to the GUI tree yet
	    // so let's add them
	    NodeBase expandedNode;
	    
        // we should disble repaint while we add all the children
	    allowUpdate(false); // see comments in the method

	    // we should restore old displayLine after the repaint
        int curDisplayLine = Task.getForm().getDisplayLine();
        
        // since we handle all nodes at this level, we can update the arrays
        // used in the level search
        updateArrays();
        
	    // now add children to the $expanded node's subtree
	    expandedNode = getNode(lineNum);
	    
	    if (expandedNode != null)
            expandedNode.doForAllNodes(new NodeCreator(this));

	    // restore orig display line after repaint 
        ((MgForm)Task.getForm()).restoreOldDisplayLine(curDisplayLine);

        // permit repaint
	    allowUpdate(true);     // see comments in the method
	}
	

	public void updateAfterExpand(int line) throws Exception
	{
	    NodeBase node = getNode(line);

	    if (node!=null && node.FirstChild != null) {// check if expanded item has children
	        createGUINodes(node.FirstChild.NodeId);
	        setExpanded(line, true, true);
	    }

	    NodeInExpand = null;
	}

	
	/**
	 * Get the record index of the tree node
     * @param line node line number
     * @return record index
     */
	public int getRecIdx(int line)
	{
		Node node = (Node)this.getNode(line);
		
		if (node == null)
			return GuiEnums.RecordIdx.NOT_FOUND.getValue();
		
		return Task.DataView().getRecIdx(node.RecId()); 
	}


	/**
	 * Get the first node's id by record index
     * @param recIdx record index
     * @return node id, or 0 if the record has no node
	 */
	public int getFirstNodeIdByRecIdx(int recIdx)
	{		
		int recID = Task.DataView().getRecByIdx(recIdx).getId();


		ArrayList<Integer> guiNodeIDs = _recordNodeIDs.get(recID);
		if (guiNodeIDs!=null && guiNodeIDs.size()>0)
			return guiNodeIDs.get(0);
		else return 0;
	}

	
	public int addAndSendToGui(int parentLine, int afterLine, int recId) throws Exception
	{
		NodeBase newNode = super.addAndSendToGui(parentLine, afterLine, true);
		((Node)newNode).RecId(recId);
		mapNodeTorecordNodeIDs(newNode.NodeId, recId);
		return newNode.NodeId;
	}

	
	public boolean handleNoRecordException(int node) throws Exception 
	{
		int parentNode = getParent(node);
			
		
		while (parentNode != -1) {
		    int parentRecIdx = ((MgForm)Task.getForm()).displayLine2RecordIdx(parentNode);

		    if (parentRecIdx == GuiEnums.RecordIdx.NOT_FOUND.getValue()) {
		        node = parentNode;
		        parentNode = getParent(node);
		        continue;
		    }
		    try {   	
		        ((MgForm)Task.getForm()).setCurrRowByDisplayLine(parentNode, true, true);
		        Task.setRefreshType('F'); 
		        Task.RefreshDisplay();
		        deleteWithChildren(node);
		
		        return true;
		    } catch (RecordOutOfDataViewException e) {
		        Logger.getInstance().writeExceptionToLog(e);
		        throw new Exception("in handleNoRecordException() invalid exception");
		    }
		}
			
	    if (parentNode == -1) {
	        if (Task.DataView().isEmptyDataview()) {
	            deleteWithChildren(1);
	        } else if (Task.checkProp(PropInterface.PROP_TYPE_ALLOW_EMPTY_DATAVIEW, true)) {
	            Task.DataView().setEmptyDataview(true);
	        } else {
	            ((EventsManager)Manager.getEventsManager()).exitWithError(Task, MsgInterface.RT_STR_NO_CREATE_ON_TREE);
	        }
	    }
	    return false;
	}	// handleNoRecordException()


	public String getPath(int nodeId)
	{
		Node node = (Node)this.getNode(nodeId);
		String res = "";
		if (node != null) {
			Stack parents = this.getParents(node);
			res = "-2147483648";
			while (parents.size() != 0) {
				res += ",";
				Node parentNode = (Node)parents.pop();
				res += String.valueOf(parentNode.RecId());
			}
		}		
		return res;
	}

	
	
	private Stack getParents(NodeBase node)
	{
		Stack nodes = new Stack();
		NodeBase tmpNode = node;
		while (tmpNode != null ) {
			nodes.push(tmpNode);
			tmpNode = tmpNode.Parent; 
		}
		return nodes;
	}
	
	
	public String getParentsValues(int nodeId) throws Exception
	{
		Node node = (Node)this.getNode(nodeId);
		String res = "";
		if (node != null) {
			Stack parents = this.getParents(node);
			// first save the parentSameAsRoot field - isParent field
			res = ((MgControl)Task.getForm().getTreeCtrl()).getParentFieldXML(Task.DataView().getRecIdx(((Node)_root).RecId()));			
			while (parents.size() != 0) {
				res += "," ;
				Node parentNode = (Node)parents.pop();
				int recIdx = Task.DataView().getRecIdx(parentNode.RecId());
				String val = ((MgControl)Task.getForm().getTreeCtrl()).getFieldXML(recIdx); 
				res += val;
			}
		}		
		return res;
	}

	
	// retrieve null indication for all parents of the node
	public String getNulls(int nodeId)
	{
		NodeBase node = this.getNode(nodeId);
		String res = "";
		if (node != null) {
			String tmp;
			Stack parents = this.getParents(node);
			// first the null indication of the isParent field
			res = ((MgControl)Task.getForm().getTreeCtrl()).isTreeParentNull(1) ? "1" : "0";
			while (parents.size() != 0) {
				NodeBase parentNode = (NodeBase)parents.pop();
				tmp = ((MgControl)Task.getForm().getTreeCtrl()).isTreeNull(parentNode.NodeId) ? "1" : "0";
				res += tmp;
			}
		}		
		return res;
	}

	
	/**
	 * Make a copy of this tree.
	 * @return a copy of this object
	 * @throws Exception 
	 */
	public MgTreeBase replicate() throws Exception
	{
	    MgTree replicatedMgTree;
	    try {
	    	replicatedMgTree = (MgTree)clone();
	    }
	    catch (CloneNotSupportedException e) {
	    	replicatedMgTree = new MgTree(Task);
	    }

	    replicatedMgTree._root = null;
	    replicatedMgTree._allNodes = new Hashtable<Integer, NodeBase>();
	    replicatedMgTree._recordNodeIDs = new Hashtable<Integer, ArrayList<Integer>>();
	    replicatedMgTree._size = 0;
	    replicatedMgTree.NodeInExpand = NodeInExpand;
	    replicatedMgTree._nodeInCreation = _nodeInCreation;
	    replicatedMgTree._lastRootSibling = _lastRootSibling;

	    // copy the nodes into the replicated tree
	    replicatedMgTree._root = _root;
	    if (_root != null)
	        _root.doForAllNodes(new NodeReplicator(replicatedMgTree));
	    
	    return replicatedMgTree;
	}
	
	
	/**
	 * do creation of additional data such as AllNodes hashtable
	 * @throws Exception 
	 */
	public void afterLoad() throws Exception
	{
		if (NodeInExpand == null) {
			updateArrays();
			// we have to RefreshDisplay only when not expanding
            Task.setRefreshType('R'); 		    
	    }
	}
	

	// control methods for record creation on file
	public void setNodeInCreation(int parentLine, int prevLine)
	{
		_nodeInCreation = new NodeInCreation(parentLine, prevLine);
	}
	
	
	public void removeNodeInCreation() 
	{
		_nodeInCreation = null;
	}
	
	
	public boolean hasNodeInCreation()
	{
		return _nodeInCreation != null;
	}

	
	public int addNodeInCreation(int recId) throws Exception 
	{
		Assert.assertTrue(_nodeInCreation != null);
		return addAndSendToGui(_nodeInCreation.ParentLine, _nodeInCreation.PrevLine, recId);
	}

	
	public int findNode(String value, boolean isNull, StorageAttribute_Class.StorageAttribute type) throws Exception 
	{
	    NodeFinder nodeFinder = new NodeFinder(this, value, isNull, type);
	    if (_root!=null)
	        _root.doForAllNodes(nodeFinder);
	    return nodeFinder.NodeId;
	}

	// create MgTree based nodes
	protected NodeBase ConstructNode(NodeBase parent, NodeBase newSibling) {
	    return new Node(this, parent, newSibling);
	}

	
	/**
	 * Internal class to represent data nodes in a data tree.
	 */
	public class Node extends NodeBase {

	    private int RecId;// record id
	    

	    public int RecId() {
			return RecId;
		}
		public void RecId(int recId) {
			RecId = recId;
		}
		public Node(MgTreeBase enclosingInstance, NodeBase parent, NodeBase newSibling )
	    {
	    	super(enclosingInstance, parent, newSibling);
	    }
	    
		public void deleteFromMappings()	
		{
            super.deleteFromMappings();

	        // also delete from the mapping between records and nodes
	        int recID = RecId;

	        ArrayList<Integer> guiNodeIDs = ((MgTree)_enclosingInstance)._recordNodeIDs.get(recID);
	        
            guiNodeIDs.remove(Integer.valueOf(this.NodeId));

            if (guiNodeIDs.size()==0)
	        	((MgTree)_enclosingInstance)._recordNodeIDs.remove(recID);
		}
	}
		
	
	
	/**
	 * Creates the GUI nodes of a subtree and refreshes their display.
	 */
	public class NodeCreator extends NodeExecutor {
	
        private MgTreeBase _enclosingInstance;
        
	    public NodeCreator(MgTreeBase enclosingInstance)
	    {
	            _enclosingInstance = enclosingInstance;
	    }

		public void doBeforeChildren(NodeBase node, int level) throws Exception {

			node.createNodeInGUI();
			node.sendChildrenRetrievedToGUI();

			try {
				// update the current record
				((MgForm)_enclosingInstance.Task.getForm()).setCurrRowByDisplayLine(node.NodeId, false, true);
				// refresh of the display, i.e. send buffered values to the GUI client
				_enclosingInstance.Task.getForm().getTreeCtrl().RefreshDisplay(true);
			} catch (RecordOutOfDataViewException e) {
				Misc.WriteStackTrace(e, System.err);
			}

		}
		
		public void doAfterChildren(NodeBase node, int level) {
		}
	}


	/**
	 * Finds the first node whose record holds the given node id field value.
	 */
	public class NodeFinder extends NodeExecutor {
	
		private MgTreeBase _enclosingInstance;
		private String _mgValue;
		private boolean _isNull;
		private StorageAttribute_Class.StorageAttribute _type;
		private int NodeId; 
		private Field _field;

		public int NodeId() {
			return NodeId;
		}
		public void NoteId(int nodeId) {
			NodeId = nodeId;
		}
		
		public NodeFinder(MgTreeBase enclosingInstance, String mgValue, boolean isNull, StorageAttribute_Class.StorageAttribute type)
	    {
	        _enclosingInstance = enclosingInstance;
            _mgValue = mgValue;
            _isNull = isNull;
            _type = type;
			NodeId = -1;
 			_field = (Field)_enclosingInstance.Task.getForm().getTreeCtrl().getNodeIdField(); 
	    }
	
		public void doBeforeChildren(NodeBase node, int level) {	

		    int recIdx = ((MgForm)_enclosingInstance.Task.getForm()).displayLine2RecordIdx(node.NodeId);
		
			if (recIdx != GuiEnums.RecordIdx.NOT_FOUND.getValue() && 
				_field.isEqual(_mgValue, _isNull, _type, recIdx)) {
				NodeId = node.NodeId;
				this.Stop = true;
			}
		}

		public void doAfterChildren(NodeBase node, int level) {
		}
	}
	

	/**
	 * Utility class for making a replication of the whole tree. 
	 */
	private class NodeReplicator extends NodeExecutor
	{
		private MgTree _repDest;
		private Stack _nodesStack;


		public NodeReplicator(MgTree repDest)
		{
	            _repDest = repDest;
	            _nodesStack = new Stack();
		}
	
		public void doBeforeChildren(NodeBase node, int level) 
		{
			NodeBase lastNode = _nodesStack.size()==0 ? null : (NodeBase)_nodesStack.peek();
	    	NodeBase newNode = _repDest.add(lastNode, ((Node)node).RecId(), node.Expanded, 
	    									node.ChildrenRetrieved, node.NodeId);
	    	_nodesStack.push(newNode);
		}
	
		public void doAfterChildren(NodeBase node, int level)
		{
			_nodesStack.pop();
		}
	}


	/**
	 * Utility class for making XML representation of the whole tree.
	 */
	public class XMLBuilder extends NodeExecutor
	{
		
		private StringBuilder  _message;
		
		public XMLBuilder(StringBuilder message)
		{
			_message = message;
		}
			
		public void doBeforeChildren(NodeBase node, int level) 
		{
			String expand = node.Expanded ? "1" : "0";
			_message.append("\n" + getSpaces(level) + "<node id=\"" + ((Node)node).RecId() + "\" expand=\"" + expand + "\">"); 
		}

		public void doAfterChildren(NodeBase node, int level)
		{
			_message.append("\n" + getSpaces(level) + "</node>");
		}
		
		private String getSpaces(int level)
		{
			char[] spaces = new char[(level+1)*3];
			for (int j=0; j<(level+1)*3; j++)
				spaces[j] = ' ';
			return new String(spaces);
		}				
	}
}

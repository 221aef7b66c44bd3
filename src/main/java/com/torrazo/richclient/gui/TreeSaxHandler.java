package com.torrazo.richclient.gui;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.management.gui.MgTreeBase;

import java.util.Stack;

/**
 * SAX handler that builds an MgTree from its XML representation.
 */
public class TreeSaxHandler extends MgSAXHandler {
	private MgTree _mgtree;

	// iterator used for creating the tree structure
	private Stack _nodesStack = new Stack();

	
	public void startElement(String name, NameValueCollection atts) {

		if (name.equals("tree")) {
            String taskID = atts.get("taskid");
            Task task = (Task)MGDataCollection.getInstance().GetTaskByID(taskID);

            _mgtree = ( task.getForm().getMgTree()!=null ? (MgTree)task.getForm().getMgTree() : new MgTree(task));
            MgTreeBase.NodeBase nodeInExpand = _mgtree.getNodeInExpand();

	        if (nodeInExpand != null) // we have an node in expand - we should find the parent node in the replicated tree
	            _nodesStack.push(nodeInExpand);
		} 
		else if (name.equals("node")) { // start of a node element
			MgTreeBase.NodeBase lastNode = _nodesStack.size()==0 ? null : (MgTreeBase.NodeBase)_nodesStack.peek();

			int recID = getInt(atts,"id");
			boolean childrenRefreived = "1".equalsIgnoreCase(atts.get("children_retrieved"));
			boolean isExpand = "1".equalsIgnoreCase(atts.get("expand"));

			MgTreeBase.NodeBase newNode = _mgtree.add(lastNode, recID, isExpand, childrenRefreived, -1);  // the tree will assign node id for the new node 
			_nodesStack.push(newNode);

		}
	}

	/**
	 * Handle the end of an element
	 * @param name - element's name
	 * @param value - element's value
	 */
	public void endElement(String name, java.lang.String value) throws Exception {
		
		if (name.equals("node")) { // node
			_nodesStack.pop();
		} else if (name.equals("tree")) { // end of the tree-element
			if (_nodesStack.size()!=0)
				_nodesStack.pop();

			this._mgtree.afterLoad();
		}
	}


    private static int getInt(NameValueCollection atts, String name) {
        String val = atts.get(name);
        return (val==null) ? 0 : Integer.parseInt(val);
    }
}

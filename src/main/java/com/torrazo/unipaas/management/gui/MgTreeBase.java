/*
 * Keeps an in-memory tree of nodes for a task's form, indexing each node by an integer id in a
 * hashtable and linking it to its parent, first and last child and both siblings, with top-level
 * nodes chained from _root to _lastRootSibling. Callers address nodes by id, and the form's
 * display line is looked up as such an id. Navigation walks only expanded branches, so next and
 * previous follow the visible order. Inner NodeBase objects keep the links themselves and reach
 * back into the tree for its root pointers, id map and size, while subtree-wide work goes through
 * NodeExecutor visitors driven by doForAllNodes.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.management.tasks.Task;

import java.util.Hashtable;

public abstract class MgTreeBase {
	protected NodeBase                 _root;
	protected NodeBase                 _lastRootSibling;
	/**
	 * Incremented on every add, decremented by delete only when the removed node's id equals it,
	 * and reset to zero by clean, so it is the last automatic id handed out rather than a live
	 * node count.
	 */
	protected int                      _size;
	public Task Task;
	public int getSize()  {
		return _size; 
	}
	/**
	 * Maps node id to node; getNode and every public id-based method resolve through it, so a node
	 * missing here is treated as not found.
	 */
	protected Hashtable<Integer, NodeBase> _allNodes;	
	public static final int            NODE_NOT_FOUND = -1;
	public NodeBase                    NodeInExpand;
	protected NodeInCreation           _nodeInCreation; 

	public Task Task() {
		return Task;
	}

	public void SetTask(Task value) {
		Task = value;
	}

	public NodeBase NodeInExpand() {
		return NodeInExpand;
	}

	public void SetNodeInExpand(NodeBase value) {
		NodeInExpand = value;
	}
	protected abstract NodeBase ConstructNode(NodeBase parent, NodeBase afterSibling);

	/**
	 * Registers the tree with the task's form, when there is one, and with the task's data view
	 * before the id map is created.
	 */
	public MgTreeBase(Task task) {
		this.Task = task;
		if (Task.getForm() != null )
			Task.getForm().setMgTree(this);
		Task.DataView().setMgTree(this);
		_allNodes = new Hashtable<Integer, NodeBase>();
	}

	/**
	 * Appends the node as the last child of parent, or as the last top-level node when parent is
	 * null, and sets both flags by plain assignment, so nothing is sent to the GUI.
	 */
	public NodeBase add(NodeBase parent, boolean expanded, boolean childrenRetrieved, int nodeId) {
		NodeBase node = add(parent, (parent == null) ? _lastRootSibling : parent.LastChild, nodeId);
		node.ChildrenRetrieved = childrenRetrieved;
		node.Expanded = expanded;
		return node;
	}

	protected NodeBase add(NodeBase parent, NodeBase afterSibling) {
		return add(parent, afterSibling, -1);
	}
	
	/**
	 * A nodeId of -1 picks the next automatic id: with _size at 4 the node gets id 5 and _size
	 * becomes 5. An explicit id still increments _size.
	 */
	private NodeBase add(NodeBase parent, NodeBase afterSibling, int nodeId) {
        NodeBase node = ConstructNode(parent, afterSibling);
        node.NodeId = (nodeId == -1) ? _size + 1 : nodeId;  
        ++_size;
        int nodeIdInt = node.NodeId;


        _allNodes.put(nodeIdInt, node);


        return node;
    }
	
	public void allowUpdate(boolean allow) {
	}
	
	/**
	 * Runs from the node at startLine over its subtree; if that node is a first child or the root,
	 * doForAllNodes also covers its following siblings and their subtrees.
	 */
	public void updateExpandStates(int startLine) throws Exception {      
        NodeBase startNode = getNode(startLine);
        if (startNode != null) 
        	startNode.doForAllNodes(new NodeExpandStateUpdater());
    }
	
	/**
	 * Maps a navigation command to a node id. The unit is E (sibling, child or parent step), T
	 * (tree start or end), P (page) or R (one visible record). The result is the id of the node
	 * reached, the starting id if the move leads nowhere, or NODE_NOT_FOUND if the starting node
	 * is unknown.
	 */
	public int calculateLine(char direction, char unit, int orgNodeId) { 
		NodeBase node = null;
		// An id of 0 means start from the form's current display line.
		if (orgNodeId == 0)						// discover the node 
			node = getNode(Task.getForm().getDisplayLine());
		else	node = getNode(orgNodeId);
		
		if (node != null ) {
			NodeBase saveNode = node;
	       	int top = 0;
	   		int visibleLine;	
	   		int rowsInPage = Task.getForm().getRowsInPage();   			 
				
	   		if (unit == 'E') {						// Element
				switch (direction) {
				case 'X':                            // EL_NEXT
					node = node.NextSibling;
					break;
				case 'V':                            // EL_PREVIOUS
					node = node.PrevSibling;
					break;
				case 'F':                            // EL_FIRST_CHILD
					node = node.FirstChild;
					break;
				case 'A':                            // EL_ANCESTOR
					node = node.Parent;
					break; 
				default:
					assert (false);
				}
	   		} else if (unit == 'T') {			    // Tree
	   			switch (direction) {
				case 'B':                            // T_BEGIN
					if (_size > 0)
						node = _root;
					  break;
				case 'E':                            // T_END
					node = getLastNode();
					break;
				default:
				} 			   			
	   		} else if (unit == 'P') {              // page
	   			// Page moves use the GUI's top index as a node id and need the current line's row
	   			// within the page; when top is not positive the node is left where it is.
	   			top = Task.getForm().getTopIndexFromGUI();
	   			visibleLine = getVisibleLine(top);
	   			if (top > 0) {  					
	   				switch (direction) {   					
	   				case 'N':  							// next page				
	   					// With 10 rows per page, if the current line is already on row 9 the walk
	   					// goes 10 visible nodes further; otherwise it goes 9 nodes from the top,
	   					// landing on the page's last row.
	   					if (visibleLine == rowsInPage - 1)
	   						node = findNode(node, direction, rowsInPage);
	   					else node = findNode(getNode(top), 'N', rowsInPage - 1);
	   					break;
	   				case 'P':                            // previous page
	   					if (visibleLine == 0) 
	   						node = findNode(node, direction, rowsInPage);
	   					else node = getNode(top);
	   					break;
	   				case 'B':
	   					node = getNode(top);
	   				  break;
	   				case 'E':
	   					node = findNode(getNode(top), 'N', rowsInPage - 1);  
	   					break;
	   				default:
	   				}  		
	   			}	
			} else if (unit == 'R') {       // record;
				switch (direction) {
				case 'N':       
	                node = node.getNext();
	                break;
	            case 'P':
	                node = node.getPrev();
	                break;
				}
			}

			// A move that produced null falls back to the start node, so the caller stays on its
			// line.
			int line = NODE_NOT_FOUND ;
			if (node != null )
			  line = node.NodeId;
			else line = saveNode.NodeId;

			return line;		
		}
	return NODE_NOT_FOUND ;
	}
	
	protected NodeBase getNode(int nodeId) {
		NodeBase retNode = _allNodes.get(nodeId);
		return retNode;
	}
		
	private NodeBase getLastNode() {
		NodeBase node = _lastRootSibling;
        while (node != null && node.Expanded && node.LastChild != null)
            node = node.LastChild;
        return node;
	}
	
	/**
	 * Takes up to count visible steps and stops at the last node reached if the walk runs off
	 * either end. For example, asking for 3 steps when only 2 nodes follow returns the second of
	 * them. A null start returns null.
	 */
	protected NodeBase findNode(NodeBase node, char direction, int count) {
	     NodeBase saveNode = node;

	     for(int i = 0; i < count; ++i) {
	         if (node != null ) {
	       	    saveNode = node;
	       	    if (direction == 'N') 
	       	    	node = node.getNext();
	       	    else 
	       	    	if (direction == 'P') 
	       	    		node = node.getPrev();
	       	    	else assert (false);
	         }
	     }

	     if (node == null )
	         node = saveNode;

	     return node;
	}
	
	/**
	 * Returns the 0-based row of the display line counted from the top node, checking rowsInPage +
	 * 1 nodes, or -1 if it is not among them.
	 */
	private int getVisibleLine(int top) {       
       NodeBase node = getNode(top); // get top line
       NodeBase currNode = getNode(Task.getForm().getDisplayLine()); 

       for (int index = 0; index < Task.getForm().getRowsInPage() + 1 && node != null; node = node.getNext(), ++index) {
           if (node == currNode)
               return index;
       } 

       return -1;
	}
		
	/**
	 * Counts ancestors, so a top-level node and an unknown id both give 0.
	 */
	public int getLevel(int nodeId) {
        NodeBase node = getNode(nodeId);
        int level = 0;
        while (node != null && node.Parent != null) {
            ++level;
            node = node.Parent;
        }

        return level;
	}
	/**
	 * Only proper ancestors match; a node is not its own ancestor.
	 */
	public boolean isAncestor(int ancestorId, int childId) {
        NodeBase child = getNode(childId);
        while (child != null && child.Parent != null) {
            NodeBase ancestor = child.Parent;
            if (ancestor.NodeId == ancestorId)
                return true;
            child = child.Parent;
        }

        return false;
	}
	public boolean isChildrenRetrieved(int nodeId) {
	      NodeBase child = getNode(nodeId);
	      return child.ChildrenRetrieved;
	}
	
	public void setExpanded(int nodeId, boolean val, boolean applyNow) {       
        NodeBase node = getNode(nodeId);
        if (node != null)
        	node.setExpanded(val, applyNow);
    }

	public void setChildrenRetrieved(int nodeId, boolean val) {
        NodeBase node = getNode(nodeId);
        node.setChildrenRetrieved(val);
    }
	
	public int getParent(int line) {       
        NodeBase node = getNode(line);
        return ((node != null && node.Parent != null) ? node.Parent.NodeId : -1);
    }
	
	 /**
	  * An unknown id, such as 0, asks for the first top-level node. A result of 0 means there is
	  * no such node.
	  */
	 public int GetTreeNodeFirstChild(int nodeId) {       
	        NodeBase currNode;
	        NodeBase node = getNode(nodeId);
	        if(node == null)
	        	currNode = _root;	
	        else currNode = node.FirstChild;
	        return currNode == null ? 0 : currNode.NodeId;
	}

	 public int GetTreeNodeNextSibling(int nodeId) {
	        int retVal = 0;  
	        NodeBase currNode = getNode(nodeId);
	        if(currNode != null) {
		        currNode = currNode.NextSibling; // next sibling 
		        if (currNode != null) 
		        	retVal = currNode.NodeId;
	        }
	        
	        return retVal;
	}
	
	/**
	 * Ids of 0 or less mean no parent (a top-level node) or no preceding sibling (insert first).
	 * When the user added the node, its parent is expanded and the new node collapsed on screen. A
	 * fresh node has no children to fetch, so it is marked as retrieved, and the GUI arrays are
	 * then resized to the new size.
	 */
	public NodeBase addAndSendToGui(int parentNodeId, int afterNodeId, boolean addedByUser) throws Exception {   
       	NodeBase parent = null;
       	NodeBase afterSibling = null;
       	if (parentNodeId > 0) 
       			parent = getNode(parentNodeId);
        
		    if (afterNodeId > 0) {
		    	afterSibling = getNode(afterNodeId);		
		    assert (afterSibling.Parent == parent);	
		    }

		   NodeBase newNode = add(parent, afterSibling, -1);
		   newNode.createNodeInGUI();
		   if (addedByUser) {
		        if (parent != null)
		            parent.setExpanded(true, true);
		        newNode.setExpanded(false, true);
		   }
		   newNode.setChildrenRetrieved(true);
		   updateArrays();
		   return newNode;
	}
	
	/**
	 * Passes one more than _size, so ids 1 through _size fit; after clean it passes 1.
	 */
	protected void updateArrays() throws Exception {
		Task.getForm().getTreeCtrl().updateArrays(_size + 1);
	}
	
	 /**
	  * Descendants are only removed from the id map, in post-order. They stay linked under the
	  * detached node, and _size is adjusted only for the node itself.
	  */
	 public void delete(int nodeId) throws Exception {
	        NodeBase node = getNode(nodeId);
	        if (node.FirstChild != null)
	            node.FirstChild.doForAllNodes(new NodeCleaner());   

	        node.delete();
	 }
	/**
	 * Reorders the node among its current siblings; an id with no node, such as 0, moves it to the
	 * front.
	 */
	public void moveNode(int nodeId, int newPreviousSiblingId) {
        NodeBase node = getNode(nodeId);
        int orgPreviousSiblingId = 0;

        if (node.PrevSibling != null)
            orgPreviousSiblingId = node.PrevSibling.NodeId;

        if (newPreviousSiblingId != orgPreviousSiblingId) {
            NodeBase afterNode = getNode(newPreviousSiblingId);
            NodeBase parentNode = node.Parent;
            node.detachFromTree();
            // attachToTree leaves a stale PrevSibling when inserting first and a stale NextSibling
            // when inserting last, so both are cleared before reattaching.
            node.PrevSibling = null;
            node.NextSibling = null;
            node.attachToTree(parentNode, afterNode);
        }
	}
	
	 public int getNext(int nodeId) {
	        int nextId = 0;
	        NodeBase node = getNode(nodeId);
	        if (node != null) {
	        	NodeBase next = node.getNext();
	            if (next != null)
	                nextId = next.NodeId;
	        }

	        return nextId;
	 }

	 public int getPrev(int nodeId) {
	        int prevId = 0;
	        NodeBase node = getNode(nodeId);
	        if (node != null) {
	        	NodeBase next = node.getPrev();

	            if (next != null)
	                prevId = next.NodeId;
	        }

	        return prevId;
	 }
	 public boolean hasChildren(int nodeId) {
	        NodeBase node = getNode(nodeId);
	        return (node != null && node.FirstChild != null);
	 }
	 /**
	  * Picks the line to show after removing a node. A delete prefers the next sibling, then the
	  * previous one, then the parent; a cut prefers the previous sibling, then the parent, then
	  * the next sibling. It returns NODE_NOT_FOUND when none exists.
	  */
	 public int calcLineForRemove(boolean onDelete, int nodeId) {
	        NodeBase target;
	        NodeBase currNode = getNode(nodeId);
	        if (onDelete) {
	            target = currNode.NextSibling; // see if we have next sibling
	            if (target == null)
	                target = currNode.PrevSibling; // else see if we have prev sibling
	            if (target == null)
	                target = currNode.Parent; // if still no results return parent
	        } else { // cut
	            target = currNode.PrevSibling; // see if we have prev sibling
	            if (target == null)
	                target = currNode.Parent; // if no prev then take parent
	            if (target == null)
	                target = currNode.NextSibling; // else check if we have next sibling
	        }

	        return target == null ?  NODE_NOT_FOUND : target.NodeId;
	 }
	public int calcLineForRemove(boolean onDelete) {
	        return calcLineForRemove(onDelete, Task.getForm().getDisplayLine());
	}

	 public void setNodeInExpand(int displayLine) {
	      NodeInExpand =  getNode(displayLine);
	 }
	 public NodeBase getNodeInExpand() {
	      return NodeInExpand;
	 }
	
	 public void deleteChildren(int line) throws Exception {
	        NodeBase node = getNode(line);
	        if (node != null && node.FirstChild != null)
	            node.FirstChild.deleteSiblingsWithSubtree();
	 }

	 public void deleteWithChildren(int line) throws Exception {
	        NodeBase node = getNode(line);
	        if (node != null)
	            node.deleteSubTree();
	 }
	
	public void clean() throws Exception {
        // Deleting the root subtree detaches it, which makes its next sibling the new _root, so
        // the loop ends once every top-level subtree is gone.
        while (_root != null)
            deleteWithChildren(_root.NodeId);

        _size = 0;
        updateArrays();
        _root = null;
        _lastRootSibling = null;

        assert (NodeInExpand == null);
        NodeInExpand = null;

        assert (_nodeInCreation == null);
        _nodeInCreation = null;
    }
	
    /**
     * Expands each collapsed ancestor and pushes its state to the GUI, making the line reachable
     * by visible navigation.
     */
    public void expandAncestors(int line) {
        NodeBase node = getNode(line);
        NodeBase parentNode;

        while (node != null && node.Parent != null) {
        	parentNode = node.Parent;
            if (!parentNode.Expanded)
                parentNode.setExpanded(true, true);
            node = node.Parent;                
        }
    }
	public boolean isExpanded(int line) {
        NodeBase node = getNode(line);
        return node == null? false : node.Expanded;
	}
	public int GetNumberOfChildNodes(int nodeId) {
		 NodeBase node = getNode(nodeId);
		 int childNodes = 0;
	        if(node != null ) {
	        	NodeBase currNode = node.FirstChild;
		        while((currNode != null)) {
		        	++childNodes;
		        	currNode = currNode.NextSibling;
		        }
	        }
	        return childNodes;

		}
	/**
	 * Holds the parent and previous lines of a node being created; clean expects none to be
	 * pending.
	 */
	public class NodeInCreation {
		public int ParentLine;
		public int PrevLine;
		public int ParentLine() {
				  return ParentLine;
		}

		public void SetParentLine(int value) {
		 	ParentLine = value;
		}
		public int PrevLine() {
			  return PrevLine;
	    }
		private void SetPrevLine(int value) {
		 	PrevLine = value;
		}
	
		public NodeInCreation(int parentLine, int prevLine) {
			ParentLine = parentLine;
		  	PrevLine = prevLine;
	    } 
	}
   
	 /**
	  * Visitor for doForAllNodes: doBeforeChildren runs in pre-order and doAfterChildren in
	  * post-order. Setting Stop ends the walk before the next callback.
	  */
	 public abstract class NodeExecutor {
		 public boolean Stop;
		 public boolean Stop() {
		        return Stop;
		 }
		 public void SetStop(boolean value) {
			 Stop = value;
		 }	
		 public abstract void doBeforeChildren(NodeBase node, int level) throws Exception;
		 public abstract void doAfterChildren(NodeBase node, int level);	
	 }
	 	 
	 public class NodeExpandStateUpdater extends NodeExecutor {	
		 public void doBeforeChildren(NodeBase node, int level) {
	            node.sendExpandedToGUI();
		 }

		 public void doAfterChildren(NodeBase node, int level) {
		 }
	}
	 
	 /**
	  * Removes each visited node from the id map after its children, leaving the links as they
	  * are.
	  */
	 public class NodeCleaner extends NodeExecutor {
		 public void doBeforeChildren(NodeBase node, int level) {
		 }

		 public void doAfterChildren(NodeBase node, int level) {
		        node.deleteFromMappings();
		    }
	 }
	 
	 /**
	  * A tree node whose public link fields are kept consistent by attachToTree, detachFromTree
	  * and setNextSibling. Code that sets the links through the plain setters bypasses the
	  * matching back-links.
	  */
	 public class NodeBase {
		 public boolean ChildrenRetrieved;
		 public boolean ChildrenRetrieved() {
				  return ChildrenRetrieved;
		 }

		 public void SetChildrenRetrieved(boolean value) {
			 ChildrenRetrieved = value;
		 }

		 public boolean Expanded;
		 public boolean Expanded() {
				  return Expanded;
		 }

		 public void SetExpanded(boolean value) {
			 Expanded = value;
		 }

		 public NodeBase FirstChild;
		 public NodeBase FirstChild() {
				  return FirstChild;
		 }

		 public void SetFirstChild(NodeBase value) {
			 FirstChild = value;
		 }

		 public NodeBase LastChild;
		 public NodeBase LastChild() {
				  return LastChild;
		 }

		 public void SetLastChild(NodeBase value) {
			 LastChild = value;
		 }		 

		 public NodeBase NextSibling;
		 public NodeBase NextSibling() {
		  return NextSibling;
		 }

		 public void SetNextSibling(NodeBase value) {
		 	NextSibling = value;
		 }
 		 		 
		 public int NodeId;
		 public int NodeId() {
				  return NodeId;
		 }

		 public void SetNodeId(int value) {
		 	NodeId = value;
		 }

		 public NodeBase Parent;
		 public NodeBase Parent() {
				  return Parent;
		 }

		 public void SetParent(NodeBase value) {
		 	Parent = value;
		 }		 

		 public NodeBase PrevSibling;
		 public NodeBase PrevSibling() {
		  return PrevSibling;
		 }

		 public void SetPrevSibling(NodeBase value) {
		 	PrevSibling = value;
		 }

		 /**
		  * Set before attachToTree runs, because top-level inserts and all deletions update the
		  * tree's root pointers, map and size through it.
		  */
		 protected MgTreeBase _enclosingInstance;
		
		 /**
		  * Inserts this node after afterSibling under parent, or among top-level nodes when parent
		  * is null; a null afterSibling means the front. When the sibling list is empty,
		  * afterSibling is ignored and this becomes both first and last. Links go through
		  * setNextSibling so that back-links are set too.
		  */
		 public void attachToTree(NodeBase parent, NodeBase afterSibling) {
	        this.Parent = parent;
	        if (parent != null) { 
	        	if (parent.FirstChild == null) {
	                parent.LastChild = this;
	                parent.FirstChild = this;
	            } else { /*insert new*/
	                assert (parent.LastChild != null) : "Invalid tree";
	                if (afterSibling == null) { /*in the beginning*/
	                    NodeBase next = parent.FirstChild;
	                    parent.FirstChild = this;
	                    setNextSibling(next);
	                } else { 
	                    NodeBase next = afterSibling.NextSibling;
	                    afterSibling.setNextSibling(this);
	                    if (next != null)
	                    	this.setNextSibling(next);
	                    else parent.LastChild = this; /*in the end*/
	                }
	            }
	        } else { /*no parent*/
	            if (_enclosingInstance._root == null) {
	            	_enclosingInstance._root = this;
	            	_enclosingInstance._lastRootSibling = this;
	            } else if (afterSibling == null) { /*in the beginning*/
	                setNextSibling(_enclosingInstance._root);
	                _enclosingInstance._root = this;
	            } else {
	                assert (_enclosingInstance._lastRootSibling != null) : "Invalid tree";
	                NodeBase next = afterSibling.NextSibling;
	                afterSibling.setNextSibling(this);
	                if (next != null)
	                	this.setNextSibling(next);
	                else _enclosingInstance._lastRootSibling = this;
	            }
	        }
	    }

	    /**
	     * Assigns the enclosing tree first because attachToTree may touch its root pointers.
	     */
	    public NodeBase(MgTreeBase enclosingInstance, NodeBase parent, NodeBase afterSibling) {
	    	_enclosingInstance = enclosingInstance;
	    	attachToTree(parent, afterSibling);
	    }
	    
	    /**
	     * Unlinks this node from its siblings and from the parent's first and last child, or from
	     * the tree's root pointers. Its own Parent and sibling fields are left as they were, which
	     * delete and moveNode rely on.
	     */
	    public void detachFromTree() {        
	        if (Parent != null) {
	            if (PrevSibling != null) {
	                PrevSibling.setNextSibling(NextSibling);
	                if (NextSibling == null) /*last sibling*/
	                    Parent.LastChild = PrevSibling;
	            } else { /*first sibling*/
	                Parent.FirstChild = NextSibling;
	                if (NextSibling == null) /*only one element*/
	                    Parent.LastChild = null;
	                else
	                	NextSibling.PrevSibling = PrevSibling;
	            }
	        } else { /*top level*/
	            if (PrevSibling != null) {/*not fisrt sibling*/
	                PrevSibling.setNextSibling(NextSibling);
	                if(NextSibling == null) /*last top-level sibling*/
	                	_enclosingInstance._lastRootSibling = PrevSibling;
	            } else { /*first top-level sibling*/
	            	_enclosingInstance._root = NextSibling;
	                if (NextSibling == null) { /*the only top-level sibling*/
	                	_enclosingInstance._lastRootSibling = null;                  
	                } else
	                	NextSibling.PrevSibling = PrevSibling;
	            }
	        }
	    }
	    
	    /**
	     * Removes only this node from the tree and the map; callers delete children first.
	     */
	    public void delete() throws Exception {
	        detachFromTree();
	        deleteFromMappings();
	        // Only when the highest automatic id is freed does _size shrink and the GUI arrays get
	        // resized. Deleting id 3 with _size 3 makes the next automatic id 3 again, while
	        // deleting id 2 leaves _size at 3.
	        if (NodeId == _enclosingInstance._size) {
	        	--_enclosingInstance._size;
	        	_enclosingInstance.updateArrays();
	        }
	        // Parent is still set after detaching, so a parent that has just lost its last child
	        // is collapsed in the GUI.
	        if (Parent != null && Parent.FirstChild == null) 
	        	Parent.setExpanded(false, true);
	    }
	    
	    public void deleteFromMappings() {
	        int nodeId = NodeId; 
	        _enclosingInstance._allNodes.remove(nodeId);
	    }
	    
	    /**
	     * Sets the back-link from the new next sibling, keeping both directions of the chain in
	     * step.
	     */
	    private void setNextSibling(NodeBase nextSibling) {
	        NextSibling = nextSibling;
	        if (nextSibling != null)
	        	nextSibling.PrevSibling = this;
	    }
	    
	    public void setExpanded(boolean val, boolean applyNow) {
	        Expanded = val;
	        if (applyNow)
	            sendExpandedToGUI();
	    }

	    public void sendExpandedToGUI() {
	    }

	    public void setChildrenRetrieved(boolean val) {
	        ChildrenRetrieved = val;
	        sendChildrenRetrievedToGUI();
	    }

	    public void sendChildrenRetrievedToGUI() {
	    }
	    
	    public void createNodeInGUI() {
	    }
	    
	    /**
	     * Returns the next node in visible pre-order. This is the first child if the node is
	     * expanded, otherwise the next sibling, otherwise the next sibling of the nearest ancestor
	     * that has one. With expanded A holding B and C, followed by D, the order is A, B, C, D.
	     */
	    public NodeBase getNext() {   
	      	NodeBase result;
	    	if (Expanded && FirstChild != null) {
	            result = FirstChild;
	        } else {
	            if (NextSibling == null) {
	            	NodeBase parentNode = Parent;
	                while (parentNode != null) {
	                    if (parentNode.NextSibling != null)
	                        return parentNode.NextSibling;
	                    parentNode = parentNode.Parent;
	                }
	                result = null;
	            } else
	                result = NextSibling;
	        }

	        return result;
	    }

	    /**
	     * Inverse of getNext: the previous sibling's deepest expanded last descendant, or else the
	     * parent. With the same tree, the node before D is C and the node before B is A.
	     */
	    public NodeBase getPrev() {
	    	NodeBase result;
	        if (PrevSibling != null) {
	        	result = PrevSibling;
	            while (result.Expanded && result.LastChild != null)
	            	result = result.LastChild;
	        } else if (Parent != null) {
	        	result = Parent;
	        } else
	        	result = null;

	        return result;
	    }
	 
	    public void doForAllNodes(NodeExecutor nodeExecutor) throws Exception {
	        doForAllNodes(nodeExecutor, 0);
	    }

	    /**
	     * Visits this node, then its subtree one level deeper, and if this node is a first child
	     * or the root it then visits each following sibling at the same level. Siblings reached
	     * through that loop are not first siblings, so none of them starts a second walk and each
	     * is visited once.
	     */
	    protected void doForAllNodes(NodeExecutor nodeExecutor, int level) throws Exception {                    
		    boolean isFirstSibling;
	        // Decided before any callback runs, so it reflects the node's position on entry.
	        if ((Parent != null && this == Parent.FirstChild) || this == _enclosingInstance._root) 
	            isFirstSibling = true;
	        else
	        	isFirstSibling = false;

	        if (!nodeExecutor.Stop) {
	            nodeExecutor.doBeforeChildren(this, level);
	          
	            if (FirstChild != null)
	                FirstChild.doForAllNodes(nodeExecutor, level + 1);

	            if (!nodeExecutor.Stop) {
	                nodeExecutor.doAfterChildren(this, level);

	                // only the first sibling walks its following siblings
	                if (!nodeExecutor.Stop && isFirstSibling) {
	                	NodeBase curr = NextSibling;
	                    while (curr != null && !nodeExecutor.Stop) {
	                        curr.doForAllNodes(nodeExecutor, level);
	                        curr = curr.NextSibling;
	                    }
	                }
	            }
	        }
	    }
	    
	    /**
	     * Deletes this node and every following sibling, each with its whole subtree.
	     */
	    public void deleteSiblingsWithSubtree() throws Exception {
    	    NodeBase curr = this;
    	    while (curr != null)
    		    curr = curr.deleteSubTree();
		}
	    /**
	     * Deletes bottom-up: all children, repeated until none is left, then this node.
	     */
	    public NodeBase deleteSubTree() throws Exception {
	        while (FirstChild != null)
	            FirstChild.deleteSiblingsWithSubtree();

	        // Captured before delete() so that deleteSiblingsWithSubtree can continue along the
	        // chain.
	        NodeBase next = NextSibling;
	        delete();
	        return next;
	    } 	
	 }
}

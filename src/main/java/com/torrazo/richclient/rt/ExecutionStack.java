/*
 * Keeps a stack of ExecutionStackEntry records (task id, handler id, operation index) and supports
 * copying, comparing, reordering and writing them out as XML elements. Comparing and reordering
 * pop from a cloned copy, so the source stack keeps its entries, while buildXML empties this stack
 * itself.
 */
package com.torrazo.richclient.rt;

import java.util.Stack;

public class ExecutionStack {
	private Stack _execStack; 

    public ExecutionStack() {
        _execStack = new Stack();
    }

     // copy constructor (for cloning). 
    public ExecutionStack(ExecutionStack inExecStack) {
        // Stack.clone is shallow: the copy gets its own stack but shares the entry objects.
        _execStack = (Stack)inExecStack.getStack().clone();
    }

    public final Stack getStack() {
        return _execStack;
    }

    public final void push(ExecutionStackEntry execEntry) {
        _execStack.push(execEntry);
    }
    
    public final void push(String taskId, String handlerId, int operIdx) {
        ExecutionStackEntry execEntry = new ExecutionStackEntry(taskId, handlerId, operIdx);
        _execStack.push(execEntry);
    }
    
    public final ExecutionStackEntry pop() {
        return (ExecutionStackEntry)_execStack.pop();
    }
    
    public final boolean empty() {
        return _execStack.empty();
    }
    
    public final void clear() {
        _execStack.clear();
    }
    
    public final int size() {
        return _execStack.size();
    }
    
    @Override
    public boolean equals(Object execStackCmp) {

    	// Both stacks are cloned so that popping for the entry-by-entry comparison leaves the
    	// originals unchanged; the sizes must match before any entry is compared.
    	ExecutionStack tmpExecStack = new ExecutionStack(this); 
        ExecutionStack tmpExecStackCmp = new ExecutionStack((ExecutionStack)execStackCmp);
        boolean equalStacks = false;

        if (tmpExecStack.size() == tmpExecStackCmp.size()) {
            equalStacks = true;
            while (!tmpExecStack.empty() && equalStacks) {
                if (!(tmpExecStack.pop().equals(tmpExecStackCmp.pop())))
                    equalStacks = false;
            }           
        }
        return equalStacks;
    }

    public final void pushUpSideDown(ExecutionStack inExecStack) {
        // create copy of inExecStack
        ExecutionStack tmpStack = new ExecutionStack(inExecStack);

        // Popping the copy takes the input's top first, so the input is pushed here inverted; with
        // A at the bottom and C on top of the input, A ends up on top of this stack.
        while (!tmpStack.empty()) {
            ExecutionStackEntry tmpStackEntry;
            tmpStackEntry = tmpStack.pop();
            _execStack.push(tmpStackEntry);
        }
    }

    public final void reverse() {
        ExecutionStack tmpExecStack = new ExecutionStack(this);

        // The copy is taken before clear so that its entries survive; popping it and pushing each
        // entry back turns A,B,C (bottom to top) into C,B,A.
        clear();

        while (!tmpExecStack.empty()) {
            ExecutionStackEntry tmpExecStackEntry;
            tmpExecStackEntry = tmpExecStack.pop();
            push(tmpExecStackEntry);
        }
    }
    
    /**
     * build XML representation of execStack (the stack is emptied)
     * @param message - the message StringBuilder to add the XML to
     */
    public final void buildXML(StringBuilder message) {
        ExecutionStackEntry execEntry;
        StringBuilder forMessage = new StringBuilder();

        // Build a XML representation of execStack
        while (_execStack.size() != 0) {
            execEntry = (ExecutionStackEntry)_execStack.pop();
                
            // Entries are popped from the top down. Any entry whose task id parses above
            // 1000000000 throws away all XML collected so far (the entries above it) and is itself
            // skipped, so only entries below the last such entry reach the message. A non-numeric
            // task id makes parseLong throw NumberFormatException.
            if (Long.parseLong(execEntry.getTaskId()) > 1000000000L) {
                // drop everything collected so far and skip this entry
                forMessage.delete(0, forMessage.length() );
                continue;
            }
            forMessage.append("\n <execstackentry");
            forMessage.append(" taskid=\"" + execEntry.getTaskId() + "\"");
            forMessage.append(" handlerid=\"" + execEntry.getHandlerId() + "\"");
            forMessage.append(" operidx=\"" + execEntry.getOperIdx() + "\"");
            forMessage.append(" />");
        }
        message.append(forMessage);
    }

    @Override
    public int hashCode() {
        // Uses only the size, which stays consistent with equals because stacks that compare equal
        // always have the same size.
        return _execStack.size();
    }
}

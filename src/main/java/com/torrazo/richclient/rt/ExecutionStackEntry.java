/*
 * Holds one execution stack position as a task id, a handler id and an operation index, with value
 * equality over all three.
 */
package com.torrazo.richclient.rt;

/**
 * Represents entry of the Execution Stack at runtime
 *
 */

public class ExecutionStackEntry {
   private String _handlerId;
   private int _operIdx;
   private String _taskId;
    
   public ExecutionStackEntry(String intaskId, String inhandlerId, int inoperIdx) {
        setTaskId(intaskId);
        setHandlerId(inhandlerId);
        setOperIdx(inoperIdx);
   }

   public final String getTaskId() {
	   return _taskId;
   }
public final void setTaskId(String value) {
	   _taskId =value;
}
   
   public final String getHandlerId() {
	   return _handlerId;
   }
public final void setHandlerId(String value) {
	   _handlerId =value;
}
   
   
   public final int getOperIdx() {
	   return _operIdx;
   }
   
public final void setOperIdx(int value) {
	   _operIdx =value;
}
@Override
    public boolean equals(Object obj) {
        // An argument that is not an entry throws ClassCastException, and null gives false; the
        // argument's handler and task ids must be non-null, or the comparison throws
        // NullPointerException.
        ExecutionStackEntry executionStackEntry = (ExecutionStackEntry)obj;
        return (executionStackEntry != null && 
                executionStackEntry.getHandlerId().equals(_handlerId) &&
                executionStackEntry.getTaskId().equals(_taskId) &&
                executionStackEntry.getOperIdx() == _operIdx);
    }
@Override
    public int hashCode() {
        // Combines the same three fields as equals, counting a null id as 0, so equal entries hash
        // alike.
        int result = _taskId != null ? _taskId.hashCode() : 0;
        result = 31 * result + (_handlerId != null ? _handlerId.hashCode() : 0);
        result = 31 * result + _operIdx;
        return result;
    }
}

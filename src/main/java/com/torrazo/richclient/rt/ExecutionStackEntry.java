package com.torrazo.richclient.rt;

/**
 * Represents entry of the Execution Stack at runtime
 *
 */

public class ExecutionStackEntry {
   private String privateHandlerId;
   private int privateOperIdx;
   private String privateTaskId;
    
   public ExecutionStackEntry(String intaskId, String inhandlerId, int inoperIdx) {
        setTaskId(intaskId);
        setHandlerId(inhandlerId);
        setOperIdx(inoperIdx);
   }

   public final String getTaskId() {
	   return privateTaskId;
   }
public final void setTaskId(String value) {
	   privateTaskId =value;
}
   
   public final String getHandlerId() {
	   return privateHandlerId;
   }
public final void setHandlerId(String value) {
	   privateHandlerId =value;
}
   
   
   public final int getOperIdx() {
	   return privateOperIdx;
   }
   
public final void setOperIdx(int value) {
	   privateOperIdx =value;
}
@Override
    public boolean equals(Object obj) {
        ExecutionStackEntry executionStackEntry = (ExecutionStackEntry)obj;
        return (executionStackEntry != null && 
                executionStackEntry.getHandlerId().equals(privateHandlerId) &&
                executionStackEntry.getTaskId().equals(privateTaskId) &&
                executionStackEntry.getOperIdx() == privateOperIdx);
    }
@Override
    public int hashCode() {
        int result = privateTaskId != null ? privateTaskId.hashCode() : 0;
        result = 31 * result + (privateHandlerId != null ? privateHandlerId.hashCode() : 0);
        result = 31 * result + privateOperIdx;
        return result;
    }
}

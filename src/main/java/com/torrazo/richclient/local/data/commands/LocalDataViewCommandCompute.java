/*
 * Recomputes a record through the task views' record computer and, if the compute event command
 * asked for it, refreshes the task's subforms.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.ComputeEventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

public class LocalDataViewCommandCompute extends LocalDataViewCommandBase {
  
  /**
   * Not taken from the command; callers supply it through setRecord before execute.
   */
  private IRecord record;
  private boolean refreshSubforms;

  public final IRecord getRecord() {
    return record;
  }

  public final void setRecord(IRecord value) {
    record = value;
  }

  private boolean getRefreshSubforms() {
    return refreshSubforms;
  }

  private void setRefreshSubforms(boolean value) {
    refreshSubforms = value;
  }

  public LocalDataViewCommandCompute(ComputeEventCommand command) {
    super(command);

    setRefreshSubforms(command.getSubforms());
  }

  @Override
  public ReturnResultBase execute() throws Exception {
    GatewayResult result = new GatewayResult();
    // Unlike the current-record fetch, the last compute flag is true here, and the returned result
    // is always a default GatewayResult.
    getTaskViews().getRecordComputer().compute(getRecord(), false, false, true);
    
    if (getRefreshSubforms())
      getTask().refreshSubforms();
    
    return result;
  }
}

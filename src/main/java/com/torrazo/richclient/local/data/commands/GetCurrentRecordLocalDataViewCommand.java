/*
 * Refreshes the synchronizer's current record from the primary view and recomputes it only when
 * that fetch succeeds. The fetch result is returned either way, so a failed fetch leaves the
 * record uncomputed.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

public class GetCurrentRecordLocalDataViewCommand extends LocalDataViewCommandBase {

  public GetCurrentRecordLocalDataViewCommand(EventCommand command) {
    super(command);
  }

  @Override
  public ReturnResultBase execute() throws Exception {
	  
    IRecord record = getDataviewSynchronizer().getCurrentRecord();
    GatewayResult result = getTaskViews().getPrimaryView().fetchCurrent(record);
    if (result.getSuccess())
      getTaskViews().getRecordComputer().compute(record, false, false, false);
      
    return result;
  }
}

/*
 * Applies the synchronizer's pending modified record to the task views and reports the outcome
 * back to the synchronizer.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

public class LocalDataViewCommandExecuteLocalUpdates extends LocalDataViewCommandBase {

  public LocalDataViewCommandExecuteLocalUpdates(DataviewCommand command) {
    super(command); 
  }
  
  @Override
  public ReturnResultBase execute() throws Exception {
    GatewayResult result = new GatewayResult();
    // The record is read before prepareForModification; when it is null, nothing is applied and a
    // default GatewayResult is returned.
    IRecord modifiedRecord = getDataviewSynchronizer().getModifiedRecord();
      
    // prepare the synchronizer for the modification
    getDataviewSynchronizer().prepareForModification();

    if (modifiedRecord != null) {
      result = getTaskViews().applyModifications(modifiedRecord);
      // The synchronizer is told whether applying succeeded, and the apply result is returned.
      getDataviewSynchronizer().updateDataviewAfterModification(result.getSuccess());
    }
    
    return result;
  }
}

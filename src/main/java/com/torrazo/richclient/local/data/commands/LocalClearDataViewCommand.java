/*
 * Tears down a task's local data access. Cursors of the task views are released first, then each
 * local data source reference is closed through a gateway file-close command, and finally the task
 * views close their own tables.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileClose;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.util.ReturnResultBase;

public class LocalClearDataViewCommand extends LocalDataViewCommandBase {
  
  public LocalClearDataViewCommand(DataviewCommand command) {
    super(command); 
  }
  
  @Override
  public ReturnResultBase execute() throws Exception {
    // Task views may be absent, in which case only the data source files are closed.
    if (getTaskViews() != null)      
      getTaskViews().releaseCursors();
    closeTables();
    // A new GatewayResult is returned whatever the close commands report.
    return new GatewayResult();
  }
  
  private void closeTables() {
    for (DataSourceReference descriptor : getTask().getDataSourceReferences()) {
       // close only the local data sources
        if (descriptor.getIsLocal()) {
          GatewayCommandFileClose fileCloseCommand = GatewayCommandsFactory.createFileCloseCommand(descriptor.getDataSourceDefinition(), getLocalManager());
          fileCloseCommand.execute();
        }
    }
    if (getTaskViews() != null)
      getTaskViews().closeTables();
  }
}

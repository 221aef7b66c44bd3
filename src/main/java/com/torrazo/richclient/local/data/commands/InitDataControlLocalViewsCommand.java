/*
 * Builds the data source definitions for the task's data controls and has the local dataview
 * manager create the data control views from them, then returns a default GatewayResult.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.tasks.DataSourceDefinitionsBuilder;
import com.torrazo.richclient.util.ReturnResultBase;

import java.util.ArrayList;

public class InitDataControlLocalViewsCommand extends LocalDataViewCommandBase {
  
  public InitDataControlLocalViewsCommand(DataviewCommand command) {
    super(command);
  }
  
  @Override
  public ReturnResultBase execute() throws Exception {
    // The raw cast requires the builder to return an ArrayList; any other list type would throw
    // ClassCastException here.
    ArrayList<IDataSourceViewDefinition> definitions = (ArrayList) DataSourceDefinitionsBuilder.buildDataControlSourceDefinitions(getTask());
    getLocalDataviewManager().createDataControlViews(definitions);
    
    return new GatewayResult();
  }
}

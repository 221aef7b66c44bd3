/*
 * Deletes the file of the data source described by a definition. It does this by running a gateway
 * file-delete command, built by GatewayCommandsFactory against the client's local manager, and
 * turns a failed gateway result into a DataSourceConversionFailedException. Support-log lines mark
 * the entry to and exit from execute.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConversionFailedException;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileDelete;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Logger;

/***
 * this command will delete the data source file; a missing file is not an error
 *
 */

public class DeleteCommand implements IConvertCommand {

  DataSourceDefinition dataSourceDefinition;
  public DeleteCommand(DataSourceDefinition dataSourceDefinition)
  {
    
    this.dataSourceDefinition=dataSourceDefinition;
  }
  
  
  @Override
  public void execute() throws Exception
  {
    Logger.getInstance().writeSupportToLog(true,"DeleteCommand.Execute():>>>>> ");
    Logger.getInstance().writeSupportToLog(true,"DeleteCommand.Execute(): deleting table %1$s", dataSourceDefinition.getName());
    // The definition's name is passed as the file name, and the full definition is passed
    // alongside it.
    GatewayCommandFileDelete gatewayCommandFileDelete = GatewayCommandsFactory.createFileDeleteCommand(dataSourceDefinition.getName(), dataSourceDefinition, ClientManager.getInstance().getLocalManager());
    GatewayResult gatewayResult= gatewayCommandFileDelete.execute();
    // Any failure other than FILE_NOT_EXIST aborts the conversion, and then the closing log line
    // is never written.
    if(!gatewayResult.getSuccess()  && (gatewayResult.getErrorCode() != GatewayErrorCode.FILE_NOT_EXIST ))
      throw new DataSourceConversionFailedException(dataSourceDefinition.getName(),gatewayResult.getErrorDescription());
    Logger.getInstance().writeSupportToLog(true,"DeleteCommand.Execute():<<<< ");
    
  }

 

}

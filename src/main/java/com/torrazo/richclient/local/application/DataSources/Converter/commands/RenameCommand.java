/*
 * Renames a data source's file from the name in the source definition to the name in the target
 * definition. It runs a gateway file-rename command created by GatewayCommandsFactory for the
 * client's local manager. Any unsuccessful gateway result, with no error code excepted, is raised
 * as a DataSourceConversionFailedException.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConversionFailedException;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileRename;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Logger;

/***
 * this command will rename a data source file to the name of the target definition
 *
 */

public class RenameCommand implements IConvertCommand {

  /**
   * Definition whose current file is renamed; the next field supplies the new name, which is also
   * the name reported when the rename fails.
   */
  DataSourceDefinition fromDataSourceDefinition;
  DataSourceDefinition toDataSourceDefinition;
  public RenameCommand(DataSourceDefinition fromDataSourceDefinition,DataSourceDefinition toDataSourceDefinition)
  {
    
   this.fromDataSourceDefinition = fromDataSourceDefinition;
   this.toDataSourceDefinition = toDataSourceDefinition; 
  }
  
  
  @Override
  public void execute() throws Exception
  {
    Logger.getInstance().writeSupportToLog(true,"RenameCommand.Execute():>>>>> ");
    Logger.getInstance().writeSupportToLog(true,"RenameCommand.Execute(): renaming table %1$s to %2$s",  fromDataSourceDefinition.getName(),toDataSourceDefinition.getName() );
    GatewayCommandFileRename gatewayCommandFileRename = GatewayCommandsFactory.createFileRenameCommand(fromDataSourceDefinition,toDataSourceDefinition, ClientManager.getInstance().getLocalManager());
    GatewayResult gatewayResult= gatewayCommandFileRename.execute();
    // Unlike the delete step, every failure is fatal here, and the exception carries the target
    // name rather than the source name.
    if(!gatewayResult.getSuccess() )
        throw new DataSourceConversionFailedException(toDataSourceDefinition.getName(),gatewayResult.getErrorDescription());
    Logger.getInstance().writeSupportToLog(true,"RenameCommand.Execute():<<<< ");
    
  }

 

}

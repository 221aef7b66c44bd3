/*
 * Deletes a client-side database table for the data source number carried by the command. The data
 * source definition is looked up under the task's control index, and the table name comes from the
 * command or, if that is empty, from the definition. Existence is checked through the gateway
 * unless the definition opts out, and only an existing table is deleted.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.ClientDbDeleteCommand;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileDelete;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandFileExist;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

public class LocalClientDbDeleteCommand extends LocalDataViewCommandBase {
  private ClientDbDeleteCommand clientDbDelCommand;

  public LocalClientDbDeleteCommand(ClientDbDeleteCommand clientDbDelCommand) {
    super(clientDbDelCommand);
    this.clientDbDelCommand = clientDbDelCommand;
  }

  @Override
  public ReturnResultBase execute() throws Exception {
    ReturnResultBase result = new ReturnResult();
    int dataSourceNumber = this.clientDbDelCommand.getDataSourceNumber();
    String dataSourceName = this.clientDbDelCommand.getDataSourceName();

    // if no data source name was given, it is taken from the repository
    // definition of the data source number
    DataSourceDefinition dataSourceDefintion = ClientManager.getInstance()
        .getLocalManager().getApplicationDefinitions()
        .getDataSourceDefinitionManager()
        .getDataSourceDefinition(getTask().getCtlIdx(), dataSourceNumber);
    // An unknown data source number is logged and reported as a failed delete without reaching the
    // gateway.
    if (dataSourceDefintion == null) {
      Logger.getInstance().writeExceptionToLog(
          "ClientDbDel - Invalid Data Source Number");
      result = new ReturnResult(MsgInterface.STR_CLIENT_DB_DEL_OPERATION_FAILED);
    } else {
      if (DotNetToJavaStringHelper.isNullOrEmpty(dataSourceName))
        dataSourceName = dataSourceDefintion.getName();

      boolean exist;

      // if the data source is not to be checked we assume it exists and skip
      // checking
      if (dataSourceDefintion.getCheckExist() == 'N')
        exist = true;
      else {
        GatewayCommandFileExist dbFileExistCommand = GatewayCommandsFactory
            .createFileExistCommand(dataSourceName, dataSourceDefintion,
                getLocalDataviewManager().getLocalManager());
        result = dbFileExistCommand.execute();
        exist = result.getSuccess();
      }

      if (exist) {
        GatewayCommandFileDelete dbDeleteCommand = GatewayCommandsFactory
            .createFileDeleteCommand(dataSourceName, dataSourceDefintion,
                getLocalDataviewManager().getLocalManager());
        // A failed delete is logged and mapped to the generic failure message; a successful one
        // keeps whatever result the existence check or the initial ReturnResult left.
        if (!dbDeleteCommand.execute().getSuccess()) {
          Logger.getInstance().writeExceptionToLog(
              "ClientDbDel - Cannot delete Table");
          result = new ReturnResult(
              MsgInterface.STR_CLIENT_DB_DEL_OPERATION_FAILED);
        }
      } else {
        // Here result still holds the failed existence check, whose error description is logged
        // before it is replaced by the generic failure.
        Logger.getInstance().writeExceptionToLog(
            String.format("ClientDbDel - %s", result.getErrorDescription()));
        result = new ReturnResult(
            MsgInterface.STR_CLIENT_DB_DEL_OPERATION_FAILED);
      }
    }
    return result;
  }
}

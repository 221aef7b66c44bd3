/*
 * Turns a server request into a locate on a task's data view. The range parsed by the inherited
 * attribute handling is copied into a locate command, its bounds are converted from text to values
 * of the target field's type, and the command is run by the task's dataview manager.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.FieldDef;

public class AddLocateCommand extends  AddRangeCommand {
  
  @Override
  public void execute(IResultValue res) throws Exception {
    
    MGDataCollection mgDataTab = MGDataCollection.getInstance();
    Task task = (Task)mgDataTab.GetTaskByID(getTaskTag());
    // veeIdx is 1-based, so a fieldindex of 3 selects field 2 of the data view.
    FieldDef fieldDef = task.DataView().getField((int)getUserRange().veeIdx() - 1);
    int parsedLen = 0;
    RefObject<Integer> refParsedLen = new RefObject<Integer>(parsedLen);
    
    AddUserLocateDataViewCommand command = CommandFactory.createAddUserLocateDataviewCommand(getTaskTag(),getUserRange());

    
    // A bound that never arrived as a min or max attribute keeps its null flag from
    // handleAttribute and is not parsed.
    if (!getUserRange().nullMin()) {
      command.getRange().min(Record.deSerializeItemVal(getUserRange().min(), fieldDef.getType(), fieldDef.getSize(), true,
            fieldDef.getType(), refParsedLen));
      parsedLen = refParsedLen.argvalue;
    }
    
    if (!getUserRange().nullMax()) {
      command.getRange().max(Record.deSerializeItemVal(getUserRange().max(), fieldDef.getType(), fieldDef.getSize(), true,
              fieldDef.getType(), refParsedLen));
      parsedLen = refParsedLen.argvalue;
    }
    
    task.getDataviewManager().execute(command);
  }
  
}

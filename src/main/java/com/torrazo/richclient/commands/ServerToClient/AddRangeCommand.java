/*
 * Carries a user range sent by the server. Attributes build a range over one data-view field, and
 * execute converts its min and max text into values of that field's type and hands an add-range
 * command to the task's dataview manager; the command runs only once its task has started.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.util.Xml.XmlParser;

public class AddRangeCommand extends ClientTargetedCommandBase {
	/**
	 * Null until a fieldindex attribute arrives; then holds the 1-based field index, the bound
	 * texts and a null flag for each bound.
	 */
	private Task.UserRange userRange;
	
	public Task.UserRange getUserRange() { return userRange; }
	private void setUserRange(Task.UserRange userRange ) {this.userRange = userRange;}


	
	@Override
	public boolean getShouldExecute() {
		MGDataCollection mgDataTab = MGDataCollection.getInstance();
		Task task = (Task) mgDataTab.GetTaskByID(getTaskTag());
		return task.isStarted();
	}
	
	@Override
	public void execute(IResultValue res) throws Exception {
		MGDataCollection mgDataTab = MGDataCollection.getInstance();
		Task task = (Task) mgDataTab.GetTaskByID(getTaskTag());
		// Subtracting 1 turns the 1-based veeIdx into the data view's index, e.g. fieldindex 1
		// reads field 0.
		FieldDef fieldDef = task.DataView().getField((int) getUserRange().veeIdx() - 1);
		int parsedLen = 0;
		RefObject<Integer> refParsedLen = new RefObject<Integer>(parsedLen);

		AddUserRangeDataviewCommand command = CommandFactory.createAddUserRangeDataviewCommand(getTaskTag(),getUserRange());

		// Each bound is deserialized with the field's type and size, so the dataview command gets
		// a typed value rather than the raw attribute text.
		if (!getUserRange().nullMin()) {
			command.getRange().min(
					Record.deSerializeItemVal(getUserRange().min(), fieldDef.getType(), fieldDef.getSize(), true,
							fieldDef.getType(), refParsedLen));
			parsedLen = refParsedLen.argvalue;
		}

		if (!getUserRange().nullMax()) {
			command.getRange().max(
					Record.deSerializeItemVal(getUserRange().max(), fieldDef.getType(), fieldDef.getSize(), true,
							fieldDef.getType(), refParsedLen));
			parsedLen = refParsedLen.argvalue;
		}

		task.getDataviewManager().execute(command);
	}

  @Override
  public void handleAttribute(String attribute, String value) {
    // fieldindex must come before min and max, as they write into the range it creates; a repeated
    // fieldindex is ignored and the first index stays.
    if (attribute.equals("fieldindex")) {
      if (getUserRange() == null) {
        Task.UserRange tmpUserRange = new Task.UserRange();
        // Both bounds start as null, so a range given only min or only max leaves the other end
        // unset.
        tmpUserRange.nullMin(true);
        tmpUserRange.nullMax(true);
        setUserRange(tmpUserRange);
        getUserRange().veeIdx(XmlParser.getInt(value));
      }
    } else if (attribute.equals("min")) {
      getUserRange().min(value);
      getUserRange().nullMin(false);
    } else if (attribute.equals("max")) {
      getUserRange().max(value);
      getUserRange().nullMax(false);
    } else {
      super.handleAttribute(attribute, value);
    }

  }
  
}

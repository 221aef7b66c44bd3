/*
 * Carries a user sort sent by the server: attributes fill a Sort with a field index and a
 * direction, and execute wraps it in an add-sort command run by the task's dataview manager.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.util.Xml.XmlParser;

public class AddSortCommand extends ClientTargetedCommandBase {
	
	private Sort userSort;

	public Sort getUserSort() { return userSort;}
	private void setUserSort(Sort value) { userSort  = value;}

	@Override
	public void execute(IResultValue res) throws Exception {
		MGDataCollection mgDataTab = MGDataCollection.getInstance();
		Task task = (Task) mgDataTab.GetTaskByID(getTaskTag());

		AddUserSortDataViewCommand command = CommandFactory.createAddUserSortDataviewCommand(getTaskTag(),getUserSort());
		task.getDataviewManager().execute(command);
	}

  @Override
  public void handleAttribute(String attribute, String value) {
    if (attribute.equals("fieldindex")) {
      // The first fieldindex creates the Sort and a later one only replaces its index; dir must
      // follow fieldindex because it writes into this Sort.
      if (getUserSort() == null)
        setUserSort(new Sort());
      getUserSort().setFldIdx(XmlParser.getInt(value));
    } else if (attribute.equals("dir")) {
      // Only the value 1 sets the direction flag; 0 or any other number clears it.
      getUserSort().setDir(XmlParser.getInt(value) == 1);
    } else {
      super.handleAttribute(attribute, value);
    }
  }
  

}

package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

import junit.framework.Assert;

public class AbortCommand extends ClientTargetedCommandBase  {
  
  private String _transOwner; 	// In case there is a new owner for a subtransaction that will not be aborted.
								// In this case, we indicate who would be the new subtransaction owner.
  
  public AbortCommand() {
  }
  
  public AbortCommand(String taskTag) {
    setTaskTag(taskTag);
  }
  
  @Override
	public void execute(IResultValue res) throws Exception {
		// get task and cause it to abort
		final MGDataCollection mgDataTab = MGDataCollection.getInstance();
		int oldMgdID =MGDataCollection.getInstance().getcurrMgdID();
		Task task = (Task)mgDataTab.GetTaskByID(getTaskTag());
		
		// If we need to change transaction owner
		if (_transOwner != null) {
			Task newTransOwnerTask = (Task)mgDataTab.GetTaskByID(_transOwner);
			if (newTransOwnerTask !=null)
				newTransOwnerTask.setTransOwnerTask();
		}
		
		if (task != null || !ClientManager.getInstance().EventsManager().ignoreUnknownAbort()){
			Assert.assertTrue(task != null);
			MGData mgd = task.getMGData();
		
			// This must be performed before GUI Abort as after it the task is deleted
			task.stop();
		
			// Disconnect the task from it's parent tasks and release all its resources except 
			// from the task and data/dataView, which are released at the end of abort.
			mgd.abort();

			// Set the current mgData to the one being aborted.
			MGDataCollection.getInstance().setcurrMgdID(mgd.GetId());
		
			// Perform GUI abort
			GUIManager.Instance().abort((MgForm) task.getForm(), task == MGDataCollection.getInstance().StartupMgData().getFirstTask());

			// Restore currMgdDataId to be the original value before the abort command
			// (mainly because parent tasks, even fathers, can be returned back to UI)
			// unless we abort a transaction task and than we set the current mgdData as the father mgdData.
			MGDataCollection instance = MGDataCollection.getInstance();
			if (mgd.GetId() == oldMgdID && mgd.getParentMGdata() !=null)
				oldMgdID = mgd.getParentMGdata().GetId();

			instance.setcurrMgdID(oldMgdID);

			if (!ClientManager.getInstance().validReturnToCtrl()) {
				MgControl mgControl = GUIManager.getLastFocusedControl();
				ClientManager.getInstance().ReturnToCtrl(mgControl);
			}
		}
	}
  
  @Override
	public void handleAttribute(String attribute, String value) {
  	if (attribute.equals("newTransOwner")) 
  		_transOwner = value;
  	else 
  		super.handleAttribute(attribute, value);
  	
  	// if this is abort we remember it 
  	if (attribute.equals("taskid")) {
  		
  		Task abortingTask = (Task)MGDataCollection.getInstance().GetTaskByID(getTaskTag());
  		if (abortingTask != null)
  			abortingTask.resetKnownToServer();
  	}
  }
}

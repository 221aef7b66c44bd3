package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

import junit.framework.Assert;

public class OpenURLCommand extends ClientTargetedCommandBase  {
  String _transOwner; 	// In case there is a new subtransaction owner for a new opened program
						// In this case, we indicate who would be the new (sub)transaction owner.	
	
	// initialize to min to inform that this parameter is not initialized
  int _ditIdx = Integer.MIN_VALUE;
  boolean _isModal = true;
	boolean _forceModal = false;
  
  String _key;
  String _callingTaskTag;
	String _newId;
	ArgumentsList _varList; // Used in call dll syntax
	Field _returnVal; // Used in call dll syntax
	String _subformCtrlName;
	String _pathParentTaskTag;
  
  public OpenURLCommand() {
  }
  
  public OpenURLCommand(String key, String newTaskXML, ArgumentsList argList, Field retrnValueField, boolean forceModal,
  										  String callingTaskTag, String pathParentTaskTag, int ditIdx, String subformCtrlName, String newId) {
    _key = key;
		_callingTaskTag = callingTaskTag;
		_newId = newId;
		setNewTaskXML(newTaskXML);
		_forceModal = forceModal;
		_varList = argList;
		_returnVal = retrnValueField;
		_ditIdx = ditIdx;
		_subformCtrlName = subformCtrlName;
		_pathParentTaskTag = pathParentTaskTag;
  }

  private String newTaskXML;
  
  public String getNewTaskXML() {
    return newTaskXML;
  }
  public void setNewTaskXML(String newTaskXML) {
    this.newTaskXML = newTaskXML;
  }
  
  @Override
  public void execute(IResultValue res) throws Exception {
		MGData mgd = null;
		final MGDataCollection mgDataTab = MGDataCollection.getInstance();
		boolean destinationSubformSucceeded = false;
		boolean refreshWhenHidden = true;
		int mgdID = 0;
		MgControl subformCtrl = null;
		ArrayList<Integer> oldTimers = new ArrayList<Integer>();
		ArrayList<Integer> newTimers = new ArrayList<Integer>();
		boolean moveToFirstControl = true;
		MGData guiParentMgData = null; // parent mgData of the mgData in which a timer is being changed.
		Task callingTask;
	  
		if (_callingTaskTag != null) {
			callingTask = (Task) mgDataTab.GetTaskByID(_callingTaskTag);
		}
		
		Task pathParentTask;
		if (_pathParentTaskTag != null) {
			pathParentTask = (Task)mgDataTab.GetTaskByID(_pathParentTaskTag);
		}
		else {
			pathParentTask =  null;
		}
		
		callingTask = (Task)mgDataTab.GetTaskByID(_callingTaskTag);
		Task guiParentTask = callingTask; // assume that if we have no subform, gui parent task is the calling task

		if (callingTask != null) 
			mgd = callingTask.getMGData();
		
		ClientManager.getInstance().EventsManager().refreshTables();
		
		if (_subformCtrlName != null || _ditIdx != Integer.MIN_VALUE) {
			// ********************************************************************************************************
			// calling .net program in subform field or external subform, handle here
			if (_ditIdx !=  Integer.MIN_VALUE) 
				subformCtrl = (MgControl)callingTask.getForm().getCtrl(_ditIdx);
			else
				subformCtrl = ((MgForm)callingTask.getForm()).getSubFormCtrlByName(_subformCtrlName);
			
			if (subformCtrl !=null) {
				Task subformTask = subformCtrl.getSubformTask();
				guiParentTask = (Task)subformCtrl.getForm().getTask();
				mgdID = guiParentTask.getMgdID();
				guiParentMgData = guiParentTask.getMGData();
				if (guiParentMgData.getTimerHandlers()!=null) // can be null in unit tests
					oldTimers = guiParentMgData.getTimerHandlers().getTimersVector();
	
				if (_ditIdx !=  Integer.MIN_VALUE) {
					refreshWhenHidden = false;
					moveToFirstControl = false;
				}
				else {
					destinationSubformSucceeded = true;
					// If we need to change transaction owner
					if (_transOwner != null) {
						Task newTransOwnerTask = (Task)mgDataTab.GetTaskByID(_transOwner);
						if (newTransOwnerTask !=null)
							newTransOwnerTask.setTransOwnerTask();
					}
	
					// stop destination task (but don't clean its data and dataView,
					// these won't be created for this subform,
					// so there are no data and dataview as part of subform child in our system)
					if (subformTask != null) {
						subformTask.setDestinationSubform(true);
						subformTask.stop();
					}
	
					if (!ClientManager.getInstance().validReturnToCtrl())
						ClientManager.getInstance().ReturnToCtrl(GUIManager.getLastFocusedControl());
				}
				subformCtrl.setSubformTaskId(_newId);
			}
		}
		
		// ********************************************************************************************************
		// calling .net program external to zoom, handle here
		MGData parentMgData;
	
		if (callingTask == null) {
			parentMgData = MGDataCollection.getInstance().getMGData(0);
		}
		else {
			parentMgData = callingTask.getMGData();
		}
		
		// zoom can run in a mgd even when server side hasn't create it yet ==> create mgd here & send zomm data to be directed to this mgd
		if (!destinationSubformSucceeded && refreshWhenHidden) {
			mgdID = mgDataTab.getAvailableIdx();
			Assert.assertTrue(mgdID > 0);
			mgd = new MGData(mgdID, parentMgData, _isModal, _forceModal); // create a new mgData
	
			// we need to copy unframed commands to the new mgData, so unframed commands in the new task will not be sent while new task processes commands from DLL side (already result result)
			// we also do this in the VERY beginning of the zoom,  so unframed commands raised in the zoomed sub task during the zoom will also not be sent
			mgd.copyUnframedCmds(); 
	
			MGDataCollection.getInstance().addMGData(mgd, mgdID, false);
			MGDataCollection.getInstance().setcurrMgdID(mgdID);
		}
	
		setObj(_key); // set the key to be the new object
		_key = null; // release
			
		try {		
			Runtime r=Runtime.getRuntime();
			if (r.totalMemory()>30*1000*1000)
			{
				r.gc();
			}
			ClientManager.getInstance().processResponse(getNewTaskXML(), mgdID, new OpeningTaskDetails(callingTask, pathParentTask), null);  
		}
		finally {
			ClientManager.getInstance().EventsManager().setIgnoreUnknownAbort(false); // return to the default value
		}
		// in case of opening subform after an external subform was opened, prepare subform.
		// we do it here and not in Task.subformPrepare, so all the tasks that were opened in the subform will be in correct place in the vector.
		// this makes ensures proper handling of subform in prefix, suffix, refresh etc.
		// needs to be done under static filter
		if (callingTask != null && subformCtrl != null)
			callingTask.prepareForSubform(subformCtrl);
	
		if (destinationSubformSucceeded || !refreshWhenHidden) {
			subformCtrl.initSubformTask();
			if (destinationSubformSucceeded) {
				Task subformTask = subformCtrl.getSubformTask(); 
				if(callingTask.RetainFocus()){
					moveToFirstControl = false;
				}
				else{
					moveToFirstControl = true;
				}
				subformTask.setIsDestinationCall(true);
			}
		}
		
		if (subformCtrl != null) {
				if (guiParentMgData.getTimerHandlers() != null) // can be null in unit tests
					newTimers = guiParentMgData.getTimerHandlers().getTimersVector();
				guiParentMgData.changeTimers(oldTimers, newTimers);
		}
		
		Task nonInteractiveTask = ClientManager.getInstance().startProgram(destinationSubformSucceeded, moveToFirstControl, !refreshWhenHidden, _varList, _returnVal);
		if (destinationSubformSucceeded || !refreshWhenHidden) {
			// Need to reset that just once, after all of the
			// subform tasks were added to the task tab.
			guiParentTask.resetRcmpTabOrder();
		}

		/* 	Determine whether to continue in the loop. In the following cases
		 * 	we should not enter the loop:
		 * 
		 * 	- Modal zoom + immediate zoom (i.e. "regular" zoom)
		 * 	- Immediate zoom on interactive task
		 */
		
		_isModal = mgd.getIsModal();

		if (nonInteractiveTask == null) { // zoom to interactive task -  waiting in the loop
			// not( (child task runs interactivly AND (destination call OR nested call)) OR (parent task runs not interactivly) )
			// in parallel subform (destination === false), run events loop immediately, unless we have name of control in which all .net program runs in tabbed page
			if (callingTask != null && ((_isModal && !destinationSubformSucceeded && refreshWhenHidden) || !callingTask.isInteractive()))
			{
				ClientManager.getInstance().EventsManager().EventsLoop(mgd);
			}
		} else { // zoom to non-interactive task - waiting in the loop
			ClientManager.getInstance().EventsManager().NonInteractiveEventsLoop(mgd, nonInteractiveTask);
		}
	}
  
	@Override
	public boolean getIsBlocking() { return _isModal && !getWillReplaceWindow() && _subformCtrlName == null;}
	
	@Override
	public void handleAttribute(String attribute, String value) {
		if (attribute.equals("callingtask")) 
			_callingTaskTag = value;
		else if (attribute.equals("path_parent_task"))
			_pathParentTaskTag = value;
		else if (attribute.equals("subformCtrl")) 
			_subformCtrlName = value;
		else if (attribute.equals("ditidx")) 
			_ditIdx = XmlParser.getInt(value);
		else if (attribute.equals("modal")) 
			_isModal = (value.charAt(0) == '1');
		else if (attribute.equals("newTransOwner")) 
			_transOwner = value;
		else if (attribute.equals("newid")) 
			_newId = StrUtil.rtrim(value);
		else if (attribute.equals("key")) 
			_key = value;
		else if (attribute.equals("arglist")){
			_varList = new ArgumentsList();
			_varList.fillList(value, (Task)MGDataCollection.getInstance().GetTaskByID(getTaskTag()));
		}
		else if (attribute.equals("object")) 
			setObj(value);
		else
			super.handleAttribute(attribute, value);
	}
}

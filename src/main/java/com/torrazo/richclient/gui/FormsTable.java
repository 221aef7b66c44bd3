package com.torrazo.richclient.gui;

import com.torrazo.MgArrayList;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.RemoteTaskService;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskServiceBase;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.util.Xml.XmlParser;

public class FormsTable{
	protected MgArrayList _formsStringXml;
	private Task _task;
	private MgFormBase _parentForm;

	public int getCount(){ return _formsStringXml.size(); }
	
	/*
	 * C'tor
	 */
	public FormsTable(Task task, MgFormBase parentForm) {
		_task = task;
		_parentForm = parentForm;
	}
	

	
	public void fillData() throws Exception {
		_formsStringXml = new MgArrayList();
		XmlParser parser = Manager.getParser();

		while (initInnerObjects(parser.getNextTag()) );
		
	}
	

	// this method fills the form from the form in the node
	// the formDisplayIndex gives the number of the form,
	// if it is out of range (e.g. 0) then the first form will be taken
	public void initFormFromXmlString(int formDisplayIndex) throws Exception{
		String formStrXml = get(1);

		if (formDisplayIndex > 0 && formDisplayIndex <= getCount())
			formStrXml = get(formDisplayIndex);

		if (formStrXml == null)
			return;

		//prepare form
		ClientManager.getInstance().getParser().push();
		ClientManager.getInstance().getParser().prepareFormReadString(formStrXml);
		
		_task.formInitData(_parentForm);
		ClientManager.getInstance().getParser().pop();
	}
	
	/**********************************************************************************************
	 * Returns false if reached the end of the forms element. Reads inner elements of the forms.
	 **********************************************************************************************/
	private boolean initInnerObjects(String foundTagName) throws Exception {	
		
		if (foundTagName == null)
			return false;
		
		XmlParser parser = Manager.getParser();
		
		if (foundTagName.equals("forms")) {
			//setting right index by finding the first >
			int index = parser.getXMLdata().indexOf(">", parser.getCurrIndex());
			parser.setCurrIndex(index+1);
		}	
		
		if (foundTagName.equals("form"))	
		{
			String formStringXml = ClientManager.getInstance().getParser().readToEndOfCurrentElement();
			_formsStringXml.add(formStringXml);
			return true;		// form node conatin entire form data string, 
		}							
		else if (foundTagName.equals("/form"))				// end of form element
		{
			parser.setCurrIndex2EndOfTag();				// so there is no need to read inner form elements to the tasks dm 
			return true;
		}
		else if (foundTagName.equals("/forms"))	
		{
			PrepareMainDisplayForConnectedTask();
			parser.setCurrIndex2EndOfTag();
		}	
		else return true;					// Elements for which no handling is needed
		
		return false;
	}
	
	private void PrepareMainDisplayForConnectedTask() throws Exception {
		TaskServiceBase taskService = _task.getTaskService();
		if (taskService instanceof RemoteTaskService)
			_task.prepareTaskForm();
	}


	public String get(int formDisplayIndex){
		return (formDisplayIndex > 0 && formDisplayIndex <= getCount()? ((String)_formsStringXml.get(formDisplayIndex-1)) : null);
	}

}

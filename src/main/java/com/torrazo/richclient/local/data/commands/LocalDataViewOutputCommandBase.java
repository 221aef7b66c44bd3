/*
 * Exports a task's data view field by field: prepareColumnsList turns the command's
 * comma-separated variable names into task fields, then execute calls init, runs a fetch-all
 * command whose delegate passes each record to serialize, and calls terminate. init, serialize and
 * terminate are empty here, so the output format comes from overriding them. The task used is the
 * context task resolved for the command's task tag and generation.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.ClientToServer.OnRecordFetchDelegate;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;

public class LocalDataViewOutputCommandBase extends LocalDataViewCommandBase{

 
	@Override
	protected Task getTask() {
		return task;
	}

	DataViewOutputCommand command;
	private Task task;
	private ArrayList<Field> selectedFields ;
	
	public ArrayList<Field> getSelectedFields() {
		return selectedFields;
	}
	public LocalDataViewOutputCommandBase(DataViewOutputCommand dataViewOutputCommand) {
		super(dataViewOutputCommand);
		command = dataViewOutputCommand;
		Task currtask = (Task) MGDataCollection.getInstance().GetTaskByID(dataViewOutputCommand.getTaskTag());
		
		 try {
			 // If resolving the context task throws, the error is printed and task stays null.
			 task = (Task) GuiExpressionEvaluator.getContextTask(currtask, dataViewOutputCommand.getGeneration());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Fetches all records of the task, passing each one to serialize between init and terminate
	 @Override
	public ReturnResultBase execute() throws Exception  {
		ReturnResult result = (ReturnResult)prepareColumnsList();
		// With an invalid variable list nothing is fetched and the failure result is returned.
		if(result.getSuccess()){
			
			OnRecordFetchDelegate OnRecordFetchEvent = new OnRecordFetchDelegate() {
				
				@Override
				public void invoke(Record record) 
				{
				 serialize(record) ;
				}
			}; 
			
			init();	
		    IClientCommand dataViewCommand = CommandFactory.createFetchAllDataViewCommand(getTask().getTaskTag(), OnRecordFetchEvent);	
			result = getTask().getDataviewManager().execute(dataViewCommand);
			// Runs only when the fetch returns; an exception from it skips terminate.
			terminate() ;
		 } 
		return result;
	}
	
	public void init(){
		
	}
	
	public void terminate(){
		
	}
	
 
	public void serialize(Record record){
		
	}
	
	
	private ReturnResultBase prepareColumnsList() {
		
		ReturnResultBase result = new ReturnResult() ;
		selectedFields = new ArrayList<Field>();
		StringBuilder invalidVariableNames = new StringBuilder();		
		//Create a list of task variables
		String taskVarList = command.getTaskVarNames();
		taskVarList = taskVarList.trim();			
		FieldsTable fieldsTable = getTask().DataView().getFieldsTab();
		
		//Get a list of Task Variable Name to be exported				
		ArrayList<String> taskVariableNames = createList(taskVarList);
		
		// Each name is matched against the fields in table order; the first field with that
		// variable name decides, and a BLOB_VECTOR or DOTNET match counts as not found.
		for (String taskVariableName : taskVariableNames)
		{
			boolean variableFound = false;//Assume that the variable was not found
			for (int j = 0; j < fieldsTable.getSize(); j++) 
			{				
				Field field = (Field)fieldsTable.getField(j);				
				if (taskVariableName.equals(field.getVarName()))
				{
					//Skip Blob Vector fields
					//Also skip DOTNET variables
					if (field.getType() != StorageAttribute_Class.StorageAttribute.BLOB_VECTOR && field.getType() != StorageAttribute_Class.StorageAttribute.DOTNET)
					{
						selectedFields.add(field);//add the field to selectedFields
						variableFound = true;
					}
					else
					{
						variableFound = false;
					}
					break;					
				}					
			}

			if (!variableFound)
			{											
				invalidVariableNames.append(taskVariableName);				
				// Scanning stops at the first invalid name, so only that name is reported.
				break;
			}
		}		

		// e.g. names a,b,c where b is a BLOB_VECTOR field: a is selected, b is recorded and the
		// loop stops, so 1 < 3 and the operation fails.
		if (selectedFields.size() < taskVariableNames.size())
		{			
			String error = String.format("DataViewToDataSource - Illegal task variables specified : %s", invalidVariableNames.toString());
			Logger.getInstance().writeExceptionToLog(error);
			ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
			result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
		}
			
 
		return result;
	}
	
	/**
	 * Splits the comma separated variable list; a token ending with a backslash
	 * is joined with the following token by a comma.
	 */
	private ArrayList<String> createList(String varStr)
	{
		// i always equals retList.size(), so retList.get(i - 1) is the last entry.
		int i = 0;
		ArrayList<String> retList = new ArrayList<String>();
		String[] tokens = StrUtil.tokenize(varStr, ",");
		
		for (String strToken : tokens)
		{
			// e.g. input a\,b\,c,d gives tokens a\, b\, c and d: the second token joins into
			// "a,b\", the third into "a,b,c", and d is added, giving the entries "a,b,c" and "d".
			if (retList.size() > 0 && retList.get(i - 1).endsWith("\\"))
			{
				StringBuilder joined = new StringBuilder();
				joined.append(retList.get(i - 1));
				joined.deleteCharAt(joined.length() - 1);
				joined.append(",");
				joined.append(strToken);
				retList.set(i - 1, joined.toString());
			}
			else
			{
				retList.add(strToken);
				i++;
			}			
		}		
		return retList;
	}
}

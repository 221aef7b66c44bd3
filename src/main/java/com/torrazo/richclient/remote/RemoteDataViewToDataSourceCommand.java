/*
 * Copies chosen data view columns of a task into a local data source. The constructor resolves the
 * calling task, the ancestor task at the requested generation, and the destination data source
 * definition owned by that ancestor. Execute checks in order that the destination exists, that
 * every source variable and destination column name is known, and that paired types are
 * compatible. On success it builds the data view content and runs an update command on the calling
 * task's local data view manager. Each failure is written to the client log, queued for the server
 * log, and reported as the operation-failed message.
 */
package com.torrazo.richclient.remote;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;

// This command is used by events called on Local DataSource. It's responsible for validations and gathering data needed to prepare updateDataViewToDataSourceCommand
public class RemoteDataViewToDataSourceCommand extends RemoteDataViewCommandBase {
	
	private DataViewOutputCommand dataViewOutputCommand;
	Task currTask; // Task that calls expression
	Task ancestorTask ; // ancestor task of currTask upto the generation of dataview	
	DataSourceDefinition destinationDataSourceDefinition; // destination dataSource definition

	public RemoteDataViewToDataSourceCommand(DataViewOutputCommand dataViewOutputCommand) {
		super(dataViewOutputCommand);
		
		this.dataViewOutputCommand = dataViewOutputCommand;
		
	    currTask = (Task)MGDataCollection.getInstance().GetTaskByID(dataViewOutputCommand.getTaskTag());
	    
	    try {
			// If the ancestor lookup throws, the trace is only printed and ancestorTask keeps its
			// default null.
			ancestorTask = GuiExpressionEvaluator.getContextTask(currTask, dataViewOutputCommand.getGeneration());
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		// The definition is looked up by the ancestor's control index and the destination number;
		// null here means there is no local definition, a case execute reports.
		destinationDataSourceDefinition = ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDataSourceDefinitionManager().
		getDataSourceDefinition(ancestorTask.getCtlIdx(), dataViewOutputCommand.getDestinationDataSourceNumber());
	   
	}
	
	@Override
	public ReturnResultBase execute() throws Exception {
		
		ReturnResult result = new ReturnResult();
		String error;
		if (destinationDataSourceDefinition == null) {
			// data source not found
			DataSourceId dataSourceId = ClientManager.getInstance().
			getDataSourceId(ancestorTask.getCtlIdx(), dataViewOutputCommand.getDestinationDataSourceNumber());
			// A null id means the number names no data source at all; a non-null id means the
			// source exists but has no local definition, which the message puts down to both
			// sources being on the server database.
			if (dataSourceId == null) {
				error = "DataViewToDataSource - Invalid data source.";
				Logger.getInstance().writeErrorToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
			} else {
				error = "DataViewToDataSource- The main data source and destination data source cannot both be on the server database";
				Logger.getInstance().writeErrorToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
			}
			result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
		} else if (areSourceColumnsValid() && areDestinationColumnsValid()) {
			// source and destination columns are specified correctly
			ArrayList<FieldDef> sourceVarList = prepareSourceFieldList();
			// Source and destination are paired by position, so the destination list is capped at
			// the source count; for example, 3 variables and 5 listed columns use only the first 3
			// columns.
			ArrayList<DBField> destinationDataSourceFieldList = prepareDestinationFieldList(sourceVarList.size());
			if (!areTypesCompatible(sourceVarList, destinationDataSourceFieldList)) {
				//Source and destination types are incompatible
				error = "DataViewToDataSource - Source and destination types are incompatible.";
				Logger.getInstance().writeErrorToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
			} else {
				// Prepare the update command and execute it on the local dataview manager
				String listOfIndexesOfSelectedDestinationFields = ""; //Comma separated list of indexes for selected columns
				// Joins the record indexes of the chosen destination fields with commas; fields at
				// indexes 2, 0 and 5 give "2,0,5".
				boolean isFirstField = true;
				for (DBField dbField : destinationDataSourceFieldList) {
					if (isFirstField) {
						isFirstField = false;
					} else {
						listOfIndexesOfSelectedDestinationFields += ',';
					}
					listOfIndexesOfSelectedDestinationFields += dbField.getIndexInRecord();
				}
				String dataViewContent = ClientManager.getInstance().EventsManager().getDataViewContent(
							currTask, dataViewOutputCommand.getGeneration(), dataViewOutputCommand.getTaskVarNames(),
							Enums.DataViewOutputType.CLIENT_FILE, dataViewOutputCommand.getDestinationDataSourceNumber(), listOfIndexesOfSelectedDestinationFields);
				// A null or empty content string skips the update, and result stays the
				// ReturnResult created at the start.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(dataViewContent)) {
					IClientCommand command = CommandFactory.createUpdateDataViewToDataSourceCommand(
							ancestorTask.getTaskTag(), dataViewOutputCommand.getTaskVarNames(), dataViewOutputCommand.getDestinationDataSourceNumber(), 
							dataViewOutputCommand.getDestinationDataSourceName(), dataViewOutputCommand.getDestinationColumns(), dataViewContent, 
							sourceVarList, destinationDataSourceFieldList);
					// The update runs on the calling task's local data view manager, although the
					// command it runs carries the ancestor's task tag.
					result = ((com.torrazo.richclient.tasks.Task)currTask).getDataviewManager().getLocalDataviewManager().execute(command);
				}
			} 
		} else {
			// The column checks have already logged the offending name; because of the && the
			// destination columns are not checked once a source name fails.
			result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
		}	 
		return result;
	}

	// Checks if the types of the source and destination column is compatible .
	private boolean areTypesCompatible(ArrayList<FieldDef> sourceVarList,
			ArrayList<DBField> destinationColumnList) {
		// Starts false, so an empty destination list counts as incompatible; otherwise the value
		// is that of the last pair checked, true only if every pair passed.
		boolean isTypeCompatible = false;
		
		// Pairs are compared by position up to the destination count; the capping in
		// prepareDestinationFieldList keeps that count within the size of sourceVarList.
		for (int fieldIndex = 0; fieldIndex < destinationColumnList.size(); fieldIndex++) {
			isTypeCompatible = StorageAttribute_Class.StorageAttributeCheck.isTypeCompatibile(sourceVarList.get(fieldIndex).getType(), 
			StorageAttribute_Class.StorageAttribute.forValue(destinationColumnList.get(fieldIndex).getAttr())); 
			if (!isTypeCompatible) {
				break;
			}
		}
		return isTypeCompatible;
	}

	// Checks if the destination column's name is a valid field of destination dataSource.
	private boolean areDestinationColumnsValid() {
		boolean isValidColumn = false;
		// Names are split on commas without trimming and compared case-sensitively, so " Name"
		// with a leading space does not match a field called "Name".
		String fieldNamesList[] = dataViewOutputCommand.getDestinationColumns().split(",");
		for (String fieldName : fieldNamesList) {
			isValidColumn = false;
			for (DBField dbField : destinationDataSourceDefinition.Fields) {
				if (fieldName.equals(dbField.getName())) {
					isValidColumn = true;
					break;
				}
			}
			if (!isValidColumn) {
				String error = String.format("DataViewToDataSource - Illegal destination columns specified : %s",
						fieldName);
				Logger.getInstance().writeErrorToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				break;
			}
		}
		// Stops at the first unknown name, so only that one is logged; the result is true only
		// when every name matched.
		return isValidColumn;
	}
	
	// Checks if the source column's name is a valid field of the ancestor task
	private boolean areSourceColumnsValid() {
		boolean isValidColumn = false;
		String[] fieldNamesList = dataViewOutputCommand.getTaskVarNames().split(",");
		// Source names are matched by variable name against the ancestor's data view fields, the
		// same table prepareSourceFieldList reads later.
		FieldsTable sourceFieldsTable = ancestorTask.DataView().getFieldsTab();
		for (String fieldName : fieldNamesList) {
			isValidColumn = false;
			for (int fldIndex = 0; fldIndex < sourceFieldsTable.getSize(); fldIndex++) {
				if (fieldName.equals(sourceFieldsTable.getField(fldIndex).getVarName())) {
					isValidColumn = true;
					break;
				}
			}
			if (!isValidColumn) {
				String error = String.format(
						"DataViewToDataSource - Illegal source columns specified : %s", fieldName);
				Logger.getInstance().writeErrorToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				break;
			}
		}
		return isValidColumn;
	}
	
	// Prepares a list of the destination fields according to the columns specified in the command.
	private ArrayList<DBField> prepareDestinationFieldList(int srcVarListCount) {
		int destinationColumnCount;
    	String fieldNamesList[] = dataViewOutputCommand.getDestinationColumns().split(",");
		if (srcVarListCount >= fieldNamesList.length) {
			destinationColumnCount = fieldNamesList.length;
		} else {
			destinationColumnCount = srcVarListCount;
		}
		ArrayList<DBField> destinationFieldList = new ArrayList<DBField>();
		for (int fieldNameIndex = 0; fieldNameIndex < destinationColumnCount; fieldNameIndex++) {
			String fieldName = fieldNamesList[fieldNameIndex];
			// The first field with a matching name is taken; a name with no match adds nothing, so
			// the list can be shorter than the count.
			for (DBField dbField : destinationDataSourceDefinition.Fields) {
				if (dbField.getName().equals(fieldName)) {
					destinationFieldList.add(dbField);
					break;
				}
			}
		}
		return destinationFieldList;
	}

	// Prepares a list of the source fields of the ancestor task according to the variable names specified in the command.
	private ArrayList<FieldDef> prepareSourceFieldList() {
		String fieldNamesList[] = dataViewOutputCommand.getTaskVarNames().split(",");
		ArrayList<FieldDef> sourceFieldList = new ArrayList<FieldDef>();
		for (String fieldName : fieldNamesList) {
			// Source fields follow the order of the names in the command, not the order of the
			// fields table, and a name given twice adds the same field twice.
			for (int fieldIndex = 0; fieldIndex < ancestorTask.DataView().getFieldsTab().getSize(); fieldIndex++) {
				FieldDef field = ancestorTask.DataView().getFieldsTab().getField(fieldIndex);
				if (field.getVarName().equals(fieldName)) {
					sourceFieldList.add(field);				
					break;
				}
			}
		}
		return sourceFieldList;
	}
}

/*
 * Copies the task's dataview records into a remote destination data source. execute first refuses
 * the request when no data source id exists for the destination number, or when that destination
 * is defined in the local database. Otherwise the inherited output command runs and uses the init,
 * serialize and terminate hooks to build one XML string in dataViewContent.
 * updateDataViewToRemoteDataSource then sends that XML to the server. init must run before
 * serialize, because it creates the buffer and the field selection list that serialize reads.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.rt.ResultValue;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;

/**
 * command to update data source in local manager:
 * 1) the data is fetched by the base output command
 * 2) the selected fields are serialized in dataview, and this xml is then sent to server to update remote ds
 */
public class LocalDataViewToDataSourceCommand extends LocalDataViewOutputCommandBase {

	/**
	 * The original output command, kept as its concrete type; it supplies the destination number,
	 * name and columns and the task variable names for the server request.
	 */
	private DataViewOutputCommand command;
	/**
	 * XML built up over the serialize calls; terminate sets it to null when no record was built,
	 * and the remote update then sends nothing.
	 */
	private StringBuilder dataViewContent = null;
	/**
	 * One flag for each field of the fields table, by index, telling whether that field is among
	 * the selected fields.
	 */
	private ArrayList<Boolean> selectedFldIdxList = null;
	/**
	 * Set only after a record's XML is appended without an exception; terminate uses it to close
	 * the element or to drop the content.
	 */
	private boolean recordFound;
	
	
	public LocalDataViewToDataSourceCommand(DataViewOutputCommand command) {
		super(command);
		this.command = command;
		recordFound = false;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResultBase result = new ReturnResult();
		// The same destination number drives both checks below and the later server request.
		int dsNum = command.getDestinationDataSourceNumber();
	
		// if destination cotrol id is null, it means we can't update remote data
		if (ClientManager.getInstance().getDataSourceId(getTask().getCtlIdx(), dsNum) == null) {

			String msg = "DataViewToDataSource - Invalid data source.";
			Logger.getInstance().writeExceptionToLog(msg);
			ClientManager.getInstance().setErrorToBeWrittenInServerLog(msg);
			result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
		} else {
			// if local db already contains table with such name - we should not
			// update it with new records
			if (ClientManager.getInstance().getLocalManager()
					.getApplicationDefinitions().getDataSourceDefinitionManager()
					.getDataSourceDefinition(getTask().getCtlIdx(), dsNum) != null) {

				String msg = "DataViewToDataSource - The main data source and destination data source cannot be both be on the local database.";
				Logger.getInstance().writeExceptionToLog(msg);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(msg);
				result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);

			} else {

				// Records are fetched and serialized only when both checks pass; a failed base
				// result is returned unchanged and nothing is sent to the server.
				result = super.execute();
				if (result.getSuccess()) {
					// Runs only after the base command succeeds; a false return replaces the base
					// result with the failure message.
					boolean successfulUpdate = updateDataViewToRemoteDataSource();
					if (!successfulUpdate) {
						String msg = "DataViewToDataSource - Failed to update destination data source.";
						Logger.getInstance().writeExceptionToLog(msg);
						ClientManager.getInstance().setErrorToBeWrittenInServerLog(msg);
						result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
					}
				}
			}
		}
		return result;
	}


	@Override
	public void init() {
		FieldsTable fld;

		fld = getTask().DataView().getFieldsTab();
		dataViewContent = new StringBuilder();
		selectedFldIdxList = new ArrayList<Boolean>();

		for (int i = 0; i < fld.getSize(); i++) {
			// For example, with fields A, B and C where only B is selected, the list becomes
			// false, true, false.
			selectedFldIdxList.add(i, getSelectedFields().contains((Field) fld.getField(i)));
		}
		// The opening element is closed in terminate only when at least one record was built.
		dataViewContent.append("<dataview>");
		
	}

	@Override
	public void terminate() {
		if(recordFound){
		   dataViewContent.append("</dataview>");
		} else {
		   dataViewContent = null;
		}
	}
	
	@Override
	public void serialize(Record record) {
		FieldsTable fld;

		fld = getTask().DataView().getFieldsTab();
		
		// we serialize only data of selected (by shrinkFlag) fields
		for (int i = 0; i < fld.getSize(); i++) {
			// Reads the list that init built, so it expects one entry for each field of this same
			// fields table.
			if (!selectedFldIdxList.get(i)) {
				record.setShrinkFlag(i);
			}
		}
		
		try {
		    record.buildXMLForDataViewToDataSource(dataViewContent);
		    recordFound = true;
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public boolean updateDataViewToRemoteDataSource() throws Exception{
		
		ResultValue res;
		boolean origVal;
		IClientCommand cmd;
		
		// A null buffer means no record was serialized, so the request is skipped and the method
		// reports success.
		if (dataViewContent != null){
			cmd = CommandFactory.createUpdateDataViewToDataSourceCommand(this.getTask().getTaskTag(), command.getTaskVarNames(), command.getDestinationDataSourceNumber(), command.getDestinationDataSourceName(), command.getDestinationColumns(), dataViewContent.toString(), null, null);
    		res = new ResultValue();

    	    // set ShouldSerialize to false while the command is sent
    	    origVal = FlowMonitorQueue.getInstance().getShouldSerialize();
    	    FlowMonitorQueue.getInstance().setShouldSerialize(false);
    	    
    	    // The command is queued on the task's MGData outgoing list, and the processor call
    	    // below sends only the queued commands.
    	    getTask().getMGData().getCmdsToServer().add(cmd);
    	    
    	    // send command to server
    	    try {
    	        RemoteCommandsProcessor.getInstance().execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS, CommandsProcessorBase.SessionStage.NORMAL, res);
    	    } finally {
    	        // restore last ShouldSerialize value
    	        FlowMonitorQueue.getInstance().setShouldSerialize(origVal);
    	    }
    	    
    	    // The server's reply is placed in res; only the value "1" counts as a successful
    	    // update.
    	    return res.getValue().equals("1");
    	
		}
		
		return true;
	}

}

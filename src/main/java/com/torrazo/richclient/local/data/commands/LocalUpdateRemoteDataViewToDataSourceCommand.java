/*
 * Copies the records of a data view, sent as XML content in a client-to-server command, into a
 * local destination data source through gateway commands. execute first maps each destination
 * field name to a data-view field index, then updateDataViewToDataSource opens the file and a
 * write cursor and parses each record from the shared client parser. Each record is inserted. When
 * the destination file already existed, a duplicate-key insert is turned into a ranged fetch and
 * update on the unique key. Failures are appended, separated by "\r\n", to the client manager's
 * server-log error text.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.UpdateDataViewToDataSourceEventCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.RecordForDataViewToDataSource;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.cursor.MainCursorBuilder;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCloseTransaction;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * local implementation for updateRemoteDataViewToDataSource
 * 
 */
public class LocalUpdateRemoteDataViewToDataSourceCommand extends LocalDataViewCommandBase {

	/**
	 * The originating command; it also supplies the XML data view content and the task tag.
	 */
	private UpdateDataViewToDataSourceEventCommand updateDataViewToDataSourceCommand;
	/**
	 * Destination columns chosen for the copy, index-aligned with sourceVarList.
	 */
	private ArrayList<DBField> destinationColumnList;
	private ArrayList<FieldDef> sourceVarList;
	/**
	 * Destination field name to field index in the task data view's fields table, filled by
	 * prepareDestinationToSourceFieldIndexMapping.
	 */
	private HashMap<String, Integer> destinationToSourceFieldIndexMapping;
	/**
	 * Set only in update mode, and read later by buildRanges.
	 */
	private DBKey uniqueKey;
	private Task task;
	private DataSourceDefinition destinationDataSourceDefinition;
	/**
	 * The task tag must resolve to a loaded task, since its control index is needed to look up the
	 * destination data source definition.
	 */
	public LocalUpdateRemoteDataViewToDataSourceCommand(
			UpdateDataViewToDataSourceEventCommand updateDataViewToDataSourceCommand) {
		super(updateDataViewToDataSourceCommand);
		this.updateDataViewToDataSourceCommand = updateDataViewToDataSourceCommand;
		this.destinationColumnList = updateDataViewToDataSourceCommand.getDestinationDataSourceFieldsList();
		this.sourceVarList = updateDataViewToDataSourceCommand.getSourceVarList();
		this.destinationToSourceFieldIndexMapping = new HashMap<String, Integer>();
		this.task = (Task)MGDataCollection.getInstance().GetTaskByID(updateDataViewToDataSourceCommand.getTaskTag());
		this.destinationDataSourceDefinition = ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDataSourceDefinitionManager().
														   getDataSourceDefinition(task.getCtlIdx(),updateDataViewToDataSourceCommand.getDestDataSource());
	}

	public ReturnResultBase execute() throws Exception {
	 
		ReturnResultBase result = new ReturnResult();
		// The mapping must exist before updating, because buildCurrentValues and buildRanges
		// resolve every record value through tryGetValue.
		prepareDestinationToSourceFieldIndexMapping(sourceVarList);
		
		result = this.updateDataViewToDataSource();
		if (result.getSuccess() == false) {
			String error = "DataViewToDataSource - Failed to update destination data source.";
			Logger.getInstance().writeExceptionToLog(error);
			// The separator is added only when earlier error text exists, so an existing "A"
			// becomes "A\r\n" followed by this message, and an empty log gets no leading line
			// break.
			if(DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()) == false)
			{
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog()  + "\r\n" );
			}	
			
			ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + error );
		}
		return result;
	} 

	private ReturnResultBase updateDataViewToDataSource() throws Exception
	{
		GatewayResult result;
		boolean transactionOpened = false;
		boolean insertMode; //if insertMode = false then we will update the record else we will insert it
		// The destination name is translated through the environment parameters, and an empty
		// translation falls back to the definition's own name.
		String dataSourceName = ClientManager.getInstance().getEnvParamsTable().translate(updateDataViewToDataSourceCommand.getDestDataSourceName());
		if (DotNetToJavaStringHelper.isNullOrEmpty(dataSourceName))
			dataSourceName = destinationDataSourceDefinition.getName();
		
		result = GatewayCommandsFactory.createFileExistCommand(dataSourceName, destinationDataSourceDefinition, ClientManager.getInstance().getLocalManager()).execute();
		
		// When the file-exist check fails, every record is only inserted and duplicate keys are
		// just logged. Otherwise duplicates are updated, which requires a unique key fully covered
		// by the selected columns.
		insertMode=result.getSuccess()?false:true;
		if (insertMode==false){
			uniqueKey = getUniqueKey();
			if (uniqueKey == null){
				String error = "DataViewToDataSource - When using the DataViewtoDataSource function, a unique index must be defined in the destination data source .";
				Logger.getInstance().writeExceptionToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				return new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
			}	
			if (checkDestinationColumnListContainUniqueKeyColumns() == false){
				String error = "DataViewToDataSource - When using the DataViewtoDataSource function, all the segments of the unique index must be selected.";
				Logger.getInstance().writeExceptionToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				return new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
			}	
						
		}
		// If the open fails, only the error is recorded; no cursor or file needs closing.
		result = GatewayCommandsFactory.createFileOpenCommand(dataSourceName, destinationDataSourceDefinition, Enums.Access.WRITE, ClientManager.getInstance().getLocalManager()).execute();
		
		if (result.getSuccess())
		{
			MainCursorBuilder cursorBuilder = new MainCursorBuilder(null);
			RuntimeCursor destinationRuntimeCursor = cursorBuilder.build(destinationDataSourceDefinition,Enums.Access.WRITE);
			destinationRuntimeCursor.getCursorDefinition().setStartPosition(new DbPos(true));
			destinationRuntimeCursor.getCursorDefinition().setCurrentPosition(new DbPos(true));
			result = GatewayCommandsFactory.createCursorPrepareCommand(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager()).execute();
			if (result.getSuccess())
			{
			    // A gateway transaction is opened only when no local transaction is counted.
			    // transactionOpened records that this method owns it, so only then is it committed
			    // or aborted below.
			    if (TaskTransactionManager.LocalOpenedTransactionsCount == 0)
		        {
					result = GatewayCommandsFactory.createGatewayCommandOpenTransaction(ClientManager.getInstance().getLocalManager()).execute();
					transactionOpened = true;
		        }
				if(result.getSuccess())
				{
					// The parser must be positioned past the dataview tag before the first
					// getRecord call.
					this.setDataToRuntimeParser();
					RecordForDataViewToDataSource record = this.getRecord();
					while (record !=null)
					{
						this.buildCurrentValues(destinationRuntimeCursor, record);
						
						// A DUPLICATE_KEY failure in update mode turns into an update of the
						// existing row. Any other failure stops the loop.
						result = GatewayCommandsFactory.createCursorInsertCommand(destinationRuntimeCursor,ClientManager.getInstance().getLocalManager(),true).execute();
						if (result.getSuccess() == false){
							if (result.getErrorCode() == GatewayErrorCode.DUPLICATE_KEY)
							{
								if (insertMode == true)
								{
	
									if(DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()) == false)
									{
										ClientManager.getInstance().setErrorToBeWrittenInServerLog( ClientManager.getInstance().getErrorToBeWrittenInServerLog()  + "\r\n" );
									}	
									
									ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + result.getErrorDescription());
								}								
								else
								{
									// Ranges are set with min equal to max on each unique-key
									// segment, so opening and fetching the cursor lands on the
									// stored row with this record's key.
									this.buildRanges(record,destinationRuntimeCursor);
									result = GatewayCommandsFactory.createCursorOpenCommand(destinationRuntimeCursor,ClientManager.getInstance().getLocalManager(),true).execute();		
									if(result.getSuccess())
									{
										result = GatewayCommandsFactory.createCursorFetchCommand(destinationRuntimeCursor,ClientManager.getInstance().getLocalManager()).execute();
										// Values are rebuilt from the record after the fetch, so
										// the update writes the record's values rather than
										// whatever the cursor holds after fetching.
										this.buildCurrentValues(destinationRuntimeCursor, record);
										if(result.getSuccess())
											result = GatewayCommandsFactory.createGatewayCommandCursorUpdateRecord(destinationRuntimeCursor,ClientManager.getInstance().getLocalManager(),true).execute();
										if(result.getSuccess() == false){
											if(DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()) == false)
											{
												ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog()  + "\r\n" );
											}	
											
											ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + result.getErrorDescription()  );		
										}	
															
										// The cursor is closed after every attempt, so the next
										// duplicate can reopen it with fresh ranges.
										GatewayCommandsFactory.createCursorCloseCommand(destinationRuntimeCursor,ClientManager.getInstance().getLocalManager()).execute();
									}
									else{
										if(DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()) == false)
										{
											ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + "\r\n" );
										}
										
										ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + result.getErrorDescription() );												
									}
									
								}
							}
							else{
								if(DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()) == false)
								{
									ClientManager.getInstance().setErrorToBeWrittenInServerLog( ClientManager.getInstance().getErrorToBeWrittenInServerLog()  + "\r\n" );
								}	
								
								ClientManager.getInstance().setErrorToBeWrittenInServerLog( ClientManager.getInstance().getErrorToBeWrittenInServerLog() + result.getErrorDescription() );		
								// After a break, record stays non-null, so the failed result
								// survives and an owned transaction is aborted.
								break;
							}
								
						}
						
						record = this.getRecord();
					}
					// every record was handled (the failures that the loop logged and went past included): only a break aborts
					if (record == null)
						result = new GatewayResult();
					// The transaction is committed when result succeeded and aborted otherwise.
					if(transactionOpened == true)
					{
						GatewayCommandCloseTransaction closeTransactionCommand = GatewayCommandsFactory.createGatewayCommandCloseTransaction(ClientManager.getInstance().getLocalManager());
						if(result.getSuccess())
							closeTransactionCommand.setTransactionModes(TransactionModes.COMMIT);
						else	
							closeTransactionCommand.setTransactionModes(TransactionModes.ABORT);
						
						closeTransactionCommand.execute();
					}
					// The cursor is released before its file is closed.
					GatewayCommandsFactory.createCursorReleaseCommand(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager()).execute();
					GatewayCommandsFactory.createFileCloseCommand(destinationDataSourceDefinition, ClientManager.getInstance().getLocalManager()).execute();
				}
				else
				{
					// The transaction could not be opened, so the prepared cursor and the file are
					// released without touching any record.
					ClientManager.getInstance().setErrorToBeWrittenInServerLog(result.getErrorDescription());
					GatewayCommandsFactory.createCursorReleaseCommand(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager()).execute();
					GatewayCommandsFactory.createFileCloseCommand(destinationDataSourceDefinition, ClientManager.getInstance().getLocalManager()).execute();
				}
			}
			else
			{
				// The cursor prepare failed, so only the file is closed.
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(result.getErrorDescription());
				GatewayCommandsFactory.createFileCloseCommand(destinationDataSourceDefinition, ClientManager.getInstance().getLocalManager()).execute();
			}
		}	
		else
			ClientManager.getInstance().setErrorToBeWrittenInServerLog(result.getErrorDescription());
		// The caller sees the last gateway result: success after a full pass, the failure after a
		// break or an earlier step.
		return result;
	}
	
	/**
	 * Pairs destination column i with sourceVarList entry i, so sourceVarList needs at least as
	 * many entries. It then searches the data view's fields table for that var name and keeps the
	 * first match. For example, column "Amount" at position 2 pairs with sourceVarList[2]; if that
	 * var name matches field 5, the entry "Amount"→5 is stored. A name with no match gets no
	 * entry.
	 */
	private void prepareDestinationToSourceFieldIndexMapping(ArrayList<FieldDef> sourceVarList)
	{
		//for every destination data source field, look for a corresponding var in the match the var list - sourceVarList and map the 2.
		FieldsTable fieldsTab = ((DataView) task.DataView()).getFieldsTab();
		FieldDef fld;
		
		int currentField = 0;
		for (DBField dbfield : destinationColumnList)
		{	fld = sourceVarList.get(currentField++);
			for (int srcColIndex = 0; srcColIndex < fieldsTab.getSize(); srcColIndex++)
			{
				if (fld.getVarName().equals(fieldsTab.getField(srcColIndex).getVarName())) //find field with same name as the source column
				{
					destinationToSourceFieldIndexMapping.put(dbfield.getName(), srcColIndex);
					break;
				}
			}
		}
	}

	private void setDataToRuntimeParser()
	{
		ClientManager.getInstance().getParser().setXMLdata(updateDataViewToDataSourceCommand.getDataViewContent());
		// The read index is moved past "dataview" plus one character for ">". For content
		// "<dataview>…", indexOf gives 1, so the index is 1+8+1=10, just after the tag. If
		// "dataview" is absent, indexOf returns -1 and the index is 8.
		int index = ClientManager.getInstance().getParser().getXMLdata().indexOf("dataview")+"dataview".length()+">".length();
		ClientManager.getInstance().getParser().setCurrIndex(index);
	}
	
	/**
	 * Only a "rec" tag yields a record, filled from the parser with base64-encoded values. A null
	 * or any other tag returns null and ends the copy loop.
	 */
	private RecordForDataViewToDataSource getRecord()throws Exception
	{
	  	String foundTagName;
	  	RecordForDataViewToDataSource record = null;
	  	Task task = (Task)MGDataCollection.getInstance().GetTaskByID(updateDataViewToDataSourceCommand.getTaskTag());
		foundTagName = ClientManager.getInstance().getParser().getNextTag();
		if (foundTagName!=null && foundTagName.equals("rec"))
		{
			record = new RecordForDataViewToDataSource((DataView)task.DataView(), destinationColumnList);
			record._valueInBase64 = true;
			record.fillData();

		}
		
		return record;
	}
	
	/**
	 * Returns true only when every unique-key segment's field name appears among the destination
	 * columns. A null key or a key with no segments returns false, because segmentFound starts
	 * false.
	 */
	private boolean checkDestinationColumnListContainUniqueKeyColumns()
	{
		boolean segmentFound = false;
		if (uniqueKey != null)
		{
			for (DBSegment segment : uniqueKey.Segments) 
			{
				segmentFound = false;
				
				for (DBField dbField : destinationColumnList)	
				{
					if (dbField.getName().equals(segment.getField().getName()))
					{
						segmentFound = true;
						break;
					}
				}	
				if (segmentFound == false)
					break;
			}
		}
		return segmentFound;
	}
	
	/**
	 * Replaces the cursor's ranges with one range per unique-key segment whose field equals a
	 * destination column, with min and max both set to the record's value. Segments with no
	 * matching column get no range.
	 */
	private void buildRanges(RecordForDataViewToDataSource record, RuntimeCursor runtimeCursor){
 
		int recordFieldIndex = 0;
		// The RefObject is created once, so when a segment's name is not in the mapping,
		// tryGetValue leaves it unchanged. The value then stays at the previous segment's index,
		// or 0 for the first segment.
		RefObject<Integer> refRecordFieldIndex = new RefObject<Integer>(recordFieldIndex);
		if (uniqueKey != null){
			runtimeCursor.getRuntimeCursorData().setRanges(new ArrayList<RangeData>());
			for (DBSegment segment : uniqueKey.Segments){

				for (int fldIndex = 0; fldIndex < destinationColumnList.size(); fldIndex++){
					DBField dbField = destinationColumnList.get(fldIndex);
					if (dbField.equals(segment.getField())){
						RangeData rngData = new RangeData();
						rngData.setFieldIndex(dbField.getIndexInRecord()); 
 
						rngData.getMax().setType(RangeType.RANGE_PARAM);
 
						rngData.getMax().setDiscard(false); // default value
						rngData.getMin().setType(RangeType.RANGE_PARAM);
						rngData.getMin().setDiscard(false); // default value
				
						FieldValue fieldValue = new FieldValue();
						
						tryGetValue(dbField.getName(), refRecordFieldIndex);
						recordFieldIndex = refRecordFieldIndex.argvalue;
						
					    fieldValue.setValue(record.getFieldVal(recordFieldIndex));
					    rngData.getMax().setValue(fieldValue);
					    rngData.getMin().setValue(fieldValue);
					    runtimeCursor.getRuntimeCursorData().getRanges().add(rngData);
					    //continue to the next segment
					    break;
					}
				}
					
			}
		}
			
	}
	/**
	 * Walks every field of the destination definition by position j. The cursor's isFieldUpdated
	 * and currentValues lists must have at least that many entries.
	 */
	private void buildCurrentValues(RuntimeCursor runtimeCursor, RecordForDataViewToDataSource record)
	{
		int recordFieldIndex;
		
		for(int j = 0; j < destinationDataSourceDefinition.Fields.size(); j++)
		{
			
			recordFieldIndex = 0;
			RefObject<Integer> refRecordFieldIndex = new RefObject<Integer>(recordFieldIndex);
			DBField dbfield = destinationDataSourceDefinition.Fields.get(j);
			boolean fieldExist = false;
			for (DBField destinationDbField : destinationColumnList){
				if (dbfield.getName().equals(destinationDbField.getName())){
					fieldExist = true;
					break;
				}
			}
			  
			if(fieldExist == true){
				runtimeCursor.getCursorDefinition().getIsFieldUpdated().set(j, true);
				tryGetValue(dbfield.getName() ,refRecordFieldIndex);
				recordFieldIndex = refRecordFieldIndex.argvalue;
				// A null record value stays null unless the field disallows nulls; in that case it
				// is replaced by the field's default value.
				runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setIsNull(record.isNull(recordFieldIndex));
				
				if (record.isNull((recordFieldIndex)))
				{
					if(dbfield.isAllowNull() == false)
					{
					
						runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setIsNull(false);
						runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setValue(dbfield.getDefaultValue());
						
					}
				}
				else{
			
					runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setValue(record.getFieldVal(recordFieldIndex));
						
				}
			
			}
			else{
				// Fields outside the selected columns are marked not updated and set to null.
				runtimeCursor.getCursorDefinition().getIsFieldUpdated().set(j, false);
				runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setIsNull(true);
			}		
	
		}	
	}
	
	/**
	 * When the name is mapped, its index is stored in the reference and true is returned, since
	 * the assigned value is compared with itself. An unmapped name returns false and leaves the
	 * reference as it was.
	 */
	public final boolean tryGetValue(String destinataionValue, RefObject<Integer> refSourceFieldIndex) {
		return destinationToSourceFieldIndexMapping.containsKey(destinataionValue) ? (refSourceFieldIndex.argvalue = destinationToSourceFieldIndexMapping.get(destinataionValue)) == refSourceFieldIndex.argvalue: false;
	}

	/**
	 * returns the unique key of the destination data source
	 */
	private DBKey getUniqueKey(){
		DBKey uniqueKey = null;
		if (this.destinationDataSourceDefinition != null){
			// Among several unique keys, the last one in Keys wins.
			if (destinationDataSourceDefinition.getPositionIsn() <= 0){ //no position isn: look for a unique key, otherwise the position key is used
				for (DBKey key : destinationDataSourceDefinition.Keys){
					if (key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK))
						uniqueKey = key;
				}
			}	
			else{
				uniqueKey = destinationDataSourceDefinition.getPositionKey();
			}		
		}
		// Null when there is no definition or no key carries the unique mask.
		return uniqueKey;
	}
}

/*
 * An event command fixed to MG_ACT_GET_DATAVIEW_CONTENT that asks the server for a task's dataview
 * content. serializeCommandData writes the task tag and the event as its parent does. It then adds
 * the generation, the comma-delimited task variable list, the output type, the destination data
 * source number and the selected destination field indexes.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.util.Enums;
import com.torrazo.richclient.util.InternalInterface;

/**
 * GetDataViewContent event command to be executed on the server
 */
public class GetDataViewContentEventCommand extends EventCommand {

	private String generation;
	private String taskVarList; // comma delimited list
	private Enums.DataViewOutputType outputType;
	private int destinationDataSourceNumber;
	private String listOfIndexesOfSelectedDestinationFields;

	public String getGeneration() {
		return generation;
	}

	public void setGeneration(String generation) {
		this.generation = generation;
	}

	
	public String getTaskVarList() {
		return taskVarList;
	}

	public void setTaskVarList(String taskVarList) {
		this.taskVarList = taskVarList;
	}
	
	public Enums.DataViewOutputType getOutputType() {
		return outputType;
	}

	public void setOutputType(Enums.DataViewOutputType value) {
		outputType = value;
	}
	
	public int getDestinationDataSourceNumber()
	{
		return destinationDataSourceNumber;
	}
	
	public void setDestinationDataSourceNumber(int value)
	{
		destinationDataSourceNumber = value;
	}
	
	public String getListOfIndexesOfSelectedDestinationFields() {
		return listOfIndexesOfSelectedDestinationFields;
	}
	
	public void setListOfIndexesOfSelectedDestinationFields(String value) {
		listOfIndexesOfSelectedDestinationFields = value;
	}
	
	public GetDataViewContentEventCommand()
	{
		super(InternalInterface.MG_ACT_GET_DATAVIEW_CONTENT);
	}

	@Override
	protected String serializeCommandData(RefObject<Boolean> hasChildElements) {
		CommandSerializationHelper helper = new CommandSerializationHelper();
		
		helper.serializeTaskTag(getTaskTag());
		helper.serializeMagicEvent(getMagicEvent());
		helper.serializeAttribute("generation", getGeneration());
		helper.serializeAttribute("taskVarList", getTaskVarList());
		// The output type is sent as the single character of its enum value, so outputType must be
		// set before serializing; otherwise getValue is called on null.
		helper.serializeAttribute("outputType", (char)getOutputType().getValue());
		// destDataSource is written even when it was never set, in which case it is 0.
		helper.serializeAttribute("destDataSource", getDestinationDataSourceNumber());
		helper.serializeAttribute("listOfIndexesOfSelectedDestinationFields", getListOfIndexesOfSelectedDestinationFields());
		return helper.getString();
	}
}

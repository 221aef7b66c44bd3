package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;

/**
 * Dataview command holding the data needed to output the dataview to a data source
 */
public class DataViewOutputCommand extends DataviewCommand
{
	private int generation;
	private String taskVarNames;
	private int destinationDataSourceNumber;
	private String destinationDataSourceName;
	private String destinationColumns;

	/**
	 * @return the generation
	 */
	public int getGeneration()
	{
		return generation;
	}

	/**
	 * @param value
	 *            the generation to set
	 */
	public void setGeneration(int value)
	{
		this.generation = value;
	}

	/**
	 * @return the taskVarNames
	 */
	public String getTaskVarNames()
	{
		return taskVarNames;
	}

	/**
	 * @param value
	 *            the taskVarNames to set
	 */
	public void setTaskVarNames(String value)
	{
		this.taskVarNames = value;
	}

	/**
	 * @return the destinationDataSourceNumber
	 */
	public int getDestinationDataSourceNumber()
	{
		return destinationDataSourceNumber;
	}

	/**
	 * @param value
	 *            the destinationDataSourceNumber to set
	 */
	public void setDestinationDataSourceNumber(int value)
	{
		this.destinationDataSourceNumber = value;
	}

	/**
	 * @return the destinationDataSourceName
	 */
	public String getDestinationDataSourceName()
	{
		return destinationDataSourceName;
	}

	/**
	 * @param value
	 *            the destinationDataSourceName to set
	 */
	public void setDestinationDataSourceName(String value)
	{
		this.destinationDataSourceName = value;
	}

	/**
	 * @return the destinationColumns
	 */
	public String getDestinationColumns()
	{
		return destinationColumns;
	}

	/**
	 * @param value
	 *            the destinationColumns to set
	 */
	public void setDestinationColumns(String value)
	{
		this.destinationColumns = value;
	}

	public DataViewOutputCommand(DataViewCommandType outputCommandType)
	{		
		setCommandType(outputCommandType);
	}

}

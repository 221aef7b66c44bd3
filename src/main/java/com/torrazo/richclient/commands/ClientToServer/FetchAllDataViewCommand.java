package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.DataViewCommandType;

// This type is used purely for telling the dataview class to
// send a Fetch-All request to the server. It contains no
// properties because the actual data sent to the server
// is contained in the base type.
public class FetchAllDataViewCommand extends DataviewCommand
{

	public OnRecordFetchDelegate OnRecordFetchEvent;

	public FetchAllDataViewCommand()
	{
		super();

		setCommandType(DataViewCommandType.FETCH_ALL);
	}

	public void setOnRecordFetchEvent(OnRecordFetchDelegate OnRecordFetchEvent)
	{
		this.OnRecordFetchEvent = OnRecordFetchEvent;
	}
}

/*
 * Fetches the chunk that follows the current one. A LocateNextLocalDataCommand first runs with the
 * same client command to find the record where that chunk starts. Then, if a start position was
 * found, the inherited first-chunk fetch runs from there, with its first record turned off in the
 * constructor.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Locates the next record, which will be the root record for the next chunk
 */
public class LocalDataviewCommandLocateNext extends LocalDataViewCommandFetchFirstChunk {

	/**
	 * getCommand and setCommand are overridden to use this field, and calculateNextStartPosition
	 * passes its value to the locate command.
	 */
	IClientCommand command;
	
	@Override
	public IClientCommand getCommand() {
		return command;
	}

	@Override
	public void setCommand(IClientCommand command) {
		this.command = command;
	}

	public LocalDataviewCommandLocateNext(IClientCommand command) {
		super(command);
		
		// we don't need the first record

		setUseFirstRecord(false);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		// call locate next over the Gateway

		ReturnResultBase result = new GatewayResult();

		// Sets the inherited startPosition field, which the inherited execute reads.
		calculateNextStartPosition();

		// if no start position was found there is nothing to fetch
		if (startPosition != null)
			result = super.execute();

		// When no start position was found, this is the empty GatewayResult created above.
		return result;
	}

	/**
	 * calculate next startPosition by executing a locate next command
	 * 
	 * @throws Exception
	 */
	private void calculateNextStartPosition() throws Exception {

		ReturnResultBase result = null;

		// The locate command shares this command's dataview manager and local manager.
		LocateNextLocalDataCommand locateNextCommand = new LocateNextLocalDataCommand(getCommand());

		locateNextCommand.setDataviewManager(getDataviewManager());
		locateNextCommand.setLocalManager(getLocalManager());

		result = locateNextCommand.execute();

		// the result is handled only when the position cache is not empty
		
		if (getPositionCache().getCount() > 0)
			getLocalDataviewManager().getLocalErrorHandlerManager().handleResult(result);

		// Taken from the locate command whether or not its result was handled; a null value stops
		// execute from fetching.
		startPosition = locateNextCommand.getResultStartPosition();
	}
}

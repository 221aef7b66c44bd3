/*
 * Handles the refresh-screen request as a no-op: execute fetches nothing and returns a newly
 * created GatewayResult.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

public class LocalDataViewCommandViewRefreshScreen extends LocalDataViewCommandBase
{
	public LocalDataViewCommandViewRefreshScreen(IClientCommand command)
	{
		super(command);
	}

	@Override
	public ReturnResultBase execute()
	{
		GatewayResult result = new GatewayResult();
		
		return result;
	}
}

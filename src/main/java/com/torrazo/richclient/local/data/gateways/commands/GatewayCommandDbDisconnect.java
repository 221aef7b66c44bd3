package com.torrazo.richclient.local.data.gateways.commands;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;

/// A request to execute the database disconnection
/// 
public class GatewayCommandDbDisconnect extends GatewayCommandBase
{
	private String tableName = "";
	
	@Override
	public GatewayResult execute() throws Exception
	{
		GatewayResult result = new GatewayResult();

		try
		{
			if (getDbDefinition() != null )
			{
				DatabaseDefinition dbDefinition = (DatabaseDefinition)getDbDefinition().clone();				
				updateDataBaseLocation(dbDefinition);

				RefObject<String> refTableName = new RefObject<String>(tableName);
				result.setErrorCode(getGatewayAdapter().getGateway().dbDisconnect(dbDefinition.getLocation() ,refTableName ));
				tableName = refTableName.argvalue ;
			}
			else
			{
				result.setErrorCode(GatewayErrorCode.DATASOURCE_NOT_EXIST);
			}
		}catch(Exception e) {
			throw new UnsupportedOperationException();
		}
		
		setErrorDetails(result);
		return result;
	}
	
	/// <summary>
	/// Sets the details of the error(string) returned by the gateway 
	/// </summary>
	/// <param name="result"> Contains mapping between error codes and their corresponding parameters. </param> 	
	@Override
	protected void setErrorDetails(GatewayResult result)
	{
		super.setErrorDetails(result);

		if (result.getErrorCode() == GatewayErrorCode.DATASOURCE_OPEN )
		{
			result.setErrorParams(", data source: " + tableName, 0);
		}
	}
}

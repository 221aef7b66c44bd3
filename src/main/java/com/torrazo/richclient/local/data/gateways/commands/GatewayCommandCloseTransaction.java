/*
 * Ends an open transaction on the local database's gateway adapter. It commits by default, or uses
 * the mode given to the constructor. The gateway is called only when the adapter records that a
 * transaction was opened. That record is cleared only on success, so a failed close leaves it set.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.GatewaysManager;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;

public class GatewayCommandCloseTransaction extends GatewayCommandBase
{
	public TransactionModes getTransactionModes() {
		return transactionModes;
	}

	public void setTransactionModes(TransactionModes transactionModes) {
		this.transactionModes = transactionModes;
	}

	private TransactionModes transactionModes;

	
	public GatewayCommandCloseTransaction()
	{	
		super();
		setTransactionModes(TransactionModes.COMMIT);
	}

	/// <param name="transactionModes">The way the transaction ended.</param>
	public GatewayCommandCloseTransaction(TransactionModes transactionModes)
	{
		// The base constructor still runs implicitly, so shouldUpdateDataBaseLocation starts true
		// here as well.
		setTransactionModes(transactionModes);
	}	
	/// <summary>
	/// Close a transaction.
	/// </summary>
	
	@Override
	public GatewayResult execute()
	{			
		GatewayResult gatewayResult = new GatewayResult();

		// With the type set to the local constant (10) first, getDatabaseType returns it directly,
		// so the adapter is found without reading the data source's database definition.
		setDatabaseType(GatewaysManager.DATA_SOURCE_DATATYPE_LOCAL);

		if (getGatewayAdapter().getTransactionWasOpned())
		{
			record();
			// The mode's integer value goes to trans, and the returned code becomes the result.
			// setErrorDetails then adds the data source name and the gateway's last error text if
			// it failed.
			gatewayResult.setErrorCode(getGatewayAdapter().getGateway().trans(getTransactionModes().getValue()));
			setErrorDetails(gatewayResult);
			if (gatewayResult.getSuccess())
			{
				getGatewayAdapter().setTransactionWasOpned(false);
			}
		}

		return gatewayResult;
	}
}

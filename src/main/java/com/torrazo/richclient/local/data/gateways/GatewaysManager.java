/*
 * Caches one GatewayAdapter for each database-type key and creates it on the first request for
 * that key. Every adapter wraps a new SQLiteGateway, whatever the key. Later requests with the
 * same key return the same adapter, so commands that share a key also share its gateway and state.
 */
package com.torrazo.richclient.local.data.gateways;

import com.torrazo.MgRIASQLiteGateway.SQLiteGateway;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;

import java.util.Hashtable;

public class GatewaysManager {
	public static final int DATA_SOURCE_DATATYPE_LOCAL = 10;

	private Hashtable<Integer, GatewayAdapter> gatewayAdapters;
	private Hashtable<Integer, GatewayAdapter> getGatewayAdapters() {
		return gatewayAdapters;
	}

	private void setGatewayAdapters(Hashtable<Integer, GatewayAdapter> value) {
		gatewayAdapters = value;
	}

	public GatewaysManager() 
	{
		setGatewayAdapters(new Hashtable<Integer, GatewayAdapter>());		
	}

	public final GatewayAdapter GetGatewayAdapter(int dbType) {
		if (!getGatewayAdapters().containsKey(dbType)) {
			String mgSqliteDllPath = null;
			ISQLGateway gateway;
			try
			{
				// If building the gateway throws a RuntimeException, the exception is rethrown
				// wrapped and nothing is cached, so the next call for this key tries again.
				gateway = new SQLiteGateway();
			}
			catch(RuntimeException ex) 
			{
				throw new RuntimeException(
						 String.format("The SQLite gateway couldn't be loaded: \"%1$s\"", mgSqliteDllPath),
						 ex);
			}
			GatewayAdapter newGatewayAdapter = new GatewayAdapter(gateway);
			getGatewayAdapters().put(dbType, newGatewayAdapter);						
		}
		return getGatewayAdapters().get(dbType);
	}
}

/*
 * Keeps per-gateway bookkeeping: which data source definitions are open, mapped to their
 * RTDataSource, and which RuntimeCursor maps to which GatewayAdapterCursor. Add methods require
 * the key to be absent and remove methods require it to be present, failing a JUnit assertion
 * otherwise, while the get methods return null for unknown keys. It also holds a storage converter
 * built at construction and a transaction flag that callers set and read.
 */
package com.torrazo.richclient.local.data.gateways;

import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.storage.StorageConverter;
import com.torrazo.richclient.local.data.gateways.storage.StorageConverterBuilder;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;

import java.util.ArrayList;
import java.util.Hashtable;

import junit.framework.Assert;

public class GatewayAdapter {

	private boolean transactionWasOpned;

	private ISQLGateway gateway;

	private StorageConverter storageConvertor;

	private Hashtable<DataSourceDefinition, RTDataSource> openedDataSources;

	/**
	 * Keyed by RuntimeCursor, so lookups match by cursor ID through its hashCode and equals.
	 */
	private Hashtable<RuntimeCursor, GatewayAdapterCursor> gatewayAdapterCursors;

	public final ISQLGateway getGateway() {
		return gateway;
	}

	public final StorageConverter getStorageConvertor() {
		return storageConvertor;
	}

	public final boolean getTransactionWasOpned() {
		return transactionWasOpned;
	}

	public final void setTransactionWasOpned(boolean value) {
		transactionWasOpned = value;
	}

	public GatewayAdapter(ISQLGateway gateway) {
		this.gateway = gateway;
		storageConvertor = new StorageConverterBuilder().build();
		openedDataSources = new Hashtable<DataSourceDefinition, RTDataSource>();
		gatewayAdapterCursors = new Hashtable<RuntimeCursor, GatewayAdapterCursor>();
	}

	public final void addDataSource(DataSourceDefinition dataSourceDefinition,
			RTDataSource rtDataSource) {
		// A duplicate definition throws AssertionFailedError; Hashtable also rejects null keys and
		// values with NullPointerException.
		Assert.assertTrue(!openedDataSources.containsKey(dataSourceDefinition));

		openedDataSources.put(dataSourceDefinition, rtDataSource);
	}

	public final void removeDataSource(DataSourceDefinition dataSourceDefinition) {
		Assert.assertTrue(openedDataSources.containsKey(dataSourceDefinition));
		openedDataSources.remove(dataSourceDefinition);
	}

	public final RTDataSource getDataSource(DataSourceDefinition dataSourceDefinition) {
		RTDataSource rtDataSource;
		if (openedDataSources.containsKey(dataSourceDefinition))
			rtDataSource = openedDataSources.get(dataSourceDefinition);
		else
			rtDataSource = null;
		return rtDataSource;
	}

	public final void addCursor(RuntimeCursor runtimeCursor,
			GatewayAdapterCursor gatewayAdapterCursor) {
		Assert.assertTrue(!gatewayAdapterCursors.containsKey(runtimeCursor));
		gatewayAdapterCursors.put(runtimeCursor, gatewayAdapterCursor);
	}

	public final void removeCursor(RuntimeCursor runtimeCursor) {
		Assert.assertTrue(gatewayAdapterCursors.containsKey(runtimeCursor));
		gatewayAdapterCursors.remove(runtimeCursor);
	}

	public final GatewayAdapterCursor getCursor(RuntimeCursor runtimeCursor) {
		GatewayAdapterCursor cursor;
		if (gatewayAdapterCursors.containsKey(runtimeCursor)) {
			cursor = gatewayAdapterCursors.get(runtimeCursor);
			// Keeps the adapter cursor's definition in step with the runtime cursor's, replacing
			// it whenever the two are not equal.
			if (!runtimeCursor.getCursorDefinition().equals(cursor.getDefinition()))
				cursor.setDefinition(runtimeCursor.getCursorDefinition());
		} else
			cursor = null;
		return cursor;
	}

	public final boolean hasDataSourceDefinition() {
		boolean hasKey = openedDataSources.size() > 0;
		return hasKey;
	}

	/**
	 * Hashtable key order is not insertion order, so which definition comes first is unspecified;
	 * with no open data sources get(0) throws IndexOutOfBoundsException, so check
	 * hasDataSourceDefinition() first.
	 */
	public DataSourceDefinition getFirstDataSourceDefinition() {
		ArrayList<DataSourceDefinition> tmp = new ArrayList<DataSourceDefinition>(
				this.openedDataSources.keySet());
		return tmp.get(0);
	}
}

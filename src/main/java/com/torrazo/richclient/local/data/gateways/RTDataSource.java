package com.torrazo.richclient.local.data.gateways;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;

/// <summary>
/// Represents an opened data source. 
/// Keeps a counter of the number of opened cursors on it, and closes the data source when needed.
/// </summary>
public class RTDataSource {
	
	private GatewayAdapter gatewayAdapter;
	public final GatewayAdapter getGatewayAdapter() {
		return gatewayAdapter;
	}
	public final void setGatewayAdapter(GatewayAdapter value) {
		gatewayAdapter = value;
	}

	private int openCounter;

	private int getOpenCounter() {
		return openCounter;
	}

	private void setOpenCounter(int value) {
		openCounter = value;
	}

	/// <summary>
	/// Indicates whether the data source was opened
	/// </summary>
	public final boolean getIsOpened() {
		return getOpenCounter() > 0;
	}

	/// <summary>
	/// Indicates whether this is the last cursor that is working on this data source (used before closing data source)
	/// </summary>
	public final boolean getIsLast() {
		return getOpenCounter() == 1;
	}

	private DataSourceDefinition dataSourceDefinition;

	/// <summary>
	/// ctor
	/// </summary>
	/// <param name="dataSourceDefinition">The data source definition to open</param>
	public RTDataSource(DataSourceDefinition dataSourceDefinition) {
		this.dataSourceDefinition = dataSourceDefinition;
	}

	/// <summary>
	/// Opens the cursor's data source.
	/// </summary>
	public final void open() {
		if (!getIsOpened()) {
			getGatewayAdapter().addDataSource(dataSourceDefinition, this);
		}

		setOpenCounter(getOpenCounter() + 1);
	}

	/// <summary>
	/// Closes the cursor's data source.
	/// </summary>
	public final void close() {
		if (getIsLast()) {
			getGatewayAdapter().removeDataSource(dataSourceDefinition);
		}

		setOpenCounter(getOpenCounter() - 1);
	}
}

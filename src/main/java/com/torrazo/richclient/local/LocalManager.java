/*
 * Root object of the local run-time engine, holding the application definitions, a gateways
 * manager and a data source converter. The constructor creates the first two, while the converter
 * stays null until setDataSourceConverter is called.
 */
package com.torrazo.richclient.local;

import com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConverter;
import com.torrazo.richclient.local.data.gateways.GatewaysManager;

/**
 * root class for the local (file based) run-time engine
 * 
 */
public class LocalManager {
	private ApplicationDefinitions applicationDefinitions;
	private GatewaysManager gatewaysManager;
	private DataSourceConverter dataSourceConverter;

	public ApplicationDefinitions getApplicationDefinitions() {
		return applicationDefinitions;
	}

	/**
	 * Replaces the definitions wholesale; the local commands processor reads them through this
	 * manager when it checks and loads the startup program.
	 */
	public void setApplicationDefinitions(ApplicationDefinitions applicationDefinitions) {
		this.applicationDefinitions = applicationDefinitions;
	}

	public GatewaysManager getGatewaysManager() {
		return gatewaysManager;
	}

	public DataSourceConverter getDataSourceConverter() {
		return dataSourceConverter;
	}

	public LocalManager() {
		this.applicationDefinitions = new ApplicationDefinitions();
		this.gatewaysManager = new GatewaysManager();
	}

	public void setDataSourceConverter(DataSourceConverter newDataSourceConverter) {
		this.dataSourceConverter = newDataSourceConverter;
	}

}

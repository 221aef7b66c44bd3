/*
 * Holds the three definition managers of the local run-time engine: task definition ids, data
 * sources and databases. The constructor calls init, which creates all three, so the getters never
 * return null after construction.
 */
package com.torrazo.richclient.local;

import com.torrazo.richclient.local.application.DataSources.DataSourceDefinitionManager;
import com.torrazo.richclient.local.application.Databases.DatabaseDefinitionsManager;
import com.torrazo.richclient.local.application.TaskDefinitionIdsManager;

/**
 * gets the runtime definitions from the converted file
 * 
 */
public class ApplicationDefinitions {

	private TaskDefinitionIdsManager taskDefinitionIdsManager;
	private DataSourceDefinitionManager dataSourceDefinitionManager;
	private DatabaseDefinitionsManager databaseDefinitionsManager;

	public TaskDefinitionIdsManager getTaskDefinitionIdsManager() {
		return taskDefinitionIdsManager;
	}

	public DataSourceDefinitionManager getDataSourceDefinitionManager() {
		return dataSourceDefinitionManager;
	}

	public DatabaseDefinitionsManager getDatabaseDefinitionsManager() {
		return this.databaseDefinitionsManager;
	}

	public ApplicationDefinitions() {
		init();
	}

	/**
	 * Public, so it can be called again; each call replaces all three managers with fresh ones,
	 * and references taken earlier from the getters keep pointing at the old managers.
	 */
	public void init() {
		this.taskDefinitionIdsManager = new TaskDefinitionIdsManager();
		this.dataSourceDefinitionManager = new DataSourceDefinitionManager();
		this.databaseDefinitionsManager = new DatabaseDefinitionsManager();
	}
}

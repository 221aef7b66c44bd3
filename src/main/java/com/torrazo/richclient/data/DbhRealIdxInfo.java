package com.torrazo.richclient.data;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;

import java.util.Hashtable;

import junit.framework.Assert;

/**
 * Parsing the dbh real indices information - used to translate between
 * a (task control index, real index) pair and the datasource id
 */
public class DbhRealIdxInfo {

	private Hashtable<DataSourceIdKey,DataSourceId> dbhRealIdxInfoTab;
	
	public DbhRealIdxInfo() {
		dbhRealIdxInfoTab = new Hashtable<DataSourceIdKey, DataSourceId>();
	}
	/**
	 * parse the dbh real idx information - stored in a table that will enable to find the data source id 
	 * according to the task control index and the real index
	 * @param dbhRealIdxs
	 */
	public void fillDbhRealIdxs(String dbhRealIdxs) {
		
		dbhRealIdxInfoTab.clear(); //previous information can be cleared
		
		if (dbhRealIdxs.trim().length() > 0) {
			String[] dbhRealIdxStr = dbhRealIdxs.split(";");
			for (int i=1; i < dbhRealIdxStr.length; i++) {
				String[] dbhRealIdxVal = dbhRealIdxStr[i].split(",");
				Assert.assertTrue(dbhRealIdxVal.length == 4);
				DataSourceIdKey dataSourceIdKey = new DataSourceIdKey(Integer.parseInt(dbhRealIdxVal[0]),Integer.parseInt(dbhRealIdxVal[1]));
				DataSourceId dataSourceId = new DataSourceId(Integer.parseInt(dbhRealIdxVal[2]),Integer.parseInt(dbhRealIdxVal[3]));
				dbhRealIdxInfoTab.put(dataSourceIdKey,dataSourceId);
			}
		}
	}
	
	/**
	 * returns the data source id that is identified with the given task control index and real index
	 * @param taskCtlIdx 
	 * @param realIdx 
	 * @return the data source id, or null if not found
	 */
	public DataSourceId getDataSourceId(int taskCtlIdx, int realIdx) {
		DataSourceIdKey dataSourceIdKey = new DataSourceIdKey(taskCtlIdx,realIdx);
		return dbhRealIdxInfoTab.get(dataSourceIdKey);
	}

}

/*
 * Base for dataview commands: a caller sets the dataview manager through the setter and then calls
 * execute, which subclasses implement and which may throw.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.local.data.DataviewManagerBase;
import com.torrazo.richclient.util.ReturnResultBase;

public abstract class DataViewCommandBase {
	
	private DataviewManagerBase dataviewManager;
	
	public DataviewManagerBase getDataviewManager() {
		return dataviewManager;
	}

	public void setDataviewManager(DataviewManagerBase newDataviewManager) {
		this.dataviewManager = newDataviewManager;
	}
	
	public abstract ReturnResultBase execute() throws Exception;
}

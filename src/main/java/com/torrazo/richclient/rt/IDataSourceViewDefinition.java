/*
 * Declares what a data source view exposes: whether inserts and deletes are allowed, its data
 * source reference, its record order, and its database key and fields; getDbKey may throw.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.util.Enums;

import java.util.List;

public interface IDataSourceViewDefinition
{
	public abstract boolean getCanInsert();
	public abstract boolean getCanDelete();
	public abstract DataSourceReference getTaskDataSource();
	public abstract Enums.Order getRecordsOrder();
	public abstract DBKey getDbKey() throws Exception;
	public abstract List<DBField> getDbFields();
	
}

/*
 * Describes one column as the gateway handles it: name, length, digits, storage kind, nullability,
 * a value buffer and its null indicator, links to the source definition and cursor, and its SQLite
 * variable.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

public class Sql3Field {
	public String name;
	public int fieldLen;
	public int whole;
	public int dec;
	public Enums.FldStorage storage;
	public boolean allowNull;
	public DBField fld;
	public int nullIndicator;
	public Object buf;

	public int partOfDateTime;
	public DataSourceDefinition dataSourceDefinition;
	public GatewayAdapterCursor gatewayAdapterCursor;

	// sqlite type info for this field
	public Sql3SqlVar sqlVar;

	/**
	 * True for any of the three blob storage kinds.
	 */
	public boolean isBlob() {
		return storage == Enums.FldStorage.BLOB || storage == Enums.FldStorage.ANSI_BLOB || storage == Enums.FldStorage.UNICODE_BLOB;
	}
}

/*
 * Holds one table's descriptor: connection index, names, open and share modes, field count,
 * access, position length and special fields.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

public class Sql3Dbd
{
	public int				connectionIdx;
	public String			databaseName;
	public String			tableName;
	public String			fullName;
	public Enums.DbOpen			mode;
	public Enums.DbShare			share;
	public int				flds;
	public Enums.Access			access;
	public int						posLen;
	public boolean					isView;
	public boolean					isPhysicalLock;
	public boolean					isUnique;
	public DBField					identityFld;
	public DBField					magicFld;
	public DataSourceDefinition	DataSourceDefinition;
	 
	public int						arrayBufferSize;

	public  void setFullName()
    {
        // Appends rather than assigns, so fullName must already hold its prefix; a second call
        // appends the table name again.
        fullName += tableName;
    }

	// a local temp table name starts with a single '#'
	public boolean isLoaclTempTable()
	{
		// For example, "#t" gives true and "##t" gives false; an empty name throws from charAt(0).
		return tableName.charAt(0)=='#' && (tableName.length() == 1 || tableName.charAt(1)!='#');
	}
}

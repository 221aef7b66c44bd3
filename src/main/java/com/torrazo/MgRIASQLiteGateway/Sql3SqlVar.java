package com.torrazo.MgRIASQLiteGateway;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

public class Sql3SqlVar
{
	
	public SqliteEnums.Sql3Type sqlType;
	public SqliteEnums.TypeAffinity typeAffinity;
	public String dataSourceType;
	public int sqlLen;																// length in bytes
	public int dataPrecision;														// for numeric
	public int dataScale;															// for numeric
	public boolean isBlob;															// boolean for treating it as a
																			// blob
	public int nullIndicator;
	public boolean isMinRange;
	public Object sqlData;															// the actual data
	public Object sqlData1;
	public int partOfDateTime;
	public DBField fld;
	public String sqlName;
	public SqliteEnums.DateType dateType;

	// describe this variable as the table's rowid column
	public final void sql3SqlvarTid()
	{
		sqlType = SqliteEnums.Sql3Type.SQL3TYPE_ROWID;
		dataSourceType = "SQL3TYPE_ROWID";
		sqlLen = 4;
		typeAffinity = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
		nullIndicator = 0;
		partOfDateTime = SqliteConstants.NORMAL_OF_DATETIME;
		isBlob = false;
		sqlName = "rowid";
	}

}

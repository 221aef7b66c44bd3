/*
 * Mutable record of one statement cursor: its flags, input and output descriptor areas, statement
 * index and start-position level.
 */
package com.torrazo.MgRIASQLiteGateway;

public class Sql3Cursor
{
	public String		name;
	public boolean		inUse;
	public boolean		doDummyFetch;
	public boolean		doDummyFetchBlob;
	public boolean		isStartPos;
	public boolean		isRange;
	public Sql3Sqlda inputSqlda;
	public Sql3Sqlda outputSqlda;
	public int				stmtIdx;
	public int				startPosLevel;
	public boolean doOpen;

}

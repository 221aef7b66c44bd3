/*
 * Holds one prepared SQLite statement with its query cursor, SQL text, text with values,
 * connection handle number and open, in-use and prepared flags.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteStatement;

public class Sql3Stmt
{
	public SQLiteStatement sqliteStatement; 
	public int idx;
	public String name;
    public Cursor cursor;
	public String buf;
	public String stmtWithValues;
	public boolean	isOpen;
	public int connectionHdl; //  the connection handle for the statement
	public boolean inUse;
	public boolean isPrepared;
}

/*
 * Holds a database name and password together with the open handle, error code and exception for
 * one connection.
 */
package com.torrazo.MgRIASQLiteGateway;

import net.sqlcipher.database.SQLiteDatabase;

public class Sql3Connection
{
	public String dbName, userPassword;
	public SQLiteDatabase connectionHdl;
	public int errorCode;
	public Exception exception;

	public Sql3Connection(String name, String password)
	{
		dbName = name;
		userPassword = password;
	}
}

package com.torrazo.richclient.local.data.gatewaytypes.data;

/**
 * Definition of a local database, as parsed from a <database> tag: its logical name, its location
 * (the database file), its database type (which selects the gateway) and the user password.
 */
public class DatabaseDefinition implements Cloneable
{
	private String	name;
	private String	location;
	private int		databaseType;
	private String	userPassword = "";

	public DatabaseDefinition()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public int getDatabaseType()
	{
		return databaseType;
	}

	public void setDatabaseType(int databaseType)
	{
		this.databaseType = databaseType;
	}

	public String getUserPassword()
	{
		return userPassword;
	}

	public void setUserPassword(String userPassword)
	{
		this.userPassword = userPassword;
	}

	@Override
	public String toString()
	{
		return "{Database Def: \"" + name + "\" at \"" + location + "\" (" + databaseType + ")}";
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}

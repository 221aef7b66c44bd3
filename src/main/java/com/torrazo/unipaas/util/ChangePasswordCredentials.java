/*
 * Extends the user-name/password pair with a required new user name. The base constructor already
 * rejects a null old name, and this constructor then rejects a null new one.
 */
package com.torrazo.unipaas.util;

public class ChangePasswordCredentials extends UsernamePasswordCredentials {

	private String NewUserName;
	private String NewPassword;

	public ChangePasswordCredentials() {
	}

	/**
	 * 
	 * @param oldUserName
	 * @param newUserName
	 * @param password
	 * @throws Exception
	 */
	public ChangePasswordCredentials(String oldUserName, String newUserName, String password) throws Exception {
		super(oldUserName, password);
		if (newUserName == null)
			throw new Exception("Username may not be null");

		this.NewUserName = newUserName;
	}
	
	/**
	 * Joins old name, new name and password with colons, e.g. "u1:u2:null" when the password is
	 * null.
	 */
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		result.append(Username());
		result.append(":");
		result.append(NewUserName);
		result.append(":");
		result.append((Password() != null) ? Password() : "null");
		
		return result.toString();
	}
	
}

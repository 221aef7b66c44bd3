package com.torrazo.unipaas.util;

/**
 * Holds a user name and an optional password. The constructor rejects only a null user name; the
 * setters accept any value, including null.
 */
public class UsernamePasswordCredentials {

	private String Username;
	private String Password;

	public UsernamePasswordCredentials() {
    	
    }
	
    /**
      * 
      * @param userName
      * @param password
      * @throws Exception
    */
	public UsernamePasswordCredentials(String userName, String password) throws Exception {
    	
    	if (userName == null)
    		throw new Exception("Username may not be null");
    	
    	this.Username = userName;
        this.Password = password;
    }

    /**
     * Getter and setter share one name and differ only by the argument.
     */
    public String Username()
    {
    	return this.Username; 
    }
    
    public void Username(String value)
    {
    	this.Username = value; 
    }
    
    public String Password()
    {
    	return this.Password; 
    }
    
    public void Password(String value)
    {
    	this.Password = value; 
    }
    
    @Override
    public String toString()
    {
    	// Produces "user:password", writing the literal "null" when the password is missing.
    	StringBuilder result = new StringBuilder();
    	
    	result.append(Username);
    	result.append(":");
    	result.append((Password != null) ? Password : "null");
    	
    	return result.toString();
    }
}

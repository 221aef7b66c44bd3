/*
 * Reads three cookie names from a configuration string and then inspects server responses for
 * them. ShouldHandle joins every Set-Cookie header into one string and finds cookies by plain
 * substring search. Seeing the initial cookie clears the stored cookies and returns true, while
 * the authentication cookie is merged into requiredCookies. That string is the state callers read
 * and write through getPermissionInfo and setPermissionInfo.
 */
package com.torrazo.http;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.util.Logger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/*
    Handles RSA authentication: watches the RSA cookies set by the server responses.
    A new initial cookie means the server wants to re-authenticate, so the handler state is reset.
    A new authentication cookie is remembered, so it can be sent with the next requests.
 */
public class RSAAuthenticationHandler implements ISpecialAuthenticationHandler  {

    private static final String rsaAuthenticationCookieProp = "AuthenticationCookieName";
    private static final String rsaDomainNameProp = "DomainName";
    private static final String rsaInitialCookieProp = "InitialCookieName";

    private String requiredCookies = "";
    private boolean wasAuthCookieSwitched = false;
    private boolean isPermissionGranted = false;
    private String rsaCsrfCookieName;
    private String eRGVCookieName;
    private String domainName;

    public RSAAuthenticationHandler() {
    }

    /**
     * Expects a string such as "InitialCookieName=A; AuthenticationCookieName=B; DomainName=C",
     * which yields A, B and C. The constructor fails fast if any of the three is missing or empty.
     */
    public RSAAuthenticationHandler(String rsaCookieNames){
	this();
	rsaCsrfCookieName = ExtractValueFromPairs(rsaCookieNames, rsaInitialCookieProp);
	eRGVCookieName = ExtractValueFromPairs(rsaCookieNames, rsaAuthenticationCookieProp);
	domainName = ExtractValueFromPairs(rsaCookieNames, rsaDomainNameProp);

	if (DotNetToJavaStringHelper.isNullOrEmpty(rsaCsrfCookieName) || DotNetToJavaStringHelper.isNullOrEmpty(eRGVCookieName) || DotNetToJavaStringHelper.isNullOrEmpty(domainName))
	    throw (new RuntimeException("One or more of the following sub-properties are not set: " + rsaInitialCookieProp + ", " + rsaAuthenticationCookieProp + ", " + rsaDomainNameProp + ". They have to be defined inside a value string of the property RSACookies in execution.properties"));
    }  

    public final boolean ShouldHandle(Object httpWebResponse){
	Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle() started");

	boolean result = false;
	// The argument must be an HttpResponse: any other object is turned into null, and the
	// getHeaders call then throws.
	Header[] setCookieHeaders = ((HttpResponse)(httpWebResponse instanceof HttpResponse ? httpWebResponse : null)).getHeaders("Set-Cookie");
	String responseSetCookie = null;
	for (Header setCookieHeader : setCookieHeaders)
	    responseSetCookie = responseSetCookie == null ? setCookieHeader.getValue() : responseSetCookie + "; " + setCookieHeader.getValue();
	if (!DotNetToJavaStringHelper.isNullOrEmpty(responseSetCookie))
	{
	    Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle(): found 'Set-Cookie':%s header in the response", responseSetCookie);
	    // The initial cookie is checked first, so a response carrying both cookies takes the reset
	    // branch and its authentication cookie is not stored.
	    String csrfCookie = ExtractNameValuePair(responseSetCookie, rsaCsrfCookieName);
	    if (csrfCookie != null)
	    {
		Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle(): Found new " + csrfCookie + ". This means that the server wants to re-authenticate. Resetting the state of the handler.");
		requiredCookies = "";
		ResetAuthenticationStatus();
		result = true;
	    }
	    else
	    {
		String authCookie = ExtractNameValuePair(responseSetCookie, eRGVCookieName);
		if (authCookie != null)
		{
		    // The stored pair keeps the cookie's text up to the first ';' or ',', so attributes
		    // after the value are dropped.
		    requiredCookies = AddOrReplaceNameValuePair(requiredCookies, eRGVCookieName, authCookie);
		    wasAuthCookieSwitched = true;
		    Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle(): requiredCookies = %s", requiredCookies);
		}
	    }
	}

	Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle() finished. result = " + result);
	return result;
    }

    /**
     * Example: an empty list gives the new pair. "E=1" with new pair "E=2" for name E gives "E=2".
     * "F=3" with new pair "E=2" gives "F=3,E=2".
     */
    private String AddOrReplaceNameValuePair(String pairsList, String name, String newNameValuePair)
    {
	String result;
	if (DotNetToJavaStringHelper.isNullOrEmpty(pairsList))
	    result = newNameValuePair;
	else
	{
	    String oldNameValuePair = ExtractNameValuePair(pairsList, name);
	    if (oldNameValuePair == null)
		result = pairsList + "," + newNameValuePair;
	    else
		result = pairsList.replace(ExtractNameValuePair(pairsList, name), newNameValuePair);
	}
	return result;
    }

    public final boolean IsPermissionGranted(Object browserObject){
	return isPermissionGranted;
    }
    
    /**
     * Matches the first occurrence of the name anywhere in the string, not only at a pair
     * boundary. Returns null when the name is absent.
     */
    private String ExtractNameValuePair(String nameValuePairs, String nameOfPairToExtract)
    {
	Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ExtractNameValuePair() started. nameValuePairs=" + nameValuePairs + ", nameOfPairToExtract=" + nameOfPairToExtract);
	
	String pairToReturn = null;

	int nameStartIndex = nameValuePairs.indexOf(nameOfPairToExtract);
	if (nameStartIndex > -1)
	{
	    // We need to extract whatever comes after cookie name until the end of cookie or end of string
	    // End of cookie could be semicolumn (;) e.g. "NAME1=VALUE1; NAME2=VALUE2; Expired=03-Jan-2013"
	    // Or it could be comma (,) e.g. "NAME1=VALUE1,NAME2=VALUE2"
	    int pairEndIndex = nameValuePairs.indexOf(';', nameStartIndex);
	    // A ';' is searched before a ','. For "NAME1=VALUE1,NAME2=VALUE2" with NAME2, neither is
	    // found after the name, so the pair runs to the end and gives "NAME2=VALUE2".
	    if (pairEndIndex <= -1)
	    {
		pairEndIndex = nameValuePairs.indexOf(',', nameStartIndex);
	    }
	    if (pairEndIndex <= -1)
	    {
		pairEndIndex = nameValuePairs.length();
	    }
	    int cookieLength = pairEndIndex - nameStartIndex;
	    pairToReturn = nameValuePairs.substring(nameStartIndex, nameStartIndex + cookieLength);
	}

	Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ExtractNameValuePair() finished, pairToReturn = " + pairToReturn);
	return pairToReturn;
    }

    /**
     * Returns the trimmed text after the first '=', so "DomainName= d1 " gives "d1". Returns null
     * if there is no '='.
     */
    private String ExtractValueFromPair(String nameValuePair)
    {
	String value = null;

	int valueStartIndex = nameValuePair.indexOf('=');
	if (valueStartIndex > -1)
	    value = nameValuePair.substring(valueStartIndex + 1).trim();

	return value;
    }

    private String ExtractValueFromPairs(String nameValuePairs, String nameOfPairToExtract)
    {
	String value = null;

	String pair = ExtractNameValuePair(nameValuePairs, nameOfPairToExtract);
	// An absent or empty pair leaves the value null, which the constructor then rejects.
	if (!DotNetToJavaStringHelper.isNullOrEmpty(pair))
	    value = ExtractValueFromPair(pair);

	return value;
    }

    // Resets the permission flag and the authentication cookie switch flag.
    public final void ResetAuthenticationStatus(){
	isPermissionGranted = false;
	wasAuthCookieSwitched = false;
    }
    
    public final boolean getWasPermissionGranted(){
	return isPermissionGranted;
    }

    /**
     * Becomes true once an authentication cookie has been stored. It goes back to false after a
     * reset.
     */
    public final boolean getWasPermissionInfoUpdated(){
	return wasAuthCookieSwitched;
    }

    public final Object getPermissionInfo(){
	return requiredCookies;
    }
    public final void setPermissionInfo(Object value){
	// Any value that is not a String clears the stored cookies to null.
	requiredCookies = (String)(value instanceof String ? value : null);
    }
}

/*
 * Holds the logged-in user's id, name and info in one lazily created instance; fillData reads them
 * from the userDetails element at the shared parser's current position and moves the parser past
 * it. Until then the getters return empty strings, and resetInstance drops the instance so the
 * next getInstance starts empty.
 */
package com.torrazo.richclient.security;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.util.ConstInterface;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * Details of the user logged in to the server, sent in the element (values escaped with XmlParser.escape):
 *
 * <pre>
 * &lt;userDetails userId="jsmith" userName="John Smith" userInfo="Sales"/&gt;
 * </pre>
 */
public class UserDetails {
	private String _userID = "";
	private String _userName = "";
	private String _userInfo = "";

	// Singleton
	private static volatile UserDetails _instance;

	private UserDetails() {
	}

	/**
	 * resets the singleton instance
	 */
	public static void resetInstance() {
		_instance = null;
	}

	public static UserDetails getInstance() {
		// Double-checked locking: the volatile field lets this unlocked check see only a fully
		// built instance, and the second check inside the lock stops two threads from each
		// creating one.
		if (_instance == null) {
			synchronized (UserDetails.class) {
				if (_instance == null) {
					_instance = new UserDetails();
				}
			}
		}
		return _instance;
	}

	public String UserID() {
		return _userID;
	}

	public String UserName() {
		return _userName;
	}

	public String UserInfo() {
		return _userInfo;
	}

	/**
	 * fill the details from the &lt;userDetails .../&gt; element at the parser's position
	 */
	public void fillData() {
		XmlParser parser = ClientManager.getInstance().getParser();
		// The element ends at the first "/>" after the current index; if there is none, nothing is
		// read and the index stays where it was.
		int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
		if (endContext != -1) {
			int startContext = parser.getXMLsubstring(endContext).indexOf(ConstInterface.MG_TAG_USER_DETAILS)
					+ ConstInterface.MG_TAG_USER_DETAILS.length();
			parser.add2CurrIndex(startContext);
			try {
				ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
				initElements(tokensVector);
			} catch (Exception e) {
				Logger.getInstance().writeExceptionToLog(e);
			}
			// The index moves past "/>" even when reading the tokens threw, so the next element is
			// parsed from the right place.
			parser.setCurrIndex(endContext + "/>".length());
		} else
			Logger.getInstance().writeExceptionToLog("in UserDetails.fillData() out of string bounds");
	}

	private void initElements(ArrayList<String> tokensVector) {
		// Tokens are read in pairs, attribute then value; an attribute that is not recognized is
		// logged and skipped.
		for (int j = 0; j < tokensVector.size(); j += 2) {
			String attribute = tokensVector.get(j);
			String valueStr = XmlParser.unescape(tokensVector.get(j + 1));

			if (attribute.equals(ConstInterface.MG_ATTR_USERID))
				_userID = valueStr;
			else if (attribute.equals(ConstInterface.MG_TAG_USERNAME))
				_userName = valueStr;
			else if (attribute.equals(ConstInterface.MG_ATTR_USERINFO))
				_userInfo = valueStr;
			else
				Logger.getInstance().writeExceptionToLog("in UserDetails.initElements(): unknown attribute: " + attribute);
		}
	}
}

package com.torrazo.richclient.security;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.util.ConstInterface;
import com.torrazo.util.Logger;
import com.torrazo.util.XMLConstants;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The rights of the user logged in to the server, per component, sent in the element:
 *
 * <pre>
 * &lt;userRights&gt;
 *   &lt;rights ctl_idx="0" val="1101"/&gt;
 *   &lt;rights ctl_idx="2" val="01"/&gt;
 * &lt;/userRights&gt;
 * </pre>
 *
 * ctl_idx: the component (ctl index); val: character i-1 is '1' when the user has right number i (from 1).
 * Rights beyond the string, or of components that are not listed, are not granted.
 */
public class UserRights {
	private static final String TAG_RIGHTS = "rights";

	// the rights of each component: key = ctl index, value = the rights string
	private final Hashtable<Integer, String> _rights = new Hashtable<Integer, String>();

	/**
	 * @param ctlIdx the component
	 * @param rightIndex the number of the right (from 1)
	 * @return true when the user has the right
	 */
	public boolean getRight(int ctlIdx, int rightIndex) {
		String rights = _rights.get(ctlIdx);
		return rights != null && rightIndex > 0 && rightIndex <= rights.length() && rights.charAt(rightIndex - 1) == '1';
	}

	/**
	 * fill the rights from the &lt;userRights&gt; element at the parser's position (replaces the rights known so far)
	 */
	public void fillData() {
		XmlParser parser = ClientManager.getInstance().getParser();

		_rights.clear();
		parser.setCurrIndex2EndOfTag(); // skip <userRights>

		String tagName;
		while ((tagName = parser.getNextTag()) != null && tagName.equals(TAG_RIGHTS)) {
			int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
			parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf(TAG_RIGHTS) + TAG_RIGHTS.length());
			try {
				ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
				initElements(tokensVector);
			} catch (Exception e) {
				Logger.getInstance().writeExceptionToLog(e);
			}
			parser.setCurrIndex(endContext + "/>".length());
		}

		if (("/" + ConstInterface.MG_TAG_USER_RIGHTS).equals(tagName))
			parser.setCurrIndex2EndOfTag();
	}

	private void initElements(ArrayList<String> tokensVector) {
		Integer ctlIdx = null;
		String rights = "";

		for (int j = 0; j < tokensVector.size(); j += 2) {
			String attribute = tokensVector.get(j);
			String valueStr = tokensVector.get(j + 1);

			if (attribute.equals(XMLConstants.MG_ATTR_CTL_IDX))
				ctlIdx = XmlParser.getInt(valueStr);
			else if (attribute.equals(XMLConstants.MG_ATTR_VALUE))
				rights = valueStr.trim();
			else
				Logger.getInstance().writeExceptionToLog("in UserRights.initElements(): unknown attribute: " + attribute);
		}

		if (ctlIdx != null)
			_rights.put(ctlIdx, rights);
	}
}

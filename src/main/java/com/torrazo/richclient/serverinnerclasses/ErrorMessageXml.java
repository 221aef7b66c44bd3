package com.torrazo.richclient.serverinnerclasses;

import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.util.ConstInterface;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * An error that the server answers instead of a response (after unscrambling):
 *
 * <pre>
 * &lt;xmlerr message="Context not found" code="-197"/&gt;
 * </pre>
 *
 * message: the text of the error, escaped with XmlParser.escape (\q for ", \l for &lt;, \g for &gt;, \e for =, ...);
 * code: the error code (a negative number, see ServerError's constants), 0 when missing.
 */
public class ErrorMessageXml {
	private static final String ATTR_CODE = "code";

	private String message = "";
	private int code;

	/**
	 * @param owner the commands processor that received the error
	 * @param xmlerrResponse the answer of the server, starting with &lt;xmlerr
	 */
	public ErrorMessageXml(RemoteCommandsProcessor owner, String xmlerrResponse) {
		XmlParser parser = new XmlParser(xmlerrResponse);
		int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
		if (endContext == -1)
			endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());

		if (endContext != -1) {
			String tag = parser.getXMLsubstring(endContext);
			parser.add2CurrIndex(tag.indexOf("xmlerr") + "xmlerr".length());

			try {
				ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
				for (int j = 0; j < tokensVector.size(); j += 2) {
					String attribute = tokensVector.get(j);
					String valueStr = tokensVector.get(j + 1);

					if (attribute.equals(ConstInterface.MG_ATTR_MESSAGE))
						message = XmlParser.unescape(valueStr);
					else if (attribute.equals(ATTR_CODE))
						code = XmlParser.getInt(valueStr);
					else
						Logger.getInstance().writeExceptionToLog("in ErrorMessageXml: unknown attribute: " + attribute);
				}
			} catch (Exception e) {
				Logger.getInstance().writeExceptionToLog(e);
			}
		}
	}

	public String GetMessage() {
		return message;
	}

	public int GetCode() {
		return code;
	}
}

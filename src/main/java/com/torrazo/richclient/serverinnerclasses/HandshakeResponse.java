package com.torrazo.richclient.serverinnerclasses;

import com.torrazo.richclient.util.Base64;
import com.torrazo.richclient.util.ConstInterface;
import com.torrazo.util.Xml.XmlParser;

/**
 * The server's answer to handshake request #1 (after unscrambling):
 *
 * <pre>
 * &lt;Richclientresponse&gt;
 *   &lt;ContextID&gt;1234567890&lt;/ContextID&gt;                 context id (a long number), required
 *   &lt;HttpTimeout&gt;60&lt;/HttpTimeout&gt;                     http timeout in seconds, required
 *   &lt;ScrambleMessages&gt;1&lt;/ScrambleMessages&gt;           1 = scramble the messages, 0 = not (default 0)
 *   &lt;InputPassword&gt;1&lt;/InputPassword&gt;                 1 = the user must give a password, 0 = not (default 0)
 *   &lt;SystemLogin&gt;N&lt;/SystemLogin&gt;                     one character; D = the user was logged in by the system
 *   &lt;MaxInternalLogLevel&gt;Server&lt;/MaxInternalLogLevel&gt; optional: highest internal log level that the client may use
 *   &lt;EncryptionKey&gt;AAAAAAAAAAA=&lt;/EncryptionKey&gt;      optional: base64 of the 8 bytes of the key of the client's cache;
 *                                                     only when ScrambleMessages is 1
 *   &lt;StartupProgramModificationTime&gt;31/12/2015 23:59:59&lt;/StartupProgramModificationTime&gt;
 *                                                     optional: dd/MM/yyyy HH:mm:ss
 * &lt;/Richclientresponse&gt;
 * </pre>
 *
 * Booleans are read with XmlParser.getBoolean ('1' = true). The elements may come in any order; others are skipped.
 */
public class HandshakeResponse {
	private static final String TAG_SCRAMBLE_MESSAGES = "ScrambleMessages";
	private static final String TAG_INPUT_PASSWORD = "InputPassword";
	private static final String TAG_SYSTEM_LOGIN = "SystemLogin";
	private static final String TAG_MAX_INTERNAL_LOG_LEVEL = "MaxInternalLogLevel";
	private static final String TAG_STARTUP_PROGRAM_MODIFICATION_TIME = "StartupProgramModificationTime";

	private String contextId;
	private int httpTimeout;
	private boolean scrambleMessages;
	private boolean inputPassword;
	private char systemLogin;
	private String maxInternalLogLevel;
	private byte[] encryptionKey;
	private String startupProgramModificationTime;

	public HandshakeResponse(String responseXml) throws Exception {
		XmlParser parser = new XmlParser(responseXml);
		String tagName;

		while ((tagName = parser.getNextTag()) != null) {
			int tagIndex = parser.getCurrIndex();

			if (tagName.equals(ConstInterface.MG_TAG_CONTEXT_ID))
				contextId = parser.ReadContentOfCurrentElement().trim();
			else if (tagName.equals(ConstInterface.MG_TAG_HTTP_TIMEOUT))
				httpTimeout = XmlParser.getInt(parser.ReadContentOfCurrentElement());
			else if (tagName.equals(TAG_SCRAMBLE_MESSAGES))
				scrambleMessages = XmlParser.getBoolean(parser.ReadContentOfCurrentElement().trim());
			else if (tagName.equals(TAG_INPUT_PASSWORD))
				inputPassword = XmlParser.getBoolean(parser.ReadContentOfCurrentElement().trim());
			else if (tagName.equals(TAG_SYSTEM_LOGIN))
				systemLogin = parser.ReadContentOfCurrentElement().trim().charAt(0);
			else if (tagName.equals(TAG_MAX_INTERNAL_LOG_LEVEL))
				maxInternalLogLevel = parser.ReadContentOfCurrentElement().trim();
			else if (tagName.equals(ConstInterface.ENCRYPTION_KEY))
				encryptionKey = Base64.decodeToByte(parser.ReadContentOfCurrentElement().trim());
			else if (tagName.equals(TAG_STARTUP_PROGRAM_MODIFICATION_TIME))
				startupProgramModificationTime = parser.ReadContentOfCurrentElement().trim();

			// the enclosing element, its end, an element without an end tag or one that the client doesn't use
			if (parser.getCurrIndex() == tagIndex)
				parser.setCurrIndex2EndOfTag();
		}
	}

	public String getContextId() {
		return contextId;
	}

	/**
	 * @return the http timeout, in seconds
	 */
	public int getHttpTimeout() {
		return httpTimeout;
	}

	public boolean getScrambleMessages() {
		return scrambleMessages;
	}

	public boolean getInputPassword() {
		return inputPassword;
	}

	public char getSystemLogin() {
		return systemLogin;
	}

	/**
	 * @return the highest internal log level allowed by the server, or null
	 */
	public String getMaxInternalLogLevel() {
		return maxInternalLogLevel;
	}

	/**
	 * @return the key of the client's cache, or null for the default key
	 */
	public byte[] getEncryptionKey() {
		return encryptionKey;
	}

	/**
	 * @return the modification time of the startup program (dd/MM/yyyy HH:mm:ss), or null
	 */
	public String getStartupProgramModificationTime() {
		return startupProgramModificationTime;
	}
}

/*
 * Holds the client's environment settings read from server XML: global values such as separators,
 * timeouts and user data, plus one EnvironmentDetails record per component index. fillData() reads
 * the attributes of the current env tag from the shared ClientManager parser. It stores each known
 * attribute either in a field here or in a new details record, then files that record under its
 * component index. fillFromUrl() reads a tag whose val attribute names a file, fetches its content
 * and passes it to the color table, font table, keyboard map or environment parameters table. Both
 * methods move the shared parser's current index past the tag they consume, so the caller's next
 * read starts after it.
 */
package com.torrazo.richclient.env;

import android.util.Xml;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.env.ColorTable;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.env.IEnvironment;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.Logger;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.UtilDateJpn;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Client environment parameters.
 */
public class Environment implements IEnvironment {

	/**
	 * Settings that can differ per component. fillData() creates a new instance on each call and
	 * fills it from the component-level attributes.
	 */
	private class EnvironmentDetails {
		/**
		 * Starts at 0, so an env tag without a component attribute is stored under key 0.
		 */
		private int _compIdx;

		public final int getCompIdx() {
			return _compIdx;
		}

		public final void setCompIdx(int value) {
			_compIdx = value;
		}

		private char _dateMode;

		public final char getDateMode() {
			return _dateMode;
		}

		public final void setDateMode(char value) {
			_dateMode = value;
		}

		private int _century;

		public final int getCentury() {
			return _century;
		}

		public final void setCentury(int value) {
			_century = value;
		}

		private int _idleTime;

		public final int getIdleTime() {
			return _idleTime;
		}

		public final void setIdleTime(int value) {
			_idleTime = value;
		}
		/**
		 * Both flags stay false unless the env tag carries updateInQuery or createInModify.
		 */
		private boolean _updateInQueryMode;
		private boolean _createInModifyMode;

		/**
		 * project directory of task
		 */
		private String _projDir;

		public EnvironmentDetails() {
			setCompIdx(0);
		}

		public final void setUpdateInQueryMode(boolean value) {
			_updateInQueryMode = value;
		}

		public final void setCreateInModifyMode(boolean value) {
			_createInModifyMode = value;
		}

		public final String getProjDir() {
			return _projDir;
		}

		public final void setProjDir(String value) {
			_projDir = value;
		}

		// update-in-query
		public final boolean allowUpdateInQueryMode() {
			return _updateInQueryMode;
		}

		// create-in-modify
		public final boolean allowCreateInModifyMode() {
			return _createInModifyMode;
		}
	}

	// environment details per component index
	private final Hashtable _environments = new Hashtable();

	/**
	 * Each separator is the first character of its attribute value; only that character is kept.
	 */
	private char _thousandsSeparator;
	private char _decimalSeparator;
	private char _dateSeparator;
	private char _timeSeparator;
	private String _owner;
	private int _significantNumSize;
	private int _codePage;
	private String _system;
	private int _debugMode;
	private boolean _changePoint;
	private boolean _specialExitCtrl;
	private boolean _useWindowsXpThemes;
	/**
	 * Unlike the other flags, this defaults to true, so it stays true when no lowhigh attribute
	 * arrives.
	 */
	private boolean _lowHigh = true;
	private int _defaultColor;
	private long _contextInactivityTimeout;
	private long _contextUnloadTimeout;
	private boolean _closeTasksOnParentActivate;
	private String _dropUserFormats;
	private boolean _localAs400Set;
	private String _localExtraGengo;
	/**
	 * A string of single-character flags, tested one character at a time by getLocalFlag().
	 */
	private String _localFlags;
	private boolean _specialAnsiExpression;
	private char _language;
	private String _userId;
	private int _terminal;
	private String _userInfo;
	private String _guid;
	private boolean _accessTest;
	private boolean _imeAutoOff; // For Japanese only: should turn off IME at
									// the site or not

	public Environment() {
		_debugMode = 0;
		// Stays "web" until setForwardSlash() replaces it.
		_forwardSlash = "web";
	}

	private String _forwardSlash;

	@Override
	public final char getLanguage() {
		return _language;
	}

	@Override
	public final String getForwardSlash() {
		return _forwardSlash;
	}

	public final void setForwardSlash(String value) {
		_forwardSlash = value;
	}

	/**
	 * Fill the environment parameters from the received data
	 */
	public final void fillData() {

		// The parser's current index is expected to point at the start of the env tag; the
		// attributes run from there to the next "/>".
		XmlParser parser = ClientManager.getInstance().getParser();
		// scan from current pos to end of tag ('/>')
		int endContext = parser.getXMLdata().indexOf("/>",
				parser.getCurrIndex());
		// Parsing runs only when a "/>" exists at or after the current index; otherwise the parser
		// position is left unchanged and the problem is logged.
		if (endContext != -1 && endContext < ClientManager.getInstance().getParser().getXMLdata().length()) {
			// get the data from the tag
			parser.add2CurrIndex(ClientManager.getInstance().getParser().getXMLsubstring(endContext).indexOf("env")
					+ "env".length());
			try {
				// Splitting on the double quote makes names and values alternate, which is the
				// pairing the private fillData() walks two tokens at a time.
				ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
				fillData(tokensVector);
			} catch (Exception e) {
				// An exception from any attribute, for example charAt(0) on an empty separator
				// value, ends the loop early, so the details record is never stored; the parser is
				// still moved past the tag below.
				e.printStackTrace();
			}

			// set the parser current position to the end of the tag
			parser.setCurrIndex("/>".length() + endContext);
		} else
			Logger.getInstance().writeExceptionToLog("in Environment.FillData() out of string bounds");

	}

	/**
	 * Fill the environment parameters from the given vector
	 * 
	 * @param tokensVector
	 */
	private void fillData(ArrayList<String> tokensVector) {
		String attr;
		String val;

		EnvironmentDetails env = new EnvironmentDetails();
		// Tokens are read in pairs: j is the name and j + 1 its value, so an odd token count makes
		// the last get(j + 1) throw.
		for (int j = 0; j < tokensVector.size(); j += 2) // note: each attribute
															// is followed by
															// its value
		{
			attr = tokensVector.get(j);
			val = tokensVector.get(j + 1);

			// fix case of value contains keywords like '&lt;'
			val = XmlParser.unescape(val);

			// Matching is exact and case-sensitive; a name with no branch reaches the final else
			// and is only logged.
			if (attr.equals("thousands"))
				_thousandsSeparator = val.charAt(0);
			else if (attr.equals("decimalseparator"))
				_decimalSeparator = val.charAt(0);
			else if (attr.equals("date")) {
				// DisplayConvertor receives the same character, so date formatting there follows
				// the server's separator.
				_dateSeparator = val.charAt(0);
				// pass the value to Display Convertor as well
				DisplayConvertor.getInstance().setDateChar(_dateSeparator);
			} else if (attr.equals("time"))
				_timeSeparator = val.charAt(0);
			else if (attr.equals("owner"))
				_owner = val;
			else if (attr.equals("significant_num_size"))
				_significantNumSize = XmlParser.getInt(val);
			else if (attr.equals("debug"))
				_debugMode = XmlParser.getInt(val);
			else if (attr.equals("changePoint"))
				_changePoint = XmlParser.getBoolean(val);
			else if (attr.equals("specialExitCtrl"))
				_specialExitCtrl = XmlParser.getBoolean(val);
			else if (attr.equals("UseWindowsXPThemes"))
				_useWindowsXpThemes = XmlParser.getBoolean(val);
			else if (attr.equals("lowhigh"))
				_lowHigh = XmlParser.getBoolean(val);
			else if (attr.equals("AccessTest"))
				_accessTest = XmlParser.getBoolean(val);
			else if (attr.equals("encoding")) {
				// A value of one space leaves _codePage at its previous value instead of parsing
				// it as a number.
				if (!val.equals(" ")) // if encoding attribute is set to ' ', it
										// is taken as if encoding were not set
				{
					_codePage = XmlParser.getInt(val);
				}
			} else if (attr.equals("system"))
				_system = val;
			else if (attr.equals("component"))
				env.setCompIdx(XmlParser.getInt(val));
			else if (attr.equals("datemode"))
				env.setDateMode(val.charAt(0));
			else if (attr.equals("century"))
				env.setCentury(XmlParser.getInt(val));
			else if (attr.equals("idletime")) {
				// A value of 0 is raised to 1: idletime="0" stores 1, while "5" stays 5. Negative
				// values are not adjusted.
				env.setIdleTime(XmlParser.getInt(val));
				if (env.getIdleTime() == 0)
					env.setIdleTime(1); // minimum is 1
			} else if (attr.equals("updateInQuery"))
				env.setUpdateInQueryMode(XmlParser.getBoolean(val));
			else if (attr.equals("createInModify"))
				env.setCreateInModifyMode(XmlParser.getBoolean(val));
			else if (attr.equals("defaultColor"))
				_defaultColor = XmlParser.getInt(val);
			else if (attr.equals("ContextInactivityTimeout"))
				_contextInactivityTimeout = XmlParser.getInt(val);
			else if (attr.equals("TooltipTimeout")) // ignored
				;
			else if (attr.equals("ContextUnloadTimeout"))
				_contextUnloadTimeout = XmlParser.getInt(val);
			else if (attr.equals("local_as400set"))
				_localAs400Set = XmlParser.getBoolean(val);
			else if (attr.equals("local_extraGengo")) {
				_localExtraGengo = val;
				// The raw value is handed to UtilDateJpn as well, so its extra era data is
				// available to date code.
				UtilDateJpn.addExtraGengo(_localExtraGengo);
			} else if (attr.equals("local_flags")) {
				_localFlags = val;
				// The loop ends here, so any attribute that follows local_flags in the tag is not
				// processed and not logged.
				break; // the local_flags attribute is the last attribute
			} else if (attr.equals("SpecialAnsiExpression"))
				_specialAnsiExpression = XmlParser.getBoolean(val);
			else if (attr.equals("language"))
				_language = val.charAt(0);
			else if (attr.equals("userId"))
				_userId = val;
			else if (attr.equals("userName"))
				ClientManager.getInstance().setUsername(val);
			else if (attr.equals("terminal"))
				_terminal = XmlParser.getInt(val);
			else if (attr.equals("userInfo"))
				_userInfo = val;
			else if (attr.equals("GUID"))
				_guid = val;
			else if (attr.equals("projdir")) {
				env.setProjDir(val); // project directory of task
			} else if (attr.equals("closeTasksOnParentActivate"))
				_closeTasksOnParentActivate = XmlParser.getBoolean(val);
			else if (attr.equals("dropuserformats")) {
				_dropUserFormats = val;

			} else {
				Logger.getInstance().writeExceptionToLog("in Environment.fillData(): unknown attribute: " + attr);
			}
		}

		// The record goes in under its component index and replaces any earlier record for that
		// index. For example, two env tags without a component attribute both land on key 0, and
		// the second one wins.
		int hashKey = env.getCompIdx();
		_environments.put(hashKey, env);

		// _accessTest is a field that survives across calls, so once set to true, each later
		// fillData() queues the command again until an env tag sets it back to false.
		if (_accessTest) 
			Commands.addAsync(GuiEnums.CommandType.SET_ENV_ACCESS_TEST,  null, 0, _accessTest);		
	}

	/**
	 * Handle envurlpath
	 */
	public final void fillFromUrl(String tagName) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		// The XML text is captured once and is used later to find the next tag after this one.
		String XMLdata = parser.getXMLdata();
		// scan from current pos to end of const tag ('/>')
		int endContext = XMLdata.indexOf("/>", parser.getCurrIndex());
		if (endContext != -1 && endContext < XMLdata.length()) {
			// get the data from the tag
			String tagAndAttributes = parser.getXMLsubstring(endContext);
			// Moves the parser past the tag name so the token scan begins at the attributes.
			parser.add2CurrIndex(tagAndAttributes.indexOf(tagName)
					+ tagName.length());

			ArrayList<String> tokensVector = XmlParser.getTokens(ClientManager.getInstance().getParser().getXMLsubstring(endContext),"\"");
			// The check runs only when assertions are enabled. Token 0 is expected to be the val
			// name and token 1 its value, the URL of the cached file.
			assert (tokensVector.get(0).equals("val"));
			String cachedFileUrl = tokensVector.get(1);

			// read according to the file type
			byte[] content;
			// Environment parameter files are fetched through CommandsProcessorManager; every
			// other tag reads through ApplicationSourcesManager. An exception from either fetch is
			// outside the try and propagates to the caller.
			if (tagName.equals("envparamurl"))
				content = CommandsProcessorManager.getContent(cachedFileUrl, true);
			else
				content = ApplicationSourcesManager.getInstance().readSource(
						cachedFileUrl, true);

			try {
				// The tag name picks the consumer. With any other tag name, the content is read
				// but not used.
				if (tagName.equals("ColorTblurl")) {
					ColorTable CurrColorTable = new ColorTable(this);
					CurrColorTable.fillColorsTable(content);
					Manager.addColorTable(CurrColorTable);
				} else if (tagName.equals("fontTblurl"))
					Manager.getFontTable().fillFontsTable(content);
				else if (tagName.equals("kbdmapurl"))
					ClientManager.getInstance().getKbdMap().fillKbdMapTable(content);
				else if (tagName.equals("envparamurl"))
				{
					// The environment parameter file is decoded as UTF-8 and parsed with its own
					// XmlParser, leaving the shared parser's position untouched.
					XmlParser innerXmlParser = new XmlParser(new String(content, 
							0, content.length, Xml.Encoding.UTF_8.toString()));
					// The loop has no body: it keeps handing the next tag to mirrorFromXML() until
					// that call returns false.
					while (ClientManager.getInstance().getEnvParamsTable().
							mirrorFromXML(innerXmlParser.getNextTag(), innerXmlParser));	
				}			
			} catch (Exception ex) {
				// Errors while filling a table are logged with the table kind and the file URL,
				// and then parsing continues. An error for an unmatched tag name is not logged.
				if (tagName.equals("ColorTblurl"))
					Logger.getInstance().writeExceptionToLog(String
							.format("Colors Table: '%s'%s%s", cachedFileUrl,
									OSEnvironment.EolSeq, ex.getMessage()));
				else if (tagName.equals("fontTblurl"))
					Logger.getInstance().writeExceptionToLog(String
							.format("Fonts Table: '%s'%s%s", cachedFileUrl,
									OSEnvironment.EolSeq, ex.getMessage()));
				else if (tagName.equals("kbdmapurl"))
					Logger.getInstance().writeExceptionToLog(String
							.format("Keyboard Mapping: '%s'%s%s", cachedFileUrl,
									OSEnvironment.EolSeq, ex.getMessage()));
				else if (tagName.equals("envparamurl"))
					Logger.getInstance().writeExceptionToLog(String
							.format("Environment Parameters: '%s'%s%s", cachedFileUrl,
									OSEnvironment.EolSeq, ex.getMessage()));
			}

			// The parser moves to the next "<" after the tag end rather than just past "/>". If
			// none exists, it stays just after the tag name.
			endContext = XMLdata.indexOf("<", endContext);
			if (endContext != -1)
				parser.setCurrIndex(endContext);
		}
	}

	/**
	 * @param compIdx
	 */
	private EnvironmentDetails getEnvDet(int compIdx) {
		// The int is boxed to an Integer key, matching the boxed key used by put() in fillData().
		int hashKey = compIdx;
		EnvironmentDetails env = (EnvironmentDetails) _environments
				.get(hashKey);
		// A missing record is logged and null is returned. getIdleTime(), which returns 0 in that
		// case, is the only caller here that checks for null.
		if (env == null) {
			Logger.getInstance().writeExceptionToLog(
					"in Environment.getEnvDet() there is no env");
		}
		return env;
	}

	@Override
	public final char GetDateMode(int compIdx) {
		// Uses the record stored for compIdx by fillData(), so an env tag for that component must
		// have been parsed first.
		return getEnvDet(compIdx).getDateMode();
	}

	@Override
	public final char GetThousands() {
		return _thousandsSeparator;
	}

	@Override
	public final char GetDecimal() {
		return _decimalSeparator;
	}

	public final void setDecimalSeparator(char value) {
		_decimalSeparator = value;
	}

	public final void setDateSeparator(char value) {
		_dateSeparator = value;
	}

	public final void setTimeSeparator(char value) {
		_timeSeparator = value;
	}

	@Override
	public final char GetDate() {
		return _dateSeparator;
	}

	public final int getIdleTime(int compIdx) {
		EnvironmentDetails env = getEnvDet(compIdx);
		// Returns 0 when no record exists for compIdx; otherwise returns the stored idle time,
		// which fillData() never stores as 0.
		return env == null ? 0 : env.getIdleTime();
	}

	public final String getOwner() {
		return _owner;
	}

	@Override
	public final char GetTime() {
		return _timeSeparator;
	}

	@Override
	public final int GetCentury(int compIdx) {
		return getEnvDet(compIdx).getCentury();
	}

	public final boolean allowUpdateInQueryMode(int compIdx) {
		return getEnvDet(compIdx).allowUpdateInQueryMode();
	}

	public final boolean allowCreateInModifyMode(int compIdx) {
		return getEnvDet(compIdx).allowCreateInModifyMode();
	}

	@Override
	public final int GetSignificantNumSize() {
		return _significantNumSize;
	}

	public final void setSignificantNumSize(int newSize) {
		_significantNumSize = newSize;
	}

	public final int getCodePage() {
		return _codePage;
	}

	@Override
	public final String GetEncoding() {
		// The answer is ISO-8859-1 whatever _codePage holds.
		return Xml.Encoding.ISO_8859_1.toString();
	}

	public final String getSystem() {
		return _system;
	}

	@Override
	public final int GetDebugLevel() {
		return _debugMode;
	}

	public final boolean getChangePoint() {
		return _changePoint;
	}

	public final long getContextInactivityTimeout() {
		return _contextInactivityTimeout;
	}

	public final long getContextUnloadTimeout() {
		return _contextUnloadTimeout;
	}

	public final boolean getLowHigh() {
		return _lowHigh;
	}

	@Override
	public final int GetDefaultColor() {
		return _defaultColor;
	}

	public final boolean getSpecialExitCtrl() {
		return _specialExitCtrl;
	}

	public final boolean getUseWindowsXPThemes() {
		return _useWindowsXpThemes;
	}

	public final boolean getImeAutoOff() {
		return _imeAutoOff;
	}

	@Override
	public final boolean GetLocalAs400Set() {
		return _localAs400Set;
	}

	public String getLocalExtraGengo() {
		return _localExtraGengo;
	}

	/**
	 * Return Environment local-flag
	 * 
	 * @param flag
	 *            flag to retrieve.
	 * @return is the flag was set or not.
	 */
	public boolean getLocalFlag(char flag) {
		// A flag is set if its character appears anywhere in local_flags. For example, with "AB",
		// 'B' gives true and 'C' gives false. Before local_flags arrives, every flag reads false.
		return _localFlags != null && (_localFlags.indexOf(flag)) >= 0;
	}

	public final boolean getSpecialAnsiExpression() {
		return _specialAnsiExpression;
	}

	public final int getTerminal() {
		return _terminal;
	}

	/**
	 * Returns the USER-ID
	 */
	public final String getUserID() {
		return _userId;
	}

	public final String getUserInfo() {
		return _userInfo;
	}

	@Override
	public final String GetGUID() {
		return _guid;
	}

	/**
	 * Returns PROJDIR
	 */
	public final String getProjDir(int compIdx) {
		return getEnvDet(compIdx).getProjDir();
	}

	public final void setCloseTasksOnParentActivate(boolean val) {
		_closeTasksOnParentActivate = val;
	}

	public final boolean CloseTasksOnParentActivate() {
		return _closeTasksOnParentActivate;
	}

	public final void setOwner(String val) {
		_owner = val;
	}

	/**
	 * Like the other per-component setters, this changes an existing record and does not create
	 * one, so fillData() must have stored that component first.
	 */
	public final void setDateMode(int compIdx, char val) {
		getEnvDet(compIdx).setDateMode(val);
	}

	public final void setCentury(int compIdx, int val) {
		getEnvDet(compIdx).setCentury(val);
	}

	public final void setIdleTime(int compIdx, int val) {
		getEnvDet(compIdx).setIdleTime(val);
	}

	public final void setAllowUpdateInQueryMode(int compIdx, boolean val) {
		getEnvDet(compIdx).setUpdateInQueryMode(val);
	}

	public final void setAllowCreateInModifyMode(int compIdx, boolean val) {
		getEnvDet(compIdx).setCreateInModifyMode(val);
	}

	public final void setContextInactivityTimeout(long val) {
		_contextInactivityTimeout = val;
	}

	public final void setContextUnloadTimeout(long val) {
		_contextUnloadTimeout = val;
	}

	public final void setTerminal(int val) {
		_terminal = val;
	}

	// implementation for interface functions
	@Override
	public final String GetDropUserFormats() {
		return _dropUserFormats;
	}

	@Override
	public boolean GetSpecialEngLogon() {
		// not relevant to client side
		return false;
	}

} // Environment

/*
 * Keeps the client's INI-style parameters in a map keyed by "[SECTION]name" strings and mirrors
 * them to and from XML. MirrorString holds one parsed value and its reserved flag. EnvParamsTable,
 * built on MirrorPrmMap, answers reads, preferring live client-environment values for [MAGIC_ENV]
 * names. Its set parses "name=value,..." strings, pushes settable [MAGIC_ENV] values into the
 * environment and, in remote sessions, forwards the raw string to the server. translate expands
 * %name% references from the [MAGIC_LOGICAL_NAMES] section until nothing changes. Keys are
 * upper-cased everywhere except in that section.
 */
package com.torrazo.richclient.env;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.util.IMirrorXML;
import com.torrazo.richclient.util.MirrorPrmMap;
import com.torrazo.richclient.util.PrmMapEnum;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.Xml.XmlParser;

public class EnvVariablesTable 
{
	/**
	 * One mirrored parameter value: its text plus a flag that stops set from overwriting it when
	 * it is a logical name.
	 */
	public static class MirrorString implements IMirrorXML 
	{		
		private String _value;
		/**
		 * Taken from a reserved="Y..." attribute in init; isReservedLogicalName reads it through
		 * isReserved.
		 */
		private Boolean _reserved;
		
		public MirrorString() 
		{
			_reserved = false;
		}
		
		public MirrorString(String value) 
		{
			this._value = value;
			this._reserved = false;
		}
		
		/**
		 * Only the value is serialized, always with writeToINI=F; the reserved flag is not written
		 * back.
		 */
		public String mirrorToXML() { return "value=\"" + XmlParser.escape(_value) + "\" writeToINI=F"; } 

		/**
		 * Reads one element from the current parser index up to the next "/>". For ` value="abc"
		 * reserved="Y"/>` the value ends two characters before `reserved="` (skipping the quote
		 * and space), giving "abc". Without reserved it ends one before "/>", also "abc". With no
		 * value attribute, the result is DELETE if "removed" occurs before "/>", otherwise FAILED.
		 */
		public PrmMapEnum.ParamParseResult init(String name, XmlParser xmlParser) 
		{
			String xmlData = xmlParser.getXMLdata();
			String valueAttr = "value=\"";
			PrmMapEnum.ParamParseResult result;    
			int paramEnd = xmlData.indexOf("/>", xmlParser.getCurrIndex());
			int valueStart = DotNetToJavaStringHelper.IndexOf(xmlData, valueAttr, xmlParser.getCurrIndex(), paramEnd-xmlParser.getCurrIndex()); 
			if (valueStart != -1) 
			{
				valueStart += valueAttr.length();
                int reserveStart = DotNetToJavaStringHelper.IndexOf(xmlData, "reserved=\"", xmlParser.getCurrIndex(), paramEnd-xmlParser.getCurrIndex());
                int valueEnd;
                if (reserveStart != -1) 
                {
                  valueEnd = xmlData.indexOf("reserved=\"", valueStart) - 2;
                } 
                else 
                {
                  valueEnd = paramEnd - 1;
                }
                _value = xmlData.substring(valueStart, valueEnd).trim();
                if (reserveStart != -1) 
                {
                    String reserveAttr = "reserved=";
                    reserveStart += reserveAttr.length();
                    // reserveStart now points at the opening quote, because "reserved=" is one
                    // character shorter than the searched text; +1 reads the first character
                    // inside the quotes.
                    _reserved = xmlData.charAt(reserveStart + 1) == 'Y';
                } 
                else 
                {
                    _reserved = false;
                }
				// The parser is left on the closing quote of the value, not past "/>".
				xmlParser.setCurrIndex(valueEnd); 
				// Logical-name entries report OK so their case survives; every other name reports
				// TOUPPER.
				result = (name.startsWith("[MAGIC_LOGICAL_NAMES]")) ? PrmMapEnum.ParamParseResult.OK : PrmMapEnum.ParamParseResult.TOUPPER;
			}
			else
				result = DotNetToJavaStringHelper.IndexOf(xmlData, "removed", xmlParser.getCurrIndex(), paramEnd-xmlParser.getCurrIndex()) != -1 ?
					PrmMapEnum.ParamParseResult.DELETE : PrmMapEnum.ParamParseResult.FAILED;
			return result;
		}
		
		public String toString() { return _value; } 
		
		public boolean isReserved() { return _reserved; }
	}
    
	public static class EnvParamsTable extends MirrorPrmMap<MirrorString> 
	{
		public EnvParamsTable() 
		{ 
			super();
			super.mirroredID = "environment"; 
		}

		/**
		 * a getString that considers the internal environment settings
		 */
		public String getString( String key ) throws Exception {
			// A key without '[' is treated as a [MAGIC_ENV] name, and so is one with an explicit
			// [MAGIC_ENV] prefix; only those are tried against the live environment. For example
			// "DecimalSeparator" returns the environment's decimal setting and never reaches the
			// table.
			String valName = null;
			String ret = null;
			if( key.charAt( 0 ) != '[' )
				valName = key;
			else
				if( key.startsWith( "[MAGIC_ENV]" ) )
					valName = key.substring( "[MAGIC_ENV]".length() );

			// This must run after valName is taken, so the environment lookup gets the original
			// spelling; getFromEnvironment lower-cases it anyway.
			if( !key.startsWith( "[MAGIC_LOGICAL_NAMES]" ) )
				key = key.toUpperCase();
			if( valName != null )
				ret = getFromEnvironment( valName );
			// A null from getFromEnvironment means the name is not a live setting, so the stored
			// value is used. If getProcessedValue throws, for example parseInt on non-numeric
			// text, the exception is swallowed and the unconverted text already in ret is
			// returned.
			if( ret == null ) {
				try { // See if part of environment...
					Object resultObject;
					if( (resultObject = super.get( key )) != null ) {
						ret = resultObject.toString();
						if( valName != null )
							ret = getProcessedValue( valName, ret );
					}
				}
				catch( Exception e ) {
				}
			}
			return ret;	
		} 
		
		/**
		 * returns the value for section and number in the format value field = value
		 */
		public String getln( String section, int number ) {
			// Counts keys beginning with the upper-cased section in the map's iteration order and
			// returns the number-th one (1-based; 0 or less acts as 1) as "param=value". For
			// section "[magic_env]", keys "[MAGIC_ENV]A" and "[MAGIC_ENV]B" and number 2, the
			// result is "B=" followed by B's value. The loop stops at the first non-matching key
			// after a match, so it relies on a section's keys being adjacent in iteration order.
			String s = (section.toUpperCase()).trim();
			Boolean sectionFound = false;
			for (String key : values.keySet()) {
				if (key.startsWith(s)) {
					sectionFound = true;
					if (number > 1) 
						number--;
					else 
						return key.substring(s.length()) + "=" + values.get(key);
				}
				else if (sectionFound)
					break;
			}
			return null;
		}
		
		// get
		private String getFromEnvironment( String valName ) throws Exception {
			// Section MAGIC_ENV:
			String StrToCheck = valName.toLowerCase();
			// Case-insensitive dispatch to live client settings. Several of them depend on the
			// current task's component index, so a current task must exist. Unknown names give
			// null, which sends getString to the table.
			return StrToCheck.equals( "decimalseparator" ) ? Integer.toString( ClientManager.getInstance().getEnvironment().GetDecimal() ) 
							 : StrToCheck.equals( "date" ) ? Integer.toString( DisplayConvertor.getInstance().getDateChar() )
									 : StrToCheck.equals( "time" ) ?	( ClientManager.getInstance().getEnvironment().GetTime() ) + ""
											 : StrToCheck.equals( "owner" ) ? ClientManager.getInstance().getEnvironment().getOwner()
													 : StrToCheck.equals( "datemode" ) ?
															( ClientManager.getInstance().getEnvironment().GetDateMode( ClientManager.getInstance().getCurrTask().getCompIdx() )) + ""
																	: StrToCheck.equals( "century" ) ? Integer.toString( ClientManager.getInstance().getEnvironment().GetCentury( ClientManager.getInstance().getCurrTask().getCompIdx() ) )
																			: StrToCheck.equals( "idletime" ) ? Integer.toString( ClientManager.getInstance().getEnvironment().getIdleTime( ClientManager.getInstance().getCurrTask().getCompIdx() ) )
																					: StrToCheck.equals( "updateinquery" ) ? Boolean.toString( ClientManager.getInstance().getEnvironment().allowUpdateInQueryMode( ClientManager.getInstance().getCurrTask().getCompIdx() ) )
																							: StrToCheck.equals( "createinmodify" ) ? Boolean.toString( ClientManager.getInstance().getEnvironment().allowCreateInModifyMode( ClientManager.getInstance().getCurrTask().getCompIdx() ) )
																									: StrToCheck.equals( "contextinactivitytimeout" ) ? Long.toString( ClientManager.getInstance().getEnvironment().getContextInactivityTimeout() )
																											: StrToCheck.equals( "contextunloadtimeout" ) ? Long.toString( ClientManager.getInstance().getEnvironment().getContextUnloadTimeout() )
																													: StrToCheck.equals( "terminal" ) ? Integer.toString( ClientManager.getInstance().getEnvironment().getTerminal() )
									 : StrToCheck.equals( "closetasksonparentactivate" ) ? Boolean.toString( ClientManager.getInstance().getEnvironment().CloseTasksOnParentActivate() )
																																: null;
		}

		/**
		 * Normalizes stored text by name: numeric settings are re-rendered through parseInt (for
		 * example "030" becomes "30"), flags become "Y" when the first character is 'Y' or '1' and
		 * "N" otherwise, and separators keep only their first character.
		 */
		private String getProcessedValue( String valName, String val ) {
			String StrToCheck = valName.toLowerCase();
			if( StrToCheck.equals( "tempdatabase" ) || // values that should be converted to numbers (using parseInt)
					StrToCheck.equals( "httptimeout" ) ||
					StrToCheck.equals( "rtfbuffersize" ) ||
					StrToCheck.equals( "rangepoptime" ) ||
					StrToCheck.equals( "temppoptime" ) ||
					StrToCheck.equals( "batchpainttime" ) )
				val = Integer.toString( Integer.parseInt( val ) );

			else if( StrToCheck.equals( "usesignedbrowserclient" ) || // values that should be converted to 'Y' or 'N'
					StrToCheck.equals( "closeprintedtablesinsubtasks" ) ||
					StrToCheck.equals( "generictextprinting" ) ||
					StrToCheck.equals( "highresolutionprint" ) ||
					StrToCheck.equals( "mergetrim" ) ||
					StrToCheck.equals( "originalimageload" ) ||
					StrToCheck.equals( "printdatatrim" ) ||
					StrToCheck.equals( "pscriptprintnt" ) ||
					StrToCheck.equals( "specialconvaddslash" ) ||
					StrToCheck.equals( "specialfullexpandprint" ) ||
					StrToCheck.equals( "specialfulltext" ) ||
					StrToCheck.equals( "speciallastlineprint" ) ||
					StrToCheck.equals( "specialprinteroem" ) ||
					StrToCheck.equals( "embedfonts" ) ||
					StrToCheck.equals( "centerscreeninonline" ) ||
					StrToCheck.equals( "repositionaftermodify" ) ||
					StrToCheck.equals( "isamtransaction" ) )
				val = val.charAt( 0 ) == 'Y' || val.charAt( 0 ) == '1' ? "Y" : "N";

			else if( StrToCheck.equals( "timeseparator" ) || // values that should be converted to single char
					StrToCheck.equals( "iotiming" ) ||
					StrToCheck.equals( "thousandseparator" ) )
				val = String.valueOf( val.charAt( 0 ) );
			return val;
		}

		// set
		public boolean set( String value, Boolean updateIni ) throws Exception 
		{
			Boolean allOK = true;       
			Boolean sendToServer = false;
			String serverVal = value;
			//-------------------------------------------------
			//preprocessing of values - detecting delimeters: '=' ',' '\' '*'
			//-------------------------------------------------
			int [] offsets = new int[value.length() + 1]; //offsets of beginning and end of substrings in ini file
			char [] offsetsChars = new char[value.length() + 1]; //array of delimeters' chars 
			offsets[0] = 0;
			offsetsChars[0] = 's'; // just for 'start'
			int nextOffset = 1;
			int i;
			// Starts at 1, so the first character is never a delimiter. A backslash is deleted and
			// the loop then steps past the character that took its place, so that escaped
			// character is never examined. The first '*' is deleted and ends the scan, so
			// delimiters after it are not recorded.
			for (i = 1; i < value.length(); i++) {
				//detection of delimeters '=', ',':
				if ((value.charAt(i) == '=' || value.charAt(i) == ',') && 
						value.charAt(i-1) != '\\') {
					offsets[nextOffset] = i + 1;
					offsetsChars[nextOffset] = value.charAt(i);
					nextOffset++;
				}

				if (value.charAt(i) == '*') {
					//extracting the logical name without the star:
					value = value.substring(0, i) + value.substring(i + 1);
					break;
				}
				else if(value.charAt(i) == '\\') {
					//hiding the backslash from further offset discovering:
					value = value.substring(0, i) + value.substring(i + 1);
				}
			}
			// The sentinel sits one past the end, so offsets[i+1]-1 gives the string's end exactly
			// as it gives a delimiter's position.
			offsets[nextOffset] = value.length() + 1;
			offsetsChars[nextOffset] = 0;
			nextOffset++;
			//-------------------------------------------------
			//end of delimiters search
			//-------------------------------------------------

			//-------------------------------------------------
			//extraction of substrings
			//-------------------------------------------------
			String name, val;
			// Example "Owner=abc": offsets are 0, 6 and 10. The name is substring(0,5) "Owner",
			// the value is substring(6,9) "abc", and the name becomes "[MAGIC_ENV]OWNER". For
			// "A=1,B=2", where A allows no commas, two separate pairs are set.
			for(i = 0; i < nextOffset - 1; i++) {
				//extraction of substrings one after another:
				name = value.substring(offsets[i], offsets[i + 1] - 1);
				// The bound check excludes the sentinel; only a name ending in '=' gets a value,
				// otherwise val is null.
				if (offsets[i + 1] - 1 < value.length() && value.charAt(offsets[i + 1] - 1) == '=') {
					//search for comma-separated value for a key
					i++;
					int valInit = i;
					int allowedSeparators = getAllowedSeparators(name);
					// Absorbs up to getAllowedSeparators following comma-delimited pieces into one
					// value. For "[MAGIC_PRINTERS]P=a,b,c,d" the value is "a,b,c,d"; anything past
					// the limit is parsed as further names.
					for (int sep = 0; sep < allowedSeparators && offsetsChars[i + 1] == ','; sep++, ++i);
					val = value.substring(offsets[valInit], offsets[i + 1] - 1);
				}
				else {
					val = null;
				}
				//setting in internal table and if needed then in INI file:
				if(isReservedLogicalName(name)) {
					allOK = false;
					continue;
				}

				// The section prefix is added only after the reserved and separator checks, so
				// those checks see the name as written; a bare "language" therefore allows 0
				// commas, not 999.
				if (name.charAt(0) != '[') name = "[MAGIC_ENV]" + name;
				if (!name.startsWith("[MAGIC_LOGICAL_NAMES]"))
					name = name.toUpperCase();
				name = name.trim();
				if (val != null)
					val = val.trim();
				sendToServer = true; //because all line is formed in one pass in iniput command
				// An empty value removes a non-logical key. Logical names are stored even when
				// empty, and checkSetInEnvironment ignores them, so it only ever receives
				// non-empty values.
				if (DotNetToJavaStringHelper.isNullOrEmpty(val) && !name.startsWith("[MAGIC_LOGICAL_NAMES]"))
					super.remove(name);
				else {
					super.set(name, new MirrorString(val), !updateIni);
					checkSetInEnvironment(name, val); //also set in environment so they can be seen right away
				}
			} //for
			//-------------------------------------------------
			//end of extraction (and removal) of substrings
			//-------------------------------------------------

			if (updateIni && sendToServer && CommandsProcessorManager.getSessionStatus() == CommandsProcessorManager.SessionStatusEnum.REMOTE) {
				// The unmodified input, with backslashes and star intact, is queued on MGData 0
				// and sent at once, once per call, after all local changes.
				IClientCommand cmd = CommandFactory.createIniputForceWriteCommand(serverVal);
				MGDataCollection.getInstance().getMGData(0).getCmdsToServer().add(cmd);   
				RemoteCommandsProcessor.getInstance().execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
			}
			return allOK;
		} //set

		//-----------------------------------------------------------------------------------------------
		//search for a key in "MAGIC_LOGICAL_NAMES" section.
		//if value has a prefix then it can be reserved.
		//-----------------------------------------------------------------------------------------------
		private boolean isReservedLogicalName(String name) {
			// Only bare names (no '[') are checked, against the exact-case key
			// "[MAGIC_LOGICAL_NAMES]"+name.
			boolean res = false;
			String s;
			if (!name.startsWith("[")) {
				s = "[MAGIC_LOGICAL_NAMES]" + name;
				if ((values.containsKey(s)) && values.get(s).isReserved())
					res = true;
			} //if
			return res;
		} //isReservedLogicalName

		//-----------------------------------------------------------------------------------------------
		//return number of comma-separated values that are allowed for every section
		//-----------------------------------------------------------------------------------------------
		private int getAllowedSeparators(String name) {
			// Section names compare case-insensitively; for example "[magic_dbms]x" allows 13
			// commas. Names without '[' and unlisted sections give 0, and [MAGIC_ENV]language
			// allows 999.
			String section, param, StrToCheck;
			int i = 0;
			if (name.charAt(0) == '[') {
				section = name.substring(1, name.indexOf(']'));
				param = name.substring(name.indexOf(']') + 1);
				StrToCheck = section.toUpperCase();
				if (StrToCheck.equals("MAGIC_ENV")) {
					if (param.equalsIgnoreCase("language"))
						i = 999;
				} //if
				else if (StrToCheck.equals("MAGIC_SYSTEMS"))
					i = 8;
				else if (StrToCheck.equals("MAGIC_DBMS"))
					i = 13;
				else if (StrToCheck.equals("MAGIC_SERVERS"))
					i = 6;
				else if (StrToCheck.equals("MAGIC_COMMS"))
					i = 2;
				else if (StrToCheck.equals("MAGIC_PRINTERS"))
					i = 3;
				else if (StrToCheck.equals("MAGIC_SYSTEM_MENU"))
					i = 11;
				else if (StrToCheck.equals("MAGIC_DATABASES"))
					i = 21;
				else if (StrToCheck.equals("MAGIC_LANGUAGE"))
					i = 1;
				else if (StrToCheck.equals("MAGIC_SERVICES"))
					i = 8;
				else if (StrToCheck.equals("TOOLS_MENU"))
					i = 7;
			}
			return i;
		} //getAllowedSeparators

		// set Environment Variables values if they are 'setable'
		private void checkSetInEnvironment( String name, String val ) throws Exception 
		{
			// Applies the same names getFromEnvironment reads, so a later getString sees the new
			// value. Flags here are true only when the first character is '1', unlike the 'Y' or
			// '1' test in getProcessedValue. Parse failures propagate out of set after the table
			// has already been updated.
			if( name.startsWith( "[MAGIC_ENV]" ) ) 
			{
				String s = name.substring( "[MAGIC_ENV]".length() );
				if( s.toLowerCase().equals( "decimalseparator" ) )
					ClientManager.getInstance().getEnvironment().setDecimalSeparator( val.charAt( 0 ) );
				else if (s.toLowerCase().equals( "date" ))
					DisplayConvertor.getInstance().setDateChar( val.charAt( 0 ) );
				else if( s.toLowerCase().equals( "time" ) )
					ClientManager.getInstance().getEnvironment().setTimeSeparator( val.charAt( 0 ) );
				else if( s.toLowerCase().equals( "owner" ) )
					ClientManager.getInstance().getEnvironment().setOwner( val );
				else if( s.toLowerCase().equals( "datemode" ) )
					ClientManager.getInstance().getEnvironment().setDateMode( ClientManager.getInstance().getCurrTask().getCompIdx(), val.charAt( 0 ) );
				else if( s.toLowerCase().equals( "century" ) )
					ClientManager.getInstance().getEnvironment().setCentury( ClientManager.getInstance().getCurrTask().getCompIdx(), Integer.parseInt( val ) );
				else if( s.toLowerCase().equals( "idletime" ) )
					ClientManager.getInstance().getEnvironment().setIdleTime( ClientManager.getInstance().getCurrTask().getCompIdx(), Integer.parseInt( val ) );
				else if( s.toLowerCase().equals( "updateinquery" ) )
					ClientManager.getInstance().getEnvironment().setAllowUpdateInQueryMode( ClientManager.getInstance().getCurrTask().getCompIdx(), (val.charAt( 0 ) == '1') );
				else if( s.toLowerCase().equals( "createinmodify" ) )
					ClientManager.getInstance().getEnvironment().setAllowCreateInModifyMode( ClientManager.getInstance().getCurrTask().getCompIdx(), (val.charAt( 0 ) == '1') );
				else if( s.toLowerCase().equals( "contextinactivitytimeout" ) )
					ClientManager.getInstance().getEnvironment().setContextInactivityTimeout( Long.parseLong( val ) );
				else if( s.toLowerCase().equals( "contextunloadtimeout" ) )
					ClientManager.getInstance().getEnvironment().setContextUnloadTimeout( Long.parseLong( val ) );
				else if( s.toLowerCase().equals( "terminal" ) )
					ClientManager.getInstance().getEnvironment().setTerminal( Integer.parseInt( val ) );
				else if( s.toLowerCase().equals( "closetasksonparentactivate" ) )
					ClientManager.getInstance().getEnvironment().setCloseTasksOnParentActivate( (val.charAt( 0 ) == '1') );
			}
		}

		public String translate( String logicalName ) throws Exception 
		{
			String s;
			// The builder is passed to log, which may replace it with a rebuilt one; the result is
			// taken from log's return value.
			StringBuilder trans = new StringBuilder( logicalName ); // log_trans may alter this string
			s = log( trans ).toString();
			return s;
		}

		/**
		 * returns a string that might not contain logical names (%logical%) ... all those were replaced with physical val
		 */
		private StringBuilder log( StringBuilder stringBldr ) throws Exception 
		{
			// Each '%' hands control to log_trans, which returns where to continue. Any length
			// change forces another full pass, so translations that themselves contain %names% are
			// expanded too. A replacement of equal length does not force another pass. A NUL
			// character ends a pass early.
			boolean finished;

			do {
				int offset = 0;
				finished = true;
				while( offset<stringBldr.length() && stringBldr.charAt( offset )!=0 ) {
					if( stringBldr.charAt( offset )=='%' ) {
						int oldLen = stringBldr.length();
						RefObject<StringBuilder> refStringBldr = new RefObject<StringBuilder>( stringBldr );
						offset = log_trans( refStringBldr, offset );
						stringBldr = refStringBldr.argvalue;
						if( oldLen != stringBldr.length() )
							finished = false;
					}
					else
						offset++;
				}
				// the length of the translated string might have changed...need to try again
			} while( !finished );
			return stringBldr;
		}

		/**
		 * replace logical name with static value if such exists
		 */
		private int log_trans( RefObject<StringBuilder> refstringBldr, int offset ) throws Exception 
		{
			boolean ignoreTrans = false;
			String str;
			int startSym = offset;
			int endSym = offset+1;
			StringBuilder stringBldr = refstringBldr.argvalue;

			// Finds the closing '%'. If there is none, offset moves to the end and the text is
			// left as is.
			while( endSym<stringBldr.length() && stringBldr.charAt( endSym )!='%' )
				endSym++;
			if( endSym>=stringBldr.length() ) { // '%' symbol was not found !!!
				offset = endSym;
				ignoreTrans = true;
			}
			else if( stringBldr.charAt( endSym )!='%' )
				offset++;

			if( !ignoreTrans ) {
				// Uses getString with a bracketed key, so the environment lookup and upper-casing
				// are both bypassed.
				str = "[MAGIC_LOGICAL_NAMES]" + stringBldr.substring( startSym+1, endSym ); // logical name has no brackets around so we must add the section
				String trans = getString( str );
				// An unknown name is deleted together with its '%' marks, and scanning resumes one
				// character past where it began. A known name is replaced in place and offset
				// stays at startSym, so the inserted text is scanned in the same pass. For example
				// "%DIR%\x" with DIR set to "C:" becomes "C:\x".
				if( trans==null ) {
					stringBldr = DotNetToJavaStringHelper.Replace( stringBldr, stringBldr.substring( offset, endSym+1 ), "", offset, endSym+1-offset ); // delete the logical name
					offset++;
				}
				else
					stringBldr = DotNetToJavaStringHelper.Replace( stringBldr, stringBldr.substring( startSym, endSym+1 ), trans, startSym, endSym+1-startSym );
			}
			refstringBldr.argvalue = stringBldr;
			return offset;
		}

		@Override
		// used to create new "mirror" elements
		protected MirrorString createNewValue() 
		{ 
			// Supplies an empty value with reserved false for the base map to fill.
			return new MirrorString(); 
		}
	} //EnvParamsTable
}

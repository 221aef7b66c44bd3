/*
 * Static string helpers that copy C-style memory routines (trim to length, move, copy, fill) onto
 * immutable Strings by building new ones, along with trimming, padding, tokenizing, hex dumps and
 * escaping. The multi-pattern searchAndReplace works on a copy of its pattern array and calls the
 * private indexOf to find the earliest remaining match. makePrintableTokens and makePrintable
 * supply paired from/to arrays to it. The only shared mutable state is the space cache that padStr
 * grows.
 */
package com.torrazo.util;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;

import java.util.ArrayList;
import java.util.regex.Pattern;

import junit.framework.Assert;

public class StrUtil {

	/**
	 * Shared across all padStr calls; it only grows and is never shrunk.
	 */
	private static String _paddingSpaces = null;


	/**
	 * Mode codes for makePrintableTokens: STR is plain text, SEQ is backslash-escaped and HTML is
	 * numeric entities, each code naming source then target form.
	 */
	public static final char STR_2_HTML = 1;
	public static final char SEQ_2_HTML = 2;
	public static final char HTML_2_STR = 3;
	public static final char HTML_2_SEQ = 4;
	public static final char SEQ_2_STR = 5;

	private static final String HTML_BACKSLASH = "&#092;";
	private static final String HTML_HYPHEN = "&#045;";
	private static final String HTML_COMMA = "&#044;";

	/**
	 * Returns how many of the first len chars remain after trailing spaces are dropped, -1 when
	 * len exceeds the string, and len unchanged when it is zero or less; "ab  x" with len 4 gives
	 * 2.
	 */
	public static int mem_trim(String str, int len) {
		if (len > 0) {
			if (len > str.length())
				len = -1;
			else
				while (len > 0 && str.charAt(len - 1) == ' ')
					len--;
		}
		return len;
	}

	/**
	 * Builds dest[0..destCount), then src[srcCount..srcCount+len), then dest from the current
	 * output length onward; dest "abcdef", destCount 1, src "XY", len 2 gives "aXYdef".
	 */
	public static String memmove(String dest, int destCount, String src, int srcCount, int len) {
		StringBuilder outVal = new StringBuilder(dest.length() + len);
		// In the Japanese locale a dest shorter than destCount is replaced by destCount spaces
		// instead of being cut.
		if (UtilStrByteMode.isLocaleDefLangJPN() && dest.length() < destCount) {
			for (int i = 0; i < destCount; i++) {
				outVal.append(' ');
			}
		} else {
			outVal.append(dest.substring(0, destCount));
		}
		outVal.append(src.substring(srcCount,  srcCount + len));

		// When the output is already longer than dest the substring throws, and the tail is simply
		// dropped.
		try {
			outVal.append(dest.substring(outVal.length()));
		} catch(Exception e) {

		}
		return outVal.toString();
	}
	/**
	 * Overlays src onto dest at destCount; the tail always resumes at destCount+count even if src
	 * ran short, so dest "abcdef", 2, src "XY", 0, 2 gives "abXYef".
	 */
	public static String memcpy(String dest, int destCount, String src, int scrCount, int count) {
		StringBuilder first = new StringBuilder(dest.substring(0, destCount));
		if (scrCount + count < src.length()) {
			first.append(src.substring(scrCount, scrCount + count));
		} else {
			first.append(src.substring(scrCount));
		}
		int size = dest.length() - destCount - count;
		if (size > 0) {
			first.append(dest.substring(destCount + count));
		}
		return first.toString();
	}

	/**
	 * Copies until count runs out or either array ends, so no index can go past an array's bounds.
	 */
	public static void memcpy(char[] dest, int destCount, char[] src, int srcCount, int count) {
		while (count > 0 && destCount < dest.length && srcCount < src.length) {
			dest[destCount++] = src[srcCount++];
			count--;

		}
	}

	/**
	 * dest "abcdef", 1, '*', 2 gives "a**def"; a fill running past dest's end makes the result
	 * longer than dest.
	 */
	public static String memset(String dest, int destCount, char inVal, int counter) {
		StringBuilder first = new StringBuilder(dest.substring(0, destCount));
		while (counter > 0) {
			first.append(inVal);
			counter--;
		}
		if (first.length() < dest.length()) {
		    first.append(dest.substring(first.length()));
		}
		return first.toString();
	}

	public static void memset(char[] dest, int destCount, char inVal, int counter) {
		while (counter > 0 && destCount < dest.length) {
			dest[destCount++] = inVal;
			counter--;
		}
	}

	/**
	 * Like C strstr, returns the tail starting at the first match, or null when there is none.
	 */
	public static String strstr(String str, String substr) {
		int from = str.indexOf(substr);
		return from < 0 ? null :  str.substring(from);
	}

	public static StringBuilder ReverseString(StringBuilder text) {
		// reverse() also reverses the caller's builder in place; the returned builder is a
		// separate object.
		char[] tmpChar = text.reverse().toString().toCharArray();
		return new StringBuilder(new String(tmpChar));
	}

	/**
	 * Only ' ' is removed; an all-space string ends with idx 0 and becomes "".
	 */
	public static String rtrim(String str) {
		if (str != null && str.length() != 0) {
			int idx;
			for (idx = str.length() - 1; idx >= 0 && str.charAt(idx) == ' '; idx--)
				;
			idx++;
			if (idx < str.length())
				str = str.substring(0, idx);
		}
		return str;
	}

	public static String ltrim(String str) {
		int i = 0;
		if (str != null && str.length() != 0) {
			int len = str.length();
			while (i < len && str.charAt(i) == ' ')
				i++;
			if (i > 0)
				str = str.substring(i);
		}
		return str;
	}

	/**
	 * Removes at most one copy from each end and returns null for an empty result; "--a--" with
	 * "-" gives "-a-".
	 */
	public static String DeleteStringsFromEnds(String str, String strToDelete)
	{
		if(str.startsWith(strToDelete))
		{
			str = str.substring(strToDelete.length());
		}
		if(str.endsWith(strToDelete))
		{
			str = str.substring(0,str.length() - strToDelete.length());
		}
		if (str.length() == 0)
		{
			str = null;
		}
        return str;
	}

	/**
	 * Pad str with spaces to be len long.
	 */
	public static String padStr(String str, int len) {
		int padLen = len - str.length();
		if (padLen > 0) {
			// create static buffers for pad. the buffers should be as large as the
			// largest pad to be done in this batch.
			if (_paddingSpaces == null || _paddingSpaces.length() < padLen) {
				// PaddString appends padLen spaces to the existing cache, so the cache ends up at
				// least padLen long.
				_paddingSpaces = PaddString(_paddingSpaces, ' ', padLen);
			}
			StringBuilder paddingBuffer = new StringBuilder(len);
			paddingBuffer.append(str);
			// Copies just the first padLen cached spaces; "ab" padded to 5 appends 3.
			paddingBuffer.append(_paddingSpaces, 0, padLen);
			str = paddingBuffer.toString();
		}
		return str;
	}
	

	public static String PaddString(String AddTo, char ToAdd, int amounttoadd) {
		StringBuilder ReturnValue = new StringBuilder(AddTo == null ? "" : AddTo);
		for (int i = 0; i < amounttoadd; i++)
			ReturnValue.append(ToAdd);
		return ReturnValue.toString();
	}

	/**
	 * A single delimiter is quoted literally; a longer one becomes a character class, so each of
	 * its chars separates. The -1 limit keeps trailing empties: "a,b;;" with ",;" gives a, b, "",
	 * "".
	 */
	public static String[] tokenize(String source, String delim) {
		if (delim.length() == 1)
			return source.split(Pattern.quote(delim), -1);
		else
			return source.split("[" + delim + "]", -1);
	}

	/*
	 * Return str converted to hexadecimal dump. minLength can be 2 or 4 currently. 
	 * Only the low byte of each char is dumped; with minLength 4 it is prefixed by "00".
	 * So, e.g. if the string given is "O"(0x4f) then with minLength
	 * equal 2 the return string will be "4F", while with minLength equal 4 the return string will be "004F".
	 */
	final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
	public static String stringToHexaDump(String str, int minLength)
	{
		// Any other length fails the JUnit assertion before any output is built.
		Assert.assertTrue(minLength == 2 || minLength == 4);
		
		char[] charArray = str.toCharArray();
		char[] hexChars = new char[str.length() * minLength];
		int v;
		if(minLength == 2) {
			for ( int j = 0; j < str.length(); j++ ) {
				v = charArray[j] & 0xFF;
				hexChars[j * 2] = hexArray[v >>> 4];
				hexChars[j * 2 + 1] = hexArray[v & 0x0F];
			}
		} else { // minLength == 4 
			for ( int j = 0; j < str.length(); j++ ) {
				v = charArray[j] & 0xFF;
				hexChars[j * 4] = '0';
				hexChars[j * 4 + 1] = '0';
				hexChars[j * 4 + 2] = hexArray[v >>> 4];
				hexChars[j * 4 + 3] = hexArray[v & 0x0F];
			}
		}
		return new String(hexChars);
	}
	
	/**
	 * Replaces non-overlapping matches left to right without rescanning inserted text; "aaa" with
	 * "aa" to "b" gives "ba".
	 */
	public static String searchAndReplace(String str, String from, String to) {
		int startSubStr, lastSubStr = 0;

		startSubStr = str.indexOf(from);
		if (startSubStr != -1) {
			StringBuilder tmpBuf = new StringBuilder(str.length());

			while (startSubStr != -1) {
				tmpBuf.append(str.substring(lastSubStr, lastSubStr + startSubStr - lastSubStr) + to);
				lastSubStr = startSubStr += from.length();
				startSubStr = str.indexOf(from, lastSubStr);
			}
			tmpBuf.append(str.substring(lastSubStr));
			str = tmpBuf.toString();
		}
		return str;
	}

	public static String searchAndReplace(String str, String[] from, String[] to) {
		int startSubStr, lastSubStr = 0;

		int SARindex = 0;
		boolean noMatch = false;
		String fromCopy[] = new String[from.length];
		// The copy is needed because indexOf nulls out patterns that no longer occur.
		System.arraycopy(from, 0, fromCopy, 0, from.length);

		RefObject<Integer> sarIndexRef = new RefObject<Integer>(SARindex);
		startSubStr = indexOf(str, fromCopy, lastSubStr, sarIndexRef);
		if (startSubStr == -1)
			noMatch = true;
		SARindex = sarIndexRef.argvalue;

		if (!noMatch) {
			StringBuilder tmpBuf = new StringBuilder(str.length());

			while (startSubStr != -1) {
				// At each position the earliest match wins and, on a tie, the lower array index
				// wins, since indexOf only moves on a strictly smaller offset.
				tmpBuf.append(str.substring(lastSubStr, lastSubStr + startSubStr - lastSubStr) + to[SARindex]);
				lastSubStr = startSubStr += fromCopy[SARindex].length();

				RefObject<Integer> nextSarIndexRef = new RefObject<Integer>(SARindex);
				startSubStr = indexOf(str, fromCopy, lastSubStr, nextSarIndexRef);
				SARindex = nextSarIndexRef.argvalue;
			}
			tmpBuf.append(str.substring(lastSubStr));
			str = tmpBuf.toString();
		}
		return str;
	}

	/**
	 * Offsets only increase between calls, so a pattern not found once can never match later;
	 * nulling it skips repeat searches. Returns -1 and sets the index to -1 when nothing is left.
	 */
	private static int indexOf(String str, String[] strings, int offset, RefObject<Integer> SARindex) {
		int minOffset = -1;
		for (int i = 0; i < strings.length; i++) {
			if (strings[i] != null) {
				int resultOffset = str.indexOf(strings[i], offset);
				if (resultOffset == -1)
					strings[i] = null;
				else if (resultOffset < minOffset || minOffset == -1) {
					minOffset = resultOffset;
					SARindex.argvalue = i;
				}
			}
		}
		if (minOffset <= -1) {
			SARindex.argvalue = -1;
			minOffset = -1;
		}
		return minOffset;
	}

	/**
	 * Replaces the occurrence-th (1-based) match, each search resuming after the previous token;
	 * "a?b?c", "?", 2, "X" finds 1 then 3 and gives "a?bXc". A null val returns the input
	 * unchanged.
	 */
	public static String replaceStringTokens(String userString, String token, int occurrence, String val) {
		int i;
		int tokenLen = token.length();
		int currPosition = 0;
		String newString = userString;

		if (val != null) {
			for (i = 0; (i < occurrence) && (currPosition != -1); i++) {
				currPosition = userString.indexOf(token, (i == 0) ? 0 : tokenLen + currPosition);
			}

			if (currPosition != -1) {
				newString = userString.substring(0, currPosition) + val + userString.substring(currPosition + tokenLen, currPosition + tokenLen + userString.length() - (currPosition + tokenLen));
			}
		}
		return newString;
	}

	/**
	 * STR_2_HTML turns "a-b" into "a&#045;b" and SEQ_2_STR turns "\," into ","; an unknown type
	 * returns the source as is.
	 */
	public static String makePrintableTokens(String source, char type) {
		String[] escStr = {"\\","-",","};
		String[] escSeq = {"\\\\", "\\-" , "\\,"};
		String[] escHtm =  { new String(HTML_BACKSLASH), new String(HTML_HYPHEN), new String(HTML_COMMA) };
		String result;
		
		switch (type) {
		case STR_2_HTML:
			result = searchAndReplace(source, escStr, escHtm);
			break;
		case SEQ_2_HTML:
			result = searchAndReplace(source, escSeq, escHtm);
			break;
		case HTML_2_STR:
			result = searchAndReplace(source, escHtm, escStr);
			break;
		case HTML_2_SEQ:
			result = searchAndReplace(source, escHtm, escSeq);
			break;
		case SEQ_2_STR:
			result = searchAndReplace(source, escSeq, escStr);
			break;
		
		default: result = source;
		}
		
		return result;
	}
	
	/**
	 * Replaces each element in place; a null list is ignored.
	 */
	public static void makePrintableTokens(ArrayList<String> source, char type) {
		String currElm;
		
		if(source != null) {
			int length = source.size();
			for(int i = 0; i < length; i++) {
				currElm = source.get(i);
				source.set(i, StrUtil.makePrintableTokens(currElm,type) );
			}
		}
	}
	
	/**
	 * A single pass, so backslashes it inserts are not escaped again; it's becomes it\'s.
	 */
	public static String makePrintable(String source) {
		String[] from = new String[] {"\n","\r","'","\\"         ,"\"" , "\0"};
		String[] to   = new String[] {"\\n","\\r","\\'","\\\\" , "\\\"", "\\0"};

		String result;
		result = searchAndReplace(source, from, to);
		return result;

	}

	/**
	 * Escapes only newline, carriage return and NUL, leaving quotes and backslashes as they are.
	 */
	public static String makePrintable2(String source) {
		String[] from = new String[] {"\n","\r", "\0"};
		String[] to   = new String[] {"\\n","\\r", "\\0"};

		String result;
		result = searchAndReplace(source, from, to);
		return result;
	}

	/**
	 * "ab  " with len 4 gives "ab".
	 */
	public static String ZstringMake(String s, int len) {
		return s.substring(0, mem_trim(s, len));
	}

	/**
	 * @param rtfText - hold a RTF format text if the text is a plain txt then not doing anything and return the rtfText.
	 * @return the plain text
	 */
	public static String GetPlainTextfromRtf(String rtfText) {
		String strTxt = rtfText;
	    if(Rtf.isRtf(rtfText))
	    {
	    	Rtf rtf = new Rtf();
	    	StringBuilder outputTxt = new StringBuilder("");
	    	rtf.toTxt(rtfText, outputTxt);
	    	strTxt = outputTxt.toString();
	    }
	    return strTxt;
	}

	/** replace wild characters ('*' and '?') in a given input buffer with a given filler character 
	 * according to wild character rules (mainly character escape using '\').
	 * */
	public static String searchAndReplaceWildChars(String buf, int len, char filler)
	{
		// The loop reads indices 0..len-1, so buf is first widened to len with spaces.
		String s = DotNetToJavaStringHelper.padRight(buf, len, ' ');
		
		// flags
		boolean escChar = false, stopSearch = false;
		StringBuilder tmpBuf = new StringBuilder(len);

		for (int i = 0; i < len ; i++) {
			switch (s.charAt(i)) {
				// "a?c" with filler '_' gives "a_c".
				case '?': 
					// question mark is a single char wild char - don't check for escape
					tmpBuf.append(filler);
					// reset escape mode
					escChar = false;
					break;
				case '*':
					// skip check if char is escaped
					
					if (escChar) {
						tmpBuf.append(s.charAt(i));
					} else {
						// in case of "*" we stop the search
						tmpBuf = DotNetToJavaStringHelper.append(tmpBuf, filler,(len - tmpBuf.length()) );
						stopSearch = true;
					}
					// reset escape mode
					escChar = false;
					break;
				case '\\':
					// A backslash before '*' or '\' is dropped unless it is itself escaped, and so
					// is a backslash in the last position. A backslash before '?' or any other
					// char is kept; "a\*b" gives "a*b".
					boolean isNextCharWild = true;
					
					// add escape char to output (again - it appears eventually in the output only if it doesn't escape a wild char)  
					// A '\' which is not before '\' or '*' just appears in the output buffer. 
					
					if ((i + 1) < len && 
							s.charAt(i + 1) != '*' &&
							s.charAt(i + 1) != '\\') {
						isNextCharWild = false;
					}
					
					if (escChar || !isNextCharWild) { 
						tmpBuf.append(s.charAt(i));
					}
					
					// reverse escape mode
					if (escChar) {
						// double escape char has become single escape since last char was escape
						escChar = false; //NOSONAR
					} else {
						// turn on escape mode to mask next char
						escChar = true;
					}
					break;
				default:
					tmpBuf.append(s.charAt(i));
					// reset escape mode
					escChar = false;
					break;
			}
			if (stopSearch) {
				break;
			}
		}
		String res = tmpBuf.toString();
		// Trailing NUL chars are stripped from the built result.
		return DotNetToJavaStringHelper.trimEnd(res, '\0');
	}

}

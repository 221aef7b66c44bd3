/*
 * Keeps a trimmed XML string, a char-array copy of it and a current index, and reads forward from
 * that index: getNextTag peeks at the next tag name, while readToEndOfCurrentElement and
 * ReadContentOfCurrentElement return a slice and move the index past it. push and pop save and
 * restore all three values as a stack. Static helpers split attribute strings into name/value
 * tokens, apply or reverse a backslash escape code, and strip whole elements by tag name.
 */
package com.torrazo.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.MgArrayList;

import java.util.ArrayList;

public class XmlParser
{
  private char[] _xmlDataChars;

  private int     _currIndex = 0; // Current parsing index
  private String  _xmLdata   = "";
  /**
   * Stack of saved states; each push adds three entries (chars, index, string) that pop reads back
   * in reverse order.
   */
  private final MgArrayList _history = new MgArrayList();

  public XmlParser(String data)
  {
    setXMLdata(data);
    setCurrIndex(0);
  }

  public XmlParser()
  {
    this("");
  }

  // given str and delimiter, returns the str tokens
  protected static ArrayList<String> getTokens(String input, String delimiter, boolean isMagicXML) throws Exception
  {
    ArrayList<String> tokensVec = new ArrayList<String>();
    String[] strTok;
    
    // In attribute mode with the delimiter set to a double quote, a="1" b="2" splits into a=, 1, "
    // b=", 2; names at even indexes are trimmed and lose their '=', giving a, 1, b, 2.
    if (isMagicXML)
    {
      input = convertEmptyAttrs(input.trim());
    }
    
    // A one-character delimiter goes to split as a regular expression, which drops trailing empty
    // tokens; a longer one becomes a character class, so any of its characters splits, and limit
    // -1 keeps trailing empty tokens.
    if (delimiter.length() == 1)
    {
      strTok = input.split(delimiter);
    }
    else
    {
      strTok = input.split("[" + delimiter + "]", -1);
    }

    for (int i = 0; i < strTok.length; ++i)
    {
      String token;

      // an odd number of tokens leaves a trailing name without a value; skip it
      if (isMagicXML && (i == strTok.length - 1) && (strTok.length % 2) == 1)
      {
        break;
      }
      token = strTok[i];

      if (isMagicXML)
      {
        if (i % 2 == 0) // we're in the attr's name, and so we DON'T want spaces
        {
          token = token.trim();
          if (token.endsWith("="))
          {
            token = token.substring(0, token.length() - 1);
          }
        }
        else 
        {
          if (token.equals("")) // in case the attr's val is empty
          {
            token = " ";
          }
        }
      }

      if (token == null)
      {
        throw new Exception("in ClientManager.Instance.XMLParser.getTokens() null token value");
      }

      tokensVec.add(token);
    }

    return tokensVec;
  } // getTokens

  // split string according to delimiter
  public static ArrayList<String> getTokens(String str, String delimiter) throws Exception
  {
	 return  (getTokens(str, delimiter, true));
  }
  
  /**
   * Puts a space after the first quote of each adjacent pair and rescans from the same index, so
   * a="" becomes a=" " and splitting on the quote yields a one-space value rather than a trailing
   * empty token that split would drop.
   */
  private static String convertEmptyAttrs(String input)
  {
    int index = 0;
    String empty = "\"\"";
    
    while (true)
    {
      index = input.indexOf(empty, index);
      if (index == -1)
      {
        return input;
      }
  
      input = input.substring(0, index + 1) + " " + input.substring(index + 1);
    }
  }// end of method
  
  /**
   * A backslash followed by q, o, l, g, e, r or n yields ", ', <, >, =, CR or LF; any other
   * following character is copied, so \\ gives \. A backslash as the last character makes charAt
   * throw StringIndexOutOfBoundsException.
   */
  public static String unescape(String input)  
  {
    char nextchar;
    StringBuilder unescapedString = new StringBuilder();

    for (int i = 0; i < input.length(); i++) 
    {
        if (input.charAt(i) != '\\')
        {
          unescapedString.append(input.charAt(i));
          continue;
        }
        i++;
        nextchar=input.charAt(i);
        if (nextchar=='q')
        {
            unescapedString.append('\"');
        }
        else if (nextchar=='o')
        {
          unescapedString.append('\'');
        }
        else if (nextchar=='l')
        {
          unescapedString.append('<');
        }
        else if (nextchar=='g')
        {
          unescapedString.append('>');
        }
        else if (nextchar=='e')
        {
          unescapedString.append('=');
        }        
        else if (nextchar=='r')
        {
          unescapedString.append('\r');
        }
        else if (nextchar=='n')
        {
          unescapedString.append('\n');
        }
        else
        {
          unescapedString.append(input.charAt(i));
        }
    }
    return unescapedString.toString();
  }// end of method

  
  public static String escapeUrl(String input) 
  {
    return input.replace("&", "&amp;");
  }

  /**
   * Each special character becomes a backslash plus a code letter, for example a="b" becomes
   * a\e\qb\q, while CR and LF are appended as the raw characters; no character grows beyond two,
   * hence the doubled capacity.
   */
  public static String escape(String input) 
  {
    StringBuilder escapedString = new StringBuilder(input.length() * 2);

    for (int i = 0; i < input.length(); i++)
    {
      if (input.charAt(i) == '\\')
      {
        escapedString.append("\\\\");
      }
      else if (input.charAt(i) == '\"')
      {
        escapedString.append("\\q");
      }
      else if (input.charAt(i) == '\'')
      {
        escapedString.append("\\o");
      }
      else if (input.charAt(i) == '<')
      {
        escapedString.append("\\l");
      }
      else if (input.charAt(i) == '>')
      {
        escapedString.append("\\g");
      }
      else if (input.charAt(i) == '=')
      {
        escapedString.append("\\e");
      }
      else if (input.charAt(i) == '\r')
      {
        escapedString.append("\r");
      }
      else if (input.charAt(i) == '\n')
      {
        escapedString.append("\n");
      }
      else
      {
        escapedString.append(input.charAt(i));
      }
    }

    return escapedString.toString();
  } // end of method

  // take one tag from xml buff and return it.
  // does not change currIndex
  public final String getNextTag()
  {
    int endOfTag;
    int tmpIndx;
    char tmpChar;
    String tag = null;
    
    // At least two characters must remain from the current index; the scan starts one past it, so
    // the character there (normally '<') is never part of the name.
    int lastIndex = _xmLdata.length() - 1;
    if ((lastIndex - _currIndex) > 0)
    {
      endOfTag = _xmLdata.indexOf((char) 62, _currIndex); // Search for the next tag ending ('>')
      if (endOfTag != -1)
      {
        for (tmpIndx = _currIndex + 1; tmpIndx < endOfTag; tmpIndx++)
        {
          tmpChar = _xmlDataChars[tmpIndx];

          // The name runs from the first letter or '/' up to the next space or the '>': <row
          // id="1"> gives row, </row> gives /row and <x/> gives x/. With no '>' or no such
          // character, null is returned.
          if (Character.isLetter(tmpChar) || (tmpChar == '/'))
          {
            int endOfNameIndex = tmpIndx; // Start from the first char in the (potential) name.

            while ((_xmlDataChars[endOfNameIndex] != ' ') && (endOfNameIndex < endOfTag))
            {
              endOfNameIndex++;
            }

            return _xmLdata.substring(tmpIndx, endOfNameIndex);
          }
        }
      }
    }

    return tag;
  }

  /**
   * The arithmetic reduces to substring(currIndex, endContext), so endContext is an absolute end
   * index, not a length.
   */
  public final String getXMLsubstring(int endContext)
  {
    return _xmLdata.substring((this._currIndex), ((_currIndex) + endContext - (this._currIndex)));
  }

  public final void setCurrIndex2EndOfTag()
  {
    // With no '>' left, indexOf gives -1 and the index becomes 0.
    this._currIndex = this._xmLdata.indexOf(">", this._currIndex) + 1;
  }

  public static int getInt(String valueStr)
  {
    return Integer.parseInt(valueStr.trim());
  }

  public static boolean getBoolean(String valueStr)
  {
    return (valueStr.charAt(0) == '1');
  }

  public final int getCurrIndex()
  {
    return (this._currIndex);
  }

  public final String getXMLdata()
  {
    return _xmLdata;
  }

  public final void add2CurrIndex(int add)
  {
    this._currIndex = this._currIndex + add;
  }

  public final void setCurrIndex(int index)
  {
    this._currIndex = index;
  }

  /**
   * A non-null string leaves the index as it was, so callers set it afterwards; null clears both
   * buffers and the index.
   */
  public final void setXMLdata(String data) 
  {
    if (data != null) 
    {
      this._xmLdata = data.trim();
      this._xmlDataChars = _xmLdata.toCharArray();
    } 
    else 
    {
      this._xmLdata = null;
      this._xmlDataChars = null;
      setCurrIndex(0);
    }
  }

  public void prepareFormReadString(String newXmlString)
  {
    setXMLdata(newXmlString);
    setCurrIndex(0);
  } // prepareFormReadString
 
  public final void push() 
  {
    _history.add(_xmlDataChars);
    _history.add(Integer.valueOf(_currIndex));
    _history.add(_xmLdata);
  }

  /**
   * Must follow a matching push, since it reads the last three history entries in the reverse of
   * push's order and shrinks the history by them.
   */
  public final void pop() 
  {
    int size = _history.size();
    _xmLdata = (String) _history.get(size - 1);
    _currIndex = ((Integer) _history.get(size - 2)).intValue();
    _xmlDataChars = (char[])_history.get(size - 3);
    _history.setSize(size - 3);
  }

  public final void loadTableCacheData(String data)
  {
    setXMLdata(data);
    setCurrIndex(0);
  }

  public String readToEndOfCurrentElement()
  {
    // Look for the first "<" that appears after the current position.
    String currentTag = getNextTag();
    int currentTagIndex = _xmLdata.indexOf("<" + currentTag, getCurrIndex());
    // The /> search stops at the next '<' so that a /> belonging to a child or later element is
    // not taken as this element's end.
    int nextOpenTagIndex = _xmLdata.indexOf("<", currentTagIndex + 1);
    if (nextOpenTagIndex == -1)
    {
      nextOpenTagIndex = _xmLdata.length();
    }

    // Check whether the next closing XML element tag, which is of the form "/>", occurs before the next opening tag.
    int elementEndIndex = DotNetToJavaStringHelper.IndexOf(_xmLdata, "/>", getCurrIndex(), nextOpenTagIndex - getCurrIndex());
    if (elementEndIndex == -1)
    {
      // The element has child elements, so look for its closing tag "/<tag>".
      StringBuilder tag2CheckSB = new StringBuilder();
      tag2CheckSB.append('/').append(currentTag);
      String tag2Check = tag2CheckSB.toString();
      // indexOf finds the '/', and adding the name length plus two lands just past the '>': for
      // <a><b/></a> at index 0, /a is at 8 and the end is 8 + 1 + 2 = 11.
      elementEndIndex = _xmLdata.indexOf(tag2Check, getCurrIndex()) + currentTag.length() + "/>".length();
    }
    else
    {
      // Self-closing case: for <b x="1"/> the /> is at 8 and the end becomes 10.
      elementEndIndex += "/>".length();
    }

    String elementBlock = getXMLsubstring(elementEndIndex);
    setCurrIndex(elementEndIndex);
    return elementBlock;
  }

  // Read the content between the current element's opening tag and its closing tag,
  // or an empty string if there is no closing tag.
  public String ReadContentOfCurrentElement()
  {
    String content = "";
    int elementEndIndex;
    String currentTag = getNextTag();
    StringBuilder sb = new StringBuilder();
    sb.append("</");
    sb.append(currentTag);
    sb.append('>');        
    elementEndIndex = this._xmLdata.indexOf(sb.toString(), this.getCurrIndex());
        
    // With no closing tag the index is left where it was.
    if (elementEndIndex == -1)
    {
      // no closing tag
      content = "";
    }
    else
    {
      // For <v>12</v> at index 0 the closing </v> is at 5; the index first moves past the opening
      // '>' to 3, the content 12 is taken, and the index ends at 9 just past </v>.
      this.setCurrIndex2EndOfTag();
      content = this.getXMLsubstring(elementEndIndex);
      this.setCurrIndex(elementEndIndex);
      this.setCurrIndex2EndOfTag();
    }
    return content;
  }
  
  /** Remove XML elements with given tag names, and return the new xml buffer. */
  public static String removeXmlElements(String xmlBuffer, String... elementTagsToRemove)
  {
    XmlParser parser = new XmlParser();
    for (String tagToRemove : elementTagsToRemove)
    {
      StringBuilder returnedXml = new StringBuilder();
      xmlBuffer = xmlBuffer.trim();
      parser.setXMLdata(xmlBuffer);
      parser.setCurrIndex(0);
      int startIndex = 0;
      while (true)
      {
        int startTagIndex = xmlBuffer.indexOf('<' + tagToRemove, startIndex);
        if (startTagIndex == -1)
        {
          // Done rebuilding this xml data buffer, no more elements to remove.
          returnedXml.append(xmlBuffer.substring(parser.getCurrIndex()));
          xmlBuffer = returnedXml.toString();
          break;
        }

        returnedXml.append(xmlBuffer.substring(startIndex, startTagIndex));
        parser.setCurrIndex(startTagIndex);
        parser.readToEndOfCurrentElement();
        startIndex = parser.getCurrIndex();
      }
    }

    return xmlBuffer;
  }
} // End class XMLParser

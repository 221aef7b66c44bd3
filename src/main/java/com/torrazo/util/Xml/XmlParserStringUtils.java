/*
 * Static helpers for the XML parser classes: addCursorsInfo marks cursor positions inside a string
 * for debugging output, and unescape reverses the backslash codes.
 */
package com.torrazo.util.Xml;

import java.util.ArrayList;
import java.util.Collections;

/** 
 *  Static utility methods for dealing with xml parser strings.  
 */ 
public final class XmlParserStringUtils 
{
  /**  
   * Add positioning info to the string, for example "|-{(5-10)}-|" at the start position of each valid cursor. 
   * Used in ToString calls. 
   */ 
  public static String addCursorsInfo(String original, XmlParserCursor... cursors)
  {
    ArrayList<XmlParserCursor> cursorSet = new ArrayList<XmlParserCursor>(cursors.length);
    for (XmlParserCursor c : cursors)
    {
      cursorSet.add(c);
    }
    // Sorting by start and then end puts markers in left-to-right order; each valid cursor adds
    // the text from the previous marker's start up to its own start, then its marker, and the rest
    // is appended last, so abcdef with a cursor (2-4) gives ab|-{(2-4)}-|cdef.
    Collections.sort(cursorSet, new CursorComparer());
    
    
    StringBuilder result = new StringBuilder();
    // A fresh cursor starts at 0, so the text before the first marker is kept.
    XmlParserCursor lastCursor = new XmlParserCursor();
    for (XmlParserCursor cursor : cursorSet)
    {
      if (cursor.getIsValid())
      {
        String message0 = original.substring(lastCursor.getStartPosition(), cursor.getStartPosition());
        result.append(message0);
        result.append(String.format("|-{%1$s}-|", cursor));
        lastCursor = cursor;
      }
    }

    result.append(original.substring(lastCursor.getStartPosition(), original.length()));
    return result.toString();
  }

  /** Unescape an xml string. */
  public static String unescape(String input)
  {
    StringBuilder unescapedString = new StringBuilder(input.length());
    for (int i = 0; i < input.length(); i++)
    {
      if (input.charAt(i) != '\\')
      {
        unescapedString.append(input.charAt(i));
        continue;
      }
      i++;
      // A backslash at the very end is kept as a literal backslash instead of reading past the
      // string.
      if (i == input.length())
      {
        unescapedString.append('\\');
        break;
      }
      switch (input.charAt(i))
      {
        case 'q':
          unescapedString.append('\"');
          break;
        case 'o':
          unescapedString.append('\'');
          break;
        case 'l':
          unescapedString.append('<');
          break;
        case 'g':
          unescapedString.append('>');
          break;
        case 'e':
          unescapedString.append('=');
          break;
        case 'r':
          unescapedString.append('\r');
          break;
        case 'n':
          unescapedString.append('\n');
          break;
        default:
          unescapedString.append(input.charAt(i));
          break;
      }
    }

    return unescapedString.toString();
  }
}

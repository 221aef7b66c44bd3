package com.torrazo.util.Xml;

/** Constants that are used by XML classes. */
public final class XmlParserConstants
{
  // Constants
  private static final String END_OF_TAG = "/>";

  //" \t\r\n"
  private static final String WHITE_SPACE = " \t\r\n";
  public static final char[] WHITE_SPACE_CHARS = WHITE_SPACE.toCharArray();

  //" \t\r\n/>"
  public static final char[] END_OF_TAG_NAME_CHARS = (WHITE_SPACE + END_OF_TAG).toCharArray();
}

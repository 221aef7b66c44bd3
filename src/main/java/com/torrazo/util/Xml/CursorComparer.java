package com.torrazo.util.Xml;

import java.util.Comparator;

/** Comparer for two cursors. The comparison is based on the order in the text. */
public class CursorComparer implements Comparator<XmlParserCursor>
{
  @Override
  public final int compare(XmlParserCursor x, XmlParserCursor y)
  {
    int result = Integer.valueOf(x.getStartPosition()).compareTo(y.getStartPosition());
    if (result == 0)
    {
      result = Integer.valueOf(x.getEndPosition()).compareTo(y.getEndPosition());
    }

    return result;
  }
}

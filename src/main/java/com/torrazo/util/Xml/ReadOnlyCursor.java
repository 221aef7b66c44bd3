package com.torrazo.util.Xml;

/** Represents a cursor value that cannot be changed. */
public class ReadOnlyCursor
{
  /** The cursor. */
  private XmlParserCursor cursor;

  public ReadOnlyCursor(XmlParserCursor cursor)
  {
    this.cursor = cursor;

  }

  /** The starting position of the cursor. */
  public final int getStartPosition()
  {
    return this.cursor.getStartPosition();
  }

  /** The ending position of the cursor. */
  public final int getEndPosition()
  {
    return this.cursor.getEndPosition();
  }

  /** The span of the cursor */
  public final int getSpan()
  {
    return this.cursor.getSpan();
  }

  /** Whether or not the cursor is valid. */
  public final boolean getIsValid()
  {
    return this.cursor.getIsValid();
  }
}

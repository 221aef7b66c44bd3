package com.torrazo.util.Xml;

/** Represents a position in the XML that needs to be parsed. */
public class XmlParserCursor 
{

  private static final int INVALID_POSITION = -1;
  
  /** A pre-constructed cursor. */
  public static final XmlParserCursor beginning = new XmlParserCursor();
  
  /** A pre-constructed cursor. */
  public static final XmlParserCursor end = new XmlParserCursor(Integer.MAX_VALUE);
  
  /** The starting position of the cursor. */
  private int startPosition = 0; 
  
  /** The ending position of the cursor. */
  private int endPosition = 0;
  
  
 XmlParserCursor()
  {
    
  }

  private XmlParserCursor(int startPosition)
  {
    setStartPosition(startPosition);
  }  


  /** The starting position of the cursor. */
  public final int getStartPosition()
  {
    validateCursor();
    return startPosition;
  }
  public final void setStartPosition(int value)
  {
    validateCursor();
    this.endPosition = getSpan() + value;     
    startPosition = value;
  }

  /** The ending position of the cursor. */
  public final int getEndPosition()
  {
    validateCursor();
    return endPosition;
  }
  public final void setEndPosition(int value)
  {
    validateCursor();
    if (value < startPosition)
    {
      throw new UnsupportedOperationException("EndPosition cannot be lesser than StartPosition.");
    }
    else
    {
      this.endPosition = value;      
    }
  }

  /** The span of the cursor */
  public final int getSpan()
  {
    validateCursor();
    return getEndPosition() - getStartPosition(); 
  }
  public final void setSpan(int value)
  {
    validateCursor();
    this.endPosition = getStartPosition() + value;     
  }

  /** Whether or not the cursor is valid. */
  public final boolean getIsValid()
  {
    return startPosition >= 0;
  }

  /** Reset the cursor to invalid. */
  public final void invalidate()
  {
    startPosition = -1;
    endPosition = startPosition;
  }

  /** Reset the cursor. */
  public final void reset()
  {
    startPosition = 0;
    endPosition = 0;
  }

  /** Run a validation of the cursor. */
  private void validateCursor()
  {
    if (startPosition == INVALID_POSITION)
    {
      throw new UnsupportedOperationException("The cursor was invalidated and thus cannot be used until reset.");
    }
  }

  /** The clone operation. */
  public final XmlParserCursor Clone()
  {
    XmlParserCursor clone = new XmlParserCursor();
    clone.startPosition = this.startPosition;
    clone.endPosition = this.endPosition;
    return clone;
  }

  /** Close the gap just forward of a cursor. */
  public final void closeGapForward()
  {
    startPosition = endPosition;
  }

  /**  
   * Returns a string that represents the current cursor.  
   * @return A string of the form "(start-end)". 
   */ 
  @Override
  public String toString()
  {
    return "(" + this.startPosition + "-" + this.endPosition + ")";
  }

  /** Compares two cursors by start position and end position. */
  @Override
  public boolean equals(Object obj)
  {
    XmlParserCursor other = (XmlParserCursor)((obj instanceof XmlParserCursor) ? obj : null);
    return other != null && startPosition == other.startPosition && endPosition == other.endPosition;
  }

  /** Returns the hash code for this cursor. */
  @Override
  public int hashCode()
  {
    return 31 * startPosition + endPosition;
  }
}

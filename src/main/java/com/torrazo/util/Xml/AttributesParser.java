package com.torrazo.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.util.IEnumerator;

import java.util.Hashtable;

import junit.framework.Assert;

/**
 * A parser that is used to obtain XML Attributes -- name value pairs that appear inside an XML
 * element tag, after the XML element name. You will be presented with Quoted and Un-quoted attribute
 * values and should be able to deal with both.
 */
public class AttributesParser implements IEnumerator<XmlAttribute>
{
  private Hashtable<String, String> attrs = new Hashtable<String, String>();

  /** The XML tag string being parsed. */
  private String tagString;

  /** A cursor over the attribute name. */
  private XmlParserCursor nameCursor;

  /** A cursor over the attribute value. */
  private XmlParserCursor valueCursor;

  /**
   * @param tagString The XML tag string being parsed.
   */
  public AttributesParser(String tagString)
  {
    this.tagString = tagString;
    this.nameCursor = new XmlParserCursor();
    this.valueCursor = new XmlParserCursor();
    reset();
  }

  @Override
  public Object getCurrentObject()
  {
    return  getCurrent();
  }

  @Override
  public final XmlAttribute getCurrent()
  {
    XmlAttribute attribute;
    if (nameCursor.getIsValid() && valueCursor.getIsValid())
    {
      String name = tagString.substring(nameCursor.getStartPosition(), nameCursor.getStartPosition() + nameCursor.getSpan());
      String value = tagString.substring(valueCursor.getStartPosition(), valueCursor.getStartPosition() + valueCursor.getSpan());
      attribute = new XmlAttribute(name, value);
    }
    else
    {
      attribute = new XmlAttribute(null, null);
    }

    return attribute;
  }

  /**
   * Find the next attribute name / value pair and return the cursors.
   *
   * @return true if there is another name / value pair.
   */
  @Override
  public final boolean moveNext()
  {
    boolean result = true;
    if (nameCursor.getIsValid() && valueCursor.getIsValid())
    {
      // Find the next attribute name.

      // Go to the position just after the last value was found.
      int currentIndex = valueCursor.getEndPosition();

      // If after resetting the cursor to just after the previous
      // name / value pair, we're on a closing quote,
      if (currentIndex < tagString.length() && tagString.charAt(currentIndex) == '"')
      {
        // ... then advance beyond it.
        currentIndex++;
      }

      // Move past all whitespace characters.
      currentIndex = skipWhitespace(currentIndex);

      // If the rest of the string is whitespace,
      if (currentIndex >= tagString.length())
      {
        // then no dice.
        result = invalidate();
      }
      else
      {
        // Otherwise, we found the next attribute name in the string.

        // Set the name cursor to the next attribute name.
        this.nameCursor.setStartPosition(currentIndex);

        // Find the equal sign.
        currentIndex = tagString.indexOf('=', currentIndex); // Find the needed equal sign

        // If any no-quote values contain an equal sign character, like "v=3":
        // <MyElement
        // name1="Value 1"
        // name2=Too=Much="Value 2">
        // The following index would be incorrect.

        // If the equal sign is missing,
        if (currentIndex < 0)
        {
          // then no dice.
          result = invalidate();
        }
        else
        {
          // Otherwise, we found the next equal sign in the string.

          // Set the name cursor's end position.
          this.nameCursor.setEndPosition(currentIndex); // The last character

          // Move past the equal sign.
          currentIndex++;

          // Move past any whitespace characters.
          currentIndex = skipWhitespace(currentIndex);

          // Calculate whether the value is quoted.
          boolean isValueQuoted = tagString.charAt(currentIndex) == '"';

          // If the value is quoted,
          if (isValueQuoted)
          {
            // Move forward one more character, to skip over the quote.
            this.valueCursor.setStartPosition(currentIndex + 1); // The first character

            // Try to find the end of the quoted value.
            result = findEndOfQuotedValue(this.valueCursor);
          }
          else
          {
            this.valueCursor.setStartPosition(currentIndex); // The first character --> If this char is a space char we might be messing up

            // Try to find the end of the unquoted value, which is the next
            // white space character.
            result = findEndOfUnquotedValue(this.valueCursor);
          }

          // Determine whether we're done
          if (!result)
          {
            result = invalidate();
          }
        }
      }
    }
    else
    {
      result = false;
    }

    return result;
  }

  /** Reset the enumerator back to its start position. */
  @Override
  public final void reset()
  {
    this.nameCursor.reset();
    this.valueCursor.reset();
    int currentIndex = 0;
    currentIndex = skipWhitespace(currentIndex); // Move past all whitespace characters
    currentIndex = DotNetToJavaStringHelper.indexOfAny(tagString, XmlParserConstants.WHITE_SPACE_CHARS, currentIndex); // Skip the element name, until the next whitespace
    if (currentIndex == -1)
    {
      currentIndex = tagString.length();
    }

    currentIndex = skipWhitespace(currentIndex); // Move past all whitespace characters

    this.nameCursor.setStartPosition(currentIndex);
    this.valueCursor.setStartPosition(currentIndex);

    // If there is nothing after the element name,
    if (this.nameCursor.getStartPosition() == tagString.length())
    {
      // then no dice.
      invalidate();
    }
  }

  /**
   * Find the end of an un-quoted attribute value which is the first white space character.
   *
   * @param valueCursor A cursor that represents the value range of the un-quoted attribute.
   *
   * @return True if the end of the value has been reached.
   */
  private boolean findEndOfUnquotedValue(XmlParserCursor valueCursor)
  {
    boolean result;
    int valueEndPos = DotNetToJavaStringHelper.indexOfAny(tagString, XmlParserConstants.WHITE_SPACE_CHARS, valueCursor.getStartPosition() + 1);

    // If there is no following white space,
    if (valueEndPos == -1)
    {
      // then the value runs to the end of the tag string.
      valueCursor.setEndPosition(tagString.length());
      result = true;
    }
    else
    {
      // Otherwise, we found the end of the attribute value.
      valueCursor.setEndPosition(valueEndPos);
      result = true;
    }

    return result;
  }

  /**
   * Find the end of a quoted attribute value, excluding quotes that were escaped with backslash.
   *
   * @param valueCursor A cursor that represents the value range of the quoted attribute.
   *
   * @return True if the end of the value has been reached.
   */
  private boolean findEndOfQuotedValue(XmlParserCursor valueCursor)
  {
    boolean result;
    int valueEndPos = this.findExpectedChar('"', valueCursor.getStartPosition()); // Start to search at the value's first char

    // Ensure that we don't treat a quote that is escaped by a \ as a real end quote.
    while ((valueEndPos != -1) && ((tagString.charAt(valueEndPos - 1)) == '\\'))
    {
      valueEndPos = this.findExpectedChar('"', valueEndPos + 1); // Search from the next position after the previous found index
    }
      
    // If there are no quotes,
    if (valueEndPos == -1) 
    {
      // then no dice.
      result = false;
    }
    else
    {
      // Otherwise, we found the end of the attribute value.

      valueCursor.setEndPosition(valueEndPos);

      result = true;
    }

    return result;
  }

  /**
   * Set the cursors to invalid.
   *
   * @return Always false.
   */
  private boolean invalidate()
  {
    this.nameCursor.invalidate();
    this.valueCursor.invalidate();
    return false;
  }

  /**
   * Move beyond any white space characters.
   *
   * @param startFromIndex The position in the string that we start searching from.
   *
   * @return The index of the first non-whitespace character, or the length of the string if no such character can be found.
   */
  private int skipWhitespace(int startFromIndex)
  {
    int currentIndex = startFromIndex;
    while (currentIndex < tagString.length() && Character.isWhitespace(tagString.charAt(currentIndex)))
    {
      currentIndex++;
    }
    return currentIndex;
  }

  /**
   * Find the position of the specified character in the string. If the character cannot be found, throw an Assert.Fail.
   *
   * @param ch The character to find.
   * @param startFromIndex The index in the string to start searching from.
   * @return The index of the character in the string.
   */
  private int findExpectedChar(char ch, int startFromIndex)
  {
    int charPosition = tagString.indexOf(ch, startFromIndex);
    if (charPosition == -1)
    {
      String elementTagWithMarker = DotNetToJavaStringHelper.insert(tagString, startFromIndex, "|->");
      Assert.fail("Expected character not found " + String.format("The character \'%1$s\' was not found in \'%2$s\' when searching from position %3$s", ch, elementTagWithMarker, startFromIndex));
    }

    return charPosition;
  }

  @Override
  public final void dispose()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Gets a string showing the tag with cursor info.
   *
   * @return A string showing the tag with cursor info.
   */
  @Override
  public String toString()
  {
    return XmlParserStringUtils.addCursorsInfo(tagString, nameCursor, valueCursor);
  }
}

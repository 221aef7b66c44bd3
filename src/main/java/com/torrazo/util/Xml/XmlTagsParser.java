package com.torrazo.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;

import junit.framework.Assert;

/**
 * Supply tokenization services for XML without parsing the stream to a DOM tree.<br> 
 * The enumerator is very simple by design.<br>
 * It is <i>not</i> an implementation of {@link IEnumerator}.<br>
 * The enumeration does not support <code>foreach</code> convenient loops; call {@link #moveToNextTag()} instead.
 *
 */
public class XmlTagsParser	{
	
	private boolean isActive; // Indicates whether the enumerator is in enumerating state (as oppesed to uninitialized, or
								// with the cursor off-range at the end of the data stream).

	/**
	 * @return the isActive
	 */
	public final boolean getIsActive() {
		return isActive;
	}

	/**
	 * @param value the isActive to set
	 */
	public final void setIsActive(boolean value) {
		isActive = value;
	}
	private XmlParserCursor _cursor = new XmlParserCursor();
	private ReadOnlyCursor cursor; // Cursor pointing to the current position as the enumerator progresses
	/**
	 * @return the cursor
	 */
	public final ReadOnlyCursor getCursor() {
		return cursor;
	}
	/**
	 * @param value the cursor to set
	 */
	private void setCursor(ReadOnlyCursor value) {
		cursor = value;
	}

	private XmlParserTagInfo current; // Information about the current tag
	public final XmlParserTagInfo getCurrent() {
		return current;
	}
	private void setCurrent(XmlParserTagInfo value) {
		current = value;
	}
	
	public final int getDepth() {
		validate();
		return _path.getDepth();
	}
	
	public final String getPath() {
		validate();
		return _path.toString();
	}
	
	public final String[] getPathEntries() {
		validate();
		return _path.toStringArray();
	}
	
	private XmlParserPath _path = new XmlParserPath(); // Keeps track of the path within the document where the enumerator is placed. Path entries include the '<' token.
	//Contains the data stream which reflects the XML. See ctor for further description.
	private String _xml;
	
	
	private boolean isDisposed = false; // Indicate whether the object was disposed.

	/**
	 * ctor.
	 * 
	 * @param xml A string containing an XML.<br>
	 *            Note: The XmlTagEnumerator <b>treats that XML data as a read-only string, and never modifies nor 
	 *            copies it.</b><br>
	 */
	public XmlTagsParser(String xml) {
		_xml = xml; // Note - no copy!
		setCursor(new ReadOnlyCursor(_cursor));
		setIsActive(false);
		setCurrent(XmlParserTagInfo.nullTag);
	}

	/**
	 * Creates a clone of the current XmlTagEnumerator (without making a clone of the data, for efficiency) such that the
	 * clone can start enumerating on its own from where the original left.<br>
	 * If you just havn't started enumerating yet, the clone will also start from the beginning.<br>
	 * In essence, you get two objects which can enumerate simultaneously any parts of the same XML on its own pace.<br>
	 * Cloning is helpful in cases you need to remember a certain tag somthat you can come back to it later:
	 * 
	 * <code>
	 *          ...
	 *          while (xmlEnumerator.moveToNextTag())
	 *          ...
	 *                  {
	 *                       ...
	 *                       <b>XmlTagsParser rememberedTagEnumerator = xmlEnumerator.Clone();</b>
	 *                       ...
	 *                       <i>... a while later ...</i>
	 *                       <b>xmlEnumerator = rememberedTagEnumerator;</b>
	 *                       ...
	 *                  }
	 *          ...
	 * </code>
	 * 
	 * @returns A new XmlTagsParser object which is the clone we wanted to create.
	 */
	public final XmlTagsParser Clone() throws CloneNotSupportedException {
		validate();
		XmlTagsParser clone = new XmlTagsParser(_xml);
		clone._cursor = this._cursor.Clone();
		clone.setCursor(new ReadOnlyCursor(clone._cursor));
		clone._path = this._path.Clone();
		clone.setCurrent(getCurrent().Clone());
		return clone;
	}

	/**
	 * Move to the next tag element.
	 * 
	 * @return True - if the enumerator successfully moved to the next tag.<br>
	 *         False - if there are no more tags in the document. The enumerator is defined to be invalid when no further
	 *         tags can be enumerated.
	 * 
	 * @remarks The following properties are set to valid values by this method: <br>
	 *          <ol>
	 *          <li><c>Cursor</c> - Pointing to the location of the newly reached tag</li>
	 *          <li><c>Current.IsEmptyElement</c> - is set to <c>true</c> if the tag just parsed is empty
	 *          ("&lt;VeryLonelyTag /&gt;")</li>
	 *          <li><c>Current.IsElementClosingTag</c> - is set to <c>true</c> if the tag starts with a closing token
	 *          ("&lt;/TagClosePlease&gt;").</li>
	 *          </ol>
	 */
	public final boolean moveToNextTag() {
		validate();
		int nextTagStartPosition = 0;
		// If no more tags, the enumerator at the first invalid position (= the end of the document)
		boolean noNext;
		{
			RefObject<Integer> tempRef_nextTagStartPosition = new RefObject<Integer>(nextTagStartPosition);
			noNext = !findNextTag(getCursor().getEndPosition(), tempRef_nextTagStartPosition);
			nextTagStartPosition = tempRef_nextTagStartPosition.argvalue.intValue();
		}
		if (noNext) {
			return invalidate();
		}
		_cursor.setStartPosition(nextTagStartPosition);
		return updateState();
	}

	/**
	 * Resets the enumerator so tag enumeration can start anew.<br>
	 * The enumerator keeps referencing the XML document which was passed as argument to the initial constructor.<br>
	 * Usage example:<br>
	 * 
	 * <pre>
	 * ...
	 *      if (xmlEnumeratorEnumerated)
	 *      {
	 *              xmlEnumerator.reset();  // Allow enumeration after reaching the end
	 *              xmlEnumeratorEnumerated = false;
	 *      }
	 *      else
	 *      {
	 *              while (xmlEnumerator.moveToNextTag())
	 *                      ...
	 *      }
	 * ...
	 * </pre>
	 */
	public final void reset() {
		validate(false);
		_cursor.reset();
		setCurrent(XmlParserTagInfo.nullTag);
		_path.clear();
	}

	/**
	 * Updates the member data to reflect the cursor's current position
	 */
	private boolean updateState() {
		boolean result = true;
		if (!findEndOfTag(_cursor)) {
			result = invalidate();
		}
		else {
			XmlParserTagInfo previousTag = getCurrent();
			
			// Append previous tag to the path collection. 
			// If the tag was an end-of-element tag, it was already removed from path collection,
			//  so instead the element's boundary element flag is propagated to the current tag.							
			if ((previousTag != XmlParserTagInfo.nullTag) && !previousTag.getIsEmptyElement() && !previousTag.getIsElementClosingTag()) {
				_path.append(previousTag);
			}
							
			String tagName;

			boolean isClosingTag = false;
			boolean isEmptyElement = false;

			// Determine whether the tag is a closing tag ("</something>")
			//  or self-closing / empty yet functional ("<tag ... />")
			//  or a normal tag for start-of-block. 
			if (isClosingTag(getCursor().getStartPosition())) { 
				isClosingTag = true;
			}
			else if (_xml.charAt(getCursor().getEndPosition() - 1 - 1) == '/') {
				isEmptyElement = true;
			}

			boolean noTagName;
			{
				RefObject<String> refTagName = new RefObject<String>(null);
				noTagName = !getTagName(getCursor().getStartPosition(), refTagName);
				tagName = refTagName.argvalue;
			}
			if (noTagName) {
				result = invalidate();
			}
			else {
				XmlParserTagInfo parsedTag = new XmlParserTagInfo(_cursor, tagName); // Update the current
				parsedTag.setIsEmptyElement(isEmptyElement);
				parsedTag.setIsElementClosingTag(isClosingTag);
				setCurrent(parsedTag);
				
				if (isClosingTag) {
					XmlParserTagInfo poppedEntry = _path.removeLastEntry();
					Assert.assertTrue("Popped tag name '" + poppedEntry.getName() + "' is not as expected: '" + tagName + "'", poppedEntry.getName().equals(tagName));

					// Maintain "Boundary element" status of the element when
					//  parser enters its end element tag ('</element>').
					getCurrent().setIsBoundaryElement(poppedEntry.getIsBoundaryElement());
				}
			}
		}
		return result;
	}

	/**
	 * Finds the "end of tag" ('>') sequence, relative to the starting position cursor.
	 * 
	 * @param cursor A cursor whose start position is at the beginning of the tag. On success, its end position is set
	 *            just past the "end of tag" character.
	 * @return true if the "end of tag" character was found, false otherwise.
	 */
	private boolean findEndOfTag(XmlParserCursor cursor) {
		boolean result = false;

		Assert.assertTrue("The cursor is not positioned on the beginning of tag.", _xml.charAt(cursor.getStartPosition()) == '<');	
	
		int tagEndPosition = _xml.indexOf('>', cursor.getStartPosition());
		if (tagEndPosition >= 0) {
			cursor.setEndPosition(tagEndPosition + 1); // End position points just past the '>'
			result = true;
		}
		
		return result;
	}

	/**
	 * Seeks for the next tag which opens from some specified position.
	 * 
	 * @param startFrom The position within the XML data stream where the search starts. If this value is at or beyond
	 *            the end of the string, the method returns false.
	 * @param nextTagPosition Receives the position of the opening tag begin token ('<'). If the method returns false,
	 *            the value of this argument is -1.
	 * 
	 * @return True - if the next tag is found. <br>
	 *         False - otherwise.
	 */
	private boolean findNextTag(int startFrom, RefObject<Integer> nextTagPosition) {
		boolean found;

		// Default return values
		nextTagPosition.argvalue = -1;

		// If the start position is beyond the range of the string, the tag is invariably not found
		if (startFrom >= _xml.length()) {
			found = false;
		}
		else {
			nextTagPosition.argvalue = _xml.indexOf('<', startFrom);
			found = nextTagPosition.argvalue >= 0;
		}

		return found;
	}

	/**
	 * Retrieves the name of the tag which starts at a certain position.
	 * 
	 * @param tagStartPosition The position where the tag begins at (the '<' character).
	 * @param tagName Receives the tag name. If the call fails to retrieve the tag name, it receives null.
	 * @returns true - the tag name was successfully extracted.<br>
	 *          false - no end of the tag name was found.<br>
	 */
	private boolean getTagName(int tagStartPosition, RefObject<String> tagName) {
		boolean result = false;

		Assert.assertTrue("No tag starts at position " + tagStartPosition, _xml.charAt(tagStartPosition) == '<');
		tagName.argvalue = null;

		int nameStartPosition = tagStartPosition + 1;

		if (isClosingTag(tagStartPosition)) { 
			++nameStartPosition;
		}

		int nameEndPosition = DotNetToJavaStringHelper.indexOfAny(_xml, XmlParserConstants.END_OF_TAG_NAME_CHARS, nameStartPosition);
		if (nameEndPosition != -1) {
			tagName.argvalue = _xml.substring(nameStartPosition, nameEndPosition);
			result = true;
		}

		return result;
	}

	/**
	 * Leaves the current tag forward by closing the cursor's gap forward, and resets the current tag to the null tag.
	 */
	public final void leaveCurrentTag() {
		_cursor.closeGapForward();
		setCurrent(XmlParserTagInfo.nullTag);
	}

	/**
	 * Checks whether a tag element with some specified tag name occurs in the XML at or after the specified
	 * position.<br>
	 * Closing tags are also searched when this method encounters them.
	 * 
	 * @param tagName A tag name to search for.
	 * @param fromPosition The position where the search starts.
	 * 
	 * @returns True- if a tag with the specified name is found. <br>
	 *          False - if no such tag was found fromPosition on.
	 * 
	 * @remarks The tag name is used as-is, and not further parsed. Only exact matches will be located.
	 */
	public final boolean findTag(String tagName, int fromPosition) {
		// Attempt to find the requested tag
		boolean result = false;
	
		// Search for a string pattern which starts with the required tag name, then verify the
		//  exact name, so that "<Record123" is not taken for "<Record12"
		String searchString = "<" + tagName;
		int tagPos = _xml.indexOf(searchString, fromPosition);
		if (tagPos != -1) {
			String foundTagName;
			boolean gotTagName;
			{
				RefObject<String> refFoundTagName = new RefObject<String>(null);
				gotTagName = getTagName(tagPos, refFoundTagName);
				foundTagName = refFoundTagName.argvalue;
			}
			if (gotTagName) {
				if (tagName.equals(foundTagName)) { // If the requested tag was found
					result = true;
				}
				else { // Search for the next matching tag
					result = findTag(tagName, tagPos+1); // Try to find another match
				}
			}
		}
	
		return result;
	}

	/**
	 * Detects whether the tag is a closing tag ("</something>")
	 */
	private boolean isClosingTag(int tagStart) {
		Assert.assertTrue("tagStart is not set to the beginning of a tag.", _xml.charAt(tagStart) == '<');
		return _xml.charAt(tagStart+1) == '/';
	}

	/**
	 * Retrieves a substring from the observed xml data string.<br>
	 * We need this to hide the actual string, as well as do some validations.<br>
	 * If it happens that we can safely expose the actual xml string, this will not be necessary.
	 * 
	 * @param startPosition The start position of the substring to retrieve.
	 * @param length The number of characters to retrieve.
	 * 
	 * @returns The retrieved substring.
	 */
	public final String xmlSubstring(int startPosition, int length) {
		validate();
		return _xml.substring(startPosition, startPosition + length);
	}

	/**
	 * The method internally does some validation on the integrity of the enumerator, including its cursor.
	 */
	private void validate() {
		validate(true);
	}
	
	/**
	 * The method internally does some validation on the integrity of the enumerator.
	 * 
	 * @param validateCursor If true, the enumerator's cursor is checked too, and the method will fail if it is
	 *            invalid.<br>
	 *            The cursor validation should be done unless the cursor was invalidated on purpose, i.e. when you need
	 *            to reset() the enumerator and do it safely.
	 */
	private void validate(boolean validateCursor) {
		if (isDisposed) {
			throw new UnsupportedOperationException("The XmlTagEnumerator was already disposed and cannot be used any further.");
		}
		if (_xml == null) {
			throw new UnsupportedOperationException("The XmlTagEnumerator does not have XML data to work with.");
		}
		if (validateCursor && !_cursor.getIsValid()) {
			throw new UnsupportedOperationException("The cursor was invalidated. You probably need to call Reset()");
		}
	}
	
	
	/**
	 * Invalidates the cursor and clears the path.
	 * 
	 * @returns false
	 */
	private boolean invalidate() {
		_cursor.invalidate();
		_path.clear();
		return false;
	}
	
	/**
	 * A representation of the enumerator for cases you need to enumerate and display data on the fly.
	 * 
	 * @returns A string which displays a part of the document surrounding the current cursor position.<br>
	 *          The current position is delicately dented in the string with dash and curly braces: <code>|-{67}-|</code>
	 * @remarks The default string shows up to 20 charactes before the current node, and up to 50 characters following
	 *          it.<br>
	 *          To control it (though I guess most of the time the defaults are ok) use the other overload.
	 */
	public String toString() {
		validate();
		return toString(20, 50);
	}

	/**
	 * A representation of the enumerator for cases you need to enumerate and display data on the fly.
	 * 
	 * @param headCharCount Number of characters to show before the current position.
	 * @param tailCharCount Number of characters to show following the current position.
	 * 
	 * @returns A string which displays a part of the document surrounding the current cursor position.<br>
	 *          The current position is delicately dented in the string with dash and curly braces: <code>|-{67}-|</code>
	 */
	public final String toString(int headCharCount, int tailCharCount) {
		validate();
	
		final String markerStart = "|-{";
		final String markerEnd = "}-|";
		final String ellipsis = "...";
	
		// Calculate the area before the beginning of the cursor
		int markerPosition = Math.min(getCursor().getStartPosition(), _xml.length());
		int segmentStart = Math.max(0, markerPosition - headCharCount);
	
		// Calculate the area following the end point of the cursor
		int segmentEnd = Math.min(_xml.length(), markerPosition + tailCharCount);
	
		// Calculate precisely how much to show after and before the marker position
		int actualHead = markerPosition - segmentStart;
		int actualTail = segmentEnd - markerPosition;
	
		StringBuilder segment = new StringBuilder();
	
		// Append the first part of the segment, and add ellipsis if we trimmed some head off
		if (segmentStart > 0) {
			segment.append(ellipsis);
		}
	
		if (actualHead > 0) {
			segment.append(_xml, segmentStart, segmentStart + actualHead);
		}
	
		// Mark the current cursor location (start marker only!)
		segment.append(markerStart).append(Integer.valueOf(getCursor().getStartPosition()).toString()).append(markerEnd);
	
		// OK, add the actual characters following the marker
		if (actualTail > 0) {
			segment.append(_xml, getCursor().getStartPosition(), getCursor().getStartPosition() + actualTail);
		}
	
		// Add ellipsis if we trimmed some tail off
		if (segmentEnd < _xml.length()) {
			segment.append(ellipsis);
		}
	
		return segment.toString();
	}

}

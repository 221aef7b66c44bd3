package com.torrazo.util.Xml;

import com.torrazo.util.HashCodeBuilder;

public class XmlParserTagInfo implements Cloneable	{
	/**
	 * We currently assume only NULL tag may have no name. This tag is used to represent the top-most level (i.e. document
	 * "tag").
	 */
	public static final XmlParserTagInfo nullTag = new XmlParserTagInfo(new XmlParserCursor(), "");
	
	private XmlParserCursor cursor; // Contains the start and end position for the tag.

	/**
	 * @return the start position of the tag, always pointing to the beginning of the tag marker ('<')
	 */
	public final int getStartPosition() {
		return cursor.getStartPosition();
	}

	/**
	 * @return the end position of the tag, pointing just past the closing tag marker ('>')
	 */
	public final int getEndPosition() {
		return cursor.getEndPosition();
	}

	private String _name;
	
	/**
	 * @return the tag's name
	 */
	public final String getName() {
		return _name;
	}
	private void setName(String value) {
		_name = value;
	}

	private boolean isEmptyElement;

	public final boolean getIsEmptyElement() {
		return isEmptyElement;
	}

	public final void setIsEmptyElement(boolean value) {
		isEmptyElement = value;
	}
	
	private boolean isElementClosingTag;

	
	/**
	 * @return the isElementClosingTag
	 */
	public final boolean getIsElementClosingTag() {
		return isElementClosingTag;
	}

	/**
	 * @param value the isElementClosingTag to set
	 */
	public final void setIsElementClosingTag(boolean value) {
		isElementClosingTag = value;
	}

	private boolean isBoundaryElement; // Normally false. Can be used to mark specific elements as "boundary elements"

	public final boolean getIsBoundaryElement() {
		return isBoundaryElement;
	}

	public final void setIsBoundaryElement(boolean value) {
		isBoundaryElement = value;
	}
	
	/**
	 * ctor
	 * @param xmlParserCursor a cursor which specifies the start and end position for the tag within markup.
	 * @param name the tag's name
	 */
	public XmlParserTagInfo(XmlParserCursor xmlParserCursor, String name) {
		this.cursor = xmlParserCursor.Clone();
		setName(name);
		setIsEmptyElement(false);
		setIsElementClosingTag(false);
		setIsBoundaryElement(false);
	}

	public String toString() {
		return String.format("Tag: %3$s%1$s%4$s, %2$s", getName(), cursor, (getIsElementClosingTag() ? "/" : ""), (getIsEmptyElement() ? "/" : ""));
	}

	public final XmlParserTagInfo Clone() throws CloneNotSupportedException {
		/* todo Find a nicer way to do that */ Object tempVar = this.clone();
		XmlParserTagInfo clone = (XmlParserTagInfo)((tempVar instanceof XmlParserTagInfo) ? tempVar : null);
		clone.cursor = this.cursor.Clone();
		return clone;
	}

	public int hashCode() {
		HashCodeBuilder hashBuilder = new HashCodeBuilder();
		hashBuilder.Append(getStartPosition()).Append(getEndPosition()).Append(getName());
		return hashBuilder.getHashCode();
	}

	public boolean equals(Object obj) {
		XmlParserTagInfo other = (XmlParserTagInfo)((obj instanceof XmlParserTagInfo) ? obj : null);
		return (other != null) && (getStartPosition() == other.getStartPosition()) && (getEndPosition() == other.getEndPosition()) && getName().equals(other.getName());
	}
}

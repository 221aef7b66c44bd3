/*
 * Carries one field value together with a separate null flag. A value flagged null counts as null
 * whatever object it holds.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.util.HashCodeBuilder;

public class FieldValue implements Cloneable
{
	private Object	value;
	private boolean	isNull;

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public boolean getIsNull()
	{
		return isNull;
	}

	public void setIsNull(boolean isNull)
	{
		this.isNull = isNull;
	}

	public String toString()
	{
		return String.format("{FieldValue: %s}", ((getIsNull() || getValue() == null) ? "{NULL}" : getValue()));
	}

	public boolean equals(Object obj)
	{
		boolean equals = false;
		FieldValue val = null;
		if (obj != null && obj instanceof FieldValue)
		{
			val = (FieldValue) obj;
			// Two null-flagged values are equal whatever they hold. Otherwise both must be
			// unflagged, and their values must be equal or both null.
			equals = getIsNull() ? val.getIsNull()
					: (!val.getIsNull() && (getValue() == null ? val.getValue() == null : getValue().equals(val.getValue())));
		}
		return equals;
	}

	public int hashCode()
	{
		HashCodeBuilder hash = new HashCodeBuilder();
		// Uses 0 for both the null-flagged case and the null-object case, so equal instances
		// always get equal hashes.
		hash.Append((getIsNull() || getValue() == null) ? 0 : getValue().hashCode());
		return hash.getHashCode();
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares the value object with the original.
	 */
	public FieldValue Clone() throws CloneNotSupportedException
	{
		return (FieldValue) clone();
	}
}

/*
 * Holds one range boundary made of a range type, a field value and a discard flag. Instances
 * compare and hash on all three parts, so equal boundaries can act as keys in hash-based
 * collections.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.util.HashCodeBuilder;

public class BoundaryValue
{
	private RangeType	type;
	private FieldValue	value;
	private boolean		discard;

	public RangeType getType()
	{
		return type;
	}

	public void setType(RangeType type)
	{
		this.type = type;
	}

	public FieldValue getValue()
	{
		return value;
	}

	public void setValue(FieldValue value)
	{
		this.value = value;
	}

	public boolean isDiscard()
	{
		return discard;
	}

	public void setDiscard(boolean discard)
	{
		this.discard = discard;
	}

	public BoundaryValue()
	{
		value = new FieldValue();
	}

	public BoundaryValue(BoundaryValue other)
	{
		this.type = other.type;
		// A fresh FieldValue is built, so changing the copy's value or null flag leaves the source
		// untouched; the inner value object itself is still shared.
		this.value = new FieldValue();
		this.value.setValue(other.value.getValue());
		this.value.setIsNull(other.value.getIsNull());
		this.discard = other.discard;
	}

	public String toString()
	{
		return String.format("{BoundaryValue: %s, %s}", getType(), getValue());
	}

	public boolean equals(Object obj)
	{
		boolean equals = false;
		BoundaryValue val = null;
		if (obj != null && obj instanceof BoundaryValue)
		{
			val = (BoundaryValue) obj;
			equals = (isDiscard() == val.isDiscard() && getType() == val.getType() && getValue().equals(val.getValue()));
		}
		return equals;
	}

	public int hashCode()
	{
		HashCodeBuilder hash = new HashCodeBuilder();
		// The discard flag is folded in as 1 or 2 rather than as a boolean, so both states add a
		// distinct nonzero term to the hash.
		hash.Append(isDiscard() ? 1 : 2).Append(getType().getValue()).Append(getValue() == null ? 0 : getValue().hashCode());
		return hash.getHashCode();
	}
}

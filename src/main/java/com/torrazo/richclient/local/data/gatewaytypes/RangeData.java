package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.util.HashCodeBuilder;

public class RangeData {

	private BoundaryValue min;
	private BoundaryValue max;
	private int fieldIndex;

	/**
	 * This field contains index of field in datetime/timestamp range on same key
	 */
	private int datetimeRangeIdx;

	/// <summary>
	/// The index of the field in db
	/// </summary>
	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int value) {
		fieldIndex = value;
	}

	/// <summary>
	/// Represents the minimal value of the range
	/// </summary>
	public BoundaryValue getMin() {
		return min;
	}

	public void setMin(BoundaryValue value) {
		min = value;
	}

	/// <summary>
	/// Represents the maximal value of the range
	/// </summary>
	public BoundaryValue getMax() {
		return max;
	}
	
	public void setMax(BoundaryValue value) {
		max = value;
	}
	/// <summary>
	/// This field contains index of field in datetime/timestamp range on same key
	/// </summary>
	public int getDatetimeRangeIdx() {
		return datetimeRangeIdx;
	}

	public void setDatetimeRangeIdx(int value) {
		datetimeRangeIdx = value;
	}

	// * Initializes a new instance of the RangeData class
	public RangeData() {
		min = new BoundaryValue();
		max = new BoundaryValue();
	}

	/**
	 * Initializes a new instance of the RangeData class as a copy of another one
	 */
	public RangeData(RangeData original) {
		this.fieldIndex = original.fieldIndex;
		this.min = new BoundaryValue(original.min);
		this.max = new BoundaryValue(original.max);
		
		this.datetimeRangeIdx = original.datetimeRangeIdx;
	}

	// * Overrides the ToString method
	@Override
	public String toString() {
		return String.format("{Range on #%d %s%s}", getFieldIndex(), 
				getMin() == null ? "" : "from " + getMin(),
				getMax() == null ? "" : " to " + getMax());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj != null && (obj instanceof RangeData)) {
			RangeData other = (RangeData) obj;
			if (getDatetimeRangeIdx() == other.getDatetimeRangeIdx()
				&& getFieldIndex() == other.getFieldIndex()
				&& getMax().equals(other.getMax())
				&& getMin().equals(other.getMin()))
				equals = true;
		}
		return equals;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder hashBuilder = new HashCodeBuilder();
		hashBuilder.Append(getDatetimeRangeIdx())
			.Append(getFieldIndex())
			.Append(getMax())
			.Append(getMin());
		return hashBuilder.getHashCode();
	}

}

/*
 * Turns a collection of FieldBoundaries into RangeData, one entry per element in the collection's
 * iteration order.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.boundaries.FieldBoundaries;

import java.util.ArrayList;
import java.util.EnumSet;

public class DataControlRangeDataBuilder implements IRangeDataBuilder {
	private Iterable<FieldBoundaries> fieldBoundaries;
	
	public DataControlRangeDataBuilder(Iterable<FieldBoundaries> fieldBoundaries) {
		this.fieldBoundaries = fieldBoundaries;
	}
	
	@Override
	public final ArrayList<RangeData> build(EnumSet<BoudariesFlags> boundariesFlag) {
		
		ArrayList<RangeData> rangeData = new ArrayList<RangeData>();

		for (FieldBoundaries fb: this.fieldBoundaries) {
			rangeData.add(fb.computeRangeData());
		}
		
		return rangeData;
	}
}

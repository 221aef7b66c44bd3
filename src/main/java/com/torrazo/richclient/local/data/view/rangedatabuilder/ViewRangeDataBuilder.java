/*
 * Combines a view's own boundaries with the ranges and locates set by the user into one RangeData
 * list. The public lists userRanges and userLocates are assigned from outside and may stay null.
 * An active locate forces the view boundaries to be built as ranges, and the user lists are
 * appended according to the flags the caller requests.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.boundaries.ViewBoundaries;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ViewRangeDataBuilder implements IRangeDataBuilder {
	/**
	 * A null list and an empty list both count as no active locate in build.
	 */
	public List<RangeData> userLocates;
	public List<RangeData> userRanges;
	private ViewBoundaries viewBoundaries;
	LocalDataviewManager dataviewManager;
	
	public ViewRangeDataBuilder (ViewBoundaries viewBoundaries, LocalDataviewManager dataviewManager) {
		this.viewBoundaries = viewBoundaries;
		this.dataviewManager = dataviewManager;
	}
	
	@Override
	public final ArrayList<RangeData> build(EnumSet<BoudariesFlags> boundariesFlag) {
		
		ArrayList<RangeData> rangesData = new ArrayList<RangeData>();
		
        // With flags {LOCATE} and a non-empty userLocates, the view boundaries are built as RANGE,
        // userLocates is appended, and userRanges is not.
        if (userLocates  != null && userLocates.size() != 0)
        {
            // If there is some active locate all filters should be constructed as range.
            rangesData = this.viewBoundaries.computeBoundariesData(EnumSet.of(BoudariesFlags.RANGE));
        }
        else
        {
            // Without active locates use the requested boundary type.
            rangesData = this.viewBoundaries.computeBoundariesData(boundariesFlag);
        }

        // User ranges are appended after the view boundaries, and only when the flags include
        // RANGE.
        if (boundariesFlag.contains(BoudariesFlags.RANGE) && userRanges != null)
        {
        	rangesData.addAll(userRanges);
        }

        // User locates go last, and only when the flags include LOCATE.
        if (boundariesFlag.contains(BoudariesFlags.LOCATE) && userLocates  != null)
        {
        	rangesData.addAll(userLocates);
        }
        
		return rangesData;
	}
}

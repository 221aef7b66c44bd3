/*
 * A common contract for the builders that turn boundaries into a list of RangeData.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;

import java.util.ArrayList;
import java.util.EnumSet;

public interface IRangeDataBuilder {
	public ArrayList<RangeData> build(EnumSet<BoudariesFlags> boundariesFlag);
}

/*
 * Identifies a data control's range view by its data source id, its control id and the range data
 * built at construction, so instances can be compared or used as hash keys. equals and hashCode
 * both use these three values, and ListComparer compares and hashes the range list.
 */
package com.torrazo.richclient.local.data;

import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IRangeDataBuilder;
import com.torrazo.util.HashCodeBuilder;
import com.torrazo.util.ListComparer;

import java.util.EnumSet;
import java.util.List;

public class DataControlRangeDataCollection {

  // when working with local data,we need to support multiple view in a
  // DataCollection, for that the following
  // fields were added
  DataSourceId dataSourceIdentifier;

  List<RangeData> rangeDataList;
  ListComparer<List<RangeData>> rangeComparer;
  int controlId;

  public DataControlRangeDataCollection(DataSourceId dataSourceIdentifier, IRangeDataBuilder rangeDataBuilder, int controlId) {
    super();
    this.dataSourceIdentifier = dataSourceIdentifier;
    // Only RANGE boundaries are requested from the builder, and the resulting list is kept as is
    // from then on.
    this.rangeDataList = rangeDataBuilder.build(EnumSet.of(BoudariesFlags.RANGE));
    this.rangeComparer = new ListComparer<List<RangeData>>();
    this.controlId = controlId;
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = false;

    if (obj != null && obj instanceof DataControlRangeDataCollection) {
      DataControlRangeDataCollection other = (DataControlRangeDataCollection)obj;

      // Data source ids are compared with ==, so two distinct DataSourceId objects with the same
      // contents make the collections unequal.
      if (this.dataSourceIdentifier == other.dataSourceIdentifier && this.controlId == other.controlId && this.rangeComparer.equals(this.rangeDataList, other.rangeDataList)) {
        result = true;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder hashBuilder = new HashCodeBuilder();

    // Combines the same three values that equals compares, so equal collections give equal hash
    // codes.
    hashBuilder.Append(dataSourceIdentifier).Append(controlId).Append(rangeComparer.getHashCode(rangeDataList));

    return hashBuilder.getHashCode();
  }

}

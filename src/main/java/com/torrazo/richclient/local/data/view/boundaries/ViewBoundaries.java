package com.torrazo.richclient.local.data.view.boundaries;

import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.RuntimeViewBase;
import com.torrazo.richclient.local.data.view.fields.IFieldView;

import java.util.ArrayList;
import java.util.EnumSet;

public class ViewBoundaries {
  private ArrayList<FieldBoundaries> runtimeBoundaries;
  private RuntimeViewBase runtimeViewBase;
  private boolean hasLocate;
  // the FieldBoundaries that produced each entry of the last computed ranges list
  private ArrayList<FieldBoundaries> rangesSources = new ArrayList<FieldBoundaries>();

  public ViewBoundaries() {
    runtimeBoundaries = new ArrayList<FieldBoundaries>();
  }

  public final RuntimeViewBase getRuntimeViewBase() {
    return runtimeViewBase;
  }

  public final void setRuntimeViewBase(RuntimeViewBase value) {
    runtimeViewBase = value;
  }

  public final boolean getHasLocate() {
    return hasLocate;
  }

  // return a FieldBoundaries for the field
  //
  private FieldBoundaries getFieldBoundary(IFieldView Field, int indexInView) {
    RuntimeViewBase runtimeViewBase = this.getRuntimeViewBase();

    FieldBoundaries boundary = new FieldBoundaries();
    RuntimeReadOnlyView runtimeRealView = (RuntimeReadOnlyView) ((runtimeViewBase instanceof RuntimeReadOnlyView) ? runtimeViewBase : null);

    boundary.setIndexInView(indexInView);
    boundary.setIsLink(Field.getIsLink());
    boundary.setStorageAttribute(Field.getStorageAttribute());

    if (runtimeRealView != null)
      boundary.setDBField(runtimeRealView.getDbField(boundary.getIndexInView()));

    return boundary;
  }

  public final FieldBoundaries getFieldRange(IFieldView Field, int indexInView) {
    FieldBoundaries boundary = null;
    if (Field.getRange() != null) {
      boundary = getFieldBoundary(Field, indexInView);
      boundary.setRange(Field.getRange());
    }

    return boundary;
  }

  public final FieldBoundaries getFieldLocate(IFieldView Field, int indexInView) {
    FieldBoundaries boundary = null;
    if (Field.getLocate() != null) {
      boundary = getFieldBoundary(Field, indexInView);
      boundary.setLocate(Field.getLocate());
    }

    return boundary;
  }

  public final void addFieldBoundaries(IFieldView Field, int indexInView) {
    FieldBoundaries fieldBoundaries = getFieldRange(Field, indexInView);
    if (fieldBoundaries != null) {
      runtimeBoundaries.add(fieldBoundaries);
    }

    fieldBoundaries = getFieldLocate(Field, indexInView);
    if (fieldBoundaries != null) {
      runtimeBoundaries.add(fieldBoundaries);
      hasLocate = true;
    }
  }

  public final ArrayList<RangeData> computeBoundariesData(EnumSet<BoudariesFlags> cursorPositionFlag) {
    ArrayList<RangeData> rangesList = new ArrayList<RangeData>();
    rangesSources.clear();
    for (FieldBoundaries item : runtimeBoundaries) {
      if (cursorPositionFlag.contains(BoudariesFlags.RANGE)) {
        if (item.getRange() != null) {
          rangesList.add(item.computeRangeData());
          rangesSources.add(item);
        }
      }
      if (cursorPositionFlag.contains(BoudariesFlags.LOCATE)) {
        if (item.getLocate() != null) {
          rangesList.add(item.computeLocateData());
          rangesSources.add(item);
        }
      }
    }

    setPartDatetimeMatch(rangesList);
    return rangesList;
  }

  /**
   * set the DatetimeRangeIdx property of dates and times in rangeList so server will know these fields should be seen as a pair
   * 
   * @param rangesList
   */
  private void setPartDatetimeMatch(ArrayList<RangeData> rangesList) {
    // loop over boundaries
    for (int i = 0; i < rangesSources.size(); i++) {
      long isnOfTimePair = rangesSources.get(i).getIsnOfTimePair();

      // do we have pair to look for
      if (isnOfTimePair != 0) {
        Integer indexInRangesList = findTimePairIndexInRanges(isnOfTimePair);

        if (indexInRangesList != null) {
          // date or time have pair

          // the pair index is stored as index + 1 so it is always greater than zero
          rangesList.get(i).setDatetimeRangeIdx(indexInRangesList + 1);
          // the pair field is marked with a negative index
          rangesList.get(indexInRangesList).setDatetimeRangeIdx(-1);

          // since we set pair handle as match - we can exit loop
          break;
        }
      }

    }
  }

  private Integer findTimePairIndexInRanges(long dateIsn) {
    Integer res = null;
    // loop over filedBoundaries and try to find pair
    for (int j = 0; j < rangesSources.size(); j++) {
      FieldBoundaries fieldBoundaries = rangesSources.get(j);

      // check if time had matching time field
      // if found the dbIsn of the pair field (which can be time field)
      if (fieldBoundaries.getTimeFieldDbIsn() == dateIsn) {
        res = j;
        break;
      }

    }
    return res;
  }
}

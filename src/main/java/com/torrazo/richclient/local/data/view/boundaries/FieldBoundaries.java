/*
 * Holds one view field's range and locate boundaries and turns them into RangeData objects to send
 * to the server. A caller first sets the index, boundaries, link flag, storage attribute and
 * database field, then calls computeRangeData or computeLocateData. Each of these recomputes its
 * Boundary and then builds a min and a max BoundaryValue from the boundary's expressions. The last
 * two methods read date and time pairing details from the database field.
 */
package com.torrazo.richclient.local.data.view.boundaries;

import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.rt.Boundary;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.UtilStrByteMode;

public class FieldBoundaries {
  private int indexInView;
  private Boundary range;
  private Boundary locate;
  private boolean isLink;
  private StorageAttribute storageAttribute;
  private DBField dbField;

  public final int getIndexInView() {
    return indexInView;
  }

  public final void setIndexInView(int value) {
    indexInView = value;
  }

  public final Boundary getRange() {
    return range;
  }

  public final void setRange(Boundary value) {
    range = value;
  }

  public final Boundary getLocate() {
    return locate;
  }

  public final void setLocate(Boundary value) {
    locate = value;
  }

  public final boolean getIsLink() {
    return isLink;
  }

  public final void setIsLink(boolean value) {
    isLink = value;
  }

  public final StorageAttribute getStorageAttribute() {
    return storageAttribute;
  }

  public final void setStorageAttribute(StorageAttribute value) {
    storageAttribute = value;
  }

  public final DBField getDBField() {
    return dbField;
  }

  public final void setDBField(DBField value) {
    dbField = value;
  }

  public final RangeData computeRangeData() {
    // prepare a dataobject for communication to server
    RangeData rangeObj = new RangeData();
    rangeObj.setFieldIndex(getIndexInView());
    RangeData rangeData = rangeObj;
    // This must run before the has/get calls below read the boundary; the range always passes
    // false.
    getRange().compute(false);

    char wildCharFiller = '\0';

    // Only the max gets this high filler, chosen by whether the default locale language is
    // Japanese; the min always gets '\0'.
    if (UtilStrByteMode.isLocaleDefLangJPN())
      wildCharFiller = (char) 0xffEE;
    else
      wildCharFiller = (char) 0x7FFF;

    rangeData.setMin(buildBoundaryValue(getRange().hasMinExp(), getRange().getMaxEqualsMin(), getRange().getMinExpVal(), '\0', getRange().getDiscardMin()));
    rangeData.setMax(buildBoundaryValue(getRange().hasMaxExp(), getRange().getMaxEqualsMin(), getRange().getMaxExpVal(), wildCharFiller, getRange().getDiscardMax()));

    return rangeData;
  }

  public final RangeData computeLocateData() {
    // prepare a dataobject for communication to server
    RangeData rangeObj = new RangeData();
    rangeObj.setFieldIndex(getIndexInView());
    RangeData locateData = rangeObj;
    // Unlike computeRangeData, this passes true when the field is not a link.
    getLocate().compute(!getIsLink());

    char wildCharFiller = '\0';

    if (UtilStrByteMode.isLocaleDefLangJPN())
      wildCharFiller = (char) 0xffEE;
    else
      wildCharFiller = (char) 0x7FFF;

    locateData.setMin(buildBoundaryValue(getLocate().hasMinExp(), getLocate().getMaxEqualsMin(), getLocate().getMinExpVal(), '\0', getLocate().getDiscardMin()));
    locateData.setMax(buildBoundaryValue(getLocate().hasMaxExp(), getLocate().getMaxEqualsMin(), getLocate().getMaxExpVal(), wildCharFiller, getLocate().getDiscardMax()));

    return locateData;
  }

  private RangeType computeRangeType(boolean hasBoundary, boolean IsMaxEqualsMin) {
    // With no boundary the type is RANGE_NO_VAL; otherwise true for max-equals-min gives
    // RANGE_MIN_MAX and false gives RANGE_PARAM.
    RangeType rangeType = RangeType.RANGE_NO_VAL;
    if (hasBoundary) {
      if (IsMaxEqualsMin)
        rangeType = RangeType.RANGE_MIN_MAX;
      else
        rangeType = RangeType.RANGE_PARAM;
    }

    return rangeType;
  }

  private BoundaryValue buildBoundaryValue(boolean hasBoundary, boolean IsMaxEqualsMin, ExpVal expVal, char wildCharFiller, boolean shouldDiscard) {
    BoundaryValue boundaryValue = new BoundaryValue();
    boundaryValue.setType(computeRangeType(hasBoundary, IsMaxEqualsMin));

    // With no boundary, the value and discard flag keep whatever the new BoundaryValue starts
    // with.
    if (hasBoundary) {
      boundaryValue.setValue(getFieldValue(expVal, wildCharFiller));

      // Discard is only ever set to true here, never cleared.
      if (shouldDiscard)
        boundaryValue.setDiscard(true);
    }


    return boundaryValue;
  }

  private FieldValue getFieldValue(ExpVal expVal, char wildCharFiller) {
    FieldValue newFieldValue = new FieldValue();
    // The null flag is always copied, and a null value gets no payload.
    newFieldValue.setIsNull(expVal.getIsNull());
    FieldValue fieldValue = newFieldValue;
    if (!expVal.getIsNull()) {
      // Numeric, date and time share the MgNumVal; a boolean becomes 1 or 0; any other attribute
      // leaves the value unset.
      switch (expVal.getAttr()) {
        case ALPHA:
        case UNICODE:
          fieldValue.setValue(expVal.getStrVal());
          break;
        case NUMERIC:
        case DATE:
        case TIME:
          fieldValue.setValue(expVal.getMgNumVal());
          break;
        case BOOLEAN:
          fieldValue.setValue(expVal.getBoolVal() ? 1 : 0);
          break;
      }
    }


    return fieldValue;
  }

  /**
   * will return 0L if this field has no isn pair of part of datetime pair
   */
  public final long getIsnOfTimePair() {
    long res = 0;
    // if it is date we must find if it has a time pair
    if ((getStorageAttribute() == StorageAttribute.DATE) && (getDBField() != null)) {
      res = getDBField().getPartOfDateTime();
    }

    return res;
  }

  /**
   * will return 0 if this field is not time field or has no dbIsn
   */
  public final int getTimeFieldDbIsn() {
    int res = 0;
    // check if it is time field, and has dbIsn
    if ((getStorageAttribute() == StorageAttribute.TIME) && (getDBField() != null)) {
      res = getDBField().getIsn();
    }

    return res;
  }
}

/*
 * Reads the single record reached through a link and writes it back. prepare first works out the
 * link condition from the header, which is this view's definition cast to IDataviewHeader. It then
 * limits the cursor to one record and hands over to the base prepare. fetch keeps the position
 * cache in step with each read. Inserts and updates both go through modifyRecord, while delete
 * only clears the record.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.view.RecordCompute.LinkConditionCalculator;
import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.unipaas.management.data.IRecord;

public class LinkView extends RuntimeRealView {

  private LinkConditionCalculator LinkConditionCalculator = new LinkConditionCalculator();
  
  public final IDataviewHeader getDataviewHeader() {
    return (IDataviewHeader) getDataSourceViewDefinition();
  }

  @Override
  public GatewayResult prepare() throws Exception {
    // The header must be set before calculateTaskCondition, and getShouldPerformLink later reads
    // the outcome of that calculation.
    LinkConditionCalculator.setLinkHeader(getDataviewHeader());
    LinkConditionCalculator.calculateTaskCondition();
    
    // When the link has a locate on virtual views the limit is skipped, so the whole view is
    // loaded for the locate to search.
    if (!getHasLocateOnVirtuals()) {
      // a link fetches a single record
      getCurrentCursor().getCursorDefinition().setLimitTo(1);
    }
    
    return super.prepare();
  }

  public final boolean getShouldPerformLink() throws Exception {
    return LinkConditionCalculator.getShouldPerformLink();
  }

  /**
   * checks if the comp link has quiries that use virtual views - if yes we need to load the whole view to support the locate
   */
  private boolean getHasLocateOnVirtuals() {    
    return getLocalDataviewManager().getTaskViews().getVirtualView().linkHasLocate(getId());
  }  
  
  @Override
  public GatewayResult fetch(IRecord record) throws Exception {
    GatewayResult result = cursorFetch();
    if (result.getSuccess()) {
      // On a hit the current position is cached under the record's position id before its values
      // are copied into the record.
      getPositionCache().set(getPositionId(record), getCurrentPosition());
      copyValues(record);
    }
    // remove the pos in case of read miss or EOF
    if (!result.getSuccess()) {
      // On a read miss or end of data the stale position is dropped, so getPosition later returns
      // null and modifyRecord takes the insert branch.
      getPositionCache().remove(getPositionId(record));
    }

    return result;
  }

  public final GatewayResult modifyRecord(IRecord record) throws Exception {
    GatewayResult result = new GatewayResult();
    // A record with a cached position is updated. Without one it is inserted only if the
    // definition allows inserts and the link condition holds; otherwise an empty GatewayResult is
    // returned and nothing is written.
    if (getPosition(record) != null) {
      result = super.updateRecord(record);
    } else if (getDataSourceViewDefinition().getCanInsert() && getShouldPerformLink()) {
      result = super.insertRecord(record);
    }

    return result;
  }

  @Override
  protected GatewayResult onDelete(IRecord record) {
    /* should not be call */
    GatewayResult result = new GatewayResult();
    // Nothing is deleted through the link; the record is only cleared and an empty result is
    // returned.
    clearRecord(record);
    return result;
  }

  @Override
  protected GatewayResult onInsert(IRecord record) throws Exception {
    return modifyRecord(record);
  }

  @Override
  protected GatewayResult onUpdate(IRecord record) throws Exception {
    return modifyRecord(record);
  }

}

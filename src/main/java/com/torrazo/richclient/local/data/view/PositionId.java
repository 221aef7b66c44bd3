/*
 * A key made of a client record id and a view id, with equals and hashCode based on both, so hash
 * tables match entries only when both ids are equal.
 */
package com.torrazo.richclient.local.data.view;

public class PositionId {

  private int clientRecordId;
  private int viewId;

  public final int getClientRecordId() {
    return this.clientRecordId;
  }

  public final int getViewId() {
    return this.viewId;
  }

  public PositionId(int clientRecordId, int viewId) {
    this.clientRecordId = clientRecordId;
    this.viewId = viewId;
  }

  public PositionId(int clientRecordId) {
    // With no view given, the view id is -1.
    this(clientRecordId, -1);
  }

  private static final int  PRIME_NUMBER = 37;
  private static final int  SEED         = 23;

  @Override
  public int hashCode() {
    // Integer.hashCode is the value itself, so ids 5 and 2 give (23*37+5)*37+2 = 856*37+2 = 31674.
    return ((SEED * PRIME_NUMBER + (Integer.valueOf(getClientRecordId())).hashCode()) * PRIME_NUMBER) + (Integer.valueOf(getViewId())).hashCode();
  }

  @Override
  public boolean equals(Object obj) {

    if (obj == null || !(obj instanceof PositionId)) {
      return false;
    }
    PositionId other = (PositionId) obj;
    return getClientRecordId() == other.getClientRecordId() && getViewId() == other.getViewId();
  }

}

/*
 * Caches database positions per record and view, keyed by PositionId. It also has two flags that
 * say whether the cached range reaches the first or last record. Fetches add or remove entries,
 * updateEnd marks the end reached in the fetch direction, and reset clears both the entries and
 * the flags.
 */
package com.torrazo.richclient.local.data.view;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class PositionCache {
  private boolean                           includesFirst;
  private boolean                           includesLast;
  private Hashtable<PositionId, DbPos>      positions;

  public final boolean getIncludesFirst() {
    return this.includesFirst;
  }

  public final void setIncludesFirst(boolean value) {
    this.includesFirst = value;
  }

  public final boolean getIncludesLast() {
    return this.includesLast;
  }

  public final void setIncludesLast(boolean value) {
    this.includesLast = value;
  }

  public PositionCache() {
    positions = new Hashtable<PositionId, DbPos>();
  }

  public final boolean tryGetValue(PositionId positionId, RefObject<DbPos> position) {
    // When the key is present the stored position is written into the ref and the comparison of
    // that value with itself yields true; when it is absent the ref is left alone and false is
    // returned.
    return positions.containsKey(positionId) ? (position.argvalue = positions.get(positionId)) == position.argvalue : false;
  }

  public final void set(PositionId positionId, DbPos position) {
    // Stores the result of position.Clone() rather than the caller's object.
    positions.put(positionId, position.Clone());
  }

  public final void remove(PositionId positionId) {
    positions.remove(positionId);
  }

  public final int getCount() {
    return positions.size();
  }

  /**
   * The index counts entries in Hashtable iteration order, which is not insertion order, so it is
   * only a position within the current table; -1 means no entry equals the value.
   */
  public int idxOf(DbPos value) {
    int index = 0;
    int idx = -1;
    DbPos currPos;

    if (!positions.containsValue(value)) {
      return -1;
    }

    for (Iterator<DbPos> posEnumerator = positions.values().iterator(); posEnumerator.hasNext();) {
      currPos = posEnumerator.next();
      if (currPos.equals(value)) {
        idx = index;
        break;
      }
      index++;
    }
    return idx;
  }

  /** Clear all references to records */
  public final void reset() {
    positions = new Hashtable<PositionId, DbPos>();
    this.setIncludesLast(false);
    // Both flags end up false, since includesFirst copies includesLast after it has been cleared.
    this.setIncludesFirst(this.getIncludesLast());
  }

  public final void updateEnd(boolean reverse) {
    // A reverse fetch that runs out has reached the start, so includesFirst is set; a forward one
    // sets includesLast.
    if (reverse)
      setIncludesFirst(true);
    else
      setIncludesLast(true);
  }

  public final PositionId getKeyOfValue(DbPos value, int viewId) {
    if (value != null && positions.containsValue(value)) {
      for (Enumeration<PositionId> e = positions.keys(); e.hasMoreElements();) {
        PositionId key = e.nextElement();
        DbPos pos = positions.get(key);

        if (pos.equals(value) && key.getViewId() == viewId) {
          return key;
        }
      }
    }

    // When no entry matches both the position and the view, the result is a key with client record
    // id 0 and view id -1.
    return new PositionId(0);
  }

  public final boolean containsValue(DbPos dbPos) {
    // The null check is needed because Hashtable.containsValue throws on null.
    return dbPos == null ? false : positions.containsValue(dbPos);
  }
}

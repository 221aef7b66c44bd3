/*
 * Gives the two insert positions their int codes and keeps a reverse lookup from code to constant,
 * which each constant's constructor fills as it is created.
 */
package com.torrazo.richclient.local.data.view;

import android.util.SparseArray;

public enum InsertMode {

  BEFORE(66),

  AFTER(65);

  private int                      intValue;
  private static SparseArray<InsertMode> mappings;

  /**
   * The map is created on first use inside the getter because enum constructors run before other
   * static initialisers; a field initialiser would run after them and replace the filled map with
   * an empty one.
   */
  private static SparseArray<InsertMode> getMappings() {
    if (mappings == null) {
      synchronized (InsertMode.class) {
        if (mappings == null) {
          mappings = new SparseArray<InsertMode>();
        }
      }
    }
    return mappings;
  }

  private InsertMode(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  /**
   * Returns null for a code that no constant registered.
   */
  public static InsertMode forValue(int value) {
    return getMappings().get(value);
  }
}

/*
 * Gives each transaction mode a single-bit code and finds the mode for a code through a
 * SparseArray that each constructor fills as the constants are built.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

/**
 * Indicates the transaction mode.
 */
public enum TransactionModes {
  OPEN_READ (0x0001),
  OPEN_WRITE (0x0004),
  COMMIT (0x0008),
  ABORT (0x0010);

  private int intValue;
  private static SparseArray<TransactionModes> mappings;

  private static SparseArray<TransactionModes> getMappings() {
    if (mappings == null) {
      synchronized (TransactionModes.class) {
        if (mappings == null) {
          mappings = new SparseArray<TransactionModes>();
        }
      }
    }
    return mappings;
  }

  private TransactionModes(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  /**
   * Only exact codes match, so a combined value such as 0x000C returns null rather than a mode.
   */
  public static TransactionModes forValue(int value) {
    return getMappings().get(value);
  }
}

/*
 * Enumerates record modification kinds, each holding the char code of a letter or space, and maps
 * codes back to constants through a SparseArray that each constructor fills.
 */
package com.torrazo.unipaas.management.data;

import android.util.SparseArray;

public enum DataModificationTypes {

	UPDATE(117), // u
	INSERT(105), // i
	DELETE(100), // d
	NONE(32); // space

	private int intValue;
	// lookup of the constants by their value
	private static SparseArray<DataModificationTypes> mappings;

	// ////////////////////////////////////////////////////////////////////////////
	private static SparseArray<DataModificationTypes> getMappings() {
		// Enum constants are built before other static initializers run, so the map is made on
		// first use here rather than by a field initializer.
		if (mappings == null) {
			synchronized (DataModificationTypes.class) {
				if (mappings == null) {
					mappings = new SparseArray<DataModificationTypes>();
				}
			}
		}
		return mappings;
	}

	// ////////////////////////////////////////////////////////////////////////////
	private DataModificationTypes(int value) {
		intValue = value;
		getMappings().put(value, this);
	}

	// ////////////////////////////////////////////////////////////////////////////
	public int getValue() {
		return intValue;
	}

	// ////////////////////////////////////////////////////////////////////////////
	public static DataModificationTypes forValue(int value) {
		// Unregistered codes return null.
		return getMappings().get(value);
	}
}

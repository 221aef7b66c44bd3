/*
 * Error codes for one compute step, each with an integer value kept in a SparseArray so that
 * forValue maps an integer back to its constant, or to null if no constant has that value.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import android.util.SparseArray;

public enum UnitComputeErrorCode {
	NO_ERROR(0), LOCATE_FAILED(1), RANGE_FAILED(2);

	private static SparseArray<UnitComputeErrorCode> mappings;
	private int intValue;

	/**
	 * Created on first use because enum constants run their constructors, and so register
	 * themselves, before other static fields of the enum are initialized.
	 */
	private static SparseArray<UnitComputeErrorCode> getMappings() {
		if (mappings == null) {
			synchronized (UnitComputeErrorCode.class) {
				if (mappings == null) {
					mappings = new SparseArray<UnitComputeErrorCode>();
				}
			}
		}
		return mappings;
	}

	private UnitComputeErrorCode(int value) {
		intValue = value;
		UnitComputeErrorCode.getMappings().put(value, this);
	}

	public int getValue() {
		return intValue;
	}

	public static UnitComputeErrorCode forValue(int value) {
		return getMappings().get(value);
	}
}

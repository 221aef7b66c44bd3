/*
 * Three enums map integer codes to constants and back. Each constant's constructor registers
 * itself in a lazily created SparseArray, and forValue looks a code up there, returning null for
 * an unregistered code.
 */
package com.torrazo.richclient.tasks;

import android.util.SparseArray;

public class TaskEnums {

	public enum Direction {
		BACK(-1), // BackwardRecord
		NONE(0), // RefreshRecord
		FORE(1); // ForewardRecord

		private static SparseArray<Direction> mappings;

		/**
		 * The array is created lazily because enum constants are built before static field
		 * initializers run, so an initializer on mappings would still be null when the
		 * constructors call put.
		 */
		private static SparseArray<Direction> getMappings() {
			if (mappings == null) {
				synchronized (Direction.class) {
					if (mappings == null) {
						mappings = new SparseArray<Direction>();
					}
				}
			}
			return mappings;
		}

		private int intValue;

		Direction(int value) {
			intValue = value;
			// Registration happens while the constant is built, so Direction.forValue(-1) returns
			// BACK as soon as the enum class is loaded.
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		/**
		 * A code with no constant, such as 5, returns null rather than throwing.
		 */
		public static Direction forValue(int value) {
			return getMappings().get(value);
		}
	}

	public enum Flow {
		NONE(0),
		STEP(1),
		FAST(2);

		private static SparseArray<Flow> mappings;

		private static SparseArray<Flow> getMappings() {
			if (mappings == null) {
				synchronized (Flow.class) {
					if (mappings == null) {
						mappings = new SparseArray<Flow>();
					}
				}
			}
			return mappings;
		}

		private int intValue;

		Flow(int value) {
			intValue = value;
			// Flow codes 0, 1 and 2 are registered the same way, so forValue(2) returns FAST.
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static Flow forValue(int value) {
			return getMappings().get(value);
		}
	}

	public enum SubformExecModeEnum {

		NO_SUBFORM(-1), // there is no child subform task.
		SET_FOCUS(0), // task for creating subform or changing its current record by key
		FIRST_TIME(1), // subtask is activated for the very first time
		REFRESH(2); // refresh subform's current record

		private static SparseArray<SubformExecModeEnum> mappings;

		private static SparseArray<SubformExecModeEnum> getMappings() {
			if (mappings == null) {
				synchronized (SubformExecModeEnum.class) {
					if (mappings == null) {
						mappings = new SparseArray<SubformExecModeEnum>();
					}
				}
			}
			return mappings;
		}

		private int intValue;

		SubformExecModeEnum(int value) {
			intValue = value;
			// NO_SUBFORM is registered under -1, so forValue(-1) returns NO_SUBFORM and not null.
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static SubformExecModeEnum forValue(int value) {
			return getMappings().get(value);
		}
	}

}

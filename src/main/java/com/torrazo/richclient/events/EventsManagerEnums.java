/*
 * Defines two enums whose members carry fixed int codes, and each enum can look up a member from
 * its code. Each constructor registers its member in a shared SparseArray, which forValue later
 * reads.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;

public class EventsManagerEnums {
	/// <summary>
	/// EventsAllowedType Enum;
	/// indicates how events are allowed
	/// </summary>
	public enum EventsAllowedType {
        NONE (0),
		NON_INTERACTIVE(1),
		ALL(2);

        private int intValue;
        /**
         * This field has no initializer, so the entries the constructors add during class
         * initialization are not overwritten afterwards.
         */
        private static SparseArray<EventsAllowedType> mappings;

        /**
         * The map is created on first use because the enum constructors run before any later
         * static initializer would.
         */
        private static SparseArray<EventsAllowedType> getMappings(){
            if (mappings == null){
                synchronized (EventsAllowedType.class){
                    if (mappings == null){
                        mappings = new SparseArray<EventsAllowedType>();
                    }
                }
            }
            return mappings;
        }

        private EventsAllowedType (int value){
            this.intValue = value;
            // Each member stores its own code here, so no two members may share a code or the
            // later one replaces the earlier in the map.
            this.getMappings().put(value, this);
        }

        public int getValue(){
            return intValue;
        }

        public static EventsAllowedType forValue(int value){
            // SparseArray.get returns null for a code that no member registered.
            return getMappings().get(value);
        }
    }

	/// <summary>
	/// ForceExit Enum;
	/// indicates how exit a task can be forced regardless of Tab properties.
	/// The ForceExit members are given the characters used by the VisualLex.
	/// </summary>
	public enum ForceExit {
        /**
         * These codes are character values, and forValue expects the code of that character.
         */
        NONE (78),
		EDITING(69),
		CONTROL(67),
		RECORD_PRE_UPDATE(82),
		RECORD_POST_UPDATE(80);

        private static SparseArray<ForceExit> mappings;
        private int intValue;

        private static SparseArray<ForceExit> getMappings() {
            if (mappings == null) {
                synchronized (ForceExit.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ForceExit>();
                    }
                }
            }
            return mappings;
        }

        private ForceExit (int value){
            this.intValue = value;
            this.getMappings().put(value, this);
        }

        public int getValue() { return intValue; }

        public static ForceExit forValue(int value){
            return getMappings().get(value);
        }
    }
}

/*
 * Defines a border style enum whose constants carry integer codes, with a static lookup table so
 * that forValue turns a code such as 2 back into Fixed3D.
 */
package com.prirara.java.elemnts;

import android.util.SparseArray;

public class AddtonalSettings
{
    public static enum BorderStyle {
        None(0),
        FixedSingle(1),
        Fixed3D(2)
        ;
        private int intValue;
        private static SparseArray<BorderStyle> mappings;
        private static SparseArray<BorderStyle> getMappings() {
            if (mappings == null) {
                synchronized (BorderStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<BorderStyle>();
                    }
                }
            }
            return mappings;
        }

        /**
         * Each constant registers itself here during class initialization. getMappings creates the
         * table lazily because enum constructors run before the other static initializers.
         */
        private BorderStyle(int value) {
            intValue = value;
            BorderStyle.getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null for a code with no constant, such as 5.
         */
        public static BorderStyle forValue(int value) {
            return getMappings().get(value);
        }
    }
}

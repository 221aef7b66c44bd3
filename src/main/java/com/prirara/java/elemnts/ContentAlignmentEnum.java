package com.prirara.java.elemnts;

import android.util.SparseArray;

public class ContentAlignmentEnum
{
    public static enum ContentAlignment {

		//
		// Summary:
		//     The content is vertically aligned at the top, and horizontally aligned on the
		//     left.
		TopLeft(1),
		//
		// Summary:
		//     The content is vertically aligned at the top, and horizontally aligned at the
		//     center.
		TopCenter(2),
		//
		// Summary:
		//     The content is vertically aligned at the top, and horizontally aligned on the
		//     right.
		TopRight(4),
		//
		// Summary:
		//     The content is vertically aligned in the middle, and horizontally aligned on
		//     the left.
		MiddleLeft(16),
		//
		// Summary:
		//     The content is vertically aligned in the middle, and horizontally aligned at
		//     the center.
		MiddleCenter(32),
		//
		// Summary:
		//     The content is vertically aligned in the middle, and horizontally aligned on
		//     the right.
		MiddleRight(64),
		//
		// Summary:
		//     The content is vertically aligned at the bottom, and horizontally aligned on
		//     the left.
		BottomLeft(256),
		//
		// Summary:
		//     The content is vertically aligned at the bottom, and horizontally aligned at
		//     the center.
		BottomCenter(512),
		//
		// Summary:
		//     The content is vertically aligned at the bottom, and horizontally aligned on
		//     the right.
		BottomRight(1024),
        ;
        private int intValue;
        private static SparseArray<ContentAlignment> mappings;
        private static SparseArray<ContentAlignment> getMappings() {
            if (mappings == null) {
                synchronized (ContentAlignment.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ContentAlignment>();
                    }
                }
            }
            return mappings;
        }

        private ContentAlignment(int value) {
            intValue = value;
            ContentAlignment.getMappings().put(value, this);
        }

        public int ToGravity(){
        	int ReturnValue=android.view.Gravity.CENTER;
        	
        	if (this.intValue == TopLeft.intValue)
        	{
        		ReturnValue = android.view.Gravity.TOP | android.view.Gravity.LEFT;
        	}
        	if (this.intValue == TopCenter.intValue)
        	{
        		ReturnValue = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
        	}
        	if (this.intValue == TopRight.intValue)
        	{
        		ReturnValue = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
        	}
        	if (this.intValue == MiddleLeft.intValue)
        	{
        		ReturnValue = android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL;
        	}
        	if (this.intValue == MiddleCenter.intValue)
        	{
        		ReturnValue = android.view.Gravity.CENTER;
        	}
        	if (this.intValue == MiddleRight.intValue)
        	{
        		ReturnValue = android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL;
        	}
        	if (this.intValue == BottomLeft.intValue)
        	{
        		ReturnValue = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;
        	}
        	if (this.intValue == BottomCenter.intValue)
        	{
        		ReturnValue = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER ;
        	}
        	if (this.intValue == BottomRight.intValue)
        	{
        		ReturnValue = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
        	}
        	return ReturnValue;
        }
        
        
        public int getValue() {
            return intValue;
        }

        public static ContentAlignment forValue(int value) {
            return getMappings().get(value);
        }
    }
}

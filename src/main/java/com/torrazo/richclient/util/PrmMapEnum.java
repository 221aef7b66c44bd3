package com.torrazo.richclient.util;

public class PrmMapEnum {	
    public enum ParamParseResult {
		/** The parsing was successful. */
		OK, 
		/** The entry was parsed successfully, but the index needs to be converted to upper case. */
		TOUPPER, 
		/** The entry should be removed. */
		DELETE,
		/** The parsing failed. */
		FAILED;
		
		public int getValue() {
			return this.ordinal();
		}

		public static ParamParseResult forValue(int value) {
			return values()[value];
		}
	}
}

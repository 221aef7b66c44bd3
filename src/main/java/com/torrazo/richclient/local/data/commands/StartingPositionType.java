/*
 * Two starting positions converted to and from ints by ordinal: AFTER_STARTING_RECORD is 0 and
 * ON_STARTING_RECORD is 1.
 */
package com.torrazo.richclient.local.data.commands;

public enum StartingPositionType
{
	AFTER_STARTING_RECORD, ON_STARTING_RECORD;
	
	public int getValue()
	{
		return this.ordinal();
	}
	
	public static StartingPositionType forValue(int value)
	{
		// A value outside 0 to 1 throws ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}

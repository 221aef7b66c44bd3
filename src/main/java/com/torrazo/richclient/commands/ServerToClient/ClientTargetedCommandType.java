/*
 * Lists the one-character code of each server-to-client command and maps a code back to its
 * constant.
 */
package com.torrazo.richclient.commands.ServerToClient;

import android.util.SparseArray;

public enum ClientTargetedCommandType {
	ABORT('A'), 
	OPEN_URL('P'), 
	VERIFY('V'), 
	ENHANCED_VERIFY('E'), 
	RESULT('S'), // Result
	ADD_RANGE('R'),
	CLIENT_REFRESH('C'),
	ADD_LOCATE('L'),
	ADD_SORT('T'),
	RESET_RANGE('G'),
	RESET_LOCATE('O'),
	RESET_SORT('U');
	
	private int intValue;
	private static SparseArray<ClientTargetedCommandType> mappings;
	
	/**
	 * Created on first use because each constructor registers its constant here while the enum's
	 * constants are still being initialized.
	 */
	private static SparseArray<ClientTargetedCommandType> getMappings() {
	    if (mappings == null) {
	      synchronized (ClientTargetedCommandType.class) {
	        if (mappings == null) {
	          mappings = new SparseArray<ClientTargetedCommandType>();
	        }
	      }
	    }
	    return mappings;
	  }
	
	private ClientTargetedCommandType(int value) {
		intValue = value;
		Integer valuetoinsert = Integer.valueOf(value);
		
		getMappings().put(valuetoinsert, this);
	}
	
	public int getValue() {
		return intValue;
	}
	
	/**
	 * Looks up by the character's int code, so forValue('R') returns ADD_RANGE; an unknown code
	 * yields null.
	 */
	public static ClientTargetedCommandType forValue(int value) {
		return getMappings().get(value);
	}
}

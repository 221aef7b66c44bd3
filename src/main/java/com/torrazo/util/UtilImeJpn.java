package com.torrazo.util;

/* classes for Japanese IME */

// methods are defined to provide a (static method) interface for other classes to use constants values. 
// users of these methods may access the constants through them but cannot change them

/*
 * IME modes. Used both for the IME on mode upon start, and for
 * the IME mode upon entry to a field
 */

public final class UtilImeJpn {

	/**
	 * Japanese IME Mode Values
	 */
	public static final int IME_ZEN_HIRAGANA_ROMAN = 0x0001; // default
	public static final int IME_HAN_ALPHANUMERIC = 0x0008; // half-width alphanumeric
	public static final int IME_FORCE_OFF = 0x000F; // force off - upon exit
	// change the return value of isValid... may require later changes if other
	// modes are added
	public static final int IME_MODE_RESERVE = 0x0009; // reserve

	/**
	 * validate Japanese IME values
	 * 
	 * @param imeMode
	 * @return whether Japanese IME value is valid
	 */
	public static final boolean isValid(int imeMode) {
		return ((IME_ZEN_HIRAGANA_ROMAN <= imeMode && imeMode <= IME_MODE_RESERVE) || imeMode == IME_FORCE_OFF);
	}
}

/*
 * Int helpers: a bit rotation, and a parse that reports success instead of throwing.
 */
package com.torrazo.util;

import com.prirara.java.elemnts.RefObject;

public class IntUtil {
	/// <param name="val">value to shift</param>
	/// <param name="shiftBits">shift</param>
	public static int rotateLeft(int val, int shiftBits) {
		return val << shiftBits | Misc.URShift(val, -shiftBits);
	}

	public static boolean TryParse(String s, RefObject<Integer> refresult) {
		Integer result = refresult.argvalue;
		boolean converted = true;
		try {
			result = Integer.parseInt(s);
		} catch (NumberFormatException err) {
			// On failure the out value becomes 0 rather than keeping its earlier content.
			result = 0;
			converted = false;
		}
		refresult.argvalue = result;
		return converted;
	}
}

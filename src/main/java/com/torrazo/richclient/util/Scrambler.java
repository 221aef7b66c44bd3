package com.torrazo.richclient.util;

import com.torrazo.richclient.CommandsProcessorBase;

/**
 * Scrambling of the messages exchanged with the server and of the saved offline data.
 * The method itself is CommandsProcessorBase's.
 */
public final class Scrambler {

	/**
	 * Scrambles a string using the overall protocol scrambling method.
	 */
	public static String Scramble(String inVal) {
		return CommandsProcessorBase.Scramble(inVal);
	}

	/**
	 * Unscrambles a string that was worked on by Scramble(). Operates on a given range within the string.
	 */
	public static String UnScramble(String inVal, int beginOffSet, int endOffSet) {
		return CommandsProcessorBase.UnScramble(inVal, beginOffSet, endOffSet);
	}
}

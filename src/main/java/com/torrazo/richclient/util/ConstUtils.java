package com.torrazo.richclient.util;

public class ConstUtils {
	/**
	 * Get the string part from strOptions that is refered by selectedOption
	 * /char
	 * 
	 * @param strOptions
	 *            - string by options names delimited with comma
	 * @param options
	 *            - options values accordingly to strOptions
	 * @param selectedOption
	 *            - selected option
	 * @return selected option or "" if not found
	 */
	public static String getStringOfOption(String strOptions, String options,
			char selectedOption) {
		String strOption = "";
		int indexOpt = options.indexOf(selectedOption);
		if (indexOpt > -1) {
			String[] tokens = strOptions.split(",");
			if (indexOpt < tokens.length) {
				strOption = tokens[indexOpt];
			}
		}
		return strOption;
	}
}

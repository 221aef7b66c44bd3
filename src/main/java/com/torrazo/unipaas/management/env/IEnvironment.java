/*
 * Declares getters an implementation supplies for environment settings: strings, single
 * characters, int sizes and levels, and flags; GetCentury and GetDateMode each take an int.
 */
package com.torrazo.unipaas.management.env;

public interface IEnvironment {
	String GetGUID();

	String GetDropUserFormats();

	String GetEncoding();

	char GetDate();

	char GetTime();

	int GetSignificantNumSize();

	int GetCentury(int naYear);

	char GetDecimal();

	char GetThousands();

	int GetDebugLevel();

	boolean GetSpecialEngLogon();

	char getLanguage();

	char GetDateMode(int naDateIdx);

	boolean GetLocalAs400Set();

	String getForwardSlash();

	int GetDefaultColor(); // Get Magic default color

}

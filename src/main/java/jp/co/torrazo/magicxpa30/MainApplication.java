/*
 * Answers the core's user-defined function calls by name, ignoring case: getargs returns launch
 * arguments, getpushid the push ID, anything else a fixed string.
 */
package jp.co.torrazo.magicxpa30;

import com.torrazo.core.CoreApplication;

import java.util.Locale;

public class MainApplication extends CoreApplication
{

	@Override
	public String userDefinedFunction(String funcName) {
		return(funcName.toLowerCase(Locale.getDefault()).equals("getargs")) ? MainActivity.intentArgs : (funcName.toLowerCase(Locale.getDefault()).equals("getpushid")) ? MainActivity.devicePNID : "Return String";
	}
}

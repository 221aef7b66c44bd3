/*
 * Reports whether the device has a connected network, using the connectivity service reached
 * through CoreApplication's instance.
 */
package com.torrazo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrazo.core.CoreApplication;

public class NetworkUtil {

	/**
	 * @return true when the device has a connected network
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) CoreApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which is read here as unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}
}

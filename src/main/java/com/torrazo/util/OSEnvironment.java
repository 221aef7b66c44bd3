/*
 * Answers named queries about the device and runtime as strings, and writes JVM system properties.
 * get compares the key, ignoring case, against a chain of known names and reads the application
 * singleton's configuration, the current activity's display metrics, Build fields or other
 * helpers. Any other key falls through to System.getProperty, so a value stored with set comes
 * back under the same key. getdeviceUIID serves the "device_uuid" query, and getStackTrace formats
 * the calling thread's frames with EolSeq.
 */
package com.torrazo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.util.DeviceConfiguration;

/**
 * OS envirtonment functionality.
 */
public class OSEnvironment {

	public final static String TabSeq = "\t";
	public final static String EolSeq = System.getProperty("line.separator");

	/**
	 * Stores a JVM-wide property; get reads it back only through its final fallback, so keys equal
	 * to one of get's known names never reach it.
	 */
	public static void set(String property, String status) {

		System.setProperty(property, status);

	}

	/**
	 * Returns null for an unknown key with no matching system property, and for a "device_udf" key
	 * lacking a '|' part.
	 */
	public static String get(String status) {

		String ret;

		// Get Screen Orientation
		if (status.equalsIgnoreCase("device_orientation")) {

			int orientation = CoreApplication.getInstance().getResources()
					.getConfiguration().orientation;
			
			// ORIENTATION_UNDEFINED and any other value give "Undefined".
			switch (orientation) {

			  case Configuration.ORIENTATION_PORTRAIT:
			    ret = "Portrait";
			    break;

			  case Configuration.ORIENTATION_LANDSCAPE:
				ret = "Landscape";
			    break;

			  default:
				ret = "Undefined";
			    break;
			}

			// Get Screen Resolution - Width
		} else if (status.equalsIgnoreCase("device_screen-width")) {

			// The screen branches need the application's currentActivity to be set, since the
			// metrics come from its window manager's default display.
			DisplayMetrics metrics = new DisplayMetrics();

			CoreApplication.getInstance().currentActivity.getWindowManager()
					.getDefaultDisplay().getMetrics(metrics);

			int widthValue = metrics.widthPixels;

			ret = String.format("%d", widthValue);

			// Get Screen Resolution - Height
		} else if (status.equalsIgnoreCase("device_screen-height")) {

			DisplayMetrics metrics = new DisplayMetrics();

			CoreApplication.getInstance().currentActivity.getWindowManager()
					.getDefaultDisplay().getMetrics(metrics);

			int heightValue = metrics.heightPixels;

			ret = String.format("%d", heightValue);

			// Get Screen Resolution (dpi)
		} else if (status.equalsIgnoreCase("device_dpi")) {

			DisplayMetrics metrics = new DisplayMetrics();

			CoreApplication.getInstance().currentActivity.getWindowManager()
					.getDefaultDisplay().getMetrics(metrics);

			int dpiValue = metrics.densityDpi;

			ret = String.format("%d", dpiValue);

			// Get Magic Runtime Version
		} else if (status.equalsIgnoreCase("device_magic-version")) {
			
			ret = String.format("%s", "3.0.0.654");
			// Get Touch Capability
		} else if (status.equalsIgnoreCase("device_touch")) {

			// Only TOUCHSCREEN_NOTOUCH gives "0"; an undefined touchscreen setting still reports
			// "1".
			boolean touch = (CoreApplication.getInstance().getResources().getConfiguration().touchscreen 
		                 != Configuration.TOUCHSCREEN_NOTOUCH);
			
			ret = (touch) ? "1" : "0" ;

			// Get Device Model
		} else if (status.equalsIgnoreCase("device_model")) {

			ret = Build.MODEL;

			// Get Location
		} else if (status.equalsIgnoreCase("device_location")) {

			Location loc = Commands.getLocation();

			if (loc != null) {
				double lat = loc.getLatitude();
				double lon = loc.getLongitude();

				// %f prints six decimals with the default locale's separator, so in a comma locale
				// the result reads like "OK|12,500000|3,250000"; callers splitting on '|' must not
				// assume a period.
				ret = String.format("OK|%f|%f", lat, lon);

			}

			else
			{
				ret = "location service is not available";
			}
			// Get uinque id
		} else if (status.equalsIgnoreCase("device_uuid")) {

			ret = getdeviceUIID();

			// Get Operating System Name
		} else if (status.equalsIgnoreCase("device_os")) {

			ret = "android";

		} else {
			// Get Operating System Name
			if (status.equalsIgnoreCase("OS")) {

				// Rewriting the key lets "OS" pass every branch below and reach
				// System.getProperty("os.name").
				status = "os.name";
			}
			// Get Operating System Version
			if (status.equalsIgnoreCase("device_os-version")) {

				ret = Build.VERSION.RELEASE;

				// Get installation path
			} else if (status.equalsIgnoreCase("PATH")) {

				String sInstallPath = CoreApplication.getInstance()
						.getPackageResourcePath();
				ret = sInstallPath;
				// Get User Defined Function value
			} else if (status.toLowerCase().startsWith("device_udf")) {

				// The key is lowercased only for the prefix test, so "DEVICE_UDF|myFunc" passes
				// "myFunc" with its case kept; text after a second '|' is dropped.
				String[] params = status.split("\\|");
				ret = (params.length > 1) ? CoreApplication.getInstance().userDefinedFunction(params[1]) : null;

				// Get Resource folder path
			} else if (status.equalsIgnoreCase("device_resource-folder")) {

				DeviceConfiguration deviceConfiguration = Commands
						.getDeviceConfiguration();

				ret = deviceConfiguration.toString();

				// Get physical width
			} else if (status.equalsIgnoreCase("device_physical-width")) {

				DisplayMetrics metrics = new DisplayMetrics();

				CoreApplication.getInstance().currentActivity.getWindowManager()
						.getDefaultDisplay().getMetrics(metrics);

				// Dividing the pixel width by GuiUtils' horizontal pixels per inch gives the width
				// in inches, printed with one decimal.
				float widthInc = metrics.widthPixels
						/ GuiUtils.getXDisplayPixelsPerInch();
				ret = String.format("%.1f", widthInc);

				// Get physical height
			} else if (status.equalsIgnoreCase("device_physical-height")) {

				DisplayMetrics metrics = new DisplayMetrics();

				CoreApplication.getInstance().currentActivity.getWindowManager()
						.getDefaultDisplay().getMetrics(metrics);

				float heightInc = metrics.heightPixels
						/ GuiUtils.getYDisplayPixelsPerInch();
				ret = String.format("%.1f", heightInc);

			} else if (status.equalsIgnoreCase("temp")) {
				ret = CacheUtils.getAppCacheFolderName();
			} else {
				ret = System.getProperty(status);
			}
		}
		return ret;
	}

	/**
	 * @return the device identifier, or a value built from the build properties if none is available
	 */
	public static String getdeviceUIID() {

		// Tries the secure ANDROID_ID setting first, then the telephony device id, and builds a
		// value from Build fields only when both are null.
		String deviceId = Settings.Secure.getString(CoreApplication.getInstance()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if (deviceId == null)
		{
			final TelephonyManager tm = (TelephonyManager) CoreApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		
		if (deviceId == null)
		{

			// "35" is a String, so the 13 terms are appended rather than summed, each being the
			// last digit of a field's length; the result has 15 characters, and for example a
			// seven-character MODEL adds "7" while a 12-character HOST adds "2".
			deviceId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + 
						(Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + 
						(Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + 
						(Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + 
						(Build.USER.length() % 10);
		}

		return deviceId;
	}

	/**
	 * @return the line separator followed by the current thread's stack trace
	 */
	public static String getStackTrace() {

		// The text opens with a line separator and ends each frame with EolSeq; the captured
		// frames include this method itself.
		StringBuilder sb = new StringBuilder(System.getProperty("line.separator"));
		for (StackTraceElement element : Thread.currentThread().getStackTrace())
			sb.append(element).append(EolSeq);
		return sb.toString();
	}

}

package com.torrazo.richclient.util;

import com.torrazo.util.OSEnvironment;

public class UniqueIDUtils {

	/**
	 * @return the id of this device, as OSEnvironment gives it
	 */
	public static String getUniqueMachineID() {
		return OSEnvironment.getdeviceUIID();
	}
}

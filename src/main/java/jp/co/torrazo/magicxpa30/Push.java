package jp.co.torrazo.magicxpa30;

import com.torrazo.core.CoreApplication;

/**
 * This class is used to handle the GCM registration from the Magic controller,
 * taking the sender id as argument
 */
public class Push {
	public static void register(String googleProjectID) {

		GCMHelper gcmHelper = new GCMHelper(CoreApplication.getInstance().getApplicationContext(), googleProjectID);
		gcmHelper.registerGCM();
	}
	
}

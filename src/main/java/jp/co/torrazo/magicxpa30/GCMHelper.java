package jp.co.torrazo.magicxpa30;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrazo.util.Logger;

import java.io.IOException;

/**
 * Registers the application with GCM for the given sender id (the Google project id) on a
 * background thread, and keeps the registration id in MainActivity.devicePNID, which
 * MainApplication returns for the user defined function "getpushid".
 */
public class GCMHelper {
	private Context context;
	private String googleProjectID;

	public GCMHelper(Context context, String googleProjectID) {
		this.context = context;
		this.googleProjectID = googleProjectID;
	}

	public void registerGCM() {
		// register is a blocking call and must not run on the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					MainActivity.devicePNID = gcm.register(googleProjectID);
				} catch (IOException e) {
					Logger.getInstance().writeExceptionToLog(e);
				}
			}
		}).start();
	}
}

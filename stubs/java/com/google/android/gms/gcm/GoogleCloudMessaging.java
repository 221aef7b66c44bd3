/*
 * Stand-in for the push service client (Google Cloud Messaging, play-services-gcm), which is not
 * available to this build. It keeps only the calls the app makes: getInstance(Context) and
 * register(String...). Instead of asking the push service over the network, register derives the
 * registration id from the sender ids, the app's package name, the device's ANDROID_ID and an id
 * made once per app install and kept in the app's private preferences, so the same install gets
 * the same id for the same sender ids, and another sender, app, device or install gets another.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging(context);
		return instance;
	}

	/**
	 * Registers the app for the given sender ids and returns the registration id.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		// the id of this app install: made on the first registration, gone when the app is removed
		SharedPreferences pref = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
		String installId = pref.getString("installId", null);
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			pref.edit().putString("installId", installId).commit();
		}

		StringBuilder senders = new StringBuilder();
		for (String senderId : senderIds) {
			if (senders.length() > 0)
				senders.append(',');
			senders.append(senderId);
		}

		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String source = senders + "|" + context.getPackageName() + "|" + androidId + "|" + installId;
		return "APA91b" + UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}
}

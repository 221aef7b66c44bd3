/*
 * Launch activity that saves an incoming link as the URL preference before base startup runs. It
 * registers an app account when the account-authentication permission is granted, and records the
 * launch arguments for later lookup. The static fields it fills are read back through
 * MainApplication's user-defined function.
 */
package jp.co.torrazo.magicxpa30;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.startact;

public class MainActivity extends startact {
	static String intentArgs;
	static String devicePNID;

	@Override
	// implement this in the code generated activity!!!
	public int getExecutionPropertiesResource() {
		return R.raw.execution;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getData() != null) {
			Uri intentUri = getIntent().getData();
			// extract url and replace scheme with http scheme
			String uriString = (intentUri.getScheme() == null) ? intentUri.toString()
					: "http" + intentUri.toString().substring(intentUri.getScheme().length());

			if (uriString.length() > 0) { // Just check for empty url here
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(CoreApplication
								.getInstance().getBaseContext());
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("URL", uriString);
				editor.commit();
			}
		}

		super.onCreate(savedInstanceState);

		final PackageManager pm = getPackageManager();
		boolean hasPermission = (PackageManager.PERMISSION_GRANTED == pm
				.checkPermission(android.Manifest.permission.AUTHENTICATE_ACCOUNTS,
						getPackageName()));
		if (hasPermission) {

			Account magicAccount = new Account(getResources().getString(
					R.string.app_name),
					"jp.co.torrazo.magicxpa30.account");
			AccountManager accountManager = AccountManager
					.get(getApplicationContext());
			accountManager.addAccountExplicitly(magicAccount, null, null);
		}

		// This starts empty so that a launch without data leaves an empty string rather than the
		// value from an earlier creation.
		intentArgs = "";
		if (getIntent().getData() != null) { // Get intent args from the launch
												// (query params of the
												// intent-uri)
			intentArgs = getIntent().getData().getQuery();
		}
		// When both are present, a GCM message extra replaces the query-string arguments.
		if (getIntent().getStringExtra("gcm-message") != null) { // Get intent
																	// args from
																	// a GCM
																	// message
			intentArgs = getIntent().getStringExtra("gcm-message");
		}
		// The push ID is reset to empty on every creation of this activity.
		devicePNID = "";
	}
}

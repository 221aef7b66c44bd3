package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrazo.core.CoreApplication;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sample's Register button evaluates an expression that calls Push.register through the native-call operation
 * (645); its Push id button then shows getpushid, the registration id that GCMHelper got for the project id.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void registerThenGetPushId() throws Exception {
		ClientRun run = DeviceRun.start();
		String pushId = DeviceRun.pushId(run, run.waitForForm("Start"));

		assertEquals(GoogleCloudMessaging.getInstance(CoreApplication.getInstance().getApplicationContext()).register("123456789012"), pushId);
	}
}

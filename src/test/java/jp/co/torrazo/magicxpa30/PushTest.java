package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.exp.ExpressionEvaluator;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An expression calls Push.register through the native-call operation (645); the user defined
 * function getpushid then returns the registration id that GCMHelper got for the project id.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	// opcode in 2 bytes, low byte first, followed by the 4 bytes of the skipped function pointer
	private static void op(ByteArrayOutputStream out, int code) {
		out.write(code & 0xFF);
		out.write(code >> 8);
		out.write(new byte[4], 0, 4);
	}

	// 4-byte length, low byte first
	private static void len4(ByteArrayOutputStream out, int n) {
		for (int i = 0; i < 4; i++)
			out.write(n >> (8 * i));
	}

	// unicode string literal (opcode 3): length in chars, UTF-16LE text, then an empty locale string
	private static void literal(ByteArrayOutputStream out, String s) {
		op(out, 3);
		len4(out, s.length());
		byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
		out.write(b, 0, b.length);
		len4(out, 0);
	}

	@Test
	public void registerThenGetPushId() throws Exception {
		String projectId = "123456789012";
		Context ctx = CoreApplication.getInstance().getApplicationContext();
		CoreApplication.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		MainActivity.devicePNID = "";

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		op(out, 645);
		out.write(3); // count: name, type string and the one argument
		literal(out, "Push.register");
		literal(out, "A0"); // one String argument, void return
		literal(out, projectId);
		byte[] bytes = out.toByteArray();
		short[] exp = new short[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			exp[i] = bytes[i];

		ExpressionEvaluator.eval(exp, StorageAttribute.NONE, new Task());

		String pushId = "";
		for (long end = System.currentTimeMillis() + 5000; pushId.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50))
			pushId = OSEnvironment.get("device_udf|getpushid");

		assertEquals(GoogleCloudMessaging.getInstance(ctx).register(projectId), pushId);
	}
}

package jp.co.torrazo.magicxpa30;

import static jp.co.torrazo.magicxpa30.DeviceRun.field;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.torrazo.controls.MgTextBox;
import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The buttons' expressions take a camera picture and a gallery picture (file-open dialog "camera" / "images"), the
 * location and the other device values (OSEnvGet) into their fields, with what the device (the run) gave.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Test
	public void eachDeviceValueReachesItsField() throws Exception {
		ClientRun run = DeviceRun.start();
		EmptyWindow window = run.waitForForm("Start");
		Intent camera = DeviceRun.answer(run, window, "Camera", DeviceRun.CAMERA_APP);
		DeviceRun.answer(run, window, "Gallery", DeviceRun.GALLERY_APP);
		DeviceRun.location(run, window);
		DeviceRun.press(run, window, "Device", () -> !field(window, DeviceRun.OS).isEmpty() && !field(window, DeviceRun.GALLERY).isEmpty());

		assertEquals(DeviceRun.MediaProvider.files.get(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), field(window, DeviceRun.CAMERA));
		assertEquals(DeviceRun.beach().getPath(), field(window, DeviceRun.GALLERY));
		assertEquals("OK|35.681236|139.767125", field(window, DeviceRun.LOCATION));
		DisplayMetrics screen = window.getResources().getDisplayMetrics();
		String[] expected = { Build.MODEL, "" + screen.widthPixels, "" + screen.heightPixels, "" + screen.densityDpi, DeviceRun.ANDROID_ID, "android" };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], field(window, DeviceRun.MODEL + i));

		// Cut (the selection's menu) on the Args box, which is not modifiable, takes nothing out of it
		MgTextBox args = ClientRun.views(window.getWindow().getDecorView(), MgTextBox.class).get(DeviceRun.GETARGS);
		args.setSelection(0, args.length());
		args.onTextContextMenuItem(android.R.id.cut);
		assertEquals(DeviceRun.ARGS, field(window, DeviceRun.GETARGS));
	}
}

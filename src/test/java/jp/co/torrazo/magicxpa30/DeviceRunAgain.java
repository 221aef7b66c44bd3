package jp.co.torrazo.magicxpa30;

import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The next start of the device command (README), in a JVM of its own after DeviceRun: the client's cache folder that
 * DeviceRun kept in target/device-cache (files with their times) is put back where the client keeps it, then the sample
 * "device" starts again; prints the form and the requests that the stand-in got (a HEAD for the image's file, no GET)
 * and writes target/device-again.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w500dp-h720dp")
public class DeviceRunAgain {
	@Test
	public void run() throws Exception {
		if (DeviceRun.SAVED_CACHE.isDirectory())
			DeviceRun.copy(DeviceRun.SAVED_CACHE, DeviceRun.cacheFolder());
		else
			System.out.println("no " + DeviceRun.SAVED_CACHE + " (run DeviceRun first): the client's cache is empty");
		ClientRun run = DeviceRun.start();
		EmptyWindow window = run.waitForForm("Start");
		System.out.println(ClientRun.describe(window));
		System.out.println("picture: " + ClientRun.png(window, "device-again"));
		for (String request : run.server.requests())
			System.out.println("stand-in got: " + request);
		run.stop();
	}
}

package jp.co.torrazo.magicxpa30;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in with the sample application "demo", and MainActivity with a deep link to it
 * (or, with -Dlauncher=DevActivity, DevActivity with the execution properties on the external storage); prints the
 * start program's form, the URL that each web view loaded and the requests that the stand-in got, and writes
 * target/start-form.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
	@Test
	public void run() throws Exception {
		ClientRun run = "DevActivity".equals(System.getProperty("launcher")) ? ClientRun.startDev("demo") : ClientRun.start("demo");
		EmptyWindow window = run.waitForForm("Start");
		System.out.println(ClientRun.describe(window));
		for (WebView web : ClientRun.views(window.getWindow().getDecorView(), WebView.class))
			System.out.println("web view loaded: " + shadowOf(web).getLastLoadedUrl());
		System.out.println("picture: " + ClientRun.png(window, "start-form"));
		for (String request : run.server.requests())
			System.out.println("stand-in got: " + request);
		run.stop();
	}
}

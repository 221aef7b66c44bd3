package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A browser control whose URL is a "/" path loads it from the application server that the deep link names. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	@Test
	public void serverRelativeUrlLoadsFromTheApplicationServer() throws Exception {
		ClientRun run = ClientRun.start("demo");
		final WebView web = ClientRun.views(run.waitForForm("Start").getWindow().getDecorView(), WebView.class).get(0);
		run.idleUntil("the web view's URL", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		}, 30);

		assertEquals("http://127.0.0.1:" + run.server.getPort() + "/page.html", shadowOf(web).getLastLoadedUrl());
	}
}

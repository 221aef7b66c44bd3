package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.torrazo.controls.MgWebBrowser;
import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	/** A link to a page of the control's own host loads in the view (with its bridge); one of another host opens outside. */
	@Test
	public void aLinkToAnotherHostOpensOutsideTheView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoreApplication.getInstance().currentActivity = activity;
		MgWebBrowser web = (MgWebBrowser) GuiUtilsBase.createBrowserControl(activity);
		web.SetUrl("http://127.0.0.1:8080/page.html");
		web.loadUrl();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/next.html");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example.org/page.html");

		assertEquals("http://127.0.0.1:8080/next.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("https://other.example.org/page.html", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}

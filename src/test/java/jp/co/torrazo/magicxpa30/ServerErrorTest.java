package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server error answer (<xmlerr>) to a later request: the message box shows the server's text. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorTest {
	@Test
	public void theServersErrorTextIsShown() throws Exception {
		ClientRun run = LogonRun.start("Y", "secret", false);
		EmptyWindow window = run.waitForForm("Start");
		ClientRun.find(window, Button.class, "Send").performClick();
		assertEquals("\"Error\": The stand-in refuses this request: record locked by another user", ClientRun.message(run.waitForBox(null)));
	}
}

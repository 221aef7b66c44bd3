package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A wrong password: the stand-in's rejection (-157) is shown once, then the program ends; no second logon. */
@RunWith(RobolectricTestRunner.class)
public class RejectedPasswordTest {
	@Test
	public void theRejectionIsShownOnceAndTheProgramEnds() throws Exception {
		LogonRun.start("Y", "wrong", false);
		AlertDialog box = LogonRun.waitForBox(null);
		assertEquals("\"Error\": Logon failed: wrong user name or password", LogonRun.message(box));
		LogonRun.press(box, AlertDialog.BUTTON_POSITIVE);
		LogonRun.idleUntil(() -> LogonRun.exited);
		assertEquals(2, LogonRun.server.requests().size()); // the two handshakes, once
	}
}

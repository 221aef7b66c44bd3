package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A wrong password: the stand-in's rejection (-157) is shown once, then the program ends; no second logon. */
@RunWith(RobolectricTestRunner.class)
public class RejectedPasswordTest {
	@Test
	public void theRejectionIsShownOnceAndTheProgramEnds() throws Exception {
		ClientRun run = LogonRun.start("Y", "wrong", false);
		AlertDialog box = run.waitForBox(null);
		assertEquals("\"Error\": Logon failed: wrong user name or password", ClientRun.message(box));
		run.press(box, AlertDialog.BUTTON_POSITIVE);
		run.idleUntil("the program's end", () -> run.exited(), 30);
		assertEquals(2, run.server.requests().size()); // the two handshakes, once
	}
}

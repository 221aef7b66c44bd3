/*
 * Checks what the client shows when the server can't be reached. LogonRun starts the run, and the
 * first message box asks whether to retry. After its positive button is pressed, a second box
 * reports the refused connection.
 */
package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server that can't be reached: the retry question, then (answered "No") the connection failure. */
@RunWith(RobolectricTestRunner.class)
public class UnreachableServerTest {
	@Test
	public void theCommunicationFailureIsShown() throws Exception {
		ClientRun run = LogonRun.start("Y", "secret", true);
		AlertDialog question = run.waitForBox(null);
		assertTrue(ClientRun.message(question), ClientRun.message(question).startsWith("\"Communication Error\": http://127.0.0.1:"));
		assertTrue(ClientRun.message(question), ClientRun.message(question).endsWith("Do you wish to retry connecting?"));
		run.press(question, AlertDialog.BUTTON_POSITIVE);
		// Passing the answered question means only a newer box ends the wait.
		assertEquals("\"Error\": Connection refused", ClientRun.message(run.waitForBox(question)));
	}
}

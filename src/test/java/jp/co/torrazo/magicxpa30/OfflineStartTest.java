/*
 * The test needs OfflineTest to pass first in its own JVM, then starts the client from TEST_DATA
 * without the server and opens Items; the rows must come only from saved data, and the run's
 * server must record no request.
 */
package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline start: with the stand-in stopped the client starts from the startup information that an online start saved. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {
	@Test
	public void startsFromTheSavedStartupInformationWithoutTheServer() throws Exception {
		// Exit code 0 means OfflineTest passed there; on failure the named log holds its output.
		assertEquals("the online start (OfflineTest, target/OfflineTest-jvm.log)", 0, OfflineRun.inAnotherJvm(OfflineTest.class));
		ClientRun run = OfflineRun.start(OfflineRun.TEST_DATA, false);
		// Stopped before the menu is awaited, so nothing that follows can be served online.
		run.stop();
		run.waitForForm("Menu");
		String form = ClientRun.describe(OfflineRun.press(run, "Items"));
		assertTrue(form, form.contains("row 1: Apple | 42.00 | 15/01/2024 | True") && form.contains("row 2: Banana | 1600.00 | 20/11/2023 | False"));
		// An empty list shows that the menu and Items form came without any request.
		assertEquals("[]", run.server.requests().toString());
	}
}

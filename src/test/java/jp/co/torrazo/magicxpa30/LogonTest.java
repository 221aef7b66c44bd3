package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logon: the execution properties' credentials go in the second handshake; the stand-in accepts them, the form opens. */
@RunWith(RobolectricTestRunner.class)
public class LogonTest {
	@Test
	public void theCredentialsOfThePropertiesLogOn() throws Exception {
		ClientRun run = LogonRun.start("Y", "secret", false);
		assertEquals("Start", ClientRun.title(run.waitForForm("Start")));
		assertTrue(run.server.requests().get(1), run.server.requests().get(1).contains("USERNAME=alice}"));
	}
}

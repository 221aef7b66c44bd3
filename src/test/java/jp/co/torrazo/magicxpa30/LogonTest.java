package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logon: the execution properties' credentials go in the second handshake; the stand-in accepts them, the form opens.
 * The log that the button Log sends carries the flow monitor's item of its operation, typed as a flow operation.
 */
@RunWith(RobolectricTestRunner.class)
public class LogonTest {
	@Test
	public void theCredentialsOfThePropertiesLogOn() throws Exception {
		ClientRun run = LogonRun.start("Y", "secret", false);
		assertEquals("Start", ClientRun.title(run.waitForForm("Start")));
		assertTrue(run.server.requests().get(1), run.server.requests().get(1).contains("USERNAME=alice}"));
		// the flow monitor (the sample asks for flow operations) tells the Log button's operation from a task activity
		ClientRun.find(run.window(), Button.class, "Log").performClick();
		run.idleUntil("the log request", () -> run.server.requests().toString().contains("<flwmtr_msg>"), 30);
		String requests = run.server.requests().toString();
		assertTrue(requests, requests.contains("<act type=\"O\" id=\"41\" info=\"Flow - Evaluate Exp #1"));
	}
}

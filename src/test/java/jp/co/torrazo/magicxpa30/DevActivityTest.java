package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertTrue;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The second launcher: DevActivity reads the execution properties from the external storage and starts the same program. */
@RunWith(RobolectricTestRunner.class)
public class DevActivityTest {
	@Test
	public void startsFromTheExecutionPropertiesOnTheExternalStorage() throws Exception {
		ClientRun run = ClientRun.startDev("demo");
		String form = ClientRun.describe(run.waitForForm("Start"));

		assertTrue(run.server.requests().get(0), run.server.requests().get(0).contains("appname=demo&prgname=Start"));
		assertTrue(form, form.contains("MgTextBox \"Apple\""));
	}
}

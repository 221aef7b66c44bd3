package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertTrue;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity, started by a deep link, opens the start program's form with the values that the server sent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void deepLinkOpensTheStartProgramsForm() throws Exception {
		ClientRun run = ClientRun.start("demo");
		String form = ClientRun.describe(run.waitForForm("Start"));

		assertTrue(run.server.requests().get(0), run.server.requests().get(0).contains("appname=demo&prgname=Start"));
		for (String shown : new String[] { "MgLabel \"Name:\"", "MgTextBox \"42.00\"", "MgTextBox \"15/01/2024\"", "MgCheckBox \"Active\" checked",
				"MgComboBox \"Green\" (3 items)", "row 2: Banana | 1500.00", "row 3: Cherry | 7.00" })
			assertTrue(form, form.contains(shown));
	}
}

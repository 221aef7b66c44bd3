package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The deep link's query reaches the program: a text box of the start form shows getargs (OSEnvGet("device_udf|getargs")). */
@RunWith(RobolectricTestRunner.class)
public class ArgsTest {
	@Test
	public void getargsShowsTheDeepLinksQuery() throws Exception {
		ClientRun run = DeviceRun.start();
		assertEquals(DeviceRun.ARGS, DeviceRun.field(run.waitForForm("Start"), DeviceRun.GETARGS));
	}
}

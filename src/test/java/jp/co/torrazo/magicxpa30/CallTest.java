package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A call: the called program's form opens in its own window with the argument, and its end brings the value back to the
 * caller; a second call's end brings back its own value.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
	@Test
	public void callOpensTheCalledFormAndEachEndReturnsItsValue() throws Exception {
		ClientRun run = ClientRun.start("call");
		EmptyWindow caller = run.waitForForm("Start");
		EmptyWindow called = CallRun.call(run, caller);
		assertNotSame(caller, called);
		assertTrue(ClientRun.describe(called), ClientRun.describe(called).contains("MgTextBox \"Apple\""));

		CallRun.typeAndEnd(run, called, "Apple", "Pear");
		assertSame(caller, ClientRun.current());
		assertEquals("Pear", CallRun.callerField("Result"));
		assertTrue(ClientRun.describe(caller), ClientRun.describe(caller).contains("MgTextBox \"Pear\""));

		CallRun.typeAndEnd(run, CallRun.call(run, caller), "Apple", "Plum");
		assertEquals("Plum", CallRun.callerField("Result"));
	}
}

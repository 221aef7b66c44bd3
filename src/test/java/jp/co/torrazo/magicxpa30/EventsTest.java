package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.RunTimeEvent;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * The button Save raises its user event; the task's handler updates Qty (Qty + 1) and Name (Upper(Trim(Name)), Flag
 * being set), shows its verify in a message box and, after OK, updates Since (Since + 1). The text box edNote shows an
 * alpha literal.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	@Test
	public void saveUpdatesTheFieldsAndShowsTheMessageBox() throws Exception {
		final ClientRun run = ClientRun.start("demo");
		final EmptyWindow window = run.waitForForm("Start");
		AlertDialog box = EventsRun.press(run, window);
		assertEquals("Saved APPLE", shadowOf(box).getMessage().toString());
		assertEquals("Info", shadowOf(box).getTitle().toString());

		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idleUntil("the update after the message box", new Callable<Boolean>() {
			public Boolean call() {
				return ClientRun.describe(window).contains("MgTextBox \"16/01/2024\"");
			}
		}, 30);
		String form = ClientRun.describe(window);
		// edNote shows an alpha literal whose bytes go above 127 ('Caf\u00e9', read as Latin-1)
		for (String shown : new String[] { "MgTextBox \"APPLE\"", "MgTextBox \"43.00\"", "row 1: APPLE | 43.00",
				"MgTextBox \"Caf\u00e9\"" })
			assertEquals(form, true, form.contains(shown));
	}

	/** a public event (type P) matches itself and one with the same expression, as a handler of it must */
	@Test
	public void aPublicEventEqualsOneWithTheSameExpression() throws Exception {
		RunTimeEvent raised = new RunTimeEvent();
		raised.setType('P');
		Method equals = Event.class.getDeclaredMethod("equals", Event.class);
		equals.setAccessible(true);
		assertEquals(true, equals.invoke(raised, raised));
		assertEquals(true, equals.invoke(raised, new RunTimeEvent(raised, raised)));
	}
}

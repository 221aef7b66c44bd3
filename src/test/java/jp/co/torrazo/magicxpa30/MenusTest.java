package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Menus from the server's menus content: the action bar shows the form's context menu, whose user-event entry runs the
 * program's handler; the navigation drawer shows its menu, whose program entry opens the program through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	@Test
	public void contextMenuRaisesItsEventAndDrawerEntryOpensItsProgram() throws Exception {
		ClientRun run = ClientRun.start("menus");
		EmptyWindow start = run.waitForForm("Start");

		ListView bar = MenusRun.actionBar(run, start);
		assertEquals(Arrays.asList("Add one", "Exit"), MenusRun.entries(bar));
		MenusRun.select(run, bar, "Add one");
		run.idleUntil("Qty 43.00", () -> ClientRun.describe(start).contains("MgTextBox \"43.00\""), 30);

		assertEquals(Arrays.asList("Rename", "Open Second"), MenusRun.entries(MenusRun.openDrawer(run, start)));
		MenusRun.selectInDrawer(run, start, "Open Second");
		assertTrue(ClientRun.describe(run.waitForForm("Second")).contains("MgTextBox \"Opened by a menu\""));
		assertTrue(run.server.requests().get(3).contains("<command type=\"execmenu\" taskid=\"2\" mnuuid=\"22\""));
	}
}

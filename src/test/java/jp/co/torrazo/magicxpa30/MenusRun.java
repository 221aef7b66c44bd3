package jp.co.torrazo.magicxpa30;

import android.support.v7.widget.ActionMenuView;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The menus command (README): the sample application "menus" (stubs/server/app/menus). Prints the entries of the start
 * form's action bar (its context menu, in the overflow list) and of its navigation drawer as the screen shows them,
 * selects each entry and prints what it did, and writes target/menus-drawer.png with the drawer open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusRun {
	@Test
	public void run() throws Exception {
		ClientRun run = ClientRun.start("menus");
		EmptyWindow start = run.waitForForm("Start");
		System.out.println(ClientRun.describe(start));

		ListView bar = actionBar(run, start);
		System.out.println("action bar of Start (its overflow list): " + entries(bar));
		select(run, bar, "Add one");
		System.out.println("selected \"Add one\": Qty now shows " + waitForText(run, start, "43.00"));

		System.out.println("navigation drawer of Start: " + entries(openDrawer(run, start)));
		System.out.println("picture: " + ClientRun.png(start, "menus-drawer"));
		selectInDrawer(run, start, "Rename");
		System.out.println("selected \"Rename\": Name now shows " + waitForText(run, start, "Renamed"));

		openDrawer(run, start);
		selectInDrawer(run, start, "Open Second");
		EmptyWindow second = run.waitForForm("Second");
		System.out.println("selected \"Open Second\": the program it opened shows\n" + ClientRun.describe(second));

		bar = actionBar(run, second);
		System.out.println("action bar of Second (its overflow list): " + entries(bar));
		select(run, bar, "Exit");
		run.idleUntil("Second to close", () -> second.isFinishing() && run.window() == start, 30);
		System.out.println("selected \"Exit\": Second closed, the window shown is " + ClientRun.title(run.window()));

		List<String> requests = run.server.requests();
		for (String request : requests.subList(3, requests.size()))
			System.out.println("stand-in got: " + request);
		run.stop();
	}

	/** opens the action bar's overflow list and @return it */
	static ListView actionBar(ClientRun run, EmptyWindow window) throws Exception {
		run.idleUntil("the overflow list", () -> {
			PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing()
					|| ClientRun.views(window.getWindow().getDecorView(), ActionMenuView.class).get(0).showOverflowMenu() && false;
		}, 30);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return ClientRun.views(popup.getContentView(), ListView.class).get(0);
	}

	/** opens the navigation drawer (a DrawerLayout moves only on computeScroll) and @return its list */
	static ListView openDrawer(ClientRun run, EmptyWindow window) throws Exception {
		MgNavigationDrawer drawer = window.getNavigationDrawer();
		drawer.openDrawer(Gravity.LEFT);
		slide(run, drawer, true);
		return (ListView) drawer.findViewById(R.id.left_drawer);
	}

	/** taps the drawer's entry; the drawer closes, and its closing hands the entry on */
	static void selectInDrawer(ClientRun run, EmptyWindow window, String text) throws Exception {
		select(run, (ListView) window.getNavigationDrawer().findViewById(R.id.left_drawer), text);
		slide(run, window.getNavigationDrawer(), false);
	}

	private static void slide(ClientRun run, MgNavigationDrawer drawer, boolean open) throws Exception {
		for (int i = 0; i < 200 && (open ? !drawer.isDrawerOpen(Gravity.LEFT) : drawer.isDrawerVisible(Gravity.LEFT)); i++) {
			drawer.computeScroll();
			run.idleFor(10);
		}
	}

	/** @return the texts of the list's rows */
	static List<String> entries(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			texts.addAll(ClientRun.texts(list.getChildAt(i)));
		return texts;
	}

	/** waits until the engine is idle, then taps the list's row that shows the text */
	static void select(ClientRun run, ListView list, String text) throws Exception {
		run.settle();
		int position = entries(list).indexOf(text);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static String waitForText(ClientRun run, EmptyWindow window, String text) throws Exception {
		run.idleUntil(text, () -> ClientRun.describe(window).contains("MgTextBox \"" + text + "\""), 30);
		return "\"" + text + "\"";
	}
}

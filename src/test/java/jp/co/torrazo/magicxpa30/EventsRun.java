package jp.co.torrazo.magicxpa30;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The events command (README), under the ja_JP locale: the start of StartRun, then the button Save pressed twice (the
 * check box clicked in between, which runs the handler of Flag's change); prints the form, the message box's text and
 * title, the form after OK, and writes target/events-form.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ja-rJP")
public class EventsRun {
	@Test
	public void run() throws Exception {
		System.out.println("locale: " + Locale.getDefault());
		ClientRun run = ClientRun.start("demo");
		EmptyWindow window = run.waitForForm("Start");
		System.out.println(ClientRun.describe(window));
		for (int press = 1; press <= 2; press++) {
			if (press == 2) {
				System.out.println("click on the check box \"Active\"");
				ClientRun.find(window, MgCheckBox.class, "Active").performClick();
				run.settle();
				System.out.println(ClientRun.describe(window));
			}
			System.out.println("press " + press + " on \"Save\"");
			AlertDialog box = press(run, window);
			System.out.println("message box: text \"" + ClientRun.text(box) + "\", title \"" + shadowOf(box).getTitle() + "\"");
			System.out.println(ClientRun.describe(window));
			box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			run.settle();
			System.out.println("after OK: message box " + (ClientRun.messageBox() == null ? "closed" : "still open"));
			System.out.println(ClientRun.describe(window));
		}
		window.getWindow().getDecorView().jumpDrawablesToCurrentState(); // ends the check box's animation (the run's clock stands)
		System.out.println("picture: " + ClientRun.png(window, "events-form"));
		run.stop();
	}

	/** waits until the engine is idle, presses the button Save and waits for the message box that its handler shows */
	public static AlertDialog press(ClientRun run, EmptyWindow window) throws Exception {
		run.settle();
		ClientRun.find(window, MgButton.class, "Save").performClick();
		run.idleUntil("the message box", new Callable<Boolean>() {
			public Boolean call() {
				return ClientRun.messageBox() != null;
			}
		}, 30);
		return ClientRun.messageBox();
	}
}

package jp.co.torrazo.magicxpa30;

import android.app.AlertDialog;
import android.widget.Button;

import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The logon command (README): the stand-in with the sample "logon" (its standin.properties: the user alice, password
 * secret; the request of the button "Send" answered with an &lt;xmlerr&gt; error) and DevActivity, with the execution
 * properties SkipAuthentication=Y, userName and password. -Dcase= logon (default), badpassword, xmlerr, unreachable
 * (the stand-in stopped before the start), log, or noskip (SkipAuthentication=N: the credentials are not sent); prints
 * what the screen shows and the requests that the stand-in got, and writes target/logon-CASE.png (a form),
 * target/logon-CASE-box.png (a message box).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogonRun {
	@Test
	public void run() throws Exception {
		String which = System.getProperty("case", "logon");
		ClientRun run = start(which.equals("noskip") ? "N" : "Y", which.equals("badpassword") ? "wrong" : "secret", which.equals("unreachable"));
		if (which.equals("logon") || which.equals("xmlerr") || which.equals("log")) {
			EmptyWindow shown = run.waitForForm("Start");
			System.out.println(ClientRun.describe(shown));
			System.out.println("picture: " + ClientRun.png(shown, "logon-" + which));
			System.out.println("the stand-in decoded the user name: " + run.server.requests().get(1).replaceAll(".*USERNAME=([^,}]*).*", "$1"));
			if (!which.equals("logon")) {
				ClientRun.find(shown, Button.class, which.equals("log") ? "Log" : "Send").performClick();
				System.out.println("pressed " + (which.equals("log") ? "Log" : "Send"));
			}
		}
		if (which.equals("log")) {
			run.idleUntil("the log request", () -> run.server.requests().toString().contains("errorMessage"), 30);
			run.settle();
		} else if (!which.equals("logon")) {
			AlertDialog box = run.waitForBox(null);
			if (which.equals("unreachable")) {
				System.out.println("picture: " + ClientRun.png(box.getWindow().getDecorView(), "logon-unreachable-question"));
				run.press(box, AlertDialog.BUTTON_POSITIVE); // the retry question: "No"
				box = run.waitForBox(box);
			}
			System.out.println("picture: " + ClientRun.png(box.getWindow().getDecorView(), "logon-" + which + "-box"));
			run.press(box, AlertDialog.BUTTON_POSITIVE); // OK
			AlertDialog answered = box;
			if (which.equals("noskip")) // the next pass shows the box again
				run.idleUntil("the next box", () -> ClientRun.messageBox() != null && ClientRun.messageBox() != answered, 30);
			else
				run.idleUntil("the program's end", () -> run.exited(), 30);
			System.out.println("message box: " + (ClientRun.messageBox() == null ? "none" : ClientRun.message(ClientRun.messageBox()))
					+ "; the program ended: " + run.exited());
		}
		for (String request : run.server.requests())
			System.out.println("stand-in got: " + request);
		run.stop();
	}

	/**
	 * starts the stand-in with the sample "logon" (stopped at once when asked) and DevActivity with the execution
	 * properties SkipAuthentication=SKIP, userName=alice, password=PASSWORD
	 */
	static ClientRun start(String skip, String password, boolean stopped) throws Exception {
		ClientRun run = ClientRun.standIn("logon");
		if (stopped)
			run.stop();
		run.dev("appname", "logon", "FirstHTTPRequestTimeout", "2", "SkipAuthentication", skip, "userName", "alice", "password", password);
		return run;
	}
}

package jp.co.torrazo.magicxpa30;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;
import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.Callable;

/**
 * The logon command (README): the stand-in with the sample "logon" (its standin.properties: the user alice, password
 * secret; the request of the button "Send" answered with an &lt;xmlerr&gt; error) and DevActivity, which reads the
 * execution properties from MagicSetup/execution.properties on the external storage: the run writes them there (those
 * of res/raw, naming the stand-in, with SkipAuthentication=Y, userName and password). -Dcase= logon (default),
 * badpassword, xmlerr, unreachable (the stand-in stopped before the start), log, or noskip (SkipAuthentication=N: the
 * credentials are not sent); prints what the screen shows and the requests that the stand-in got, and writes
 * target/logon-CASE.png (a form), target/logon-CASE-box.png (a message box). The harness is ClientRun's (whose
 * starts can't give other execution properties), cut to what these cases need; -Dclient.log=1 prints the client's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogonRun {
	static StandInServer server;
	static boolean exited;

	@Test
	public void run() throws Exception {
		String which = System.getProperty("case", "logon");
		start(which.equals("noskip") ? "N" : "Y", which.equals("badpassword") ? "wrong" : "secret", which.equals("unreachable"));
		if (which.equals("logon") || which.equals("xmlerr") || which.equals("log")) {
			EmptyWindow shown = waitForForm();
			System.out.println(ClientRun.describe(shown));
			System.out.println("picture: " + png(shown.getWindow().getDecorView(), "logon-" + which));
			System.out.println("the stand-in decoded the user name: " + server.requests().get(1).replaceAll(".*USERNAME=([^,}]*).*", "$1"));
			if (!which.equals("logon")) {
				ClientRun.find(shown, Button.class, which.equals("log") ? "Log" : "Send").performClick();
				System.out.println("pressed " + (which.equals("log") ? "Log" : "Send"));
			}
		}
		if (which.equals("log")) {
			idleUntil(() -> server.requests().toString().contains("errorMessage"));
			idleFor(500);
		} else if (!which.equals("logon")) {
			AlertDialog box = waitForBox(null);
			if (which.equals("unreachable")) {
				System.out.println("picture: " + png(box.getWindow().getDecorView(), "logon-unreachable-question"));
				press(box, AlertDialog.BUTTON_POSITIVE); // the retry question: "No"
				box = waitForBox(box);
			}
			System.out.println("picture: " + png(box.getWindow().getDecorView(), "logon-" + which + "-box"));
			press(box, AlertDialog.BUTTON_POSITIVE); // OK
			idleFor(1000);
			System.out.println("message box: " + (ClientRun.messageBox() == null ? "none" : message(ClientRun.messageBox()))
					+ "; the program ended: " + exited);
		}
		for (String request : server.requests())
			System.out.println("stand-in got: " + request);
		server.stop();
	}

	/**
	 * starts the stand-in with the sample "logon" (stopped at once when asked) and DevActivity with the execution
	 * properties SkipAuthentication=SKIP, userName=alice, password=PASSWORD
	 */
	static void start(String skip, String password, boolean stopped) throws Exception {
		if (System.getProperty("client.log") != null)
			ShadowLog.stream = System.out;
		server = new StandInServer(new File("stubs/server/app/logon"), 0);
		if (stopped)
			server.stop();
		File folder = Environment.getExternalStoragePublicDirectory("MagicSetup");
		folder.mkdirs();
		String properties = new String(Files.readAllBytes(new File("src/main/res/raw/execution.properties").toPath()), "UTF-8")
				.replaceFirst("key=\"server\" val=\"[^\"]*\"", "key=\"server\" val=\"127.0.0.1:" + server.getPort() + "\"")
				.replaceFirst("key=\"appname\" val=\"[^\"]*\"", "key=\"appname\" val=\"logon\"")
				.replaceFirst("key=\"FirstHTTPRequestTimeout\" val=\"[^\"]*\"", "key=\"FirstHTTPRequestTimeout\" val=\"2\"")
				.replace("</properties>", "<property key=\"SkipAuthentication\" val=\"" + skip + "\"/>\n<property key=\"userName\" val=\"alice\"/>\n"
						+ "<property key=\"password\" val=\"" + password + "\"/>\n</properties>");
		Files.write(new File(folder, "execution.properties").toPath(), properties.getBytes("UTF-8"));
		System.setSecurityManager(new SecurityManager() { // ClientRun's: refuse CoreApplication's System.exit only
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement caller : Thread.currentThread().getStackTrace())
					if (caller.getClassName().equals(CoreApplication.class.getName())) {
						exited = true;
						throw new SecurityException("the program called System.exit(" + status + "); the run keeps the JVM");
					}
			}
		});
		launch(new Intent(RuntimeEnvironment.getApplication(), DevActivity.class));
	}

	static void launch(Intent intent) throws Exception {
		Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** runs what waits on the main looper and creates the activities of the app that the program started */
	static void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
				launch(intent);
	}

	static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
		}
		idle();
	}

	static void idleFor(int millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10))
			idle();
	}

	static EmptyWindow waitForForm() throws Exception {
		idleUntil(() -> ClientRun.current() instanceof EmptyWindow && !ClientRun.texts(ClientRun.current().getWindow().getDecorView()).isEmpty());
		idleFor(300);
		return (EmptyWindow) ClientRun.current();
	}

	/** waits for a message box other than the given one (or null), prints its title and text */
	static AlertDialog waitForBox(AlertDialog previous) throws Exception {
		idleUntil(() -> ClientRun.messageBox() != null && ClientRun.messageBox() != previous);
		System.out.println("message box " + message(ClientRun.messageBox()));
		return ClientRun.messageBox();
	}

	/** @return "TITLE": TEXT of the message box */
	static String message(AlertDialog box) {
		return "\"" + shadowOf(box).getTitle() + "\": " + shadowOf(box).getMessage();
	}

	static File png(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static void press(AlertDialog box, int button) throws Exception {
		System.out.println("pressed \"" + box.getButton(button).getText() + "\"");
		box.getButton(button).performClick();
		idle();
	}
}

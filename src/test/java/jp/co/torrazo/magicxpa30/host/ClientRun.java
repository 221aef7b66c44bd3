package jp.co.torrazo.magicxpa30.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrazo.core.CoreApplication;
import com.torrazo.controls.MyForm;
import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.DevActivity;
import jp.co.torrazo.magicxpa30.MainActivity;
import standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the client under Robolectric as Android would: the stand-in server with a sample application of
 * stubs/server/app, MainActivity started by a deep link to it, the main looper idled while the work thread runs, and
 * each activity that the program starts (a form's EmptyWindow, a message box's DialogHandler) created as Android would.
 * ClientManager ends the program through System.exit (CoreApplication.ExitProgram): that exit is refused, so that the
 * JVM goes on.
 * -Dclient.log=1 prints the client's log (logcat).
 */
public class ClientRun {
	public final StandInServer server;
	public final List<Intent> otherIntents = new ArrayList<Intent>(); // started intents that name no activity of the app
	private final List<Activity> activities = new ArrayList<Activity>();
	private final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>(); // not destroyed yet
	private static volatile boolean exited;

	private ClientRun(StandInServer server) {
		this.server = server;
	}

	/** starts the stand-in with the sample application stubs/server/app/SAMPLE; the app is not started yet */
	public static ClientRun standIn(String sample) throws Exception {
		return new ClientRun(new StandInServer(new File("stubs/server/app/" + sample), 0));
	}

	/** starts the stand-in with the sample application stubs/server/app/SAMPLE and MainActivity with a deep link to it */
	public static ClientRun start(String sample) throws Exception {
		ClientRun run = standIn(sample);
		run.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("magicxpa30://127.0.0.1:" + run.server.getPort() + "/magic/request")));
		return run;
	}

	/** starts the stand-in with the sample application stubs/server/app/SAMPLE and DevActivity (see dev) */
	public static ClientRun startDev(String sample) throws Exception {
		ClientRun run = standIn(sample);
		run.dev();
		return run;
	}

	/**
	 * starts DevActivity, the second launcher, which reads MagicSetup/execution.properties on the external storage: the
	 * run writes there those of res/raw, naming the stand-in, with the given properties (key, value, key, value ...) set
	 */
	public void dev(String... properties) throws Exception {
		File folder = android.os.Environment.getExternalStoragePublicDirectory("MagicSetup");
		folder.mkdirs();
		String xml = new String(Files.readAllBytes(new File("src/main/res/raw/execution.properties").toPath()), "UTF-8");
		String[] set = new String[properties.length + 2];
		set[0] = "server";
		set[1] = "127.0.0.1:" + server.getPort();
		System.arraycopy(properties, 0, set, 2, properties.length);
		for (int i = 0; i < set.length; i += 2) {
			String property = "<property key=\"" + set[i] + "\" val=\"" + set[i + 1] + "\"/>";
			String replaced = xml.replaceFirst("<property key=\"" + set[i] + "\" val=\"[^\"]*\"/>", property);
			xml = replaced.equals(xml) && !xml.contains(property) ? xml.replace("</properties>", property + "\n</properties>") : replaced;
		}
		Files.write(new File(folder, "execution.properties").toPath(), xml.getBytes("UTF-8"));
		launch(new Intent(RuntimeEnvironment.getApplication(), DevActivity.class));
	}

	/** creates the activity that the intent names (MainActivity when it names none), as Android would */
	public Activity launch(Intent intent) throws Exception {
		refuseExit();
		if (intent.getComponent() == null)
			intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		if (!running.isEmpty())
			running.get(running.size() - 1).pause(); // Android pauses the activity that the new one covers
		activities.add(controller.get());
		running.add(controller);
		controller.setup();
		return controller.get();
	}

	private static void refuseExit() {
		if (System.getProperty("client.log") != null)
			ShadowLog.stream = System.out;
		if (System.getSecurityManager() == null)
			System.setSecurityManager(new SecurityManager() {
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
	}

	/** @return whether the program ended (it called System.exit) */
	public boolean exited() {
		return exited;
	}

	/**
	 * runs what waits on the main looper, destroys the activities that finished, resuming the one beneath (Robolectric
	 * destroys none; Android does, and EmptyWindow.onDestroy disposes of the form's task) and creates the activities that
	 * the program started
	 */
	public void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(running))
			if (controller.get().isFinishing()) {
				boolean top = controller == running.get(running.size() - 1);
				running.remove(controller);
				if (top) {
					controller.pause();
					if (!running.isEmpty())
						running.get(running.size() - 1).resume(); // the activity that it covered
				}
				controller.stop().destroy();
				shadowOf(Looper.getMainLooper()).idle();
			}
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
				launch(intent);
			else
				otherIntents.add(intent);
		}
	}

	/** idles the main looper until the condition holds; fails after the given seconds */
	public void idleUntil(String what, Callable<Boolean> condition, int seconds) throws Exception {
		for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.call(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			idle();
		}
		idle();
	}

	/** idles until the work thread has waited for the next event for a while, then lets the form show what it was given */
	public void settle() throws Exception {
		settle(false, null);
	}

	/**
	 * settles, or ends sooner when a message box other than the answered one shows (the work thread then waits for the
	 * box, not for an event); @return that box, or null
	 */
	public AlertDialog settleOrBox(AlertDialog answered) throws Exception {
		return settle(true, answered);
	}

	private AlertDialog settle(final boolean boxes, final AlertDialog answered) throws Exception {
		final int[] waiting = { 0 };
		idleUntil("the events loop to wait", new Callable<Boolean>() {
			public Boolean call() {
				if (boxes && messageBox() != null && messageBox() != answered)
					return true;
				for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
					if (thread.getKey().getName().equals("MG_WORK_THREAD") && thread.getKey().getState() == Thread.State.WAITING)
						for (StackTraceElement frame : thread.getValue())
							if (frame.getMethodName().equals("waitForElement"))
								return ++waiting[0] >= 10;
				waiting[0] = 0;
				return false;
			}
		}, 30);
		idleFor(200);
		return boxes && messageBox() != answered ? messageBox() : null;
	}

	/** idles the main looper for the given milliseconds */
	public void idleFor(int millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10))
			idle();
	}

	/** @return the activities created so far that are not finishing, of the given type */
	public <T extends Activity> List<T> open(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Activity activity : activities)
			if (type.isInstance(activity) && !activity.isFinishing())
				result.add(type.cast(activity));
		return result;
	}

	/** @return the newest form window that is open and shows its form, or null */
	public EmptyWindow window() {
		List<EmptyWindow> windows = open(EmptyWindow.class);
		EmptyWindow window = windows.isEmpty() ? null : windows.get(windows.size() - 1);
		return window != null && !views(window.getWindow().getDecorView(), MyForm.class).isEmpty() ? window : null;
	}

	/** waits for a form window whose title is the given one, then for the engine to wait for the user (an event or a message box) */
	public EmptyWindow waitForForm(final String title) throws Exception {
		idleUntil("the form " + title, new Callable<Boolean>() {
			public Boolean call() {
				EmptyWindow window = window();
				return window != null && title.equals(title(window)) && !texts(window.getWindow().getDecorView()).isEmpty();
			}
		}, 30);
		settleOrBox(null);
		return window();
	}

	/** @return the message box that is showing, or null */
	public static AlertDialog messageBox() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	/** waits for a message box other than the given one (or null), prints its title and text, and @return it */
	public AlertDialog waitForBox(final AlertDialog previous) throws Exception {
		idleUntil("a message box", new Callable<Boolean>() {
			public Boolean call() {
				return messageBox() != null && messageBox() != previous;
			}
		}, 30);
		System.out.println("message box " + message(messageBox()));
		return messageBox();
	}

	/** @return "TITLE": TEXT of the message box */
	public static String message(AlertDialog box) {
		return "\"" + shadowOf(box).getTitle() + "\": " + text(box);
	}

	/** @return the text of the message box */
	public static String text(AlertDialog box) {
		return String.valueOf(shadowOf(box).getMessage());
	}

	/** presses the message box's button (AlertDialog.BUTTON_...) */
	public void press(AlertDialog box, int button) throws Exception {
		System.out.println("pressed \"" + box.getButton(button).getText() + "\"");
		box.getButton(button).performClick();
		idle();
	}

	/** @return the views of the given type under the root, in the order of the tree */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** @return the first shown view of the given type under the window that shows the given text */
	public static <T extends TextView> T find(Activity window, Class<T> type, String text) {
		for (T view : views(window.getWindow().getDecorView(), type))
			if (view.isShown() && view.getText().toString().equals(text))
				return view;
		throw new AssertionError("no " + type.getSimpleName() + " shows \"" + text + "\"");
	}

	/** @return the texts that the visible text views under the root show */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : views(root, TextView.class))
			if (view.isShown())
				texts.add(view.getText().toString());
		return texts;
	}

	/** @return the title that the window's action bar shows */
	public static String title(EmptyWindow window) {
		return String.valueOf(window.getSupportActionBar().getTitle());
	}

	/** @return the form's controls, a line each, with what they show */
	public static String describe(EmptyWindow window) {
		StringBuilder out = new StringBuilder("form \"" + title(window) + "\"\n");
		for (MyForm form : views(window.getWindow().getDecorView(), MyForm.class))
			describe(form, "  ", out);
		return out.toString();
	}

	private static void describe(View view, String indent, StringBuilder out) {
		if (!view.isShown())
			return;
		String name = view.getClass().getSimpleName();
		if (view instanceof Spinner) {
			View selected = ((Spinner) view).getSelectedView();
			out.append(indent).append(name).append(" \"").append(selected instanceof TextView ? ((TextView) selected).getText() : "")
					.append("\" (").append(((Spinner) view).getCount()).append(" items)\n");
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			out.append(indent).append(name).append(" (").append(list.getCount()).append(" rows)\n");
			for (int i = 0; i < list.getChildCount(); i++)
				out.append(indent).append("  row ").append(list.getFirstVisiblePosition() + i + 1).append(": ")
						.append(String.join(" | ", texts(list.getChildAt(i)))).append('\n');
		} else if (view instanceof TextView) {
			out.append(indent).append(name).append(" \"").append(((TextView) view).getText()).append('"');
			if (view instanceof CompoundButton)
				out.append(((CompoundButton) view).isChecked() ? " checked" : " not checked");
			out.append('\n');
		} else if (view instanceof ImageView) {
			out.append(indent).append(name).append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				describe(group.getChildAt(i), indent, out);
		}
	}

	/** writes a picture of the activity's window to target/NAME.png (the run needs GraphicsMode NATIVE) */
	public static File png(Activity activity, String name) throws Exception {
		return png(activity.getWindow().getDecorView(), name);
	}

	/** writes a picture of the view to target/NAME.png (the run needs GraphicsMode NATIVE) */
	public static File png(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** stops the stand-in */
	public void stop() {
		server.stop();
	}

	/** @return the current activity of the client */
	public static Activity current() {
		return CoreApplication.getInstance().currentActivity;
	}
}

package jp.co.torrazo.magicxpa30;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrazo.controls.MgButton;
import com.torrazo.core.EmptyWindow;
import com.torrazo.util.Logger;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline program (README): the stand-in with the sample application "offline", whose startup program Menu calls
 * the offline program Items over the local SQLite table ITEMS. Presses Items, Add, Delete, Modify, Range and Close and
 * prints, after each, the form and the table as a plain SQL query on the database file reads it; writes
 * target/offline-*.png. The app's data folder is DATA, where OfflineRestartRun (a JVM of its own) finds the saved
 * startup information, the cached sources and the database file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineRun {
	/**
	 * the folder of the data folders: the client lower-cases its cache path (CacheUtils.getAppCacheFolderName), so the
	 * data folder's absolute path must be lower case, which target's is not in a checkout whose path has a capital; so
	 * the temporary folder (/tmp), with a name of its own for each checkout (the hash of its path, in lower-case hex)
	 */
	static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "magicxpa30-" + Integer.toHexString(new File("").getAbsolutePath().hashCode())).getAbsoluteFile();
	/** the data folder of the runs */
	public static final File DATA = new File(ROOT, "offline-data");
	/** the data folder of the tests */
	public static final File TEST_DATA = new File(ROOT, "offline-test-data");
	/** the texts of the message boxes that press confirmed */
	public static final List<String> messages = new ArrayList<String>();
	private static File folder = DATA;

	@Test
	public void run() throws Exception {
		ClientRun run = start(DATA, true);
		System.out.println("data folder: " + DATA);
		show(run.waitForForm("Menu"), "the startup program Menu", "offline-menu");
		show(press(run, "Items"), "Items (the table is empty)", "offline-items");
		for (String button : new String[] { "Add", "Delete", "Modify", "Range", "Close" })
			show(press(run, button), button, "offline-" + button.toLowerCase());
		System.out.println("saved startup information: " + saved() + (saved().exists() ? " (" + saved().length() + " bytes)" : " missing"));
		for (String request : run.server.requests())
			System.out.println("stand-in got: " + request);
		run.stop();
	}

	/**
	 * gives the app the data folder (emptied first when fresh; Robolectric's own has capitals, which the client's
	 * lower-cased cache path would miss) and starts the client with the sample "offline"
	 */
	public static ClientRun start(File data, boolean fresh) throws Exception {
		folder = data;
		if (fresh)
			delete(data);
		data.mkdirs();
		Object loadedApk = ReflectionHelpers.getField(((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext(), "mPackageInfo");
		for (String name : new String[] { "mDataDirFile", "mCredentialProtectedDataDirFile", "mDeviceProtectedDataDirFile" })
			ReflectionHelpers.setField(loadedApk, name, data);
		ReflectionHelpers.setField(loadedApk, "mDataDir", data.getPath());
		RuntimeEnvironment.getApplication().getApplicationInfo().dataDir = data.getPath();
		ClientRun run = ClientRun.start("offline");
		if (System.getProperty("client.log") != null)
			Logger.getInstance().setLogLevel(Logger.LogLevels.DEVELOPMENT);
		return run;
	}

	/**
	 * presses the button with the given caption once the program waits for the next event, waits until it waits again,
	 * confirming each message box meanwhile; @return the newest form
	 */
	public static EmptyWindow press(ClientRun run, String caption) throws Exception {
		run.settle();
		ClientRun.find(run.window(), MgButton.class, caption).performClick();
		for (AlertDialog box = null; (box = run.settleOrBox(box)) != null;) {
			messages.add(ClientRun.text(box));
			System.out.println("message box: " + messages.get(messages.size() - 1));
			box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		return run.window();
	}

	/** prints the form, the table as SQL reads it from the database file, and writes target/PNG.png */
	public static void show(EmptyWindow window, String step, String png) throws Exception {
		System.out.println("=== " + step);
		System.out.println(ClientRun.describe(window));
		System.out.println("SQL  " + sql("SELECT * FROM ITEMS ORDER BY NAME"));
		System.out.println("picture: " + ClientRun.png(window, png));
	}

	/** @return the saved startup information (RemoteCommandsProcessor.checkAndSaveOfflineStartupInfo) */
	public static File saved() {
		return new File(folder, "app_cache/demo/execution.properties_lastoffline");
	}

	/** @return the database file of the sample's database LocalDB (location items.db) */
	public static File database() {
		return new File(folder, "app_cache/demo/items.db");
	}

	/** @return the rows that the query reads from the database file, "| a | b |" each */
	public static String sql(String query) {
		if (!database().exists())
			return "(no file " + database() + ")";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(database().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor cursor = db.rawQuery(query, null);
			StringBuilder rows = new StringBuilder(query + " -> " + cursor.getCount() + " rows:");
			while (cursor.moveToNext()) {
				rows.append(" |");
				for (int i = 0; i < cursor.getColumnCount(); i++)
					rows.append(' ').append(cursor.getString(i)).append(" |");
			}
			cursor.close();
			return rows.toString();
		} finally {
			db.close();
		}
	}

	/** runs the test or run class in a JVM of its own (the client keeps one start's state); @return its exit code */
	public static int inAnotherJvm(Class<?> type) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("org.junit.runner.JUnitCore");
		command.add(type.getName());
		File log = new File("target/" + type.getSimpleName() + "-jvm.log");
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}

package jp.co.torrazo.magicxpa30;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.Settings;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgTextBox;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.GCPrintDialog;
import com.torrazo.richclient.cache.CacheUtils;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The device command (README): the stand-in with the sample application "device" and MainActivity with a deep link to it
 * whose query is ARGS. Prints the start program's form (the image control's file comes from the stand-in through the
 * client's cache), then presses its buttons and answers as the device would: the camera app writes a picture, the
 * gallery picks one, the location manager gives a place, the print framework takes the PDF; prints the form again, the
 * requests that the stand-in got, and keeps the client's cache folder in target/device-cache for DeviceRunAgain.
 * Writes target/device-form.png (at the start) and target/device-done.png (at the end).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w500dp-h720dp", shadows = DeviceRun.PrintFramework.class)
public class DeviceRun {
	static final String ARGS = "user=alice&mode=demo";
	static final String ANDROID_ID = "9774d56d682e549c";
	static final File SAVED_CACHE = new File("target/device-cache");
	// the form's text boxes, in order: camera, gallery, location, model, width, height, dpi, uuid, os, pdf, push id, args
	static final int CAMERA = 0, GALLERY = 1, LOCATION = 2, MODEL = 3, OS = 8, PUSH_ID = 10, GETARGS = 11;

	/**
	 * The device's media store as far as the camera and the gallery use it: a scanned file gets a content uri (Android
	 * scans the camera's output file for an app of target SDK below 30), a content uri is queried for its file.
	 */
	public static class MediaProvider extends ContentProvider {
		static final Map<Uri, String> files = new LinkedHashMap<Uri, String>();

		static Uri add(String file) {
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri, file);
			return uri;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { files.get(uri) });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	/**
	 * The device's print framework as an app meets it (Robolectric has no print service): print() takes the job; then,
	 * on the main looper, the framework asks the adapter for the layout and the document (kept in document) and ends the
	 * job (onFinish), as after the user pressed print in its dialog.
	 */
	@Implements(PrintManager.class)
	public static class PrintFramework {
		static volatile String job;
		static volatile byte[] document;
		@RealObject
		PrintManager manager;

		@Implementation
		protected PrintJob print(final String name, final PrintDocumentAdapter adapter, PrintAttributes attributes) {
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					final File out = File.createTempFile("print", ".pdf");
					ParcelFileDescriptor destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE);
					adapter.onStart();
					adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
					}, null);
					adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, destination, new CancellationSignal(),
							new PrintDocumentAdapter.WriteResultCallback() {
								@Override
								public void onWriteFinished(PageRange[] pages) {
									job = name;
									document = read(out);
								}
							});
					adapter.onFinish();
					// the adapter's stream closed the file; ParcelFileDescriptor.close needs java.io opened to Robolectric
					ReflectionHelpers.<android.util.CloseGuard>getField(destination, "mGuard").close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			return ReflectionHelpers.callConstructor(PrintJob.class, ClassParameter.from(PrintJobInfo.class, new PrintJobInfo()),
					ClassParameter.from(PrintManager.class, manager));
		}
	}

	/** starts the stand-in with the sample "device" and MainActivity with a deep link to it whose query is ARGS */
	static ClientRun start() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ClientRun run = ClientRun.standIn("device");
		run.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("magicxpa30://127.0.0.1:" + run.server.getPort() + "/magic/request?" + ARGS)));
		return run;
	}

	/** @return the text that the form's text box (CAMERA ... GETARGS) shows */
	static String field(EmptyWindow window, int index) {
		return ClientRun.views(window.getWindow().getDecorView(), MgTextBox.class).get(index).getText().toString();
	}

	/** waits until the engine is idle, presses the button and idles until the condition holds */
	static void press(ClientRun run, EmptyWindow window, String button, Callable<Boolean> until) throws Exception {
		run.settle();
		ClientRun.find(window, MgButton.class, button).performClick();
		run.idleUntil(button, until, 30);
	}

	/** the app that a started intent reaches (the camera, the gallery): @return its result */
	interface App {
		Intent answer(Intent started) throws Exception;
	}

	/** presses the button, waits for the intent that it starts, lets the app answer it and gives the window the result */
	static Intent answer(ClientRun run, EmptyWindow window, String button, App app) throws Exception {
		press(run, window, button, () -> !run.otherIntents.isEmpty());
		Intent intent = run.otherIntents.remove(0);
		shadowOf(window).receiveResult(intent, Activity.RESULT_OK, app.answer(intent));
		return intent;
	}

	/** the camera app: writes a picture to the file of the intent's output */
	static final App CAMERA_APP = started -> {
		picture(new File(MediaProvider.files.get(started.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
		return null;
	};

	/** the gallery app: picks a picture of the external storage */
	static final App GALLERY_APP = started -> new Intent().setData(MediaProvider.add(picture(beach()).getPath()));

	static File beach() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg");
	}

	/** presses Location and gives the location manager's listener a place */
	static Location location(ClientRun run, EmptyWindow window) throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		press(run, window, "Location", () -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
		Location tokyo = new Location(LocationManager.GPS_PROVIDER);
		tokyo.setLatitude(35.681236);
		tokyo.setLongitude(139.767125);
		shadowOf(locations).simulateLocation(tokyo);
		run.idleUntil("the location's field", () -> !field(window, LOCATION).isEmpty(), 30);
		return tokyo;
	}

	/** presses Register, waits for the registration id (GCMHelper registers on a thread of its own), then presses Push id */
	static String pushId(ClientRun run, EmptyWindow window) throws Exception {
		press(run, window, "Register", () -> MainActivity.devicePNID != null && !MainActivity.devicePNID.isEmpty());
		press(run, window, "Push id", () -> !field(window, PUSH_ID).isEmpty());
		return field(window, PUSH_ID);
	}

	/** writes a small JPEG picture, as a camera would */
	static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** the cache folder of the client: CacheUtils' app cache folder, as the client names it before the start */
	static File cacheFolder() {
		// appname "demo" of res/raw/execution.properties; the client uses the path in lower case
		return new File((RuntimeEnvironment.getApplication().getDir("cache", Context.MODE_PRIVATE) + "/demo").toLowerCase(Locale.getDefault()));
	}

	/** copies the files of a folder to another, with their times */
	static void copy(File from, File to) throws Exception {
		to.mkdirs();
		for (File file : from.listFiles())
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}

	@Test
	public void run() throws Exception {
		final ClientRun run = start();
		final EmptyWindow window = run.waitForForm("Start");
		System.out.println(ClientRun.describe(window));
		System.out.println("picture: " + ClientRun.png(window, "device-form"));

		Intent camera = answer(run, window, "Camera", CAMERA_APP);
		run.idleUntil("the camera's field", () -> !field(window, CAMERA).isEmpty(), 30);
		System.out.println("camera: " + camera + ", output " + camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Intent gallery = answer(run, window, "Gallery", GALLERY_APP);
		run.idleUntil("the gallery's field", () -> !field(window, GALLERY).isEmpty(), 30);
		System.out.println("gallery: " + gallery);
		System.out.println("location: " + location(run, window));

		press(run, window, "Device", () -> !field(window, OS).isEmpty());

		press(run, window, "Print", () -> PrintFramework.document != null);
		System.out.println("print: job \"" + PrintFramework.job + "\", " + PrintFramework.document.length + " bytes; print dialogs still open: "
				+ run.open(GCPrintDialog.class).size());

		pushId(run, window);

		System.out.println(ClientRun.describe(window));
		System.out.println("picture: " + ClientRun.png(window, "device-done"));
		for (Intent intent : run.otherIntents)
			System.out.println("other intent: " + intent.getAction() + " " + intent.getData());
		for (String request : run.server.requests())
			System.out.println("stand-in got: " + request);
		copy(new File(CacheUtils.getAppCacheFolderName()), SAVED_CACHE);
		run.stop();
	}
}

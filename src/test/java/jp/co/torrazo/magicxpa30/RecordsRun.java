package jp.co.torrazo.magicxpa30;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgTextBox;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The records run (README): the sample application "records" from the start; types into the text boxes as a user would
 * (touch the box, enter the text, touch the next control), shows the validation message of a wrong number, picks a
 * date in the date picker, changes, creates and deletes records of the table, scrolls to its last record, and prints
 * the form after each step and the requests that the stand-in got after the start, decoded. Writes
 * target/records-form.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsRun {
	@Test
	public void run() throws Exception {
		ClientRun run = ClientRun.start("records");
		EmptyWindow window = run.waitForForm("Records");
		int requestsAtStart = run.server.requests().size();
		System.out.println(ClientRun.describe(window));
		MgTextBox name = control(window, "edName"), amount = control(window, "edAmount"), due = control(window, "edDue");

		type(run, name, "Apricot", amount);
		type(run, amount, "98765.4", name);
		System.out.println("typed: Name \"" + name.getText() + "\", Amount \"" + amount.getText() + "\" (picture N7.2C)");

		type(run, amount, "12345678.9", name);
		System.out.println("typed 12345678.9: message box \"" + ClientRun.text(ClientRun.messageBox()) + "\"");
		press(run, ClientRun.messageBox(), "OK");
		type(run, amount, "2500.5", name);
		System.out.println("corrected: Amount \"" + amount.getText() + "\"");

		pickDate(run, due, 2024, 3, 15);
		leave(run, name);
		System.out.println("picked 2024-03-15 in the date picker: Due \"" + due.getText() + "\" (picture DD/MM/YYYY)");

		final ListView table = ClientRun.views(window.getWindow().getDecorView(), ListView.class).get(0);
		type(run, cell(table, 3, 2), "77.5", null);
		type(run, cell(table, 3, 1), "Cranberry", null);
		press(run, ClientRun.find(window, MgButton.class, "New"), table);
		System.out.println("record 3: Amount 77.5, Name Cranberry (in the edit dialogs of the cells): row 3 \"" + row(table, 3) + "\"");
		type(run, name, "Zucchini", amount);
		type(run, amount, "3210", name);
		System.out.println("New, Zucchini, 3210: row 4 \"" + row(table, 4) + "\"");

		select(run, table, 2);
		press(run, ClientRun.find(window, MgButton.class, "Delete"), table);
		System.out.println("Delete on record 2: message box \"" + ClientRun.text(ClientRun.messageBox()) + "\"");
		confirmDelete(run, table);
		System.out.println(ClientRun.describe(window));

		scrollToEnd(run, table);
		System.out.println("scrolled to the last record: " + table.getCount() + " rows, last \"" + row(table, table.getCount()) + "\"");
		System.out.println(ClientRun.describe(window));
		System.out.println("picture: " + ClientRun.png(window, "records-form"));
		for (String request : run.server.requests().subList(requestsAtStart, run.server.requests().size())) {
			System.out.println("stand-in got: " + request);
			Matcher rec = Pattern.compile("<rec id=\"(-?\\d+)\" mode=\"(.)\"[^>]* val=\"([0-9A-F]{4})([^\"]*)\"").matcher(request);
			while (rec.find()) {
				int nameEnd = Integer.parseInt(rec.group(3), 16);
				String values = rec.group(4), amountHex = values.substring(nameEnd, nameEnd + 20), dueHex = values.substring(nameEnd + 20);
				System.out.println("  record " + rec.group(1) + " mode '" + rec.group(2) + "': " + values.substring(0, nameEnd) + " | "
						+ DisplayConvertor.getInstance().mg2disp(amountHex, "", new PIC("N7.2C", StorageAttribute.NUMERIC, 0), 0, false).trim() + " | "
						+ DisplayConvertor.getInstance().mg2disp(dueHex, "", new PIC("DD/MM/YYYY", StorageAttribute.DATE, 0), 0, false));
			}
		}
		run.stop();
	}

	/** @return the text box of the control with the given name (prop 46) */
	public static MgTextBox control(EmptyWindow window, String name) {
		for (MgTextBox view : ClientRun.views(window.getWindow().getDecorView(), MgTextBox.class)) {
			MapData data = ControlsMap.getInstance().getMapData(view);
			if (data != null && name.equals(data.getControl().getName(data.getIdx())))
				return view;
		}
		throw new AssertionError("no control " + name);
	}

	/** @return the text box of the table's row and column shown (1-based) */
	public static MgTextBox cell(ListView table, int row, int column) {
		return ClientRun.views(table.getChildAt(row - 1 - table.getFirstVisiblePosition()), MgTextBox.class).get(column - 1);
	}

	/**
	 * types as a user would: touches the box (the engine parks on it), enters the text (in the edit dialog when the box
	 * opens one), then touches the next control if given, which leaves the box (the engine validates and formats the
	 * value)
	 */
	public static void type(ClientRun run, final MgTextBox box, String text, final MgTextBox next) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		touch(run, box);
		run.idleUntil("the engine parks on the box", () -> box.isFocused() || opened(before) != null, 30);
		EditText inDialog = opened(before) != null ? (EditText) opened(before).findViewById(com.torrazo.core.R.id.editDialog_editText) : null;
		if (inDialog != null) {
			inDialog.setText(text);
			inDialog.onEditorAction(EditorInfo.IME_ACTION_DONE);
			run.idleFor(300);
		} else
			box.setText(text);
		if (next != null)
			leave(run, next);
	}

	/** touches the next control, which leaves the one in focus; waits until the engine parks on it or shows a message */
	public static void leave(ClientRun run, final MgTextBox next) throws Exception {
		touch(run, next);
		run.idleUntil("the engine leaves the box", () -> next.isFocused() || ClientRun.messageBox() != null, 30);
	}

	/** moves to the table's row (1-based) as a tap on its Amount cell does; the cell's edit dialog is closed unchanged */
	public static void select(ClientRun run, ListView table, int row) throws Exception {
		final MgTextBox box = cell(table, row, 2);
		final Dialog before = ShadowDialog.getLatestDialog();
		touch(run, box);
		run.idleUntil("the engine parks on the cell", () -> box.isFocused() || opened(before) != null, 30);
		if (opened(before) != null) {
			((EditText) opened(before).findViewById(com.torrazo.core.R.id.editDialog_editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
			run.idleFor(300);
		}
	}

	/** @return the dialog that opened after the given one and shows, or null */
	public static Dialog opened(Dialog before) {
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest != before && latest.isShowing() ? latest : null;
	}

	/** a finger's tap on the view, once the engine waits for the next event */
	public static void touch(ClientRun run, View view) throws Exception {
		run.settle();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		run.idleFor(300);
	}

	/** drags the view up by the given pixels, slowly (no fling), as a finger would, once the engine waits for the next event */
	public static void drag(ClientRun run, View view, int pixels) throws Exception {
		run.settle();
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int moved = 20; moved <= pixels; moved += 20)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + moved * 5, MotionEvent.ACTION_MOVE, x, y - moved, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + pixels * 5 + 1000, MotionEvent.ACTION_UP, x, y - pixels, 0));
		run.idleFor(1000);
	}

	/** presses the button once the engine waits for the next event, and waits until the table's rows change or a message box shows */
	public static void press(ClientRun run, MgButton button, final ListView table) throws Exception {
		run.settle();
		final int rows = table.getCount();
		button.performClick();
		run.idleUntil("the button's action", () -> table.getCount() != rows || ClientRun.messageBox() != null, 30);
	}

	/** opens the date picker of the box (a tap), picks the date and presses its OK button */
	public static void pickDate(ClientRun run, MgTextBox box, int year, int month, int day) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		touch(run, box);
		run.idleUntil("the date picker", () -> opened(before) instanceof DatePickerDialog, 30);
		DatePickerDialog picker = (DatePickerDialog) opened(before);
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.idleFor(300);
	}

	/**
	 * drags the table up until its last record shows (the client asks the server for the records after those it read),
	 * waiting after each drag until the engine waits for the next event
	 */
	public static void scrollToEnd(ClientRun run, final ListView table) throws Exception {
		for (int rows = -1; rows != table.getCount() || table.getLastVisiblePosition() < rows - 1; run.settle()) {
			rows = table.getCount();
			drag(run, table, table.getHeight() * 3);
		}
	}

	/** @return the texts of the table's row (1-based), " | " between them */
	public static String row(ListView table, int row) {
		return String.join(" | ", ClientRun.texts(table.getChildAt(row - 1 - table.getFirstVisiblePosition())));
	}

	/** presses the message box's button that shows the given text */
	public static void press(ClientRun run, AlertDialog box, String button) throws Exception {
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL })
			if (box.getButton(which).isShown() && box.getButton(which).getText().toString().equals(button)) {
				box.getButton(which).performClick();
				run.idleFor(300);
				return;
			}
		throw new AssertionError("no button " + button);
	}

	/** answers Yes to the delete confirmation and waits until the table's row is gone */
	public static void confirmDelete(ClientRun run, final ListView table) throws Exception {
		final int rows = table.getCount();
		press(run, ClientRun.messageBox(), "Yes");
		run.idleUntil("the delete", () -> table.getCount() == rows - 1, 30);
	}
}

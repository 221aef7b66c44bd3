/*
 * The first test uses the RecordsRun helpers to change a cell, create a record, delete another and
 * scroll to the end; it checks that the last request carries all three changes. The second test
 * builds the sorts XML of a Task directly.
 */
package jp.co.torrazo.magicxpa30;

import static jp.co.torrazo.magicxpa30.RecordsRun.cell;
import static jp.co.torrazo.magicxpa30.RecordsRun.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgTextBox;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.Sort;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Records: a cell changed in the table, a record created and one deleted reach the stand-in with the next request, the
 * one for the records after those read (scrolling to the last record).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTableTest {
	@Test
	public void modifiedCreatedAndDeletedRecordsReachTheServer() throws Exception {
		ClientRun run = ClientRun.start("records");
		EmptyWindow window = run.waitForForm("Records");
		MgTextBox name = control(window, "edName"), amount = control(window, "edAmount");
		ListView table = ClientRun.views(window.getWindow().getDecorView(), ListView.class).get(0);

		// Column 2 is Amount; row 3 is the Cherry record that the request below must show as
		// updated.
		RecordsRun.type(run, cell(table, 3, 2), "77.5", null);
		RecordsRun.press(run, ClientRun.find(window, MgButton.class, "New"), table);
		RecordsRun.type(run, name, "Zucchini", amount);
		RecordsRun.type(run, amount, "3210", name);
		// Moves to row 2 (Banana) so that Delete acts on it; the confirmation must be answered
		// before the row disappears.
		RecordsRun.select(run, table, 2);
		RecordsRun.press(run, ClientRun.find(window, MgButton.class, "Delete"), table);
		RecordsRun.confirmDelete(run, table);
		// Scrolling makes the client ask for the records after those it has read; that request is
		// the last one.
		RecordsRun.scrollToEnd(run, table);

		List<String> requests = run.server.requests();
		// The changes are checked in this request only, so they must not have gone out earlier.
		String request = requests.get(requests.size() - 1);
		// A rec's val starts with four hex digits giving the name's length: "0006" covers "Cherry"
		// and "0008" covers "Zucchini". Hex for Amount and Due follows. Existing records keep
		// their ids, and the new one is sent as -1, after record 3.
		for (String sent : new String[] { "magicevent=\"1016\"",
				"<rec id=\"3\" mode=\"u\" val=\"0006Cherry414D3200000000000000FF8B460B000000000000\"",
				"<rec id=\"-1\" mode=\"i\" add_after=\"3\" val=\"0008ZucchiniFF8A0C00000000000000FFC9960A000000000000\"",
				"<rec id=\"2\" mode=\"d\" val=\"0006Banana" })
			assertTrue(request, request.contains(sent));
		// The last row comes from the records fetched by the scroll.
		assertEquals("Raisin | 777.00 | 14/02/2025", RecordsRun.row(table, table.getCount()));
	}

	/** two user sorts (SortAdd twice) go to the server in one sorts element, as DataView.buildXML opens it */
	@Test
	public void userSortsAreWrittenInOneSortsElement() throws Exception {
		Task task = new Task();
		task.UserSorts(new ArrayList<Sort>());
		// Field 1 gets setDir(false) and field 2 gets setDir(true); only the second writes
		// dir="1".
		for (int fld = 1; fld <= 2; fld++) {
			task.UserSorts().add(new Sort());
			task.UserSorts().get(fld - 1).setFldIdx(fld);
			task.UserSorts().get(fld - 1).setDir(fld == 2);
		}
		// The builder holds an unclosed "<sorts"; buildXMLForSorts adds the ">", both srt elements
		// and the closing tag.
		StringBuilder message = new StringBuilder("<sorts");
		task.buildXMLForSorts(message);
		assertEquals("<sorts>\n   <srt fld=\"1\"/>\n   <srt fld=\"2\" dir=\"1\"/></sorts>", message.toString());
	}
}

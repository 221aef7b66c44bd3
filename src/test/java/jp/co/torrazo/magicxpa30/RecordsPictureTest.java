package jp.co.torrazo.magicxpa30;

import static jp.co.torrazo.magicxpa30.RecordsRun.control;
import static org.junit.Assert.assertEquals;

import com.torrazo.controls.MgTextBox;
import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Data entry: a number typed into a text box and a date picked in the date picker show by the fields' pictures. */
@RunWith(RobolectricTestRunner.class)
public class RecordsPictureTest {
	@Test
	public void typedValuesShowByTheirPictures() throws Exception {
		ClientRun run = ClientRun.start("records");
		EmptyWindow window = run.waitForForm("Records");
		MgTextBox name = control(window, "edName"), amount = control(window, "edAmount"), due = control(window, "edDue");

		RecordsRun.type(run, amount, "98765.4", name);
		RecordsRun.pickDate(run, due, 2024, 3, 15);
		RecordsRun.leave(run, name);

		assertEquals("98,765.40", amount.getText().toString());
		assertEquals("15/03/2024", due.getText().toString());
	}
}

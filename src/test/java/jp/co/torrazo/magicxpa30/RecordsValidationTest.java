/*
 * Types an Amount with 8 whole digits where the picture allows 7, checks the message box, and
 * after OK checks that the box keeps focus. Then types a valid number and checks it is shown with
 * a thousands separator and two decimals.
 */
package jp.co.torrazo.magicxpa30;

import static jp.co.torrazo.magicxpa30.RecordsRun.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.controls.MgTextBox;
import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Data entry: a number that doesn't fit the picture shows the validation message and keeps the box for a correction. */
@RunWith(RobolectricTestRunner.class)
public class RecordsValidationTest {
	@Test
	public void aWrongNumberShowsTheValidationMessage() throws Exception {
		ClientRun run = ClientRun.start("records");
		EmptyWindow window = run.waitForForm("Records");
		MgTextBox name = control(window, "edName"), amount = control(window, "edAmount");

		// Leaving toward Name triggers validation; 12345678 has one whole digit too many.
		RecordsRun.type(run, amount, "12345678.9", name);
		assertEquals("The number does not fit the picture: up to 7 whole digits and 2 decimal digits",
				ClientRun.text(ClientRun.messageBox()));
		RecordsRun.press(run, ClientRun.messageBox(), "OK");
		// After OK the focus stays on Amount rather than moving to Name.
		assertTrue(amount.isFocused());

		RecordsRun.type(run, amount, "2500.5", name);
		// 2500.5 is shown as 2,500.50: a comma for thousands and padding to two decimals.
		assertEquals("2,500.50", amount.getText().toString());
	}
}

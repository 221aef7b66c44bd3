package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline program Items: its handlers create, delete and modify records of the SQLite file; a range narrows the form. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	static final String ROWS = "SELECT * FROM ITEMS ORDER BY NAME -> 2 rows: | Apple | 42 | 2024-01-15 | 1 | | Banana | 1600 | 2023-11-20 | 0 |";

	@Test
	public void createDeleteModifyReachTheDatabaseFile() throws Exception {
		ClientRun run = OfflineRun.start(OfflineRun.TEST_DATA, true);
		run.waitForForm("Menu");
		OfflineRun.press(run, "Items");
		OfflineRun.press(run, "Add");
		assertEquals("SELECT NAME FROM ITEMS -> 3 rows: | Apple | | Banana | | Cherry |", OfflineRun.sql("SELECT NAME FROM ITEMS"));
		// a negative number (Cherry's -7, in the digits form that decimal arithmetic gives) keeps its sign in the integer column
		assertEquals("SELECT QTY FROM ITEMS WHERE NAME = 'Cherry' -> 1 rows: | -7 |", OfflineRun.sql("SELECT QTY FROM ITEMS WHERE NAME = 'Cherry'"));
		OfflineRun.press(run, "Delete");
		OfflineRun.press(run, "Modify");
		assertEquals(ROWS, OfflineRun.sql("SELECT * FROM ITEMS ORDER BY NAME"));
		String form = ClientRun.describe(OfflineRun.press(run, "Range"));
		assertTrue(form, form.contains("row 1: Banana | 1600.00 | 20/11/2023 | False") && !form.contains("Apple"));
		OfflineRun.press(run, "Close");
		run.stop();
	}
}

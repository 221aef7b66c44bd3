/*
 * The first test drives the Items program through OfflineRun button presses and checks each step
 * in the SQLite file, using OfflineRun.sql, which gives back the query, the row count and the
 * cells as one string. The second test builds a gateway cursor by hand and checks how one SQLite
 * time value is converted into the cursor's record.
 */
package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.MgRIASQLiteGateway.SQLiteGateway;
import com.torrazo.MgRIASQLiteGateway.Sql3Dbd;
import com.torrazo.MgRIASQLiteGateway.Sql3Sqlda;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums;
import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

import java.util.Arrays;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline program Items: its handlers create, delete and modify records of the SQLite file; a range narrows the form. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	/**
	 * The table after Add, Delete and Modify: quantities are stored as integers, dates as
	 * YYYY-MM-DD and the flag as 1/0, while the form shows 42.00, 15/01/2024 and True.
	 */
	static final String ROWS = "SELECT * FROM ITEMS ORDER BY NAME -> 2 rows: | Apple | 42 | 2024-01-15 | 1 | | Banana | 1600 | 2023-11-20 | 0 |";

	@Test
	public void createDeleteModifyReachTheDatabaseFile() throws Exception {
		ClientRun run = OfflineRun.start(OfflineRun.TEST_DATA, true);
		run.waitForForm("Menu");
		OfflineRun.press(run, "Items");
		OfflineRun.press(run, "Add");
		// Add must insert Cherry as a third row before anything else changes the table.
		assertEquals("SELECT NAME FROM ITEMS -> 3 rows: | Apple | | Banana | | Cherry |", OfflineRun.sql("SELECT NAME FROM ITEMS"));
		// a negative number (Cherry's -7, in the digits form that decimal arithmetic gives) keeps its sign in the integer column
		assertEquals("SELECT QTY FROM ITEMS WHERE NAME = 'Cherry' -> 1 rows: | -7 |", OfflineRun.sql("SELECT QTY FROM ITEMS WHERE NAME = 'Cherry'"));
		// After Delete and then Modify, the table must equal ROWS, with Cherry gone.
		OfflineRun.press(run, "Delete");
		OfflineRun.press(run, "Modify");
		assertEquals(ROWS, OfflineRun.sql("SELECT * FROM ITEMS ORDER BY NAME"));
		// Range narrows the form, so only Banana may be left in it.
		String form = ClientRun.describe(OfflineRun.press(run, "Range"));
		assertTrue(form, form.contains("row 1: Banana | 1600.00 | 20/11/2023 | False") && !form.contains("Apple"));
		OfflineRun.press(run, "Close");
		run.stop();
	}

	@Test
	public void aTimeColumnReadsItsOwnValue() {
		// Field 0 is a signed number of length 4 and field 1 is a time string of length 6; the
		// vars below match them by index.
		DBField qty = new DBField(), at = new DBField();
		qty.setStorage(Enums.FldStorage.NUMERIC_SIGNED);
		qty.setLength(4);
		at.setStorage(Enums.FldStorage.TIME_STRING);
		at.setLength(6);
		CursorDefinition definition = new CursorDefinition();
		definition.DataSourceDefinition = new DataSourceDefinition();
		definition.setFieldsDefinition(Arrays.asList(qty, at));
		SQLiteGateway gateway = new SQLiteGateway();
		// The gateway gets a Sql3Dbd entry for the cursor's data source before any conversion
		// runs.
		gateway.dbdTbl.put(definition.DataSourceDefinition, new Sql3Dbd());
		GatewayAdapterCursor cursor = new GatewayAdapterCursor(definition);
		Sql3Sqlda sqlda = new Sql3Sqlda(gateway);
		// Two vars, one for each field definition.
		sqlda.sql3SqldaAlloc(2);
		sqlda.sqlVars.get(0).sqlType = SqliteEnums.Sql3Type.SQL3TYPE_I4;
		sqlda.sqlVars.get(0).sqlData = 42;
		sqlda.sqlVars.get(1).sqlType = SqliteEnums.Sql3Type.SQL3TYPE_DBTIME; // a TIME column
		sqlda.sqlVars.get(1).sqlData = "08:30:15";
		// Copies the vars into the cursor's current record. Value 1 must come from the time var
		// ("08:30:15" becomes "083015", 6 characters), not from the integer at index 0.
		sqlda.sql3SqldaToBuff(cursor);
		assertEquals("083015", cursor.getCurrentRecord().getValue(1));
	}
}

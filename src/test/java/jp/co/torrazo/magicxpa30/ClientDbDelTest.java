/*
 * Opens the offline sample's Items form, then presses Close and Drop, and checks the expression
 * messages, the emptied connection table and that SQLite no longer lists ITEMS.
 */
package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;

import com.torrazo.MgRIASQLiteGateway.SQLiteGateway;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** ClientDbDel and ClientDbDisconnect from expressions: the data source's table is dropped, the database closed. */
@RunWith(RobolectricTestRunner.class)
public class ClientDbDelTest {
	@Test
	public void clientDbDelDropsTheTableAndClientDbDisconnectClosesTheDatabase() throws Exception {
		ClientRun run = OfflineRun.start(OfflineRun.TEST_DATA, true);
		run.waitForForm("Menu");
		OfflineRun.press(run, "Items");
		SQLiteGateway gateway = OfflineRestartRun.gateway();
		// One entry after opening Items is the baseline that the later zero is measured against.
		assertEquals(1, gateway.connectionTbl.size());
		OfflineRun.press(run, "Close");
		OfflineRun.press(run, "Drop");
		assertEquals(Arrays.asList("ClientDbDel(1,'') deleted the data source ITEMS", "ClientDbDisconnect('LocalDB') closed the database"),
				OfflineRun.messages);
		assertEquals(0, gateway.connectionTbl.size());
		// Zero rows shows that the table itself was dropped.
		assertEquals("SELECT name FROM sqlite_master WHERE name = 'ITEMS' -> 0 rows:", OfflineRun.sql("SELECT name FROM sqlite_master WHERE name = 'ITEMS'"));
		run.stop();
	}
}

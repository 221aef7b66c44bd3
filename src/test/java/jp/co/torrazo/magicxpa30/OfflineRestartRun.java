package jp.co.torrazo.magicxpa30;

import com.torrazo.MgRIASQLiteGateway.SQLiteGateway;
import com.torrazo.richclient.ClientManager;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The offline start (README), after OfflineRun and in a JVM of its own (the client keeps one start's state): the data
 * folder OfflineRun.DATA holds OfflineRun's saved startup information, cached sources and items.db. The stand-in
 * is stopped at once; the client starts from the saved startup information: Menu opens, Items shows the rows of the
 * database file; then Close, and Drop runs ClientDbDel and ClientDbDisconnect from expressions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineRestartRun {
	@Test
	public void run() throws Exception {
		if (!OfflineRun.saved().exists())
			throw new AssertionError("no saved startup information in " + OfflineRun.DATA + ": run OfflineRun first");
		ClientRun run = OfflineRun.start(OfflineRun.DATA, false);
		run.stop();
		OfflineRun.show(run.waitForForm("Menu"), "the startup program Menu, with the stand-in stopped", "offline-restart-menu");
		OfflineRun.show(OfflineRun.press(run, "Items"), "Items", "offline-restart-items");
		SQLiteGateway gateway = gateway();
		System.out.println("open connections of the SQLite gateway: " + gateway.connectionTbl.keySet());
		OfflineRun.show(OfflineRun.press(run, "Close"), "Close", "offline-restart-close");
		OfflineRun.press(run, "Drop");
		System.out.println("=== Drop");
		System.out.println("open connections of the SQLite gateway: " + gateway.connectionTbl.keySet());
		System.out.println("SQL  " + OfflineRun.sql("SELECT type, name FROM sqlite_master"));
		System.out.println("requests that the stand-in got: " + run.server.requests());
	}

	/** @return the client's SQLite gateway (database type 1, the sample's LocalDB) */
	static SQLiteGateway gateway() {
		return (SQLiteGateway) ClientManager.getInstance().getLocalManager().getGatewaysManager().GetGatewayAdapter(1).getGateway();
	}
}

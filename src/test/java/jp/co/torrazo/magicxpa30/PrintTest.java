package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torrazo.core.EmptyWindow;
import com.torrazo.core.GCPrintDialog;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Print: the invoke-OS operation print:doc.pdf starts GCPrintDialog over the PDF that the program got from the server;
 * it hands the file to the print framework and finishes when printing ends, and the program goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceRun.PrintFramework.class)
public class PrintTest {
	@Test
	public void printHandsThePdfOnAndFinishes() throws Exception {
		ClientRun run = DeviceRun.start();
		EmptyWindow window = run.waitForForm("Start");
		DeviceRun.press(run, window, "Print", () -> DeviceRun.PrintFramework.document != null);
		DeviceRun.press(run, window, "Device", () -> !DeviceRun.field(window, DeviceRun.OS).isEmpty());

		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app/device/doc.pdf")), DeviceRun.PrintFramework.document);
		assertEquals(0, run.open(GCPrintDialog.class).size());
	}
}

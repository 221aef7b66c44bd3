package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.torrazo.core.GCPrintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Without a print service (Robolectric has none, like a device without the print feature) no print job starts: GCPrintDialog must not stay open. */
@RunWith(RobolectricTestRunner.class)
public class PrintDialogTest {
	@Test
	public void finishesWhenNoPrintServiceTakesTheJob() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCPrintDialog.class)
				.setDataAndType(Uri.fromFile(new File("stubs/server/app/device/doc.pdf")), "application/pdf");
		assertTrue(Robolectric.buildActivity(GCPrintDialog.class, intent).create().get().isFinishing());
	}
}

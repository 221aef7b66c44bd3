package jp.co.torrazo.magicxpa30;

import static jp.co.torrazo.magicxpa30.RecordsRun.control;
import static org.junit.Assert.assertEquals;

import com.torrazo.controls.MgTextBox;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.management.data.BlobType;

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

	/** an ANSI blob copied into a Unicode blob (and back) keeps its text, in the encoding of the destination's content type */
	@Test
	public void blobCopiedBetweenAnsiAndUnicodeKeepsItsText() throws Exception {
		String ansi = BlobType.createFromString("Caf\u00e9", BlobType.CONTENT_TYPE_ANSI);
		String unicode = BlobType.createFromString("Caf\u00e9", BlobType.CONTENT_TYPE_UNICODE);
		assertEquals("Caf\u00e9", new String(BlobType.getBytes(BlobType.copyBlob(unicode, ansi)), "UTF-16LE"));
		assertEquals("Caf\u00e9", new String(BlobType.getBytes(BlobType.copyBlob(ansi, unicode)), "UTF-8"));
	}

	/** what BlobType writes (a blob from a string, an empty blob's prefix) its own readers read back */
	@Test
	public void blobWrittenByBlobTypeReadsBack() throws Exception {
		assertEquals("Caf\u00e9", BlobType.getString(BlobType.createFromString("Caf\u00e9", BlobType.CONTENT_TYPE_UNICODE)));
		assertEquals(BlobType.CONTENT_TYPE_ANSI, BlobType.getContentType(BlobType.setContentType(BlobType.getEmptyBlobPrefix('\0') + ";", BlobType.CONTENT_TYPE_ANSI)));
	}
}

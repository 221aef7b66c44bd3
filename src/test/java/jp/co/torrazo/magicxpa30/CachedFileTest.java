package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.controls.MgPictureBox;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.unipaas.gui.low.TagData;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The image control's file (prop 88): the client asks the server for its cached copy's url, fetches it once through
 * HttpManager into its persistent cache, and reads it back from the cache (a HEAD for its time, no GET), decrypted
 * (PersistentOnlyCacheManager.decrypt; the stand-in's handshake turns encryption off, so the bytes stay as they are).
 */
@RunWith(RobolectricTestRunner.class)
public class CachedFileTest {
	@Test
	public void theImagesFileIsFetchedOnceAndReadBackDecryptedFromTheCache() throws Exception {
		ClientRun run = DeviceRun.start();
		EmptyWindow window = run.waitForForm("Start");
		MgPictureBox image = ClientRun.views(window.getWindow().getDecorView(), MgPictureBox.class).get(0);
		run.idleUntil("the image", () -> ((TagData) image.getTag()).Image() != null, 30);
		RemoteCommandsProcessor server = RemoteCommandsProcessor.getInstance();
		byte[] again = server.getContent(server.getServerFilesToClientFiles().get("logo.png"), true);

		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app/device/logo.png")), again);
		List<String> fetches = new ArrayList<String>();
		for (String request : run.server.requests())
			if (request.endsWith("/logo.png"))
				fetches.add(request);
		assertEquals("[HEAD /logo.png, GET /logo.png, HEAD /logo.png]", fetches.toString());
	}

	/** a client file's path split into its folder and its name gives both back to the caller */
	@Test
	public void aPathSplitIntoFolderAndFileGivesBothBack() {
		RefObject<String> dir = new RefObject<String>(null), file = new RefObject<String>(null);
		HandleFiles.splitFileAndDir("docs\\report.txt", dir, file);
		assertEquals("docs", dir.argvalue);
		assertEquals("report.txt", file.argvalue);
	}
}

package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.torrazo.richclient.util.Scrambler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/** The start: MainActivity reads the execution properties and sends the first handshake to the server it names. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void mainActivitySendsTheFirstHandshakeToTheServerOfTheDeepLink() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		server.setSoTimeout(20000);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("magicxpa30://127.0.0.1:" + server.getLocalPort() + "/magic/request"));
		Robolectric.buildActivity(MainActivity.class, intent).setup();

		// the request is left unanswered: the client waits for it on its work thread
		Socket client = server.accept();
		String requestLine = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1")).readLine();
		assertTrue(requestLine, requestLine.startsWith("GET /magic/request?RICHCLIENT=INITIAL&DATA="));
		String data = URLDecoder.decode(requestLine.substring(requestLine.indexOf("DATA=") + 5, requestLine.lastIndexOf(' ')), "UTF-8");
		String handshake = Scrambler.UnScramble(data, 0, data.length() - 1);
		assertTrue(handshake, handshake.contains("appname=demo&prgname=Start"));
	}
}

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
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/** The start: MainActivity reads the execution properties and sends the handshakes to the server it names. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void mainActivityHandshakesWithTheServerOfTheDeepLink() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		server.setSoTimeout(20000);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("magicxpa30://127.0.0.1:" + server.getLocalPort() + "/magic/request"));
		Robolectric.buildActivity(MainActivity.class, intent).setup();

		Socket client = server.accept();
		BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
		String requestLine = request.readLine();
		assertTrue(requestLine, requestLine.startsWith("GET /magic/request?RICHCLIENT=INITIAL&DATA="));
		String data = URLDecoder.decode(requestLine.substring(requestLine.indexOf("DATA=") + 5, requestLine.lastIndexOf(' ')), "UTF-8");
		String handshake = Scrambler.UnScramble(data, 0, data.length() - 1);
		assertTrue(handshake, handshake.contains("appname=demo&prgname=Start"));
		while (request.readLine().length() > 0)
			; // the headers

		// the answer names the context; the second handshake asks to authenticate in that context
		String answer = Scrambler.Scramble("<Richclientresponse><ContextID>4711</ContextID><HttpTimeout>60</HttpTimeout>"
				+ "<ScrambleMessages>0</ScrambleMessages><InputPassword>0</InputPassword><SystemLogin>N</SystemLogin></Richclientresponse>");
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + answer.length() + "\r\nConnection: close\r\n\r\n" + answer).getBytes("ISO-8859-1"));
		out.flush();
		client.close();
		String second = new BufferedReader(new InputStreamReader(server.accept().getInputStream(), "ISO-8859-1")).readLine();
		assertTrue(second, second.contains("CTX=4711") && second.contains("RCAUTHENTICATIONREQUEST=Y"));
	}
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrazo.richclient.util.Scrambler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * STAND-IN for the application server that the thin client talks to (not the real server): a small HTTP server on this
 * machine that answers the client's requests from a sample application, a folder of XML files.
 *
 * - RICHCLIENT=INITIAL (first handshake): the scrambled handshake answer naming a new context.
 * - RCAUTHENTICATIONREQUEST=Y (second handshake): a scrambled answer naming the context.
 * - the first request of a context with DATA (the initial request): the folder's initial.xml.
 * - every later request: the file named by the first line of the folder's rules.txt ("regex -> file") whose regex is
 *   found in the request's decoded DATA, else the empty answer.
 * - from the second handshake on, each answer carries MgxpaNextSessionCounter = the request's SESSION + 1.
 * - any other path is a file of the folder (GET, or HEAD for its time), as a web server serves cached files.
 * Each request is kept, decoded, in requests().
 * The folder's standin.properties, when there is one, sets (each key optional):
 * - user, password: the first handshake answer asks for a password (InputPassword 1); the second handshake's USERNAME
 *   (base64 of the scrambled "user:password:context") must name them, else the answer is the error -157
 *   (ServerError.ERR_AUTHENTICATION); the request is kept with USERNAME = the user name decoded (no password).
 * - xmlerr (a regex), xmlerr.message, xmlerr.code: a later request whose decoded DATA matches the regex is answered
 *   with that error.
 * An error answer is "<RIA_ERROR_RESPONSE>" followed by the scrambled <xmlerr message=".." code=".."/>.
 */
public class StandInServer {
	public static final String EMPTY = "<xml id=\"MGDATA\">\n</xml>";

	private final File app;
	private final Properties settings = new Properties();
	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private long contextId = 4710;
	private boolean initialAnswered;

	/** @param app the sample application's folder; @param port the port, 0 = a free one */
	public StandInServer(File app, int port) throws IOException {
		this.app = app;
		File file = new File(app, "standin.properties");
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** the requests got so far: "METHOD path" then, for the client's requests, their decoded parameters and DATA */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = readAll(exchange.getRequestBody());
			if (body.length > 0)
				query = new String(body, StandardCharsets.UTF_8);
			Map<String, String> params = parse(query);
			if (!params.containsKey("RICHCLIENT")) {
				requests.add(method + " " + exchange.getRequestURI().getPath());
				serveFile(exchange, method);
				return;
			}
			String answer = answer(params);
			requests.add(method + " " + exchange.getRequestURI().getPath() + " " + params);
			if (params.containsKey("SESSION"))
				exchange.getResponseHeaders().add("MgxpaNextSessionCounter", String.valueOf(Long.parseLong(params.get("SESSION")) + 1));
			send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** @return the answer to a request of the client; DATA in params is decoded in place */
	protected String answer(Map<String, String> params) throws IOException {
		String data = params.get("DATA");
		if ("INITIAL".equals(params.get("RICHCLIENT"))) {
			params.put("DATA", Scrambler.UnScramble(data, 0, data.length() - 1));
			contextId++;
			initialAnswered = false;
			return Scrambler.Scramble("<Richclientresponse><ContextID>" + contextId + "</ContextID><HttpTimeout>60</HttpTimeout>"
					+ "<ScrambleMessages>0</ScrambleMessages><InputPassword>" + (settings.containsKey("user") ? 1 : 0) + "</InputPassword>"
					+ "<SystemLogin>N</SystemLogin></Richclientresponse>");
		}
		if ("Y".equals(params.get("RCAUTHENTICATIONREQUEST")) && settings.containsKey("user")) {
			String token = params.containsKey("USERNAME") ? new String(Base64.getDecoder().decode(params.get("USERNAME")), StandardCharsets.UTF_8) : "";
			String decoded = token.isEmpty() ? "" : Scrambler.UnScramble(token, 0, token.length() - 1);
			if (params.containsKey("USERNAME"))
				params.put("USERNAME", decoded.split(":")[0]);
			if (!decoded.equals(settings.getProperty("user") + ":" + settings.getProperty("password") + ":" + params.get("CTX")))
				return error("Logon failed: wrong user name or password", "-157");
		}
		if ("Y".equals(params.get("RCAUTHENTICATIONREQUEST")))
			return Scrambler.Scramble("<Richclientresponse><ContextID>" + params.get("CTX") + "</ContextID></Richclientresponse>");
		if (data == null)
			return EMPTY;
		if (!initialAnswered) {
			initialAnswered = true;
			return read("initial.xml");
		}
		if (settings.containsKey("xmlerr") && Pattern.compile(settings.getProperty("xmlerr")).matcher(data).find())
			return error(settings.getProperty("xmlerr.message"), settings.getProperty("xmlerr.code", "0"));
		File rules = new File(app, "rules.txt");
		if (rules.exists()) {
			for (String line : Files.readAllLines(rules.toPath(), StandardCharsets.UTF_8)) {
				int arrow = line.lastIndexOf(" -> ");
				if (!line.startsWith("#") && arrow > 0 && Pattern.compile(line.substring(0, arrow)).matcher(data).find())
					return read(line.substring(arrow + 4).trim());
			}
		}
		return EMPTY;
	}

	private static String error(String message, String code) {
		return "<RIA_ERROR_RESPONSE>" + Scrambler.Scramble("<xmlerr message=\"" + message + "\" code=\"" + code + "\"/>");
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(app, name).toPath()), StandardCharsets.UTF_8);
	}

	private void serveFile(HttpExchange exchange, String method) throws IOException {
		File file = new File(app, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		exchange.getResponseHeaders().add("Last-Modified", http.format(new Date(file.lastModified())));
		if (method.equals("HEAD")) {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		} else
			send(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, byte[] content) throws IOException {
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		OutputStream out = exchange.getResponseBody();
		out.write(content);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return params;
	}
}

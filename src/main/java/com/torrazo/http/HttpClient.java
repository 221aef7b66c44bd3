/*
 * Sends HTTP requests for the client runtime through the application's shared HttpRequester and
 * returns a copy of the response body. GetContent picks GET or POST with decideOnRequestMethod,
 * then calls ExecuteHttpRequest, which adds headers and retries within a timeout, and then passes
 * the session counter, data sizes and internal headers back to HttpClientEvents. Extra headers and
 * cookies are per-instance state and must be set with addRequestHeader and SetOutgoingCookies
 * before a request if they are to be sent. The compression level is static, so all instances share
 * it, and each constructor resets it to "NONE".
 */
package com.torrazo.http;

import android.net.Credentials;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.HttpRequester;
import com.prirara.java.elemnts.NameValueCollection;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.DateTimeUtils;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import junit.framework.Assert;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClient {

	/**
	 * Upper bound, in characters, on URL plus "?" plus string content when content is sent as a
	 * query. For example, a 100-character URL and 1948 characters of content give 100+1+1948=2049,
	 * which is over 2048, so the content goes by POST.
	 */
	private int httpMaxURLLength = 2048;
	/**
	 * Every entry is copied onto each request that ExecuteHttpRequest builds, in index order,
	 * after the session and compression headers.
	 */
	private NameValueCollection _outgoingHeaders = new NameValueCollection();
	/**
	 * Static, so it is shared by all instances. GetContent parses it either as a plain level or as
	 * "LEVEL>threshold".
	 */
	private static String _compressionLevel;
	private final HashMap<String, UrlAccessDetails> _urlAccessDetailsTable = new HashMap<String, UrlAccessDetails>();
	/**
	 * Filled once at construction by CreateSpecialResponseHandlers.
	 */
	private ArrayList<ISpecialAuthenticationHandler> specialAuthHandlersList = new ArrayList<ISpecialAuthenticationHandler>();

	/**
	 * Consulted by ExecuteHttpRequest only after the retry time has run out and only when
	 * allowRetry is set. When it is null, the failure is rethrown without asking the user.
	 */
	private ICommunicationsFailureHandler communicationsFailureHandler;
	Object requestLock;

	/**
	 * Resets the shared compression level for every instance, clears the failure handler and reads
	 * the RSA cookie property once, at construction.
	 */
	public HttpClient() {
		_compressionLevel = "NONE";
		setCommunicationsFailureHandler(null);
		CreateSpecialResponseHandlers();
		requestLock = new Object();
	}

	public ICommunicationsFailureHandler getCommunicationsFailureHandler() {
		return communicationsFailureHandler;
	}

	public void setCommunicationsFailureHandler(ICommunicationsFailureHandler communicationsFailureHandler) {
		this.communicationsFailureHandler = communicationsFailureHandler;
	}

	/**
	 * Unchecked, so it can cross methods that declare no throws clause.
	 */
	public static class CancelledAuthenticationException extends RuntimeException {

	}

	/**
	 * Request kinds with integer codes. forValue maps a code back to its constant through a lazily
	 * built SparseArray.
	 */
	public enum REQUEST_METHOD {
		UNDEFINED(0), GET(1), POST(2), HEAD(3);

		private int intValue;
		private static SparseArray<REQUEST_METHOD> mappings;

		/**
		 * Lazy creation works inside the enum constructors because mappings has no initializer.
		 * Enum constants are built before other static initializers run, so an initializer would
		 * replace the table after the constants had filled it.
		 */
		private static SparseArray<REQUEST_METHOD> getMappings() {
			if (mappings == null) {
				synchronized (REQUEST_METHOD.class) {
					if (mappings == null) {
						mappings = new SparseArray<REQUEST_METHOD>();
					}
				}
			}
			return mappings;
		}

		private REQUEST_METHOD(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		/**
		 * Returns null for a code with no constant, such as forValue(7).
		 */
		public static REQUEST_METHOD forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Adds an RSA handler only when the "RSACookies" execution property holds more than
	 * whitespace. For example, "  " adds no handler.
	 */
	private void CreateSpecialResponseHandlers() {
		// Check if RSA cookies were sent to the client.
		String rsaCookies = HttpClientEvents.GetExecutionProperty("RSACookies");
		if (!DotNetToJavaStringHelper.isNullOrEmpty(rsaCookies) && !DotNetToJavaStringHelper.isNullOrEmpty(rsaCookies.trim()))
			specialAuthHandlersList.add(new RSAAuthenticationHandler(rsaCookies));
	}

	/**
	 * Returns false for every response, so GetContent's authentication loop makes one pass.
	 */
	private boolean AttemptSpecialAuthHandling(HttpResponse response, String urlString) {
		return false;
	}

	/**
	 * Name and value pair for the Cookie header. clone copies both string references into a new
	 * instance.
	 */
	private final class Cookie {
		private String _sName;
		private String _sValue;

		public Cookie(String sName, String sValue) {
			_sName = sName;
			_sValue = sValue;
		}

		public Cookie() {

		}

		public String getName() {
			return _sName;
		}

		public String getValue() {
			return _sValue;
		}

		@Override
		public Cookie clone() {
			Cookie varCopy = new Cookie();
			varCopy._sName = this._sName;
			varCopy._sValue = this._sValue;
			return varCopy;
		}
	}

	/**
	 * Created lazily by SetOutgoingCookies. While it is null, ExecuteHttpRequest sends no Cookie
	 * header.
	 */
	private ArrayList<Cookie> _outgoingCookies;

	/**
	 * Takes the text after the first "cookies=", or the whole string if it has none. It splits
	 * that text on commas and each part on its first '='. For example, "x?cookies=a=1,b=2=3"
	 * yields a="1" and b="2=3". Blank parts are skipped, and with assertions off a part with no
	 * '=' gets an empty value.
	 */
	public final void SetOutgoingCookies(String cookiesString) {
		int cookiesStartIndex;

		assert cookiesString != null;

		if (cookiesString.indexOf("cookies=") > -1)
			cookiesStartIndex = cookiesString.indexOf("cookies=") + "cookies=".length();
		else
			cookiesStartIndex = 0;

		assert cookiesStartIndex > -1;

		String cookiesQuery = cookiesString.substring(cookiesStartIndex);

		char[] externalCookieDelimiter = new char[] { ',' };
		char[] internalCookieDelimiter = new char[] { '=' };

		// String.valueOf of the char array gives ",". Limit -1 keeps trailing empty parts, which
		// the loop then skips as blank.
		String[] parsedCookies = cookiesQuery.split(Pattern.quote(String.valueOf(externalCookieDelimiter)), -1);

		if (_outgoingCookies == null)
			_outgoingCookies = new ArrayList<Cookie>(parsedCookies.length);
		String[] cookiePair;

		for (String parsedCookie : parsedCookies) {
			if (!DotNetToJavaStringHelper.isNullOrEmpty(parsedCookie.trim())) {
				// Limit 2 keeps any further '=' inside the value.
				cookiePair = parsedCookie.split(Pattern.quote(String.valueOf(internalCookieDelimiter)), 2);
				assert cookiePair.length == 2;
				Cookie cookie = new Cookie(cookiePair[0], cookiePair.length > 1 ? cookiePair[1] : "");
				SetCookie(cookie);
			}
		}
	}

	/**
	 * Linear search by exact, case-sensitive name, returning -1 when the name is absent.
	 * _outgoingCookies must already exist.
	 */
	private int IndexOfCookie(String cookieName) {
		for (int i = 0; i < _outgoingCookies.size(); i++)
			if (cookieName.equals((_outgoingCookies.get(i)).getName()))
				return i;

		return -1;
	}

	/**
	 * A cookie with the same name is removed before the new one is appended. The latest value
	 * wins, and that cookie moves to the end of the header.
	 */
	private void SetCookie(Cookie cookie) {
		int cookieIndex = IndexOfCookie(cookie.getName());

		if (cookieIndex > -1)
			_outgoingCookies.remove(cookieIndex);

		_outgoingCookies.add(cookie);
	}

	public REQUEST_METHOD decideOnRequestMethod(final Object requestContent, final String requestContentType, RefObject<String> requestedURL) {

		REQUEST_METHOD method = REQUEST_METHOD.UNDEFINED;
		if (requestContentType != null)
			method = REQUEST_METHOD.POST;
		else if (requestContent == null)
			method = REQUEST_METHOD.GET;
		else {
			Assert.assertTrue(requestContent instanceof String);
			// A string can be sent in the url as parameter
			// The max url length should be less than httpMaxURLLength bytes
			String textaulRequestContent = null;
			if (requestContent instanceof String) {
				Object stringContent = (String) requestContent;
				textaulRequestContent = (String) stringContent;
			}

			// Lengths are counted in characters, not encoded bytes.
			if (requestedURL.argvalue.length() + 1 + textaulRequestContent.length() <= httpMaxURLLength) {
				requestedURL.argvalue = requestedURL.argvalue + "?" + textaulRequestContent;
				method = REQUEST_METHOD.GET;
			} else
				method = REQUEST_METHOD.POST;
		}
		Assert.assertTrue(method != REQUEST_METHOD.UNDEFINED);
		return method;
	}

	/**
	 * Sends a request to the given url and returns a copy of the content
	 * returned by the server.
	 */

	public final byte[] GetContent(final String requestedURL, final Object requestContent, final String requestContentType, boolean allowRetry) throws Exception {
		byte[] contentFromServer = null;
		long sizeUploadedAfterCompression = 0;
		long sizeDownloadedBeforeDecompression = 0;
		boolean isCompressed = false;
		// Default threshold of 3072 units, used when the level has no ">n" part.
		int compressionMessageSizeThreshold = 3 * 1024;
		boolean isNewlyAuthenticated = false;

		RefObject<String> requestedURLRef = new RefObject<String>(requestedURL);
		// decide on method GET POST
		REQUEST_METHOD method = decideOnRequestMethod(requestContent, requestContentType, requestedURLRef);
		String finalUrl = requestedURLRef.argvalue;

		try {
			// For example, "HIGH>500" gives level "HIGH" and threshold 500. Short.parseShort
			// throws for a threshold above 32767. With the level "NONE" that this class sets,
			// isCompressed stays false.
			String compressionLevel = getCompressionLevel();
			// check whether compressed message is required
			if (compressionLevel.indexOf('>') >= 0) {
				String[] compressionLevelPair = compressionLevel.split("[>]", -1);
				compressionLevel = compressionLevelPair[0];
				compressionMessageSizeThreshold = Short.parseShort(compressionLevelPair[1]);
			}
			isCompressed = (compressionLevel.compareToIgnoreCase("NONE") != 0) && (requestContent != null)
					&& (getRequestContentLength(requestContent) >= compressionMessageSizeThreshold);

			// Store the value for later use
			if (requestContent != null)
				sizeUploadedAfterCompression = getRequestContentLength(requestContent);

			// Repeats only while isNewlyAuthenticated is true.
			do {
				RefObject<byte[]> contentRef = new RefObject<byte[]>(contentFromServer);
				HttpResponse response = ExecuteHttpRequest(finalUrl, requestContent, requestContentType, method, isCompressed, contentRef, allowRetry);
				contentFromServer = contentRef.argvalue;

				if (response != null) {

					if (response.getAllHeaders().length > 0) {
						Logger.getInstance().writeServerToLog("Incoming Headers : " + HeadersToString(response.getAllHeaders(), true));
						String nextSessionCounterString = null;
						if (response != null) {
							// Collect the next session counter from the response
							Header header = response.getFirstHeader("MgxpaNextSessionCounter");
							if (header != null)
								nextSessionCounterString = header.getValue();
						}

						// A non-numeric counter throws NumberFormatException, which the outer
						// catch logs and rethrows.
						if (nextSessionCounterString != null)
							HttpClientEvents.CheckAndSetSessionCounter(Long.parseLong(nextSessionCounterString));
					}

					if (contentFromServer != null) {
						
						sizeDownloadedBeforeDecompression = contentFromServer.length;
						
						if (contentFromServer.length > 0) {
							Header mgxpaCompressedMessage = response.getFirstHeader("MgxpaCompressedMessage");
							// A non-null header means that this is a
							// compressed message:
							if (mgxpaCompressedMessage != null) {
								String sHeaderValue = mgxpaCompressedMessage.getValue();
								if (sHeaderValue.equalsIgnoreCase("Y")) {
									// The content is not decompressed here
								}
							}

							// The flag is toggled, so a second success in a row sets it back to
							// false, and the request is then not sent a third time.
							if (AttemptSpecialAuthHandling(response, finalUrl)) {
								if (isNewlyAuthenticated)
									isNewlyAuthenticated = false;
								else
									isNewlyAuthenticated = true;

								
								Logger.getInstance().writeServerMessagesToLog("HttpClient.getContent(): AttemptSpecialHandling() succeeded, isNewlyAuthenticated = " + isNewlyAuthenticated);
							} else {
								isNewlyAuthenticated = false;
								
								Logger.getInstance().writeServerToLog("HttpClient.getContent(): AttemptSpecialHandling(): No handler found or handler failed, isNewlyAuthenticated = " + isNewlyAuthenticated);
							}
						}
					}

					// Sizes are reported even when no content came back; the download size is then
					// 0.
					HttpClientEvents.UpdateUpDownDataSizes(sizeUploadedAfterCompression, sizeDownloadedBeforeDecompression);

					HttpClientEvents.ProcessInternalHttpHeaders(response);
				}

			} while (isNewlyAuthenticated);
		} catch (Exception ex) {
			Logger.getInstance().writeWarningToLog(ex);
			throw ex;
		}
		// Builds a separate array of the same length, element by element, so the caller holds an
		// array distinct from the one read from the requester.
		byte[] DataToReturn = new byte[contentFromServer.length];
		for (int i = 0; i < contentFromServer.length; i++) {
			DataToReturn[i] = contentFromServer[i];
		}

		return DataToReturn;
	}

	/**
	 * Counts bytes for a byte array and characters for a String. A String with multi-byte UTF-8
	 * characters therefore counts fewer units than toByteArray sends. Any other type fails the
	 * assertion.
	 */
	public static int getRequestContentLength(Object requestContent) {

		Assert.assertTrue((requestContent instanceof byte[]) || (requestContent instanceof String));

		int length = 0;
		if (requestContent instanceof byte[]) {
			byte[] content = (byte[]) requestContent;
			length = content.length;
		} else {
			String str = (String) requestContent;
			length = str.length();
		}
		return length;
	}

	/**
	 * A byte array is passed through as the same array. A String is encoded as UTF-8, using the
	 * encoding name from Xml.Encoding.
	 */
	private byte[] toByteArray(final Object requestContent) throws UnsupportedEncodingException {
		byte[] retVal;

		if (requestContent instanceof byte[])
			retVal = (byte[]) requestContent;
		else {
			retVal = ((String) requestContent).getBytes(Xml.Encoding.UTF_8.toString());
		}

		return retVal;
	}

	/**
	 * Pairs the proxy servers, initialized from a URL, with the web-server credentials for that
	 * URL.
	 */
	public class UrlAccessDetails {

		private ProxyServers _proxyServers = new ProxyServers();
		private Credentials _webServerCredentials;

		public UrlAccessDetails(String url) {
			_proxyServers.initialize(url);
		}

		public final void setWebServerCredentials(Credentials webServerCredentials) {
			_webServerCredentials = webServerCredentials;
		}

		public final ProxyServers getProxyServers() {
			return _proxyServers;
		}

		public final Credentials getWebServerCredentials() {
			return _webServerCredentials;
		}
	}

	/**
	 * Each attempt builds POST, GET and HEAD requests with the same headers and timeout, picks one
	 * by method, sends it through the shared requester and reads the body and response back from
	 * it. An MgHttpException leads to retries spaced totalHttpTimeout/10 apart while time remains.
	 * For example, a 30000 ms timeout gives 3000 ms pauses. Other exceptions are rethrown at once.
	 */
	private HttpResponse ExecuteHttpRequest(final String urlString, final Object requestContent, final String requestContentType, final REQUEST_METHOD method, final boolean isCompressed, RefObject<byte[]> contentFromServer, boolean allowRetry)
			throws Exception {
		long startTime = Misc.getSystemMilliseconds();
		short executionAttempts = 0;

		HttpRequestBase request = null;
		HttpResponse response = null;
		int totalHttpTimeout = HttpClientEvents.GetHttpTimeout();

		// Cleared first, so a caller sees null unless an attempt succeeds.
		contentFromServer.argvalue = null;
		String clientID = HttpClientEvents.GetGlobalUniqueSessionID();
		// Masks the user name before logging. For example, "a?USERNAME=abc&x=1" is logged as
		// "a?USERNAME=***&x=1".
		String urlToLog = urlString.replaceAll("USERNAME=[^&]*", "USERNAME=***");

		do {
			executionAttempts++; // That is a new attempt
			boolean shouldRetry = true;
			// The body and response are read from this shared object's fields right after
			// TalkToServer1, so those reads must stay directly after the call within the same
			// attempt.
			HttpRequester httpRequester = CoreApplication.getInstance().g_HttpRequester;

			try {
				// shouldRetry becomes false, so the catch does not sleep and retry unless the
				// proxy branch applies.
				if (!NetworkUtil.isNetworkAvailable()) {
					shouldRetry = false;
					throw new MgHttpException("Network unavailable", MgHttpException.ConnectionFailed);
				}
				// Create requests for POST, GET and HEAD,
				// also set timeout on all requests
				HttpPost httpRequestPost = new HttpPost(urlString);
				HttpGet httpRequestGet = new HttpGet(urlString);
				HttpHead httpRequestHead = new HttpHead(urlString);
				HttpParams httpParamsPost = httpRequestPost.getParams();
				HttpParams httpParamsGet = httpRequestGet.getParams();
				HttpParams httpParamsHead = httpRequestHead.getParams();
				// Sets only the connection timeout, in milliseconds, on all three requests.
				HttpConnectionParams.setConnectionTimeout(httpParamsPost, totalHttpTimeout);
				HttpConnectionParams.setConnectionTimeout(httpParamsGet, totalHttpTimeout);
				HttpConnectionParams.setConnectionTimeout(httpParamsHead, totalHttpTimeout);

				httpRequestPost.addHeader("MgxpaRIAglobalUniqueSessionID", HttpClientEvents.GetGlobalUniqueSessionID());
				httpRequestGet.addHeader("MgxpaRIAglobalUniqueSessionID", HttpClientEvents.GetGlobalUniqueSessionID());
				httpRequestHead.addHeader("MgxpaRIAglobalUniqueSessionID", HttpClientEvents.GetGlobalUniqueSessionID());

				httpRequestPost.addHeader("MgxpaCompressionLevel", getCompressionLevel());
				httpRequestGet.addHeader("MgxpaCompressionLevel", getCompressionLevel());
				httpRequestHead.addHeader("MgxpaCompressionLevel", getCompressionLevel());

				// Mark the message as compressed
				if (isCompressed) {
					httpRequestPost.addHeader("MgxpaCompressedMessage", "Y");
					httpRequestGet.addHeader("MgxpaCompressedMessage", "Y");
					httpRequestHead.addHeader("MgxpaCompressedMessage", "Y");
				}

				for (int i = 0; i < _outgoingHeaders.size(); i++) {
					String key = _outgoingHeaders.GetKey(i);

					httpRequestPost.addHeader(key, _outgoingHeaders.get(key));
					httpRequestGet.addHeader(key, _outgoingHeaders.get(key));
					httpRequestHead.addHeader(key, _outgoingHeaders.get(key));
				}
				// Cookies are joined as "a=1;b=2;", and trimEnd then drops the final ';'. An empty
				// list still adds an empty Cookie header.
				String outgoingCookies = "";
				if (_outgoingCookies != null) {
					for (Cookie ck : _outgoingCookies) {
						outgoingCookies += String.format("%s=%s;", ck.getName(), ck.getValue());
					}
					Character[] charToTrim = new Character[1];
					charToTrim[0] = ';';
					outgoingCookies = new String(DotNetToJavaStringHelper.trimEnd(outgoingCookies, charToTrim));
					httpRequestPost.addHeader("Cookie", outgoingCookies);
					httpRequestGet.addHeader("Cookie", outgoingCookies);
					httpRequestHead.addHeader("Cookie", outgoingCookies);
				}

				// Set the base request to the actually used request
				if (method == REQUEST_METHOD.POST)
					request = httpRequestPost;
				if (method == REQUEST_METHOD.GET)
					request = httpRequestGet;
				if (method == REQUEST_METHOD.HEAD)
					request = httpRequestHead;

				if (Logger.getInstance().getLogLevel() == Logger.LogLevels.BASIC)
				{
					// Log to the performance log
					Logger.getInstance().writeBasicToLog(Logger.MessageDirection.MESSAGE_LEAVING,
							HttpClientEvents.GetRuntimeCtxID(),	HttpClientEvents.GetSessionCounter(), clientID,
							HttpClientEvents.ShouldDisplayGenericError() ? "-" : request.getURI().getHost(),
							0,	303,request.getAllHeaders(), request instanceof HttpGet && request.getURI().getQuery() != null ? ((HttpGet)request).getURI().getQuery().length() - 1	: -1);
				}

				long timeBeforeRequest = Misc.getSystemMilliseconds();

				// SetProxyServer throws a plain Exception when a proxy host is configured. That
				// exception reaches the last catch and is rethrown without a retry.
				SetProxyServer((HttpRequest) request, urlString);
				SetWebServerCredentials((HttpRequest) request, urlString);

				Logger.getInstance().writeServerToLog("Accessing (method: '%1$s'): '%2$s'", method, urlToLog);

				// Attach the content to a POST request
				if (method == REQUEST_METHOD.POST) {
					ByteArrayEntity entity = new ByteArrayEntity(toByteArray(requestContent));
					httpRequestPost.setEntity(entity);
					request = httpRequestPost;
					if (requestContentType != null)
						((HttpRequest) httpRequestPost).setHeader("Content-Type", requestContentType);
				}

				if (request != null && ((HttpRequest) request).getAllHeaders().length > 0)
					Logger.getInstance().writeServerToLog("Outgoing Headers : " + HeadersToString(((HttpRequest) request).getAllHeaders(), false));

				// Talk to the server with different methods
				httpRequester.TalkToServer1((HttpUriRequest) request, method);

				// Retrieve the content and the response
				contentFromServer.argvalue = httpRequester.byte_Result;
				// Cleared so that a later call cannot read a stale body.
				httpRequester.byte_Result = null;
				response = httpRequester.GetResponse();
				long responseTime = Misc.getSystemMilliseconds() - timeBeforeRequest;

				if (Logger.getInstance().getLogLevel() == Logger.LogLevels.BASIC)
				{
					// Log to the performance log
					Logger.getInstance().writeBasicToLog(Logger.MessageDirection.MESSAGE_ENTERING,
							HttpClientEvents.GetRuntimeCtxID(),	HttpClientEvents.GetSessionCounter(), clientID,
							HttpClientEvents.ShouldDisplayGenericError() ? "-" : request.getURI().getHost(),
							responseTime,response.getStatusLine().getStatusCode(),response.getAllHeaders(), response.getEntity() != null ? response.getEntity().getContentLength() : -1);
				}

			} catch (MgHttpException ex) {
				if (Logger.getInstance().getLogLevel() == Logger.LogLevels.BASIC)
				{
					// Log to the performance log
						Logger.getInstance().writeBasicErrorToLog(String.valueOf(HttpClientEvents.GetRuntimeCtxID()), HttpClientEvents.GetSessionCounter(), clientID,
								HttpClientEvents.ShouldDisplayGenericError() || request == null ? "-" : request.getURI().getHost(),
								ex);
				}
				else
					Logger.getInstance().writeWarningToLog(ex);

				if (response != null && IsAuthenticationRequired(response)) {
					Logger.getInstance().writeServerToLog("Authentication required");
				} else if (ProxyAccessFailed(ex, httpRequester)) {
					// Retry after a delay while time remains
					if ((Misc.getSystemMilliseconds() - startTime) <= totalHttpTimeout){
						try {
							Thread.sleep((totalHttpTimeout /10));
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
							continue;
						}
					}
				} else {
					// Wait and continue trying if time remains
					int currentDelay = totalHttpTimeout /10;
					// The elapsed time includes the coming delay, so a retry happens only if it
					// can start within the timeout. With a 10000 ms timeout and 8500 ms spent,
					// 8500+1000=9500 allows a retry. With 9200 ms spent, the total is 10200, and
					// the code stops retrying.
					long httpElapsedTime = Misc.getSystemMilliseconds() - startTime + currentDelay;
					if ((shouldRetry) && httpElapsedTime <= totalHttpTimeout) {
						try {
							Thread.sleep(currentDelay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Logger.getInstance().writeWarningToLog(String.format("Retrying %s : elapsed time {%d}ms out of {%d}ms", urlToLog, httpElapsedTime, totalHttpTimeout));
						continue;
					} else {
						Logger.getInstance().writeWarningToLog(String.format("{%s} : http timeout {%d:N0}ms expired", urlToLog, totalHttpTimeout));
						// Option to retry if user click on "Retry" in the
						// Connection failed message box:
						if (allowRetry && (getCommunicationsFailureHandler() != null)) {
							getCommunicationsFailureHandler().communicationFailed(urlString, ex);
							if (getCommunicationsFailureHandler().getShouldRetryLastRequest()) {
								Logger.getInstance().writeServerToLog("Retrying %1$s, confirmed by user ...", urlToLog);
								startTime = Misc.getSystemMilliseconds();
								continue;
							}
						}
					}
				}

				// We get here only if a retry is impossible.
				if (ex != null) {
					Logger.getInstance().writeWarningToLog(ex.toString());
					throw ex;
				}
				continue;
			} catch (RuntimeException ex) {
				Logger.getInstance().writeWarningToLog("Re-throwing ...");
				Logger.getInstance().writeWarningToLog(ex);
				throw ex;
			} catch (Exception ex) {
				throw ex;
			}

			// Reached only on success, which returns on the first successful attempt.
			if (executionAttempts > 1)
				Logger.getInstance().writeServerToLog("Succeeded after %d attempts ...", executionAttempts);
			return response;
		} while (true);
	}
	
	/**
	 * Throws whenever the JVM system property http.proxyHost is set, which stops every request
	 * made through SetProxyServer.
	 */
	public void checkProxySetting() throws Exception
	{
		String proxyString = System.getProperty("http.proxyHost");
		if (proxyString != null) 
			throw new Exception("Proxy setting is not supported for android client");
	}

	/**
	 * Writes "name:value " for each header. With bFilter set, only names starting with "Mg"
	 * (case-sensitive) are kept. For example, MgA:1 and Date:x give "MgA:1 ". Cookie values are
	 * masked as "***".
	 */
	private static StringBuilder HeadersToString(Header[] headers, boolean bFilter) {
		String[] headerNames = new String[headers.length];

		for (int i = 0; i < headers.length; i++)
			headerNames[i] = headers[i].getName();

		StringBuilder headersStr = new StringBuilder();

		for (int i = 0; i < headers.length; i++) {
			if (bFilter && !headerNames[i].startsWith("Mg"))
				continue;
			// Cookie values are not written to the log
			String headerValue = "Cookie".equalsIgnoreCase(headerNames[i]) ? "***" : headers[i].getValue();
			headersStr.append(String.format("%s:%s ", headerNames[i], headerValue));
		}

		return headersStr;
	}

	/**
	 * A failure counts as a proxy failure if its text equals "Proxy...", or if it is a connection
	 * failure while the requester is using a proxy.
	 */
	private static boolean ProxyAccessFailed(MgHttpException ex, HttpRequester httpRequester) {
		boolean proxyAccessFailed = false;

		if (ex.toString().equals("Proxy..."))
			proxyAccessFailed = true;
		else if (ex.IsConnectionFailed())
			proxyAccessFailed = httpRequester.IsUsingProxy();

		if (proxyAccessFailed)
			Logger.getInstance().writeWarningToLog("Proxy Server Access Failed");

		return proxyAccessFailed;
	}

	/**
	 * True only when the cause's message contains hostAddr past index 0; a match at index 0 counts
	 * as no match. A null message throws inside the try and leaves the result false.
	 */
	private static boolean IsIPInException(HttpException ex, String hostAddr) {
		String strException;
		boolean ipInExecption = false;

		if (ex.getCause() != null) {
			Logger.getInstance().writeWarningToLog(ex.getMessage());
			strException = ex.getCause().getMessage();

			try {
				if (strException.indexOf(hostAddr) > 0) 
					ipInExecption = true;
				else
					ipInExecption = false;
			}
			catch (Exception e){ //Any exception, ipInExecption will be false
			}
			
		}
		
		return ipInExecption;
	}

	/**
	 * True for status 401 (unauthorized) or 407 (proxy authentication required).
	 */
	private static boolean IsAuthenticationRequired(HttpResponse response) {
		return (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) || (response.getStatusLine().getStatusCode() == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED);
	}

	private void SaveCredentials(HttpRequest request, HttpResponse errorResponse,  NTCredentials credentials) {
	}

	private void SetWebServerCredentials(HttpRequest request, String finalEndPointUrl) {
	}

	private static String MakeKeyFromUrl(String finalEndPointUrl) {
		assert finalEndPointUrl != null;
		int IndexofThirdSlash = 0;
		int Counter = 0;
		String ReturnValue;

		// find 3rd occurence of char '\'
		while (Counter < 3 || IndexofThirdSlash == -1) {
			IndexofThirdSlash = finalEndPointUrl.indexOf('\\', IndexofThirdSlash);
			Counter++;
		}

		if (IndexofThirdSlash == -1)
			ReturnValue = finalEndPointUrl;
		else
			ReturnValue = finalEndPointUrl.substring(0, IndexofThirdSlash);
		return ReturnValue;
	}

	private void SaveWebServerCredentials(String finalEndPointUrl, Credentials networkCredentials) {
	}

	private void SetProxyServer(HttpRequest request, String finalEndPointUrl) throws Exception {

		checkProxySetting();
	}

	private static void SplitUserName(String pair, RefObject<String> username, RefObject<String> domain) {
		String[] domainUsernamePair = pair.split(Pattern.quote(String.valueOf(new char[] { '\\' })), -1);

		if (domainUsernamePair.length == 1) {
			domain.argvalue = null;
			username.argvalue = domainUsernamePair[0];
		} else {
			domain.argvalue = domainUsernamePair[0];
			username.argvalue = domainUsernamePair[1];
		}
	}

	/**
	 * Sends a HEAD request with retry allowed. It parses Last-Modified with Date(String) and
	 * formats it as "dd/MM/yyyy HH:mm:ss", returning null when the header is absent. An unparsable
	 * date throws IllegalArgumentException, which is logged with its stack trace and rethrown.
	 */
	public final String GetRemoteTime(String url) throws Exception {
		byte[] contentFromServer = null;
		try {
			RefObject<byte[]> contentRef = new RefObject<byte[]>(contentFromServer);
			HttpResponse response = ExecuteHttpRequest(url, null, null, REQUEST_METHOD.HEAD, false, contentRef, true);
			contentFromServer = contentRef.argvalue;
			assert contentFromServer == null;

			Header lastModifiedHeader = response.getFirstHeader("Last-Modified");
			String modifiedTime = lastModifiedHeader != null ? lastModifiedHeader.getValue() : null;
			if (modifiedTime != null) {
				
				modifiedTime = DateTimeUtils.ToString(new Date(modifiedTime),"dd/MM/yyyy HH:mm:ss");
			}

			return modifiedTime;
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(url + " : " + Log.getStackTraceString(ex));
			throw ex;
		}
	}

	public void addRequestHeader(String name, String value) {
		_outgoingHeaders.add(name, value);
	}

	public void clearRequestHeaders() {
		_outgoingHeaders.clear();
	}

	/**
	 * Returns true on every call.
	 */
	public final boolean getHTTPExpect100Continue() {
		return true;
	}

	/**
	 * Writes the shared static field, so it affects every instance.
	 */
	public final void setCompressionLevel() {
		_compressionLevel = "NONE";
	}

	/**
	 * Never returns null; an unset level reads as "NONE".
	 */
	public static String getCompressionLevel() {
		return _compressionLevel != null ? _compressionLevel : "NONE";
	}
}

/*
 * Wraps an Apache HttpClient to run requests and keep the last response and its body bytes.
 * CreateConnection builds a client with a 5-second connect timeout and http/https schemes.
 * TalkToServer1 then rebuilds that client before each execute, rejects 404, reads the body into
 * byte_Result for non-HEAD methods, and maps network failures to MgHttpException codes.
 * CloseConnection shuts the client down and sets it to null. If no client exists, TalkToServer1
 * sends nothing and leaves the previous response in place, so CreateConnection must run before the
 * first request.
 */
package com.prirara.java.elemnts;

import com.torrazo.http.MgHttpException;
import com.torrazo.richclient.ClientManager;
import com.torrazo.util.MsgInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequester {
	/**
	 * Read by GetResponse. It is not reset between calls, so when execute throws it still holds
	 * the earlier response.
	 */
	HttpResponse Http_Result = null;
	public byte[] byte_Result;
	HttpClient httpclient = null;

	/**
	 * Reads in 2048-byte chunks until read returns no more bytes and closes the stream in every
	 * case. If reading fails, byte_Result keeps its earlier value.
	 */
	private void TalkToServer(InputStream stream) throws IOException {
		int chunk = 0;
		ByteArrayOutputStream ret = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		try {
			while ((chunk = stream.read(buffer)) > 0) {
				ret.write(buffer, 0, chunk);
			}
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte_Result = ret.toByteArray();
	}

	public void CreateConnection() {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
		httpclient = new DefaultHttpClient(cm, httpParameters);
	}

	/**
	 * Closes expired connections and those idle over 30 seconds before shutdown. httpclient
	 * becomes null in every case, so the next request needs CreateConnection.
	 */
	public void CloseConnection() {
		if (httpclient != null) {
			httpclient.getConnectionManager().closeExpiredConnections();
			httpclient.getConnectionManager().closeIdleConnections(30,
					TimeUnit.SECONDS);
			httpclient.getConnectionManager().shutdown();

		}
		httpclient = null;
	}

	public void TalkToServer1(HttpUriRequest Request, com.torrazo.http.HttpClient.REQUEST_METHOD method)
			throws Exception {
		HttpEntity entity = null;

		try{	

			if (httpclient != null) {
				// in case there is a pending connection, close it
				CloseConnection();
				// Needed because CloseConnection just set httpclient to null.
				CreateConnection();
				try
				{
					Http_Result = httpclient.execute(Request);
				}
				catch (RuntimeException e)
				{
					// Any runtime failure from execute becomes MgHttpException code 103, carrying
					// the inaccessible-URL message.
					String error = ClientManager.getInstance().getMessageString(
							MsgInterface.STR_ERR_INACCESSIBLE_URL);
					throw new MgHttpException(error, 103);

				}

			}
			// Only 404 is rejected. Other error statuses fall through and their bodies are read.
			if ((Http_Result != null)
				&& (Http_Result.getStatusLine().getStatusCode() == 404)) {
				throw new Exception(Http_Result.getStatusLine().toString());
			}

			// HEAD responses have no body, so the entity is not read for them.
			if ((Http_Result != null)
					&& (method != com.torrazo.http.HttpClient.REQUEST_METHOD.HEAD)) {
				entity = Http_Result.getEntity();
				TalkToServer(entity.getContent());

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (MgHttpException e){

			throw e;

		} catch (IOException e) {
			e.printStackTrace();
			int errorCode = 0;
			// Connect failures map to 101 and read timeouts to 102. Any other IOException is
			// rethrown unchanged.
			if (e instanceof ConnectTimeoutException || e instanceof SocketException || e instanceof UnknownHostException) {
				errorCode = 101;
			} else if (e instanceof SocketTimeoutException) {
				errorCode = 102;
			}
			if (errorCode != 0) {
				throw new MgHttpException(e.getMessage(), errorCode);
			}
			throw e;
		} catch (Exception e) {
			throw (e);
		}

		// Reached only when no exception escaped above.
		if (httpclient != null) {
			httpclient.getConnectionManager().closeExpiredConnections();
		}
		


	}

	public HttpResponse GetResponse() {

		return Http_Result;
	}

	/**
	 * Needs a live client from CreateConnection. Returns true only if a default proxy parameter is
	 * set, which CreateConnection itself never does.
	 */
	public boolean IsUsingProxy() {
		boolean res = false;
		HttpParams params = httpclient.getParams();
		Object proxy = params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
		if (proxy != null)
			res = true;
		return res;
	}

}

package com.torrazo.richclient.http;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.http.HttpClient;
import com.torrazo.http.HttpClientEvents;
import com.torrazo.http.HttpUtility;
import com.torrazo.http.ICommunicationsFailureHandler;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.ICacheManager;
import com.torrazo.richclient.cache.IEncryptor;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.util.Base64;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.HttpResponse;

public class HttpManager
{

	private static volatile HttpManager _instance = null;
	public static final int DEFAULT_HTTP_TIMEOUT = 5000;
	
	// Used when executing sync requests while offline.
	public static int DEFAULT_OFFLINE_HTTP_TIMEOUT = 2000;
	
	private int _httpTimeout = DEFAULT_HTTP_TIMEOUT;	

	// 'Cookies' provided as part of the activation uri (if such exist):
	private String _sActivationURIWithoutCookies;	// the activation uri without the cookies
	private String _sActivationURICookies; // the cookies part of the activation uri

	private HttpManager()
	{
		ProcessActivationURI();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(_sActivationURICookies))
		{
			SetOutgoingCookies(_sActivationURICookies);
		}
		registerBasicDelegates();
	}
	
	/**
	 * Returns the timeout (in milliseconds) for http requests.
	 */
	public int getHttpTimeout()
	{
			return _httpTimeout;
	}
	
	/**
	 * Sets the timeout (in milliseconds) for http requests.
	 * 
	 * @param value
	 */
	public void setHttpTimeout(int value)
	{
			_httpTimeout =value;
	}	
	
	private HttpClient _httpClient = new HttpClient();
	
	/**
	 * The uri defined by the activation file (or the magic server - in case we were not
	 * activated from a file), without the cookies.
	 * 
	 * @return
	 */
	public final String getActivationURIWithoutCookies(){
			return _sActivationURIWithoutCookies;
	}

	public final void setActivationURIWithoutCookies(String value){
			_sActivationURIWithoutCookies =value;
	}
	
	private static RecentNetworkActivities _recentNetworkActivities;
	
    /**
     * Used for obtaining Recent Activities instance . Note:
     * RecentNetworkActivities is created only when required.
     */
	public RecentNetworkActivities getRecentNetworkActivities() {
			if (_recentNetworkActivities == null) {
					_recentNetworkActivities = new RecentNetworkActivities();
			}

			return _recentNetworkActivities;
	}
		
	/**
	 * Reset instance
	 */
	public static void resetRecentNetworkActivitiesInstance(){
			if (_recentNetworkActivities != null){
					_recentNetworkActivities = null;
			}
	}

	private Statistics _statistics;
	

	public Statistics getStatistics(){
			if(_statistics == null){
					_statistics = new Statistics();
			}
			
			return _statistics;
	
	}
	
	private void registerBasicDelegates(){
		      HttpClientEvents.GetHttpTimeoutEvent = new HttpClientEvents.GetHttpTimeoutDelegate(){
						public int invoke(){
								return HttpManager.this.getHttpTimeout();
						}
		      
		      };
	}
	
	private void registerStatisticsDelegates(){
        		HttpClientEvents.UpdateUpDownDataSizesEvent = new HttpClientEvents.UpdateUpDownDataSizesDelegate(){

								public void invoke(long sizeUploadedAfterCompression, long sizeDownloadedBeforeDecompression){
										HttpManager.this.getStatistics().UpdateUploadDownload(sizeUploadedAfterCompression, sizeDownloadedBeforeDecompression);
								}
        			
        		};
        
        		HttpClientEvents.ProcessInternalHttpHeadersEvent = new HttpClientEvents.ProcessInternalHttpHeadersDelegate(){
								public void invoke(HttpResponse response){
										HttpManager.this.getStatistics().ProcessExecutionTimeAndMiddlewareWaitTime(response);
								}
        		};
	}
	
	public String getCompressionLvl(){
			return HttpClient.getCompressionLevel();
	}
	
	/**
	 * Sets the handler for failures to communicate with the server.
	 */
	public void setCommunicationsFailureHandler(ICommunicationsFailureHandler handler){
			_httpClient.setCommunicationsFailureHandler(handler);
	}
	
	public ICommunicationsFailureHandler getCommunicationsFailureHandler(){
			return _httpClient.getCommunicationsFailureHandler();
	}	
	
	/**
	 * Description: Handles setting the outgoing cookies in the http header with
	 * an assertion that the value isn't null.
	 * 
	 * @param sCookies
	 *            string - containing the cookies
	 */
	private final void SetOutgoingCookies(String sCookies){
			assert (sCookies != null);
			_httpClient.SetOutgoingCookies(sCookies);
	}	
	
	public static void resetInstance(){
			if (_instance != null){
					_instance = null;
			}
	}

	
	public static HttpManager GetInstance()
	{
		   if (_instance == null)
	       {
	           synchronized (HttpManager.class)
	           {
	               if (_instance == null)
	               {
	            	   _instance = new HttpManager();
	               }
	           }
	       }
	    
		   return _instance;
	}
	
	public class CachingStrategy
	{
		private boolean canRetrieveFromCache; // True if this request is allowed to be retrieved from the cache
		private boolean foundInCache;   // True, if the requested file was found in the cache
		private boolean canWriteToCache; // True, if the response is allowed to be written to the cache

		public boolean getCanRetrieveFromCache()
		{
			return canRetrieveFromCache;
		}
		public void setCanRetrieveFromCache(boolean value)
		{
			canRetrieveFromCache = value;
		}
		public boolean getFoundInCache()
		{
			return foundInCache;
		}
		public void setFoundInCache(boolean value)
		{
			foundInCache = value;
		}
		public boolean getCanWriteToCache()
		{
			return canWriteToCache;
		}
		public void setCanWriteToCache(boolean value)
		{
			canWriteToCache = value;
		}
	}
	
	  /**
     * This is a basic wrapper to getContent which initializes the caching policy.
     * The method attempts to retrieve the data from cache,
     * first. In case the data is not in the cache, the contents requested are
     * the contents from the server and upon success the content is added to the
     * cache.
     * 
     * @param requestedURL -
     *            requested URL without CTX={encrypted ctx}, black box usage,
     *            the parameter is provided in order to differentiate calls for 
     *            client from other server executes (that are run internally
     *            via server).
     * @param requestContent
     *           An instance of Object representing content passed to server, used when request
     *           is post request containing data.
     * @param allowRetry
     *           allow retry in case of failure    
     * @param refIsError = returned indicator if error occured when retrieving response from server
     * (even if response is successful (HTTP stat == 200), it may return with error indication) 
     * @return byte array representing response data, null in case of failure to retrieve any data                    
     */
  
    public byte[] getContent(String requestedURL, byte[] requestContent, String requestContentType,boolean decryptResponse,boolean allowRetry,RefObject<Boolean> refIsError) throws Exception 
    {
            CachingStrategy cachingStrategy = new CachingStrategy();
            cachingStrategy.setCanWriteToCache(true); // response is allowed to be written to the cache 
            cachingStrategy.setCanRetrieveFromCache(true); // this request is allowed to be retreived from the cache
            return GetContent(requestedURL,requestContent, requestContentType, decryptResponse, allowRetry, cachingStrategy,refIsError);
     }
    
	/**
	 * This method brings data from the server and returns byte array showing the data
	 * (file content) brought from the server, it attempts to get it from local cache first
	 * to avoid data traffic from the server.
	 * 
	 * @param requestedURL -
	 *            requested URL without CTX={encrypted ctx}, black box usage,
	 *            the parameter is provided in order to differentiate calls for
	 *            client from other server executes (that are run internally via
	 *            server).
	 * @param requestContent
	 *            An instance of Object representing content passed to server,
	 *            used when request is post request containing data.
	 * @param decryptResponse
	 *            Specifies if response should be decrypted
	 * @param allowRetry
	 *            allow retry in case of failure
	 * @param cachingStrategy
	 *            Provides caching strategy i.e. specifies if attempt (read)
	 *            should be made to retrieve data from the cache and (write) to
	 *            the cache in case that caching is allowed.
	 * @param refIsError
	 *            =returned indicator if error occurred when retrieving response
	 *            from server (even if response is successful (HTTP stat ==
	 *            200), it may return with error indication)
	 * @return byte array representing response data, null in case of failure to
	 *         retrieve any data
	 */
	public final byte[] GetContent(String requestedURL, Object requestContent, String requestContentType,boolean decryptResponse, boolean allowRetry, CachingStrategy cachingStrategy, RefObject<Boolean> refIsError) throws Exception
	{
	
		byte[] response = null;
		try
		{
			String urlCachedByRequest = null; //url name used when calling the server
			Logger.getInstance().writeServerToLog("*************************************************************************************************");
			cachingStrategy.setFoundInCache(false);
			refIsError.argvalue = false; // assume no error by default
			// save current time for measuring the request's execution time
			long startTime = Misc.getSystemMilliseconds();
			//
			String remoteTime = null;
			IEncryptor encryptor = PersistentOnlyCacheManager.getInstance();
			String[] urlAndRemoteTimePair = null;
			if (requestContent == null) // upload was not requested
			{
				int indexOfCacheToken = requestedURL.indexOf("CACHE=");
				if (indexOfCacheToken != -1 ) // Cache request
				{
					// url-decode the request and separate url from remoteTime
					urlAndRemoteTimePair = HttpUtility.UrlDecode(requestedURL, Xml.Encoding.UTF_8).split("\\|");
					urlCachedByRequest = urlAndRemoteTimePair[0];
					indexOfCacheToken = urlCachedByRequest.indexOf("CACHE=");
					// translate the url to the cache file name
					requestedURL = CacheUtils.urlToFileName(urlCachedByRequest);
					String[] urlAndCacheValPair = new String[2]; // [0] - url without Cache value ; [1] - cache value
					urlAndCacheValPair[0] = urlCachedByRequest.substring(0,indexOfCacheToken);//fetch the requested url
					urlAndCacheValPair[1] = urlCachedByRequest.substring(indexOfCacheToken + "CACHE=".length());
					try
					{
						byte[] bufferToSend = urlAndCacheValPair[1].getBytes("UTF-8");
						//If encryption is required
						if (!encryptor.getEncryptionDisabled())
						{
							byte[] encryptedCacheVal = encryptor.encrypt(urlAndCacheValPair[1].getBytes("UTF-8"));
							// Now encode it in base64
							byte[] base64EncodedEncryptedCacheByteArray = Base64.encode(encryptedCacheVal);
							bufferToSend = base64EncodedEncryptedCacheByteArray;
						}
						
						// mark the request as coming from the rich client, followed by the cache value
						urlCachedByRequest = urlAndCacheValPair[0] + "RICHCLIENT=Y" + "&" + "CACHE=" + HttpUtility.UrlEncode(bufferToSend);
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						throw e; 
					}
					remoteTime = urlAndRemoteTimePair[1];
					// Check if encrytpion was disabled
					if (remoteTime != null)
					{
						int indexOfNonEncryptedToken = remoteTime.indexOf("ENCRYPTED=N"); 
						if (indexOfNonEncryptedToken != -1)
						{
							decryptResponse = false;
							remoteTime = remoteTime.substring(0,indexOfNonEncryptedToken -1);
						}
					}
				}
				else //Not Cache Request
				{	//check if it has paramaters
					if(requestedURL.indexOf('?')==-1)
					{ //we don't want to get the remote time , if the url has parameters
						remoteTime = _httpClient.GetRemoteTime(requestedURL);
					}
				}
			}
			
			//-----------------------------------------------------------------------------------------------------
			Logger.getInstance().writeServerToLog(requestedURL.replaceAll("USERNAME=[^&]*", "USERNAME=***"));
			
			byte[] errorResponse = null;
	
	    
					if (remoteTime != null && !remoteTime.equals(""))
					{
							ICacheManager cacheManager = PersistentOnlyCacheManager.getInstance(); // Offline cache will be used;
							if (cachingStrategy.getCanRetrieveFromCache())	// The following defines whether to attempt and retrieve data from cache
							{
									response = cacheManager.getFile(requestedURL ,remoteTime);
									cachingStrategy.setFoundInCache(response != null);
							}
							else
							{
									//-------------------------------------
									// To check if file is in cache we need to determine its location
									String cachedFileServerFileName = null;
									String cachedFileLocalFileName = null;
									RefObject<String> refCachedFileServerFileName = new RefObject<String>(cachedFileServerFileName);
									RefObject<String> refCachedFileLocalFileName = new RefObject<String>(cachedFileLocalFileName);
									PersistentOnlyCacheManager.getInstance().FullCacheRequestURLToLocalFileName(requestedURL,refCachedFileServerFileName,refCachedFileLocalFileName);
									String argvalue = refCachedFileServerFileName.argvalue;
									cachingStrategy.setFoundInCache(HandleFiles.isExists(refCachedFileLocalFileName.argvalue)); // such file
									// exists on local device
									//-------------------------------------
							}
	
							if (cachingStrategy.getFoundInCache())
							{
								Logger.getInstance().writeServerToLog("Found in cache.");
							}
							else
							{
								LogAccessToServer("Not in cache", requestContent);
								response = _httpClient.GetContent(urlCachedByRequest != null ? urlCachedByRequest : requestedURL,requestContent, requestContentType, allowRetry);
									
								if (response != null)
								{
										errorResponse = checkAndGetErrorResponse(response);
										
										if ((errorResponse == null) && cachingStrategy.getCanWriteToCache()) 
										{
												cacheManager.putFile(requestedURL, response, remoteTime);
										}
								}
							}
			}
			else
			{
				// No remote time, so go straight to the server
				LogAccessToServer("", requestContent);
				response = _httpClient.GetContent(requestedURL,requestContent, requestContentType, allowRetry);
				
				assert(response != null);
				if (response != null)
					errorResponse = checkAndGetErrorResponse(response);
			}
			
			if (errorResponse != null){
					response = errorResponse;
					refIsError.argvalue = true;
			}
			else{
					if (decryptResponse && (response != null))
					{
						response = encryptor.decrypt(response); 
					}
			}
	
			//measure time in milliseconds
			int elapsedTime = (int) (Misc.getSystemMilliseconds() - startTime);
			// gather & display statistics and recent activities
			Statistics statistics = HttpManager.GetInstance().getStatistics();
	
				if (!cachingStrategy.getFoundInCache())
			{ // add a delay calulation into the statistics if not found in cache
					statistics.RecordRequest(elapsedTime, (requestContent != null) ? HttpClient.getRequestContentLength(requestContent) : 0,(response != null) ? response.length : 0);
			}
	
			
					if (!cachingStrategy.getFoundInCache())
					{ // If not found in cache, display the statistics in case they are visible
							ClientManager.getInstance().getDisplayStatisticInfo();
					}
			
					
	    }
		catch (RuntimeException e) // passed on to the caller
		{
				throw e;
				
		}
		return response;
	}	
	
	public String GetRemoteTime(String Url){
			
			String urlValue = HttpUtility.UrlDecode(Url, Xml.Encoding.UTF_8);
			String [] urlAndRemoteTimePair =urlValue.split("\\|");
			String remoteTime = "0" ;
			if (urlAndRemoteTimePair != null && urlAndRemoteTimePair.length > 1)
			{
					remoteTime = urlAndRemoteTimePair[1];
			}                	
			// remove 'Encrypted' token
			if (remoteTime != null)
			{
					int indexOfNonEncryptedToken = remoteTime.indexOf("ENCRYPTED=N"); 
					if (indexOfNonEncryptedToken != -1)
					{
							remoteTime = remoteTime.substring(0,indexOfNonEncryptedToken -1);
					}
			}
			return remoteTime;
    }

	private byte[] checkAndGetErrorResponse(byte[] httpResponse) throws UnsupportedEncodingException
	{
	 byte[] errorResponse = null;
	 
	 // If error response check if start with specific start prefix and remove that prefix
	 if (httpResponse.length >= "<RIA_ERROR_RESPONSE>".length() && 
		 new String(httpResponse,0,"<RIA_ERROR_RESPONSE>".length(),Xml.Encoding.UTF_8.toString()).startsWith("<RIA_ERROR_RESPONSE>"))
	 {
		 errorResponse = Arrays.copyOfRange (httpResponse,"<RIA_ERROR_RESPONSE>".length(),httpResponse.length);
	 }
	 
	 return errorResponse;
	}
	

	
	/**
	 * Helper method to log which string is being uploaded to the server
	 * 
	 * @param msg
	 * @param requestContent
	 */
	private static void LogAccessToServer(String msg, Object requestContent)
	{
		
		if (Logger.getInstance().shouldLogServerRelatedMessages())
		{
			if (!DotNetToJavaStringHelper.isNullOrEmpty(msg))
			{
				msg += "; accessing server ...";
			}

			if (requestContent == null)
			{
				if (!DotNetToJavaStringHelper.isNullOrEmpty(msg))
					Logger.getInstance().writeServerToLog(msg);
			}
			else
			{
				if (!DotNetToJavaStringHelper.isNullOrEmpty(msg))
					msg += " ";
				msg += "uploading " + HttpClient.getRequestContentLength(requestContent) + " bytes";
				Logger.getInstance().writeServerToLog(msg);
			}
		}
	}
	

	private void ProcessActivationURI(){
	}

	/**
	 * Checks whether the url is a relative request url, i.e. starts with
	 * "/" + the http request name + "?CTX=" (case insensitive).
	 * @param urlString
	 * @return true if the url starts with the relative request prefix.
	 */
	public static boolean IsRelativeRequestURL (String urlString)
	{
      String stringToCheck = "/" + ClientManager.getInstance().getHttpReq() + "?CTX=";
      
	  return urlString.toLowerCase(Locale.getDefault()).startsWith(stringToCheck.toLowerCase(Locale.getDefault()));
	}
	
	/**
	 * Adds a header to be sent with outgoing http requests.
	 * 
	 * @param name
	 * @param value
	 */
	public void addOutgoingHeader(String name,String value)
	{
		_httpClient.addRequestHeader(name, value);
	}

	/**
	 * Clears outgoing extra headers.
	 */
	public void clearOutgoingHeaders()
	{
		_httpClient.clearRequestHeaders();
	}

}

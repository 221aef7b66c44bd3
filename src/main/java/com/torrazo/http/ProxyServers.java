package com.torrazo.http;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.util.Logger;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;

/* ProxyServers provides functionality for handling proxy servers
 * 
*/

public class ProxyServers
{	
	// Access type constants for WinHTTPGetProxyForUrl
	private static final int WINHTTP_ACCESS_TYPE_DEFAULT_PROXY = 0;
	private static final int WINHTTP_ACCESS_TYPE_NO_PROXY =  1;

	// Flags for WINHTTP_AUTOPROXY_OPTIONS struct
	private static final int WINHTTP_AUTOPROXY_CONFIG_URL = 0x00000002;
	
	// Auto-detection flags for WINHTTP_AUTOPROXY_OPTIONS struct .dwAutoDetectFlags
	private static final int WINHTTP_AUTO_DETECT_TYPE_DHCP   = 0x00000001;
	private static final int WINHTTP_AUTO_DETECT_TYPE_DNS_A  = 0x00000002;
	
	// The list of proxy servers
	private final ArrayList<Proxy> _proxies = new ArrayList<Proxy>();

	private final Integer _winhttpNoProxyBypass = 0;
	private final Integer _winhttpNoProxyName = 0;
	private boolean _initialized = false;

	/* options struct passed to WinHTTPGetProxyForUrl()
	 */
	public final class WINHTTP_AUTOPROXY_OPTIONS{
		//	ignored unless (dwFlags & WINHTTP_AUTOPROXY_AUTO_DETECT)
		public int dwFlags; 

		//	ignored unless (dwFlags & WINHTTP_AUTOPROXY_AUTO_DETECT)
		public int dwAutoDetectFlags;

		//	ignored unless (dwFlags & WINHTTP_AUTOPROXY_CONFIG_URL)
		public String lpszAutoConfigUrl;

		//Must be NULL
		public Integer lpvReserved;

		//Must be 0
		public int dwReserved;

		//ignored unless (dwFlags & WINHTTP_AUTOPROXY_RUN_INPROCESS) or (dwFlags & WINHTTP_AUTOPROXY_RUN_OUTPROCESS_ONLY)
		public boolean fAutoLoginIfChallenged;
		public WINHTTP_AUTOPROXY_OPTIONS()
		{
			this.lpvReserved = null;
		}

		public WINHTTP_AUTOPROXY_OPTIONS clone()
		{
		WINHTTP_AUTOPROXY_OPTIONS varCopy = new WINHTTP_AUTOPROXY_OPTIONS();

		varCopy.dwFlags = this.dwFlags;
		varCopy.dwAutoDetectFlags = this.dwAutoDetectFlags;
		varCopy.lpszAutoConfigUrl = this.lpszAutoConfigUrl;
		varCopy.lpvReserved = this.lpvReserved;
		varCopy.dwReserved = this.dwReserved;
		varCopy.fAutoLoginIfChallenged = this.fAutoLoginIfChallenged;

		return varCopy;
		}
	};

	/* Proxy info struct returned by WinHTTPGetProxyForUrl */
	public final class WINHTTP_PROXY_INFO{
		public int dwAccessType;
		public String lpszProxy;
		// Proxy bypass list, may be NULL
		public String lpszProxyBypass;
		public WINHTTP_PROXY_INFO clone()
		{
		WINHTTP_PROXY_INFO varCopy = new WINHTTP_PROXY_INFO();

		varCopy.dwAccessType = this.dwAccessType;
		varCopy.lpszProxy = this.lpszProxy;
		varCopy.lpszProxyBypass = this.lpszProxyBypass;

		return varCopy;
		}
	};


	// External functions exported by Winhttp library
	static
	{
		System.loadLibrary("winhttp");
	}

	//HINTERNET WINAPI WinHttpOpen(LPCTSTR pwszUserAgent, DWORD dwAccessType, LPCTSTR pwszProxyName, LPCTSTR pwszProxyBypass, DWORD dwFlags);
	public static native Integer WinHttpOpen(String pwszUserAgent, int dwAccessType, Integer pwszProxyName, Integer pwszProxyBypass, int dwFlags);

	//BOOL WINAPI WinHttpCloseHandle(HINTERNET hInternet);
	public static native boolean WinHttpCloseHandle(Integer hInternet);

	//BOOL WinHttpGetProxyForUrl(HINTERNET hSession, LPCTSTR lpcwszUrl, WINHTTP_AUTOPROXY_OPTIONS * pAutoProxyOptions, WINHTTP_PROXY_INFO * pProxyInfo);
	public static native boolean WinHttpGetProxyForUrl(Integer hSession, String lpcwszUrl, RefObject<WINHTTP_AUTOPROXY_OPTIONS> pAutoProxyOptions, RefObject<WINHTTP_PROXY_INFO> pProxyInfo);

	/* Add proxies to the list. 
	 * @param proxyAddresses Proxy server addresses separated by ; 
	*/
	public final void add(String proxyAddresses)
	{
		String[] proxyAddr = StrUtil.tokenize(proxyAddresses, ";");
		for (int i = 0; i < proxyAddr.length; i++)
		{
			ProxyServers.Proxy proxy = new ProxyServers.Proxy(proxyAddr[i]);
			_proxies.add(proxy);
		}
	}

	/* Return count of proxies.
	 * 
	*/
	public final int count()
	{
		return _proxies.size();
	}

	/* Initialize object by checking available proxies.
	  * The code of the method is intentionally left empty.
	  * @param grUrl The gateway URL 
	*/
	public void initialize(String grUrl)
	{
	}

	/* Return the first responsive proxy, or null if there is none.
	 * 
	*/
	private Proxy getProxyForConnection()
	{
		Proxy proxy = null;

		for (int i = 0; i < _proxies.size(); i++)
		{
			ProxyServers.Proxy tmpProxy = _proxies.get(i);
			java.util.Date CurrDate = new java.util.Date();

			// Check if the proxy is responsive
			if (tmpProxy.isResponsive() || CurrDate.after(tmpProxy.getNextRetryTime()) || 
				CurrDate.equals(tmpProxy.getNextRetryTime()))
			{
			// If the current proxy was non-responsive but time has come to retry it,
			// than reset the current proxy in order to attempt making connection again
				if (!tmpProxy.isResponsive())
				{
				tmpProxy.setResponsive(true);
				}

				proxy = tmpProxy;
				Logger.getInstance().writeDevToLog("INFO: The current proxy server is " + tmpProxy.getProxyAddress());
				break;
			}
			else
			{
				Logger.getInstance().writeDevToLog("INFO: The proxy server " + tmpProxy.getProxyAddress() + " was identified as non-responsive; the next retry time is " + tmpProxy.getNextRetryTime());
			}
		}

		return proxy;
	}

	// Set all proxies as responsive
	private void setAllResponsive()
	{
		for (int i = 0; i < _proxies.size(); i++)
		{
			_proxies.get(i).setResponsive(true);
		}
	}

	/* Cached user credentials
	 * 
	*/
	private static class CredentialsCache
	{
		private static CredentialsCache _instance;

		public static void resetInstance()
		{
			_instance = null;
		}

		public static CredentialsCache getInstance()
		{
			if (_instance == null)
			{
				_instance = new CredentialsCache();
			}

			return _instance;
		}
	}

	/* The class represents proxy server
	 * 
	*/
	private class Proxy
	{
		// The number of connection retries
		private int _retryCount;
		// The next connection retry time
		private java.util.Date _nextRetryTime;
		// Flag identifying if the proxy is responsive
		private boolean _responsive;
		// Proxy address
		private String _address;

		/* Constructor.
		 * @param address Proxy address
		*/
		public Proxy(String address)
		{
			this._nextRetryTime = new java.util.Date(0);
			this._responsive = true;
			this._address = address;
		}

		public final String getProxyAddress()
		{
			return _address;
		}

		public final boolean isResponsive()
		{
			return _responsive;
		}

		public final java.util.Date getNextRetryTime()
		{
			return _nextRetryTime;
		}

		public final void setResponsive(boolean value)
		{
		}
	}



}

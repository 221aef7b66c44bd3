/*
 * Keeps downloaded server files as plain files under the application cache folder, and encrypts
 * byte arrays with DES, all through one lazily built shared instance. Each cache call maps a URL
 * to a lowercase local path through urlToFileName, then reads or writes through HandleFiles while
 * holding the instance lock. The file's modification time carries the server time-stamp, so a
 * timed get returns content only when the two match. The key starts as the default key and may be
 * replaced once by a non-default key, which rebuilds both ciphers; encrypt and decrypt share a
 * zero-padding rule.
 */
package com.torrazo.richclient.cache;

import android.util.Xml;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.util.Misc;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import junit.framework.Assert;

/**
 * Enable caching of files downloaded from Magic servers. The implementation is trivial: save or read files under the
 * application cache folder.
 */
public class PersistentOnlyCacheManager implements ICacheManager, IEncryptor {
	/**
	 * Volatile so that the double-checked read in getInstance sees a fully built instance from
	 * other threads.
	 */
	private static volatile PersistentOnlyCacheManager	_instance;
	/**
	 * When true, encrypt and decrypt return their input array unchanged.
	 */
	private boolean										encryptionDisabled;
    /**
     * Assigned in setEncryptionKey from the array passed in, without a copy.
     */
    private byte[]										encryptionKey;
    /**
     * Both are built from the same key in setEncryptionKey and reused across calls, since doFinal
     * returns a cipher to its initialized state.
     */
    private Cipher										_decryptor, _encryptor;
    private final static byte[] _DEFAULT_IV = new byte [ 8 ];
    /**
     * Held until initialize supplies another key; hasNonDefaultEncryptionKey and setEncryptionKey
     * compare against it.
     */
    private final static byte[] _DEFAULT_KEY =  { 0, 0, 0, 0, 0, 0, 0, 0 };



    /**
     * singleton
     */
	public static PersistentOnlyCacheManager getInstance() {
		// The first check runs without the lock, so calls after construction take no lock.
		if (_instance == null) {
			synchronized(PersistentOnlyCacheManager.class) { // thread-safe
				// Under lock - check once more if really null
				if (_instance == null)
					_instance = new PersistentOnlyCacheManager();
			}
		}
		return _instance;
	}

	private PersistentOnlyCacheManager() {
		try {
	        setDefaultEncryptionKey ();
		} catch (Exception execption) {
			// A failure while building the ciphers is only written to standard error, so
			// construction itself never throws.
			Misc.WriteStackTrace(execption, System.err);
		}
	}
	
	/**
	 * standard put
 	 * @param url - file cached key
 	 * @param fileBytes - file content/value
 	 * @param timeStamp - remote ts
	 */
	@Override
	public final void putFile(String url, byte[] fileBytes, String timeStamp) {
		// Locking on the instance keeps the get methods from running between the write and the
		// time-stamp update.
		synchronized (this) {
			try {
				String filename = urlToFileName(url);
				HandleFiles.writeToFile(HandleFiles.getFile(filename), fileBytes, false, true);
				// The file time holds the server time-stamp, which getFile(url, remoteTime)
				// compares against.
				HandleFiles.setFileTime(filename, timeStamp);
			}
			catch (RuntimeException e) {
				// Runtime failures are only logged, so the caller gets no signal that the file was
				// not stored.
				Misc.WriteStackTrace(e, System.err);
			}
		}
	}

	/**
	 * standard get
	 * @param url - file cached key
	 * @param remoteTime - remote ts
	 * @return the file content, or null if the local ts differs from the remote ts
	 */
	@Override
	public final byte[] getFile(String url, String remoteTime) {
		synchronized (this) {
			byte[] returnValue = null;

			// Get file and its timestamp from cache
			String filename = urlToFileName(url);
			String localTime = HandleFiles.getFileTime(filename);

			// The file is read only when the local and remote time-stamps match; otherwise the
			// method returns null.
			if (HandleFiles.equals(localTime, remoteTime)) {
				returnValue = HandleFiles.readToByteArray(filename, "");
			}
			return returnValue;
		}
	}
	
	/**
	 * 
	 * @param url
	 * @return the file content
	 */
	@Override
	public byte[] getFile (String url) {
		synchronized (this) {
			byte[] returnValue;

			// Get file from cache
			String filename = urlToFileName(url);
			// No time-stamp check is made; the result is whatever readToByteArray yields for the
			// mapped path.
			returnValue = HandleFiles.readToByteArray(filename, "");
	
			return returnValue;
		}
	}

	@Override
	public boolean getEncryptionDisabled() {
		return this.encryptionDisabled;
	}

	@Override
	public void setEncryptionDisabled(boolean newEncryptionDisabled) {
		this.encryptionDisabled = newEncryptionDisabled;
	}

	@Override
	public byte[] getEncryptionKey() {
		return this.encryptionKey;
	}
	
	@Override
	public void initialize(boolean encryptionDisabled, byte[] encryptionKey) {    
		// The flag is stored before the key, so it stays set even if setting the key throws.
		this.encryptionDisabled = encryptionDisabled;        
		if (encryptionDisabled) {            
			// A disabled encryptor must not be given a key; junit's Assert throws
			// AssertionFailedError otherwise.
			Assert.assertTrue(encryptionKey == null);        
		}        
		// A null key resets to the default key, but once a non-default key is held,
		// setEncryptionKey rejects that reset and throws.
		if (encryptionKey == null) {            
			setDefaultEncryptionKey ();        
		} else {            
			setEncryptionKey (encryptionKey);        
		}    
	}

	@Override
	public boolean hasNonDefaultEncryptionKey() { 
		// True when no key is held, or when the held key differs from the default key byte by
		// byte.
		return (this.encryptionKey == null || ! equals(this.encryptionKey, _DEFAULT_KEY)); 
	}

    private void setDefaultEncryptionKey() {        
    	// A copy is installed, so the held key array is never the shared static default itself.
    	setEncryptionKey (_DEFAULT_KEY.clone ());    
    }
    
    /**
     * 
     * @param encryptionKey
     */
    private void setEncryptionKey (byte[] encryptionKey) {        
    	// A non-default key is fixed once set: setting the same bytes again does nothing, and any
    	// other key throws. A null or default current key may be replaced.
    	if (this.encryptionKey != null && ! equals(this.encryptionKey, _DEFAULT_KEY)) {            
    		if (! equals(encryptionKey, this.encryptionKey)) {                
    			throw new CacheManagerException("Encryption key cannot be set more than once");            
    		}        
    	} else {            
    		this.encryptionKey = encryptionKey;            
    		try {
    				// Checked failures while building the ciphers are printed, not rethrown, and
    				// the new key stays stored.
    				_decryptor = Cipher.getInstance ("DES/ECB/ZeroBytePadding");
    				_encryptor = Cipher.getInstance ("DES/ECB/ZeroBytePadding");
    	            // An unsuitable key length shows up as the InvalidKeyException printed below.
    	            SecretKey key = new SecretKeySpec(encryptionKey, "DES");
    	            _decryptor.init(Cipher.DECRYPT_MODE, key);
    	            _encryptor.init(Cipher.ENCRYPT_MODE, key);
    	            
    		} catch (NoSuchAlgorithmException e) {
    			e.printStackTrace();
    		} catch (NoSuchPaddingException e) {
    			e.printStackTrace();
    		} catch (InvalidKeyException e) {
    			e.printStackTrace();
    		}
    	}			
    }
	
	@Override
	public final byte[] encrypt (byte[] decryptedContent) {	
		byte[] encryptedContent = null;
		
		if (decryptedContent == null)
			throw new CacheManagerException("Null content");

		// Disabled encryption returns the same array object, not a copy.
		if (this.encryptionDisabled) {
			encryptedContent = decryptedContent;
		} else {
			if (this.encryptionKey == null)
				throw new CacheManagerException("Encryption key must be set");

			// Input already on a block boundary gets one extra block of zeros. With DES's 8-byte
			// block, a 16-byte input becomes 24 bytes, while a 13-byte input is left for the
			// cipher's zero padding to fill to 16.
			if (decryptedContent.length % _encryptor.getBlockSize () == 0) {
				byte[] paddedArray = new byte [decryptedContent.length + _encryptor.getBlockSize()];
				for (int i = 0; i < decryptedContent.length; i++)
					paddedArray [i] = decryptedContent [i];
				for (int i = decryptedContent.length; i < paddedArray.length; i++)
					paddedArray [i] = (byte) 0;
				decryptedContent = paddedArray;			
			}

			// A block or padding error is printed, and the method then returns null.
			try {
				encryptedContent = _encryptor.doFinal(decryptedContent);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
		
		return encryptedContent;					
	}
	
	@Override
    public byte[] decrypt(byte[] encryptedContent) {
		byte[] decryptedContent = null;

		if (encryptedContent==null)
			throw new CacheManagerException("Null content");

		if (this.encryptionDisabled) {
			decryptedContent = encryptedContent;
		} else {
			if (this.encryptionKey == null)
				throw new CacheManagerException("Encryption key must be set");

			try {
				// A block or padding error is printed, leaving null, which skips the stripping
				// below.
				decryptedContent = _decryptor.doFinal(encryptedContent);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
			
			// strip the trailing zero padding
			if (decryptedContent != null) {
				int i;
				// The loop steps back past every trailing zero byte. For {5, 7, 0, 0} it stops at
				// index 1 and keeps two bytes; content made only of zeros yields an empty array.
				for (i = decryptedContent.length - 1; i >= 0 && decryptedContent [i] == 0; i--);
				byte[] unpaddedContent = new byte [i + 1];
				System.arraycopy(decryptedContent, 0, unpaddedContent, 0, i+1);
				decryptedContent = unpaddedContent;
			}
		}
		
		return decryptedContent;					
	
	}

    /**
     * Dropping the instance means the next getInstance builds a fresh one with the default key, so
     * a different non-default key can then be set.
     */
    public static void resetInstance () {        
    	if (_instance != null) {            
    		_instance = null;        
    	}    
    }	
    
	/**
	 * Compares two byte arrays element by element
	 * @param arr1
	 * @param arr2
	 * @return boolean
	 */
	public static boolean equals(byte[] arr1, byte[] arr2) {
		// Arrays of different lengths are unequal without a scan; arrays of equal length are
		// compared up to the first differing byte.
		boolean returnValue = arr1.length == arr2.length;

		if (returnValue) {
			for (int i = 0, len = arr1.length; i < len; i++) {
				if (arr1[i] != arr2[i]) {
					return false;
				}
			}
		}

		return returnValue;
	}	
	
	/*
	 * Convert URL string to local file name.
	 */
	public String urlToFileName(String url) {
		// Only the part after the last '/' is kept; with no '/', lastIndexOf gives -1 and the
		// whole string is used.
		String localFileName = url.substring(url.lastIndexOf("/") + 1);
		localFileName = HttpUtility.urlDecodeSpaces(localFileName);

		// A path longer than 260 characters falls back to the decimal hashCode of the file name
		// under the same folder. The whole path is then lowercased, so names differing only in
		// case map to one file.
		String absoluteFileName = CacheUtils.getAppCacheFolderName()+"/"+localFileName;

		// limit the path length
		if (absoluteFileName.length() > 260)
			absoluteFileName = CacheUtils.getAppCacheFolderName()+"/"+Integer.toString(localFileName.hashCode());

		// use lowercase file names
		absoluteFileName = absoluteFileName.toLowerCase();
		
		return absoluteFileName;
	}

	/**
	 * Splits a full cache request URL into the server's file name and the local cached path,
	 * returned through the two RefObject arguments.
	 */
	public void FullCacheRequestURLToLocalFileName(String completeCachedFileRetrievalURL, RefObject<String> refCachedFileServerFileName, RefObject<String> refCachedFileLocalFileName)
	{
		// Only the part before the first '|' is used; anything after it is ignored here.
		String[] urlAndRemoteTimePair = HttpUtility.UrlDecode(completeCachedFileRetrievalURL, Xml.Encoding.UTF_8).split("\\|");
		
		String cachedFileRetrievalURL = urlAndRemoteTimePair[0];
		int cacheFileSeparatorIndex = cachedFileRetrievalURL.indexOf("CACHE=");
		int pathStartIndex = cacheFileSeparatorIndex + "CACHE=".length();
		refCachedFileServerFileName.argvalue = cachedFileRetrievalURL.substring(pathStartIndex);

		Assert.assertTrue(refCachedFileServerFileName.argvalue != null);
		// For "x?CACHE=C:\dir\a.png|123", the server name is "C:\dir\a.png".
		// CacheUtils.urlToFileName turns it into "/C__dir_a.png", and urlToFileName then gives
		// "<app cache folder>/c__dir_a.png".
		refCachedFileLocalFileName.argvalue = PersistentOnlyCacheManager.getInstance().urlToFileName(CacheUtils.urlToFileName(cachedFileRetrievalURL));
	}
}

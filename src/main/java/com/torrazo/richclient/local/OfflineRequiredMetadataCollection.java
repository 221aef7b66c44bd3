/*
 * Records the modification time of each locally cached file requested while enabled, keyed by the
 * server file name that follows CACHE= in the URL. The flag starts false, so collect does nothing
 * until setEnabled(true).
 */
package com.torrazo.richclient.local;

import android.util.Xml;

import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.util.HandleFiles;

import java.util.Hashtable;

import junit.framework.Assert;

public class OfflineRequiredMetadataCollection
	{
		private boolean enabled;
		private final boolean getEnabled()
		{
			return enabled;
		}

		public final void setEnabled(boolean value)
		{
			enabled = value;
		}
		
		private Hashtable<String, String> collectedMetadata;
		
		public final Hashtable<String, String> getCollectedMetadata()
		{
			return collectedMetadata;
		}

		private void setCollectedMetadata(Hashtable<String, String> value)
		{
			collectedMetadata = value;
		}

		
		
		public OfflineRequiredMetadataCollection()
		{
			reset();
		}

		private static final String CacheStarter = "CACHE=";
		
        /**
         * Only the decoded text before the first '|' is used, and the key is everything after the
         * first CACHE=. For "a?CACHE=/img/x.png|7" the key is "/img/x.png". A URL without the
         * marker records nothing, and a repeated key overwrites the earlier time.
         */
        public final void collect(String requestedURL) {
            if (getEnabled())
            {
            	String UrlDecode = HttpUtility.UrlDecode(requestedURL, Xml.Encoding.UTF_8);
            	String urlCacheRequest = UrlDecode.split("[|]", -1)[0];
            	int pathStartIndex = urlCacheRequest.indexOf(CacheStarter);
                // the server file name follows the CACHE= marker
                String cachedFileServerFileName = pathStartIndex < 0 ? null : urlCacheRequest.substring(pathStartIndex + CacheStarter.length());
                
                if (cachedFileServerFileName != null){
               	
                String cachedFileLocalFileName = PersistentOnlyCacheManager
                        .getInstance().urlToFileName( CacheUtils.urlToFileName(urlCacheRequest));
                // The cached file must already exist; otherwise junit's Assert throws
                // AssertionFailedError and nothing is recorded.
                Assert.assertTrue(HandleFiles.isExists(cachedFileLocalFileName));   
               	getCollectedMetadata().put(cachedFileServerFileName, HandleFiles.getFileTime(cachedFileLocalFileName));
            }
            }
        }
       
        /**
         * Assigns a new table rather than clearing the old one, so a table taken earlier from
         * getCollectedMetadata keeps its entries.
         */
        public final void reset()
            {
                setCollectedMetadata(new Hashtable<String, String>());
            }
    }

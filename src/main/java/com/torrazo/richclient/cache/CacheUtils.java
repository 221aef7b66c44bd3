package com.torrazo.richclient.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.prirara.java.elemnts.Path;
import com.torrazo.core.CoreApplication;
import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.util.HandleFiles;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 
 * Caching related utility methods
 * 
 */
public class CacheUtils {
	/**
	 * gets the name of the root cache folder
	 * @return the name of the root cache folder
	 */
	public static String getRootCacheFolderName() {
		return getAppCacheFolderName()+"/uniRIACache";
	}
	
	/**
	 * gets the Android name of the cache folder of the application
	 * @return the Android name of the cache folder of the application
	 */
	public static String getAppCacheFolderName() {
		String returnValue = CoreApplication.getInstance().currentActivity.getDir("cache",Context.MODE_PRIVATE).getAbsolutePath()+"/"+ ClientManager.getInstance().getAppName();
		return returnValue.toLowerCase(Locale.getDefault());
	}
	
	/**
	 * gets the name of the cache folder
	 * @return the name of the cache folder
	 */
	public static String getCacheFolderName() {
		String cacheFolder = getRootCacheFolderName();
		// For each server that the client connects to, build one cached files folder
		// get only the machine name and ignore the port
		String serverName = ClientManager.getInstance().getServer();
        int indexOfColon = serverName.indexOf(':');
        if (indexOfColon != -1)
              serverName = serverName.substring(0, indexOfColon);		
		cacheFolder += Path.DirectorySeparatorChar() + serverName;
		
		// If using https, add "https" to the path as to distinguish between https paths from http paths
		if (ClientManager.getInstance().getProtocol().equalsIgnoreCase("https")) {
			cacheFolder += Path.DirectorySeparatorChar() + "https";
		}
		
		return cacheFolder;
	}

	/**
	 * if needed - makes sure the file path starts with application cache folder
	 * @param filePath - the relative path to the file within the cache folder
	 * @return the file path starting with application cache folder
	 */
	public static String getFileDefaultPathIfNeeded(String filePath){
		String newPath = filePath;

		if ((filePath.indexOf('/') == -1) && (filePath.indexOf('\\') == -1)) 
			newPath = getAppCacheFolderName() + "/" + filePath;
		
		return newPath;
	}

	/**
	 * Converts a (URL encoded) URL into the local cached file name
	 * @param url
	 * @return the local cached file name
	 */
	public static String urlToCachedFileName(String url) {
        // get cached file name
        String relativeFileName = CacheUtils.urlToFileName(HttpUtility.UrlDecode(url, Xml.Encoding.UTF_8));

        String cachedFileName = PersistentOnlyCacheManager.getInstance().urlToFileName(relativeFileName);

        return cachedFileName;
	}

	/**
	 * Converts a URL into a file name
	 * @param url
	 */
	public static String urlToFileName(String url) {
		String cachedFileName;

		// get cached file name
		int cachedIndicatorIndex = url.indexOf("CACHE=");
		if (cachedIndicatorIndex == -1) {
			cachedFileName = url;
		
		} else {
			int startIndex = cachedIndicatorIndex + "CACHE=".length();
			cachedFileName = url.split("\\|")[0].substring(startIndex);
			cachedFileName = serverFilePathToFileName(cachedFileName);
		}
		
		return cachedFileName;
	}

	/** 
	 * converts cached file name returned by server into a local cached file name.
	 * @param cachedFileName
	 */
	public static String serverFileToCachedFileName(String cachedFileName) {
		cachedFileName =  CacheUtils.serverFilePathToFileName(cachedFileName);
        cachedFileName = PersistentOnlyCacheManager.getInstance().urlToFileName(cachedFileName);
		return cachedFileName;
	}

	/** 
	 * converts cached file name returned by server into a cached file name.
	 * @param serverCachedFileName -  the name of the cached file as received by the server
	 */
	private static String serverFilePathToFileName(String serverCachedFileName) {
		// replaces all occurrences of ':', '\' or '/' with _
		String cachedFileName = "/" + serverCachedFileName.replace(':' , '_').replace('\\' , '_').replace("/" ,"_");
		return cachedFileName;
	}
	
	/** 
	 * Check if the package was updated
	 */
	public static boolean packageWasUpdated()
	{
		boolean isUpdated = false;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CoreApplication.getInstance().getBaseContext());
		Long packageLastUpdateTime = pref.getLong("packageLastUpdateTime", Long.MIN_VALUE);
		if (getPackageInfo().lastUpdateTime > packageLastUpdateTime)
		{
			SharedPreferences.Editor edit = pref.edit();
			edit.putLong("packageLastUpdateTime", getPackageInfo().lastUpdateTime);
			edit.commit();
			isUpdated = true;
		}
		return isUpdated;
	}
	
	/** 
	 * Copies the whole assets folder/file to cache
	 */
	public static void copyAssetsTree(String assetLocation) throws IOException	
	{
		AssetManager assetManager = CoreApplication.getInstance().getBaseContext().getAssets();
		String[] assetsList = assetManager.list(assetLocation);
		for (String assetName : assetsList)
		{
			String assetsFilePath = assetLocation + "/" + assetName;
			if (!HandleFiles.isAssetsFolder(assetsFilePath)) 
			{
				// Copy file
				String cacheFileName = CacheUtils.assetsFileToCachedFileName(assetsFilePath);
				HandleFiles.copyAssetsFile(assetsFilePath, cacheFileName);
			}
			else
			{
				// Copy sub folder (only if it is not the root folder)
				if (assetName.length() > 0)
					CacheUtils.copyAssetsTree(assetsFilePath);
			}
		}
	}

	/**
	 * 
	 * @param assetsFilePath
	 * @return the local cached file name of the assets file
	 */
	public static String assetsFileToCachedFileName(String assetsFilePath) {
		// Get the user's file path
		String userAssetsFilePath = assetsFilePath.replace("cache/", "");
		String cacheFileName = CacheUtils.serverFileToCachedFileName(userAssetsFilePath);
		return cacheFileName;
	}
	
	/** 
	 * Gets the package info
	 */
	public static PackageInfo getPackageInfo()
	{
		PackageInfo packageInfo = null;
		String packageName = CoreApplication.getInstance().getBaseContext().getPackageName();
		try {
			packageInfo = CoreApplication.getInstance().getBaseContext().getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	

	public static boolean cacheListFileExists() 	
	{
		boolean returnValue = true;
		AssetManager assets= CoreApplication.getInstance().getBaseContext().getAssets();
		try {
			// Simple test if the file exists
			assets.open("cachelist.txt").close();
		} catch (IOException e) {
			returnValue = false;
		}		
		return returnValue;
	}
	
	/**
	 * Use assets cachelist.txt file to update the original file time-stamp to the 
	 * build time which is what the server expects
	 * @throws IOException 
	 */	
	public static void updateAssetsTimeStamp() throws IOException 	
	{
		AssetManager assetManager = CoreApplication.getInstance().getBaseContext().getAssets();
		if (assetManager != null)
		{
			InputStream stream = assetManager.open("cachelist.txt");
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			String fileNameTimeStampPairs = new String(buffer);
			String [] fileNameTimeStampList = fileNameTimeStampPairs.split("(,)|(\\r?\\n)");
			if (fileNameTimeStampList.length >= 2)
			{
				for (int i=0; i<fileNameTimeStampList.length; i+=2)
				{
					HandleFiles.setFileTime(CacheUtils.assetsFileToCachedFileName(fileNameTimeStampList[i]), fileNameTimeStampList[i+1]);
				}
			}
		}
	}

}

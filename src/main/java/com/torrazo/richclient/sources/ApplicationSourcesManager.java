/*
 * Keeps downloaded application source files consistent by staging them. While remote with
 * integrity checking on, readSource fetches each url that is not already cached, writes it to a
 * "_tmp" file tagged with the remote time and queues the url; commit later renames each staged
 * file over its cached name, and rollBack just forgets the queue. Offline, or after
 * disableSourceIntegrity, readSource instead reads from or checks the local cache. A persisted
 * SourcesSyncStatus is marked invalid before any rename and is cleared only after the loop ends
 * without a rename failure, so an interrupted commit stays visible on disk. Urls carry the remote
 * time after a '|' separator, which getFileNameFromURL and getRemoteTime split apart.
 */
package com.torrazo.richclient.sources;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.local.LocalSourceNotFoundException;
import com.torrazo.richclient.local.OfflineRequiredMetadataCollection;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;

/**
 * responsible to handle sources files during run time
 */
public class ApplicationSourcesManager {

	private static ApplicationSourcesManager _instance;
	/**
	 * Urls whose content came from remote rather than cache during readSource; each has a staged
	 * temp file that commit renames into place.
	 */
	private ArrayList<String> _commitList = new ArrayList<String>();
	/**
	 * When false, readSource always takes the local path; nothing in this class sets it back to
	 * true.
	 */
	private boolean _enableSourcesIntegrity = true;

	private SourcesSyncStatus sourcesSyncStatus;

	public SourcesSyncStatus getSourcesSyncStatus() {
		return sourcesSyncStatus;
	}

	private void setSourcesSyncStatus(SourcesSyncStatus value) {
		sourcesSyncStatus = value;
	}

	private OfflineRequiredMetadataCollection offlineRequiredMetadataCollection;

	public OfflineRequiredMetadataCollection getOfflineRequiredMetadataCollection() {
		return offlineRequiredMetadataCollection;
	}

	private void setOfflineRequiredMetadataCollection(
			OfflineRequiredMetadataCollection offlineRequiredMetadataCollection) {
		this.offlineRequiredMetadataCollection = offlineRequiredMetadataCollection;
	}

	private ApplicationSourcesManager() {
		setSourcesSyncStatus(new SourcesSyncStatus());
		setOfflineRequiredMetadataCollection(new OfflineRequiredMetadataCollection());
	}

	/**
	 * Lazily creates the single instance on first call, which is also when the constructor loads
	 * any persisted sync status from disk.
	 */
	public static ApplicationSourcesManager getInstance() {
		if (_instance == null) {
			if (_instance == null) {
				_instance = new ApplicationSourcesManager();
			}
		}

		return _instance;
	}

	public byte[] readSource(String urlString, boolean shouldReturnContent)
			throws Exception {

		Logger.getInstance().writeSupportToLog(true, "ReadSource():>>>>> ");

		byte[] content = null;

		// if offline, always use cached sources
		// if file is not in cache, Exception is thrown
		if (_enableSourcesIntegrity
				&& CommandsProcessorManager.getSessionStatus() == CommandsProcessorManager.SessionStatusEnum.REMOTE) {

			// Cache writes are turned off so the fresh copy lands only in the temp file, and cache
			// reads are requested only when the caller wants the bytes back.
			HttpManager.CachingStrategy cachingStrategy = HttpManager
					.GetInstance().new CachingStrategy();
			cachingStrategy.setCanWriteToCache(false);
			cachingStrategy
					.setCanRetrieveFromCache(shouldReturnContent ? true : false);

			content = RemoteCommandsProcessor.getInstance().getContent(
					urlString, null, null, false, cachingStrategy);

			// if the url was not found in cache we maintain a list of urls to
			// get from remote to allow sources rollback
			if (!cachingStrategy.getFoundInCache()) {
				// Not cached yet: staged under a _tmp name with the remote time, and queued so
				// commit can promote it or rollBack can drop it.
				writeToTemporarySourceFile(urlString, content);
				_commitList.add(urlString);
			} else {
				// read source from cache.
				// We update offline required metadata collection since the
				// given url indicate that a specific data source will be used
				// offline
				getOfflineRequiredMetadataCollection().collect(urlString);
			}

			// decrypt the content before returning it
			if (shouldReturnContent)
				content = PersistentOnlyCacheManager.getInstance().decrypt(
						content);

		} else {

			// Offline or integrity disabled: when content is wanted it comes through
			// CommandsProcessorManager; otherwise the method only checks that the cached file
			// exists and returns null.
			if (shouldReturnContent) {

				content = CommandsProcessorManager
						.getContent(urlString, true);
			} else {

				String cachedFileServerFileName = null;
				String cachedFileLocalFileName = null;
				// RefObject stands in for out parameters: FullCacheRequestURLToLocalFileName fills
				// argvalue, which is read back just below.
				RefObject<String> refcachedFileServerFileName = new RefObject<String>(
						cachedFileServerFileName);
				RefObject<String> refcachedFileLocalFileName = new RefObject<String>(
						cachedFileLocalFileName);

				PersistentOnlyCacheManager.getInstance()
						.FullCacheRequestURLToLocalFileName(urlString,
								refcachedFileServerFileName,
								refcachedFileLocalFileName);

				cachedFileServerFileName = refcachedFileServerFileName.argvalue;
				cachedFileLocalFileName = refcachedFileLocalFileName.argvalue;

				// Without a local copy the source cannot be used offline, so the user is told to
				// restart while connected.
				if (!HandleFiles.isExists(cachedFileLocalFileName)) {
					throw new LocalSourceNotFoundException(
							"Some of the required files are missing. Please restart the application when connected to the network.");
				}
			}

			// We update offline required metadata collection since the given
			// url indicate that a specific data source will be used offline
			getOfflineRequiredMetadataCollection().collect(urlString);
		}

		Logger.getInstance().writeSupportToLog(true, "ReadSource():<<<< ");

		return content;

	}

	/**
	 * Promotes each queued temp file to its cached name, but only when the temp file exists and
	 * its time equals the remote time from the url; entries failing that check are skipped
	 * silently. The first failed rename stops the loop and raises InvalidSourcesException.
	 */
	public void commit() throws Exception {
		Logger.getInstance().writeSupportToLog(true, "Commit():>>>> ");
		String tempSourceFileFullName, originalSourceFileFullName;
		String tempFileName;
		String remoteTime;
		boolean success = true;

		// The invalid flag is saved before touching any file, so if the process stops mid-way the
		// flag survives on disk; only a pass with no failed rename reaches clear() and deletes it.
		getSourcesSyncStatus().setInvalidSources(true);
		getSourcesSyncStatus().saveToFile();

		for (String url : _commitList) {
			tempFileName = buildTemporarySourceFileName(getFileNameFromURL(url));

			tempSourceFileFullName = PersistentOnlyCacheManager.getInstance()
					.urlToFileName(tempFileName);
			originalSourceFileFullName = PersistentOnlyCacheManager
					.getInstance().urlToFileName(getFileNameFromURL(url));
			remoteTime = getRemoteTime(url);

			if (isFileExistWithRequestedTime(tempSourceFileFullName, remoteTime)) {
				Logger.getInstance().writeSupportToLog(true,
						"commit(): renaming %1$s", tempFileName);
				success = HandleFiles.renameFile(tempSourceFileFullName,
						originalSourceFileFullName);
				if (success == false)
					break;

				// The renamed file takes the remote time so later checks compare it with the
				// server version, and the url is then recorded as needed offline.
				HandleFiles.setFileTime(originalSourceFileFullName, remoteTime);
				getOfflineRequiredMetadataCollection().collect(url);
			}
		}

		if (!success) {

			String errorMessage;
			// The message depends on the persisted incompatibility flag, which is read here but
			// not set anywhere in this class.
			if (getSourcesSyncStatus().getTablesIncompatibleWithDataSources()) {
				errorMessage = ClientManager.getInstance().getMessageString(
						MsgInterface.RC_ERROR_INCOMPATIBLE_DATASOURCES);
			} else {
				errorMessage = ClientManager.getInstance().getMessageString(
						MsgInterface.RC_ERROR_INVALID_SOURCES);
			}

			throw new InvalidSourcesException(errorMessage, null);
		}

		getSourcesSyncStatus().clear();
		Logger.getInstance().writeSupportToLog(true, "Commit():<<<< ");
	}

	/**
	 * Only forgets the queued urls; temp files already written stay on disk and are not renamed.
	 */
	public void rollBack() {
		_commitList.clear();

	}

	public void disableSourceIntegrity() {
		_enableSourcesIntegrity = false;
	}

	/**
	 * Inserts "_tmp" before the first '.' anywhere in the string, e.g. "orders.xml" becomes
	 * "orders_tmp.xml".
	 */
	private String buildTemporarySourceFileName(String sourceUrl) {
		int extentionLocation = sourceUrl.indexOf('.');
		String tempSourceFileName = DotNetToJavaStringHelper.insert(sourceUrl,
				extentionLocation, "_tmp");

		return tempSourceFileName;
	}

	/**
	 * Decodes the url as UTF-8, drops the '|' remote-time suffix, e.g. "src/orders.xml|42" gives
	 * "src/orders.xml", and maps that to a cache file name.
	 */
	private String getFileNameFromURL(String url) {
		// within our cached "url" (after url encoding) there is an appended
		// additional
		// indication for the remote version. need to remove it prior processing
		// by cacheUtils.

		String urlCachedByRequest = HttpUtility.UrlDecode(url,
				Xml.Encoding.UTF_8).split("\\|")[0]; // get url before | (if any)
		String fileUrl = CacheUtils.urlToFileName(urlCachedByRequest);

		return fileUrl;
	}

	/**
	 * Returns the segment after the first '|' of the decoded url, "42" in the example above; a url
	 * with no '|' throws ArrayIndexOutOfBoundsException here.
	 */
	private String getRemoteTime(String url) {
		String remoteTime = HttpUtility.UrlDecode(url, Xml.Encoding.UTF_8)
				.split("\\|")[1];
		return remoteTime;

	}

	/**
	 * True only when the file exists and HandleFiles.equals reports its stored time matches the
	 * remote time; any exception is logged and rethrown to commit.
	 */
	private boolean isFileExistWithRequestedTime(String fileFullName,
			String remoteTime) throws Exception {
		try {

			if (HandleFiles.isExists(fileFullName)) {
				// first check if file exists avoid exception below if not
				String localTime = HandleFiles.getFileTime(fileFullName);

				if (HandleFiles.equals(localTime, remoteTime)) {
					return true;
				}

			}
		} catch (Exception exception) {
			Logger.getInstance().writeExceptionToLog(exception.getMessage());
			throw exception;
		}

		return false;
	}

	/**
	 * Stages content under the _tmp cache name, tagged with the remote time that commit later
	 * checks before renaming.
	 */
	private void writeToTemporarySourceFile(String url, byte[] content) {

		String tempSourceFileUrl = buildTemporarySourceFileName(getFileNameFromURL(url));
		String remoteTime = getRemoteTime(url);

		PersistentOnlyCacheManager.getInstance().putFile(tempSourceFileUrl,
				content, remoteTime);

	}

}

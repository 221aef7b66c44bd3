package com.torrazo.richclient.local;

import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsTable;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.ICacheManager;
import com.torrazo.richclient.cache.IEncryptor;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.commands.LocalRunTimeCommandBase;
import com.torrazo.richclient.local.commands.LocalRunTimeCommandFactory;
import com.torrazo.richclient.local.commands.LocalRunTimeCommandOpenTask;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.richclient.sources.InvalidSourcesException;
import com.torrazo.richclient.sources.SourcesSyncStatus;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Base64;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.richclient.util.Scrambler;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.OSEnvironment;

import java.io.File;
import java.io.UnsupportedEncodingException;

import junit.framework.Assert;

/**
 * Local commands processor, interprets commands without server dependency by
 * using the local run-time module.
 * 
 */
public class LocalCommandsProcessor extends CommandsProcessorBase {

	private MgProperties _lastOfflineExecutionProperties;
	private int lastOfflineFileVersion;
	private boolean canStartWithoutNetwork;

	public LocalRunTimeCommandFactory localRunTimeCommandFactory = new LocalRunTimeCommandFactory();

	private MgProperties getLastOfflineExecutionProperties() {
		File file = new File(getLastOfflineExecutionPropertiesFileName());
		Assert.assertTrue(file.exists());

		if (_lastOfflineExecutionProperties == null) {
			_lastOfflineExecutionProperties = new MgProperties(getLastOfflineExecutionPropertiesFileName());
		}

		return _lastOfflineExecutionProperties;
	}

	/**
	 * returns true if the last offline execution file exists, false - otherwise.
	 * 
	 * @return
	 */
	public boolean getCanStartWithoutNetwork() {
		return HandleFiles.isExists(getLastOfflineExecutionPropertiesFileName());
	}

	private static volatile LocalCommandsProcessor _instance;

	/**
	 * singleton instance access
	 * 
	 * @return
	 */
	public static LocalCommandsProcessor getInstance() {
		if (_instance == null) {
			synchronized (LocalCommandsProcessor.class) {
				if (_instance == null) {
					_instance = new LocalCommandsProcessor();
				}
			}
		}
		return _instance;
	}

	/**
	 * Prevent instantiation of this class
	 */
	private LocalCommandsProcessor() {
	}

	/**
	 * initializes the encryptor used by the local files cache manager, this is
	 * used before reading the persistent files (which may be encrypted)
	 * @throws UnsupportedEncodingException
	 */
	public void initializeEncryptor() throws UnsupportedEncodingException {
		String encryptionKey = null;
		boolean disabledEncryption = getDisableEncryption();
		encryptionKey = getEncryptionKey();
		byte[] key = null;
		if (!DotNetToJavaStringHelper.isNullOrEmpty(encryptionKey)) {
			encryptionKey = Scrambler.UnScramble(encryptionKey, 0, encryptionKey.length() - 1);
			key = encryptionKey.getBytes(Xml.Encoding.ISO_8859_1.toString());
		}

		IEncryptor encryptor = PersistentOnlyCacheManager.getInstance();
		encryptor.initialize(disabledEncryption, key);
	}

	/**
	 * verifies the content of the initial response file
	 * 
	 * @throws Exception
	 *             thrown in case the file is corrupted or does not exist
	 */
	public void verifyLastOfflineInitialResponseFile() throws Exception {

		initializeEncryptor();

		String publicName = getPublicNameFromLastOfflineInitialResponse();
		String currPublicName = ClientManager.getInstance().getPrgName();
		if (!currPublicName.equals(publicName)) {
			String offlineExecutionPropertiesFileName = getLastOfflineExecutionPropertiesFileName();
			HandleFiles.deleteFile(offlineExecutionPropertiesFileName);
		}
	}

	/**
	 * gets the public name of the startup program as defined in the converted
	 * application file
	 * 
	 * @return
	 * @throws Exception
	 *             thrown in cse the file is corrupted
	 */
	public String getPublicNameFromLastOfflineInitialResponse() throws Exception {
		String publicName = "";
		String initialResponse;
		initialResponse = getLastOfflineInitialResponse();
		int idxOfStartupProgram = initialResponse.indexOf("StartupProgram");
		if (idxOfStartupProgram > -1) {
			initialResponse = initialResponse.substring(idxOfStartupProgram
					+ "StartupProgram".length());
			int idxOfAttr = initialResponse.indexOf("publicName");
			Assert.assertTrue(idxOfAttr > -1);
			initialResponse = initialResponse.substring(idxOfAttr + "publicName".length());
			int idxOfFirstQuote = initialResponse.indexOf("\"");
			Assert.assertTrue(idxOfFirstQuote > -1);
			initialResponse = initialResponse.substring(idxOfFirstQuote + 1);
			int idxOfSecondQuote = initialResponse.indexOf("\"");
			Assert.assertTrue(idxOfSecondQuote > -1);
			publicName = initialResponse.substring(0, idxOfSecondQuote);
		}
		return publicName;
	}

	public boolean isUnsyncronizedMetadata() {
		boolean ret = false;
		String val = getLastOfflineExecutionProperties().getProperty("UnsynchronizedMetadata");
		if (!DotNetToJavaStringHelper.isNullOrEmpty(val)) {
			ret = val.equalsIgnoreCase("Y");
		}
		return ret;
	}

	/**
	 * writes into the offline file a flag that signals the next time a client
	 * is run that the metadata is not fully synchronized.
	 */
	public void saveUnsyncronizedMetadataFlagInLastOfflineFile() {
		String executionPropertiesFilename = getLastOfflineExecutionPropertiesFileName();
		String lastWriteTime = HandleFiles.getFileTime(executionPropertiesFilename);
		MgProperties props = getLastOfflineExecutionProperties().clone();
		props.add("UnsynchronizedMetadata", "Y");
		String prevInitialResponse = props.get("InitialResponse");
		if (getDisableEncryption()) {
			// metadata file was created as CDATA xml section - need to recreate this when storing
			prevInitialResponse = "<![CDATA[" + OSEnvironment.EolSeq + prevInitialResponse + OSEnvironment.EolSeq
						+ "]]>";
			props.set("InitialResponse", prevInitialResponse);
		}
		props.writeToXMLFile(executionPropertiesFilename);
		HandleFiles.setFileTime(executionPropertiesFilename, lastWriteTime);
	}

	/**
	 * in offline client - check if metadata file is corrupted or does not exist
	 * 
	 * @return
	 */
	@Override
	public boolean startSession() throws Exception {
		ApplicationSourcesManager.getInstance().disableSourceIntegrity();

		if (getCanStartWithoutNetwork()) {
			verifyLastOfflineInitialResponseFile();
		}

		boolean canStartWithoutNetwork = getCanStartWithoutNetwork();

		if (canStartWithoutNetwork) {
			// start the offline client.
			boolean shouldScrambleAndUnscrambleMessages = !getDisableEncryption();
			ClientManager.getInstance().setShouldScrambleAndUnscrambleMessages(shouldScrambleAndUnscrambleMessages);
			try {
				executeInitialRequest();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
		return canStartWithoutNetwork;
	}

	private void executeInitialRequest() throws Exception {
		SourcesSyncStatus  sourcesSyncStatus = ApplicationSourcesManager.getInstance().getSourcesSyncStatus();
		if (sourcesSyncStatus.getTablesIncompatibleWithDataSources()) {
			String errorMessage = ClientManager.getInstance().getMessageString(
					MsgInterface.RC_ERROR_INCOMPATIBLE_DATASOURCES);
			throw new InvalidSourcesException(errorMessage, null);
		} 
		else if (sourcesSyncStatus.getInvalidSources()) {
			String errorMessage = ClientManager.getInstance().getMessageString(
					MsgInterface.RC_ERROR_OFFLINE_NEXT_EXECUTION_INVALID_SOURCES);
			throw new InvalidSourcesException(errorMessage, null);
		}

		String initialResponseString = getLastOfflineInitialResponse();

		FlowMonitorQueue.getInstance().enable(false);
		ClientManager.getInstance().processResponse(initialResponseString, 0, new OpeningTaskDetails(), null);

	}

	/**
	 * loads the application's startup program
	 * 
	 * @throws Exception
	 *             thrown in case the startup program is not found or not
	 *             converted
	 */
	public void loadStartupProgram() throws Exception {
		Assert.assertTrue(startupProgram != null);

		if (!ClientManager.getInstance().getLocalManager().getApplicationDefinitions()
				.getTaskDefinitionIdsManager().canExecuteTask(startupProgram)) {
			throw new Exception(ClientManager.getInstance().getMessageString(MsgInterface.CSTIO_STR_ERR2));
		}
		Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(0);
		MGData mgd = MGDataCollection.getInstance().GetMGDataForStartupProgram();
		int mgdId = mgd.GetId();

		String taskUrl = LocalRunTimeCommandOpenTask.getXmlTaskURL(ClientManager.getInstance().getLocalManager()
				.getApplicationDefinitions().getTaskDefinitionIdsManager(), startupProgram);
		ClientManager.getInstance().processResponse(taskUrl, mgdId, new OpeningTaskDetails(mainProg, mainProg), null);
	}

	/**
	 * takes commands from the mgdata commands sent table and turns them into run time commands
	 */
	@Override
	public void execute(SendingInstruction sendingInstruction,
						SessionStage sessionStage, IResultValue maxResultValue) throws Exception {

		MGDataCollection mgDataTab = MGDataCollection.getInstance();

		for (int i = 0; i < mgDataTab.getSize(); i++) {
			MGData mgd = mgDataTab.getMGData(i);

			// skip missing or aborting MGData
			if ((mgd == null) || (mgd.getIsAborting())) {
				continue;
			}

			CommandsTable commands = mgd.getCmdsToServer();
			while (commands.getSize() > 0) {
				IClientCommand command = commands.extractCommand(0);
				LocalRunTimeCommandBase localRunTimeCommand = this.localRunTimeCommandFactory
						.createLocalRunTimeCommand(command);
				localRunTimeCommand.execute();
			}

			Assert.assertTrue("Not all commands were executed", mgd.getCmdsToClient().getSize() == 0);
		}
	}

	/**
	 * gets the requested file content from the cache
	 * @param cachedFileKey cache access key (usually - a url)
	 * @param decrypt flag used to decide if the caller wants the file content decrypted
	 * @return file content
	 * @throws LocalSourceNotFoundException an exception thrown when file is not found in the cache
	 */
	@Override
	public byte[] getContent(String cachedFileKey, boolean decrypt) throws LocalSourceNotFoundException {
		byte[] content;
		String remoteTime = null;
		
		int offset =  cachedFileKey.indexOf("CACHE=");
		Assert.assertTrue(offset != -1);
		String[] keyAndRemoteTime = HttpUtility.UrlDecode(cachedFileKey, Xml.Encoding.UTF_8).split("\\|");
		String key = keyAndRemoteTime[0];
		String cacheFileName = null;
	
		if (keyAndRemoteTime.length > 1 && keyAndRemoteTime[1] != null) {
			remoteTime = keyAndRemoteTime[1];
			cacheFileName = CacheUtils.urlToFileName(key);
			offset = remoteTime.indexOf("ENCRYPTED=N");
			if (offset != -1) {
				// this file should not be decrypted
				decrypt = false;
				remoteTime = remoteTime.substring(0, offset - 1);
			}
		} else {
			cacheFileName = CacheUtils.urlToFileName(key);
		}
		ICacheManager cacheManager = PersistentOnlyCacheManager.getInstance();
		if (remoteTime == null) {
			content = cacheManager.getFile(cacheFileName);
		} else {
			content = cacheManager.getFile(cacheFileName, remoteTime);
		}
		if (content == null) {
			throw new LocalSourceNotFoundException("Some of the required files are missing. Please restart the application when connected to the network.");
		}
		
		if (decrypt) {
			IEncryptor encryptor = PersistentOnlyCacheManager.getInstance();
			content = encryptor.decrypt(content);
		}
		
		return content;
	}

	/**
	 * returns the version of the offline file
	 * 
	 * @return version of the offline file
	 */
	private int getLastOfflineFileVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(getLastOfflineExecutionProperties().get("FileVersion"));
		} catch (Exception ex) {
			// nothing todo
		}
		return version;
	}

	/**
	 * 
	 * @return returns the initial response stored in the last offline execution file
	 * @throws Exception
	 */
	public String getLastOfflineInitialResponse() throws Exception {
		int version;
		byte[] encryptedInitialResponse;
		IEncryptor encryptor;
		byte[] temp;
		String ret;

		encryptor = PersistentOnlyCacheManager.getInstance();
		version = getLastOfflineFileVersion();
		temp = getLastOfflineExecutionProperties().get("InitialResponse").getBytes(Xml.Encoding.ISO_8859_1.toString());
		if (encryptor.getEncryptionDisabled()) {
			ret = new String(temp, 0, temp.length, Xml.Encoding.UTF_8.toString());
		} else {

			if (version == 1) {
				// version 1 offline files are base64 encoded
				encryptedInitialResponse = temp;
				temp = Base64.decodeToByte(new String(encryptedInitialResponse, 0, encryptedInitialResponse.length,
						Xml.Encoding.US_ASCII.toString()));
			}

			temp = encryptor.decrypt(temp);
			ret = new String(temp, 0, temp.length, Xml.Encoding.UTF_8.toString());
			ret = Scrambler.UnScramble(ret, 0, ret.length() - 1);
		}

		return ret;
	}

	/**
	 * returns the disable encryption setting value
	 * @return false if encryption is enabled, true - otherwise
	 */
	private boolean getDisableEncryption() {
		boolean ret = false;
		String val = getLastOfflineExecutionProperties().getProperty("DisableEncryption");
		if (!DotNetToJavaStringHelper.isNullOrEmpty(val)) {
			ret = val.equalsIgnoreCase("Y");
		}
		return ret;
	}

	/**
	 * @return reads the encryption key from the settings file
	 */
	private String getEncryptionKey() {
		return getLastOfflineExecutionProperties().getProperty("EncryptionKey");
	}
	
	/**
	 * Returns the last offline execution properties file name (in lower case) inside
	 * the application cache folder: the loaded execution properties file name
	 * (or execution.properties) followed by "_lastoffline".
	 */
	public String getLastOfflineExecutionPropertiesFileName() {
		String lastApplicationFileName = ClientManager.getInstance().getLoadedExecutionPropertiesFileName()!=null?
				ClientManager.getInstance().getLoadedExecutionPropertiesFileName():"execution.properties";
		String lastOfflineFileName = String.format("%1$s_%2$s", lastApplicationFileName, "LastOffline");
		String lastOfflineExecutionPropertiesName = CacheUtils.getAppCacheFolderName() + "/" + lastOfflineFileName;
		return lastOfflineExecutionPropertiesName.toLowerCase();
	}

	@Override
	public boolean allowParallel() {
		return false;
	}

	/**
	 * @param encodedServerFileName
	 * @param threadTask
	 * @return the local file name which matches the requested server resource
	 */
	@Override
	public String getLocalFileName(String encodedServerFileName, Task threadTask, boolean creatingFileSearch) {
		String cachedFileName = "";
		if (!DotNetToJavaStringHelper.isNullOrEmpty(encodedServerFileName)) {
			if (Misc.isWebURL(encodedServerFileName, ClientManager.getInstance().getEnvironment().getForwardSlash())) {
				cachedFileName = CacheUtils.urlToCachedFileName(encodedServerFileName);
			} else {
				cachedFileName = CacheUtils.serverFileToCachedFileName(encodedServerFileName);
			}
			if (!HandleFiles.isExists(cachedFileName)) {
				// no local file was found
				cachedFileName = "";
			}
		}
		return cachedFileName;
	}

	@Override
	public byte[] uploadFileToServer(String filename, byte[] fileContent, String uploadType) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public ArgumentsList buildArgList() {
		String argString; 
		ArgumentsList argList = null;
		argString = ClientManager.getInstance().getPrgArgs();
		if (argString != null) {
			argList = new ArgumentsList();
			argList.fillListFromString(argString);
		}
		return argList;
	}

	public static void resetInstance() {	
		if (_instance  !=  null) {
			_instance = null;
		}
	}

	@Override
	public void sendMonitorOnly() {
		//nothing done
		
	}
}

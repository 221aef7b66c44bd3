package com.torrazo.richclient.remote;

import com.torrazo.util.Logger;

import java.util.ArrayList;

import junit.framework.Assert;

public class ServerFileToClientExecutionHelper {
	private boolean requestedForFolderOrWildcard;
	public ArrayList<String> ServerFileNames;

	public ServerFileToClientExecutionHelper() {
		ServerFileNames = new ArrayList<String>();
	}

	public boolean getRequestedForFolderOrWildcard() {
		return this.requestedForFolderOrWildcard;
	}

	public void setRequestedForFolderOrWildcard(boolean value) {
		this.requestedForFolderOrWildcard = value;

	}

	public void getMultipleFilesFromServer() throws Exception {
		RemoteCommandsProcessor server = RemoteCommandsProcessor.getInstance();
		for (String filename : ServerFileNames) {
			try {
				Assert.assertTrue(server.getServerFilesToClientFiles().containsKey(filename));

				String cachedUrl = server.getServerFilesToClientFiles().get(filename);

				// gets the content of the server file using the already cached url
				server.getContent(cachedUrl, null, null, false);

			} catch (Exception ex) {
				// catch any possible exception to continue for next - since an exception
				// in this stage is not relevant to the processed command itself
				Logger.getInstance().writeExceptionToLog(ex);
			}
		}
	}
}

/*
 * Persists two sync flags for the application's sources in a small name=value text file whose name
 * is derived from the application name. The constructor loads the file when it exists, otherwise
 * both flags stay false; saveToFile overwrites it, and clear resets the flags and deletes it.
 * ApplicationSourcesManager sets invalidSources and saves before committing and clears after a
 * commit with no failed rename, so a file still holding InvalidSources=Y marks a commit that did
 * not complete cleanly.
 */
package com.torrazo.richclient.sources;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.util.HandleFiles;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SourcesSyncStatus {

	private boolean tablesIncompatibleWithDataSources = false;

	public boolean getTablesIncompatibleWithDataSources() {
		return tablesIncompatibleWithDataSources;
	}

	public void setTablesIncompatibleWithDataSources(
			boolean newTablesIncompatibleWithDataSources) {
		tablesIncompatibleWithDataSources = newTablesIncompatibleWithDataSources;
	}

	private boolean invalidSources = false;

	public boolean getInvalidSources() {
		return invalidSources;
	}

	public void setInvalidSources(boolean newInvalidSources) {
		invalidSources = newInvalidSources;
	}

	private String statusFileName;

	public String getStatusFileName() {
		return statusFileName;
	}

	public void setStatusFileName(String newStatusFileName) {
		statusFileName = newStatusFileName;
	}

	public SourcesSyncStatus() {
		// init file name, prefixed with the application name
		String fileName = ClientManager.getInstance().getAppName()
				+ "_SourcesSyncStatus";

		statusFileName = CacheUtils.urlToCachedFileName(fileName);

		if (HandleFiles.isExists(statusFileName)) { // Otherwise, the default
													// values are used
			readFromFile();
		}
	}

	/**
	 * Reads at most two lines: lineCount starts at 1 and grows after each processed line, so when
	 * a third line is read the count is 3 and the loop stops. Keys match case-insensitively and
	 * only a value of Y sets a flag, so a missing key leaves it false. Lines that do not split
	 * into exactly two parts on '=' are ignored, and read errors are printed and swallowed,
	 * keeping the defaults.
	 */
	private void readFromFile() {
		FileInputStream is = null;
		InputStreamReader in = null;
		BufferedReader br = null;

		try {

			try {
				is = new FileInputStream(statusFileName);
				in = new InputStreamReader(is);
				br = new BufferedReader(in);

				int lineCount = 1;

				while (true) {
					String line = br.readLine();

					if (line == null || lineCount > 2) {
						break;
					}

					lineCount++;

					String[] nameValuePair = line.split("=");

					if (nameValuePair.length == 2) {
						if (nameValuePair[0].trim().equalsIgnoreCase(
								"TablesIncompatibleWithDataSources")) {

							if (nameValuePair[1].trim().equalsIgnoreCase("Y")) {
								tablesIncompatibleWithDataSources = true;
							}
						} else if (nameValuePair[0].trim().equalsIgnoreCase(
								"InvalidSources")) {

							if (nameValuePair[1].trim().equalsIgnoreCase("Y")) {
								invalidSources = true;
							}
						}
					}
				}

			} finally {
				if (br != null) {
					br.close();
				}
				if (in != null) {
					in.close();
				}
				if (is != null) {
					is.close();
				}
			}
		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Truncates the file and writes a line only for each true flag, so with both flags false the
	 * file is left empty rather than removed; IO errors are printed and not rethrown.
	 */
	public void saveToFile() {
		FileOutputStream os = null;
		OutputStreamWriter ow = null;
		BufferedWriter bw = null;

		try {

			try {
				os = new FileOutputStream(statusFileName, false);
				ow = new OutputStreamWriter(os);
				bw = new BufferedWriter(ow);

				if (tablesIncompatibleWithDataSources) {
					bw.write("TablesIncompatibleWithDataSources=Y");
					bw.newLine();
				}

				if (invalidSources) {
					bw.write("InvalidSources=Y");
					bw.newLine();
				}

			} finally {
				if (bw != null) {
					bw.close();
				}
				if (ow != null) {
					ow.close();
				}
				if (os != null) {
					os.close();
				}
			}

		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Resets both flags and deletes the file so that the next construction starts from the
	 * defaults.
	 */
	public void clear() {
		tablesIncompatibleWithDataSources = false;
		invalidSources = false;
		HandleFiles.deleteFile(statusFileName);
	}
}

/*
 * Appends text to a per-context log file named "CS" + context id + ".log" in the root cache
 * folder, and can read it back or delete it. Each instance holds one append-mode stream; Write and
 * Read close it around their file work and then reopen it, while Reset closes it and leaves it
 * closed. A failed open puts the instance into a failed state for good. The static members scan
 * the cache folder for such files and format a header line for each.
 */
package com.torrazo.richclient;

import android.util.Xml;

import com.prirara.java.elemnts.Path;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/***
 * ClientLogAccumulator - accumulates client log messages in a per-context file
 *                        under the root cache folder.
 *
 */
public class ClientLogAccumulator {

	private static final String CLIENT_LOG_HDR_MSG = "Client log file";
	private Long _contextId;
	private String _fileName;
	/**
	 * Once set, Write, Read and Reset check it before any reopen, so a failed instance never
	 * recovers; OpenForWrite also clears the file name at that point.
	 */
	private boolean _failed;
	private OutputStream _clientLogOs;
	/**
	 * Bare file names, not paths, shared by all instances.
	 */
	private static final ArrayList<String> _existingLogNames = new ArrayList<String>();

	public ClientLogAccumulator(Long ctxId) {
		_contextId = ctxId;
		_fileName = BuildFileName();
		// Append mode keeps any text already in a file with the same context id.
		OpenForWrite();
	}

	public final void Write(String buffer) {

		// Every IOException, including the one raised when failed, is caught and only logged, so
		// callers never see a failure.
		try {
			if (_failed)
				throw new IOException("ClientLogSequence : Loging client sequence is deactivated");

			if (OpenForWrite()) {
				_clientLogOs.write(buffer.getBytes());
				// Closing after each write puts the bytes in the file at once, so Read and Empty
				// see them.
				_clientLogOs.close();
				_clientLogOs = null;
				OpenForWrite();
			}

		} catch (IOException ex) {
			Logger.getInstance().writeDevToLog(ex.getMessage());
			Misc.WriteStackTrace(ex, System.err);
		}
	}

	public final String Read() {
		String buffer = null;
		try {
			if (_failed)
				throw new IOException("ClientLogSequence : Loging client sequence is deactivated");

			// The writer is closed so the file is complete before it is read as UTF-8; on any
			// IOException the method returns null.
			if (_clientLogOs != null)
				_clientLogOs.close();
			_clientLogOs = null;
			buffer = HandleFiles.readToString(_fileName, Xml.Encoding.UTF_8);
			OpenForWrite();
		} catch (IOException ex) {
			Logger.getInstance().writeDevToLog(ex.getMessage());
			Misc.WriteStackTrace(ex, System.err);
		}
		return buffer;

	}

	public final void Reset() {

		try {
			if (_failed)
				throw new IOException("ClientLogSequence : Loging client sequence is deactivated");

			if (_clientLogOs != null)
				_clientLogOs.close();
			_clientLogOs = null;
			// The stream is not reopened here; the next Write recreates the file through
			// OpenForWrite.
			HandleFiles.deleteFile(_fileName);

		} catch (IOException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}
	}

	public static boolean ExistingLogsFound() {
		boolean bRet = false;
		// The folder is scanned only while the list is empty, so names found earlier are reused
		// and not refreshed.
		BuildexistingLogList();
		if ((_existingLogNames != null) && (_existingLogNames.size() > 0)) {
			bRet = true;
		}
		return bRet;
	}

	public static Iterator ExistingLogIterator() {
		return _existingLogNames.iterator();
	}

	public static String BuildLogHeaderLine(String logName) {
		// Takes the text between the last separator + "CS" and the last ".log"; for a name ending
		// in separator + "CS42.log" the result is "Client log file (Context : 42 ) ".
		String context = logName.substring(logName.lastIndexOf(Path.DirectorySeparatorChar() + "CS") + 3, (logName.lastIndexOf(Path.DirectorySeparatorChar() + "CS") + 3)
				+ logName.lastIndexOf(".log") - (logName.lastIndexOf(Path.DirectorySeparatorChar() + "CS") + 3));
		return CLIENT_LOG_HDR_MSG + " (Context : " + context + " ) ";
	}

	public final boolean Empty() {
		// A failed instance counts as empty.
		return _failed || !HandleFiles.isExists(_fileName) || HandleFiles.getFileSize(_fileName) == 0;
	}

	public final boolean IsFailed() {
		return _failed;
	}

	/**
	 * builds the list of the files existing in the root cache folder
	 * 
	 */
	private static void BuildexistingLogList() {

		if (_existingLogNames != null && _existingLogNames.size() == 0) {
			String strFolder = CacheUtils.getRootCacheFolderName();
			final File Dir = new File(strFolder);
			ArrayList<String> SendList = new ArrayList<String>();
			// list the client log files in the root cache folder
			String[] StringArray = Dir.list();
			// File.list() returns null when the folder is missing or unreadable, which leaves the
			// list empty.
			if (StringArray != null) {
				for (final String Curr : StringArray) {
					if (Curr.startsWith("CS") && Curr.endsWith(".log"))
						SendList.add(Curr);
				}
				_existingLogNames.addAll(SendList);
			} // else do nothing
		}
	}

	private boolean OpenForWrite() {
		boolean opened = false;
		// if a successfully opened stream exists - return true
		if (_clientLogOs == null) {
			try {
				_clientLogOs = new FileOutputStream(_fileName, true);
				_failed = false;

			} catch (IOException ex) {
				Logger.getInstance().writeDevToLog("ClientLogSequences : " + ex.getMessage());
				_failed = true;
				_clientLogOs = null;
				_contextId = Long.valueOf(-1);
				_fileName = null;
			}
		}
		// Returns true exactly when the instance has not failed; an already open stream is reused.
		return !_failed ? true : opened;
	}

	private String BuildFileName() {
		return CacheUtils.getRootCacheFolderName() + Path.DirectorySeparatorChar() + "CS" + _contextId + ".log";
	}
}

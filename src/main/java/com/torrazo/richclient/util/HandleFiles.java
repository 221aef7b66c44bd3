package com.torrazo.richclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AndroidException;
import android.util.Xml;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.DateTimeUtils;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.OSEnvironment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.FormatterClosedException;

public class HandleFiles {

	public static char CONTENT_TYPE_ANSI = '0';
	public static char CONTENT_TYPE_SMALL_ENDIAN = '1';
	public static char CONTENT_TYPE_BIG_ENDIAN = '2';
	public static char CONTENT_TYPE_UTF8 = '3';
	public static byte[] SMALL_ENDIAN_BOM_BYTE = new byte[] { (byte) 0xff, (byte) 0xfe };
	public static byte[] BIG_ENDIAN_BOM_BYTE = new byte[] { (byte) 0xfe, (byte) 0xff };
	public static byte[] UTF8_BOM_BYTE = new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };
	public static int endianLen = SMALL_ENDIAN_BOM_BYTE.length;
	public static int utf8len = UTF8_BOM_BYTE.length;

	private HandleFiles() {
	};

	/**
	 * Returns the size of the file.
	 * 
	 * @param i_fileName
	 *            - the file name to check
	 * @returns a long- the file size
	 */
	public static long getFileSize(String i_fileName) {
		File fi = new File(i_fileName);
		if (fi.exists())
			return fi.length();
		else
			return 0;
	}

	/**
	 * Returns file last modification date-time
	 * 
	 * @param i_fileName
	 * @returns string in the format dd/MM/yyyy HH:mm:ss
	 */
	public static String getFileTime(String i_fileName) {
		String lastModicationTime = null;
		try {
			File f = new File(i_fileName);
			// a time that could not be set on the file itself is kept in the preferences
			lastModicationTime = PreferenceManager.getDefaultSharedPreferences(CoreApplication.getInstance().getBaseContext()).getString(i_fileName, null);
			if (lastModicationTime == null) {
				lastModicationTime = DateTimeUtils.ToString(new Date(f.lastModified()),"dd/MM/yyyy HH:mm:ss");
			}
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}
		return lastModicationTime;
	}

	/**
	 * sets file last modification date-time
	 * 
	 * @param i_fileName
	 *            - the file name to check
	 * @param lastModicationTime
	 *            - string in the format dd/MM/yyyy HH:mm:ss
	 */
	public static void setFileTime(String i_fileName, String lastModicationTime) {

		try {
			File f = new File(i_fileName);
			// if the time can't be set on the file itself, save it in the preferences
			if (!f.setLastModified( DateTimeUtils.Parse(lastModicationTime).getTime() ) ) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CoreApplication.getInstance().getBaseContext());
				SharedPreferences.Editor edit = pref.edit();
				edit.putString(i_fileName, lastModicationTime);
				edit.commit();
			}
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}
	}

	/**
	 * Get a File object which points to the file with the given name. If the
	 * file doesn't exist, it is created together with its folders.
	 * 
	 * @param fullPath
	 *            - the full path of the file
	 * @return File object
	 */
	public static File getFile(String fullPath) {
		File file = null;
		try {
			file = new File(fullPath);
			if (!file.exists()) {
				// apparently, if the folder doesn't exists , we must create it
				// first
				String dirName = file.getParent();
				if (dirName != null)
					(new File(dirName)).mkdirs();

				// add a '.nomedia' file, so android won't show any media files
				// in these dirs
				File RemoveFromGallery = new File(dirName + "/.nomedia");
				RemoveFromGallery.createNewFile();

				FileOutputStream fs = new FileOutputStream(file);
				fs.close();
				file = new File(fullPath);
			}
		} catch (RuntimeException e) {
			Logger.getInstance().writeExceptionToLog(e);
		} catch (IOException e) {
			Logger.getInstance().writeExceptionToLog("Could not create file : " + file);
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * @param Source
	 * @param Dest
	 * @param Overwrite
	 */
	public static void CopyFile(String Source, String Dest, boolean Overwrite) {
		FileInputStream fin = null;
		FileOutputStream fout = null;
		int BytesRead;
		byte[] Buffer = new byte[4096];
		File SrcFile = new File(Source);
		File DestFile = new File(Dest);

		if (SrcFile.exists()) {
			if (DestFile.exists()) {
				if (Overwrite)
					DestFile.delete();
				else
					return;
			}
			try {
				fin = new FileInputStream(SrcFile);
				fout = new FileOutputStream(DestFile);
				do {
					BytesRead = fin.read(Buffer);
					if (BytesRead > 0)
						fout.write(Buffer, 0, BytesRead);
				} while (BytesRead > 0);
			} catch (FileNotFoundException e) {
				// a file that can't be opened is silently not copied
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Copies a file from one location to another location
	 * 
	 * @param srcPath
	 * @param dstPath
	 * @param bOverwrite
	 * @param bCreateDstFolders
	 * @return false if the copy failed with an exception
	 */
	public static boolean copy(String srcPath, String dstPath, boolean bOverwrite, boolean bCreateDstFolders) {
		boolean result = true;
		try { 
			if (new File(dstPath).isFile()) {
				if (!bOverwrite)
					return result;
			} else if (bCreateDstFolders)
			{
				getFile(dstPath); // this will create the folder for destination
									// file
				bOverwrite = true;
			}

			copyFileUsingFileChannels(new File(srcPath), new File(dstPath));
		}
		catch(RuntimeException ex)
		{
			Logger.getInstance().writeExceptionToLog(ex);
			result = false; 
		}
		catch(IOException ex)
		{
			Logger.getInstance().writeExceptionToLog("Could not copy file : " + srcPath);
			result = false;
		}
		return result; 
	}
	
	/**
	 * Checks if the file exists.
	 * 
	 * @param i_fileFullPath
	 *            - the file name to check
	 * @returns a boolean value indicates the file status.
	 */
	public static boolean isExists(String i_fileFullPath) {
		return new File(i_fileFullPath).isFile() || new File(i_fileFullPath).isDirectory();
	}

	/**
	 * Reads a file content into a byte array.
	 * 
	 * @param i_fileName
	 *            - the file full path
	 * @returns a byte[] holding the file's content. A null return value means
	 *          that the file doesn't exists.
	 */
	public static byte[] readToByteArray(String i_fileName, String relativePath) {
		byte[] buffer = null;
		FileInputStream fis = null;

		try {
			if (checkRelativePath(relativePath)) {
				return null;
			}
			File file = new File(i_fileName);

			fis = new FileInputStream(file);
			// Read the file. 
			buffer = new byte[(int) file.length()];
			fis.read(buffer, 0, buffer.length);
		}
		catch(RuntimeException ex)
		{
			Logger.getInstance().writeDevToLog(ex.getMessage());
			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return buffer;
	}

	private static boolean checkRelativePath(String filePath) {

		int rootPathIndex = 0;
		char currentChar;
		char pathChar = File.separatorChar;
		for (int i = 0; i < filePath.length(); i++) {
			currentChar = filePath.charAt(i);
			if (currentChar == '.') {
				if ((i == 0) || (filePath.charAt(i - 1) == pathChar)) {
					if (((filePath.length() > ( i + 1)) && (filePath.charAt(i + 1) == pathChar))) {
						i++;
					} else if (((filePath.length() > (i + 2))&& (filePath.charAt(i + 1) == '.')&& (filePath.charAt(i + 2) == pathChar))) {
						rootPathIndex--;
						i = i + 2;
					}
					while (((filePath.length() > (i + 1)) && (filePath.charAt(i + 1) == pathChar))) {
						i++;
					}
				}

			} else if (currentChar == pathChar) {
				rootPathIndex++;
				while ((filePath.length() > (i + 1)) && (filePath.charAt(i + 1) == pathChar)) {
					i++;
				}
			}
		}
		if (rootPathIndex < 0) {
			return true;
		}
		return false;
	}
	
	public static boolean writeToFile(String path, String data, boolean bNewLine, boolean bAppend) {
		boolean success = false;
		
		try {
			File file = new File(path);
			FileOutputStream f = null;
			try {
				f = new FileOutputStream(file, bAppend);

				if (bNewLine)
				{
					data += OSEnvironment.EolSeq;
				}
				byte[] bytes = data.getBytes(Xml.Encoding.UTF_8.toString());
				f.write(bytes, 0, bytes.length);
				f.close();
				success = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (f != null) {
					try {
						f.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		catch (RuntimeException ex)
		{
			Logger.getInstance().writeExceptionToLog(ex);
		}
		return success;
	}

	/**
	 * Deletes a directory.
	 * 
	 * @param fullPath
	 *            - the name of the directory to delete
	 */
	public static boolean deleteDir(String fullPath) {
		boolean result = false;
		try {
			result = new File(fullPath).delete();
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		} 
		return result;
	}

	/**
	 * Writes an array of bytes to a file.
	 * 
	 * @param filename
	 *            - file name to write to
	 * @param content
	 *            - data to store
	 */
	public static boolean writeToFile(String filename, byte[] content) {
		File finfo = new File(filename);
		return HandleFiles.writeToFile(finfo, content, false, false);
	}

	/**
	 * Writes an array of bytes to a file.
	 * 
	 * @param file
	 *            - The file to write to.
	 * @param b
	 *            - data to write
	 * @param append
	 *            - when 'true', the new data will be appended to the end of the
	 *            file
	 * @param doLock
	 *            - when 'true', opening the file is retried every second
	 *            until it succeeds
	 */
	public static boolean writeToFile(File file, byte[] b, boolean append, boolean doLock) 
	{
		boolean success = false;
		FileOutputStream fos = null;
		try {
			if (doLock) {
				boolean LockOK = false;
				while (!LockOK) {
					try {
						fos = new FileOutputStream(file, append);
						LockOK = true;
					} catch (Exception e) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			} else {
				fos = new FileOutputStream(file, append);
			}
			fos.write(b, 0, b.length);
			fos.close();
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			return success;
		} catch (FileNotFoundException e) {
			Logger.getInstance().writeExceptionToLog("Could not write to file : " + file);
			e.printStackTrace();
			return success;
		} catch (IOException e) {
			Logger.getInstance().writeExceptionToLog("Could not write to file : " + file);
			e.printStackTrace();
			return success;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Deletes a file.
	 * 
	 * @param i_fileName
	 *            - the name of the file to delete
	 */
	public static boolean deleteFile(String i_fileName) {
		boolean tmpBool = false;
		try {
			if (new File(i_fileName).isFile()) {
				tmpBool = new File(i_fileName).delete();
			}
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			tmpBool = false;
		}

		return tmpBool;
	}

	/**
	 * Renames a new file.
	 * 
	 * @param i_currName
	 *            - current name of the file
	 * @param i_newName
	 *            - new name of the file
	 */
	public static boolean renameFile(String i_currName, String i_newName) {
		boolean done = true;
		if (i_currName.equals(i_newName))
			return done;

		try {
			if (new File(i_newName).isFile()) {
				new File(i_newName).delete();
			}
			File FileToChangeFrom = new File(i_currName);
			if (!FileToChangeFrom.exists())
				done = false;
			else {
				File FileToChangeTo = new File(i_newName);
				done = FileToChangeFrom.renameTo(FileToChangeTo);
			}

		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			done = false;
		}

		return done;
	}

	/**
	 * Creates a directory.
	 * 
	 * @param i_fullDirName
	 *            - the full path of the directory
	 */
	public static boolean createDir(String i_fullDirName) {
		boolean bRez = false;
		try {
			if (!isDirectory(i_fullDirName))
				new File(i_fullDirName).mkdir();
			bRez = isDirectory(i_fullDirName);
		} catch (RuntimeException e) {
		}
		return bRez;
	}

	/**
	 * Reads a file content into a String.
	 * 
	 * @param i_fileName
	 *            - the file full path
	 * @returns a String holding the file's content. A null return value means
	 *          that the file doesn't exists.
	 */
	public static String readToString(String i_fileName) {
		return readToString(i_fileName, null);
	}

	/**
	 * Reads a file content into a String.
	 * 
	 * @param i_fileName
	 *            - the file full path
	 * @returns a String holding the file's content. A null return value means
	 *          that the file doesn't exists.
	 */
	public static String readToString(String i_fileName, Xml.Encoding encoding) {
		String retStr = null;
		try {
			byte[] bytes = readToByteArray(i_fileName, "");
			retStr = new String(bytes, 0, bytes.length, (encoding != null ? encoding : Xml.Encoding.UTF_8).toString());
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retStr;
	}

	/**
	 * Checks if the name given is a directory (regardless if it is valid or
	 * not).
	 * 
	 * @param i_fileFullPath
	 *            - the full path to check
	 * @returns a boolean value indicates whether it is a directory or not.
	 */
	public static boolean isDirectory(String i_fileFullPath) {
		return new File(i_fileFullPath).isDirectory();
	}

	/**
	 * Checks the file's content type, by checking the BOM.
	 * 
	 * @param FileName
	 *            - the name of the file.
	 * @returns the content type: CONTENT_TYPE_UTF8, CONTENT_TYPE_SMALL_ENDIAN,
	 *          CONTENT_TYPE_BIG_ENDIAN or CONTENT_TYPE_ANSI.
	 */
	public static char GetFileContentType(String FileName) {
		FileInputStream fileInputStream;
		char contentType = CONTENT_TYPE_ANSI;
		byte[] readFileBuf = new byte[3];
		try {
			fileInputStream = new FileInputStream(FileName);
			try {
				fileInputStream.read(readFileBuf, 0, readFileBuf.length);
				fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (Misc.CompareByteArray(readFileBuf, UTF8_BOM_BYTE, utf8len)) {
				contentType = CONTENT_TYPE_UTF8;
			} else if (Misc.CompareByteArray(readFileBuf, SMALL_ENDIAN_BOM_BYTE, endianLen)) {
				contentType = CONTENT_TYPE_SMALL_ENDIAN;
			} else if (Misc.CompareByteArray(readFileBuf, BIG_ENDIAN_BOM_BYTE, endianLen)) {
				contentType = CONTENT_TYPE_BIG_ENDIAN;
			}
		} catch (RuntimeException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
			try {
				throw new AndroidException(ex.getMessage());
			} catch (AndroidException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return contentType;
	}

	/**
	 * Return the list of files that match the filters
	 * 
	 * @param directory
	 * @param fileFilter
	 * @param searchSubDir
	 * @return the paths of the matching files
	 */
	static public ArrayList<String> getFileList(String directory, String fileFilter, boolean searchSubDir) {
		
		ArrayList<String> fileList = new ArrayList<String>();
		ArrayList<String> directoryList = new ArrayList<String>();

		String[] splitFilter = fileFilter.split("[\\x7C]", -1);

		boolean directoryExists = HandleFiles.isDirectory(directory);
		if (!directoryExists)
			return fileList;

		directoryList.add(directory);
		if (searchSubDir)
			processSubDirectory(directory, directoryList);
		for (final String Dir : directoryList) {
			File DirectoryToScan = new File(Dir);
			File[] FileList = DirectoryToScan.listFiles();
			if (FileList == null)
				continue;
			Boolean listAllFiles = false;
			for (final String Filter : splitFilter)
				if ("*.*".equals(Filter.trim())) {
					listAllFiles = true;
				}
			
			if (listAllFiles)
				for (final File fileToCheck : FileList) {
					if (fileToCheck.isFile())
						fileList.add(fileToCheck.getPath());

				}
			else
				for (int j = 0; j < splitFilter.length; j++)
					for (final File fileToCheck : FileList) {
						if (fileToCheck.isFile())
							if (fileToCheck.getName().endsWith(splitFilter[j].trim()))
								fileList.add(fileToCheck.getPath());

					}
		}

		fileList = removeDuplicateEntries(fileList);

		return fileList;
	}

	/**
	 * Return a list of directories under currDir
	 * 
	 * @param CurrDir
	 * @return the paths of the sub directories
	 */
	static public ArrayList GetDirectories(final String CurrDir) {
		File CurrentDir = new File(CurrDir);
		ArrayList<String> DirList = new ArrayList<String>();

		File[] FileList = CurrentDir.listFiles();
		if (FileList == null)
			return DirList;
		for (final File fileToCFile : FileList)
			if (fileToCFile.isDirectory())
				DirList.add(fileToCFile.getPath());
		return DirList;
	}

	/**
	 * Add the directories under CurrDirectory to DirectoryList
	 * 
	 * @param CurrDirectory
	 * @param DirectoryList
	 */
	static public void processSubDirectory(final String CurrDirectory, ArrayList<String> DirectoryList) {
		ArrayList<String> SubDirectories = GetDirectories(CurrDirectory);
		if (SubDirectories == null)
			return;
		for (final String SubDirectory : SubDirectories)
			DirectoryList.add(SubDirectory);

		for (final String SubDirectory : SubDirectories)
			processSubDirectory(SubDirectory, DirectoryList);

	}

	/**
	 * Remove duplicate values in results
	 * 
	 * @param originalList
	 */
	static public ArrayList<String> removeDuplicateEntries(final ArrayList<String> originalList) {
		boolean ResultExist;
		ArrayList<String> newList = new ArrayList<String>();

		if (originalList.isEmpty())
			return newList;
		newList.add(originalList.get(0));
		for (int i = 1; i < originalList.size(); i++) {
			ResultExist = false;
			for (int j = 0; j < newList.size(); j++)
				if (originalList.get(i).compareTo(newList.get(j)) == 0) {
					ResultExist = true;
					break;
				}
			if (!ResultExist)
				newList.add(originalList.get(i));
		}
		return newList;
	}

	
	/** Compares two timestamp strings. */
	public static boolean equals(String localTimeString, String remoteTimeString) {
		boolean timeStampEqual = false;

		try {
			Date localTime = DateTimeUtils.Parse(localTimeString);
			Date remoteTime = DateTimeUtils.Parse(remoteTimeString);
			if (localTime.equals(remoteTime)) {
				timeStampEqual = true;
			}
		} catch (FormatterClosedException ex) {
			Logger.getInstance().writeExceptionToLog(ex);
		}

		return timeStampEqual;
	}

	/** Splits the initial path into a directory and a file */
	@SuppressWarnings("unused")
	public static void splitFileAndDir(String initialPath, RefObject<String> directoryName, RefObject<String> fileName) {
		// treat path as file name if empty string is passed or initialPath
		// existed as directory
		if (!DotNetToJavaStringHelper.isNullOrEmpty(initialPath) && !isDirectory(initialPath)) {
			int idx = initialPath.lastIndexOf('\\');
			if (idx != -1) {
				directoryName.argvalue = initialPath.substring(0, idx);
				fileName.argvalue = initialPath.substring(idx + 1, initialPath.length());
			}
		}
	}

	/**
	 * Reads a raw resource content into a String.
	 * 
	 * @param resource
	 *            - the raw resource id
	 * @param context
	 * @param encoding
	 * @returns a String holding the resource's content.
	 */
	public static String readToString(int resource, Context context, Xml.Encoding encoding) {
		String retStr = null;

		Resources resources = context.getResources();
		InputStream is = resources.openRawResource(resource);

		BufferedInputStream bis = new BufferedInputStream(is);

		byte[] buffer = new byte[2048];
		int currBufferLen = 0;
		try {
			int rd = bis.read(buffer, currBufferLen, buffer.length - currBufferLen);
			while (rd > 0) {
				currBufferLen += rd;
				if (currBufferLen == buffer.length) {
					int ch = bis.read();
					if (ch != -1) {
						byte[] tmpBuffer = new byte[buffer.length * 2];
						for (int i = 0; i < buffer.length; i++)
							tmpBuffer[i] = buffer[i];
						buffer = tmpBuffer;
						buffer[currBufferLen] = (byte) ch;
						currBufferLen++;
					}
				}
				rd = bis.read(buffer, currBufferLen, buffer.length - currBufferLen);
			}
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			retStr = new String(buffer, 0, currBufferLen, (encoding != null ? encoding : Xml.Encoding.UTF_8).toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return retStr;
	}
	
	/**
	 * @param source     Source file
	 * @param dest       Destination
	 * @throws IOException
	 */
	public static void copyFileUsingFileChannels(File source, File dest) throws IOException {
		
	     FileChannel inputChannel = null;
	     FileChannel outputChannel = null;
	
	     try {
	    	 inputChannel = new FileInputStream(source).getChannel();
	    	 outputChannel = new FileOutputStream(dest).getChannel();          
	    	 outputChannel.transferFrom(inputChannel, 0, inputChannel.size());  
	    	 
	     } finally {
	    	 if (inputChannel != null)
	    		 inputChannel.close();
	    	 if (outputChannel != null)
	    		 outputChannel.close();
	     }
	}
	
	/** 
	 * Create directories for a new file without actually creating the file <br/> 
	 * The file name passed could be for a directory already. Using directory function 
	 * will, however, work as this function will only create the parents of the final 
	 * node as directories.
	 */
	public static void createDirsFromFileName(String destFileName)
	{
	    File destDirs = (new File(destFileName)).getParentFile();       
	    if (destDirs != null && !destDirs.exists())
	    {
	    	destDirs.mkdirs();
	    }       
	}
	
	/** Copy a file from assets to the given destination */
	public static void copyAssetsFile(String assetsFileName, String destFileName) throws IOException
	{
		createDirsFromFileName(destFileName);
		
		AssetManager assetsManager = CoreApplication.getInstance().getBaseContext().getAssets();
		byte[] buffer = new byte[4096];
		
		InputStream assetsInputStream=null; 
		FileOutputStream destFileOutputStream=null; 
		
		try {
			assetsInputStream = assetsManager.open(assetsFileName);
			destFileOutputStream = new FileOutputStream(destFileName);
	        int bytesRead; 
	        while (true) {
				bytesRead = assetsInputStream.read(buffer);
				if (bytesRead > 0)
					destFileOutputStream.write(buffer, 0, bytesRead);
				else
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (destFileOutputStream != null)
				destFileOutputStream.close();
			if (assetsInputStream != null)
				assetsInputStream.close();
		}
	}
	
	// Determine whereas the entry in the assets folder is a file or folder
	public static boolean isAssetsFolder(String assetsString) 
	{
		AssetManager assetsManager = CoreApplication.getInstance().getBaseContext().getAssets();
		InputStream assetsInputStream;
		try {
			assetsInputStream = assetsManager.open(assetsString);

		} catch (IOException e) {
			return true;
		}
		if (assetsInputStream != null)
			try {
				assetsInputStream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return false;
	}
}

/*
 * Static helpers over java.io.File: the platform name separator as a string, and a path made
 * absolute by resolving it against the current working directory.
 */
package com.prirara.java.elemnts;

import java.io.File;

public class Path {
	public static String DirectorySeparatorChar(){
		return Character.toString(File.separatorChar);
	}
	public static String GetFullPath(String ShortPath){
		File CompressedPath=new File(ShortPath);
		return CompressedPath.getAbsolutePath();
	}

}

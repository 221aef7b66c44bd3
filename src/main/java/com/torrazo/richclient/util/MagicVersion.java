package com.torrazo.richclient.util;

public class MagicVersion {

	// Version string of this client
	public final static String MagicVersion = "3.0.0.654";

}

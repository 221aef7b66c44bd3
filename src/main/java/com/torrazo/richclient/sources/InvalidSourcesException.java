/*
 * Checked exception that commit throws, with a localized message, when renaming a staged source
 * fails.
 */
package com.torrazo.richclient.sources;

public class InvalidSourcesException extends Exception {
	private static final long serialVersionUID = -2804374583116217293L;

	public InvalidSourcesException(String message, Throwable innerException) {
		super(message, innerException);
	}
}

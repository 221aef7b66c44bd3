/*
 * Declares a one-method dispose contract, which IEnumerator extends, so every enumerator must
 * implement dispose.
 */
package com.torrazo.richclient.util;

public interface IDisposable {
	public void dispose();
}

package com.torrazo.richclient.util;

/**
 * equivalent .NET container items
 */
public interface IEnumerator<T> extends IDisposable,com.torrazo.util.IEnumerator {
	T getCurrent();

}

/*
 * Adapts an IEnumerator to java.util.Iterator by reading one element ahead. The first hasNext
 * moves to the first element, and each next returns the current element and then moves on.
 */
package com.torrazo.richclient.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class EnumeratorToIterator<T> implements Iterator<T> {
	private boolean first=true, doesHaveNext=false;
	private IEnumerator<T> attrs;
	

	public EnumeratorToIterator(IEnumerator<T> enumerator) {
		attrs = enumerator;
	}

	public boolean hasNext() {
		if (first) {
			doesHaveNext = attrs.moveNext();
			first = false;
		}
		return doesHaveNext;
	}

	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		T result = attrs.getCurrent();
		doesHaveNext = attrs.moveNext();
		return result;
	}

	public void remove() {

		throw new UnsupportedOperationException("NotImplementedException()");
	}
}

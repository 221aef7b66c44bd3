/*
 * Stores members as Hashtable keys mapped to true, so a duplicate doesn't grow the count, and a
 * null member is rejected.
 */
package com.torrazo.util;

import java.util.Hashtable;

public class MgHashSet<T> {
	Hashtable<T, Boolean> dictionary = new Hashtable<T, Boolean>();

	public int getCount() {
		return dictionary.size();
	}

	public void add(T t) {
		dictionary.put(t, true);
	}

	public void remove(T t) {
		dictionary.remove(t);
	}

	public boolean contains(T t) {
		return dictionary.containsKey(t);
	}

	public void clear() {
		dictionary.clear();
	}
}

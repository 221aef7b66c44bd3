package com.torrazo.util;

import java.util.List;

/**
 * <P>
 * Equality comparer for a generic List.
 * </P>
 * <P>
 * Compares each object by calling the equals method of the list objects.
 * </P>
 */
public class ListComparer<T extends List<?>> {
	public boolean equals(T x, T y) {
		boolean result = true;

		if (x == null) {
			if (y != null)
				result = false;
		} else if (y == null)
			result = false;
		else if (x.size() != y.size())
			result = false;
		else {
			for (int i = 0; i < x.size(); i++) {
				if (x.get(i) == null) {
					if (y.get(i) != null) {
						result = false;
						break;
					}
					continue;
				}
				if (!x.get(i).equals(y.get(i))) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	public int getHashCode(T list) {
		HashCodeBuilder hashBuilder = new HashCodeBuilder();
		hashBuilder.Append(list.size());
		for (Object i : list)
			hashBuilder.Append(i);
		return hashBuilder.getHashCode();
	}
}

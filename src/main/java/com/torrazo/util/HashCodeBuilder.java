/*
 * Accumulates an int hash over chained Append calls and returns it through getHashCode, while
 * calling hashCode on the builder itself throws.
 */
package com.torrazo.util;

public class HashCodeBuilder {
	public int getHashCode() {
		return hash;
	}

	static final int DEFAULT_SEED = 17;
	static final int DEFAULT_PRIME = 37;
	int hash;
	int prime;

	public HashCodeBuilder() {
		this(DEFAULT_SEED, DEFAULT_PRIME);
	}

	public HashCodeBuilder(int seed, int prime) {
		hash = seed;
		this.prime = prime;
	}

	public HashCodeBuilder Append(Object value) {
		int valueHashCode = 0;
		if (value != null)
			valueHashCode = value.hashCode();
		
		// With the defaults, appending a value whose hash is 5 gives 17*37+5 = 634; null adds 0,
		// and overflow wraps.
		hash = hash * prime + valueHashCode;
		return this;
	}
	
	@Override
	public int hashCode() {
		throw new IllegalAccessError();
	}
}

/*
 * Hands out ids 1, 2, 3 and so on, each OR-ed with the constructor's mask.
 */
package com.torrazo.util;

public class IdGenerator {
	int lastId = 0;
	int mask;

	public IdGenerator(int mask) {
		this.mask = mask;
	}

	public IdGenerator() {
		this(0);
	}

	public int GenerateId() {
		return ++lastId | mask;
	}
}

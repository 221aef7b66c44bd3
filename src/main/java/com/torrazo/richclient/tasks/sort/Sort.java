package com.torrazo.richclient.tasks.sort;

/**
 * Class that holds the Sort information
 */
public class Sort {

	private int fldIdx;
	private boolean dir;

	/**
	 * Constructs a new Sort
	 */
	public Sort() {
	}

	public int getFldIdx() {
		return fldIdx;
	}

	/**
	 * @param fldIdx
	 *            the fldIdx to set
	 */
	public void setFldIdx(int fldIdx) {
		this.fldIdx = fldIdx;
	}

	/**
	 * @return the dir
	 */
	public boolean isDir() {
		return dir;
	}

	/**
	 * @param dir
	 *            the dir to set
	 */
	public void setDir(boolean dir) {
		this.dir = dir;
	}

}

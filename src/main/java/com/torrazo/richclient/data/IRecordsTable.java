/*
 * Index-based access to a collection of records: get one by index, count them, or remove them all.
 */
package com.torrazo.richclient.data;

public interface IRecordsTable {

	Record IGetRecByIdx(int index);
	int IGetSize();
	void IRemoveAll();
	
}

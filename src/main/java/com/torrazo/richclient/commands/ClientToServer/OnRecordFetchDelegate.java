/*
 * Callback that takes one Record; FetchAllDataViewCommand stores one as OnRecordFetchEvent.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.data.Record;

public interface OnRecordFetchDelegate
{
	void invoke(Record rec);
}

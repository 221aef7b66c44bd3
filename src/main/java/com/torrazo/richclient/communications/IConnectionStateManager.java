/*
 * Callback contract for reporting that the connection was lost or regained.
 */
package com.torrazo.richclient.communications;

public interface IConnectionStateManager {
	void connectionDropped();

	void connectionEstablished();
}

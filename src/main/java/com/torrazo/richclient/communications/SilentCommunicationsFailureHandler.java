/*
 * Failure handler that ignores every failure: nothing is shown, no retry is requested, and errors
 * are reported as hidden.
 */
package com.torrazo.richclient.communications;

import com.torrazo.http.ICommunicationsFailureHandler;

public class SilentCommunicationsFailureHandler implements ICommunicationsFailureHandler {

	@Override
	public void communicationFailed(String url, Exception failureException) {
		// do nothing
	}

	@Override
	public boolean getShouldRetryLastRequest() {
		return false;
	}

	@Override
	public boolean getShowCommunicationErrors() {
		return false;
	}
}

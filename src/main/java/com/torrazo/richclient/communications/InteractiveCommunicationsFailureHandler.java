/*
 * Handles a failed request by showing the user a message box with the request URL, the error text
 * and a retry question. It stores the answer, which callers then read through
 * getShouldRetryLastRequest.
 */
package com.torrazo.richclient.communications;

import com.torrazo.http.ICommunicationsFailureHandler;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.gui.low.Styles;
import com.torrazo.util.OSEnvironment;

public class InteractiveCommunicationsFailureHandler implements ICommunicationsFailureHandler {
	private boolean shouldRetryLastRequest;

	@Override
	public void communicationFailed(String url, Exception ex) {
		String exceptionCaption = "Communication Error";
		// A regex for a literal question mark, so split keeps only the part before the query
		// string: "a/b?x=1" is shown as "a/b".
		String delimiter = "\\?";

		// A null exception message is shown as an empty line.
		String exceptionMessage = url.split(delimiter)[0] + OSEnvironment.EolSeq + OSEnvironment.EolSeq + (ex.getMessage() != null?ex.getMessage():"") + OSEnvironment.EolSeq + OSEnvironment.EolSeq;

		// ask the user whether to retry; 6 is the "yes" answer
		shouldRetryLastRequest = (Commands.messageBox(null, exceptionCaption, exceptionMessage + "Do you wish to retry connecting?", 260) == Styles.MSGBOX_RESULT_YES) ? true
				: false;
	}

	@Override
	public boolean getShouldRetryLastRequest() {
		return shouldRetryLastRequest;
	}

	public void setShouldRetryLastRequest(boolean shouldRetryLastRequest) {
		this.shouldRetryLastRequest = shouldRetryLastRequest;
	}

	/**
	 * Always true: this handler shows errors.
	 */
	@Override
	public boolean getShowCommunicationErrors() {
		return true;
	}
}

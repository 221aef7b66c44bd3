/*
 * Contract for handling a failed request and for deciding on retry and error display.
 */
package com.torrazo.http;

public interface ICommunicationsFailureHandler
{
	public boolean getShouldRetryLastRequest();

	public boolean getShowCommunicationErrors();

	public void communicationFailed( String endpoint, Exception exception );
}

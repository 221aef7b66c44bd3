/*
 * Static hook points through which the HTTP layer asks other modules for data or notifies them
 * without depending on them directly. Each hook is a single-method interface stored in a public
 * static field; another module assigns the field and the matching static method calls it. While a
 * field is null, each getter returns a fixed default (5000, null, an empty string, 0, false or
 * true) and each notifier does nothing, so HTTP code can run before any hook is set.
 */
package com.torrazo.http;

import org.apache.http.HttpResponse;

public final class HttpClientEvents
{

	//public static events: events are getters of needed data from other modules
	
	public static GetExecutionPropertyDelegate			GetExecutionPropertyEvent;
	public static GetMessageStringDelegate				GetMessageStringEvent;                
	public static ProcessInternalHttpHeadersDelegate	ProcessInternalHttpHeadersEvent;
	public static UpdateUpDownDataSizesDelegate			UpdateUpDownDataSizesEvent;
	public static CheckAndSetSessionCounterDelegate		CheckAndSetSessionCounterEvent;
	public static GetSessionCounterDelegate				GetSessionCounterEvent;
	public static IsFirstRequestDelegate				IsFirstRequestEvent;
	public static GetRuntimeCtxIDDelegate				GetRuntimeCtxIDEvent;
	public static GetGlobalUniqueSessionIDDelegate		GetGlobalUniqueSessionIDEvent;
	public static ShouldDisplayGenericErrorDelegate		ShouldDisplayGenericErrorEvent;
	
	
	public interface GetHttpTimeoutDelegate
	{
		int invoke();
	}

	public static GetHttpTimeoutDelegate GetHttpTimeoutEvent;
	public static int GetHttpTimeout()
	{
		// With no hook assigned, the timeout is 5000, in whatever unit callers use.
		return (GetHttpTimeoutEvent != null) ? GetHttpTimeoutEvent.invoke() : 5000 ;
	}
	
	public interface UpdateUpDownDataSizesDelegate
	{
		void invoke(long sizeUploadedAfterCompression, long sizeDownloadedBeforeDecompression);
	}

	public static void UpdateUpDownDataSizes(long sizeUploadedAfterCompression, long sizeDownloadedBeforeDecompression)
	{
		// Forwards both sizes unchanged when a hook is set; otherwise the call is dropped.
		if (UpdateUpDownDataSizesEvent != null)
			UpdateUpDownDataSizesEvent.invoke(sizeUploadedAfterCompression, sizeDownloadedBeforeDecompression);
	}

	public interface ProcessInternalHttpHeadersDelegate
	{
		void invoke(HttpResponse httpResp);
	}

	public static void ProcessInternalHttpHeaders(HttpResponse httpResp)
	{
		if (ProcessInternalHttpHeadersEvent != null)
			ProcessInternalHttpHeadersEvent.invoke(httpResp);
	}

	public interface GetExecutionPropertyDelegate
	{
		String invoke(String propertyName);
	}

	public static String GetExecutionProperty(String propertyName)
	{
		// Null covers both "no hook" and "hook found no value", so callers cannot tell the two
		// apart.
		return (GetExecutionPropertyEvent != null) ? GetExecutionPropertyEvent.invoke(propertyName)
		: null;
	}

	public interface GetMessageStringDelegate
	{
		String invoke(String msgID);
	}

	public static String GetMessageString(String msgID)
	{
		return (GetMessageStringEvent != null) ? GetMessageStringEvent.invoke(msgID) : null;
	}
	
	public interface GetRuntimeCtxIDDelegate
	{
		String invoke();
	}

	public static String GetRuntimeCtxID()
	{
		// Returns an empty string, not null, when unset; GetGlobalUniqueSessionID below does the
		// same.
		return (GetRuntimeCtxIDEvent != null) ? GetRuntimeCtxIDEvent.invoke() : "";
	}
	
	public interface IsFirstRequestDelegate
	{
		boolean invoke();
	}
	
	public static boolean IsFirstRequest()
	{
		// Defaults to false, so without a hook no request counts as the first.
		return (IsFirstRequestEvent != null) ? IsFirstRequestEvent.invoke() : false;
	}
	
	public interface GetSessionCounterDelegate
	{
		long invoke();
	}

	public static long GetSessionCounter()
	{
		// 0 when no counter hook is set.
		return (GetSessionCounterEvent != null) ? GetSessionCounterEvent.invoke() : 0;
	}
	
	public interface CheckAndSetSessionCounterDelegate
	{
		void invoke(long sessionCounter);
	}

	public static void CheckAndSetSessionCounter(long sessionCounter)
	{
		// Nothing is checked or stored unless a hook is assigned.
		if (CheckAndSetSessionCounterEvent != null)
			CheckAndSetSessionCounterEvent.invoke(sessionCounter);
	}
	
	public interface GetGlobalUniqueSessionIDDelegate
	{
		String invoke();
	}

	public static String GetGlobalUniqueSessionID()
	{
		return (GetGlobalUniqueSessionIDEvent != null) ? GetGlobalUniqueSessionIDEvent.invoke() : "";
	}
	
	public interface ShouldDisplayGenericErrorDelegate
	{
		boolean invoke();
	}

	public static boolean ShouldDisplayGenericError()
	{
		// Defaults to true, so the generic error is shown unless a hook says otherwise.
		return (ShouldDisplayGenericErrorEvent != null) ? ShouldDisplayGenericErrorEvent.invoke() : true;
	}
	
}

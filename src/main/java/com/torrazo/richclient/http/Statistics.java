package com.torrazo.richclient.http;

import com.torrazo.util.Misc;

import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

/**
 * Holds the statistics for the communication process.
 * 
 */
public class Statistics {
	private final long _startTime; // used for calculating the session time
	private long _requestsCnt; // the number of request sent to the server
	private long _accumulatedExternalTime;
							// total external server time for all the requests
	private long _accumulatedServerTime; // total uniRTE time for all the
											// requests
	private long _accumulatedMiddlewareTime; // total uniBroker time for all the
												// requests
	private long _accumulatedUploaded; // total uploaded data size for all the
										// requests
	private long _accumulatedUploadedBeforeCompression; // total uploaded data
														// size before
														// compression for all
														// the requests
	private long _accumulatedDownloaded; // total downloaded data size for all
											// the requests
	private long _accumulatedDownloadedAfterDecompression;
						// total downloaded data size after decompression for
						// all the requests

	public Statistics() {
		_startTime = Misc.getSystemMilliseconds();
	}

	/**
	 * Returns the time passed since this object was created
	 * @return
	 */
	public final long GetSessionTime() {
		return Misc.getSystemMilliseconds() - _startTime;
	}

	/**
	 * records the request run-time.
	 * @param extTime
	 * @param uploaded
	 * @param downloaded 
	 */
	public final void RecordRequest(long extTime, long uploaded, long downloaded) {
		synchronized (this) {
			_requestsCnt++;
			_accumulatedExternalTime += extTime;
			_accumulatedUploadedBeforeCompression += uploaded;
			_accumulatedDownloadedAfterDecompression += downloaded;
		}
	}

	/**
	 * Returns the number of request sent.
	 * @return
	 */
	public final long GetRequestsCnt() {
		synchronized (this) {
			return _requestsCnt;
		}
	}

	/**
	 * Returns the accumulated external time for all the requests.
	 * @return
	 */
	public final long GetAccumulatedExternalTime() {
		synchronized (this) {
			return _accumulatedExternalTime;
		}
	}

	/**
	 * Record uniBroker time after every request.
	 * @param time
	 */
	private void RecordMiddlewareTime(long time) {
		synchronized (this) {
			_accumulatedMiddlewareTime += time;
		}
	}

	/**
	 * Returns the accumulated uniBroker time for all the requests.
	 * @return
	 */
	public final long GetAccumulatedMiddlewareTime() {
		synchronized (this) {
			return _accumulatedMiddlewareTime;
		}
	}

	/**
	 * Record uniRTE time for every request.
	 * @param time
	 */
	private void RecordServerTime(long time) {
		synchronized (this) {
			_accumulatedServerTime += time;
		}
	}

	/**
	 * Returns the accumulated uniRTE time for all the requests.
	 * @return
	 */
	public final long GetAccumulatedServerTime() {
		synchronized (this) {
			return _accumulatedServerTime;
		}
	}

	/**
	 * Accumulates the uploaded size after compression and the downloaded size
	 * before decompression.
	 * @param uploadedAfterCompression
	 * @param downloadedBeforeDecompression
	 */
	public final void UpdateUploadDownload(long uploadedAfterCompression, long downloadedBeforeDecompression) {
		synchronized (this) {
			_accumulatedUploaded += uploadedAfterCompression;
			_accumulatedDownloaded += downloadedBeforeDecompression;
		}
	}

	/**
	 * Returns accumulated uploaded KB before compression. 
	 * @return
	 */
	private long GetAccumulatedUploadedKBBeforeCompression() {
		return _accumulatedUploadedBeforeCompression / 1024;
	}

	/**
	 * Returns accumulated uploaded KB after compression.
	 * @return
	 */
	public final long GetAccumulatedUploadedKB() {
		return _accumulatedUploaded / 1024;
	}

	/**
	 * Returns accumulated downloaded KB.
	 * @return
	 */
	public final long GetAccumulatedDownloadedKB() {
		return _accumulatedDownloaded / 1024;
	}

	/**
	 * Returns accumulated downloaded KB after decompression. 
	 * @return
	 */
	private long GetAccumulatedDownloadedKBAfterDecompression() {
		return _accumulatedDownloadedAfterDecompression / 1024;
	}

	/**
	 * Returns compression ratio for uploaded data.
	 * @return uploadedCompressionRatio
	 */
	public final double GetUploadedCompressionRatio() {	
		double uploadedCompressionRatio = 0;
		if ( GetAccumulatedUploadedKBBeforeCompression() > 0 ) {
			uploadedCompressionRatio = Math.round((double) (100*(GetAccumulatedUploadedKBBeforeCompression() - GetAccumulatedUploadedKB())) / GetAccumulatedUploadedKBBeforeCompression()); 
		}
		return uploadedCompressionRatio;
	}

	/**
	 * returns compression ratio for downloaded data
	 * @return Rounded compression ratio 
	 */
	public final double GetDownloadedCompressionRatio() {
		double downloadedCompressionRatio = 0;
		if ( GetAccumulatedDownloadedKBAfterDecompression() > 0 ) {
			downloadedCompressionRatio = Math.round((double) (100*(GetAccumulatedDownloadedKBAfterDecompression() - GetAccumulatedDownloadedKB())) / GetAccumulatedDownloadedKBAfterDecompression()); 
		}
		return downloadedCompressionRatio;
	}

	/**
	 * accumulates server time while processing a request.
	 * @param response
	 * */
	public final void ProcessExecutionTimeAndMiddlewareWaitTime(HttpResponse response) {
		if (response.getFirstHeader("uniRTEExecutionTime") != null) {
			String serverTime = response
					.getFirstHeader("uniRTEExecutionTime")
					.getValue();
			if (serverTime != null) {
				String[] serverTimeValues = serverTime.split(Pattern.quote(","), -1);
				RecordServerTime(Long.parseLong(serverTimeValues[0]));
				if (serverTimeValues.length == 2) {
					RecordMiddlewareTime(Long
							.parseLong(serverTimeValues[1]));
				}
			}
		}
		if (response
				.getFirstHeader("MgMiddlewareWaitTime") != null) {
			String middlewareWaitTime = response
					.getFirstHeader(
							"MgMiddlewareWaitTime").getValue();
			if (middlewareWaitTime != null) {
				RecordMiddlewareTime(Long.parseLong(middlewareWaitTime));
			}
		}
	}
	
}

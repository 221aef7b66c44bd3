package com.torrazo.richclient.http;

import android.net.Uri;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.TimeSpan;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpException;

/**
 * This class keeps record of recent network activities.
 */
public class RecentNetworkActivities
{

	private static final int DEFAULT_RECENT_ACTIVITIES = 5;
	private static final int maxActivities = DEFAULT_RECENT_ACTIVITIES;

	private String _tooltipHeader;
	private String _reqExecTimeLabel;
	private String _dataUnit;
	private String _timeUnit;
	private volatile ArrayList<RecentNetworkActivity> _recentActivities;

	/**
	 * The private inner class which describes the recent activity parameters.
	 */
	private class RecentNetworkActivity
	{

		private long _elapsedTime;
		private long _downloadSizeKb;
		private long _seqId;
		private String _url;
		private TimeSpan _requestTime = new TimeSpan();

		public RecentNetworkActivity(long seqID, TimeSpan requestTime, long elapsedTime, long downloadSizeKB, String url)
		{
			_seqId = seqID;
			_requestTime = requestTime;
			_elapsedTime = elapsedTime;
			_downloadSizeKb = downloadSizeKB;
			_url = url;
		}

		/**
		 * Returns the tooltip line describing this activity.
		 */
		public final String toTooltipString()
		{
			StringBuilder strBuff = new StringBuilder();
			strBuff.append("#");
			strBuff.append(_seqId);
			strBuff.append(appendSpaces(5 - String.valueOf(_seqId).length()));
			strBuff.append(" : ");
			strBuff.append(_reqExecTimeLabel + " ");

			// Below code appends the request executed time string to recent
			// activity string
			strBuff.append(getFormattedRequestExecutedTime());
			strBuff.append("   ");

			// Below code appends the rest parameters like elapsed time , data
			// size and URL to recent activity string
			strBuff.append(appendSpaces(5 - String.valueOf(_elapsedTime).length()));
			strBuff.append(String.valueOf(_elapsedTime));
			strBuff.append(" " + _timeUnit + "   ");
			strBuff.append(appendSpaces(5 - String.valueOf(_downloadSizeKb / 1024L).length()));
			strBuff.append(String.valueOf(_downloadSizeKb / 1024L));
			strBuff.append(" " + _dataUnit + "   ");
			strBuff.append(appendSpaces(5 - _url.length()));
			strBuff.append(_url.length() <= 80 ? _url : _url.substring(0, 80));

			return strBuff.toString();
		}

		// append required number of spaces
		private String appendSpaces(int space)
		{
			String emptyStr = new StringBuilder().toString();
			for (int index = space; index > 0 ; index--)
			{
				emptyStr = emptyStr + "  ";
			}

			return emptyStr;
		}

		/**
		 * Formats the request time in HH:MM:SS notation.
		 */
		private String getFormattedRequestExecutedTime()
		{
			StringBuilder timeBuf = new StringBuilder();

			int currHH = _requestTime.Hours;
			int currMM = _requestTime.Minutes;
			int currSS = _requestTime.Seconds;

			if (currHH < 10)
				timeBuf.append("0");
			timeBuf.append(currHH);

			timeBuf.append(":");
			if (currMM < 10)
				timeBuf.append("0");
			timeBuf.append(currMM);

			timeBuf.append(":");
			if (currSS < 10)
				timeBuf.append("0");
			timeBuf.append(currSS);

			return timeBuf.toString();
		}
	}

	/**
	 * Retrieves the translated strings used in the tooltip.
	 */
	public final void getTranslateStrings()
			throws HttpException
	{
		try
		{
				_tooltipHeader = ClientManager.getInstance().getMessageString(MsgInterface.STR_RC_RECENT_ACTIVITY_TOOLTIP_HDR);
				_reqExecTimeLabel = ClientManager.getInstance().getMessageString(MsgInterface.STR_RC_RECENT_ACTIVITY_TIME_LBL);
				
				_dataUnit = ClientManager.getInstance().getMessageString(MsgInterface.STR_RC_RECENT_ACTIVITY_DATA_UNIT);

				_timeUnit = ClientManager.getInstance().getMessageString(MsgInterface.STR_RC_RECENT_ACTIVITY_TIME_UNIT);

		}		
		catch (Exception e)
		{
			if (e instanceof HttpException)
			{
				throw (HttpException) e;
			}
		}
	}

	public final void append(long seqID, TimeSpan requestTime, long elapsedTime, long downloadSizeKB, String url)
	{
		if (_recentActivities == null)
		{
			synchronized (this)
			{
				if (_recentActivities == null)
				{
					_recentActivities = new ArrayList<RecentNetworkActivity>(maxActivities);
					
				}
			}
		}

		//synchronize recent activities as it may be called from other threads
		synchronized (_recentActivities)
		{
			// check for maximum recent activities , if it exceeds the limit
			// then remove the last one
			if (_recentActivities.size() == maxActivities)
				_recentActivities.remove(maxActivities - 1);
			RecentNetworkActivity recentActivity = new RecentNetworkActivity(seqID, requestTime, elapsedTime, downloadSizeKB, url);
			_recentActivities.add(0, recentActivity);
		}

	}

	/**
	 * Returns the tooltip text: the header followed by a line per recent activity.
	 */
	public final String toTooltipString()
	{
		StringBuilder strBuff = new StringBuilder();
		if (_recentActivities != null)
		{
			//synchronize recent activities as it may be called from other threads
			synchronized (_recentActivities)
			{
				strBuff.append(getToolTipHeader());
				strBuff.append("\n"); // Adds newline to separate tooltip header and
														// recent activities string
				Iterator<RecentNetworkActivity> it = _recentActivities.iterator();
				while (it.hasNext())
				{
					strBuff.append("\n");
					RecentNetworkActivity recentActivity = it.next();
					strBuff.append(recentActivity.toTooltipString());
				}
			}
		}
		return strBuff.toString();
	}

	private String getToolTipHeader()
	{
		StringBuilder strBuff = new StringBuilder();
		String serverUrl = RemoteCommandsProcessor.getInstance().getServerUrl();

		if (!DotNetToJavaStringHelper.isNullOrEmpty(serverUrl))
		{
			try
			{
					Uri url = Misc.createURI(RemoteCommandsProcessor.getInstance().getServerUrl());
					strBuff.append(url.getScheme() + "://" + url.getHost());
			}
			catch (RuntimeException ex)
			{
				Logger.getInstance().writeExceptionToLog(ex.getMessage());
			}
		}

		strBuff.append("\n" + _tooltipHeader);

		return strBuff.toString();
	}
}

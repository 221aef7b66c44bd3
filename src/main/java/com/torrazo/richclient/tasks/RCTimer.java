package com.torrazo.richclient.tasks;

import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.tasks.MgTimer;

import java.util.ArrayList;
import java.util.Hashtable;

public class RCTimer extends MgTimer {
	private boolean _isIdle;
	private MGData _mgData;

	public int TimerIntervalMiliSeconds() {
		return _timerIntervalMilliSeconds;
	}

	public boolean IsIdleTimer() {
		return _isIdle;
	}

	public void IsIdleTimer(boolean value) {
		_isIdle = value;
	}

	// ctor for an object that contains a single timer
	public RCTimer(MGData mgData, int milliseconds, boolean isIdle) {
		super(milliseconds);
		_mgData = mgData;
		IsIdleTimer(isIdle);

		if (!TimerObjectCollection.MgDataToTimerObjList.containsKey(_mgData))
			TimerObjectCollection.MgDataToTimerObjList.put(_mgData, new ArrayList<RCTimer>());

		// the list must be initialized above
		TimerObjectCollection.MgDataToTimerObjList.get(_mgData).add(this);
	}

	public MGData GetMgdata() {
		return _mgData;
	}

	/**
	 * Stop the timer in the MGData collection
	 * 
	 * @param mgData
	 * @param milliseconds
	 * @param isIdle
	 */
	public static void StopTimer(MGData mgData, int milliseconds, boolean isIdle) {
		if (TimerObjectCollection.MgDataToTimerObjList.containsKey(mgData)) {
			ArrayList<RCTimer> timers = TimerObjectCollection.MgDataToTimerObjList.get(mgData);

			// remove it from the timer list of this MGData
			for (RCTimer rcTimer : timers) {
				if (rcTimer != null && rcTimer._timerIntervalMilliSeconds == milliseconds && rcTimer._isIdle == isIdle) {
					// asynchronously execute Timer commands
					Commands.addAsync(GuiEnums.CommandType.STOP_TIMER, rcTimer);
					timers.remove(rcTimer);
					break;
				}
			}
			Commands.beginInvoke();

			// if no timers left, remove the MGData from the collection
			if (timers.size() == 0) {
				TimerObjectCollection.MgDataToTimerObjList.remove(mgData);
			}
		}
	}

	/**
	 * Stops all the timers in the MGData collection
	 * 
	 * @param mgData
	 */
	public static void StopAll(MGData mgData) {
		ArrayList<RCTimer> timers = null;

		if (TimerObjectCollection.MgDataToTimerObjList.containsKey(mgData))
			timers = TimerObjectCollection.MgDataToTimerObjList.get(mgData);

		if (timers != null) {
			for (RCTimer rcTimer : timers) {
				if (rcTimer != null)
					Commands.addAsync(GuiEnums.CommandType.STOP_TIMER, rcTimer);
			}
			Commands.beginInvoke();

			timers.clear();
			TimerObjectCollection.MgDataToTimerObjList.remove(mgData);
		}
	}

	public static class TimerObjectCollection {

		/**
		 * Timer objects maintained as a list in the scope of the MGData they belong to.
		 */
		public static Hashtable<MGData, ArrayList<RCTimer>> MgDataToTimerObjList = new Hashtable<MGData, ArrayList<RCTimer>>();
	}
}

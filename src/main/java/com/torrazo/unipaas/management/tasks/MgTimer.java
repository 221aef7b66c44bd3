package com.torrazo.unipaas.management.tasks;

import com.torrazo.unipaas.Events;
import com.torrazo.util.Misc;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MgTimer
{
	// The timer fires repeatedly, every _timerIntervalMilliSeconds, until Stop() is called.
	private Timer _threadTimer;
	MyTimerTask Task = new MyTimerTask();
	protected int _timerIntervalMilliSeconds;
	
	/**
	 * 
	 * @param timerIntervalMilliSeconds
	 */
	public MgTimer(int timerIntervalMilliSeconds)
	{
		 _timerIntervalMilliSeconds = timerIntervalMilliSeconds;
	}
	
	public void Start()
	{
		_threadTimer = new Timer();
		Task = new MyTimerTask();
		Task.CallingObject(this);
		_threadTimer.schedule(Task, _timerIntervalMilliSeconds, _timerIntervalMilliSeconds);	
	}
	
	public void Stop()
	{
		_threadTimer.cancel();
		_threadTimer.purge();
		_threadTimer = null;
	}
	

	private class MyTimerTask extends TimerTask
	{
		private MgTimer CallingObject;

		public void CallingObject(MgTimer value) {
			CallingObject = value;
		}

		@Override
		public void run() {
			// since this code is invoked from timer thread we have to mark it
			Misc.markTimerThread();
			Events.OnTimer(CallingObject);
		}
	}
}

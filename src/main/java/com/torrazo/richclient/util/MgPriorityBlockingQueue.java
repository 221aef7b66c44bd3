/*
 * Wraps an MgPriorityQueue behind this object's monitor. offer and put add an element and wake
 * every waiter, waitForElement blocks until the queue is non-empty, and poll, peek and size read
 * the queue. It also keeps the arrival time of the first element whose priority is not LOWEST,
 * read through GetTime. That time goes back to zero when a waiter finds the queue empty or when a
 * LOWEST event is polled.
 */
package com.torrazo.richclient.util;

import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.util.Enums;
import com.torrazo.util.Misc;

import junit.framework.Assert;

public class MgPriorityBlockingQueue implements MgBlockingQueue {

	private MgPriorityQueue _queue;
	private long _timeFirstEvent;
	Object Monitor = new Object();

	public MgPriorityBlockingQueue() {
		_queue = new MgPriorityQueue();
	}

	private boolean isBackgroundEvent(Object o) {
		boolean ret = false;
		if (o instanceof RunTimeEvent) {
			RunTimeEvent rtEvt = (RunTimeEvent) o;
			if (rtEvt.getPriority() == Enums.Priority.LOWEST)
				ret = true;
		}
		return ret;
	}

	@Override
	synchronized public boolean offer(Object o) throws Exception {
		if (o == null)
			throw new Exception();

		boolean added = false;
		try {
			boolean ok = _queue.offer(o);
			// The time is stamped only while it is zero, so later offers keep the earliest
			// arrival.
			if (_timeFirstEvent == 0 && !isBackgroundEvent(o))
				_timeFirstEvent = Misc.getSystemMilliseconds();

			Assert.assertTrue(ok);
			notifyAll();
			added = true;
		} catch (Exception e) {
		}

		return added;
	}

	@Override
	public void put(Object o) throws Exception {
		offer(o);
	}

	@Override
	public void waitForElement() {
		synchronized (this) {
			try {
				if (_queue.Size() == 0)
					_timeFirstEvent = 0;
				while (_queue.Size() == 0) {
					this.wait();
				}
			} catch (InterruptedException ex) {
				notify();
				throw new Error("In waitForElement");
			}
		}
	}

	synchronized public long GetTime() {
		return _timeFirstEvent;
	}

	synchronized public Object poll() {
		Object e = _queue.poll();
		// A null returned from an empty queue is not a RunTimeEvent, so it leaves the stamp
		// unchanged.
		if (isBackgroundEvent(e))
			_timeFirstEvent = 0;
		return e;
	}

	synchronized public Object peek() {
		return _queue.peek();
	}

	synchronized public int size() {
		return _queue.Size();
	}

	synchronized public int remainingCapacity() {
		return Integer.MAX_VALUE;
	}

	synchronized public void clear() {
		_queue.clear();
	}

	public synchronized boolean isEmpty() {
		return _queue.isEmpty();
	}
}

package com.torrazo.richclient.util;

import java.util.PriorityQueue;

/**
 * Priority queue of events: the head is the element that its compareTo orders first (for
 * RunTimeEvent, the highest priority, then the earliest timestamp). Not thread safe; the callers
 * synchronize.
 */
public class MgPriorityQueue {
	private PriorityQueue<Object> _queue = new PriorityQueue<Object>();

	/**
	 * Add an element to the queue.
	 * @param o element, which must be Comparable with the other elements
	 * @return true
	 */
	public boolean offer(Object o) {
		return _queue.offer(o);
	}

	/**
	 * Remove and return the head of the queue.
	 * @return the head, or null if the queue is empty
	 */
	public Object poll() {
		return _queue.poll();
	}

	/**
	 * @return the head of the queue without removing it, or null if the queue is empty
	 */
	public Object peek() {
		return _queue.peek();
	}

	/**
	 * How many elements in the queue
	 * @return
	 */
	public int Size() {
		return _queue.size();
	}

	public void clear() {
		_queue.clear();
	}

	public boolean isEmpty() {
		return _queue.isEmpty();
	}
}

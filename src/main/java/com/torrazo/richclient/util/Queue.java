package com.torrazo.richclient.util;

import java.util.ArrayList;

/**
 * An instance of this class is a thread safe FIFO queue.
 */

public class Queue<T> {
	private ArrayList<T> _queueVec = new ArrayList<T>();
	
	/**
	 * Get first object of queue.
	 * @return
	 */
	public final T get() {
		synchronized(this){
			T o = null;
			if(_queueVec.size() > 0) {
				o = _queueVec.get(0);
				_queueVec.remove(0);
			}			
			return o;
		}
	}
	
	/**
	 * Push object to queue.
	 * @param obj
	 */
	public final void put(T obj) {
		synchronized(this){
			_queueVec.add(obj);	
		}
	}
	
	/**
	 * Empty queue
	 */
	public final void clear() {
		synchronized(this){
		_queueVec.clear();
		}
	}
	
	/**
	 * Is queue empty
	 * @return
	 */
	public final boolean isEmpty(){
		synchronized(this){
			return _queueVec.isEmpty();
		}
	}
	
	/**
	 * How many elements in Queue
	 * @return
	 */
	public final int Size(){
		synchronized(this){
			return _queueVec.size();
		}
	}
}

/*
 * Abstract state that subclasses construct from an identifier object; transitions are passed to
 * addTransition.
 */
package com.torrazo.util.fsm;

public abstract class State {

	protected State(Object stateId) {
		
	}

	public void addTransition(StateTransition transition) {
		
	}
	
}

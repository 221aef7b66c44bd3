package com.torrazo.util.fsm;

/**
 * Service for building, running and monitoring a well-defined and controlled
 * finite state machine.
 */
public class StateMachine {

	/**
	 * ctor - specifies the first state which is always assumed to be the
	 * implied initial state.
	 * 
	 * @param startupStateId
	 */
	public StateMachine(Object startupStateId) {

	}

	public void addState(State state) {

	}
}

package com.torrazo.util.fsm;

public class StateTransition {

	/**
	 * ctor
	 * @param nextStateId this is the value which identifies the state
	 * that the machine will navigate to when the triggers are conjured up. 
	 */
	public StateTransition(Object nextStateId) {

	}

	public void addTrigger(StateTransitionTrigger trigger) {
	
	}

}

package com.torrazo.util.fsm;

public abstract class StateTransitionTrigger {
	
	/**
	 * If true, once a transition trigger performed the specified test the
	 * state transition will be invoked <i>immediately</i>. If false, the FSM
	 * waits for an external manual call to indicate it is time to evaluate
	 * the transition.
	 */
	protected boolean forceImmediateTransition;

	public boolean getForceImmediateTransition() {
		return forceImmediateTransition;
	}

	public void setForceImmediateTransition(boolean forceImmediateTransition) {
		this.forceImmediateTransition = forceImmediateTransition;
	}

}

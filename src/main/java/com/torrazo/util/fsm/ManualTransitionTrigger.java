package com.torrazo.util.fsm;

/**
 * A transition item which must be launched manually with {@link #triggerNow}
 */
public class ManualTransitionTrigger extends
		StateTransitionTrigger {
	
	/**
	 * ctor
	 */
	public ManualTransitionTrigger() {
		super();
	}
	
	/**
	 * ctor
	 */
	public ManualTransitionTrigger(boolean forceImmediateTransition) {
		this.forceImmediateTransition = forceImmediateTransition;
	}
	
	public void triggerNow() {
		
	}

}

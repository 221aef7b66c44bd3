/*
 * Turns connection events into the client's session status. A dropped connection sets the
 * CommandsProcessorManager status to LOCAL, and an established one sets it to REMOTE. The two
 * triggers passed to the constructor are only stored and exposed through accessors; neither event
 * method reads them.
 */
package com.torrazo.richclient.communications;

import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.util.fsm.ManualTransitionTrigger;

class ConnectionStateManager implements IConnectionStateManager {

	ManualTransitionTrigger connectionDroppedTrigger;
	ManualTransitionTrigger connectionEstablishedTrigger;

	public ConnectionStateManager(Object startStateId, ManualTransitionTrigger connectionEstablishedTrigger,
			ManualTransitionTrigger connectionDroppedTrigger) {
		
		this.connectionDroppedTrigger = connectionDroppedTrigger;
		this.connectionEstablishedTrigger = connectionEstablishedTrigger;
	}

	/**
	 * The accessors are package-private, so only classes in this package can read or replace the
	 * triggers.
	 */
	ManualTransitionTrigger getConnectionEstablishedTrigger() {
		return connectionEstablishedTrigger;
	}

	void setConnectionEstablishedTrigger(ManualTransitionTrigger connectionEstablishedTrigger) {
		this.connectionEstablishedTrigger = connectionEstablishedTrigger;
	}

	ManualTransitionTrigger getConnectionDroppedTrigger() {
		return connectionDroppedTrigger;
	}

	void setConnectionDroppedTrigger(ManualTransitionTrigger connectionDroppedTrigger) {
		this.connectionDroppedTrigger = connectionDroppedTrigger;
	}

	/**
	 * Called through IConnectionStateManager when the connection is lost.
	 */
	@Override
	public void connectionDropped() {
		CommandsProcessorManager.setSessionStatus(CommandsProcessorManager.SessionStatusEnum.LOCAL);
	}

	@Override
	public void connectionEstablished() {
		CommandsProcessorManager.setSessionStatus(CommandsProcessorManager.SessionStatusEnum.REMOTE);
	}
}

/*
 * Builds a connection state manager that starts in the Unknown state, giving it two new manual
 * triggers that are also kept in the package-level static fields.
 */
package com.torrazo.richclient.communications;

import com.torrazo.util.fsm.ManualTransitionTrigger;

public class ConnectionStateMachineBuilder {
	public enum ConnectionStateIdentifier {
		Unknown,
		Connected,
		Disconnected
	}

	static ManualTransitionTrigger connectionDroppedTrigger;
	static ManualTransitionTrigger connectionEstablishedTrigger;

	/**
	 * Each call replaces both static triggers, so those fields always refer to the triggers of the
	 * most recently built manager.
	 */
	public static IConnectionStateManager build() {
		connectionEstablishedTrigger = new ManualTransitionTrigger(true);
		connectionDroppedTrigger = new ManualTransitionTrigger(true);
		
		IConnectionStateManager machine = new ConnectionStateManager(ConnectionStateIdentifier.Unknown,
				connectionEstablishedTrigger, connectionDroppedTrigger);
		
		return machine;
	}
}

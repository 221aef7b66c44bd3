/*
 * Runs the local-mode Prepare command by delegating entirely to the task views' prepare method and
 * returning its result unchanged; the command is only handed to the base constructor.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.util.ReturnResultBase;

// ===========================================================================
/**
 * implements the Prepare command execution at local mode
 */
// ===========================================================================
public class LocalDataViewCommandPrepare extends LocalDataViewCommandBase {
	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	public LocalDataViewCommandPrepare(DataviewCommand command) {
		super(command);
	}

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------

	@Override
	public ReturnResultBase execute() throws Exception {
		// Any exception from prepare propagates to the caller, because execute adds no handling of
		// its own.
		return getTaskViews().prepare();
	}

}

/*
 * Handles an update operation carried by an execute-operation command. Execute runs the
 * operation's server step with the command's creator, then returns a result holding the
 * non-modifiable message code whenever that call does not throw.
 */
package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.MsgInterface;

public class RemoteDataViewCommandUpdateNonModifiable extends RemoteDataViewCommandBase {

	public ExecOperCommand getExecOperCommand() {
		return (ExecOperCommand) getCommand();
	}
	
	public RemoteDataViewCommandUpdateNonModifiable(ExecOperCommand command) {
		super(command);
	}
	
	@Override
	public ReturnResultBase execute() throws Exception {
		// run the operation on the server and report the update as non-modifiable
		getExecOperCommand().getOperation().operServer(getExecOperCommand().getMprgCreator());

		return new ReturnResult(MsgInterface.RT_STR_NON_MODIFIABLE);
	}
}

/*
 * Maps a client command to the object that carries it out. An execute-operation command whose
 * operation type is MG_OPER_UPDATE is tested first. Other data view commands are dispatched on
 * their command type, and each such case casts the command to the subtype its constructor takes.
 * Any remaining command becomes a plain base instance, which forwards the command to the server
 * when executed.
 */
package com.torrazo.richclient.remote;

import com.prirara.java.elemnts.DotNetToJavaOperandHelper;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.SetTransactionStateDataviewCommand;
import com.torrazo.richclient.local.data.commands.SetTransactionStateRemoteDataViewCommand;
import com.torrazo.richclient.util.ConstInterface;

public class RemoteDataViewCommandFactory {

	public RemoteDataViewCommandBase createDataViewCommand(
			ClientOriginatedCommand command) {

		// Fallback: a data view command whose type has no case in the switch keeps this
		// placeholder, whose execute returns an empty gateway result.
		RemoteDataViewCommandBase remoteDataViewCommandBase = new DummyDataViewCommand(command);

		ExecOperCommand execOperCommand = DotNetToJavaOperandHelper.as(ExecOperCommand.class, command);
		// operation type 9: update of a non-modifiable field
		if (execOperCommand != null && execOperCommand.getOperation() != null &&
			execOperCommand.getOperation().getType() == ConstInterface.MG_OPER_UPDATE) {
			remoteDataViewCommandBase = new RemoteDataViewCommandUpdateNonModifiable(execOperCommand);
		}
		else if (command instanceof DataviewCommand) {
		
			DataviewCommand dataviewCommand = (DataviewCommand) command;
			
			// Each cast assumes the command's class matches its command type; a mismatch throws
			// ClassCastException here. The three reset cases pass the command uncast.
			switch (dataviewCommand.getCommandType()) {
			case SET_TRANSACTION_STATE:
				remoteDataViewCommandBase = new SetTransactionStateRemoteDataViewCommand(
						(SetTransactionStateDataviewCommand) dataviewCommand);
				break;
				
			case ADD_USER_RANGE:
				remoteDataViewCommandBase = new AddUserRangeRemoteDataViewCommand(
						(AddUserRangeDataviewCommand) command);
				break;
				
			case RESET_USER_RANGE:
				remoteDataViewCommandBase = new ResetUserRangeRemoteDataviewCommand(
						command);
				break;
				
			case ADD_USER_LOCATE:
				remoteDataViewCommandBase = new AddUserLocateRemoteDataViewCommand(
						(AddUserLocateDataViewCommand) command);
				break;
				
			case RESET_USER_LOCATE:
				remoteDataViewCommandBase = new ResetUserLocateRemoteDataviewCommand(
						command);
				break;
				
			case ADD_USER_SORT:
				remoteDataViewCommandBase = new AddUserSortRemoteDataViewCommand(
						(AddUserSortDataViewCommand) command);
				break;
				
			case RESET_USER_SORT:
				remoteDataViewCommandBase = new ResetUserSortRemoteDataviewCommand(
						command);
				break;
			case DATAVIEW_TO_DATASOURCE:
				remoteDataViewCommandBase = new RemoteDataViewToDataSourceCommand(
						(DataViewOutputCommand) command);
				break;
			default:
				break;
			}
		} else {
			// Commands that are neither update operations nor data view commands get the base
			// execute, which queues them for the server.
			remoteDataViewCommandBase = new RemoteDataViewCommandBase(command);
		}

		return remoteDataViewCommandBase;
	}

}

/*
 * Turns client-to-server commands into local dataview command objects, so they can run against
 * local data instead of the server. createLocalDataViewCommand checks the command's runtime type
 * and hands dataview and event commands to two private switches, one keyed by command type and one
 * by event code. Each command it builds is then given the dataview manager held in this factory's
 * field and the client's local manager. That manager should be set before the first create call:
 * the compute and recompute cases read records through its task. Commands with no local
 * counterpart yield null, and unknown event or command codes are also logged.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.ClientDbDeleteCommand;
import com.torrazo.richclient.commands.ClientToServer.ClientDbDisconnectCommand;
import com.torrazo.richclient.commands.ClientToServer.ColumnSortEventCommand;
import com.torrazo.richclient.commands.ClientToServer.ComputeEventCommand;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.LocateQueryEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RecomputeUnitDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.RefreshEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.ClientToServer.SubformRefreshEventCommand;
import com.torrazo.richclient.commands.ClientToServer.TransactionCommand;
import com.torrazo.richclient.commands.ClientToServer.UpdateDataViewToDataSourceEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.gateways.commands.LocalClientDbDisconnectCommand;
import com.torrazo.richclient.util.ConstInterface;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.util.Logger;

/**
 * Factory class that creates client command instances that can be used locally.
 * 
 */
public class LocalDataViewCommandFactory {
	
	/**
	 * Dataview manager shared by every command this factory builds; its task's dataview is also
	 * where compute and recompute commands get their record.
	 */
	private LocalDataviewManager localDataviewManager;
	
	public final LocalDataviewManager getLocalDataviewManager() {
		return localDataviewManager;
	}
	
	public final void setLocalDataviewManager(LocalDataviewManager value) {
		localDataviewManager = value;
	}
	
	/**
	 * Returns a local command ready to execute, or null when nothing local matches, so callers
	 * must handle null. The instanceof tests run in order, and the first matching type decides
	 * which builder is used; any other command type falls through to null.
	 */
	public final LocalDataViewCommandBase createLocalDataViewCommand(IClientCommand command) throws Exception
	{
		LocalDataViewCommandBase localDataViewCommandBase = null;
		if (command instanceof TransactionCommand){
			localDataViewCommandBase = new CommitTransactionLocalDataViewCommand((TransactionCommand)command);
		}
		else if (command instanceof DataviewCommand){
			localDataViewCommandBase = createDataViewCommand((DataviewCommand)command);
		}
		else if (command instanceof EventCommand){
			localDataViewCommandBase = createEventCommand((EventCommand)command);
		}
		else if (command instanceof ExecOperCommand){
			ExecOperCommand execOperCommand = (ExecOperCommand)command;
			// Only an operation whose type equals the update constant is run locally; a null
			// operation or any other type leaves the result null.
			if (execOperCommand.getOperation() != null && execOperCommand.getOperation().getType() == ConstInterface.MG_OPER_UPDATE)
				localDataViewCommandBase = new LocalDataViewCommandUpdateNonModifiable(execOperCommand);
		}
		
		// Wiring is skipped for null, so an unmatched command returns null unchanged. The local
		// manager comes from the ClientManager singleton rather than from a field of this factory.
		if (localDataViewCommandBase != null) {
			localDataViewCommandBase.setDataviewManager(this.getLocalDataviewManager());
			localDataViewCommandBase.setLocalManager(ClientManager.getInstance().getLocalManager());
		}
		
		return localDataViewCommandBase;
	}
	/**
	 * Maps the event's magic code to a local command. Several cases cast the event to a specific
	 * subclass, so an event whose code and class disagree throws ClassCastException rather than
	 * returning null.
	 */
	private LocalDataViewCommandBase createEventCommand(EventCommand eventCommand) throws Exception {
		LocalDataViewCommandBase localDataViewCommandBase = null;
		
		switch (eventCommand.getMagicEvent())
		{
		  case InternalInterface.MG_ACT_UPDATE_DATAVIEW_TO_DATASOURCE :
				localDataViewCommandBase = new LocalUpdateRemoteDataViewToDataSourceCommand((UpdateDataViewToDataSourceEventCommand)eventCommand);
				break;
		  case InternalInterface.MG_ACT_COL_SORT :
				localDataViewCommandBase = new LocalDataViewCommandSort((ColumnSortEventCommand)eventCommand);
				break;
		  case InternalInterface.MG_ACT_RTO_LOCATE :
			  localDataViewCommandBase = new LocalDataViewCommandLocateInQuery((LocateQueryEventCommand)eventCommand);
				break;
		  case InternalInterface.MG_ACT_RTO_SEARCH :
				// Search reuses the plain event command; no subclass cast is needed, unlike the
				// locate case above.
				localDataViewCommandBase = new LocalDataviewCommandLocateNext(eventCommand);
				break;
		  case InternalInterface.MG_ACT_ROLLBACK :
				localDataViewCommandBase = new RollbackTransactionLocalDataViewCommand((RollbackEventCommand)eventCommand);
				break;
		  case InternalInterface.MG_ACT_RT_REFRESH_VIEW:
				localDataViewCommandBase = new LocalDataViewCommandViewRefresh((RefreshEventCommand)eventCommand);
				break;
		  case InternalInterface.MG_ACT_RT_REFRESH_SCREEN:
			    localDataViewCommandBase = new LocalDataViewCommandViewRefreshScreen(eventCommand);
			 
				break;
		  case InternalInterface.MG_ACT_COMPUTE:
			  // The record is looked up now, by the event's client record id in the task's
			  // dataview, so the command holds the record present when the factory runs. A missing
			  // task or dataview manager fails here, before the command is returned.
			  localDataViewCommandBase = new LocalDataViewCommandCompute((ComputeEventCommand)eventCommand);
				//update the record so LocalDataViewCommandCompute will use it later.
			  ((LocalDataViewCommandCompute)localDataViewCommandBase).setRecord(((DataView)this.getLocalDataviewManager().getTask().DataView()).getRecordById(eventCommand.getClientRecId()));
			  break;
		  case InternalInterface.MG_ACT_SUBFORM_REFRESH :
			  localDataViewCommandBase = new LocalDataViewCommandSubformRefresh((SubformRefreshEventCommand)eventCommand);
			  break;
		  case InternalInterface.MG_ACT_RT_REFRESH_RECORD :
			  localDataViewCommandBase = new GetCurrentRecordLocalDataViewCommand(eventCommand);
			  break;
		  case InternalInterface.MG_ACT_CACHE_PREV :
			  // Previous and next chunk fetches both start from the position cached for the
			  // event's client record id, falling back to the top when nothing is cached; the
			  // previous fetch also reads in reverse.
			  localDataViewCommandBase = new LocalDataViewCommandFetchPrevChunk(eventCommand);
				break;
		  case InternalInterface.MG_ACT_CACHE_NEXT :
			  localDataViewCommandBase = new LocalDataViewCommandFetchNextChunk(eventCommand);
				break;
		  case InternalInterface.MG_ACT_DATAVIEW_TOP :
              // Top fetch starts at the top and resets the top index to 0; bottom fetch does the
              // same but reads in reverse, so both first invalidate the synchronizer.
              localDataViewCommandBase = new LocalDataViewCommandFetchTopChunk(eventCommand);
              break;
          case InternalInterface.MG_ACT_DATAVIEW_BOTTOM:
              localDataViewCommandBase = new LocalDataViewCommandFetchBottomChunk(eventCommand);
                break;
		  case InternalInterface.MG_ACT_RTO_CREATE:
		      localDataViewCommandBase = new LocalDataViewCommandGoToCreateMode(eventCommand);
                break;
		  default:
			  // Unknown codes are only logged: no exception is thrown, and null goes back to
			  // createLocalDataViewCommand, which then skips the manager wiring. The message text
			  // names a different method than this one.
			  Logger.getInstance().writeExceptionToLog("in DataView.fetchChunkFromServer() unknown magicEvent: " + eventCommand.getMagicEvent());
		}
		return localDataViewCommandBase;
	}
	/**
	 * Maps the dataview command type to a local command. As in the event switch, the ADD_USER_*,
	 * DB_DISCONNECT, RECOMPUTE_UNIT, DATAVIEW_TO_DATASOURCE and DB_DELETE cases cast to a
	 * subclass, so the type and class must agree.
	 */
	private LocalDataViewCommandBase createDataViewCommand(DataviewCommand dataviewCommand) {
		LocalDataViewCommandBase localDataViewCommandBase = null;

		switch (dataviewCommand.getCommandType())
		{
		  case FIRST_CHUNK :
				// The first-chunk command may switch the view to create mode instead of fetching
				// when the task is in create mode, and it skips fetching when the task has no
				// fields.
				localDataViewCommandBase = new LocalDataViewCommandFetchFirstChunk(dataviewCommand);
				break;
		  case INIT :
			  localDataViewCommandBase = new LocalInitDataViewCommand(dataviewCommand);
				break;
		  case CLEAR :
			  localDataViewCommandBase = new LocalClearDataViewCommand(dataviewCommand);
				break;
		  case INIT_DATA_CONTROL_VIEWS:
			  	localDataViewCommandBase = new InitDataControlLocalViewsCommand(dataviewCommand);
			    break;
		  case FETCH_ALL :
		        localDataViewCommandBase = new LocalDataViewFetcherCommand(dataviewCommand);
				break;
		  case PREPARE :
			  	localDataViewCommandBase = new LocalDataViewCommandPrepare(dataviewCommand);
				break;
		  case ADD_USER_RANGE :
		  	  localDataViewCommandBase = new AddUserRangeLocalDataCommand((AddUserRangeDataviewCommand)dataviewCommand);
		  	  break;
		  case ADD_USER_SORT :
		  	  localDataViewCommandBase = new AddUserSortLocalDataCommand((AddUserSortDataViewCommand)dataviewCommand);
		  	  break;
		  case RESET_USER_SORT :
		  	  localDataViewCommandBase = new ResetUserSortLocalDataviewCommand(dataviewCommand);
		  	  break;
		  case ADD_USER_LOCATE :
			  localDataViewCommandBase = new AddUserLocateLocalDataCommand((AddUserLocateDataViewCommand)dataviewCommand);
				break;
		  case OPEN_TRANSACTION :
			  localDataViewCommandBase = new OpenTransactionLocalDataCommand(dataviewCommand);
			  break;
		  case RESET_USER_RANGE :
			  localDataViewCommandBase = new ResetUserRangeLocalDataviewCommand(dataviewCommand);
			  break;
		  case CLOSE_TRANSACTION :
			  localDataViewCommandBase = new CloseTransactionLocalDataViewCommandBase(dataviewCommand);
				break;
		  case RESET_USER_LOCATE :
			  	localDataViewCommandBase = new ResetUserLocateDataviewCommand(dataviewCommand);
				break;
		  case DB_DISCONNECT:
			  // Disconnect is served by a gateway-level command rather than one from this package.
			  localDataViewCommandBase = new LocalClientDbDisconnectCommand((ClientDbDisconnectCommand)dataviewCommand);
			  break;
		  case RECOMPUTE_UNIT:
			  // Like the compute event, the record is resolved at creation, here through the
			  // client record id of the cast recompute command.
			  localDataViewCommandBase = new RecomputeUnitLocalDataViewCommand((RecomputeUnitDataviewCommand)dataviewCommand);
				//update the record so RecomputeUnitLocalDataViewCommand will use it later.
			  ((RecomputeUnitLocalDataViewCommand)localDataViewCommandBase).setRecord(((DataView)this.getLocalDataviewManager().getTask().DataView()).getRecordById(((RecomputeUnitDataviewCommand)dataviewCommand).getClientRecId()));
			  break;
		  case EXECUTE_LOCAL_UPDATES:
			  localDataViewCommandBase = new LocalDataViewCommandExecuteLocalUpdates(dataviewCommand);
			  break;
		  case DATAVIEW_TO_DATASOURCE:
              localDataViewCommandBase = new LocalDataViewToDataSourceCommand((DataViewOutputCommand)dataviewCommand);
              break;
		  case DB_DELETE:
			  localDataViewCommandBase = new LocalClientDbDeleteCommand((ClientDbDeleteCommand)dataviewCommand);
		      break;
		  default:
			  // Unknown types are logged and produce null, the same as unknown event codes.
			  Logger.getInstance().writeExceptionToLog("in DataView.createDataViewCommand() unknown command: " + dataviewCommand.getCommandType());
		}
		return localDataViewCommandBase;
	}
}

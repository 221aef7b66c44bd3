package com.torrazo.richclient;

import com.prirara.java.elemnts.DotNetToJavaOperandHelper;
import com.torrazo.MgArrayList;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.richclient.commands.ServerToClient.AbortCommand;
import com.torrazo.richclient.commands.ServerToClient.ResultCommand;
import com.torrazo.richclient.commands.ServerToClient.VerifyCommand;
import com.torrazo.richclient.commands.ServerToClient.XMLBasedCommandBuilder;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

// CommandsTable class, contains a table of commands
public class CommandsTable
	{
		
			
		private int _iterationIdx;
		private MgArrayList _cmds = new MgArrayList();
		
		public final void fillData() throws Exception{
			// read the messages
			while (initInnerObjects(ClientManager.getInstance().getParser().getNextTag()))
				// continue to get next message
				;
		}

		// --------------------------------------------------------------------
		// process a single sub XML element found by fillData
		// --------------------------------------------------------------------
		private boolean initInnerObjects(String foundTagName) throws Exception {
			boolean result = false;

			if (foundTagName == null)
				result = false;
			else if (foundTagName.equals("command")) // sub tag found
			{                                                       
				IClientCommand clientCmd = new XMLBasedCommandBuilder().fillData();
				IClientTargetedCommand tmp = clientCmd instanceof IClientTargetedCommand ?(IClientTargetedCommand) clientCmd : null;

				if (tmp.getWillReplaceWindow()) {
					tmp.execute(null);
				} else {
					_cmds.add(tmp);
				}

				result = true;
			}
            return result;
		}

		public void RemoveCommand(int Index)
		{
			_cmds.remove(Index);
		}

		public void execute(IResultValue res) throws Exception
		{
			int currFrame = ClientManager.getInstance().getCmdFrame();

			ClientManager.getInstance().add1toCmdFrame();

			// reorganize the commands; move a ResultCommand to the position of the first blocking command
			int firstBlocking = -1;
			IClientCommand clientCommand = null;
			for (int i = 0; i < getSize(); ++i)
			{
				clientCommand = getCmd(i);
				clientCommand = clientCommand instanceof IClientTargetedCommand ? (IClientTargetedCommand) clientCommand : null;


				if (((IClientTargetedCommand)clientCommand).getIsBlocking() && firstBlocking == -1)
					firstBlocking = i;
				else if (clientCommand instanceof ResultCommand && firstBlocking != -1)
				{
					_cmds.add(firstBlocking, clientCommand);
					RemoveCommand(i + 1);
				}
			}

			// set frame property and reduce buffer to blocking tasks only (if there is one)
			for (int i = 0; i < getSize(); ++i)
			{
				clientCommand = getCmd(i);
				clientCommand = clientCommand instanceof IClientTargetedCommand ? (IClientTargetedCommand) clientCommand : null;


				((IClientTargetedCommand)clientCommand).setFrame(currFrame);

				if (((IClientTargetedCommand)clientCommand).getIsBlocking())
				{
					// move extra to client cmds and resize the table
					for (int j = i + 1; j < getSize(); ++j)
						ClientManager.getInstance().addUnframedCmd(getCmd(j));
					_cmds.setSize(i + 1);
					break;
				}
			}

			// pull commands of the current frame from the local buffer until no more are available
			IClientCommand cmd;
			while (getSize() > 0)
			{
				cmd = extractCmd(currFrame);

				// null means drained current frame from local buffer
				cmd = cmd instanceof IClientTargetedCommand ? (IClientTargetedCommand) cmd : null;
				if (cmd == null)
					break;

				// execute command
				if (((IClientTargetedCommand)cmd).getShouldExecute())
					((IClientTargetedCommand)cmd).execute(res);
				else
				{
					// keep the command to be handled after the task has started
					ClientManager.getInstance().addCommandsExecutedAfterTaskStarted(cmd);
				}
			}
		}

		/// <summary>
		/// Returns the next command of the given frame and removes it from the table.
		/// Returns null if the table holds no command of that frame.
		/// </summary>
		/// <param name="frame">the frame of the command to extract</param>
		/// <returns>null or IClientCommand</returns>
		public IClientCommand extractCmd(int frame)
		{
			IClientCommand command = null;
			IClientTargetedCommand verifyCmd;

			int size = getSize();
			if (size == 0)
				return command;
             
			// first handle the case of abort
			if (_iterationIdx >= size)
				_iterationIdx = 0;

			int i = _iterationIdx;
			IClientCommand tmp;
			for (; _iterationIdx < size; ++_iterationIdx)
			{
				IClientTargetedCommand abortCmd = DotNetToJavaOperandHelper.as(AbortCommand.class, getCmd(_iterationIdx));

				if (abortCmd != null && !abortCmd.getTaskTag().startsWith("-") && abortCmd.getFrame() == frame)
				{
					// scan for verify commands for task, the verify command could be anywhere before the abort command
					for (int j = 0; j < _iterationIdx; ++j)
					{
						verifyCmd = DotNetToJavaOperandHelper.as(VerifyCommand.class, getCmd(j));
						if (verifyCmd != null && (verifyCmd.getFrame() == frame))
						{
							// is the verified task a descendant of the task that is going to be aborted?
							Task verifiedTask = (Task) MGDataCollection.getInstance().GetTaskByID(verifyCmd.getTaskTag());
							Task taskToAbort = (Task) MGDataCollection.getInstance().GetTaskByID(abortCmd.getTaskTag());
							if (verifiedTask != null && verifiedTask.isDescendentOf(taskToAbort))
							{
								// take out the verify and leave
								RemoveCommand(j);
								--_iterationIdx;
								return verifyCmd;
							}
						}
					}
					// verify command was not found, take out the abort command
					RemoveCommand(_iterationIdx);
					// remove the first command whose task tag is "-" followed by the aborted task's tag
					size = getSize();
					for (int k = 0; k < size; k++)
					{
						String commandTaskId = ((IClientTargetedCommand) getCmd(k)).getTaskTag();
						if (commandTaskId != null && commandTaskId.startsWith("-") && commandTaskId.substring(1).equals(abortCmd.getTaskTag()))
						{
							RemoveCommand(k);
							break;
						}
					}
					return abortCmd;
				}
			}

			// no abort command found; take a verify command of an existing task
			for (int j = 0; j < size; ++j)
			{
				verifyCmd = DotNetToJavaOperandHelper.as(VerifyCommand.class, getCmd(j));
				if (verifyCmd != null && 
				   (verifyCmd.getFrame() == frame) &&
				   MGDataCollection.getInstance().GetTaskByID(verifyCmd.getTaskTag()) != null)
				{
					RemoveCommand(j);
					return verifyCmd;
				}
			}
			_iterationIdx = 0;
			while (_iterationIdx < size)
			{
				tmp = getCmd(_iterationIdx);
				tmp = tmp instanceof IClientTargetedCommand ? (IClientTargetedCommand) tmp : null;
				if (((IClientTargetedCommand)tmp).getFrame() == frame)
				{
					RemoveCommand(_iterationIdx);
					return tmp;
				}
				++_iterationIdx;
			}
			return command;
		}

		/// <summary>
		/// Returns the specified command, but does not remove it from the table.
		/// </summary>
		/// <param name="idx">index, starts from 0</param>
		/// <returns>IClientCommand</returns>
		public IClientCommand getCmd(int idx)
		{
			IClientCommand cmd = (IClientCommand)_cmds.get(idx);
			return cmd;
		}

		// build XML from all commands
		public final void buildXML(StringBuilder message)
		{
			ClientOriginatedCommand cmd;
			for (int i = 0; i < _cmds.size(); ++i)
			{
				cmd = (ClientOriginatedCommand)_cmds.get(i);
				message.append(cmd.serialize());
			}

			// clear all
			clear();
		}

		// add one command to the _cmds collection
		public final void add(IClientCommand cmd)
		{
			_cmds.add(cmd);
		}

		public IClientCommand extractCommand(int commandIndex)
		{
			IClientCommand command = getCmd(commandIndex);
			_cmds.remove(commandIndex);
			return command;
		}

		// clear all commands
		public void clear()
		{
			_cmds.clear();
		}

        public final int getSize()
        {
        	return _cmds.size();
        }
		
	}

/*
 * Maps client commands to LocalRunTimeCommandBase objects that execute locally. Dispatch depends
 * on the command's class: exec-oper commands become open-task or select-program commands; events
 * become close, rollback or subform-open commands according to their event code; menu commands
 * resolve a program menu entry; unload commands become an unload command. Task tags taken from the
 * incoming command tie each created command to its calling and path-parent tasks. Unsupported
 * kinds throw UnsupportedOperationException.
 */
package com.torrazo.richclient.local.commands;

import com.prirara.java.elemnts.DotNetToJavaOperandHelper;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.MenuCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.ClientToServer.SubformOpenEventCommand;
import com.torrazo.richclient.commands.ClientToServer.UnloadCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.rt.Argument;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.InternalInterface;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.gui.ApplicationMenus;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;
import com.torrazo.unipaas.management.gui.PropInterface;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.util.Logger;

public class LocalRunTimeCommandFactory {

	
	/**
	 * According <parannot ="cmd">cmd</parannot> type we will create <parannot ="LocalRunTimeCommandBase">LocalRunTimeCommandBase</parannot>
	 * this method handles ExecOper, Event, Menu and Unload commands, other types will raise unsupported exception
	 * @param cmd - The command we would like to create <parannot ="LocalRunTimeCommandBase">LocalRunTimeCommandBase</parannot>  base on
	 * @return the created Command (as base command)
	 * @throws Exception
	 */ 
	public LocalRunTimeCommandBase createLocalRunTimeCommand(IClientCommand cmd) throws Exception
	{		
		LocalRunTimeCommandBase command;
		if (cmd instanceof ExecOperCommand)		
			command= createExecuteOperaion((ExecOperCommand)cmd);
		else if (cmd instanceof EventCommand)
			command= createExecuteEvent((EventCommand)cmd);
		else if (cmd instanceof MenuCommand)
			command= createMenuExecuteOperationCommand((MenuCommand)cmd);
		else if (cmd instanceof UnloadCommand)
			command= createUnloadEvent(cmd);
		else
		{
			// The command is logged before the throw because the exception itself carries no
			// message.
			Logger.getInstance().writeExceptionToLog(String.format("Unsupported command: %s", cmd.toString()));
			throw new UnsupportedOperationException();
		}
		
		return command;
		
	}

	
	/// <summary>
	/// Create LocalRunTimeCommandOpenTask from MenuCommand 
	/// </summary>
	public LocalRunTimeCommandBase createMenuExecuteOperationCommand(MenuCommand command) {
		// The owning main program is found from the menu component index, and its application
		// menus then supply the entry by uid.
		Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(command.getMenuComp());
		ApplicationMenus appMenus = Manager.MenuManager().getApplicationMenus(mainProg);
		// The cast assumes the uid belongs to a program menu entry.
		MenuEntryProgram menuEntry = (MenuEntryProgram)appMenus.menuByUid(command.getMenuUid());
		TaskDefinitionId calledTaskDefinitionId = new TaskDefinitionId(menuEntry.CtlIndex, menuEntry.ProgramIsn, 0, true);
		ArgumentsList argList = getCommandArgumentList(command, menuEntry, mainProg);
		LocalRunTimeCommandOpenTask localRunTimeCommandOpenTask = new LocalRunTimeCommandOpenTask(calledTaskDefinitionId);
		localRunTimeCommandOpenTask.ArgList(argList);
		
		// The menu command's task tag is used as both the calling task and the path parent.
		localRunTimeCommandOpenTask.CallingTaskTag(command.getTaskTag());
		localRunTimeCommandOpenTask.PathParentTaskTag(command.getTaskTag());
		
		return localRunTimeCommandOpenTask;
	}


	
	/// <summary>
	/// Create the argument list for the new task call command 
	/// </summary>
	private ArgumentsList getCommandArgumentList(IClientCommand command,
			MenuEntryProgram menuEntry, Task mainProg) {
		ArgumentsList argList = null;
		// When the command is an ExecOperCommand carrying an operation, its argument list is
		// reused. Otherwise, the main-program variables listed in the menu entry become arguments.
		// With neither, the method returns null.
		ExecOperCommand cmd = DotNetToJavaOperandHelper.as(ExecOperCommand.class,command);
        if (cmd != null && cmd.getOperation() != null)
        {
        	argList = cmd.getOperation().getArgList();	
        }
        else if(menuEntry.MainProgVars != null)
        {
			argList = new ArgumentsList();
			for(String item : menuEntry.MainProgVars)
			{
				Argument argument = new Argument();
                try {
					argument.fillDataByMainProgVars(item, mainProg);
				} catch (Exception e) {
					// The checked exception is wrapped so that this method needs no throws clause.
					// The first variable that fails aborts the whole argument list.
					throw new RuntimeException(e);
				}
                argList.add(argument);
			}
        }
		return argList;
	}

	private LocalRunTimeCommandBase createExecuteOperaion(ExecOperCommand command) throws Exception {		
		if (command.getOperation() != null)
		{
			// Operations not marked as local calls skip this block and reach the
			// UnsupportedOperationException at the end.
			if (command.getOperation().getIsLocalCall())
			{
				String pathParentTaskTag = (command.getOperation()).getTaskTag();
				// When a subform control name is present, the operation's task tag serves as both
				// calling and path parent, and no return value field is passed.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(command.getOperation().getSubformControlName()))
				{	
					//creates new task for the subform call case
					LocalRunTimeCommandOpenTask subformCommand = new LocalRunTimeCommandOpenTask(command.getOperation().getCalledTaskDefinitionId());
					subformCommand.CallingTaskTag(pathParentTaskTag);
					subformCommand.PathParentTaskTag(pathParentTaskTag);
					subformCommand.setSubformCtrlName(command.getOperation().getSubformControlName());
					//pass the operation's argument list
					subformCommand.ArgList(command.getOperation().getArgList());
					
					return subformCommand;
				}
				else
				{
					// Without a subform, the calling task is the path parent's context task, while
					// the path parent remains the operation's own task.
					Task pathParentTask =  (Task)MGDataCollection.getInstance().GetTaskByID(pathParentTaskTag);
					String calcCallingTaskTag = pathParentTask.getContextTask().getTaskTag();
					LocalRunTimeCommandOpenTask localRunTimeCommandOpenTask = new LocalRunTimeCommandOpenTask(command.getOperation().getCalledTaskDefinitionId());

					localRunTimeCommandOpenTask.ArgList(command.getOperation().getArgList());
					localRunTimeCommandOpenTask.ReturnValueField(command.getOperation().getReturnValueField());
					localRunTimeCommandOpenTask.CallingTaskTag(calcCallingTaskTag);
					localRunTimeCommandOpenTask.PathParentTaskTag(pathParentTaskTag);
					
					return localRunTimeCommandOpenTask;
				}
			}			
		}
		else if (command.getDitIdx() != Integer.MIN_VALUE)
		{
			TaskDefinitionId taskDefinitionId = getTaskIdFromCommandCtrlProp(command);		
			return new LocalRunTimeCommandSelectProgram(taskDefinitionId,command);
		}
		throw new UnsupportedOperationException();
	
	}
	
	/**
	 * Builds an open-task command from the subform control's task settings property. It reuses the
	 * argument list stored on the control and passes along the control's dit index.
	 */
	private LocalRunTimeCommandBase createSubformCallCommand(SubformOpenEventCommand svce) throws Exception {
		Task task = (Task)Manager.getMGDataTable().GetTaskByID(svce.getTaskTag());
		MgForm frm = (MgForm)task.getForm();
		MgControl ctrl =  (MgControl) frm.CtrlTab().getCtrl(svce.getDitIdx());
		
		// subform task settings property
		Property prop = ctrl.getProp(PropInterface.PROP_TYPE_PRGTSK_NUM);			
		LocalRunTimeCommandOpenTask opentaskCmd = new LocalRunTimeCommandOpenTask(prop.getTaskDefinitionId()); 
		opentaskCmd.ArgList(ctrl.getArgList());	
		opentaskCmd.CallingTaskTag(task.getTaskTag());
		opentaskCmd.PathParentTaskTag(task.getTaskTag());
		opentaskCmd.setSubformDitIdx(ctrl.getDitIdx());
		return opentaskCmd;
	}	  	 
		 

	private TaskDefinitionId getTaskIdFromCommandCtrlProp(ExecOperCommand command) {
		Task task = (Task)Manager.getMGDataTable().GetTaskByID(command.getTaskTag());
		MgForm frm = (MgForm)task.getForm();
		MgControl ctrl =  (MgControl) frm.CtrlTab().getCtrl(command.getDitIdx());
		Property prop = ctrl.getProp(PropInterface.PROP_TYPE_SELECT_PROGRAM);
		TaskDefinitionId taskDefinitionId = prop.getTaskDefinitionId();
		return taskDefinitionId;
	}
	
	
	/**
	 * Creates the local command matching the event's magic event code.
	 * @param evc the event command
	 * @return the created command
	 * @throws Exception
	 */
	private LocalRunTimeCommandBase createExecuteEvent(EventCommand evc) throws Exception
	{
		LocalRunTimeCommandBase cmdBase = null;
		// Exit and browser escape both close the event's task. Rollback and subform open cast the
		// event to their specific subclasses. Every other event code throws.
		switch(evc.getMagicEvent())
		{
			case InternalInterface.MG_ACT_EXIT:
			case InternalInterface.MG_ACT_BROWSER_ESC:
				cmdBase = new LocalRunTimeCommandCloseTask(evc.getTaskTag());
				break;	
			case InternalInterface.MG_ACT_ROLLBACK:
				cmdBase = new LocalRunTimeCommandRollback((RollbackEventCommand)evc);
				break;
			case InternalInterface.MG_ACT_SUBFORM_OPEN:
				cmdBase = createSubformCallCommand((SubformOpenEventCommand)evc);
				break;				
			default:
				throw new UnsupportedOperationException();
		}
		return cmdBase;
	}	
	
	private LocalRunTimeCommandBase createUnloadEvent(IClientCommand evc) {
		// The incoming command's content is not read; each unload maps to a new
		// LocalRunTimeCommandUnload.
		return new LocalRunTimeCommandUnload();		
	}
}

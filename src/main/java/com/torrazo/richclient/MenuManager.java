package com.torrazo.richclient;

import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;

import java.util.ArrayList;
import com.torrazo.richclient.util.InternalInterface;

// The class handles the selection of menu entries.
public class MenuManager
{
   

	private static MgControl getLastFocusedControl(MgForm mgForm)
	{
		int windowIndex = (getLastFocusedTask(mgForm)).getMGData().GetId();
		return GUIManager.getLastFocusedControl(windowIndex);
	}

	private static Task getLastFocusedTask(MgForm mgForm)
	{
		int windowIndex = ((Task)mgForm.getTask()).getMGData().GetId();
		return ClientManager.getInstance().getLastFocusedTask(windowIndex);
	}

	// Program menu entry was selected:
	public static void onProgramMenuSelection(long contextID, MenuEntryProgram menuEntryProgram, MgForm activeForm, boolean ActivatedFromMDIFrame)
	{
		Task menuTask = getLastFocusedTask(activeForm);

		// save uid of selected menu entry on menuManager
		Manager.MenuManager().setMenuUid(menuEntryProgram.menuUid());

		// add the program menu entry selection to events queue:
		RunTimeEvent programMenuEvt = new RunTimeEvent(menuEntryProgram, menuTask, ActivatedFromMDIFrame);
		ClientManager.getInstance().EventsManager().addToTail(programMenuEvt);
	}

	// Event menu entry was selected:
	public static void onEventMenuSelection(MenuEntryEvent menuEntryEvent, MgForm activeForm, int ctlIdx)  throws Exception
	{
		MgControl lastFocusedControl = getLastFocusedControl(activeForm);

		Task task = getLastFocusedTask(activeForm);

		// add the event menu entry selection to events queue:
		RunTimeEvent aRtEvt = new RunTimeEvent(menuEntryEvent, task, lastFocusedControl, ctlIdx);

        //in case of a menu event. the public name is set to be the same as the 
		//practical name.
		aRtEvt.setPublicName();
		aRtEvt.setMainPrgCreator( null);

        if (menuEntryEvent.menuType() == GuiMenuEntry.MenuType.INTERNAL_EVENT &&
			    (aRtEvt.getInternalCode() == InternalInterface.MG_ACT_TBL_NXTFLD || aRtEvt.getInternalCode() == InternalInterface.MG_ACT_TBL_PRVFLD))
		{
		    aRtEvt.setTabMovement(true);
		}
		// Send MainProg Variables which have been supplied as arguments in EventMenuEntry
		ArrayList<String> mainProgVars = menuEntryEvent.MainProgVars;
		if ((mainProgVars != null) && (mainProgVars.size() > 0))
		{
			ArgumentsList argList = new ArgumentsList();
			argList.fillListByMainProgVars(mainProgVars, task.getCtlIdx());
			aRtEvt.setArgList(argList);
			//in case of mainprogram variables, the event has no task
			aRtEvt.setTask(null);
		}

		ClientManager.getInstance().EventsManager().addToTail(aRtEvt);
	}

	// OS command menu entry was selected:
	public static void onOSMenuSelection(long contextID, MenuEntryOSCommand osCommandMenuEntry, MgForm activeForm)  throws Exception
	{
		Task lastFocusedCtrlTask = getLastFocusedTask(activeForm);

		RunTimeEvent osMenuEvent = new RunTimeEvent(osCommandMenuEntry, lastFocusedCtrlTask);

		if (osCommandMenuEntry.Wait)
			ClientManager.getInstance().EventsManager().handleEvent(osMenuEvent, false);
		else
			ClientManager.getInstance().EventsManager().addToTail(osMenuEvent);
	}

	

}

package com.torrazo.richclient;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.RCTimer;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.ControlTable;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StrUtil;

import junit.framework.Assert;
import com.torrazo.unipaas.gui.low.Styles;

/// <summary>
/// manages the GUI interaction
/// </summary>
public class GUIManager
{

	private static int LastFocusMgdID;
	private static volatile GUIManager _instance;
	
	//The table contains the last focused control per MGData id
	private static ControlTable _lastFocusedControls = new ControlTable();
	
	public static int LastFocusMgdID()
	{
		return GUIManager.LastFocusMgdID;
	}

	private static void LastFocusMgdID(int value)
	{
	GUIManager.LastFocusMgdID = value;
	}
		
	public static void resetInstance()
	{
		if (_instance != null)
			_instance = null;
	}

	public static GUIManager Instance()
	{
		if (_instance == null)
		{
			synchronized (GUIManager.class)
			{
				if (_instance == null)
					_instance = new GUIManager();
			}
		}
		return _instance;
	}

	private GUIManager()
	{
		
	}

	public void execGuiCommandQueue()
	{
		Commands.beginInvoke();
	}

	// does nothing in this client
	public void showContentFromURL(String url, boolean openAsApplicationModal)
	{
		if (DotNetToJavaStringHelper.isNullOrEmpty(url))
		{
		}
	}

	// does nothing in this client
	public void showContent(String contents)
	{
	}

	
	public void startTimer(MGData mgData, int seconds, boolean isIdleTimer)
	{
		if (seconds > 0)
		{
			RCTimer objRCTimer = new RCTimer(mgData, seconds * 1000, isIdleTimer);
			Commands.addAsync(GuiEnums.CommandType.START_TIMER, objRCTimer);			    
		    Commands.beginInvoke();
		}
	}

	
	public void stopTimer(MGData mgData, int seconds, boolean isIdleTimer)
	{
		if (seconds > 0)
		{			
		    RCTimer.StopTimer(mgData, seconds * 1000, isIdleTimer);
		}
	}

	
	public void abort(MgForm form, boolean isFirstTask)
	{
		if (form != null)
		{
			Task mainProg = MGDataCollection.getInstance().GetMainProgByCtlIdx(form.getTask().getCtlIdx());
			Manager.abort(form, mainProg, isFirstTask);
		}
	}

	protected void abort()
	{
		// Dispose all forms
		Commands.disposeAllForms();
	}

	
	public int writeToMessageBox(MgForm form, String titleId, String msgId, int style) throws Exception
	{
		String title = ClientManager.getInstance().getMessageString(titleId);
		String msg = ClientManager.getInstance().getMessageString(msgId);
		return Commands.messageBox(form.getTopMostForm(), title, msg, style);
	}

	
	public boolean confirm(MgForm form, String msgId)throws Exception
	{
		// 292: yes/no buttons, question icon, second button as default; 6: "yes" was chosen
		return confirm(form, msgId, 292) == Styles.MSGBOX_RESULT_YES;
	}

	
	public int confirm(MgForm form, String msgId, int style)throws Exception
	{
		return writeToMessageBox(form, MsgInterface.CONFIRM_STR_WINDOW_TITLE, msgId, style);
	}

	// set the current cursor shape
	
	public boolean setCurrentCursor(GuiEnums.MgCursors shape)
	{
		boolean ret = true;

		// only when the manager is initialized
		if (Manager.isInitialized())
		{
			// Don't set cursor when application is hidden
			if (!ClientManager.getInstance().getIsHidden())
			{
				Commands.addAsync(GuiEnums.CommandType.SET_CURRENT_CURSOR, shape);				   
			    Commands.beginInvoke();
			}
		}
		return ret;
	}

	
	public void setUnselect(MgControl ctrl)
	{
		if (ctrl.isTextOrTreeEdit())
		{
			Commands.addAsync(GuiEnums.CommandType.SELECT_TEXT, ctrl, ctrl.getDisplayLine(true), GuiEnums.MarkMode.UNMARK_ALL_TEXT.getValue(), 0, 0);			    
		}
	}

	/// <summary>
	/// Escapes backslashes, null characters and commas in the link.
	/// </summary>
	/// <param name="source">Link</param>
	/// <returns>the escaped link</returns>
	
	public String makeURLPrintable(String source)
	{
		String[] from = new String[] { "\\", "\0", "," };
		String[] to = new String[] { "\\\\", "\\0", "\\," };
		String result = StrUtil.searchAndReplace(source, from, to);
		return result;
	}

	/// <summary>
	/// Runs the manager's message loop.
	/// </summary>
	public void messageLoop()
	{
		Manager.messageLoop();
	}
	
	/// <summary>
	/// Returns the Last Focused Control of the current MGData
	/// </summary>
	/// <returns></returns>
	public static MgControl getLastFocusedControl()
	{
		return (MgControl) _lastFocusedControls.getCtrl(MGDataCollection.getInstance().getcurrMgdID());
	}
	
	public static MgControl getLastFocusedControl(int mgdID)
	{
		return (MgControl) _lastFocusedControls.getCtrl(mgdID);
	}
	
	/// <summary>
	/// Deletes the last focused control at the specified position
	/// </summary>
	/// <param name="index"></param>
	public static void deleteLastFocusedControlAt(int index)
	{
		if (_lastFocusedControls != null)
		{
			_lastFocusedControls.deleteControlAt(index);
		}
	}
	
	//set the last focused control at the specified position
	public static void setLastFocusedControlAt(MgControlBase ctrl, int currMgdID)
	{
		_lastFocusedControls.setControlAt(ctrl, currMgdID);
	}
	
    /// <summary>
	/// Set task and control as last focused
	/// </summary>
	/// <param name="task">Task to set as last focused</param>
	/// <param name="mgControl">Task's control to set as last focused (can be null)</param>
	public static void setLastFocusedControl(Task task, MgControlBase mgControl)
	{
		int currMgdID = task.getMgdID();
		Assert.assertTrue(mgControl == null || task == mgControl.getTask());
		GUIManager.LastFocusMgdID(currMgdID);
		GUIManager.setLastFocusedControlAt(mgControl, currMgdID);
		ClientManager.getInstance().setLastFocusedTask(task);
	}
}

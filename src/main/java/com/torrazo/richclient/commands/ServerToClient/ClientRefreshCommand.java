package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

import junit.framework.Assert;

/**
 * imitates refresh command at fathers of subforms (needed when data and gui is not in sync)
 * e.g. when re-entering edit record prefix when record is empty.
 */
public class ClientRefreshCommand extends ClientTargetedCommandBase  {

	/** true if we are inside rollback & releasing records. at this time we should not gerate refresh command */
	public static boolean clientIsInRollbackCommand = false;

  @Override
  public void execute(IResultValue res) throws Exception {
   
    final MGDataCollection mgDataTab = MGDataCollection.getInstance();
    Task task = (Task) mgDataTab.GetTaskByID(getTaskTag());

    Assert.assertTrue(task.IsSubForm());
    
		// if we are in rollback releasing records, we should not generate refresh command, otherwise it causes an illegal re-entrance into the prefix.
		// if after current record prefix we should alsow not generate a refresh command, as refresh already arrived and we are in the subsequent Enter record prefix.
		// if we are in EndTask we don't need to generate refresh command, as we are anyway going out.
    if (!clientIsInRollbackCommand && task.getAfterFirstRecordPrefix() && !task.getInEndTask()) {
			// if during recompute, execute refresh when current recompute phase is done (as data position might not yet be at the right record)
      if (((DataView) task.DataView()).getCurrRec().getInRecompute()) {
        task.setExecuteClientSubformRefresh(true);
      }
      else {
      	// because in this context, if the parent task is read only it goes out of its prefix, we need to reset this flag before the refresh gets executed. otherwise, we will not re-enter the prefix.
      	task.setPerformParentRecordPrefix(false);
        // execute refresh (as virtual command)
				// pass isVirtualRefresh=true, so we are not affected by the phase trigger factor - we refresh immediatly.
        task.getParent().subformRefresh(task, true);
				task.setPerformParentRecordPrefix(true);
      }
    }
  }

}
